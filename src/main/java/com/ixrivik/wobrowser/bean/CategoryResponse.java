/*
 * Holds one category entry with its ID, name, icon URL, link, type string and a nested list of
 * SubCategory second-level entries. Each setter carries a FieldMapping annotation naming the
 * source field it is filled from, and the getters return whatever those setters stored.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

import java.util.List;

/**
 * 各个分类的列表
 */
public class CategoryResponse {
	private int categoryID;					//分类ID
	private String iconURL;					//分类图标url
	private String categoryName;			//分类名称
	private String linkUrl;					//链接url
	private String type;					//类型
	private List<SubCategory> list;			//子分类，二级分类列表
	
	public String getIconURL() {
		return iconURL;
	}
	@FieldMapping(sourceFieldName = "iconURL")	
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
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
	public String getLinkUrl() {
		return linkUrl;
	}
	/**
	 * The source key here is linURL, which differs from the property name, so a rename on either
	 * side must keep this value equal to the key in the incoming data.
	 */
	@FieldMapping(sourceFieldName = "linURL")	
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getType() {
		return type;
	}
	@FieldMapping(sourceFieldName = "type")	
	public void setType(String type) {
		this.type = type;
	}
	public List<SubCategory> getList() {
		return list;
	}
	@FieldMapping(sourceFieldName = "list")	
	public void setList(List<SubCategory> list) {
		this.list = list;
	}
	
	
}
