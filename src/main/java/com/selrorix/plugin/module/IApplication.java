package com.selrorix.plugin.module;

import android.content.Context;

/**
 * The host side of the wallpaper/lock-screen partner: what it turns on and off and how its
 * modules are built.
 */
public interface IApplication {

	void initModule();

	void buildApplication(Context context, IApplication rootApplication);

	String getProduct();

	String[] disable();

	String[] enable();
}
