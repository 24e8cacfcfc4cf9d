/*
 * Holds one app's details as a plain mutable bean: display name, package name, version name and
 * code, APK path, a size string, an icon, an installed size, an int state and a row view. The text
 * fields start as empty strings and the version code starts at 0. None of the setters validate
 * input, so any field can be set to null.
 */
package com.ixrivik.tools.fsend.model;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

public class AppInfo2 {
	private String appName = "";// App名称
	private String packageName = ""; // 包名
	private String versionName = ""; // 版本名
	private String appPath = ""; // apk路径
	private String appSize = "";

	private int versionCode = 0; // 版本号
	private Drawable icon = null; // APP图标
	private int state;
	private long installedSize;
	/**
	 * Holds a reference to a layout view, so an instance that outlives its screen also keeps that
	 * view in memory.
	 */
	private RelativeLayout itemView;
	public long getInstalledSize() {
		return installedSize;
	}
	
	public void setInstalledSize(long installedSize) {
		this.installedSize = installedSize;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	
	public RelativeLayout getItemView() {
		return itemView;
	}
	
	public void setItemView(RelativeLayout itemView) {
		this.itemView = itemView;
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		// This is the only getter that guards against null: setVersionName(null) reads back as "",
		// while the other string getters return null after a null set.
		return versionName == null ? "" : versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

}
