package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a book on its detail page, one per cell.
 */
public class BookLabelAdapter extends BaseAdapter {
	private final Context context;
	private List<String> list = new ArrayList<String>();

	public BookLabelAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = new ArrayList<String>(list);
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
				: View.inflate(context, R.layout.book_label_grid_item, null);
		((TextView) view.findViewById(R.id.book_label_tv)).setText(list.get(position));
		return view;
	}
}
