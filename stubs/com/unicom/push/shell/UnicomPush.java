// Stand-in for the carrier push SDK's shell: keeps its settings and running state; no push server is reached, so no message arrives on its own.
package com.unicom.push.shell;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A message arrives as a broadcast with getBoardcastReceiverAction and the UnipushInfo in the
 * "push_message" extra; the app's receiver must be registered for these actions.
 */
public final class UnicomPush {
    private static final String PREFS = "unicom_push_stand_in";

    private UnicomPush() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Extra information the push service reports with the device (e.g. appname, appversion). */
    public static void addExtInfo(Context context, String key, String value) {
        prefs(context).edit().putString("ext_" + key, value).apply();
    }

    public static void setChannelId(Context context, String channelId) {
        prefs(context).edit().putString("channel_id", channelId).apply();
    }

    public static void start(Context context) {
        prefs(context).edit().putBoolean("started", true).apply();
    }

    public static void stop(Context context) {
        prefs(context).edit().putBoolean("started", false).apply();
    }

    public static String getBoardcastReceiverAction(Context context) {
        return context.getPackageName() + ".unipush.action.RECEIVE";
    }

    public static String getBoardcastConnectErrorAction(Context context) {
        return context.getPackageName() + ".unipush.action.CONNECT_ERROR";
    }

    public static String getBoardcastErrorAction(Context context) {
        return context.getPackageName() + ".unipush.action.ERROR";
    }
}
