package com.ixrivik.wobrowser.bean;

import java.io.Serializable;

/** One saved page of the favourites: its address, the name shown and an optional icon path. */
public class Bookmark implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private String displayName;
	private String pathToFavicon;

	public Bookmark(String url, String displayName) {
		this.url = url;
		this.displayName = displayName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPathToFavicon() {
		return pathToFavicon;
	}
}
