/*
 * Pairs a product index with a list of comments, each field filled by a FieldMapping-annotated
 * setter.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListResponse {
	private int productIndex;
	
	/**
	 * Typed as List<?>, so readers must cast each element themselves.
	 */
	private List<?> list;					// 评论列表
	
	public int getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(int productIndex) {
		this.productIndex = productIndex;
	}

	public List<?> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<?> list) {
		this.list = list;
	}
	
	
}
