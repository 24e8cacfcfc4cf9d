package com.ixrivik.tools.uploadtraffic.core;

import android.content.Context;

/**
 * Holds the application context for the traffic upload helpers (TrafficUtils, AppTrafficCollector),
 * set once by the upload scheduler.
 */
public final class AppContextHolder {
	private static final AppContextHolder INSTANCE = new AppContextHolder();
	private Context context;

	private AppContextHolder() {
	}

	public static AppContextHolder getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
