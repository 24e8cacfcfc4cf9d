/*
 * Holds app-wide constants: a log tag, the keys for passing page parameters, a product id, numeric
 * status codes, two page URLs, and four mutable strings that live only in memory.
 */
package com.ixrivik.wobrowser.utils;

public class AppConstants {

    public static final int DEFAULT_CODE = 200;

    /** 应用TAG */
    public static final String APP_TAG = "wobrowser";

    /** 标题 */
    public static final String PARAM_TITLE = "param_title";

    /** url */
    public static final String PARAM_URL = "param_url";

    /** 是否需要加channel */
    public static final String PARAM_NEED_CHANNEL = "param_need_channel";

    public static final String PARAM_OBJ = "obj";

    public static final String PRODUCT_ID = "1001";

    public static final int CODR_201 = 201;

    public static final int CODE_202 = 202;

    public static final int CODE_203 = 203;

    /**
     * 开通页面
     */
    public static final String ACTIVITY_URL = "http://sales.appstore.example:8081/activity/vpn/free/6/index.html?channel=32264";

    /**
     * 帮助文档
     */
    public static final String HELP_URL = "http://sales.appstore.example:8081/activity/vpn/free/6/help.html";

    /**
     * 一些额外的数据，保存在内存中，在应用被杀死时就没了
     */
    public static String extraStringOne = "";
    /**
     * Each of these is a separate static field that starts empty. Any class can overwrite it, and
     * nothing saves it, so its value is lost when the process ends.
     */
    public static String extraStringTwo = "";
    public static String extraStringThree = "";
    public static String extraStringFour = "";

}
