package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoHotResponse {
	private String categoryID;
	private String categoryName;
	private String updateCount;
	private List<VideoHotItemResponse> items;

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

	public String getUpdateCount() {
		return updateCount;
	}

	@FieldMapping(sourceFieldName = "updateCount")
	public void setUpdateCount(String updateCount) {
		this.updateCount = updateCount;
	}

	public List<VideoHotItemResponse> getItems() {
		return items;
	}

	@FieldMapping(sourceFieldName = "items")
	public void setItems(List<VideoHotItemResponse> items) {
		this.items = items;
	}
}
