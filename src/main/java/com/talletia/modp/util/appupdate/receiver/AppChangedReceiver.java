/*
 * Forwards package install, update and removal broadcasts to UpdateService, passing the event kind
 * as "listenerFlag" and the package name as "appId". On removal it first deletes that app's stored
 * record through AppInfoService. The package name is the part of the intent data string after the
 * first colon.
 */
package com.talletia.modp.util.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;
import com.talletia.modp.util.appupdate.service.AppInfoService;
import com.talletia.modp.util.appupdate.service.UpdateService;

public class AppChangedReceiver extends BroadcastReceiver {

	/** Component log tag:AppChangedReceiver:version name */
	private static final String TAG = "AppChangedReceiver:3.0.3";
	// 本地数据库服务
	private AppInfoService appInfoService = null;

	public void onReceive(Context context, Intent intent) {
		// An update sends a removal and an addition flagged as replacing, then the replace
		// broadcast. Only that last one is handled, so the stored record of the app is kept.
		if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
				&& !Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			return;
		}
		Intent intentService = new Intent();

		String app_Id = intent.getDataString();
		// The data string has the form "package:com.foo", so the colon is at index 7 and
		// substring(8) leaves "com.foo"; with no colon, indexOf returns -1 and substring(0) keeps
		// the whole string.
		int index = app_Id.indexOf(":");
		app_Id = app_Id.substring(index + 1);
		String listenerFlag = null;

		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			listenerFlag = Intent.ACTION_PACKAGE_ADDED;
			ODpLogUtil.d(TAG, "(onReceive) AppChange is  ACTION_PACKAGE_ADDED.....");
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			listenerFlag = Intent.ACTION_PACKAGE_REPLACED;
			ODpLogUtil.d(TAG, "(onReceive) AppChange is  ACTION_PACKAGE_REPLACED.....");
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			listenerFlag = Intent.ACTION_PACKAGE_REMOVED;
			// 卸载时识别
			deleteUninstallAppFromDB(app_Id, context);
			ODpLogUtil.d(TAG, "(onReceive) AppChange is  ACTION_PACKAGE_REMOVED.....");
		}

		// Any other action leaves the flag null, and no service is started.
		if (listenerFlag != null) {
			intentService.putExtra("listenerFlag", listenerFlag);
			intentService.putExtra("appId", app_Id);
			intentService.setClass(context, UpdateService.class);
			context.startService(intentService); // 启动UpdateService
		}
	}

	/**
	 * 应用卸载时，从数据库中删除该记录
	 * 
	 * @param appId
	 *            卸载的软件的包名
	 */
	private void deleteUninstallAppFromDB(String appId, Context context) {

		// A new service object is built on each call and overwrites the field; a null context
		// yields null and nothing is deleted.
		appInfoService = AppInfoService.newInstance(context);

		if (appInfoService != null) {
			AppInfo appInfo = null;
			try {
				// 查询获得AppInfo
				appInfo = appInfoService.doGetAppInfo(appId);
			} catch (Exception e) {
				ODpLogUtil.d(TAG, "(deleteUninstallAppFromDB) Exception:" + e.getMessage());
			}

			// The delete runs only when a record was found, and a failure is only logged, so the
			// removal log line below is still written.
			if (appInfo != null) {
				try {
					// 从数据库删除卸载的软件
					appInfoService.doDeleteAppInfo(appId);
				} catch (Exception e) {
					ODpLogUtil.d(TAG, "(deleteUninstallAppFromDB) Exception:" + e.getMessage());
				}
				ODpLogUtil.d(TAG, "(deleteUninstallAppFromDB) deleteUninstallAppFromDB():Remove appinfo  is... " + appInfo.toString());
			}
		}
	}

}
