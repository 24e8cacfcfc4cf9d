/*
 * On each broadcast, a worker thread reads the current time and runs each timed task that matches
 * the exact minute. These tasks pick a random daily start time for the independent download
 * service, start that service when the time comes, clear monthly flow data on the first of the
 * month, save flow data every quarter hour, and build a weekly traffic report on Sunday at noon.
 * The report path loads the week's data into fields in initData, then passes through mHander to
 * NotifyToUse, which reads those fields to build the notification.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.independentDownload.IndependentDownloadService;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.floating.FloatingWindowController;
import com.ixrivik.wobrowser.ui.flow.FlowAppBean;
import com.ixrivik.wobrowser.ui.flow.FlowDateBean;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 流量周报广播接收器
 */
public class DateChangeReceiver extends BroadcastReceiver {
	private List<FlowAppBean> mAppList;
	private List<FlowDateBean> mFlowList;
	private FlowDateBean mFlowDateBean;
	private Thread mThread;
	private PackageManager mPackageManager;
	private long mTotalFlow;
	private long mLastTotalFlow;
	private Context mContext;
	/**
	 * Both are -1 when no start time is pending. They are picked at 00:00 and set back to -1 once
	 * the service starts, so it starts at most once per pick. If the pick is 00:00 itself, the
	 * check right after the pick fires in that same run.
	 */
	private static int desireHour = -1;
	private static int desireMinute = -1;
	/**
	 * This id is fixed, so each weekly report replaces the previous one.
	 */
	private int notificationId = 561;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		LogPush.sendFlowMessage(mContext, 1);
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Calendar cal = Calendar.getInstance();
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				int week = cal.get(Calendar.DAY_OF_WEEK);
				
				// 每天零点随机选定当天启动独立下载的时间
				if (hour == 0 && minute == 0) {
					Random random = new Random();
					desireHour = random.nextInt(24);
					desireMinute = random.nextInt(60);
					FloatingWindowController.recordFloatWindowExists();
				}

				// A task fires only if a broadcast is handled during its exact minute. A missed
				// minute skips the task until its next match.
				if (hour == desireHour && minute == desireMinute) {
					desireHour = -1;
					desireMinute = -1;
						Intent serviceIntent = new Intent (mContext,
								IndependentDownloadService.class);
						mContext.startService(serviceIntent);
				}

				// 每月的重置时间为1号零点
				if (day == 1 && hour == 0
						&& minute == 0) {
					// 清空本月流量数据
					FlowUtils.clearFlowDateListFromDB(context);
				}

				// 计算保存一周流量数据
				if (week == Calendar.SUNDAY && hour == 12
						&& minute == 0) { // 每周日中午12点
					boolean isOrder = ShareProferencesUtil.getSettingData(
							"order_week_flow", true);
					Log.i("DC", "dayOfWeek:"+week+",hourOfDay:"+hour+",minute:"+minute+"   initData");
					// 以对下载管理界面设置流量信息为准
					if (MyApplication.getInstance().isClientRunning()) {
						if (MoreSettingUtil.isOrderWeekFlowInfo()) {
							initData();
						}
					} else {
						if (isOrder) { // 有定制
							initData();
						}
					}
				} else {
					// This is the else of the Sunday-noon check, so the quarter-hour save (minutes
					// 0, 15, 30, 45) is skipped at that one minute.
					if (minute % 15 == 0) { // 每十五分钟
						// 保存本月流量信息
						FlowUtils.saveDateFlowDataToDB(context,
								ScreenChangeReciever.isBackstage);
					}
				}

			}
		});
		mThread.start();

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// getBitmap uses this package manager for its icon lookups, so it must be set before
		// NotifyToUse runs.
		mPackageManager = mContext.getPackageManager();
		// 获得一周流量数据
		mFlowList = FlowUtils.getLastWeekFlowData(mContext);
		if (mFlowList != null && mFlowList.size() > 0) {
			mFlowDateBean = mFlowList.get(mFlowList.size() - 1);
			mAppList = mFlowDateBean.getFlowList(); // 应用流量列表
			mTotalFlow = mFlowDateBean.getTotalFlow(); // 总流量
			// Last week's stored total is read before this week's total overwrites it, so
			// NotifyToUse can compare the two.
			mLastTotalFlow = ShareProferencesUtil.getWeeklyTotalFlow();
			ShareProferencesUtil.saveWeeklyTotalFlow(mTotalFlow);
			if (mAppList != null && mAppList.size() > 0) {
				FlowUtils.sortFlow(mAppList, 4);
				mHander.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * The handler is built with no looper argument when the receiver is constructed, so
	 * handleMessage runs on that thread's looper rather than on the worker thread.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NotifyToUse(mContext);
		}
	};

	/**
	 * 通知用户本周流量消耗
	 */
	@SuppressLint("NewApi")
	public void NotifyToUse(Context context) {
		Notification notification = new Notification(
				R.drawable.flow_status_icon, "流量周报",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.weekly_report_notify);
		String content = null;
		// Example: 200 MB last week and 300 MB this week gives (100 / 200) * 100 = 50, shown as a
		// 50% rise. When last week's total is zero the comparison is skipped, which avoids
		// dividing by zero.
		if (mLastTotalFlow != 0) {
			if (mTotalFlow >= mLastTotalFlow) {
				int percent = (int) (((mTotalFlow - mLastTotalFlow) / (mLastTotalFlow * 1.0)) * 100);
				content = "您本周的流量总消耗为："
						+ FlowUtils.formatSize(mTotalFlow) + "，对比上周上升"
						+ percent + "%";
			} else {
				int percent = (int) (((mLastTotalFlow - mTotalFlow) / (mLastTotalFlow * 1.0)) * 100);
				content = "您本周的流量总消耗为："
						+ FlowUtils.formatSize(mTotalFlow) + "，对比上周下降"
						+ percent + "%";
			}
		} else {
			content = "您本周的流量总消耗为："
					+ FlowUtils.formatSize(mTotalFlow);
		}

		notification.contentView.setTextViewText(R.id.weekly_report_notify_tv,
				content);

		// Icons are filled only when there are at least three apps. Any slot whose icon cannot be
		// loaded is left unset.
		if (mAppList != null && mAppList.size() > 2) {
			Bitmap bitmap = getBitmap(mAppList.get(0));
			if (bitmap != null) {
				notification.contentView.setImageViewBitmap(
						R.id.weekly_report_notify_icon1_iv, bitmap);
			}

			bitmap = getBitmap(mAppList.get(1));
			if (bitmap != null) {
				notification.contentView.setImageViewBitmap(
						R.id.weekly_report_notify_icon2_iv, bitmap);
			}

			bitmap = getBitmap(mAppList.get(2));
			if (bitmap != null) {
				notification.contentView.setImageViewBitmap(
						R.id.weekly_report_notify_icon3_iv, bitmap);
			}
		}

		Intent notificationIntent = new Intent(
				MyApplication.getInstance(), DummyNotificationUpgrade.class);
		notificationIntent.putExtra("updateNotification", 9);
		PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = appPendingIntent;
		
		// PRIORITY_MAX exists from API 16, so it is set only on that level and above.
		if (MyApplication.getInstance().getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MAX;
		}

		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.notify(notificationId, notification);
		
		LogPush.sendLog4PageClick("clickEvent00213", -1);

		ShareModuleLogic.requestUserActive(18);

	}

	/**
	 * 获取应用图标
	 * 
	 * @param bean
	 * @return
	 */
	private Bitmap getBitmap(FlowAppBean bean) {
		Bitmap bitmap = null;
		if (bean != null) {
			String packageName = bean.getPackageName();
			if (packageName != null) {
				try {
					if (!TextUtils.isEmpty(packageName)) {
						Drawable drawable = mPackageManager
								.getApplicationIcon(packageName);
						// An icon that is not a bitmap makes this cast throw, and the catch then
						// leaves the result null. A null or empty package name or an unknown
						// package also returns null.
						BitmapDrawable bd = (BitmapDrawable) drawable;
						bitmap = bd.getBitmap();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
