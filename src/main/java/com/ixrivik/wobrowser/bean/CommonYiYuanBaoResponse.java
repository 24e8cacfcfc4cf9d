/*
 * Holds display text for one gift card: icon URL, button label, gift description and a general
 * description. All four are Strings, filled through setters whose FieldMapping keys match the
 * field names.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class CommonYiYuanBaoResponse {
	
	private String gifticonurl;			// 礼品的图标URL
	
	private String giftbuttonname;		// 按钮名称
	
	private String giftdesc;			// 礼品的文字描述
	
	/**
	 * Mapped from the source key desc, apart from giftdesc, so both texts can be set
	 * independently.
	 */
	private String desc;				// 描述
	
	public String getGifticonurl() {
		return gifticonurl;
	}

	@FieldMapping(sourceFieldName = "gifticonurl")
	public void setGifticonurl(String gifticonurl) {
		this.gifticonurl = gifticonurl;
	}

	public String getGiftbuttonname() {
		return giftbuttonname;
	}

	@FieldMapping(sourceFieldName = "giftbuttonname")
	public void setGiftbuttonname(String giftbuttonname) {
		this.giftbuttonname = giftbuttonname;
	}

	public String getGiftdesc() {
		return giftdesc;
	}

	@FieldMapping(sourceFieldName = "giftdesc")
	public void setGiftdesc(String giftdesc) {
		this.giftdesc = giftdesc;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
}
