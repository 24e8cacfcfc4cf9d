/*
 * Drives a management screen with three pages: pending app updates with a recommendation grid, the
 * download list, and counts of locally downloaded resources. It binds views, issues list requests
 * through ShareModuleLogic with itself as the IAndroidQuery callback, and sends each response to a
 * handler chosen by its request flag. The handlers update the ScrollViewLayout page states and the
 * adapters. initViews must run before any show or refresh method, and setScrollView before any
 * response or broadcast arrives, because the handlers use those fields directly. State is shared
 * through AppDownloadManager's download and completed maps and through DownloadCache; the queue
 * and resource passes both read these and prune entries whose recorded file is gone.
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
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.PushLogReporter;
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
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;
import com.ixrivik.wobrowser.ui.adapter.UpdateItemHolder;
import com.ixrivik.wobrowser.ui.adapter.UpdateListAdapter;
import com.ixrivik.wobrowser.ui.adapter.UpdateRecommendAdapter;
import com.ixrivik.wobrowser.ui.entertainment.ManageMusicActivityNew;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request this class issues names itself as the callback, so all responses come back through
 * callback and are routed by the flag constants below.
 */
public class ManageModuleLogic implements IAndroidQuery,AutoLoadListView.OnLoadMoreListener {
	
	
	
	/**
	 *更新列表Flag
	 */
	private static final int UPDATE_LIST_FLAG = 1;
	/**
	 * Request flag for the recommendation list; its responses go to handleRecommendApp. Flag 1
	 * goes to handleUpdateApp and flag 2 to handleAllDownloading.
	 */
	private static final int UPDATE_RECOMMEND_FLAG = 0;
	private static final int DOWNLOAD_ALL_DOWNLOADING_FLAG=2;
	/**
	 * Caps how many not-installed entries both refreshRecommend and refreshAllDownload copy from a
	 * server list into their adapters.
	 */
	private static final int ALL_DOWNLOAD_COUNT = 3;
	/**
	 * Channel value given to DownloadItemInfo when a download is started from a QR-code detail
	 * response.
	 */
	private static final int CHANNEL100 = 100;
	/**
	 * 上下文
	 */
	private Context myContext;
	/**
	 * Created in setAdapter and also handed to AppDownloadManager, so the download list view and
	 * the download manager refer to the same adapter object.
	 */
	private DownloadListAdapter downloadListAdapter;
	/**
	 * These lists are static, so every instance shares them and they outlive this object; initData
	 * clears and refills them each time it runs.
	 */
	public static List<DownloadItemInfo> wallpaperList = new ArrayList<DownloadItemInfo>();
	public static List<DownloadItemInfo> musicList = new ArrayList<DownloadItemInfo>();
	/**
	 * 应用游戏列表
	 */
	public static List<DownloadItemInfo> applicationList = new ArrayList<DownloadItemInfo>();
	/**
	 *存在的本地App大小
	 */
	public static Map<String, Long> installApkSize = new HashMap<String, Long>();
	/**
	 * Set in the constructor and cleared by unRegisterUpgradeReceiver; its null check keeps a
	 * repeated call from unregistering twice.
	 */
	private UpgradeAppReceiver receiver;

	private int recommendHashCode = -1;
	/**
	 * Each field holds the hash of the list last pushed to an adapter and starts at -1. A refresh
	 * calls notifyDataSetChanged only when the rebuilt list's hash differs, so rebuilding
	 * identical content does not redraw.
	 */
	private int downloadHashCode = -1;
	private int alldownloadHasheCode=-1;
	private int downloadHistoryHashCode = -1;
	/**
	 * 
	 * @param c 应用上线线文
	 */
	public ManageModuleLogic(Context c) {
		myContext = c;
		if(receiver == null){
			receiver = new UpgradeAppReceiver();
			// The receiver listens for this custom action and reads the packageName and isRefresh
			// extras from each broadcast.
			IntentFilter filter = new IntentFilter("wostore.download.upgrade.refresh");
			myContext.registerReceiver(receiver, filter);
		}
		
	}
 
	public DownloadListAdapter getDownloadListAdapter() {
		return downloadListAdapter;
	}

	@Override
	public void execute() {
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// Dispatches on the flag given when the request was made. Flag 8 belongs to the detail
		// request sent by handleQcode, and any other flag is ignored.
		switch (response.getRequestFlag()) {
		case UPDATE_RECOMMEND_FLAG: {
			handleRecommendApp(response);
			break;
		}
		case UPDATE_LIST_FLAG: {
			handleUpdateApp(response);
			break;
		}
		case DOWNLOAD_ALL_DOWNLOADING_FLAG:{
			handleAllDownloading(response);
			break;
		}
		// 二维码下载结果
		case 8: {
			handleQcodeDownload(response);
			break;
		}

		default:
			break;
		}
	}

	// 处理二维码下载结果
	private void handleQcodeDownload(AbstractHttpResponse response) {
		// Success requires response code 1 and an AppDetailResponse payload; any other result
		// shows the failure toast and starts nothing.
		if (response.getResponseCode() == 1 && response.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse data = (AppDetailResponse) response.getRetObj();
			Toast.makeText(myContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
			// An empty size string becomes 0L and "2048" becomes 2048L. A non-numeric size makes
			// Long.valueOf throw NumberFormatException out of callback.
			AppDownloadManager.getInstance().resumeOrDownload(
					new DownloadItemInfo(data.getAppID(), data.getName(), data.getIconURL(),
							data.getPackageName(), null, ManageModuleLogic.CHANNEL100,0,(TextUtils.isEmpty(data.getSize())? 0L
									: Long.valueOf(data.getSize()).longValue())));
		} else {
			Toast.makeText(myContext, R.string.qcode_down_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Server lists are kept here between visits, so getRecommendApp and getAllDownloading can
	 * refresh from memory instead of requesting again.
	 */
	private ArrayList<AllTypeListResponse> recommendList;
	private ArrayList<AllTypeListResponse> allDownloadList;
	private void handleUpdateApp(AbstractHttpResponse response) {
		// Only toggles page 0: code 0 shows its progress and code 1 hides its fail view. The
		// update rows are filled by getUpdateApp from MyApplication.
		switch (response.getResponseCode()) {
		case 0:
			scrollView.showProgress(0);
			break;
		case 1:
			scrollView.hideFailView(0);
			break;
		default:
			break;
		}

		
	}
	private void handleAllDownloading(AbstractHttpResponse response){
		// Follows the same pattern on page 1. On code 1 with a List payload, it stores the list
		// and refills the adapter; a payload that is not a List leaves the previous list and rows
		// in place.
		switch (response.getResponseCode()) {
		case 0:
			scrollView.showProgress(1);
			break;
		case 1:
			scrollView.hideFailView(1);
			if(response.getRetObj() instanceof List){
				@SuppressWarnings("unchecked")
				ArrayList<AllTypeListResponse> data = (ArrayList<AllTypeListResponse>) response.getRetObj();
				setAllDownloadList(data);
				if(null != allDownloadList && !allDownloadList.isEmpty()){
					refreshAllDownload();
				}
			}
			break;
		default:
			break;
		}
	}

	public void handleRecommendApp(AbstractHttpResponse response) {
		// On code 1, an empty list or a payload that is not a List hides the recommendation grid
		// rather than leaving it empty on screen.
		switch (response.getResponseCode()) {
		case 0:
			scrollView.showProgress(0);
			break;
		case 1:
			scrollView.hideFailView(0);
			if(response.getRetObj() instanceof List){
				@SuppressWarnings("unchecked")
				ArrayList<AllTypeListResponse> data = (ArrayList<AllTypeListResponse>) response.getRetObj();
				setHandledList(data);
				if (null != recommendList && !recommendList.isEmpty()) {
					refreshRecommend();
				} else {
					updateGridView.setVisibility(View.GONE);
				}
			}else{
				updateGridView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	public void refreshRecommend() {
		// Copies the first three entries whose package is not in UiHelper.installedPackages;
		// installed entries are skipped without counting. For example, from five entries where the
		// second is installed, entries 1, 3 and 4 are shown. recommendList must be non-null, which
		// both callers check. This method always notifies.
		recommendGridVieAdapter.getItems().clear();
		int num = 0;
		for (AllTypeListResponse res : recommendList) {
			if (num >= ALL_DOWNLOAD_COUNT) {
				break;
			}
			if (isInstalled(res.getPackageName())) {
				continue;
			} else {
				recommendGridVieAdapter.getItems().add(res);
				num++;
			}
		}
		recommendGridVieAdapter.notifyDataSetChanged();
	}
	public void refreshAllDownload(){
		// Uses the same selection as refreshRecommend, but fills the adapter's all-downloading
		// list and notifies only when that list's hash changed since the last refresh.
		downloadListAdapter.getAllDownloadingList().clear();
		int num = 0;
		for(AllTypeListResponse res:allDownloadList){
			if (num >= ALL_DOWNLOAD_COUNT) {
				break;
			}
			if (isInstalled(res.getPackageName())) {
				continue;
			} else {
				downloadListAdapter.getAllDownloadingList().add(res);
				num++;
			}
		}
		if (alldownloadHasheCode != downloadListAdapter.getAllDownloadingList().hashCode()) {
			alldownloadHasheCode = downloadListAdapter.getAllDownloadingList().hashCode();
			downloadListAdapter.notifyDataSetChanged();
		}
		
	}
	private ListView updateListView;
	private AutoLoadListView downloadList;
	private Button updateButton;
	private TextView updateTextView;
	private ImageView applicationImageview;
	private ImageView musicImageview;
	private ImageView wallpaperImageview;
	private ImageView videoImageview;
	private TextView appTextview;
	private TextView wallTextview;
	private TextView musicTextview;
	private TextView videoTextview;
	private UpdateListAdapter updateListAdapter;
	private RelativeLayout updateTitleLayout;

	private UpdateRecommendAdapter recommendGridVieAdapter;
	private MyGridView updateGridView;
	private LinearLayout gridLayout;
	private View updateLayoutView;
	private View resourceLayoutView;
	private View downloadListView;
	
	public void initViews(View updateView,View resourceView,View downloadView) {
		updateLayoutView = updateView;
		resourceLayoutView = resourceView;
		downloadListView = downloadView;
		updateTextView = (TextView) updateLayoutView
				.findViewById(R.id.updateTextView);
		updateButton = (Button) updateLayoutView
				.findViewById(R.id.updateButton);
		updateListView = (ListView) updateLayoutView.findViewById(R.id.updateList);
		// The grid sits in a separately inflated layout. setAdapter adds that layout as the update
		// list's header, so the grid scrolls with the list.
		gridLayout = (LinearLayout) View.inflate(myContext, R.layout.mygridview, null);
		updateGridView = (MyGridView) gridLayout.findViewById(R.id.updateGridView);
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
		int width = (myContext.getResources().getDisplayMetrics()).widthPixels;// 获取屏幕宽度，像素单位
		// Two tiles fit across the screen with 20dp taken off, and each height keeps a 360:317
		// width-to-height ratio. For example, a 1080px screen at density 3 gives (1080 - 60) / 2 =
		// 510 wide and 510 * 317 / 360 = 449 high.
		int picWidth = (width - FrameworkUtils.dip2px(myContext, 20.0F)) / 2;
		int picHeight = picWidth * 317 / 360;
		ViewGroup.LayoutParams params1 = applicationImageview
				.getLayoutParams();
		params1.width = picWidth;
		params1.height = picHeight;
		applicationImageview.setLayoutParams(params1);
		applicationImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PushLogReporter.reportClickEvent2("clickEvent00066");
				Intent applicationIntent = new Intent(myContext,
						ManageApplicationActivity.class);
				myContext.startActivity(applicationIntent);
			}
		});
		musicImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_music_imageview);// 音乐按钮
		ViewGroup.LayoutParams params3 = musicImageview.getLayoutParams();
		params3.width = picWidth;
		params3.height = picHeight;
		musicImageview.setLayoutParams(params3);
		musicImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PushLogReporter.reportClickEvent2("clickEvent00071");	
				Intent applicationIntent = new Intent(myContext, ManageMusicActivityNew.class);
				myContext.startActivity(applicationIntent);
			}
		});
		wallpaperImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_wallpaper_imageview);// 壁纸按钮
		ViewGroup.LayoutParams params2 = wallpaperImageview
				.getLayoutParams();
		params2.width = picWidth;
		params2.height = picHeight;
		wallpaperImageview.setLayoutParams(params2);
		wallpaperImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PushLogReporter.reportClickEvent2("clickEvent00070");
				Intent applicationIntent = new Intent(myContext,
						ManageWallpaperActivity.class);
				myContext.startActivity(applicationIntent);
			}
		});

		videoImageview = (ImageView) resourceLayoutView
				.findViewById(R.id.manager_video_imageview);// 视频按钮
		ViewGroup.LayoutParams params4 = videoImageview
				.getLayoutParams();
		params4.width = picWidth;
		params4.height = picHeight;
		videoImageview.setLayoutParams(params4);
		videoImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PushLogReporter.reportClickEvent2("clickEvent00072");
				Toast.makeText(myContext,
						"",
						Toast.LENGTH_SHORT).show();
			}
		});
		downloadList = (AutoLoadListView) downloadListView.findViewById(R.id.downloadList);
		// Both lists receive this same params object: full size with a 64dp bottom margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, FrameworkUtils.dip2px(myContext, 64.0F));
		updateListView.setLayoutParams(params);
		downloadList.setLayoutParams(params);
		// Adapters are attached only here, after every list and grid field has been found.
		setAdapter();
	}
	private void setAdapter(){
		downloadListAdapter = new DownloadListAdapter(myContext);
		downloadList.setAdapter(downloadListAdapter);
		AppDownloadManager.getInstance().setAdapter(downloadListAdapter);
		recommendGridVieAdapter = new UpdateRecommendAdapter(myContext);
		updateGridView.setAdapter(recommendGridVieAdapter);
		// The header view is added before setAdapter, which older ListView releases require.
		updateListAdapter = new UpdateListAdapter(myContext,48);
		updateListView.addHeaderView(gridLayout);
		updateListView.setAdapter(updateListAdapter);
	}
	public void showDownloadView() {
		// A failure while rebuilding the queue is printed and swallowed, so the all-downloading
		// and history sections still load.
		try {
			setDownloadQueue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getAllDownloading();
		setDownloadHistory();
	}

	private void setDownloadQueue() throws Exception{
			// The queue is cleared and rebuilt. State-1 items of type 0 stay only if their file
			// exists; otherwise they are purged from both AppDownloadManager maps and from both
			// DownloadCache slots. State-1 items of other types are left out. Items in any other
			// state are gathered in tmpList and appended after the kept ones.
			downloadListAdapter.getDownloadQueue().clear();
			Map<String, DownloadItemInfo> items = AppDownloadManager
					.getDownloadItems();
			if (!items.isEmpty()) {
				// The loop runs over a copy of the map values, so removing entries from
				// getDownloadItems inside it does not disturb the iteration.
				Collection<DownloadItemInfo> collectors = new ArrayList<DownloadItemInfo>(
						items.values());
				List<DownloadItemInfo> downloadlist = new ArrayList<DownloadItemInfo>(
						collectors);

				List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
				for (DownloadItemInfo info : downloadlist) {
					if (downloadListAdapter.getDownloadQueue().contains(info)) {
						continue;
					}
					if (1 == info.getDownloadState()) {
						if (info.getType() == 0) {
							if (!UiHelper.checkFileExists(info.getFilePath())) {
									AppDownloadManager.getCompletedItems().remove(info.getPackageName());
									AppDownloadManager.getDownloadItems()
											.remove(info.getPackageName());
									DownloadCache.removeCache(MyApplication.getInstance(),
											info.getPackageName(),0);
									DownloadCache.removeCache(MyApplication.getInstance(),
											info.getPackageName(),1);
							} else {
									downloadListAdapter.getDownloadQueue().add(
											info);
							}
						}
						continue;
					} 
						tmpList.add(info);
				}
				// A state-1 entry under the key com.ixrivik.wobrowser is put at the front of the
				// queue. The remove call first prevents a second copy if the loop already added
				// it.
				DownloadItemInfo wostoreInfo = AppDownloadManager
						.getDownloadItems().get("com.ixrivik.wobrowser");
				if (wostoreInfo != null
						&& 1 == wostoreInfo.getDownloadState()) {
					downloadListAdapter.getDownloadQueue().remove(wostoreInfo);
					downloadListAdapter.getDownloadQueue().add(0,
							wostoreInfo);
				}
				downloadListAdapter.getDownloadQueue().addAll(tmpList);
				// notifyDataSetChanged runs only when the rebuilt queue's hash differs from the
				// previous one.
				if (downloadHashCode != downloadListAdapter.getDownloadQueue()
						.hashCode()) {
					downloadHashCode = downloadListAdapter.getDownloadQueue()
							.hashCode();
					downloadListAdapter.notifyDataSetChanged();
				}
			}
		}
	private void getAllDownloading(){
		// Refreshes from the cached list when it has entries; otherwise it sends a flag-2 request
		// whose response reaches handleAllDownloading.
		if(null != allDownloadList && !allDownloadList.isEmpty()){
			refreshAllDownload();
		}else{
			ShareModuleLogic.requestAllTypeList(2, 1, 1, 20, this);
		}
	}
	private void setDownloadHistory() {
		// History is rebuilt from DownloadCache on every call through the adapter's
		// addHistoryItem, and notifies only when the history hash changes.
		downloadListAdapter.getDownloadHistory().clear();
		ArrayList<DownloadItemInfo> historyList = DownloadCache
				.getHistoryList(myContext);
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
	public void showUpdateView() {
			// The two loads are independent. The recommendation request can complete after
			// getUpdateApp has already drawn the update rows.
			getRecommendApp();
			getUpdateApp();
	}

	public void getRecommendApp() {
		if (null != recommendList && !recommendList.isEmpty()) {
			refreshRecommend();
		} else {
			// The empty state on page 0 stays until handleRecommendApp changes it when the flag-0
			// response arrives.
			scrollView.showEmptyState(0);
			ShareModuleLogic
					.requestAllTypeList(UPDATE_RECOMMEND_FLAG, 0, 1, 20, this);
		}
	}

	/**
	 * 初始化下载更新
	 */
	public void initDownloadUpdateItem() {
		// Clears AppDownloadManager's update-item registry and rebuilds it from the rows currently
		// attached to the list only, since getChildCount counts attached children, not adapter
		// items. Rows whose tag is not an UpdateItemHolder are skipped. A package with a download
		// in state 0, 1 or 2 is left alone; any other row is registered and its button is reset
		// with "" and 6.
		if (updateListView != null) {
			AppDownloadManager.clearListUpdateItems();
			int childViewSize = updateListView.getChildCount();
			if (childViewSize != 0) {
				for (int i = 0; i < childViewSize; i++) {
					Object obj = updateListView.getChildAt(i).getTag();
					if (obj != null && obj instanceof UpdateItemHolder) {
						DownloadUpdateItem updateItem = ((UpdateItemHolder) obj)
								.getUpdateItem();
						if (updateItem != null) {
							String pkName = updateItem.getPackageName();
							DownloadItemInfo downloadInfo = AppDownloadManager
									.getDownloadItems().get(pkName);
							if (downloadInfo != null
									&& (1 == downloadInfo.getDownloadState()
											|| downloadInfo
													.getDownloadState() == 0
											|| 2 == downloadInfo
													.getDownloadState())) {
								continue;
							} else {
								AppDownloadManager.putUpdateItem(pkName,
										updateItem);
								updateItem.resetDownBtn("", 6);
							}
						}
					}
				}
			}
		}
	}

	public void getUpdateApp() {
		// The rows are rebuilt only when MyApplication's list hash differs from the adapter's list
		// hash, so repeated visits with an unchanged list keep the existing rows and listener.
		if (MyApplication.getInstance().hasUpdateApps()) {
			final List<AppInfo> updateApps = MyApplication.getInstance()
					.getUpdateAppList();
			if (updateApps != null
					&& (updateApps.hashCode() != updateListAdapter
							.getUpdateAppList().hashCode())) {
				updateTitleLayout.setVisibility(View.VISIBLE);
				// Builds HTML with the update count inside a colored font tag; Html.fromHtml turns
				// it into styled text for the title.
				String content = "您有<font color='#0091ea'>" + updateApps.size()
						+ "</font>款应用可更新";
				updateTextView.setText(Html.fromHtml(content));
				// The listener captures this call's updateApps reference, and the next call that
				// redraws replaces it.
				updateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PushLogReporter.reportClickEvent(updateApps.size());
						PushLogReporter
								.reportUpdateLog(2);
						downloadAllUpgrade(updateApps);
					}
				});
				updateListAdapter.getUpdateAppList().clear();
				// Apps with a completed download entry go first, then the rest, each group in its
				// original order. For example, [A done, B, C done] becomes A, C, B.
				List<AppInfo> tmpList = new ArrayList<AppInfo>();
				for (AppInfo info : updateApps) {
					if (AppDownloadManager.getCompletedItems().get(
							info.getAppId()) == null) {
						tmpList.add(info);
					} else {
						updateListAdapter.getUpdateAppList().add(info);
					}
				}
				updateListAdapter.getUpdateAppList().addAll(tmpList);
				updateListAdapter.notifyDataSetChanged();
			}
		} else {
			// Without pending updates only the title bar is hidden; rows already in the adapter
			// stay.
			updateTitleLayout.setVisibility(View.GONE);
		}
	}

	public void unRegisterUpgradeReceiver() {
		if(receiver!=null){
			myContext.unregisterReceiver(receiver);			
		}
		receiver = null;
	}

	/**
	 * 下载更新
	 */
	public void downloadAllUpgrade(List<AppInfo> updateApps) {
		// Registers the visible rows first, then walks the apps. An app with no download entry
		// gets a new item on channel 49, reported through PushLogReporter. An existing item in
		// state 0, 1 or 2 is skipped. Any other existing item is passed to downloadIfAbsent again.
		if (updateApps != null) {
			int positon = 0;
			initDownloadUpdateItem();
			for (AppInfo info : updateApps) {
				DownloadItemInfo downloadInfo = AppDownloadManager
						.getDownloadItems().get(info.getAppId());
				if (downloadInfo == null) {
					// positon increases only for newly created items. For example, if X exists in
					// state 3 and Y and Z are new, Y gets 0, Z gets 1, and X is resubmitted
					// unchanged.
					downloadInfo = new DownloadItemInfo(info.getIdx(),
							info.getAppName(), info.getIcon(),
							info.getAppId(), null,
							49, positon++,
							info.getSize());
					downloadInfo.setJumpInstallDialog(false);
					PushLogReporter.UPDATE_TYPES.put(downloadInfo.getAppId(),
							1);
					PushLogReporter.reportUpdateLog(downloadInfo, "");
				} else if (1 == downloadInfo.getDownloadState()
						|| downloadInfo.getDownloadState() == 0
						|| 2 == downloadInfo.getDownloadState()) {
					continue;
				}
				AppDownloadManager.getInstance().downloadIfAbsent(
						downloadInfo, 3, null);
			}
		}
	}

	private ScrollViewLayout scrollView;

	/**
	 * Must be called before any response or broadcast arrives, because the handlers and
	 * UpgradeAppReceiver call scrollView without a null check.
	 */
	public void setScrollView(ScrollViewLayout scrollView) {
		this.scrollView = scrollView;
	}


	public void handleQcode(String productIndex) {
		// Flag 8 routes the detail response to handleQcodeDownload.
		ShareModuleLogic.requestDetail(8, productIndex, "0", null, this);
	}

	public ListView getDonloadUpdateItemCache() {
		ListView listView = null;
		// Returns the list for the current page and points AppDownloadManager at the matching
		// adapter: null on page 0, the download adapter on page 1. Any other page returns null and
		// leaves the manager's adapter as it was.
		if (scrollView.getCurrIndex() == 0
				&& updateListAdapter != null) {
			AppDownloadManager.getInstance().setAdapter(null);
			listView = updateListView;
		} else if (scrollView.getCurrIndex() == 1
				&& downloadListAdapter != null) {
			AppDownloadManager.getInstance().setAdapter(downloadListAdapter);
			listView = downloadList;
		}
		return listView;
	}
	/**
	 * 设置来自消息通知标识
	 */
	public void setNoticeType(int noticeType){
		PushLogReporter.setNoticeType(noticeType);
	}
	/**
	 * 得到应用、壁纸、音乐的数量
	 */
	public void initData() {
		// Rebuilds the three static lists from a copy of the completed map. Entries of other types
		// are purged whenever their file is missing. App entries are purged only when the package
		// is also in getDownloadItems and the file is missing. Types other than 0, 1 and 2 that
		// survive go into no list.
		scrollView.hideFailView(2);
		applicationList.clear();
		wallpaperList.clear();
		musicList.clear();
		int updateCount = 0;
		if (!AppDownloadManager.getCompletedItems().isEmpty()) {
			Collection<DownloadItemInfo> collectors = new ArrayList<DownloadItemInfo>(
					AppDownloadManager.getCompletedItems().values());
			List<DownloadItemInfo> initList = new ArrayList<DownloadItemInfo>(
					collectors);
			for (DownloadItemInfo info : initList) {
				if(info.getType() != 0){
					if(!isFileExist(info.getFilePath())){
						AppDownloadManager.getDownloadItems().remove(info.getPackageName());
						AppDownloadManager.getCompletedItems().remove(info.getPackageName());
						DownloadCache.removeCache(myContext, info.getPackageName(),0);
						DownloadCache.removeCache(myContext, info.getPackageName(),1);
						continue;
					}
				}else{
					if(AppDownloadManager.getDownloadItems().containsKey(info.getPackageName())
							&& !isFileExist(info.getFilePath())){
						AppDownloadManager.getDownloadItems().remove(info.getPackageName());
						AppDownloadManager.getCompletedItems().remove(info.getPackageName());
						DownloadCache.removeCache(myContext, info.getPackageName(),0);
						DownloadCache.removeCache(myContext, info.getPackageName(),1);
						continue;
					}
				}
				switch (info.getType()) {
				case 0:
					// Entries keyed com.ixrivik.wobrowser are not listed. Other apps are counted
					// toward the badge only when they are still present in getDownloadItems.
					if (!"com.ixrivik.wobrowser".equals(info.getPackageName())) {
						if (AppDownloadManager.getDownloadItems().get(
								info.getPackageName()) != null) {
							updateCount++;
						}
						applicationList.add(info);
					}
					break;
				case 1:
					wallpaperList.add(info);
					break;
				case 2:
					musicList.add(info);
					break;
				}
			}

		}
		// A zero count hides each badge instead of showing 0. The application badge uses
		// updateCount, while the wallpaper and music badges use list sizes.
		if (updateCount != 0) {
			appTextview.setVisibility(View.VISIBLE);
			appTextview.setText(updateCount + "");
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
    /**
     *判断文件是否存在
     */
	private boolean isFileExist(String filePath){
		boolean result = false;
		// Null and empty paths count as missing without touching the file system.
		if(filePath !=null && !"".equals(filePath)){
			File file = new File(filePath);
			if(file !=null && file.exists()){
				result = true;
			}
		}
		return result;
	}
	/**
	 * 获取所有apk大小
	 */
	public void getInstallApkSize(){
		// The map is cleared first and then refilled by PkgSizeObserver callbacks. Those callbacks
		// arrive through binder, so the map can still be partial right after this returns.
		installApkSize.clear();
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		for (PackageInfo info : pinfo) {
			ApplicationInfo info_app = info.applicationInfo;
			
			if(info_app.packageName !=null){
				PkgSizeObserver pkg = new PkgSizeObserver(info_app.packageName);
				queryPacakgeSize(pm,info_app.packageName,pkg);
			}
		}
	}
    /**
     * 获取apk大小
     */
	public void queryPacakgeSize(PackageManager pm, String pkgName,PkgSizeObserver pkg) {

		// getPackageSizeInfo is not public API, so it is looked up by reflection on the runtime
		// PackageManager class. Any failure, such as the method being absent, is printed, and that
		// package gets no entry in installApkSize.
		if (pkgName != null) {
			try {
				// 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
				Method getPackageSizeInfo = pm.getClass().getDeclaredMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				// 调用 getPackageSizeInfo 方法，需要两个参数：1、需要检测的应用包名；2、回调
				getPackageSizeInfo.invoke(pm, pkgName, pkg);// 用反射调用此函数
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// aidl文件形成的Bindler机制服务类
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/**
		 * Each observer is bound to a single package name, so one observer is created per queried
		 * package.
		 */
		private String pkName = "";

		public PkgSizeObserver(String packageName) {
			pkName = packageName;
		}

		//---用这个来获取指定包名的apk大小---//
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// Records the code size only, ignoring data and cache sizes, whatever the value of
			// succeeded.
			installApkSize.put(pkName, pStats.codeSize);
		}
	}
   /**
    * 检查更新广播
    */
	public class UpgradeAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On page 0, isRefresh true with a non-empty update list and a packageName extra
			// reorders the rows completed-first as getUpdateApp does, but skips the hash check and
			// the title update; isRefresh false runs getUpdateApp. On page 1, only isRefresh false
			// acts: it reloads the whole download view when the completed item for packageName is
			// not already in the history.
			String packageName = intent.getStringExtra("packageName");
			if (scrollView.getCurrIndex() == 0) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if (isRefresh) {
					List<AppInfo> updateApps = MyApplication.getInstance()
							.getUpdateAppList();
					if (updateApps != null && !updateApps.isEmpty()) {
						if (packageName != null) {
							if (updateListAdapter != null) {
								List<AppInfo> tmpList = new ArrayList<AppInfo>();
								updateListAdapter.getUpdateAppList().clear();
								for (AppInfo info : updateApps) {
									if (AppDownloadManager.getCompletedItems()
											.get(info.getAppId()) == null) {
										tmpList.add(info);
									} else {
										updateListAdapter.getUpdateAppList()
												.add(info);
									}
								}
								updateListAdapter.getUpdateAppList().addAll(
										tmpList);
								updateListAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					getUpdateApp();
				}
			} else if (1 == scrollView
					.getCurrIndex()) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if (!isRefresh) {
					DownloadItemInfo info = AppDownloadManager
							.getCompletedItems().get(packageName);
					if (!downloadListAdapter.getDownloadHistory().contains(info)) {
						showDownloadView();
					}
				}
			}
		}
	}

	/**
	 * The handled-list accessors read and write recommendList.
	 */
	public ArrayList<AllTypeListResponse> getHandledList() {
		return recommendList;
	}

	public void setHandledList(ArrayList<AllTypeListResponse> handledList) {
		this.recommendList = handledList;
	}
	public ArrayList<AllTypeListResponse> getAllDownloadList(){
		return allDownloadList;
	}
	public void setAllDownloadList(ArrayList<AllTypeListResponse> downloadData){
		this.allDownloadList = downloadData;
	}
	/**
	 * Null or empty names count as not installed, so the refresh methods keep those entries.
	 */
	private boolean isInstalled(String packageName) {
		if (packageName != null && !"".equals(packageName)) {
			return UiHelper.installedPackages.contains(packageName);
		}
		return false;
	}
}
