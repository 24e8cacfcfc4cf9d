/*
 * Handles broadcasts from the Unicom push library. When the action matches the library's message
 * action, it reads the serialized UnipushInfo from the intent, stores it and its push id on the
 * application singleton, logs it, writes a LogPush entry and hands it to a new AppPush for
 * display. The connect-error and error actions are matched but do nothing.
 */
package com.ixrivik.tools.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrivik.tools.push.AppPush;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.unicom.push.shell.UnicomPush;
import com.unicom.push.shell.model.UnipushInfo;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 收到有效的消息
		if (action
				.equals(UnicomPush.getBoardcastReceiverAction(context))) {
			// This extra key must match the one the push library uses when it sends the message.
			UnipushInfo pushMessage = (UnipushInfo) intent
					.getSerializableExtra("push_message");
			AppPush push = new AppPush();
			MyApplication.getInstance().setUnipush(pushMessage);
			MyApplication.getInstance().setPushId(pushMessage.getPushId() + "");
			Log.i("PUSH", pushMessage.toString());
			LogPush.writeLog(pushMessage.getPushId() + "", "5",
					"pushTop001", pushMessage.getLinkId() + "", "", "", "", "",
					"");
			// The second argument is true only when the message's displayType equals 2.
			push.showMsg(pushMessage, pushMessage.displayType == 2);
		} else if (action.equals(UnicomPush
				.getBoardcastConnectErrorAction(context))) {
			// 链接失败
		} else if (action
				.equals(UnicomPush.getBoardcastErrorAction(context))) {
		}

	}

}
