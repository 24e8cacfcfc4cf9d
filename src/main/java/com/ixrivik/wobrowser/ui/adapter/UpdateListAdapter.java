/*
 * Shows a list of AppInfo update entries, keyed by app id, each with name, current and new
 * version, a size in "M" and a download button. getView looks up the entry's download state in
 * AppDownloadManager and binds the holder's DownloadUpdateItem to the app id. It then flags a
 * signature mismatch when the entry's signature MD5 differs from the one FrameworkUtils computes
 * for that id. Icons come from UiHelper.loadAppIcon and are cached as soft references in
 * drawableCache until clearDrawableCache empties it.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class UpdateListAdapter extends BaseAdapter {
	private ArrayList<AppInfo> updateAppList = new ArrayList<AppInfo>();
	/**
	 * Keyed by app id. Soft references let the garbage collector reclaim icons under memory
	 * pressure, so every read must check the referent for null.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<>();
	private int channel;
	private Context context;
	/**
	 * Two fixed decimals, for example 2.5 formats as "2.50".
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("0.00");

	public UpdateListAdapter(Context context, int channel) {
		this.context = context;
		this.channel = channel;
	}

	@Override
	public int getCount() {
		return updateAppList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the AppInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppInfo data = this.updateAppList.get(position);
		int downloadState = 0;
		DownloadItemInfo info = AppDownloadManager
				.getDownloadItems().get(data.getAppId());
		if (info != null) {
			downloadState = info.getDownloadState();
		}
		UpdateViewHolder holder = null;
		// Same rule as the other adapters here: a row whose download state is 2 or 3 never reuses
		// convertView.
		if (convertView != null
				&& convertView.getTag() instanceof UpdateViewHolder
				&& downloadState != 3 && downloadState != 2) {
			holder = (UpdateViewHolder) convertView.getTag();
		} else {
			holder = new UpdateViewHolder();
			convertView = View.inflate(context, R.layout.manager_update_item,
					null);
			holder.iconView = ((ImageView) convertView
					.findViewById(R.id.manage_update_appicon));
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.manage_update_name));
			holder.newVersionView = ((TextView) convertView
					.findViewById(R.id.manage_update_newversion_value));
			holder.currentVersionView = ((TextView) convertView
					.findViewById(R.id.manage_update_currentvalue));
			holder.downloadLayout = convertView
					.findViewById(R.id.download_update_layout);
			holder.progressBar = ((ProgressBar) convertView
					.findViewById(R.id.download_update_progressbar));
			holder.rateView = ((TextView) convertView
					.findViewById(R.id.download_update_rate));
			holder.statusView = ((TextView) convertView
					.findViewById(R.id.download_update_status));

			holder.downloadButton = ((Button) convertView
					.findViewById(R.id.manage_update_download));
			holder.downloadSizeView = ((TextView) convertView
					.findViewById(R.id.manage_update_download_size));
			holder.wifiAutoView = ((TextView) convertView
					.findViewById(R.id.manage_update_download_wifi_auto_Textview));
			convertView.setTag(holder);
		}
		holder.nameView.setText(data.getAppName());
		holder.currentVersionView.setText(data.getVersion());
		holder.newVersionView.setText(data.getCurrentVersion());
		// The size is divided by 1024 as a float before formatting, for example 2560 gives
		// "2.50M".
		holder.downloadSizeView.setText(sizeFormat.format(data.getSize()
				/ (float) 1024) + "M");
		holder.bindPackage(data.getAppId());
		AppDownloadManager.getInstance().refreshItemView(
				holder.getUpdateItem(), data.getAppId());
		// Reset on every bind, because a recycled view keeps the previous row's label.
		holder.wifiAutoView.setVisibility(View.GONE);
		if (info != null && info.isWifiAutoDownload()) {
			holder.wifiAutoView.setVisibility(View.VISIBLE);
			holder.wifiAutoView.setTextColor(Color.parseColor("#BDBDBD"));
			holder.wifiAutoView.setText(context.getResources().getString(
					R.string.already_prepare_install));
		}
		// The flag is reset first, because the holder may be recycled. An empty MD5 skips the
		// check. A case-insensitive mismatch sets the flag and replaces any wifi-auto text with a
		// warning.
		holder.getUpdateItem().setSignDiff(false);
		if (!TextUtils.isEmpty(data.getSignIfonMD5())) {
			if (!data.getSignIfonMD5().equalsIgnoreCase(
					FrameworkUtils.getSignMD5(context, data.getAppId()))) {
				holder.wifiAutoView.setVisibility(View.VISIBLE);
				holder.wifiAutoView.setTextColor(Color.parseColor("#0091ea"));
				holder.wifiAutoView.setText("签名不一致！");
				holder.getUpdateItem().setSignDiff(true);
			}
		}
		// A cache hit needs the key, a non-null reference, and a referent not yet cleared. A null
		// icon from loadAppIcon is shown but not cached, so it is retried on the next bind.
		if (drawableCache.containsKey(data.getAppId())
				&& drawableCache.get(data.getAppId()) != null
				&& drawableCache.get(data.getAppId()).get() != null) {
			holder.iconView.setImageDrawable(drawableCache.get(
					data.getAppId()).get());
		} else {
			Drawable drawable = UiHelper.loadAppIcon(data
					.getAppId());
			holder.iconView.setImageDrawable(drawable);
			if (drawable != null) {
				drawableCache.put(data.getAppId(), new SoftReference<Drawable>(
						drawable));
			}
		}
		final UpdateViewHolder appHolder = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry's size goes in as-is, and the position passed is the row position
				// minus 3.
				DownloadItemInfo info = new DownloadItemInfo(data.getIdx(),
						data.getAppName(), data.getIcon(), data.getAppId(),
						null, channel, position - 3, data.getSize());
				DownloadItemInfo itemInfo = AppDownloadManager
						.getDownloadItems().get(info.getPackageName());
				// When a wifi-auto download's file is gone, the label is hidden before the click
				// is handled.
				if (itemInfo != null && itemInfo.getFilePath() != null
						&& itemInfo.isWifiAutoDownload()) {
					File file = new File(itemInfo.getFilePath());
					if (file == null || !file.exists()) {
						appHolder.wifiAutoView.setVisibility(View.GONE);
					}
				}
				// Records 0 for this app id in PushLogReporter.UPDATE_TYPES before the download
				// manager handles the click.
				PushLogReporter.UPDATE_TYPES.put(info.getAppId(), 0);
				// Carries the mismatch found at bind time over to the new DownloadItemInfo.
				if (appHolder.getUpdateItem().isSignDiff()) {
					info.setSignDiff(true);
				}
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						appHolder.getUpdateItem(), info, v);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row click uses the fixed channel 48, not the adapter's channel field.
				UiHelper.openAppDetail(context, data.getIdx(), data.getAppName(), 48,
						position - 3, null, 0, null, null, null);
			}
		});
		return convertView;
	}

	public ArrayList<AppInfo> getUpdateAppList() {
		return updateAppList;
	}

	/**
	 * Stored by reference; the caller's later edits show after notifyDataSetChanged.
	 */
	public void setUpdateAppList(ArrayList<AppInfo> updateAppList) {
		this.updateAppList = updateAppList;
	}

	/**
	 * Clears each live drawable's callback, so that no cached drawable keeps a reference to a
	 * view, then empties the map. An empty map is left as is.
	 */
	public void clearDrawableCache() {
		Set<String> keySet = drawableCache.keySet();
		if (!keySet.isEmpty()) {
			for (String pk : keySet) {
				if (drawableCache.get(pk) != null
						&& drawableCache.get(pk) != null
						&& drawableCache.get(pk).get() != null) {
					drawableCache.get(pk).get().setCallback(null);
				}
			}
			drawableCache.clear();
		}
	}

	private class UpdateViewHolder implements DownloadUpdateProvider {
		private View downloadLayout;
		private ProgressBar progressBar;
		private TextView rateView;
		private TextView statusView;
		private ImageView iconView;
		private TextView nameView;
		private TextView currentVersionView;
		private TextView newVersionView;
		private Button downloadButton;
		private TextView downloadSizeView;
		private TextView wifiAutoView;
		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		public void bindPackage(String packageName) {
			if (updateItem == null) {

				// Passes null where the other holders pass an info layout, and rateView where they
				// pass a percent view.
				updateItem = new DownloadUpdateItem(null, downloadLayout,
						downloadButton, progressBar, statusView, rateView);
			}
			updateItem.setPackageName(packageName);
		}
	}
}
