package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SubRank {
	private String appName;
	private String productIndex;
	private String packageName;
	private String iconURL;
	private String size;
	private String desc;
	private String downloadCount;
	private int position;

	public String getAppName() {
		return appName;
	}

	@FieldMapping(sourceFieldName = "appName")
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getPackageName() {
		return packageName;
	}

	@FieldMapping(sourceFieldName = "packageName")
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getSize() {
		return size;
	}

	@FieldMapping(sourceFieldName = "size")
	public void setSize(String size) {
		this.size = size;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	@FieldMapping(sourceFieldName = "downloadCount")
	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getPosition() {
		return position;
	}

	@FieldMapping(sourceFieldName = "position")
	public void setPosition(int position) {
		this.position = position;
	}
}
