package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoHotItemResponse {
	private String videoID;
	private String videoName;
	private String videoURL;
	private String iconURL;
	private String desc;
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

	public String getVideoURL() {
		return videoURL;
	}

	@FieldMapping(sourceFieldName = "videoURL")
	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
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
