/*
 * Android Application base that registers itself with ModuleFactory as the root application once
 * the process creates it; the module lists and product stay null until a subclass overrides them.
 */
package com.selrorix.plugin.module.abs;

import android.app.Application;
import android.content.Context;

import com.selrorix.plugin.module.IApplication;
import com.selrorix.plugin.module.ModuleFactory;

public abstract class AbstractModuleApplication extends Application implements
		IApplication {

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate so the application context is ready, and passes this object as
		// the root application.
		buildApplication(getApplicationContext(), this);

	}

	
	@Override
	public void buildApplication(Context context,
			IApplication rootApplication) {
		ModuleFactory.doCreated(context, rootApplication);

	}



	
	@Override
	public void initModule() {
		
	}

	
	@Override
	public String[] enable() {
		return null;
	}

	
	@Override
	public String[] disable() {
		return null;
	}

	
	@Override
	public String getProduct() {
		return null;
	}

}
