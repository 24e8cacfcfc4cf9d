package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchHotWordSubResponse {
	private String wordname;
	private String type;
	private String prdindex;
	private String prdname;
	private String iconurl;
	private String linkurl;
	private String background;

	public String getWordname() {
		return wordname;
	}

	@FieldMapping(sourceFieldName = "wordname")
	public void setWordname(String wordname) {
		this.wordname = wordname;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getPrdindex() {
		return prdindex;
	}

	@FieldMapping(sourceFieldName = "prdindex")
	public void setPrdindex(String prdindex) {
		this.prdindex = prdindex;
	}

	public String getPrdname() {
		return prdname;
	}

	@FieldMapping(sourceFieldName = "prdname")
	public void setPrdname(String prdname) {
		this.prdname = prdname;
	}

	public String getIconurl() {
		return iconurl;
	}

	@FieldMapping(sourceFieldName = "iconurl")
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	@FieldMapping(sourceFieldName = "linkurl")
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getBackground() {
		return background;
	}

	@FieldMapping(sourceFieldName = "background")
	public void setBackground(String background) {
		this.background = background;
	}
}
