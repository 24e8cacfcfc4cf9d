package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchAppResponse {
	private String isResult;
	private String type;
	private String showType;
	private String linkPage;
	private int weight;
	private String prdindex;
	private String prdname;
	private String prdcatname;
	private String prddesc;
	private String packagename;
	private String filesize;
	private String iconurl;
	private String name;
	private String iconURL;
	private String downloadCount;
	private String bigPic;
	private String sbjname;
	private String sbjpic;
	private String subjectindex;

	public String getIsResult() {
		return isResult;
	}

	@FieldMapping(sourceFieldName = "isResult")
	public void setIsResult(String isResult) {
		this.isResult = isResult;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getShowType() {
		return showType;
	}

	@FieldMapping(sourceFieldName = "showType")
	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getLinkPage() {
		return linkPage;
	}

	@FieldMapping(sourceFieldName = "linkPage")
	public void setLinkPage(String linkPage) {
		this.linkPage = linkPage;
	}

	public int getWeight() {
		return weight;
	}

	@FieldMapping(sourceFieldName = "weight")
	public void setWeight(int weight) {
		this.weight = weight;
	}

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

	public String getPrdcatname() {
		return prdcatname;
	}

	@FieldMapping(sourceFieldName = "prdcatname")
	public void setPrdcatname(String prdcatname) {
		this.prdcatname = prdcatname;
	}

	public String getPrddesc() {
		return prddesc;
	}

	@FieldMapping(sourceFieldName = "prddesc")
	public void setPrddesc(String prddesc) {
		this.prddesc = prddesc;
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

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	@FieldMapping(sourceFieldName = "downloadCount")
	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getBigPic() {
		return bigPic;
	}

	@FieldMapping(sourceFieldName = "bigPic")
	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getSbjname() {
		return sbjname;
	}

	@FieldMapping(sourceFieldName = "sbjname")
	public void setSbjname(String sbjname) {
		this.sbjname = sbjname;
	}

	public String getSbjpic() {
		return sbjpic;
	}

	@FieldMapping(sourceFieldName = "sbjpic")
	public void setSbjpic(String sbjpic) {
		this.sbjpic = sbjpic;
	}

	public String getSubjectindex() {
		return subjectindex;
	}

	@FieldMapping(sourceFieldName = "subjectindex")
	public void setSubjectindex(String subjectindex) {
		this.subjectindex = subjectindex;
	}
}
