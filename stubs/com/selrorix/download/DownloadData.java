/*
 * Stand-in for the wallpaper partner SDK's plugin download entry (com.selrorix.download): one
 * engine plugin to fetch, with its size, version, URL, package and the file it is saved to.
 */
package com.selrorix.download;

import java.io.File;

public class DownloadData {

	private int length;
	private int version;
	private String downloadUrl;
	private String packageName;
	private File saveFile;

	public int getLength() { return length; }
	public void setLength(int length) { this.length = length; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public File getSaveFile() { return saveFile; }
	public void setSaveFile(File saveFile) { this.saveFile = saveFile; }
}
