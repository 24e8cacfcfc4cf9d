package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AdvertisementFirstResponse {
	private String isShow;
	private List<AdvertisementResponse> list;

	public String getIsShow() {
		return isShow;
	}

	@FieldMapping(sourceFieldName = "isShow")
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public List<AdvertisementResponse> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<AdvertisementResponse> list) {
		this.list = list;
	}
}
