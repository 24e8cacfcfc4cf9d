/*
 * Lists app search results, with an optional trailing "more" row that appears whenever nextPage is
 * not -1. getCount adds that row, getItemViewType marks it as the last position, and getView
 * routes each position either to an item row or to the single shared more view. Item rows wrap
 * their progress widgets in a DownloadUpdateItem through SearchAppHolder. AppDownloadManager then
 * refreshes the row and handles the download button. onShow and onHide come from ActionListener
 * and switch the more view between a loading look and a failed look.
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
import com.ixrivik.wobrowser.bean.SearchAppListResponse;
import com.ixrivik.wobrowser.component.ActionListener;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 分类详细信息列表adapter
 */
public class SearchAppAdapter extends BaseAdapter implements ActionListener {

	private ArrayList<SearchAppListResponse> searchResults;

	private Context context;
	/**
	 * Inflated once and returned for every more row, so onShow and onHide can update the view on
	 * screen.
	 */
	private View moreView;
	private int channel;
	/**
	 * -1 means no further page exists and no more row is shown.
	 */
	private int nextPage = -1;
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_MORE = 1;

	public SearchAppAdapter(Context context,
			ArrayList<SearchAppListResponse> searchList, int channel) {
		super();
		this.context = context;
		this.searchResults = searchList;
		this.channel = channel;
	}

	@Override
	public int getCount() {
		int count = searchResults.size();
		// One extra slot for the more row. For example, 10 results with a next page give 11.
		if (nextPage != -1) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the result object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		switch (itemType) {
		case TYPE_ITEM:
			convertView = getItemView(position, convertView);
			break;
		case TYPE_MORE:
			convertView = getMoreView();
			break;
		}
		return convertView;
	}

	public int getNextPage() {
		return this.nextPage;
	}

	/**
	 * Setting -1 drops the more row from getCount. The adapter does not notify its list itself.
	 */
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	private View getItemView(final int position, View convertView) {
		SearchAppHolder holder = null;
		// Only views tagged with an UpdateItemHolder are reused. The more view carries no such
		// tag, so it is never recycled as an item row.
		if (convertView == null
				|| !(convertView.getTag() instanceof UpdateItemHolder)) {
			holder = new SearchAppHolder();
			convertView = View.inflate(context,
					R.layout.manager_download_all_downloading_item, null);
			holder.downloadCount = (TextView) convertView
					.findViewById(R.id.download_all_download_count);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.download_all_download_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.download_all_download_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.download_all_download_size);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.download_all_download_download);
			holder.centerLayout = (LinearLayout) convertView
					.findViewById(R.id.center_layout);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			holder.percent = (TextView) convertView
					.findViewById(R.id.download_percent);
			holder.status = (TextView) convertView
					.findViewById(R.id.download_statu);
			convertView.setTag(holder);
		} else {
			holder = (SearchAppHolder) convertView.getTag();
		}
		
		final SearchAppListResponse data = searchResults.get(position);
		holder.name.setText(data.getName());
		holder.size.setText(UiHelper
				.formatSize(data.getSize()));

		holder.downloadCount.setText(UiHelper
				.formatDownloadCount(data.getDownloadCount()));
		// Binding must come first, because a new holder has no update item until bindPackageName
		// creates it. refreshItemView then shows the download state for this package on the reused
		// widgets.
		holder.bindPackageName(data.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(
				holder.getUpdateItem(), data.getPackageName());
		ImageLoader.getInstance().displayImage(
				data.getIconURL(),
				holder.icon,
				MyApplication.getInstance().getDefaultIconOptions());
		// A final copy lets the click listener reach this row's holder.
		final SearchAppHolder capturedHolder = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty size is passed as 0, and any other size string is parsed as a
				// long. The channel and position travel with the download info.
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						capturedHolder.getUpdateItem(),
						new DownloadItemInfo(data.getProductIndex(), data
								.getName(), data.getIconURL(), data
								.getPackageName(), null, channel, position, 
								TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize())), v);

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UiHelper.openAppDetail(context,
						data.getProductIndex(), data.getName(),
						channel, position, null, 0, null, null,null);
				// The reported position starts at 1.
				PushLogReporter.reportAppEvent(channel, null, null,position+1, data.getProductIndex());
			}
		});
		return convertView;
	}

	private View getMoreView() {
		if (moreView == null) {
			moreView = View.inflate(context, R.layout.list_item_more, null);
		}
		return moreView;
	}

	@Override
	public void onShow() {
		if (moreView != null) {
			TextView moreText = (TextView) moreView
					.findViewById(R.id.app_progress_text);
			ImageView failImage = (ImageView) moreView
					.findViewById(R.id.app_progress_image);
			ProgressBar progressBar = (ProgressBar) moreView
					.findViewById(R.id.app_progress);
			moreText.setText("\u52aa\u529b\u52a0\u8f7d\u4e2d...");
			failImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHide() {
		if (moreView != null) {
			TextView moreText = (TextView) moreView
					.findViewById(R.id.app_progress_text);
			ImageView failImage = (ImageView) moreView
					.findViewById(R.id.app_progress_image);
			ProgressBar progressBar = (ProgressBar) moreView
					.findViewById(R.id.app_progress);
			moreText.setText("\u52a0\u8f7d\u5931\u8d25");
			failImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches one row's widgets. It also owns the DownloadUpdateItem that AppDownloadManager uses
	 * to draw that row's download state.
	 */
	private class SearchAppHolder implements UpdateItemHolder {
		private TextView name;
		private ImageView icon;
		private TextView downloadCount;
		private TextView size;
        private Button downloadButton;
		private LinearLayout centerLayout;
		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView percent;
		private TextView status;
		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		public void bindPackageName(String packageName) {
			// Created once per holder, so the same wrapper follows the recycled row. Later binds
			// only change the package name.
			if (updateItem == null)
				updateItem = new DownloadUpdateItem(centerLayout,
						progressLayout, downloadButton, progressBar, status,
						percent);
			updateItem.setPackageName(packageName);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 10 results and a next page, getCount is 11, so position 10 is TYPE_MORE and 0 to 9
		// are items. With nextPage -1, every position is an item.
		return (nextPage != -1 && position == getCount() - 1) ? TYPE_MORE
				: TYPE_ITEM;
	}
}
