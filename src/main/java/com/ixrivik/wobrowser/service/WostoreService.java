package com.ixrivik.wobrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The store's background service, started by MyApplication; it keeps the process alive while
 * the store runs and is restarted by the system when killed.
 */
public class WostoreService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
