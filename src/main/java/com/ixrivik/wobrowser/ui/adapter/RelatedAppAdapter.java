/*
 * Binds a list of related apps to list rows that show name, size, description, an optional
 * download count, an icon and a download control whose state AppDownloadManager drives. For each
 * row, getView reads the app's download state from the manager's shared downloadItems map and
 * reuses or inflates a view holder. It then reports a page view and binds the holder's
 * DownloadUpdateItem to the package name so the manager can refresh the progress views. The
 * download button builds a DownloadItemInfo from the row data and hands it to the manager. Tapping
 * the info area opens that app's detail page and finishes the hosting activity.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.RelatedAppListResponse;
import com.ixrivik.wobrowser.ui.AppDetailActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RelatedAppAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<RelatedAppListResponse> apps=new ArrayList<RelatedAppListResponse>();
	/**
	 * channel goes only into the DownloadItemInfo built on a download tap; indexRelate goes into
	 * the page-view report, the download info and the detail-page open.
	 */
	private int channel;
	private String indexRelate;

	public RelatedAppAdapter(Context context,
			ArrayList<RelatedAppListResponse> apps,int channel,String indexRlate) {
		this.context = context;
		// The caller's list is kept by reference, replacing the empty default list, so getCount
		// and getView read whatever it holds at call time.
		this.apps = apps;
		this.channel=channel;
		this.indexRelate=indexRlate;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RelatedAppViewHolder holder;
		final RelatedAppListResponse data = apps.get(position);

		// state stays 0 when the manager has no entry for this package name, which allows a
		// recycled view to be reused.
		int state = 0;
		DownloadItemInfo downloadInfo = AppDownloadManager.downloadItems
				.get(data.getPackageName());
		if (downloadInfo != null) {
			state = downloadInfo.getDownloadState();
		}
		
		// 下载状态为 3 或 2 时不复用旧视图
		if (convertView == null
				|| !(convertView.getTag() instanceof RelatedAppViewHolder) || state==3||state==2) {

			// A view is also rebuilt when the recycled view's tag is not a RelatedAppViewHolder,
			// so the cast in the else branch cannot fail.
			holder = new RelatedAppViewHolder();
			convertView = View.inflate(context, R.layout.list_item_at_advertlist,
					null);
			
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.download_button);
			holder.recommendLabel = (TextView) convertView
					.findViewById(R.id.app_recommend);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);

			holder.sizeText = (TextView) convertView.findViewById(R.id.app_size);
			holder.descText = (TextView) convertView.findViewById(R.id.app_desc);
			holder.downloadTimesText = (TextView) convertView
					.findViewById(R.id.app_download_times);

			holder.selectLayout = (LinearLayout) convertView
					.findViewById(R.id.select_layout);

			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.app_info);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			holder.percentText = (TextView) convertView
					.findViewById(R.id.download_percent);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.download_statu);
			convertView.setTag(holder);
		} else {

			holder = (RelatedAppViewHolder) convertView.getTag();
		}
		
		// This runs on every bind, so a row scrolled out and back into view is reported again.
		PushLogReporter.reportPageView(1, data.getProductIndex(), 0, position, null,indexRelate);;
		

		holder.appName.setText(data.getName());
		holder.sizeText.setText(UiHelper.formatSize(data.getSize()));
		holder.descText.setText(data.getDesc());
		// TextUtils.isEmpty treats null and "" alike; VISIBLE is set explicitly because a reused
		// row may have been hidden for an earlier app.
		if (TextUtils.isEmpty(data.getDownloadCount())) {
			holder.downloadTimesText.setVisibility(View.GONE);
		} else {
			holder.downloadTimesText.setVisibility(View.VISIBLE);
			holder.downloadTimesText.setText(UiHelper.formatDownloadCount(data
					.getDownloadCount()));
		}

		holder.recommendLabel.setVisibility(View.GONE);

		// The holder's update item is created lazily here, so binding must come before
		// getUpdateItem is handed to the manager, or the manager would receive null.
		holder.bindPackageName(data.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(
				holder.getUpdateItem(), data.getPackageName());
		// The listener is replaced on each bind so it captures this row's data and position rather
		// than those of the app the view last showed.
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A null or empty size becomes 0; any other size is parsed with Long.valueOf, so
				// it must be a plain integer string.
				DownloadItemInfo info = new DownloadItemInfo(
						data.getProductIndex(), data.getName(),
						data.getIconURL(), data.getPackageName(), null,
						channel, position, TextUtils.isEmpty(data.getSize())?0:Long.valueOf(data.getSize()));
				info.setIndexRlate(indexRelate);
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						holder.getUpdateItem(),info, v);

			}
		});
		ImageLoader.getInstance().displayImage(data.getIconURL(),
				holder.appIcon,
				MyApplication.getInstance().getDefaultImageOptions());
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The adapter's context must be an AppDetailActivity, because the cast below
				// finishes it after the new detail page is opened.
				UiHelper.openAppDetail(context, data.getProductIndex(), data.getName(), 60, position, null,0,null,indexRelate);
				((AppDetailActivity) context).finish();
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views and exposes a DownloadUpdateItem built from its info, progress and
	 * button views, so the download manager can update the row in place.
	 */
	public class RelatedAppViewHolder implements DownloadUpdateProvider {
		private TextView appName;
		private ImageView appIcon;
		private TextView descText;
		private TextView sizeText;
		private TextView downloadTimesText;
		private Button downloadButton;
		private TextView recommendLabel;
		private LinearLayout infoLayout;
		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView statusText;
		private TextView percentText;

		private LinearLayout selectLayout;

		public RelatedAppViewHolder() {

		}

		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {

			return this.updateItem;
		}

		/**
		 * The update item is built once per holder, but its package name is rewritten on each bind
		 * because a recycled holder may now show a different app.
		 */
		public void bindPackageName(String packageName) {
			if (this.updateItem == null) {
				this.updateItem = new DownloadUpdateItem(infoLayout,
						progressLayout, downloadButton, progressBar,
						statusText, percentText);
			}
			this.updateItem.setPackageName(packageName);
		}
	}



}
