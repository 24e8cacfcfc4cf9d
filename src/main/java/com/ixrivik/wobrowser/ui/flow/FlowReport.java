/*
 * Groups a list of AppFlowInfo entries with report-wide traffic totals and a time, and serializes
 * them as one JSON object. toJson builds the list from each entry's own toJson and stores it as a
 * string under flow_list, with the totals under snake_case keys. parseJson reads back only
 * flow_list and turns it into entries through parseAppList, which relies on AppFlowInfo.fromJson.
 * The totals and time are written but never restored by parseJson.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowReport {

    /**
     * 应用流量列表
     */
    private List<AppFlowInfo> appList;
    /**
     * 总流量的后台流量
     */
    private long backFlow;

    /**
     * 总流量
     */
    private long flow;

    /**
     * 总的后台流量
     */
    private long totalBackFlow;

    /**
     * 总流量
     */
    private long totalFlow;

    /**
     * 流量报告的时间
     */
    private long time;
    
    /**
     * Can return null if neither setAppList nor a successful parseJson has assigned a list.
     */
    public List<AppFlowInfo> getAppList() {
        return appList;
    }

    public void setAppList(List<AppFlowInfo> flowList) {
        this.appList = flowList;
    }

    /**
     * Expects flow_list to hold a JSON array encoded as a string, as toJson writes it. Invalid
     * input, or a missing or empty flow_list, leaves appList as it was.
     */
    public void parseJson(String flow){
        JSONObject jb = null;
        try {
            jb = new JSONObject(flow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = getStringOrNull(jb,"flow_list");
        if(!TextUtils.isEmpty(jsonStr)){
            JSONArray array = null;
            try {
                array = new JSONArray(jsonStr);
            } catch (JSONException e) {
                // A flow_list that does not parse as an array still replaces appList, with an
                // empty list, instead of keeping the previous entries.
                array = new JSONArray();
                e.printStackTrace();
            }
            appList = parseAppList(array);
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
     * A null array yields an empty list, and elements that are not objects are skipped. Each
     * element must carry uid, type and time, because parseInt or parseLong on a missing value
     * throws NumberFormatException and stops the whole parse.
     */
    public List<AppFlowInfo> parseAppList(JSONArray array){
        List<AppFlowInfo> list = new ArrayList<AppFlowInfo>();
        if(array != null){
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = null;
                try {
                    child = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(child != null){
                    AppFlowInfo bean = new AppFlowInfo();
                    bean.setUid(Integer.parseInt(getStringOrNull(child, "uid")));
                    bean.setPackageName(getStringOrNull(child, "packageName"));
                    bean.setName(getStringOrNull(child, "name"));
                    bean.setNetType(Integer.parseInt(getStringOrNull(child, "type")));
                    bean.setTime(Long.parseLong(getStringOrNull(child, "time")));
                    // Reloads the fields set just above and also fills the four flow counters,
                    // which those setters do not cover. Its boolean result is not checked.
                    bean.fromJson(child.toString());
                    list.add(bean);
                }
            }
        }
        return list;
    }
    
    /**
     * Returns the value as text, coercing numbers, or null when the object is null, the key is
     * empty or absent, or the read fails.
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
    
    /**
     * Returns null if a put throws JSONException. A null or empty appList still writes flow_list
     * as "[]".
     */
    public String toJson(){
        String js = null;
        JSONObject jb = null;
        try {
            jb = new JSONObject();
            JSONArray array = new JSONArray();
            if(appList != null && appList.size() > 0){
                for (int i = 0; i < appList.size(); i++) {
                    AppFlowInfo bean = appList.get(i);
                    JSONObject obj = bean.toJson();
                    array.put(obj); 
                }
            }
            // The array is stored as a string rather than a nested array, so one entry appears as
            // {"flow_list":"[{\"uid\":10001,...}]",...}. parseJson depends on this form when it
            // parses the string again.
            jb.put("flow_list", array.toString());
            jb.put("back_flow", backFlow);
            jb.put("flow", flow);
            jb.put("total_back_flow", totalBackFlow);
            jb.put("total_flow", totalFlow);
            jb.put("time", time);
            
            js = jb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }
}
