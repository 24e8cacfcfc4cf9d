/*
 * Keeps the floating window in step with the foreground app while the activity-entrance setting is
 * on. onStartCommand starts a timer that checks every 500 ms whether the top running task belongs
 * to this package. It then posts to the main-thread handler either to hide the window or, when the
 * window is not showing and the application allows a refresh, to show it. isRunning reports
 * whether a start command found the setting on, and onDestroy cancels the timer and removes the
 * views.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatService extends Service {

	private Timer timer;

	private static boolean isRunning = false;

	private FloatWindowManager windowManager;

	private String PACKAGENAME;

	private ActivityManager mActivityManager;

	private List<String> mDesktopNames;

	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(MoreSettingUtil.isActivityEntranceVisiable()){
			isRunning = true;
			windowManager = FloatWindowManager.getInstance();
			PACKAGENAME = getPackageName();
			// Only one timer is scheduled however many start commands arrive; its first check runs
			// immediately.
			if(timer == null){
				timer = new Timer();
				timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static boolean isRunning() {
		return isRunning;
	}

	class RefreshTask extends TimerTask {
		
		
		@Override
		public void run() {
			// The timer thread must not touch views, so each window change is posted to the
			// handler, which is created on the service's main thread.
			if (!isWostore()) {
				// 当前界面不属于本应用，则隐藏悬浮窗。
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (windowManager != null) {
							windowManager.hideView();
						}
					}
				});
			} else if (!FloatWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the manager is missing, this tick only fetches it; showing waits for
						// the next tick.
						if (windowManager == null) {
							windowManager = FloatWindowManager.getInstance();
						}else{
							if(MyApplication.getInstance().isFloatViewRefresh()){
								windowManager.showView();
							}
						}
					}
				});

			}
		}

	}

	// 判断当前显示的activity是否属于本应用。
	private boolean isWostore() {
		// Asks for the single most recent task and compares its top activity's package with this
		// app's.
		if (mActivityManager == null)
			mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (TextUtils.equals(PACKAGENAME, rti.get(0)
				.topActivity.getPackageName()))
			return true;
		return false;
	}

	/**
	 * True when the top task's package is in the list from getHomes.
	 */
	private boolean isHome() {
		if (mActivityManager == null)
			mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * Collects the package name of every installed application once and reuses the list,
	 * rebuilding it only while it is empty.
	 */
	private List<String> getHomes() {
		if (mDesktopNames == null || mDesktopNames.size() == 0) {
			mDesktopNames = new ArrayList<String>();
			List<ApplicationInfo> appList = getPackageManager()
					.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (ApplicationInfo ri : appList) {
				mDesktopNames.add(ri.packageName);
			}
		}
		return mDesktopNames;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks before removeViews takes the window down and
		// isRunning resets.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		if (windowManager != null) {
			windowManager.removeViews();
		}
		isRunning = false;
	}

}
