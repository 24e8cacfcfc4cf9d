/*
 * Groups a day's per-app FlowAppBean records with day-level traffic totals and serializes them as
 * one JSON string. toJSONObjectString writes the app list as the text of a JSON array under
 * "flow_list". setFlowString reverses that by parsing the text again and building beans through
 * toJSONArrayList. Only the list is restored on read; the totals and time must be set through the
 * setters.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowDateBean {
	private List<FlowAppBean> flowList;
	private long flow;
	private long backFlow;
	private long totalBackFlow;
	private long totalFlow;
	private long time;

	public List<FlowAppBean> getFlowList() {
		return flowList;
	}

	public void setFlowList(List<FlowAppBean> flowList) {
		this.flowList = flowList;
	}

	/**
	 * If data is not valid JSON or lacks flow_list, flowList keeps its previous value; a flow_list
	 * that is not array text becomes an empty list.
	 */
	public void setFlowString(String data) {
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String flow_list = parseJSONString(json, "flow_list");
		if (!TextUtils.isEmpty(flow_list)) {
			JSONArray array = null;
			try {
				array = new JSONArray(flow_list);
			} catch (JSONException e) {
				array = new JSONArray();
				e.printStackTrace();
			}
			this.flowList = toJSONArrayList(array);
		}
	}

	public long getFlow() {
		return flow;
	}

	public void setFlow(long flow) {
		this.flow = flow;
	}

	public long getBackFlow() {
		return backFlow;
	}

	public void setBackFlow(long backFlow) {
		this.backFlow = backFlow;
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

	/**
	 * Entries that are not JSON objects are skipped. Each remaining entry must carry numeric uid,
	 * type and time, or parseInt/parseLong throws.
	 */
	public List<FlowAppBean> toJSONArrayList(JSONArray array) {
		List<FlowAppBean> list = new ArrayList<FlowAppBean>();
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				JSONObject json = null;
				try {
					json = array.getJSONObject(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json != null) {
					FlowAppBean bean = new FlowAppBean();
					bean.setUid(Integer.parseInt(parseJSONString(json, "uid")));
					bean.setPackageName(parseJSONString(json, "packageName"));
					bean.setName(parseJSONString(json, "name"));
					bean.setNetType(Integer.parseInt(parseJSONString(json, "type")));
					bean.setTime(Long.parseLong(parseJSONString(json, "time")));
					// setData re-reads the same object and also fills the four traffic counters,
					// which the setters above do not touch.
					bean.setData(json.toString());
					list.add(bean);
				}
			}
		}
		return list;
	}

	private String parseJSONString(JSONObject json, String key) {
		String value;
		value = null;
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

	public String toJSONObjectString() {
		JSONObject json = null;
		JSONObject beanJson = null;
		try {
			json = new JSONObject();
			JSONArray array = new JSONArray();
			FlowAppBean bean;
			if (flowList != null && flowList.size() > 0) {
				for (int index = 0; index < flowList.size(); index++) {
					bean = flowList.get(index);
					beanJson = bean.toJSONObject();
					array.put(beanJson);
				}
			}
			// The array is stored as a string, not a nested array, matching setFlowString, which
			// parses the flow_list text again.
			json.put("flow_list", array.toString());
			// Totals use snake_case keys, unlike the camelCase keys inside each app entry.
			json.put("back_flow", backFlow);
			json.put("flow", flow);
			json.put("total_back_flow", totalBackFlow);
			json.put("total_flow", totalFlow);
			json.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json != null ? json.toString() : null;
	}
}
