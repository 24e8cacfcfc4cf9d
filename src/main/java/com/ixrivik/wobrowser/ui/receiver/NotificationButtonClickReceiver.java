/*
 * Handles clicks from two notification actions. A push notification button logs the click by its
 * source, cancels the notification, stores the push data in the application and opens
 * DummyNotificationUpgrade. The open button of the installed-app notification cancels that
 * notification by its app id and launches the installed app.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;

public class NotificationButtonClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION".equals(intent
				.getAction())) {
			MyApplication.getInstance()
					.setStartAppType(13);
			int notificationId = intent.getIntExtra("notificationId", 0);
			String pushAdvance = intent.getStringExtra("pushAdvance");
			String pushRetreat = intent.getStringExtra("pushRetreat");
			String pushExt = intent.getStringExtra("pushExt");
			String pushName = intent.getStringExtra("pushName");

			// When the push id extra is absent this gives "-1".
			String pushId = String.valueOf(intent.getLongExtra("pushid", -1L));
			String whereFrome = intent.getStringExtra("whereFrome");
			String advanceText = intent.getStringExtra("advanceText");
			String advanceSid = intent.getStringExtra("advanceSid");
			String advanceType = intent.getStringExtra("advanceType");
			String advanceUrl = intent.getStringExtra("advanceUrl");
			// The sources "img", "btn" and "client" each log their own event code. Any other or
			// missing source logs nothing.
			if (whereFrome != null) {
				if (whereFrome.equals("img")) {
					LogPush.writeLog(pushId, "5", "pushTop002", "", "", "",
							"", "", "");
				} else if (whereFrome.equals("btn")) {
					LogPush.writeLog(pushId, "5", "pushTop003", "", "",
							intent.getStringExtra("btnName"), "", "", "");
				} else if (whereFrome.equals("client")) {
					LogPush.writeLog(pushId, "5", "pushPage002", "", "", "",
							"", "", "");
				}
			}

			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A missing notificationId extra cancels id 0.
			nManager.cancel(notificationId);
			
			MyApplication.getInstance().setPushInfo(pushAdvance, pushRetreat, pushExt,
					pushName,advanceText,advanceSid,advanceType,advanceUrl);
			
			Intent startIntent = new Intent(context,
					DummyNotificationUpgrade.class);
			// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP closes
			// any activities above an existing instance of the target.
			startIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startIntent.putExtra("updateNotification", 13);
			context.startActivity(startIntent);

		} else if ("com.ixrivik.wobrowser.ui.NOTIFICATION_OPEN_BUTTON_ACTION"
				.equals(intent.getAction())) {
			// AppStateWatcherReceiver.showInstalledNotification sends this action and posts its
			// notification under the same stringToInt app id that is cancelled here.
			DownloadItemInfo downloadItemInfo = (DownloadItemInfo) intent
					.getSerializableExtra("DownloadItemInfo");
			NotificationManager downloadNM = (NotificationManager) MyApplication
					.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			downloadNM.cancel(FrameworkUtils.stringToInt(downloadItemInfo
					.getAppId()));
			Intent openAppIntent = MyApplication.getInstance()
					.getPackageManager()
					.getLaunchIntentForPackage(
							downloadItemInfo.getPackageName());
			// 应用可能已被卸载
			if (openAppIntent != null) {
				openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openAppIntent);
			}

		}

	}

}
