/*
 * Static helpers for the traffic module: carrier and connection classification, current
 * timestamps, blank-string tests, device identifiers with fallbacks, and installed-package version
 * lookups. The connection codes are 0 for none or unknown, 1 for Wi-Fi, and 2, 5, 6 or 4 for SIM
 * operator groups. They match the upload type codes used in AppTrafficCollector. Most helpers read
 * the context from AppContextHolder, so it must be set first.
 */
package com.ixrivik.tools.uploadtraffic.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixrivik.wobrowser.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrafficUtils {
    public static String cachedOperator = null;
    public static final String LOG_FILE_PREFIX = "/trafic";
    public static final String SERVICE_FLAG_KEY = "service_flag";
    public static final String SERVICE_TRAFFIC_KEY = "service_traffic";

    private static final String TAG = "TrafficUtilities";

    private TrafficUtils() {
    }

    
    /**
     * Maps the SIM operator code to 5, 2 or 6 for the listed code groups. Any other non-empty code
     * gives 4, and an empty code (no SIM) gives 0.
     */
    public static int getOperatorType() {
        TelephonyManager tm = (TelephonyManager) AppContextHolder.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int resultType = 0;
        String simStr = tm.getSimOperator();
        if (simStr.length() > 0) {
            if (simStr.equals("46000") || simStr.equals("46002") || simStr.equals("46007") || simStr.equals("46020")) {
                resultType = 5;
            } else if (simStr.equals("46001") || simStr.equals("46006")) {
                resultType = 2;
            } else if (simStr.equals("46003") || simStr.equals("46005")) {
                resultType = 6;
            } else {
                resultType = 4;
            }
        }
        return resultType;
    }

    
    
    /**
     * Uses network types 0 and 1 (ConnectivityManager.TYPE_MOBILE and TYPE_WIFI). It returns true
     * when either is connected.
     */
    public static boolean isNetworkAvailable() {
        
        boolean result = true;
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(0);
        NetworkInfo netWorkWifi = manager.getNetworkInfo(1);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        if (netWorkWifi == null || !netWorkWifi.isConnected()) {
            result = false;
        }
        return result;
    }

    public static String lastNetworkName;

    
    /**
     * Wi-Fi is checked first, so with both connected the result is 1. A connected mobile network
     * returns the operator code, and no connection returns 0.
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getInstance().getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return 1;
        }
        NetworkInfo mobInfo = connectivityManager.getNetworkInfo(0);
        if (mobInfo != null && mobInfo.getState() == NetworkInfo.State.CONNECTED) {
            return getOperatorType();
        }
        return 0;
    }

 
    /**
     * Returns 14 digits, year through seconds, in the device's default time zone.
     */
    public static String getCurrentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date sDate = new Date();
        return sdf.format(sDate);
    }

    
    /**
     * True for null, empty, or whitespace-only input, e.g. "  \t" is blank and " a " is not.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * is not blank.
     * 
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

   
    public static final String getImei(Context context) {
        // A null identifier becomes fifteen zeros, so callers always get a string.
        String resultString = com.ixrivik.tools.sysinfo.SysInfo.getImei(context);
        if (null == resultString) {
            resultString = "000000000000000";
        }
        return resultString;
    }

    
    public static final String getImsi(Context context) {
        // Same fallback as getImei: fifteen zeros when SysInfo returns null.
        String resultString = com.ixrivik.tools.sysinfo.SysInfo.getImsi(context);
        if (null == resultString) {
            resultString = "000000000000000";
        }
        return resultString;
    }
    
    /**
     * get the pkg version.
     * @param pkName package name
     * @return version name, or null if the package is not found
     */
    public static String getAppVersionName(String pkName) {
        // Returns null for an empty or null name, or for a package that is not installed. The
        // versionName itself may also be null.
        String versionName = null;
        if (pkName == null || "".equals(pkName)) {
        	return null;
        }
        try {
            PackageInfo pinfo = MyApplication.getInstance().getPackageManager().getPackageInfo(pkName, 0);
            versionName = pinfo.versionName;            
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }	
        return versionName;
	}
    
    /**
     * Get all installed apps.
     * @return mapAppVersion
     */
    public static Map<String, String> getInstalledAppVersions() {
        // Maps each package name to its versionName and skips packages with no name. If the
        // package query throws, the map gathered so far is returned.
        Map<String, String> mapAppVersion = new HashMap<String, String>();
        PackageManager pManager = AppContextHolder.getInstance().getContext().getPackageManager();
        List<PackageInfo> pinfo;
        try {
            pinfo = pManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : pinfo) {
                if ((packageInfo.packageName != null) && (!"".equals(packageInfo.packageName))) {
                    mapAppVersion.put(packageInfo.packageName, packageInfo.versionName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return mapAppVersion;
        }
        return mapAppVersion;
    }
    
}
