/*
 * Holds the application's shared values in one class that cannot be subclassed or instantiated:
 * server and proxy defaults, storage paths, SQL text fragments, numeric codes for request types,
 * download channels, start modes and list types, and string keys for intents, extras and
 * broadcasts. Nearly every field is a static final compile-time constant, and javac copies such
 * values into each class that reads them, so a changed value takes effect only after those readers
 * are recompiled. A few String fields (URLs and storage paths) are non-final and can be reassigned
 * while the app runs. Several code groups reuse the same numbers, so a number has meaning only
 * within the group it is read against.
 */
package com.ixrivik.wobrowser.ui;

/**
 * Final, with the private constructor at the bottom, so it can be neither extended nor created;
 * every member is reached through the class name.
 */
public final class WostoreConstants {
	
	/**
	 * Unlike the basic server name and proxy fields below, these two URL fields are non-final, so
	 * they are not inlined into readers: each read fetches the current value, and assigning the
	 * field redirects every later read.
	 */
	static public String DEFAULT_OMM_I_URL 		= "http://monitor.example:9010/index.html";
	static public String DEFAULT_BASIC_URL 		= "http://api.example:6106";
	static public final String DEFAULT_BASIC_SERVER =  "appstore_agent";
	/**
	 * Host and port are kept apart, with the port as an int, so a caller that needs one address
	 * string must join them with a colon itself.
	 */
	static public final String DEFAULT_PROXY = "10.0.0.172";
	static public final int    DEFAULT_PROXYPORT = 8080;
	 
	/**
	 * The SD card, storage and download path fields are all non-final static Strings, so readers
	 * see whatever was last assigned rather than a value fixed at compile time.
	 */
	static public String SDCARD_INTERNAL_PATH       = "";
	static public String SDCARD_EXTERNAL_PATH       = "";

	static public String INTERNAL_STORAGE_PATH 		  = "";
	static public String WOSTORE_STORAGE_PATH     	  = "";

	static public String DOWNLOAD_FILE_PATH_DIRECTOR       = "";
	static public String WALLPAPER_DOWNLOAD_PATH	  = "";
	static public String MUSIC_DOWNLOAD_PATH		  = "";
	static public String APK_DOWNLOAD_PATH			  = "";
	static public String APK_AUTO_DOANLOAD_PATH       = "";
	static public String APK_WIFI_AUTO_DOWNLOAD_PATH  = "";
	static public String VIDEO_DOWNLOAD_PATH		  = "";
	static public String GENERIC_DOWNLOAD_PATH		  = "";
	/**
	 * File type codes run 0 through 8, with APK as 0, and no two share a value, so all nine can
	 * appear as case labels in one switch.
	 */
	public static final int    DOWNLOAD_FILE_TYPE_PIC             =1;
	public static final int	   DOWNLOAD_FILE_TYPE_MUSIC           =2;
	public static final int    DOWNLOAD_FILE_TYPE_APK	          =0;
	public static final int    DOWNLOAD_FILE_TYPE_VIDEO           =3;
	public static final int    DOWNLOAD_FILE_TYPE_SOUND			  =4;
	public static final int    DOWNLOAD_FILE_TYPE_BABY_SOUND	  =5;
	public static final int    DOWNLOAD_FILE_TYPE_BABY_VIDEO	  =6;
	public static final int    DOWNLOAD_FILE_TYPE_WALLPAPER_PLUGIN=7;
	public static final int    DOWNLOAD_FILE_TYPE_GENERIC	      =8;
	/**
	 * Fragments for building SQLite DDL by concatenation; the plain variants end in a comma to
	 * separate columns, while the _LAST variants omit it so the list can be closed. For example
	 * CREATE_TABLE + "t" + FRONT_BRACE + "a" + PRIMARY_KEY + "b" + TEXT_TYPE_LAST + BACK_BRACE
	 * gives "CREATE TABLE IF NOT EXISTS t (a INTEGER PRIMARY KEY,b TEXT);".
	 */
	public static final String INTEGER_TYPE_LAST = " INTEGER";
	public static final String INTEGER_TYPE = " INTEGER,";
	public static final String TEXT_TYPE = " TEXT,";
	public static final String TEXT_TYPE_LAST = " TEXT";
	public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY,";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	
	/**
	 * No other request flag in this class uses 116, so this one can share a switch with the rest
	 * of the request flags without a label clash.
	 */
	public static final int   REQUEST_FLAG_APK_DOWNLOAD                     =116;
	public static final int    RUNNING_TASK_NUM                             =100;
	/**
	 * Download modes use 0 through 3 plus 50 for the request-download mode; the five values are
	 * distinct.
	 */
	public static final int    DOWNLOAD_NORMAL                               =0;
	public static final int    DOWNLOAD_REQUEST_DOWNLOAD                     =50;
	public static final int    DOWNLOAD_UPGRADE                              =1;
	public static final int    DOWNLOAD_ALL_UPGRADE                          =3;
	public static final int    DOWNLOAD_PUSH                                 =2;
	
	/**
	 * These match the Android system broadcast actions for a package being installed, replaced or
	 * removed, which the platform matches by exact text, so an IntentFilter using these strings
	 * receives those system events.
	 */
	public static final String PACKAGE_ADDED                                              = "android.intent.action.PACKAGE_ADDED";
	public static final String PACKAGE_REPLACED                                           = "android.intent.action.PACKAGE_REPLACED";
	public static final String PACKAGE_REMOVED                                            = "android.intent.action.PACKAGE_REMOVED";
	
	
	/**
	 * A charset name for the String- and URL-encoding methods that take a name and throw
	 * UnsupportedEncodingException; URI_CONTENT is the scheme prefix of Android content provider
	 * URIs.
	 */
	public static final String UTF_8     = "UTF-8";
	public static final String URI_CONTENT = "content://";
	/**
	 * Separators for assembling clauses and lists by concatenation, e.g. "a" + EQUAL_SIGN + "1" +
	 * AND + "b" + EQUAL_SIGN + "2" gives "a=1 and b=2". VERTICAL_MOULDING and DOT are regex
	 * metacharacters, so passing them straight to String.split splits on nothing or on every
	 * character; Pattern.quote or an escaped form is needed to split on the literal character.
	 */
	public static final String SEMI_COLON = ";";
	public static final String BACK_BRACE = ");";
	public static final String FRONT_BRACE = " (";
	public static final String AND = " and ";
	public static final String EQUAL_SIGN = "=";
	public static final String VERTICAL_MOULDING = "|";
	public static final String DOT = ".";
	
	/**
	 * Register and login results both use 0 for success and 1 for failure.
	 */
	public static final int    REGISTER_RESULT_SUCCESS                      = 0;
	public static final int    REGISTER_RESULT_FAIL                         = 1;
	
	
	public static final int    LOGIN_RESULT_SUCCESS                         = 0;
	public static final int    LOGIN_RESULT_FAIL                            = 1;
	
	/**
	 * Each suffix starts with an underscore, so appending it to a base name such as "list" gives
	 * "list_response" or "list_url".
	 */
	public static final String KEY_FLAG_RESPONSE = "_response";
	public static final String KEY_FLAG_URL      = "_url";	
	
	/**
	 * Key strings are matched by exact text, so a value stored under one of these can only be read
	 * back with the same constant.
	 */
	public static final String KEY_FLAY_SEARCHKEYWORD = "searchKeyword";
	public static final String KEY_FLAY_CATEGORYNAME  = "categoryName";
	public static final String KEY_FLAY_INDEXRLATE    = "indexRlate";
	public static final String KEY_FLAY_ISSOLRAD      = "isSolrad";
	public static final String KEY_FLAY_CLICKEVENT      = "clickEvent";
	
	public static final String WOSTORE_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";   
	public static final String CLIENT_KEY = "YOUR_CLIENT_KEY"; 

	/**
	 * Evaluates to 1024. Being a long makes any product with an int byte count use long
	 * arithmetic, so large sizes do not wrap around as int overflow would.
	 */
	public static final long 	EACH_M_BYTES                           = 1 * 1024;          
	/**
	 * REQUEST_COUNT equals EACH_PAGE_COUNT (20) but is a separate constant, so changing one leaves
	 * the other as it is.
	 */
	public static final int 	REQUEST_COUNT                          = 20;
	public static final int 	MINIMUM_CAPACITY_CONSTRAINTS           = 200;
	
	
	/** 请求并且刷新界面 */
	public static final boolean FLAG_REQUESTING     		= true;  
	
	/** 请求完成并且停止刷新 */
	public static final boolean FLAG_NOT_REQUESTING     	= false;       
	
	/** 分页参数，每页的条数 */
	public static final int EACH_PAGE_COUNT					= 20;
	
	/**
	 * Here success is 1, connection failure 0 and request failure -1, unlike the register and
	 * login results where success is 0, so a success check written for one group cannot be reused
	 * for the other.
	 */
	public static final int RESPONSE_STATUS_CONNECT_FAIL          = 0;
	public static final int RESPONSE_STATUS_SUCCESS               = 1;
	public static final int RESPONSE_STATUS_REQUEST_FAIL          = -1;
	/**
	 * Twice EACH_PAGE_COUNT: 2 × 20 = 40.
	 */
	public static final int EVERY_DAY_PAGE_COUNT 			      = 40; //item限制条数
	
	//services servlet flag
	public static final int    REQUEST_FLAG_APP_RECOMMEND                   = 1;
	/**
	 * Request flags are not listed in numeric order and some numbers occur more than once; before
	 * adding one, check the whole set, including the later blocks from 112 up to 136.
	 */
	public static final int    REQUEST_FLAG_APP_TOPLIST                     = 2;
	public static final int    REQUEST_FLAG_APP_CATEGORY                    = 3;
	public static final int    REQUEST_FLAG_APP_ADVERT                      = 4;
	public static final int    REQUEST_FLAG_APP_TAGS                        = 5;
	public static final int    REQUEST_FLAG_ENTERTAINMENT_CHOICENESS        = 6;
	public static final int    REQUEST_FLAG_MOBILEIFE                       = 7;
	public static final int    REQUEST_FLAG_APP_DETAIL                      = 8;
	public static final int    REQUEST_FLAG_APP_DETAIL_APPRAISE             = 9;
	public static final int    REQUEST_FLAG_MUSIC_URL                       = 20;
	public static final int    REQUEST_FLAG_FIRST_INSTALL                   = 16;
	public static final int    REQUEST_FLAG_EVERYDAY_POP                    = 17;
	public static final int    REQUEST_FLAG_FLOW_PLAN           			    = 21;
	public static final int    REQUEST_FLAG_WALLPAPER_LIST                  = 18;
	public static final int    REQUEST_FLAG_READ_CATEGORY                   = 19;
	public static final int    REQUEST_FLAG_APPDETAIL_ALLDOWN               = 22;
	public static final int    REQUEST_FLAG_APP_AREA_LIST                   = 23;
	public static final int    REQUEST_FLAG_APP_AREA_DETAIL                 = 24;
	public static final int    REQUEST_FLAG_BOOK_LIST                       = 35;
	public static final int    REQUEST_FLAG_APP_ESSENTIAL                   = 34;
	public static final int    REQUEST_FLAG_APP_NEW_LIST                    = 25;
	public static final int    REQUEST_FLAG_WALLPAPER_DETAIL_LIST           = 33;
	public static final int    REQUEST_FLAG_GAME_NEW_LIST                   = 32;
	public static final int    REQUEST_FLAG_USER_INFO                       = 38;
	public static final int    REQUEST_FLAG_USER_AVTIVE                     = 39;
	/**
	 * Shares 39 with REQUEST_FLAG_USER_AVTIVE, so code that branches only on the number handles
	 * both alike, and one switch cannot list both as case labels because duplicate labels do not
	 * compile.
	 */
	public static final int    REQUEST_FLAG_GAME_ADVERT                     = 39;
	public static final int    REQUEST_FLAG_COMMIT_APPRAISE                 = 37;
	public static final int    REQUEST_FLAG_FLOW_ORDER                      = 36;
	public static final int    REQUEST_FLAG_GAME_RECOMMEND                  = 40;
	public static final int    REQUEST_FLAG_GAME_TOPLIST                    = 41;
	public static final int    REQUEST_FLAG_GAME_CATEGORY                   = 48;
	public static final int    REQUEST_FLAG_GAME_GIFT                   	= 51;
	public static final int    REQUEST_FLAG_GAME_CLASSIC                   	= 52;
	public static final int    REQUEST_FLAG_GAME_TAGS                       = 49;
	/**
	 * Shares 51 with REQUEST_FLAG_GAME_GIFT above, so the two cannot be told apart by value.
	 */
	public static final int    REQUEST_FLAG_AUTO_LOGIN                      = 51;
	public static final int    REQUEST_FLAG_USER_LOGIN                      = 50;
	public static final int    REQUEST_FLAG_PWD_CHANGE                      = 55;
	public static final int    REQUEST_FLAG_REGISTER                        = 54;
	public static final int    REQUEST_FLAG_POST_INFO                       = 57;
	public static final int    REQUEST_FLAG_FORGET_PWD                      = 56;
	/**
	 * Shares 56 with REQUEST_FLAG_FORGET_PWD, just as REQUEST_FLAG_CONFIRM_VERIFYCODE below shares
	 * 57 with REQUEST_FLAG_POST_INFO.
	 */
	public static final int    REQUEST_FLAG_REGISTER_MESSAGE                = 56;
	public static final int    REQUEST_FLAG_CONFIRM_VERIFYCODE              = 57;
	public static final int    REQUEST_FLAG_USER_PROFILE                    = 53;
	/**
	 * Shares 40 with REQUEST_FLAG_GAME_RECOMMEND.
	 */
	public static final int    REQUEST_FLAG_LOGIN                    		= 40;
	public static final int    REQUEST_FLAG_REGISTER_ONE                    = 64;
	/**
	 * Shares 64 with REQUEST_FLAG_REGISTER_ONE on the line above.
	 */
	public static final int    REQUEST_FLAG_CLIENT_UPDATE                   = 64;
	public static final int    REQUEST_FLAG_GIFT_URL                        = 65;
	public static final int    REQUEST_FLAG_ENTERMENT_VIDIO                 = 66;
	public static final int    REQUEST_FLAG_WELCOME_IMAGE                   = 67;
	public static final int    REQUEST_FLAG_WELCOME_LINKURL                 = 69;

	/**
	 * Video flags take 70 to 73 and then jump to 81 and 82; 80 is the activity entrance hint
	 * further down.
	 */
	public static final int    REQUEST_FLAG_VIDEO_BANNER                    = 70;
	public static final int    REQUEST_FLAG_VIDEO_HOT_LIST                  = 71;
	public static final int    REQUEST_FLAG_VIDEO_CATEGORY_LIST             = 72;
	public static final int    REQUEST_FLAG_SEARCH_HINT            		    = 73;
	public static final int    REQUEST_FLAG_VIDEO_DETAIL            	   	= 81;
	public static final int    REQUEST_FLAG_VIDEO_EPISODE            	   	= 82;
	/**
	 * 68 fills the gap between the welcome flags 67 and 69, even though it is listed here.
	 */
	public static final int    REQUEST_FLAG_TRAFFIC_AD            	         	= 68;
	public static final int    REQUEST_FLAG_SLIDING_ACTIVITY_RECOMMEND_LIST = 83;
	public static final int    REQUEST_FLAG_FLOAT_ACTIVITY_LIST             = 84;
	public static final int    REQUEST_FLAG_FLOAT_SEARCH_KEY_WORD           = 85;
	public static final int    REQUEST_FLAG_SLIDING_MENU_LIST               = 86;
	public static final int    REQUEST_FLAG_ACTIVITY_ENTRANCE_HINT          = 80;
	public static final int    REQUEST_FLAG_FLOW_GIVE_LIST                   = 87;
    public static final int    REQUEST_FLAG_FLOW_ORDER_LIST                   = 88;
    
	/**
	 * Book and video-category flags cover 99 through 105 with each value once, listed in the order
	 * 99, 100, 102, 101, 105, 104, 103.
	 */
	public static final int    REQUEST_FLAG_BOOK_SELECTION                  = 99;
	public static final int    REQUEST_FLAG_BOOK_CLASSIFY               	= 100;
	public static final int    REQUEST_FLAG_BOOK_CLASSIFY_DETAIL            = 102;
	public static final int    REQUEST_FLAG_BOOK_DETAIL              		= 101;
	public static final int    REQUEST_FLAG_BOOK_DIRECTORY                  = 105;
	public static final int    REQUEST_FLAG_BOOK_TRY_READ             		= 104;
    public static final int    REQUEST_FLAG_VIDEO_CATEGORY               	= 103;
	public static final int    REQUEST_FLAG_GET_FLOW_COIN        	      	= 89;
	public static final int    REQUEST_FLAG_APP_DETAIL_FLOW        	        = 98;
	public static final int    REQUEST_FLAG_GET_SHARE                		    = 97;
	/**
	 * Shares 98 with REQUEST_FLAG_APP_DETAIL_FLOW two lines above.
	 */
	public static final int    REQUEST_FLAG_GET_FLOW_MANAGER_SHARE         = 98;
	public static final int    REQUEST_FLAG_GET_CREDITS              		= 96;
	
	
	/**
	 * Custom action strings start with the package name; Android matches actions by exact string,
	 * so a sender and the receiving filter must both use these constants for delivery to happen.
	 */
	public static final String NOTIFICATION_OPEN_BUTTON_ACTION              = "com.ixrivik.wobrowser.ui.NOTIFICATION_OPEN_BUTTON_ACTION";
	public static final String NOTIFICATION_OPEN_VPN_BUTTON_ACTION          = "com.ixrivik.wobrowser.ui.NOTIFICATION_OPEN_VPN_BUTTON_ACTION";
	public static final String ACTION_UPDATE_VPN_FLOW                       = "com.ixrivik.wobrowser.ui.action_update_vpn_flow";
	public static final String SETTINGS_CLOSE_FLOAT_WINDOW                  = "com.ixrivik.wobrowser.ui.CLOSE_FLOAT";
	/**
	 * Fully qualified activity class names kept as text, usable with WOSTORE_PACKAGE_NAME to build
	 * an explicit component; renaming or moving the class does not update these strings.
	 */
	public static final String WOSTORE_LAUNCHER_ACTIVITY  = "com.ixrivik.wobrowser.ui.BeginActivity";
	public static final String WOSTORE_DOWNLOAD_ACTIVITY  = "com.ixrivik.wobrowser.ui.DownloadManageTaskActivity";
	public static final String WOSTORE_PACKAGE_NAME       = "com.ixrivik.wobrowser";
	public static final String NOTIFICATION_BUTTON_ACTION = "com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION";
	public static final int    VPN_TASK_NOTIFICATION      = 100000;
	/**
	 * SHARENAME ends with a space and SHARENAMEA begins with a comma, so text placed between them
	 * reads as one sentence, as in SHARENAME + name + SHARENAMEA.
	 */
	public static final String SHARENAME                  = "我愿意和您分享沃浏览器精彩应用 ";
	public static final String SHARENAMEA                 = ",无限精彩尽在联通沃浏览器";
	public static final String SOHU_PACKAGE_NAME          = "com.sohu.sohuvideo";      //视频点播
	public static final String WOSTORE_APP_SHARE           = "沃浏览器应用分享";
	public static final String WOSTORE_OUTBROWSERLINK_ACTIVITY  = "com.ixrivik.wobrowser.ui.OutBrowserWebviewActivity";
	public static final String WOSTORE_BROWSERLINK_ACTIVITY  = "com.ixrivik.wobrowser.ui.WebviewActivity";
	public static final String WOSTORE_PRODUCT_ID             = "YOUR_PRODUCT_ID";
	public static final String QRCODE_PACKNAME            = "com.talletia.modp.barcode.ui";
	public static final int    QRCODE_CURRENT_VERSION_CODE       = 15;
	
	/**
	 * Named integers 0 through 10, each equal to the number in its name.
	 */
	public static final int    INTEGER_0                                = 0;
	public static final int    INTEGER_1                                = 1;
	public static final int    INTEGER_2                                = 2;
	public static final int    INTEGER_3                                = 3;
	public static final int    INTEGER_4                                = 4;
	public static final int    INTEGER_5                                = 5;
	public static final int    INTEGER_6                                = 6;
	public static final int    INTEGER_7                                = 7;
	public static final int    INTEGER_8                                = 8;
	public static final int    INTEGER_9                                = 9;
	public static final int    INTEGER_10                                = 10;

	//application listfragment
	public static final int    APPLIST_CHANNEL_APP_CATEGORY                = 1;
	/**
	 * List channel codes are 1, 3 to 9 and 17 to 19, each used once; 2 and 10 to 16 belong to no
	 * channel here, and 18 is listed before 17.
	 */
	public static final int    APPLIST_CHANNEL_GAME_CATEGORY           = 3;
	public static final int    APPLIST_CHANNEL_APP_NEW                    = 4;
	public static final int    APPLIST_CHANNEL_GAME_FIRST                    = 5;
	public static final int    APPLIST_CHANNEL_GAME_GIFT                    = 6;
	public static final int    APPLIST_CHANNEL_GAME_CLASSIC                    = 7;
	public static final int    APPLIST_CHANNEL_READ                        = 8;
	public static final int    APPLIST_CHANNEL_CHIOSENESS                        = 9;
	public static final int    APPLIST_CHANNEL_GAME_PLAY                        = 18;
	public static final int    APPLIST_CHANNEL_APP_RECOMMEND                        = 17;
	public static final int    APPLIST_CHANNEL_GAME_GIFT_MODE                        = 19;
	
	
	/**
	 * Bundle-style key names; sender and reader must use the same constant, since lookups are by
	 * exact text.
	 */
	public static final String KEY_FLAG_REFERER = "referer";
	public static final String KEY_FLAG_TYPE = "type";
	public static final String KEY_FLAG_POSITION = "position";
	public static final String KEY_FLAG_SERVER_POSITION = "serverPosition";
	public static final String KEY_FLAG_CHANNEL  = "listChannel";

	public static final String KEY_FLAG_APP_PRODUCT_INDEX          =  "appid";
	public static final String KEY_FLAG_WELCOME_HTML5_URL          =  "welcomeHtml5Url";
	public static final String KEY_FLAG_APP_PRODUCT_RESOURCE       =  "appresource";
	public static final String KEY_FLAG_PAGE            =  "page";
	
	public static final String KEY_FLAG_CATEGORY_ID            =  "categoryID";
	public static final String KEY_FLAG_NAME                      =  "name";
	public static final String KEY_FALG_ENTERTAINMENT_TYPE = "entertainmentype";
	public static final String KEY_FALG_BEGIN_TYPE = "begintype";
	public static final String KEY_FALG_DOWNLOAD_CHANNEL = "downloadchannel";
	
	/** 枚举获取类型 */
	public static final int VALUE_APP_CATEGORY                     =  3;
	public static final int VALUE_GAME_TOPLIST                     =  2;
	/**
	 * VALUE_GAME_TAG and VALUE_APP_CATEGORY above are both 3, so this enumeration cannot tell them
	 * apart by value.
	 */
	public static final int VALUE_GAME_TAG                         =  3;
	public static final int VALUE_GAME_CATEGORY                    =  4;
	
	/**
	 * Entertainment types are 0, 1 and 2 for music, ring and child.
	 */
	public static final int VALUE_ENTERTAINMENT_TYPE_MUSIC                     = 0;
	public static final int VALUE_ENTERTAINMENT_TYPE_RING                     = 1;
	public static final int VALUE_ENTERTAINMENT_TYPE_CHILD                     = 2;
	
	// url type status
	public static final String SHOW_TYPE_NORMAL_WAP = "0";
	/**
	 * Show types are Strings, not ints, so compare them with equals: a string parsed from a
	 * response is a different object from the constant, and == compares references.
	 */
	public static final String SHOW_TYPE_AREA_DETAIL = "1";
	public static final String SHOW_TYPE_CLIENT_PAGE = "2";
	public static final String SHOW_TYPE_WALLPAPER_DETAIL_LIST = "3";
	public static final String SHOW_TYPE_VIDEO_WAP = "4";

	
	/**
	 * List types cover 0 through 8 with no gaps and no repeats, though 5 is listed before 4.
	 */
	public static final int VALUE_LISTTYPE_APP_AREA_LIST                    =  0;
	public static final int VALUE_LISTTYPE_AREA_DETAIL                    =  1;
	public static final int VALUE_LISTTYPE_APP_NEW                    =  2;
	public static final int VALUE_LISTTYPE_GAME_NEW                    =  3;
	public static final int VALUE_LISTTYPE_READ_BOOK_LIST                    =  5;
	public static final int VALUE_LISTTYPE_CHOISE_BOOK_LIST                    =  4;
	public static final int VALUE_LISTTYPE_GAME_GIFT                    =  6;
	public static final int VALUE_LISTTYPE_GAME_CLASSIC                    =  7;
	public static final int VALUE_LISTTYPE_TOP_LIST                    =  8;
	
	// toplist types
	public static final int TOPLIST_TYPE_APP                         = 0;
	/**
	 * Top list types run 0 to 3; the two TOP_COUNT fields below are counts, not further types.
	 */
	public static final int TOPLIST_TYPE_GAME                        = 1;
	public static final int TOPLIST_TYPE_APP_ESSENTAIL               = 2;
	public static final int TOPLIST_TYPE_GAME_ESSENTAIL              = 3;
	public static final int TOP_COUNT_THREE                          = 3;
	public static final int TOP_COUNT_FIVE                           = 5;
	
	/**
	 * UPDATE_APP_BROADCAST, UPDATE_GET_FLOW_TEXT and UPDATE_UPGRADE_NUM_BROADCAST look like action
	 * names, while the NOTICE_ codes below are the Strings "1", "4", "5" and "6", so they also
	 * need equals rather than ==.
	 */
	public static final String UPDATE_NOTIFICATION = "updateNotification";
	public static final String UPDATE_APP_BROADCAST = "wostore.download.upgrade.refresh";
	public static final String UPDATE_GET_FLOW_TEXT = "com.ixrivik.wobrowser.ui.update_get_flow_text";
	public static final String UPDATE_UPGRADE_NUM_BROADCAST = "self.update.upgrade.num";
	public static final String KEY_FLAG_EXT = "pushExt";
	public static final String NOTICE_OPEN_NOTIFACATION = "1";
	public static final String NOTICE_WIFI_CHANGE = "4";
	public static final String NOTICE_PHONE_STATE_CHANGE = "5";
	public static final String NOTICE_APP_STATE_CHANGE = "6";
	public static final String IS_CONTINUE_DOWNLOAD = "isContinueDownload";
	
	public static final String KEY_FALG_3G_FLOW = "m3GFlow";
	public static final String KEY_FALG_VPN_FLOW = "mVpnFlow";
	public static final String KEY_FALG_FLOW_DETAIL_DATA = "flowDetailData";
	public static final String KEY_FALG_LINK_URL = "linkurl";
	public static final String KEY_FLAG_ADVANCE = "pushAdvance";
	public static final String KEY_FLAG_ADVANCE_SID = "advanceSid";
	public static final String KEY_FLAG_ADVANCE_TYPE = "advanceType";
	public static final String KEY_FLAG_ADVANCE_URL = "advanceUrl";
	public static final String KEY_FLAG_RETREAT = "pushRetreat";
	public static final String KEY_FLAG_ADVANCE_TEXT = "advanceText";
    public static final String KEY_FLAG_ESSENTIAL = "essential";
    public static final String KEY_FLAG_LINKPAGE = "linkPage"; 
    public static final String KEY_FLAG_SHOWSEARCH = "showSearch";

	public static final String KEY_FLAG_PUSH_NAME="pushName";
	public static final String KEY_FLAG_IMAGEURL="imageurl";
	
	/**
	 * Start types run 0 through 19 without gaps, skip 20 and 21, then continue from 22 to 27.
	 */
	public static final int START_APP_TYPE_DEFAULT                        = 0;
	public static final int START_APP_TYPE_PUSH_NOTIFACATION              = 1;
	public static final int START_APP_TYPE_PUSH_WINDOW                    = 2;
	public static final int START_APP_TYPE_UPDATE                         = 3;
	public static final int START_APP_TYPE_DOWNLOAD                       = 4;
	public static final int START_APP_TYPE_UPDATE_DOWNLOAD                = 5;
	public static final int START_APP_TYPE_QECODE                         = 6;
	public static final int START_APP_TYPE_IAMGE_MUSIC                    = 7;
	public static final int START_APP_TYPE_DOWNLOAD_TASK                  = 8;
	public static final int START_APP_TYPE_WEEKLY_FLOW                    = 9;
	public static final int START_APP_TYPE_APPLICATION                    = 10;
	public static final int START_APP_TYPE_WALLPAPER                      = 11;
	public static final int START_APP_TYPE_MUSIC                          = 12;
	public static final int START_APP_TYPE_PUSH                           = 13;
	public static final int START_APP_TYPE_DOWNLOAD_SETUP_TASK            = 14;
	public static final int START_APP_TYPE_OLD                            = 15;
	public static final int START_APP_TYPE_FLOW                           = 16;
	public static final int START_APP_TYPE_ACTIVITY_ENTRANCE              = 17;
	public static final int START_APP_TYPE_SEARCH                         = 18;
	public static final int START_APP_TYPE_CLEAR_WASTE                    = 19;
	public static final int START_APP_TYPE_LIFE                           = 22;
	public static final int START_APP_TYPE_SHARE                          = 23;
	public static final int START_APP_TYPE_H5_NETWORK_ERROR               = 24;
    public static final int START_APP_TYPE_VPN                            = 25;
    public static final int START_APP_TYPE_3G_FLOW                        = 26;
    public static final int START_APP_TYPE_STORAGE_CLEAN                  = 27;
	 
	
	/**
	 * User-active types cover 10 through 20, each once, in no particular listed order.
	 */
	public static final int TYPE_USERAVTIVE_APP_DOWNLOAD = 11;
	public static final int TYPE_USERAVTIVE_APP_UPDATE = 10;
	public static final int TYPE_USERAVTIVE_PUSH_OUTBROWSERLINK=20;
	public static final int TYPE_USERAVTIVE_PUSH_OUTLINK=12;
	public static final int TYPE_USERAVTIVE_PUSH_DOWNLOAD=13;
	public static final int TYPE_USERAVTIVE_PUSH_ACTIVITY=14;
	public static final int TYPE_USERAVTIVE_PUSH_DETAIL=15;
	public static final int TYPE_USERAVTIVE_PUSH_TEXT=16;
	public static final int TYPE_USERAVTIVE_PUSH_PAGE=17;
	public static final int TYPE_USERAVTIVE_FLOW_WEEK=18;
	public static final int TYPE_USERAVTIVE_APP_NUINSTALL=19;

	//imagebannerbean type
	public static final int    ADVERT_TYPE_AREA                   = 1;
	/**
	 * Advert types span 0 to 9 with 4 unused.
	 */
	public static final int    ADVERT_TYPE_APP                    = 2;
	public static final int    ADVERT_TYPE_TAG                    = 3;
	/**
	 * Shares 3 with ADVERT_TYPE_TAG, so a switch over advert types can carry only one of the two
	 * as a case label.
	 */
	public static final int    ADVERT_TYPE_TEXT                   = 3;
	public static final int    ADVERT_TYPE_WAP                    = 0;	
    public static final int    ADVERT_TYPE_CLIENT_PAGE            = 6;
    public static final int    ADVERT_TYPE_GIFT                   = 9;
    public static final int    ADVERT_TYPE_SHARE                  = 8;
	public static final int    ADVERT_TYPE_SEND_FLOW              = 7;
	public static final int    ADVERT_TYPE_DOWNLOAD               = 5;
	
	// banner channels
	public static final int    BANNER_APP_RECOMMEND_CHANNEL       = 0;
	/**
	 * Banner channels are numbered 0 through 4.
	 */
	public static final int    BANNER_GAME_RECOMMEND_CHANNEL      = 1;
	public static final int    BANNER_APP_SHORTCUT_CHANNEL        = 2;
	public static final int    BANNER_GAME_SHORTCUT_CHANNEL       = 3;
	public static final int    BANNER_GAME_GIFT_CHANNEL           = 4;
	
	//download replace same resoure
	public static final String NORMAL_APP = "0";
	
	//download channel
	public static final int CHANNEL_APPLICATION_ANTICIPATE    = 30;
	/**
	 * Download channel codes from here through CHANNEL_APPDETAIL_RECOMMEND use every value from 30
	 * to 60 exactly once, plus 88 and 89, so a new channel needs a number outside that set.
	 */
	public static final int CHANNEL_APPLICATION_ESSENTIAL     =31;
	public static final int CHANNEL_APPLICATION_AREA        =32;      //专区
	public static final int CHANNEL_APPLICATION_TOPLIST        =33;      //排行榜
	
	public static final int CATEGORY_ID_IN_CATEGORY_TAB        =29;
	public static final int CHANNEL_APPLICATION_CATEGORY     =34;
	public static final int CHANNEL_APPDETAIL_ALLDOWNLOAD     =57;
	public static final int CHANNEL_ENTERTAINMENT_MUSIC     =47;
	public static final int CHANNEL_ENTERTAINMENT_COLLECTION     =44;
	public static final int CHANNEL_ENTERTAINMENT_WALLPAPER     =46;
	public static final int CHANNEL_ENTERTAINMENT_READ     =45;
	
	public static final int CHANNEL_APPLICATION_RECOMMEND_ADBANNER = 35;//首页 应用
	public static final int CHANNEL_GAME_GIFT_NEW_BANNER           = 88;//礼包页 最新礼包
	public static final int CHANNEL_APPLICATION_RECOMMEND_LIST     = 58;//首页推荐活动列表
	public static final int CHANNEL_GAME_GIFT_LIST                 = 59;//游戏礼包列表
	public static final int CHANNEL_GAME_GIFT_NEW_LIST             = 89;//礼包页最新礼包列表
	public static final int CHANNEL_GAME_MUSTPLAY_BANNER  = 41;//轮播图
	public static final int CHANNEL_GAME_MUSTPLAY_ADBANNER = 39;//游戏 广告
	public static final int CHANNEL_GAME_MUSTPLAY_LIST     = 36;//每日必玩
	public static final int CHANNEL_GAME_NEWGAME           = 37;//最新游戏
	public static final int CHANNEL_GAME_TOPLIST           = 42;//游戏 排行
	public static final int CHANNEL_GAME_CATEGORY          = 43;//游戏 分类
	public static final int CHANNEL_GAME_GIFT      		   = 38;//游戏 礼包
	public static final int CHANNEL_GAME_CLASSIC       	   = 40;//游戏 经典
	public static final int CHANNEL_MANAGE_UPDATELIST       = 48;//升级列表
	public static final int CHANNEL_MANAGE_ALLUPDATE       = 49;//全部升级
	public static final int CHANNEL_NOTIFICATION_ALLUPDATE  = 50;//去更新通知
	public static final int CHANNEL_MANAGE_WEEKLY_TOP3 				= 51;//一周用量top3
	public static final int CHANNEL_MANAGE_ALL_DOWNLOAD     = 52;	//下载列表
	public static final int CHANNEL_FIRST_INSTALL     		= 53;	//一键安装
	public static final int CHANNEL_EVERYDAY_RECOMMEND     		= 54;	//每日推荐
	public static final int CHANNEL_SEARCH_LIST     		= 55;	//搜索
	public static final int CHANNEL_MANAGE_DOWNLOAD_LIST    =56;      //管理正在下载的列表	
	public static final int CHANNEL_APPDETAIL_RECOMMEND = 60;          //应用详情页获取小编推荐的列表
	
	
	// 下载管理
	public static final int MANAGE_START_DOWNLOAD     = 51;  
	/**
	 * Management actions reuse 51 to 54, which are also download channel codes above; only the
	 * group a value is read against tells them apart.
	 */
	public static final int MANAGE_PAUSE_DOWNLOAD     = 52;
	public static final int MANAGE_REMOVE_DOWNLOAD     = 53;  
	public static final int MANAGE_REMOVE_DOWNLOAD_HISTORY     = 54;
	
	public final static String FILTER_ASSIGN_APPLICATION_BROADCAST = "filter_assign_app_broastcast";
	public final static String MUSIC_CHANGE_BROADCAST = "music_change_broastcast";
	public final static String FLOW_CHANGE_BROADCAST = "flow_change_broastcast";
	public final static String FLOW_FINISH_BROADCAST = "flow_finish_broastcast";

	public static final String KEY_FLAG_FLOW_PART="flowPart";
	public static final String KEY_FLAG_FLOW_PART_TITLE="flowPartTitle";
	public static final String KEY_FLAG_GIFT_PART="giftPart";
	public static final String KEY_FLAG_GIFT_PART_TITLE="giftPartTitle";
	public static final String KEY_FLAG_YIYUAN_PART="yiyuanPart";
	public static final String KEY_FLAG_YIYUAN_PART_TITLE="yiyuanPartTitle";

	
	// 获取下载链接	
	public static final int    GET_DOWNLOAD_URL_CHANNEL_UPDATE               = 45;
	
	//login status
	public static final String EXIT_WOSTORE_KEY = "exit_wostore_key";
	/**
	 * A key and its value kept as a pair; both strings must match exactly when the flag is written
	 * and when it is checked.
	 */
	public static final String EXIT_WOSTORE_VALUE = "exit_wostore_value";

	
	public static final String WALLPAPER_SUB_CATEGORY_LIST = "wallpaper_sub_category_list";
	public static final String WALLPAPER_CATEGORY_NAME     = "wallpaper_category_name";
	public static final String WALLPAPER_CATEGORY_ID       = "wallpaper_category_id";
	/**
	 * Unlike the key names around it, this is a value: the String "2" that marks a category with
	 * sub-categories.
	 */
	public static final String WALLPAPER_HAS_SUB_CATEGORY  = "2";
	public static final String WALLPAPER_ENGINE_VERSION    = "wallpaper_engine_version";
	public static final String WALLPAPER_PREVIEW_URL       = "wallpaper_preview_url";
	public static final String WALLPAPER_DOWNLOAD_NAME       = "wallpaper_download_name";
	public static final String WALLPAPER_DOWNLOAD_URL       = "wallpaper_download_url";
	public static final String WALLPAPER_CATEGORY_TAG       = "wallpaper_category_tag";
	/**
	 * Kept as the String "10" so it can be dropped into request text directly; arithmetic on it
	 * needs Integer.parseInt, which gives 10.
	 */
	public static final String WALLPAPER_EACH_PAGE_COUNT = "10";
	/**
	 * Thumbnail sizes are the Strings "1" for big and "2" for small.
	 */
	public static final String WALLPAPER_BIG_THUMBNAIL = "1";
	public static final String WALLPAPER_SMALL_THUMBNAIL = "2";

	/**
	 * Picture kinds are the Strings "1" to "5", each used once.
	 */
	public static final String PURE_PIC = "2";
	public static final String BIG_GIFT_PIC = "5";
	public static final String SMALL_GIFT_PIC = "4";
	public static final String FLOW_PIC  = "3";
	public static final String SMALL_PIC = "1";
	
	// update 条件
	public static final int CLIENT_UPDATE_COMMEN_3G                   = 1;
	/**
	 * Update conditions come in pairs, odd for 3G and even for Wi-Fi: the k-th kind (COMMEN, PUSH,
	 * UPDATE, CHECK for k = 1 to 4) uses 2k-1 and 2k, so PUSH with k = 2 gives 3 and 4.
	 */
	public static final int CLIENT_UPDATE_COMMEN_WIFI                 = 2;
	public static final int CLIENT_UPDATE_PUSH_3G                     = 3;
	public static final int CLIENT_UPDATE_PUSH_WIFI                   = 4;
	public static final int CLIENT_UPDATE_UPDATE_3G                     = 5;
	public static final int CLIENT_UPDATE_UPDATE_WIFI                   = 6;
	public static final int CLIENT_UPDATE_CHECK_3G                     = 7;
	public static final int CLIENT_UPDATE_CHECK_WIFI                   = 8;
	
    /**
     * Layout codes are the Strings "6" and "7".
     */
    public static final String HORIZONTAL_LAYOUT_BY_APP = "6";
    public static final String HORIZONTAL_LAYOUT_BY_SAMLL_BANNER = "7";
	
	public static final int ELECTRIC_CHAGE			=30;
	
	// -------------用户活跃度需要用到的Type-----------
	// 普通用户
    public static final int TYPE_USER_NORMAL = 3;
	// 手机号注册用户
    public static final int TYPE_USER_PHONE = 0;
	// 邮箱注册用户
    public static final int TYPE_USER_EMAIL = 1;
	// 网站地址
	public static String FLOW_URL = "http://bank.example/wfservice/html/exchange.html";
	/**
	 * Like FLOW_URL above, these page URLs are non-final, so each read returns the current value
	 * and the text is not inlined into other classes.
	 */
	public static String FLOW_URL_SLIDING = "http://bank.example/wfservice/html/home.html";
	public static String FLOW_URL_SLIDING_INTEGRAL = "http://promo.example:8081/activity/integraltonew/userredirect.html";
	public static String FLOW_URL_SLIDING_TURNTABLE = "http://promo.example:8081/activity/turntable/turntable.html";
	public static String FLOW_URL_SLIDING_PRICE_TYPE = "http://promo.example:8081/activity/prize/type.html?type=2";
	
	public static final String RECORD_UPLOAD_FLAG = "recordUploadFlag";
	
	// 主页
	public static final int APPLICATION_INDEX = 0;    
	// 游戏
	public static final int GAME_INDEX = 1;
	//管理
	public static final int MANAGER_INDEX = 2;
	// 娱乐
	public static final int ENTERTRAINMENT_INDEX = 3;
	//导航页
	public static final int NAVI_INDEX = 3;
	// 电梯
	public static final int ELIFT_INDEX = 5;
	
	// 视云系的点播类型
	public static final String VIDEO_SHIYUN_2 = "2";
	/**
	 * Video play types are Strings: "2" and "3" form one group, while "1" and "0" below form
	 * another.
	 */
	public static final String VIDEO_SHIYUN_3 = "3";
	
	public static final String VIDEO_SOUHU_1 = "1";
	
	public static final String VIDEO_SOUHU_0 = "0";
	
	/**
	 * Wallpaper, content and guide flags use 112 to 121; 116 is taken by REQUEST_FLAG_APK_DOWNLOAD
	 * near the top of the class.
	 */
	public static final int REQUEST_FLAG_GET_WALLPAPER_DAILY_RECOMMEND = 112;  //每日推荐
	public static final int REQUEST_FLAG_GET_WALLPAPER_CATEGORY = 113;  //壁纸分类列表
	public static final int REQUEST_FLAG_GET_WALLPAPER_SPECIFIC = 114;  //分类下的壁纸列表
	public static final int REQUEST_FLAG_GET_DIGITAL_CONTENT_LIST = 115;//素材列表
	public static final int REQUEST_FLAG_WECHAT_KEY = 117;//微信标识
	public static final int REQUEST_FLAG_WALLPAPER_DETAIL = 118;  //壁纸详情
	public static final int REQUEST_FLAG_GAME_GIFT_LIST = 119;  //礼包推荐列表
    public static final int REQUEST_FLAG_OPEN_GUIDE = 120;  // 开启引导页
    
    
    public static final int REQUEST_FLAG_GAME_GIFT_ADVERT = 121;  //游戏礼包广告图

	/**
	 * Order and flow flags use 132 through 136, each once.
	 */
	public static final int REQUEST_FLAG_PRE_ORDER_STATE   = 132;
	public static final int REQUEST_FLAG_ORDER_VPN         = 133;
	public static final int REQUEST_FLAG_QUERY_USER_ORDER_INFO = 134;
	public static final int REQUEST_FLAG_UPLOAD_FLOW_INFO     = 135;
	public static final int REQUEST_FLAG_QUERY_USER_FLOW_INFO = 136;
	
    public static final int REQUEST_FLAG_GET_GIFT = 128;
    /**
     * Shares 128 with REQUEST_FLAG_GET_GIFT on the line above, so the two cannot be told apart by
     * value; 129 to 131 are used once each.
     */
    public static final int REQUEST_FLAG_VPN_DETAIL = 128; //VPN详情页
    public static final int REQUEST_FLAG_VPN_DETAIL_TEMP = 131; //VPN的临时下载uid
    public static final int REQUEST_FLAG_VPN_ACTIVITY = 130;//VPN活动列表
    public static final int REQUEST_FLAG_PHONE_NUMBER = 129;//上传电话号码

    /**
     * Keeps the class from being instantiated, even by reflection-free code in the same package,
     * since no other constructor exists.
     */
    private WostoreConstants() {}
}
