package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ActiveAppListResponse {
	private String productIndex;
	private String name;
	private String packageName;
	private String versionName;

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

	public String getVersionName() {
		return versionName;
	}

	@FieldMapping(sourceFieldName = "versionName")
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
