package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.io.Serializable;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AllTypeListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String name;
	private String packageName;
	private String iconURL;
	private String size;
	private String desc;
	private String downloadCount;
	private int position;
	private String referer;

	public String getID() {
		return ID;
	}

	@FieldMapping(sourceFieldName = "ID")
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	@FieldMapping(sourceFieldName = "packageName")
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getSize() {
		return size;
	}

	@FieldMapping(sourceFieldName = "size")
	public void setSize(String size) {
		this.size = size;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	@FieldMapping(sourceFieldName = "downloadCount")
	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getPosition() {
		return position;
	}

	@FieldMapping(sourceFieldName = "position")
	public void setPosition(int position) {
		this.position = position;
	}

	public String getReferer() {
		return referer;
	}

	@FieldMapping(sourceFieldName = "referer")
	public void setReferer(String referer) {
		this.referer = referer;
	}
}
