package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookSubClassify {
	private String categoryID;
	private String categoryName;
	private String iconURL;

	public String getCategoryID() {
		return categoryID;
	}

	@FieldMapping(sourceFieldName = "categoryID")
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	@FieldMapping(sourceFieldName = "categoryName")
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
}
