/*
 * Holds one wallpaper entry as plain strings: ID, thumbnail, preview, type, download URL,
 * thumbnail type, name and engine version. Each setter is tagged with FieldMapping and the source
 * field it is filled from, and each getter returns the stored value as is.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class WallpaperSpecificListResponse {
	/**
	 * All-caps name; getID and setID, and the "ID" source key, follow the same spelling.
	 */
	private String ID;
	private String thumbnail;
	private String preview;
	private String type;
	private String downloadURL;
	private String thumbnailType;
	private String name;
	/**
	 * The underscore is kept in the field, accessor names and source key, so all three stay
	 * aligned.
	 */
	private String engine_version;

	public String getID() {
		return ID;
	}

	@FieldMapping(sourceFieldName = "ID")
	public void setID(String ID) {
		this.ID = ID;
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

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	@FieldMapping(sourceFieldName = "downloadURL")
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getThumbnailType() {
		return thumbnailType;
	}

	@FieldMapping(sourceFieldName = "thumbnailType")
	public void setThumbnailType(String thumbnailType) {
		this.thumbnailType = thumbnailType;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * The parameter is capitalised but is stored into the lower-case name field.
	 */
	@FieldMapping(sourceFieldName = "name")
	public void setName(String Name) {
		this.name = Name;
	}
	
	public String getEngine_version() {
		return engine_version;
	}

	@FieldMapping(sourceFieldName = "engine_version")
	public void setEngine_version(String engine_version) {
		this.engine_version = engine_version;
	}
}
