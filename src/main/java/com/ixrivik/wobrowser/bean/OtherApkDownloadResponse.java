package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class OtherApkDownloadResponse {
	private String downloadURL;

	public String getDownloadURL() {
		return downloadURL;
	}

	@FieldMapping(sourceFieldName = "downloadURL")
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
