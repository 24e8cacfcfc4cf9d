package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The side menu's grid of entries: each cell is an icon over its label. Light text is used on
 * the menu's dark background unless lightText is false.
 */
public class SlidingMenuAdapter extends BaseAdapter {

	private final Context mContext;
	private final int[] mImages;
	private final String[] mTexts;
	private final boolean mLightText;

	public SlidingMenuAdapter(Context context, int[] images, String[] texts, boolean lightText) {
		mContext = context;
		mImages = images;
		mTexts = texts;
		mLightText = lightText;
	}

	@Override
	public int getCount() {
		return Math.min(mImages.length, mTexts.length);
	}

	@Override
	public Object getItem(int position) {
		return mTexts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(mLightText ? 0xFFFFFFFF : 0xFF333333);
		cell.setText(mTexts[position]);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, mImages[position], 0, 0);
		return cell;
	}
}
