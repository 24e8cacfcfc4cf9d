package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class QueryUserOrderInfoRequest {
	private String key;
	private String channel;
	private String reqSeq;
	private String resTime;
	private String version;
	private String phone;
	private String imei;
	private String imsi;
	private String queryType;
	private String getPackageFlag;

	public String getKey() {
		return key;
	}

	@FieldMapping(sourceFieldName = "key")
	public void setKey(String key) {
		this.key = key;
	}

	public String getChannel() {
		return channel;
	}

	@FieldMapping(sourceFieldName = "channel")
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getReqSeq() {
		return reqSeq;
	}

	@FieldMapping(sourceFieldName = "reqSeq")
	public void setReqSeq(String reqSeq) {
		this.reqSeq = reqSeq;
	}

	public String getResTime() {
		return resTime;
	}

	@FieldMapping(sourceFieldName = "resTime")
	public void setResTime(String resTime) {
		this.resTime = resTime;
	}

	public String getVersion() {
		return version;
	}

	@FieldMapping(sourceFieldName = "version")
	public void setVersion(String version) {
		this.version = version;
	}

	public String getPhone() {
		return phone;
	}

	@FieldMapping(sourceFieldName = "phone")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImei() {
		return imei;
	}

	@FieldMapping(sourceFieldName = "imei")
	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	@FieldMapping(sourceFieldName = "imsi")
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getGetPackageFlag() {
		return getPackageFlag;
	}

	public void setGetPackageFlag(String getPackageFlag) {
		this.getPackageFlag = getPackageFlag;
	}

	/** The fields as a JSON object string; null if building it fails. */
	public String toJSONObjectString() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("key", key);
			jo.put("channel", channel);
			jo.put("reqSeq", reqSeq);
			jo.put("resTime", resTime);
			jo.put("version", version);
			jo.put("phone", phone);
			jo.put("imei", imei);
			jo.put("imsi", imsi);
			jo.put("queryType", queryType);
			jo.put("getPackageFlag", getPackageFlag);
			return jo.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
