/*
 * Wraps one AppInfoDao that every instance shares through a static field, created on the first
 * construction against database "apps2" at version 6. Most methods delegate straight to the DAO.
 * Insert, update and delete add null checks and id checks with logging, the batch methods loop
 * over the single-row ones, and two list methods sort the updated-app list. An instance must be
 * built first, since every DAO call needs the shared field set.
 */
package com.talletia.modp.util.appupdate.service;

import android.content.Context;

import com.talletia.modp.util.appupdate.UpdateUtils;
import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.database.AppInfoDao;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据库操作接口的实现类
 */
public final class AppInfoService {
	/* 数据库存储对象接口 */
	private static AppInfoDao appInfoDao;
	private static final String TAG = "AppInfoService:3.0.3";
	private final String illegalAppId = "The argument appId is null.";

	/**
	 * 通过构造函数对appInfoDao实例化
	 * 
	 * @param context
	 */
	public AppInfoService(Context context) {
		// The lock is a string literal, which Java interns, so every instance locks the same
		// object and the DAO is created only once; later contexts are ignored.
		synchronized (illegalAppId) {
			if (appInfoDao == null) {
				appInfoDao = new AppInfoDao(context, "apps2", 6);
			}
		}
	}

	public boolean isDataBaseUpdate() {
		return appInfoDao.isDataBaseUpdate();
	}

	public void setDataBaseUpdate(boolean isDataBaseUpdate) {
		appInfoDao.setDataBaseUpdate(isDataBaseUpdate);
	}

	public static AppInfoService newInstance(Context context) {
		if (context == null) {
			// Returns null rather than throwing, so callers must check the result.
			return null;
		}
		return new AppInfoService(context);
	}

	public List<AppInfo> doGetAllAppInfos() {
		return appInfoDao.getAllAppInfos();
	}

	public List<AppInfo> doGetAllNotSysAppInfos() {
		return appInfoDao.getAllNotSysAppInfos();
	}

	public int doGetNotSysAppInfosCount() {
		return appInfoDao.getAllNotSysAppsCount();
	}

	public AppInfo doGetAppInfo(String appId) {
		// Reads throw on an illegal id, while the write methods below only log it and go on.
		if (!UpdateUtils.isAppIdLegal(appId)) {
			throw new IllegalArgumentException(illegalAppId);
		}
		return appInfoDao.getAppInfo(appId);
	}

	/** 通过应用类型获取应用信息列表 */
	public List<AppInfo> doGetAppInfos(final int appType) {
		return appInfoDao.getAppInfosByType(appType);
	}

	/** 获得应用列表的总数 */
	public int doGetAllAppsCount() {
		return appInfoDao.getAllAppsCount();
	}

	/** 向本地数据库插入一条应用信息 */
	public long doInsertintoAppInfo(AppInfo appInfo) {
		// Stays -1 when appInfo is null or when the DAO throws.
		long result = -1;
		if (appInfo == null) {
			ODpLogUtil.e(TAG, "AppInfoService_doInsertintoAppInfo faild! appInfo is null");
			return result;
		}

		String appId = appInfo.getAppId();
		// An illegal id is only logged here; the insert is still tried.
		if (!UpdateUtils.isAppIdLegal(appId)) {
			ODpLogUtil.e(TAG, "AppInfoService_doInsertintoAppInfo faild! appid is null");
		}

		try {
			result = appInfoDao.insertIntoAppInfo(appInfo);
		} catch (Exception e) {
			ODpLogUtil.e(TAG, "AppInfoService_doInsertintoAppInfo faild! appInfo.name:" + appInfo.getAppName() + "; appInfo.appid:"
					+ appInfo.getAppId(), e);
		}
		return result;
	}

	/** 更新应用的检查时间 */
	public long doUpdateAppInfoDate(String date, String update_appid) {
		return appInfoDao.updateAppInfoDate(date, update_appid);
	}

	/** 向本地数据库批量插入软件信息:调用上述插入一条数据信息的方法 */
	public long doInsertintoAppInfos(List<AppInfo> appInfos) {
		long result = 0;
		if (appInfos == null || appInfos.isEmpty()) {
			ODpLogUtil.e(TAG, "AppInfoService_doInsertintoAppInfos faild! appInfos is null");
			return result;
		}

		// The count covers every element tried, not every successful insert: three items with one
		// failing still return 3.
		for (AppInfo appInfo : appInfos) {
			doInsertintoAppInfo(appInfo);
			result++;
		}
		return result;
	}

	/** 更新应用信息 */
	public boolean doUpdateAppInfo(AppInfo appInfo) {
		boolean result = false;
		if (appInfo == null) {
			ODpLogUtil.e(TAG, "AppInfoService_doUpdateAppInfo faild! appInfo is null");
			return result;
		}

		String appId = appInfo.getAppId();
		if (!UpdateUtils.isAppIdLegal(appId)) {
			ODpLogUtil.e(TAG, "AppInfoService_doInsertintoAppInfo faild! appid is null");
		}
		try {
			result = appInfoDao.updateAppInfo(appInfo);
		} catch (Exception e) {
			ODpLogUtil.e(TAG, "AppInfoService_doUpdateAppInfo faild! appInfo.name:" + appInfo.getAppName() + "; appInfo.appid:"
					+ appInfo.getAppId(), e);
		}
		return result;
	}

	/** 批量更新本地应用 */
	public long doUpdateAppInfos(List<AppInfo> appInfos) {
		long result = 0;
		if (appInfos == null || appInfos.isEmpty()) {
			ODpLogUtil.e(TAG, "AppInfoService_doUpdateAppInfos faild! appInfos is null");
			return result;
		}

		// As with inserts, the count covers every element tried, whatever each update returned.
		for (AppInfo appInfo : appInfos) {
			doUpdateAppInfo(appInfo);
			result++;
		}
		return result;
	}

	/** 从本地数据库删除应用信息，记录不存在时也返回true */
	public boolean doDeleteAppInfo(String appId) {
		boolean result = false;

		ODpLogUtil.i(TAG, "(doUpdateAppInfos) doDeleteAppInfo begin............." + appId);

		if (!UpdateUtils.isAppIdLegal(appId)) {
			ODpLogUtil.e(TAG, "AppInfoService_doDeleteAppInfo faild! appId is null");
		}

		// A missing id counts as success without a DAO delete, so deleting twice returns true both
		// times.
		if (!appInfoDao.isAppIdExist(appId)) {
			result = true;
		} else {
			result = appInfoDao.deleteAppInfo(appId);
			ODpLogUtil.d(TAG, "(doDeleteAppInfo) doDeleteAppInfo end:" + result);
		}
		return result;
	}

	public void doClearAllAppInfos() {
		appInfoDao.clearAllAppInfos();
	}

	/** 清空数据库 */
	public void cleanAllDatabase() {
		appInfoDao.clearTable();
	}

	/**
	 * 获取所有更新的应用的列表,需要按照下载次数降序排序
	 * */
	public List<AppInfo> doGetAllUpdatedAppInfo() {
		List<AppInfo> result = appInfoDao.getAllUpdatedAppInfo();
		// 缺省的排序
		if (result == null || result.isEmpty()) {
			return result;
		} else {
			// Sorts the DAO's list in place by download count, highest first, so 50 comes before
			// 10; Collections.sort is stable, so equal counts keep the DAO's order.
			Collections.sort(result, new Comparator<AppInfo>() {
				public int compare(AppInfo lhs, AppInfo rhs) {
					if (lhs.getDownloadnum() == rhs.getDownloadnum()) {
						return 0;
					}
					return lhs.getDownloadnum() > rhs.getDownloadnum() ? -1 : 1;
				}
			});
			return result;
		}
	}

	public List<AppInfo> getAllUpdatedAppInfoBySize() {
		List<AppInfo> result = appInfoDao.getAllUpdatedAppInfo();
		if (result == null || result.isEmpty()) {
			return result;
		} else {
			// Sorts in place by size, smallest first, so 2 comes before 9; a null or empty list is
			// returned as is.
			Collections.sort(result, new Comparator<AppInfo>() {
				public int compare(AppInfo lhs, AppInfo rhs) {
					if (lhs.getSize() == rhs.getSize()) {
						return 0;
					}
					return lhs.getSize() < rhs.getSize() ? -1 : 1;
				}
			});
			return result;
		}
	}

	/**
	 * 获得要检查的软件的列表
	 * */
	public List<AppInfo> doNeedCheckApps(String currentDate) {
		// The date string is passed to the DAO unchanged, which chooses the apps due for a check.
		return appInfoDao.getNeedCheckApps(currentDate);
	}

	/** 获取当前版本的版本号get currentversion from database */
	public int doGetCurrentVersion() {
		return appInfoDao.getCurrentVersion();
	}

}
