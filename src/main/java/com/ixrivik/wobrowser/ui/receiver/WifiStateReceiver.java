/*
 * On each connectivity change, nudges the app handler and saves flow data on a background thread,
 * then steers downloads by Wi-Fi state. On Wi-Fi, downloads resume. WhiteListDownloadService also
 * starts when the client is not running, the stored battery level is at least 30 and zero-traffic
 * update is on. Off Wi-Fi, the download manager is paused if the client really runs, and the
 * service is flagged to stop and then stopped.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.service.WhiteListDownloadService;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;

public class WifiStateReceiver extends BroadcastReceiver {

	private static final String TAG = "WifiStateReceiver";
	/**
	 * This is static because a new receiver instance handles each broadcast. It stays 0 until
	 * setBatteryCharge is called, so every battery check below fails before then.
	 */
	private static int batteryCharge = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// android.net.conn.CONNECTIVITY_CHANGE 可以替换为
		// ConnectivityManager.CONNECTIVITY_ACTION
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

			// Message 0 is sent only when the client really runs and both the application and its
			// handler exist.
			if (MyApplication.isClientRealRunning && MyApplication.getInstance() != null
					&& MyApplication.getInstance().getAppHandler() != null)
				MyApplication.getInstance().getAppHandler().sendEmptyMessage(0);

			// onReceive runs on the main thread, so the database save runs on its own thread.
			new Thread(new Runnable() {
				public void run() {
					FlowUtils.saveDateFlowDataToDB(context, false);
				}
			}).start();
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null, for example on a device without Wi-Fi. That case
			// takes the not-connected branch.
			NetworkInfo wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			NewLog.debug(TAG, "isClientRunning(): " + MyApplication.getInstance().isClientRunning() + "batteryCharge: " +
					batteryCharge + "isZeroTrafficUpdate(): " + MoreSettingUtil.isZeroTrafficUpdate());
			// 1、设置是否自动下载，是否是zero流量升级
			// 2、暂停下载，
			if (wifiState != null && wifiState.isConnected()) {
				// 无流量下载更新
				if (!MyApplication.getInstance().isClientRunning() && batteryCharge >= 30 && MoreSettingUtil.isZeroTrafficUpdate()) {
					// Example: client not running, battery 45, zero-traffic on gives a start. The
					// same with battery 29 gives no start.
					Intent intentService = new Intent(context, WhiteListDownloadService.class);
					// 设置标志为可以继续下载
					WhiteListDownloadService.setContinueDownload(true);
					// The continue flag is set before the start so the service sees it as allowed.
					context.startService(intentService);
				}

				// Both branches resume downloads. The condition decides only whether the extra log
				// line is written.
				if (MyApplication.isClientRealRunning && batteryCharge >= 30) {
					NewLog.debug("WIFI_AUTODownload", "WifiStateReceiver  onReceive begin enter info......");
					WostoreDownloadManager.getInstance().wifiContinueDownload(true);
				} else {
					WostoreDownloadManager.getInstance().wifiContinueDownload(true);
				}
			} else {
				NewLog.debug("WIFI_AUTODownload",
						"WifiStateReceiver  3G...............MyApplication.isClientRealRunning=" +
								MyApplication.isClientRealRunning);
				/****下载管理暂停、继续控制根据3G策略控制****/
				if (MyApplication.isClientRealRunning) {
					// The download manager is paused only when the client really runs, while the
					// service stop below always happens.
					WostoreDownloadManager.getInstance().wifiContinueDownload(false);
				}
				Intent intentService = new Intent(context, WhiteListDownloadService.class);
				// 设置标志为不可以继续下载
				WhiteListDownloadService.setContinueDownload(false);
				// The flag is cleared before stopping, so a later start without a new Wi-Fi
				// connection is not marked as allowed.
				context.stopService(intentService);// 停止下载服务
			}
		}
	}

	public static int getBatteryCharge() {
		return batteryCharge;
	}

	/**
	 * Whatever tracks the battery level writes this value, and onReceive reads it against the
	 * threshold of 30.
	 */
	public static void setBatteryCharge(int batteryCharge) {
		WifiStateReceiver.batteryCharge = batteryCharge;
	}

}
