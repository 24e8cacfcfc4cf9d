package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.io.Serializable;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class BookInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String iconUrl;
	private String author;
	private String category;
	private String wordCount;
	private String status;
	private String price;
	private String desc;
	private String tags;
	private String type;

	public String getId() {
		return id;
	}

	@FieldMapping(sourceFieldName = "id")
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@FieldMapping(sourceFieldName = "iconUrl")
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAuthor() {
		return author;
	}

	@FieldMapping(sourceFieldName = "author")
	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	@FieldMapping(sourceFieldName = "category")
	public void setCategory(String category) {
		this.category = category;
	}

	public String getWordCount() {
		return wordCount;
	}

	@FieldMapping(sourceFieldName = "wordCount")
	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public String getStatus() {
		return status;
	}

	@FieldMapping(sourceFieldName = "status")
	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrice() {
		return price;
	}

	@FieldMapping(sourceFieldName = "price")
	public void setPrice(String price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTags() {
		return tags;
	}

	@FieldMapping(sourceFieldName = "tags")
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}
}
