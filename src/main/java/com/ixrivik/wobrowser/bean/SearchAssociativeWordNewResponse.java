package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchAssociativeWordNewResponse {
	private String associativeWord;
	private List<SearchAssociativeWordSubResponse> list;

	public String getAssociativeWord() {
		return associativeWord;
	}

	@FieldMapping(sourceFieldName = "associativeWord")
	public void setAssociativeWord(String associativeWord) {
		this.associativeWord = associativeWord;
	}

	public List<SearchAssociativeWordSubResponse> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<SearchAssociativeWordSubResponse> list) {
		this.list = list;
	}
}
