/*
 * Holds one app's identity, network type, four traffic counters and a time value, and converts
 * them to and from a flat JSON object. toJson writes each value under its own key, and fromJson
 * reads the same keys back through getStringOrNull. getStringOrNull returns each value as text, so
 * fromJson parses the numbers itself with Integer.parseInt and Long.parseLong. The icon is never
 * serialized, so a JSON round trip leaves it untouched.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFlowInfo {
	/**
	 * 应用的uid
	 */
	private int uid;

	/**
	 * 应用的包名
	 */
	private String packageName;

	/**
	 * 应用的图标
	 */
	private Drawable icon;

	/**
	 * 应用的名称
	 */
	private String name;

	/**
	 * 网络类型
	 */
	private int netType;

	/**
	 * 当天后台流量
	 */
	private long backFlow;

	/**
	 * 当天流量
	 */
	private long flow;

	/**
	 * 累积后台流量
	 */
	private long totalBackFlow;

	/**
	 * 累积流量
	 */
	private long totalFlow;
	
	/**
	 * Written and read under the key "time"; fromJson needs this key, whereas a missing flow
	 * counter falls back to 0.
	 */
	private long time;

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
		// Debug text only; it leaves out icon and time.
		return "uid:" + uid + ",packageName:" + packageName + ",name:" + name + ",netType:" + netType + ",backFlow:" + backFlow
				+ ",flow:" + flow + ",totalBackFlow:" + totalBackFlow + ",totalFlwo:" + totalFlow;
	}

	/**
	 * Returns null only when toJson returns null.
	 */
	public String toJsonString() {
		JSONObject json = toJson();
		return json != null ? json.toString() : null;
	}

	/**
	 * Builds a new object on each call. A null name is written as "" so the name key is always
	 * present. netType goes under "type", which is the key fromJson reads. If a put throws
	 * JSONException, the partly filled object is still returned.
	 */
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", uid);
			json.put("packageName", packageName);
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
	 * Returns false and changes no field when the text is not valid JSON. uid, type and time have
	 * no fallback: a missing one makes getStringOrNull return null, and parseInt or parseLong then
	 * throws NumberFormatException out of this method. Fields parsed before that point have
	 * already been overwritten.
	 */
	public boolean fromJson(String json) {
		JSONObject obj = null;
		boolean issuc = false;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj != null) {
			uid = Integer.parseInt(getStringOrNull(obj, "uid"));
			packageName = getStringOrNull(obj, "packageName");
			name = getStringOrNull(obj, "name");
			netType = Integer.parseInt(getStringOrNull(obj, "type"));
			String today_flow = getStringOrNull(obj, "flow");
			// Each counter falls back to 0 when its key is absent or empty. For example,
			// {"uid":1,"type":0,"time":5} loads with flow, backFlow, totalBackFlow and totalFlow
			// all 0, and the method returns true.
			if(!TextUtils.isEmpty(today_flow)){
			    flow = Long.parseLong(today_flow);
			}else{
			    flow = 0;
			}
			String back_flow = getStringOrNull(obj, "backFlow");
            if(!TextUtils.isEmpty(back_flow)){
                backFlow = Long.parseLong(back_flow);
            }else{
                backFlow = 0;
            }
			String total_back_flow = getStringOrNull(obj, "totalBackFlow");
			if(!TextUtils.isEmpty(total_back_flow)){
			    totalBackFlow = Long.parseLong(total_back_flow);
            }else{
                totalBackFlow = 0;
            }
			String total_flow = getStringOrNull(obj, "totalFlow");
			 if(!TextUtils.isEmpty(total_flow)){
			     totalFlow = Long.parseLong(total_flow);
	            }else{
	                totalFlow = 0;
	            }
			time = Long.parseLong(getStringOrNull(obj, "time"));
			issuc = true;
		}
		return issuc;
	}

	/**
	 * Returns the value coerced to a string (the number 1024 becomes "1024"). Returns null when
	 * the object is null, the key is empty or absent, or the read fails.
	 */
	private String getStringOrNull(JSONObject obj, String key) {
		if (obj != null && !TextUtils.isEmpty(key) && obj.has(key)) {
			try {
				return obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
