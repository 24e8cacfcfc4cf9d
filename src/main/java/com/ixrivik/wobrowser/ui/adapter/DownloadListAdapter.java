/*
 * Backs a sectioned list of downloads with up to three sections: an optional queue, the entries
 * shown under the "大家都在下" header, and a download history, each preceded by a generated header row.
 * getCount and getView share one position arithmetic over the three lists. Each row kind is built
 * by its own inflate-or-reuse method, keyed by DownloadViewHolder.viewType. Row buttons hand their
 * clicks to AppDownloadManager, and the adapter keeps a per-package button map, a static pending
 * button and fold/expand state so labels and open panels can be updated after a click. Callers
 * fill the lists through the setters and add methods, then call notifyDataSetChanged, which also
 * collapses any expanded history row.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.fsend.FsendUtils;
import com.ixrivik.tools.fsend.model.AppInfo2;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.component.CallBack;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadListAdapter extends BaseAdapter {

	/**
	 * Static so refreshPendingButton can update the last clicked history app button without an
	 * adapter instance; the pair is set together in the history click handler and cleared together
	 * by pendingDetachListener.
	 */
	private static Button pendingInstallButton = null;
	private static String pendingPackageName = null;

	/** Stops tracking the pending button once it leaves its window. */
	private static final View.OnAttachStateChangeListener pendingDetachListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			// Clears only when the detached view is the tracked button, so detaching an older
			// button that still carries this listener leaves a newer pending pair intact.
			if (pendingInstallButton == v) {
				pendingInstallButton = null;
				pendingPackageName = null;
			}
		}
	};

	/**
	 * Relabels the pending button "打 开" (open) if its package is installed and "安 装" (install)
	 * otherwise; it does nothing when no button is pending, for example after the button's detach
	 * cleared it.
	 */
	public static void refreshPendingButton() {
		if (pendingInstallButton != null && pendingPackageName != null) {
			if (FrameworkUtils.checkAPPExist(MyApplication.getInstance(),
					pendingPackageName)) {
				pendingInstallButton.setText("打 开");
			} else {
				pendingInstallButton.setText("安 装");
			}
		}
	}

	/**
	 * Acts on buttons registered by the all-downloading click handler. The mapped button goes back
	 * to "下 载" (download) and the mapping is dropped, so a second call for the same package finds
	 * nothing and changes nothing; a null or unknown package is a no-op.
	 */
	public void resetButton(String packageName) {
		if (packageName != null) {
			Button button = buttonsByPackage.get(packageName);
			if (button != null) {
				button.setText("下 载");
				buttonsByPackage.remove(packageName);
			}
		}
	}

	/**
	 * Forgets the package's button without touching its label.
	 */
	public void removeButton(String packageName) {
		if (packageName != null) {
			buttonsByPackage.remove(packageName);
		}
	}

	/**
	 * lastFoldedView and lastFoldedArrow track the last toggled fold of a queue row for
	 * toggleFold; expandedFoldView and expandedArrow do the same for history rows in toggleExpand.
	 */
	private View lastFoldedView;
	private ImageView lastFoldedArrow;
	private View expandedFoldView;
	private ImageView expandedArrow;
	/**
	 * Built once in the constructor and shared by every ImageLoader call here, except ringtone
	 * history rows, which use the application's music options.
	 */
	private DisplayImageOptions displayOptions;

	/** 软件管理下载队列 */
	private List<DownloadItemInfo> downloadQueue = new ArrayList<DownloadItemInfo>();
	/**
	 * Entries of the all-downloading section, indexed in getAllDownloadingView by position minus
	 * the rows before that section.
	 */
	private List<AllTypeListResponse> allDownloadingList = new ArrayList<AllTypeListResponse>();
	/** 软件管理下载完成队列 */
	private List<DownloadItemInfo> downloadHistory = new ArrayList<DownloadItemInfo>();
	/** 每个packageName的按钮 */
	private Map<String, Button> buttonsByPackage = new HashMap<String, Button>();
	/**
	 * Used to inflate rows, read colors and strings, show dialogs and start activities.
	 */
	private Context context;

	/** 软件缓存的icon */
	private HashMap<String, SoftReference<Drawable>> iconCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * The decoding options make the loader's bitmaps purgeable with shared input. Images are
	 * cached on disk but not in memory, decoded as RGB_565 and scaled EXACTLY, with defaulticon
	 * shown while loading, for empty URIs and on failure.
	 */
	public DownloadListAdapter(Context context) {
		super();
		this.context = context;

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;

		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaulticon)
				.showImageForEmptyUri(R.drawable.defaulticon)
				.showImageOnFail(R.drawable.defaulticon).cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option)
				.build();
	}

	/**
	 * Example: a queue of 2, 3 all-downloading entries and 4 history items give (2+1)+3+1+4+1 = 12
	 * rows. With an empty queue its header is dropped too, so 3+1+4+1 = 9. The all-downloading and
	 * history headers are always counted, even when their lists are empty.
	 */
	@Override
	public int getCount() {
		int totalSize = 0;
		if (downloadQueue.size() > 0) {
			totalSize += downloadQueue.size() + 1;
		}
		if (!allDownloadingList.isEmpty()) {
			totalSize += allDownloadingList.size();
		}
		// Header row of the all-downloading section.
		totalSize++;
		if (!downloadHistory.isEmpty()) {
			totalSize += downloadHistory.size();
		}
		// Header row of the history section.
		totalSize++;

		return totalSize;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not a list entry; callers needing data
	 * must index the lists.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds a queue-row layout. viewType 1 lets getDownloadingView tell its own rows from recycled
	 * rows of other layouts, and from header TextViews, whose tag is null.
	 */
	private DownloadViewHolder createDownloadHolder(View convertView) {
		DownloadViewHolder downloadHolder = new DownloadViewHolder();
		downloadHolder.icon = (ImageView) convertView
				.findViewById(R.id.download_item_icon);
		downloadHolder.title = (TextView) convertView
				.findViewById(R.id.download_item_title);
		downloadHolder.size = (TextView) convertView
				.findViewById(R.id.download_item_size);
		downloadHolder.status = (TextView) convertView
				.findViewById(R.id.download_item_status);
		downloadHolder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.download_item_progressbar);
		downloadHolder.actionButton = (Button) convertView
				.findViewById(R.id.download_item_button);
		downloadHolder.arrow = (ImageView) convertView
				.findViewById(R.id.download_item_arrow);
		downloadHolder.foldLayout = convertView
				.findViewById(R.id.download_item_fold_Layout);
		downloadHolder.deleteLayout = (LinearLayout) convertView
				.findViewById(R.id.download_item_delete_layout);
		downloadHolder.viewType = 1;
		return downloadHolder;
	}

	private View getDownloadingView(final int position, View convertView) {
		// Position 0 is the queue header, so queue row p shows downloadQueue entry p-1.
		final DownloadItemInfo info = downloadQueue.get(position - 1);
		// The manager's live entry for the package, not the queued object, decides reuse below;
		// with no entry the state stays 0.
		DownloadItemInfo date = AppDownloadManager.downloadItems.get(info
				.getPackageName());
		int state = 0;
		if (null != date) {
			state = date.getDownloadState();
		}
		DownloadViewHolder holder;
		// A recycled view is reused only when it carries a queue holder and the manager state is
		// neither 2 nor 3; in those two states a fresh row is inflated on every bind.
		if (convertView != null && 3 != state && 2 != state) {
			holder = (DownloadViewHolder) convertView.getTag();
			if (null == holder || !(holder.viewType == 1)) {
				convertView = View.inflate(context,
						R.layout.manager_download_downloading_item, null);
				holder = createDownloadHolder(convertView);
				convertView.setTag(holder);
			}
		} else {
			convertView = View.inflate(context,
					R.layout.manager_download_downloading_item, null);
			holder = createDownloadHolder(convertView);
			convertView.setTag(holder);
		}

		// Creates the holder's DownloadUpdateItem on first bind and repoints it at this package,
		// so the update item follows the row when it is recycled for another package.
		holder.bindPackage(info.getPackageName());

		// Hands the manager the holder's update item, which wraps the button, progress bar, status
		// and size views, together with the package name.
		AppDownloadManager.getInstance().refreshItemView(
				holder.getUpdateItem(), info.getPackageName());
		holder.title.setText(info.getTitle());

		// The icon source depends on type; types 1, 2, 3, 5 and 6 all load the icon URL through
		// the loader.
		switch (info.getType()) {
		case 0:
			// For type 0, the icon is read from the APK at the item's file path when the item's
			// own download state is 1 and either the package is this browser's own or no icon URL
			// is set. If the APK yields no info, the icon view keeps what it had.
			if (("com.ixrivik.wobrowser".equals(info.getPackageName())
					|| info.getIconUrl() == null || "".equals(info.getIconUrl()))
					&& 1 == info.getDownloadState()) {
				AppInfo2 appInfo = FsendUtils.getAppInfoFromApk(info.getFilePath(),
						MyApplication.getInstance());
				if (null != appInfo) {
					holder.icon.setImageDrawable(appInfo.getIcon());
				}
			} else {
				ImageLoader.getInstance().displayImage(info.getIconUrl(),
						holder.icon, displayOptions);
			}
			break;
		case 1:
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			break;
		case 2:
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			break;
		case 3:
		case 5:
		case 6:
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			break;
		case 4:
			// Type 4 uses a fixed drawable instead of a network icon; types outside 0 to 6 leave
			// the icon untouched.
			holder.icon.setImageResource(R.drawable.music_default);
			break;
		default:
			break;
		}
		// Captured as final so the click handler passes the same update item the row was bound
		// with.
		final DownloadUpdateItem updateItemTemp = holder.getUpdateItem();
		holder.actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						updateItemTemp, info, v);
			}
		});
		// The holder is stored on the delete layout so the handler reaches the fold layout of the
		// row that was actually clicked.
		holder.deleteLayout.setTag(holder);
		holder.deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadViewHolder holder = (DownloadViewHolder) v.getTag();
				holder.foldLayout.setVisibility(View.GONE);
				// Removes the item from the queue by appId and cancels it in the manager. It then
				// refreshes the download notification and cancels the notification whose id
				// derives from appId. The list is not redrawn here.
				deleteDownload(info);
				AppDownloadManager.showDownloadNotification(context);
				cancelNotification(info.getAppId());
			}
		});

		// Fold visibility is not reset on bind, so the arrow is matched to whatever visibility the
		// fold layout already has, including one carried over by a recycled view.
		updateArrow(holder.foldLayout, holder.arrow);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadViewHolder holder = (DownloadViewHolder) v.getTag();
				toggleFold(holder.foldLayout, holder.arrow);
			}
		});
		return convertView;
	}

	/**
	 * Binds the all-downloading row layout, viewType 2, which has no status, progress, arrow or
	 * fold views.
	 */
	private DownloadViewHolder createAllDownloadHolder(View convertView) {
		DownloadViewHolder holder = new DownloadViewHolder();
		holder.icon = (ImageView) convertView
				.findViewById(R.id.download_all_download_icon);
		holder.title = (TextView) convertView
				.findViewById(R.id.download_all_download_name);
		holder.size = (TextView) convertView
				.findViewById(R.id.download_all_download_size);
		holder.count = (TextView) convertView
				.findViewById(R.id.download_all_download_count);
		holder.actionButton = (Button) convertView
				.findViewById(R.id.download_all_download_download);
		holder.viewType = 2;
		return holder;
	}

	/**
	 * isdownloading is true when the queue section is shown; it only changes the index offset
	 * below.
	 */
	private View getAllDownloadingView(final int position, View convertView, boolean isdownloading) {
		DownloadViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.manager_download_all_downloading_item, null);
			holder = createAllDownloadHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
			if (null == holder || !(holder.viewType == 2)) {
				convertView = View.inflate(context,
						R.layout.manager_download_all_downloading_item, null);
				holder = createAllDownloadHolder(convertView);
				convertView.setTag(holder);
			}
		}
		final AllTypeListResponse response;
		if (isdownloading) {
			// With a queue, the rows before this section are the queue header, Q queue rows and
			// the section header, so index = position - Q - 2; for example, Q=2 and position 4
			// give entry 0. Without a queue only the header precedes, so index = position - 1.
			response = allDownloadingList.get(position
					- downloadQueue.size() - 1 - 1);
		} else {
			response = allDownloadingList.get(position
					- downloadQueue.size() - 1);
		}
		// Runs on every bind, so a row that scrolls back into view is reported again.
		PushLogReporter.reportPageView(1, null, response.getPosition(), position, response.getReferer());
		holder.title.setText(response.getName());
		holder.size.setText(UiHelper.formatSize(response.getSize()));
		holder.count.setText(UiHelper.formatCount(response.getDownloadCount()));
		ImageLoader.getInstance().displayImage(response.getIconURL(),
				holder.icon, displayOptions);

		// Label order: the manager's download map first sets the label by state. States 0, 2, 3
		// and 4 show "下载中", 1 shows "安 装", no entry shows "下 载", and other states keep the
		// recycled label. Then an installed package overrides to "打 开", or else a completed-items
		// entry overrides to "安 装".
		final DownloadItemInfo info = AppDownloadManager.getDownloadItems().get(
				response.getPackageName());
		final DownloadItemInfo completedInfo = AppDownloadManager.getCompletedItems()
				.get(response.getPackageName());

		if (null != info) {
			switch (info.getDownloadState()) {
			case 0:
				holder.actionButton.setText("下载中");
				holder.actionButton.setBackgroundResource(R.drawable.btn_install);
				holder.actionButton.setTextColor(context.getResources().getColor(
						R.color.default_bar_title_color));
				break;
			case 1:
				holder.actionButton.setText("安 装");
				holder.actionButton
						.setBackgroundResource(R.drawable.btn_green);
				holder.actionButton.setTextColor(context.getResources().getColor(
						R.color.default_download_finish_color));
				break;
			case 2:
			case 3:
			case 4:
				holder.actionButton.setText("下载中");
				holder.actionButton.setBackgroundResource(R.drawable.btn_install);
				holder.actionButton.setTextColor(context.getResources().getColor(
						R.color.default_bar_title_color));
				break;
			default:
				break;

			}
		} else {
			holder.actionButton.setText("下 载");
			holder.actionButton.setBackgroundResource(R.drawable.btn_install);
			holder.actionButton.setTextColor(context.getResources().getColor(
					R.color.default_bar_title_color));
		}
		if (FrameworkUtils.checkAPPExist(MyApplication.getInstance(),
				response.getPackageName())) {
			holder.actionButton.setText("打 开");
			holder.actionButton
					.setBackgroundResource(R.drawable.btn_green);
			holder.actionButton.setTextColor(context.getResources().getColor(
					R.color.default_download_finish_color));
		} else if (null != completedInfo) {
			holder.actionButton.setText("安 装");
			holder.actionButton
					.setBackgroundResource(R.drawable.btn_green);
			holder.actionButton.setTextColor(context.getResources().getColor(
					R.color.default_download_finish_color));
		}
		holder.actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Branches on the current label, so it follows what bind or earlier clicks wrote.
				// "下 载" relabels to "下载中" and clears the tag, "安 装" sets tag 5, "打 开" sets tag 1.
				// The button then goes to handleItemButtonClickSecond carrying that tag.
				if (((Button) v).getText().equals("下 载")) {
					((Button) v).setText("下载中");
					((Button) v).setTextColor(context.getResources().getColor(
							R.color.default_bar_title_color));
					v.setTag(null);

				} else if (((Button) v).getText().equals("安 装")) {

					((Button) v).setTextColor(context.getResources().getColor(
							R.color.default_download_finish_color));
					v.setTag(5);
				} else if (((Button) v).getText().equals("打 开")) {

					((Button) v).setTextColor(context.getResources().getColor(
							R.color.default_download_finish_color));
					v.setTag(1);
				}
				// A new DownloadItemInfo is built from the response on each click. An empty size
				// becomes 0L, while a size that is not a decimal number makes Long.valueOf throw
				// NumberFormatException.
				DownloadItemInfo dlItem = new DownloadItemInfo("" + response.getID(),
						response.getName(),
						response.getIconURL(),
						response.getPackageName(), null,
						52, position,
						TextUtils.isEmpty(response.getSize()) ? 0L
								: Long.valueOf(response.getSize()));
				dlItem.setReferer(response.getReferer());
				dlItem.setServerPosition(response.getPosition());
				// Registered by package so resetButton and removeButton can later reach this
				// button; a later click for the same package replaces the earlier entry.
				buttonsByPackage.put(dlItem.getPackageName(), (Button) v);
				AppDownloadManager.getInstance().handleItemButtonClickSecond(null,
						dlItem, v);
			}
		});
		// A row click opens the detail page with the response's id, name, referer and server
		// position plus this list position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiHelper.openAppDetail(context,  ""+response.getID(), response.getName(), 52, position, response.getReferer(), response.getPosition(), null, null, null);
			}
		});
		return convertView;
	}

	/**
	 * Binds the history row layout, viewType 3, which adds wallpaper, music, share and delete
	 * actions inside its fold layout.
	 */
	private DownloadViewHolder createHistoryHolder(View convertView) {
		DownloadViewHolder holder = new DownloadViewHolder();
		holder.icon = (ImageView) convertView
				.findViewById(R.id.download_history_icon);
		holder.title = (TextView) convertView
				.findViewById(R.id.download_history_title);
		holder.size = (TextView) convertView
				.findViewById(R.id.download_history_size);
		holder.status = (TextView) convertView
				.findViewById(R.id.download_history_status);
		holder.actionButton = (Button) convertView
				.findViewById(R.id.download_history_button);
		holder.arrow = (ImageView) convertView
				.findViewById(R.id.download_history_arrow);
		holder.foldLayout = convertView
				.findViewById(R.id.download_history_flod_layout);
		holder.wallpaperLayout = (LinearLayout) convertView
				.findViewById(R.id.download_history_wallpager);
		holder.musicLayout = (LinearLayout) convertView
				.findViewById(R.id.download_history_music);
		holder.shareLayout = (LinearLayout) convertView
				.findViewById(R.id.download_history_share);
		holder.deleteLayout = (LinearLayout) convertView
				.findViewById(R.id.download_history_delete);
		holder.viewType = 3;
		return holder;
	}

	/**
	 * As in getAllDownloadingView, isdownloading only shifts the index by the queue header.
	 */
	private View getHistoryView(final int position, View convertView, boolean isdownloading) {
		DownloadViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.manager_download_history_item, null);
			holder = createHistoryHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
			if(null==holder||!(holder.viewType == 3)) {
				convertView = View.inflate(context,
						R.layout.manager_download_history_item, null);
				holder = createHistoryHolder(convertView);
				convertView.setTag(holder);
			}
		}

		final DownloadItemInfo info;
		if (isdownloading) {
			// History rows follow the queue header, Q rows, the all-downloading header, A rows and
			// the history header, so index = position - Q - A - 3; for example, Q=2, A=3 and
			// position 8 give entry 0. Without a queue the index is position - A - 2, so A=3 and
			// position 5 give entry 0.
			info = downloadHistory.get(position - downloadQueue.size()
					- allDownloadingList.size() - 1 - 1 - 1);
		} else {
			info = downloadHistory.get(position - downloadQueue.size()
					- allDownloadingList.size() - 1 - 1);
		}
		holder.title.setText(info.getTitle());
		// Cleared first so a recycled row's previous icon does not remain while the new one is
		// chosen.
		holder.icon.setImageDrawable(null);
		// The total size divided by 1024 is turned into a string before UiHelper.formatSize
		// formats it.
		holder.size.setText(UiHelper.formatSize(info.getTotalSize() / 1024
				+ ""));

		switch (info.getType()) {
		case 0:// 应用
			if (info.getIconUrl() != null && !"".equals(info.getIconUrl())) {
				ImageLoader.getInstance().displayImage(info.getIconUrl(),
						holder.icon, displayOptions);
			}
			// App rows take their status label from UiHelper.getFileLabel using the file path and
			// package name; the other types get a fixed label per type.
			holder.status.setText(UiHelper.getFileLabel(context,
					info.getFilePath(), info.getPackageName()));
			break;
		case 1:// 壁纸
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			holder.status.setText("壁纸");
			break;
		case 2:// 音乐
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			holder.status.setText("音乐");
			break;
		case 3:// 视屏
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			holder.status.setText("视频");
			break;
		case 4:// 铃声
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, MyApplication.getInstance().getMusicOptions());
			holder.status.setText("铃声");
			break;
		case 5:// 亲子音乐
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			holder.status.setText("亲子音乐");
			break;
		case 6:// 亲子视屏
			ImageLoader.getInstance().displayImage(info.getIconUrl(),
					holder.icon, displayOptions);
			holder.status.setText("亲子视频");
			break;
		default:
			break;
		}

		// Apps without an icon URL show an installed-package icon. A live cache entry is reused;
		// otherwise UiHelper.getPackageIcon is asked and its result is cached as a soft reference,
		// which the collector may clear, sending the next bind back here. With no icon the default
		// drawable is shown. Every other row has the default drawable set after the switch.
		if (info.getType() == 0
				&& (info.getIconUrl() == null || "".equals(info.getIconUrl()))) {
			if (TextUtils.isEmpty(info.getPackageName())
					|| iconCache.get(info.getPackageName()) == null
					|| iconCache.get(info.getPackageName()).get() == null) {
				Drawable icon = UiHelper.getPackageIcon(info.getPackageName());
				if (icon != null) {
					iconCache.put(info.getPackageName(),
							new SoftReference<Drawable>(icon));
					holder.icon.setImageDrawable(icon);
				} else {
					holder.icon.setImageResource(R.drawable.defaulticon);
				}
			} else {
				holder.icon.setImageDrawable(iconCache.get(info.getPackageName())
						.get());
			}
		} else {
			holder.icon.setImageResource(R.drawable.defaulticon);
		}
		// Looked up by package name in the manager's download map. For non-app types both branches
		// below show "打 开", so the lookup only matters for apps.
		final DownloadItemInfo managerInfo = AppDownloadManager.getDownloadItems().get(
				info.getPackageName());
		// An app still in the manager's download map shows install; otherwise the label follows
		// whether the app is installed. Other types show open.
		if (null != managerInfo) {
			if (0 == info.getType()) {
				holder.actionButton.setText("安 装");
				holder.actionButton
						.setBackgroundResource(R.drawable.btn_green);
				holder.actionButton.setTextColor(context.getResources().getColor(
						R.color.default_download_finish_color));
			} else {
				holder.actionButton.setText("打 开");
				holder.actionButton
						.setBackgroundResource(R.drawable.btn_green);
				holder.actionButton.setTextColor(context.getResources().getColor(
						R.color.default_download_finish_color));
			}
		} else {
			if (0 == info.getType()) {
				if (FrameworkUtils.checkAPPExist(MyApplication.getInstance(),
						info.getPackageName())) {
					holder.actionButton.setText("打 开");
					holder.actionButton
							.setBackgroundResource(R.drawable.btn_green);
					holder.actionButton.setTextColor(context.getResources()
							.getColor(R.color.default_download_finish_color));
				} else {
					holder.actionButton.setText("安 装");
					holder.actionButton
							.setBackgroundResource(R.drawable.btn_green);
					holder.actionButton.setTextColor(context.getResources()
							.getColor(R.color.default_download_finish_color));
				}
			} else {
				holder.actionButton.setText("打 开");
				holder.actionButton
						.setBackgroundResource(R.drawable.btn_green);
				holder.actionButton.setTextColor(context.getResources().getColor(
						R.color.default_download_finish_color));
			}
		}
		holder.actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records tag 5 for "安 装" and tag 1 for "打 开" on the button before dispatching by
				// type.
				if (((Button) v).getText().equals("安 装")) {
					v.setTag(5);
					((Button) v).setBackgroundResource(R.drawable.btn_green);
					((Button) v).setTextColor(context.getResources().getColor(
							R.color.default_download_finish_color));

				} else if (((Button) v).getText().equals("打 开")) {
					v.setTag(1);
					((Button) v).setBackgroundResource(R.drawable.btn_green);
					((Button) v).setTextColor(context.getResources().getColor(
							R.color.default_download_finish_color));
				}
				// Only app rows go to the manager. The button becomes the static pending button so
				// refreshPendingButton can relabel it. The detach listener is removed before it is
				// added, so repeated clicks leave a single registration.
				if (info.getType() == 0) { // 0应用
					pendingInstallButton = (Button) v;
					pendingPackageName = info.getPackageName();
					v.removeOnAttachStateChangeListener(pendingDetachListener);
					v.addOnAttachStateChangeListener(pendingDetachListener);
					AppDownloadManager.getInstance().handleItemButtonClickSecond(
							null, info, v);
				} else if (1 == info.getType()) {
					UiHelper.showAppUpdateDialog(context, info.getIconUrl(),
							info.getDownloadUrl(), info.getTitle(), null,
							info.getVersionName());

				} else if (2 == info.getType() || 4 == info.getType()
						|| 5 == info.getType()) {
					FrameworkUtils.openMusicFile(info.getFilePath());
				} else if (3 == info.getType()) {
					// When no video player is installed, the dialog depends on the manager's entry
					// for a fixed video app package. State 1 offers to install its downloaded APK;
					// anything else, including no entry, offers requestDetailAndDownload.
					if (UiHelper.isVideoPlayerInstalled()) {
						UiHelper.openVideoPlayer(info.getFilePath());
					} else {
						final DownloadItemInfo videoItemDownloading = AppDownloadManager
								.getDownloadItems().get("com.sohu.sohuvideo");
						if (null != videoItemDownloading
								&& videoItemDownloading.getDownloadState() == 1) {
							UiHelper.showTipDialog(
									context,
									context.getResources().getString(
											R.string.sohu_install_tips),
									new CallBack() {
										@Override
										public void callBack() {
											UiHelper.installApkFile(videoItemDownloading
													.getFilePath());
										}
									});

						} else {
							UiHelper.showTipDialog(
									context,
									context.getResources().getString(
											R.string.sohu_download_tips),
									new CallBack() {
										@Override
										public void callBack() {
											AppDownloadManager.getInstance()
													.requestDetailAndDownload(context);
										}
									});
						}
					}
				} else if (6 == info.getType()) {
					// 播放视频
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Uri uri = Uri.fromFile(new File(info.getFilePath()));
					intent.setDataAndType(uri, "video/*");
					context.startActivity(intent);
				} else if (8 == info.getType()) {
					FrameworkUtils.openGenaricFile(info.getFilePath());
				}

			}
		});
		holder.wallpaperLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The click is recorded only the first time per info object: the flag is set, then
				// DownloadCache records both the package click and the item click, each with 1.
				if (!info.isClicked()) {
					// 记录点击
					info.setClicked(true);
					DownloadCache.recordClick(MyApplication.getInstance(),
							info.getPackageName(), 1);
					DownloadCache.recordItemClick(MyApplication.getInstance(), info, 1);
				}

				// Sets the file as wallpaper and reports event 1; the music layout below does the
				// same with FrameworkUtils.setMusic and event 2.
				MyApplication.getInstance().getSelrorixPartner()
						.setWallpaper(info.getFilePath());
				PushLogReporter.reportClickEvent5(info.getTitle(), 1);
			}
		});
		holder.musicLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!info.isClicked()) {
					// 记录点击
					info.setClicked(true);
					DownloadCache.recordClick(MyApplication.getInstance(),
							info.getPackageName(), 1);
					DownloadCache.recordItemClick(MyApplication.getInstance(), info, 1);
				}

				FrameworkUtils.setMusic(context, info.getFilePath());
				PushLogReporter.reportClickEvent5(info.getTitle(), 2);
			}
		});
		holder.shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiHelper.shareItem(context, info.getTitle());
			}
		});
		// removeFromHistory also asks the manager to delete the downloaded item; the list is not
		// redrawn here.
		holder.deleteLayout.setTag(holder);
		holder.deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadViewHolder holder = (DownloadViewHolder) v.getTag();
				removeFromHistory(info);
				AppDownloadManager.showDownloadNotification(context);
				holder.foldLayout.setVisibility(View.GONE);
				cancelNotification(info.getAppId());
			}
		});
		// expandedPosition lets a rebound row restore its open panel after recycling. The panels
		// shown depend on type: wallpaper for 1, music for 2, 4 and 5, neither for 0, 3 and 6.
		// Other types keep whatever the recycled row had.
		if (expandedPosition == position) {
			holder.foldLayout.setVisibility(View.VISIBLE);
			int type = info.getType();
			if (type == 0) { // 应用
				holder.wallpaperLayout.setVisibility(View.GONE);
				holder.musicLayout.setVisibility(View.GONE);
			} else if (1 == type) { // 壁纸
				holder.wallpaperLayout.setVisibility(View.VISIBLE);
				holder.musicLayout.setVisibility(View.GONE);
			} else if (2 == type || 4 == type || 5 == type) { // 音乐
				holder.wallpaperLayout.setVisibility(View.GONE);
				holder.musicLayout.setVisibility(View.VISIBLE);
			} else if (3 == type || 6 == type) { // 视屏
				holder.wallpaperLayout.setVisibility(View.GONE);
				holder.musicLayout.setVisibility(View.GONE);

			}
		} else {
			holder.foldLayout.setVisibility(View.GONE);
		}
		updateArrow(holder.foldLayout, holder.arrow);
		// Panel visibility is set for the type first. toggleExpand then opens or closes this row,
		// records the position and closes the previously expanded row.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadViewHolder holder = (DownloadViewHolder) v.getTag();
				int type = info.getType();
				if (type == 0) { // 应用
					holder.wallpaperLayout.setVisibility(View.GONE);
					holder.musicLayout.setVisibility(View.GONE);
				} else if (1 == type) { // 壁纸
					holder.wallpaperLayout.setVisibility(View.VISIBLE);
					holder.musicLayout.setVisibility(View.GONE);
				} else if (2 == type || 4 == type || 5 == type) { // 音乐
					holder.wallpaperLayout.setVisibility(View.GONE);
					holder.musicLayout.setVisibility(View.VISIBLE);
				} else if (3 == type || 6 == type) { // 视屏
					holder.wallpaperLayout.setVisibility(View.GONE);
					holder.musicLayout.setVisibility(View.GONE);
				}
				toggleExpand(holder.foldLayout, holder.arrow,
						position);
			}
		});
		return convertView;
	}

	/**
	 * Headers are new TextViews on each call and carry no tag, so when one comes back as
	 * convertView the row methods see a null holder and inflate. Example with Q=2, A=3, H=4: 0 is
	 * the queue header, 1 to 2 are queue rows, 3 is the all-downloading header, 4 to 6 its rows, 7
	 * the history header and 8 to 11 history rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rv = convertView;
		// 下载队列
		if (downloadQueue.size() > 0) {
			if (position == 0) {
				TextView listTitle = new TextView(context);
				// Html.fromHtml renders the section name in black and the count in blue.
				String title = " <font color=#000000>下载队列 </font> <font color=#0091ea>"
						+ "(" + downloadQueue.size() + ")</font> ";
				listTitle.setText(Html.fromHtml(title));
				listTitle.setTextSize(16);
				listTitle.setHeight(FrameworkUtils.dip2px(context, 45));
				listTitle.setGravity(Gravity.CENTER_VERTICAL);
				listTitle.setPadding(FrameworkUtils.dip2px(context, 15), 5, 5, 5);
				return listTitle;
			} else if (position <= downloadQueue.size()) {
				return getDownloadingView(position, convertView);
			} else if (position == downloadQueue.size() + 1) {
				TextView listTitle = new TextView(context);
				String title = "<font color=#000000>大家都在下</font>  <font color=#0091ea>"
						+ "(" + allDownloadingList.size() + ")</font> ";
				listTitle.setText(Html.fromHtml(title));
				listTitle.setTextSize(16);
				listTitle.setHeight(FrameworkUtils.dip2px(context, 45));
				listTitle.setGravity(Gravity.CENTER_VERTICAL);
				listTitle.setPadding(FrameworkUtils.dip2px(context, 15), 5, 5, 5);
				return listTitle;
			} else if (position <= allDownloadingList.size() + 1 + downloadQueue.size()) {
				return getAllDownloadingView(position, convertView, true);
			} else {
				if (position == allDownloadingList.size() + 1 + downloadQueue.size() + 1) {
					TextView listTitle = new TextView(context);
					String title = "<font color=#000000>下载历史</font>  <font color=#0091ea>"
							+ "(" + downloadHistory.size() + ")</font> ";
					listTitle.setText(Html.fromHtml(title));
					listTitle.setTextSize(16);
					listTitle.setHeight(FrameworkUtils.dip2px(context, 45));
					listTitle.setGravity(Gravity.CENTER_VERTICAL);
					listTitle.setPadding(FrameworkUtils.dip2px(context, 15), 5, 5, 5);
					return listTitle;
				}
				if(!downloadHistory.isEmpty()) {
					return getHistoryView(position, convertView, true);
				} else {
					return rv;
				}
			}
		} else {
			// 下载队列没有数据
			if (position == 0) {
				// Without a queue, the all-downloading header is row 0, its entries are rows 1 to
				// A, and the history header is row A+1.
				TextView listTitle = new TextView(context);
				String title = "<font color=#000000>大家都在下</font>  <font color=#0091ea>"
						+ "(" + allDownloadingList.size() + ")</font> ";
				listTitle.setText(Html.fromHtml(title));
				listTitle.setTextSize(16);
				listTitle.setHeight(FrameworkUtils.dip2px(context, 45));
				listTitle.setGravity(Gravity.CENTER_VERTICAL);
				listTitle.setPadding(15, 5, 5, 5);
				return listTitle;
			} else if (position <= allDownloadingList.size())
				return getAllDownloadingView(position, convertView, false);
			else {
				if (position == allDownloadingList.size() + 1) {
					TextView listTitle = new TextView(context);
					String title = "<font color=#000000>下载历史</font>  <font color=#0091ea>"
							+ "(" + downloadHistory.size() + ")</font> ";
					listTitle.setText(Html.fromHtml(title));
					listTitle.setTextSize(16);
					listTitle.setHeight(FrameworkUtils.dip2px(context, 45));
					listTitle.setGravity(Gravity.CENTER_VERTICAL);
					listTitle.setPadding(15, 5, 5, 5);
					return listTitle;
				}
				if(!downloadHistory.isEmpty()) {
					return getHistoryView(position, convertView, false);
				}
				else {
					return rv;
				}
			}
		}
	}

	/**
	 * One holder class serves all three row kinds, and views a layout lacks stay null. viewType (1
	 * queue, 2 all-downloading, 3 history, 0 unset) tells the row methods whether a recycled view
	 * matches.
	 */
	static class DownloadViewHolder implements UpdateItemHolder {
		ImageView icon;
		TextView title;
		TextView count;
		TextView size;
		TextView status;
		ProgressBar progressBar;
		Button actionButton;
		ImageView arrow;
		View foldLayout;
		LinearLayout wallpaperLayout;
		LinearLayout musicLayout;
		LinearLayout shareLayout;
		LinearLayout deleteLayout;
		private DownloadUpdateItem updateItem;
		int viewType = 0;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		/**
		 * The update item is built once from the views present at first bind (action button,
		 * progress bar, status, size); afterwards only its package name changes.
		 */
		public void bindPackage(String packageName) {
			if (updateItem == null) {
				updateItem = new DownloadUpdateItem(null, null, actionButton,
						progressBar, status, size);
			}
			updateItem.setPackageName(packageName);
		}
	}

	/**
	 * Returns the live list, not a copy; changes made through it show up after the next
	 * notifyDataSetChanged.
	 */
	public List<DownloadItemInfo> getDownloadQueue() {
		return downloadQueue;
	}

	/**
	 * Replaces the list by reference, so the adapter then reads the caller's list directly.
	 */
	public void setDownloadQueue(ArrayList<DownloadItemInfo> downloadQueue) {
		this.downloadQueue = downloadQueue;
	}

	/**
	 * 向downloadQueue添加
	 */
	public void addDownloadingEntry(Entry<String, DownloadItemInfo> entry) {
		// Duplicates are detected with DownloadItemInfo equality via contains; entries in state 1
		// or 5 are not queued.
		if (!(downloadQueue.contains(entry.getValue()))) {
			DownloadItemInfo info = entry.getValue();
			if (1 != info.getDownloadState() && 5 != info.getDownloadState()) {
				downloadQueue.add(info);
			}
		}
	}

	/**
	 * 向downloadHistory中存储
	 */
	public void addHistoryEntry(Entry<String, DownloadItemInfo> entry) {
		if (!downloadHistory.contains(entry.getValue())) {
			DownloadItemInfo info = entry.getValue();
			// Only state 1 entries enter history. Non-app types always do; apps enter only when
			// the manager's download map no longer holds the package and the app is installed.
			// addHistoryItem applies the same rule to a bare item.
			if (1 == info.getDownloadState()) {
				if (!(info.getType() == 0)) {
					downloadHistory.add(info);
				} else {
					if (null == (AppDownloadManager.getDownloadItems()
							.get(info.getPackageName()))) {
						if (FrameworkUtils.checkAPPExist(
								MyApplication.getInstance(),
								info.getPackageName())) {
							downloadHistory.add(info);
						}
					}
				}
			}
		}
	}

	public void addHistoryItem(DownloadItemInfo info) {
		if (!downloadHistory.contains(info)) {
			if (1 == info.getDownloadState()) {
				if (!(info.getType() == 0)) {
					downloadHistory.add(info);
				} else {
					if (null == (AppDownloadManager.getDownloadItems()
							.get(info.getPackageName()))) {
						if (FrameworkUtils.checkAPPExist(
								MyApplication.getInstance(),
								info.getPackageName())) {
							downloadHistory.add(info);
						}
					}
				}
			}
		}
	}

	/**
	 * Duplicates are detected by appId, not by equality. It returns false and leaves the queue
	 * unchanged when an item with the same appId is already queued.
	 */
	public boolean addDownloadQueueItem(DownloadItemInfo info) {
		boolean isAdded = true;
		for (DownloadItemInfo queuedItem : downloadQueue) {
			if (queuedItem.getAppId().equals(info.getAppId())) {
				isAdded = false;
				break;
			}
		}
		if (isAdded) {
			downloadQueue.add(info);
		}
		return isAdded;
	}

	/**
	 * Removes the item from the queue first, then cancels it in the manager.
	 */
	public void deleteDownload(DownloadItemInfo downloadItemInfo) {
		removeFromQueue(downloadItemInfo);
		AppDownloadManager.getInstance().cancelDownload(downloadItemInfo);
	}

	public void removeFromQueue(DownloadItemInfo info) {
		// Only the first entry with a matching appId is removed; the loop breaks right away, so
		// removal during indexing never skips elements.
		for (int i = 0; i < downloadQueue.size(); i++) {
			if (downloadQueue.get(i).getAppId().equals(info.getAppId())) {
				downloadQueue.remove(i);
				break;
			}
		}
	}

	public List<AllTypeListResponse> getAllDownloadingList() {
		return allDownloadingList;
	}

	public void setAllDownloadingList(ArrayList<AllTypeListResponse> allDownloadingList) {
		this.allDownloadingList = allDownloadingList;
	}

	public List<DownloadItemInfo> getDownloadHistory() {
		return downloadHistory;
	}

	public void setDownloadHistory(ArrayList<DownloadItemInfo> downloadHistoryList) {
		this.downloadHistory = downloadHistoryList;
	}

	/**
	 * Unlike addHistoryItem, it adds regardless of download state, type or install status,
	 * skipping only an equal item.
	 */
	public void addToHistory(DownloadItemInfo info) {
		if (!downloadHistory.contains(info)) {
			downloadHistory.add(info);
		}
	}

	/**
	 * The manager's deleteDownloadedItem runs even when the item was not in this list.
	 */
	public void removeFromHistory(DownloadItemInfo info) {
		if (downloadHistory.contains(info)) {
			downloadHistory.remove(info);
		}
		AppDownloadManager.getInstance().deleteDownloadedItem(info);
	}

	/**
	 * Shows the up arrow for a visible fold and the down arrow otherwise; a null fold or arrow
	 * makes it a no-op.
	 */
	private void updateArrow(View foldLayout, ImageView arrow) {
		if ((foldLayout == null) || (arrow == null)) {
			return;
		}
		if (foldLayout.getVisibility() == View.VISIBLE) {
			arrow.setImageResource(R.drawable.manager_download_arrow_up);
		} else {
			arrow.setImageResource(R.drawable.manager_download_arrow_down);
		}
	}

	/**
	 * Accordion for queue rows: it toggles this fold, then hides the previously toggled fold if
	 * that is another view and still visible, and remembers this one.
	 */
	private void toggleFold(View foldLayout, ImageView arrow) {
		if ((foldLayout == null) || (arrow == null)) {
			return;
		}
		if (foldLayout.getVisibility() == View.VISIBLE) {
			arrow.setImageResource(R.drawable.manager_download_arrow_down);
			foldLayout.setVisibility(View.GONE);
		} else {
			arrow.setImageResource(R.drawable.manager_download_arrow_up);
			foldLayout.setVisibility(View.VISIBLE);
		}

		if ((lastFoldedView != null) && (lastFoldedView != foldLayout)) {
			if (lastFoldedView.getVisibility() == View.VISIBLE) {
				lastFoldedView.setVisibility(View.GONE);
				lastFoldedArrow.setImageResource(R.drawable.manager_download_arrow_down);
			}
		}
		lastFoldedView = foldLayout;
		lastFoldedArrow = arrow;
	}
	
	
	/**
	 * -1 means no history row is expanded; toggleExpand sets it and getHistoryView reads it.
	 */
	private int expandedPosition = -1;
	/**
	 * Any data refresh collapses the expanded history row: the position is reset before the list
	 * redraws, so getHistoryView hides every fold.
	 */
	@Override
	public void notifyDataSetChanged() {
		expandedPosition = -1;
		super.notifyDataSetChanged();
	}

	/**
	 * Same accordion as toggleFold, applied to history rows, and it also records the expanded
	 * position, or -1 when this row closes.
	 */
	private void toggleExpand(View foldLayout, ImageView arrow, int position) {
		if ((foldLayout == null) || (arrow == null)) {
			return;
		}
		if (foldLayout.getVisibility() == View.VISIBLE) {
			arrow.setImageResource(R.drawable.manager_download_arrow_down);
			foldLayout.setVisibility(View.GONE);
			expandedPosition = -1;
		} else {
			arrow.setImageResource(R.drawable.manager_download_arrow_up);
			foldLayout.setVisibility(View.VISIBLE);
			expandedPosition = position;
		}

		if ((expandedFoldView != null) && (expandedFoldView != foldLayout)) {
			if (expandedFoldView.getVisibility() == View.VISIBLE) {
				expandedFoldView.setVisibility(View.GONE);
				expandedArrow.setImageResource(R.drawable.manager_download_arrow_down);
			}
		}
		expandedFoldView = foldLayout;
		expandedArrow = arrow;
	}

	/**
	 * The notification id is FrameworkUtils.stringToInt applied to the appId.
	 */
	private void cancelNotification(String appId) {
		NotificationManager notificationMgr = (NotificationManager) MyApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		int notificationId = FrameworkUtils.stringToInt(appId);
		notificationMgr.cancel(notificationId);
	}

	/**
	 * Detaches callbacks from cached drawables that are still reachable; the map entries
	 * themselves stay.
	 */
	public void releaseIconCache() {
		Set<String> keys = iconCache.keySet();
		if (!keys.isEmpty()) {
			for (String pk : keys) {
				if (iconCache.get(pk) != null) {
					if (iconCache.get(pk) != null) {
						if (iconCache.get(pk).get() != null) {
							iconCache.get(pk).get().setCallback(null);
						}
					}
				}
			}
		}
	}
}
