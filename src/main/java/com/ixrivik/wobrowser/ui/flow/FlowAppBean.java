/*
 * Holds one app's network traffic record for a day, identified by uid and package, and converts it
 * to and from a JSON object. toJSONObject and setData use the same keys, with netType stored under
 * "type", so text from toJSONObjectString can be read back by setData. The icon is never
 * serialized. parseJSONString turns each key into a string or null before setData converts it to a
 * number.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowAppBean {
	private int uid;// Uid唯一标识
	private String packageName;
	private Drawable icon;
	private String name;
	/**
	 * Serialized under the JSON key "type" rather than "netType".
	 */
	private int netType;// 网络类型
	private long backFlow;// 后台流量
	private long flow;// 当天流量
	private long totalBackFlow;// 总后台流量
	private long totalFlow;// 总流量
	private long time;// 当天时间标识

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public long getBackFlow() {
		return backFlow;
	}

	public void setBackFlow(long backFlow) {
		this.backFlow = backFlow;
	}

	public long getFlow() {
		return flow;
	}

	public void setFlow(long flow) {
		this.flow = flow;
	}

	public long getTotalBackFlow() {
		return totalBackFlow;
	}

	public void setTotalBackFlow(long totalBackFlow) {
		this.totalBackFlow = totalBackFlow;
	}

	public long getTotalFlow() {
		return totalFlow;
	}

	public void setTotalFlow(long totalFlow) {
		this.totalFlow = totalFlow;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		StringBuilder s;
		s = new StringBuilder();
		s.append("uid:").append(this.uid).append(",");
		s.append("packageName:").append(this.packageName).append(",");
		s.append("name:").append(this.name).append(",");
		s.append("netType:").append(this.netType).append(",");
		s.append("backFlow:").append(this.backFlow).append(",");
		s.append("flow:").append(this.flow).append(",");
		s.append("totalBackFlow:").append(this.totalBackFlow).append(",");
		s.append("totalFlwo:").append(this.totalFlow);
		return s.toString();
	}

	public String toJSONObjectString() {
		JSONObject json = toJSONObject();
		// Null only when toJSONObject returns null; otherwise the compact JSON text.
		return json != null ? json.toString() : null;
	}

	public JSONObject toJSONObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", uid);
			json.put("packageName", packageName);
			// A null name is written as an empty string, so setData later reads it back as ""
			// rather than null.
			json.put("name", name != null ? name : "");
			json.put("type", netType);
			json.put("backFlow", backFlow);
			json.put("flow", flow);
			json.put("totalBackFlow", totalBackFlow);
			json.put("totalFlow", totalFlow);
			json.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns false and leaves every field untouched when data is not valid JSON; returns true
	 * once all fields are assigned.
	 */
	public boolean setData(String data) {
		JSONObject json = null;
		boolean result = false;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			// uid, type and time have no empty check: a missing key gives null, and
			// Integer.parseInt or Long.parseLong then throws NumberFormatException out of this
			// method.
			this.uid = Integer.parseInt(parseJSONString(json, "uid"));
			this.packageName = parseJSONString(json, "packageName");
			this.name = parseJSONString(json, "name");
			this.netType = Integer.parseInt(parseJSONString(json, "type"));
			String flow = parseJSONString(json, "flow");
			// The four traffic counters fall back to 0 when their key is absent or empty, so a
			// record holding only uid, type and time still loads.
			if (!TextUtils.isEmpty(flow)) {
				this.flow = Long.parseLong(flow);
			} else {
				this.flow = 0;
			}
			String back_flow = parseJSONString(json, "backFlow");
			if (!TextUtils.isEmpty(back_flow)) {
				this.backFlow = Long.parseLong(back_flow);
			} else {
				this.backFlow = 0;
			}
			String total_back_flow = parseJSONString(json, "totalBackFlow");
			if (!TextUtils.isEmpty(total_back_flow)) {
				this.totalBackFlow = Long.parseLong(total_back_flow);
			} else {
				this.totalBackFlow = 0;
			}
			String total_flow = parseJSONString(json, "totalFlow");
			if (!TextUtils.isEmpty(total_flow)) {
				this.totalFlow = Long.parseLong(total_flow);
			} else {
				this.totalFlow = 0;
			}
			this.time = Long.parseLong(parseJSONString(json, "time"));
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns null for a null json, an empty key or a missing key. Android's getString turns a
	 * stored number into its decimal text, so numbers written by toJSONObject parse back here.
	 */
	private String parseJSONString(JSONObject json, String key) {
		String value = null;
		if (json != null && !TextUtils.isEmpty(key)) {
			if (json.has(key)) {
				try {
					value = json.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
}
