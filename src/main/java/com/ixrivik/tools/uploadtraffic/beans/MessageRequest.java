/*
 * Holds the values of one traffic report request as strings and renders them as an XML request
 * body. A single instance supplies the request-wide device, account and time fields. A list of
 * instances passed to toXml supplies the per-app name, traffic and package values, so the same
 * type serves both roles. There are two toXml forms: a full one whose USERAGENT element depends on
 * an upload type flag, and a shorter one with fewer request and per-app fields.
 */
package com.ixrivik.tools.uploadtraffic.beans;

import java.util.ArrayList;

/**
 * 请求信息
 */
public class MessageRequest implements RequestXmlBuilder {

	/**
	 * Every field starts as an empty string, so toXml writes an empty element rather than the text
	 * null for any value never set; a null passed to a setter is written out as null.
	 */
	private String uid = "";
	private String userAgent = "";
	private String policy = ""; // 策略
	private String imei = ""; // 用户设备IMEI号
	private String imsi = ""; // 用户设备IMSI号
	/**
	 * Unlike most fields this one starts non-empty, so PREASSEMBLE carries this default until
	 * setPreassemble replaces it.
	 */
	private String preassemble = "testpreassemble"; // 综合业务标识
	private String userAccount = ""; // 用户帐号
	private String appId = "";// 程序id
	private String appName = "";// 程序名称
	private String upload = "";// 发送流量
	private String uploadType = "";// 发送流量类型
	private String receive = ""; // 收到流量
	private String appChannel = "testappchannel"; // APP渠道，默认为测试值
	private String receiveType = "";// 收到流量类型
	private String startTime = "";// 抓拍开始时间
	private String endTime = "";// 抓拍结束时间
	private String packageName = "";// 程序包名
	private String versionName = ""; // 程序版本名称

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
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

	public void setImei(String iMEI) {
		imei = iMEI;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String iMSI) {
		imsi = iMSI;
	}

	public String getPreassemble() {
		return preassemble;
	}

	public void setPreassemble(String uPREASSEMBLE) {
		preassemble = uPREASSEMBLE;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String uSERACCOUNT) {
		userAccount = uSERACCOUNT;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String aPPID) {
		appId = aPPID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String aPPNAME) {
		appName = aPPNAME;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String uPLOAD) {
		upload = uPLOAD;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uPLOADTYPE) {
		uploadType = uPLOADTYPE;
	}

	public String getReceive() {
		return receive;
	}

	public void setReceive(String rECEIVE) {
		receive = rECEIVE;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String rAPPChannel) {
		appChannel = rAPPChannel;
	}

	public String getReceiveType() {
		return receiveType;
	}

	public void setReceiveType(String rECEIVETYPE) {
		receiveType = rECEIVETYPE;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String sTARTTIME) {
		startTime = sTARTTIME;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String eNDTIME) {
		endTime = eNDTIME;
	}

	/**
	 * Writes this object's device-level fields once, then each list entry's per-app fields inside
	 * one shared <app> element. Entries are not wrapped separately, so each entry is marked only
	 * by where its tag run starts. App ID and app name are escaped; other values are inserted as they are.
	 */
	@Override
	public String toXml(ArrayList<MessageRequest> mAppInfoXs, int _uploadType) {

		// The request is built by appending each tag and value in turn, so element order in the
		// output is exactly the order of these statements.
		String response = "";

		response += "<Request>";
		response += "<GetMessageReq>";
		response += "<IMEI>";
		response += imei;
		response += "</IMEI>";

		response += "<IMSI>";
		response += imsi;
		response += "</IMSI>";

		response += "<POLICY>";
		response += this.policy;
		response += "</POLICY>";
		// USERAGENT is written only when _uploadType is 1; with 0 or 2, for example, the element
		// is left out entirely rather than sent empty.
		if (_uploadType == 1) {
			response += "<USERAGENT>";
			response += this.userAgent;
			response += "</USERAGENT>";
		}

		response += "<PREASSEMBLE>";
		response += this.preassemble;
		response += "</PREASSEMBLE>";

		response += "<USERACCOUNT>";
		response += this.userAccount;
		response += "</USERACCOUNT>";

		response += "<STARTTIME>";
		response += this.startTime;
		response += "</STARTTIME>";

		response += "<ENDTIME>";
		response += this.endTime;
		response += "</ENDTIME>";

		// Per-app values come from each list entry, not from this object, while the device-level
		// fields above come only from this object, so an entry's own IMEI or policy is never
		// written. An empty list yields an empty app element, and a null list throws at size().
		response += "<app>";
		for (int i = 0; i < mAppInfoXs.size(); i++) {
			response += "<APPID>";
			response += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAppId());
			response += "</APPID>";

			response += "<APPNAME>";
			response += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAppName());
			response += "</APPNAME>";

			response += "<UPLOAD>";
			response += mAppInfoXs.get(i).getUpload();
			response += "</UPLOAD>";

			response += "<UPLOADTYPE>";
			response += mAppInfoXs.get(i).getUploadType();
			response += "</UPLOADTYPE>";

			response += "<RECEIVE>";
			response += mAppInfoXs.get(i).getReceive();
			response += "</RECEIVE>";

			response += "<APPChannel>";
			response += mAppInfoXs.get(i).getAppChannel();
			response += "</APPChannel>";

			response += "<RECEIVETYPE>";
			response += mAppInfoXs.get(i).getReceiveType();
			response += "</RECEIVETYPE>";

			response += "<packageName>";
			response += mAppInfoXs.get(i).getPackageName();
			response += "</packageName>";

			response += "<versionName>";
			response += mAppInfoXs.get(i).getVersionName();
			response += "</versionName>";
		}
		response += "</app>";

		response += "</GetMessageReq>";
		response += "</Request>";

		return response;
	}
	/**
	 * Shorter variant: writes only IMEI, POLICY, USERACCOUNT and STARTTIME from this object, and
	 * for each entry only its app name and received amount. It has no IMSI, USERAGENT, PREASSEMBLE
	 * or ENDTIME and no upload type switch. With two entries the app element holds APPNAME,
	 * RECEIVE, APPNAME, RECEIVE in that order.
	 */
	@Override
	public String toXml(ArrayList<MessageRequest> mAppInfoXs) {

		String response = "";

		response += "<Request>";
		response += "<GetMessageReq>";
		response += "<IMEI>";
		response += imei;
		response += "</IMEI>";

		response += "<POLICY>";
		response += this.policy;
		response += "</POLICY>";
		
		response += "<USERACCOUNT>";
		response += this.userAccount;
		response += "</USERACCOUNT>";

		response += "<STARTTIME>";
		response += this.startTime;
		response += "</STARTTIME>";

		response += "<app>";
		// As in the longer form, entries share one app element; here each run is two tags, so a
		// new entry starts at every second child element.
		for (int i = 0; i < mAppInfoXs.size(); i++) {
			
			response += "<APPNAME>";
			response += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAppName());
			response += "</APPNAME>";

			response += "<RECEIVE>";
			response += mAppInfoXs.get(i).getReceive();
			response += "</RECEIVE>";

		}
		response += "</app>";

		response += "</GetMessageReq>";
		response += "</Request>";

		return response;
	}
}
