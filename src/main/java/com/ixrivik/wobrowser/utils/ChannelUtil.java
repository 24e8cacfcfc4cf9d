/*
 * Finds the channel string for the installed package by scanning the APK zip for a META-INF entry
 * whose name starts with a fixed key, and takes the text after the first underscore. When nothing
 * is found, a default channel is returned. The first non-empty result is cached in a static field.
 * getThreePartyChannel splits the channel on '>' and picks one field from it.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * apk多渠道包
 */
public class ChannelUtil {
    /**
     * Only a non-empty value short-circuits later calls. An empty read leaves this empty, so the
     * APK is rescanned on every call.
     */
    private static String channel;
    private final static String CHANNEL_KEY = "wostorechannel";
    private final static String DEFAULT_CHANNEL = "Android-v2.0>Common>V6.0.0>20160615>NA>NA>NA>wostore>NA>NA";

    public static String getChannel(Context context) {
        return getChannel(context, DEFAULT_CHANNEL);
    }

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // The default is returned to the caller but never stored here.
        channel = readChannelFromApk(context, CHANNEL_KEY);

        //当获取的渠道为空的时候用默认渠道
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;

    }

    /**
     * 从apk中读取渠道信息
     */
    private static String readChannelFromApk(Context context, String channelKey) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        // 获取apk包的全路径
        String sourceDir = appinfo.sourceDir;
        // Entries are matched by prefix, and the first match in zip enumeration order wins.
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore. An entry named K_a_b gives "a_b".
        // A name with no underscore, or one ending in a lone underscore, splits into one part and
        // gives "". An empty ret also gives "".
        String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }

    /**
     * 获取versionCode
     */
    @SuppressWarnings("unused")
    private static int getVersionCode(Context context) {
        // Returns -1 when the package lookup fails.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取第三方渠道
     */
    public static String getThreePartyChannel(Context mContext){
        // An index error from a channel with fewer than three fields is swallowed, and "" is
        // returned.
        String result = "";
        String split = ">";
        String channel = getChannel(mContext);
        try {
            String[] arr = channel.split(split);
            // Takes the third field from the end: "a>b>c>d>e" splits into five parts and gives
            // arr[2], "c".
            result = arr[arr.length-3];
        }catch (Exception e){

        }

        return result;
    }
}
