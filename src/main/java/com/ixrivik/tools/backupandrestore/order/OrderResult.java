package com.ixrivik.tools.backupandrestore.order;

public class OrderResult {
	private String id;
    private int result;
	private String desc;
	private String downUrl;
	
	public OrderResult(String id,int result, String desc, String downurl) {
		super();
		this.id = id;
		this.result = result;
		this.desc = desc;
		this.downUrl = downurl;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * @param downurl the downurl to set
	 */
	public void setDownUrl(String downurl) {
		this.downUrl = downurl;
	}
	@Override
	public String toString() {
		return "OrderResult [id=" + id + ", result=" + result + ", desc=" + desc
				+ ", downurl=" + downUrl + "]";
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @return the downurl
	 */
	public String getDownUrl() {
		return downUrl;
	}

}
