package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot keywords of the book selection tab: one word (the item's name) per cell.
 */
public class BookSelectionKeyWordGridAdapter extends BaseAdapter {
	private final Context context;
	private List<BookInfo> list = new ArrayList<BookInfo>();

	public BookSelectionKeyWordGridAdapter(Context context) {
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
				: View.inflate(context, R.layout.book_selection_keyword_grid_item, null);
		((TextView) view.findViewById(R.id.book_keyword_tv)).setText(list.get(position).getName());
		return view;
	}
}
