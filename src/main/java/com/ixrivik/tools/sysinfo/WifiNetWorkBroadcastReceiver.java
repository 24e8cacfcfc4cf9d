/*
 * Reacts to connectivity-change broadcasts by checking whether Wi-Fi is connected and recording
 * the result in MoreSettingUtil. When the Wi-Fi download setting is on, it also resumes or pauses
 * every entry in the download queue. On a Wi-Fi connect it shows an update notification when
 * WostoreUtils allows it. A static isContinueDownload flag is exposed to other code and is set to
 * true in both branches.
 */
package com.ixrivik.tools.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.receiver.UpdateAppReceiver;

import java.util.ArrayList;

/**
 * 类描述： 接收网络状态切换事件注册的广播接收器
 * 
 */
public class WifiNetWorkBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so it is shared by every receiver instance and by the rest of the process; it starts
	 * true.
	 */
	private static boolean isContinueDownload = true;

	/**
	 * 是否应该继续下载
	 * 
	 * @return
	 */
	public static boolean isContinueDownload() {
		return isContinueDownload;
	}

	/**
	 * 设置下载状态 true继续，false暂停
	 * 
	 * @param isContinueDownload
	 */
	public static void setContinueDownload(boolean isContinueDownload) {
		WifiNetWorkBroadcastReceiver.isContinueDownload = isContinueDownload;
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
		// Any other action is ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取wifi状态
			NetworkInfo netInfo_wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A null NetworkInfo, e.g. on a device without Wi-Fi, is handled the same as a
			// disconnected one.
			if (netInfo_wifi != null && netInfo_wifi.isConnected()) {
				if (WostoreUtils.isCanNotification(mContext)) {
					UpdateAppReceiver.showNotification(mContext, true, "4");
				}
				MoreSettingUtil.setWifi(true);
				if (MoreSettingUtil.isWlanDownload()) {// 设置了wlan下载
					isContinueDownload = true;
					// Copies the queue's current values into a new list, so download works on a
					// snapshot of the entries taken at this moment.
					ArrayList list = new ArrayList(
							WostoreDownloadManager.getDownloadQueue().values());
					WostoreDownloadManager.getInstance().download(list);
				}
			} else {
				MoreSettingUtil.setWifi(false);
				if (MoreSettingUtil.isWlanDownload()) {// 设置了wlan下载
					isContinueDownload = true;
					ArrayList list = new ArrayList(
							WostoreDownloadManager.getDownloadQueue().values());
					WostoreDownloadManager.getInstance().pause(list);
				}
			}
		}
	}
}
