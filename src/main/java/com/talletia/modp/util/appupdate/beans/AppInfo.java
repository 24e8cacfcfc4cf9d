package com.talletia.modp.util.appupdate.beans;

import java.io.Serializable;

/**
 * One installed app as the update service stores it in app_info and compares it with the
 * server's answer. Two AppInfo are equal when their appId (package name) is equal.
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String date;
	private String appName;
	private String appId;
	private long length;
	private String path;
	private long size;
	private int type;
	private String url;
	private String version;
	private String currentVersion;
	private int versionCode;
	private String description;
	private int result;
	private String idx;
	private String name;
	private String icon;
	private int rate;
	private long price;
	private String supplier;
	private String category;
	private String downloadURL;
	private String isWhiteList;
	private String signIfonMD5;
	private int downloadnum;
	private int resource;
	private transient android.graphics.drawable.Drawable appIcon;

	public AppInfo() {
	}

	public AppInfo(String appId, String version, int versionCode) {
		this.appId = appId;
		this.version = version;
		this.versionCode = versionCode;
	}

	public AppInfo(String appId, String date, String version, int versionCode) {
		this(appId, version, versionCode);
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getIsWhiteList() {
		return isWhiteList;
	}

	public void setIsWhiteList(String isWhiteList) {
		this.isWhiteList = isWhiteList;
	}

	public String getSignIfonMD5() {
		return signIfonMD5;
	}

	public void setSignIfonMD5(String signIfonMD5) {
		this.signIfonMD5 = signIfonMD5;
	}

	public int getDownloadnum() {
		return downloadnum;
	}

	public void setDownloadnum(int downloadnum) {
		this.downloadnum = downloadnum;
	}

	public int getResource() {
		return resource;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public android.graphics.drawable.Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(android.graphics.drawable.Drawable appIcon) {
		this.appIcon = appIcon;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AppInfo)) {
			return false;
		}
		return appId == null ? ((AppInfo) o).appId == null : appId.equals(((AppInfo) o).appId);
	}

	@Override
	public int hashCode() {
		return appId == null ? 0 : appId.hashCode();
	}
}
