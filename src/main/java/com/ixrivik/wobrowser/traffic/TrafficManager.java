/*
 * Keeps a per-phone running total of mobile data used on the device, persists it in a serialized
 * TrafficBean, and reports it to a server. A periodic Timer task and the package-query reply both
 * call recordTraffic, which adds the growth of the device's mobile byte counter since the last
 * sample to the stored total for the current phone number. queryFlowInfo sends request 136; its
 * reply sets the flow type and, when that is "9", records traffic and uploads the total through
 * request 135. A successful upload reply resets the total to zero. getInstance caches the first
 * instance it builds and ignores the Context passed to later calls.
 */
package com.ixrivik.wobrowser.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.bean.TrafficBean;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoRequest;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficManager implements IAndroidQuery {
	private Context context;
	private TrafficSyncTask syncTask;
	private Timer timer;
	private static TrafficManager instance;
	/**
	 * Both are 60,000 ms, so the first sync runs one minute after startSyncTimer and then once a
	 * minute.
	 */
	private static long syncDelay = 60 * 1000;
	private static long syncPeriod = 60 * 1000;

	public TrafficManager(Context mContext) {
		context = mContext;
	}

	public static TrafficManager getInstance(Context mContext) {
		if (instance == null)
			instance = new TrafficManager(mContext);
		return instance;
	}

	/**
	 * @功能描述 : 存储实时流量
	 */
	public synchronized void recordTraffic(boolean isSaveTotalTraffic) {
		// A counter that TrafficUtils reports as 0 (unsupported or unread) would corrupt the
		// baseline, so nothing is written in that case.
		if (TextUtils.isEmpty(MyApplication.getInstance().getPhoneNum()) || TrafficUtils.getTotalTrafficKb() <= 0) {
			return;
		}
		String phoneNum = MyApplication.getInstance().getPhoneNum();
		TrafficBean bean = loadTrafficBean();
		Map<String, Long> lastTrafficMap = bean.getLastTrafficMap();
		Map<String, Long> totalTrafficMap = bean.getLocalTotalTrafficMap();
		long lastTraffic = 0;
		long totalTraffic = 0;
		// A phone number seen for the first time keeps lastTraffic at 0, which blocks saving a
		// total on this call, so the first sample only sets the baseline.
		if (lastTrafficMap != null && lastTrafficMap.containsKey(phoneNum)) {
			lastTraffic = lastTrafficMap.get(phoneNum);
		} else {
			if (lastTrafficMap == null) {
				lastTrafficMap = new HashMap<String, Long>();
			}
		}
		if (totalTrafficMap != null && totalTrafficMap.containsKey(phoneNum)) {
			totalTraffic = totalTrafficMap.get(phoneNum);
		} else {
			if (totalTrafficMap == null) {
				totalTrafficMap = new HashMap<String, Long>();
			}
		}
		// Example: the counter reads 5,000 KB, the last sample was 4,200 and the stored total is
		// 300, giving 1,100. If the counter drops below the last sample, e.g. after it restarts
		// from zero, total goes negative and the check below keeps the old total.
		long total = TrafficUtils.getTotalTrafficKb() - lastTraffic + totalTraffic;
		// The baseline moves to the current counter even when the total is not saved, so usage
		// between such samples is never added to the total.
		lastTrafficMap.put(phoneNum, TrafficUtils.getTotalTrafficKb());
		if (isSaveTotalTraffic && total >= 0 && lastTraffic > 0 && "9".equals(MyApplication.getInstance().getFlowType())) {
			totalTrafficMap.put(phoneNum, total);
		}
		bean.setLocalTotalTrafficMap(totalTrafficMap);
		bean.setLastTrafficMap(lastTrafficMap);
		TrafficUtils.saveTrafficBean(bean);
	}

	/**
	 * @功能描述 : 重置流量
	 */
	public synchronized void resetTraffic() {
		// Used after a confirmed upload: the baseline becomes the current counter and the total
		// becomes 0, so counting restarts from now.
		TrafficBean bean = loadTrafficBean();
		String phoneNum = MyApplication.getInstance().getPhoneNum();
		Map<String, Long> lastTrafficMap = bean.getLastTrafficMap();
		Map<String, Long> totalTrafficMap = bean.getLocalTotalTrafficMap();
		lastTrafficMap.put(phoneNum, TrafficUtils.getTotalTrafficKb());
		totalTrafficMap.put(phoneNum, 0l);
		bean.setLastTrafficMap(lastTrafficMap);
		bean.setLocalTotalTrafficMap(totalTrafficMap);
		TrafficUtils.saveTrafficBean(bean);
	}

	/**
	 * @功能描述 : 获取流量累计
	 */
	public synchronized long getLocalTotalTraffic() {
		// Returns 0 when there is no phone number or no stored entry for it.
		long reportTraffic = 0;
		TrafficBean bean = loadTrafficBean();
		String phoneNum = MyApplication.getInstance().getPhoneNum();
		if (!TextUtils.isEmpty(phoneNum) && bean.getLocalTotalTrafficMap() != null
				&& bean.getLocalTotalTrafficMap().containsKey(phoneNum)) {
			reportTraffic = bean.getLocalTotalTrafficMap().get(phoneNum);
		}
		return reportTraffic;
	}

	/**
	 * @功能描述 : 加载上次流量
	 */
	public synchronized TrafficBean loadTrafficBean() {
		// A missing, unreadable or foreign file yields a fresh TrafficBean, so callers never get
		// null, though its maps may still be null.
		TrafficBean bean = new TrafficBean();
		Object object = TrafficUtils.readTrafficBean(context);
		if (object != null && object instanceof TrafficBean) {
			bean = (TrafficBean) object;
		}
		return bean;
	}

	/**
	 * @功能描述 : 启动流量同步定时器
	 */
	public void startSyncTimer() {
		try {
			// Scheduling a TimerTask that is already scheduled or cancelled throws
			// IllegalStateException, so a second start without a stop only logs here.
			if (timer == null)
				timer = new Timer();
			if (syncTask == null)
				syncTask = new TrafficSyncTask();
			timer.schedule(syncTask, syncDelay, syncPeriod);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @功能描述 : 停止流量同步定时器
	 */
	public void stopSyncTimer() {
		try {
			// A cancelled Timer or TimerTask cannot be reused, so both are cleared and the next
			// start builds new ones.
			if (syncTask != null) {
				syncTask.cancel();
				syncTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class TrafficSyncTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread; recordTraffic is synchronized, which serializes it
			// with calls from the network callback.
			recordTraffic(true);
		}
	}

	/**
	 * @功能描述 : 查询流量信息
	 */
	public synchronized void queryFlowInfo() {
		try {
			QueryUserPackageInfoRequest requestParameter = new QueryUserPackageInfoRequest();
			requestParameter.setChannel("1");
			requestParameter.setKey("GetFlowInfo");
			requestParameter.setPhone(MyApplication.getInstance().getPhoneNum());
			requestParameter.setImei(SysInfo.getImei(context));
			requestParameter.setImsi(SysInfo.getImsi(context));
			requestParameter.setReqSeq(TrafficUtils.generateReqSeq());
			requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
			requestParameter.setVersion("");
			// The reply arrives in callback with request flag 136.
			ShareModuleLogic.queryUserPackageInfo(136, requestParameter, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @功能描述 : 上传流量信息
	 */
	public void uploadTraffic(long uploadIncrementTraffic, long uploadTotalTraffic) {
		try {
			// Only a positive increment is sent, and only while the flow type is "9"; the reply
			// arrives in callback with flag 135.
			if (uploadIncrementTraffic > 0 && "9".equals(MyApplication.getInstance().getFlowType())) {
				UploadUserOrderInfoRequest requestParameter = new UploadUserOrderInfoRequest();
				requestParameter.setChannel("1");
				requestParameter.setKey("FlowInfoReport");
				requestParameter.setReqSeq(TrafficUtils.generateReqSeq());
				requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
				requestParameter.setPhone(MyApplication.getInstance().getPhoneNum());
				requestParameter.setVersion("");
				requestParameter.setFrozenTimeStamp(String.valueOf(System.currentTimeMillis()));
				requestParameter.setIncrement_used(String.valueOf(uploadIncrementTraffic));
				requestParameter.setTotal_used(String.valueOf(uploadTotalTraffic));
				ShareModuleLogic.uploadUserOrderInfo(135, requestParameter, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handlePackageData(QueryUserPackageInfoResponse.Data queryData) {
		if (queryData != null) {
			long serverTotalBytes = 0;
			// A null or empty report counts as 0; non-numeric text throws NumberFormatException,
			// which the try block in callback catches.
			if (queryData.getFlowUsedReport() != null && !"".equals(queryData.getFlowUsedReport())) {
				serverTotalBytes = Long.parseLong(queryData.getFlowUsedReport());
			}
			String flowType = getFlowType(queryData);
			MyApplication.getInstance().setFlowType(flowType);
			if ("9".equals(flowType)) {
				recordTraffic(true);
				// Example: a local total of 1,100 and a server figure of 20,000 upload an
				// increment of 1,100 and a total of 21,100.
				long clientUsedBytes = getLocalTotalTraffic();
				if (clientUsedBytes > 0) {
					uploadTraffic(clientUsedBytes, clientUsedBytes + serverTotalBytes);
				}
			}
		}
	}

	public String getFlowType(QueryUserPackageInfoResponse.Data data) {
		String flowType = "";
		// The first entry whose type is "0" or "9" decides; other types are skipped, and "" comes
		// back if none matches.
		for (int i = 0; i < data.getFlowInfo().size(); i++) {
			QueryUserPackageInfoResponse.FlowInfo flowInfo = (QueryUserPackageInfoResponse.FlowInfo) data.getFlowInfo()
					.get(i);
			if ("0".equals(flowInfo.getFlowType())) {
				flowType = "0";
				break;
			} else if ("9".equals(flowInfo.getFlowType())) {
				flowType = "9";
				break;
			}
		}
		return flowType;
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			// The request flag routes the reply: 135 for the upload, 136 for the package query;
			// other flags are ignored.
			switch (response.getRequestFlag()) {
			case 135:
				if (response.getResponseCode() == 1) {
					if (response.getRetObj() instanceof UploadUserOrderInfoResponse) {
						UploadUserOrderInfoResponse re = (UploadUserOrderInfoResponse) response
								.getRetObj();
						UploadUserOrderInfoResponse.Body loginBody = re.getBody();
						// Only respCode "0" resets, so after a failed upload the same total is
						// sent again next time.
						if ("0".equals(loginBody.getRespCode())) {
							resetTraffic();
						}
					}
				}
				break;
			case 136:
				if (response.getResponseCode() == 1) {
					try {
						if (response.getRetObj() instanceof QueryUserPackageInfoResponse) {
							QueryUserPackageInfoResponse.Body loginBody = ((QueryUserPackageInfoResponse) response.getRetObj()).getBody();
							QueryUserPackageInfoResponse.Data queryData = loginBody.getData();
							handlePackageData(queryData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
