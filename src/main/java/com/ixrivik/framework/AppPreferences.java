/*
 * Static helpers that store app flags, counters, login fields and cached strings in Android
 * SharedPreferences, spread over several named private files such as config, setting, flow and
 * waste. Most accessors delegate to the generic put/get helpers, which open the file by name on
 * each call and write with a synchronous commit. Missing values read back as 0, an empty string or
 * a default passed by the caller. A few groups carry day-based logic: resetIfNewDay re-arms the
 * read-once update flags and the exit index once per calendar day, saveWaste/getTodayWaste keep a
 * per-day counter beside a total, and saveTips/getTips cache a map that expires when the day
 * changes. No in-memory state is held, so the preference files are the only shared state.
 */
package com.ixrivik.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于 存储并获取一些标记性的值
 */
public class AppPreferences {

    /**
     * Key names used across the preference files below. A key only has meaning together with the
     * file it is written to: tipsKey and tipsTimeKey live in activityEntranceFile, while
     * lastTimePlayKey lives in flowFile.
     */
    public static final String typeKey = "TYPE";
    public static final String dbImsiKey = "DBIMSI";
    public static final String dbImeiKey = "DBIMEI";
    public static final String phoneNumKey = "PHONE_NUM";
    public static final String zeroTrafficUpdateKey = "zero_traffic_update";
    public static final String orderWeekFlowKey = "order_week_flow";
    public static final String activityEntranceVisibleKey = "activity_entrance_visiable";
    public static final String weeklyTotalFlowKey = "weekly_total_flow";
    public static final String flowOrderImgKey = "flow_order_img";
    public static final String flowActivityImgKey = "flow_activity_img";
    public static final String flowGiveImgKey = "flow_give_img";
    public static final String flowWelcomeImgKey = "flow_welcome_img";
    public static final String flowZeroImgKey = "flow_zero_img";
    public static final String flowRemainderImgKey = "flow_remainder_img";
    public static final String flowPhoneNumberKey = "flow_phone_number";
    public static final String flowClickedKey = "flow_clicked";
    public static final String isReadPhoneNumKey = "isReadPhoneNum";
    public static final String tipsKey = "tips";
    public static final String tipsTimeKey = "tips_time";
    public static final String lastTimePlayKey = "last_time_play";
    public static final String firstDownloadKey = "first_download";
    public static final String todayWasteKey = "today_waste";
    public static final String totalWasteKey = "total_waste";
    public static final String wasteTimeKey = "waste_time";
    public static final String floatWindowVisibleKey="float_window_visiable";
    public static final String flowPopTimeKey="getFlowPopTime";
    /**
     * A file name, not a key, despite sitting among the keys; the config-file helpers further down
     * open it directly.
     */
    public static final String configFile = "config";
    public static final String flowTodayKey="getFlowToday";
    public static final String robFlowGuideKey="rob_flow_guide";
    public static final String wechatAppKey="wechat_key";
    public static final String wechatSecretKey="wechat_secret";
    public static final String firstOpenWallpaperKey="first_open_wallpaper";
    public static final String firstQuitTryReadKey = "first_quit_try_read_today";
    public static final String firstEnterTryReadKey = "first_enter_try_read_today";
    public static final String autoOpenVpnKey="auto_open_vpn";
    public static final String firstUseVpnKey="first_use_vpn";
    public static final String firstShowGuideVpnKey= "first_show_guide_vpn";
    public static final String floatAdverIconUrlKey="float_adver_icon_url";
    public static final String vpnPhoneNameKey="key_vpn_phonename";
    public static final String vpnRemainFlowKey="key_vpn_remainvpnflow";
    public static final String vpnAllFlowKey="key_vpn_allvpnflow";
    public static final String vpnHasOrderedKey="key_vpn_has_ordered";
    public static final String vpnNotifyShownKey="key_vpn_notify_is_show";
    public static final String notifyShownKey="key_notify_is_show";

    public static final String trueValue = "true";

    public static final String lastOpenTimeKey = "last_open_time";
    /**
     * Private, so the need_alert flag is only reached through setNeedAlert and isNeedAlert.
     */
    private static final String needAlertKey = "need_alert";

    /**
     * Stores today's date as text in the default locale's date format, so the stored string
     * changes shape with the device locale and only compares equal to dates formatted the same
     * way.
     */
    public static void saveFlowPopTime(){
        String time= SimpleDateFormat.getDateInstance().format(new Date());
        putStringValue(configFile,flowPopTimeKey,time);
    }

    /**
     * Returns "" when saveFlowPopTime has never run.
     */
    public static String loadFlowPopTime(){
        return getStringValue(configFile,flowPopTimeKey);
    }

    /**
     * All members are static; the protected constructor blocks direct instantiation from other
     * packages while still allowing subclasses.
     */
    protected AppPreferences() {
    }

    /**
     * Names of separate preference files. Each opens its own private store, so the same key in two
     * files holds two independent values.
     */
    public static final String settingFile = "setting";

    public static final String loginFile = "for_login";
    public static final String zeroTrafficUpdateFile = "zero_traffic_update";
    public static final String flowFile = "flow";
    public static final String activityEntranceFile = "activity_entrance";
    public static final String downloadFile = "download";
    public static final String wasteFile = "waste";
    public static final String todayFlowFile = "today_flow";

    public static final String openWallpaperFile = "open_wallpaper";
    public static final String openVpnFile = "open_vpn";
    public static final String useVpnFile = "use_vpn";

    public static final String floatAdverIconFile = "float_adver_icon";

    public static final String infoPushFile="info_push";

    public static final String wlanDownFile="wlandown";
    public static final String autoDownFile="auto_down";
    public static final String installSdFile="install_sd";
    public static final String afterInstallDelFile="after_install_del";
    public static final String noDisturbFile="no_disturb";
    public static final String isWifiFile="iswifi";
    public static final String silenceInstallFile="slience_install";

    /**
     * A null number is ignored and the previous value is kept; an empty string is stored and
     * overwrites it.
     */
    public static void setFlowPhoneNumber(String number) {
        if (number != null) {
            putStringValue(flowFile, flowPhoneNumberKey, number);
        }
    }

    /**
     * Returns "" if no number has been saved.
     */
    public static String getFlowPhoneNumber() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(flowFile, Context.MODE_PRIVATE);
        String phoneNumber = sp.getString(flowPhoneNumberKey, "");
        return phoneNumber;
    }

    /**
     * 0 means never recorded; setLastTimePlay itself refuses to write 0.
     */
    public static long getLastTimePlay() {
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences(flowFile, Context.MODE_PRIVATE).getLong(lastTimePlayKey,0);
    }

    /**
     * A zero time is skipped, so this setter never resets the value back to the "absent" default.
     */
    public static void setLastTimePlay(long lastTime){
        if(lastTime!=0) {
            putLongValue(flowFile, lastTimePlayKey, lastTime);
        }
    }

    /**
     * The total is stored exactly as given, while the per-day value is adjusted by comparing the
     * current day with the day of the previous save.
     */
    public static void saveWaste(long todayWaste, long totalWaste) {
        putLongValue(wasteFile, totalWasteKey, totalWaste);
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(wasteFile, Context.MODE_PRIVATE);
        // If no save time exists yet, the current time is used, so the first call takes the
        // same-day branch.
        long lasteTime = sp.getLong(wasteTimeKey, System.currentTimeMillis());
        Calendar cal0 = Calendar.getInstance();
        cal0.setTimeInMillis(lasteTime);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(System.currentTimeMillis());
        // Same calendar day, meaning year and day-of-year both match: the passed value replaces
        // the stored one.
        if (cal0.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) && cal0.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR)) {
            putLongValue(wasteFile, todayWasteKey, todayWaste);
        } else {
            // Different day: the value stored on the earlier day is subtracted when todayWaste is
            // at least that large; otherwise todayWaste is kept as is. Example: 300 stored
            // yesterday and a call today with 500 stores 200, while a call with 100 stores 100.
            long lastWaste = sp.getLong(todayWasteKey, 0);
            if (todayWaste >= lastWaste) {
                putLongValue(wasteFile, todayWasteKey, todayWaste - lastWaste);
            } else {
                putLongValue(wasteFile, todayWasteKey, todayWaste);
            }
        }
        // The save time is refreshed on every call, after the day comparison has used the previous
        // one.
        putLongValue(wasteFile, wasteTimeKey, System.currentTimeMillis());
    }

    /**
     * Whatever the last saveWaste passed as total, or 0 before any save.
     */
    public static long  getTotalWaste() {
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences(wasteFile, Context.MODE_PRIVATE).getLong(totalWasteKey, 0);
    }

    /**
     * Returns the stored per-day value only if saveWaste last ran on the current calendar day. A
     * value from an earlier day reads as 0 but is not cleared. With no timestamp the default is
     * now, so the stored value, 0 when absent, is returned.
     */
    public static long  getTodayWaste() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(wasteFile, Context.MODE_PRIVATE);
        long todayWaste=sp.getLong(todayWasteKey, 0);
        long lasteTime = sp.getLong(wasteTimeKey, System.currentTimeMillis());
        Calendar cal0 = Calendar.getInstance();
        cal0.setTimeInMillis(lasteTime);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(System.currentTimeMillis());
        if (cal0.get(Calendar.YEAR) != cal1.get(Calendar.YEAR) || cal0.get(Calendar.DAY_OF_YEAR) != cal1.get(Calendar.DAY_OF_YEAR)) {
            todayWaste=0;
        }
        return todayWaste;
    }

    /**
     * Returns null for a null or empty key and "" for a key never saved in flowFile.
     */
    public static String getFlowValue(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(flowFile, Context.MODE_PRIVATE);
            value = sp.getString(key, "");
        }
        return value;
    }

    /**
     * Both key and value must be non-empty; an empty value is dropped, so this cannot clear an
     * entry.
     */
    public static void saveFlowValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            putStringValue(flowFile, key, value);
        }
    }

    /**
     * The key embeds the value returned by SysInfo.getPackageVersionCode, evaluated once when the
     * class initializes. Each version code therefore gets its own first-start flag, and a new
     * version reads the caller's default until setFirstStart writes it.
     */
    public static final String firstStartKey = "first_start" + SysInfo.getPackageVersionCode();

    public static boolean isFirstStart(boolean defultValue) {
        return getBooleanValue(configFile, firstStartKey, defultValue);
    }

    public static void setFirstStart(boolean isFirstStart) {
        putBooleanValue(configFile, firstStartKey, isFirstStart);
    }

    public static boolean isFlowClicked() {
        return getBooleanValue(flowFile, flowClickedKey, false);
    }

    public static void setFlowClicked(boolean value) {
        putBooleanValue(flowFile, flowClickedKey, value);
    }

    /**
     * Boolean flags in settingFile under caller-chosen keys. A key that already holds a string
     * there, such as uidKey, would make the typed read throw ClassCastException.
     */
    public static boolean getSettingFlag(String key,boolean defaultValue) {
        return getBooleanValue(settingFile,key,defaultValue);
    }

    public static void setSettingFlag(String key,boolean value) {
        putBooleanValue(settingFile,key,value);
    }

    /**
     * Login keys. Only uidKey is stored in settingFile; the others go to loginFile.
     */
    public static final String loginNameKey = "NAME";
    public static final String loginUserIdKey = "USERID";
    public static final String loginPasswordKey = "PASSWORD";
    public static final String uidKey = "UID";

    public static String getLoginName() {
        return getStringValue(loginFile, loginNameKey);
    }

    public static String getLoginUserId() {
        return getStringValue(loginFile, loginUserIdKey);
    }


    public static String getLoginPassword() {
        return getStringValue(loginFile, loginPasswordKey);
    }

    public static void setUid(String uid) {
        putStringValue(settingFile, uidKey, uid);
    }

    public static String getUid() {
        return getStringValue(settingFile, uidKey);
    }

    /**
     * Returns 0 when no type has been set.
     */
    public static int getLoginType() {
        return getIntValue(loginFile, typeKey);
    }

    public static void setLoginName(String userName) {
        putStringValue(loginFile, loginNameKey, userName);
    }

    public static void setLoginUserId(String userID) {
        putStringValue(loginFile, loginUserIdKey, userID);
    }

    /**
     * null becomes "" and empty stays "". Any other text is replaced by the FrameworkUtils.mD5
     * result before storing, so getLoginPassword returns that result rather than the text passed
     * in.
     */
    public static void setLoginPassword(String userPwd) {
        if (TextUtils.isEmpty(userPwd)) {
            if (userPwd == null) {
                userPwd = "";
            }
        } else {
            userPwd = FrameworkUtils.mD5(userPwd);
        }
        putStringValue(loginFile, loginPasswordKey, userPwd);
    }

    public static void setLoginType(int userType) {
        putIntValue(loginFile, typeKey, userType);
    }

    public static void setDbImsi(String imsi) {
        putStringValue(loginFile, dbImsiKey, imsi);
    }

    public static void setDbImei(String imei) {
        putStringValue(loginFile, dbImeiKey, imei);
    }

    public static void setPhoneNumber(String phoneNumber) {
        putStringValue(loginFile, phoneNumKey, phoneNumber);
    }

    public static String getPhoneNumber() {
        return getStringValue(loginFile, phoneNumKey);
    }

    public static String getDbImsi() {
        return getStringValue(loginFile, dbImsiKey);
    }

    public static String getDbImei() {
        return getStringValue(loginFile, dbImeiKey);
    }

    /**
     * Defaults to true until clearZeroTrafficUpdate writes false, and nothing here sets it back to
     * true.
     */
    public static boolean isZeroTrafficUpdate() {
        return getBooleanValue(zeroTrafficUpdateFile, zeroTrafficUpdateKey, true);
    }

    public static void clearZeroTrafficUpdate() {
        putBooleanValue(zeroTrafficUpdateFile, zeroTrafficUpdateKey, false);
    }

    public static void setWeeklyTotalFlow(long weeklyTotalFlow) {
        putLongValue(flowFile, weeklyTotalFlowKey, weeklyTotalFlow);
    }

    public static long getWeeklyTotalFlow() {
        return getLongValue(flowFile, weeklyTotalFlowKey);
    }

    /**
     * Each generic writer opens the named file in private mode and commits synchronously on the
     * calling thread; commit's boolean result is not checked.
     */
    public static void putStringValue(String fileName, String key, String value) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBooleanValue(String fileName, String key, boolean value) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putIntValue(String fileName, String key, int value) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLongValue(String fileName, String key, long value) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Absent keys read as 0 for long and int and as "" for strings; getBooleanValue takes its
     * default from the caller.
     */
    public static long getLongValue(String fileName, String key) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static int getIntValue(String fileName, String key) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static String getStringValue(String fileName, String key) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static boolean getBooleanValue(String fileName, String key, boolean defultValue) {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defultValue);
    }

    /**
     * Computes today's local midnight by formatting the current date as yyyy-MM-dd and parsing it
     * back in the same default time zone. If the last open time is earlier than that midnight,
     * including the never-set value 0, it records now, re-arms both update flags, sets the exit
     * index to 0 and returns true. Example: last open yesterday at 23:00 and a call today at 08:00
     * resets; a second call today sees 08:00, which is past midnight, and returns false.
     */
    public static boolean resetIfNewDay() {
        try {
            Date date = new Date();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String todayStr = fmt.format(date);
            Date today = fmt.parse(todayStr);

            if (today.getTime() > getLastOpenTime()) {
                setLastOpenTime(System.currentTimeMillis());
                setNeedUpdateApp(true);
                setNeedUpdateAppList(true);
                setExitCurrentIndex(0);
                return true;
            }
            return false;
        } catch (ParseException e) {
        }
        // Reached only when parsing fails: true is returned without touching any stored value.
        return true;
    }

    /**
     * Uses the application instance itself rather than getApplicationContext; both open the same
     * configFile store by name.
     */
    public static long getLastOpenTime() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        return sp.getLong(lastOpenTimeKey, 0);
    }

    public static void setLastOpenTime(long time) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putLong(lastOpenTimeKey, time);
        e.commit();
    }

    public static void setNeedAlert(boolean b) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putBoolean(needAlertKey, b);
        e.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean isNeedAlert() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        return sp.getBoolean(needAlertKey, true);
    }

    private static void setNeedUpdateApp(boolean b) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putBoolean("need_update_app", b);
        e.commit();
    }

    /**
     * Read-once flag: it returns true, the default when absent, and immediately stores false. Only
     * the first caller after resetIfNewDay sees true, and later calls that day get false.
     */
    public static boolean isNeedUpdateApp() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        boolean b = sp.getBoolean("need_update_app", true);
        if (b) {
            setNeedUpdateApp(false);
        }
        return b;
    }

    private static void setNeedUpdateAppList(boolean b) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putBoolean("need_update_app_list", b);
        e.commit();
    }

    /**
     * Same read-once behaviour as isNeedUpdateApp, with its own key.
     */
    public static boolean isNeedUpdateAppList() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        boolean b = sp.getBoolean("need_update_app_list", true);
        if (b) {
            setNeedUpdateAppList(false);
        }
        return b;
    }

    /**
     * Returns the stored index and then stores index+1, so successive calls yield 0, 1, 2 and so
     * on until resetIfNewDay or setExitCurrentIndex changes it; no wrap or upper bound is applied.
     */
    public static int nextExitIndex() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        int exitIndex = sp.getInt("exit_current_index", 0);
        setExitCurrentIndex(exitIndex + 1);
        return exitIndex;
    }


    public static void setExitCurrentIndex(int index) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putInt("exit_current_index", index);
        e.commit();
    }

    /**
     * Three separate URL strings are kept in configFile under literal keys, and each reads ""
     * until its own setter runs.
     */
    public static String getWelcomeUrl() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        return sp.getString("welcomeUrl", "");
    }

    public static void setWelcomeUrl(String url) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putString("welcomeUrl", url);
        e.commit();
    }

    public static String getWelcomeUrlNew() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        return sp.getString("welcomeUrlNew", "");
    }

    public static void setWelcomeUrlNew(String url) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putString("welcomeUrlNew", url);
        e.commit();
    }


    public static String getWelcomeUrl2() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        return sp.getString("welcomeUrl2", "");
    }

    public static void setWelcomeUrl2(String url) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(configFile, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putString("welcomeUrl2", url);
        e.commit();
    }

    /**
     * The caller supplies the default returned when the flag was never written.
     */
    public static boolean isReadPhoneNum(boolean defultValue) {
        return getBooleanValue(configFile, isReadPhoneNumKey, defultValue);
    }

    /**
     * The parameter is stored under isReadPhoneNumKey.
     */
    public static void setReadPhoneNum(boolean isReadPhoneNum) {
        putBooleanValue(configFile, isReadPhoneNumKey, isReadPhoneNum);
    }

    public static boolean isRobFlowGuide(boolean defaultValue) {
        return getBooleanValue(configFile, robFlowGuideKey, defaultValue);
    }

    public static void setRobFlowGuide(boolean guideShown) {
        putBooleanValue(configFile, robFlowGuideKey, guideShown);
    }

    /**
     * Ignores a null or empty map and leaves the old tips in place. Otherwise each entry becomes a
     * JSON boolean, and the JSON text and the current time are committed in one editor commit, so
     * both change together. Map values must be non-null, since each is unboxed to boolean.
     */
    public static void saveTips(Map<String, Boolean> map) {
        if (map != null && map.size() > 0) {
            SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(activityEntranceFile, Context.MODE_PRIVATE);
            JSONObject obj = new JSONObject();
            Set<String> set = map.keySet();
            for (Iterator<String> iterator = set.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                boolean value = map.get(key);
                try {
                    obj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Calendar cal = Calendar.getInstance();
            Editor editor = sp.edit();
            editor.putString(tipsKey, obj.toString());
            editor.putLong(tipsTimeKey, cal.getTimeInMillis());
            editor.commit();
        }
    }

    /**
     * Returns a new HashMap only when the tips were saved on the current calendar day and the
     * stored JSON holds at least one key. A different day, no stored text, an empty object or a
     * JSON error all give null. A missing timestamp defaults to now and counts as today, but a
     * missing tips string still yields null.
     */
    public static Map<String, Boolean> getTips() {
        SharedPreferences sp = MyApplication.getInstance().getApplicationContext().getSharedPreferences(activityEntranceFile, Context.MODE_PRIVATE);
        String tips = sp.getString(tipsKey, null);
        long time = sp.getLong(tipsTimeKey, System.currentTimeMillis());
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time);
        Calendar cal2 = Calendar.getInstance();
        Map<String, Boolean> map;
        if (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            if (!TextUtils.isEmpty(tips)) {
                try {
                    JSONObject obj = new JSONObject(tips);
                    if (obj != null && obj.length() > 0) {
                        map = new HashMap<>();
                        for (Iterator<String> iterator = obj.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            // A value that is not a boolean or a "true"/"false" string throws
                            // JSONException, which is caught below and leads to null.
                            boolean value = obj.getBoolean(key);
                            map.put(key, value);
                        }
                        return map;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map = null;
        } else {
            map = null;
        }
        return map;
    }

    public static boolean isFirstDownload(boolean defaultValue){
        return getBooleanValue(downloadFile,firstDownloadKey,defaultValue);
    }

    public static void setFirstDownload(boolean value){
        putBooleanValue(downloadFile,firstDownloadKey,value);
    }

    /**
     * The two values are written in two separate commits to settingFile.
     */
    public static void saveWechatKeys(String key,String secret){
        putStringValue(settingFile,wechatAppKey,key);
        putStringValue(settingFile,wechatSecretKey,secret);
    }

    public static String getWechatKey() {
    	return getStringValue(settingFile,wechatAppKey);
    }
    
    public static String getWechatSecret() {
    	return getStringValue(settingFile,wechatSecretKey);
    }

    public static boolean isFirstOpenWallpaper(boolean defultValue) {
        return getBooleanValue(openWallpaperFile, firstOpenWallpaperKey, defultValue);
    }

    public static void setFirstOpenWallpaper(boolean isFirstOpenWallpaper) {
        putBooleanValue(openWallpaperFile, firstOpenWallpaperKey, isFirstOpenWallpaper);
    }

    /*进入闲时阅读标记*/
    public static boolean isFirstEnterTryRead() {
        // Defaults to true until setFirstEnterTryRead stores a value.
        return getBooleanValue(settingFile, firstEnterTryReadKey, true);
    }

    public static void setFirstEnterTryRead(boolean b) {
        putBooleanValue(settingFile, firstEnterTryReadKey, b);
    }

    /*退出闲时阅读标记*/
    public static boolean isFirstQuitTryRead() {
        // Defaults to true until setFirstQuitTryRead stores a value.
        return getBooleanValue(settingFile, firstQuitTryReadKey, true);
    }

    public static void setFirstQuitTryRead(boolean b) {
        putBooleanValue(settingFile, firstQuitTryReadKey, b);
    }

    /**
     * openVpnFile holds the auto-open flag, phone name, flow strings, ordered flag and
     * notification flag; useVpnFile holds the first-use and guide flags.
     */
    public static boolean isVpnAutoOpen(boolean defultValue) {
    	return getBooleanValue(openVpnFile, autoOpenVpnKey, defultValue);
    }
    
    public static void setVpnAutoOpen(boolean isVPNAutoOpen) {
    	putBooleanValue(openVpnFile, autoOpenVpnKey, isVPNAutoOpen);
    }
    
    public static boolean isFirstUseVpn(boolean defultValue) {
    	return getBooleanValue(useVpnFile, firstUseVpnKey, defultValue);
    }
    
    public static void setFirstUseVpn(boolean isFirstUseVPN) {
    	putBooleanValue(useVpnFile, firstUseVpnKey, isFirstUseVPN);
    }
    
    /**
     * The parameter is only the default returned when the flag is absent; nothing is stored.
     */
    public static boolean isFirstShowGuideVpn(boolean isFirstShowGuideVPN) {
    	return getBooleanValue(useVpnFile, firstShowGuideVpnKey, isFirstShowGuideVPN);
    }
    
    public static void setFirstShowGuideVpn(boolean isFirstShowGuideVPN) {
    	putBooleanValue(useVpnFile, firstShowGuideVpnKey, isFirstShowGuideVPN);
    }
    
    public static String getFloatAdverIconUrl() {
    	return getStringValue(floatAdverIconFile,floatAdverIconUrlKey);
    }
    
    public static void setFloatAdverIconUrl(String url) {
    	putStringValue(floatAdverIconFile,floatAdverIconUrlKey,url);
    }

    public static String getVpnPhoneName() {
        return getStringValue(openVpnFile,vpnPhoneNameKey);
    }

    public static void setVpnPhoneName(String vpnPhoneName) {
        putStringValue(openVpnFile,vpnPhoneNameKey,vpnPhoneName);
    }

    /**
     * Remaining and total flow are kept as strings, "" when unset, and no numeric parsing happens
     * here.
     */
    public static String getVpnRemainFlow() {
        return getStringValue(openVpnFile,vpnRemainFlowKey);
    }

    public static void setVpnRemainFlow(String vpnRemainFlow) {
        putStringValue(openVpnFile,vpnRemainFlowKey,vpnRemainFlow);

    }

    public static String getVpnAllFlow() {
        return getStringValue(openVpnFile,vpnAllFlowKey);

    }

    public static void setVpnAllFlow(String vpnAllFlow) {
        putStringValue(openVpnFile,vpnAllFlowKey,vpnAllFlow);
    }

    /**
     * Defaults to false until setVpnHasOrdered writes a value.
     */
    public static boolean isVpnHasOrdered(){
    	return getBooleanValue(openVpnFile,vpnHasOrderedKey,false);
    }
    
    public static void setVpnHasOrdered(boolean isOrdered) {
    	putBooleanValue(openVpnFile, vpnHasOrderedKey, isOrdered);
    }
    
    /**
     * Defaults to false; setVpnNotifyShown writes this key in openVpnFile, separate from
     * notifyShownKey.
     */
    public static boolean isVpnNotifyShown() {
    	return getBooleanValue(openVpnFile, vpnNotifyShownKey, false);
    }
    
    public static void setVpnNotifyShown(boolean isNotificationShow) {
    	putBooleanValue(openVpnFile, vpnNotifyShownKey, isNotificationShow);
    }
    
}
