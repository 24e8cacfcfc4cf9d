package com.ixrivik.wobrowser.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One series in the offline-cache list of VideoManagerActivity: taken from the first cached
 * episode met for a televisionId, holding all of that series' episodes.
 */
public class VideoCacheDownloadInfo {
	private String iconUrl;
	private long size;
	private String videoId;
	private String vid;
	private String title;
	private String subTitle;
	private String vidList;
	private String resource;
	private List<DownloadItemInfo> list = new ArrayList<DownloadItemInfo>();

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getVidList() {
		return vidList;
	}

	public void setVidList(String vidList) {
		this.vidList = vidList;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public List<DownloadItemInfo> getList() {
		return list;
	}
}
