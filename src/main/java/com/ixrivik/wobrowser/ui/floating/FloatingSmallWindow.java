/*
 * Shows a draggable memory-usage bubble that follows the finger and opens the big floating window
 * when tapped. onTouchEvent decides from each gesture whether it was a drag, a long press or a
 * tap. A drag moves the window through the WindowManager.LayoutParams handed in by
 * setWindowParams, so that call must come before any touch. On release a drag snaps to a side
 * edge, a long press is dropped and a tap calls FloatingWindowController to show the big window
 * and hide this one.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.CustomMemView;

import java.lang.reflect.Field;

/**
 * 小悬浮窗
 */
public class FloatingSmallWindow extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int itemWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int itemHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * Set once a still finger has been held past one second; the release that ends that gesture is
	 * then consumed without opening the big window.
	 */
	boolean longPressed;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams windowParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float rawX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float rawY;

	/**
	 * 小悬浮窗的TextView上的X坐标
	 */
	private float touchOffsetX;

	/**
	 * 小悬浮窗的TextView上的Y坐标
	 */
	private float touchOffsetY;

	/**
	 * 手指按下时在屏幕上的横坐标值
	 */
	private float downRawX;

	/**
	 * 手指按下时在屏幕上的纵坐标值
	 */
	private float downRawY;

	/**
	 * 记录屏幕的宽度
	 */
	private float screenWidth;

	/**
	 * Wall-clock milliseconds at ACTION_DOWN, compared on later MOVE events to detect a long
	 * press.
	 */
	private long downTime;

	/**
	 * 记录是否发生了滑动
	 */
	boolean moved;

	private TextView percentView;
	private Context context;

	/**
	 * Drag threshold in pixels on each axis, so movement past 30 px in any direction, up, down,
	 * left or right, starts a drag.
	 */
	private static final int touchSlop = 30;
	private static final int negTouchSlop = -30;

	/**
	 * The static itemWidth and itemHeight are read from the inflated layout here, and
	 * FloatingWindowController reads them for the window size only after building this view.
	 */
	public FloatingSmallWindow(final Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Captured once, so the right-edge snap keeps using the width at construction time even if
		// the display later rotates.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		itemWidth = view.getLayoutParams().width;
		itemHeight = view.getLayoutParams().height;
		percentView = (TextView) findViewById(R.id.percent);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			longPressed = false;
			// Offset of the finger inside the view, subtracted in updatePosition so the window
			// keeps the same point under the finger while dragging.
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downRawX = event.getRawX();
			// Raw y has the status bar height taken off so that every y value here, and so
			// windowParams.y, is measured from below the status bar.
			downRawY = event.getRawY() - getStatusBarHeight();
			rawX = event.getRawX();
			rawY = event.getRawY() - getStatusBarHeight();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			rawX = event.getRawX();
			rawY = event.getRawY() - getStatusBarHeight();
			// Example: down at (100, 500) and move to (135, 505) gives dx = 35 > 30, so the
			// gesture becomes a drag and keeps moving the window until release.
			if (!moved && (rawX - downRawX > touchSlop
					|| rawX - downRawX < negTouchSlop || rawY - downRawY > touchSlop
					|| rawY - downRawY < negTouchSlop)) {
				// 修改除三角背景为默认背景
				percentView
						.setBackgroundResource(R.drawable.floating_defaule);
				moved = true;
			}
			if (moved) {
				updatePosition();
			} else {
				long currentTime = System.currentTimeMillis();
				// Only checked while MOVE events arrive and the finger is still within the slop;
				// one 50 ms vibration marks the long press, and longPressed stops it from
				// repeating.
				if (!longPressed && currentTime - downTime > 1000) {
					Vibrator vibrator = (Vibrator) getContext()
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(50);
					longPressed = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag released within 60 px of the left or right edge snaps to that edge; elsewhere
			// the window stays where the last move left it.
			if (moved) {
				// 松手时靠近屏幕边缘则贴边
				if (rawX < 60) {
					rawX = 0;
					updatePosition();
				} else if (screenWidth - rawX < 60) {
					rawX = screenWidth;
					snapToEdge(1);
				}
			} else {
				if (longPressed) {
					longPressed = false;
				} else {
					switchToBigWindow();
				}
			}

			break;

		default:
			break;
		}
		// Returning true for every action keeps the whole gesture, including MOVE and UP, coming
		// to this view.
		return true;
	}

	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setWindowParams(WindowManager.LayoutParams params) {
		windowParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updatePosition() {
		// Needs windowParams from setWindowParams; the window's origin is placed at the finger
		// position minus the touch offset.
		windowParams.x = (int) (rawX - touchOffsetX);
		windowParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(this, windowParams);
	}

	/**
	 * 将小悬浮窗贴片在屏幕边缘。
	 */
	private void snapToEdge(int i) {

		// Places the window's x at rawX itself, with no touch offset, while y still subtracts the
		// offset as in updatePosition.
		windowParams.x = (int) rawX;
		windowParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(this, windowParams);
	}

	/**
	 * 打开大悬浮窗，同时关闭小悬浮窗。
	 */
	private void switchToBigWindow() {
		FloatingWindowController.showBigWindow(getContext());
		FloatingWindowController.hideSmallWindow(getContext());
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means not yet resolved, so a failed lookup leaves it at zero, is tried again on the
		// next call, and meanwhile y values get no status bar offset.
		if (statusBarHeight == 0) {
			try {
				// Looks up the platform's internal status_bar_height dimension by reflection and
				// converts that resource id to pixels.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resId = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 设置背景图片
	 * 
	 */
	public void setImage(int resID) {
		percentView.setBackgroundResource(resID);

	}

	/**
	 * 
	 *刷新内存百分比框
	 */
	public void refreshPercent() {
		long remainPercent = CustomMemView.getRemainMemPercent(context);
		// The memory view gives the remaining percentage, so 35 remaining is shown as "65%".
		percentView.setText(String.valueOf(100-remainPercent)+"%");
	}

}
