package com.ixrivik.tools.sysinfo;

import android.content.Context;

/**
 * Old name of SysInfo. Members whose names match are inherited; the old names below hand on to
 * their SysInfo counterparts.
 */
public class OdpTools extends SysInfo {

	public static String getImeiCode(Context context) {
		return getImei(context);
	}

	public static String getImsiCode(Context context) {
		return getImsi(context);
	}

	public static String getMacAddress(Context context) {
		return getWifiMacAddress(context);
	}

	public static String getMac() {
		return getMacAddress();
	}

	public static String getMobileBrand() {
		return getPhoneBrand();
	}

	public static String getMobileModel() {
		return getPhoneModel();
	}

	public static String getFirmwareVersion() {
		return getAndroidVersion();
	}

	public static String getResolutionRatio(Context context) {
		return getScreenResolution(context);
	}

	public static int getSingalIntensity(Context context) {
		return getSignalStrength(context);
	}

	public static void registerSingnalStrong(Context context, SignalStrongHandler handler) {
		startSignalMonitor(context, handler);
	}

	public static String getSimMccMncType(Context context) {
		return getSimOperatorType(context);
	}

	public static int getNetWorkType(Context context) {
		return getNetworkType(context);
	}

	public static String getPhoneAccessMode() {
		return getAccessMode();
	}

	public static String getLogServerURL() {
		return getLogServerUrl();
	}

	public static String getVersion() {
		return String.valueOf(getPackageVersionCode());
	}

	public static int isSDCard() {
		return getStorageState();
	}

	public static String exec(String[] args) {
		return runCommand(args);
	}

	public static void silenceInstallMethod(String fileLocation, boolean isNotShow) {
		enqueueInstall(fileLocation, isNotShow);
	}
}
