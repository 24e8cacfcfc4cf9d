package com.ixrivik.wobrowser.ui.waste;

import android.graphics.drawable.Drawable;

/**
 * An installed app found by the junk scan, with the sizes its package stats report.
 */
public class AppInfo {
	private String name;
	private String packageName;
	private Drawable drawable;
	private long cacheSize;
	private long dataSize;
	private long codeSize;
	private boolean check;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public Drawable getDrawable() { return drawable; }
	public void setDrawable(Drawable drawable) { this.drawable = drawable; }
	public long getCacheSize() { return cacheSize; }
	public void setCacheSize(long cacheSize) { this.cacheSize = cacheSize; }
	public long getDataSize() { return dataSize; }
	public void setDataSize(long dataSize) { this.dataSize = dataSize; }
	public long getCodeSize() { return codeSize; }
	public void setCodeSize(long codeSize) { this.codeSize = codeSize; }
	public boolean isCheck() { return check; }
	public void setCheck(boolean check) { this.check = check; }
}
