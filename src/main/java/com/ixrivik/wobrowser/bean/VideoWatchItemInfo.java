package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoWatchItemInfo {
	private String resource;
	private String videoId;
	private String type;
	private String vidList;
	private String sid;
	private String videoURL;
	private String episode;
	private String title;
	private String vid;
	private String iconURL;

	public String getResource() {
		return resource;
	}

	@FieldMapping(sourceFieldName = "resource")
	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getVideoId() {
		return videoId;
	}

	@FieldMapping(sourceFieldName = "videoId")
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getVidList() {
		return vidList;
	}

	@FieldMapping(sourceFieldName = "vidList")
	public void setVidList(String vidList) {
		this.vidList = vidList;
	}

	public String getSid() {
		return sid;
	}

	@FieldMapping(sourceFieldName = "sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getVideoURL() {
		return videoURL;
	}

	@FieldMapping(sourceFieldName = "videoURL")
	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getEpisode() {
		return episode;
	}

	@FieldMapping(sourceFieldName = "episode")
	public void setEpisode(String episode) {
		this.episode = episode;
	}

	public String getTitle() {
		return title;
	}

	@FieldMapping(sourceFieldName = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	public String getVid() {
		return vid;
	}

	@FieldMapping(sourceFieldName = "vid")
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	/** The fields as a JSON object string; null if building it fails. */
	public String toJSONObjectString() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("resource", resource);
			jo.put("videoId", videoId);
			jo.put("type", type);
			jo.put("vidList", vidList);
			jo.put("sid", sid);
			jo.put("videoURL", videoURL);
			jo.put("episode", episode);
			jo.put("title", title);
			jo.put("vid", vid);
			jo.put("iconURL", iconURL);
			return jo.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
