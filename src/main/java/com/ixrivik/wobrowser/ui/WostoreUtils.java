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

	public static void goToDetailActivity(Context context, String appId, String name, int position,
			int listChannel, String categoryName, int serverPosition, String referer, String indexRlate) {
		goToDetailActivity(context, appId, name, position, listChannel, categoryName, serverPosition, referer,
				indexRlate, null, null, null, null, -1);
	}

	public static void goToDetailActivity(Context context, String appId, String name, int position,
			int listChannel, String categoryName, int serverPosition, String referer, String indexRlate,
			String appResource) {
		goToDetailActivity(context, appId, name, position, listChannel, categoryName, serverPosition, referer,
				indexRlate, appResource, null, null, null, -1);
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

	public static String getVersionName(Context context) {
		return SysInfo.getVersionName();
	}

	/** The download folder on whichever storage has minMb free, "" when none has. */
	public static String updateMobileStoragePath(String internalPath, String externalPath, float minMb) {
		return com.ixrivik.wobrowser.utils.StoragePathUtils.getDownloadDir(internalPath, externalPath, minMb);
	}

	/** [download folder, internal storage root, external storage root]; see StoragePathUtils.getDownloadPaths. */
	public static List<String> initMobileStoragePath(float minMb) {
		return com.ixrivik.wobrowser.utils.StoragePathUtils.getDownloadPaths(minMb);
	}

	/** The sub-folders of the download folder that WostoreConstants names (wallpaper/, music/, apk/ ...). */
	public static void createFolders(File folder) {
		for (String name : new String[] { "wallpaper", "music", "apk", "autodownload", "video" }) {
			new File(folder, name).mkdirs();
		}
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

	/** Packages installed or replaced while the app runs (cleared on exit). */
	public static final java.util.List<String> pName = new java.util.ArrayList<String>();

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	public static boolean isEmpty(String str) {
		return isNullOrEmpty(str);
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean hasInternet() {
		return FrameworkUtils.isNetworkConnected(MyApplication.getInstance());
	}

	public static boolean isWifi() {
		return FrameworkUtils.isWifi(MyApplication.getInstance());
	}

	public static boolean isWifiConnected() {
		return isWifi();
	}

	/** True when the active connection is mobile data. */
	public static boolean is3G() {
		return SysInfo.isMobileNetworkConnected();
	}

	public static boolean isRootAvailable() {
		return SysInfo.isRootAvailable();
	}

	public static void silenceInstallMethod(String path, boolean isNotShow) {
		SysInfo.enqueueInstall(path, isNotShow);
	}

	/** Makes the downloaded file readable to the installer. */
	public static void exec(String path) {
		SysInfo.runCommand(new String[] {"chmod", "644", path});
	}

	public static void installApk(String path, boolean isFlow) {
		installApkNotification(path);
	}

	public static String getSystemCode() {
		return Build.VERSION.RELEASE;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** True on Android 4.4 and later. */
	public static boolean getSystemVersionFlag() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static String getCuttentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static int getRamdom(int bound) {
		return bound <= 0 ? 0 : new java.util.Random().nextInt(bound);
	}

	public static int randomInt(int bound) {
		return getRamdom(bound + 1);
	}

	public static String parseFileName(String url) {
		return SysInfo.getFileNameFromUrl(url);
	}

	public static String getFileName(String url) {
		return FrameworkUtils.mD5(url);
	}

	/** Creates the parent folders and an empty file at path. */
	public static void prepareNewFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public static int toInt(String str) {
		return FrameworkUtils.stringToInt(str);
	}

	private static android.util.DisplayMetrics metrics() {
		return MyApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getColumnWidth() {
		return getScreenWidth() / 4;
	}

	/** Height of a picture as wide as the screen with the given height/width ratio. */
	public static int getScaledHeight(float ratio) {
		return (int) (getScreenWidth() * ratio);
	}

	public static int getHeightForRatio(float ratio) {
		return getScaledHeight(ratio);
	}

	public static int getHeightByRatio(float ratio) {
		return getScaledHeight(ratio);
	}

	public static int getBigPicHeight(Context context) {
		return getScaledHeight(0.5f);
	}

	public static int getgallery3dheight(Context context) {
		return getScaledHeight(0.5f);
	}

	public static void hideSoftInput(Context context, android.widget.EditText editText) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void formatTextSize(android.widget.TextView view, int px) {
		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
	}

	/** Download count as text: "x万" from ten thousand on. */
	public static String formatDownloadTimes(String count) {
		long n;
		try {
			n = Long.parseLong(count.trim());
		} catch (Exception e) {
			return count;
		}
		return n < 10000 ? String.valueOf(n) : (n / 10000) + "万";
	}

	public static String formatDownloadCount(String count) {
		return formatDownloadTimes(count);
	}

	public static String formatCount(String count) {
		return formatDownloadTimes(count);
	}

	public static String formatPlayTimes(String count) {
		return formatDownloadTimes(count);
	}

	public static String formatFileSize(String sizeKb) {
		return formatSize(sizeKb);
	}

	/** Size given in MB as text, shown as "x.xxM" or "x.xxG". */
	public static String formatSizeMb(String sizeMb) {
		try {
			double mb = Double.parseDouble(sizeMb.trim());
			return mb < 1024 ? String.format(java.util.Locale.US, "%.2fM", mb)
					: String.format(java.util.Locale.US, "%.2fG", mb / 1024);
		} catch (Exception e) {
			return sizeMb;
		}
	}

	public static String formatFlow(String sizeMb) {
		return formatSizeMb(sizeMb);
	}

	/** Text of how long ago the time (ms since 1970) was. */
	public static String measureDateBefore(String time) {
		long minutes;
		try {
			minutes = (System.currentTimeMillis() - Long.parseLong(time.trim())) / 60000;
		} catch (Exception e) {
			return "";
		}
		if (minutes < 60) {
			return Math.max(minutes, 1) + "分钟前";
		}
		return minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
	}

	/** A unicom number starts with 130-132, 145, 155, 156, 166, 175, 176, 185 or 186. */
	public static boolean isUnicomPhoneNumber(String phone) {
		return phone != null && phone.matches("^(13[0-2]|145|15[56]|166|17[56]|18[56])\\d{8}$");
	}

	public static boolean isCodeNum(String code) {
		return code != null && code.matches("\\d{4,8}");
	}

	public static boolean isValidUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	public static String getUserName(Context context) {
		String name = AppPreferences.getLoginName();
		return name == null ? "" : name;
	}

	public static String getUserAccount(Context context) {
		return getUserName(context);
	}

	public static String getUserId(Context context) {
		return getUserID(context);
	}

	public static String getUserIdentifier(Context context) {
		return getUserName(context);
	}

	/** Adds the client parameters a store web page expects. */
	public static String urlAdditionalInfo(String url) {
		return urlAdditionalInfoPush(url);
	}

	public static String formatUrl(String url) {
		return urlAdditionalInfo(url);
	}

	public static String buildUrl(String url) {
		return urlAdditionalInfo(url);
	}

	public static String buildWebUrl(String url) {
		return urlAdditionalInfo(url);
	}

	/** As urlAdditionalInfo, plus the user's name for the flow pages. */
	public static String urlFlowAdditionalInfo(String url, Context context) {
		String full = urlAdditionalInfo(url);
		return isBlank(full) ? full : full + "&username=" + Uri.encode(getUserName(context));
	}

	public static String urlFlowAdditionalInfoNew(String url, Context context) {
		return urlFlowAdditionalInfo(url, context);
	}

	public static String AddUrlFlowAdditionalInfoParameter(String url, Context context) {
		return urlFlowAdditionalInfo(url, context);
	}

	public static String urlActivityAdditionalInfo(String url, Context context) {
		return urlFlowAdditionalInfo(url, context);
	}

	public static String buildLinkUrl(String url, Context context) {
		return urlFlowAdditionalInfo(url, context);
	}

	/**
	 * The phone parameters appended to a web page URL that has a query; none to one without, since
	 * urlAdditionalInfoPush(url), which the welcome page puts in front of them, starts its query with them.
	 */
	public static String mobileParamToString(String url) {
		Context context = MyApplication.getInstance();
		return url == null || !url.contains("?") ? "" : "&imsi=" + SysInfo.getImsi(context)
				+ "&imei=" + SysInfo.getImei(context);
	}

	public static String getWifiMacAddress(Context context) {
		return SysInfo.getWifiMacAddress(context);
	}

	private static android.net.wifi.WifiInfo wifiInfo(Context context) {
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static String getRouterMac(Context context) {
		android.net.wifi.WifiInfo info = wifiInfo(context);
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	public static String getWifiName(Context context) {
		android.net.wifi.WifiInfo info = wifiInfo(context);
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	public static String getAssignPackageVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAssignPackageVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getAssignFileVersionName(Context context, String path, String packageName) {
		String name = getVersionNameByApkPath(path);
		return name == null ? "" : name;
	}

	public static int getQrCodeVersionCode() {
		return SysInfo.getPackageVersionCode();
	}

	public static boolean isNewerVersion(String serverVersion) {
		return serverVersion != null && compareVersions(serverVersion, SysInfo.getPackageVersionName()) > 0;
	}

	/** Compares dotted versions part by part, numerically where both parts are numbers. */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0", q = i < y.length ? y[i].trim() : "0";
			int c = p.matches("\\d+") && q.matches("\\d+")
					? new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** Class name of the activity on top of this app's task, "" when none. */
	public static String getTopActivityComponentName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? ""
				: tasks.get(0).topActivity.getClassName();
	}

	private static void start(Context context, Class<?> cls, Intent intent) {
		intent.setClass(context, cls);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void goToSearchActivity(Context context) {
		start(context, SearchAppActivity.class, new Intent().putExtras(new android.os.Bundle()));
	}

	public static void goToWallPaperManageActivity(Context context) {
		start(context, WallPaperManageActivity.class, new Intent());
	}

	public static void goToWallPaperDailyRecommendActivity(Context context) {
		start(context, WallPaperDailyRecommendActivity.class, new Intent());
	}

	public static void goToBookHomeActivity(Context context) {
		start(context, BookHomeActivity.class, new Intent());
	}

	public static void gotoChangePhoneActivity(Context context) {
		start(context, ChangePhoneFristActivity.class, new Intent());
	}

	public static void goToMusicManagerAcrivity(Context context, int type, String url) {
		start(context, com.ixrivik.wobrowser.ui.entertainment.ManageMusicActivity.class,
				new Intent().putExtra("entertainmentype", type).putExtra("linkurl", url));
	}

	public static void goToMusicWebviewAcrivity(Context context, int type, String url) {
		start(context, WebviewActivity.class, new Intent().putExtra("entertainmentype", type)
				.setData(Uri.parse(urlAdditionalInfo(url))));
	}

	public static void goToWallpaperDetailActivity(Context context, String preview, String downloadUrl,
			String downloadName, String categoryId, String engineVersion) {
		start(context, NewWallPaperDetailActivity.class, new Intent()
				.putExtra("wallpaper_preview_url", preview).putExtra("wallpaper_download_url", downloadUrl)
				.putExtra("wallpaper_download_name", downloadName)
				.putExtra("wallpaper_category_id", categoryId)
				.putExtra("wallpaper_engine_version", engineVersion));
	}

	public static void goToVideoDetailActivity(Context context, String videoId, String vid, String sid,
			String type, String resource, String retreat) {
		start(context, VideoDetailActivity.class, new Intent().putExtra("video_id", videoId).putExtra("vid", vid)
				.putExtra("sid", sid).putExtra("type", type).putExtra("resource", resource).putExtra("retreat", retreat));
	}

	public static void openAppDetail(Context context, String appId, String name, int listChannel,
			int position, String referer, int serverPosition, String indexRlate, String appResource,
			String pushRetreat, String extra1, String extra2, String extra3, int extra4) {
		goToDetailActivity(context, appId, name, position, listChannel, null, serverPosition, referer,
				indexRlate, appResource, pushRetreat, extra1, extra2, extra4);
	}

	public static void openAppDetail(Context context, String appId, String name, int listChannel,
			int position, String referer, int serverPosition, String indexRlate, String appResource,
			String pushRetreat) {
		openAppDetail(context, appId, name, listChannel, position, referer, serverPosition, indexRlate,
				appResource, pushRetreat, null, null, null, 0);
	}

	public static void openAppDetail(Context context, String appId, String name, int listChannel,
			int position, String referer, int serverPosition, String indexRlate, String appResource) {
		openAppDetail(context, appId, name, listChannel, position, referer, serverPosition, indexRlate,
				appResource, null);
	}

	public static void openAppDetail(Context context, String appId, String name, int listChannel,
			int position, String referer, int serverPosition, String indexRlate, String appResource,
			String keyword, int extra) {
		openAppDetail(context, appId, name, listChannel, position, referer, serverPosition, indexRlate,
				appResource, null, keyword, null, null, extra);
	}

	public static void showProductDetail(Context context, String appId, String name, int listChannel,
			int position, String referer, int serverPosition, String indexRlate, String appResource,
			String pushRetreat, String extra1, String extra2, String extra3, int extra4) {
		openAppDetail(context, appId, name, listChannel, position, referer, serverPosition, indexRlate,
				appResource, pushRetreat, extra1, extra2, extra3, extra4);
	}

	public static android.app.Dialog getLoadingDialog(Context context) {
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
		dialog.setCancelable(false);
		return dialog;
	}

	public static android.app.Dialog getProgressView(Context context) {
		return getLoadingDialog(context);
	}

	public static void showAlertDialogWithMessage(Context context, int messageId,
			android.view.View.OnClickListener listener) {
		UiHelper.showConfirmDialog(context, messageId, listener);
	}

	/** Asks to confirm message; callBack runs on OK. */
	public static void showCustomDefineDialog(Context context, String message,
			final com.ixrivik.wobrowser.component.CustomDialogCallback callback) {
		new android.app.AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.callBack())
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void initUnipayAccountPlatform(Context context) {
		initUnipayAccountPlatform(context, null);
	}

	/** Starts the account SDK through AccountSdkHelper; the listener gets its result. */
	public static void initUnipayAccountPlatform(Context context,
			final com.unipay.account.AccountAPI.OnInitResultListener listener) {
		com.ixrivik.wobrowser.utils.AccountSdkHelper.init(context,
				new com.ixrivik.wobrowser.utils.AccountSdkHelper.InitCallback() {
					public void onSuccess() {
						onError(0, "");
					}

					public void onError(int code, String msg) {
						if (listener != null) {
							listener.onResult(code, msg);
						}
					}

					public void onBusyException() {
					}
				});
	}

	public static void initAccountPlatform(Context context,
			com.unipay.account.AccountAPI.OnInitResultListener listener) {
		initUnipayAccountPlatform(context, listener);
	}

	public static void initAccountSdk(Context context,
			com.unipay.account.AccountAPI.OnInitResultListener listener) {
		initUnipayAccountPlatform(context, listener);
	}
	private static <T> java.util.ArrayList<T> parseList(String json, Class<T> cls) {
		java.util.ArrayList<T> list = new java.util.ArrayList<T>();
		try {
			for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(json).getAsJsonArray()) {
				list.add(new com.google.gson.Gson().fromJson(e, cls));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** The flow offers of a product, sent as a JSON array. */
	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.CommonFlowResponse> parseCommonFlowRes(String json) {
		return parseList(json, com.ixrivik.wobrowser.bean.CommonFlowResponse.class);
	}

	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.CommonGiftResponse> parseCommonGiftRes(String json) {
		return parseList(json, com.ixrivik.wobrowser.bean.CommonGiftResponse.class);
	}

	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.CommonYiYuanBaoResponse> parseCommonYiYuanBaoRes(String json) {
		return parseList(json, com.ixrivik.wobrowser.bean.CommonYiYuanBaoResponse.class);
	}

	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.CommonFlowResponse> parseFlowList(String json) {
		return parseCommonFlowRes(json);
	}

	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.CommonGiftResponse> parseGiftList(String json) {
		return parseCommonGiftRes(json);
	}

	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.CommonYiYuanBaoResponse> parseYiYuanBaoList(String json) {
		return parseCommonYiYuanBaoRes(json);
	}

	/** A product index not starting with a digit comes from another source. */
	public static boolean isOtherRes(String productIndex) {
		return productIndex != null && productIndex.length() > 0 && !Character.isDigit(productIndex.charAt(0));
	}

	public static boolean isOtherResource(String productIndex) {
		return isOtherRes(productIndex);
	}

	public static boolean isInstalled(String packageName) {
		return packageName != null && FrameworkUtils.checkAPPExist(MyApplication.getInstance(), packageName);
	}

	/** Installed packages are not offered again. */
	public static boolean shouldFilterPackage(String packageName) {
		return isInstalled(packageName);
	}

	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.ApplicationListResponse> filtAppList(
			java.util.ArrayList<com.ixrivik.wobrowser.bean.ApplicationListResponse> list) {
		java.util.Iterator<com.ixrivik.wobrowser.bean.ApplicationListResponse> it = list.iterator();
		while (it.hasNext()) {
			if (isInstalled(it.next().getPackageName())) {
				it.remove();
			}
		}
		return list;
	}

	/** A copy of the list without the installed apps. */
	public static java.util.ArrayList<com.ixrivik.wobrowser.bean.AllTypeListResponse> filtinstallAppList(
			java.util.ArrayList<com.ixrivik.wobrowser.bean.AllTypeListResponse> list) {
		java.util.ArrayList<com.ixrivik.wobrowser.bean.AllTypeListResponse> kept = new java.util.ArrayList<com.ixrivik.wobrowser.bean.AllTypeListResponse>();
		for (com.ixrivik.wobrowser.bean.AllTypeListResponse item : list) {
			if (!isInstalled(item.getPackageName())) {
				kept.add(item);
			}
		}
		return kept;
	}

	public static String getApkFilePath(String url) {
		return generateFileStoragePath(url);
	}

	public static String getDownloadFilePath(String url) {
		return generateFileStoragePath(url);
	}

	public static void installApkFile(String path) {
		installApkNotification(path);
	}

	public static boolean isDirectInstallEnabled() {
		return MoreSettingUtil.isSilenceInstall() && isRootAvailable();
	}

	/** Main-tab page ids a web page may jump to. */
	public static boolean isMainPagesContain(String page) {
		return page != null && java.util.Arrays.asList("1", "2", "3", "4", "5").contains(page);
	}

	/** Entertainment page ids (14 and up) a link may open. */
	public static boolean isEntertainmentPagesContain(String page) {
		return page != null && java.util.Arrays.asList("14", "15", "16", "17").contains(page);
	}

	public static int downloadingTaskNum() {
		return com.ixrivik.framework.download.WostoreDownloadManager.getDownloadQueue().size();
	}

	private static com.ixrivik.wobrowser.bean.DownloadItemInfo autoDownloaded(String appId) {
		return com.ixrivik.framework.download.WostoreDownloadManager.getDownloadHistoryList().get(appId);
	}

	/** True when the app was downloaded in the background and its file is still there. */
	public static boolean isApkHasAutoDownload(String appId) {
		com.ixrivik.wobrowser.bean.DownloadItemInfo info = autoDownloaded(appId);
		return info != null && isFileExist(info.getFilePath());
	}

	public static void openApkHasAutoDownload(String appId) {
		installApkNotification(autoDownloaded(appId).getFilePath());
	}

	public static void setLastTimeSpan(Context context) {
		AppPreferences.setLastOpenTime(System.currentTimeMillis());
	}

	/** True when the flow pop-up was shown today. */
	public static boolean isFlowPopTodayHasShow() {
		return java.text.SimpleDateFormat.getDateInstance().format(new java.util.Date()).equals(AppPreferences.loadFlowPopTime());
	}

	public static void refreshInstalledApp() {
		MyApplication.getInstance().sendBroadcast(new Intent(WostoreConstants.UPDATE_APP_BROADCAST));
	}

	public static boolean isInstallSohu() {
		return isInstalled(WostoreConstants.SOHU_PACKAGE_NAME);
	}

	public static void openSohuVideo(String path) {
		openVideoPlayer(path);
	}

	public static void openSohuVideo(Context context, String sid, String vid) {
		goToVideoDetailActivity(context, null, vid, sid, null, null, null);
	}

	public static boolean isVideoPlayerInstalled() {
		return isInstallSohu();
	}

	/** Plays the video file with whichever player takes it. */
	public static void openVideoPlayer(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
	}

	public static void openVideoPlayer(Context context, String vid, String sid, String type, String resource,
			String retreat, String extra) {
		goToVideoDetailActivity(context, null, vid, sid, type, resource, retreat);
	}

	public static void openVideoDetail(Context context, String sid, String url, String retreat) {
		goToVideoDetailActivity(context, null, null, sid, null, url, retreat);
	}

	public static void openSidPage(Context context, String sid, String retreat) {
		goToVideoDetailActivity(context, null, null, sid, null, null, retreat);
	}

	public static void openSidTypePage(Context context, String sid, String type, String retreat) {
		goToVideoDetailActivity(context, null, null, sid, type, null, retreat);
	}

	public static void openWapPage(Context context, String url) {
		start(context, WebviewActivity.class, new Intent().setData(Uri.parse(urlAdditionalInfo(url))));
	}

	public static void openWallpaperPreview(Context context, String preview, String downloadUrl,
			String downloadName, String categoryId, String engineVersion) {
		goToWallpaperDetailActivity(context, preview, downloadUrl, downloadName, categoryId, engineVersion);
	}

	public static void showAppUpdateDialog(Context context, String preview, String downloadUrl,
			String downloadName, String categoryId, String engineVersion) {
		goToWallpaperDetailActivity(context, preview, downloadUrl, downloadName, categoryId, engineVersion);
	}

	public static void openCategory(Context context, String tag, String name, String retreat) {
		start(context, WallPaperDetailActivity.class, new Intent().putExtra("categoryID", toInt(tag))
				.putExtra("name", name).putExtra("retreat", retreat));
	}

	public static void openWallpaperList(Context context, String tag, String name, String retreat) {
		openCategory(context, tag, name, retreat);
	}

	public static void openFlowDetail(Context context, String appId, String name, int listChannel, int position,
			String referer, int serverPosition, FlowDetailData data) {
		Intent intent = new Intent().putExtra("appid", appId).putExtra("name", name)
				.putExtra("listChannel", listChannel).putExtra("position", position)
				.putExtra("referer", referer).putExtra("serverPosition", serverPosition);
		intent.putExtra("flowDetailData", data);
		start(context, AppDetailActivity.class, intent);
	}

	/** Label of a downloaded APK: the app name read from the file, else the file name. */
	public static String getFileLabel(Context context, String path, String packageName) {
		android.content.pm.PackageManager pm = context.getPackageManager();
		android.content.pm.PackageInfo info = path == null ? null : pm.getPackageArchiveInfo(path, 0);
		if (info == null || info.applicationInfo == null) {
			return path == null ? "" : new File(path).getName();
		}
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.publicSourceDir = path;
		return String.valueOf(info.applicationInfo.loadLabel(pm));
	}

	public static android.graphics.drawable.Drawable getPackageIcon(String packageName) {
		try {
			return MyApplication.getInstance().getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	public static android.graphics.drawable.Drawable loadAppIcon(String packageName) {
		return getPackageIcon(packageName);
	}

	public static void shareItem(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, text));
	}

	/** Downloads on mobile data are confirmed first. */
	public static boolean needsConfirm() {
		return is3G();
	}

	public static void copyItemInfo(com.ixrivik.wobrowser.bean.DownloadItemInfo held,
			com.ixrivik.wobrowser.bean.DownloadItemInfo src) {
		UiHelper.copyDownloadInfo(held, src);
	}

	public static void changeDownloadMusicFileName(com.ixrivik.wobrowser.bean.DownloadItemInfo item) {
		UiHelper.onGameDownloaded(item);
	}

	/** Renames the finished music downloads of the history after their titles. */
	public static void changeDownloadHistoryMusicFileName() {
		for (com.ixrivik.wobrowser.bean.DownloadItemInfo item : com.ixrivik.framework.download.WostoreDownloadManager
				.getDownloadHistoryList().values()) {
			if (item.getType() == WostoreConstants.DOWNLOAD_FILE_TYPE_MUSIC) {
				changeDownloadMusicFileName(item);
			}
		}
	}

	public static android.view.View getViewByPosition(int position, android.widget.ListView list) {
		int first = list.getFirstVisiblePosition();
		int index = position - first;
		return index < 0 || index >= list.getChildCount() ? list.getAdapter().getView(position, null, list)
				: list.getChildAt(index);
	}

	public static String convertIconToString(android.graphics.Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
	}

	public static android.graphics.Bitmap convertStringToIcon(String str) {
		try {
			byte[] bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
			return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** Fetches the image at url and scales it to size pixels wide. */
	public static android.graphics.Bitmap getResizedBitmap(String path, Object unused, Context context,
			java.net.URL url, int size, boolean keep) {
		try (java.io.InputStream in = url.openStream()) {
			android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeStream(in);
			return bm == null ? null : android.graphics.Bitmap.createScaledBitmap(bm, size,
					Math.max(1, bm.getHeight() * size / Math.max(1, bm.getWidth())), true);
		} catch (Exception e) {
			return null;
		}
	}
	public static void openApk(String path, boolean isFlow) {
		installApkNotification(path);
	}

	/**
	 * Sizes a list that sits in its page's scroll view: it fills the page, and with a banner
	 * (isFirst false) it is taller by the banner less the head bar, which the scroll view scrolls
	 * away before the list scrolls its own rows. Before the page is laid out the list keeps the
	 * layout's size, the page's.
	 */
	public static void resetListHeight(Context context, boolean inScrollView, android.widget.ListView list,
			int bannerHeight, boolean isFirst) {
		android.view.View page = list == null ? null : (android.view.View) list.getParent().getParent();
		if (!inScrollView || page == null || page.getHeight() == 0) {
			return;
		}
		int height = page.getHeight();
		if (!isFirst && bannerHeight > 0) {
			height += bannerHeight - context.getResources().getDimensionPixelSize(com.ixrivik.wobrowser.R.dimen.head_bar_height);
		}
		if (list.getLayoutParams().height != height) {
			list.getLayoutParams().height = height;
			list.requestLayout();
		}
	}

	/** Null: no tag icons are drawn for the list rows. */
	public static int[] getTagResources(String tags, int max) {
		return null;
	}

	/** Downloads preloaded under dir: the APKs there, keyed by package name. */
	public static java.util.Map<String, com.ixrivik.wobrowser.bean.DownloadItemInfo> getPremierDownloadItem(
			Context context, String dir) {
		java.util.Map<String, com.ixrivik.wobrowser.bean.DownloadItemInfo> map = new java.util.HashMap<String, com.ixrivik.wobrowser.bean.DownloadItemInfo>();
		File[] files = new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			android.content.pm.PackageInfo info = context.getPackageManager()
					.getPackageArchiveInfo(files[i].getAbsolutePath(), 0);
			if (info != null) {
				com.ixrivik.wobrowser.bean.DownloadItemInfo item = new com.ixrivik.wobrowser.bean.DownloadItemInfo();
				item.setFilePath(files[i].getAbsolutePath());
				item.setPackageName(info.packageName);
				item.setVersionName(info.versionName);
				item.setVersionCode(info.versionCode);
				map.put(info.packageName, item);
			}
		}
		return map;
	}

	public static void startRefreshNotificationPolling(Context context) {
		context.startService(new Intent(context, com.ixrivik.wobrowser.service.NotificationUpdateServiceForV506.class));
	}

	public static void stopRefreshNotificationPolling(Context context) {
		context.stopService(new Intent(context, com.ixrivik.wobrowser.service.NotificationUpdateServiceForV506.class));
	}

	private static android.net.wifi.WifiManager wifi() {
		return (android.net.wifi.WifiManager) MyApplication.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiEnabled() {
		return wifi() != null && wifi().isWifiEnabled();
	}

	public static void setWifiEnabled(boolean enabled) {
		if (wifi() != null) {
			wifi().setWifiEnabled(enabled);
		}
	}

	public static boolean isMobileDataEnabled() {
		return android.provider.Settings.Global.getInt(MyApplication.getInstance().getContentResolver(),
				"mobile_data", 1) == 1;
	}

	/** Apps may not switch mobile data: the system's data settings are opened instead. */
	public static void setMobileDataEnabled(boolean enabled) {
		MyApplication.getInstance().startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static int getScreenBrightness() {
		return android.provider.Settings.System.getInt(MyApplication.getInstance().getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setScreenBrightness(int value) {
		android.provider.Settings.System.putInt(MyApplication.getInstance().getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, value);
	}

	private static boolean torchOn;

	/** Switches the camera torch; true when it is now on. */
	public static boolean toggleTorch(Context context) {
		try {
			android.hardware.camera2.CameraManager cm = (android.hardware.camera2.CameraManager) context
					.getSystemService(Context.CAMERA_SERVICE);
			cm.setTorchMode(cm.getCameraIdList()[0], !torchOn);
			torchOn = !torchOn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return torchOn;
	}

	public static void closeFlash() {
		if (torchOn) {
			toggleTorch(MyApplication.getInstance());
		}
	}

	public static void releaseFloatResources() {
		closeFlash();
	}

	public static void onFloatWindowClosed() {
		closeFlash();
	}
}
