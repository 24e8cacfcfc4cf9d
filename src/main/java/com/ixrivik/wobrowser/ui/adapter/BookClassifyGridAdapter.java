package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookSubClassify;
import com.ixrivik.wobrowser.ui.BookClassifySecondActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-categories of one book channel on the classify tab. Tapping a cell opens that
 * sub-category's book lists.
 */
public class BookClassifyGridAdapter extends BaseAdapter {
	private final Context context;
	private List<BookSubClassify> list = new ArrayList<BookSubClassify>();

	public BookClassifyGridAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<BookSubClassify> list) {
		this.list = list == null ? new ArrayList<BookSubClassify>() : new ArrayList<BookSubClassify>(list);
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
				: View.inflate(context, R.layout.book_classify_grid_item, null);
		final BookSubClassify sub = list.get(position);
		((TextView) view.findViewById(R.id.book_classify_name_tv)).setText(sub.getCategoryName());
		ImageLoader.getInstance().displayImage(sub.getIconURL(),
				(ImageView) view.findViewById(R.id.book_classify_img), MyApplication.getInstance().getImageOptions());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookClassifySecondActivity.class);
				intent.putExtra(BookClassifySecondActivity.SUB_CATEGORY_ID, sub.getCategoryID());
				intent.putExtra(BookClassifySecondActivity.SUB_CATEGORY_NAME, sub.getCategoryName());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
