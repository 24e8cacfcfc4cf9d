package com.ixrivik.wobrowser.component.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of the player window, 1..255. Reads the window's own value, or the system's
 * while the window follows it; sets only the window, so leaving the player restores the system's.
 */
public class LightnessController {

	public static int getLightness(Activity activity) {
		float own = activity.getWindow().getAttributes().screenBrightness;
		if (own >= 0) {
			return (int) (own * 255);
		}
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setLightness(Activity activity, int lightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(1, Math.min(255, lightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
