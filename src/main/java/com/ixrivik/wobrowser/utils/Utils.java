package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.os.SystemClock;

/**
 * Small view helpers of the favourites dialogs: a double-tap guard, dp to pixels, and the check
 * that refuses names made only of spaces and line breaks.
 */
public class Utils {
	private static final long DOUBLE_CLICK_MS = 500;
	private static long lastClickTime = -DOUBLE_CLICK_MS;

	/** True when called again within half a second of the previous call. */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long delta = time - lastClickTime;
		lastClickTime = time;
		return delta >= 0 && delta < DOUBLE_CLICK_MS;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** True when the text holds nothing but spaces and line breaks. */
	public static boolean spacesEnterLimit(String text) {
		return text.replace(" ", "").replace("\n", "").replace("\r", "").length() == 0;
	}
}
