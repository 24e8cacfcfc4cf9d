package com.selrorix.plugin.module;

import android.content.Context;

/**
 * Keeps the partner's host application. The partner's modules are plugins loaded at run time;
 * none is bundled, so initialising only registers the host and lets it set up its own module.
 */
public final class ModuleFactory {

	private static Context appContext;
	private static IApplication rootApplication;

	private ModuleFactory() {
	}

	public static synchronized void sdkInit(Context context, IApplication application) {
		appContext = context.getApplicationContext();
		rootApplication = application;
		application.initModule();
	}

	public static synchronized void doCreated(Context context, IApplication application) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		rootApplication = application;
	}

	public static synchronized IApplication getRootApplication() {
		return rootApplication;
	}
}
