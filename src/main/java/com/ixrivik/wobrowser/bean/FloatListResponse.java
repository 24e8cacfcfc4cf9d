/*
 * Wraps the value mapped from the source field "list"; its elements are untyped, so callers cast
 * them.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

import java.util.List;

public class FloatListResponse {
	private List<?> list;

	public List<?> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<?> list) {
		this.list = list;
	}

}
