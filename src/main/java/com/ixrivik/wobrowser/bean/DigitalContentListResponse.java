/*
 * Plain data holder for one digital content list entry: ID, icon URL, name, type and link URL.
 * Each setter carries a FieldMapping whose source field name matches the Java field it fills.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class DigitalContentListResponse {
    private String ID;
    private String iconURL;
    private String name;
    private String type;
    /**
     * Starts as an empty string rather than null, so getLinkURL returns a non-null value unless
     * setLinkURL is given null.
     */
    private String	linkURL = "";
	public String getID() {
		return ID;
	}
	@FieldMapping(sourceFieldName = "ID")
	public void setID(String iD) {
		ID = iD;
	}
	public String getIconURL() {
		return iconURL;
	}
	
	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getName() {
		return name;
	}
	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}
	public String getLinkURL() {
		return linkURL;
	}
	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
    
    
}
