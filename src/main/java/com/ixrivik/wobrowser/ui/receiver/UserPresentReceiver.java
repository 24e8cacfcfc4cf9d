/*
 * Posts a one-time "use reminder" notification each time the user unlocks the device, but only if
 * WostoreUtils.isCanNotification allows it for the given time span. The notification plays the
 * default sound, cancels on tap and opens the dummy upgrade activity with extra 0.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.WostoreUtils;

/**
 * 设备解锁时的监听
 */
public class UserPresentReceiver extends BroadcastReceiver{
	
	//通知栏ID
	private int notificationId = 560;
	
	/**
	 * Every unlock broadcast goes straight to the reminder check.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyToUse(context);
	}

	/**
	 * Description:使用通知消息
	 *
	 * @param context
	 */
	private void NotifyToUse(Context context){
		// Passed unchanged to WostoreUtils.isCanNotification, which decides whether the reminder
		// may show.
		long timeSpan = 1827387392L;
		if(WostoreUtils.isCanNotification(context, timeSpan)){
			// 提醒的文字和创建时间
			Notification timeSpanNotification = new Notification(R.drawable.icon, "使用提醒", System.currentTimeMillis());
			/*可以被清除*/
			timeSpanNotification.flags = Notification.FLAG_AUTO_CANCEL;
			/*声音提醒*/
			timeSpanNotification.defaults = Notification.DEFAULT_SOUND;
			
			// A custom layout sets the image and the two-line message.
			timeSpanNotification.contentView = new RemoteViews(context.getPackageName(),R.layout.time_span_notify);
			timeSpanNotification.contentView.setImageViewResource(R.id.time_span_iv, R.drawable.wostore_notification);
			timeSpanNotification.contentView.setTextViewText(R.id.time_span_tv, "你安装了我，却还没有打开过。\n快来用用我吧，人家很好用的。");
			
			Intent timeSpanIntent = new Intent(MyApplication.getInstance(), DummyNotificationUpgrade.class);
			timeSpanIntent.putExtra("updateNotification", 0);
			timeSpanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 is shared with other DummyNotificationUpgrade notifications, so the
			// earlier pending intent is replaced and this one carries its own extra.
			PendingIntent timeSpanPendingINtent = PendingIntent.getActivity(context, 0, timeSpanIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			/*点击通知时打开的界面*/
			timeSpanNotification.contentIntent = timeSpanPendingINtent;
			
			// The fixed notificationId means a repeated reminder replaces the earlier one rather
			// than stacking.
			NotificationManager downloadNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			downloadNM.notify(notificationId, timeSpanNotification);
		}
	}

}
