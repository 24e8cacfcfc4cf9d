/*
 * Sends page and click statistics to Umeng's MobclickAgent as up to three nested levels, each a
 * single-entry map under the key "title". Every overload first logs the page name under the fixed
 * event id "Index". The longer overloads then log eventName under an event id equal to pageName,
 * and the attribute under an event id equal to eventName. So onEvent(ctx, "Home", SEARCHBOX, "go")
 * yields three events. A lazily created singleton is available through getInstance.
 */
package com.ixrivik.wobrowser.manager;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计管理事件
 */
public class EventTracker {
    /**
     * Public constants; none of the methods below refers to them directly.
     */
    public static final String SEARCHBOX = "Searchbox";
    public static final String RECOMMEND_SITE = "Recommend_site";
    public static final String FAVOURITE_SITE = "Favourite_site";
    public static final String FAVOURITE_SET_BTN = "Favourite_set_btn";
    public static final String HISTORY_LIST = "History_list";
    public static final String DELETE_HISTORY_BTN = "Delete_history_btn";
    public static final String MORE_HISTORY = "More_history";
    public static final String NAVIGATION_SITE = "Navigation_site";
    private static final String KEY_TITLE = "title";
    private static final String PAGE_INDEX = "Index";
    private static volatile EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void onEvent(Context context, String pageName) {
        HashMap<String, String> pageMap = new HashMap();
        pageMap.put(KEY_TITLE, pageName);
        MobclickAgent.onEvent(context, PAGE_INDEX, pageMap);
    }

    /**
     * A null or empty eventName is sent as "" in the title, while pageName is used unchanged as
     * both title and event id.
     */
    public void onEvent(Context context, String pageName, String eventName) {
        HashMap<String, String> pageMap = new HashMap();
        pageMap.put(KEY_TITLE, pageName);
        MobclickAgent.onEvent(context, PAGE_INDEX, pageMap);

        HashMap<String, String> eventMap = new HashMap();
        eventMap.put(KEY_TITLE, TextUtils.isEmpty(eventName) ? "" : eventName);
        MobclickAgent.onEvent(context, pageName, eventMap);
    }

    /**
     * Adds a third level: the attribute, with null or empty turned into "", is logged under
     * eventName used as the event id.
     */
    public void onEvent(Context context, String pageName, String eventName, String atrribute) {
        HashMap<String, String> pageMap = new HashMap();
        pageMap.put(KEY_TITLE, pageName);
        MobclickAgent.onEvent(context, PAGE_INDEX, pageMap);

        HashMap<String, String> eventMap = new HashMap();
        eventMap.put(KEY_TITLE, TextUtils.isEmpty(eventName) ? "" : eventName);
        MobclickAgent.onEvent(context, pageName, eventMap);

        HashMap<String, String> attributeMap = new HashMap();
        attributeMap.put(KEY_TITLE, TextUtils.isEmpty(atrribute) ? "" : atrribute);
        MobclickAgent.onEvent(context, eventName, attributeMap);
    }
}
