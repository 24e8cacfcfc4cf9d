package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AdvertisementResponse implements java.io.Serializable {
	private int ID;
	private int type;
	private int typeID;
	private String name;
	private String linkURL;
	private String iconURL;
	private String packageName;
	private String sid;
	private String videoType;
	private String resource;
	private String shareTitle;
	private String advanceId;
	private String giftId;
	private String prizetype;
	private String advIndex;
	private String actID;
	private String taskID;
	private String flowDesc;
	private String flowGift;
	private String buttonText;
	private String linkType;
	private String appName;
	private String appIconURL;
	private String appLinkURL;
	private String appoptype;
	private String internalTime;
	private String isShowSmallPic;
	private String smallPic1;
	private String smallPic2;
	private String rightPixel;
	private String bottomPixel;
	private String smallPicType;
	private String smallLinkURL;
	private int smallTypeID;
	private String smallName;
	private int smallID;
	private String smallSid;
	private String smallVideoType;
	private String smallResource;
	private String smallShareTitle;
	private String smallAdvanceId;
	private String smallGiftId;
	private String smallprizetype;
	private String advSmallIndex;

	public int getID() {
		return ID;
	}

	@FieldMapping(sourceFieldName = "ID")
	public void setID(int ID) {
		this.ID = ID;
	}

	public int getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(int type) {
		this.type = type;
	}

	public int getTypeID() {
		return typeID;
	}

	@FieldMapping(sourceFieldName = "typeID")
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getLinkURL() {
		return linkURL;
	}

	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getPackageName() {
		return packageName;
	}

	@FieldMapping(sourceFieldName = "packageName")
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSid() {
		return sid;
	}

	@FieldMapping(sourceFieldName = "sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getVideoType() {
		return videoType;
	}

	@FieldMapping(sourceFieldName = "videoType")
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getResource() {
		return resource;
	}

	@FieldMapping(sourceFieldName = "resource")
	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	@FieldMapping(sourceFieldName = "shareTitle")
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getAdvanceId() {
		return advanceId;
	}

	@FieldMapping(sourceFieldName = "advanceId")
	public void setAdvanceId(String advanceId) {
		this.advanceId = advanceId;
	}

	public String getGiftId() {
		return giftId;
	}

	@FieldMapping(sourceFieldName = "giftId")
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getPrizetype() {
		return prizetype;
	}

	@FieldMapping(sourceFieldName = "prizetype")
	public void setPrizetype(String prizetype) {
		this.prizetype = prizetype;
	}

	public String getAdvIndex() {
		return advIndex;
	}

	@FieldMapping(sourceFieldName = "advIndex")
	public void setAdvIndex(String advIndex) {
		this.advIndex = advIndex;
	}

	public String getActID() {
		return actID;
	}

	@FieldMapping(sourceFieldName = "actID")
	public void setActID(String actID) {
		this.actID = actID;
	}

	public String getTaskID() {
		return taskID;
	}

	@FieldMapping(sourceFieldName = "taskID")
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getFlowDesc() {
		return flowDesc;
	}

	@FieldMapping(sourceFieldName = "flowDesc")
	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public String getFlowGift() {
		return flowGift;
	}

	@FieldMapping(sourceFieldName = "flowGift")
	public void setFlowGift(String flowGift) {
		this.flowGift = flowGift;
	}

	public String getButtonText() {
		return buttonText;
	}

	@FieldMapping(sourceFieldName = "buttonText")
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getLinkType() {
		return linkType;
	}

	@FieldMapping(sourceFieldName = "linkType")
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getAppName() {
		return appName;
	}

	@FieldMapping(sourceFieldName = "appName")
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIconURL() {
		return appIconURL;
	}

	@FieldMapping(sourceFieldName = "appIconURL")
	public void setAppIconURL(String appIconURL) {
		this.appIconURL = appIconURL;
	}

	public String getAppLinkURL() {
		return appLinkURL;
	}

	@FieldMapping(sourceFieldName = "appLinkURL")
	public void setAppLinkURL(String appLinkURL) {
		this.appLinkURL = appLinkURL;
	}

	public String getAppoptype() {
		return appoptype;
	}

	@FieldMapping(sourceFieldName = "appoptype")
	public void setAppoptype(String appoptype) {
		this.appoptype = appoptype;
	}

	public String getInternalTime() {
		return internalTime;
	}

	@FieldMapping(sourceFieldName = "internalTime")
	public void setInternalTime(String internalTime) {
		this.internalTime = internalTime;
	}

	public String getIsShowSmallPic() {
		return isShowSmallPic;
	}

	@FieldMapping(sourceFieldName = "isShowSmallPic")
	public void setIsShowSmallPic(String isShowSmallPic) {
		this.isShowSmallPic = isShowSmallPic;
	}

	public String getSmallPic1() {
		return smallPic1;
	}

	@FieldMapping(sourceFieldName = "smallPic1")
	public void setSmallPic1(String smallPic1) {
		this.smallPic1 = smallPic1;
	}

	public String getSmallPic2() {
		return smallPic2;
	}

	@FieldMapping(sourceFieldName = "smallPic2")
	public void setSmallPic2(String smallPic2) {
		this.smallPic2 = smallPic2;
	}

	public String getRightPixel() {
		return rightPixel;
	}

	@FieldMapping(sourceFieldName = "rightPixel")
	public void setRightPixel(String rightPixel) {
		this.rightPixel = rightPixel;
	}

	public String getBottomPixel() {
		return bottomPixel;
	}

	@FieldMapping(sourceFieldName = "bottomPixel")
	public void setBottomPixel(String bottomPixel) {
		this.bottomPixel = bottomPixel;
	}

	public String getSmallPicType() {
		return smallPicType;
	}

	@FieldMapping(sourceFieldName = "smallPicType")
	public void setSmallPicType(String smallPicType) {
		this.smallPicType = smallPicType;
	}

	public String getSmallLinkURL() {
		return smallLinkURL;
	}

	@FieldMapping(sourceFieldName = "smallLinkURL")
	public void setSmallLinkURL(String smallLinkURL) {
		this.smallLinkURL = smallLinkURL;
	}

	public int getSmallTypeID() {
		return smallTypeID;
	}

	@FieldMapping(sourceFieldName = "smallTypeID")
	public void setSmallTypeID(int smallTypeID) {
		this.smallTypeID = smallTypeID;
	}

	public String getSmallName() {
		return smallName;
	}

	@FieldMapping(sourceFieldName = "smallName")
	public void setSmallName(String smallName) {
		this.smallName = smallName;
	}

	public int getSmallID() {
		return smallID;
	}

	@FieldMapping(sourceFieldName = "smallID")
	public void setSmallID(int smallID) {
		this.smallID = smallID;
	}

	public String getSmallSid() {
		return smallSid;
	}

	@FieldMapping(sourceFieldName = "smallSid")
	public void setSmallSid(String smallSid) {
		this.smallSid = smallSid;
	}

	public String getSmallVideoType() {
		return smallVideoType;
	}

	@FieldMapping(sourceFieldName = "smallVideoType")
	public void setSmallVideoType(String smallVideoType) {
		this.smallVideoType = smallVideoType;
	}

	public String getSmallResource() {
		return smallResource;
	}

	@FieldMapping(sourceFieldName = "smallResource")
	public void setSmallResource(String smallResource) {
		this.smallResource = smallResource;
	}

	public String getSmallShareTitle() {
		return smallShareTitle;
	}

	@FieldMapping(sourceFieldName = "smallShareTitle")
	public void setSmallShareTitle(String smallShareTitle) {
		this.smallShareTitle = smallShareTitle;
	}

	public String getSmallAdvanceId() {
		return smallAdvanceId;
	}

	@FieldMapping(sourceFieldName = "smallAdvanceId")
	public void setSmallAdvanceId(String smallAdvanceId) {
		this.smallAdvanceId = smallAdvanceId;
	}

	public String getSmallGiftId() {
		return smallGiftId;
	}

	@FieldMapping(sourceFieldName = "smallGiftId")
	public void setSmallGiftId(String smallGiftId) {
		this.smallGiftId = smallGiftId;
	}

	public String getSmallprizetype() {
		return smallprizetype;
	}

	@FieldMapping(sourceFieldName = "smallprizetype")
	public void setSmallprizetype(String smallprizetype) {
		this.smallprizetype = smallprizetype;
	}

	public String getAdvSmallIndex() {
		return advSmallIndex;
	}

	@FieldMapping(sourceFieldName = "advSmallIndex")
	public void setAdvSmallIndex(String advSmallIndex) {
		this.advSmallIndex = advSmallIndex;
	}
}
