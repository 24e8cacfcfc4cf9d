/*
 * Builds the traffic records this module reports, with one Wi-Fi total, four mobile totals
 * labelled CU, CM, CT and Other, and then one record per installed package whose uid has any known
 * byte count. All counters come from TrafficStats, and each byte count is stored as a decimal
 * string. TrafficStats' -1 (unsupported) is turned into 0. The list order is fixed: WIFI, CU, CM,
 * CT, Other, then apps in the order PackageManager returns them. The same labels and type codes
 * are matched in TrafficUploader.sortAppList.
 */
package com.ixrivik.tools.uploadtraffic.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;

import com.ixrivik.tools.uploadtraffic.beans.MessageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppTrafficCollector {
    public static final String ACTIVITY = "activity";

    
    /**
     * Reads the counters since boot at call time, so each call gives cumulative totals, not
     * deltas. It needs AppContextHolder to already hold a context.
     */
    public static ArrayList<MessageRequest> collectAppTraffic() {
        PackageManager pm = AppContextHolder.getInstance().getContext().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ArrayList<MessageRequest> appInfoList = new ArrayList();
        MessageRequest wifiInfp = new MessageRequest();
        wifiInfp.setPackageName("WIFI");
        wifiInfp.setVersionName("");
        wifiInfp.setAppName("WIFI");
        wifiInfp.setUid("");
        long totalTx = TrafficStats.getTotalTxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long totalRx = TrafficStats.getTotalRxBytes();
        long mobileRx = TrafficStats.getMobileRxBytes();
        // Wi-Fi bytes are total minus mobile, e.g. total 5000 and mobile 1200 give 3800. An
        // unsupported mobile counter counts as 0, so the whole total is used. An unsupported total
        // gives 0.
        long tx = totalTx == -1 ? 0 : totalTx - (mobileTx == -1 ? 0 : mobileTx);
        long rx = totalRx == -1 ? 0 : totalRx - (mobileRx == -1 ? 0 : mobileRx);
        MessageRequest messageRequest = wifiInfp;
        StringBuilder append = new StringBuilder().append("");
        if (tx == -1) {
            tx = 0;
        }
        // Counts are sent as strings, e.g. 3800 becomes "3800".
        messageRequest.setUpload(append.append(tx).append("").toString());
        messageRequest = wifiInfp;
        append = new StringBuilder().append("");
        if (rx == -1) {
            rx = 0;
        }
        messageRequest.setReceive(append.append(rx).append("").toString());
        wifiInfp.setAppId("");
        // Type "1" is the same code TrafficUtils.getNetworkType returns for a Wi-Fi connection.
        wifiInfp.setUploadType("1");
        wifiInfp.setReceiveType("1");
        appInfoList.add(wifiInfp);
        // The mobile counters are read again here. CU, CM, CT and Other all get these same two
        // values, and only their labels and type codes differ.
        tx = TrafficStats.getMobileTxBytes();
        rx = TrafficStats.getMobileRxBytes();
        String cutx = tx == -1 ? "0" : tx + "";
        String curx = rx == -1 ? "0" : rx + "";
        MessageRequest zuInfo = new MessageRequest();
        zuInfo.setPackageName("CU");
        zuInfo.setVersionName("");
        zuInfo.setAppName("CU");
        zuInfo.setUid("");
        zuInfo.setUpload(cutx);
        zuInfo.setReceive(curx);
        zuInfo.setAppId("");
        // The codes 2, 5, 6 and 4 are the values TrafficUtils.getOperatorType returns for its SIM
        // operator groups.
        zuInfo.setUploadType("2");
        zuInfo.setReceiveType("2");
        appInfoList.add(zuInfo);
        MessageRequest zuCmInfo = new MessageRequest();
        zuCmInfo.setPackageName("CM");
        zuCmInfo.setVersionName("");
        zuCmInfo.setAppName("CM");
        zuCmInfo.setUid("");
        zuCmInfo.setUpload(cutx);
        zuCmInfo.setReceive(curx);
        zuCmInfo.setAppId("");
        zuCmInfo.setUploadType("5");
        zuCmInfo.setReceiveType("5");
        appInfoList.add(zuCmInfo);
        MessageRequest zuCtInfo = new MessageRequest();
        zuCtInfo.setPackageName("CT");
        zuCtInfo.setVersionName("");
        zuCtInfo.setAppName("CT");
        zuCtInfo.setUid("");
        zuCtInfo.setUpload(cutx);
        zuCtInfo.setReceive(curx);
        zuCtInfo.setAppId("");
        zuCtInfo.setUploadType("6");
        zuCtInfo.setReceiveType("6");
        appInfoList.add(zuCtInfo);
        MessageRequest zuOtherInfo = new MessageRequest();
        zuOtherInfo.setPackageName("Other");
        zuOtherInfo.setVersionName("");
        zuOtherInfo.setAppName("Other");
        zuOtherInfo.setUid("");
        zuOtherInfo.setUpload(cutx);
        zuOtherInfo.setReceive(curx);
        zuOtherInfo.setAppId("");
        zuOtherInfo.setUploadType("4");
        zuOtherInfo.setReceiveType("4");
        appInfoList.add(zuOtherInfo);
        Iterator appIterator = packages.iterator();
        while (appIterator.hasNext()) {
            ApplicationInfo info = (ApplicationInfo) appIterator.next();
            // Packages with no name, or named "system" or "com.android.phone", are skipped.
            // Packages that share a uid report the same counts.
            if (!(info.packageName == null || info.packageName.equals("system") || info.packageName.equals("com.android.phone"))) {
                int uid = info.uid;
                tx = TrafficStats.getUidTxBytes(uid);
                rx = TrafficStats.getUidRxBytes(uid);
                // A package is listed if either direction is known, and the unknown side is sent
                // as "0".
                if (tx != -1 || rx != -1) {
                    MessageRequest appInfo = new MessageRequest();
                    cutx = tx == -1 ? "0" : tx + "";
                    curx = rx == -1 ? "0" : rx + "";
                    try {
                    	// 读取应用 meta-data 中的 wostoreAppid
                        Bundle metaData = AppContextHolder.getInstance().getContext().getPackageManager().getApplicationInfo(info.packageName, 128).metaData;
                        Object temappid = metaData == null ? null : metaData.get("wostoreAppid");
                        // Without the meta-data key, or when its value is blank after trimming,
                        // the app id falls back to the visible label.
                        if (temappid == null) {
                            appInfo.setPackageName(info.packageName);
                            appInfo.setVersionName(getAppVersion(info.packageName));
                            appInfo.setAppName(info.loadLabel(pm).toString());
                            appInfo.setUid(uid + "");
                            appInfo.setUpload(cutx);
                            appInfo.setReceive(curx);
                            appInfo.setAppId(info.loadLabel(pm).toString());
                            appInfoList.add(appInfo);
                        } else {
                            String str_app_id = temappid.toString().trim();
                            if (str_app_id.equals("")) {
                                appInfo.setPackageName(info.packageName);
                                appInfo.setVersionName(getAppVersion(info.packageName));
                                appInfo.setAppName(info.loadLabel(pm).toString());
                                appInfo.setUid(uid + "");
                                appInfo.setUpload(cutx);
                                appInfo.setReceive(curx);
                                appInfo.setAppId(info.loadLabel(pm).toString());
                                appInfoList.add(appInfo);
                            } else {
                                appInfo.setPackageName(info.packageName);
                                appInfo.setVersionName(getAppVersion(info.packageName));
                                appInfo.setAppName(info.loadLabel(pm).toString());
                                appInfo.setUid(uid + "");
                                appInfo.setUpload(cutx);
                                appInfo.setReceive(curx);
                                // The app id keeps the characters from index 6 onward. For
                                // example, a 10-character value keeps its last 4.
                                appInfo.setAppId(str_app_id.substring(6, str_app_id.length()));
                                appInfoList.add(appInfo);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception for one package drops only that package's record, and the
                        // loop continues with the next one.
                        e.printStackTrace();
                    }
                }
            }
        }
        return appInfoList;
    }

    /**
     * Returns the package's versionName, or null for an empty name or an unknown package.
     */
    public static String getAppVersion(String packagename) {
        return TrafficUtils.getAppVersionName(packagename);
    }


}
