package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.bean.FloatWindowResponse;

import java.util.List;

/** The side menu's list of server activities (the float list): one row per activity name. */
public class SlidingMenuListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<FloatWindowResponse> mList;

	public SlidingMenuListAdapter(Context context, List<FloatWindowResponse> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setTextColor(0xFFFFFFFF);
		row.setText(mList.get(position).getName());
		return row;
	}
}
