package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookTryReadResponse {
	private String content;
	private String chapterName;

	public String getContent() {
		return content;
	}

	@FieldMapping(sourceFieldName = "content")
	public void setContent(String content) {
		this.content = content;
	}

	public String getChapterName() {
		return chapterName;
	}

	@FieldMapping(sourceFieldName = "chapterName")
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}
