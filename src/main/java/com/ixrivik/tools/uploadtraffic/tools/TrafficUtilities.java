/*
 * Static helpers for device and network facts: a SIM operator code, connectivity checks, a network
 * type code, a compact timestamp, blank-string tests, device identifiers with zero fallbacks, and
 * installed app versions. Most of them take their Context from TrafficContextKeeper, which must
 * hold one before they are called. getAppVersionName uses the MyApplication instance instead.
 * getNetworkType builds on getOperatorEx01 for its mobile case.
 */
package com.ixrivik.tools.uploadtraffic.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrafficUtilities {
    private static final String TAG = "TrafficUtilities";

    public static String userAgent = null;

    public static String preassemble;
    public static final String KEY_SERVICE_INTENT_EXTRA = "service_flag";
    public static final String VALUE_SERVICE_TRAFFIC = "service_traffic";
    public static final String LOG_FILE = "/trafic";

    private TrafficUtilities() {

    }

    /**
     * Maps the SIM operator string to a small code. For example "46001" gives 2, and any other
     * non-empty string outside the listed sets gives 4. An empty string means no SIM operator and
     * gives 0.
     */
    public static int getOperatorEx01() {
        TelephonyManager iPhoneManager = (TelephonyManager) TrafficContextKeeper.getinstance().getmContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iNumeric = iPhoneManager.getSimOperator();

        if (iNumeric.length() > 0) {
            if (iNumeric.equals("46000") || iNumeric.equals("46002") || iNumeric.equals("46007") || iNumeric.equals("46020")) {
                return 5;// CMCC
            } else if (iNumeric.equals("46001") || iNumeric.equals("46006")) {
                return 2;// UNICOM
            } else if (iNumeric.equals("46003") || iNumeric.equals("46005")) {
                return 6;// TELECOM
            } else {
                return 4;// OTHER
            }
        } else {
            return 0;// NONE
        }
    }

    /**
     * True when either the mobile or the Wi-Fi network reports connected; a null NetworkInfo for a
     * type counts as not connected.
     */
    public static boolean haveNetwork() {
        boolean haveNetwork = true;
        ConnectivityManager connectMgr = (ConnectivityManager) TrafficContextKeeper.getinstance().getmContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))) {
            haveNetwork = false;
        }

        return haveNetwork;
    }

    /**
     * Wi-Fi is checked first and wins, returning 1. Otherwise a connected mobile network returns
     * the operator code from getOperatorEx01. With neither connected the result stays 0.
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) TrafficContextKeeper.getinstance().getmContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int networkType = 0;
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            networkType = 1;
        } else {
            NetworkInfo mobileInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null
                    && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType = TrafficUtilities.getOperatorEx01();
            }
        }
        return networkType;
    }

    public static String getTime() {
        // Gives a 14-digit local-time stamp, year first down to seconds, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * Null, empty and whitespace-only strings count as blank: "  " is blank, " a" is not.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * IMEI获取
     *
     * @param context
     * @return
     */
    public static final String getIMEI(Context context) {
        // When no IMEI is available a string of fifteen zeros is returned, so callers never
        // receive null.
        String str = OdpTools.getImeiCode(context);
        if (str == null)
            str = "000000000000000";
        return str;
    }

    /**
     * IMSI获取
     *
     * @param context
     * @return
     */
    public static final String getIMSI(Context context) {
        // Same fallback as getIMEI: fifteen zeros when no IMSI is available.
        String str = OdpTools.getImsiCode(context);
        if (str == null)
            str = "000000000000000";

        return str;

    }

    /**
     * 判断某app的版本
     *
     * @param pkName 包名
     * @return
     */
    public static String getAppVersionName(String pkName) {

        // Returns null for a null or empty name, for a package that is not installed, or when the
        // package declares no versionName.
        if (pkName == null || "".equals(pkName)) return null;

        String versionName = null;
        try {
            PackageInfo pi = MyApplication.getInstance().getPackageManager().
                    getPackageInfo(pkName, 0);

            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }

        return versionName;
    }

    /**
     * 获取用户安装的app和version
     *
     * @return
     */
    public static Map<String, String> getLocalApps() {
        // Maps each installed package name to its versionName, which may be null; entries with a
        // null or empty name are skipped. On any exception the map gathered so far is returned,
        // possibly empty, rather than null.
        Map<String, String> appMap = new HashMap<String, String>();
        PackageManager packageManager = TrafficContextKeeper.getinstance().getmContext().getPackageManager();

        try {
            List<PackageInfo> paklist = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : paklist) {
                if (packageInfo.packageName != null && !"".equals(packageInfo.packageName))
                    appMap.put(packageInfo.packageName, packageInfo.versionName);
            }
            return appMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appMap;
    }
}
