package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookDirectoryResponse {
	private List<BookChapterInfo> list;

	public List<BookChapterInfo> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<BookChapterInfo> list) {
		this.list = list;
	}
}
