/*
 * Collects device, network, package and display facts, mostly through system services taken from
 * the application singleton rather than from a caller's context. Several results are cached in
 * static fields: the WebView user agent, the log server URL read from an assets properties file,
 * and an access-mode code that detectAccessMode sets and getPhoneAccessMode reads. Many lookups
 * that can fail catch the exception and fall back to an empty string instead of throwing. A nested
 * class converts between dp, sp and px using the display metrics of a supplied context.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.ixrivik.wobrowser.MyApplication;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取设备信息
 *
 */
public final class DeviceUtils2 {

    /**
     * The private constructor blocks instantiation because every member is static.
     */
    private DeviceUtils2() {
    }

    private static final String logTag = "TDevice";

    /** 网络类型 */
    public static final int NETWORK_WIFI = 1;
    /**
     * getNetworkType returns this for a mobile network whose extra info is non-empty and is not
     * cmnet.
     */
    public static final int NETWORK_MOBILE_OTHER = 2;
    /**
     * getNetworkType returns this when the mobile extra info equals cmnet, ignoring case.
     */
    public static final int NETWORK_MOBILE_CMNET = 3;

    /**
     * Filled by getUserAgent2 or initUserAgent2. An empty value makes getUserAgent2 query a new
     * WebView again.
     */
    private static String userAgent;

    /**
     * Filled by getLogServerUrl. A blank value makes the next call read the properties file again.
     */
    private static String logServerUrl;

    /** 手机访问方式：3g wap 31 3g net 32 其他 3*/
    private static String phoneAccessMode = "3";

    /**
     * The value is "3" until detectAccessMode or setPhoneAccessMode changes it, and it is shared
     * across the whole process.
     */
    public static String getPhoneAccessMode() {
        return phoneAccessMode;
    }

    public static void setPhoneAccessMode(String phoneAccessMode) {
        DeviceUtils2.phoneAccessMode = phoneAccessMode;
    }

    /**
     * 获取当前网络类型
     *
     * @return 0：没有网络或其他   1：WIFI网络   2：WAP网络    3：NET网络
     */
    public static int getNetworkType() {
        // The result is 0 when there is no active network, when the type is neither mobile nor
        // Wi-Fi, or when a mobile network reports empty extra info.
        int netType = 0;
        ConnectivityManager conMan = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = info.getExtraInfo();
                if (!TextUtils.isEmpty(extraInfo)) {
                    // Lowercasing first lets both "CMNET" and "cmnet" map to NETWORK_MOBILE_CMNET.
                    // Any other non-empty value gives NETWORK_MOBILE_OTHER.
                    if (extraInfo.toLowerCase(Locale.getDefault()).equals("cmnet")) {
                        netType = NETWORK_MOBILE_CMNET;
                    } else {
                        netType = NETWORK_MOBILE_OTHER;
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NETWORK_WIFI;
            }
        }
        return netType;
    }

    /**
     * dp转px
     */
    public static float dpToPx(float dp) {
        // Scales by densityDpi over the 160 dpi baseline, without rounding. At 480 dpi, 10 dp
        // gives 480 / 160 * 10 = 30.0 px.
        return getDisplayMetrics2().densityDpi / 160f * dp;
    }

    /**
     * 获取mDisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics2() {
        // Each call fills a new DisplayMetrics from the default display of the window service.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) MyApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 隐藏软键盘
     *
     * @param view 任意的对象
     */
    public static void hideSoftInput(View view) {
        // A null view is ignored. Otherwise the view's window token picks the window whose soft
        // keyboard is hidden, with flags 0.
        if (view != null) {
            //隐藏软键盘
            ((InputMethodManager) MyApplication.getInstance()
                    .getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 生成随机码
     *
     * @return 5位随机码
     */
    public static String generateRandomCode() {
        Random random = new Random();
        int num = random.nextInt(89999) + 10000;  //生成5位随机数：10000-99998
        return String.valueOf(num);
    }

    /**
     * 获取客户端版本
     *
     */
    public static String getClientVersion() {
        // Puts "android_client_v" before versionName. If the package lookup fails, the trace is
        // printed and "" is returned.
        String clientVersion = "";
        PackageManager manager = MyApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            clientVersion = "android_client_v" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (clientVersion == null)
            clientVersion = "";
        return clientVersion;
    }

    /**
     * 获取手机版本
     *
     */
    public static String getOsVersion() {
        // A null RELEASE gives "". Otherwise the result is "android_os_v" followed by the release
        // string.
        String OSVersion = Build.VERSION.RELEASE;
        if (OSVersion == null)
            OSVersion = "";
        else
            OSVersion = "android_os_v" + OSVersion;
        return OSVersion;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Returns null for a null context so that callers skip the query instead of throwing.
        return null == context ? null : (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取用户IMSI
     *
     */
    public static String getImsi() {
        // The result stays "" when no telephony manager is available. Any exception from
        // getSubscriberId, such as a SecurityException, is printed and also leaves "", and a null
        // id becomes "" as well.
        String imsiCode = "";
        TelephonyManager tm = getTelephonyManager(MyApplication.getInstance()
                .getApplicationContext());
        if (tm != null) {
            try {
                imsiCode = tm.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == imsiCode) {
                imsiCode = "";
            }
        }
        return imsiCode;
    }

    /**
     * 获取用户IMEI
     *
     */
    public static String getImei() {
        // Uses the same fallbacks as getImsi, applied to getDeviceId.
        String imeiCode = "";
        TelephonyManager tm = getTelephonyManager(MyApplication.getInstance()
                .getApplicationContext());
        if (tm != null) {
            try {
                imeiCode = tm.getDeviceId();
            } catch (Exception e){
                e.printStackTrace();
            }
            if (null == imeiCode) {
                imeiCode = "";
            }
        }
        return imeiCode;
    }

    /**
     * 获取软件VersionCode
     *
     */
    public static String getVersionCode() {
        // String.valueOf turns a versionCode of 42 into "42". A failed lookup prints the trace and
        // returns "".
        String versionCode = "";
        PackageManager manager = MyApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取软件VersionName
     *
     */
    public static String getVersionName() {
        // Returns versionName without the prefix that getClientVersion adds. A failed lookup
        // returns "".
        String versionName = "";
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(MyApplication.getInstance()
                    .getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /** 当前用户的userAgent */
    public static String getUserAgent2() {
        // Reads the cache once into a local. When it is null or empty, a WebView is created and
        // its default agent is stored for later calls; otherwise the cached string is returned
        // with only a log line.
        String cachedUserAgent = userAgent;
        if (TextUtils.isEmpty(cachedUserAgent)) {
            WebView web = new WebView(MyApplication.getInstance());
            cachedUserAgent = web.getSettings().getUserAgentString();
            userAgent = cachedUserAgent;
            Logger.d(logTag, "getUserAgent() from WebView userAgent:" + cachedUserAgent);
        } else {
            Logger.d(logTag, "getUserAgent() from cachedUserAgent userAgent:" + cachedUserAgent);
        }
        return cachedUserAgent;
    }

    /**
     * 通过WebView获取UserAgent并缓存
     */
    public static void initUserAgent2() {
        // Always builds a WebView and overwrites the cache, even when an agent is already stored.
        // A null or empty agent is stored as "", which getUserAgent2 treats as not cached.
        WebView web = new WebView(MyApplication.getInstance());
        String cachedUserAgent = web.getSettings().getUserAgentString();
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = "";
        }
        userAgent = cachedUserAgent;
        Logger.d(logTag, "initUserAgent()userAgent:" + cachedUserAgent);
    }

    public static String getModel() {
        String model = android.os.Build.MODEL;
        if (model == null)
            model = "";
        return model;
    }

    /**
     * isNotBlank
     */
    public static boolean isNotBlank(String cs) {
        return !isBlank(cs);
    }

    /**
     * <p>
     * Checks if a String is whitespace, empty ("") or null.
     * </p>
     * <p/>
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank(&quot;&quot;)        = true
     * StringUtils.isBlank(&quot; &quot;)       = true
     * StringUtils.isBlank(&quot;bob&quot;)     = false
     * StringUtils.isBlank(&quot;  bob  &quot;) = false
     * </pre>
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(String str) {
        int strLen;
        // Null and zero length return true before the loop, and strLen is assigned in the same
        // condition.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        // Stops at the first non-whitespace character. For " bob" it returns false at index 1,
        // while a string made only of spaces or tabs runs to the end and returns true.
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * logServerUrl
     */
    public static String getLogServerUrl() {
        // The static field is read once, so the blank check and the return use the same value.
        String cachedLogServerUrl = logServerUrl;
        //已缓存则直接返回，否则从配置文件读取
        if (isNotBlank(cachedLogServerUrl)) {
            return cachedLogServerUrl;
        } else {
            Properties pro = new Properties();
            try {
                // Loads unicom.properties from assets. The finally block closes the stream even
                // when load throws.
                InputStream in = MyApplication.getInstance().getAssets().open("unicom.properties");
                try {
                    pro.load(in);
                } finally {
                    in.close();
                }
                // A missing log_server_url key yields null, which is cached but still counts as
                // blank, so the next call reads the file again.
                cachedLogServerUrl = pro.getProperty("log_server_url");
                logServerUrl = cachedLogServerUrl;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.d(logTag, "获取push日志服务器URL失败！" + e);
            }
            // On IOException, the earlier blank value is returned unchanged.
            return cachedLogServerUrl;
        }
    }

    /**
     * detectAccessMode
     *
     * @param ctx
     */
    public static void detectAccessMode(Context ctx) {
        // getApnName can return null when the extra info is null, so null becomes "" before the
        // contains checks.
        String defaultAPN= getApnName(ctx);
        if (defaultAPN == null)
            defaultAPN = "";
        // The match is a case-sensitive substring test. "3gwap" gives "31", "3gnet" gives "32",
        // and anything else, including "3GNET", gives "3".
        if (defaultAPN.contains("3gwap"))
            setPhoneAccessMode("31");
        else if (defaultAPN.contains("3gnet"))
            setPhoneAccessMode("32");
        else
            setPhoneAccessMode("3");
    }

    /**
     * 获取默认APN名称
     */
    public static String getApnName(Context contextParam) {
        // Stays "" when there is no active network. Otherwise the extra info is returned as it is
        // and may be null. A RuntimeException is swallowed and leaves "".
        String apnName = "";
        NetworkInfo netWokInfoTemp = getActiveNetworkInfo(contextParam);
        if (null != netWokInfoTemp) {
            try {
                apnName = netWokInfoTemp.getExtraInfo();
            } catch (RuntimeException ex) {
                ex.getMessage();
            }
        }

        return apnName;
    }

    /**
     * 获取当前活动的NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context contextParam) {
        // Returns null for a null context, a missing connectivity service, no active network, or a
        // RuntimeException. Only the null-context and no-network cases are logged.
        NetworkInfo netWorkInfo = null;

        if (null == contextParam) {
            Logger.d(logTag, "isConn() contextParam is null");
            return netWorkInfo;
        }
        try {
            ConnectivityManager conManager = (ConnectivityManager)
                    contextParam.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != conManager) {
                netWorkInfo = conManager.getActiveNetworkInfo();
                if (null != netWorkInfo) {
                    return netWorkInfo;
                }
                Logger.d(logTag, "isConn() NetworkInfo object is null");
            }
        } catch (RuntimeException ex) {
            ex.getMessage();
        }
        return netWorkInfo;
    }

    /**
     * 获取mac地址
     *
     * @return 本地mac地址，如果为null，则返回空字符串
     */
    public static String getMacAddress() {
        // Uses the application context and maps a null address to "", so callers never receive
        // null.
        String strMac = getWifiMacAddress(MyApplication.getInstance());
        if (strMac == null) {
            strMac = "";
        }
        return strMac;
    }

    /**
     * 获取WIFI Mac地址
     *
     * @param contextParam
     *            上下文
     * @return the wifi mac address
     */
    public static String getWifiMacAddress(Context contextParam) {
        // Stays "" when no WifiManager is available. When connection info exists, its MAC string
        // is returned and may be null.
        WifiManager wifiMgers = getWifiManager(contextParam);
        String strMac = "";
        if (null != wifiMgers) {
            WifiInfo wiInfo = wifiMgers.getConnectionInfo();
            if (null != wiInfo) {
                strMac = wiInfo.getMacAddress();
            } else {
                Logger.d(logTag, "isConn() WifiInfo object is null");
            }
        }

        return strMac;
    }

    /**
     * 获取WifiManager对象
     *
     * @param contextParam
     *            上下文
     * @return WifiManager
     */
    private static WifiManager getWifiManager(Context contextParam) {

        // A null context and a missing Wi-Fi service both give null, each with its own log line.
        WifiManager wifiMgers = null;
        if (null == contextParam) {
            Logger.d(logTag, "getWifiMger() contextParam is null");
            return wifiMgers;
        }
        wifiMgers = (WifiManager) contextParam.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgers) {
            Logger.d(logTag, "getWifiMger() object is null");
        }
        return wifiMgers;
    }

    /**
     * 判断手机号码是否合法
     *
     * @param phone 需要判断的号码
     * @return 满足正则返回true，否则返回false
     */
    public static boolean isPhoneNumber(String phone) {
        // Null gives false. Otherwise the whole string must be a 1 followed by exactly ten digits,
        // so "12345678901" matches while "1234567890" and "+12345678901" do not.
        boolean result = false;
        if (phone != null) {
            final String regex = "^(1)\\d{10}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phone);
            if (matcher.matches())
                result = true;
        }
        return result;
    }

    /**
     * 获取Device的唯一标识Device ID
     *
     */
    public static String getDeviceUuid() {
        final TelephonyManager tm = (TelephonyManager) MyApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null result into the text "null", so hashCode is never
        // called on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(
                MyApplication.getInstance().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The Android ID hash forms the most significant 64 bits. The device ID hash is shifted
        // into the upper half of the least significant bits and OR-ed with the SIM serial hash, so
        // the same three inputs always give the same UUID string.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 获取当前的时间戳 格式为 yyyyMMddHHmmss
     */
    public static String getCurrentTimestamp() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // result is 14 digits in the default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return sDateFormat.format(new java.util.Date());
    }

    /**
     * SD卡状态检测
     */
    public static boolean isSdCardMounted() {
        // Only a fully mounted card counts. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and
        // gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * dp和px转换
     */
    public static final class DensityUtils {
        private DensityUtils() {
        }

        /**
         * dp转px
         */
        public static int dipToPx(Context context, float dpValue) {
            // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At
            // density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which casts to 21.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * px转dip
         */
        public static int pxToDip(Context context, float pxValue) {
            // Divides by density with the same rounding. At density 1.5, 25 px gives 16.67 + 0.5 =
            // 17.17, which casts to 17.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        }

        /**
         * px转sp
         */
        public static int pxToSp(Context context, float pxValue) {
            // scaledDensity includes the user's font size setting, so enlarged fonts turn the same
            // pixel count into fewer sp.
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (pxValue / fontScale + 0.5f);
        }

        /**
         * sp转px
         */
        public static int spToPx(Context context, float spValue) {
            final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (spValue * fontScale + 0.5f);
        }
    }
}
