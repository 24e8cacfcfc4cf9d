package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookChapterInfo {
	private String chapterId;
	private String chapterName;
	private String position;
	private String status;

	public String getChapterId() {
		return chapterId;
	}

	@FieldMapping(sourceFieldName = "chapterId")
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	@FieldMapping(sourceFieldName = "chapterName")
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getPosition() {
		return position;
	}

	@FieldMapping(sourceFieldName = "position")
	public void setPosition(String position) {
		this.position = position;
	}

	public String getStatus() {
		return status;
	}

	@FieldMapping(sourceFieldName = "status")
	public void setStatus(String status) {
		this.status = status;
	}
}
