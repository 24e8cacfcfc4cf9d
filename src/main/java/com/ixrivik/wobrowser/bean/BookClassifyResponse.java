package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookClassifyResponse {
	private String categoryName;
	private List<BookSubClassify> list;

	public String getCategoryName() {
		return categoryName;
	}

	@FieldMapping(sourceFieldName = "categoryName")
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<BookSubClassify> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<BookSubClassify> list) {
		this.list = list;
	}
}
