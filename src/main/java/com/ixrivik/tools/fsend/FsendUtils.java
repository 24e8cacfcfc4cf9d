/*
 * Static helpers for the phone-to-phone transfer feature: they list and size user-installed
 * packages, read metadata from an apk file, check or launch installation, and keep small flags and
 * counters in private SharedPreferences files. Each preference helper opens its named file on
 * every call and writes with commit, so the value is on disk when the method returns. Other
 * helpers build a device string from Build fields, format times, report Wi-Fi connection info and
 * SD card state, and delete file trees.
 */
package com.ixrivik.tools.fsend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.ixrivik.tools.fsend.model.AppInfo2;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.wobrowser.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 手机连接工具类
 *
 */
public final class FsendUtils {
	public static final String NICKNAME = "nickname";
	public static final String WIFI_KEY = "wifi";
	private static final String KEY = "key";
	public static final String HAS_ENTER_FSEND = "hasEnterFsend";
	private static final String DOT = ".";
	public static final String USER_PIC_ID = "userPicId";
	
	private FsendUtils() {
	}
	
	/**
	 * 获取所有已安装的应用程序信息(包名Url等);
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<PackageInfo> getInstalledApps(Context context) {
		ArrayList<PackageInfo> list = new ArrayList<PackageInfo>();
		List<PackageInfo> paklist = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 去除系统自带应用
			if ((pak.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {
				list.add(pak);
			}
		}
		return list;
	}
	
	/**
	 * 查看apk文件的大小
	 * 
	 * @param packageInfo
	 * @return
	 */
	public static long getApkSize(PackageInfo packageInfo) {
		// publicSourceDir is the apk path; File.length returns 0 when that file does not exist.
		File file = new File(packageInfo.applicationInfo.publicSourceDir);
		long size = file.length();

		return size;
	}
	
	/**
	 * 记录WO+是否进入过Fsend,存在key ---hasEnterFsend中
	 * 
	 * @param context
	 * @param hasEnter
	 */
	public static void setHasEnterFsend(Context context, Boolean hasEnter) {
		// The preferences file name and the key inside it are the same string.
		SharedPreferences myPreferences = context.getSharedPreferences(
				HAS_ENTER_FSEND, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = myPreferences.edit();
		edit.putBoolean(HAS_ENTER_FSEND, hasEnter);
		edit.commit();
	}

	/**
	 * 从SharedPreferences文件获取WO+是否进入过Fsend
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasEnteredFsend(Context context) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				HAS_ENTER_FSEND, Context.MODE_PRIVATE);
		boolean hasEnter = myPreferences.getBoolean(HAS_ENTER_FSEND, false);
		return hasEnter;
	}

	/**
	 * 将手机的WIFI名前缀存放到SharedPreferences文件中
	 * 
	 * @param wifiPrefix
	 */
	public static void saveWifiPrefix(String wifiPrefix) {
		SharedPreferences myPreferences = MyApplication.getInstance().getSharedPreferences(
				WIFI_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = myPreferences.edit();
		// Clearing first means a null prefix leaves the file empty, so getWifiPrefix then returns
		// its default.
		edit.clear();
		if ( wifiPrefix != null )
			edit.putString(WIFI_KEY, wifiPrefix);
		edit.commit();
	}

	/**
	 * 从SharedPreferences文件中获取已经存储的WIFI名前缀
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiPrefix(Context context) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				WIFI_KEY, Context.MODE_PRIVATE);
		// Returns the literal "{}" when nothing has been saved.
		String wifiPrefix = myPreferences.getString(WIFI_KEY, "{}");
		return wifiPrefix;
	}

	/**
	 * 获取下一个fsend邀请key
	 * 
	 * @param context
	 * @return
	 */
	public static String nextFsendKey(Context context) {
		SharedPreferences info = context.getSharedPreferences("fsend_info",
				Context.MODE_PRIVATE);
		// Starts from 0 when nothing is stored, so the first call returns "1" and the next returns
		// "2". When the stored value has reached Long.MAX_VALUE it is set back to 0, so the
		// increment gives 1 instead of overflowing to a negative number.
		long key = info.getLong(KEY, 0);
		if (key == Long.MAX_VALUE) {
			key = 0;
		}
		key++;

		SharedPreferences.Editor infoEditor = info.edit();
		infoEditor.putLong(KEY, key);
		infoEditor.commit();

		return String.valueOf(key);
	}

	/**
	 * 解析apk文件，提取应用信息
	 * 
	 * @param path
	 *            程序包完整路径
	 * @param context
	 */
	public static AppInfo2 getAppInfoFromApk(String path, Context context) {
		if (path == null || "".equals(path)) {
			return null;
		}
		
		AppInfo2 appInfo = null;
		PackageManager pm = context.getPackageManager();
		// A null result means the file could not be parsed as a package, and the method then
		// returns null.
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null) {
			appInfo = new AppInfo2();
			ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
			/*
			 * 必须要有这几句代码不然无法获取的appInfo中的信息
			 */
			applicationInfo.sourceDir = path;
			// Archive info carries no source path, so the label and icon lookups below need both
			// dirs pointed at the apk in order to read its resources.
			applicationInfo.publicSourceDir = path;
			// 得到应用名
			appInfo.setAppName(pm.getApplicationLabel(applicationInfo).toString());
			// 得到包名
			appInfo.setPackageName(applicationInfo.packageName);
			appInfo.setVersionName(pkgInfo.versionName); // 设置app的版本名
			appInfo.setVersionCode(pkgInfo.versionCode); // 设置app的版本号
			appInfo.setIcon(pm.getApplicationIcon(applicationInfo)); // 设置app图标

			// 文件大小
			appInfo.setInstalledSize(new File(path).length());
		}
		return appInfo;
	}
	
	public static String getDeviceUa(){
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String deviceUA = "";
		if(brand != null && model != null){
			deviceUA = "wostore";
			try{
				// If the model already starts with the brand, ignoring case, the model is used
				// alone: brand "Abc" with model "ABC 5" gives "ABC 5", while brand "Abc" with
				// model "X1" gives "AbcX1". A model shorter than the brand makes substring throw,
				// and the catch keeps "wostore".
				if (model.substring(0, brand.length()).equalsIgnoreCase(brand)) {
					deviceUA = model;
				} else {
					deviceUA = brand + model;
				}
			}catch(Exception e){
				
			}
		}else{
			// When one field is null the other is used alone; when both are null the result is
			// empty and the check below turns it into "wostore".
			deviceUA = nullToEmpty(brand)+nullToEmpty(model);
		}
		
		if("".equals(deviceUA)){
			deviceUA = "wostore";
		}
		
		return deviceUA;
	}
	
	public static String nullToEmpty(String str)
	{
		return str == null ? "" : str; 
	}
	
	public static boolean isEmpty(String str)
	{
		return str == null || "".equals(str);
	}
	
	public static boolean isSdCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); // 判断sd卡是否存在
	}
	
	/**
	 * 历史记录文件是否存在
	 */
	public static boolean isHistoryFileExists(History history) {
		File file = new File(history.getAppReceivePath());
		return file.exists();
	}
	
	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		Date currentTime = new Date();
		// A new formatter is built on each call because SimpleDateFormat instances are not safe to
		// share across threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	public static String formatTime(long time) {
		// Produces fourteen digits with no separators: year, month, day, 24-hour hour, minute and
		// second, in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return formatter.format(time);
	}

	/**
	 * 获取手机连接的wifi信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static WifiInfo getWifiInfo(Context mContext) {
		// 获取wifi网络的管理器
		WifiManager mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.getConnectionInfo();
	}
	
	/**
	 * 递归删除文件或目录
	 * 
	 * @param file
	 */
	public static void deleteRecursively(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory. When
		// listFiles returns null because the directory cannot be read, only the delete of the
		// directory itself is tried.
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					deleteRecursively(child);
				}
			}

			file.delete();
		} else {
			file.delete();
		}
	}
	/**
	 * 检查应用是否已安装
	 * 
	 * @param myContext
	 * @param packgeName
	 * @return
	 */
	public static boolean isPackageInstalled(Context myContext, String packgeName) {
		boolean isInstalled = false;
		if (packgeName == null||"".equals(packgeName)) {
		} else {
			try {
				PackageManager packageManager = myContext.getPackageManager();
				// Only whether the lookup throws matters: NameNotFoundException means the package
				// is not installed. GET_UNINSTALLED_PACKAGES also matches packages that were
				// uninstalled with their data kept.
				packageManager.getApplicationInfo(packgeName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return isInstalled;
	}
	
	/**
	 * 安装Apk文件
	 * @return
	 * 0: 未安装
	 * 1: instaling
	 */
	public static int installApk(Context context,String filePath){
		int bInstall = 0;
		
		File file = new File(filePath);
		if (file != null && file.exists()) {// 判断文件是否存在
			// The text from the last dot onward must contain "apk" or "APK": "/sdcard/a.apk"
			// passes and returns 1, while a path with no dot makes lastIndexOf return -1 and the
			// method returns 0.
			if (file.getAbsolutePath().lastIndexOf(".") >= 0 && (file.getAbsolutePath()
					.substring(
							file.getAbsolutePath().lastIndexOf(".")).contains("APK")
					|| file.getAbsolutePath()
							.substring(
									file.getAbsolutePath().lastIndexOf("."))
							.contains("apk"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets a context that is not an Activity start the installer.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
				// 1 means only that the installer screen was launched, not that the installation
				// finished.
				bInstall = 1;
			}
		}
		
		return bInstall;
	}
}
