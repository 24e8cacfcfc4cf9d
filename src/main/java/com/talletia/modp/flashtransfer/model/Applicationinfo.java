package com.talletia.modp.flashtransfer.model;

import java.io.Serializable;

/** One app offered in a flash-send: where its APK lies on the sender, its name, package, size and version. */
public class Applicationinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String apppath;
	private String appname;
	private String packagename;
	private long size;
	private String versionName;

	public Applicationinfo() {
	}

	public Applicationinfo(String apppath, String appname, String packagename, long size, String versionName) {
		this.apppath = apppath;
		this.appname = appname;
		this.packagename = packagename;
		this.size = size;
		this.versionName = versionName;
	}

	public String getApppath() { return apppath; }
	public void setApppath(String apppath) { this.apppath = apppath; }
	public String getAppname() { return appname; }
	public void setAppname(String appname) { this.appname = appname; }
	public String getPackagename() { return packagename; }
	public void setPackagename(String packagename) { this.packagename = packagename; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
}
