/*
 * Gathers device, telephony, network, storage and package details from Android system services,
 * and for most failures returns a fallback such as "", 0 or null instead of throwing. Most lookups
 * go through three helpers, getTelephonyManager, getActiveNetworkInfo and getWifiManager, which
 * return null when the Context is null or the service is missing, and callers turn that null into
 * their fallback. Static fields keep values between calls: channel, user agent, cached version
 * name, log server URL, access mode, data mode and the current signal monitor. A small install
 * pipeline is kept as well: enqueueInstall adds requests to installQueue under its lock and starts
 * an InstallWorker thread if none is alive, and the worker drains the queue by writing pm install
 * commands into one shared su process. Debug output is written only when the application's debug
 * setting reports the log flag as the string "true".
 */
package com.ixrivik.tools.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrivik.tools.log.Logger;
import com.ixrivik.wobrowser.MyApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * 
 * 获取系统信息
 * 
 * 包名code 包名name, mac网络mac地址,APN,IP地址,mac网络类型 2g 3g 4g,网络运营商
 */
public class SysInfo {
	// 日志格式规定 方法名() + 变量1:变量1值 + 变量2:变量2值 + ……

	public final static int MOBILE_NETWORK_TYPE = 0x00; // 数据业务类型为移动网络
	public final static int WIFI_NETWORK_TYPE = 0x01; // 数据业务类型为WIFI
	public final static String APP_DIR_NAME = "wostore"; // 应用程序在外部存储卡使用的文件夹名称
	private final static String LOG_TAG = "OdpTools";
	/**
	 * Set through setChannel and returned as is; it stays null until that setter is called.
	 */
	private static String channel;
	private static String userAgent;
	/**
	 * Starts empty so that the first getVersionName call queries PackageManager; any blank value
	 * makes the lookup run again.
	 */
	private static String cachedVersionName = "";
	/**
	 * Stays null until getLogServerUrl loads it from the assets properties file; a failed load
	 * sets it to "".
	 */
	private static String logServerUrl;

	/**
	 * Default channel code; updateAccessMode replaces it with "31", "32" or "3" depending on the
	 * APN name.
	 */
	private static String accessMode = "3"; // 网络访问通道类型

	/**
	 * Shared by getExternalAppDirPath and getAppPrivateDirPath, which clear it and rebuild it on
	 * each call, so only the String they return should be kept.
	 */
	private static StringBuffer pathBuilder = new StringBuffer();
	/**
	 * Plain stored value, read by getDataMode and written by setDataMode.
	 */
	private static int dataMode = 1;

	// 静默安装时调用shell使用: executor Root命令者
	private static Process suProcess = null;
	/**
	 * The thread that runs InstallWorker; it is null when no worker exists. It is read and written
	 * only while holding the installQueue lock.
	 */
	private static Thread workerThread = null;
	/**
	 * FIFO queue of pending installs; it also serves as the lock that guards workerThread.
	 */
	private static ArrayList<InstallRequest> installQueue = new ArrayList<InstallRequest>();

	/**
	 * Replaced by startSignalMonitor; getSignalStrength reads its level when the active network is
	 * mobile.
	 */
	private static MyPhoneStateListener signalMonitor = null;

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String preassemble) {
		channel = preassemble;
	}

	public static void setUserAgent(String userAgent) {
		SysInfo.userAgent = userAgent;
	}

	/**
	 * 获取TelephonyManager类型对象
	 * 
	 * @param
	 * @return 返回 null ：表示参数异常 TelephonyManager类型对象
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see
	 * */
	private static TelephonyManager getTelephonyManager(Context contextParam) {
		// Returns null when the Context is null or the telephony service is unavailable, and every
		// caller maps that null to "" or to its default value.
		TelephonyManager tm = null;
		TelephonyManager retTelephonyManager = null;
		if (null == contextParam) {
			// Reads the application's debug setting on every call; only an exact "true" from
			// getLog enables this output, and the same gate is repeated throughout the class.
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true"))
				Log.d(LOG_TAG, "getTelephonyManager() mcontext is null");
		} else {
			tm = (TelephonyManager) contextParam
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (null == tm) {
				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true"))
					Logger.d(LOG_TAG,
							"getTelephonyManager() TelephonyManager object is null");
			} else {
				retTelephonyManager = tm;
			}
		}
		return retTelephonyManager;
	}

	/**
	 * 获取IMEI字符串
	 * 
	 * 需要android.permission.READ_PHONE_STATE权限
	 * 
	 * @param
	 * @return 返回"" ：表示获取IMEI出错 正常情况 ： IMEI字符串
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see
	 * */
	public static String getImei(Context contextParam) {
		// Returns "" if the telephony manager is missing, if getDeviceId throws (for example
		// without READ_PHONE_STATE), or if it returns null.
		TelephonyManager tm;
		String imeiCode = "";
		tm = getTelephonyManager(contextParam);
		if (null != tm) {
			// Any exception is swallowed here, so imeiCode keeps its initial "" and the null check
			// below leaves it unchanged.
			try {
				imeiCode = tm.getDeviceId();
			} catch (Exception e) {
				//捕获 SecurityException
				String errMsg = e.getMessage();
			}
			if (null == imeiCode) {
				imeiCode = "";
			}
		}
		return imeiCode;
	}

	/**
	 * 获取IMSI字符串
	 * 
	 * 需要android.permission.READ_PHONE_STATE权限
	 * 
	 * @param
	 * @return 返回"" ：表示获取IMSI出错 正常情况 ： IMSI字符串
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see
	 * */
	public static String getImsi(Context contextParam) {
		TelephonyManager tm = null;
		String imsiCode = "";
		tm = getTelephonyManager(contextParam);
		if (null != tm) {
			try {
				// Only RuntimeException is caught; the SecurityException thrown when permission is
				// missing is a RuntimeException, so it ends up as "".
				imsiCode = tm.getSubscriberId();
			} catch (RuntimeException e) {
				String errMsg = e.getMessage();
			}
			if (null == imsiCode) {
				imsiCode = "";
			}
		}
		return imsiCode;
	}

	public static String getPhoneBrand() {
		return android.os.Build.BRAND;
	}

	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	public static String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取内核版本号字符串
	 * 
	 * @param无
	 * @return String 内核版本号字符串 if(""==返回): 出错/无
	 * @exception 内部捕获，比如说：
	 *                IndexOutOfBoundsException, IOException, FileNotFoundException
	 * 
	 * @see
	 */
	public static String getKernelVersion() {
		// Reads all of /proc/version into one string, with line breaks dropped, and returns the
		// token between "version " and the next space. For example "Linux version 3.10.49 (gcc
		// ...)" yields "3.10.49"; if the file cannot be opened the result is "".
		String kernelVersion = "";
		InputStream inputStream;
		try {
			inputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return kernelVersion;
		}
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream), 8 * 1024);
		String info = "";
		String line = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				info += line;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			if (info != "") {
				final String keyText = "version ";
				int index = info.indexOf(keyText);
				// If no space follows the version text, indexOf returns -1 and substring throws
				// IndexOutOfBoundsException. That exception is caught below, so the method returns
				// "".
				line = info.substring(index + keyText.length());
				index = line.indexOf(" ");
				kernelVersion = line.substring(0, index);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return kernelVersion;
	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * @param
	 * @return String 屏幕分辨率字符串
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 例如返回结果：1920*1080 ,720*480
	 */
	public static String getScreenResolution(Context contextParam) {
		// The Context is not null-checked here. The result is the default display's width and
		// height joined by "*"; a 720 by 1280 display gives "720*1280".
		WindowManager windowManager = (WindowManager) contextParam
				.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int heigth = windowManager.getDefaultDisplay().getHeight();
		String resolution = "" + width + "*" + heigth;
		return resolution;
	}

	/**
	 * 获取默认的user-agent标识
	 * 
	 * 本方法不是线程安全的,在主线程或UI线程上运行
	 * 
	 * @param Context
	 *            类型对象
	 * @return String 类型数据 userAgent字符串
	 * 
	 * @exception
	 * @see 例如返回结果： Mozilla/5.0 (Linux; U; Android 4.0.4; zh-cn;
	 *      Milestone_XT720 Build/6.5.1-160_D34_DFPR-1.1) AppleWebKit/534.30
	 *      (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30
	 */
	public static String fetchDefaultUserAgent(Context contextParam) {
		// Creates a new WebView on every call to read its default user agent, unlike
		// initUserAgent, which caches the value. Returns "" for a null Context, null settings or
		// an empty agent string.
		WebSettings settings = null;
		String strUA = "";
		WebView webview = null;
		if (null == contextParam) {
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true"))
				Log.d(LOG_TAG, "getUA() mcontext is null");
		} else {
			webview = new WebView(contextParam);
			settings = webview.getSettings();
			if (null == settings) {
				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true"))
					Log.d(LOG_TAG, "getUA() settings is null");
			} else if ((null != settings.getUserAgentString())
					&& (0 != settings.getUserAgentString().length())) {
				strUA = settings.getUserAgentString();
			}
		}
		return strUA;
	}

	/**
	 * 获取当前所在移动网络运营商的 MCC+MNC字符串
	 * 
	 * TelephonyManager.getNetworkOperator返回的是当前所在移动网络运营商的MCC+MNC，
	 * 而TelephonyManager.getSimOperator返回的是Sim卡运营商的MCC+MNC，漫游时两者可能不一致。
	 * 
	 * @param 类型对象
	 * @return String 类型字符串 strMCCMNCCode
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 例如返回结果：46001 ,46000 获取失败时返回""
	 */
	public static String getNetworkOperator(Context contextParam) {
		// Calls tm.getNetworkOperator() up to three times; a null or empty code becomes "".
		TelephonyManager tm = null;
		String strMCCMNCCode = "";
		tm = getTelephonyManager(contextParam);
		if (null != tm) {
			if ((null != tm.getNetworkOperator())
					&& (0 != tm.getNetworkOperator().length())) {
				strMCCMNCCode = tm.getNetworkOperator();
			}
		}
		return strMCCMNCCode;
	}

	/**
	 * 获取当前运营商的 运营商类型
	 * 
	 * 中国移动-CHINA MOBILE; 中国联通-CHINA UNICOM; 中国电信-CHINA TELECOM
	 * 
	 * @param Context
	 *            类型对象
	 * @return String 类型字符串 strYunYingType
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 例如返回结果：CHINA MOBILE ,CHINA TELECOM, CHINA UNICOM “TYPE UNKNOWN”
	 *      ,”TYPE_INVALID”
	 */
	public static String getNetworkOperatorType(Context contextParam) {
		// An empty code gives "TYPE_INVALID", one of the four listed codes or the two single codes
		// gives a fixed operator label, and any other non-empty code gives "TYPE UNKNOWN". For
		// example, "46007" falls into the first group and "46010" gives "TYPE UNKNOWN".
		String strYunYingType = "TYPE_INVALID";
		String strMCCMNCCode = getNetworkOperator(contextParam);
		if ((null != strMCCMNCCode) && (0 != strMCCMNCCode.length())) {
			if (("46000".equals(strMCCMNCCode))
					|| ("46002".equals(strMCCMNCCode))
					|| ("46007".equals(strMCCMNCCode))
					|| ("46020".equals(strMCCMNCCode))) {
				strYunYingType = "CHINA MOBILE";
			} else if ("46001".equals(strMCCMNCCode)) {
				strYunYingType = "CHINA UNICOM";
			} else if ("46003".equals(strMCCMNCCode)) {
				strYunYingType = "CHINA TELECOM";
			} else {
				strYunYingType = "TYPE UNKNOWN";
			}
		} else {
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true"))
				Log.d(LOG_TAG,
						"getYunYingType() strMCCMNCCode is null");
		}
		return strYunYingType;
	}

	/**
	 * 获取当前手机所插入Sim卡运营商 的 MCC+MNC字符串
	 * 
	 * @param Context
	 *            类型对象 contextParam
	 * @return String 类型字符串 strMCCMNCCode
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 例如返回结果：46001 ,46000 获取失败时返回""
	 */
	public static String getSimOperator(Context contextParam) {
		TelephonyManager tm = null;
		String strMCCMNCCode = "";
		tm = getTelephonyManager(contextParam);
		if (null != tm) {
			if ((null != tm.getSimOperator())
					&& (0 != tm.getSimOperator().length())) {
				strMCCMNCCode = tm.getSimOperator();
			}
		}
		return strMCCMNCCode;
	}

	/**
	 * 获取当前手机所插入Sim卡运营商 的 运营商类型
	 * 
	 * 中国移动-CHINA MOBILE; 中国联通-CHINA UNICOM; 中国电信-CHINA TELECOM
	 * 
	 * @param Context
	 *            类型对象
	 * @return String 类型字符串 strYunYingType
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 例如返回结果：CHINA MOBILE ,CHINA TELECOM, CHINA UNICOM “TYPE UNKNOWN”
	 *      ,”TYPE_INVALID”
	 */
	public static String getSimOperatorType(Context contextParam) {
		// Uses the same code-to-label table as getNetworkOperatorType, applied to the SIM's code;
		// any change to the table has to be made in both methods.
		String strYunYingType = "TYPE_INVALID";
		String strMCCMNCCode = getSimOperator(contextParam);
		if ((null != strMCCMNCCode) && (0 != strMCCMNCCode.length())) {
			if (("46000".equals(strMCCMNCCode))
					|| ("46002".equals(strMCCMNCCode))
					|| ("46007".equals(strMCCMNCCode))
					|| ("46020".equals(strMCCMNCCode))) {
				strYunYingType = "CHINA MOBILE";
			} else if ("46001".equals(strMCCMNCCode)) {
				strYunYingType = "CHINA UNICOM";
			} else if ("46003".equals(strMCCMNCCode)) {
				strYunYingType = "CHINA TELECOM";
			} else {
				strYunYingType = "TYPE UNKNOWN";
			}
		} else {
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true"))
				Log.d(LOG_TAG, "getYunYingType() strMCCMNCCode is null");
		}
		return strYunYingType;
	}

	/**
	 * 获取IP地址，get the active type ,CMWAP/CMNET/WIFI/APN is used to get the
	 * IP address
	 * 
	 * 需要 android.permission.ACCESS_NETWORK_STATE权限
	 * 
	 * @param Context
	 *            类型对象
	 * @return String 类型字符串 strIP strIP值为NULL、“”表示获取Ip地址出错
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 当strIP值为NULL、“”表示获取Ip地址出错
	 */
	public static String getIpAddress(Context contextParam) {
		// On mobile, the method scans every network interface and takes the first non-loopback
		// address it finds, which may be IPv6. On Wi-Fi, it converts WifiInfo's packed int. Any
		// other type, or no active network, returns "".
		String strIpAddress = "";
		NetworkInfo netInfo = getActiveNetworkInfo(contextParam);
		if (null != netInfo) {
			if (netInfo.getType() == SysInfo.MOBILE_NETWORK_TYPE) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr
								.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr
									.nextElement();
							// The first non-loopback address of an interface ends the inner loop,
							// and the check below then stops the scan of further interfaces.
							if (!inetAddress.isLoopbackAddress()) { // if
																	// it is
																	// valid
																	// Ip
																	// address
								strIpAddress = inetAddress.getHostAddress()
										.toString();
								break;
							}
						}
						if (strIpAddress != "") {
							break;
						}
					}
				} catch (SocketException ex) {
					if (MyApplication.getInstance().getDebugSetting().getLog()
							.equals("true"))
						Log.d(LOG_TAG,
								"getLocalIpAddress() SocketException is "
										+ ex.toString());
					// After a SocketException, strIpAddress keeps whatever was found before the
					// failure, which is usually "".
					ex.printStackTrace();
				}

			} else if (netInfo.getType() == SysInfo.WIFI_NETWORK_TYPE) {
				WifiManager wifiMgr = getWifiManager(contextParam);
				if (null != wifiMgr) {
					WifiInfo wiInfo = wifiMgr.getConnectionInfo();
					if (null != wiInfo) {
						strIpAddress = intToIp(wiInfo.getIpAddress());
					} else {
						if (MyApplication.getInstance().getDebugSetting()
								.getLog().equals("true"))
							Log.d(LOG_TAG,
									"getLocalIpAddress() WifiInfo object is null");
					}
				}
			} else {
				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true"))
					Log.d(LOG_TAG,
							"getLocalIpAddress() netInfo.getType() is error");
			}
		} else {
			strIpAddress = "";
		}
		return strIpAddress;
	}

	/**
	 * 把32bit Wi-Fi 数据处理格式化 转换为 IPV4字符串 即 xxx.xxx.xxx.xxx格式的编码
	 * 
	 * @param ip
	 *            32bit Wi-Fi 数据
	 * @return String 类型字符串 strIP
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see
	 */
	private static String intToIp(int ip) {
		// Takes the lowest byte first because WifiInfo packs the address with the first octet in
		// the low byte. For example, 0x0101A8C0 gives 192.168.1.1. The & 0xFF mask removes sign
		// bits that the arithmetic shift would otherwise copy in when the top octet is above 127.
		if (MyApplication.getInstance().getDebugSetting().getLog()
				.equals("true")) {
			Log.d(LOG_TAG, "intToIp() int value: " + ip);
		}
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * get the APN NAME, (cmwap2,cmnet2,uniwap2,uninet2,ctwap2,ctnet2)
	 * 
	 * 需要 android.permission.ACCESS_NETWORK_STATE权限
	 * 
	 * @param Context
	 *            类型对象
	 * @return String 类型字符串 APN名称
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 例如返回值：cmwap2,cmnet2,uniwap2,uninet2,ctwap2,ctnet2
	 */
	public static String getApnName(Context contextParam) {
		// Returns "" when there is no active network, but getExtraInfo may itself return null, and
		// that null is passed through; updateAccessMode guards against it.
		NetworkInfo activeNetInfo = null;
		String apn = "";
		activeNetInfo = getActiveNetworkInfo(contextParam);
		if (null != activeNetInfo) {
			try {
				apn = activeNetInfo.getExtraInfo();
			} catch (RuntimeException e) {
				String errMsg = e.getMessage();
			}
		}
		return apn;
	}

	/**
	 * 获取当前所使用的网络类型，
	 * 
	 * 如果当前网络类型为WIFI 则网络类型为100
	 * 
	 * 如果当前网络类型为移动2-3-4G网络 则网络类型可以为下述网络类型： NETWORK_TYPE_1xRTT=7
	 * 1xRTT的网络类型码
	 * 
	 * NETWORK_TYPE_EDGE=2 移动和联通的2G属于过渡类型　EDGE
	 * (Chinese mobile and Chinese Unicom 2g)
	 * 
	 * NETWORK_TYPE_EVDO_0=5 电信的3g类型 EVDO_0
	 * 
	 * NETWORK_TYPE_EVDO_A=6 电信的3g类型 EVDO_A
	 * 
	 * NETWORK_TYPE_GPRS=1 移动和联通的2G为GPRS或e网 (Chinese mobile and Chinese Unicom 2g)
	 * 
	 * NETWORK_TYPE_HSDPA=8
	 * 
	 * NETWORK_TYPE_HSPA=10
	 * 
	 * NETWORK_TYPE_HSUPA=9
	 * 
	 * NETWORK_TYPE_UMTS=3
	 * 
	 * NETWORK_TYPE_EHRPD=14 ehrpd，cdma向lte的演进版本
	 * 
	 * NETWORK_TYPE_EVDO_B=12 电信的3g类型 EVDO_B
	 * 
	 * NETWORK_TYPE_HSPAP=15 hspap
	 * 
	 * NETWORK_TYPE_LTE=13 lte
	 * 
	 * NETWORK_TYPE_IDEN=11 IDEN
	 * 
	 * NETWORK_TYPE_UNKNOWN 及其它网络类型（如NETWORK_TYPE_CDMA=4）：返回值为0
	 * 
	 * 需要 android.permission.ACCESS_NETWORK_STATE权限
	 * 
	 * 本方法不是线程安全的,在主线程或UI线程上运行
	 * 
	 * @param Context
	 *            类型对象
	 * @return int 类型数值
	 * @exception
	 * @see
	 */
	public static int getNetworkType(Context contextParam) {
		// Returns 100 only when the active network is Wi-Fi and reports both available and
		// connected. Otherwise it returns the TelephonyManager network type if that type is one of
		// the listed codes. Any other code, such as CDMA (4), and a missing TelephonyManager both
		// leave NETWORK_TYPE_UNKNOWN (0).
		NetworkInfo activeNetInfo = null;
		int iNetWorkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		TelephonyManager tm = null;
		activeNetInfo = getActiveNetworkInfo(contextParam);
		if ((null != activeNetInfo) && (activeNetInfo.isAvailable())
				&& (activeNetInfo.isConnected())
				&& (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
			// 当前网络类型为Wi-Fi
			iNetWorkType = 100;
		} else {
			// This branch also runs when there is no active network at all, so the result can be a
			// radio type even while the device is offline.
			tm = getTelephonyManager(contextParam);
			if (null != tm) {
				switch (tm.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					iNetWorkType = tm.getNetworkType();
					break;
				default:
					if (MyApplication.getInstance().getDebugSetting().getLog()
							.equals("true"))
						Log.d(LOG_TAG,
								"getNetWorkTypeExt01() NetworkType is other");
					break;
				}
			}
		}
		return iNetWorkType;
	}

	/**
	 * 开始监听无线信号强度
	 * 
	 * @param
	 * @return void
	 * @exception
	 * @see
	 */
	public static synchronized void startSignalMonitor(Context contextParam,
			SignalStrongHandler signalStrongHandler) {
		// Synchronized so that two concurrent starts cannot both replace the field. The previous
		// monitor is released through destoryMyPhoneStateListener before the new one is created
		// with the given handler.
		if (signalMonitor != null) {
			signalMonitor.destoryMyPhoneStateListener();
		}
		signalMonitor = new MyPhoneStateListener(contextParam, signalStrongHandler);
	}

	/**
	 * Not synchronized, and the field is not cleared, so getSignalStrength still reads the level
	 * from this monitor after the stop.
	 */
	public static void stopSignalMonitor() {
		if (signalMonitor != null) {
			signalMonitor.destoryMyPhoneStateListener();
		}
	}

	/**
	 * 获取当前手机网络信号强度（仅支持WIFI和移动网络两种信号信息）.
	 * 
	 * @param Context
	 *            类型对象
	 * @return int 类型信号强度
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see
	 */
	public static int getSignalStrength(Context contextParam) {
		// The result's unit depends on the network: on Wi-Fi it is WifiInfo RSSI in dBm (a
		// negative value such as -55), and on mobile it is the level from the signal monitor. Any
		// other case returns 0, including mobile when startSignalMonitor was never called, so
		// callers must know the network type to read the value.
		int iSIntensity = 0;
		NetworkInfo netInfo = getActiveNetworkInfo(contextParam);
		if (null == netInfo) {
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true")) {
				Log.d(LOG_TAG, "getSingalIntensity() :"
						+ "NetworkInfo Object is null");
			}
		} else {

			if (netInfo.getType() == SysInfo.WIFI_NETWORK_TYPE) {
				WifiManager wifiMger = getWifiManager(contextParam);
				if (null != wifiMger) {
					WifiInfo wiInfo = wifiMger.getConnectionInfo();
					if (null != wiInfo) {
						if (MyApplication.getInstance().getDebugSetting()
								.getLog().equals("true")) {
							Log.d(LOG_TAG,
									"getSingalIntensity() Wifi signal: "
											+ wiInfo.getRssi());
						}
						iSIntensity = wiInfo.getRssi();
					} else {
						if (MyApplication.getInstance().getDebugSetting()
								.getLog().equals("true"))
							Log.d(LOG_TAG,
									"getSingalIntensity() WifiInfo object is null");
					}
				}
			} else if (netInfo.getType() == SysInfo.MOBILE_NETWORK_TYPE) {
				if (signalMonitor != null) {
					if (MyApplication.getInstance().getDebugSetting().getLog()
							.equals("true")) {
						Log.d(LOG_TAG, "getSingalIntensity() Mobile signal: "
								+ signalMonitor.getLevel());
					}

					iSIntensity = signalMonitor.getLevel();
				} else {

					if (MyApplication.getInstance().getDebugSetting().getLog()
							.equals("true")) {
						Log.d(LOG_TAG, "getSingalIntensity() No register Signal");
					}
				}

			} else {
				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true"))
					Log.d(LOG_TAG,
							"getSingalIntensity() netInfo.getType() is error");
			}
		}

		return iSIntensity;
	}

	/**
	 * 获取当前手机WIFI的MAC地址
	 * 
	 * @param Context
	 *            类型对象
	 * @return String 类型MAC地址字符串
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see 返回值为""表示有异常存在
	 */
	public static String getWifiMacAddress(Context contextParam) {
		// Returns the value from WifiInfo directly, which can be null; getMacAddress wraps this
		// method and turns null into "".
		WifiManager wifiMgers = getWifiManager(contextParam);
		if (null != wifiMgers) {
			WifiInfo wiInfo = wifiMgers.getConnectionInfo();
			if (null != wiInfo) {
				return wiInfo.getMacAddress();
			} else {
				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true")) {
					Log.d(LOG_TAG, "isConn() WifiInfo object is null");
				}
			}
		}

		return "";
	}

	/**
	 * 检测网络接口的启用状态
	 * 
	 * 需要android.permission.ACCESS_NETWORK_STATE权限
	 * 
	 * @param Context
	 *            类型对象: contextParam
	 * @return NetworkInfo 类型对象
	 * @exception RuntimeException
	 *                比如NullPointerException
	 */
	private static NetworkInfo getActiveNetworkInfo(Context contextParam) {
		// Returns null when the Context is null, when the service is missing, when there is no
		// active network, or when a RuntimeException is thrown, such as a SecurityException
		// without ACCESS_NETWORK_STATE.
		ConnectivityManager conManager = null;
		NetworkInfo netInfo = null;
		if (null == contextParam) {
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true")) {
				Log.d(LOG_TAG, "isConn() contextParam is null");
			}
			return null;
		} else {
			try {
				conManager = (ConnectivityManager) contextParam
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != conManager) {
					netInfo = conManager.getActiveNetworkInfo();
					if (null != netInfo) {
						return netInfo;
					} else {
						if (MyApplication.getInstance().getDebugSetting()
								.getLog().equals("true")) {
							Log.d(LOG_TAG, "isConn() NetworkInfo object is null");
						}
					}
				}
			} catch (RuntimeException e) {
				String errMsg = e.getMessage();
			}
		}
		return null;
	}

	/**
	 * 获取WifiMger类型对象
	 * 
	 * @param Context
	 *            类型对象 contextParam
	 * @return WifiManager类型对象 wifiMgers
	 * @exception RuntimeException
	 *                比如NullPointerException
	 * @see wifiMgers为null表示有异常
	 */
	private static WifiManager getWifiManager(Context contextParam) {
		// Returns null for a null Context or a missing Wi-Fi service; callers then fall back to ""
		// or 0.
		WifiManager wifiMgers = null;
		if (null == contextParam) {
			if (MyApplication.getInstance().getDebugSetting().getLog()
					.equals("true")) {
				Log.d(LOG_TAG, "getWifiMger() contextParam is null");
			}
			return null;
		} else {
			wifiMgers = (WifiManager) contextParam
					.getSystemService(Context.WIFI_SERVICE);
			if (null == wifiMgers) {
				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true")) {
					Log.d(LOG_TAG, "getWifiMger() object is null");
				}
				return null;
			}

		}
		return wifiMgers;
	}

	/**
	 * <p>
	 * Checks if a String is whitespace, empty ("") or null.
	 * </p>
	 * 
	 * <pre>
	 * SysInfo.isBlank(null)      = true
	 * SysInfo.isBlank("")        = true
	 * SysInfo.isBlank(" ")       = true
	 * SysInfo.isBlank("bob")     = false
	 * SysInfo.isBlank("  bob  ") = false
	 * </pre>
	 * 
	 * @param String
	 *            str the String to check, may be null
	 * @return boolean true if the String is null, empty or whitespace
	 */
	public static boolean isBlank(String str) {
		int strLen;
		// The length is assigned inside the condition, so null and empty input return true before
		// the loop runs.
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		// Returns false at the first character that Character.isWhitespace rejects; a string made
		// only of spaces, tabs or line breaks reaches the final true.
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * Checks if a String is not whitespace, empty ("") nor null.
	 * </p>
	 * 
	 * <pre>
	 * SysInfo.isNotBlank(null)      = false
	 * SysInfo.isNotBlank("")        = false
	 * SysInfo.isNotBlank(" ")       = false
	 * SysInfo.isNotBlank("bob")     = true
	 * SysInfo.isNotBlank("  bob  ") = true
	 * </pre>
	 * 
	 * @param String
	 *            str the String to check, may be null
	 * @return boolean true if the String is not null, empty or whitespace
	 */
	public static boolean isNotBlank(String str) {
		return !SysInfo.isBlank(str);
	}

	/**
	 * <p>
	 * Checks if a String is empty ("") or null.
	 * </p>
	 * 
	 * <pre>
	 * SysInfo.isEmpty(null)      = true
	 * SysInfo.isEmpty("")        = true
	 * SysInfo.isEmpty(" ")       = false
	 * SysInfo.isEmpty("bob")     = false
	 * SysInfo.isEmpty("  bob  ") = false
	 * </pre>
	 * 
	 * @param String
	 *            str the String to check, may be null
	 * @return boolean true if the String is empty or null
	 */
	public static boolean isEmpty(String str) {
		// Only null or length 0 count as empty; whitespace-only input such as " " is not empty,
		// unlike in isBlank.
		return str == null || str.length() == 0;
	}

	/**
	 * <p>
	 * Checks if a String is not empty (""). and is not null.
	 * </p>
	 * 
	 * <pre>
	 * SysInfo.isNotEmpty(null)      = false
	 * SysInfo.isNotEmpty("")        = false
	 * SysInfo.isNotEmpty(" ")       = true
	 * SysInfo.isNotEmpty("bob")     = true
	 * SysInfo.isNotEmpty("  bob  ") = true
	 * </pre>
	 * 
	 * @param String
	 *            str the String to check, may be null
	 * @return boolean true if the String is not empty and not null
	 */
	public static boolean isNotEmpty(String str) {
		return !SysInfo.isEmpty(str);
	}

	/**
	 * A new formatter is built on each call, so no formatter instance is shared between threads.
	 */
	private static SimpleDateFormat createDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	public static String getCurrentTimeString() {
		Date date = new Date();
		// Produces an 18-character timestamp. "SSSS" pads milliseconds to four digits, so 45 ms
		// becomes "0045" and the string ends in seconds followed by "0045".
		SimpleDateFormat sdf = createDateFormat("yyyyMMddHHmmssSSSS");
		return sdf.format(date);
	}

	/**
	 * 获取应用程序版本名称
	 * 
	 * @return
	 */
	public static String getVersionName() {
		// A successful lookup is cached for later calls. If the package lookup fails, the cache is
		// left as it was and that value is returned; if versionName is null, null is cached and
		// returned, and the lookup repeats on the next call.
		String version = "";
		if (SysInfo.cachedVersionName == null
				|| "".equals(SysInfo.cachedVersionName.trim())) {
			PackageManager packageManager = MyApplication.getInstance()
					.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(MyApplication
						.getInstance().getPackageName(), 0);
				SysInfo.cachedVersionName = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			version = SysInfo.cachedVersionName;
		} else {
			version = SysInfo.cachedVersionName;
		}
		return version;
	}

	/**
	 * 打开Settings.XML
	 * 
	 * @return
	 * @throws IOException
	 */
	public static final InputStream openSettingsStream() throws IOException {
		// Each call opens a new stream from the application's assets, and the caller must close
		// it.
		return MyApplication.getInstance().getAssets()
				.open("settings.xml");
	}

	/**
	 * 获取曾经获取过的日志服务器的URL
	 * 
	 * @return
	 */
	public static String getLogServerUrl() {
		// The empty branch skips loading once a non-blank URL is cached. Otherwise log_server_url
		// is read from the assets properties file; a missing key leaves null, so the load is tried
		// again on the next call.
		if (isNotBlank(SysInfo.logServerUrl)) {
		} else {
			Properties properties = new Properties();
			try {
				InputStream propertiesStream = MyApplication.getInstance()
						.getAssets().open("unicom.properties");
				try {
					properties.load(propertiesStream);
				} finally {
					// The stream is closed even if load throws, and the IOException then reaches
					// the catch below, which sets "".
					propertiesStream.close();
				}
				SysInfo.logServerUrl = properties
						.getProperty("log_server_url");
			} catch (IOException e) {
				e.printStackTrace();
				SysInfo.logServerUrl = "";

				if (MyApplication.getInstance().getDebugSetting().getLog()
						.equals("true")) {
					Log.d(LOG_TAG, "获取push日志服务器URL失败！" + e);
				}
			}
		}
		// 未配置日志服务器时，调试IP设置打开则使用所设置的服务器
		if (isBlank(SysInfo.logServerUrl) && MyApplication.getInstance().getDebugSetting() != null
				&& "true".equals(MyApplication.getInstance().getDebugSetting().getOpenSetIp())) {
			// This fallback URL is built on each call and not cached, so it applies only while the
			// stored URL is blank and the debug IP option is "true".
			return com.ixrivik.wobrowser.ui.WostoreConstants.DEFAULT_BASIC_URL + "/logserver/getlog";
		}
		return SysInfo.logServerUrl;
	}

	/**
	 * 获取手机网络访问通道
	 * 
	 * @return
	 */
	public static String getAccessMode() {
		return accessMode;
	}

	/**
	 * 保存手机网络访问通道
	 * 
	 * @param phoneAccessMode
	 */
	public static void setAccessMode(String phoneAccessMode) {
		accessMode = phoneAccessMode;
	}

	/**
	 * Substring checks are case-sensitive and "3gwap" is tested first. An APN named "3gwap" gives
	 * "31", "3gnet" gives "32", and anything else, including a null or missing APN, gives "3".
	 */
	public static void updateAccessMode(Context context) {
		String defaultAPN = getApnName(context);
		// getExtraInfo() 可能返回 null
		if (defaultAPN == null) {
			defaultAPN = "";
		}
		if (defaultAPN.contains("3gwap")) {
			setAccessMode("31");
		} else if (defaultAPN.contains("3gnet")) {
			setAccessMode("32");
		} else {
			setAccessMode("3");
		}
	}

	/**
	 * 从url中获取文件名 null，如果没有获取到
	 */
	public static String getFileNameFromUrl(String url) {
		// Takes the text between the last '/' and the first '?'. For "a/b/app.apk?v=2", endIndex
		// is 11 and startIndex is 3, so the result is "app.apk". A null url throws an exception
		// that is caught, so it returns null.
		try {
			int endIndex = url.indexOf('?');
			if (endIndex < 0)
				endIndex = url.length();
			int startIndex = url.lastIndexOf('/', endIndex);
			// A slash at index 0 or no slash at all gives null; a URL ending in '/' gives "".
			if (startIndex > 0 && endIndex > 0) {
				return url.substring(startIndex + 1, endIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断SD卡是否存在。
	 * 
	 * @return
	 */
	public static int getStorageState() {
		// Returns 1 when external storage is mounted; otherwise, or if the check throws, it
		// returns 0.
		int result = 0;
		try {
			if (isExternalStorageMounted()) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts as mounted; read-only media (MEDIA_MOUNTED_READ_ONLY) makes
		// this return false.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取外部存储卡中本应用在部分的统一文件夹路径，路径结尾有分隔符/
	 * 
	 * 本方法没有判断外部存储卡是否挂载
	 * 
	 * @return
	 */
	public static String getExternalAppDirPath() {
		// The result always ends with "/", for example a storage root of "/sdcard" gives
		// "/sdcard/" followed by APP_DIR_NAME and "/".
		File file = Environment.getExternalStorageDirectory();
		pathBuilder.delete(0, pathBuilder.length());
		pathBuilder.append(file.getPath()).append("/").append(APP_DIR_NAME)
				.append("/");
		return pathBuilder.toString();

	}

	public static long getBlockSize(int storage) {

		// Uses StatFs on the root of external storage; the result is the size of one filesystem
		// block in bytes.
		File file = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(file.getPath());
		long blockSize = stat.getBlockSize(); // 每个block 占字节数

		return blockSize;

	}

	public static String getAppPrivateDirPath() {
		pathBuilder.delete(0, pathBuilder.length());
		// Built from a fixed package path rather than from a Context, so it does not follow the
		// app's actual data directory.
		pathBuilder.append("/data/data/").append("com.ixrivik.wobrowser")
				.append("/apps/");

		return pathBuilder.toString();
	}

	public static void createAppDir() {

		// 创建应用程序文件夹并设置权限
		try {
			File file = new File(getAppPrivateDirPath());
			// mkdir creates only the last path element and its boolean result is ignored; an
			// existing directory is left as it is.
			file.mkdir();
			// Calls getAppPrivateDirPath again, which rebuilds the shared buffer and gives the
			// same string as the call above.
			String[] args = { "chmod", "705", getAppPrivateDirPath() };
			runCommand(args);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动新的进程，执行shell命令
	 * 
	 * @param args
	 *            命令数组
	 * @return 控制台输出
	 */
	public static String runCommand(String[] args) {
		// Runs the argument array directly, with no shell, so no argument is split or expanded.
		// The result is all of stderr, then "\n", then all of stdout, decoded with the default
		// charset; if the process fails to start, the result is "".
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = 0;
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			baos.flush();
			byte[] data = baos.toByteArray();
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The process is destroyed in every case, after both streams have been read to end of
			// stream or an error has occurred.
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	/**
	 * 获取 wostore的版本名称
	 * 
	 * @return
	 */
	public static String getPackageVersionName() {
		// Unlike getVersionName, this method queries PackageManager on every call and caches
		// nothing; it returns "" if the package is not found.
		String wostoreVersion = "";
		try {
			PackageManager packageManager = MyApplication.getInstance()
					.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(MyApplication
					.getInstance().getPackageName(), 0);
			wostoreVersion = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return wostoreVersion;
	}

	/**
	 * 获取 wostore的版本ID
	 * 
	 * @return
	 */
	public static int getPackageVersionCode() {
		// Returns 0 if the package lookup fails.
		int wostoreVersion = 0;
		try {
			PackageManager packageManager = MyApplication.getInstance()
					.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(MyApplication
					.getInstance().getPackageName(), 0);
			wostoreVersion = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return wostoreVersion;
	}

	/**
	 * 判断手机移动网络当前是否已连接
	 * 
	 * @return
	 */
	public static boolean isMobileNetworkConnected() {
		// Any exception gives false, including a null NetworkInfo on devices without a mobile
		// network, because the catch block is empty.
		boolean mobileNetwrokIsConnected = false;
		try {
			ConnectivityManager mgr = (ConnectivityManager) MyApplication
					.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = mgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			mobileNetwrokIsConnected = mobNetInfo.isConnected();
		} catch (Exception e) {
		}

		return mobileNetwrokIsConnected;
	}

	/**
	 * 获取Root进程
	 * 
	 * @return
	 */
	private static Process getSuProcess() {
		// Runs "su" once and keeps the process for later calls; if exec fails, it returns null and
		// tries again on the next call.
		if (suProcess == null)
			try {
				suProcess = Runtime.getRuntime().exec("su");

			} catch (IOException e) {
				suProcess = null;
				e.printStackTrace();
			}
		return suProcess;
	}

	/**
	 * 判断手机当前是否有Root权限
	 * 
	 * @return
	 */
	public static boolean isRootAvailable() {
		// Only checks whether an su file exists in the listed directories; the binary is not run,
		// and one match is enough for true.
		boolean isAvailable = false;
		String[] suDirs = { "/sbin/", "/system/bin/", "/system/xbin/",
				"/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/" };
		for (String dir : suDirs) {
			if (new File(dir + "su").exists())
				isAvailable = true;
		}
		return isAvailable;
	}

	/**
	 * The worker check and the add happen under the same lock that the worker holds when it finds
	 * the queue empty and clears workerThread. Because of this, each request is either taken by a
	 * live worker or a new worker is started for it. isNotShow becomes the request's silent flag.
	 */
	public static void enqueueInstall(String fileLocation, boolean isNotShow) {
		synchronized (installQueue) {
			if (workerThread == null || !workerThread.isAlive()) {
				workerThread = new Thread(new InstallWorker());
				workerThread.start();
			}
			installQueue.add((new InstallRequest(fileLocation, isNotShow)));
			installQueue.notify();
		}
	}

	/**
	 * Writes a "pm install -r" line to the shared su shell's stdin and returns after flush,
	 * without waiting for or reading the install result. If the su process is null, the
	 * NullPointerException is caught here like any write failure.
	 */
	private static void installApkSilently(String currentTempFilePath,
			boolean isNotToastInstall) {

		Process process = getSuProcess();
		File file = null;
		try {
			// The File is created before the write, so the fallback intent below can still build a
			// Uri from it when the write fails.
			file = new File(currentTempFilePath);
			process.getOutputStream().write(
					("pm install -r " + shellQuote(currentTempFilePath) + "\n")
							.getBytes());
			process.getOutputStream().flush();

		} catch (Exception e) {
			// The fallback opens the system package viewer so the user can install by hand, but
			// only for requests whose silent flag is false.
			if (!isNotToastInstall) {
				// 静默安装失败，改为由用户手动安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context, not from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				MyApplication.getInstance().startActivity(intent);
			}
		}
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each embedded quote into '\'' (close quote,
		// escaped quote, reopen quote). For example, a'b.apk becomes 'a'\''b.apk'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public static String getUserAgent() {
		return SysInfo.userAgent;
	}

	public static void initUserAgent(Context mContext) {
		// Only fills the field while it is null or empty, so a value set earlier through
		// setUserAgent is kept. Like fetchDefaultUserAgent, it constructs a WebView to read the
		// agent.
		if (userAgent == null || "".equals(userAgent)) {
			WebView web = new WebView(mContext);
			String agent = web.getSettings().getUserAgentString();
			SysInfo.userAgent = agent;
		}
	}

	public static String getMacAddress() {
		// Uses the application instance as the Context and turns a null MAC into "".
		String strMac = getWifiMacAddress(MyApplication.getInstance());
		if (strMac == null) {
			strMac = "";
		}
		return strMac;
	}

	public static int getDataMode() {
		return dataMode;
	}

	public static void setDataMode(int storage) {
		dataMode = storage;
	}

	/**
	 * One queued install: the APK path and whether to skip the manual-install fallback if silent
	 * install fails.
	 */
	static class InstallRequest {
		String filePath = "";
		boolean silent = false;

		public InstallRequest(String filePath, boolean silent) {
			this.filePath = filePath;
			this.silent = silent;
		}
	}

	static class InstallWorker implements Runnable {
		public InstallWorker() {
		}

		@Override
		public void run() {
			// Loops until the queue is empty. When it is, the worker clears workerThread inside
			// the lock and exits, so the next enqueueInstall starts a new thread.
			while (true) {
				InstallRequest request;
				synchronized (installQueue) {
					if (installQueue.size() == 0) {
						workerThread = null;
						return;
					}
					// Takes the oldest request first, so installs run in the order they were
					// enqueued.
					request = installQueue.get(0);
					installQueue.remove(0);
				}
				// The install runs outside the lock, so enqueueInstall can add requests while an
				// install is being written.
				installApkSilently(request.filePath, request.silent);
			}
		}
	}
}
