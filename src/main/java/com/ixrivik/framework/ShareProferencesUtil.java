package com.ixrivik.framework;

import java.util.Map;

/**
 * Old name of AppPreferences. Members whose names match are inherited; the old names below hand
 * on to their AppPreferences counterparts, so both names read and write the same preferences.
 */
public class ShareProferencesUtil extends AppPreferences {

	protected ShareProferencesUtil() {
	}

	public static boolean getSettingData(String key, boolean defaultValue) {
		return getSettingFlag(key, defaultValue);
	}

	public static void saveSettingData(String key, boolean value) {
		setSettingFlag(key, value);
	}

	public static String getUserName() {
		return getLoginName();
	}

	public static void setUserName(String userName) {
		setLoginName(userName);
	}

	public static void setUserID(String userID) {
		setLoginUserId(userID);
	}

	public static String getUserPwd() {
		return getLoginPassword();
	}

	public static void setUserPwd(String userPwd) {
		setLoginPassword(userPwd);
	}

	public static int getUserType() {
		return getLoginType();
	}

	public static void setUserType(int userType) {
		setLoginType(userType);
	}

	public static String getIMSI() {
		return getDbImsi();
	}

	public static void setIMSI(String imsi) {
		setDbImsi(imsi);
	}

	public static String getIMEI() {
		return getDbImei();
	}

	public static void setIMEI(String imei) {
		setDbImei(imei);
	}

	public static String getUID() {
		return getUid();
	}

	public static void saveTotalWaste(long todayWaste, long totalWaste) {
		saveWaste(todayWaste, totalWaste);
	}

	public static boolean isVpnOrdered() {
		return isVpnHasOrdered();
	}

	public static void setVpnOrdered(boolean isOrdered) {
		setVpnHasOrdered(isOrdered);
	}

	public static void setIsReadPhoneNum(boolean isReadPhoneNum) {
		setReadPhoneNum(isReadPhoneNum);
	}

	public static void saveWeeklyTotalFlow(long weeklyTotalFlow) {
		setWeeklyTotalFlow(weeklyTotalFlow);
	}

	public static void saveVpnRemainFlow(String vpnRemainFlow) {
		setVpnRemainFlow(vpnRemainFlow);
	}

	public static void saveVpnPhoneName(String vpnPhoneName) {
		setVpnPhoneName(vpnPhoneName);
	}

	public static void saveVpnAllFlow(String vpnAllFlow) {
		setVpnAllFlow(vpnAllFlow);
	}

	public static void saveTipsData(Map<String, Boolean> map) {
		saveTips(map);
	}

	public static Map<String, Boolean> getTipsData() {
		return getTips();
	}

	public static void saveShareStringData(String fileName, String key, String value) {
		putStringValue(fileName, key, value);
	}

	public static String getShareStringData(String fileName, String key) {
		return getStringValue(fileName, key);
	}

	public static void saveLastTimePlay(long lastTime) {
		setLastTimePlay(lastTime);
	}

	public static void saveIsNotificationShow(boolean isNotificationShow) {
		setSettingFlag(notifyShownKey, isNotificationShow);
	}

	public static boolean isNotificationShow() {
		return getSettingFlag(notifyShownKey, false);
	}

	public static void saveFlowPhoneNumber(String number) {
		setFlowPhoneNumber(number);
	}

	public static boolean isNeedUpdateAppFlow() {
		return isNeedUpdateApp();
	}

	public static boolean isFirstToday() {
		return resetIfNewDay();
	}

	public static String getFlowImagePath(String key) {
		return getFlowValue(key);
	}

	/** Whether the exit dialog asks again (AppPreferences' need-alert setting). */
	public static void setNeedAlertExitDialog(boolean needAlert) {
		setNeedAlert(needAlert);
	}
}
