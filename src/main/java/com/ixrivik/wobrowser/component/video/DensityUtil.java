package com.ixrivik.wobrowser.component.video;

import android.content.Context;

/**
 * Screen size in pixels and dp to px for the video player's gestures.
 */
public class DensityUtil {

	public static int getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
