/*
 * Sends update queries for installed apps to a server and collects package-manager facts and
 * formatted timestamps for them. A POST is prepared with getHttpPost and sent by request, whose
 * body is the JSON from getBodyJson. A GET is prepared with getHttpGet and sent by getRequest,
 * which puts one app into the query string. Both answer a 302 through doRedirect, which replays
 * the same request with the session cookie the server set. The replay count and the last replay
 * response live on the instance, so one instance should run only one request at a time.
 */
package com.talletia.modp.util.appupdate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.tools.sysinfo.ResealSysInfoTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils
{
	/**
	 * Cap on replays in one redirect chain: the count reaches 5 on the fifth replay that again
	 * answers 302, so at most five replays follow the first 302.
	 */
	private static final int MAX_REDIRECT_NUM = 5;
	private static final String TAG = "UpdateUtils:3.0.3";
	public static final String REQUEST_RESULT_ERROR="-1";
	/**
	 * Replays done in the current chain, set to 0 by request and getRequest before each call to
	 * doRedirect.
	 */
	private int requestTimes =0;
	/**
	 * The last response that doRedirect received, read by request and getRequest on success.
	 */
	private HttpResponse redirectResponse;
	/**
	 * Sets the device, user and profile headers on the POST and must run before request. Every
	 * value is read again on each call, so login changes show up on the next request.
	 */
	public void getHttpPost(HttpPost httpPost, HttpClient httpclient,String resolution)
	{
				// This goes on the client's shared parameters, so it affects every later request
				// on that client, not just this POST.
				httpclient.getParams().setParameter("http.protocol.allow-circular-redirects",
		         false);
		
		httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
		httpPost.setHeader("x-up-calling-line-id", "");
		httpPost.setHeader("storeua", android.os.Build.MODEL);
		httpPost.setHeader("Connection", "keep-alive");
		httpPost.setHeader("user-agent",android.os.Build.MODEL);
		httpPost.setHeader("handphone","00000000000");
		httpPost.setHeader("handua", "");
		httpPost.setHeader("settertype", "");
		httpPost.setHeader("x-os-name", "Android");
		httpPost.setHeader("x-os-version", android.os.Build.VERSION.RELEASE);
		httpPost.setHeader("x-screen", resolution);
		// setHeader replaces any earlier header of the same name, so this user-agent wins over the
		// model name. The same goes for handphone, handua and settertype, whose final values are
		// set below.
		httpPost.setHeader("user-agent", FrameworkUtils.getUserAgent());
		// A logged-in user's name is sent as handphone; otherwise the fixed placeholder is kept.
		if (MyApplication.getInstance().isLogin()) {
			httpPost.setHeader("handphone", MyApplication.getInstance().getUserName());
		} else {
			httpPost.setHeader("handphone", "00000000000");
		}
		httpPost.setHeader("handua", "9000000000");
		httpPost.setHeader("settertype", "3");
		httpPost.setHeader("version", FrameworkUtils.getVersion(MyApplication.getInstance()));
		httpPost.setHeader("sessionid", "d");
		httpPost.setHeader("imei",OdpTools.getImeiCode(MyApplication.getInstance()));
		httpPost.setHeader("imsi", OdpTools.getImsiCode(MyApplication.getInstance()));
		httpPost.setHeader("preassemble", ChannelUtil.getChannel(MyApplication.getInstance()));
		// companylogo is sent only for users who are not logged in.
		if (!MyApplication.getInstance().isLogin()) {
			httpPost.setHeader("companylogo", "10269");
		}
		httpPost.setHeader("newclient", "1");
		httpPost.setHeader("phoneAccessMode", WostoreUtils.getAPN());
		if (MyApplication.getInstance().isLogin()) {
			httpPost.setHeader("usertype",ShareProferencesUtil.getUserType()+"");
		} else {
			httpPost.setHeader("usertype","3");
		}
		
		httpPost.setHeader("networkOperator",FrameworkUtils.getOperator(MyApplication.getInstance())+"");
		httpPost.setHeader("Androidversion", FrameworkUtils.getPlatformVersionStr());
		httpPost.setHeader("networkType", ResealSysInfoTools.getNetworkType()+"");
		httpPost.setHeader("signal", OdpTools.getSingalIntensity(MyApplication.getInstance())+"");
		httpPost.setHeader("mac", OdpTools.getMacAddress(MyApplication.getInstance()));
		
		// Null string profile fields become empty headers. Gender and age are concatenated with
		// "", so they are always sent as text.
		httpPost.setHeader("province", MyApplication.getInstance().getMobileLifeParamers().getProvince() != null ? MyApplication.getInstance().getMobileLifeParamers().getProvince() : "");
		httpPost.setHeader("gender", MyApplication.getInstance().getMobileLifeParamers().getGender()+"");
		httpPost.setHeader("age", MyApplication.getInstance().getMobileLifeParamers().getAge()+"");
		httpPost.setHeader("preference", MyApplication.getInstance().getMobileLifeParamers().getPreference() != null ? MyApplication.getInstance().getMobileLifeParamers().getPreference() : "");
		httpPost.setHeader("vocation", MyApplication.getInstance().getMobileLifeParamers().getVocation() != null ? MyApplication.getInstance().getMobileLifeParamers().getVocation() : "");
		httpPost.setHeader("active", MyApplication.getInstance().getMobileLifeParamers().getActive() != null ? MyApplication.getInstance().getMobileLifeParamers().getActive() : "");
		httpPost.setHeader("category", MyApplication.getInstance().getMobileLifeParamers().getCategory() != null ? MyApplication.getInstance().getMobileLifeParamers().getCategory() : "");
		httpPost.setHeader("consumption", MyApplication.getInstance().getMobileLifeParamers().getConsumption() != null ? MyApplication.getInstance().getMobileLifeParamers().getConsumption() : "");
	}
	
	/**
	 * Returns the response body on 200 or on a redirect chain that ends in 200. It returns
	 * REQUEST_RESULT_ERROR when the send throws or an error body can't be read. For any other
	 * status whose body logs normally, it returns null, so callers must check for both values.
	 */
	public String request(HttpPost httpPost, HttpClient httpclient, Map<String, AppInfo> apps, int pageNum) {
		String reponse = null;
		HttpResponse httpResponse = null;
		int retCode;
		try{
			httpPost.setEntity(new StringEntity(getBodyJson(apps,pageNum)));
			httpResponse = httpclient.execute(httpPost);
			retCode = httpResponse.getStatusLine().getStatusCode();
			// A 302 is handled here by replaying the request with the server's cookie; all other
			// statuses are treated as errors.
			if(HttpStatus.SC_OK != retCode && 302!=retCode){
				try {
					ODpLogUtil.e(TAG, "(request) the response is error! response code:"+retCode+"; message="+EntityUtils.toString(httpResponse.getEntity()));
				} catch (ParseException e) {
					reponse = REQUEST_RESULT_ERROR;
					ODpLogUtil.e(TAG, "(request) parse response entity to string error! ParseException:", e);
				} catch (IOException e) {
					ODpLogUtil.e(TAG, "(request) parse response entity to string error! IOException:", e);
					reponse = REQUEST_RESULT_ERROR;
				}
			}else if(302==retCode){
				// Resetting the counter gives each new chain the full five replays, even after an
				// earlier chain used them up.
				requestTimes=0;
				if(!doRedirect(httpPost,httpResponse,httpclient)){
					try {
						ODpLogUtil.e(TAG, "(request) the response is error! response code:"+retCode+"; message="+EntityUtils.toString(httpResponse.getEntity()));
					} catch (ParseException e) {
						ODpLogUtil.e(TAG, "(request) parse response entity to string error! ParseException:", e);
						reponse = REQUEST_RESULT_ERROR;
					} catch (IOException e) {
						ODpLogUtil.e(TAG, "(request) parse response entity to string error! IOException:", e);
						reponse = REQUEST_RESULT_ERROR;
					}
				}else{
					// The body comes from the last replay, not from the first 302 response, which
					// doRedirect has already consumed.
					reponse = EntityUtils.toString(redirectResponse.getEntity());
				}
			}else{//200
				reponse = EntityUtils.toString(httpResponse.getEntity());
			}
		}catch (Exception e) {
			ODpLogUtil.e(TAG, "(request) execute the request faild! IOException:", e);
			reponse = REQUEST_RESULT_ERROR;
		}
		return reponse;
	}
	
	/**
	 * Takes the first set-cookie value, cuts it at the first ';' ("SID=ab; Path=/" becomes
	 * "SID=ab") and sends it as the cookie header. It then runs the same request URI again; the
	 * Location header is not read. It returns true only when a replay answers 200. It returns
	 * false on another status, on a missing set-cookie, or when the cap is reached. A further 302
	 * recurses with the new response, so each hop can renew the cookie.
	 */
	private boolean doRedirect(HttpUriRequest httpUriRequest,
			HttpResponse httpResponse,HttpClient httpclient) {
		
		boolean _return = true;
		Header[] arrayOfHeader = httpResponse.getHeaders("set-cookie");
		if(arrayOfHeader.length>0){
			String sessionid = arrayOfHeader[0].getValue();
			int j = sessionid.indexOf(";");
			if(j!=-1){
				sessionid = sessionid.substring(0, j);
			}
			httpUriRequest.setHeader("cookie", sessionid);
			try {
				// Frees the previous response's content before the same client runs the next
				// request.
				if (httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
				ODpLogUtil.d(TAG, "(doRedirect) the "+(requestTimes+1)+"th request!");
				httpResponse = httpclient.execute(httpUriRequest);
				// Stored on the instance because the caller only gets a boolean back and then
				// reads the body from here.
				redirectResponse = httpResponse;
			} catch (ClientProtocolException e) {
				ODpLogUtil.e(TAG, "(doRedirect) the ClientProtocolException:", e);
			} catch (IOException e) {
				ODpLogUtil.e(TAG, "(doRedirect) the IOException:", e);
			}
			int retCode = httpResponse.getStatusLine().getStatusCode();
			if(HttpStatus.SC_OK != retCode && 302!=retCode){
				ODpLogUtil.e(TAG, "(doRedirect) the response is error! response code:"+retCode);
				_return = false;
			}else if(302==retCode){
				// Trace: the first replay answers 302, the count goes 0→1 and recursion follows.
				// On the fifth replay the count reaches 5, and the method returns false without
				// another send.
				if(++requestTimes>=MAX_REDIRECT_NUM){
					_return = false;
					ODpLogUtil.d(TAG, "(doRedirect) the 5 times request is commpleteed!");
				}else{
					_return = doRedirect(httpUriRequest,httpResponse,httpclient);
				}
			}
		}else{
			ODpLogUtil.e(TAG, "(request) the response is 302, but the cook header is null!");
			_return = false;
		}
		return _return;
	}
	
	/**
	 * Lists only packages that carry FLAG_SYSTEM, each with its version name and code. It returns
	 * null when ctx is null or the manager gives no list. A package that can't be looked up still
	 * gets an entry, with a null version name and code 0, because getPackageInfo returns an empty
	 * PackageInfo.
	 */
	public static List<AppInfo> getAppPackages(Context ctx) {
		PackageManager pm = getPackageManager(ctx);
		List<AppInfo> appPkgs = null;
		if (pm != null) {
			List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			if (appList != null) {
				appPkgs = new ArrayList<AppInfo>();
				for (ApplicationInfo appInfo : appList) {
					if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						String appid = appInfo.packageName;
						PackageInfo packageInfo = getPackageInfo(appid,ctx);
						appPkgs.add(new AppInfo(appid,packageInfo.versionName,packageInfo.versionCode));
					}

				}
			}
		}
		return appPkgs;
	}

	public static PackageManager getPackageManager(Context context) {
		return context == null ? null : context.getPackageManager();
	}

	/**
	 * True only when there is an active network and it reports connected. The context must not be
	 * null.
	 */
	public static boolean isConnectedToNetwork(Context context) {
		boolean bRet = false;
		final ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = manger != null ? manger.getActiveNetworkInfo() : null;
		if (null != info && info.isConnected()) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Builds
	 * {"type":1,"pageNum":n,"count":k,"RANKINGAPP":[{packageName,versionName,versionCode},...]}
	 * from the map's values; the keys are ignored. An entry whose JSON conversion throws is logged
	 * and skipped. An empty map gives count 0 and an empty array.
	 */
	public String getBodyJson(Map<String, AppInfo> apps,int pagenum) {
		AppInfo appInfo = null;
		JSONArray appsArray = null;
		appsArray = new JSONArray();
		Iterator<Map.Entry<String, AppInfo>> iterator = apps.entrySet().iterator();
		while (iterator.hasNext()) {
			try {
				JSONObject appJsonObj = new JSONObject();
				Map.Entry<String, AppInfo> entry = iterator.next();
				
				appInfo = entry.getValue();
				
				appJsonObj.put("packageName", appInfo.getAppId());
				appJsonObj.put("versionName", appInfo.getCurrentVersion());
				appJsonObj.put("versionCode", appInfo.getVersionCode());
				
				appsArray.put(appJsonObj);
			} catch (JSONException e) {
				ODpLogUtil.e(TAG, "(getBodyJson) transform one app to json faild! app.appId="+appInfo.getAppId()+"; version="+appInfo.getCurrentVersion(), e);
			}
		}
		JSONObject requestJson = new JSONObject();
		// A size mismatch only means entries were skipped. The request still goes out, and count
		// reflects the array, not the map.
		if(apps.size()!=appsArray.length()){
			ODpLogUtil.e(TAG, "(getBodyJson) transform apps to json faild! apps.size="+apps.size()+"; appsArray.length="+appsArray.length());
		}
		try {
				requestJson.put("type", 1);
				requestJson.put("pageNum", pagenum);
				requestJson.put("count", appsArray.length());
				requestJson.put("RANKINGAPP", appsArray);
		
		} catch (JSONException e1) {
			ODpLogUtil.e(TAG, "(getBodyJson) transform apps to json faild!", e1);
			e1.printStackTrace();
		}
		ODpLogUtil.d(TAG, "(getBodyJson) body string : "+requestJson.toString());
		return requestJson.toString();
	}
	
	/**
	 * Never returns null. For an unknown package it logs and returns a blank PackageInfo, so
	 * callers read null or zero fields instead of failing.
	 */
	public static PackageInfo getPackageInfo(String packageName,Context mContext) {
		PackageManager mPm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = mPm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			ODpLogUtil.e(TAG, "(getCurrentAPKVersion) get current version faild!", e);
		}
		if(packageInfo==null){
			packageInfo = new PackageInfo();
		}
		return packageInfo;
	}

	/**
	 * Width by height in pixels, for example "720x1280", taken from the default display. Rotating
	 * the screen swaps the two numbers.
	 */
	public String getResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth() + "x" + display.getHeight();
	}

	
	/**
	 * Shifts today by day days and formats the result as year, then two-digit month, day, hour,
	 * minute and second. A 4-digit year gives 14 digits. Calendar is lenient, so a day past the
	 * month's end rolls into the next month, and a negative offset moves back.
	 */
	public static String getNowDate(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+day);
		int month;
		int dayOfMonth;
		int hour;
		int minute;
		int second;
		StringBuffer sb = new StringBuffer();
		sb.append(calendar.get(Calendar.YEAR));
		month = calendar.get(Calendar.MONTH) + 1;
		// Month is 0-based in Calendar, hence the +1; values below 10 get a leading "0", so 3
		// becomes "03".
		sb.append(month < 10 ? "0" + month : month);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		sb.append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		sb.append(hour < 10 ? "0" + hour : hour);
		minute = calendar.get(Calendar.MINUTE);
		sb.append(minute < 10 ? "0" + minute : minute);
		second = calendar.get(Calendar.SECOND);
		sb.append(second < 10 ? "0" + second : second);
		return sb.toString();
	}
	
	/**
	 * The offset is in minutes: minutes = 90 moves the time forward 1 h 30
	 * min. The output format is the same as getNowDate.
	 */
	public static String getDate(int minutes){
		Calendar cal=Calendar.getInstance(); //使用日历类

	    cal.add(Calendar.MINUTE,minutes); //按分钟偏移
	    
	    int month;
	    int dayOfMonth;
	    int hour;
		int minute;
		int second;
		StringBuffer sb = new StringBuffer();
		// add carries the offset into the larger fields, so adding minutes across midnight also
		// changes the day, month or year printed here.
		sb.append(cal.get(Calendar.YEAR));
		month = cal.get(Calendar.MONTH) + 1;
		sb.append(month < 10 ? "0" + month : month);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		sb.append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		sb.append(hour < 10 ? "0" + hour : hour);
		minute = cal.get(Calendar.MINUTE);
		sb.append(minute < 10 ? "0" + minute : minute);
		second = cal.get(Calendar.SECOND);
		sb.append(second < 10 ? "0" + second : second);
		return sb.toString();
	}
	
	/**
	 * Counts installed packages that lack FLAG_SYSTEM; packages with a null name are skipped.
	 */
	public static int getLocalNotSysAppsCount(Context context){
		int num = 0;
		
		List<PackageInfo> packages=context.getApplicationContext().getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			if(packageInfo.packageName==null)continue;
			//过滤系统应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) 
				num++;
		}
		
		return num;
	}
	
	/**
	 * Counts every installed package, system ones included, and gives the same number as
	 * getLocalAppCount.
	 */
	public static int getAllAppsCount(Context context){
		int num = 0;
		
		List<PackageInfo> packages=context.getApplicationContext().getPackageManager().getInstalledPackages(0);
		num = packages.size();
		
		return num;
	}
	
	
	/**
	 * Returns one AppInfo per installed package, with its label, package name, version and APK
	 * file size in bytes. System packages are marked with name "system.app", others with "". It
	 * returns null if the package query throws. File.length gives 0 for an APK path that can't be
	 * read.
	 */
	public static List<AppInfo> getAppInfo(Context context) {
		AppInfo ai;
		 ArrayList<AppInfo> appPkgs;
		PackageManager pm = context.getApplicationContext().getPackageManager();
		List<PackageInfo> packages;
		try{
			packages = pm.getInstalledPackages(0);
		}catch(Exception e){
			ODpLogUtil.e(TAG, "getAppInfo exception: "+ e);
			return null;
		}
		appPkgs = new ArrayList<AppInfo>();
		for (PackageInfo packageInfo : packages) {
			String appId = packageInfo.packageName;
			if(appId==null)continue;
			ai = new AppInfo();
			ai.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString()); //应用名
			ai.setAppId(appId); //应用包名
			ai.setCurrentVersion(packageInfo.versionName); //应用当前安装的版本名
			ai.setVersionCode(packageInfo.versionCode); //应用当前安装的版本号
			ai.setLength(new File(packageInfo.applicationInfo.sourceDir).length());
			
			//过滤系统应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {//非系统应用
				ai.setName("");
			} else {
				ai.setName("system.app");
			}
			appPkgs.add(ai);
		}
		return appPkgs;
	}
	
	/**
	 * Fills label, version name, size and icon from the installed package, then sets result to 0.
	 * For a package that isn't installed only result changes. A null app id returns before result
	 * is touched.
	 */
	public static void setRealInfo(AppInfo app,Context ctx){
		if(app.getAppId()==null)return;
		PackageInfo packageInfo=null;
		PackageManager pm = ctx.getApplicationContext().getPackageManager();
		try {
			packageInfo = pm.getPackageInfo(app.getAppId(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ODpLogUtil.e(TAG, "(setRealInfo) appid not found!", e);
		}
		if (packageInfo != null) {
			app.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString()); // 应用名
			app.setCurrentVersion(packageInfo.versionName); // 应用当前安装的版本名
			app.setLength(new File(packageInfo.applicationInfo.sourceDir).length());
			app.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
		}
		app.setResult(0);
	}
	
	public static int getLocalAppCount(Context context){
		return context.getApplicationContext().getPackageManager().getInstalledPackages(0).size();
	}

	/**
	 * Sets only the device and screen headers. Unlike getHttpPost it sends no user or profile
	 * data, and handphone stays empty.
	 */
	public void getHttpGet(HttpGet httpGet, HttpClient httpclient, String resolution) {
		httpclient.getParams().setParameter("http.protocol.allow-circular-redirects",false);
		
		httpGet.setHeader("Content-Type", "application/json; charset=utf-8");
		httpGet.setHeader("Content-Length", "0");
		httpGet.setHeader("x-up-calling-line-id", "");
		httpGet.setHeader("storeua", android.os.Build.MODEL);
		httpGet.setHeader("Connection", "keep-alive");
		httpGet.setHeader("user-agent",android.os.Build.MODEL);
		httpGet.setHeader("handphone","");
		httpGet.setHeader("handua", "");
		httpGet.setHeader("settertype", "");
		httpGet.setHeader("x-os-name", "Android");
		httpGet.setHeader("x-os-version", android.os.Build.VERSION.RELEASE);
		httpGet.setHeader("x-screen", resolution);
	}
	
	/**
	 * Queries one app by appending its encoded package name and version to sendUrl, which must
	 * already carry a query string, since the parameters start with '&'. It returns the body on
	 * 200 or on a successful redirect chain, and null in every other case. A null app id or
	 * version makes trim or encode throw, which is caught and returns null.
	 */
	public String getRequest(HttpGet httpGet, HttpClient httpclient, 
			AppInfo appInfo,String sendUrl){
		ODpLogUtil.i(TAG, "(getRequest) single request begin..........");
		String commname = appInfo.getAppId();
		String version = appInfo.getCurrentVersion();
		
		try {
			commname = URLEncoder.encode(commname.trim(), "UTF-8");
			version = URLEncoder.encode(version, "UTF-8");
		} catch (Exception e) {
			ODpLogUtil.e(TAG, "(getRequest) URLEncoder encode faild!", e);
			return null;
		} 
			
		StringBuilder requestStr = new StringBuilder(sendUrl);
		// Example: app id "a.b" and version "1.0 beta" append
		// "&commname=a.b&softversion=1.0+beta&type=1"; URLEncoder turns the space into '+'.
		requestStr.append("&commname=").append(commname).append("&softversion=").append(version).append("&type=1");
		
			
		HttpResponse httpResponse = null;
		int retCode;
		
		String reponse = null;
		try {
			httpGet.setURI(new URI(requestStr.toString()));
			httpResponse = httpclient.execute(httpGet);
			retCode = httpResponse.getStatusLine().getStatusCode();
			if(HttpStatus.SC_OK != retCode && 302!=retCode){
				try {
					ODpLogUtil.e(TAG, "(getRequest) the response is error! response code:"+retCode+"; message="+EntityUtils.toString(httpResponse.getEntity()));
				} catch (ParseException e) {
					ODpLogUtil.e(TAG, "(getRequest) parse response entity to string error! ParseException:", e);
				} catch (IOException e) {
					ODpLogUtil.e(TAG, "(getRequest) parse response entity to string error! IOException:", e);
				}
			}else if(302==retCode){
				// A new chain gets a fresh replay count, as in request.
				requestTimes=0;
				if(!doRedirect(httpGet,httpResponse,httpclient)){
					try {
						ODpLogUtil.e(TAG, "(getRequest) the response is error! response code:"+retCode+"; message="+EntityUtils.toString(httpResponse.getEntity()));
					} catch (ParseException e) {
						ODpLogUtil.e(TAG, "(getRequest) parse response entity to string error! ParseException:", e);
					} catch (IOException e) {
						ODpLogUtil.e(TAG, "(getRequest) parse response entity to string error! IOException:", e);
					}
				}else{
					reponse = EntityUtils.toString(redirectResponse.getEntity());
					ODpLogUtil.i(TAG, "(getRequest) request successed! reponse xml:"+reponse);
				}
			}else{//200
				reponse = EntityUtils.toString(httpResponse.getEntity());
				ODpLogUtil.i(TAG, "(getRequest) request successed! reponse xml:"+reponse);
			}
		}catch (Exception e) {
			reponse = null;
			ODpLogUtil.e(TAG, "(getRequest) execute the request faild! IOException:", e);
		}
		return reponse;
	}
	
	/**
	 * versionCode of the running app's own package, or 0 if the lookup fails.
	 */
	public static int getVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		int version = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Only null and "" are rejected; a blank id such as " " counts as legal.
	 */
	public static boolean isAppIdLegal(String appId){
		return (appId!=null && !"".equals(appId));
	}
}
