/*
 * Static helpers for the app-update feature. They list installed system packages, optionally
 * filtered by permission, and keep a lazily built map of known apps keyed by app id. That map is
 * loaded from AppInfoService and falls back to UpdateUtils.getAppInfo. Other helpers start
 * UpdateService and schedule it on a repeating alarm, resolve the service URL from a static
 * override or manifest meta-data, keep the update switch and upgrade interval in
 * SharedPreferences, and toggle ODpLogUtil output. The cached map is shared state: every method
 * that touches it is static synchronized, so they all share the class lock.
 */
package com.talletia.modp.util.appupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;
import com.talletia.modp.util.appupdate.service.AppInfoService;
import com.talletia.modp.util.appupdate.service.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppUtils
{
    private static final String DATABASE_MODP_UPGRADE = "modpupgrade";

    private static final String KEY_UPGRADE_INTERVAL_TIME = "upgradeintervaltime";

    /**
     * 24 * 60 = 1440 minutes, which is one day; getUpgradeIntervalTime returns it when no interval
     * has been stored.
     */
    private static final int DEFAULT_UPGRADE_INTERVAL_TIME = 24 * 60; // 默认

    private static final String TAG = "AppUtils" + ":" + AppUpdateConstants.VERSION_CODE;
    
    private AppUtils()
    {
    }

    public final static int LOG_TO_CONSOLE = 1;
    public final static int LOG_TO_FILE = 2;
   
    /**
     * When this is non-blank, getMetaDataValue returns it for every key and never reads the
     * manifest.
     */
    public static String serviceUrl = "";
    
    /**
     * Cache keyed by app id; null means not loaded yet, and setLocalAppsNull resets it to null so
     * the next read reloads it.
     */
    private static Map<String, AppInfo> localApps = null;

    // 获取系统APP的包名
    public static List<String> getAppPackages(Context context, String permissionName)
    {
        // A null context yields null rather than an empty list.
        if (context == null)
        {
            return null;
        }
        // 获取packageManager
        PackageManager pm = UpdateUtils.getPackageManager(context);
        // 获取当前已安装的APP列表
        List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        List<String> appPkgs = new ArrayList<String>();
        for (ApplicationInfo appInfo : appList)
        {
            // Skips apps whose FLAG_SYSTEM bit is clear, so only system apps reach the permission
            // check.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
            {
                continue;
            }
            String pkgName = appInfo.packageName;
            // 如果要过滤有某些权限的APP，则获取有权限的APP
            if (permissionName != null && !"".equals(permissionName))
            {
                if (pm.checkPermission(permissionName, pkgName) == PackageManager.PERMISSION_GRANTED)
                {
                    appPkgs.add(pkgName);
                }
            }
            
            else
            {
                appPkgs.add(pkgName);
            }
        }

        return appPkgs;
    }

    public static synchronized void setLocalAppsNull()
    {
        localApps = null;
    }
    
    /**
     * Adds or replaces the entry under the app's id, but only once the cache is loaded; while it
     * is null the change is dropped and the next full load supplies current data.
     */
    public static synchronized void updateLocalAppsNull(AppInfo app)
    {
        if (localApps != null)
        {
            localApps.put(app.getAppId(), app);
        }
        
    }
    
    /**
     * The map is keyed by app id, so the argument must be an app id for anything to be removed;
     * with no cache loaded this does nothing.
     */
    public static synchronized void delLocalAppsNull(String appName)
    {
        if (localApps != null)
        {
            localApps.remove(appName);
        }
        
    }
    
    
    /**
     * The same intent starts UpdateService at once and is then wrapped for the alarm. The first
     * trigger is the current elapsed time, so the alarm also fires right away. Later triggers
     * repeat every interval milliseconds and wake the device.
     */
    public static void setAlarmBroadCast(Context context, long interval)
    {
        // 准备设置响应事件
        Intent i = new Intent();
        i.putExtra("listenerFlag", "ACTION_ALARM_REPEAT");
        i.setClass(context, UpdateService.class);
        context.startService(i);
        long firstime = SystemClock.elapsedRealtime();
        PendingIntent pIntent = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, interval,
                pIntent);
    }

    /**
     * Returns null if AppInfoService.newInstance gives null; otherwise it returns whatever the
     * service returns.
     */
    public static List<AppInfo> getUpdatedAppInfos(Context context)
    {
        AppInfoService appInfoService = AppInfoService.newInstance(context);
        List<AppInfo> appInfos = null;
        if (appInfoService != null)
        {
            appInfos = appInfoService.doGetAllUpdatedAppInfo();
        }
        return appInfos;
    }

    public static List<AppInfo> getUpdatedAppInfosBySize(Context context)
    {
        AppInfoService appInfoService = AppInfoService.newInstance(context);
        List<AppInfo> appInfos = null;
        if (appInfoService != null)
        {
            appInfos = appInfoService.getAllUpdatedAppInfoBySize();
        }
        return appInfos;
    }
    
    /**
     * The key is used only when the static serviceUrl is null or blank; for example, "  " trims to
     * empty and falls through to the manifest. The meta-data value must be a String, or the cast
     * throws ClassCastException.
     */
    public static String getMetaDataValue(Context context, String key)
    {
        String serviceUrl;
        if (AppUtils.serviceUrl != null && !"".equals(AppUtils.serviceUrl.trim()))
        {
            serviceUrl = AppUtils.serviceUrl;
        }
        else
        {        
            ApplicationInfo applicationInfo;
            try
            {
                applicationInfo = (context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                ODpLogUtil.e(TAG, "(getMetaDataValue) this meta name is exist!", e);
                return null;
            }
            // A manifest with no meta-data entries returns null, the same as a missing key.
            if (applicationInfo.metaData == null)
            {
                return null;
            }
            serviceUrl = (String) applicationInfo.metaData.get(key);
        }
        return serviceUrl;
    }
    
    /**
     * Enabling starts UpdateService before the flag is saved. Disabling only stores false and does
     * not stop the service. commit writes synchronously.
     */
    public static void enableUpdate(Context context, boolean bEnabled)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Context is null!");
        }
        if (bEnabled)
        {
            Intent i = new Intent();
            i.setClass(context, UpdateService.class);
            i.putExtra("listenerFlag", "enableUpdate start");
            context.startService(i);
        }

        SharedPreferences sharedata = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sharedata.edit();
        spe.putBoolean("enableUpdate", bEnabled);
        spe.commit();
    }

    public static Boolean getUpdate(Context context)
    {
        SharedPreferences sharedata = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        // When the flag has never been written, updates count as enabled.
        Boolean isEnabled = sharedata.getBoolean("enableUpdate", true);
        return isEnabled;
    }
    
    /**
     * Loads the cache if needed and returns a new list, never null. It excludes one fixed package
     * id and every entry whose name equals the system-app marker.
     */
    public static synchronized List<AppInfo> getAllNotSysApps(Context context)
    {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        if (localApps == null)
        {
            localApps = getLocalApps(context);
        }
        if (localApps == null || localApps.isEmpty())
        {
            return appInfos;
        }
        Iterator<Map.Entry<String, AppInfo>> iterator = localApps.entrySet()
                .iterator();
        Map.Entry<String, AppInfo> entry;
        while (iterator.hasNext())
        {
            entry = iterator.next();
            if (!"com.ixrivik.wobrowser".equals(entry.getKey())
                    && !AppUpdateConstants.ANDROID_SYSTEM_APP.equals(entry
                            .getValue().getName()))
            {
                appInfos.add(entry.getValue());
            }
        }
        return appInfos;
    }
    
    /**
     * Returns the live cached map itself, not a copy. Apps with the same id overwrite each other,
     * so the last one loaded wins.
     */
    public static  synchronized Map<String, AppInfo> getLocalApps(Context context)
    {
        
        if (localApps == null)
        {
            ODpLogUtil.d(TAG,
                    "(getLocalApps) Beacause localApps is null, so get LocalApps from sqlite!");
            // The map is assigned before loading, so if both sources yield nothing an empty map
            // stays cached. No reload happens until setLocalAppsNull is called.
            localApps = new HashMap<String, AppInfo>();
            List<AppInfo> apps = null;
            
            try
            {
                
                AppInfoService appInfoService = AppInfoService.newInstance(context);
                if (appInfoService != null)
                {                    
                    apps = appInfoService.doGetAllAppInfos();
                }
            }
            catch (Exception e1)
            {
                // A database failure is logged and treated like a null result, which leads to the
                // fallback below.
                ODpLogUtil.e(TAG,"(getLocalApps) get localApp from sqlite faild!",e1); 
            }
            
            // A non-null but empty list from the database counts as success, so the fallback is
            // not tried.
            if(apps!=null){  
                for (AppInfo app : apps)
                {
                    localApps.put(app.getAppId(), app);
                }              
                ODpLogUtil.d(TAG,
                    "(getLocalApps) get app from odp sucessed! localApps:"
                            + localApps.size());
            }
            else
            {
                ODpLogUtil.d(TAG,
                        "(getLocalApps) Beacause get localApps from sqlite faild, so get LocalApps from local!");
                List<AppInfo> appInfos = UpdateUtils.getAppInfo(context);
                if (appInfos == null)
                {
                    // Returns the empty map, which stays cached.
                    return localApps;
                }
                for (AppInfo appInfo : appInfos)
                {
                    localApps.put(appInfo.getAppId(), appInfo);
                }           
                
                ODpLogUtil.i(TAG,"(getLocalApps) get app from odp faild! app get from package api! localApps:"+localApps.size());         
                
            }
        }        
        return localApps;
    }

    /**
     * 设置日志输出标识
     */
    public static void setLogFlag(int flag)
    {
        // Console mode turns file logging off and calls ODpLogUtil.close. File mode leaves the log
        // open. Any other value turns both outputs off and closes the log.
        if (LOG_TO_CONSOLE == flag)
        {
            ODpLogUtil.isLogConsole = true;
            ODpLogUtil.isLogToFile = false;
            closeLog();
        }
        else if (LOG_TO_FILE == flag)
        {
            ODpLogUtil.isLogToFile = true;
            ODpLogUtil.isLogConsole = false;
        }
        else
        {
            ODpLogUtil.isLogConsole = false;
            ODpLogUtil.isLogToFile = false;
            closeLog();
        }
    }

    /**
     * 关闭日志功能
     */
    public static void closeLog()
    {
        ODpLogUtil.close();
    }
    
    /**
     * 获取日志输出标志
     */
    public static int getLogFlag(){
        // Console is checked first; when neither flag is set, this returns 0, which matches
        // neither constant.
        if (ODpLogUtil.isLogConsole)
        {
            return LOG_TO_CONSOLE;
        }
        else if (ODpLogUtil.isLogToFile)
        {
            return LOG_TO_FILE;
        }
        return 0;        
    }
    
    /**
     * 设置自更新请求时间间隔，单位分钟
     */
    public static void setUpgradeIntervalTime(Context context,int intervalTime){
        // Values below 1 are ignored, so the stored interval keeps its previous value. Mode 0 is
        // MODE_PRIVATE.
        if (intervalTime>=1)
        {
            SharedPreferences myPreferences = context.getSharedPreferences(DATABASE_MODP_UPGRADE, 0 );
            SharedPreferences.Editor edit = myPreferences.edit();
            edit.putInt(KEY_UPGRADE_INTERVAL_TIME, intervalTime);
            edit.commit();
        }
        
    }
    
    /**
     * 获取自更新请求时间间隔，单位分钟
     */
    public static int getUpgradeIntervalTime(Context context){
        SharedPreferences myPreferences = context.getSharedPreferences(DATABASE_MODP_UPGRADE, 0 );
        // Falls back to the one-day default of 1440 minutes when nothing has been stored.
        int intervalTime = myPreferences.getInt(KEY_UPGRADE_INTERVAL_TIME, DEFAULT_UPGRADE_INTERVAL_TIME);
       return intervalTime;
    }
}
