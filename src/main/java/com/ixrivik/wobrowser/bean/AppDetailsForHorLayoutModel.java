package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AppDetailsForHorLayoutModel {
	private String appName;
	private String packageName;
	private String productIndex;
	private String iconURL;
	private String size;

	public String getAppName() {
		return appName;
	}

	@FieldMapping(sourceFieldName = "appName")
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	@FieldMapping(sourceFieldName = "packageName")
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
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
}
