package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ProbeResponse {
	private String musicLinkURL;
	private String searchLinkURL;

	public String getMusicLinkURL() {
		return musicLinkURL;
	}

	@FieldMapping(sourceFieldName = "musicLinkURL")
	public void setMusicLinkURL(String musicLinkURL) {
		this.musicLinkURL = musicLinkURL;
	}

	public String getSearchLinkURL() {
		return searchLinkURL;
	}

	@FieldMapping(sourceFieldName = "searchLinkURL")
	public void setSearchLinkURL(String searchLinkURL) {
		this.searchLinkURL = searchLinkURL;
	}
}
