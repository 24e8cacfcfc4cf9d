/*
 * Tracks mobile data used under the account's encrypted phone number and reports it to a server. A
 * stored TrafficBean holds two maps keyed by phone: the last device counter reading and the
 * locally accumulated increase. reportTraffic updates these maps on a one-minute timer and from
 * handleFlowInfo. handleFlowInfo sets the account's package type from the server's flow list; for
 * type 2 it uploads the local increase, and a successful upload calls resetTraffic to start a new
 * baseline. The methods that load or save the bean directly are synchronized on the instance.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.bean.TrafficBean;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoRequest;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoResponse;
import com.ixrivik.wobrowser.callback.UploadUserOrderInfoCallback;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 流量上报工具类
 */
public class TrafficReporter {

    private static final String logTag = "TrafficReportUtils";

    /**
     * Created lazily by getInstance. The context from the first call is kept, and later arguments
     * are ignored.
     */
    private static TrafficReporter instance;
    private Context context;
    /**
     * Both values are in milliseconds: the first timed report runs one minute after scheduling and
     * then repeats every minute.
     */
    private static long initialDelay = 60000;
    private static long period = 60000;
    private ReportTask reportTask;
    private Timer timer;

    /**
     * Runs reportTraffic(true) on the Timer's background thread.
     */
    class ReportTask extends TimerTask {
        @Override
        public void run() {
            reportTraffic(true);    // 定时记录流量
        }
    }

    public TrafficReporter(Context c){
        this.context = c;
    }

    public static TrafficReporter getInstance(Context c) {
        if (instance == null)
            instance = new TrafficReporter(c);
        return instance;
    }

    /**
     * 流量记录
     * @param isSaveTotalTraffic 是否记录累计流量
     */
    public synchronized void reportTraffic(boolean  isSaveTotalTraffic){
        // Nothing is recorded when there is no encrypted phone or when the device counter reads
        // zero or less.
        if(TextUtils.isEmpty(AccountManager.getInstance().getEncryptedPhone()) || CommonUtils.getTotalMobileTrafficKb() <= 0){
            return;
        }
        String phoneNum = AccountManager.getInstance().getEncryptedPhone();
        TrafficBean bean = this.getTrafficBean();            // 获取TrafficBean
        Map<String,Long> lastTrafficMap = bean.getLastTrafficMap();            // 上一次记录的流量
        Map<String, Long> totalTrafficMap = bean.getLocalTotalTrafficMap();     // 累计增量流量

        /* 上一次记录的流量 */
        long lastTraffic = 0;           // 上次流量
        long totalTraffic = 0;          // 本地累计增量流量
        /* 流量数据的处理 */
        if(lastTrafficMap != null && lastTrafficMap.containsKey(phoneNum)){                      // 是否有上次流量的记录 lastTrafficMap
            lastTraffic = lastTrafficMap.get(phoneNum);                                          // 上次记录的流量
        } else if (lastTrafficMap == null){                                                     // 没有使用流量的记录数据
            lastTrafficMap = new HashMap<String, Long>();
        }
        /* 本地累计增量流量 */
        if(totalTrafficMap != null && totalTrafficMap.containsKey(phoneNum)){
            totalTraffic = totalTrafficMap.get(phoneNum);                                       // 流量累计值
        } else if (totalTrafficMap == null){
            totalTrafficMap = new HashMap<String, Long>();
        }
        // 累计流量 = 当前流量 - 上次记录的流量 + 本地累计增量流量
        long total = CommonUtils.getTotalMobileTrafficKb() - lastTraffic + totalTraffic;
        // The baseline moves to the current counter on every call, whether or not the total is
        // stored below.
        lastTrafficMap.put(phoneNum, CommonUtils.getTotalMobileTrafficKb());            // 记录当前流量
        // 仅在套餐类型为2时记录累计流量
        if(isSaveTotalTraffic && total >= 0 && lastTraffic > 0 && 2 == AccountManager.getInstance().getPackageType()) {
            totalTrafficMap.put(phoneNum,total);
        }
        bean.setLocalTotalTrafficMap(totalTrafficMap);      // 本地累计增量流量
        bean.setLastTrafficMap(lastTrafficMap);            // 上次流量记录

        /* 存储 TrafficBean 数据 */
        CommonUtils.saveTrafficData(bean);
    }

    /**
     * 重置流量数据
     */
    public synchronized void resetTraffic(){
        // Sets the baseline to the current counter and the accumulated value to 0 for the current
        // phone, then saves. Both maps must already exist in the stored bean.
        TrafficBean bean = this.getTrafficBean();               // 获取TrafficBean
        String phoneNum = AccountManager.getInstance().getEncryptedPhone();
        Map<String, Long> lastTrafficMap = bean.getLastTrafficMap();
        Map<String, Long> totalTrafficMap = bean.getLocalTotalTrafficMap();
        lastTrafficMap.put(phoneNum, CommonUtils.getTotalMobileTrafficKb());
        totalTrafficMap.put(phoneNum, 0L);

        bean.setLastTrafficMap(lastTrafficMap);
        bean.setLocalTotalTrafficMap(totalTrafficMap);

        /* 存储 TrafficBean 数据 */
        CommonUtils.saveTrafficData(bean);
    }

    /**
     * 获取累计的流量数据
     */
    public synchronized long getReportTraffic(){
        // Returns 0 when there is no phone or no accumulated entry for it.
        long reportTraffic = 0;
        TrafficBean bean = this.getTrafficBean();               // 获取TrafficBean
        String phoneNum = AccountManager.getInstance().getEncryptedPhone();
        if(!TextUtils.isEmpty(phoneNum) && bean.getLocalTotalTrafficMap() != null && bean.getLocalTotalTrafficMap().containsKey(phoneNum)) {
            reportTraffic = bean.getLocalTotalTrafficMap().get(phoneNum);
        }
        return reportTraffic;
    }

    /**
     * 读取本地保存的流量对象
     */
    public synchronized TrafficBean getTrafficBean(){
        // A fresh TrafficBean is returned when nothing is stored or when the stored object has
        // another type.
        TrafficBean bean = new TrafficBean();
        Object object = CommonUtils.loadTrafficData(context);
        if(object != null && object instanceof TrafficBean){
            bean = (TrafficBean) object;
        }
        return bean;
    }

    /**
     * 开始定时记录流量
     */
    public void startReporting() {
        try {
            // The first call creates the Timer and later calls reuse it. Scheduling a task that is
            // already scheduled throws IllegalStateException, which is caught below.
            if (timer == null)
                timer = new Timer();
            if (reportTask == null)
                this.reportTask = new ReportTask();
            timer.schedule(reportTask, initialDelay, period);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定时记录流量
     */
    public void stopReporting() {
        try {
            // Only the task is cancelled. The Timer thread stays alive, and a later startReporting
            // schedules a new task on it.
            if (reportTask != null) {
                reportTask.cancel();
                reportTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 流量上报到服务器
     * @param uploadIncrementTraffic           计量增量流量
     * @param uploadTotalTraffic               累计流量
     */
    public void uploadTraffic(long uploadIncrementTraffic, long uploadTotalTraffic){
        // Skipped for an increment of zero or less, or for any package type other than 2.
        if(uploadIncrementTraffic <= 0 || 2 != AccountManager.getInstance().getPackageType()){
            return;
        }
        UploadUserOrderInfoRequest requestParameter = new UploadUserOrderInfoRequest();
        requestParameter.setChannel("1");
        requestParameter.setKey("FlowInfoReport");
        requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
        requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
        requestParameter.setPhone(AccountManager.getInstance().getEncryptedPhone());
        requestParameter.setVersion("");
        requestParameter.setFrozenTimeStamp(String.valueOf(System.currentTimeMillis()));
        requestParameter.setIncrement_used(String.valueOf(uploadIncrementTraffic));
        requestParameter.setTotal_used(String.valueOf(uploadTotalTraffic));
        ApiClient.uploadUserOrderInfo(requestParameter, new UploadUserOrderInfoCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(UploadUserOrderInfoResponse response, int id) {
                // Only respCode "0" resets the local data; any other code keeps it.
                if("0".equals(response.getBody().getRespCode())){
                    resetTraffic();     // 上传服务器成功，重置流量数据
                }
            }

        });
    }

    /**
     * 处理获取用户套餐信息中的流量信息
     * @param queryData
     */
    public void handleFlowInfo(QueryUserPackageInfoResponse.Data queryData){
        if(queryData != null) {
            // An absent or empty server value counts as 0. A non-numeric value makes parseLong
            // throw NumberFormatException.
            long severTotalBytes = 0;           // 服务器记录的流量数
            if(queryData.getFlowUsedReport() != null && !"".equals(queryData.getFlowUsedReport())) {
                String strFlowUseReport = queryData.getFlowUsedReport();
                severTotalBytes = Long.parseLong(strFlowUseReport);
            }
            // Flow type "9" gives package type 2, "0" gives type 1, and anything else gives type
            // 0, including "" from an empty list.
            String flowInfo = getFlowType(queryData);           // 9 | 0
            if (!"9".equals(flowInfo)) {
                if("0".equals(flowInfo)){
                    AccountManager.getInstance().setPackageType(1);
                } else {
                    AccountManager.getInstance().setPackageType(0);
                }
            } else {
                AccountManager.getInstance().setPackageType(2);
                // Traffic is recorded first so that the upload includes usage up to now. The
                // server gets the local increase and that increase added to its own total: a local
                // 1100 and a server 5000 give 1100 and 6100.
                reportTraffic(true);
                long clientTotalBytes = getReportTraffic();               // 本地累计流量
                if (clientTotalBytes > 0) {
                    uploadTraffic(clientTotalBytes, clientTotalBytes + severTotalBytes);
                }
            }
        }
    }

    /**
     * 获取流量包类型
     * @param data
     */
    public String getFlowType(QueryUserPackageInfoResponse.Data data){
        String FlowType = "";
        // Scans the list in order. A "0" ends the loop at once, while a "9" is remembered and can
        // still be overridden by a later "0", so a list of 9 then 0 returns "0". Entries of any
        // other type are skipped.
        for(int i = 0; i < data.getFlowInfo().size(); i++) {
            if ("0".equals(data.getFlowInfo().get(i).getFlowType())) {
                FlowType = "0";
                break;
            } else if ("9".equals(data.getFlowInfo().get(i).getFlowType())) {
                FlowType = "9";
            }
        }
        return FlowType;
    }

}
