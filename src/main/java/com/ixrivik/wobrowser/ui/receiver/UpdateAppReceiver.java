/*
 * Reacts to broadcasts that carry an upgrade count. With a positive count it loads the updatable
 * apps on a background thread, stores them in the application's update cache, and then posts back
 * through a handler to refresh the badge and broadcast a list refresh; with a zero count it clears
 * the update notification. The static showNotification builds the update notification from that
 * cached list, or from a fresh query when the cache is empty, and then always tries the install
 * reminder for finished downloads, which is limited to one per week by a stored timestamp.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.talletia.modp.util.appupdate.AppUtils;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UpdateAppReceiver extends BroadcastReceiver {
	
	/**
	 * Log tag, also used by the static notification methods.
	 */
	private static final String TAG = "UpdateAppReceiver";
	/**
	 * Intent extra key for the number of upgradable apps. It is read with a default of 0, so a
	 * broadcast without it cancels the update notification.
	 */
	private static final String UPLOAD_APP_NUM = "uploadAppNum";
	/**
	 * Shared by the update notification and the cancel in onReceive, so a new update notification
	 * replaces the old one.
	 */
	public static final int NOTIFICATION_ID=12115;
	/**
	 * Separate id, so the install reminder is shown beside the update notification and does not
	 * replace it.
	 */
	public static final int NOTIFICATION_SETUP_ID=88888;
	/**
	 * Set from the latest broadcast and read later by the handler as the badge text.
	 */
	private int appNum = 0;
	private Handler handler;

	private String noticeType = "0";

	/**
	 * Written by the background loader thread and only used there before being passed to the
	 * application cache.
	 */
	private static List<AppInfo> appInfos = null;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Created fresh on each broadcast. The no-argument Handler binds to the looper of the
		// thread that runs onReceive, so handleMessage runs there and can touch the badge view.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The badge is only updated while the client UI reports that it is running. The
				// refresh broadcast below is sent either way.
				if(MyApplication.getInstance().isClientRunning()){
					NewLog.debug(TAG, "handleMessage appNum = " + appNum);
					
					if (MyApplication.getInstance().getUpgradeNumTextview() != null) {
						NewLog.debug(TAG, "handleMessage1111 appNum = " + appNum + "; size="+MyApplication.getInstance().getUpdateAppSize());
						// The badge shows appNum only when the application's cached update list is
						// non-empty. With a size of 0 it is hidden, even if appNum was positive.
						if(MyApplication.getInstance().getUpdateAppSize()!=0){
							MyApplication.getInstance().getUpgradeNumTextview().setText(
									appNum + "");
							MyApplication.getInstance().getUpgradeNumTextview().setVisibility(View.VISIBLE);
						}else{
							MyApplication.getInstance().getUpgradeNumTextview().setVisibility(View.GONE);
						}
					}
				}
					// With auto-update on, package added, replaced or removed broadcasts stop here
					// and send no refresh. The exception is when entry came from the notification:
					// the flag is then cleared once and the refresh still goes out.
					if(MoreSettingUtil.isAutoUpdate()){//自动更新处于打开状态，还需判断是否是因安装应用造成的数据更新
						if(MyApplication.isEnterFromNotification()){
							MyApplication.setEnterFromNotification(false);
						}else{
							if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())||Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())||Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
								return;
							}
						}
					}
					// Sent through the application context, so any receiver registered for this
					// action reloads its upgrade list.
					final Intent broadcastIntent = new Intent("wostore.download.upgrade.refresh");
					MyApplication.getInstance().sendBroadcast(broadcastIntent);
				}
			};

		// Only read for the debug log below.
		String listenerFlag = "";
		if (null != intent) {
			listenerFlag = intent.getStringExtra("listenerFlag");
		}
		noticeType = "1";
		if (null != intent) {
			appNum = intent.getIntExtra(UPLOAD_APP_NUM, 0);
		}
		NewLog.debug(UpdateAppReceiver.TAG," appNum= "+appNum+";listenerFlag="+listenerFlag);
		// A positive count triggers the load. Zero or a missing extra removes any update
		// notification still showing.
		if (appNum > 0) {
			getUpgradeData();
		}else{
			final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIFICATION_ID);
		}
	}
	
	/**
	 * Runs the package scan off the calling thread. The handler message is sent only when the
	 * result is non-null, so a null result leaves the badge and the cache unchanged.
	 */
	private void getUpgradeData(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				appInfos = AppUtils.getUpdatedAppInfos(MyApplication.getInstance());
				if(appInfos!=null){
					MyApplication.getInstance().initUpdateAppCache(appInfos);
					handler.sendEmptyMessage(0);
				}
			}}).start();
	}
	
	/**
	 * Acts only when auto-update is on and type is not "1". type must be non-null and parse as an
	 * int. The list defaults to every updatable app. It is narrowed to the apps that also sit in
	 * the download queue marked as Wi-Fi auto-download, but only when three or more match. For
	 * example, two matches keep the full list and the normal wording, while three matches switch
	 * to the three-app list and the "free update" wording.
	 */
	public static void showNotification(Context context,Boolean isSaveDate, String type){
		if (MoreSettingUtil.isAutoUpdate() && !type.equals("1")) {
			List<AppInfo> upgradeList = MyApplication.getInstance().getUpdateAppInfos();
			if(upgradeList==null){
				upgradeList = AppUtils.getUpdatedAppInfos(context);
			}
			boolean isForInstall = false;
			if (upgradeList != null && upgradeList.size() > 0) {
				Map<String, DownloadItemInfo> downloadQueue = DownloadCache.getDownloadList(context, DownloadCache.DOWNLOAD_QUEUE);
				List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(downloadQueue.values());
				int size = upgradeList.size();
				List<AppInfo> temList = new ArrayList<AppInfo>();
				// Each queued item adds at most one upgrade entry, the first whose appId equals
				// its package name, ignoring case.
				for (DownloadItemInfo itemInfo : downloadList) {
					if (!itemInfo.isWifiAutoDownload())
						continue;
					for (int i = 0; i < size; i++) {
						if (itemInfo.getPackageName().equalsIgnoreCase(upgradeList.get(i).getAppId())) {
							temList.add(upgradeList.get(i));
							break;
						}
					}
				}
				if (!temList.isEmpty() && temList.size() > 2) {
					isForInstall = true;
					upgradeList = temList;
				}
			}
			showNotification(context, DummyNotificationUpgrade.class, R.drawable.app_update_status_icon, upgradeList,Integer.parseInt(type), isForInstall);
		}
	}
	
	/**
	 * Returns early on a null or empty list. Otherwise the ticker reads like "5款应用可升级" and the
	 * body names the first app. The notification cancels on tap and opens the dummy activity with
	 * extra 3, using request code 2.
	 */
	@SuppressLint("NewApi")
	private static void showNotification(Context mContext, Class<DummyNotificationUpgrade> toContext,
			int icon, List<AppInfo> appInfoList,int noticeType,boolean isForInstall) {

		if (appInfoList == null || appInfoList.size() <= 0) {
			return;
		}
		String ticketString = appInfoList.size() +(isForInstall?"款应用可免流量更新":"款应用可升级");
		String contentText = "";
		if (appInfoList != null && !appInfoList.isEmpty()) {
			contentText = appInfoList.get(0).getAppName() + (isForInstall?"等版本有重大升级":"等已发布新版本");
		}
		final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, ticketString,
				System.currentTimeMillis());
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		LogPush.setNoticeType(noticeType);
		Intent intent = new Intent(MyApplication.getInstance(), toContext);
		intent.putExtra("updateNotification", 3);
		PendingIntent pt = PendingIntent.getActivity(
				MyApplication.getInstance(), 2, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = buildNotificationView(appInfoList,
				contentText,isForInstall);
		notification.contentIntent = pt;

		if (MyApplication.getInstance().getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MAX;
		}

		// Notify failures are only logged. The push log and the install reminder still run
		// afterwards.
		try {
			nm.notify(NOTIFICATION_ID, notification);
			ShareModuleLogic.requestUserActive(10);
		} catch (Exception e) {
			NewLog.debug(TAG, "Exception: " + e);
		}
		NewLog.debug(TAG, "UpdateAppReceiver_showNotification end!");
		LogPush.sendLog4UpdateNotifacation(0);
		showSetUpNotification(mContext);
	}

	/**
	 * Returns null for an empty list. The count digits in the title are coloured. For 12 apps
	 * without install wording, "有12款应用可升级" is coloured from index 1 to 3. With install wording,
	 * "12款应用可免流量更新" is coloured from 0 to 2.
	 */
	private static RemoteViews buildNotificationView(List<AppInfo> appInfoList,
			String contentText,boolean isForInstall) {
		RemoteViews contentView = null;
		if (appInfoList != null && !appInfoList.isEmpty()) {

			contentView = new RemoteViews(
					MyApplication.getInstance().getPackageName(),
					R.layout.update_notification);
			SpannableString title ;
			if(isForInstall){
				title = new SpannableString(appInfoList.size()+"款应用可免流量更新");
				title.setSpan(new ForegroundColorSpan(MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color)), 0,
						String.valueOf(appInfoList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				title = new SpannableString("有" + appInfoList.size() + "款应用可升级");
				title.setSpan(new ForegroundColorSpan(MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color)), ("有").length(),
						("有").length() + String.valueOf(appInfoList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			contentView.setTextViewText(R.id.updateTitle, title);
			contentView.setTextViewText(R.id.update_desc, contentText);
			// 显示应用的图标.
			int[] iconId = new int[] { R.id.icon1, R.id.icon2, R.id.icon3 };
			if (appInfoList != null && !appInfoList.isEmpty()) {
				int num = appInfoList.size();
				// i walks the list while k counts the filled icon slots, so at most three icons
				// are shown and apps without a usable icon leave no gap.
				for (int i = 0, k = 0; i < num && k < 3; i++) {
					// A missing icon is loaded from the installed package and stored back on the
					// AppInfo. If the package is not installed, that app gets no icon.
					if (appInfoList.get(i).getAppIcon() == null) {
						PackageManager manager = MyApplication.getInstance()
								.getPackageManager();
						try {
							PackageInfo packageInfo = manager.getPackageInfo(
									appInfoList.get(i).getAppId(), 0);
							if (packageInfo != null) {
								appInfoList.get(i).setAppIcon(
										packageInfo.applicationInfo
												.loadIcon(manager));
							}
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					if (appInfoList.get(i).getAppIcon() != null) {
						// An icon that is not a BitmapDrawable makes the cast throw. The catch
						// then skips it without using up a slot.
						try {
							contentView
									.setImageViewBitmap(
											iconId[k],
											((BitmapDrawable) appInfoList.get(i)
													.getAppIcon()).getBitmap());
							contentView.setViewVisibility(iconId[k],
									View.VISIBLE);
							k++;
						} catch (Exception e) {
						}
					}

				}
			}
		}
		return contentView;

	}
	/**
	 * <p>
	 * Description: 显示安装提醒通知栏 一星期 显示一次 显示后记录日期 详见AppSetupNotificationTime
	 * </p>
	 */
	private static void showSetUpNotification(Context mContext) {
		// The timestamp is kept in the "isWifiAutoDownload" preferences. A stored 0 means the
		// reminder has never been shown.
		SharedPreferences preferences = MyApplication.getInstance()
				.getSharedPreferences("isWifiAutoDownload",
						Context.MODE_PRIVATE);
		long lastNotificationTime = preferences.getLong(
				"AppSetupNotificationTime", 0);
		NewLog.debug("AppSetupNotificationTime", "lastNotificationTime ="
				+ lastNotificationTime);
		// One week in milliseconds, 604,800,000, which still fits in an int. The debug IP setting
		// cuts it to 2 ms, so the reminder can repeat almost every time.
		long copareTime = 1000 * 60 * 60 * 24 * 7;
		if("true".equals(MyApplication.getInstance().getDebugSetting().getOpenSetIp())){
			copareTime = 2;
		}
		if (lastNotificationTime != 0
				&& (lastNotificationTime + copareTime) > System
						.currentTimeMillis()) {
			NewLog.debug("AppSetupNotificationTime",
					"lastNotificationTime < currenttime not notification!");
			return;
		}
		// 获得已经下载完成了的列表
		Map<String, DownloadItemInfo> downloadInfos = DownloadCache
				.getDownloadList(MyApplication.getInstance(), DownloadCache.DOWNLOAD_QUEUE);
		if (downloadInfos == null || downloadInfos.isEmpty()) {
			return;
		}
		Set<Entry<String, DownloadItemInfo>> entries = downloadInfos.entrySet();
		int size = 0;
		List<Bitmap> icons = new ArrayList<Bitmap>(3);
		for (Entry<String, DownloadItemInfo> entry : entries) {
			DownloadItemInfo info = entry.getValue();
			// Counts every queued item with download state 1 that was not auto-downloaded over
			// Wi-Fi. Icons are only looked up while fewer than three have been collected.
			if (info.getDownloadState() == 1
					&& (!info.isWifiAutoDownload())) {
				if (icons.size() < 3) {
					com.ixrivik.tools.fsend.model.AppInfo appinfo = SendUtils.getAppinfo(info.getFilePath(),
							MyApplication.getInstance());
					if (appinfo.getAppIcon() != null) {
						icons.add(SendUtils.iconBitmap(appinfo.getAppIcon(),
								MyApplication.getInstance()));
					}
				}
				size++;
			}
		}
		// The timestamp is saved only after a reminder has been posted, so if no item qualifies
		// the check runs again next time.
		if (size > 0) {
			showSimpleNotification(mContext, size, icons);
			// 显示完成之后 记录时间戳
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("AppSetupNotificationTime",
					System.currentTimeMillis());
			editor.commit();
		}
	}
	
	/**
	 * Fills icon slots 1 to 3 in list order. On Jelly Bean and later it also sets max priority and
	 * an expanded view with the same title and icons. Tapping opens the dummy activity with extra
	 * 14.
	 */
	@SuppressLint("NewApi")
	public static void showSimpleNotification(Context mContext,int size,List<Bitmap> icons)
	{
		Intent notificationIntent = new Intent(MyApplication.getInstance(), DummyNotificationUpgrade.class);
		notificationIntent.putExtra("updateNotification", 14);
		PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0,
		notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification(R.drawable.app_install_status_icon, "wostore安装提示", System.currentTimeMillis());
		notification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.install_notification);
		notification.contentView.setTextViewText(R.id.updateTitle, "您有"+size+"款app已经下载完成，经安全扫描，可放心安装");
		notification.contentView.setTextViewText(R.id.update_desc, "免流量安装");
		notification.contentIntent = contentIntent;
		if(icons.size()>0){
			notification.contentView.setImageViewBitmap(R.id.icon1, icons.get(0));
			notification.contentView.setViewVisibility(R.id.icon1, View.VISIBLE);
		}
		if(icons.size()>1){
			notification.contentView.setImageViewBitmap(R.id.icon2, icons.get(1));
			notification.contentView.setViewVisibility(R.id.icon2, View.VISIBLE);
		}
		if(icons.size()>2){
			notification.contentView.setImageViewBitmap(R.id.icon3, icons.get(2));
			notification.contentView.setViewVisibility(R.id.icon3, View.VISIBLE);
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		if (MyApplication.getInstance().getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MAX;
			notification.bigContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.wif_autodownload_finish_notify_big);
			notification.bigContentView.setTextViewText(R.id.down_finish_tilte, "您有"+size+"款app已经下载完成，经安全扫描，可放心安装");
			if(icons.size()>0){
				notification.bigContentView.setImageViewBitmap(R.id.down_finish_icon1, icons.get(0));
				notification.bigContentView.setViewVisibility(R.id.down_finish_icon1, View.VISIBLE);
			}
			if(icons.size()>1){
				notification.bigContentView.setImageViewBitmap(R.id.down_finish_icon2, icons.get(1));
				notification.bigContentView.setViewVisibility(R.id.down_finish_icon2, View.VISIBLE);
			}
			if(icons.size()>2){
				notification.bigContentView.setImageViewBitmap(R.id.down_finish_icon3, icons.get(2));
				notification.bigContentView.setViewVisibility(R.id.down_finish_icon3, View.VISIBLE);
			}
		}
		final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_SETUP_ID, notification);
		ShareModuleLogic.requestUserActive(19);
		}
	
}
