package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoEpisodeResponse {
	private String video_name;
	private String hor_original_pic;
	private String site;
	private String vid;
	private String url_html5;
	private String url_PC;

	public String getVideo_name() {
		return video_name;
	}

	@FieldMapping(sourceFieldName = "video_name")
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getHor_original_pic() {
		return hor_original_pic;
	}

	@FieldMapping(sourceFieldName = "hor_original_pic")
	public void setHor_original_pic(String hor_original_pic) {
		this.hor_original_pic = hor_original_pic;
	}

	public String getSite() {
		return site;
	}

	@FieldMapping(sourceFieldName = "site")
	public void setSite(String site) {
		this.site = site;
	}

	public String getVid() {
		return vid;
	}

	@FieldMapping(sourceFieldName = "vid")
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getUrl_html5() {
		return url_html5;
	}

	@FieldMapping(sourceFieldName = "url_html5")
	public void setUrl_html5(String url_html5) {
		this.url_html5 = url_html5;
	}

	public String getUrl_PC() {
		return url_PC;
	}

	@FieldMapping(sourceFieldName = "url_PC")
	public void setUrl_PC(String url_PC) {
		this.url_PC = url_PC;
	}
}
