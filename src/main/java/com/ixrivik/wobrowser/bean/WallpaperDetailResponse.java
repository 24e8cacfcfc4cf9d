package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class WallpaperDetailResponse {
	private String wallpaperName;
	private String iconURL;
	private String downloadURL;

	public String getWallpaperName() {
		return wallpaperName;
	}

	@FieldMapping(sourceFieldName = "wallpaperName")
	public void setWallpaperName(String wallpaperName) {
		this.wallpaperName = wallpaperName;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	@FieldMapping(sourceFieldName = "downloadURL")
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
