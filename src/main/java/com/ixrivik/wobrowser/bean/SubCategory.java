package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SubCategory {
	private int subCategoryID;
	private String subCategoryName;

	public int getSubCategoryID() {
		return subCategoryID;
	}

	@FieldMapping(sourceFieldName = "subCategoryID")
	public void setSubCategoryID(int subCategoryID) {
		this.subCategoryID = subCategoryID;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	@FieldMapping(sourceFieldName = "subCategoryName")
	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
}
