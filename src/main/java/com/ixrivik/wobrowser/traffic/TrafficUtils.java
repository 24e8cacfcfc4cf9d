/*
 * Static helpers for the traffic code: mobile and per-uid traffic counters in KB, Java-serialized
 * storage of a TrafficBean in a fixed file under the external storage directory's wobrowser/libs
 * folder, and small screen, settings, asset, throttling and request-number helpers.
 * saveTrafficBean, readTrafficBean and deleteCacheFile build the same directory path, so a change
 * to it must be made in all of them. The file helpers catch their exceptions and only log them, so
 * a failed read shows up as null and a failed save is silent.
 */
package com.ixrivik.wobrowser.traffic;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixrivik.wobrowser.bean.TrafficBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrafficUtils {
	/**
	 * Shared across threads; only isCalledTooSoon touches it, under the class lock.
	 */
	private static long lastCallTime = 0;
	private static long minCallInterval = 1000;
	public static String cacheFileName = "cominfinitwobrowser";

	/**
	 * @功能描述 : 防止调用太快
	 */
	public static synchronized boolean isCalledTooSoon() {
		// Every call updates the timestamp, including calls reported as too soon, so calls
		// arriving every 900 ms are all reported too soon.
		boolean flag = false;
		long curCallTime = System.currentTimeMillis();
		long callInterval = curCallTime - lastCallTime;
		if (callInterval < minCallInterval) {
			flag = true;
		}
		lastCallTime = System.currentTimeMillis();
		return flag;
	}


	/**
	 * @功能描述 : 判断字符串是否只由空白和逗号组成
	 */
	public static boolean isSeparatorsOnly(String str) {
		// Each match is one whitespace or comma character, so the count equals the length only
		// when every character matched; an empty string gives 0 == 0 and returns true.
		String regEx = "[\n,\\s]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		int index = 0;
		while (m.find()) {
			index++;
		}
		if (index == str.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @功能描述 : 获取总流量Kb
	 */
	public static long getTotalTrafficKb() {
		return getMobileRxKb() + getMobileTxKb();
	}

	/**
	 * @功能描述 : 获取接收流量
	 */
	public static long getMobileRxKb() {
		// TrafficStats returns -1 when the counter is unsupported, mapped here to 0; integer
		// division truncates, so 2,047 bytes give 1 KB.
		return TrafficStats.getMobileRxBytes() == -1 ? 0 : TrafficStats.getMobileRxBytes() / 1024;
	}

	/**
	 * @功能描述 : 获取发送流量
	 */
	public static long getMobileTxKb() {
		return TrafficStats.getMobileTxBytes() == -1 ? 0 : TrafficStats.getMobileTxBytes() / 1024;
	}

	/**
	 * @功能描述 : 获取发送流量
	 */
	public static long getUidTxKb(int uid) {
		return TrafficStats.getUidTxBytes(uid) == -1 ? 0 : TrafficStats.getUidTxBytes(uid) / 1024;
	}

	/**
	 * @功能描述 : 获取接收流量
	 */
	public static long getUidRxKb(int uid) {
		return TrafficStats.getUidRxBytes(uid) == -1 ? 0 : TrafficStats.getUidRxBytes(uid) / 1024;
	}

	/**
	 * @功能描述 : 获取总流量
	 */
	public static long getUidTotalKb(int uid) {
		return getUidRxKb(uid) + getUidTxKb(uid);
	}

	/**
	 * @功能描述 : 获取自己的uid
	 */
	public static int getCurrentUid(Context mContext) {
		// Stays -1 when no running process has the application's process name or the lookup
		// throws.
		int uid = -1;
		try {
			ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			ApplicationInfo appinfo = mContext.getApplicationContext().getApplicationInfo();
			List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = run.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo runningProcess = iterator
						.next();
				if (runningProcess.processName != null && runningProcess.processName.equals(appinfo.processName)) {
					uid = runningProcess.uid;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uid;
	}

	/**
	 * @功能描述 : 将dp转换成像素
	 */
	public static int dpToPx(Context context, float dpValue) {
		float mDensity = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * mDensity + 0.5f);
	}

	/**
	 * @功能描述 : 获取屏幕像素宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * @功能描述 : 获取屏幕像素高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * @功能描述 : 设置系统图案锁开关
	 */
	public static void setAutoLock(Context mContext, boolean enabled) {
		TrafficUtils.putSystemSetting(mContext, "lock_pattern_autolock", enabled);
	}

	/**
	 * @功能描述 : 给系统设置
	 */
	private static void putSystemSetting(Context mContext, String systemSettingKey, boolean enabled) {
		ContentResolver mContentResolver = mContext.getContentResolver();
		// The boolean is stored as 1 or 0.
		Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
	}

	/**
	 * @功能描述 : 获取配置资源文件
	 */
	public static String readAssetFile(Context context, String fileName) {
		String result = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			// The buffer is sized from available() and filled by one read; any failure leaves the
			// result as "".
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * @功能描述 : 缓存上次流量信息
	 */
	public static void saveTrafficBean(TrafficBean object) {
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		try {
			File extDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wobrowser/libs");
			if (!extDir.exists()) {
				extDir.mkdirs();
			}
			File file = new File(extDir, cacheFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates the file, so each save replaces the whole previous bean.
			fos = new FileOutputStream(file);
			os = new ObjectOutputStream(fos);
			os.writeObject(object);
		} catch (Exception ex) {
			// Errors are only logged, so callers cannot tell that a save failed.
			Log.e("hh", ex.toString());
		} finally {
			try {
				if (os != null)
					os.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @功能描述 : 获取上次的信息
	 */
	public static Object readTrafficBean(Context mContext) {
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream in = null;
		try {
			File extDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wobrowser/libs");
			if (!extDir.exists()) {
				extDir.mkdirs();
			}
			File file = new File(extDir, cacheFileName);
			// A missing file leaves the result null, which loadTrafficBean replaces with a new
			// bean.
			if (file.exists()) {
				fis = new FileInputStream(file);
				// The file lies on shared storage: only the classes a saved TrafficBean holds are read.
				in = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Number is listed because resolving Long also resolves its serializable
						// superclass; a new field type in TrafficBean must be added here, or every
						// read fails and returns null.
						if (!Arrays.asList(TrafficBean.class.getName(), HashMap.class.getName(), Long.class.getName(),
								Number.class.getName()).contains(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "not a traffic cache class");
						}
						return super.resolveClass(desc);
					}
				};
				object = in.readObject();
			}
		} catch (Exception ex) {
			Log.i("hh", ex.toString());
		} finally {
			try {
				if (in != null)
					in.close();
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
		return object;
	}

	/**
	 * @功能描述 : 删除缓存文件
	 */
	public static void deleteCacheFile(String filename) {
		try {
			// Deletes by name inside the same directory the bean is stored in; a missing file is
			// skipped.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wobrowser/libs/"
					+ filename);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			Log.i("hh", ex.toString());
		}
	}

	/**
	 * @功能描述 : 获取请求序列号
	 */
	public static String generateReqSeq() {
		// nextInt(89999) yields 0 to 89998, so the result is a five-digit number from 10000 to
		// 99998.
		int num = new Random().nextInt(89999) + 10000;
		return String.valueOf(num);
	}

}
