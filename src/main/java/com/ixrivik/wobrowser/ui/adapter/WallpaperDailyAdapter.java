/*
 * Lists daily wallpaper entries as rows that show the date and up to four thumbnails, followed by
 * one footer row used as a loading indicator. getCount adds the footer after the entries in
 * dailyList, and getItemViewType marks the last position as that footer. The footer is a single
 * lazily inflated view; setShowMore decides whether getView shows it, while showLoading and
 * showLoadFailed change its text and spinner. For each entry, getView decides from the thumbnail
 * count and the first thumbnail's type whether a big image leads the row, then fills up to three
 * small slots from the thumbnails after it.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperDailyListResponse;
import com.ixrivik.wobrowser.bean.WallpaperDailyThumbnailResponse;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WallpaperDailyAdapter extends BaseAdapter {

	private static class ViewHolder {
		private TextView day;
		private TextView monthWeek;
		private TextView year;
		private ImageView bigImage;
		private LinearLayout smallImageLayout;
		/**
		 * The row layout has exactly three small image slots, so a row shows at most three small
		 * thumbnails.
		 */
		private ImageView[] smallImages = new ImageView[3];
	}

	private final static int typeItem = 0;
	private final static int typeMore = 1;
	private final static int typeExtra = 2;
	
	private final boolean enabled = false;
	private Context context = null;
	/**
	 * Holds the one footer view; every footer bind returns this same instance.
	 */
	private View moreView = null;
	private List<WallpaperDailyListResponse> dailyList = new ArrayList<WallpaperDailyListResponse>();
	private boolean showMore = false;

	public WallpaperDailyAdapter(Context context) {
		this.context = context;
	}
	
	public void setShowMore(boolean show) {
		showMore = show;
	}

	/**
	 * Does nothing until the footer has been inflated by a first getView on the last position.
	 */
	public void showLoading() {
		if (moreView != null) {
			TextView moreText = (TextView) moreView.findViewById(R.id.app_progress_text);
			ProgressBar loadingBar = (ProgressBar) moreView.findViewById(R.id.app_progress);
			moreText.setText("努力加载中...");
			loadingBar.setVisibility(View.VISIBLE);

			moreView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showLoadFailed() {
		if (moreView != null) {
			TextView moreText = (TextView) moreView.findViewById(R.id.app_progress_text);
			ProgressBar loadingBar = (ProgressBar) moreView.findViewById(R.id.app_progress);
			moreText.setText("加载失败");
			loadingBar.setVisibility(View.GONE);
			
			moreView.setVisibility(View.VISIBLE);
		}
	}

	public void setDailyList(List<WallpaperDailyListResponse> wallpaperDailyList) {
	}

	public List<WallpaperDailyListResponse> getDailyList() {
		return dailyList;
	}

	@Override
	public int getCount() {
		// The extra row is the footer, so an empty dailyList still yields one row.
		return dailyList == null ? 0 : dailyList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private View getMoreView() {
		if (moreView == null) {
			moreView = View.inflate(context, R.layout.list_item_more, null);
		}
		return moreView;
	}

	@Override
	public int getItemViewType(int position) {
		// The last row is always the footer, whatever the list length.
		if (position == getCount() - 1) {
			return typeMore;
		}
		return typeItem;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == typeMore) {
			// The recycled convertView is ignored for the footer, so its state set by showLoading
			// or showLoadFailed survives rebinding.
			convertView = getMoreView();
			convertView.setVisibility(showMore ? View.VISIBLE : View.GONE);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.wallpaper_content_list_item, null);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				holder.monthWeek = (TextView) convertView.findViewById(R.id.month_week);
				holder.year = (TextView) convertView.findViewById(R.id.year);
				holder.bigImage = (ImageView) convertView.findViewById(R.id.big_img);
				holder.smallImages[0] = (ImageView) convertView.findViewById(R.id.small_img_1);
				holder.smallImages[1] = (ImageView) convertView.findViewById(R.id.small_img_2);
				holder.smallImages[2] = (ImageView) convertView.findViewById(R.id.small_img_3);
				holder.smallImageLayout = (LinearLayout) convertView.findViewById(R.id.small_img_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WallpaperDailyListResponse data = dailyList.get(position);
			holder.day.setText(data.getDay());
			holder.monthWeek.setText(data.getMonth() + " " + data.getWeek());
			holder.year.setText(data.getYear());
			
			List<WallpaperDailyThumbnailResponse> thumnailList = data.getList();
			// A day with no thumbnails hides both image areas and shows only the date texts.
			if (thumnailList == null || thumnailList.size() == 0) {
				holder.bigImage.setVisibility(View.GONE);
				holder.smallImageLayout.setVisibility(View.GONE);
				return convertView;
			}

			boolean hasBigImage = false;
			final WallpaperDailyThumbnailResponse firstThumbnail = thumnailList.get(0);
			// && binds tighter than ||: one thumbnail always gets a big image; otherwise a first
			// type of "1" does, unless there are exactly two. Example: 2 thumbnails of type "1"
			// show as two small images, while 4 show one big and three small.
			if (firstThumbnail.getThumbnailType().equals("1") && thumnailList.size() != 2 || thumnailList.size() == 1)
				hasBigImage = true;

			// 大图
			if (hasBigImage) {
				holder.bigImage.setVisibility(View.VISIBLE);
				holder.bigImage.getLayoutParams().height = UiHelper.getHeightForRatio(800 / 1440f);
				ImageLoader.getInstance().displayImage(firstThumbnail.getThumbnail(), holder.bigImage,
						MyApplication.getInstance().getBannerImageOptions());
				holder.bigImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UiHelper.openWallpaperPreview(context, firstThumbnail.getPreview(), firstThumbnail.getDownloadURL(),
								firstThumbnail.getName(), null,firstThumbnail.getEngine_version());
						PushLogReporter.reportClickEvent2("clickEvent00152", 1, firstThumbnail.getID());
					}
				});
			} else {
				holder.bigImage.setVisibility(View.GONE);
			}

			// 小图
			int smallImagesCount;
			// With a big image, the first thumbnail is already used, so only the rest remain for
			// the small slots.
			if (hasBigImage)
				smallImagesCount = thumnailList.size() - 1;
			else
				smallImagesCount = thumnailList.size();

			// Example: 5 thumbnails with a big image give 4 candidates, cut to 3; the fifth is not
			// shown.
			if (smallImagesCount > 3)
				smallImagesCount = 3;

			holder.smallImageLayout.setVisibility(smallImagesCount == 0 ? View.GONE : View.VISIBLE);

			for (int i = 0; i < 3; i++) {
				if (i < smallImagesCount) {
					// Skips index 0 when it went to the big image.
					final WallpaperDailyThumbnailResponse response = thumnailList.get(hasBigImage ? (i + 1) : i);
					// Two small images use getWallpaperSmallOptions and a 540:720 height; one or
					// three use getWallpaperSmallOptions2 and a 356:720 height.
					ImageLoader.getInstance().displayImage(response.getThumbnail(), holder.smallImages[i],
							smallImagesCount == 2 ? MyApplication.getInstance().getWallpaperSmallOptions() : MyApplication.getInstance()
									.getWallpaperSmallOptions2());
					holder.smallImages[i].getLayoutParams().height = UiHelper.getHeightForRatio(smallImagesCount == 2 ? 540 / 720f : 356 / 720f);
					holder.smallImages[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UiHelper.openWallpaperPreview(context, response.getPreview(), response.getDownloadURL(),
									response.getName(), null, response.getEngine_version());
							PushLogReporter.reportClickEvent2("clickEvent00152", 1, response.getID());
						}
					});

					holder.smallImages[i].setVisibility(View.VISIBLE);
				} else {
					// Unused slots are hidden so a recycled row does not keep showing images from
					// an earlier day.
					holder.smallImages[i].setVisibility(View.GONE);
				}
			}
		}


		return convertView;
	}

}
