/*
 * Transit screen opened from notifications: it reads the "updateNotification" int (default 3),
 * starts another screen or only logs, and then finishes itself. When the client is already
 * running, the type chooses the target: 3 opens the update screen, 13 or 25 the main screen, 11
 * the wallpaper detail built from the wallpaper extras, 26 only logs, 27 the waste cleaner, and
 * anything else the download manager. Otherwise it marks the start as coming from a notification,
 * may request a client update, stores the type, and launches BeginActivity with the type
 * forwarded.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity;

/**
 * 从通知栏打开应用的中转类
 */
public class DummyNotificationUpgrade extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("updateNotification", 3);
		if(MyApplication.getInstance().isClientRunning()){
			if(type == 3){
				Intent intent = new Intent(DummyNotificationUpgrade.this, UpdateAppActivity.class);
				// CLEAR_TOP together with REORDER_TO_FRONT brings an existing update screen
				// forward instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				DummyNotificationUpgrade.this.startActivity(intent);
				DummyNotificationUpgrade.this.finish();
			}else if(type == 13 || type == 25){
				LogPush.sendLog4Notification("沃VPN流量");
				// The type is stored on the application object before MainActivity is started.
				MyApplication.getInstance().setStartAppType(type);
				Intent intent = new Intent(DummyNotificationUpgrade.this,MainActivity.class);
				startActivity(intent);
				DummyNotificationUpgrade.this.finish();
			}else if(type == 11){
				String preview = getIntent().getStringExtra("wallpaper_preview_url");
				final String downloadURL = getIntent().getStringExtra("wallpaper_download_url");
				final String downloadName = getIntent().getStringExtra("wallpaper_download_name");
				final String engineVersion = getIntent().getStringExtra("wallpaper_engine_version");
				WostoreUtils.goToWallpaperDetailActivity(this, preview, downloadURL, downloadName, null, engineVersion);
				DummyNotificationUpgrade.this.finish();
			}else if(type == 26){
				LogPush.sendLog4Notification("套餐流量");
				DummyNotificationUpgrade.this.finish();
			}else if(type == 27) {
				LogPush.sendLog4Notification("剩余空间");
				Intent intent = new Intent(this, ClearWasteActivity.class);
				startActivity(intent);
				DummyNotificationUpgrade.this.finish();
			}else{
				MyApplication.getInstance().setStartAppType(type);
				Intent intent = new Intent(DummyNotificationUpgrade.this,DownloadManageTaskActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				DummyNotificationUpgrade.this.startActivity(intent);
				DummyNotificationUpgrade.this.finish();
			}
			
		}else{
			MyApplication.setEnterFromNotification(true);
			// The client update request (argument 6) is made only when WostoreUtils.is3G returns
			// false.
			if (!WostoreUtils.is3G()) {
				MyApplication.getInstance().setActivityContext(this);
				BackgorundModuleLogic back = new BackgorundModuleLogic(DummyNotificationUpgrade.this);
				back.requestClientUpdate(6);
			}
			MyApplication.getInstance().setStartAppType(type);
			Intent intent = new Intent();
			// The target is named by package and class strings, and the notification type is
			// forwarded as the same extra.
			intent.setClassName("com.ixrivik.wobrowser", "com.ixrivik.wobrowser.ui.BeginActivity");
			intent.putExtra("updateNotification", type);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The current page is reported to FloatWindowManager as -1, the same value
		// DownloadManageTaskActivity uses.
		FloatWindowManager.setCurrentPage(-1, DummyNotificationUpgrade.this, null);
	}
}
