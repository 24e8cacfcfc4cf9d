/*
 * Starts UpdateService once the device has booted, marking the start intent with the
 * boot-completed action under "listenerFlag" so the service can tell it from package-change
 * starts.
 */
package com.talletia.modp.util.appupdate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.modp.util.appupdate.log.ODpLogUtil;
import com.talletia.modp.util.appupdate.service.UpdateService;

public class BootCompletedReceiver extends BroadcastReceiver {
	/** Component log tag */
	private static final String TAG = "BootCompletedReceiver:3.0.3";

	public void onReceive(Context context, Intent intent) {

		// Any other action delivered here is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			ODpLogUtil.d(TAG, "ACTION_BOOT_COMPLETED has occurred!");
			Intent intentService = new Intent();
			intentService.putExtra("listenerFlag", Intent.ACTION_BOOT_COMPLETED); // 给他们一个标识
			intentService.setClass(context, UpdateService.class);
			context.startService(intentService); // 启动UpdateService
		}

	}
}
