package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class WallpaperDetailRequest {
	private String channel;
	private String categoryID;
	private String type;
	private int pageNum;
	private int count;

	public String getChannel() {
		return channel;
	}

	@FieldMapping(sourceFieldName = "channel")
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCategoryID() {
		return categoryID;
	}

	@FieldMapping(sourceFieldName = "categoryID")
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public int getPageNum() {
		return pageNum;
	}

	@FieldMapping(sourceFieldName = "pageNum")
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getCount() {
		return count;
	}

	@FieldMapping(sourceFieldName = "count")
	public void setCount(int count) {
		this.count = count;
	}
}
