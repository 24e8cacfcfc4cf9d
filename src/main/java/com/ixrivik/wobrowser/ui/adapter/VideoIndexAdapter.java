/*
 * Supplies a run of consecutive numbers as index cells, each showing startIndex plus its position,
 * and draws a frame around the one selected cell.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

public class VideoIndexAdapter extends BaseAdapter{
	private int startIndex = 0;
	private Context mContext;
	private int length;
	public VideoIndexAdapter(int index, int len, Context mContext) {
		startIndex = index;
		length = len;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return length;
	}

	@Override
	public Object getItem(int position) {
		// With startIndex 11, position 3 gives 14, the same number getView shows.
		return startIndex + position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.video_index_item, null);
		}
		
		TextView indexText = (TextView)convertView.findViewById(R.id.video_index_item_text);
		indexText.setText(startIndex + position + "");
		
		// selectIndex starts at 0, so the first cell is framed until select is called.
		convertView.setBackgroundResource(selectIndex == position  ? R.drawable.video_index_item_frame : R.color.white);
		return convertView;
	}
	
	private int selectIndex;
	/**
	 * Only stores the position; the frame moves when the views are next bound.
	 */
	public void select(int index) {
		this.selectIndex = index;
	}
}
