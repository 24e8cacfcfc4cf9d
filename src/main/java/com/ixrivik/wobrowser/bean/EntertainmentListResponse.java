/*
 * Holds one entry of an entertainment list: type, category id and name, description, and icon and
 * link URLs. Each mapped setter carries a @FieldMapping whose source name matches its field.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class EntertainmentListResponse {
	private int type;
	private int categoryID;
	private String categoryName;
	private String desc;
	private String iconURL;
	private String linkURL;
	private int position;

	public int getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(int type) {
		this.type = type;
	}

	public int getCategoryID() {
		return categoryID;
	}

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

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
