package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchHotWordResponse {
	private String catname;
	private List<SearchHotWordSubResponse> list;

	public String getCatname() {
		return catname;
	}

	@FieldMapping(sourceFieldName = "catname")
	public void setCatname(String catname) {
		this.catname = catname;
	}

	public List<SearchHotWordSubResponse> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<SearchHotWordSubResponse> list) {
		this.list = list;
	}
}
