package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class MobileLifeResponse {
	private String ID;
	private String name;
	private String iconURL;
	private String linkURL;
	private String isBigPic;
	private String desc;
	private String color;
	private int isFlow;
	private String lottryInfo;
	private String accoutRemain;
	private String myLottery;
	private String lotteryHall;
	private OrderFlowStateResponse orderFlowState;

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

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getIsBigPic() {
		return isBigPic;
	}

	@FieldMapping(sourceFieldName = "isBigPic")
	public void setIsBigPic(String isBigPic) {
		this.isBigPic = isBigPic;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getColor() {
		return color;
	}

	@FieldMapping(sourceFieldName = "color")
	public void setColor(String color) {
		this.color = color;
	}

	public int getIsFlow() {
		return isFlow;
	}

	@FieldMapping(sourceFieldName = "isFlow")
	public void setIsFlow(int isFlow) {
		this.isFlow = isFlow;
	}

	public String getLottryInfo() {
		return lottryInfo;
	}

	@FieldMapping(sourceFieldName = "lottryInfo")
	public void setLottryInfo(String lottryInfo) {
		this.lottryInfo = lottryInfo;
	}

	public String getAccoutRemain() {
		return accoutRemain;
	}

	@FieldMapping(sourceFieldName = "accoutRemain")
	public void setAccoutRemain(String accoutRemain) {
		this.accoutRemain = accoutRemain;
	}

	public String getMyLottery() {
		return myLottery;
	}

	@FieldMapping(sourceFieldName = "myLottery")
	public void setMyLottery(String myLottery) {
		this.myLottery = myLottery;
	}

	public String getLotteryHall() {
		return lotteryHall;
	}

	@FieldMapping(sourceFieldName = "lotteryHall")
	public void setLotteryHall(String lotteryHall) {
		this.lotteryHall = lotteryHall;
	}

	public OrderFlowStateResponse getOrderFlowState() {
		return orderFlowState;
	}

	public void setOrderFlowState(OrderFlowStateResponse orderFlowState) {
		this.orderFlowState = orderFlowState;
	}
}
