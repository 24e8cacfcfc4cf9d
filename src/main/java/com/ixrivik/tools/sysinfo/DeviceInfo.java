package com.ixrivik.tools.sysinfo;

import com.ixrivik.wobrowser.MyApplication;

/**
 * Device and user settings under the names the newer callers use. The WLAN tip flag is
 * MyApplication.isDisplayTipWifiDownload; the others are MoreSettingUtil's settings.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/** Whether the "downloading on mobile data" tip is still to be shown this session. */
	public static boolean isShowWlanTip() {
		return MyApplication.isDisplayTipWifiDownload;
	}

	public static void setShowWlanTip(boolean show) {
		MyApplication.isDisplayTipWifiDownload = show;
	}

	public static boolean isWlanPromptEnabled() {
		return isShowWlanTip();
	}

	public static void setWlanPromptEnabled(boolean enabled) {
		setShowWlanTip(enabled);
	}

	/** Install silently after a download when the user turned it on. */
	public static boolean isAutoInstallEnabled() {
		return MoreSettingUtil.isSilenceInstall();
	}

	public static boolean isSilentInstallSupported() {
		return MoreSettingUtil.isSilenceInstall();
	}

	public static boolean isDirectInstallSupported() {
		return MoreSettingUtil.isSilenceInstall();
	}

	public static boolean isFloatWindowSupported() {
		return MoreSettingUtil.isFloatShow();
	}

	public static void setFloatWindowShown(boolean shown) {
		MoreSettingUtil.setFloatShow(shown);
	}

	public static void setFloatEnabled(boolean enabled) {
		MoreSettingUtil.setFloatShow(enabled);
	}
}
