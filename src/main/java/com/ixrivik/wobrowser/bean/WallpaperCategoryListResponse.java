package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class WallpaperCategoryListResponse {
	private String categoryName;
	private String categoryThumbnail;
	private String thumbnailType;
	private String tag;
	private String isSubCategory;
	private List<WallpaperSubCategoryListResponse> list;

	public String getCategoryName() {
		return categoryName;
	}

	@FieldMapping(sourceFieldName = "categoryName")
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryThumbnail() {
		return categoryThumbnail;
	}

	@FieldMapping(sourceFieldName = "categoryThumbnail")
	public void setCategoryThumbnail(String categoryThumbnail) {
		this.categoryThumbnail = categoryThumbnail;
	}

	public String getThumbnailType() {
		return thumbnailType;
	}

	@FieldMapping(sourceFieldName = "thumbnailType")
	public void setThumbnailType(String thumbnailType) {
		this.thumbnailType = thumbnailType;
	}

	public String getTag() {
		return tag;
	}

	@FieldMapping(sourceFieldName = "tag")
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getIsSubCategory() {
		return isSubCategory;
	}

	@FieldMapping(sourceFieldName = "isSubCategory")
	public void setIsSubCategory(String isSubCategory) {
		this.isSubCategory = isSubCategory;
	}

	public List<WallpaperSubCategoryListResponse> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<WallpaperSubCategoryListResponse> list) {
		this.list = list;
	}
}
