/*
 * Turns close-system-dialogs broadcasts whose reason is "homekey" into a callback on the listener.
 * register() and unregister() must be paired on the same context.
 */
package com.ixrivik.wobrowser.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听home键
 * 
 *
 */
public class HomeKeyMonitor {

	private Context context;
	private IntentFilter filter;
	private HomeKeyReceiver receiver;

	private HomeKeyListener listener;

	public HomeKeyMonitor(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		receiver = new HomeKeyReceiver();
	}

	public void setListener(HomeKeyListener listener) {
		this.listener = listener;
	}

	public void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	class HomeKeyReceiver extends BroadcastReceiver {
		final String EXTRA_REASON = "reason";
		final String REASON_RECENT_APPS = "recentapps";
		final String REASON_HOME_KEY = "homekey";
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a reason extra, one received while the listener is null, or one
			// for another reason such as "recentapps" gives no callback.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(EXTRA_REASON);
				if (reason != null) {
					if ( listener != null) {
					    if (reason.equals(REASON_HOME_KEY)) {
					        listener.onHomeKeyPressed();
					    }else if (reason.equals(REASON_RECENT_APPS)) {
					    }
					}
				}
			}
		}

	}

	public interface HomeKeyListener {
		public void onHomeKeyPressed();
	}
}
