package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoCategoryResponse {
	private String videoID;
	private String videoName;
	private String albumDesc;
	private String iconURL;
	private String playCount;
	private String type;
	private String vid;
	private String sid;
	private String resource;

	public String getVideoID() {
		return videoID;
	}

	@FieldMapping(sourceFieldName = "videoID")
	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getVideoName() {
		return videoName;
	}

	@FieldMapping(sourceFieldName = "videoName")
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getAlbumDesc() {
		return albumDesc;
	}

	@FieldMapping(sourceFieldName = "albumDesc")
	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getPlayCount() {
		return playCount;
	}

	@FieldMapping(sourceFieldName = "playCount")
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getVid() {
		return vid;
	}

	@FieldMapping(sourceFieldName = "vid")
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getSid() {
		return sid;
	}

	@FieldMapping(sourceFieldName = "sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getResource() {
		return resource;
	}

	@FieldMapping(sourceFieldName = "resource")
	public void setResource(String resource) {
		this.resource = resource;
	}
}
