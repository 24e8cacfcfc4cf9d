/*
 * Holds only compile-time constants used by push handling: kind keywords such as APP, ACTIVITY,
 * LINK, OUT_LINK, DOWNLOAD and PAGE, the string keys for the extras that go with each kind, log
 * action types and log page tags, launch mode numbers, notification ids, request codes and
 * parameter names. Most extra keys start with the prefix of their kind or with PUSH_, which keeps
 * the keys of one group apart from the others. Every member is static final and set from a
 * constant expression, so Java inlines the values into the classes that use them, and a changed
 * value takes effect there only after those classes are recompiled.
 */
package com.ixrivik.tools.push;

/**
 * 推送常量
 */
public final class PushConstants {
	/*********************************************************
	 * 推送类型
	 ********************************************************/
	/**
	 * App类型关键字
	 */
	public static final String APP_KIND = "APP";
	
	/**
	 * App ID
	 */
	public static final String APP_ID_EXTRA = "APP_APPID";
	
	/**
	 * 推送相关活动ID
	 */
	public static final String APP_ACT_ID_EXTRA = "APP_ACTID";
	
	/**
	 * 推送相关活动页
	 */
	public static final String APP_ACT_URL_EXTRA = "APP_ACTURL";
	
	/**
	 * 推送相关来源页标识
	 */
	public static final String APP_REFERER_EXTRA = "APP_REFER";
	
	/**
	 * 推送下载满足条件后是否直装
	 */
	public static final String APP_SHOW_TYPE_EXTRA = "APP_SHOWTYPE";
	
	//-----------------------------------------------------------------------
	
	/**
	 * 专区类型关键字
	 */
	public static final String ACTIVITY_KIND = "ACTIVITY";
	
	/**
	 * 专区ID
	 */
	public static final String ACTIVITY_ACT_ID_EXTRA = "ACTIVITY_ACTID";
	
	/**
	 * 专区URL
	 */
	public static final String ACTIVITY_ACT_URL_EXTRA = "ACTIVITY_ACTURL";
	
	/**
	 * 专区名称
	 */
	public static final String APP_NAME_EXTRA = "APP_NAME";
	
	/**
	 * 专区图标地址
	 */
	public  static final String ICON_URL_EXTRA = "ICON_URL";
	
	//-----------------------------------------------------------------------------
	
	/**
	 * 外部浏览器类型关键字
	 */
	public final static String OUT_LINK_KIND = "OUT_LINK";
	
	/**
	 * 内部链接类型关键字
	 */
	public final static String LINK_KIND = "LINK";
	
	/**
	 * 跳转URL地址
	 */
	public final static String LINK_URL_EXTRA = "LINK_URL";
	
	/**
	 * 下载类型关键字
	 */
	public final static String DOWNLOAD_KIND = "DOWNLOAD";
	/**
	 * 下载地址
	 */
	public final static String DOWNLOAD_URL_EXTRA = "DOWNLOAD_URL";
	
	/**
	 * 下载名称
	 */
	public final static String DOWNLOAD_NAME_EXTRA = "DOWNLOAD_NAME";
	/**
	 * 下载包名
	 */
	public final static String DOWNLOAD_PACKAGE_NAME_EXTRA = "DOWNLOAD_PACKAGENAME";
	
	//-----------------------------------------------------------------------------
	/**
	 * 页面类型关键字
	 */
	public static final String PAGE_KIND = "PAGE";
	/**
	 * 页签控制中advance类型
	 */
	public static final String PAGE_ADVANCE_EXTRA = "PAGE_ADVANCE";
	/**
	 * 通知栏的id
	 */
	public static final String PAGE_NOTIFICATION_ID_EXTRA = "PAGE_NOTIFICATION_ID";
	/**
	 * 页签控制中retreat类型
	 */
	public static final String PAGE_RETREAT_EXTRA = "PAGE_RETREAT";
	/**
	 * 页签控制中ext类型
	 */
	public static final String PAGE_EXT_EXTRA = "PAGE_EXT";
	
	/**
	 * Uses the same PAGE_ prefix as the other page extras, so it cannot collide with
	 * APP_NAME_EXTRA, whose value is "APP_NAME".
	 */
	public static final String PAGE_NAME_EXTRA = "PAGE_NAME";
	//-----------------------------------------------------------------------------

	/**
	 * 推送自带生意参数(记录日志)
	 */
	public static final String PUSH_ID_EXTRA = "PUSH_ID";
	/**
	 * The PUSH_ keys are separate from the kind-specific keys with similar names, so code that
	 * reads a value must use the same constant that was used to store it.
	 */
	public static final String PUSH_TITLE_EXTRA = "PUSH_TITLE";

	/**
	 * 直接打开浏览器
	 */
	public final static int MODE_LAUNCH = 1;
	
	/**
	 * Its value is "PUSH_SHOWTYPE", not the "APP_SHOWTYPE" of APP_SHOW_TYPE_EXTRA, so a value
	 * stored under one of these keys is not found under the other.
	 */
	public static final String PUSH_SHOW_TYPE_EXTRA = "PUSH_SHOWTYPE";
	
	public static final String PUSH_DESC_EXTRA = "PUSH_DESC";
	

	public static final String PUSH_ICON_URL_EXTRA = "PUSH_ICON_URL";
	
	public static final String  PUSH_UID_EXTRA = "PUSH_UID";

	public static final String  PUSH_UA_EXTRA = "PUSH_UA";
	
	/**
	 * The same rule holds here: "PUSH_ADVANCE" and "PAGE_ADVANCE" are different keys.
	 */
	public static final String PUSH_ADVANCE_EXTRA = "PUSH_ADVANCE";
	
	public static final String PUSH_RETREAT_EXTRA = "PUSH_RETREAT";
	
	
	/*********************************************************
	 * 行为类型
	 ********************************************************/
	public final static String LOG_TYPE_1 = "1";
	/**
	 * These log types are strings of digits, not ints, so they must be compared with equals. They
	 * are declared out of numeric order (4 before 3, 10 before 9); only the values count, not the
	 * order.
	 */
	public final static String LOG_TYPE_2 = "2";
	public final static String LOG_TYPE_4 = "4";
	public final static String LOG_TYPE_3 = "3";
	public final static String LOG_TYPE_7 = "7";
	public final static String LOG_TYPE_8 = "8";
	public final static String LOG_TYPE_10 = "10";
	public final static String LOG_TYPE_9 = "9";

	/*********************************************************
	 * 行为类型
	 ********************************************************/
	public final static String AUTO_DOWNLOAD_FLAG = "AUTO_DOWNLOAD";
	/*********************************************************
	 * 行为页面
	 ********************************************************/
	public final static String LOG_PAGE_APP = "PUSHAPP";
	/**
	 * Each log page tag is a plain string. The LOG_PAGE_OUT_LINK value must be kept exactly as
	 * spelled so that it matches across the code.
	 */
	public final static String LOG_PAGE_AREA = "PUSHAREA";
	public final static String LOG_PAGE_LINK = "PUSHLINK";
	public final static String LOG_PAGE_OUT_LINK = "PUSHLINKOUTBOWSER";
	/*********************************************************
	 * 启动模式
	 ********************************************************/
	/**
	 * y应用内列表
	 */
	public final static int MODE_AREA = 2;
	/**
	 * 外部浏览器
	 */
	public final static int MODE_OUT_BROWSER = 3;
	/**
	 * 内部Webview
	 */
	public final static int MODE_WEBVIEW = 4;
	
	/**
	 * 应用内频道页
	 */
	 public final static int MODE_5 = 5;
     /**
     * 应用内筛选页
     */
     public final static int MODE_6 = 6;
      /**
       * 应用内首页
       */
      public final static int MODE_7 = 7;
	/*********************************************************
	 * 通知标识
	 ********************************************************/
	/**
	 * APP推送通知(下载完成)
	 */
	public final static int NOTIFY_ID_APP = 123453;
	
	/**
	 * 专区推送标识
	 */
	 public final static int NOTIFY_ID_ACTIVITY = 123454;
	
	/**
	 * 下载推送标识
	 */
	public final static int NOTIFY_ID_DOWNLOAD = 123451;
	
	/**
	 * 公共(下载或更新)通知
	 */
	public final static int NOTIFY_ID_SHARED = 123453;
	
	/**
	 * 超链接推送标识
	 */
	public final static int NOTIFY_ID_LINK = 123452;
	/**
	 * APP已安装
	 */

	 public final static int LOG_INSTALLED = 7;
	 
	 /**
	  * The lowercase names "uid" and "ua" differ from the keys PUSH_UID_EXTRA and PUSH_UA_EXTRA,
	  * so they cannot be used in place of each other.
	  */
	 public static final String UID_PARAM = "uid";
		
	 public static final String UA_PARAM = "ua";
	 
	 /**
	  * This show type is an int, while the show-type extra keys above are strings; 3 here has no
	  * link to MODE_OUT_BROWSER, which is also 3.
	  */
	 public static final int SHOW_TYPE_AUTO = 3;
	 
	  /**
	   * "UTF-8" is a charset name that every Java platform must support.
	   */
	  public static final String ENCODING_UTF8 = "UTF-8";
	  
	  /**
	   * The td_ names are four separate lowercase keys with values id, name, size and ref.
	   */
	  public final static String TD_ID_KEY = "td_id";
	    
	  public final static String TD_NAME_KEY = "td_name";
	    
	  public final static String TD_SIZE_KEY = "td_size";
	    
	  public final static String TD_REF_KEY = "td_ref";
	  
	  /**
	   * The package name is a plain string, so a typo will not be caught when the code compiles.
	   */
	  public final static String HOST_PACKAGE = "com.ixrivik.wobrowser";
	  
	  /**
	   * The three request codes have different values, so each one tells its own request apart
	   * from the others.
	   */
	  public final static int REQUEST_CODE_WEB = 99988;
	  	
	  public final static int REQUEST_CODE_APP = 99998;
	  	
	  public final static int REQUEST_CODE_LINK = 110000;
	  
	  /**
	   * String equals is case-sensitive, so "Yes" or "YES" will not match this value.
	   */
	  public final static String YES_VALUE = "yes";

	/**
	 * The private constructor stops the class from being created, and the final modifier stops it
	 * from being subclassed.
	 */
	private PushConstants() {
	}
}
