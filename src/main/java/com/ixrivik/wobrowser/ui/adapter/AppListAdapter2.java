/*
 * Backs a paged list of downloadable apps. getView draws one row per ApplicationListResponse in
 * items and, while nextPage is not -1, one extra trailing row from a single cached footer view.
 * Callers fill the list through getItems() and set nextPage, and the ActionListener callbacks
 * onShow and onHide switch that footer between a spinner state and a failure state. Each app row
 * binds a DownloadUpdateItem to its package name so AppDownloadManager can refresh the row's
 * progress widgets. The row button goes to the download manager and the row body to the detail
 * screen, both tagged with the channel given at construction.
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
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.component.ActionListener;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AppListAdapter2 extends BaseAdapter implements ActionListener {

	/**
	 * Backing list, returned by reference from getItems(), so callers add pages straight into it;
	 * nothing in this class calls notifyDataSetChanged for them.
	 */
	private ArrayList<ApplicationListResponse> items = new ArrayList<ApplicationListResponse>();
	/**
	 * Footer row, inflated lazily once and reused for every footer position; it stays null until
	 * the footer is first drawn, and until then onShow and onHide do nothing.
	 */
	private View moreView;

	private Context context;

	// -1 means there is no further page, so no "more" row is shown
	private int nextPage = -1;
	
	/**
	 * Channel id passed on to page-view and click logs, to DownloadItemInfo and to the detail
	 * screen.
	 */
	private int channel;
	
	public AppListAdapter2(Context context, int channel) {
		this.context = context;
		this.channel = channel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		// With 20 items and nextPage 2 the count is 21 and position 20 is the footer; with
		// nextPage -1 the count is 20 and there is no footer.
		return nextPage == -1 ? items.size() : items.size() + 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A position equal to items.size() exists only when getCount added the footer, so it maps
		// to the footer rather than to an item.
		return position == items.size() ? getMoreView() : getItemView(
				convertView, position);

	}

	private View getMoreView() {
		if (moreView == null) {
			moreView = View.inflate(context, R.layout.list_item_more, null);
		}
		return moreView;
	}

	private View getItemView(View convertView, final int position) {
		AppListViewHolder holder = null;
		// The footer view can come back here as convertView; its tag is not an AppListViewHolder,
		// so it is rejected and a fresh row is inflated.
		if (convertView != null && convertView.getTag() instanceof AppListViewHolder) {
			holder = (AppListViewHolder) convertView.getTag();
		} else {
			holder = new AppListViewHolder();
			
			convertView = View.inflate(context,
					R.layout.list_item_at_gamegift, null);
			holder.title = (TextView) convertView.findViewById(R.id.app_name);
			holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.gift = (TextView) convertView.findViewById(R.id.app_gift);
			holder.size = (TextView) convertView.findViewById(R.id.app_size);
			holder.desc = (TextView) convertView.findViewById(R.id.app_desc);
			holder.downloadTimes = (TextView) convertView.findViewById(R.id.app_download_times);
			
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.app_info);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.percentText = (TextView) convertView.findViewById(R.id.download_percent);
			holder.statusText = (TextView) convertView.findViewById(R.id.download_statu);
			
			convertView.setTag(holder);
		}
		
		final ApplicationListResponse data = items.get(position);
		// A page view is reported on every bind, including rebinds while scrolling, and the
		// reported rank is 1-based.
		PushLogReporter.reportPageView(channel, data.getProductIndex(), data.getPosition(), position + 1, data.getReferer());
		holder.title.setText(data.getAppName());
		holder.size.setText(UiHelper.formatSize(data.getSize()));
		holder.desc.setText(data.getDes());
		holder.gift.setText(data.getGiftCode() == null ? "" : data.getGiftCode());
		holder.downloadTimes.setText(UiHelper.formatDownloadCount(data.getDownloadCount()));
		// Binding the package name before refreshItemView lets the manager match this recycled
		// row's widgets to the current app's download state.
		holder.bindPackageName(data.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(), data.getPackageName());
		final AppListViewHolder holderRef = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The size string is parsed as a long, and a null or empty size gives 0; for
				// example "20480" becomes 20480L.
				DownloadItemInfo downloadInfo = new DownloadItemInfo(data.getProductIndex(), data.getAppName(), 
						data.getIconURL(), data.getPackageName(), null, channel,
						position, TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize()));
				downloadInfo.setServerPosition(data.getPosition());
				downloadInfo.setReferer(data.getReferer());
				AppDownloadManager.getInstance().handleItemButtonClickSecond(holderRef.getUpdateItem(), downloadInfo, v);
			}
		});
		// 加载图片
		ImageLoader.getInstance().displayImage(data.getIconURL(),
				holder.icon, MyApplication.getInstance().getDefaultIconOptions());
		
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UiHelper.openAppDetail(context,data.getProductIndex(), 
						data.getAppName(), channel, 
						position, data.getReferer(), data.getPosition(), null, null, null);
				// The click is logged with the same 1-based rank used for the page view.
				PushLogReporter.reportClickEvent(channel, null, null, position + 1, data.getProductIndex());
			}
		});
		
		return convertView;
		
	}

	public ArrayList<ApplicationListResponse> getItems() {
		return items;
	}

	public int getNextPage() {
		return nextPage;
	}

	/**
	 * Setting -1 removes the footer row; any other value makes getCount add one row for it.
	 */
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixrivik.wobrowser.component.ActionListener#onShow()
	 */
	@Override
	public void onShow() {

		// Loading state: sets the progress text, hides the failure image and shows the spinner.
		if (moreView != null) {
			TextView moreText = (TextView) moreView
					.findViewById(R.id.app_progress_text);
			ImageView failImage = (ImageView) moreView
					.findViewById(R.id.app_progress_image);
			ProgressBar progressBar = (ProgressBar) moreView
					.findViewById(R.id.app_progress);
			moreText.setText("努力加载中...");
			failImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixrivik.wobrowser.component.ActionListener#onHide()
	 */
	@Override
	public void onHide() {
		// Failure state, the reverse of onShow: sets the failure text, shows the failure image and
		// hides the spinner.
		if (moreView != null) {
			TextView moreText = (TextView) moreView
					.findViewById(R.id.app_progress_text);
			ImageView failImage = (ImageView) moreView
					.findViewById(R.id.app_progress_image);
			ProgressBar progressBar = (ProgressBar) moreView
					.findViewById(R.id.app_progress);
			moreText.setText("加载失败");
			failImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
	


	private class AppListViewHolder implements DownloadUpdateProvider {

		private TextView title;
	
		private Button downloadButton;
		private TextView size;
		
		private ImageView icon;
		private TextView desc;
		private TextView downloadTimes;

		private LinearLayout selectLayout;
		
		
		/**
		 * 礼包码
		 */
		private TextView gift;
		
		private LinearLayout infoLayout;

		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView percentText;
		private TextView statusText;
		private DownloadUpdateItem downloadItem;
		
		@Override
		public DownloadUpdateItem getUpdateItem() {
			return downloadItem;
		}
		
		/**
		 * The DownloadUpdateItem is built from this row's widgets on the first bind only. Later
		 * binds just retarget its package name, so a recycled row keeps one update item that
		 * follows whichever app it now shows.
		 */
		public void bindPackageName(String packageName) {
			if (downloadItem == null) {
				downloadItem = new DownloadUpdateItem(infoLayout, progressLayout, downloadButton, progressBar, statusText, percentText);
			}
			downloadItem.setPackageName(packageName);
		}
	}
}
