package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.bean.SearchMoreResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Result rows of the video (type 1), read (type 2) and music (type 3) search tabs: one name per
 * row; SearchAppActivity fills getSearchMoreList page by page.
 */
public class SearchVideoAdapter extends BaseAdapter {

	private final Context context;
	private final int type;
	private final List<SearchMoreResponse> searchMoreList = new ArrayList<SearchMoreResponse>();

	public SearchVideoAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public List<SearchMoreResponse> getSearchMoreList() {
		return searchMoreList;
	}

	@Override
	public int getCount() {
		return searchMoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchMoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(searchMoreList.get(position).getName());
		return convertView;
	}
}
