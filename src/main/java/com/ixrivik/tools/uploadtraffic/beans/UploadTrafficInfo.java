/*
 * Holds one device's identity fields and one app's numbered traffic counters, and turns lists of
 * such records into XML request strings. Each builder writes a <Request><GetMessageReq> header
 * from this instance's device fields, then one <app> element per qualifying list entry, with
 * counters read from that entry. An upload-type string ("1", "2", "4", "5" or "6") picks which
 * numbered upload/receive pair is written. buildUploadRequest and buildReceiveRequest skip the
 * WIFI, CU, CM, CT and Other rows, buildCarrierRequest keeps only the WIFI, CU, CT and CM rows,
 * and buildAppListRequest writes every entry.
 */
package com.ixrivik.tools.uploadtraffic.beans;

import java.util.ArrayList;

import com.ixrivik.tools.uploadtraffic.core.TrafficUtils;

public class UploadTrafficInfo implements UploadRequestBuilder{
	/**
	 * 终端信息上传
	 * */
	private String uid = ""; //终端信息上传：uid
	private String userAgent = ""; // 终端信息上传：userAgent
	private String policy = ""; //终端信息上传：policy
	private String imei = ""; // 终端信息上传：imei
	private String imsi = ""; // 终端信息上传：imsi
	private String preassemble = "testpreassemble"; // 终端信息上传：preassemble
	private String userAccount = ""; // 终端信息上传：userAccount
	/**
	 * 应用流量信息上传
	 * */
	private String appId = ""; //应用流量信息上传：appId
	private String appName = ""; // 应用名称
	/**
	 * Counters are stored as strings, and each numbered getter returns "0" in place of an empty
	 * string; the zero-traffic filters in the builders depend on this, so an unset counter counts
	 * as zero.
	 */
	private String upload0 = ""; // 上传值：类型0
	private String upload1 = ""; // 上传值：类型1
	private String upload2 = ""; // 上传值：类型2
	private String upload5 = ""; // 上传值：类型5
	private String upload6 = ""; // 上传值：类型6
	private String upload4 = ""; // 上传值：类型4
	/**
	 * Only "1", "2", "4", "5" and "6" select a counter pair; any other value, including the
	 * default empty string, leaves UPLOAD and RECEIVE empty and turns off the zero-traffic skip.
	 */
	private String uploadType = ""; // 上传类型
	private String receive0 = ""; // 接收值：类型0
	private String receive1 = ""; // 接收值：类型1
	private String receive2 = ""; // 接收值：类型2
	private String receive5 = ""; // 接收值：类型5
	private String receive6 = ""; // 接收值：类型6
	private String receive4 = ""; // 接收值：类型4
	private String appChannel = "testappchannel"; // APP渠道
	/**
	 * Copied verbatim into RECEIVETYPE; it plays no part in choosing which counters are written.
	 */
	private String receiveType = ""; // 接收类型
	private String startTime = ""; // 开始时间
	private String endTime = ""; // 结束时间
	
	/**
	 * The builders call equals on this value to route WIFI/CU/CM/CT/Other rows, so setting it to
	 * null makes them throw NullPointerException.
	 */
	private String packageName="";
	private String versionName="";
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPackageName(){
		return packageName;
	}
	public void setPackageName(String packageName){
		this.packageName = packageName;
	}
	public String getVersionName(){
		return versionName;
	}
	public void setVersionName(String versionName){
		this.versionName = versionName;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	public String getPolicy() {
		return policy;
	}
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getPreassemble() {
		return preassemble;
	}
	public void setPreassemble(String preassemble) {
		this.preassemble = preassemble;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	/**
	 * The equals call runs on the field, so a counter set to null throws NullPointerException here
	 * instead of reading as "0".
	 */
	public String getUpload0() {
		return (upload0.equals(""))?"0":upload0;
	}
	public String getUpload1() {
		return (upload1.equals(""))?"0":upload1;
	}
	public String getUpload2() {
		return (upload2.equals(""))?"0":upload2;
	}
	public String getUpload5() {
		return (upload5.equals(""))?"0":upload5;
	}
	public String getUpload6() {
		return (upload6.equals(""))?"0":upload6;
	}
	public String getUpload4() {
		return (upload4.equals(""))?"0":upload4;
	}
	public void setUpload0(String upload0) {
		this.upload0 = upload0;
	}
	public void setUpload1(String upload1) {
		this.upload1 = upload1;
	}
	public void setUpload2(String upload2) {
		this.upload2 = upload2;
	}
	public void setUpload5(String upload5) {
		this.upload5 = upload5;
	}
	public void setUpload6(String upload6) {
		this.upload6 = upload6;
	}
	public void setUpload4(String upload4) {
		this.upload4 = upload4;
	}
	public String getUploadType() {
		return uploadType;
	}
	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}
	public String getReceive0() {
		return (receive0.equals(""))?"0":receive0;
	}
	public void setReceive0(String receive0) {
		this.receive0 = receive0;
	}
	public String getReceive1() {
		return (receive1.equals(""))?"0":receive1;
	}
	public void setReceive1(String receive1) {
		this.receive1 = receive1;
	}
	public String getReceive2() {
		return (receive2.equals(""))?"0":receive2;
	}
	public void setReceive2(String receive2) {
		this.receive2 = receive2;
	}
	public String getReceive5() {
		return (receive5.equals(""))?"0":receive5;
	}
	public void setReceive5(String receive5) {
		this.receive5 = receive5;
	}
	public String getReceive6() {
		return (receive6.equals(""))?"0":receive6;
	}
	public void setReceive6(String receive6) {
		this.receive6 = receive6;
	}
	public String getReceive4() {
		return (receive4.equals(""))?"0":receive4;
	}
	public void setReceive4(String receive4) {
		this.receive4 = receive4;
	}
	
	public String getAppChannel() {
		return appChannel;
	}
	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}
	public String getReceiveType() {
		return receiveType;
	}
	public void setReceiveType(String receiveType) {
		this.receiveType = receiveType;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	@Override
	public String buildUploadRequest(ArrayList<UploadTrafficInfo> mAppInfoXs,int flag){
		String xml =""; 
		String wostoreChannel = "";
		// Any Exception thrown while reading the shared network name is swallowed and leaves the
		// channel as the empty string.
		try {
			wostoreChannel = TrafficUtils.lastNetworkName;
		} catch (Exception e1) {
		}
		
		xml += "<Request>";
		xml += "<GetMessageReq>";
		xml += "<IMEI>";
		xml += imei;
		xml += "</IMEI>";
		
		xml += "<IMSI>";
		xml += imsi;
		xml += "</IMSI>";
		
		xml += "<POLICY>";
		xml += policy;
		xml += "</POLICY>";
		
		// Only flag 1 adds USERAGENT; any other value leaves the element out entirely.
		if(flag == 1){
		xml += "<USERAGENT>";
		xml += userAgent;
		xml += "</USERAGENT>";
		}
		
		// PREASSEMBLE takes the last network name, not this object's preassemble field.
		xml += "<PREASSEMBLE>";
		xml += wostoreChannel;
		xml += "</PREASSEMBLE>";
		
		xml += "<USERACCOUNT>";
		xml += userAccount;
		xml += "</USERACCOUNT>";

		xml += "<STARTTIME>";
		xml += startTime;
		xml += "</STARTTIME>";		

		xml += "<ENDTIME>";
		xml += endTime;
		xml += "</ENDTIME>";
		
		// Counts the <app> elements actually written; it decides whether the method returns null.
		int  cnt = 0;
		for (int i = 0; i < mAppInfoXs.size(); i++) {
			String pn = mAppInfoXs.get(i).getPackageName();
			// Network and Other rows are kept out of the per-app request.
			if ((pn.equals("WIFI") || pn.equals("CU") || pn.equals("CM") || pn.equals("CT") || pn.equals("Other"))) {
				continue;
			}
						
			// An entry is dropped only when both upload and receive for the selected type read
			// "0". An unrecognised type matches no branch, so the entry is kept.
			if (getUploadType().equals("1")) {
				if (mAppInfoXs.get(i).getUpload1().equals("0")&&mAppInfoXs.get(i).getReceive1().equals("0")) {
					continue;
				}
			}else if (getUploadType().equals("2")) {
				if (mAppInfoXs.get(i).getUpload2().equals("0")&&mAppInfoXs.get(i).getReceive2().equals("0")) {
					continue;
				}
			}else if (getUploadType().equals("5")) {
				if (mAppInfoXs.get(i).getUpload5().equals("0")&&mAppInfoXs.get(i).getReceive5().equals("0")) {
					continue;
				}	
			}else if (getUploadType().equals("6")) {
				if (mAppInfoXs.get(i).getUpload6().equals("0")&&mAppInfoXs.get(i).getReceive6().equals("0")) {
					continue;
				}	
			}else if (getUploadType().equals("4")) {
				if (mAppInfoXs.get(i).getUpload4().equals("0")&&mAppInfoXs.get(i).getReceive4().equals("0")) {
					continue;
				}	
			}
			cnt++;
			xml += "<app>";
			// APPID is written as an empty element for every app.
			xml += "<APPID>";
			xml += "</APPID>";

			xml += "<APPNAME>";
			// The app name passes through escapeXmlText, so &, < and > become entities.
			xml += escapeXmlText(mAppInfoXs.get(i).getAppName());
			xml += "</APPNAME>";
			
			xml += "<UPLOAD>";
			// The same type chosen for the filter above decides which numbered upload counter is
			// written.
			if(getUploadType().equals("1")){
				xml += mAppInfoXs.get(i).getUpload1();
			}else if(getUploadType().equals("2")){
				xml += mAppInfoXs.get(i).getUpload2();
			}else if(getUploadType().equals("5")){
				xml += mAppInfoXs.get(i).getUpload5();
			}else if(getUploadType().equals("6")){
				xml += mAppInfoXs.get(i).getUpload6();
			}else if(getUploadType().equals("4")){
				xml += mAppInfoXs.get(i).getUpload4();
			}
			xml += "</UPLOAD>";
			
			xml += "<UPLOADTYPE>";
			// UPLOADTYPE carries the receiver's type, matching the counters chosen above.
			xml += (getUploadType());
			xml += "</UPLOADTYPE>";

			xml += "<RECEIVE>";
			if(getUploadType().equals("1")){
				xml += mAppInfoXs.get(i).getReceive1();
			}else if(getUploadType().equals("2")){
				xml += mAppInfoXs.get(i).getReceive2();
			}else if(getUploadType().equals("5")){
				xml += mAppInfoXs.get(i).getReceive5();
			}else if(getUploadType().equals("6")){
				xml += mAppInfoXs.get(i).getReceive6();
			}else if(getUploadType().equals("4")){
				xml += mAppInfoXs.get(i).getReceive4();
			}
			xml += "</RECEIVE>";
			
			xml += "<RECEIVETYPE>";
			// RECEIVETYPE comes from the receiver, not from the list entry.
			xml += getReceiveType();
			xml += "</RECEIVETYPE>";		
			
			xml += "<APPChannel>";
			xml += "</APPChannel>";	

			xml += "<packageName>";
			xml += mAppInfoXs.get(i).getPackageName();
			xml += "</packageName>";			
			
			xml += "<versionName>";
			xml += mAppInfoXs.get(i).getVersionName();
			xml += "</versionName>";	
			xml += "</app>";			
		}			
		
		xml += "</GetMessageReq>";
		xml += "</Request>";				
		
		// An empty list, or one where every entry was filtered out, yields null rather than a
		// header-only request, so callers must check for null.
		if(cnt==0)
		{
			xml = null;
		}
		
		return xml;
	}

    //生成网络类型（WIFI/CU/CT/CM）流量XML
	@Override
    public String buildCarrierRequest(ArrayList<UploadTrafficInfo> mAppInfoXs,int flag){

		// Builds the network-row request. Each kept entry's own uploadType selects its counter
		// pair, so rows of different types can sit in one request. There is no zero-traffic filter
		// and no count, so the method always returns a string, even one with no <app> elements.
		String xml = "";

		String wostoreChannel = "";

		try {
			wostoreChannel = TrafficUtils.lastNetworkName;
		} catch (Exception e1) {
		}

		xml += "<Request>";
		xml += "<GetMessageReq>";
		xml += "<IMEI>";
		xml += imei;
		xml += "</IMEI>";

		xml += "<IMSI>";
		xml += imsi;
		xml += "</IMSI>";

		xml += "<POLICY>";
		xml += policy;
		xml += "</POLICY>";

		if(flag == 1){
		xml += "<USERAGENT>";
		xml += userAgent;
		xml += "</USERAGENT>";
		}

		xml += "<PREASSEMBLE>";
		xml += wostoreChannel;
		xml += "</PREASSEMBLE>";

		xml += "<USERACCOUNT>";
		xml += userAccount;
		xml += "</USERACCOUNT>";

		xml += "<STARTTIME>";
		xml += startTime;
		xml += "</STARTTIME>";

		xml += "<ENDTIME>";
		xml += endTime;
		xml += "</ENDTIME>";

		for (int i = 0; i < mAppInfoXs.size(); i++) {
			String pn = mAppInfoXs.get(i).getPackageName();
			// Only the four network names pass; every other package name, including Other, is
			// skipped here.
			if (!pn.equals("WIFI") && !pn.equals("CU") && !pn.equals("CT")&& !pn.equals("CM")) {
				continue;
			}
			if (pn.equals("Other")) {
				continue;
			}

			xml += "<app>";
			xml += "<APPID>";
			xml += "</APPID>";

			xml += "<APPNAME>";
			xml += mAppInfoXs.get(i).getAppName();
			xml += "</APPNAME>";

			xml += "<UPLOAD>";
			// The entry's own type is used here, unlike buildUploadRequest, which uses the
			// receiver's.
			if(mAppInfoXs.get(i).getUploadType().equals("1")){
				xml += mAppInfoXs.get(i).getUpload1();
			}else if(mAppInfoXs.get(i).getUploadType().equals("2")){
				xml += mAppInfoXs.get(i).getUpload2();
			}else if(mAppInfoXs.get(i).getUploadType().equals("5")){
				xml += mAppInfoXs.get(i).getUpload5();
			}else if(mAppInfoXs.get(i).getUploadType().equals("6")){
				xml += mAppInfoXs.get(i).getUpload6();
			}else if(mAppInfoXs.get(i).getUploadType().equals("4")){
				xml += mAppInfoXs.get(i).getUpload4();
			}
			xml += "</UPLOAD>";

			xml += "<UPLOADTYPE>";
			xml += mAppInfoXs.get(i).getUploadType();
			xml += "</UPLOADTYPE>";

			xml += "<RECEIVE>";
			if(mAppInfoXs.get(i).getUploadType().equals("1")){
				xml += mAppInfoXs.get(i).getReceive1();
			}else if(mAppInfoXs.get(i).getUploadType().equals("2")){
				xml += mAppInfoXs.get(i).getReceive2();
			}else if(mAppInfoXs.get(i).getUploadType().equals("5")){
				xml += mAppInfoXs.get(i).getReceive5();
			}else if(mAppInfoXs.get(i).getUploadType().equals("6")){
				xml += mAppInfoXs.get(i).getReceive6();
			}
			else if(mAppInfoXs.get(i).getUploadType().equals("4")){
				xml += mAppInfoXs.get(i).getReceive4();
			}
			xml += "</RECEIVE>";

			xml += "<RECEIVETYPE>";
			xml += mAppInfoXs.get(i).getReceiveType();
			xml += "</RECEIVETYPE>";

			xml += "<APPChannel>";
			xml += "</APPChannel>";

			// In this builder the packageName element is written empty.
			xml += "<packageName>";
			xml += "</packageName>";

			xml += "<versionName>";
			xml += mAppInfoXs.get(i).getVersionName();
			xml += "</versionName>";

			xml += "</app>";


		}

		xml += "</GetMessageReq>";
		xml += "</Request>";

		return xml;

	 }

	/**
	 * Lists every entry with no filtering by package name or traffic. It writes only IMEI, IMSI,
	 * PREASSEMBLE and USERACCOUNT in the header, with no POLICY or times. Each app carries its
	 * name, package, version and the network name as APPChannel, with empty UPLOAD and RECEIVE. It
	 * never returns null.
	 */
	@Override
	public String buildAppListRequest(ArrayList<UploadTrafficInfo> mAppInfoXs) {
		String xml = "";
		String wostoreChannel = "";
		try {
			wostoreChannel = TrafficUtils.lastNetworkName;
		} catch (Exception e1) {
		}

		xml += "<Request>";
		xml += "<GetMessageReq>";
		xml += "<IMEI>";
		xml += imei;
		xml += "</IMEI>";
		
		xml += "<IMSI>";
		xml += imsi;
		xml += "</IMSI>";
		xml += "<PREASSEMBLE>";
		xml += wostoreChannel;
		xml += "</PREASSEMBLE>";
		xml += "<USERACCOUNT>";
		xml += userAccount;
		xml += "</USERACCOUNT>";
		for (int i = 0; i < mAppInfoXs.size(); i++) {
				xml += "<app>";
				xml += "<APPNAME>";
				xml += escapeXmlText(mAppInfoXs.get(i).getAppName());
				xml += "</APPNAME>";
				xml += "<packageName>";
				xml += mAppInfoXs.get(i).getPackageName();
				xml += "</packageName>";
				xml += "<versionName>";
				xml += mAppInfoXs.get(i).getVersionName();
				xml += "</versionName>";
				xml += "<APPChannel>";
				xml += wostoreChannel;
				xml += "</APPChannel>";
				xml += "<UPLOAD>";
				xml += "</UPLOAD>";
				xml += "<RECEIVE>";
				xml += "</RECEIVE>";
				xml += "</app>";
		}
		xml += "</GetMessageReq>";
		xml += "</Request>";
		return xml;
	}
	
	@Override
	public String buildReceiveRequest(ArrayList<UploadTrafficInfo> mAppInfoXs){
		String xml =""; 
		// The header here has only IMEI, POLICY, USERACCOUNT and STARTTIME, with no IMSI,
		// PREASSEMBLE, USERAGENT or ENDTIME.
		xml += "<Request>";
		xml += "<GetMessageReq>";
		xml += "<IMEI>";
		xml += imei;
		xml += "</IMEI>";
		xml += "<POLICY>";
		xml += policy;
		xml += "</POLICY>";
		
		xml += "<USERACCOUNT>";
		xml += userAccount;
		xml += "</USERACCOUNT>";
		
		xml += "<STARTTIME>";
		xml += startTime;
		xml += "</STARTTIME>";	
		
		// As in buildUploadRequest, this count decides the null return at the end.
		int  cnt = 0;
		for (int i = 0; i < mAppInfoXs.size(); i++) {
			String pn = mAppInfoXs.get(i).getPackageName();
			if ((pn.equals("WIFI") || pn.equals("CU") || pn.equals("CM") || pn.equals("CT") || pn.equals("Other"))) {
				continue;
			}
			
			// Filtering uses each entry's own uploadType. An entry whose type is "5" with upload5
			// "0" and an empty receive5 (read as "0") is skipped.
			if (mAppInfoXs.get(i).getUploadType().equals("1")) {
				if (mAppInfoXs.get(i).getUpload1().equals("0")&&mAppInfoXs.get(i).getReceive1().equals("0")) {
					continue;
				}
			}else if (mAppInfoXs.get(i).getUploadType().equals("2")) {
				if (mAppInfoXs.get(i).getUpload2().equals("0")&&mAppInfoXs.get(i).getReceive2().equals("0")) {
					continue;
				}
			}else if (mAppInfoXs.get(i).getUploadType().equals("5")) {
				if (mAppInfoXs.get(i).getUpload5().equals("0")&&mAppInfoXs.get(i).getReceive5().equals("0")) {
					continue;
				}	
			}else if (mAppInfoXs.get(i).getUploadType().equals("6")) {
				if (mAppInfoXs.get(i).getUpload6().equals("0")&&mAppInfoXs.get(i).getReceive6().equals("0")) {
					continue;
				}	
			}else if (mAppInfoXs.get(i).getUploadType().equals("4")) {
				if (mAppInfoXs.get(i).getUpload4().equals("0")&&mAppInfoXs.get(i).getReceive4().equals("0")) {
					continue;
				}	
			}
			cnt++;
			xml += "<app>";

			xml += "<APPNAME>";
			xml += escapeXmlText(mAppInfoXs.get(i).getAppName());
			xml += "</APPNAME>";
			
			// Only the receive counter for the entry's type is written; upload values are left out
			// of this request.
			xml += "<RECEIVE>";
			if(mAppInfoXs.get(i).getUploadType().equals("1")){
				xml += mAppInfoXs.get(i).getReceive1();
			}else if(mAppInfoXs.get(i).getUploadType().equals("2")){
				xml += mAppInfoXs.get(i).getReceive2();
			}else if(mAppInfoXs.get(i).getUploadType().equals("5")){
				xml += mAppInfoXs.get(i).getReceive5();
			}else if(mAppInfoXs.get(i).getUploadType().equals("6")){
				xml += mAppInfoXs.get(i).getReceive6();
			}else if(mAppInfoXs.get(i).getUploadType().equals("4")){
				xml += mAppInfoXs.get(i).getReceive4();
			}
			xml += "</RECEIVE>";		
			
			xml += "</app>";			
		}			
		
		xml += "</GetMessageReq>";
		xml += "</Request>";				
		// Returns null when no app survived the filters.
		if(cnt==0)
		{
			xml = null;
		}
		return xml;
	}	

	/**
	 * Replaces & first so the &lt; and &gt; added afterwards are not escaped again: "A&B<C>"
	 * becomes "A&amp;B&lt;C&gt;". Quotes are left as they are. Null is returned unchanged, and
	 * when a caller appends it with += it turns into the text "null".
	 */
	static String escapeXmlText(String s) {
		if (s == null) {
			return s;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
