/*
 * On any broadcast it receives, shows the update notification with source "5", but only when
 * WostoreUtils allows notifications.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.wobrowser.ui.WostoreUtils;

public class PhoneStateBR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WostoreUtils.isCanNotification(context)) { // 判断是否可启动通知
			UpdateAppReceiver.showNotification(context, true, "5");
		}
	}
}
