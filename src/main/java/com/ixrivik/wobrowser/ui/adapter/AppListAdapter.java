/*
 * Feeds a ListView with app rows built from a list of ApplicationListResponse entries, plus one
 * trailing "more" row while PageInfo reports a next page. Each app row uses one of two layouts,
 * chosen per item by getIsBigPic, and its child views are cached in an AppViewHolder kept as the
 * row's tag. Binding a row reports it through PushLogReporter, gives the holder's
 * DownloadUpdateItem and the package name to AppDownloadManager, and sets up the download button
 * and the row's select area. The single more view is inflated lazily, and MoreViewInterface
 * callers later switch it between loading and failed states.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.component.MoreViewInterface;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter implements MoreViewInterface {

	/**
	 * View type codes. The first two must equal the values getIsBigPic returns, because
	 * getItemViewType passes that value through unchanged, and all three must stay below the 3
	 * returned by getViewTypeCount.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_BIG_PIC = 1;
	private static final int TYPE_MORE = 2;
	private ArrayList<ApplicationListResponse> items = new ArrayList<ApplicationListResponse>();

	private Context context;
	private PageInfo pageInfo;
	private View moreView;
	/**
	 * Image options for big-picture rows only: decoded at exact scale as RGB_565, cached on disk
	 * but not in memory, with the banner drawable as placeholder; normal rows use the
	 * application's default icon options instead.
	 */
	private DisplayImageOptions options;
	/**
	 * Channel code passed into every push report, download request and detail screen opened from
	 * this list.
	 */
	private int downloadChannel;

	public AppListAdapter(Context context, int channel) {
		this.context = context;
		this.downloadChannel = channel;
		BitmapFactory.Options bop = new BitmapFactory.Options();
		bop.inPurgeable = true;
		bop.inInputShareable = true;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_banner).showImageForEmptyUri(R.drawable.img_banner).showImageOnFail(R.drawable.img_banner)
				.cacheInMemory(false)// 是否缓存内存
				.cacheOnDisc(true)// 是否缓存sd卡
				.imageScaleType(ImageScaleType.EXACTLY)// Bitmap解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565
				.decodingOptions(bop).build();
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it affect this adapter
	 * directly.
	 */
	public ArrayList<ApplicationListResponse> getGameList() {
		return this.items;
	}

	/**
	 * Keeps the passed list reference, so later changes to that list show up here; callers still
	 * need notifyDataSetChanged for the ListView to redraw.
	 */
	public void setItems(ArrayList<ApplicationListResponse> gameList) {
		items = gameList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	@Override
	public int getCount() {
		// One extra row is counted when a next page exists (nextIndex other than -1); for example,
		// 10 items with a next page give 11 rows, and position 10 is the more row.
		int size = items.size();
		if (pageInfo != null && pageInfo.getNextIndex() != -1)
			++size;
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position items.size() is the more row only when getCount added the extra row; every
		// other position takes its layout from the item's getIsBigPic value.
		if (pageInfo != null && pageInfo.getNextIndex() != -1
				&& position == items.size())
			return TYPE_MORE;
		else
			return items.get(position).getIsBigPic();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_NORMAL:
			convertView = bindItemView(convertView, position, TYPE_NORMAL);
			break;

		case TYPE_BIG_PIC:
			convertView = bindItemView(convertView, position, TYPE_BIG_PIC);
			break;

		case TYPE_MORE:
			convertView = getMoreView();
			break;
		}
		return convertView;
	}

	private View bindItemView(View convertView, final int position,
			int resourceType) {
		final AppViewHolder holder;
		// A recycled view is reused only if it carries an AppViewHolder tag; the shared more view
		// never gets one, so it is never rebound as an app row.
		if (convertView != null && convertView.getTag() instanceof AppViewHolder) {
			holder = (AppViewHolder) convertView.getTag();
		} else {
			holder = new AppViewHolder();

			if (resourceType == TYPE_BIG_PIC)
				convertView = View.inflate(context,
						R.layout.list_item_with_bigpic, null);
			else
				convertView = View.inflate(context,
						R.layout.list_item_at_advertlist, null);

			holder.appName = (TextView) convertView.findViewById(R.id.app_name);

			holder.downloadButton = (Button) convertView
					.findViewById(R.id.download_button);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			// Big-picture rows stretch the image to full width with a height from
			// UiHelper.getBigPicHeight; this is set only when the row is first inflated, and
			// recycled rows keep the params they already have.
			if (resourceType == TYPE_BIG_PIC)
				holder.iconView
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								UiHelper.getBigPicHeight(context)));
			holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
			holder.descView = (TextView) convertView.findViewById(R.id.app_desc);
			holder.downloadTimesView = (TextView) convertView
					.findViewById(R.id.app_download_times);
			holder.selectLayout = (LinearLayout) convertView
					.findViewById(R.id.select_layout);
			holder.appInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.app_info);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			holder.percentView = (TextView) convertView
					.findViewById(R.id.download_percent);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.download_statu);

			convertView.setTag(holder);
		}

		// The listeners below capture this item and position as finals, so each rebind replaces
		// them with listeners for the new item.
		final ApplicationListResponse data = items.get(position);
		// Runs on every bind, including rebinds while scrolling, and reports the list position as
		// 1-based (position + 1).
		PushLogReporter.report(this.downloadChannel, data.getProductIndex(), data.getPosition(),
                position + 1, data.getReferer());
		holder.appName.setText(data.getAppName());
		holder.sizeView.setText(UiHelper.formatSize(data.getSize()));

		holder.descView.setText(data.getDes());

		// If formatting the count throws, the error is logged and the view's text is cleared.
		try {
			holder.downloadTimesView.setText(UiHelper.formatDownloadCount(data
					.getDownloadCount()));
		} catch (Exception e) {
			holder.downloadTimesView.setText("");
			Logger.error(getClass().getName(), e.toString());
		}
		// Must run before refreshItemView: it creates the holder's DownloadUpdateItem on first use
		// and points it at this row's package, so a recycled row stops tracking the previous app.
		holder.bindPackageName(data.getPackageName());

		AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(),
				data.getPackageName());

		final AppViewHolder currentHolder = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Size is sent as 0 when empty; otherwise Long.valueOf parses it, so the response
				// must carry it as a plain decimal string.
				DownloadItemInfo info = new DownloadItemInfo(data
						.getProductIndex(), data.getAppName(), data.getIconURL(),
						data.getPackageName(), null, downloadChannel, position,
						TextUtils.isEmpty(data.getSize()) ? 0 : Long
								.valueOf(data.getSize()));
				info.setServerPosition(data.getPosition());
				info.setReferer(data.getReferer());
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						currentHolder.getUpdateItem(), info, v);
			}
		});

		// Big-picture rows use this adapter's banner-placeholder options; normal rows use the
		// application-wide icon options.
		ImageLoader.getInstance().displayImage(data.getIconURL(),
				holder.iconView,
				resourceType == TYPE_BIG_PIC ? options
						: MyApplication.getInstance().getDefaultIconOptions());

		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiHelper.openAppDetail(context, data.getProductIndex(),
						data.getAppName(), downloadChannel, position,
						data.getReferer(), data.getPosition(), null, null, null);
				// Unlike the bind report, this click report passes null for the product index and
				// server position, and puts the product index where the bind report puts the
				// referer.
				PushLogReporter.report(downloadChannel, null, null,
                        position + 1, data.getProductIndex());
			}
		});
		return convertView;
	}

	private View getMoreView() {
		// Only one more view exists and it is cached, so the state set by setMoreViewRequesting or
		// setMoreViewRequestFailed stays on it across getView calls.
		if (moreView == null) {
			moreView = View.inflate(context, R.layout.list_item_more, null);
		}
		return moreView;
	}

	@Override
	public void setMoreViewRequesting() {
		// Does nothing until getMoreView has inflated the view at least once; it shows the spinner
		// and hides the retry image.
		if (moreView != null) {
			TextView text = (TextView) moreView
					.findViewById(R.id.app_progress_text);
			ImageView image = (ImageView) moreView
					.findViewById(R.id.app_progress_image);
			ProgressBar progress = (ProgressBar) moreView
					.findViewById(R.id.app_progress);
			text.setText("努力加载中...");
			image.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setMoreViewRequestFailed() {
		// Reverse of setMoreViewRequesting: shows the image and hides the spinner, and likewise
		// does nothing before the view exists.
		if (moreView != null) {
			TextView text = (TextView) moreView
					.findViewById(R.id.app_progress_text);
			ImageView image = (ImageView) moreView
					.findViewById(R.id.app_progress_image);
			ProgressBar progress = (ProgressBar) moreView
					.findViewById(R.id.app_progress);
			text.setText("加载失败");
			image.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches one row's child views and exposes, through DownloadUpdateProvider, the
	 * DownloadUpdateItem that groups the row's info area, progress area, button, bar, status and
	 * percent views.
	 */
	private class AppViewHolder implements DownloadUpdateProvider {

		private TextView appName;
		private TextView sizeView;
		private TextView descView;
		private ImageView iconView;
		private Button downloadButton;
		private TextView downloadTimesView;

		private LinearLayout appInfoLayout;
		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView percentView;
		private TextView statusView;
		private LinearLayout selectLayout;

		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		public void bindPackageName(String packageName) {
			// The update item is built once per holder from views that stay fixed for that row;
			// only its package name changes on each rebind.
			if (updateItem == null) {
				updateItem = new DownloadUpdateItem(appInfoLayout,
						progressLayout, downloadButton, progressBar,
						statusView, percentView);
			}
			updateItem.setPackageName(packageName);
		}
	}

}
