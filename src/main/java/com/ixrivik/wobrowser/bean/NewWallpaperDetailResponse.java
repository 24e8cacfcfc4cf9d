package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class NewWallpaperDetailResponse {
	private String ID;
	private String name;
	private String thumbnail;
	private String preview;
	private String thumbnailType;
	private String downloadURL;
	private String engine_version;

	public String getID() {
		return ID;
	}

	@FieldMapping(sourceFieldName = "ID")
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	@FieldMapping(sourceFieldName = "thumbnail")
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPreview() {
		return preview;
	}

	@FieldMapping(sourceFieldName = "preview")
	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getThumbnailType() {
		return thumbnailType;
	}

	@FieldMapping(sourceFieldName = "thumbnailType")
	public void setThumbnailType(String thumbnailType) {
		this.thumbnailType = thumbnailType;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	@FieldMapping(sourceFieldName = "downloadURL")
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getEngine_version() {
		return engine_version;
	}

	@FieldMapping(sourceFieldName = "engine_version")
	public void setEngine_version(String engine_version) {
		this.engine_version = engine_version;
	}
}
