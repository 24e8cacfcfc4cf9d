package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookSelectionResponse {
	private List<BookInfo> list;

	public List<BookInfo> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<BookInfo> list) {
		this.list = list;
	}
}
