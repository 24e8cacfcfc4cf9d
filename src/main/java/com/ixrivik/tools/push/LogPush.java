package com.ixrivik.tools.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ApkManager;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.tools.sysinfo.ResealSysInfoTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.LoginActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.flow.FlowAppBean;
import com.ixrivik.wobrowser.ui.flow.FlowDateBean;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//日志上传
public class LogPush {
	public final static int CHANNEL_80 = 80;
	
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
	public static final String CHANNEL_999 = "999";	
	/**模块类型0：默认，1：点击、2：Banner，3：活动，4：条目，5：版块，6：分类*/
	public final static int MODULE_NONE=0;//默认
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
	public final static int MODULE_NOTIFICATION=12;
	
	/**
	 * These values are passed as the type of sendLog4StartApp.
	 */
	public final static int START_TYPE_DEFAULT=0;
	public final static int START_TYPE_PUSH=1;
	public final static int START_TYPE_UPDATE=2;
	public final static int START_TYPE_DOWNLOAD=3;
	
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
	 * The top and senior visit types share the value "5".
	 */
	public static final String PUSH_SENIOR_VISIT_TYPE = "5";
	public static final String PUSH_TOP_VISIT_LOCATION_1 = "showTop001";

	public static final String PUSH_SENIOR_VISIT_LOCATION_1 = "pushTop001";
	public static final String PUSH_SENIOR_VISIT_LOCATION_2 = "pushTop002";
	public static final String PUSH_SENIOR_VISIT_LOCATION_3 = "pushTop003";
	public static final String PUSH_SENIOR_VISIT_LOCATION_4 = "pushTop004";
	public static final String PUSH_SENIOR_VISIT_LOCATION_5 = "pushTop005";
	public static final String PUSH_SENIOR_VISIT_LOCATION_6 = "pushTop006";
	public static final String PUSH_SENIOR_VISIT_LOCATION_7 = "pushTop007";
	public static final String PUSH_SENIOR_VISIT_LOCATION_8 = "pushPage002";	
	////////////////////////////////*END*/////////////////////
	
	////////////////////////////////*自升级上报*/////////////////////
	public static final String UPDATESELF_DEFAULT_3G_BEGIN = "1_pv0093";															//下载开始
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
	public final static String CLICKEVENT_VPN_BOTTOM_ITEM="clickEvent00192";
	public final static String CLICKEVENT_VPN_NOTIFICATION_BUTTON="clickEvent00193";
	public final static String CLICKEVENT_FLOATWINDOW_DETAIL="clickEvent00194";//流量浮标点击详情
	public final static String CLICKEVENT_FLOATWINDOW_CENTER_PIC="clickEvent00195";//流量浮标点击点击大图
	public final static String CLICKEVENT_CHANGEPHONE="clickEvent00196";//更换手机clickEvent00196
	
	public final static String CLICKEVENT_EXIT_IMG_HAS_AUTODOWNLOAD="clickEvent00198";//已自动下载的图片
	public final static String CLICKEVENT_EXIT_IMG_NEED_DOWNLOAD="clickEvent00199";//需下载的图片
	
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
	public static HashMap<String,Boolean> bannerAppLog = new HashMap<String, Boolean>();
	
	/**
	 * Stays 0 until setNoticeType is called. Both update-log builders read it.
	 */
	private static int noticeType;
	/**
	 * Keyed by app id; supplies update_type for progress update logs.
	 */
	public static HashMap<String, Integer> updateTypes = new HashMap<String, Integer>();
	
	public static final String SEARCH_FORM_ASSOCITATE = "1";
	public static final String SEARCH_FORM_RESULT = "2";
	public static final String SEARCH_FORM_NO_REUSULT = "3";
	public static final String SEARCH_FORM_RESULT_DETAILT = "4";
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
	/**
	 * The avatar click types reuse 1 and 2; they are a separate set from the menu click types
	 * above.
	 */
	public static int SLIDINGMENU_CLICK_TYPE_AVATER_LOGIN = 1;
	public static int SLIDINGMENU_CLICK_TYPE_AVATER_UNLOGIN = 2;
	//退出
	public static final int TYPE_1 = 1;
	public static final int TYPE_5 = 5;
	public static final int TYPE_7 = 7;
	
	
	public static String initEventData(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop) {
		// Passes a null category name. JSONObject.put drops a key whose value is null, so records
		// from this overload have no categoryName field.
		return initEventData(pushID,pushType,location, productIndex, areaID, clickEvent, tabid,rtabid,Istop, null);
	}
	public static String initEventData(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop,String categoryName) {


        try {
            JSONObject ob = new JSONObject();
            ob.put("logtype", "1");// 日志类型
            // The channel goes out as the decimal hashCode of the channel string, not as the
            // string itself.
            ob.put("client_channel", ChannelUtil.getChannel(MyApplication
                    .getInstance()).hashCode()
                    + "");// 渠道ID
            ob.put("mobile_access_way", OdpTools.getPhoneAccessMode()+"");   //接入方式

            ob.put("userid", "");// 用户ID 非必填
            String username = "";
            if (OdpTools.isBlank(username)) {
                username = "00000000000";
            }
            ob.put("username", username);
            ob.put("imsi", OdpTools.getImsiCode(MyApplication.getInstance()));// 终端的IMSI
            ob.put("imei", OdpTools.getImeiCode(MyApplication
                    .getInstance()));// 终端的IMEI
            ob.put("ua", MyApplication.getInstance().getUa());// 终端UA
            ob.put("visit_type", pushType);// 入口ID
            ob.put("visit_location", location);// 栏目ID
            ob.put("businessStatus", "1");
            ob.put("pushid", pushID);// 推送ID
            ob.put("simcard_type", FrameworkUtils.getOperator(MyApplication
                    .getInstance())
                    + "");// 运营商
            ob.put("mac", OdpTools.getMac());// 手机mac
            ob.put("device", getUniqueId());//手机唯一标示
            ob.put("appID", "0");
            ob.put("areaid", areaID);
            ob.put("productindex", productIndex);
            ob.put("uid", MyApplication.getInstance().getUid2());//uid
            ob.put("version", OdpTools.getVersionName());//版本号
            ob.put("buttonid", clickEvent);
            ob.put("tabid", tabid);
            ob.put("rtabid", rtabid);
            ob.put("categoryName", categoryName);//分类名称
            // Only the exact string "0" reports 0; null, empty or any other value reports "1".
            if ("0".equals(Istop)) {
                ob.put("Istop", "0");
            } else {
                ob.put("Istop", "1");
            }
            // Every record in this class except the app-show log has the form "<milliseconds since
            // epoch>|<json>", e.g. 1400000000000|{"logtype":"1",...}.
            return Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
         } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when a put throws, in which case callers send an empty string.
        return "";
    }
	
	/**
	 * 获取设备唯一标识
	 */
	private static String getUniqueId(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
		final String tmDevice,tmSerial, androidId;
		// String concatenation turns a null device id, serial or Android ID into the text "null",
		// so hashCode is never called on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// The most significant half comes from the Android ID hash. The least significant half is
		// the IMEI hash shifted left 32 bits and OR'd with the SIM serial hash. The same three
		// inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}
	

	/**日志上报-点击事件、Banner*/
	public static void writeLog(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop) {
		String data = initEventData(pushID,pushType,location, productIndex, areaID, clickEvent, tabid,rtabid,Istop);
		MyApplication.getInstance().getmLogAgent().onEvent("pushClickLog", data);
	}
	/**日志上报-点击事件、Banner*/
	public static void writeLogPush(String pushID,String pushType,String location,String productIndex,String areaID,String clickEvent,String tabid ,String rtabid,String Istop,String categoroyName) {
		String data = initEventData(pushID,pushType,location, productIndex, areaID, clickEvent, tabid,rtabid,Istop, categoroyName);
		MyApplication.getInstance().getmLogAgent().onEvent("pushClickLog", data);
	}
	//后台下载日志上报
	public static void sendLog4ZeroDownload(DownloadItemInfo info,String type,String progressStatus,String versionNameNew)
	{
		MyApplication.getInstance().getmLogAgent().onEvent("wifiDownload",getLogString4ZeroDownload(info,type,progressStatus,versionNameNew));
	}
	/**获取后台下载上报的日志信息*/
	private static String getLogString4ZeroDownload(DownloadItemInfo info,String type,String progressStatus, String versionNameNew)
	{
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "8");// 日志类型
			getLogHead(ob);
			
			ob.put("productIndex", info.getAppId());
			
			
			if (LogPush.APP_DOWNLOAD_0.equals(type)) {
				ob.put("businessStatus", "0%");
			}else if (LogPush.APP_DOWNLOAD_100.equals(type)) {
				ob.put("businessStatus", "100%");
			}else if(LogPush.REQUEST_URL.equals(type)){
				ob.put("businessStatus", "req_url");
				// Stores the start time that the REQUEST_URL_SUCCESS branch subtracts from.
				info.setRequestUrlBeginTime(System.currentTimeMillis());
			}
			else if(LogPush.REQUEST_URL_SUCCESS.equals(type)){
				ob.put("businessStatus", "res_url");
				//请求链接的时间差
				info.setRequestUrlTime((int)(System.currentTimeMillis() - info.getRequestUrlBeginTime())/1000);
			}
			else if(LogPush.PAUSE_DOWNLOAD.equals(type)){
				// progressStatus is included only for manual pause and failure.
				ob.put("businessStatus", "PauseManually");//暂停；
				ob.put("progressStatus", progressStatus);
			}
			else if(LogPush.DOWNLOAD_FAIL.equals(type)){
				ob.put("businessStatus", "PauseException");//失败；
				ob.put("progressStatus", progressStatus);
			}
			else {
				// Any type not listed above is reported as "0".
				ob.put("businessStatus", "0");
			}
			
			ob.put("appID", "0");
			ob.put("appResource","0");
			ob.put("positionServer",info.getServerPosition()+"");//apk服务端位置
			ob.put("packageName",info.getPackageName());
			ob.put("versionNameNew",TextUtils.isEmpty(versionNameNew)?"":versionNameNew);
			// The installed version name is looked up once per package and then cached for the
			// rest of the process. It is cached only when non-empty, so a package that is missing
			// is looked up again next time. Once cached, later records for that package keep the
			// first name seen, even after a newer version is installed.
			if (oldVersionNames.get(info.getPackageName())==null) {
				String versionname=getAppVersionName(info.getPackageName());
				if (!TextUtils.isEmpty(versionname)) {
					oldVersionNames.put(info.getPackageName(), versionname);
				}
			}
			ob.put("versionNameOld",oldVersionNames.get(info.getPackageName())==null?"":oldVersionNames.get(info.getPackageName()));
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
		} catch (Exception e) {
		}
		// An exception anywhere above, including one from a null info, leaves data empty, and the
		// empty string is what gets sent.
		return data;
	}
	
	//appDownload--应用下载日志
	public static void sendLog4Download(DownloadItemInfo info,String type,String progressStatus)
	{
		MyApplication.getInstance().getmLogAgent().onEvent("appDownload",getLogString4Download(info,type,progressStatus));
	}

	/**获取应用下载上报的日志信息*/
	private static String getLogString4Download(DownloadItemInfo info,String type,String progressStatus)
	{
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "4");// 日志类型
			getLogHead(ob);
			ob.put("productIndex", info.getAppId());
			ob.put("channel", info.getChannel()+"");
			String pushTypeString="";
			if (APP_DOWNLOAD_0.equals(type)) {
				ob.put("businessStatus", "0%");
				//推送来源的下载在0%时同时上报推送点击日志
				if (WostoreUtils.isNotBlank(info.getPushID())) {
				switch (info.getPushType()) {//普通应用
				case 4:
				case 10:
					pushTypeString="pushApp003-s";
					break;
				case 2:
				case 8:
					pushTypeString="pushArea003-s";
					break;
				default:
					break;
				}
				writeLog(info.getPushID(),info.getPushType()+"",pushTypeString,info.getAppId(),info.getAreaID()+"","","","","");
			}
			}else if (APP_DOWNLOAD_80.equals(type)) {
				ob.put("businessStatus", "80%");
			}else if (APP_DOWNLOAD_100.equals(type)) {
				ob.put("businessStatus", "100%");
				// At completion the same push click record is written, using the -f locations
				// instead of -s.
				if (WostoreUtils.isNotBlank(info.getPushID())) {
					switch (info.getPushType()) {//普通应用
					case 4:
					case 10:
						pushTypeString="pushApp003-f";
						break;
					case 2:
					case 8:
						pushTypeString="pushArea003-f";
						break;
					default:
						break;
					}
					writeLog(info.getPushID(),info.getPushType()+"",pushTypeString,info.getAppId(),info.getAreaID()+"","","","","");
				}
			}else if (APP_DOWNLOAD_30.equals(type)) {
				ob.put("businessStatus", "30%");
			}else if (APP_DOWNLOAD_50.equals(type)) {
				ob.put("businessStatus", "50%");
			}
			else if(LogPush.REQUEST_URL.equals(type)){
				ob.put("businessStatus", "req_url");
				info.setRequestUrlBeginTime(System.currentTimeMillis());
			}
			else if(LogPush.REQUEST_URL_SUCCESS.equals(type)){
				ob.put("businessStatus", "res_url");
				//请求链接的时间差
				info.setRequestUrlTime((int)(System.currentTimeMillis() - info.getRequestUrlBeginTime())/1000);
			}
			else if(LogPush.PAUSE_DOWNLOAD.equals(type)){
				ob.put("businessStatus", "PauseManually");//暂停；
			}
			else if(LogPush.DOWNLOAD_FAIL.equals(type)){
				ob.put("businessStatus", "PauseException");//失败；
			}
			else {
				ob.put("businessStatus", "0");
			}
			// This log always reports progress "0"; only the background download log carries the
			// caller's progressStatus.
			ob.put("progressStatus", 0+"");
			ob.put("appID", "0");
			// Channels 48 and 49 mark an automatic update as "1"; every other channel reports "0".
			ob.put("updateType", 48!=info.getChannel()&&49!=info.getChannel()?"0":"1");//0为非自动更新，1为自动更新
			
			ob.put("showType",info.getShowType()==-1?"":info.getShowType()+"");
			// The 0-based position becomes 1-based, e.g. 0 becomes "1" and 4 becomes "5". The
			// unset value -1 also reports "1".
			ob.put("position", info.getPosition()==-1?"1":info.getPosition()+1+"");
			ob.put("referer",info.getReferer()==null?"":info.getReferer());
			// "1" when no external storage path is set, otherwise "0".
			ob.put("storageLocation",TextUtils.isEmpty(WostoreConstants.SDCARD_EXTERNAL_PATH)?"1":"0");
			// Holds the seconds stored by the last REQUEST_URL_SUCCESS record for this item.
			ob.put("timeInternal", info.getRequestUrlTime()+"");//请求url时的时间差
			
			ob.put("positionServer",info.getServerPosition()+"");//apk服务端位置
			
			// The push id here is the application-wide one, not the item's own push id.
			ob.put("pushid", MyApplication.getInstance().getPushId());
			ob.put("categoryName", info.getCategoryName()==null?"":info.getCategoryName());
			ob.put("productType",info.getProductType()==null?"":info.getProductType());
			
			ob.put("flowGet",info.getFlowGet()==null?"":info.getFlowGet());
			ob.put("indexRlate",info.getIndexRlate()==null?"":info.getIndexRlate());
			ob.put("keyword", info.getSearchKeyword()==null?"":info.getSearchKeyword());
			ob.put("isSolrad", info.getIsSolrad());
			
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
		} catch (Exception e) {
		}
		// Any exception leaves data empty, and the empty string is sent.
		return data;
	}
	//APP启动日志上报 1：点击开启了PUSH的进入App 2：更新进入 3：下载进入上报
	public static void sendLog4StartApp(int type)
	{
		// type is sent as its decimal text, e.g. START_TYPE_PUSH gives "1".
		MyApplication.getInstance().getmLogAgent().onEvent("openClient",getLogString4StartApp(type));
	}

	/**获取APP启动日志上报的日志信息*/
	private static String getLogString4StartApp(int type)
	{
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "5");// 日志类型
			getLogHead(ob);
			ob.put("type", type+"");
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
		} catch (Exception e) {
		}
		return data;
	}
	

  private static String getlogString4Flow(Context context, int type) {
        List<FlowDateBean> flowDateBeans = FlowUtils.getLastWeekFlowData(context);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Calendar.getInstance().getTimeInMillis()+"");
        // The logtype value is left open on purpose, because getLogHead() begins by closing it.
        // With type 11 the text so far reads: millis| {"logtype":"11","userCode":"...
        buffer.append("| {\"logtype\":\"11");//日志类型
        buffer.append(getLogHead());
        buffer.append(",\"RANKINGAPP\":[");
        
        for (FlowDateBean flowDateBean_7 : flowDateBeans) {
        	// A day whose JSON building throws is skipped, and the remaining days are still
        	// appended.
        	try {
    			buffer.append(getAppFlowInfo(flowDateBean_7));
    		} catch (JSONException e) {
    			continue;
    		}
		}
        
        buffer.append("],\"type\":\"");
        buffer.append(type);
        buffer.append("\"");
        buffer.append("}");
		return buffer.toString();
    }
    

    private static String getAppFlowInfo(FlowDateBean dateBean) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The first element of each day's array is that day as eight digits in yyyyMMdd form,
        // followed by one object per app.
        String dateText = format.format(new Date(dateBean.getTime()));
        JSONArray array = new JSONArray();
        array.put(dateText);
        for (FlowAppBean appBean : dateBean.getFlowList()) {
            JSONObject object = new JSONObject();
            object.put("appName", appBean.getName());
            object.put("appFlow", appBean.getTotalFlow() + "");
            // Apps with a total flow of 1 or less are left out, but the date is kept. A day with
            // no qualifying app yields an array that holds only the date.
            if (appBean.getTotalFlow() > 1) {
                array.put(object);
            }
            
        }
        return array.toString();
    }
	/**WIFI下上报应用流量*/
	public static void sendFlowMessage(Context context, int type) {
        // Sent only on Wi-Fi, and only when the preference says an app-flow upload is due.
        if (FrameworkUtils.isWifi(MyApplication.getInstance())&&ShareProferencesUtil.isNeedUpdateAppFlow()) {
            MyApplication.getInstance().getmLogAgent().onEvent("userAppFlow",getlogString4Flow(context, type));
        }
    }
	
	/**功能TAB上报,averg-string型*/
	private static void sendLog4Tab(int module, String clickEvent, int id, int type, String linkURL,
			int categoryID, String categoryName, int position,int updateNum,String keyword,String
			relatedWord,String referer,String producIndex,String channel,String categoryid,String startTime) {
		MyApplication.getInstance().getmLogAgent().onEvent("clickEvent",getLogString4Tab(module, clickEvent,
				id, type, linkURL, categoryID, categoryName,
				position, updateNum, keyword, relatedWord, referer, producIndex, channel, categoryid, startTime));
	}
	/**
	 * This overload takes type as a string and adds the ID, Desc and installtype fields.
	 */
	private static void sendLog4Tab(int module, String clickEvent, int id, String type, String linkURL,
			int categoryID, String categoryName, int position,int updateNum,String keyword,String
			relatedWord,String referer,String producIndex,String channel,String categoryid,String startTime,String ID,String Desc,int installtype) {
		MyApplication.getInstance().getmLogAgent().onEvent("clickEvent",getLogString4Tab(module, clickEvent,
				id, type, linkURL, categoryID, categoryName,
				position, updateNum, keyword, relatedWord, referer, producIndex, channel, categoryid, startTime,ID,Desc,installtype));
	}
	private static String getLogString4Tab(int module, String clickEvent, int id, int type, String linkURL,
			int categoryID, String categoryName, int position,int updateNum,String keyword,String
			relatedWord,String referer,String producIndex,String channel,String categoryid,String startTime) {
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "6");
			getLogHead(ob);
			// For ints -1, and for strings null, mean "not given" and are sent as empty strings.
			// Callers pass -1 or null for every slot they don't use.
			ob.put("module", module==-1?"":module+"");
			ob.put("clickEvent", clickEvent==null?"":clickEvent);
			ob.put("id", id==-1?"":id+"");
			ob.put("type", type==-1?"":type+"");
			ob.put("linkURL",linkURL==null?"":linkURL);
			ob.put("categoryID", categoryID==-1?"":categoryID+"");
			ob.put("categoryName", categoryName==null?"":categoryName);
			ob.put("updateNum",updateNum==-1?"":updateNum+"" );
			ob.put("keyword",keyword==null?"":keyword);
			ob.put("relatedWord", relatedWord==null?"":relatedWord);
			ob.put("referer",referer==null?"":referer);
			ob.put("productIndex" ,producIndex==null?"":producIndex);
			ob.put("channel",channel==null?"":channel);
			 // The event "clickEvent00046" adds a fixed count of "8" and an empty pageNum.
			 if ("clickEvent00046".equals(clickEvent)) {
				 ob.put("count", "8");
				 ob.put("pageNum", "");
			}
			 // categoryid and startTime are written only for "clickEvent00093", with categoryid
			 // defaulting to "1". For any other event these two arguments are ignored.
			 if ("clickEvent00093".equals(clickEvent)) {
				 ob.put("categoryid",categoryid==null?"1":categoryid);
				 ob.put("startTime",startTime==null?"":startTime);
			}
			ob.put("position", position==-1?"":position+"");
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
			
			
		} catch (Exception e) {
		}
		return data;
	}
	/**功能TAB上报,averg-string型*/
	private static String getLogString4Tab(int module, String clickEvent, int id, String type, String linkURL,
			int categoryID, String categoryName, int position,int updateNum,String keyword,String
			relatedWord,String referer,String producIndex,String channel,String categoryid,String startTime,String ID,String Desc,int installtype) {
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "6");
			getLogHead(ob);
			ob.put("module", module==-1?"":module+"");
			ob.put("clickEvent", clickEvent==null?"":clickEvent);
			ob.put("id", id==-1?"":id+"");
			// Because type is a string here, only null maps to empty; "-1" would be sent as is.
			ob.put("type", type==null?"":type);
			ob.put("linkURL",linkURL==null?"":linkURL);
			ob.put("categoryID", categoryID==-1?"":categoryID+"");
			ob.put("categoryName", categoryName==null?"":categoryName);
			ob.put("updateNum",updateNum==-1?"":updateNum+"" );
			ob.put("keyword",keyword==null?"":keyword);
			ob.put("relatedWord", relatedWord==null?"":relatedWord);
			ob.put("referer",referer==null?"":referer);
			ob.put("productIndex" ,producIndex==null?"":producIndex);
			ob.put("channel",channel==null?"":channel);
			ob.put("ID",ID==null?"":ID);
			ob.put("Desc",Desc==null?"":Desc);
			
			 if ("clickEvent00046".equals(clickEvent)) {
				 ob.put("count", "8");
				 ob.put("pageNum", "");
			}
			 if ("clickEvent00093".equals(clickEvent)) {
				 ob.put("categoryid",categoryid==null?"1":categoryid);
				 ob.put("startTime",startTime==null?"":startTime);
			}
			ob.put("position", position==-1?"":position+"");
			// installtype follows the same rule: -1 is sent as empty.
			ob.put("installtype", installtype==-1?"":installtype+"");
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
			
			
		} catch (Exception e) {
		}
		return data;
	}
	//视图-专业
	public static void sendLog4VideoDetail(String categoryName,String categoryid,String startTime,int position) {
		// "clickEvent00093" is the one event for which categoryid and startTime are written.
		sendLog4Tab(MODULE_CLICK, "clickEvent00093", -1, -1, null, -1, categoryName
					, position, -1, null, null, null, null, null,categoryid,startTime);
	}
	//VPN底部条目
	public static void sendLog4VpnBottomItem(String clickEvent,String categoryName,String categoryid,int position) {
	// categoryid reaches the record only when clickEvent is "clickEvent00093".
	sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, -1, categoryName
			, position, -1, null, null, null, null, null,categoryid,null);
	}
	public static void sendLog4VideoCartory(String clickEvent, String categoryName) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, -1, categoryName
				, -1, -1, null, null, null, null, null,null,null);
	}
	
	public static void sendLog4VideoCartory(String clickEvent, String categoryName, int categoryID) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, categoryID, categoryName
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4BannerSmallPic(String clickEvent, String categoryName, String productIndex, int type) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, type, null, -1, categoryName
				, -1, -1, null, null, null, productIndex, null,null,null);
	}
	public static void sendLog4FloatCartory(String clickEvent, int categoryID) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, categoryID, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4InstallApk(String clickEvent,int categoryID,String productIndex,String type,int installtype) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1,type , null,categoryID, null
				, -1, -1, null, null, null, productIndex, null,null,null,null,null,installtype);
	}
	public static void sendLog4FlowShare(String clickEvent,String productIndex,String ID,String Desc,String linkURL) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1,null , null,-1, null
				, -1, -1, null, null, null, productIndex, null,null,null,ID,Desc,-1);
	}
	//阅读bannerID
	public static void sendLog4ReadBanner(String clickEvent,String categoryName,String Id,String type) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1,type , null,-1, categoryName
				, -1, -1, null, null, null, null, null,null,null,Id,null,-1);
	}
	/**
	 * The category id lands in the categoryid slot, which is written only for "clickEvent00093".
	 * The gift id is sent as ID.
	 */
	public static void sendLog4gGetGife(String clickEvent,String categoryName,String cartogryid,String giftid,String type) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1,type , null,-1, categoryName
				, -1, -1, null, null, null, null, null,cartogryid, null,giftid,null,-1);
	}
	
	public static void sendLog4FirstOpen(String clickEvent) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, -1, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4PageClick(String clickEvent, int type) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, type, null, -1, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4ToolsPage(String clickEvent, String categoryName) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, -1, categoryName
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4PageClick(String clickEvent, int type,String productIndex) {
		// A null or non-numeric productIndex leaves id at 0, which is reported as "0" rather than
		// empty.
		int pacd = 0;
		try {
			pacd = Integer.parseInt(productIndex);
		} catch (Exception e) {
			
		}
		sendLog4Tab(MODULE_CLICK, clickEvent, pacd , type, null, -1, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4PageClickWallpaper(String clickEvent, int type,String categoryName) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, type, null, -1, categoryName
				, -1, -1, null, null, null, null, null,null,null);
	}
	//Banner
	public static void sendLog4Banner(int id, int type, String linkURL,String categoryName) {
		// Banner clicks always use "clickEvent00026" under MODULE_BANNER.
		sendLog4Tab(MODULE_BANNER, "clickEvent00026", id, type, linkURL, -1, categoryName, -1,-1,null,null,null,null,null,null,null);
	}
	public static void sendLog4BannerItem(int id, int type, String linkURL,String categoryName) {
		// Banner item clicks always use "clickEvent00201".
		sendLog4Tab(MODULE_BANNER, "clickEvent00201", id, type, linkURL, -1, categoryName, -1,-1,null,null,null,null,null,null,null);
	}
	public static void sendLog4StartBanner(String clickEvent,String linkURL, int type) {
		sendLog4Tab(MODULE_BANNER, clickEvent, -1, type, linkURL, -1, null, -1,-1,null,null,null,null,null,null,null);
	}
	public static void sendLog4StartBanner(String clickEvent, String linkURL, int id, int type, String categoryName) {
		sendLog4Tab(MODULE_BANNER, clickEvent, id, type, linkURL, -1, categoryName
				, -1, -1,null, null, null, null, null,null,null);	
	}
	//Activity
	public static void sendLog4Activity(String clickEvent){
		sendLog4Tab(MODULE_ACTIVITY, clickEvent, -1, -1, null, -1, null, -1,-1,null,null,null,null,null,null,null);
	}
	public static void sendLog4Activity(String clickEvent,int type){
		sendLog4Tab(MODULE_ACTIVITY, clickEvent, -1, type, null, -1, null, -1,-1,null,null,null,null,null,null,null);
	}
	public static void sendLog4Activity(String clickEvent, String channel,String linkURL) {
		sendLog4Tab(MODULE_ACTIVITY, clickEvent, -1, -1, linkURL, -1, null, -1,-1,null,null,null,null,channel,null,null);
	}
	//Item
	public static void sendLog4Item(int categoryID,String categoryName,String referer,int position,String producIndex){
		sendLog4Tab(MODULE_ITEM, "clickEvent00027", -1, -1, null, categoryID, categoryName
				, position, -1, null, null, referer, producIndex, null,null,null);
	}
	//版块
	public static void sendLog4Area(int id,int type){
		sendLog4Tab(MODULE_AREA, "clickEvent00028", id, type, null, -1, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	//分类
	public static void sendLog4Category(int categoryID,String categoryName){
		sendLog4Tab(MODULE_CATEGORY, "clickEvent00029", -1, -1, null, categoryID, categoryName
				, -1, -1, null, null, null, null, null,null,null);
	}
	//娱乐
	public static void sendLog4Entertainment(String clickEvent,int id,int type,int position,int categoryID,String categoryName){
		sendLog4Tab(MODULE_ENTERTAINMENT, clickEvent, id, type, null, categoryID, categoryName, position,-1,null,null,
				null,null,null,null,null);
	}
	//移动生活
	public static void sendLog4MobileLife(String clickEvent,int id){
		sendLog4Tab(MODULE_LIGHTAPP, clickEvent, id, -1, null, -1, null, -1,-1,null,null,null,null,null,null,null);
	}
	//升级
	public static void sendLog4Update(int updateNum){
		sendLog4Tab(MODULE_UPDATE, "clickEvent00038", -1, -1, null, -1, null, -1,updateNum,null,null,null,null,null,null,null);
	}
	//管理
	public static void sendLog4Manage(String name,int type){
		sendLog4Tab(MODULE_MANAGE, "clickEvent00039", -1, type, null, -1, name, -1,-1,null,null,null,null,null,null,null);
	}
	/**搜索*/
	public static void sendLog4Search(String clickEvent,String keyword,String relatedWord){
		// Search logs report the fixed channel "55"; only the sendLog4SearchApp overload that
		// takes a channel reports a different one.
		sendLog4Tab(MODULE_SEARCH, clickEvent, -1, -1, null, -1, null, -1,-1,keyword,relatedWord,null,null,"55",null,null);
	}
	public static void sendLog4Search(String clickEvent,String keyword,int Type){
		sendLog4Tab(MODULE_SEARCH, clickEvent, -1, Type, null, -1, null, -1,-1,keyword,null,null,null,"55",null,null);
	}
	public static void sendLog4SearchApp(String clickEvent,String producIndex){
		sendLog4Tab(MODULE_SEARCH, clickEvent, -1, -1, null, -1, null, -1,-1,null,null,null,producIndex,"55",null,null);
	}
	public static void sendLog4SearchApp(String clickEvent,String producIndex,String channel){
		sendLog4Tab(MODULE_SEARCH, clickEvent, -1, -1, null, -1, null, -1,-1,null,null,null,producIndex,channel,null,null);
	}
	/**
	 * 自升级日志上报，自升级参数非整型
	 */
	public static void sendLog4UpdateSelf(String type)
	{
		MyApplication.getInstance().getmLogAgent().onEvent("clientUpgrade",getLogString4UpdateSelf(type));
	}

	/**获取自升级日志上报的日志信息*/
	private static String getLogString4UpdateSelf(String type)
	{
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "7");// 日志类型
			getLogHead(ob);
			ob.put("type", type);
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
		} catch (Exception e) {
		}
		return data;
	}
	//升级下载进度日志上报
	public static void sendLog4UpdateNotifacation(DownloadItemInfo info,String status)
	{
		MyApplication.getInstance().getmLogAgent().onEvent("updateLog",getUpdatePushLog4Action3(info,status));
	}
	/**获取action为3的升级上报日志信息*/
	private static String getUpdatePushLog4Action3(DownloadItemInfo info,String type)
	{
		
		String appid = info.getAppId();
		String data = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("logtype", "3");// 日志类型
			// Channel and uid2 are joined here as text, whereas initEventData reports the hashCode
			// of the channel string.
			ob.put("client_channel", ChannelUtil.getChannel(MyApplication
					.getInstance())+MyApplication.getInstance().getUid2() + "");
			ob.put("mobile_access_way", ResealSysInfoTools.getNetworkType()+"");   //接入方式
			ob.put("userid", "");
			// Logged-in users report their user name; everyone else reports eleven zeros.
			if (MyApplication.getInstance().isLogin()) {
				ob.put("username",  MyApplication.getInstance().getUserName());
			} else {
				ob.put("username", "00000000000");
			}
			ob.put("imsi", ShareProferencesUtil.getIMSI());
			ob.put("imei", ShareProferencesUtil.getIMEI());
			ob.put("ua",FrameworkUtils.getUserAgent());
			ob.put("product_index",appid);

			// The 0% status is sent once per DownloadItemInfo. A repeated UPDATE_0 after is0Send
			// is set falls through to businessStatus "1".
			if (UPDATE_0.equals(type)&&!info.isIs0Send()) {
				ob.put("businessStatus", "0%");
				info.setIs0Send(true);
			}else if (UPDATE_30.equals(type)) {
				ob.put("businessStatus", "30%");
			}else if (UPDATE_50.equals(type)) {
				ob.put("businessStatus", "50%");
			}else if (UPDATE_80.equals(type)) {
				ob.put("businessStatus", "80%");
			}else if (UPDATE_100.equals(type)) {
				ob.put("businessStatus", "100%");
			}else {
				ob.put("businessStatus", "1");
			}

			ob.put("category", "29");
			ob.put("appID", "0");
			ob.put("appResource", "0");
			ob.put("notice_type", noticeType+"");
			// When the app id has no entry in updateTypes, this field holds the text "null".
			ob.put("update_type", ""+updateTypes.get(appid));
			ob.put("action", "3");
			ob.put("showType", info.getShowType()+"");
			ob.put("position", info.getPosition()+"");
			ob.put("type", type);
			ob.put("categoryName", info.getCategoryName()==null?"":info.getCategoryName());
			ob.put("productType", info.getProductType()==null?"":info.getProductType());
			ob.put("flowGet",info.getFlowGet()==null?"": info.getFlowGet());
			ob.put("indexRlate",info.getIndexRlate()==null?"":info.getIndexRlate());
			ob.put("keyword",info.getSearchKeyword()==null?"":info.getSearchKeyword() );
			ob.put("isSolrad", info.getIsSolrad());
			
			
			data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
		} catch (Exception e) {
		}
		return data;
	}
   /**
    * 升级推送日志上报
    * @param action 行为类型
    */
   public static void sendLog4UpdateNotifacation(int action)
   {
       MyApplication.getInstance().getmLogAgent().onEvent("updateLog",getUpdatePushLog(action));
   }
   /**获取升级推送上报的日志信息*/
   private static String getUpdatePushLog(int action)
   {
       // Only action and notice_type vary in this record; product, status, update type and
       // position are sent empty.
       String data = "";
       try {
           JSONObject ob = new JSONObject();
           ob.put("logtype", "3");// 日志类型
           ob.put("client_channel", ChannelUtil.getChannel(MyApplication
                   .getInstance())+MyApplication.getInstance().getUid2() + "");
           ob.put("mobile_access_way", ResealSysInfoTools.getNetworkType()+"");   //接入方式
           ob.put("userid", "");
           if (MyApplication.getInstance().isLogin()) {
               ob.put("username",  MyApplication.getInstance().getUserName());
           } else {
               ob.put("username", "00000000000");
           }
           ob.put("imsi", ShareProferencesUtil.getIMSI());
           ob.put("imei", ShareProferencesUtil.getIMEI());
           ob.put("ua",FrameworkUtils.getUserAgent());
           ob.put("product_index","");
           ob.put("businessStatus", "");
           ob.put("category", "29");
           ob.put("appID", "0");
           ob.put("appResource", "");
           ob.put("notice_type", noticeType+"");
           ob.put("update_type", "");
           ob.put("action", action+"");
           ob.put("showType", "");
           ob.put("position", "");
           data = Calendar.getInstance().getTimeInMillis() + "|"+ob.toString();
           
       } catch (Exception e) {
       }
       return data;
   }
	/**
	 * 获取头信息
	 * @param ob 数据
	 */
	private static void getLogHead(JSONObject ob)
	{
		// Any exception stops the header at the failing field. Fields put before it stay in the
		// object, and the caller carries on without being told.
		try {
			// The user name is sent as userCode only when it passes the phone-number check;
			// otherwise the field is empty.
			ob.put("userCode", LoginActivity.isPhoneNumber(MyApplication.getInstance().getUserName()) ? MyApplication.getInstance().getUserName()  : "");// 用户手机号
			ob.put("imsi", OdpTools.getImsiCode(MyApplication.getInstance()));// 终端的IMSI
			ob.put("imei", OdpTools.getImeiCode(MyApplication
					.getInstance()));// 终端的IMEI
			ob.put("networkOperator" , FrameworkUtils.getOperator(MyApplication
					.getInstance())
					+ "");// 运营商
			ob.put("networkType",ResealSysInfoTools.getNetworkType()+"");   //接入方式
			ob.put("deviceID", android.provider.Settings.Secure.getString(MyApplication
					.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID)); // 设备ID
			ob.put("platformOS",FrameworkUtils.getPlatformVersionStr());   //手机平台信息
			ob.put("UA", FrameworkUtils.getUserAgent());// 终端UA
			ob.put("publicIP","");
			new StringBuilder(String.valueOf(ChannelUtil.getChannel(MyApplication.getInstance())))
					.append(MyApplication.getInstance().getUid2()).toString();
			// preassemble is the channel string followed directly by uid2.
			ob.put("preassemble", ChannelUtil.getChannel(MyApplication.getInstance())+MyApplication.getInstance().getUid2());
		} catch (Exception e) {
		}
	}
	public static void sendLog4UpdateDownloading(DownloadItemInfo item, int progress) {
		 // The else-if chain reports at most one milestone per call, and the thresholds are
		 // strict: progress 30 sends nothing, 31 sends the 30% log. A jump from 20 to 90 sends the
		 // 30% log on this call, then the 50% and 80% logs on the next two calls that still see
		 // more than 50 and more than 80.
		 if (!item.isIs30Send()&&progress>30) {
			 sendLog4UpdateNotifacation(item, UPDATE_30);
			 item.setIs30Send(true);
		}else if (!item.isIs50Send()&&progress>50) {
			sendLog4UpdateNotifacation(item, UPDATE_50);
			item.setIs50Send(true);
		}else if (!item.isIs80Send()&&progress>80) {
			sendLog4UpdateNotifacation(item, UPDATE_80);
			item.setIs80Send(true);
		}
	}
	//已安装应用的旧版本名缓存
	private static HashMap<String, String> oldVersionNames=new HashMap<String, String>();
	public static void setNoticeType(int noticeType)
	{
		// The value is kept in a static field and copied into every later update log until it is
		// changed.
		LogPush.noticeType=noticeType;
	}
	public static String getAppVersionName(String packageName ) {

	       
		String versionName = "";  
        try { 
             // A package that isn't installed throws; the error is logged and "" is returned.
             PackageInfo pi= MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
             versionName = pi.versionName;
        } catch (Exception e) {
         
		   NewLog.error("log_getVersionName", e.toString());	
        }   
        
        return versionName;  
    }   
	/**
	 * 上传所有安装包APK信息
	 */
	public static void sendPackageInfos() {
		// The whole scan is skipped unless the preference says an app-list upload is due.
		if (!ShareProferencesUtil.isNeedUpdateAppList()) {
			return;
		}
		
		// The package scan, label loading and the log agent call all run on this worker thread,
		// not on the caller's thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PackageManager pm = MyApplication.getInstance().getPackageManager();
				ArrayList<PackageInfo> packageInfos = ApkManager.getInstalledPackages2();
				StringBuffer buffer = new StringBuffer();
				buffer.append(Calendar.getInstance().getTimeInMillis()+"");
				// Same open-quote hand-off as the flow log: getLogHead() closes the "9" value and
				// supplies the header fields.
				buffer.append("| {\"logtype\":\"9");//日志类型
				buffer.append(getLogHead());
				buffer.append(",\"RANKINGAPP\":[");
				int itemCount = 0;
				for (PackageInfo info : packageInfos) {
					itemCount++;
					buffer.append("{\"appName\":\"");
					buffer.append(info.applicationInfo.loadLabel(pm));
					buffer.append("\",\"packageName\":\"");
					buffer.append(info.packageName);
					buffer.append("\",\"versionName\":\"");
					buffer.append(info.versionName);
					buffer.append("\",\"versionCode\":");
					buffer.append(info.versionCode);
					buffer.append(",\"installTime\":\"");
					buffer.append(info.firstInstallTime+"");
					// A comma follows every entry except the last. With three packages the
					// separators come after entries 1 and 2 only, and an empty list yields
					// "RANKINGAPP":[].
					buffer.append("\"}" + (itemCount == packageInfos.size() ? "" : ","));
				}
				buffer.append("]");
				buffer.append("}");
				  MyApplication.getInstance().getmLogAgent().onEvent("appUpload",buffer.toString());
			}
		}).start();
	}
	
    /**
     * 获取 应用展示上报 的日志信息
     * @param channel
     * @param productIndex
     * @param position 服务端位置
     * @param clientPosition 客户端位置
     * @param refer
     * @param indexRlate
     * @return
     */
    private static String getLog4AppShow(int channel, String productIndex,
            int position, int clientPosition, String refer,String indexRlate)
    {
        String data = "";
        try {
            JSONObject ob = new JSONObject();
            ob.put("logtype", "12");// 日志类型
            getLogHead(ob);
            ob.put("channel", channel + "");
            ob.put("productindex", productIndex);
            ob.put("refer", refer);///refer上报
            ob.put("position", position + "");///服务端返回的排序号
            ob.put("client_position", clientPosition + "");///客户端位置

            ob.put("flag", "");
             ob.put("version",FrameworkUtils.getVersion(MyApplication
                        .getInstance()));
             ob.put("indexRlate", indexRlate==null?"":indexRlate);
             
            // Unlike the other records, this one has no timestamp prefix.
            data = ob.toString();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * 上报应用展示，每个应用只上报一次
     * @param channel
     * @param productIndex
     * @param position
     * @param clientPosition
     * @param refer
     */
	public static void sendLog4AppShow(int channel, String productIndex, int position,
            int clientPosition, String refer) {
	    // Each productIndex is reported at most once per process, because bannerAppLog is static
	    // and nothing in this class removes entries.
	    if (IsAppShow(productIndex)) {
            return;
        }
	    // A null refer sends nothing and does not mark the app, so a later call that has a refer
	    // still reports it.
	    if (refer==null) {
            return;
        }
		MyApplication.getInstance().getmLogAgent().onEvent("pvLog",getLog4AppShow(channel, productIndex, position, clientPosition,refer,null));
		bannerAppLog.put(productIndex, true);
	}
	public static void sendLog4AppShow(int channel, String productIndex, int position,
            int clientPosition, String refer,String indexRlate) {
	    if (IsAppShow(productIndex)) {
            return;
        }
	    if (refer==null) {
            return;
        }
		MyApplication.getInstance().getmLogAgent().onEvent("pvLog",getLog4AppShow(channel, productIndex, position, clientPosition,refer,indexRlate));
		bannerAppLog.put(productIndex, true);
	}

    /**判断 应用展示 是否已经上报过*/
    public static boolean IsAppShow(String productindex)
    {
        // An index that is not in the map counts as not yet shown.
        return bannerAppLog.get(productindex)==null?false:bannerAppLog.get(productindex);
    }

    /**获取标准头信息
     * @return*/
    private static String getLogHead()
    {
        StringBuffer buffer = new StringBuffer();

        // The leading quote-comma closes the string value the caller left open after "logtype":"N.
        // This text must therefore be appended straight after that unterminated value. It ends by
        // closing the preassemble string, so whatever is appended next has to start with a comma.
        buffer.append("\",\"userCode\":\"");
        buffer.append(LoginActivity.isPhoneNumber(MyApplication.getInstance().getUserName()) ? MyApplication.getInstance().getUserName()  : "");
        buffer.append("\",\"imsi\":\"");
        buffer.append(ShareProferencesUtil.getIMSI());
        buffer.append("\",\"imei\":\"");
        buffer.append(ShareProferencesUtil.getIMEI());
        buffer.append("\",\"networkOperator\":\"");
        buffer.append(FrameworkUtils.getOperator(MyApplication.getInstance())+"");
        buffer.append("\",\"networkType\":\"");
        buffer.append(ResealSysInfoTools.getNetworkType()+"");
        buffer.append("\",\"deviceID\":\"");
        buffer.append(android.provider.Settings.Secure.getString(MyApplication
                .getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
        buffer.append("\",\"platformOS\":\"");
        buffer.append(FrameworkUtils.getPlatformVersionStr());
        buffer.append("\",\"UA\":\"");
        buffer.append(FrameworkUtils.getUserAgent());
        buffer.append("\",\"publicIP\":\"");
        buffer.append("\",\"preassemble\":\"");
        new StringBuilder(String.valueOf(ChannelUtil.getChannel(MyApplication.getInstance())))
                .append(MyApplication.getInstance().getUid2()).toString();
        buffer.append(ChannelUtil.getChannel(MyApplication.getInstance())+MyApplication.getInstance().getUid2()+"\"");
        return buffer.toString();
    }
    //wechat上报
    public static void sendLog4WeChatAttention(String clickEvent) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, -1, null, -1, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	public static void sendLog4Notification(String categoryName) {
		sendLog4Tab(MODULE_NOTIFICATION,LogPush.CLICKEVENT_NOTIFICATION, -1, -1, null, -1, categoryName
				, -1, -1, null, null, null, null, null,null,null);
	}
	//嵌入H5
	public static void sendLog4WebviewEntrance(String Url) {
		sendLog4Tab(MODULE_CLICK, CLICKEVENT_WEBVIEW_ENTRANCE, -1, -1, Url, -1, null
				, -1, -1, null, null, null, null, null,null,null);
	}
	
	//退出客户端and sms第二级页面
	public static void sendLog4QuitClient(String clickEvent, int type) {
		sendLog4Tab(MODULE_CLICK, clickEvent, -1, type, null, -1, null, -1, -1, null, null, null, null, null,null,null);
	}
	
	
}
