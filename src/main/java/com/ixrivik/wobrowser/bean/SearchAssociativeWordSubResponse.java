package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchAssociativeWordSubResponse {
	private String prdindex;
	private String prdname;
	private String packagename;
	private String filesize;
	private String iconurl;
	private String versionname;

	public String getPrdindex() {
		return prdindex;
	}

	@FieldMapping(sourceFieldName = "prdindex")
	public void setPrdindex(String prdindex) {
		this.prdindex = prdindex;
	}

	public String getPrdname() {
		return prdname;
	}

	@FieldMapping(sourceFieldName = "prdname")
	public void setPrdname(String prdname) {
		this.prdname = prdname;
	}

	public String getPackagename() {
		return packagename;
	}

	@FieldMapping(sourceFieldName = "packagename")
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getFilesize() {
		return filesize;
	}

	@FieldMapping(sourceFieldName = "filesize")
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getIconurl() {
		return iconurl;
	}

	@FieldMapping(sourceFieldName = "iconurl")
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getVersionname() {
		return versionname;
	}

	@FieldMapping(sourceFieldName = "versionname")
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
}
