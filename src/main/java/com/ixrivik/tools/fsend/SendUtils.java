package com.ixrivik.tools.fsend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.ixrivik.tools.fsend.model.AppInfo;
import com.ixrivik.tools.fsend.model.AppInfo2;

import java.util.ArrayList;

/**
 * Helpers of the flash-send screens under the names they call; the work is done by FsendUtils.
 */
public class SendUtils {

	private SendUtils() {
	}

	/** Name this phone shows to the other side: the device model. */
	public static String getUsername() {
		return Build.MODEL;
	}

	/** Saves the Wi-Fi state (JSON) to put back when the flash-send screens close. */
	public static void saveWifi(String wifiJson) {
		FsendUtils.saveWifiPrefix(wifiJson);
	}

	public static String getWifi(Context context) {
		return FsendUtils.getWifiPrefix(context);
	}

	public static WifiInfo getConnectedWifiInfo(Context context) {
		return FsendUtils.getWifiInfo(context);
	}

	public static ArrayList<PackageInfo> getAllInstalledNonSystemApps(Context context) {
		return FsendUtils.getInstalledApps(context);
	}

	public static long getAppSizeFromPackageInfo(PackageInfo packageInfo) {
		return FsendUtils.getApkSize(packageInfo);
	}

	public static int installApk(Context context, String filePath) {
		return FsendUtils.installApk(context, filePath);
	}

	/** Next transfer key ("1", "2", ...). */
	public static String getId(Context context) {
		return FsendUtils.nextFsendKey(context);
	}

	public static String getStringDate() {
		return FsendUtils.getCurrentDateTime();
	}

	public static String getStringDate(long time) {
		return FsendUtils.formatTime(time);
	}

	public static boolean isInstallByread(Context context, String packageName) {
		return FsendUtils.isPackageInstalled(context, packageName);
	}

	public static boolean isExistSdCard() {
		return FsendUtils.isSdCardMounted();
	}

	/** An icon drawn into an icon-sized bitmap, whatever kind of drawable it is. */
	public static Bitmap iconBitmap(Drawable icon, Context context) {
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, size, size);
		icon.draw(canvas);
		return bitmap;
	}

	/** Reads name, package, version, icon and size from an APK file; null when it can't be read. */
	public static AppInfo getAppinfo(String path, Context context) {
		AppInfo2 read = FsendUtils.getAppInfoFromApk(path, context);
		if (read == null) {
			return null;
		}
		AppInfo appInfo = new AppInfo();
		appInfo.setAppName(read.getAppName());
		appInfo.setPackageName(read.getPackageName());
		appInfo.setVersionName(read.getVersionName());
		appInfo.setVersionCode(read.getVersionCode());
		appInfo.setIcon(read.getIcon());
		appInfo.setInstalledSize(read.getInstalledSize());
		return appInfo;
	}
}
