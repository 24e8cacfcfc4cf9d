/*
 * Holds one wallpaper sub-category record: an int category ID plus name, thumbnail, tag and
 * thumbnail-type strings. It implements Serializable with a fixed serialVersionUID of 1, so
 * instances can be written and read back. Each setter names its source field through FieldMapping.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

import java.io.Serializable;

public class WallpaperSubCategoryListResponse implements Serializable {

	// * (.SKIP)categoryID 目录 ID

	// * (.SKIP)categoryName 目录名称

	// * (.SKIP)categoryThumbnail 目录小类图片

	// * (.SKIP)tag 标签

	private static final long serialVersionUID = 1L;
	/**
	 * Stored as an int, so setCategoryID must be fed a numeric value.
	 */
	private int categoryID;
	private String categoryName;
	private String categoryThumbnail;
	private String tag;
	/**
	 * Not listed in the field notes above, but it is mapped through its setter in the same way as
	 * the other fields.
	 */
	private String thumbnailType;

	public String getThumbnailType() {
		return thumbnailType;
	}

	@FieldMapping(sourceFieldName = "thumbnailType")
	public void setThumbnailType(String thumbnailType) {
		this.thumbnailType = thumbnailType;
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

	public String getCategoryThumbnail() {
		return categoryThumbnail;
	}

	@FieldMapping(sourceFieldName = "categoryThumbnail")
	public void setCategoryThumbnail(String categoryThumbnail) {
		this.categoryThumbnail = categoryThumbnail;
	}

	public String getTag() {
		return tag;
	}

	@FieldMapping(sourceFieldName = "tag")
	public void setTag(String tag) {
		this.tag = tag;
	}
}
