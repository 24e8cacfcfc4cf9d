/*
 * Keeps the store's download records, notifications and lists in step with packages being
 * installed or removed on the device. On an install it rewards flow-gift and flow-manager
 * downloads through MainActivity, shows an installed notification, optionally deletes the APK,
 * logs the install, clears pending update entries and asks the UI to refresh. On an uninstall it
 * drops the package from the download queues and caches, unless the item is a sign-diff one whose
 * app the store still knows. Both paths end by refreshing the update notification when
 * notifications are allowed.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.independentDownload.IndependentDownloadThread;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.component.droidwall.Api;
import com.ixrivik.wobrowser.service.CheckAppUpdateService;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.File;

public class AppStateWatcherReceiver extends BroadcastReceiver {

	private static final String TAG = "AppStateWatcherReceiver";
	/**
	 * Starts true. The flow-gift branch sets it false, which suppresses the refresh broadcast
	 * carrying the package name near the end of the install path.
	 */
	private boolean isRefresh = true;//是否发送广播局部刷新

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data string has the form "package:name" and everything after the first colon is
		// kept, so "package:com.example.app" becomes "com.example.app". A string with no colon is
		// kept whole because indexOf returns -1.
		String packageName = intent.getDataString();
		int subStartIndex = packageName.indexOf(":");
		packageName = packageName.substring(subStartIndex + 1);
		if (packageName == null) {
			return;
		}

		if (android.content.Intent.ACTION_PACKAGE_ADDED.equals(intent
				.getAction())) {
			// ******************************成功安装***********************************************
			// 是否是领取流量下载的应用
			if (WostoreDownloadManager.getDownloadHistoryList().containsKey(
					packageName)) {
				DownloadItemInfo itemInfo = WostoreDownloadManager
						.getDownloadHistoryList().get(packageName);
				if (itemInfo != null) {
					if (itemInfo.isFlowGift()) { // 领取流量下载的应用
						isRefresh = false;
						MainActivity mainActivity = (MainActivity) MainActivity
								.getActivity();
						mainActivity.getGiftCoin(itemInfo);
					}
				}
			}
            //是否是流量管家的
			if(WostoreDownloadManager.getInstance().getFlowDownloadList()!=null){
				if(WostoreDownloadManager.getInstance().getFlowDownloadList().containsKey(packageName)){
					DownloadItemInfo downloadItemInfo=WostoreDownloadManager.getInstance().getFlowDownloadList().get(packageName);
					if(downloadItemInfo!=null){
						MainActivity mainActivity = (MainActivity) MainActivity
								.getActivity();
						mainActivity.getCredits("0", downloadItemInfo.getProductIndex(), downloadItemInfo.getActID(), downloadItemInfo.getTaskID(),false,downloadItemInfo);
					}
					// The entry is removed even when its value was null, so credits are requested
					// only once for that entry.
					WostoreDownloadManager.getInstance().getFlowDownloadList().remove(packageName);
				}
				
			}
			

			// 是否是下载安装的应用
			DownloadItemInfo downloadItemInfo = DownloadCache
					.getDownloadHistoryMap(context).get(packageName);
			if (downloadItemInfo != null) {
				showInstalledNotification(context, downloadItemInfo);
			}

			WostoreDownloadManager.removeSetupFinishApp(packageName);

			/**
			 * 删除安装包逻辑，安装之后删除安装包
			 */
				if (MoreSettingUtil.isAfterInstallDel()) {
					DownloadItemInfo itemInfo = WostoreDownloadManager
							.getDownloadHistoryList().get(packageName);
					// Deletion uses the download-history entry's file path and acts only when that
					// file still exists. A missing entry or path leaves the file alone.
					if (itemInfo != null && itemInfo.getFilePath() != null) {
						File deleteFile = new File(itemInfo.getFilePath());
						if (deleteFile.exists()) {
							deleteFile.delete();
						}
					}
				}

			// 安装成功，上报日志
			DownloadItemInfo itemInfo = WostoreDownloadManager
					.getDownloadHistoryList().get(packageName);
			if (itemInfo != null) {
				int channelId;
				// Installs started from the flow manager are logged under channel 80 instead of
				// the item's own channel.
				if(itemInfo.isClickByFlowManager()){
					channelId=80;
				}else{
					channelId=itemInfo.getChannel();
				}
				// Stays 0 when the store has no info for the package and becomes 1 when it already
				// has an entry, which the code treats as an update.
				int isFirstInstall = 0;
				if (MyApplication.getInstance().getAppInfo(
						itemInfo.getPackageName()) != null) {
					// 更新
					isFirstInstall = 1;
				}
				LogPush.sendLog4InstallApk("clickEvent00123", channelId,
						itemInfo.getAppId(), "end", isFirstInstall);
			}

			//判断是否是独立下载完成安装成功
			Integer independentDownloadSucess = IndependentDownloadThread.getIndependentDownloadSucessMap().get(packageName);
			// The map value is the id the independent download's notification was posted under, so
			// that notification is cancelled once its app is installed.
			if(independentDownloadSucess != null){
				NotificationManager notificationManager = (NotificationManager)MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(independentDownloadSucess);
			}

			// ******************************App成功安装***********************************************
			if (MyApplication.getInstance().getAppInfo(packageName) != null) {
				// 更新
				MyApplication.getInstance().removeUpdateApp(packageName);
				if (MyApplication.getInstance().isClientRunning()) {
					Intent refreshIntent = new Intent(
							"wostore.download.upgrade.refresh");
					MyApplication.getInstance().sendBroadcast(refreshIntent);
				}
				//更新安装过列表
				WostoreUtils.refreshInstalledApp();
				
			}

			if (MyApplication.getInstance().isClientRunning()) {
				//这两个操作都为操作pName，所以可以放在一个if里面处理
				WostoreUtils.pName.remove(packageName);
				WostoreUtils.pName.add(packageName);
			}

			//安装刷新下载中状态
			WostoreDownloadManager.getInstance().refreshSetUpFinish();
			if(isRefresh){
				Intent broadcastIntent = new Intent("wostore.download.upgrade.refresh");
				broadcastIntent.putExtra("packageName", packageName);
				MyApplication.getInstance().sendBroadcast(broadcastIntent);
			}
			// CheckAppUpdateService is started with the package name after every install, wherever
			// the app came from.
			Intent myIntent = new Intent(context, CheckAppUpdateService.class);
			myIntent.putExtra("packageName", packageName);
			context.startService(myIntent);

			// downloadItemInfo is the cache entry read at the start of this branch. It is deleted
			// and then saved again, so its history-queue entry is rewritten after the rest of the
			// install bookkeeping.
			if (downloadItemInfo != null) {
				DownloadCache
						.deleteDownloadItem(context, packageName, DownloadCache.DOWNLOAD_HISTORY_QUEUE);

				DownloadCache.saveDownloadItem(context, downloadItemInfo, DownloadCache.DOWNLOAD_HISTORY_QUEUE);
				
			}

		} else if (android.content.Intent.ACTION_PACKAGE_REMOVED.equals(intent
				.getAction())) {
			// **************************成功卸载*********************************************
			NewLog.info(TAG, "卸载 packageName:" + packageName);
			DownloadItemInfo item = WostoreDownloadManager
					.getDownloadQueue().get(packageName);
			// 先判断是应用还是单纯的Category包
			if (item != null&&item.isSignDiff()) { // 单纯的Category包卸载
				if (MyApplication.getInstance().getAppInfo(packageName) != null) { // appStore中存在该应用--更新安装了Category，则更新该应用状态
					// 更新中删除应用是真正的删除
					MyApplication.getInstance().removeUpdateApp(packageName);
					if (MyApplication.getInstance().isClientRunning()) {
						Intent refreshIntent = new Intent(
								"wostore.download.upgrade.refresh");
						refreshIntent.putExtra("packageName", packageName);
						MyApplication.getInstance().sendBroadcast(
								refreshIntent);
						NewLog.info(TAG, "send broadcast uninstall");
					}
					WostoreUtils.refreshInstalledApp();
				}
			} else { // App卸载
				// An ordinary uninstall clears records only when the store holds no info for the
				// package. The package is removed from both in-memory lists and both cached
				// queues, and the refresh broadcast is marked as a deletion.
				if (MyApplication.getInstance().getAppInfo(packageName) == null) {
					WostoreUtils.refreshInstalledApp();
					WostoreDownloadManager.getDownloadHistoryList().remove(
							packageName);
					WostoreDownloadManager.getDownloadQueue().remove(
							packageName);
					DownloadCache
							.deleteDownloadItem(context, packageName, DownloadCache.DOWNLOAD_QUEUE);
					DownloadCache.deleteDownloadItem(context, packageName, DownloadCache.DOWNLOAD_HISTORY_QUEUE);
					Intent broadcastIntent = new Intent(
							"wostore.download.upgrade.refresh");
					broadcastIntent.putExtra("delete", true);
					broadcastIntent.putExtra("packageName", packageName);
					MyApplication.getInstance().sendBroadcast(
							broadcastIntent);
				}
			}
			// 上报应用卸载日志
			LogPush.sendLog4VideoCartory("clickEvent00157", packageName);
			// EXTRA_REPLACING is true when the removal is part of an update, so the uid-based
			// cleanup runs only for a real uninstall. The value -123 is passed when the broadcast
			// carries no uid.
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) { // 不是替换掉
				int uid = intent.getIntExtra(Intent.EXTRA_UID, -123);
				Api.applicationRemoved(context, uid);
			}
		}

		// Runs after either action, and for any other action delivered here, passing "6" as the
		// source of the update notification.
		if (WostoreUtils.isCanNotification(context)) {
			UpdateAppReceiver.showNotification(context, true, "6");
		}
	}

	/**
	 * 弹出安装完成的Notification
	 * 
	 * @param mContext
	 */
	public void showInstalledNotification(Context mContext,
			DownloadItemInfo downloadingItemInfo) {
		// The notification is auto-cancelling and posted under the item's app id as converted by
		// FrameworkUtils.stringToInt. The same number is the request code of the open-button
		// broadcast, so each app keeps its own PendingIntent and NotificationButtonClickReceiver
		// can cancel the notification by that id. Nothing is posted when the package has no launch
		// intent, and a failure from notify is only logged.
		Notification downloadFinishNotification;
		downloadFinishNotification = new Notification(
				R.drawable.app_installed_notification_icon,
				downloadingItemInfo.getTitle() + "安装完成",
				System.currentTimeMillis());
		downloadFinishNotification.contentView = new RemoteViews(
				MyApplication.getInstance().getPackageName(),
				R.layout.download_finish_notify);

		downloadFinishNotification.flags = Notification.FLAG_AUTO_CANCEL;
		downloadFinishNotification.contentView.setImageViewResource(
				R.id.down_iv, R.drawable.app_installed_icon);
		downloadFinishNotification.contentView.setTextViewText(R.id.down_tv,
				downloadingItemInfo.getTitle());
		downloadFinishNotification.contentView.setTextViewText(R.id.down_rate,
				"安装成功，赶快体验下吧");
		downloadFinishNotification.contentView.setTextViewText(R.id.open_btn,
				"激活");

		downloadFinishNotification.contentView.setTextColor(R.id.down_rate,
				MyApplication.getInstance().getResources()
						.getColor(R.color.default_bar_title_color));

		Intent openAppIntent = MyApplication.getInstance()
				.getPackageManager()
				.getLaunchIntentForPackage(downloadingItemInfo.getPackageName());
		if (openAppIntent != null) { // 有些apk不带界面
			PendingIntent contentIntent =
			// 应用启动要动态查找Activity
			PendingIntent.getActivity(MyApplication.getInstance(), 0,
					openAppIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			downloadFinishNotification.contentIntent = contentIntent; // 应用启动

			Intent openButtonClickIntent = new Intent(
					"com.ixrivik.wobrowser.ui.NOTIFICATION_OPEN_BUTTON_ACTION");
			openButtonClickIntent.putExtra("DownloadItemInfo",
					downloadingItemInfo);
			PendingIntent openPendingIntent = PendingIntent.getBroadcast(
					MyApplication.getInstance(),
					FrameworkUtils.stringToInt(downloadingItemInfo.getAppId()),
					openButtonClickIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			downloadFinishNotification.contentView.setOnClickPendingIntent(
					R.id.open_btn, openPendingIntent);

			NotificationManager downloadNM = (NotificationManager) MyApplication
					.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				downloadNM
						.notify(FrameworkUtils.stringToInt(downloadingItemInfo
								.getAppId()), downloadFinishNotification);
			} catch (Exception e) {
				NewLog.error(TAG, "Exception: " + e);
			}
		}

	}
}
