package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot recommendations of the book selection tab: cover and name per cell.
 */
public class BookSelectionHotGridAdapter extends BaseAdapter {
	private final Context context;
	private List<BookInfo> list = new ArrayList<BookInfo>();

	public BookSelectionHotGridAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<BookInfo> list) {
		this.list = new ArrayList<BookInfo>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: View.inflate(context, R.layout.book_selection_hot_grid_item, null);
		BookInfo book = list.get(position);
		((TextView) view.findViewById(R.id.book_hot_name_tv)).setText(book.getName());
		ImageLoader.getInstance().displayImage(book.getIconUrl(),
				(ImageView) view.findViewById(R.id.book_hot_img), MyApplication.getInstance().getImageOptions());
		return view;
	}
}
