// Stand-in for the share SDK's entry point: keeps the context and the platforms' developer info, and hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
    private static Context sContext;
    private static final Map<String, HashMap<String, Object>> sDevInfo = new HashMap<String, HashMap<String, Object>>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        sDevInfo.put(platform, new HashMap<String, Object>(info));
    }

    public static Platform getPlatform(String name) {
        return getPlatform(sContext, name);
    }

    /** Null for an unknown name or before initSDK. */
    public static Platform getPlatform(Context context, String name) {
        if (context == null) {
            return null;
        }
        if (sContext == null) {
            initSDK(context);
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(sContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(sContext);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(sContext);
        }
        return null;
    }
}
