package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixrivik.framework.AppPreferences;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.MUserInfo;

/**
 * The browser's name for the app preferences: login, IMSI/IMEI and the rest come from
 * AppPreferences; the browser settings and cached home data are kept here.
 */
public class PreferenceStore extends AppPreferences {

    private static final String browserFile = "for_browser";
    private static final String bottomBarKey = "BOTTOM_BAR";
    private static final String clearWebHistoryKey = "CLEAR_WEB_HISTORY";
    private static final String fabKey = "FAB";
    private static final String horizontalSlideKey = "HORIZONTAL_SLIDE";
    private static final String homeNavKey = "HOME_NAV";
    private static final String queryHomepageKey = "QUERY_HOMEPAGE";
    private static final String userInfoKey = "USER_INFO";

    protected PreferenceStore() {
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getApplicationContext().getSharedPreferences(browserFile, Context.MODE_PRIVATE);
    }

    public static void setPassword(String password) {
        setLoginPassword(password);
    }

    public static boolean getBottomBarEnabled(boolean defValue) {
        return prefs().getBoolean(bottomBarKey, defValue);
    }

    public static void setBottomBarEnabled(boolean enabled) {
        prefs().edit().putBoolean(bottomBarKey, enabled).apply();
    }

    public static boolean getClearWebHistory(boolean defValue) {
        return prefs().getBoolean(clearWebHistoryKey, defValue);
    }

    public static void setClearWebHistory(boolean enabled) {
        prefs().edit().putBoolean(clearWebHistoryKey, enabled).apply();
    }

    public static boolean getFabEnabled(boolean defValue) {
        return prefs().getBoolean(fabKey, defValue);
    }

    public static void setFabEnabled(boolean enabled) {
        prefs().edit().putBoolean(fabKey, enabled).apply();
    }

    public static boolean getHorizontalSlideEnabled(boolean defValue) {
        return prefs().getBoolean(horizontalSlideKey, defValue);
    }

    public static void setHorizontalSlideEnabled(boolean enabled) {
        prefs().edit().putBoolean(horizontalSlideKey, enabled).apply();
    }

    public static String getHomeNavContent() {
        return prefs().getString(homeNavKey, "");
    }

    public static void setHomeNavContent(String data) {
        prefs().edit().putString(homeNavKey, data).apply();
    }

    public static String getQueryHomepageLocal() {
        return prefs().getString(queryHomepageKey, "");
    }

    public static void setQueryHomepageLocal(String data) {
        prefs().edit().putString(queryHomepageKey, data).apply();
    }

    /** The signed-in user's info, or null when none was saved. */
    public static MUserInfo getUserInfo() {
        String json = prefs().getString(userInfoKey, null);
        return json == null ? null : new Gson().fromJson(json, MUserInfo.class);
    }

    public static void saveUserInfo(MUserInfo info) {
        prefs().edit().putString(userInfoKey, info == null ? null : new Gson().toJson(info)).apply();
    }
}
