package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BatchUpgradeAppResponse {
	private int result;
	private String productIndex;
	private String name;
	private String packageName;
	private String iconURL;
	private String size;

	public int getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(int result) {
		this.result = result;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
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
}
