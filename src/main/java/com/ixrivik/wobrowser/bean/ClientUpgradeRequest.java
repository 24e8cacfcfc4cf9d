package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ClientUpgradeRequest {
	private String key;
	private String channel;
	private String reqSeq;
	private String resTime;
	private String version;
	private String clientVersion;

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

	public String getClientVersion() {
		return clientVersion;
	}

	@FieldMapping(sourceFieldName = "clientVersion")
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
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
			jo.put("clientVersion", clientVersion);
			return jo.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
