/*
 * Shows at most two hot videos from a list as grid cells, each with a title, a description and an
 * icon loaded by Universal Image Loader, and opens the video's detail screen on tap. The
 * constructor builds one set of display options that every cell reuses: one placeholder drawable
 * for loading, empty and failed images, disk caching only, and decoding sized to a sixth of the
 * screen height. getView recycles cells through the ViewHolder in the view tag. Each bind sets a
 * new click listener that reads the item at its captured position when tapped.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.VideoHotItemResponse;
import com.ixrivik.wobrowser.ui.VideoDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoGridViewAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<VideoHotItemResponse> responses;
	private BitmapFactory.Options option;
	private int screenWidth;
	private String categoryName;
	private DisplayImageOptions imageOptions = null;

	/**
	 * The list is kept by reference, not copied, so items the caller adds appear once the adapter
	 * is notified, up to the two-cell cap.
	 */
	public VideoGridViewAdapter(Context context,
			List<VideoHotItemResponse> responses, String categoryName) {
		this.mContext = context;
		this.responses = responses;
		this.categoryName = categoryName;
		option = new BitmapFactory.Options();
		// Width left after the dimension is subtracted from the screen width, e.g. a 720 px screen
		// minus a 40 px dimension gives 680 px.
		screenWidth = MyApplication.getInstance().getScreenWidth()
				- context.getResources().getDimensionPixelOffset(
						R.dimen.video_grid_width_default);
		// Matches the icon height set in getView, so a 1280 px tall screen gives 213 px for both.
		option.outHeight = MyApplication.getInstance().getScreenHeight() / 6;
		option.outWidth = screenWidth;
		option.inPurgeable = true;
		option.inInputShareable = true;
		imageOptions = new DisplayImageOptions.Builder().
				showStubImage(R.drawable.video_hotlist_default_icon).
				showImageForEmptyUri(R.drawable.video_hotlist_default_icon).
				showImageOnFail(R.drawable.video_hotlist_default_icon).
				decodingOptions(option).
				cacheInMemory(false).
				cacheOnDisc(true).
				imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.ARGB_4444).
				build();
				
	}

	@Override
	public int getCount() {
		// Caps the cell count at two: a list of five yields 2, and a list of one yields 1.
		return responses.size() <= 2 ? responses.size() : 2;
	}

	@Override
	public Object getItem(int location) {
		return responses.get(location);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.video_main_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.video_main_grid_icon);
			// The height is fixed to a sixth of the screen height only when the cell is first
			// inflated; recycled cells keep the params they already have.
			viewHolder.icon.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, MyApplication.getInstance()
							.getScreenHeight() / 6));
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.video_main_grid_title);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.video_main_grid_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(responses.get(position).getIconURL(), viewHolder.icon, imageOptions,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					// Switches to center crop only once the real image arrives, so the placeholder
					// drawn before that keeps whatever scale type the view already has, which for
					// a recycled cell may already be center crop.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
		viewHolder.title.setText(responses.get(position).getVideoName());
		viewHolder.desc.setText(responses.get(position).getDesc());
		convertView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoDetailActivity.class);
				// The video URL becomes the intent's data and the other fields go in as extras,
				// all read from the item at the position captured when the cell was bound.
				intent.setData(Uri.parse(responses.get(position).getVideoURL()));
				intent.putExtra("video_id", responses.get(position).getVideoID());
				intent.putExtra("vid", responses.get(position).getVid());
				intent.putExtra("sid", responses.get(position).getSid());
				intent.putExtra("type", responses.get(position).getType());
				intent.putExtra("resource", responses.get(position).getResource());
				mContext.startActivity(intent);
				// Logs the category and video names joined by a hyphen, e.g. "News-Clip", along
				// with the cell position.
				LogPush.sendLog4VideoDetail(categoryName + "-" + responses.get(position).getVideoName(), null, "0", position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView desc;
	}

}
