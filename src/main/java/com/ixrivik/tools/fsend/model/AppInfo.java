package com.ixrivik.tools.fsend.model;

import android.graphics.drawable.Drawable;

/**
 * App details read from an APK file (see SendUtils.getAppinfo); the icon is read as getAppIcon.
 */
public class AppInfo extends AppInfo2 {

	public Drawable getAppIcon() {
		return getIcon();
	}
}
