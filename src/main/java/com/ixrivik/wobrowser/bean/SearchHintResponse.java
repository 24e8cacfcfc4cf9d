package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchHintResponse {
	private String wordName;
	private String showType;
	private String linkPage;

	public String getWordName() {
		return wordName;
	}

	@FieldMapping(sourceFieldName = "wordName")
	public void setWordName(String wordName) {
		this.wordName = wordName;
	}

	public String getShowType() {
		return showType;
	}

	@FieldMapping(sourceFieldName = "showType")
	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getLinkPage() {
		return linkPage;
	}

	@FieldMapping(sourceFieldName = "linkPage")
	public void setLinkPage(String linkPage) {
		this.linkPage = linkPage;
	}
}
