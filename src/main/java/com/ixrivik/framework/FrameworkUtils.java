package com.ixrivik.framework;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.ixrivik.framework.annotation.FieldMapping;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Framework helpers: reflection map for the JSON parser, device and network facts, MD5, and
 * opening apps and files.
 */
public class FrameworkUtils {
	private static final String TAG = "FrameworkUtils";

	private static String userAgent = null;

	/** Operator codes returned by getOperator. */
	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_MOBILE = 1;
	public static final int OPERATOR_UNICOM = 2;
	public static final int OPERATOR_TELECOM = 3;

	/**
	 * The methods of clazz that carry @FieldMapping, keyed by their source field name.
	 */
	public static Map<String, Method> getMethodMap(Class<?> clazz) {
		Map<String, Method> map = new HashMap<String, Method>();
		if (clazz == null) {
			return map;
		}
		for (Method method : clazz.getMethods()) {
			FieldMapping mapping = method.getAnnotation(FieldMapping.class);
			if (mapping != null) {
				map.put(mapping.sourceFieldName(), method);
			}
		}
		return map;
	}

	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String getUserAgent() {
		if (userAgent == null) {
			userAgent = System.getProperty("http.agent", "");
		}
		return userAgent;
	}

	public static void setUserAgent(Context context) {
		try {
			userAgent = WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			NewLog.debug(TAG, "setUserAgent: " + e.getMessage());
			userAgent = System.getProperty("http.agent", "");
		}
	}

	/** Version name of this app, "" when unknown. */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** SIM operator: 1 mobile, 2 unicom, 3 telecom, 0 unknown. */
	public static int getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = tm == null ? null : tm.getSimOperator();
		if (code == null) {
			return OPERATOR_UNKNOWN;
		}
		if (code.equals("46000") || code.equals("46002") || code.equals("46007") || code.equals("46020")) {
			return OPERATOR_MOBILE;
		} else if (code.equals("46001") || code.equals("46006")) {
			return OPERATOR_UNICOM;
		} else if (code.equals("46003") || code.equals("46005") || code.equals("46011")) {
			return OPERATOR_TELECOM;
		}
		return OPERATOR_UNKNOWN;
	}

	public static String getPlatformVersionStr() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes, "" for null. */
	public static String mD5(String str) {
		if (str == null) {
			return "";
		}
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMD5ofStr(String str) {
		return mD5(str);
	}

	/** MD5 of the first signature of an installed package, "" when absent. */
	@SuppressWarnings("deprecation")
	public static String getSignMD5(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				return toHex(MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()));
			}
		} catch (Exception e) {
			NewLog.debug(TAG, "getSignMD5: " + e.getMessage());
		}
		return "";
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static boolean checkAPPExist(Context context, String packageName) {
		if (isStringEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openAnotherApplication(String packageName) {
		Context context = MyApplication.getInstance();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void openAnotherApplication(String packageName, int channel, String productIndex) {
		NewLog.debug(TAG, "open " + packageName + " channel:" + channel + " productIndex:" + productIndex);
		openAnotherApplication(packageName);
	}

	public static void openMusicFile(String path) {
		openFile(path, "audio/*");
	}

	public static void openImageFile(String path) {
		openFile(path, "image/*");
	}

	public static void openGenaricFile(String path) {
		openFile(path, "*/*");
	}

	private static void openFile(String path, String type) {
		if (path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		try {
			MyApplication.getInstance().startActivity(intent);
		} catch (Exception e) {
			NewLog.debug(TAG, "openFile: " + e.getMessage());
		}
	}

	/** Registers the audio file and makes it the ringtone. */
	public static void setMusic(Context context, String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, file.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
			if (uri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
			}
		} catch (Exception e) {
			NewLog.debug(TAG, "setMusic: " + e.getMessage());
		}
	}

	public static void setWallPaper(Context context, String path) {
		try {
			WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
		} catch (Exception e) {
			NewLog.debug(TAG, "setWallPaper: " + e.getMessage());
		}
	}

	/** File name for a download: the last segment of its URL, else package name + ".apk". */
	public static String getFileName(DownloadItemInfo info) {
		String url = info.getDownloadUrl();
		if (!isStringEmpty(url)) {
			String name = url;
			int query = name.indexOf('?');
			if (query >= 0) {
				name = name.substring(0, query);
			}
			name = name.substring(name.lastIndexOf('/') + 1);
			if (!isStringEmpty(name)) {
				return name;
			}
		}
		return info.getPackageName() + ".apk";
	}

	/** Integer value of str, or its hash when it is no number. */
	public static int stringToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return str.hashCode();
		}
	}

	public static String getCurrentDateByFormat(String format) {
		return new java.text.SimpleDateFormat(format, java.util.Locale.CHINA).format(new java.util.Date());
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
