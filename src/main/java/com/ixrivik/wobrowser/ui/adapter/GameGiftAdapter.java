/*
 * Lists game apps with their gift codes and download controls, plus an optional trailing "load
 * more" row. nextPage decides whether that row exists. At -1 the count equals the number of apps;
 * otherwise one extra row is added, and getView returns the single cached more view for the
 * position just past the last app. The list is filled by changing the list returned from
 * getAppArrayList, and the MoreViewInterface methods update the more view only once it exists.
 * Each app row logs a show event when it is bound, opens the detail screen on tap, and sends its
 * download button to WostoreDownloadManager through a reusable DownloadUpdateItem.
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

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.component.MoreViewInterface;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GameGiftAdapter extends BaseAdapter implements MoreViewInterface {
	private Context mContext;
	private ArrayList<ApplicationListResponse> appArrayList = new ArrayList<ApplicationListResponse>();
	
	private View moreView;
	/** 加载更多view的状态  */
	private int nextPage = -1;
	/**
	 * Channel value that is passed into the logs, into the detail screen and into each
	 * DownloadItemInfo.
	 */
	private int channel;

	public GameGiftAdapter(Context context, int channel) {
		this.mContext = context;
		this.channel = channel;
	}

	@Override
	public int getCount() {
		// With 10 apps and a nextPage of 2, the count is 11 and position 10 is the more row.
		return nextPage == -1 ? appArrayList.size() : appArrayList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return appArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// The position equal to the app count is the more row, and every lower position is an app
		// row. convertView is ignored for the more row, so the same moreView instance is returned
		// each time.
		return pos == appArrayList.size() ? initMoreView() : initAppItem(
				convertView, pos);
	}
	
	private View initMoreView() {
		// Inflated once and then kept, so the state set by setMoreViewRequesting or
		// setMoreViewRequestFailed lasts across getView calls.
		if (moreView == null) {
			moreView = View.inflate(mContext, R.layout.list_item_more, null);
		}
		return moreView;
	}

	private View initAppItem(View convertView, final int pos) {
		final ViewHolder holder;
		// The instanceof check stops a view that has no ViewHolder tag, such as the more row, from
		// being reused as an app row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_item_at_gamegift, null);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.downloadBtn = (Button) convertView.findViewById(R.id.download_button);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.giftCode = (TextView) convertView.findViewById(R.id.app_gift);
			holder.appSize = (TextView) convertView.findViewById(R.id.app_size);
			holder.descText = (TextView) convertView.findViewById(R.id.app_desc);
			holder.downLoadTimes = (TextView) convertView.findViewById(R.id.app_download_times);

			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			holder.appInfoLayout = (LinearLayout) convertView.findViewById(R.id.app_info);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.progressPercent = (TextView) convertView.findViewById(R.id.download_percent);
			holder.downloadStatu = (TextView) convertView.findViewById(R.id.download_statu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ApplicationListResponse data = appArrayList.get(pos);
		// Logs a show event every time the row is bound, including rebinding while scrolling. pos
		// + 1 gives a one-based position, so the first row logs 1.
		LogPush.sendLog4AppShow(channel, data.getProductIndex(), data.getPosition(), pos + 1, data.getReferer());
		holder.appName.setText(data.getAppName());
		holder.appSize.setText(WostoreUtils.formatSize(data.getSize()));
		holder.descText.setText(data.getDes());
		// A null gift code is shown as empty text, so a recycled row does not keep the previous
		// app's code.
		holder.giftCode.setText(data.getGiftCode() == null ? "" : data.getGiftCode());
		holder.downLoadTimes.setText(WostoreUtils.formatDownloadTimes(data.getDownloadCount()));
		holder.setDownloadUpdateItem(data.getPackageName());
		WostoreDownloadManager.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(), data.getPackageName());
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on each click with the channel and the zero-based row position. An empty
				// size gives 0, and any other size text is parsed with Long.valueOf.
				DownloadItemInfo downloadItemInfo = new DownloadItemInfo(data.getProductIndex(),
						 data.getAppName(), data.getIconURL(),
						 data.getPackageName(), null, channel, pos,
						TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize()));
				downloadItemInfo.setServerPosition(data.getPosition());
				downloadItemInfo.setReferer(data.getReferer());
				WostoreDownloadManager.getInstance().buttonClickHandler(holder.getDownloadUpdateItem(), downloadItemInfo, v);
			}
		});
		ImageLoader.getInstance().displayImage(data.getIconURL(), holder.appIcon, MyApplication.getInstance().getImageOptions());
		// Tapping the row's select area opens the detail screen with the same channel, position
		// and referer, then logs the click with the one-based position.
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WostoreUtils.goToDetailActivity(mContext,
						data.getProductIndex(), data.getAppName(), channel,
						pos, data.getReferer(), data.getPosition(), null, null,
						null);
				LogPush.sendLog4Item(channel, null, null, pos + 1,
						data.getProductIndex());
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it change the rows once
	 * notifyDataSetChanged is called.
	 */
	public ArrayList<ApplicationListResponse> getAppArrayList() {
		return appArrayList;
	}

	public int getNextPage() {
		return nextPage;
	}

	/**
	 * A value of -1 hides the more row and any other value shows it. The change takes effect on
	 * the next notifyDataSetChanged.
	 */
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	@Override
	public void setMoreViewRequesting() {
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

	@Override
	public void setMoreViewRequestFailed() {
		if (moreView != null) {
			TextView moreText = (TextView) moreView.findViewById(R.id.app_progress_text);
			ImageView failImage = (ImageView) moreView.findViewById(R.id.app_progress_image);
			ProgressBar progressBar = (ProgressBar) moreView.findViewById(R.id.app_progress);
			moreText.setText("加载失败");
			failImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds an app row's widgets and its DownloadUpdateItem. The item is created on the first bind
	 * and reused when the row is recycled, so only its package name changes.
	 */
	private class ViewHolder implements IViewHolder {
		private TextView appName;
		private LinearLayout selectLayout;
		private TextView descText;
		private Button downloadBtn;
		private ImageView appIcon;
		private TextView appSize;
		private TextView downLoadTimes;
		private TextView giftCode;
		private LinearLayout appInfoLayout;
		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView progressPercent;
		private TextView downloadStatu;

		private DownloadUpdateItem downloadUpdateItem;

		@Override
		public DownloadUpdateItem getDownloadUpdateItem() {
			return downloadUpdateItem;
		}

		public void setDownloadUpdateItem(String packageName) {
			if (downloadUpdateItem == null) {
				downloadUpdateItem = new DownloadUpdateItem(appInfoLayout,
						progressLayout, downloadBtn, progressBar, downloadStatu, progressPercent);
			}
			downloadUpdateItem.setPackageName(packageName);

		}
	}
}
