/*
 * Holds the app's user settings as static in-memory flags, read and written through static getters
 * and setters. loadSetting fills the flags from the settings store through ShareProferencesUtil
 * with its own defaults, and saveSetting writes thirteen of them back under the same keys. Until
 * loadSetting runs, the field initializers apply, and some of them differ from the load defaults.
 * isOnlyInDesk and networkString are never saved or loaded, so they last only as long as this
 * class stays in memory.
 */
package com.ixrivik.tools.sysinfo;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.wobrowser.MyApplication;

public final class MoreSettingUtil {

	private MoreSettingUtil() {

	}

	/**
	 * Starts false, and loadSetting also defaults it to false under the key slience_install.
	 */
	private static boolean isSilenceInstall;

	/**
	 * 是否是静默安装
	 * 
	 * @return
	 */
	public static boolean isSilenceInstall() {
		return isSilenceInstall;
	}

	/**
	 * 设置静默安装
	 * 
	 * @param silenceInstall
	 */
	public static void setSilenceInstall(boolean silenceInstall) {
		isSilenceInstall = silenceInstall;
	}

	/**
	 * Starts false here, but loadSetting defaults it to true when no value is stored, so its value
	 * before and after loading can differ. WifiNetWorkBroadcastReceiver also sets it on each
	 * connectivity change.
	 */
	private static boolean isWifi;

	/**
	 * 是否连接wifi
	 * 
	 * @return
	 */
	public static boolean isWifi() {
		return isWifi;
	}

	/**
	 * 设置是否连接wifi
	 * 
	 * @param wifi
	 */
	public static void setWifi(boolean wifi) {
		isWifi = wifi;
	}

	/**
	 * Starts false here; loadSetting defaults it to true under the key float_window_visiable.
	 */
	private static boolean isFloatShow;

	/**
	 * 取得悬浮窗是否显示
	 * 
	 * @return
	 */
	public static boolean isFloatShow() {
		return isFloatShow;
	}

	/**
	 * 是否显示悬浮窗
	 * 
	 * @param floatShow
	 */
	public static void setFloatShow(boolean floatShow) {
		isFloatShow = floatShow;
	}

	/**
	 * Memory only: neither saveSetting nor loadSetting touches this flag.
	 */
	private static boolean isOnlyInDesk = true;

	public static boolean isOnlyInDesk() {
		return isOnlyInDesk;
	}

	public static void setOnlyInDesk(boolean onlyInDesk) {
		isOnlyInDesk = onlyInDesk;
	}

	private static boolean isInfoPush = true;

	/**
	 * 是否接受推送消息
	 * 
	 * @return
	 */
	public static boolean isInfoPush() {
		return isInfoPush;
	}

	/**
	 * 是否接受推送消息
	 * 
	 * @param infoPush
	 */
	public static void setInfoPush(boolean infoPush) {
		isInfoPush = infoPush;
	}

	/**
	 * 是否允许wlan情况下下载
	 */
	private static boolean isWlanDownload;

	/**
	 * 是否允许wlan情况下下载
	 * 
	 * @return
	 */
	public static boolean isWlanDownload() {
		// WifiNetWorkBroadcastReceiver reads this to decide whether to resume or pause queued
		// downloads when Wi-Fi connects or drops.
		return isWlanDownload;
	}

	/**
	 * 设置是否允许wlan情况下下载
	 */
	public static void setWlanDownload(boolean wlanDownload) {
		isWlanDownload = wlanDownload;
	}

	private static boolean isAutoUpdate = true;

	/**
	 * 是否自动更新程序
	 * 
	 * @return
	 */
	public static boolean isAutoUpdate() {
		return isAutoUpdate;
	}

	public static void setAutoUpdate(boolean autoUpdate) {
		isAutoUpdate = autoUpdate;
	}

	private static boolean isInatallSD = true;

	/**
	 * 是否安装到sd卡
	 * 
	 * @return
	 */
	public static boolean isInatallSD() {
		return isInatallSD;
	}

	public static void setInatallSD(boolean inatallSD) {
		isInatallSD = inatallSD;
	}

	private static boolean isAfterInstallDel = true;

	/**
	 * 是否安装后删除安装包
	 * 
	 * @return
	 */
	public static boolean isAfterInstallDel() {
		return isAfterInstallDel;
	}

	/**
	 * 设置 安装后删除安装包
	 * 
	 * @param afterInstallDel
	 */
	public static void setAfterInstallDel(boolean afterInstallDel) {
		isAfterInstallDel = afterInstallDel;
	}

	private static boolean isNotDisturb = true;

	/**
	 * 取得无打扰启动 开关设置
	 * 
	 * @return
	 */
	public static boolean isNotDisturb() {
		return isNotDisturb;
	}

	/**
	 * 设置无打扰启动 开关设置
	 * 
	 * @param notDisturb
	 */
	public static void setNotDisturb(boolean notDisturb) {
		isNotDisturb = notDisturb;
	}

	/**
	 * Memory only: it starts null and is not part of saveSetting or loadSetting.
	 */
	private static String networkString;

	/**
	 * 返回当前网络ID
	 * 
	 * @return
	 */
	public static String getNetworkString() {
		return networkString;
	}

	/**
	 * 设置当前网络ID
	 * 
	 * @param network
	 */
	public static void setNetworkString(String network) {
		MoreSettingUtil.networkString = network;
	}

	private static boolean isZeroTrafficUpdate = true;

	/**
	 * 是否是自动升级应用
	 * 
	 * @return
	 */
	public static boolean isZeroTrafficUpdate() {
		return isZeroTrafficUpdate;
	}

	/**
	 * 设置自动升级应用 开关设置
	 * 
	 * @param zeroTrafficUpdate
	 */
	public static void setZeroTrafficUpdate(boolean zeroTrafficUpdate) {
		isZeroTrafficUpdate = zeroTrafficUpdate;
	}

	private static boolean isOrderWeekFlowInfo = true;

	/**
	 * 是否订阅了本周流量的推送
	 * 
	 * @return
	 */
	public static boolean isOrderWeekFlowInfo() {
		return isOrderWeekFlowInfo;
	}

	/**
	 * 订阅了本周流量的推送
	 * 
	 * @param isOrderWeekFlowInfo
	 */
	public static void setOrderWeekFlowInfo(boolean isOrderWeekFlowInfo) {
		MoreSettingUtil.isOrderWeekFlowInfo = isOrderWeekFlowInfo;
	}

	/**
	 * 是否显示活动入口界面控制
	 */
	private static boolean isActivityEntranceVisiable = true;

	/**
	 * Starts true here, but loadSetting defaults it to false under key_notify_is_show, so with no
	 * stored value it reads false after loading.
	 */
	private static boolean isNotificationShown = true;

	/**
	 * 是否显示活动入口界面设置
	 * 
	 * @return
	 */
	public static boolean isActivityEntranceVisiable() {
		return isActivityEntranceVisiable;
	}

	/**
	 * 设置是否可可 显示活动入口界面,true可以显示 ，false不显示
	 * 
	 * @param activityEntranceVisiable
	 */
	public static void setActivityEntranceVisiable(boolean activityEntranceVisiable) {
		isActivityEntranceVisiable = activityEntranceVisiable;
	}
	
	/**
	 * 是否通知区显示更新通知
	 * @return
	 */
	public static boolean isNotificationShow(){
		return isNotificationShown;
	}

	/**
	 * 通知区显示更新通知开关设置
	 * @param isNotificationShown
	 */
	public static void setNotificationShown(boolean isNotificationShown) {
		MoreSettingUtil.isNotificationShown = isNotificationShown;
	}

	/**
	 * 保存设置信息
	 */
	public static void saveSetting() {
		// These keys must match the ones in loadSetting exactly, spelling included; otherwise a
		// saved value is read back as the default.
		ShareProferencesUtil.saveSettingData("after_install_del", isAfterInstallDel);
		ShareProferencesUtil.saveSettingData("auto_down", isAutoUpdate);
		ShareProferencesUtil.saveSettingData("info_push", isInfoPush);
		ShareProferencesUtil.saveSettingData("install_sd", isInatallSD);
		ShareProferencesUtil.saveSettingData("iswifi", isWifi);
		ShareProferencesUtil.saveSettingData("no_disturb", isNotDisturb);
		ShareProferencesUtil.saveSettingData("slience_install", isSilenceInstall);
		ShareProferencesUtil.saveSettingData("wlandown", isWlanDownload);
		ShareProferencesUtil.saveSettingData("zero_traffic_update", isZeroTrafficUpdate);
		ShareProferencesUtil.saveSettingData("order_week_flow", isOrderWeekFlowInfo);
		ShareProferencesUtil.saveSettingData("activity_entrance_visiable", isActivityEntranceVisiable);
		ShareProferencesUtil.saveSettingData("float_window_visiable", isFloatShow);
		ShareProferencesUtil.saveSettingData("key_notify_is_show", isNotificationShown);
	}

	/**
	 * 加载设置信息
	 */
	public static void loadSetting(){
		// Each read falls back to its second argument when the key is absent; e.g. on a first
		// launch isWlanDownload becomes false and isAutoUpdate becomes true.
		isAfterInstallDel = ShareProferencesUtil.getSettingData("after_install_del", true);
		isAutoUpdate = ShareProferencesUtil.getSettingData("auto_down", true);
		isInfoPush = ShareProferencesUtil.getSettingData("info_push", true);
		isInatallSD = ShareProferencesUtil.getSettingData("install_sd", true);
		isWifi = ShareProferencesUtil.getSettingData("iswifi", true);
		isNotDisturb = ShareProferencesUtil.getSettingData("no_disturb", true);
		isSilenceInstall = ShareProferencesUtil.getSettingData("slience_install", false);
		isWlanDownload = ShareProferencesUtil.getSettingData("wlandown", false);
		isZeroTrafficUpdate = ShareProferencesUtil.getSettingData("zero_traffic_update", true);
		isOrderWeekFlowInfo = ShareProferencesUtil.getSettingData("order_week_flow", true);
		isActivityEntranceVisiable = ShareProferencesUtil.getSettingData("activity_entrance_visiable", true);
		isFloatShow = ShareProferencesUtil.getSettingData("float_window_visiable", true);
		isNotificationShown = ShareProferencesUtil.getSettingData("key_notify_is_show", false);
		// Besides the flags, copies the stored flow phone number onto the application singleton.
		MyApplication.getInstance().setPhoneNumber(ShareProferencesUtil.getFlowPhoneNumber());
	}
}
