package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AreaListDetailResponse {
	private String areaName;
	private String areaIconURL;
	private String browseCount;
	private List<AreaListDetail> list;

	public String getAreaName() {
		return areaName;
	}

	@FieldMapping(sourceFieldName = "areaName")
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaIconURL() {
		return areaIconURL;
	}

	@FieldMapping(sourceFieldName = "areaIconURL")
	public void setAreaIconURL(String areaIconURL) {
		this.areaIconURL = areaIconURL;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	@FieldMapping(sourceFieldName = "browseCount")
	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public List<AreaListDetail> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<AreaListDetail> list) {
		this.list = list;
	}
}
