package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoBannerResponse {
	private String type;
	private String typeID;
	private String name;
	private String linkURL;
	private String iconURL;
	private String desc;
	private String vid;
	private String sid;
	private String resource;

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getTypeID() {
		return typeID;
	}

	@FieldMapping(sourceFieldName = "typeID")
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getLinkURL() {
		return linkURL;
	}

	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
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
