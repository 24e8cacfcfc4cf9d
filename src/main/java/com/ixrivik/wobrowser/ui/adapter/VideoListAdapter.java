/*
 * Binds a list of videos to rows that show an icon, the name, a play count, a description and a
 * source label, and opens the detail screen through WostoreUtils on tap, logging the click. The
 * icon size comes from one LayoutParams built in the constructor from the screen size. getView
 * recycles rows through the ViewHolder in the view tag and hides the index, index tip and resource
 * views on every bind. Each bind also attaches a click listener that reads the item at its
 * captured position.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.VideoCategoryResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	private ArrayList<VideoCategoryResponse> data;

	private Context mContext;
	private android.widget.LinearLayout.LayoutParams iconParams;
	private String categoryName;

	public VideoListAdapter(ArrayList<VideoCategoryResponse> data,
			Context context, String categoryName) {
		// The list is held by reference, so changes the caller makes to it appear once the adapter
		// is notified.
		this.data = data;
		this.mContext = context;
		this.categoryName = categoryName;
		// Scales the icon to 120/450 of the screen width and 150/800 of its height, multiplying
		// first to keep integer precision: a 720 x 1280 screen gives 192 x 240 px.
		iconParams = new LinearLayout.LayoutParams(MyApplication.getInstance()
				.getScreenWidth() * 120 / 450, MyApplication.getInstance()
				.getScreenHeight() * 150 / 800);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int location) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.video_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.video_list_item_icon);
			// The same params object is set on every row's icon, so all icons share one size.
			viewHolder.icon.setLayoutParams(iconParams);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.video_list_item_name);
			viewHolder.times = (TextView) convertView
					.findViewById(R.id.video_list_item_times);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.video_list_item_desc);
			viewHolder.index = (TextView) convertView
					.findViewById(R.id.video_list_item_index_tip);
			viewHolder.indexTip = (TextView) convertView
					.findViewById(R.id.video_list_item_index);
			viewHolder.tag = (TextView) convertView.findViewById(R.id.video_list_item_tag);
			viewHolder.resource = (TextView) convertView.findViewById(R.id.video_list_item_resource);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(data.get(position).getIconURL(), viewHolder.icon,  
				MyApplication.getInstance().getImageOptions(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					// Center crop is set only after a load succeeds; the placeholder from the
					// shared application options keeps the view's current scale type.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		viewHolder.name.setText(data.get(position).getVideoName());
		// When WostoreUtils.isNullOrEmpty reports the play count as missing, a fixed zero label is
		// shown; otherwise the count is passed through formatPlayTimes after a prefix.
		viewHolder.times.setText(WostoreUtils.isNullOrEmpty(data.get(position)
				.getPlayCount()) ? "播放:0" : "播放: "
				+ WostoreUtils.formatPlayTimes(data.get(position)
						.getPlayCount()));
		// The description follows the same pattern: a fixed placeholder label when missing,
		// otherwise the album description after a prefix.
		viewHolder.desc.setText(WostoreUtils.isNullOrEmpty(data.get(position)
				.getAlbumDesc()) ? "简介：暂无" : "简介："
				+ data.get(position).getAlbumDesc());
		String resource;
		// Resource codes "0" and "1" map to one source label, "2" and "3" to another, and anything
		// else, null included, to a fallback label; calling equals on the literal keeps a null
		// code from throwing.
		if("0".equals(data.get(position).getResource()) || "1".equals(data.get(position).getResource())) {
			resource = "来源：搜狐视频";
		}else
		if("2".equals(data.get(position).getResource())|| "3".equals(data.get(position).getResource())) {
			resource = "来源：视云";
		}else
			resource = "来源：暂无";
		viewHolder.tag.setText(resource);
		// These three views are hidden on every bind, so a recycled row never shows them.
		viewHolder.resource.setVisibility(View.GONE);
		viewHolder.index.setVisibility(View.GONE);
		viewHolder.indexTip.setVisibility(View.GONE);

		convertView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last argument is passed as null, and the item is read at the position
				// captured when the row was bound, so a recycled row opens the video it currently
				// shows.
				WostoreUtils.goToVideoDetailActivity(mContext,
						data.get(position).getVideoID(),
						data.get(position).getVid(), data.get(position)
								.getSid(), data.get(position).getType(),
						data.get(position).getResource(), null);
				// Logs the category and video names joined by a hyphen, the play count and the row
				// position.
				LogPush.sendLog4VideoDetail(categoryName + "-" + data.get(position).getVideoName(), data.get(position).getPlayCount(), "0", position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView times;
		private TextView desc;
		private Button playBtn;
		private TextView index;
		private TextView indexTip;
		private TextView tag;
		private TextView resource;

	}

}
