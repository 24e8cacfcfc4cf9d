/*
 * Keeps one small and one big floating window as static views, added to a shared WindowManager and
 * removed from it again. Each window's LayoutParams are built the first time and kept after
 * removal, so a window added again returns to its last position. A tap on the small window leads,
 * through FloatingSmallWindow, to showBigWindow followed by hideSmallWindow. The controller also
 * works out the memory-usage percentage from /proc/meminfo and ActivityManager, and reports window
 * events.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * 悬浮窗帮助类
 * 
 */
public class FloatingWindowController {

	/** 小悬浮窗View的实例 */
	private static FloatingSmallWindow smallWindow;

	/** 大悬浮窗View的实例 */
	private static FloatWindowView2 bigWindow;

	/** 小悬浮窗View的参数*/
	private static WindowManager.LayoutParams smallParams;

	/** 大悬浮窗View的参数 */
	private static WindowManager.LayoutParams bigParams;

	/** 用于控制在屏幕上添加或移除悬浮窗 */
	private static WindowManager windowManager;

	/** 用于获取手机可用内存 */
	private static ActivityManager activityManager;

	/** 悬浮窗状态 */
	public static boolean smallWindowEnabled;

	/**
	 * Both flags are public; no method shown here reads or writes them.
	 */
	public static boolean bigWindowEnabled;

	/**
	 * 显示小悬浮窗
	 * 
	 * @param context
	 *            context
	 */
	public static void showSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (smallWindow == null) {
			PushLogReporter
					.reportClickEvent("clickEvent00123");
			smallWindow = new FloatingSmallWindow(context);
			if (smallParams == null) {
				smallParams = new WindowManager.LayoutParams();
				smallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				smallParams.format = PixelFormat.RGBA_8888;
				smallParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				smallParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallParams.width = FloatingSmallWindow.itemWidth;
				smallParams.height = FloatingSmallWindow.itemHeight;
				// Gravity is LEFT|TOP, so a new small window starts at the right edge, halfway
				// down the screen.
				smallParams.x = screenWidth;
				smallParams.y = screenHeight / 2;
			} else {
				// When the window is created again at an old position, it gets the left-edge
				// background within 40 px of the left side, the default one more than 40 px from
				// the right, and otherwise the layout's own background.
				if (smallParams.x < 40) {
					smallWindow
							.setImage(R.drawable.floating_defaule_left);
				} else if (screenWidth - smallParams.x > 40) {
					smallWindow.setImage(R.drawable.floating_defaule);
				}
			}
			smallWindow.setWindowParams(smallParams);
			// The view keeps a reference to these same params, so its drags move the position kept
			// here.
			windowManager.addView(smallWindow, smallParams);
		} else {
			// An existing window is only made visible again, since hideSmallWindow leaves it
			// attached.
			smallWindow.setVisibility(View.VISIBLE);
		}
		
		// Runs on every show, so the percentage is current whether the window is new or reused.
		smallWindow.refreshPercent();
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            context
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow = null;
		}
	}

	/**
	 * 隐藏小悬浮窗
	 * 
	 * @param context
	 *            context
	 */
	public static void hideSmallWindow(Context context) {
		if (smallWindow != null) {
			// Hidden, not removed: the view stays attached and showSmallWindow reuses it.
			smallWindow.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 显示大悬浮窗
	 * 
	 * @param context
	 *            context上下文
	 */
	public static void showBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (bigWindow == null) {
			bigWindow = new FloatWindowView2(context);
			if (bigParams == null) {
				bigParams = new WindowManager.LayoutParams();
				// Unlike the small window, no flags are set, so the big window can take focus; its
				// top-left corner starts at the screen centre.
				bigParams.x = screenWidth / 2;
				bigParams.y = screenHeight / 2;
				bigParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				bigParams.format = PixelFormat.RGBA_8888;
				bigParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigParams.width = FloatWindowView2.bigWindowWidth;
				bigParams.height = FloatWindowView2.bigWindowHeight;
			}
			windowManager.addView(bigWindow, bigParams);
		} else {
			// Refreshes the data of a reused big window before it is shown again.
			bigWindow.refreshData();
			bigWindow.setVisibility(View.VISIBLE);
		}
		PushLogReporter.reportClickEvent("clickEvent00116");
	}

	/**
	 * 将大悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            context上下文
	 */
	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(bigWindow);
			bigWindow = null;
		}
	}

	/**
	 * 隐藏大悬浮窗。
	 * 
	 * @param context
	 *            context上下文
	 */
	public static void hideBigWindow(Context context) {
		if (bigWindow != null) {
			bigWindow.setVisibility(View.INVISIBLE);
			// Hiding also closes any dialog the big window has open.
			bigWindow.hideDialog();
		}
	}

	/**
	 * 更新小悬浮窗的TextView上的数据，显示内存使用的百分比
	 * 
	 * @param context
	 *            context上下文
	 */
	public static void updatePercent(Context context) {
		if (smallWindow != null) {
			TextView percent = (TextView) smallWindow
					.findViewById(R.id.percent);
			percent.setText(getMemoryPercent(context));
		}
	}

	public static void refreshStats() {
		// Reports 1 when neither window object exists and 0 otherwise, whether or not an existing
		// one is visible.
		if (smallWindow == null && bigWindow == null)
			PushLogReporter.reportClickEvent(
					"clickEvent00122", 1);
		else
			PushLogReporter.reportClickEvent(
					"clickEvent00122", 0);
	}

	/** Whether the bubble was on screen at the last daily check (DateChangeReceiver, at midnight). */
	public static boolean floatWindowExisted;

	public static void recordFloatWindowExists() {
		floatWindowExisted = isAnyWindowShown();
	}

	/**
	 * 判断悬浮框是否处于显示状态
	 * 
	 * @return
	 */
	public static boolean isAnyWindowShown() {
		// isShown is true only for an attached view whose whole parent chain is visible, so hidden
		// windows count as not shown.
		if (smallWindow != null && smallWindow.isShown() || bigWindow != null
				&& bigWindow.isShown()) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			// Created once from the first context passed in and reused for every later call.
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (activityManager == null) {
			activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}

	/**
	 * 获取内存的百分比
	 * 
	 * @param context
	 * @return
	 */
	public static String getMemoryPercent(Context context) {
		BufferedReader bufferedReader = null;
		String dir = "/proc/meminfo";
		try {
			FileReader frMem = new FileReader(dir);
			bufferedReader = new BufferedReader(frMem, 2048);
			// Only the first line is read and everything except its digits is stripped, so
			// "MemTotal: 2000000 kB" gives 2000000 kB.
			String memoryLine = bufferedReader.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));

			bufferedReader.close();
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			// availMem is in bytes, so dividing by 1024 gives kB to match MemTotal.
			long availableSize = getAvailableMemory(context) / 1024;
			// Example: a total of 2000000 kB with 500000 kB free gives (1500000 / 2000000) * 100 =
			// 75, shown as "75%".
			int percent = (int) ((totalMemorySize - availableSize)
					/ (float) totalMemorySize * 100);
			return percent + "%";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an IOException a fixed label is returned in place of a percentage.
		return "悬浮窗";
	}

	/**
	 * 获取可用内存
	 * 
	 * @param context
	 * @return
	 */
	private static long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		getActivityManager(context).getMemoryInfo(info);
		return info.availMem;
	}

	/**
	 * 
	 * 
	 * 设置屏幕亮度
	 * 
	 * @param context
	 * @param brightness
	 */
	public static void setBigWindowBrightness(Context context, float brightness) {
		WindowManager windowManager = getWindowManager(context);
		// Needs showBigWindow to have created bigParams and bigWindow first; Android takes a value
		// from 0 to 1 here, and a negative value means the default brightness.
		bigParams.screenBrightness = brightness;
		windowManager.updateViewLayout(bigWindow, bigParams);
	}

}
