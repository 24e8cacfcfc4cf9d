/*
 * Builds analytics log records for push clicks, app and Wi-Fi downloads, update progress, client
 * launches and upgrades, click events, page views, and lists of installed apps and traffic. Each
 * record goes to the application's event logger under a fixed event name. Most builders fill a
 * JSONObject with a logtype, the shared device and user fields from addCommonFields, and fields
 * for that event. They return the current time in milliseconds, a pipe and the JSON text, or an
 * empty string when an exception is caught. The many click overloads and the forwarding methods at
 * the end all end in two private click builders, which turn the -1 and null markers into empty
 * strings. Static maps and NOTICE_TYPE keep state for the life of the process, and download
 * reports write request timing and milestone flags back into the DownloadItemInfo they receive.
 */
package com.ixrivik.tools.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrivik.framework.ApkManager;
import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.sysinfo.ChannelInfo;
import com.ixrivik.tools.sysinfo.ResealSysInfoTools;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.LoginActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.flow.AppFlowInfo;
import com.ixrivik.wobrowser.ui.flow.FlowReport;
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

/**
 * 
 * 日志上报类
 */
public class PushLogReporter {
	
	public static final String CODE_40 = "40";
	public static final String CODE_41 = "41";
	public static final String CODE_42 = "42";
	public static final String CODE_43 = "43";
	public static final String CODE_44 = "44";
	public static final String CODE_45 = "45";
	public static final String CODE_46 = "46";
	public static final String CODE_47 = "47";
	public static final String CODE_48 = "48";
	public static final String CODE_49 = "49";
	public static final String CODE_50 = "50";
	public static final String CODE_51 = "51";
	public static final String CODE_52 = "52";
	public static final String CODE_53 = "53";
	public static final String CODE_54 = "54";
	public static final String CODE_55 = "55";
	public static final String CODE_56 = "56";
	public static final String CODE_57 = "57";
	public static final String CODE_58 = "58";
	public static final int VALUE_80 = 80;
	public static final String CODE_999 = "999";
	public static final String CODE_5 = "5";
	public static final String PUSH_TOP_001 = "pushTop001";
	public static final String PUSH_TOP_002 = "pushTop002";
	public static final String PUSH_TOP_003 = "pushTop003";
	public static final String PUSH_TOP_004 = "pushTop004";
	public static final String CLICK_EVENT_0006 = "clickEvent0006";
	public static final String CLICK_EVENT_0007 = "clickEvent0007";
	public static final String CLICK_EVENT_0008 = "clickEvent0008";
	public static final String CLICK_EVENT_0009 = "clickEvent0009";
	public static final String CLICK_EVENT_0010 = "clickEvent0010";
	public static final String CLICK_EVENT_0011 = "clickEvent0011";
	public static final String CLICK_EVENT_00012 = "clickEvent00012";
	public static final String CLICK_EVENT_00013 = "clickEvent00013";
	public static final String CLICK_EVENT_00014 = "clickEvent00014";
	public static final String CLICK_EVENT_00015 = "clickEvent00015";
	public static final String CLICK_EVENT_00016 = "clickEvent00016";
	public static final String CLICK_EVENT_00017 = "clickEvent00017";
	public static final String CLICK_EVENT_00018 = "clickEvent00018";
	public static final String CLICK_EVENT_00019 = "clickEvent00019";
	public static final String CLICK_EVENT_00020 = "clickEvent00020";
	public static final String CLICK_EVENT_00021 = "clickEvent00021";
	public static final String CLICK_EVENT_00022 = "clickEvent00022";
	public static final String CLICK_EVENT_00044 = "clickEvent00044";
	public static final String CLICK_EVENT_00023 = "clickEvent00023";
	public static final String CLICK_EVENT_00024 = "clickEvent00024";
	public static final String CLICK_EVENT_00103 = "clickEvent00103";
	public static final String CLICK_EVENT_00104 = "clickEvent00104";
	public static final String CLICK_EVENT_00105 = "clickEvent00105";
	public static final String CLICK_EVENT_00106 = "clickEvent00106";
	public static final String CLICK_EVENT_00107 = "clickEvent00107";
	public static final String CLICK_EVENT_00108 = "clickEvent00108";
	
	public static final String PUSH_TOP_005 = "pushTop005";
	public static final String PUSH_TOP_006 = "pushTop006";
	public static final String PUSH_TOP_007 = "pushTop007";
	public static final String PUSH_PAGE_002 = "pushPage002";
	/**
	 * Holds the same text as CODE_5, so an equals check treats the two constants as one value.
	 */
	public static final String CODE_5_ALT = "5";
	public static final String SHOW_TOP_001 = "showTop001";
	/**
	 * Push type numbers read by buildAppDownloadJson: 2 and 8 select an area push label, 4 and 10
	 * select an app push label, and any other value leaves the label empty.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final String CLICK_EVENT_0001 = "clickEvent0001";
	public static final String CLICK_EVENT_0002 = "clickEvent0002";
	public static final String CLICK_EVENT_0003 = "clickEvent0003";
	public static final String CLICK_EVENT_0004 = "clickEvent0004";
	public static final String CLICK_EVENT_0005 = "clickEvent0005";
	
	public static final String CLICK_EVENT_00078 = "clickEvent00078";
	public static final String CLICK_EVENT_00077 = "clickEvent00077";
	public static final String CLICK_EVENT_00117 = "clickEvent00117";
	public static final String CLICK_EVENT_00118 = "clickEvent00118";
	public static final String CLICK_EVENT_00119 = "clickEvent00119";
	
	public static final String CLICK_EVENT_00139 = "clickEvent00139";  
	public static final String CLICK_EVENT_00140 = "clickEvent00140";  
	public static final String CLICK_EVENT_00141 = "clickEvent00141";  
	public static final String CLICK_EVENT_00142 = "clickEvent00142"; 
	public static final String CLICK_EVENT_00143 = "clickEvent00143"; 
	public static final String CLICK_EVENT_00144 = "clickEvent00144";  
	public static final String CLICK_EVENT_00145 = "clickEvent00145";  
	public static final String CLICK_EVENT_00146 = "clickEvent00146";
	public static final String CLICK_EVENT_00091 = "clickEvent00091"; 
	public static final String CLICK_EVENT_00147 = "clickEvent00147";  
	public static final String CLICK_EVENT_00148 = "clickEvent00148";  
	public static final String CLICK_EVENT_00149 = "clickEvent00149";  
	public static final String CLICK_EVENT_00150 = "clickEvent00150"; 
	public static final String CLICK_EVENT_00151 = "clickEvent00151";   
	public static final String CLICK_EVENT_00159 = "clickEvent00159";  
	public static final String CLICK_EVENT_00152 = "clickEvent00152";  
	public static final String CLICK_EVENT_00153 = "clickEvent00153"; 
	public static final String CLICK_EVENT_00154 = "clickEvent00154";  
	public static final String CLICK_EVENT_00155 = "clickEvent00155";  
	public static final String CLICK_EVENT_00156 = "clickEvent00156";  
	public static final String CLICK_EVENT_00157 = "clickEvent00157"; 
	public static final String CLICK_EVENT_00158 = "clickEvent00158";  
	public static final String CLICK_EVENT_00180 = "clickEvent00180";  

	public static final String CLICK_EVENT_00096 = "clickEvent00096"; 
	public static final String CLICK_EVENT_00097 = "clickEvent00097"; 
	public static final String CLICK_EVENT_00098 = "clickEvent00098"; 
	public static final String CLICK_EVENT_00099 = "clickEvent00099"; 
	public static final String CLICK_EVENT_00100 = "clickEvent00100";  
	
	public static final String CLICK_EVENT_00123 = "clickEvent00123"; 
	public static final String CLICK_EVENT_00124 = "clickEvent00124"; 
	public static final String CLICK_EVENT_00125 = "clickEvent00125"; 
	public static final String CLICK_EVENT_00126 = "clickEvent00126"; 
	public static final String CLICK_EVENT_00134 = "clickEvent00134"; 
	
	public static final String CLICK_EVENT_00129 = "clickEvent00129"; 
	public static final String CLICK_EVENT_00130 = "clickEvent00130"; 
	public static final String CLICK_EVENT_00131 = "clickEvent00131"; 
	public static final String CLICK_EVENT_00132 = "clickEvent00132"; 
	public static final String CLICK_EVENT_00133 = "clickEvent00133"; 
	
	public static final String CLICK_EVENT_00109 = "clickEvent00109"; 
	public static final String CLICK_EVENT_00110 = "clickEvent00110"; 
	public static final String CLICK_EVENT_00111 = "clickEvent00111"; 
	public static final String CLICK_EVENT_00112 = "clickEvent00112"; 
	public static final String CLICK_EVENT_00114 = "clickEvent00114"; 
	public static final String CLICK_EVENT_00115 = "clickEvent00115"; 
	public static final String CLICK_EVENT_00116 = "clickEvent00116"; 
	public static final String CLICK_EVENT_00120 = "clickEvent00120"; 
	/**
	 * Same string as CLICK_EVENT_00123, so both constants produce the same clickEvent value in a
	 * record.
	 */
	public static final String CLICK_EVENT_00123_B = "clickEvent00123"; 
	public static final String CLICK_EVENT_00121 = "clickEvent00121"; 
	public static final String CLICK_EVENT_00122 = "clickEvent00122"; 

	/**
	 * Type that both download builders map to a businessStatus of 0%. In buildAppDownloadJson it
	 * also sends a push click record for the download start.
	 */
	public static final String PV_0090 = "1_pv0090"; 
	public static final String CLICK_EVENT_0026 = "clickEvent0026";
	public static final String CODE_1 = "1";
	public static final String CODE_2 = "2";
	public static final String CODE_3 = "3";
	public static final String CODE_4 = "4";
	/**
	 * Module numbers written into the module field of click events. LEVEL_1 is the module most
	 * overloads use, LEVEL_2 is used for link and similar-app jumps, and LEVEL_3 for column
	 * browsing and the QR-scan report.
	 */
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_7 = 7;
	public static final int LEVEL_0 = 0;
	/**
	 * Equal to LEVEL_1, so records built with either constant cannot be told apart.
	 */
	public static final int LEVEL_1_B = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final String PV_0093 = "1_pv0093";
	public static final String PV_0094 = "1_pv0094";
	public static final String CLICK_EVENT_00181 = "clickEvent00181";
	public static final String CLICK_EVENT_00182 = "clickEvent00182";
	public static final String CLICK_EVENT_00183 = "clickEvent00183";
	public static final String CLICK_EVENT_00184 = "clickEvent00184";
	public static final String CLICK_EVENT_00185 = "clickEvent00185";
	public static final String CLICK_EVENT_00186 = "clickEvent00186";
	public static final String CLICK_EVENT_00187 = "clickEvent00187";
	public static final String CLICK_EVENT_00188 = "clickEvent00188";
	public static final String CLICK_EVENT_00189 = "clickEvent00189";
	public static final String CLICK_EVENT_00190 = "clickEvent00190";
	public static final String CLICK_EVENT_00191 = "clickEvent00191";
	public static final String CLICK_EVENT_00192 = "clickEvent00192";
	public static final String CLICK_EVENT_00193 = "clickEvent00193";
	public static final String CLICK_EVENT_00210 = "clickEvent00210";
	public static final String CLICK_EVENT_00211 = "clickEvent00211";
	public static final String CLICK_EVENT_00212 = "clickEvent00212";
	public static final String CLICK_EVENT_00194 = "clickEvent00194";
	public static final String CLICK_EVENT_00195 = "clickEvent00195";
	public static final String CLICK_EVENT_00196 = "clickEvent00196";
	public static final String CLICK_EVENT_00198 = "clickEvent00198";
	public static final String CLICK_EVENT_00199 = "clickEvent00199";
	public static final String CLICK_EVENT_00203 = "clickEvent00203";
	public static final String CLICK_EVENT_00204 = "clickEvent00204";
	public static final String CLICK_EVENT_00216 = "clickEvent00216";
	public static final String CLICK_EVENT_0025 = "clickEvent0025";
	/**
	 * Mapped to 30% by buildAppDownloadJson only; buildWifiDownloadJson has no branch for it and
	 * reports "0".
	 */
	public static final String PV_00113 = "1_pv00113"; // 应用下载进度30%
	public static final String PV_0095 = "1_pv0095"; 
	public static final String PV_0096 = "1_pv0096"; 
	public static final String PV_0097 = "1_pv0097"; 
	public static final String PV_0098 = "1_pv0098"; 
	public static final String PV_0099 = "1_pv0099"; 
	public static final String PV_0100 = "1_pv0100"; 
	public static final String PV_0101 = "1_pv0101"; 
	public static final String PV_0102 = "1_pv0102"; 
	public static final String PV_0103 = "1_pv0103"; 
	public static final String PV_0104 = "1_pv0104"; 
	/**
	 * Upgrade notice mode that both update-log builders write as notice_type. It stays 0 until
	 * setNoticeType is called, and every later update record in the process uses the last value
	 * set.
	 */
	private static int NOTICE_TYPE;  // 升级方式
	public static final String PV_00114 = "1_pv00114"; // 应用下载进度50%
	/**
	 * Mapped to 80% only in buildAppDownloadJson; the Wi-Fi builder sends "0" for it.
	 */
	public static final String PV_0091 = "1_pv0091"; // 下载进行PV（下载进度为80%）
	public static final String PV_0092 = "1_pv0092"; // 下载完成，下载进度为100%
	/**
	 * buildUpdateJson reports 0% for this type only the first time for a given DownloadItemInfo; a
	 * repeat falls into the "1" branch.
	 */
	public static final String PV_00108 = "1_pv00108"; // 下载点击
	/**
	 * These three milestones are sent by reportDownloadProgress as progress passes 30, 50 and 80.
	 */
	public static final String PV_00109 = "1_pv00109"; //应用下载具体进度（下载进度为30%的时候发送）
	public static final String PV_00110 = "1_pv00110"; //应用下载具体进度（下载进度为50%的时候发送）
	public static final String PV_00111 = "1_pv00111"; //应用下载具体进度（下载进度为80%的时候发送）
	public static final String PV_00112 = "1_pv00112"; //应用下载具体进度（下载进度为100%的时候发送）
	/**
	 * A request-start record stores the current time on the item, and a response record for the
	 * same item turns the gap into seconds. The start must therefore be reported before the
	 * response, or the elapsed time is measured from the item's earlier value.
	 */
	public static final String PV_00115 = "1_pv00115"; //应用下载发起请求
	public static final String PV_00116 = "1_pv00116"; //应用下载响应返回
	/**
	 * In the Wi-Fi log both pause types also carry the caller's progressStatus; the app-download
	 * log always sends "0" there.
	 */
	public static final String PV_00118 = "1_pv00118"; //应用下载暂停（手工暂停时上报）
	public static final String PV_00119 = "1_pv00119"; //应用下载暂停（非手工暂停时上报）
	public static final String CODE_30 = "30";
	public static final String CODE_31 = "31";
	public static final String CODE_32 = "32";
	public static final String CODE_33 = "33";
	public static final String CODE_34 = "34";
	public static final String CODE_35 = "35";
	public static final String CODE_36 = "36";
	public static final String CODE_37 = "37";
	public static final String CODE_38 = "38";
	public static final String CODE_39 = "39";

	/**
	 * Product indexes that already had a page view reported. Entries are only ever set to true and
	 * never removed in this class, so each product is reported at most once per process.
	 */
	public static HashMap<String, Boolean> PRODUCT_SENT = new HashMap<String, Boolean>(); 
	/**
	 * Read by buildUpdateJson with the app id; an id with no entry is written as the text "null"
	 * through string concatenation.
	 */
	public static HashMap<String, Integer> UPDATE_TYPES = new HashMap<String, Integer>();
	
	public static int RANK_1 = 1;
	public static int RANK_2 = 2;
	public static int RANK_3 = 3;
	public static int RANK_4 = 4;
	public static int RANK_5 = 5;
	public static int RANK_6 = 6;
	public static int RANK_7 = 7;
	public static int RANK_8 = 8;
	public static int RANK_9 = 9;
	public static int RANK_10 = 10;
	public static int RANK_11 = 11;
	public static int SIZE_1 = 1;
	public static int SIZE_2 = 2;
	
	/**
	 * Cache of installed version names by package, filled by buildWifiDownloadJson and kept for
	 * the life of the process.
	 */
	private static HashMap<String, String> VERSION_NAMES = new HashMap<String, String>();	
	/**
	 * 推送点击日志
	 * @param pushID
	 * @param type
	 * @param location
	 * @param productindex
	 * @param areaId 栏目ID
	 * @param buttonid  广告位ID
	 * @param tabid 主栏目ID
	 * @param rtabid   子栏目ID
	 * @param Istop
	 * @return
	 */
	public static String buildPushClickData(String pushID, String type, String location,String productindex, String areaId,String buttonid,String tabid,String rtabid,String Istop) {
		// Passes a null category name. JSONObject.put with a null value removes the key, so this
		// form leaves categoryName out of the record.
		return buildPushClickData(pushID, type, location,productindex, areaId, buttonid, tabid, rtabid, Istop, null);
	}
	
	
	/**
	 * 推送点击日志
	 * @param pushID
	 * @param type
	 * @param location
	 * @param productindex
	 * @param areaId 栏目ID
	 * @param buttonid  广告位ID
	 * @param tabid 主栏目ID
	 * @param rtabid   子栏目ID
	 * @param Istop
	 * @param categoryName	栏目名称
	 * @return
	 */
	public static String buildPushClickData(String pushID, String type, String location,String productindex, String areaId,String buttonid,String tabid,String rtabid,String Istop,String categoryName) {
		// Builds a logtype 1 record from live device values and the caller's push and column
		// fields. The record is returned as the millisecond time, a pipe and the JSON text.
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "1");
			// The channel is sent as the decimal text of its String hash code, not as the channel
			// text itself.
			ob.put("client_channel", "" + ChannelInfo.getChannel(MyApplication.getInstance()).hashCode());
			
			ob.put("mobile_access_way", "" + SysInfo.getAccessMode());
			ob.put("userid", "");
			// username starts empty and is replaced by the eleven-zero placeholder whenever
			// SysInfo.isBlank reports it blank.
			String username = "";
			
			if(SysInfo.isBlank(username)){
				username = "00000000000";
			}
			ob.put("username", username);
			ob.put("imsi", SysInfo.getImsi(MyApplication.getInstance()));
			
			ob.put("imei", SysInfo.getImei(MyApplication.getInstance()));
			
			ob.put("ua", MyApplication.getInstance().getUa());
			// 推送的类型
			ob.put("visit_type", type);
			// 推送的位置参数
			ob.put("visit_location", location);
			// businessStatus is fixed at "1" for every push click record.
			ob.put("businessStatus", "1");
			ob.put("pushid", pushID);
			ob.put("simcard_type", "" + FrameworkUtils.getOperator(MyApplication.getInstance()));
			
			ob.put("mac", SysInfo.getMacAddress());
			
			// device is the UUID built by getDeviceUuid, not the raw ANDROID_ID that
			// addCommonFields sends.
			ob.put("device", getDeviceUuid());
			
			ob.put("appID", "0");
			ob.put("areaid", areaId);
			ob.put("productindex", productindex);
			
			ob.put("uid", MyApplication.getInstance().getDisplayUid());
			
			ob.put("version", SysInfo.getVersionName());
			ob.put("buttonid", buttonid);
			ob.put("tabid", tabid);
			ob.put("rtabid", rtabid);
			ob.put("categoryName", categoryName);
			// Only the exact text "0" is kept; any other Istop, including null, is sent as "1".
			ob.put("Istop", "0".equals(Istop) ? "0" : "1");
			
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Combines the telephony device id, the SIM serial and ANDROID_ID into one UUID string. String
	 * concatenation turns a null value into the text "null", so missing values still produce a
	 * stable result.
	 */
	private static String getDeviceUuid() {
		final String tmDevice, tmSerial, androidId;
		TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// The high 64 bits are the ANDROID_ID hash. The low 64 bits are the device id hash shifted
		// into the upper half, ORed with the serial hash. Because the int serial hash is widened
		// with sign extension, a negative serial hash fills the upper 32 bits with ones.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}
	
	/**
	 * 上报推送点击日志
	 * @param pushID
	 * @param type
	 * @param location
	 * @param productindex
	 * @param areaId 栏目ID
	 * @param buttonid  广告位ID
	 * @param tabid 主栏目ID
	 * @param rtabid   子栏目ID
	 * @param Istop
	 */
	public static void reportPushClick(String pushID, String type, String location,String productindex, String areaId,String buttonid,String tabid,String rtabid,String Istop){
		// Builds through the nine-argument form, so categoryName is left out, and logs the result
		// as "pushClickLog".
		String data = buildPushClickData(pushID, type, location,productindex, areaId, buttonid, tabid, rtabid, Istop);
		MyApplication.getInstance().getEventLogger().onEvent("pushClickLog", data);
	}
	
	/**
	 * 上报推送点击日志
	 * @param pushID
	 * @param type
	 * @param location
	 * @param productindex
	 * @param areaId 栏目ID
	 * @param buttonid  广告位ID
	 * @param tabid 主栏目ID
	 * @param rtabid   子栏目ID
	 * @param Istop
	 * @param categoryName  栏目名称
	 */
	public static void reportPushClick(String pushID, String type, String location,String productindex, String areaId,String buttonid,String tabid,String rtabid,String Istop,String categoryName){
		// Same as the form above, but the category name is carried into the record.
		String data = buildPushClickData(pushID, type, location,productindex, areaId, buttonid, tabid, rtabid, Istop,categoryName);
		MyApplication.getInstance().getEventLogger().onEvent("pushClickLog", data);
	}	
	
	/**
	 * WIFI下载
	 * @param info
	 * @param type
	 */
	public static void reportWifiDownload(DownloadItemInfo info, String type, String progressStatus, String apkVersion) {
		// Logs the Wi-Fi download record as "wifiDownload"; any exception while building it sends
		// an empty string instead.
		MyApplication.getInstance().getEventLogger().onEvent("wifiDownload", buildWifiDownloadJson(info, type, progressStatus, apkVersion));
	}
	/**
	 * Builds a logtype 8 record for a Wi-Fi download step. The type picks businessStatus, and the
	 * request types also update timing on info. The old version name comes from the installed
	 * package through the VERSION_NAMES cache. A null info throws inside the try and yields an
	 * empty string.
	 */
	private static String buildWifiDownloadJson(DownloadItemInfo info, String type, String progressStatus, String apkVersion) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "8");
			addCommonFields(ob);
			ob.put("productIndex", info.getAppId());
			if (PV_0090.equals(type)) {
				ob.put("businessStatus", "0%");
			} else if (PV_0092.equals(type)) {
				ob.put("businessStatus", "100%");
			} else if (PV_00115.equals(type)) {
				ob.put("businessStatus", "req_url");
				// Side effect: stores the request start on the item so the later response record
				// can measure the wait.
				info.setRequestUrlBeginTime(System.currentTimeMillis());
			} else if (PV_00116.equals(type)) {
				ob.put("businessStatus", "res_url");
				// The millisecond gap is cast to int before dividing, so integer division
				// truncates; for example, a 2500 ms gap is stored as 2 seconds.
				info.setRequestUrlTime((int)(System.currentTimeMillis() - info.getRequestUrlBeginTime()) / 1000);
			} else if (PV_00118.equals(type)) {
				ob.put("businessStatus", "PauseManually");
				// progressStatus is added only for the two pause types and is omitted from all
				// other Wi-Fi records.
				ob.put("progressStatus", progressStatus);
			} else if (PV_00119.equals(type)) {
				ob.put("businessStatus", "PauseException");
				ob.put("progressStatus", progressStatus);
			}  else {
				ob.put("businessStatus", "0");
			} 
			ob.put("appID", "0");
			ob.put("appResource", "0");
			ob.put("positionServer", "" + info.getServerPosition());
			ob.put("packageName", info.getPackageName());
			// A null or empty apkVersion becomes an empty versionNameNew.
			ob.put("versionNameNew", TextUtils.isEmpty(apkVersion) ? "" : apkVersion);
			// Looks up the installed version only when nothing is cached. Empty results are not
			// stored, so an uninstalled package is looked up again on each call. Once a name is
			// stored it stays for the process, even if the package changes later.
			if (VERSION_NAMES.get(info.getPackageName()) == null) {
				String tempVersionName = getVersionName(info.getPackageName());
				if (!TextUtils.isEmpty(tempVersionName)) {
					VERSION_NAMES.put(info.getPackageName(), tempVersionName);
				}
			}
			// Sends the cached name, or an empty string when the package has none.
			ob.put("versionNameOld", VERSION_NAMES.get(info.getPackageName()) == null ? "" : VERSION_NAMES.get(info.getPackageName()));
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}
	/**
	 * 应用下载信息
	 * @param info
	 * @param type 行为
	 * @param progressStatus 下载进度
	 */
	public static void reportAppDownload(DownloadItemInfo info, String type, String progressStatus) {
		// Logs the app download record as "appDownload".
		MyApplication.getInstance().getEventLogger().onEvent("appDownload", buildAppDownloadJson(info, type, progressStatus));
	}
	/**
	 * Builds a logtype 4 record for one download step of info, mapping the type to a
	 * businessStatus. For the start (0%) and finish (100%) types with a valid push id, it also
	 * sends a push click record before this record is returned, so one call can log two events.
	 */
	private static String buildAppDownloadJson(DownloadItemInfo info, String type, String progressStatus) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "4");
			addCommonFields(ob);
			ob.put("productIndex", info.getAppId());
			ob.put("channel", "" + info.getChannel());
			if (PV_0090.equals(type)) {
				ob.put("businessStatus", "0%");
				String pushType = "";  
				// 下载点击时同时上报推送日志
				if (UiHelper.isValid(info.getPushID())) {
					switch (info.getPushType()) {
					case TYPE_2:
					case TYPE_8:
						pushType = "pushArea003-s";
						break;
					case TYPE_4:
					case TYPE_10:
						pushType = "pushApp003-s";
						break;
					default:
						break;
					}
					// Sends the push type number as text, the chosen "-s" label, the app id and
					// area id, and leaves the remaining fields empty.
					reportPushClick(info.getPushID(), info.getPushType()+"", pushType,info.getAppId(), info.getAreaID()+"","", "", "", "");
				}
			} else if (PV_0091.equals(type)) {
				ob.put("businessStatus", "80%");
			} else if (PV_0092.equals(type)) {
				ob.put("businessStatus", "100%");
				// 下载完成时同时上报推送日志
				String pushType = "";
				if (UiHelper.isValid(info.getPushID())) {
					switch (info.getPushType()) {
					case TYPE_2:
					case TYPE_8:
						// Finish labels mirror the start labels but end in "-f", so the start and
						// finish of the same push can be told apart.
						pushType = "pushArea003-f";
						break;
					case TYPE_4:
					case TYPE_10:
						pushType = "pushApp003-f";
						break;
					default:
						break;
					}
					reportPushClick(info.getPushID(), info.getPushType()+"", pushType,info.getAppId(), info.getAreaID()+"","", "", "", "");
				}
			} else if (PV_00113.equals(type)) {
				ob.put("businessStatus", "30%");
			} else if (PV_00114.equals(type)) {
				ob.put("businessStatus", "50%");
			} else if (PV_00115.equals(type)) {
				ob.put("businessStatus", "req_url");
				// Same request timing as the Wi-Fi builder: this stores the start time for the
				// later response record to use.
				info.setRequestUrlBeginTime(System.currentTimeMillis());
			} else if (PV_00116.equals(type)) {
				ob.put("businessStatus", "res_url");
				// Elapsed seconds, truncated after the int cast; this is the value later sent as
				// timeInternal.
				info.setRequestUrlTime((int)(System.currentTimeMillis() - info.getRequestUrlBeginTime()) / 1000);
			} else if (PV_00118.equals(type)) {
				ob.put("businessStatus", "PauseManually");
			} else if (PV_00119.equals(type)) {
				ob.put("businessStatus", "PauseException");
			} else {
				ob.put("businessStatus", "0");
			} 
			// progressStatus is always "0" in this record, even for the pause types.
			ob.put("progressStatus", "0");
			ob.put("appID", "0");
			// channel为48或49时updateType为1
			ob.put("updateType", ((48 == info.getChannel() || 49 == info.getChannel()) ? "1" : "0"));
			// A showType of -1 means unset and is sent as an empty string.
			ob.put("showType", info.getShowType() == -1 ? "" : "" + info.getShowType());
			// Converts the zero-based position to one-based: 0 becomes "1" and 3 becomes "4",
			// while the unset value -1 is also sent as "1".
			ob.put("position", info.getPosition() == -1 ? "1" : "" + (info.getPosition() + 1));
			ob.put("referer", info.getReferer() == null ? "" : info.getReferer());
			// 存储位置
			ob.put("storageLocation", (!TextUtils.isEmpty(WostoreConstants.SDCARD_EXTERNAL_PATH) ? "0" : "1"));
			// 请求时间
			ob.put("timeInternal", "" + info.getRequestUrlTime());
			ob.put("positionServer", "" + info.getServerPosition());
			//封装pushid的值
			ob.put("pushid",MyApplication.getInstance().getPushId());
			
			ob.put("categoryName", info.getCategoryName() == null ? "" : info.getCategoryName());

			ob.put("productType", info.getProductType() == null ? "" : info.getProductType());

			ob.put("flowGet", info.getFlowGet() == null ? "" : info.getFlowGet());

			ob.put("indexRlate", info.getIndexRlate() == null ? "" : info.getIndexRlate());
			
			ob.put("keyword", info.getSearchKeyword() == null ? "" : info.getSearchKeyword());
			
			// Put as returned, without the null-to-empty fallback used for the fields above it.
			ob.put("isSolrad", info.getIsSolrad());

			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 启动日志
	 */
	public static void reportOpenClient(int type) {
		// Logs the launch record as "openClient" with the caller's launch type.
		MyApplication.getInstance().getEventLogger().onEvent("openClient", buildOpenClientJson(type));
	}
	/**
	 * A logtype 5 record holds the common fields plus the type number as text.
	 */
	private static String buildOpenClientJson(int type) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "5");
			addCommonFields(ob);
			ob.put("type", "" + type);
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}
	/**
	 * Builds a logtype 11 record as text rather than through JSONObject. It opens the logtype
	 * string, then buildUserFields closes it and adds the user fields. Each monthly summary from
	 * FlowUtils then appends one array from buildAppFlowJson inside RANKINGAPP.
	 */
	private static String buildUserAppFlowJson(Context context, int type) {
		List<FlowReport> beans = FlowUtils.getMonthFlowSummaries(context);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("" + Calendar.getInstance().getTimeInMillis());
		stringBuffer.append("| {\"logtype\":\"11");
		stringBuffer.append(buildUserFields());
		stringBuffer.append(",\"RANKINGAPP\":[");
		// A summary whose array fails to build is skipped, and the rest are still appended.
		for (FlowReport bean : beans) {
			try {
				stringBuffer.append(buildAppFlowJson(bean));
			} catch (JSONException e) {
			}
		}
		// The caller's type closes the record as a quoted value.
		stringBuffer.append("],\"type\":\"");
		stringBuffer.append(type);
		stringBuffer.append("\"}");
		return stringBuffer.toString();
	}
	/**
	 * Returns a JSON array whose first element is the summary date as yyyyMMdd, formatted in the
	 * default time zone. The date is followed by one object per app whose flow is above 1; for
	 * example, an app with flow 1 is left out and one with flow 2 is kept.
	 */
	private static String buildAppFlowJson(FlowReport bean) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String date = format.format(new Date(bean.getTime()));
		JSONArray array = new JSONArray();
		array.put(date);
		for (AppFlowInfo appBean : bean.getAppList()) {
			JSONObject ob = new JSONObject();
			ob.put("appName", appBean.getName());
			ob.put("appFlow", "" +appBean.getFlow());
			if (appBean.getFlow() > 1L) {
				array.put(ob);
			}
		}
		return array.toString();
	}
	/**
	 * 应用上传流量排行
	 */
	public static void reportUserAppFlow(Context context, int type) {
		// Sends the ranking only on Wi-Fi and only when AppPreferences.isNeedUpdateApp allows it;
		// otherwise nothing is built.
		if (FrameworkUtils.isWifi(MyApplication.getInstance()) && AppPreferences.isNeedUpdateApp()) {
			MyApplication.getInstance().getEventLogger().onEvent("userAppFlow", buildUserAppFlowJson(context, type));
		}
	}
	/**
	 * 点击事件日志
	 * @param module
	 * @param type 点击事件
	 * @param id
	 * @param Gty 类型
	 * @param linkURL
	 */
	private static void reportClickEvent(int module,String type, int id, int Gty, String linkURL, int categoryID,String categoryName,int position,int updateNum,String keyword,String relatedWord,String referer,String productindex,String channel,String categoryid,String startTime) {
		// Entry point for all overloads that pass Gty as an int; the record is logged as
		// "clickEvent".
		MyApplication.getInstance().getEventLogger().onEvent("clickEvent", buildClickEventJson(module,type,id,Gty,linkURL,categoryID,categoryName,position,updateNum,keyword,relatedWord,referer,productindex,channel,categoryid,startTime));
	}


	/**
	 * Entry point for overloads that pass Gty as text and also need ID, Desc and installtype.
	 */
	private static void reportClickEvent(int module,String type, int id, String Gty, String linkURL, int categoryID,String categoryName,
			int position, int updateNum, String keyword, String relatedWord, String referer, String productindex,
			String channel, String categoryid, String startTime,String ID,String Desc,int installtype) {
		MyApplication.getInstance().getEventLogger().onEvent("clickEvent", buildClickEventJson(module,type,id,Gty,linkURL,categoryID,categoryName,position,updateNum,keyword,relatedWord,referer,productindex,channel,categoryid,
				startTime,ID,Desc,installtype));
	}    
	
	/**
	 * 点击事件日志
	 * @param module
	 * @param type 点击事件
	 * @param id
	 * @param Gty 类型
	 * @param linkURL
	 */
	private static String buildClickEventJson(int module,String type, int id, int Gty, String linkURL,int categoryID,String categoryName,int position,
			int updateNum,String keyword,String relatedWord,String referer,String productindex,String channel,String categoryid,String startTime) {
		// Builds a logtype 6 click record. An int of -1 and a null string both mean unset and are
		// written as empty strings, so every listed key is always present.
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "6");
			addCommonFields(ob);
			ob.put("module", module == -1 ? "" : "" + module);
			ob.put("clickEvent", type == null ? "" : type);	
			ob.put("id", id == -1 ? "" : "" + id);
			ob.put("type", Gty == -1 ? "" : "" + Gty);
			ob.put("linkURL", linkURL == null ? "" : linkURL);
			ob.put("categoryID", categoryID == -1 ? "" : "" + categoryID);
			ob.put("categoryName", categoryName == null ? "" : categoryName);
			ob.put("updateNum", updateNum == -1 ? "" : "" + updateNum);
			ob.put("keyword", keyword == null ? "" : keyword);
			ob.put("relatedWord", relatedWord == null ? "" : relatedWord);
			ob.put("referer", referer == null ? "" : referer);
			ob.put("productIndex", productindex == null ? "" : productindex);
			ob.put("channel", channel == null ? "" : channel);
			// This event name alone gets a fixed count of "8" and an empty pageNum.
			if ("clickEvent00046".equals(type)) {
				ob.put("count", "8");
				ob.put("pageNum", "");
			}
			//切换栏目
			if ("clickEvent00093".equals(type)) {
				// categoryid and startTime are written only for this event name; a null categoryid
				// defaults to "1". Any other event name drops both arguments.
				ob.put("categoryid", categoryid == null ? "1" : categoryid);
				ob.put("startTime", startTime == null ? "" : startTime);
			}
			// position is written last with the same -1 rule.
			ob.put("position", position == -1 ? "" : "" + position);

			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}


	private static String buildClickEventJson(int module,String type, int id, String Gty, String linkURL,int categoryID,String categoryName,int position,
			int updateNum,String keyword,String relatedWord,String referer,String productindex,String channel,String categoryid,String startTime,String ID,String Desc,int installtype) {
		// Same layout as the int-Gty builder, with Gty kept as text (null becomes empty) and three
		// extra fields: ID, Desc and installtype.
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "6");
			addCommonFields(ob);
			ob.put("module", module == -1 ? "" : "" + module);
			ob.put("clickEvent", type == null ? "" : type);	
			ob.put("id", id == -1 ? "" : "" + id);
			ob.put("type", Gty == null ? "" : Gty);
			ob.put("linkURL", linkURL == null ? "" : linkURL);
			ob.put("categoryID", categoryID == -1 ? "" : "" + categoryID);
			ob.put("categoryName", categoryName == null ? "" : categoryName);
			ob.put("updateNum", updateNum == -1 ? "" : "" + updateNum);
			ob.put("keyword", keyword == null ? "" : keyword);
			ob.put("relatedWord", relatedWord == null ? "" : relatedWord);
			ob.put("referer", referer == null ? "" : referer);
			ob.put("productIndex", productindex == null ? "" : productindex);
			ob.put("channel", channel == null ? "" : channel);
			// The text ID is separate from the numeric id field above it, which these callers
			// always pass as -1.
			ob.put("ID",  ID == null ? "" : ID);
			ob.put("Desc", Desc == null ? "" : Desc);
			if ("clickEvent00046".equals(type)) {
				ob.put("count", "8");
				ob.put("pageNum", "");
			}
			//切换栏目
			if ("clickEvent00093".equals(type)) {
				ob.put("categoryid", categoryid == null ? "1" : categoryid);
				ob.put("startTime", startTime == null ? "" : startTime);
			}
			ob.put("position", position == -1 ? "" : "" + position);
			//安装方式
			ob.put("installtype", installtype == -1 ? "" : "" + installtype);
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 一级资讯切换栏目
	 * @param categoryName
	 * @param categoryid
	 * @param startTime
	 * @param position
	 */
	public static void reportClickEvent(String categoryName,String categoryid,String startTime,int position){
		// Uses clickEvent00093, the one name for which the builder writes categoryid and
		// startTime.
		reportClickEvent(LEVEL_1, "clickEvent00093", -1,-1 , null, -1,
				categoryName, position, -1, null, null , null,null, null,categoryid,startTime);
	}
	/**
	 * 一级资讯左右滑动操作
	 * @param clickEvent
	 * @param categoryName
	 * @param categoryid
	 * @param position
	 */
	public static void reportClickEvent2(String clickEvent,String categoryName,String categoryid, int position){
		// Passes categoryid, but the builder writes it only for clickEvent00093, so for other
		// event names it does not appear in the record.
		reportClickEvent(LEVEL_1, clickEvent, -1,-1 , null, -1,
				categoryName, position, -1, null, null , null,null, null,categoryid,null);
	}

	/**
	 * 进入栏目（一级资讯栏目统计）
	 * @param clickEvent
	 * @param categoryName
	 */
	public static void reportClickEvent(String clickEvent,String categoryName){
		// Only the event name and category name are set; every other field is sent empty.
		reportClickEvent(LEVEL_1, clickEvent, -1,-1 , null, -1,
				categoryName, -1, -1, null, null , null,null, null,null,null);
	}
	/**
	 * 点击视频轮播图（一级资讯栏目统计）
	 * @param clickEvent
	 * @param categoryName
	 * @param categoryID
	 */
	public static void reportClickEvent(String clickEvent,String categoryName,int categoryID){
		// Sets the numeric categoryID along with the name.
		reportClickEvent(LEVEL_1, clickEvent, -1,-1 , null, categoryID,   
				categoryName, -1, -1, null, null , null,null, null,null,null);
	}
	/**
	 * 星品、新品列表操作（加载、刷新、下拉）
	 * @param clickEvent
	 * @param categoryName
	 * @param productindex
	 * @param Gty
	 */
	public static void reportClickEvent3(String clickEvent,String categoryName, String productindex, int Gty){
		// Carries the product index and the list action type in type.
		reportClickEvent(LEVEL_1, clickEvent, -1,Gty , null, -1,categoryName, -1, -1, null, null , null,productindex, null,null,null);
	}
	/**
	 * 品牌机专属列表操作（加载、刷新、下拉）
	 * @param clickEvent
	 * @param categoryID
	 * @param productIndex
	 * @param type
	 * @param installType
	 */
	public static void reportClickEvent(String clickEvent, int categoryID, String productIndex,String type, int installType){
		// Goes through the text-type builder so installType is recorded; ID and Desc are empty.
		reportClickEvent(LEVEL_1, clickEvent, -1, type , null, categoryID, null, -1, -1, null,
				null , null,productIndex, null,null,null, null,null,installType);

	}
	/**
	 * 查看历史推荐集合
	 * @param clickEvent
	 * @param productIndex
	 * @param Planid
	 * @param versionDesc
	 * @param linkURL 未使用
	 */
	public static void reportClickEvent(String clickEvent,String productIndex,String Planid,String versionDesc,String linkURL){
		// Planid goes into ID and versionDesc into Desc. linkURL is not passed on, so linkURL in
		// the record stays empty.
		reportClickEvent(LEVEL_1, clickEvent, -1, null , null, -1, null, -1, -1, null,
				null , null,productIndex, null,null,null, Planid,versionDesc,-1);

	}
	/**
	 *  点击查看历史推荐
	 * @param clickEvent
	 * @param categoryName
	 * @param id
	 * @param type
	 */
	public static void reportClickEvent(String clickEvent,String categoryName,String id,String type){
		// The text id goes into ID, not the numeric id field.
		reportClickEvent(LEVEL_1, clickEvent, -1, type , null, -1, categoryName, -1, -1, null,
				null , null,null, null,null,null, id,null,-1);
	}

	public static void reportClickEvent2(String clickEvent,String categoryName,String categoryid,String id,String type){
		// Like the form above, but also passes categoryid, which appears only when the event is
		// clickEvent00093.
		reportClickEvent(LEVEL_1, clickEvent, -1, type , null, -1, categoryName, -1, -1, null,
				null , null,null, null,categoryid,null, id,null,-1);
	}
	/**
	 * 用户点击上报
	 * @param clickEvent
	 */
	public static void reportClickEvent(String clickEvent){
		// Sends just the event name under module LEVEL_1.
		reportClickEvent(LEVEL_1, clickEvent, -1,-1 ,null, -1, null, -1, -1, null,
				null , null,null, null,null,null);
	}
	/**
	 * 用户点击上报
	 * @param clickEvent
	 * @param Gty
	 */
	public static void reportClickEvent2(String clickEvent,int Gty){
		// Adds the int type to the bare event report.
		reportClickEvent(LEVEL_1, clickEvent, -1,Gty ,null, -1, null, -1, -1, null,
				null , null,null, null,null,null);
	}
	/**
	 * 用户点击上报
	 * @param clickEvent
	 * @param name
	 */
	public static void reportClickEvent2(String clickEvent,String name){
		// The name is carried in the categoryName field.
		reportClickEvent(LEVEL_1, clickEvent, -1,-1 ,null, -1, name, -1, -1, null,
				null , null,null, null,null,null);
	}
	/**
	 * 用户点击上报，id无法解析时按0上报
	 * @param clickEvent
	 * @param Gty
	 * @param id
	 */
	public static void reportClickEvent(String clickEvent,int Gty,String id){
		// Text that does not parse is reported as id 0; for example, "12a" or null both give 0,
		// while "37" gives 37.
		int parsedId = 0;
		try {
			parsedId = Integer.parseInt(id);
		} catch (Exception e) {
		}
		reportClickEvent(LEVEL_1, clickEvent, parsedId, Gty,null, -1, null, -1, -1, null,
				null , null,null, null,null,null);
	}
	/**
	 * 用户点击上报
	 * @param clickEvent
	 * @param Gty
	 * @param name
	 */
	public static void reportClickEvent2(String clickEvent,int Gty,String name){
		reportClickEvent(LEVEL_1, clickEvent, -1, Gty,null, -1, name, -1, -1, null,
				null , null,null, null,null,null);
	}
	/**
	 * 升级入口用户点击
	 * @param updateNum
	 */
	public static void reportClickEvent3(int updateNum){
		// Fixed module 9 and event clickEvent00038, carrying the count of available updates in
		// updateNum.
		reportClickEvent(9, "clickEvent00038", -1,-1 ,null, -1, null, -1, updateNum, null,
				null , null,null,null,null,null);
	}
	/**
	 * 分区分类操作
	 * @param clickEvent
	 * @param renqi
	 */
	public static void reportClickEvent5(String clickEvent,int renqi){
		// The renqi value is written as the record's type.
		reportClickEvent(LEVEL_1, clickEvent, -1, renqi , null, -1, null, -1, -1, null,
				null , null,null, null,null,null);
	}
	/**
	 * 搜索关键字
	 * @param clickEvent
	 * @param keyword 点击搜索关键字
	 * @param relatedWord 搜索框中输入的关键字
	 */
	public static void reportClickEvent2(String clickEvent,String keyword,String relatedWord){
		// Search reports use module 11 and a fixed channel of "55".
		reportClickEvent(11, clickEvent, -1,-1 , null, -1, null, -1, -1, keyword,
				relatedWord , null,null, "55",null,null);
	}
	/**
	 *翻页时候的关键字
	 * @param clickEvent
	 * @param keyword 点击搜索关键字
	 * @param Gty
	 */
	public static void reportClickEvent3(String clickEvent,String keyword,int Gty){
		// Page-turn report with the keyword and type, under the same module 11 and channel "55".
		reportClickEvent(11, clickEvent, -1,Gty , null, -1, null, -1, -1, keyword,
				null , null,null, "55",null,null);
	}
	/**
	 * 搜索结果中的应用
	 * @param clickEvent
	 * @param productIndex
	 */
	public static void reportClickEvent3(String clickEvent,String productIndex){
		// Search result app report with the product index, under module 11 and channel "55".
		reportClickEvent(11, clickEvent, -1,-1 , null, -1, null, -1, -1, null,
				null , null,productIndex, "55",null,null);
	}
	/**
	 * 应用跳转
	 * @param clickEvent
	 * @param productIndex
	 * @param channel
	 */
	public static void reportClickEvent3(String clickEvent,String productIndex,String channel){
		// Same module as the search reports, but the caller chooses the channel.
		reportClickEvent(11, clickEvent, -1,-1 , null, -1, null, -1, -1, null,
				null , null,productIndex, channel,null,null);
	}
	/**
	 * 扫描二维码获得url、地址
	 * @param clickEvent
	 * @param channel
	 * @param linkURL
	 */
	public static void reportClickEvent(String clickEvent,String channel,String linkURL){
		// Module LEVEL_3 with the scanned link and the caller's channel.
		reportClickEvent(LEVEL_3, clickEvent, -1,-1 , linkURL, -1, null, -1, -1, null,
				null , null,null, channel,null,null);
	}
	/**
	 * 应用详情点击
	 * @param categoryID
	 * @param categoryName
	 * @param referer
	 * @param position
	 * @param productindex
	 */
	public static void reportClickEvent(int categoryID, String categoryName, String referer,int position, String productindex){
		// Module 4 and event clickEvent00027. The position is written as given, with no one-based
		// shift, unlike the app download record.
		reportClickEvent(4, "clickEvent00027", -1,-1 , null, categoryID, categoryName, position, -1, null,
				null , referer,productindex, null,null,null);
	}

	/**
	 * 相似应用跳转日志 
	 * @param id
	 * @param Gty
	 * @param linkURL
	 * @param appName
	 */
	public static void reportClickEvent2(int id,int Gty,String linkURL,String appName){
		// Module LEVEL_2 and event clickEvent00026; the app name is carried in categoryName.
		reportClickEvent(LEVEL_2, "clickEvent00026", id,Gty , linkURL, -1, 
				appName, -1, -1, null,
				null , null,null, null,null,null);
	}

	/**
	 * 链接跳转日志
	 * @param id
	 * @param Gty
	 * @param linkURL
	 * @param categoryName
	 */
	public static void reportLinkClickEvent(int id,int Gty,String linkURL,String categoryName){
		// Same layout as the similar-app jump, but with the event clickEvent00201.
		reportClickEvent(LEVEL_2, "clickEvent00201", id,Gty , linkURL, -1, 
				categoryName, -1, -1, null,
				null , null,null, null,null,null);
	}

	/**
	 * 相似应用跳转日志 
	 * @param clickEvent
	 * @param linkURL
	 * @param id
	 * @param Gty
	 * @param name
	 */
	public static void reportClickEvent2(String clickEvent,String linkURL,int id,int Gty,String name){
		// The caller chooses the event name; the name goes into categoryName.
		reportClickEvent(LEVEL_2, clickEvent, id,Gty, linkURL, -1, 
				name, -1, -1, null,
				null , null,null, null,null,null);
	}

	/**
	 * 链接点击
	 * @param clickEvent
	 * @param linkURL
	 * @param Gty
	 */
	public static void reportClickEvent2(String clickEvent,String linkURL,int Gty){
		// Link click with only the URL and type set.
		reportClickEvent(LEVEL_2, clickEvent, -1, Gty, linkURL, -1, null, -1, -1, null, null, null,null, null,null,null);
	}

	//栏目浏览
	public static void reportClickEvent3(String type,int Gty){
		// Column browse under module LEVEL_3 with a type.
		reportClickEvent(LEVEL_3, type, -1,Gty , null, -1, 
				null, -1, -1, null,
				null , null,null, null,null,null);
	}

	/**
	 * 栏目浏览
	 * @param clickEvent
	 */
	public static void reportClickEvent2(String clickEvent){
		// Column browse under module LEVEL_3 with just the event name.
		reportClickEvent(LEVEL_3, clickEvent, -1,-1 , null, -1, 
				null, -1, -1, null,
				null , null,null, null,null,null);
	}

	/**
	 * 精品推荐栏目跳转日志
	 * @param type
	 * @param categoryID
	 */
	public static void reportClickEvent(String type, int categoryID){
		// The caller's type string is the event name, and categoryID is the only other field.
		reportClickEvent(LEVEL_1, type, -1, -1, null, categoryID, null, -1, -1, null, null, null,null, null,null,null);
	}
	
	/**
	 * 条目点击
	 * @param id
	 * @param Gty
	 */
	public static void reportItemClickEvent(int id,int Gty){
		// Fixed module 5 and event clickEvent00028 with the item id and type.
		reportClickEvent(5, "clickEvent00028", id, Gty, null, -1, null, -1, -1, null, null, null,null, null,null,null);
	}
	
	/**
	 * 栏目点击
	 * @param categoryID
	 * @param categoryName
	 */
	public static void reportCategoryClickEvent(int categoryID,String categoryName){
		// Fixed module 6 and event clickEvent00029.
		reportClickEvent(6, "clickEvent00029", -1, -1, null, categoryID, categoryName, -1, -1, null, null, null,null, null,null,
				null);
	}
	
	/**
	 * 精品推荐中的相关操作日志
	 * @param type
	 * @param id
	 * @param Gty
	 * @param position
	 * @param categoryID
	 * @param categoryName  软件名称
	 */
	public static void reportClickEvent3(String type,int id,int Gty,int position,int categoryID,String categoryName){
		// Module 7 with the caller's event name, id, type, position and category.
		reportClickEvent(7, type, id, Gty, null, categoryID, categoryName, position, -1, null, null, null,null,null,null,null);
	}
	
	/**
	 * 带id的点击上报
	 * @param clickEvent
	 * @param id
	 */
	public static void reportClickEventWithId(String clickEvent,int id){
		// Module 8, carrying only the event name and numeric id.
		reportClickEvent(8, clickEvent, id, -1, null, -1, null, -1, -1, null, null, null,null,null,null,null);
	}
	
	// 升级日志
	public static void reportClientUpgrade(String type){
		// Logs the upgrade record as "clientUpgrade".
		MyApplication.getInstance().getEventLogger().onEvent("clientUpgrade", buildClientUpgradeJson(type));
	}
	/**
	 * A logtype 7 record holds the common fields plus the caller's type text.
	 */
	private static String buildClientUpgradeJson(String type){
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "7");
			addCommonFields(ob);
			ob.put("type", type);
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}
	
	//更新日志
	private static String buildUpdateJson(DownloadItemInfo info, String type) {
		// Builds a logtype 3 update record with its own header fields instead of addCommonFields.
		// businessStatus comes from the type, and the 0% case changes the item's is0Send flag.
		String appid = info.getAppId();
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "3");
			// client_channel here is the channel text joined to the display uid, unlike the hashed
			// channel in push click records.
			ob.put("client_channel", ChannelInfo.getChannel(MyApplication.getInstance()) + MyApplication.getInstance().getDisplayUid());
			ob.put("mobile_access_way", String.valueOf(ResealSysInfoTools.getNetworkType()));
			ob.put("userid", "");
			// The real user name is sent only when the application is activated; otherwise the
			// eleven-zero placeholder is used.
			if (MyApplication.getInstance().isActivated()) {
				ob.put("username", MyApplication.getInstance().getUserName());
			} else {
				ob.put("username", "00000000000");
			}
			// IMSI and IMEI come from stored preferences, not from the live SysInfo reads used by
			// addCommonFields.
			ob.put("imsi", AppPreferences.getDbImsi());
			ob.put("imei", AppPreferences.getDbImei());
			ob.put("ua", FrameworkUtils.getUserAgent());
			ob.put("product_index", appid);
			// Flipping is0Send means a second 0% report for the same item falls through to the "1"
			// branch.
			if (PV_00108.equals(type) && !info.isIs0Send()) {  // 下载点击
				ob.put("businessStatus", "0%");
				info.setIs0Send(true);
			} else if (PV_00109.equals(type)) {
				ob.put("businessStatus", "30%");
			} else if (PV_00110.equals(type)) {
				ob.put("businessStatus", "50%");
			} else if (PV_00111.equals(type)) {
				ob.put("businessStatus", "80%");
			} else if (PV_00112.equals(type)) {
				ob.put("businessStatus", "100%");
			} else {
				ob.put("businessStatus", "1");
			} 
			ob.put("category", "29");
			ob.put("appID", "0");
			ob.put("appResource", "0");
			ob.put("notice_type", "" + NOTICE_TYPE);
			// An app id with no entry in UPDATE_TYPES is written as "null".
			ob.put("update_type", "" + UPDATE_TYPES.get(appid));
			ob.put("action", "3");
			ob.put("showType", "" + info.getShowType());
			// Unlike the app download record, showType and position are sent raw, so an unset -1
			// appears as "-1".
			ob.put("position", "" + info.getPosition());
			ob.put("type", type);
			
			ob.put("categoryName", info.getCategoryName() == null ? "" : info.getCategoryName());

			ob.put("productType", info.getProductType() == null ? "" : info.getProductType());

			ob.put("flowGet", info.getFlowGet() == null ? "" : info.getFlowGet());

			ob.put("indexRlate", info.getIndexRlate() == null ? "" : info.getIndexRlate());
			
			ob.put("keyword", info.getSearchKeyword() == null ? "" : info.getSearchKeyword());
			
			ob.put("isSolrad", info.getIsSolrad());
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Logs an update record that carries only an action number.
	 */
	public static void reportUpdateLog(int action){
		MyApplication.getInstance().getEventLogger().onEvent("updateLog", buildUpdateActionJson(action));
	}
	
	/**
	 * Logs an update record for one item and type.
	 */
	public static void reportUpdateLog(DownloadItemInfo info, String type){
		MyApplication.getInstance().getEventLogger().onEvent("updateLog", buildUpdateJson(info, type));
	}
	
	/**
	 * Uses the same header fields as buildUpdateJson, but every item field is empty and action
	 * comes from the argument instead of the fixed "3".
	 */
	private static String buildUpdateActionJson(int action){
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "3");
			ob.put("client_channel", ChannelInfo.getChannel(MyApplication.getInstance()) + MyApplication.getInstance().getDisplayUid());
			ob.put("mobile_access_way", String.valueOf(ResealSysInfoTools.getNetworkType()));
			ob.put("userid", "");
			if (MyApplication.getInstance().isActivated()) {
				ob.put("username", MyApplication.getInstance().getUserName());
			} else {
				ob.put("username", "00000000000");
			}
			ob.put("imsi", AppPreferences.getDbImsi());
			ob.put("imei", AppPreferences.getDbImei());
			ob.put("ua", FrameworkUtils.getUserAgent());
			ob.put("product_index", "");
			ob.put("businessStatus", "");
			ob.put("category", "29");
			ob.put("appID", "0");
			ob.put("appResource", "");
			ob.put("notice_type", "" + NOTICE_TYPE);
			ob.put("update_type", "");
			ob.put("action", "" + action);
			ob.put("showType", "");
			ob.put("position", "");
			return Calendar.getInstance().getTimeInMillis() + "|" + ob.toString();
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Adds the identity, network and platform fields shared by most JSON records. An exception
	 * stops at the field that failed and is swallowed, so the fields added before it remain.
	 */
	private static void addCommonFields(JSONObject ob) {
		try {
			// userCode is the user name only when LoginActivity.isPhoneNumber accepts it, and
			// empty otherwise.
			ob.put("userCode", LoginActivity.isPhoneNumber(MyApplication.getInstance().getUserName()) ? MyApplication.getInstance().getUserName() : "");
			ob.put("imsi", SysInfo.getImsi(MyApplication.getInstance()));
			ob.put("imei", SysInfo.getImei(MyApplication.getInstance()));
			ob.put("networkOperator", "" + FrameworkUtils.getOperator(MyApplication.getInstance()));
			ob.put("networkType", String.valueOf(ResealSysInfoTools.getNetworkType()));
			// A null ANDROID_ID makes JSONObject.put remove the key, so deviceID is then absent.
			ob.put("deviceID", Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
			ob.put("platformOS", FrameworkUtils.getPlatformVersionStr());
			ob.put("UA", FrameworkUtils.getUserAgent());
			ob.put("publicIP", "");
			String cha = ChannelInfo.getChannel(MyApplication.getInstance()) + MyApplication.getInstance().getDisplayUid();
			
			// preassemble is the channel text followed directly by the display uid.
			ob.put("preassemble", ChannelInfo.getChannel(MyApplication.getInstance()) + MyApplication.getInstance().getDisplayUid());
		} catch (Exception e) {
		}
	}
	/**
	 * Sends at most one milestone per call because the checks form an else-if chain, and each
	 * needs progress strictly above its mark. For example, a jump from 10 to 90 sends 30% on that
	 * call, then 50% and 80% on the next two calls, while progress exactly 30 sends nothing.
	 */
	public static void reportDownloadProgress(DownloadItemInfo info, int progress) {
		if (!info.isIs30Send() && progress > 30) {
			reportUpdateLog(info, PushLogReporter.PV_00109); // 30%
            info.setIs30Send(true);
		} else if (!info.isIs50Send() && progress > 50) {
			reportUpdateLog(info, PushLogReporter.PV_00110); // 50%
			info.setIs50Send(true);
		} else if (!info.isIs80Send() && progress > 80) {
			reportUpdateLog(info, PushLogReporter.PV_00111); // 80%
			info.setIs80Send(true);
        }
		
	}
	/**
	 * 设置升级方式
	 * @param type
	 */
	public static void setNoticeType(int type) {
		// Changes the notice_type of every later update record in the process.
		NOTICE_TYPE = type;
	}

	/**
	 * 获取已安装应用的版本名，获取失败时返回空串
	 * @param packageName
	 * @return
	 */
	public static String getVersionName(String packageName) {
		// Returns an empty string when the package lookup throws, for example when the package is
		// not installed. A package with a null versionName returns null.
		String version = "";
		PackageInfo pi = null;
		 try {
             pi = MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
             version = pi.versionName;
		} catch (Exception e) {
			Logger.log("log_getVersionName", e.toString());
		}
		return version;
	}
	
	/**
	 * 应用（列表）上传
	 */
	public static void reportInstalledApps() {
		// Runs only when AppPreferences.isNeedUpdateAppList allows it, and builds and logs the
		// list on a new background thread so the package scan stays off the caller's thread.
		if (AppPreferences.isNeedUpdateAppList()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					PackageManager pm = MyApplication.getInstance().getPackageManager();
					ArrayList<PackageInfo> packageinfos = ApkManager.getInstalledPackages2();
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("" + Calendar.getInstance().getTimeInMillis());
					// Opens the logtype string that buildUserFields closes with its first
					// characters.
					stringBuffer.append("| {\"logtype\":\"9");
					stringBuffer.append(buildUserFields());
					stringBuffer.append(",\"RANKINGAPP\":[");
					// Counts entries so that only the last object has no trailing comma; with 3
					// packages, the first two end with a comma and the third does not.
					int count = 0; 
					for (PackageInfo info : packageinfos) {
						count++;
						stringBuffer.append("{\"appName\":\"");
						// Writes the display label, version fields and first install time of each
						// package as text into the array.
						stringBuffer.append(info.applicationInfo.loadLabel(pm));
						stringBuffer.append("\",\"packageName\":\"");
						stringBuffer.append(info.packageName);
						stringBuffer.append("\",\"versionName\":\"");
						stringBuffer.append(info.versionName);
						stringBuffer.append("\",\"versionCode\":");
						stringBuffer.append(info.versionCode);
						stringBuffer.append(",\"installTime\":\"");
						stringBuffer.append("" + info.firstInstallTime);
						stringBuffer.append("\"}" + (count == packageinfos.size() ? "" : ",")); // 最后一项后不加逗号
					}
					stringBuffer.append("]}");
					// Logged from the background thread as "appUpload", after the whole list is
					// built.
					MyApplication.getInstance().getEventLogger().onEvent("appUpload", stringBuffer.toString());
				}
			}).start();
		}
	}
	
	/**
	 * @param channel
	 * @param productIndex
	 * @param serverPosition
	 * @param position
	 * @param refer
	 * @param indexRlate
	 * @return ob.toString()
	 */
	private static String buildPvJson(int channel, String productIndex,int serverPosition, int position, String refer,
			String indexRlate) {
		// Builds a logtype 12 page view record. Unlike the other builders, it returns the bare
		// JSON text with no time-and-pipe prefix.
		JSONObject ob = new JSONObject();
		try {
			ob.put("logtype", "12");
			addCommonFields(ob);
			ob.put("channel", "" + channel);
			ob.put("productindex", productIndex);
			ob.put("refer", refer);
			// position holds the server-side position, while client_position holds the position
			// the screen passed in.
			ob.put("position", "" + serverPosition);
			ob.put("client_position", "" + position); // 客户端上报的内容
			ob.put("flag", "");
			ob.put("version", FrameworkUtils.getVersion(MyApplication.getInstance()));
			ob.put("indexRlate", indexRlate == null ? "" : indexRlate);
			return ob.toString();
		} catch (Exception e) {
		}
		return "";
	}
	public static void reportPageView(int channel, String productIndex, int serverPosition, int position, String refer) {
		// Reports a product only once per process and only when refer is non-null. The product is
		// marked after the logger call, even if the built record was empty.
		if (!isPageViewed(productIndex) && refer != null) {
			MyApplication.getInstance().getEventLogger().onEvent("pvLog", buildPvJson(channel, productIndex, serverPosition, position, refer, null));
			PRODUCT_SENT.put(productIndex, true);
		}
	}
	/**
	 * Same as the form above, but carries indexRlate into the record.
	 */
	public static void reportPageView(int channel, String productIndex, int serverPosition, int position, String refer, String indexRlate) {
		if (!isPageViewed(productIndex) && refer != null) {
			MyApplication.getInstance().getEventLogger().onEvent("pvLog", buildPvJson(channel, productIndex, serverPosition, position, refer, indexRlate));
			PRODUCT_SENT.put(productIndex, true);
		}
	}
	/**
	 * A product never marked counts as not viewed, so this returns false instead of unboxing null.
	 */
	public static boolean isPageViewed(String productindex) {
		return PRODUCT_SENT.get(productindex) == null ? false : PRODUCT_SENT.get(productindex);
	}
	/**
	 * Returns a fragment, not a whole JSON object. It starts by closing the quoted value the
	 * caller opened and ends with the closing quote of preassemble. The caller must therefore have
	 * an open string before the call, and it appends its next key after the call.
	 */
	private static String buildUserFields() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("\",\"userCode\":\"");
		stringBuffer.append(LoginActivity.isPhoneNumber(MyApplication.getInstance().getUserName()) ? MyApplication.getInstance().getUserName() : "");
		stringBuffer.append("\",\"imsi\":\"");
		stringBuffer.append(AppPreferences.getDbImsi());
		stringBuffer.append("\",\"imei\":\"");
		stringBuffer.append(AppPreferences.getDbImei());
		stringBuffer.append("\",\"networkOperator\":\"");
		stringBuffer.append("" + FrameworkUtils.getOperator(MyApplication.getInstance()));
		stringBuffer.append("\",\"networkType\":\"");
		stringBuffer.append(String.valueOf(ResealSysInfoTools.getNetworkType()));
		stringBuffer.append("\",\"deviceID\":\"");
		stringBuffer.append(Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
		stringBuffer.append("\",\"platformOS\":\"");
		stringBuffer.append(FrameworkUtils.getPlatformVersionStr());
		stringBuffer.append("\",\"UA\":\"");
		stringBuffer.append(FrameworkUtils.getUserAgent());
		// publicIP is written as an empty value, because the next append immediately closes it.
		stringBuffer.append("\",\"publicIP\":\"");
		stringBuffer.append("\",\"preassemble\":\"");
		
		String cha = ChannelInfo.getChannel(MyApplication.getInstance()) + MyApplication.getInstance().getDisplayUid();
		// preassemble holds the channel text joined to the display uid, followed by the closing
		// quote.
		stringBuffer.append(ChannelInfo.getChannel(MyApplication.getInstance()) + MyApplication.getInstance().getDisplayUid() + "\"");
		return stringBuffer.toString();
	}

	/**
	 * 用户点击上报
	 */
	public static void reportClickEvent3(String clickEvent) {
		// Sends just the event name under module LEVEL_1, the same as the one-argument
		// reportClickEvent.
		reportClickEvent(LEVEL_1, clickEvent,-1,-1,null, -1, null, -1, -1, null, null, null, null, null, null, null);
	}

	public static void reportClickEvent4(String categoryName) {
		// Fixed module 12 and event CLICK_EVENT_00204, with the category name.
		reportClickEvent(12, CLICK_EVENT_00204, -1, -1, null, -1, categoryName, -1, -1, null, null, null, null, null, null, null);
	}

	/**
	 * 启动后的跳转日志
	 */
	public static void reportClickEvent5(String url) {
		// Records the URL opened after launch under event CLICK_EVENT_00216.
		reportClickEvent(LEVEL_1, CLICK_EVENT_00216,-1,-1,url, -1, null, -1, -1, null, null, null, null, null, null, null);
	}

	/**
	 *
	 * @param name 名称
	 * @param type
	 */
	public static void reportClickEvent6(String name,int type){
		// Module 10 and event clickEvent00039, with the name in categoryName.
		reportClickEvent(10, "clickEvent00039",-1,type,null,-1,name,-1,-1,null,null,null,null,null, null, null);
	}

	/*---------------- names the screens call (hand on to the methods above) ----------------*/

	public static void report(int categoryID, String productIndex, int serverPosition, int position, String refer) {
		// The argument named categoryID is passed on as the page view channel.
		reportPageView(categoryID, productIndex, serverPosition, position, refer);
	}

	public static void report(int categoryID, String categoryName, String referer, int position, String productindex) {
		// Forwards to the app detail click report, module 4.
		reportClickEvent(categoryID, categoryName, referer, position, productindex);
	}

	public static void reportAppEvent(int categoryID, String productIndex, int serverPosition, int position, String refer) {
		// Same forwarding as report, so the categoryID becomes the page view channel.
		reportPageView(categoryID, productIndex, serverPosition, position, refer);
	}

	public static void reportAppEvent(int categoryID, String categoryName, String referer, int position, String productindex) {
		// Forwards to the app detail click report.
		reportClickEvent(categoryID, categoryName, referer, position, productindex);
	}

	public static void reportItemClick(int categoryID, String categoryName, String referer, int position, String productindex) {
		// Forwards to the app detail click report, so an item click is logged as clickEvent00027.
		reportClickEvent(categoryID, categoryName, referer, position, productindex);
	}

	public static void reportEvent(String clickEvent, String productIndex) {
		// Forwards to the search result report, so module 11 and channel "55" apply.
		reportClickEvent3(clickEvent, productIndex);
	}

	public static void reportEvent(String clickEvent, String productIndex, String channel) {
		// Forwards to the app jump report with the caller's channel.
		reportClickEvent3(clickEvent, productIndex, channel);
	}

	public static void reportAppClick(String clickEvent, int categoryID, String productIndex, String type, int installType) {
		// Forwards to the text-type builder path that records installType.
		reportClickEvent(clickEvent, categoryID, productIndex, type, installType);
	}

	public static void reportKeywordClick(String clickEvent, String keyword, String relatedWord) {
		// Forwards to the search keyword report.
		reportClickEvent2(clickEvent, keyword, relatedWord);
	}

	public static void reportLinkClick(String clickEvent, String linkURL, int id, int Gty, String name) {
		// Forwards to the LEVEL_2 link report, which takes the event name from the caller.
		reportClickEvent2(clickEvent, linkURL, id, Gty, name);
	}

	public static void reportDownloadClickEvent(String clickEvent, String categoryName, String categoryid, int position) {
		// Forwards to the sliding report, so categoryid is kept only for clickEvent00093.
		reportClickEvent2(clickEvent, categoryName, categoryid, position);
	}

	public static void reportGiftClickEvent(String clickEvent, String categoryName, String categoryid, String id, String type) {
		// Forwards to the history-recommendation report that also carries categoryid.
		reportClickEvent2(clickEvent, categoryName, categoryid, id, type);
	}

	public static void reportFlowClickEvent(String clickEvent, String productIndex, String Planid, String versionDesc, String linkURL) {
		// Forwards with Planid as ID and versionDesc as Desc; linkURL is not recorded.
		reportClickEvent(clickEvent, productIndex, Planid, versionDesc, linkURL);
	}

	public static void reportBannerClickEvent(int id, int Gty, String linkURL, String categoryName) {
		// Logged as clickEvent00201 under module LEVEL_2.
		reportLinkClickEvent(id, Gty, linkURL, categoryName);
	}

	public static void reportAdvertClickEvent(int id, int Gty, String linkURL, String appName) {
		// Logged as clickEvent00026, with the app name in categoryName.
		reportClickEvent2(id, Gty, linkURL, appName);
	}

	public static void reportMusicAction(String clickEvent, int renqi) {
		// renqi becomes the record's type under module LEVEL_1.
		reportClickEvent5(clickEvent, renqi);
	}
}
