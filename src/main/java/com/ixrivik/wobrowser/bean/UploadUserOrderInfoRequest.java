package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class UploadUserOrderInfoRequest {
	private String key;
	private String channel;
	private String reqSeq;
	private String resTime;
	private String version;
	private String phone;
	private String total_used;
	private String increment_used;
	private String frozenTimeStamp;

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

	public String getTotal_used() {
		return total_used;
	}

	@FieldMapping(sourceFieldName = "total_used")
	public void setTotal_used(String total_used) {
		this.total_used = total_used;
	}

	public String getIncrement_used() {
		return increment_used;
	}

	@FieldMapping(sourceFieldName = "increment_used")
	public void setIncrement_used(String increment_used) {
		this.increment_used = increment_used;
	}

	public String getFrozenTimeStamp() {
		return frozenTimeStamp;
	}

	@FieldMapping(sourceFieldName = "frozenTimeStamp")
	public void setFrozenTimeStamp(String frozenTimeStamp) {
		this.frozenTimeStamp = frozenTimeStamp;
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
			jo.put("total_used", total_used);
			jo.put("increment_used", increment_used);
			jo.put("frozenTimeStamp", frozenTimeStamp);
			return jo.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
