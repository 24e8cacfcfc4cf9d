/*
 * Carries one floating-window entry as strings: ID, name, icon URL, keywords, activity description
 * and link URL. Each setter is annotated with @FieldMapping giving the source field it fills.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class FloatWindowResponse {
	/**
	 * The source names "ID" and "Name" are capitalised, unlike the others, and these fields and
	 * their getters copy that spelling.
	 */
	private String ID;
	private String Name;
	private String iconURL;
	private String keyWords;
	private String actDesc;
	private String linkURL;

	public String getID() {
		return ID;
	}

	@FieldMapping(sourceFieldName = "ID")
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getName() {
		return Name;
	}

	@FieldMapping(sourceFieldName = "Name")
	public void setName(String name) {
		Name = name;
	}

	public String getKeyWords() {
		return keyWords;
	}

	@FieldMapping(sourceFieldName = "keyWords")
	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getActDesc() {
		return actDesc;
	}

	@FieldMapping(sourceFieldName = "actDesc")
	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public String getLinkURL() {
		return linkURL;
	}

	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

}
