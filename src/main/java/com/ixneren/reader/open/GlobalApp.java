/*
 * Keeps one process-wide instance that is built lazily from a Context and holds the application
 * context, the screen size in pixels, and an ORMLite DataHelper obtained through
 * OpenHelperManager. Instance(Context) must run first, because Instance() and getApplication()
 * only read the stored instance. destroy() releases the helper and clears the instance, so the
 * next Instance(Context) builds everything again.
 */
package com.ixneren.reader.open;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixneren.readerapi.db.DataHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class GlobalApp {
	private static GlobalApp instance = null;
	private static final Object lockObj = new Object();

	private Context mAppliction;
	private DataHelper mDataHelper;
	
	private int mScreenWidth;
	private int mScreenHeight;
	
	protected void onCreate(Context application) {
		mAppliction = application;
		
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics come from the context's resources, so the width and height reflect the
		// display at the moment onCreate runs.
		dm = mAppliction.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		
		mDataHelper = OpenHelperManager.getHelper(mAppliction.getApplicationContext(), DataHelper.class);
	}
	
	protected static GlobalApp Instance(Context app) {
		synchronized (lockObj) {
			// Construction and onCreate both run inside the lock, so concurrent first callers get
			// one fully initialised instance, and only the first Context passed is kept.
			if(instance==null){
				instance = new GlobalApp();
				instance.onCreate(app);
			}
		}
		return instance;
	}
	
	protected static GlobalApp Instance() {
		return instance;
	}
	
	protected static Context getApplication(){
		return instance.mAppliction;
	}
	
	
	public DataHelper getDataHelper() {
		return mDataHelper;
	}
	
	public synchronized void destroy(){
		OpenHelperManager.releaseHelper();
		instance = null;
	}
	
	public int getScreenWidth() {
		return mScreenWidth;
	}
	
	public void setScreenWidth(int screenWidth) {
		this.mScreenWidth = screenWidth;
	}
	
	public int getScreenHeight() {
		return mScreenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.mScreenHeight = screenHeight;
	}

}
