package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoDownloadResponse {
	private String result;
	private String downloadURL;
	private String videoTitle;
	private String cid;
	private String sid;
	private String videoOrder;
	private String duration;

	public String getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(String result) {
		this.result = result;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	@FieldMapping(sourceFieldName = "downloadURL")
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	@FieldMapping(sourceFieldName = "videoTitle")
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getCid() {
		return cid;
	}

	@FieldMapping(sourceFieldName = "cid")
	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSid() {
		return sid;
	}

	@FieldMapping(sourceFieldName = "sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getVideoOrder() {
		return videoOrder;
	}

	@FieldMapping(sourceFieldName = "videoOrder")
	public void setVideoOrder(String videoOrder) {
		this.videoOrder = videoOrder;
	}

	public String getDuration() {
		return duration;
	}

	@FieldMapping(sourceFieldName = "duration")
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
