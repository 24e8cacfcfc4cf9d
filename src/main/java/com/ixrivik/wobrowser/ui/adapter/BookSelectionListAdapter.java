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
 * Weekly picks of the book selection tab: cover, name, author and description per row. The
 * screen's item click listener opens the book.
 */
public class BookSelectionListAdapter extends BaseAdapter {
	private final Context context;
	private List<BookInfo> list = new ArrayList<BookInfo>();

	public BookSelectionListAdapter(Context context) {
		this.context = context;
	}

	public List<BookInfo> getList() {
		return list;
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
		return bindBookRow(context, list.get(position), convertView);
	}

	/** Fills a book_selection_list_item row (also used by the category book lists). */
	static View bindBookRow(Context context, BookInfo book, View convertView) {
		View view = convertView != null && convertView.findViewById(R.id.book_item_name_tv) != null
				? convertView : View.inflate(context, R.layout.book_selection_list_item, null);
		((TextView) view.findViewById(R.id.book_item_name_tv)).setText(book.getName());
		((TextView) view.findViewById(R.id.book_item_author_tv)).setText(book.getAuthor());
		((TextView) view.findViewById(R.id.book_item_desc_tv)).setText(book.getDesc());
		ImageLoader.getInstance().displayImage(book.getIconUrl(),
				(ImageView) view.findViewById(R.id.book_item_img), MyApplication.getInstance().getImageOptions());
		return view;
	}
}
