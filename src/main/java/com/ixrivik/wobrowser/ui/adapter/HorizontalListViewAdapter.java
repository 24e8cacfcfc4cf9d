package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tiles of the entertainment management row ("我的书架", "我的壁纸"…) for a HorizontalListView:
 * title, cover image and a count badge that hides at zero and shows "99+" above 99.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private final Context context;
	private final String[] titles;
	private final int[] images;
	private final int[] counts;

	public HorizontalListViewAdapter(Context context, String[] titles, int[] images, int[] counts) {
		this.context = context;
		this.titles = titles;
		this.images = images;
		this.counts = counts;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.ixrivik.wobrowser.R.layout.horizontal_list_item, null);
		}
		((TextView) convertView.findViewById(com.ixrivik.wobrowser.R.id.thumbnail_text)).setText(titles[position]);
		((ImageView) convertView.findViewById(com.ixrivik.wobrowser.R.id.thumbnail_image)).setImageResource(images[position]);
		convertView.findViewById(com.ixrivik.wobrowser.R.id.cover_image).setVisibility(View.GONE);
		TextView num = (TextView) convertView.findViewById(com.ixrivik.wobrowser.R.id.entertainment_item_num);
		if (counts[position] == 0) {
			num.setVisibility(View.INVISIBLE);
		} else {
			num.setVisibility(View.VISIBLE);
			num.setText(counts[position] > 99 ? "99+" : "" + counts[position]);
		}
		return convertView;
	}
}
