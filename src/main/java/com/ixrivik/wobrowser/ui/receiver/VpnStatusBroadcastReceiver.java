/*
 * Reacts to VPN status broadcasts in three ways. A can-not-open-tun broadcast carrying the error
 * code "77777" opens the RebootPromptDialog activity, unless that dialog is already showing. An
 * error broadcast posts a notification, but only while the VPN is ordered. A connected broadcast
 * cancels that notification. The send and cancel paths share the fixed notification id, which
 * keeps at most one error notification on screen.
 */
package com.ixrivik.wobrowser.ui.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.dialog.RebootPromptDialog;
import com.ixrivik.wobrowser.ui.notification.component.WoFlowComponent;

/** VPN状态变化 广播 */
public class VpnStatusBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "VpnStatusBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action may be null. Every branch calls equals on a constant, so a null action
		// matches nothing and the broadcast is ignored.
		String action = intent.getAction();

		Log.d(TAG, "onReceive(),action:" + action);

		if (Action.CAN_NOT_OPEN_TUN.equals(action)) {
			String vpnErrorCode = intent.getStringExtra(Extra.CanNotOpenTun.KEY_VPN_ERROR_CODE);
			Log.d(TAG, "onReceive(),vpnErrorCode:" + vpnErrorCode + ",action:" + action);
			// Only this one error code leads to the prompt. Any other code on this action is
			// logged and nothing else happens.
			if (Extra.CanNotOpenTun.VALUE_VPN_ERROR_CODE_77777.equals(vpnErrorCode)) {
				boolean isClientRunning = MyApplication.getInstance().isClientRunning();
				boolean isShowing = RebootPromptDialog.isShowing();
				Log.d(TAG, "onReceive(),isClientRunning:" + isClientRunning + ",isShowing:" + isShowing);
				// Repeated broadcasts would otherwise stack several prompt activities.
				// isClientRunning is only logged and plays no part in the decision.
				if (!isShowing) {
					Intent promptIntent = new Intent(context, RebootPromptDialog.class);
					// NEW_TASK is needed because the context passed to a receiver is not an
					// Activity.
					promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(promptIntent);
				}
			}
		} else if (Action.ERROR.equals(action)) {
			// An error while the VPN is not ordered is logged only, with no notification.
			boolean isVpnOrdered = WoFlowComponent.isVpnOrdered();

			Log.d(TAG, "onReceive(),ActionError,isVpnOrdered:" + isVpnOrdered);

			if (isVpnOrdered) {
				NotificationHandler.sendNotify4VpnConnectedError(context);
			}
		} else if (Action.CONNECTED.equals(action)) {

			// 如果已经连接上，就清除掉异常通知
			NotificationHandler.clearNotify4VpnConnectedError(context);
		}

	}// end onReceive()

	/**
	 * Each string must match the sender's broadcast action exactly. Only CONNECTED, ERROR and
	 * CAN_NOT_OPEN_TUN are tested in onReceive.
	 */
	private interface Action {
		String CONNECTING = "com.wostore.openvpn.VPN_STATUS.connecting";
		String CONNECTED = "com.wostore.openvpn.VPN_STATUS.connected";
		String EXITING = "com.wostore.openvpn.VPN_STATUS.exiting";
		String EXIT = "com.wostore.openvpn.VPN_STATUS.exit";
		String ERROR = "com.wostore.openvpn.VPN_STATUS.error";

		String CAN_NOT_OPEN_TUN = "com.wostore.openvpn.VPN_ERROR_CODE.cannotopentun";
	}

	private interface Extra {
		public interface CanNotOpenTun {
			String KEY_VPN_ERROR_CODE = "vpn_error_code";
			String VALUE_VPN_ERROR_CODE_77777 = "77777";
		}
	}// end Extra

	/** VPN客户端连接出错时发送通知 */
	@SuppressLint("NewApi")
	private static final class NotificationHandler {
		/**
		 * Send and clear must use the same id. Notifying again with this id replaces the earlier
		 * notification instead of adding a second one.
		 */
		private static final int notify4VpnConnectedErrorId = 1;

		private static final String urlString4VpnConnectedError = "http://qr.example/vpnhelp";

		private static void sendNotify4VpnConnectedError(Context ctx) {
			Log.d(TAG, "$NotificationHandler sendNotify4VpnConnectedError()");
			if (null == ctx) {
				Log.d(TAG, "$NotificationHandler sendNotify4VpnConnectedError() null == ctx,return...");
				return;
			}

			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(ns);

			/* 自定义状态栏的通知内容，主要包括通知图标，标题内容、正文内容、提醒方式。 */
			int icon = R.drawable.icon;
			CharSequence tickerText =
					ctx.getText(R.string.fragment_vpn_main_notification_vpn_connection_failed_ticker_text);
			long when = System.currentTimeMillis();

			/* 新建一个通知 */
			Notification.Builder builder = new Notification.Builder(ctx);
			builder.setSmallIcon(icon);
			builder.setTicker(tickerText);
			builder.setWhen(when);
			// The builder supplies only icon, ticker and time. The title, body and tap action are
			// attached afterwards through setLatestEventInfo.
			Notification notification = builder.build();

			// Plain assignment replaces every flag that build() set, leaving only auto-cancel, so
			// tapping the notification dismisses it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Context contentContext = ctx.getApplicationContext();
			CharSequence contentTitle = ctx.getText(R.string.fragment_vpn_main_notification_vpn_connection_failed_content_title);
			CharSequence contentText = ctx.getText(R.string.fragment_vpn_main_notification_vpn_connection_failed_content_body);
			Intent notificationIntent = new Intent(ctx, WebviewActivity.class);
			// Tapping opens WebviewActivity with the fixed help URL as its data URI.
			Uri uri = Uri.parse(urlString4VpnConnectedError);
			notificationIntent.setData(uri);

			PendingIntent contentIntent = PendingIntent.getActivity(contentContext, 0, notificationIntent, 0);

			// This fills the content of the already built notification with the title, the body
			// and the pending intent above.
			notification.setLatestEventInfo(contentContext, contentTitle, contentText, contentIntent);

			notificationManager.notify(notify4VpnConnectedErrorId, notification);
		}

		/** 清除掉VPN连接出错时发送的通知 */
		public static void clearNotify4VpnConnectedError(Context ctx) {
			Log.d(TAG, "$NotificationHandler clearNotify4VpnConnectedError()");
			if (null == ctx) {
				Log.d(TAG, "$NotificationHandler clearNotify4VpnConnectedError() null == ctx,return...");
				return;
			}
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(ns);
			// Cancelling an id that is not currently shown has no effect, so every connected
			// broadcast can call this.
			notificationManager.cancel(notify4VpnConnectedErrorId);
		}

	}// end NotificationHandler

}
