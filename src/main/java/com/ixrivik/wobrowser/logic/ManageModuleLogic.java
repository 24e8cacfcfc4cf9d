/*
 * Drives three pages of a management screen: an update page with a recommendation grid and update
 * list, a download page with queued, recommended and historical downloads, and a resource page
 * with per-type counts. Callers must call setScrollView and initViews before the show and refresh
 * methods, because those methods use the page layout, views and adapters set there. Network
 * results return through callback, which routes each one by request flag to a handler. The handler
 * switches a scrollView page to its main or failure view and rebuilds an adapter list. The
 * registered UpgradeAppReceiver refreshes the current page on a refresh broadcast, and
 * unRegisterUpgradeReceiver releases it. Download state is read from, and pruned in, the maps of
 * WostoreDownloadManager and the DownloadCache store.
 */
package com.ixrivik.wobrowser.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.MyGridView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.ManageApplicationActivity;
import com.ixrivik.wobrowser.ui.ManageWallpaperActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;
import com.ixrivik.wobrowser.ui.adapter.IViewHolder;
import com.ixrivik.wobrowser.ui.adapter.RecommendGridViewAdapter;
import com.ixrivik.wobrowser.ui.adapter.UpdateListAdapter;
import com.ixrivik.wobrowser.ui.entertainment.ManageMusicActivityNew;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageModuleLogic implements IAndroidQuery, AutoLoadListView.AutoLoadCallBack {
	/**
	 * Request flag for the recommendation list; callback routes responses carrying it to
	 * handleRecommendApp.
	 */
	private static final int UPDATE_RECOMMEND_FLAG = 0;
	/** 更新列表请求标示 */
	private static final int UPDATE_LIST_FLAG = 1;
	/**
	 * Request flag sent by getAllDownloading; callback hands its response to handleAllDownloading.
	 */
	private static final int DOWNLOAD_ALL_DOWNLOADING_FLAG = 2;
	/** 下载列表中显示的未安装推荐应用的最大数量 */
	private static final int ALL_DOWNLOAD_COUNT = 3;
	/** 默认渠道号 */
	private static final int CHANNEL100 = 100;
	/** 应用升级接收器 */
	private UpgradeAppReceiver receiver;
	/** 上下文 */
	private Context myContext;
	/**
	 * Root views passed to initViews; every child view and list below is looked up inside them
	 * there.
	 */
	private View updateLayoutView, downloadListView, resourceLayoutView;
	private ScrollViewLayout scrollView;
	private TextView appTextview, musicTextview, wallTextview, videoTextview,
			updateTextView;
	private ImageView musicImageview, videoImageview, applicationImageview,
			wallpaperImageview;
	private AutoLoadListView downloadList;
	private Button updateButton;
	private MyGridView updateGridView;
	private LinearLayout gridLayout;
	private ListView updateListView;
	private RelativeLayout updateTitleLayout;
	private RecommendGridViewAdapter recommendGridVieAdapter;
	private UpdateListAdapter updateListAdapter;
	private DownloadListAdapter downloadListAdapter;
	private int recommendHashCode = -1;
	/**
	 * Last seen hash codes of the adapter's queue, recommended and history lists, starting at -1;
	 * the matching refresh notifies the adapter only when the rebuilt list's hashCode differs from
	 * the stored one.
	 */
	private int downloadHashCode = -1;
	private int alldownloadHasheCode = -1;
	private int downloadHistoryHashCode = -1;
	/** 保存资源管理壁纸数据 */
	public static List<DownloadItemInfo> wallpaperList = new ArrayList<DownloadItemInfo>();
	/** 保存资源管理音乐数据 */
	public static List<DownloadItemInfo> musicList = new ArrayList<DownloadItemInfo>();
	/** 保存资源管理应用数据 */
	public static List<DownloadItemInfo> applicationList = new ArrayList<DownloadItemInfo>();
	/** 安装过的应用的程序的体积 */
	public static Map<String, Long> installApkSize = Collections
			.synchronizedMap(new HashMap<String, Long>());
	/**
	 * Cached server lists; while one is null or empty, the show methods request it again instead
	 * of reusing it.
	 */
	private ArrayList<AllTypeListResponse> recommendList;
	private ArrayList<AllTypeListResponse> allDownloadList;

	/**
	 * The receiver is registered as soon as the object exists, so broadcasts can reach onReceive
	 * before setScrollView and initViews, which it depends on; unRegisterUpgradeReceiver must be
	 * called before the context goes away.
	 */
	public ManageModuleLogic(Context context) {
		this.myContext = context;
		if (receiver == null) {
			receiver = new UpgradeAppReceiver();
			IntentFilter filter = new IntentFilter(
					"wostore.download.upgrade.refresh");
			myContext.registerReceiver(receiver, filter);
		}
	}

	public DownloadListAdapter getDownloadListAdapter() {
		return downloadListAdapter;
	}

	@Override
	public void execute() {
	}

	/**
	 * Routes each response by its request flag; flag 8 is the one handleQcode sends, and unknown
	 * flags are ignored.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getRequestFlag()) {
		case UPDATE_RECOMMEND_FLAG:// 刷新推荐
			handleRecommendApp(response);
			break;
		case UPDATE_LIST_FLAG:// 更新列表数据的请求
			handleUpdateApp(response);
			break;
		case DOWNLOAD_ALL_DOWNLOADING_FLAG:
			handleAllDownloading(response);
			break;
		case 8:// 二维码下载
			handleQcodeDownload(response);
			break;
		default:
			break;
		}
	}

	/**
	 * Succeeds only when the response code is 1 and the payload is an AppDetailResponse; it then
	 * toasts and queues the app with channel CHANNEL100. An empty size string becomes 0, while a
	 * non-numeric one makes Long.valueOf throw NumberFormatException.
	 */
	private void handleQcodeDownload(AbstractHttpResponse response) {
		if (response.getResponseCode() == 1
				&& response.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse data = (AppDetailResponse) response.getRetObj();
			Toast.makeText(myContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
			WostoreDownloadManager.getInstance()
					.downloadHandler(
							new DownloadItemInfo(data.getAppID(), data
									.getName(), data.getIconURL(), data
									.getPackageName(), null,
									CHANNEL100,
									0,
									TextUtils.isEmpty(data.getSize()) ? 0 : Long
											.valueOf(data.getSize())));
		} else {
			Toast.makeText(myContext, R.string.qcode_down_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only switches scrollView page 0 between main and failure views for codes 1 and 0; other
	 * codes leave it as is, and no list is touched.
	 */
	private void handleUpdateApp(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case 1:
			scrollView.showMainView(0);
			break;

		case 0:
			scrollView.showFailView(0);
			break;
		default:
			break;
		}
	}

	/**
	 * On code 1 the page-1 main view is shown and any List payload is cached even if empty, but
	 * the adapter is refreshed only for a non-empty list; code 0 shows the failure view.
	 */
	private void handleAllDownloading(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case 1:
			scrollView.showMainView(1);
			if (response.getRetObj() instanceof List) {
				setAllDownloadList((ArrayList<AllTypeListResponse>) response
						.getRetObj());
				if (allDownloadList != null && !allDownloadList.isEmpty()) {
					refreshAllDownload();
				}
			}
			break;
		case 0:
			scrollView.showFailView(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理推荐应用的回调
	 * 
	 * @param response
	 */
	public void handleRecommendApp(AbstractHttpResponse response) {
		// Grid visibility depends on whether the raw list is empty, not on how many entries
		// survive the installed filter in refreshRecommend; a payload that is not a List hides the
		// grid.
		switch (response.getResponseCode()) {
		case 1:
			scrollView.showMainView(0);
			if (response.getRetObj() instanceof List) {
				setHandledList((ArrayList<AllTypeListResponse>) response
						.getRetObj());
				if (recommendList != null && !recommendList.isEmpty()) {
					updateGridView.setVisibility(View.VISIBLE);
					refreshRecommend();
				} else {
					updateGridView.setVisibility(View.GONE);
				}
			} else {
				updateGridView.setVisibility(View.GONE);
			}
			break;

		case 0:
			scrollView.showFailView(0);
			break;
		default:
			break;
		}
	}

	// 生成网格布局
	public void refreshRecommend() {
		// Rebuilds the grid from the first three not-installed entries in server order and always
		// notifies. Example: [A installed, B, C, D, E] gives [B, C, D]; if every entry is
		// installed the grid adapter ends up empty.
		recommendGridVieAdapter.getDataList().clear();
		int num = 0;
		for (AllTypeListResponse res : recommendList) {
			if (num >= 3) {
				break;
			}
			if (!isInstalled(res.getPackageName())) {// 未安装
				recommendGridVieAdapter.getDataList().add(res);
				num++;
			}
		}

		recommendGridVieAdapter.notifyDataSetChanged();
	}

	// 刷新为您推荐
	public void refreshAllDownload() {
		// Same filter as refreshRecommend, capped at ALL_DOWNLOAD_COUNT, but the adapter is
		// notified only when the rebuilt list's hash differs from the last one.
		downloadListAdapter.getAllDownloadingList().clear();
		int num = 0;
		for (AllTypeListResponse res : allDownloadList) {
			if (num >= ALL_DOWNLOAD_COUNT) {
				break;
			}
			if (!isInstalled(res.getPackageName())) {// 未安装
				downloadListAdapter.getAllDownloadingList().add(res);
				num++;
			}
		}
		if (alldownloadHasheCode != downloadListAdapter.getAllDownloadingList()
				.hashCode()) {
			alldownloadHasheCode = downloadListAdapter.getAllDownloadingList()
					.hashCode();
			downloadListAdapter.notifyDataSetChanged();
		}
	}

	public void initViews(View updateView, View resourceView, View downloadView) {
		updateLayoutView = updateView;
		resourceLayoutView = resourceView;
		this.downloadListView = downloadView;
		updateTextView = (TextView) updateLayoutView
				.findViewById(R.id.updateTextView);
		updateButton = (Button) updateLayoutView
				.findViewById(R.id.updateButton);
		updateListView = (ListView) updateLayoutView
				.findViewById(R.id.updateList);
		// The grid lives in a separately inflated layout that setAdapter adds as the update list's
		// header, so it scrolls together with the list.
		gridLayout = (LinearLayout) View.inflate(myContext,
				R.layout.mygridview, null);
		updateGridView = (MyGridView) gridLayout
				.findViewById(R.id.updateGridView);
		updateTitleLayout = (RelativeLayout) updateLayoutView
				.findViewById(R.id.updateTitleLayout);

		applicationImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_application_imageview);
		appTextview = (TextView) resourceLayoutView
				.findViewById(R.id.manager_application_num);
		wallTextview = (TextView) resourceLayoutView
				.findViewById(R.id.manager_wallpaper_num);
		musicTextview = (TextView) resourceLayoutView
				.findViewById(R.id.manager_music_num);
		videoTextview = (TextView) resourceLayoutView
				.findViewById(R.id.manager_video_num);
		// Each of the four tiles is half the screen width after a 20-dip margin, with height at a
		// 317:360 ratio. Example: on a 1080-pixel screen where the margin converts to 60 pixels,
		// width is (1080 - 60) / 2 = 510 and height is 510 * 317 / 360 = 449 with integer
		// division.
		int imagview_width = (myContext.getResources().getDisplayMetrics().widthPixels - FrameworkUtils
				.dip2px(myContext, 20.0F)) / 2;
		int imagview_height = imagview_width * 317 / 360;
		ViewGroup.LayoutParams params = applicationImageview.getLayoutParams();
		params.width = imagview_width;
		params.height = imagview_height;
		applicationImageview.setLayoutParams(params);
		applicationImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogPush.sendLog4Activity("clickEvent00066");
				Intent applicationIntent = new Intent(myContext,
						ManageApplicationActivity.class);
				myContext.startActivity(applicationIntent);

			}
		});

		musicImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_music_imageview);
		ViewGroup.LayoutParams musicParams = musicImageview.getLayoutParams();
		musicParams.width = imagview_width;
		musicParams.height = imagview_height;
		musicImageview.setLayoutParams(musicParams);
		musicImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogPush.sendLog4Activity("clickEvent00071");
				Intent applicationIntent = new Intent(myContext,
						ManageMusicActivityNew.class);
				myContext.startActivity(applicationIntent);

			}
		});

		wallpaperImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_wallpaper_imageview);
		ViewGroup.LayoutParams wallParams = wallpaperImageview
				.getLayoutParams();
		wallParams.width = imagview_width;
		wallParams.height = imagview_height;
		wallpaperImageview.setLayoutParams(wallParams);
		wallpaperImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogPush.sendLog4Activity("clickEvent00070");
				Intent applicationIntent = new Intent(myContext,
						ManageWallpaperActivity.class);
				myContext.startActivity(applicationIntent);

			}
		});

		videoImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_video_imageview);
		ViewGroup.LayoutParams videoParams = videoImageview.getLayoutParams();
		videoParams.width = imagview_width;
		videoParams.height = imagview_height;
		videoImageview.setLayoutParams(videoParams);
		videoImageview.setOnClickListener(new View.OnClickListener() {

			// The video tile only logs the click and shows a toast; it opens no screen.
			@Override
			public void onClick(View v) {
				LogPush.sendLog4Activity("clickEvent00072");
				Toast.makeText(myContext, "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});

		downloadList = (AutoLoadListView) downloadListView
				.findViewById(R.id.downloadList);
		// One params object is shared by both lists: full size with a 64-dip bottom margin.
		LinearLayout.LayoutParams updateLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		updateLayoutParams.setMargins(0, 0, 0,
				FrameworkUtils.dip2px(myContext, 64.0F));
		updateListView.setLayoutParams(updateLayoutParams);
		downloadList.setLayoutParams(updateLayoutParams);
		// setAdapter must run after the lookups above, since it attaches adapters to those views.
		setAdapter();
	}

	// 给列表设置适配器
	private void setAdapter() {
		// The download adapter is also handed to the download manager; getDonloadUpdateItemCache
		// later detaches or reattaches it depending on the current page.
		downloadListAdapter = new DownloadListAdapter(myContext);
		downloadList.setAdapter(downloadListAdapter);
		WostoreDownloadManager.getInstance().setDownloadAdapter(
				downloadListAdapter);
		// 为您推荐
		recommendGridVieAdapter = new RecommendGridViewAdapter(myContext);
		updateGridView.setAdapter(recommendGridVieAdapter);
		// 更新
		updateListAdapter = new UpdateListAdapter(myContext, 48);
		// The header is added before setAdapter because ListView on older platform levels rejects
		// headers added after an adapter is set.
		updateListView.addHeaderView(gridLayout);
		updateListView.setAdapter(updateListAdapter);
	}

	// 给下载列表适配数据
	public void showDownloadView() {
		// Exceptions from the queue rebuild are printed and swallowed so the recommended and
		// history sections still refresh.
		try {
			setDownloadQueue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getAllDownloading();
		setDownloadHistory();
	}

	/**
	 * 显示下载列表中的正在下载的数据
	 */
	private void setDownloadQueue() throws Exception {
		// Rebuilds the adapter's queue from a copy of the manager's map values, so the removals
		// below do not disturb iteration. State-1, type-0 entries are kept only if their file
		// exists, otherwise purged from both maps and both cache stores; state-1 entries of other
		// types are left out; other states go to tmpList and follow. Example: A (state 1, type 0,
		// file present), B (state 3), C (state 1, type 0, file missing) gives [A, B] and C is
		// purged.
		downloadListAdapter.getDownloadQueue().clear();
		Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager
				.getDownloadQueue();
		if (!downloadQueue.isEmpty()) {
			List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(
					downloadQueue.values());
			List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
			for (DownloadItemInfo info : downloadList) {
				if (!downloadListAdapter.getDownloadQueue().contains(info)) {
					if (1 == info.getDownloadState()) {
						if (info.getType() == 0) {

							if (!WostoreUtils.isFileExist(info.getFilePath())) {
								WostoreDownloadManager.getDownloadHistoryList()
										.remove(info.getPackageName());
								WostoreDownloadManager.getDownloadQueue()
										.remove(info.getPackageName());
								DownloadCache.deleteDownloadItem(
										MyApplication.getInstance(),
										info.getPackageName(),
										0);
								DownloadCache.deleteDownloadItem(
										MyApplication.getInstance(),
										info.getPackageName(),
										1);
								continue;
							}
							downloadListAdapter.getDownloadQueue().add(info);
						}
					} else {
						tmpList.add(info);
					}
				}
			}
			// An entry under this fixed package key in state 1 is moved to the front; removing
			// before inserting at 0 keeps it from appearing twice.
			DownloadItemInfo wostoreInfo = WostoreDownloadManager
					.getDownloadQueue().get("com.ixrivik.wobrowser");
			if (wostoreInfo != null) {// 已下载完成的本应用更新置顶
				if (1 == wostoreInfo.getDownloadState()) {
					downloadListAdapter.getDownloadQueue().remove(wostoreInfo);
					downloadListAdapter.getDownloadQueue().add(0, wostoreInfo);
				}
			}
			downloadListAdapter.getDownloadQueue().addAll(tmpList);
			// Remembering the list hash code means the adapter is notified only when the content
			// differs from the last pass. With an empty queue, the list is cleared and the adapter
			// is notified below.
			if (downloadHashCode != downloadListAdapter.getDownloadQueue()
					.hashCode()) {
				downloadHashCode = downloadListAdapter.getDownloadQueue()
						.hashCode();
				downloadListAdapter.notifyDataSetChanged();
			}
		} else {
			downloadHashCode = downloadListAdapter.getDownloadQueue()
					.hashCode();
			downloadListAdapter.notifyDataSetChanged();
		}
	}

	private void getAllDownloading() {
		// Requests with DOWNLOAD_ALL_DOWNLOADING_FLAG only when nothing is cached; the response
		// returns through callback to handleAllDownloading.
		if (allDownloadList == null || allDownloadList.isEmpty()) {
			ShareModuleLogic.requestAllTypeList(DOWNLOAD_ALL_DOWNLOADING_FLAG,
					1, 1, 20, this);
		} else {
			refreshAllDownload();
		}
	}

	/**
	 * 设置下载历史列表
	 */
	private void setDownloadHistory() {
		// Rebuilds the history section from DownloadCache through addHistoryItem on each call,
		// notifying only on a hash change.
		downloadListAdapter.getDownloadHistory().clear();
		ArrayList<DownloadItemInfo> historyList = DownloadCache
				.getDownloadHistoryList(myContext);
		for (DownloadItemInfo info : historyList) {
			downloadListAdapter.addHistoryItem(info);
		}
		if (downloadHistoryHashCode != downloadListAdapter
				.getDownloadHistory().hashCode()) {
			downloadHistoryHashCode = downloadListAdapter
					.getDownloadHistory().hashCode();
			downloadListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 显示更新列表 ：首先发起推荐应用的请求
	 */
	public void showUpdateView() {
		getRecommendApp();
		// 获取更新列表
		getUpdateApp();

	}

	/** 获取精品推荐 */
	public void getRecommendApp() {
		// Shows page 0's progress view and requests the list only when none is cached; a cached
		// list is re-filtered instead, so apps installed since it arrived drop out.
		if (recommendList == null || recommendList.isEmpty()) {
			scrollView.showProgressView(0);
			ShareModuleLogic.requestAllTypeList(UPDATE_RECOMMEND_FLAG,
					0, 1, 20, this);
		} else {
			refreshRecommend();
		}
	}

	public void initDownloadUpdateItem() {
		// Does nothing before initViews has set the list. The manager's update-item map is cleared
		// first, then only the rows currently laid out are walked, so the map ends up holding just
		// those rows.
		if (updateListView != null) {
			WostoreDownloadManager.removeAllDownloadUpateItemMap();
			int childViewSize = updateListView.getChildCount();
			if (childViewSize == 0)
				return;
			for (int i = 0; i < childViewSize; i++) {
				View childView = updateListView.getChildAt(i);
				Object obj = childView.getTag();
				if (obj != null && obj instanceof IViewHolder) {
					DownloadUpdateItem updateItem = ((IViewHolder) obj)
							.getDownloadUpdateItem();
					if (updateItem != null) {
						String pkName = updateItem.getPackageName();
						DownloadItemInfo downloadInfo = WostoreDownloadManager
								.getDownloadQueue().get(pkName);
						// A row is registered and its button reset to the in-progress label with
						// code 6 when its package has no queue entry or has a state other than 0,
						// 1 or 2.
						if (downloadInfo == null
								|| (1 != downloadInfo.getDownloadState()
										&& 0 != downloadInfo.getDownloadState()
										&& 2 != downloadInfo.getDownloadState())) {
							WostoreDownloadManager.addDownloadUpdateItem(
									pkName, updateItem);
							updateItem.resetDownBtn("下载中", 6);
						}
					}
				}
			}
		}
	}

	public void getUpdateApp() {
		// Returns early when the update list is null or hashes the same as the adapter's list,
		// leaving title, button and rows untouched; otherwise the header shows the count in color.
		if (MyApplication.getInstance().isAppNeedUpdate()) {
			List<AppInfo> updateApps = MyApplication.getInstance()
					.getUpdateAppInfos();
			if (updateApps == null
					|| (updateApps != null && updateApps.hashCode() == updateListAdapter
							.getUpdateAppList().hashCode())) {
				return;
			}
			updateTitleLayout.setVisibility(View.VISIBLE);
			String content = "您有" + "<font color='#0091ea'>" + updateApps.size()
					+ "</font>" + "款应用可更新";
			updateTextView.setText(Html.fromHtml(content));
			// The listener captures this call's list, so a later click upgrades the apps known
			// when getUpdateApp last got past its early return.
			updateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogPush.sendLog4Update(updateApps.size());
					LogPush.sendLog4UpdateNotifacation(2);
					downloadAllUpgrade(updateApps);
				}
			});
			// Entries whose app id is in the download history map go first, each group keeping its
			// order. Example: updates [A, B, C] with only B in history become [B, A, C].
			updateListAdapter.getUpdateAppList().clear();
			List<AppInfo> tmpList = new ArrayList<AppInfo>();
			for (AppInfo info : updateApps) {
				if (WostoreDownloadManager.getDownloadHistoryList().get(
						info.getAppId()) != null) {
					updateListAdapter.getUpdateAppList().add(info);
				} else {
					tmpList.add(info);
				}
			}
			updateListAdapter.getUpdateAppList().addAll(tmpList);
			updateListAdapter.notifyDataSetChanged();
		} else {
			updateTitleLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles the refresh broadcast for whichever page scrollView currently shows; broadcasts
	 * arriving on any other page index are ignored.
	 */
	public class UpgradeAppReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent
					.getStringExtra("packageName");
			if (scrollView.getCurrIndex() == 0) {
				// With isRefresh set, page 0 re-sorts the update list without the hash check in
				// getUpdateApp, but only when a non-empty update list exists and the intent
				// carries a package name.
				if (intent.getBooleanExtra("isRefresh",
						false)) {// 刷新更新列表
					List<AppInfo> updateApps = MyApplication.getInstance()
							.getUpdateAppInfos();
					if (updateApps != null && !updateApps.isEmpty()
							&& packageName != null && updateListAdapter != null) {
						List<AppInfo> tmpList = new ArrayList<AppInfo>();
						updateListAdapter.getUpdateAppList().clear();
						for (AppInfo info : updateApps) {
							if (WostoreDownloadManager
									.getDownloadHistoryList().get(
											info.getAppId()) != null) {
								updateListAdapter.getUpdateAppList().add(info);
							} else {
								tmpList.add(info);
							}
						}
						updateListAdapter.getUpdateAppList().addAll(tmpList);
						updateListAdapter.notifyDataSetChanged();
					}
				} else {
					getUpdateApp();
				}
			} else if (scrollView.getCurrIndex() == 1) {
				// On page 1 a refresh-flagged broadcast is ignored; otherwise the download page is
				// rebuilt only when the history entry for that package is not already in the
				// adapter's history.
				if (intent.getBooleanExtra("isRefresh",
						false)) {
					return;
				}
				DownloadItemInfo info = WostoreDownloadManager
						.getDownloadHistoryList().get(packageName);
				if (!downloadListAdapter.getDownloadHistory().contains(info)) {
					showDownloadView();
				}
			}
		}
	}

	public void unRegisterUpgradeReceiver() {
		// Setting the field to null makes repeated calls skip unregisterReceiver, which throws for
		// a receiver that is not registered.
		if (receiver != null) {
			myContext.unregisterReceiver(receiver);
		}
		receiver = null;
	}

	public void downloadAllUpgrade(List<AppInfo> updateApps) {
		if (updateApps != null) {
			int positon = 0;
			// Runs first so visible update rows are registered with the manager before their
			// downloads start.
			initDownloadUpdateItem();
			for (AppInfo info : updateApps) {
				DownloadItemInfo downloadInfo = WostoreDownloadManager
						.getDownloadQueue().get(info.getAppId());
				// New entries get positions 0, 1, 2 in creation order; queued entries in state 0,
				// 1 or 2 are skipped, and queued entries in any other state go to downloadHandler
				// again. The queue is looked up by app id here.
				if (downloadInfo == null) {
					downloadInfo = new DownloadItemInfo(info.getIdx(),
							info.getAppName(), info.getIcon(), info.getAppId(),
							null, 49, positon++,
							info.getSize());
					downloadInfo.setJumpInstallDialog(false);
					LogPush.updateTypes.put(downloadInfo.getAppId(),
							1);
					LogPush.sendLog4UpdateNotifacation(downloadInfo, "1_pv00108");
				} else if (1 == downloadInfo.getDownloadState()
						|| 0 == downloadInfo.getDownloadState()
						|| 2 == downloadInfo.getDownloadState()) {
					continue;
				}
				WostoreDownloadManager.getInstance().downloadHandler(
						downloadInfo, 3, null);
			}

		}
	}

	public void setScrollView(ScrollViewLayout scrollView) {
		this.scrollView = scrollView;
	}

	public void handleQcode(String productIndex) {
		// The response comes back to callback with flag 8 and is handled by handleQcodeDownload.
		ShareModuleLogic.requestDetail(8,
				productIndex, "0", null, this);
	}

	public ListView getDonloadUpdateItemCache() {
		ListView view = null;
		// Page 0 detaches the download adapter from the manager and returns the update list; page
		// 1 reattaches it and returns the download list; other pages, or a missing adapter, give
		// null.
		if (scrollView.getCurrIndex() == 0) {
			if (updateListAdapter != null) {
				WostoreDownloadManager.getInstance().setDownloadAdapter(null);
				view = updateListView;
			}
		} else if (scrollView.getCurrIndex() == 1) {
			if (downloadListAdapter != null) {
				WostoreDownloadManager.getInstance().setDownloadAdapter(
						downloadListAdapter);
				view = downloadList;
			}
		}
		return view;
	}

	public void setNoticeType(int noticeType) {
		LogPush.setNoticeType(noticeType);
	}

	/**
	 * 获取资源管理图片，音乐，应用的数目
	 */
	public void initData() {
		// Rebuilds the shared static lists from a copy of the download history, so entries can be
		// removed from the maps during the loop.
		scrollView.showMainView(2);
		applicationList.clear();
		wallpaperList.clear();
		musicList.clear();
		int num = 0;
		if (!WostoreDownloadManager.getDownloadHistoryList().isEmpty()) {
			List<DownloadItemInfo> initList = new ArrayList<DownloadItemInfo>(
					WostoreDownloadManager.getDownloadHistoryList().values());
			for (DownloadItemInfo info : initList) {
				// 删除历史下载列表无效记录
				if (info.getType() != 0) {
					if (!isFileExist(info.getFilePath())) {
						WostoreDownloadManager.getDownloadQueue().remove(
								info.getPackageName());
						WostoreDownloadManager.getDownloadHistoryList().remove(
								info.getPackageName());
						DownloadCache.deleteDownloadItem(myContext,
								info.getPackageName(),
								0);
						DownloadCache.deleteDownloadItem(myContext,
								info.getPackageName(),
								1);
						continue;
					}
				} else {
					if (WostoreDownloadManager.getDownloadQueue().containsKey(
							info.getPackageName())) {
						if (!isFileExist(info.getFilePath())) {
							WostoreDownloadManager.getDownloadQueue().remove(
									info.getPackageName());
							WostoreDownloadManager.getDownloadHistoryList()
									.remove(info.getPackageName());
							DownloadCache
									.deleteDownloadItem(myContext,
											info.getPackageName(),
											0);
							DownloadCache
									.deleteDownloadItem(myContext,
											info.getPackageName(),
											1);
							continue;
						}
					}
				}
				// 获取资源管理的图片，音乐，应用数量
				switch (info.getType()) {
				case 0:// 应用
					// The app badge counts app entries still in the queue, while applicationList
					// holds every app entry; both skip the fixed package key. Example: A queued
					// and B not queued gives a list of two and a badge of 1.
					if (!"com.ixrivik.wobrowser".equals(info
							.getPackageName())) {
						if (WostoreDownloadManager.getDownloadQueue().get(
								info.getPackageName()) != null) {
							num++;
						}
						applicationList.add(info);
					}
					break;
				case 1:// 壁纸
					wallpaperList.add(info);
					break;
				case 2:// 音乐
					musicList.add(info);
					break;
				default:
					break;
				}
			}
		}
		// Each badge is hidden when its count is zero.
		if (num != 0) {
			appTextview.setVisibility(View.VISIBLE);
			appTextview.setText(num + "");
		} else {
			appTextview.setVisibility(View.GONE);
		}
		if (wallpaperList.size() != 0) {
			wallTextview.setVisibility(View.VISIBLE);
			wallTextview.setText(wallpaperList.size() + "");
		} else {
			wallTextview.setVisibility(View.GONE);
		}
		if (musicList.size() != 0) {
			musicTextview.setVisibility(View.VISIBLE);
			musicTextview.setText(musicList.size() + "");
		} else {
			musicTextview.setVisibility(View.GONE);
		}
	}

	private boolean isFileExist(String filePath) {
		boolean flag = false;
		// Null or empty paths count as missing.
		if (filePath != null && !"".equals(filePath)) {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				flag = true;
			}
		}
		return flag;
	}

	public void getInstallApkSize() {
		// Clears the map, then starts one asynchronous size query per installed package; results
		// arrive later through PkgSizeObserver, so the map may be partial right after this
		// returns.
		installApkSize.clear();
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		// 得到安装过的所有应用的包
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if (applicationInfo.packageName != null) {
				// 得到应用的包名
				PkgSizeObserver pkg = new PkgSizeObserver(
						applicationInfo.packageName);
				queryPacakgeSize(pm, applicationInfo.packageName, pkg);
			}
		}
	}

	public void queryPacakgeSize(PackageManager pm, String pkgName,
			PkgSizeObserver pkg) {
		// getPackageSizeInfo is looked up by reflection on the runtime PackageManager class; if
		// lookup or invocation fails, the error is printed and that package gets no entry.
		if (pkgName != null) {
			try {
				Method getSizeInfo = pm.getClass().getDeclaredMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				getSizeInfo.invoke(pm, pkgName, pkg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Binder callback for one package that stores pStats.codeSize under the name it was built
	 * with; installApkSize is synchronized because these puts can run on other threads than its
	 * readers.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		private String pkName = "";

		public PkgSizeObserver(String packageName) {
			pkName = packageName;
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			installApkSize.put(pkName, pStats.codeSize);
		}
	}

	public ArrayList<AllTypeListResponse> getHandledList() {
		return recommendList;
	}

	/**
	 * handleRecommendApp stores the raw response list here, and getRecommendApp then treats it as
	 * the cache.
	 */
	public void setHandledList(ArrayList<AllTypeListResponse> handledList) {
		this.recommendList = handledList;
	}

	public ArrayList<AllTypeListResponse> getAllDownloadList() {
		return allDownloadList;
	}

	public void setAllDownloadList(ArrayList<AllTypeListResponse> downloadData) {
		this.allDownloadList = downloadData;
	}

	/**
	 * 判断应用是否已安装
	 * */
	private boolean isInstalled(String packageName) {
		// Checks membership in the package-name collection held by WostoreUtils; null or empty
		// names count as not installed.
		return packageName != null && !"".equals(packageName) ? WostoreUtils.pName
				.contains(packageName) : false;
	}

}
