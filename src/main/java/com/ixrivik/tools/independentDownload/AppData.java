/*
 * Plain holder for one download job: its download URL, display name, icon URL, product id and act
 * id, all set by the constructor and readable or replaceable through getters and setters. The
 * download service keys its running jobs by the product id.
 */
package com.ixrivik.tools.independentDownload;

class AppData {
	
	private String downloadUrl;
	
	private String downloadAppname;
	
	private String iconUrl;
	
	private String productid;

	private String actid;
	
	/**
	 * The arguments come in a different order from the fields: icon URL is third and product id
	 * fourth, so callers must pass them in that order.
	 */
	public AppData(String url, String name,String iurl, String id, String actId) {
		iconUrl = iurl;
		downloadUrl = url;
		downloadAppname = name;
		productid = id;
		this.actid = actId;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getDownloadAppname() {
		return downloadAppname;
	}
	public void setDownloadAppname(String downloadAppname) {
		this.downloadAppname = downloadAppname;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	
}
