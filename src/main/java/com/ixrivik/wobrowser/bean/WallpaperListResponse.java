/*
 * Holds one wallpaper category record: an int ID, a name, an icon URL and a description. Each
 * setter carries a FieldMapping annotation naming its source field, and each getter returns the
 * stored value unchanged.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class WallpaperListResponse {
	private int categoryID;
	private String categoryName;
	private String iconURL;
	private String desc;

	public int getCategoryID() {
		return categoryID;
	}

	/**
	 * The source field name matches the property name exactly; it must be changed together with
	 * the key it names.
	 */
	@FieldMapping(sourceFieldName = "categoryID")
	public void setCategoryID(int categoryID) {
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

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
