/*
 * Keeps a shared status notification up to date with remaining mobile data, free RAM and free
 * external storage, and can free RAM by killing background processes. On creation it builds the
 * notification content with four components, or reuses content that already exists, and holds
 * references to the data, RAM and storage components. Each start command is sent by its action to
 * a handler that sets values and states on those components and calls sendNotification after each
 * change. Remote data queries answer asynchronously through a small listener interface. The last
 * query time is static, so it is shared by every instance of the service in the process.
 */
package com.ixrivik.wobrowser.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.component.MemoryStatus;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.notification.NotificationContentForV506;
import com.ixrivik.wobrowser.ui.notification.NotificationControllerForV506;
import com.ixrivik.wobrowser.ui.notification.component.NativeFlowComponent;
import com.ixrivik.wobrowser.ui.notification.component.RamComponent;
import com.ixrivik.wobrowser.ui.notification.component.StorageComponent;
import com.ixrivik.wobrowser.ui.notification.component.WoFlowComponent;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationUpdateServiceForV506 extends Service {

	private static final String TAG = "NotificationUpdateServiceForV506";

	/**
	 * Intent actions understood by executeAction; an intent with no action only refreshes RAM and
	 * storage.
	 */
	public interface Action {
		/** 轮询刷新通知栏 **/
		public final static String POLLING_REFRESH = "polling_refresh";
		/** 一键清理 **/
		public final static String CLEAN_MEMORY = "clean_memory";
		/** 3G流量查询 **/
		public final static String CLICKED_NOTIFICATION_AND_REQUEST_3G_FLOW = "clicked_notification_and_request_3g_flow";
		/** 开启VPN **/
		public final static String CLICKED_NOTIFICATION_AND_START_VPN = "clicked_notification_and_start_vpn";
	}

	/** 流量请求时间间隔 **/
	private static final long FLOW_REQ_INTERVAL = 30 * 60 * 1000;

	/**
	 * Wall-clock time of the last time-gated data query, or 0 when none has run yet or the clock
	 * has gone backwards; only the polling branch reads and sets it.
	 */
	private static long prevFlowReqTime;

	/** 清理引发的一些UI事件时间间隔，默认2s **/
	private static final long UPDATE_MEMORY_NOTIFICATION_DELAY = 2000;

	private Context mContext = this;
	/**
	 * Created along with the service, so delayed posts run on the thread that built the service.
	 */
	private Handler mHandler = new Handler();
	private CommandHandler mCommandHandler = new CommandHandler();

	private NativeFlowComponent mNativeFlowComponentForV506;
	private RamComponent mRamComponentForV506;
	private StorageComponent mStorageComponentForV506;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NewLog.debug(TAG, "onCreate()");
		// Content kept by the controller singleton outlives this service, so a restarted service
		// reuses the existing components instead of adding duplicates.
		if (null == NotificationControllerForV506.getInstance().getContent()) {
			NewLog.debug(TAG, "onCreate(),addComponent() to NotificationContentForV506 ");
			WoFlowComponent wo3GFlowComponentForV506 = new WoFlowComponent();

			mNativeFlowComponentForV506 = NativeFlowComponent.getInstance();
			mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.INIT);

			mRamComponentForV506 = new RamComponent();
			mRamComponentForV506.setStatus(RamComponent.Status.INIT);

			mStorageComponentForV506 = new StorageComponent();
			mStorageComponentForV506.setStatus(StorageComponent.Status.INIT);
			long availMemorySize = MemoryStatus.getAvailableExternalMemorySize();
			mStorageComponentForV506.setAvalibleSize(availMemorySize);

			// Components are added in a fixed order (data, native flow, RAM, storage), and the
			// reuse branch below depends on that order.
			NotificationContentForV506 notificationContentForV506 = new NotificationContentForV506();
			NotificationControllerForV506.getInstance().setContent(notificationContentForV506);

			notificationContentForV506.addComponent(wo3GFlowComponentForV506);
			notificationContentForV506.addComponent(mNativeFlowComponentForV506);
			notificationContentForV506.addComponent(mRamComponentForV506);
			notificationContentForV506.addComponent(mStorageComponentForV506);

		} else {

			NewLog.debug(TAG, "onCreate(),getContent()");
			// Indexes 1, 2 and 3 must match the addComponent order above; reordering the adds
			// would make these casts fail or pick the wrong component.
			mNativeFlowComponentForV506 = (NativeFlowComponent) NotificationControllerForV506.getInstance().getContent()
					.getComponent(1);
			mRamComponentForV506 = (RamComponent) NotificationControllerForV506.getInstance().getContent()
					.getComponent(2);
			mStorageComponentForV506 = (StorageComponent) NotificationControllerForV506.getInstance().getContent()
					.getComponent(3);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NewLog.debug(TAG, "onStartCommand()");

		// Every start, including one with a null intent, goes through CommandHandler, which
		// updates component state and redraws the notification.
		mCommandHandler.execute(mContext, intent, mHandler);

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Resets the stored time to 0 when the clock reads earlier than the last query, so the next
	 * poll queries at once instead of waiting. For example, with the last query at 10:00 and the
	 * clock moved back to 09:50, 09:50 <= 10:00 resets the stored time and a request is made.
	 */
	private void ensureCorrectTime(long now) {
		if (now <= prevFlowReqTime) {
			prevFlowReqTime = 0;
		}
	}

	/**
	 * Used only to format times for debug logging.
	 */
	private String formatTime(long millis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
		return dateFormat.format(millis);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NewLog.debug(TAG, "onDestroy()");
	}

	private class CommandHandler {
		private void execute(Context context, Intent intent, Handler handler) {

			// A null intent, a null action or an empty action all fall back to the RAM and storage
			// refresh.
			if (null == intent || null == intent.getAction() || TextUtils.isEmpty(intent.getAction())) {
				executeNoAction(context);
			} else {
				executeAction(context, intent.getAction(), handler);
			}

		}

		private void executeAction(Context context, String action, Handler handler) {
			NewLog.debug(TAG, "$CommandHandler executeAction(),action:" + action);

			if (Action.CLEAN_MEMORY.equals(action)) {
				LogPush.sendLog4Notification("\u5269\u4f59\u5185\u5b58");

				// This is the value stored by the last refresh, in MB, and it is taken before
				// cleaning so the freed amount can be worked out.
				long availMemoryBeforeCleaned = mRamComponentForV506.getAvalibleSize();

				// The notification shows a cleaning state before the blocking kill loop runs, then
				// a finished state, then the settled cleaned state two seconds later.
				mRamComponentForV506.setStatus(RamComponent.Status.CLEANING);
				sendNotification();

				MemoryTools.cleanMemory(context);

				long avaiMemoryAfterCleaned = MemoryTools.getAvailMemory(mContext);
				mRamComponentForV506.setAvalibleSize(avaiMemoryAfterCleaned);

				// Both values are in MB; for example 300 MB free before and 450 MB after gives 150
				// MB cleaned.
				long cleanedSize = mRamComponentForV506.getAvalibleSize() - availMemoryBeforeCleaned;
				mRamComponentForV506.setCleanedSize(cleanedSize);

				mRamComponentForV506.setStatus(RamComponent.Status.CLEANE_FINISH);

				sendNotification();

				// After the delay the RAM component drops back to its normal cleaned state, so the
				// finished state stays visible for about two seconds.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (null != mRamComponentForV506) {
							mRamComponentForV506.setStatus(RamComponent.Status.CLEANED);
						}

						sendNotification();

					}
				}, UPDATE_MEMORY_NOTIFICATION_DELAY);

			} else if (Action.POLLING_REFRESH.equals(action)) {

				long now = System.currentTimeMillis();
				ensureCorrectTime(now);

				NewLog.debug(TAG, "timeprintrequestFlowData prev:" + formatTime(prevFlowReqTime) + ",now:"
						+ formatTime(now));
				// Queries only on the first poll or once 30 minutes have passed. With the last
				// query at 10:00, a poll at 10:20 gives 20 minutes and skips, while one at 10:31
				// gives 31 minutes and requests.
				if (0 == prevFlowReqTime || (now - prevFlowReqTime) >= FLOW_REQ_INTERVAL) {// 符合3G流量请求条件时才请求3G流量

					NewLog.debug(TAG, "$CommandHandler executeAction() request native flow...");

					// The time is stored before the request completes, so a failed query still
					// holds off the next polled query for the full interval.
					prevFlowReqTime = now;

					mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERYING);
					sendNotification();

					request3GFlow(new Request3GFlowListener() {

						public void onSuccess(long totalFlow, long remainFlow) {
							mNativeFlowComponentForV506.setAvalibleSize(remainFlow);
							mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERY_SUCCESS);

							sendNotification();

						}

						public void onError() {
							mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERY_FAILED);
							sendNotification();
						}

					});
				} else {
					NewLog.debug(TAG, "$CommandHandler executeAction() not request native flow...");
				}

				// RAM and storage are refreshed on every poll, whether or not the data query ran.
				refreshRamAndStorage(context);
			} else if (Action.CLICKED_NOTIFICATION_AND_REQUEST_3G_FLOW.equals(action)) {

				NewLog.debug(TAG,
						"$CommandHandler executeAction(),action-->clicked_notification_and_request_3g_flow_action");

				// A notification click queries right away, ignoring the polling interval and
				// leaving prevFlowReqTime unchanged.
				mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERYING);
				sendNotification();

				request3GFlow(new Request3GFlowListener() {

					public void onSuccess(long totalFlow, long remainFlow) {
						mNativeFlowComponentForV506.setAvalibleSize(remainFlow);
						mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERY_SUCCESS);

						sendNotification();

					}

					public void onError() {
						mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERY_FAILED);
						sendNotification();
					}

				});

			} else if (Action.CLICKED_NOTIFICATION_AND_START_VPN.equals(action)) {

			} else {
				// Any unknown action is treated like a click and queries data with no time gating.
				NewLog.debug(TAG, "$CommandHandler executeAction() action not matcher,execute default");
				mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERYING);
				sendNotification();

				request3GFlow(new Request3GFlowListener() {

					public void onSuccess(long totalFlow, long remainFlow) {
						mNativeFlowComponentForV506.setAvalibleSize(remainFlow);
						mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERY_SUCCESS);

						sendNotification();

					}

					public void onError() {
						mNativeFlowComponentForV506.setStatus(NativeFlowComponent.Status.QUERY_FAILED);
						sendNotification();
					}

				});
			}

		}

		private void executeNoAction(Context context) {
			NewLog.debug(TAG, "$CommandHandler executeNoAction()");

			refreshRamAndStorage(context);

		}

		/**
		 * With a null context the RAM value is kept and only storage is refreshed, but the
		 * notification is still sent.
		 */
		private void refreshRamAndStorage(Context context) {
			NewLog.debug(TAG, "$CommandHandler refreshRamAndStorage(),null == context:" + (null == context));
			if (null != context) {
				long avaliRam = MemoryTools.getAvailMemory(context);
				mRamComponentForV506.setAvalibleSize(avaliRam);
				mRamComponentForV506.setStatus(RamComponent.Status.CLEANED);
			}

			long avalibleStorage = MemoryStatus.getAvailableExternalMemorySize();
			mStorageComponentForV506.setAvalibleSize(avalibleStorage);
			mStorageComponentForV506.setStatus(StorageComponent.Status.QUERYED);

			sendNotification();
		}
	}

	/**
	 * Sends the user name, encrypted with 3DES and Base64, to the flow-data request and reports
	 * through the listener. A null response, a response code other than 1, or a result of the
	 * wrong type each lead to onError.
	 */
	private void request3GFlow(final Request3GFlowListener listener) {

		NewLog.debug(TAG,
				"request3GFlow(),WostoreUtils.getUserName(this):" + WostoreUtils.getUserName(this)
						+ ",WostoreUtils.getUserID(MyApplication.getInstance()):"
						+ WostoreUtils.getUserID(MyApplication.getInstance()));

		IAndroidQuery callback = new IAndroidQuery() {

			@Override
			public void callback(AbstractHttpResponse response) {

				if (null == response) {
					NewLog.debug(TAG, "request3GFlow() callback() [null == response],return...");

					if (null != listener) {
						listener.onError();
					}

					return;
				}

				int responseCode = response.getResponseCode();

				NewLog.debug(TAG, "request3GFlow() callback(),responseCode:" + responseCode);

				if (1 == responseCode) {

					if (null != response.getRetObj() && response.getRetObj() instanceof FlowCoinResponse) {
						FlowCoinResponse flowCoinResponse = ((FlowCoinResponse) response.getRetObj());

						NewLog.debug(TAG, "request3GFlow() callback() remain:" + flowCoinResponse.getRemainFlow()
								+ ",total:" + flowCoinResponse.getTotalFlow());
						String remainFlowStr = flowCoinResponse.getRemainFlow();
						long availFlow = 0L;
						try {
							// The amount is parsed as a double and truncated, so "123.7" becomes
							// 123; a null or unparsable string leaves 0, and the listener still
							// gets onSuccess.
							availFlow = (long) Double.parseDouble(remainFlowStr);
						} catch (Exception e) {
						}

						String totalFlowStr = flowCoinResponse.getTotalFlow();
						long totalFlow = 0L;
						try {
							totalFlow = (long) Double.parseDouble(totalFlowStr);
						} catch (Exception e) {
						}

						if (null != listener) {
							listener.onSuccess(totalFlow, availFlow);
						}

					} else {
						NewLog.debug(TAG,
								"request3GFlow() callback() [response.getRetObj() is null or not instanceof FlowCoinResponse]");

						if (null != listener) {
							listener.onError();
						}

					}

				} else {
					NewLog.debug(TAG,
							"request3GFlow() callback() [responseCode != WostoreConstants.RESPONSE_STATUS_SUCCESS]");

					if (null != listener) {
						listener.onError();
					}

				}

			}
		};

		// The request finishes asynchronously; the callback above runs later and reports through
		// the listener.
		ShareModuleLogic.requestFlowData(89,
				CryptUtil.encryptBy3DesAndBase64(WostoreUtils.getUserName(this), "FLOW_CRYPT_KEY_PLACEHOLDER"), callback);

	}

	/**
	 * The controller redraws from the shared content, so components must be updated before this is
	 * called.
	 */
	private void sendNotification() {
		NotificationControllerForV506.getInstance().sendNotification(this);
	}

	/**
	 * Gives success with total and remaining amounts, or a bare error, so the three query branches
	 * can share request3GFlow.
	 */
	private interface Request3GFlowListener {
		void onSuccess(long totalFlow, long remainFlow);

		void onError();
	}

	/**
	 * 内存清理工具
	 */
	private final static class MemoryTools {

		/**
		 * 获取当前可用内存，返回数据以MB为单位.
		 */
		private static long getAvailMemory(Context context) {// 获取android当前可用内存大小

			// availMem is in bytes and dividing by 1024 * 1024 gives whole MB, so 524288000 bytes
			// returns 500.
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);

			return mi.availMem / (1024 * 1024);
		}

		/**
		 * 获取android总运行内存大小
		 */
		private static long getTotalMemory(Context context) {

			// The first line of /proc/meminfo has the form "MemTotal: <n> kB".
			String memInfoPath = "/proc/meminfo";// 系统内存信息文件
			String firstLine;
			String[] arrayOfString;
			long initial_memory = 0;
			FileReader fileReader = null;
			BufferedReader bufferedReader = null;

			try {
				fileReader = new FileReader(memInfoPath);
				bufferedReader = new BufferedReader(fileReader, 8192);
				firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

				// Splitting on runs of whitespace gives the label, the number and the unit, so
				// index 1 is the total in kB.
				arrayOfString = firstLine.split("\\s+");

				initial_memory = Long.valueOf(arrayOfString[1]);

				NewLog.debug(TAG, " getTotalMemory() initial_memory:" + initial_memory);

			} catch (Exception e) {
				// On any failure, such as an unreadable file or an unexpected format,
				// initial_memory stays 0 and the method returns 0.
				NewLog.debug(TAG, " getTotalMemory() exception:" + e.getMessage());
			} finally {
				// The readers are closed in the finally block so they are released on both the
				// success and the failure path.
				close(bufferedReader);
				close(fileReader);
			}

			// Converts kB to MB, so 2048000 kB returns 2000.
			return initial_memory / 1024;
		}

		/**
		 * Null-tolerant close; errors are logged and swallowed so one failing close does not stop
		 * the next.
		 */
		private static void close(Closeable closeable) {
			if (null != closeable) {
				try {
					closeable.close();
				} catch (Exception e) {
					NewLog.debug(TAG, " close() exception:" + e.getMessage());
				}

			}
		}

		/**
		 * 清理android运行内存
		 */
		private static void cleanMemory(Context context) {
			ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManger.getRunningAppProcesses();

			// A null or empty process list means nothing is killed.
			if (null != appProcessList && !appProcessList.isEmpty()) {
				for (int i = 0; i < appProcessList.size(); i++) {

					ActivityManager.RunningAppProcessInfo apinfo = appProcessList.get(i);
					String[] pkgList = apinfo.pkgList;
					// Higher importance numbers mean less important processes, so only processes
					// at service level or below are touched, and foreground and visible ones are
					// skipped.
					if (apinfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {

						for (int j = 0; j < pkgList.length; j++) {
							// This app's own package is always skipped so the service does not
							// kill its own process.
							if (!MyApplication.getInstance().getPackageName().equals(pkgList[j])) {
								// Newer platforms use killBackgroundProcesses, and older ones fall
								// back to restartPackage.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
									activityManger.killBackgroundProcesses(pkgList[j]);
								else
									activityManger.restartPackage(pkgList[j]);
							}

						}
					}
				}
			}
		}

	}

}
