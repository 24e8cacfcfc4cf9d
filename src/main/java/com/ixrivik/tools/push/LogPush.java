/*
 * Holds the code values carried by the app's usage logs, and a set of static methods that each
 * pass their arguments, unchanged and in the same order, to one PushLogReporter method. The values
 * include channel numbers, module, start, search and exit types, and click-event and page-view
 * strings. No method here checks, builds or sends anything itself, so all handling of null, empty
 * or out-of-range input happens on the PushLogReporter side. Only initEventData, getAppVersionName
 * and IsAppShow return that side's result; the rest return nothing. Two public maps point at
 * PushLogReporter's own static maps, so state written through either class is shared. There is no
 * instance state and no required order of calls.
 */
package com.ixrivik.tools.push;

import android.content.Context;

import com.ixrivik.wobrowser.bean.DownloadItemInfo;

import java.util.HashMap;

/**
 * Old name of PushLogReporter: each log below hands on to the PushLogReporter method that builds
 * and sends the same record.
 */
//日志上传
public class LogPush {
	/**
	 * CHANNEL_80 is the only int channel, so it matches the int channel parameter of
	 * sendLog4AppShow; the other channels are Strings.
	 */
	public final static int CHANNEL_80 = 80;
	
	/**
	 * The String channels suit String channel parameters such as those of sendLog4SearchApp and
	 * sendLog4Activity, and they can't be passed where an int channel is expected without parsing.
	 */
	public static final String CHANNEL_30 = "30";
	public static final String CHANNEL_31 = "31";
	public static final String CHANNEL_32 = "32";
	public static final String CHANNEL_33 = "33";
	public static final String CHANNEL_34 = "34";
	public static final String CHANNEL_35 = "35";
	public static final String CHANNEL_36 = "36";
	public static final String CHANNEL_37 = "37";
	public static final String CHANNEL_38 = "38";
	public static final String CHANNEL_39 = "39";
	public static final String CHANNEL_40 = "40";
	public static final String CHANNEL_41 = "41";
	public static final String CHANNEL_42 = "42";
	public static final String CHANNEL_43 = "43";
	public static final String CHANNEL_44 = "44";
	public static final String CHANNEL_45 = "45";
	public static final String CHANNEL_46 = "46";
	public static final String CHANNEL_47 = "47";
	public static final String CHANNEL_48 = "48";
	public static final String CHANNEL_49 = "49";
	public static final String CHANNEL_50 = "50";
	public static final String CHANNEL_51 = "51";
	public static final String CHANNEL_52 = "52";
	public static final String CHANNEL_53 = "53";
	public static final String CHANNEL_54 = "54";
	public static final String CHANNEL_55 = "55";
	public static final String CHANNEL_56 = "56";
	public static final String CHANNEL_57 = "57";
	public static final String CHANNEL_58 = "58";
	/**
	 * CHANNEL_999 stands apart from the consecutive run 30 to 58, so no code should assume channel
	 * codes are contiguous.
	 */
	public static final String CHANNEL_999 = "999";	
	/**模块类型0：默认，1：点击、2：Banner，3：活动，4：条目，5：版块，6：分类*/
	public final static int MODULE_NONE=0;//默认
	/**
	 * The Javadoc above lists values only up to 6, but this list goes on to 12, so the Javadoc is
	 * not the full set.
	 */
	public final static int MODULE_CLICK=1;//点击
	public final static int MODULE_BANNER=2;//Banner
	public final static int MODULE_ACTIVITY=3;//活动
	public final static int MODULE_ITEM=4;//条目
	public final static int MODULE_AREA=5;//版块
	public final static int MODULE_CATEGORY=6;//分类
	public final static int MODULE_ENTERTAINMENT=7;//娱乐
	public final static int MODULE_LIGHTAPP=8;//轻应用
	public final static int MODULE_UPDATE=9;//升级
	public final static int MODULE_MANAGE=10;//管理
	public final static int MODULE_SEARCH=11;//搜索
	/**
	 * MODULE_NOTIFICATION takes the next free value, 12, and has no label of its own.
	 */
	public final static int MODULE_NOTIFICATION=12;
	
	/**
	 * The values 1 to 3 match the codes listed at sendLog4StartApp, whose int type parameter these
	 * fit; 0 is the default outside that list.
	 */
	public final static int START_TYPE_DEFAULT=0;
	public final static int START_TYPE_PUSH=1;
	public final static int START_TYPE_UPDATE=2;
	public final static int START_TYPE_DOWNLOAD=3;
	
	/**
	 * Each value is an exact string, and only the value travels with a log, not the constant's
	 * name, so renaming a constant changes nothing a receiver sees.
	 */
	public final static String CLICKEVENT_APP="clickEvent0001";
	public final static String CLICKEVENT_GAME="clickEvent0002";
	public final static String CLICKEVENT_ENTERTAINMENT="clickEvent0003";
	public final static String CLICKEVENT_LIFE="clickEvent0004";
	public final static String CLICKEVENT_MANAGE="clickEvent0005";
	public final static String CLICKEVENT_APP_COMMEND="clickEvent0006";//应用-----推荐
	public final static String CLICKEVENT_APP_TOP="clickEvent0007";//应用-----排行榜
	public final static String CLICKEVENT_APP_CATEGORY="clickEvent0008";//应用-----分类
	public final static String CLICKEVENT_APP_ESSENTIAL="clickEvent0009";//应用-----必备
	public final static String CLICKEVENT_APP_NEW="clickEvent0010";//应用-----最新
	public final static String CLICKEVENT_APP_AREA="clickEvent0011";//应用-----活动版块
	/**
	 * The digit count after clickEvent differs across this list (0011, then 00012, then 0025
	 * below), so a value can't be built from a number; copy the exact string.
	 */
	public final static String CLICKEVENT_GAME_PLAY="clickEvent00012";//游戏-----必玩
	public final static String CLICKEVENT_GAME_TOP="clickEvent00013";//游戏-----排行榜
	public final static String CLICKEVENT_GAME_CATEGORY="clickEvent00014";//游戏------分类
	public final static String CLICKEVENT_GAME_FIRST="clickEvent00015";//游戏-----首页
	public final static String CLICKEVENT_GAME_GIFT="clickEvent00016";//游戏-----礼包
	public final static String CLICKEVENT_GAME_AREA="clickEvent00017";//游戏------活动版块
	public final static String CLICKEVENT_GAME_CLASSIAL="clickEvent00018";//游戏------精品专辑
	public final static String CLICKEVENT_ENTERTAINMENT_CHIOCENISS="clickEvent00019";//娱乐-----视图体育
	public final static String CLICKEVENT_ENTERTAINMENT_READ="clickEvent00020";//娱乐-----阅读
	public final static String CLICKEVENT_ENTERTAINMENT_WALLPAPER="clickEvent00021";//娱乐-----壁纸设置
	public final static String CLICKEVENT_ENTERTAINMENT_MUSIC="clickEvent00022";//娱乐----------音乐
	
	public final static String CLICKEVENT_MANAGE_UPDATE="clickEvent00023";//管理-----更新
	public final static String CLICKEVENT_MANAGE_DOWNLOAD="clickEvent00024";//管理-----下载
	public final static String CLICKEVENT_SLIDINGMENU="clickEvent0025";//侧滑菜单----------打开侧滑菜单
	
	public final static String CLICKEVENT_BANNER="clickEvent0026";//banner-------点击
	public final static String CLICKEVENT_QUIT_DIALOG="clickEvent00077";//退出提示 clickEvent00077
	public final static String CLICKEVENT_QUIT="clickEvent00078";//退出 clickEvent00078
	
	////////////////////////////////*clientPerformance*/////////////////////
	public static final String PUSH_TOP_VISIT_TYPE = "5";
	/**
	 * Both visit types hold "5", so a log gets the same type code whichever of the two constants
	 * is used.
	 */
	public static final String PUSH_SENIOR_VISIT_TYPE = "5";
	/**
	 * This top-show location uses the showTop prefix, while the senior locations below use
	 * pushTop.
	 */
	public static final String PUSH_TOP_VISIT_LOCATION_1 = "showTop001";

	public static final String PUSH_SENIOR_VISIT_LOCATION_1 = "pushTop001";
	public static final String PUSH_SENIOR_VISIT_LOCATION_2 = "pushTop002";
	public static final String PUSH_SENIOR_VISIT_LOCATION_3 = "pushTop003";
	public static final String PUSH_SENIOR_VISIT_LOCATION_4 = "pushTop004";
	public static final String PUSH_SENIOR_VISIT_LOCATION_5 = "pushTop005";
	public static final String PUSH_SENIOR_VISIT_LOCATION_6 = "pushTop006";
	public static final String PUSH_SENIOR_VISIT_LOCATION_7 = "pushTop007";
	/**
	 * The eighth location breaks the pushTop run with a pushPage value.
	 */
	public static final String PUSH_SENIOR_VISIT_LOCATION_8 = "pushPage002";	
	////////////////////////////////*END*/////////////////////
	
	////////////////////////////////*自升级上报*/////////////////////
	public static final String UPDATESELF_DEFAULT_3G_BEGIN = "1_pv0093";															//下载开始
	/**
	 * These are Strings, the type sendLog4UpdateSelf accepts; begin and end come in pairs for each
	 * network and entry path.
	 */
	public static final String UPDATESELF_DEFAULT_3G_END = "1_pv0094";																   //下载完成
	public static final String UPDATESELF_DEFAULT_WIFI_BEGIN = "1_pv0095";															//下载开始
	public static final String UPDATESELF_DEFAULT_WIFI_END = "1_pv0096";																   //下载完成
	public static final String UPDATESELF_PUSH_WIFI_BEGIN = "1_pv0097";                   											//wifi下推送自升级下载开始
	public static final String UPDATESELF_PUSH_WIFI_END = "1_pv0098";//wifi下推送自升级下载完成
	public static final String UPDATESELF_UPDATE_WIFI_BEGIN = "1_pv0099";												  			//wifi下升级列表自升级下载开始
	public static final String UPDATESELF_UPDATE_WIFI_END = "1_pv0100";																  //wifi下升级列表自升级下载完成
	public static final String UPDATESELF_MENU_3G_BEGIN = "1_pv0101";																  //点击菜单3G下载开始
	public static final String UPDATESELF_MENU_3G_END = "1_pv0102";										   			   //点击菜单3G下载完成
	public static final String UPDATESELF_MENU_WIFI_BEGIN = "1_pv0103";				   		  		   	    	 //点击菜单WIFI下载开始
	public static final String UPDATESELF_MENU_WIFI_END = "1_pv0104";					  	 				//点击菜单WIFI下载完成	
	////////////////////////////////*END*/////////////////////
	
	////////////////////////////////*APK下载上报*/////////////////////
	public static final String APP_DOWNLOAD_0 = "1_pv0090";																			//APP下载0%
	public static final String APP_DOWNLOAD_80 = "1_pv0091";																		//APP下载80%
	public static final String APP_DOWNLOAD_100 = "1_pv0092";    																		//APP下载100%	
	public static final String APP_DOWNLOAD_30 = "1_pv00113";																		   //APP下载30%
	public static final String APP_DOWNLOAD_50 = "1_pv00114";																		   //APP下载50%
	public static final String REQUEST_URL = "1_pv00115";																			   //请求下载连接
	public static final String REQUEST_URL_SUCCESS = "1_pv00116";																	  //请求下载连接成功
	public static final String PAUSE_DOWNLOAD = "1_pv00118";																		   //APP暂停下载
	public static final String DOWNLOAD_FAIL = "1_pv00119";																			//APP下载失败
	////////////////////////////////*END*/////////////////////
	
	////////////////////////////////*升级上报*/////////////////////
	public static final String UPDATE_0 = "1_pv00108";																				//升级0%
	public static final String UPDATE_30 = "1_pv00109";																			  //升级30%
	public static final String UPDATE_50 = "1_pv00110";																			  //升级50%
	public static final String UPDATE_80 = "1_pv00111";																			  //升级80%
	public static final String UPDATE_100 = "1_pv00112";																			//升级100%
	////////////////////////////////*END*/////////////////////
	
	////////////////////////////////*安装APK*/////////////////////
	public final static String CLICKEVENT_INSTALL_APK="clickEvent00123";//安装APK
	public final static String CLICKEVENT_OPEN_APK="clickEvent00124";//打开APK
	
	/////////////////////////////////*应用领取接口*////////////////////////////////////
	public final static String CLICKEVENT_GAME_GIFT_PURE_PIC="clickEvent00181";//游戏-----礼包纯图
	public final static String CLICKEVENT_GAME_GIFT_NEW="clickEvent00180";//游戏-----礼包最新
	public final static String CLICKEVENT_GAME_GIFT_ITEM_TAB_ITEM="clickEvent00182";//游戏-----礼包      点击条目标签

	public final static String CLICKEVENT_APPLICATION_GET_GIFT="clickEvent00183";//应用-----礼包标签  领取


	public final static String CLICKEVENT_GAME_GET_GIFT="clickEvent00184";//游戏-----礼包标签 领取按钮

	public final static String CLICKEVENT_APPLICATION_GIFT_ITEM_TAB_ITEM="clickEvent00185";//应用-----礼包      点击条目标签

	public final static String CLICKEVENT_GAME_ITEM_TAB_ITEM="clickEvent00186";//游戏-----推荐List      点击条目标签

	////////////////////////////////*VPN*/////////////////////
	public final static String CLICKEVENT_VPN_GET_INFO="clickEvent00187";//获取验证码
	public final static String CLICKEVENT_VPN_BUY_AGEIN="clickEvent00188";//再次订购
	public final static String CLICKEVENT_VPN_AUTO_OPEN="clickEvent00189";//自动开通
	public final static String CLICKEVENT_VPN_CENTER="clickEvent00190";//联网助手
	public final static String CLICKEVENT_VPN_HELP="clickEvent00191";//在线客服
	/**
	 * This constant and the next carry no label; their names alone describe them.
	 */
	public final static String CLICKEVENT_VPN_BOTTOM_ITEM="clickEvent00192";
	public final static String CLICKEVENT_VPN_NOTIFICATION_BUTTON="clickEvent00193";
	public final static String CLICKEVENT_FLOATWINDOW_DETAIL="clickEvent00194";//流量浮标点击详情
	public final static String CLICKEVENT_FLOATWINDOW_CENTER_PIC="clickEvent00195";//流量浮标点击点击大图
	public final static String CLICKEVENT_CHANGEPHONE="clickEvent00196";//更换手机clickEvent00196
	
	/**
	 * The two exit-image values differ only by whether the picture was already downloaded.
	 */
	public final static String CLICKEVENT_EXIT_IMG_HAS_AUTODOWNLOAD="clickEvent00198";//已自动下载的图片
	public final static String CLICKEVENT_EXIT_IMG_NEED_DOWNLOAD="clickEvent00199";//需下载的图片
	
	/**
	 * sendLog4WeChatAttention takes a single click event, the shape this value fits.
	 */
	public final static String CLICKEVENT_WECHAT_ATTENTION="clickEvent00203";//微信公众号
	public final static String CLICKEVENT_NOTIFICATION="clickEvent00204";//推送点击
	
	public final static String CLICKEVENT_VPN_UNSUBSCRIBE="clickEvent00210";//退订
	public final static String CLICKEVENT_VPN_PROBLEM="clickEvent00211";//常见问题
	public final static String CLICKEVENT_VPN_CALL="clickEvent00212";//来电交友
	
	////////////////////////////////*嵌入H5资源*/////////////////////
	public final static String CLICKEVENT_WEBVIEW_ENTRANCE = "clickEvent00216";
	
	//////////////////////////////*END*///////////////////
	////////////////////////////////*管家*///////////////
	//侧滑
	public final static String CLICKEVENT_SLDINGMENU_AVATER="clickEvent00096";
	/**
	 * The sliding-menu values run 00096 to 00100 in declaration order.
	 */
	public final static String CLICKEVENT_SLDINGMENU_PROFILE="clickEvent00097";
	public final static String CLICKEVENT_SLDINGMENU_MENU="clickEvent00098";
	public final static String CLICKEVENT_SLDINGMENU_MORE="clickEvent00099";
	public final static String CLICKEVENT_SLDINGMENU_SETTING="clickEvent00100";
    //系统
	public final static String CLICKEVENT_MANAGE_CLEAR_MAMOERY="clickEvent00103";
	public final static String CLICKEVENT_MANAGE_CLEAR_WASTE="clickEvent00104";
	public final static String CLICKEVENT_MANAGE_CLEAR_WASTE_2="clickEvent00105";
	//更新
	public final static String CLICKEVENT_MANAGE_MAIN_UPDATE="clickEvent00106";
	public final static String CLICKEVENT_MANAGE_MAIN_DOWNLOAD="clickEvent00107";
	public final static String CLICKEVENT_MANAGE_MAIN_TOOLS="clickEvent00108";

	//搜索
	public final static String CLICKEVENT_SEARCH_TAB="clickEvent00155";
	public final static String CLICKEVENT_SEARCH_ITEM="clickEvent00156";
	public final static String CLICKEVENT_APP_DELETE="clickEvent00157";
	public final static String CLICKEVENT_BANNER_SMALL_PIC="clickEvent00158";
	//阅读
	public final static String CLICKEVENT_ENTERTAINMENT_READ_TAB="clickEvent00148";
	public final static String CLICKEVENT_ENTERTAINMENT_READ_ITEM="clickEvent00149";
	public final static String CLICKEVENT_ENTERTAINMENT_READ_CLASSIFY="clickEvent00150";
	public final static String CLICKEVENT_ENTERTAINMENT_READ_DETAIL="clickEvent00151";
	//视频
	public final static String CLICKEVENT_ENTERTAINMENT_VIDEO="clickEvent00044";
	public final static String CLICKEVENT_ENTERTAINMENT_VIDEO_TAB="clickEvent00146";
	public final static String CLICKEVENT_ENTERTAINMENT_VIDEO_CATEGORY="clickEvent00091";
	
	//精品推荐
	public final static String CLICKEVENT_ENTERTAINMENT_READ_DOWNLOAD="clickEvent00159";
	public final static String CLICKEVENT_ENTERTAINMENT_VIDEO_DOWNLOAD="clickEvent00147";
	public final static String CLICKEVENT_ENTERTAINMENT_WALLPAPER_DOWNLOAD="clickEvent00154";
	//娱乐入口
	public final static String CLICKEVENT_ENTERTAINMENT_ENTRANCE="clickEvent00139";
	//三管家管理
	public final static String CLICKEVENT_ENTERTAINMENT_VIDEOMANAGER_HISTORY="clickEvent00140";
	public final static String CLICKEVENT_ENTERTAINMENT_READMANAGER_HISTORY="clickEvent00141";
	public final static String CLICKEVENT_ENTERTAINMENT_MUSICMANAGER_PLAY="clickEvent00142";
	public final static String CLICKEVENT_ENTERTAINMENT_WALLPAPERMANAGER_SET="clickEvent00145";//壁纸
	public final static String CLICKEVENT_ENTERTAINMENT_MUSICMANAGER_SET="clickEvent00143";//管理
	public final static String CLICKEVENT_ENTERTAINMENT_MUSICMANAGER_DELETE="clickEvent00144";
	//壁纸
	public final static String CLICKEVENT_ENTERTAINMENT_WALLPAPER_CATEGORY="clickEvent00153";
	public final static String CLICKEVENT_ENTERTAINMENT_WALLPAPER_RECOMMEND="clickEvent00152";
	
	//悬浮窗
	public final static String CLICKEVENT_FLOAT_WINDOW_RAM="clickEvent00110";
	public final static String CLICKEVENT_FLOAT_WINDOW_FLOW="clickEvent00111";
	public final static String CLICKEVENT_FLOAT_WINDOW_CLEAR_RABISH="clickEvent00112";
	
	public final static String CLICKEVENT_FLOAT_WINDOW_SEARCH="clickEvent00109";
	public final static String CLICKEVENT_FLOAT_WINDOW_FLOAT="clickEvent00114";
	public final static String CLICKEVENT_FLOAT_WINDOW_TOOLS="clickEvent00115";
	public final static String CLICKEVENT_FLOAT_WINDOW_SHOW="clickEvent00116";
	
	/**
	 * The flow values sit between the float-window ones: 00117 to 00119.
	 */
	public final static String CLICKEVENT_FLOW_TAB="clickEvent00118";
	public final static String CLICKEVENT_FLOW_ITEM="clickEvent00119";
	public final static String CLICKEVENT_FLOW_EXCHANGE="clickEvent00117";
	//流量包使用管理
	public final static String CLICKEVENT_FLOW_MANAGER_OPNE="clickEvent00125";//开通
	public final static String CLICKEVENT_FLOW_MANAGER_CLEAR="clickEvent00126";//清除
	public final static String CLICKEVENT_FLOAT_WINDOW_LEFT="clickEvent00120";
	public final static String CLICKEVENT_FLOAT_WINDOW_CLOSE="clickEvent00121";
	public final static String CLICKEVENT_FLOW_MANAGER_ITEM_2_H5="clickEvent00131";
	public final static String CLICKEVENT_FLOW_MANAGER_ITEM_2_FAILURE="clickEvent00132";
	public final static String CLICKEVENT_FLOAT_WINDOW_EXISTS="clickEvent00122";
	public final static String CLICKEVENT_FLOW_MANAGER_ITEM_2_NETWORKERROR="clickEvent00133";
	public final static String CLICKEVENT_FLOW_MANAGER_ITEM_2_FLOW="clickEvent00130";
	
	public final static String CLICKEVENT_FLOAT_SMALL_WINDOW_SHOW="clickEvent00123";
	
	/**流量包分享点击统计*/
	public final static String CLICKEVENT_FLOW_MANAGER_SHARE="clickEvent00134";
	public final static String CLICKEVENT_FLOW_MANAGER_ITEM_2_SHARE="clickEvent00129";
	
	/////////////////////////////////////*END*//////////////////////////////////////
	/** The apps whose show log was sent: the same map as PushLogReporter.PRODUCT_SENT. */
	public static HashMap<String,Boolean> bannerAppLog = PushLogReporter.PRODUCT_SENT;
	/**
	 * Keyed by app id; supplies update_type for progress update logs (PushLogReporter.UPDATE_TYPES).
	 */
	public static HashMap<String, Integer> updateTypes = PushLogReporter.UPDATE_TYPES;
	
	/**
	 * The search form codes are Strings "1" to "4", not ints.
	 */
	public static final String SEARCH_FORM_ASSOCITATE = "1";
	public static final String SEARCH_FORM_RESULT = "2";
	public static final String SEARCH_FORM_NO_REUSULT = "3";
	public static final String SEARCH_FORM_RESULT_DETAILT = "4";
	/**
	 * These ints aren't final, so any code can change them at run time; the two AVATER values
	 * reuse 1 and 2 from the list above, so a value alone doesn't tell which kind of click it was.
	 */
	public static int SLIDINGMENU_CLICK_TYPE_MESSAGE = 1;
	public static int SLIDINGMENU_CLICK_TYPE_PWD = 2;
	public static int SLIDINGMENU_CLICK_TYPE_CHECKUPDATE = 3;
	public static int SLIDINGMENU_CLICK_TYPE_HELP = 4;
	public static int SLIDINGMENU_CLICK_TYPE_BACKUP = 5;
	public static int SLIDINGMENU_CLICK_TYPE_QCODE = 6;
	public static int SLIDINGMENU_CLICK_TYPE_FSEND = 7;
	public static int SLIDINGMENU_CLICK_TYPE_FLOWPLAN = 8;
	public static int SLIDINGMENU_CLICK_TYPE_SETTING = 9;
	public static int SLIDINGMENU_CLICK_TYPE_CLICK_OPEN = 10;
	public static int SLIDINGMENU_CLICK_TYPE_FLING_OPEN = 11;
	public static int SLIDINGMENU_CLICK_TYPE_AVATER_LOGIN = 1;
	public static int SLIDINGMENU_CLICK_TYPE_AVATER_UNLOGIN = 2;
	//退出
	public static final int TYPE_1 = 1;
	public static final int TYPE_5 = 5;
	public static final int TYPE_7 = 7;

	/**
	 * Returns whatever buildPushClickData gives for the nine arguments, in the order they are
	 * passed; no report is made from this method.
	 */
	public static String initEventData(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop) {
		return PushLogReporter.buildPushClickData(pushID, pushType, location, productIndex, areaID, clickEvent, tabid, rtabid, Istop);
	}

	/**
	 * Same as the nine-argument overload with categoryName passed as the tenth argument of
	 * buildPushClickData.
	 */
	public static String initEventData(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop,String categoryName) {
		return PushLogReporter.buildPushClickData(pushID, pushType, location, productIndex, areaID, clickEvent, tabid, rtabid, Istop, categoryName);
	}

	/**日志上报-点击事件、Banner*/
	public static void writeLog(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop) {
		PushLogReporter.reportPushClick(pushID, pushType, location, productIndex, areaID, clickEvent, tabid, rtabid, Istop);
	}

	/**日志上报-点击事件、Banner*/
	public static void writeLogPush(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop,String categoroyName) {
		PushLogReporter.reportPushClick(pushID, pushType, location, productIndex, areaID, clickEvent, tabid, rtabid, Istop, categoroyName);
	}

	//后台下载日志上报
	public static void sendLog4ZeroDownload(DownloadItemInfo info,String type,String progressStatus,String versionNameNew) {
		PushLogReporter.reportWifiDownload(info, type, progressStatus, versionNameNew);
	}

	//appDownload--应用下载日志
	public static void sendLog4Download(DownloadItemInfo info,String type,String progressStatus) {
		PushLogReporter.reportAppDownload(info, type, progressStatus);
	}

	//APP启动日志上报 1：点击开启了PUSH的进入App 2：更新进入 3：下载进入上报
	public static void sendLog4StartApp(int type) {
		PushLogReporter.reportOpenClient(type);
	}

	/**WIFI下上报应用流量*/
	public static void sendFlowMessage(Context context, int type) {
		PushLogReporter.reportUserAppFlow(context, type);
	}

	//视图-专业
	public static void sendLog4VideoDetail(String categoryName,String categoryid,String startTime,int position) {
		PushLogReporter.reportClickEvent(categoryName, categoryid, startTime, position);
	}

	//VPN底部条目
	public static void sendLog4VpnBottomItem(String clickEvent,String categoryName,String categoryid,int position) {
		PushLogReporter.reportClickEvent2(clickEvent, categoryName, categoryid, position);
	}

	/**
	 * Java picks between the two overloads by argument count; this one passes only clickEvent and
	 * categoryName.
	 */
	public static void sendLog4VideoCartory(String clickEvent, String categoryName) {
		PushLogReporter.reportClickEvent(clickEvent, categoryName);
	}

	/**
	 * Adds an int categoryID as the third argument of reportClickEvent.
	 */
	public static void sendLog4VideoCartory(String clickEvent, String categoryName, int categoryID) {
		PushLogReporter.reportClickEvent(clickEvent, categoryName, categoryID);
	}

	/**
	 * Goes to reportClickEvent3 with an int type last.
	 */
	public static void sendLog4BannerSmallPic(String clickEvent, String categoryName, String productIndex, int type) {
		PushLogReporter.reportClickEvent3(clickEvent, categoryName, productIndex, type);
	}

	/**
	 * Only a click event and an int category id are passed; there is no category name.
	 */
	public static void sendLog4FloatCartory(String clickEvent, int categoryID) {
		PushLogReporter.reportClickEvent(clickEvent, categoryID);
	}

	/**
	 * Carries two type arguments: a String type and an int installtype, passed in that order.
	 */
	public static void sendLog4InstallApk(String clickEvent,int categoryID,String productIndex,String type,int installtype) {
		PushLogReporter.reportClickEvent(clickEvent, categoryID, productIndex, type, installtype);
	}

	/**
	 * All five String arguments go on in order; Desc and linkURL are not checked here.
	 */
	public static void sendLog4FlowShare(String clickEvent,String productIndex,String ID,String Desc,String linkURL) {
		PushLogReporter.reportClickEvent(clickEvent, productIndex, ID, Desc, linkURL);
	}

	//阅读bannerID
	public static void sendLog4ReadBanner(String clickEvent,String categoryName,String Id,String type) {
		PushLogReporter.reportClickEvent(clickEvent, categoryName, Id, type);
	}

	/**
	 * Passes five Strings to reportClickEvent2; giftid comes before type.
	 */
	public static void sendLog4gGetGife(String clickEvent,String categoryName,String cartogryid,String giftid,String type) {
		PushLogReporter.reportClickEvent2(clickEvent, categoryName, cartogryid, giftid, type);
	}

	/**
	 * sendLog4WeChatAttention makes this same reportClickEvent(String) call, while
	 * sendLog4Activity(String) goes to reportClickEvent2 instead.
	 */
	public static void sendLog4FirstOpen(String clickEvent) {
		PushLogReporter.reportClickEvent(clickEvent);
	}

	/**
	 * sendLog4QuitClient makes the same reportClickEvent2(String, int) call, so both produce one
	 * kind of record.
	 */
	public static void sendLog4PageClick(String clickEvent, int type) {
		PushLogReporter.reportClickEvent2(clickEvent, type);
	}

	/**
	 * Goes to reportClickEvent2 with two Strings.
	 */
	public static void sendLog4ToolsPage(String clickEvent, String categoryName) {
		PushLogReporter.reportClickEvent2(clickEvent, categoryName);
	}

	/**
	 * Adding productIndex switches the target from reportClickEvent2 to reportClickEvent.
	 */
	public static void sendLog4PageClick(String clickEvent, int type,String productIndex) {
		PushLogReporter.reportClickEvent(clickEvent, type, productIndex);
	}

	/**
	 * Same target name as the two-argument sendLog4PageClick, but with a String categoryName after
	 * the int type.
	 */
	public static void sendLog4PageClickWallpaper(String clickEvent, int type,String categoryName) {
		PushLogReporter.reportClickEvent2(clickEvent, type, categoryName);
	}

	//Banner
	public static void sendLog4Banner(int id, int type, String linkURL,String categoryName) {
		PushLogReporter.reportClickEvent2(id, type, linkURL, categoryName);
	}

	public static void sendLog4BannerItem(int id, int type, String linkURL,String categoryName) {
		PushLogReporter.reportLinkClickEvent(id, type, linkURL, categoryName);
	}

	/**
	 * The int type comes after linkURL, so swapping the order of arguments would not compile
	 * rather than send the wrong value.
	 */
	public static void sendLog4StartBanner(String clickEvent,String linkURL, int type) {
		PushLogReporter.reportClickEvent2(clickEvent, linkURL, type);
	}

	/**
	 * The five-argument overload adds an int id and a categoryName around the same type.
	 */
	public static void sendLog4StartBanner(String clickEvent, String linkURL, int id, int type, String categoryName) {
		PushLogReporter.reportClickEvent2(clickEvent, linkURL, id, type, categoryName);
	}

	//Activity
	public static void sendLog4Activity(String clickEvent) {
		PushLogReporter.reportClickEvent2(clickEvent);
	}

	/**
	 * Adds an int type and goes to reportClickEvent3.
	 */
	public static void sendLog4Activity(String clickEvent,int type) {
		PushLogReporter.reportClickEvent3(clickEvent, type);
	}

	/**
	 * The channel here is a String, so the String CHANNEL_* constants fit it.
	 */
	public static void sendLog4Activity(String clickEvent, String channel,String linkURL) {
		PushLogReporter.reportClickEvent(clickEvent, channel, linkURL);
	}

	//Item
	public static void sendLog4Item(int categoryID,String categoryName,String referer,int position,String producIndex) {
		PushLogReporter.reportClickEvent(categoryID, categoryName, referer, position, producIndex);
	}

	//版块
	public static void sendLog4Area(int id,int type) {
		PushLogReporter.reportItemClickEvent(id, type);
	}

	//分类
	public static void sendLog4Category(int categoryID,String categoryName) {
		PushLogReporter.reportCategoryClickEvent(categoryID, categoryName);
	}

	//娱乐
	public static void sendLog4Entertainment(String clickEvent,int id,int type,int position,int categoryID,String categoryName) {
		PushLogReporter.reportClickEvent3(clickEvent, id, type, position, categoryID, categoryName);
	}

	//移动生活
	public static void sendLog4MobileLife(String clickEvent,int id) {
		PushLogReporter.reportClickEventWithId(clickEvent, id);
	}

	//升级
	public static void sendLog4Update(int updateNum) {
		PushLogReporter.reportClickEvent3(updateNum);
	}

	//管理
	public static void sendLog4Manage(String name,int type) {
		PushLogReporter.reportClickEvent6(name, type);
	}

	/**搜索*/
	public static void sendLog4Search(String clickEvent,String keyword,String relatedWord) {
		PushLogReporter.reportClickEvent2(clickEvent, keyword, relatedWord);
	}

	/**
	 * An int Type sends the call to reportClickEvent3 instead of reportClickEvent2.
	 */
	public static void sendLog4Search(String clickEvent,String keyword,int Type) {
		PushLogReporter.reportClickEvent3(clickEvent, keyword, Type);
	}

	/**
	 * Both sendLog4SearchApp overloads go to reportClickEvent3; this one passes no channel.
	 */
	public static void sendLog4SearchApp(String clickEvent,String producIndex) {
		PushLogReporter.reportClickEvent3(clickEvent, producIndex);
	}

	/**
	 * Adds a String channel as the third argument.
	 */
	public static void sendLog4SearchApp(String clickEvent,String producIndex,String channel) {
		PushLogReporter.reportClickEvent3(clickEvent, producIndex, channel);
	}

	/**
	 * 自升级日志上报，自升级参数非整型
	 */
	public static void sendLog4UpdateSelf(String type) {
		PushLogReporter.reportClientUpgrade(type);
	}

	//升级下载进度日志上报
	public static void sendLog4UpdateNotifacation(DownloadItemInfo info,String status) {
		PushLogReporter.reportUpdateLog(info, status);
	}

	/**
	 * 升级推送日志上报
	 * @param action 行为类型
	 */
	public static void sendLog4UpdateNotifacation(int action) {
		PushLogReporter.reportUpdateLog(action);
	}

	/**
	 * progress is passed as an int with no range check here.
	 */
	public static void sendLog4UpdateDownloading(DownloadItemInfo item, int progress) {
		PushLogReporter.reportDownloadProgress(item, progress);
	}

	/**
	 * Whatever the notice type is kept in lives in PushLogReporter; nothing is stored in this
	 * class.
	 */
	public static void setNoticeType(int noticeType) {
		PushLogReporter.setNoticeType(noticeType);
	}

	/**
	 * Returns the result of PushLogReporter.getVersionName for the package name, null included.
	 */
	public static String getAppVersionName(String packageName ) {
		return PushLogReporter.getVersionName(packageName);
	}

	/**
	 * 上传所有安装包APK信息
	 */
	public static void sendPackageInfos() {
		PushLogReporter.reportInstalledApps();
	}

	/**
	 * 上报应用展示，每个应用只上报一次
	 */
	public static void sendLog4AppShow(int channel, String productIndex, int position,
            int clientPosition, String refer) {
		PushLogReporter.reportPageView(channel, productIndex, position, clientPosition, refer);
	}

	/**
	 * Adds indexRlate as a sixth argument to reportPageView.
	 */
	public static void sendLog4AppShow(int channel, String productIndex, int position,
            int clientPosition, String refer,String indexRlate) {
		PushLogReporter.reportPageView(channel, productIndex, position, clientPosition, refer, indexRlate);
	}

	/**判断 应用展示 是否已经上报过*/
	public static boolean IsAppShow(String productindex) {
		return PushLogReporter.isPageViewed(productindex);
	}

	//wechat上报
	public static void sendLog4WeChatAttention(String clickEvent) {
		PushLogReporter.reportClickEvent(clickEvent);
	}

	/**
	 * Passes only a category name; no click event goes to reportClickEvent4.
	 */
	public static void sendLog4Notification(String categoryName) {
		PushLogReporter.reportClickEvent4(categoryName);
	}

	//嵌入H5
	public static void sendLog4WebviewEntrance(String Url) {
		PushLogReporter.reportClickEvent5(Url);
	}

	//退出客户端and sms第二级页面
	public static void sendLog4QuitClient(String clickEvent, int type) {
		PushLogReporter.reportClickEvent2(clickEvent, type);
	}
}
