/*
 * Runs an app-upgrade screen. It asks the server for recommended apps, shows up to three that are
 * not installed in a grid used as the list header, and fills the list below from the application's
 * pending-upgrade list. It can also queue every upgrade for download. The constructor registers a
 * broadcast receiver, and unRegisterUpgradeReceiver must later remove it. setScrollView and
 * initViews must run before showUpdateView or any callback, because those methods use the scroll
 * layout and views without null checks. The receiver and the refresh icon both re-enter
 * getUpdateApp, which rebuilds the shared adapter list.
 */
package com.ixrivik.wobrowser.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.component.MyGridView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.IViewHolder;
import com.ixrivik.wobrowser.ui.adapter.RecommendGridViewAdapter;
import com.ixrivik.wobrowser.ui.adapter.UpdateListAdapter;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateAppModelLogic implements IAndroidQuery {

	public static final String TAG = "UpdateAppModelLogic";
	private MyGridView updateGridView;
	private ListView updateListView;
	/**
	 * Cached server result. It is kept between refreshes so later requests only re-filter it
	 * instead of fetching again.
	 */
	private ArrayList<AllTypeListResponse> recommendList;
	private RecommendGridViewAdapter recommendGridVieAdapter;
	private View updateLayoutView;
	private UpdateListAdapter updateListAdapter;
	/**
	 * Request flags that callback uses to tell the two responses apart; any other flag is ignored.
	 */
	private static final int UPDATE_LIST_FLAG = 1;
	private static final int UPDATE_RECOMMEND_FLAG = 0;
	private ScrollViewLayout scrollView;
	private ImageView updateImageview;
	private Button updateButton;
	private TextView updateTextView;
	private RelativeLayout updateTitleLayout;
	/**
	 * Inflated apart from the upgrade layout and attached to the list as a header, so the grid
	 * scrolls with the list.
	 */
	private LinearLayout gridLayout;
	private com.ixrivik.wobrowser.logic.UpdateAppModelLogic.UpgradeAppReceiver receiver;
	private Context myContext;
	/**
	 * Non-null only after the refresh icon is clicked; getUpdateApp treats it as a marker for a
	 * pending refresh.
	 */
	private Animation anim;

	/**
	 * Caps the recommendation grid at three apps that are not installed.
	 */
	private final static int ALL_DOWNLOAD_COUNT = 3;

	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getRequestFlag()) {
		case UPDATE_RECOMMEND_FLAG:

			handleRecommendApp(response);

			break;
		case UPDATE_LIST_FLAG:
			handleUpdateApp(response);

			break;
		default:
			break;
		}
	}

	/**
	 * 处理升级列表请求的响应：0 显示失败视图，1 显示主视图
	 * 
	 * @param response
	 */
	private void handleUpdateApp(AbstractHttpResponse response) {

		switch (response.getResponseCode()) {
		case 0:
			scrollView.showFailView(0);
			break;
		case 1:
			scrollView.showMainView(0);
			break;
		default:
			break;
		}
	}

	public void handleRecommendApp(AbstractHttpResponse response) {
		// The main view is shown before the code is checked, so any recommend response clears the
		// progress view that getRecommendApp showed, even a failed one.
		scrollView.showMainView(0);
		switch (response.getResponseCode()) {
		case 1:
			if (response.getRetObj() instanceof List<?>) {

				setHandledList((ArrayList<AllTypeListResponse>) response
						.getRetObj());
				// If the response is an empty list, the grid is hidden. Response codes other than
				// 1 leave the grid as it was.
				if (recommendList == null || recommendList.isEmpty()) {
					updateGridView.setVisibility(View.GONE);
				} else {
					refreshRecommend();
				}
			} else {
				updateGridView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @Description:刷新推荐应用
	 * @return: void
	 */
	public void refreshRecommend() {
		// Entries are taken in list order, and installed ones are skipped. For example, with five
		// entries where the second is installed, the grid shows entries 1, 3 and 4. recommendList
		// must be non-null here, and both callers check this.
		recommendGridVieAdapter.getDataList().clear();
		int num = 0;
		for (AllTypeListResponse resp : recommendList) {
			if (num >= ALL_DOWNLOAD_COUNT) {
				break;
			}
			if (!isInstalled(resp.getPackageName())) {
				recommendGridVieAdapter.getDataList().add(resp);
				num++;
			}
		}
		recommendGridVieAdapter.notifyDataSetChanged();
	}

	public UpdateAppModelLogic(Context context) {
		this.myContext = context;
		// The receiver field is always null in a new object, so every construction registers a
		// receiver. On API 33+ the not-exported flag keeps other apps from sending this broadcast.
		if (null == receiver) {
			receiver = new UpgradeAppReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("wostore.download.upgrade.refresh");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				myContext.registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				myContext.registerReceiver(receiver, filter);
			}
		}
	}

	/**
	 * 初始化视图
	 * 
	 * @param updateView
	 */
	public void initViews(View updateView) {
		updateLayoutView = updateView;
		updateTextView = (TextView) updateLayoutView
				.findViewById(R.id.updateTextView);
		updateImageview = (ImageView) updateLayoutView
				.findViewById(R.id.updateImageview);
		updateButton = (Button) updateLayoutView.findViewById(R.id.updateButton);
		updateListView = (ListView) updateLayoutView
				.findViewById(R.id.updateList);
		// Makes the list fill its parent in both directions inside the upgrade layout.
		updateListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		gridLayout = (LinearLayout) View.inflate(myContext,
				R.layout.mygridview, null);
		updateGridView = (MyGridView) gridLayout.findViewById(R.id.updateGridView);
		updateTitleLayout = (RelativeLayout) updateLayoutView
				.findViewById(R.id.updateTitleLayout);

		setAdapter();
	}

	private void setAdapter() {
		recommendGridVieAdapter = new RecommendGridViewAdapter(myContext);
		updateGridView.setAdapter(recommendGridVieAdapter);
		updateListAdapter = new UpdateListAdapter(myContext,
				48);

		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView after an adapter is set.
		updateListView.addHeaderView(gridLayout);
		updateListView.setAdapter(updateListAdapter);
	}

	/**
	 * 请求推荐应用和可升级应用列表
	 */
	public void showUpdateView() {

		// This is also the refresh path used by the rotating update icon.
		getRecommendApp();
		getUpdateApp();

	}

	/**
	 * @Description: 推荐应用的请求
	 *
	 * @return: void
	 */
	public void getRecommendApp() {
		// Only the first load, or a load after an empty result, hits the network. Otherwise the
		// cached list is re-filtered so that apps installed since the last load drop out.
		if (recommendList == null || recommendList.isEmpty()) {
			scrollView.showProgressView(0);
			ShareModuleLogic.requestAllTypeList(0, 0, 1, 20, this);
		} else {
			refreshRecommend();
		}
	}

	/**
	 * @Description: 为列表中可见且未在下载的升级项登记下载更新项，并将按钮置为下载中 . <br>
	 * @return: void
	 */
	public void initDownloadUpdateItem() {
		if (updateListView != null) {
			// The map is cleared first so that only rows laid out at this moment end up
			// registered. getChildCount counts visible child views, not every adapter item.
			WostoreDownloadManager.removeAllDownloadUpateItemMap();
			int childViewSize = updateListView.getChildCount();

			if (childViewSize != 0) {
				for (int i = 0; i < childViewSize; i++) {
					Object tag = updateListView.getChildAt(i).getTag();
					if (tag != null && tag instanceof IViewHolder) {
						DownloadUpdateItem item = ((IViewHolder) tag)
								.getDownloadUpdateItem();
						if (item != null) {
							String pkName = item.getPackageName();
							DownloadItemInfo bean = WostoreDownloadManager
									.getDownloadQueue().get(pkName);
							// A row is registered and its button relabelled only when its package
							// has no queue entry or its state is other than 0, 1 or 2.
							if (bean == null
									|| !(1 == bean
											.getDownloadState()
											|| 0 == bean
													.getDownloadState() || 2 == bean
											.getDownloadState())) {
								WostoreDownloadManager.addDownloadUpdateItem(
										pkName, item);
								item.resetDownBtn("下载中",
										6);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @Description: 刷新可升级应用列表
	 * @return: void
	 */

	public void getUpdateApp() {
		// anim is set by the icon click, which calls showUpdateView and so reaches this point in
		// the same call. The rotation is stopped and the success toast is shown there.
		if (null != anim) {
			updateImageview.clearAnimation();
			anim = null;
			Toast.makeText(myContext, "刷新成功", Toast.LENGTH_LONG).show();
		}
		NewLog.info(TAG,
				"getUpdateApp(): isAppNeedUpdate:"
						+ MyApplication.getInstance().isAppNeedUpdate());
		if (MyApplication.getInstance().isAppNeedUpdate()) {

			final List<AppInfo> updateApps = MyApplication.getInstance()
					.getUpdateAppInfos();
			if (updateApps == null) {
				NewLog.info(TAG, "getUpdateApp():updateApps is null");
				return;
			}

			// The list is rebuilt only when the hashCode differs. For java.util lists, the
			// hashCode comes from the elements in order, so a reordered adapter list can differ
			// from the source even when it holds the same apps.
			if (null != updateApps
					&& (updateApps.hashCode() != updateListAdapter
							.getUpdateAppList().hashCode())) {

				updateTitleLayout.setVisibility(View.VISIBLE);
				// HTML markup colours the count. For example, with three updates the text reads
				// 您有3款应用可更新, with 3 in blue.
				String updateHint = "您有<font color='#0091ea'>" + updateApps.size()
						+ "</font>款应用可更新";
				updateTextView.setText(Html.fromHtml(updateHint));
				// The listeners are replaced on each rebuild so the button captures the current
				// updateApps list.
				updateImageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						anim = AnimationUtils.loadAnimation(myContext,
								R.anim.rotate);
						updateImageview.setAnimation(anim);
						anim.start();
						showUpdateView();
					}
				});
				updateButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogPush.sendLog4Update(updateApps.size());
						LogPush.sendLog4UpdateNotifacation(2);
						downloadAllUpgrade(updateApps);
					}
				});
				updateListAdapter.getUpdateAppList().clear();
				// 已有下载记录的应用排在前面
				List<AppInfo> tempList = new ArrayList<AppInfo>();
				// Apps that already have a download-history entry (keyed by app id) go first, and
				// the rest follow in their original order. For example, [A, B, C] with only C in
				// history becomes [C, A, B].
				for (AppInfo update : updateApps) {
					if (WostoreDownloadManager.getDownloadHistoryList().get(
							update.getAppId()) != null) {
						updateListAdapter.getUpdateAppList().add(update);
					} else {
						tempList.add(update);
					}
				}
				updateListAdapter.getUpdateAppList().addAll(tempList);
				updateListAdapter.notifyDataSetChanged();

			} else {
				NewLog.info(TAG, "getUpdateApp():appList is not need notifydatachange");
			}
		} else {
			// If no upgrade is pending, the header with the count and the buttons is hidden, while
			// the list keeps its last contents.
			updateTitleLayout.setVisibility(View.GONE);
		}
	}

	public void unRegisterUpgradeReceiver() {
		if (null != receiver) {
			myContext.unregisterReceiver(receiver);
		}
		// The field is nulled so a second call does nothing. Unregistering the same receiver twice
		// would make Android throw IllegalArgumentException.
		receiver = null;
	}

	public class UpgradeAppReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("packageName");
			boolean isrefresh = intent.getBooleanExtra("isRefresh", false);
			NewLog.info(TAG, "updateAppReceiver isRefresh:" + isrefresh);
			if (intent.getBooleanExtra("isRefresh", false)) {
				List<AppInfo> appList = MyApplication.getInstance()
						.getUpdateAppInfos();

				// The refresh branch only reorders the adapter list by download history. It needs
				// a package name and a non-empty app list, and it does not update the title count.
				if (appList != null && !appList.isEmpty() && packageName != null
						&& updateListAdapter != null) {
					List<AppInfo> tempList = new ArrayList<AppInfo>();
					updateListAdapter.getUpdateAppList().clear();
					for (AppInfo update : appList) {
						if (WostoreDownloadManager.getDownloadHistoryList()
								.get(update.getAppId()) != null) {
							updateListAdapter.getUpdateAppList().add(update);
						} else {
							tempList.add(update);
						}
					}
					updateListAdapter.getUpdateAppList().addAll(tempList);
					updateListAdapter.notifyDataSetChanged();
				}
			} else {
				// update pacakge update tab list
				NewLog.info(TAG, "updateAppReceiver getUpdateApp");
				// Any other broadcast reruns the full getUpdateApp. Then, if the named package's
				// queued download is flagged with a different signature and has a file path, it is
				// passed to installApk.
				getUpdateApp();

				if (!TextUtils.isEmpty(packageName)) {

					DownloadItemInfo bean = WostoreDownloadManager
							.getDownloadQueue().get(packageName);
					// if signed different then click to install
					if (bean != null && bean.isSignDiff()
							&& !TextUtils.isEmpty(bean.getFilePath())) {

						WostoreUtils.installApk(bean.getFilePath(), false);
					}
				}
			}

		}

	}

	public void downloadAllUpgrade(List<AppInfo> appList) {
		
		if(null != appList){
			int positon = 0;
			// Rows on screen are registered first so their buttons switch state before the
			// downloads are queued.
			initDownloadUpdateItem();
			for (AppInfo updateApp : appList) {

				DownloadItemInfo downloadItemInfo = WostoreDownloadManager
						.getDownloadQueue().get(updateApp.getAppId());

				// Apps with no queue entry get a new DownloadItemInfo, and the position counter
				// grows only for these. Entries in state 0, 1 or 2 are skipped. Any other existing
				// entry is passed to downloadHandler unchanged. For example, with A not queued, B
				// in state 1 and C in state 5, A is created at position 0 and handed over, B is
				// skipped, and C is handed over.
				if (downloadItemInfo == null) {

					downloadItemInfo = new DownloadItemInfo(updateApp.getIdx(),
							updateApp.getAppName(), updateApp.getIcon(),
							updateApp.getAppId(), null,
							49, positon++,
							updateApp.getSize());
					downloadItemInfo.setJumpInstallDialog(false);
					LogPush.updateTypes.put(downloadItemInfo.getAppId(),
							1);
					LogPush.sendLog4UpdateNotifacation(
							downloadItemInfo, "1_pv00108");
				} else if (1 == downloadItemInfo
						.getDownloadState()
						|| 0 == downloadItemInfo
								.getDownloadState()
						|| 2 == downloadItemInfo
								.getDownloadState()) {
					continue;
				}
				WostoreDownloadManager.getInstance().downloadHandler(
						downloadItemInfo, 3, null);
			}
		}
	}

	public void setScrollView(ScrollViewLayout scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * @Description: 当前页为升级页时清除下载适配器并返回升级列表视图，否则返回 null . <br>
	 * @return: ListView
	 */
	public ListView getDonloadUpdateItemCache() {
		ListView list = null;
		// This returns the list only when scroll page 0 is current and initViews has run. In that
		// case it also clears the download manager's adapter. Otherwise it returns null and
		// changes nothing.
		if (scrollView.getCurrIndex() == 0 && updateListAdapter != null) {
			WostoreDownloadManager.getInstance().setDownloadAdapter(null);
			list = updateListView;
		}
		return list;
	}

	public ArrayList<AllTypeListResponse> getHandledList() {

		return recommendList;
	}

	public void setHandledList(ArrayList<AllTypeListResponse> handledList) {
		
		this.recommendList = handledList;
	}

	/**
	 * @Description: isInstalledjudge
	 *
	 * @param packageName
	 * @return: boolean
	 */
	private boolean isInstalled(String packageName) {
		// Null or empty names count as not installed, so such entries always stay eligible for the
		// grid. Other names are checked for membership in WostoreUtils.pName.
		if (null != packageName && !"".equals(packageName)) {

			return WostoreUtils.pName.contains(packageName);

		}
		return false;
	}

	/**
	 * @see:回收升级列表适配器中的图片资源
	 * @return: void
	 */
	public void recycle() {
		// Does nothing if initViews never created the adapter.
		if (null != updateListAdapter) {
			updateListAdapter.clearDrawableCache();
		}
	}
}
