/*
 * Keeps a background service that every half hour asks a server how much mobile data it has on
 * record, compares that with the totals saved locally, and reports the difference back. A Timer
 * posts a message to a Handler, which sends the query tagged 136. callback passes the reply's data
 * to trafficControll, which picks one of five cases and has statusMatchers fill the two upload
 * fields. It then saves the current counters to the "traffic" preferences and uploads the fields
 * with the request tagged 135. The preference values are the state carried between runs.
 */
package com.ixrivik.wobrowser.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse.Body;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse.Data;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoRequest;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.receiver.ScreenChangeReciever;
import com.ixrivik.wobrowser.traffic.TrafficUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量统计业务类(定时30分钟进行一次流量统计, 并上报差分流量)
 */
public class TrafficService extends Service implements IAndroidQuery {
	
	// 本地流量存取器
	private SharedPreferences trafficSp;
	// 服务端差分流量
	private long uploadIncrementTraffic; 
	// 累计总流量
	private long uploadTotalTraffic;
	
	// 初始状态 
	private final int INITIAL_STATUS = 0;  
	// 正常状态                                     
	private final int NORMAL_STATUS = 1;    
	// 清除缓存状态                                 
	private final int CLEAR_CACHE = 2;       
	// 关闭移动数据状态
	private final int CLOSED_MOBILE = 3; 
	// 上报失败状态
	private final int UPLOAD_FAILED = 4;
	
	/**
	 * 1,800,000 ms is 30 minutes, the repeat period given to the timer.
	 */
	private static final long BETWEEN_TIME = 1800000L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before the timer's first run, because trafficControll and
		// saveTrafficToLocal read and write this store.
		trafficSp = getSharedPreferences("traffic", MODE_PRIVATE);
		// 30秒后开始执行，以后每30分钟执行一次
		timer.schedule(timeTask, 30 * 1000, BETWEEN_TIME);
		// SCREEN_ON/OFF reach only a receiver registered in code: flow is saved on each change.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the same instance must be used for
	 * both calls.
	 */
	private final ScreenChangeReciever screenReceiver = new ScreenChangeReciever();

	@Override
	public void onDestroy() {
		// Stops further runs so that no new messages are posted after the service is gone.
		timer.cancel();
		// Drops any message already queued, so a request cannot start after destruction.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	// 定时方法体
	Timer timer = new Timer();
	TimerTask timeTask = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer's own thread and only hands off to the handler, so the request is
			// built on the handler's thread.
			handler.sendEmptyMessage(16);
		}
	};

	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			sendRequestForUserPackageInfo();
		}

	};

	/**
	 * 保存流量到本地(toBytes:发送流量，
	 * rxBytes:接受流量，totalBytes:总流量，saveTime:保存时间，mobileLastClosedStatus:关闭状态)
	 */
	public void saveTrafficToLocal(){
		// Each key is committed synchronously on its own. totalBytes is the baseline that
		// trafficControll compares with the server total on the next run.
		trafficSp.edit().putLong("toBytes", TrafficUtils.getMobileTxKb()).commit();
		trafficSp.edit().putLong("rxBytes", TrafficUtils.getMobileRxKb()).commit();
		trafficSp.edit().putLong("totalBytes", 
				                         TrafficUtils.getMobileRxKb() + TrafficUtils.getMobileTxKb()).commit();
		trafficSp.edit().putLong("saveTime", System.currentTimeMillis()).commit();
		// Saving always clears the closed-mobile flag, so CLOSED_MOBILE can only be chosen if
		// something else sets it to true between runs.
		trafficSp.edit().putBoolean("mobileLastClosedStatus", false).commit();
	}
	
	private static String getReqSeq()
	{
		Random ran=new Random();
		// nextInt(89999) yields 0 to 89998, so the sequence is a five-digit value from 10000 to
		// 99998.
		int num=ran.nextInt(89999)+10000;
		String reqSeq=String.valueOf(num);
		
		return reqSeq;
	}
	/**
	 *拼装并请求指定用户的话费流量信息 
	 */
	private void sendRequestForUserPackageInfo(){
		try {
			QueryUserPackageInfoRequest requestParameter = new QueryUserPackageInfoRequest();
			requestParameter.setChannel("1");
			requestParameter.setKey("GetFlowInfo");
			requestParameter.setPhone(MyApplication.getInstance().getPhoneNumber());//手机号码！
			requestParameter.setImei(OdpTools.getImeiCode(getApplicationContext()));
			requestParameter.setImsi(OdpTools.getImsiCode(getApplicationContext()));
			requestParameter.setReqSeq(getReqSeq());
			requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
			requestParameter.setVersion("");
			// Flag 136 is the value that callback switches on to route the reply to
			// trafficControll.
			ShareModuleLogic.queryUserPackageInfo(136, requestParameter, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *拼装并上报差分流量给服务器
	 */
	private void uploadRequestForUserOrderInfo(){
		try {
			UploadUserOrderInfoRequest  requestParameter=new UploadUserOrderInfoRequest();
			requestParameter.setChannel("1");
			requestParameter.setKey("FlowInfoReport");
			requestParameter.setReqSeq(getReqSeq());
			requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
			requestParameter.setPhone(MyApplication.getInstance().getPhoneNumber());
			requestParameter.setVersion("");
			requestParameter.setFrozenTimeStamp(String.valueOf(System.currentTimeMillis()));//时间戳
		    requestParameter.setIncrement_used(String.valueOf(uploadIncrementTraffic));//增量流量 
		    requestParameter.setTotal_used(String.valueOf(uploadTotalTraffic));//总流量 
		    // Reads the fields set by statusMatchers, so it must run after them. Flag 135 has no
		    // case in callback, so its reply is ignored.
		    ShareModuleLogic.uploadUserOrderInfo(135,requestParameter,this);
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 网络请求回调
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			switch (response.getRequestFlag()) {
				// 获取用户包月信息返回
				case  136:
					// Only a response code of 1 is processed, and any other code leaves the local
					// store and the upload untouched.
					if(response.getResponseCode()==1)
					{
						QueryUserPackageInfoResponse  queryUserPackageInfoResponse = null;
						try {
							Body body = null;
							Data queryData = null;
							// A missing or differently typed result is skipped. A null body throws
							// inside the try, so nothing is saved or uploaded.
							if (response.getRetObj() instanceof QueryUserPackageInfoResponse) 
							{
								queryUserPackageInfoResponse = (QueryUserPackageInfoResponse) response.getRetObj();
							    body = queryUserPackageInfoResponse.getBody();
								queryData = body.getData();
								//流量差分策略
								trafficControll(queryData);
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
	
	/**
	 *差分流量策略
	 */
	public void trafficControll(Data queryData){
		if(queryData != null){
			long serverTotalBytes = 0;
			// A null or empty report leaves the server total at 0. A non-numeric one throws, which
			// callback catches, skipping both save and upload.
			if(queryData.getFlowUsedReport() != null && !"".equals(queryData.getFlowUsedReport()))
				serverTotalBytes = Long.parseLong(queryData.getFlowUsedReport());// 服务器全部流量
			long clientTotalBytes = trafficSp.getLong("totalBytes", 0); //客户端全部流量
			boolean closedStatus = trafficSp.getBoolean("mobileLastClosedStatus", false); //上次是否关闭移动数据
			// 分5中状态来对结果处理（初始，正常，清除缓存，关闭移动数据,差分上报流量）
			if(clientTotalBytes == 0 && serverTotalBytes == 0){
				// 初始状态
				statusMatchers(INITIAL_STATUS, clientTotalBytes, serverTotalBytes);
			}else if(serverTotalBytes == clientTotalBytes){
				// 正常状态
				statusMatchers(NORMAL_STATUS, clientTotalBytes, serverTotalBytes);
			}else if(serverTotalBytes != clientTotalBytes){
				// Reached only when the totals differ. An empty local store with a server figure
				// is treated as cleared storage rather than a failed upload.
				if(clientTotalBytes == 0 && serverTotalBytes != 0){
					// 清除缓存状态
					statusMatchers(CLEAR_CACHE, clientTotalBytes, serverTotalBytes);
				}else if(closedStatus){
					// 关闭移动数据状态
					statusMatchers(CLOSED_MOBILE, clientTotalBytes, serverTotalBytes);
				}else{
					//上报失败
					statusMatchers(UPLOAD_FAILED, clientTotalBytes, serverTotalBytes);
				}
			}
			//保存到本地
			saveTrafficToLocal();
			//上报本次差分流量
			uploadRequestForUserOrderInfo();
		}
	}
	
	/**
	 * 分5中状态来对结果处理（初始，正常，清除缓存，关闭移动数据，上报失败）
	 * ，上报（本次）差分流量（增量流量，总流量）
	 */
	public void statusMatchers(int status,long clientTotalBytes,long serverTotalBytes){
		switch (status) {
		case INITIAL_STATUS:
			// Both totals are zero here, so the whole current counter counts as both the increment
			// and the total.
			uploadIncrementTraffic = TrafficUtils.getTotalTrafficKb();
			uploadTotalTraffic = TrafficUtils.getTotalTrafficKb();
			break;
		case NORMAL_STATUS:
			// For example, a saved total of 500 and a current counter of 800 give an increment of
			// 300 and a total of 800.
			uploadIncrementTraffic = TrafficUtils.getTotalTrafficKb() 
										- clientTotalBytes;
			uploadTotalTraffic = TrafficUtils.getTotalTrafficKb();
			break;
		// Local history is gone, so the server's figure is the baseline. A server total of 400 and
		// a counter of 700 give an increment of 300.
		case CLEAR_CACHE:
			uploadIncrementTraffic = TrafficUtils.getTotalTrafficKb() 
										- serverTotalBytes;
			uploadTotalTraffic = TrafficUtils.getTotalTrafficKb();
			break;
		case CLOSED_MOBILE:
			// The counter is added on top of the saved total. Client 500, server 400 and counter
			// 100 give an increment of 200 and a total of 600.
			uploadIncrementTraffic = TrafficUtils.getTotalTrafficKb() 
										+ clientTotalBytes - serverTotalBytes;
			uploadTotalTraffic = TrafficUtils.getTotalTrafficKb()
										+ clientTotalBytes;
			break;
		case UPLOAD_FAILED:
			// Same arithmetic as NORMAL_STATUS. The local baseline is trusted over the server
			// figure that differs from it.
			uploadIncrementTraffic = TrafficUtils.getTotalTrafficKb() 
									- clientTotalBytes;
			uploadTotalTraffic = TrafficUtils.getTotalTrafficKb();
		}
	}
}
