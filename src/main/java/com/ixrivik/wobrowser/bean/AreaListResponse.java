package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AreaListResponse {
	private int areaID;
	private String areaName;
	private String iconURL;
	private String browseCount;

	public int getAreaID() {
		return areaID;
	}

	@FieldMapping(sourceFieldName = "areaID")
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public String getAreaName() {
		return areaName;
	}

	@FieldMapping(sourceFieldName = "areaName")
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	@FieldMapping(sourceFieldName = "browseCount")
	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}
}
