package com.ixrivik.wobrowser.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;

import java.io.File;
import java.util.List;

/**
 * Store helpers under their old names (UiHelper holds the newer names). Only the members that
 * the shared layer calls are here.
 */
public class WostoreUtils {

	protected WostoreUtils() {
	}

	public static boolean isBlank(String str) {
		return SysInfo.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return SysInfo.isNotBlank(str);
	}

	/** The phone access mode sent as "phoneAccessMode": 31 3gwap, 32 3gnet, 3 other. */
	public static String getAPN() {
		SysInfo.updateAccessMode(MyApplication.getInstance());
		return SysInfo.getAccessMode();
	}

	/** -1 no network, 0 Wi-Fi, 1 mobile through a WAP APN (needs the proxy), 2 other mobile. */
	public static int getMobileNetNew(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase().contains("wap") ? 1 : 2;
	}

	/** Network type code of the active connection (SysInfo's codes). */
	public static int getNetWorkType() {
		return SysInfo.getNetworkType(MyApplication.getInstance());
	}

	public static String getUserID(Context context) {
		String id = AppPreferences.getLoginUserId();
		return id == null ? "" : id;
	}

	/** True when no activity of this app is in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/** A notice may be posted when info push is on and the app is in the background. */
	public static boolean isCanNotification(Context context) {
		return MoreSettingUtil.isInfoPush() && isBackground(context);
	}

	/** As isCanNotification, and the app was last opened more than timeSpan ms ago. */
	public static boolean isCanNotification(Context context, long timeSpan) {
		return isCanNotification(context)
				&& System.currentTimeMillis() - AppPreferences.getLastOpenTime() > timeSpan;
	}

	/** Adds the device and client parameters a push link expects. */
	public static String urlAdditionalInfoPush(String url) {
		if (isBlank(url)) {
			return url;
		}
		Context context = MyApplication.getInstance();
		return url + (url.contains("?") ? "&" : "?") + "imei=" + SysInfo.getImei(context)
				+ "&imsi=" + SysInfo.getImsi(context) + "&version="
				+ FrameworkUtils.getVersion(context) + "&channel="
				+ Uri.encode(com.ixrivik.wobrowser.utils.ChannelUtil.getChannel(context));
	}

	/** Opens the app detail screen for the product. */
	public static void goToDetailActivity(Context context, String appId, String name, int position,
			int listChannel, String categoryName, int serverPosition, String referer,
			String indexRlate, String appResource, String pushRetreat, String extra1, String extra2,
			int extra3) {
		Intent intent = new Intent(context, AppDetailActivity.class);
		intent.putExtra("appid", appId);
		intent.putExtra("name", name);
		intent.putExtra("position", position);
		intent.putExtra("listChannel", listChannel);
		intent.putExtra("categoryName", categoryName);
		intent.putExtra("serverPosition", serverPosition);
		intent.putExtra("referer", referer);
		intent.putExtra("indexRlate", indexRlate);
		intent.putExtra("appresource", appResource);
		intent.putExtra("pushRetreat", pushRetreat);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Where a file downloaded from url is stored: the APK folder plus the URL's file name. */
	public static String generateFileStoragePath(String url) {
		String dir = WostoreConstants.APK_DOWNLOAD_PATH;
		if (isBlank(dir)) {
			dir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/apk/";
		}
		new File(dir).mkdirs();
		String name = SysInfo.getFileNameFromUrl(url);
		if (isBlank(name)) {
			name = FrameworkUtils.mD5(url) + ".apk";
		}
		return dir + name;
	}

	/** Starts the system installer for the APK at path. */
	public static void installApkNotification(String path) {
		if (isBlank(path) || !new File(path).exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		MyApplication.getInstance().startActivity(intent);
	}

	public static int getPlatformVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/** versionName of the APK file at path, null when it is no readable APK. */
	public static String getVersionNameByApkPath(String path) {
		android.content.pm.PackageInfo info = MyApplication.getInstance().getPackageManager()
				.getPackageArchiveInfo(path, 0);
		return info == null ? null : info.versionName;
	}

	/** Size given in KB as text, shown as "xK" or "x.xxM"; text that is no number is returned as is. */
	public static String formatSize(String sizeKb) {
		double kb;
		try {
			kb = Double.parseDouble(sizeKb.trim());
		} catch (Exception e) {
			return sizeKb;
		}
		if (kb < 1024) {
			return (long) kb + "K";
		}
		return String.format(java.util.Locale.US, "%.2fM", kb / 1024);
	}
}
