/*
 * Binds a list of video categories to rows that show a title, a description and an icon, and opens
 * a video list for a category when its row is tapped. Rows are recycled through a ViewHolder kept
 * in the view's tag, so child views are looked up only when a new row is inflated. Each bind
 * attaches a fresh click listener that captures that row's category, and the listener both
 * launches the activity and sends a click log.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.VideoCategoryNewResponse;
import com.ixrivik.wobrowser.ui.VideoListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoCategoryAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<VideoCategoryNewResponse> categoryList = null;
	public VideoCategoryAdapter(Context context, ArrayList<VideoCategoryNewResponse> data) {
		mContext = context;
		// Copies the caller's list, so later changes to that list are not seen here; a null list
		// throws at this point.
		categoryList = new ArrayList<VideoCategoryNewResponse>(data);
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int location) {
		return location;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.video_category_item, null);
			holder = new ViewHolder();
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.video_category_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.video_category_title);
			holder.desc = (TextView) convertView.findViewById(R.id.video_category_desc);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.video_category_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		final VideoCategoryNewResponse res = categoryList.get(position);
		holder.textView.setText(res.getCategoryName());
		holder.desc.setText(res.getDesc());
		ImageLoader.getInstance().displayImage(res.getIconURL(),
				holder.imageview,MyApplication.getInstance().getImageOptions());
		// The listener is replaced on every bind, so a recycled row always opens the category it
		// currently shows rather than the one it showed before.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, VideoListActivity.class);
				i.putExtra("name", res.getCategoryName());
				i.putExtra("listChannel", "1");
				i.putExtra("categoryID", res.getCategoryID());
				i.putExtra("type", "2");
				mContext.startActivity(i);
				// Stays 0 when the category ID is null or not a whole number, because the parse
				// failure is swallowed; the activity has already been started by then, so only the
				// logged ID is affected.
				int categoryId = 0;
				try {
					categoryId = Integer.valueOf(res.getCategoryID());
				} catch (Exception e) {
				}
				LogPush.sendLog4VideoCartory("clickEvent00091", res.getCategoryName(), categoryId);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageview;
		TextView textView;
		TextView desc;
		LinearLayout layout;
	}

}
