package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ActivityEntranceResponse {
	private String iconURL1;
	private String iconURL2;
	private String timeInternal;
	private List<ActivityEntranceTipResponse> list;

	public String getIconURL1() {
		return iconURL1;
	}

	@FieldMapping(sourceFieldName = "iconURL1")
	public void setIconURL1(String iconURL1) {
		this.iconURL1 = iconURL1;
	}

	public String getIconURL2() {
		return iconURL2;
	}

	@FieldMapping(sourceFieldName = "iconURL2")
	public void setIconURL2(String iconURL2) {
		this.iconURL2 = iconURL2;
	}

	public String getTimeInternal() {
		return timeInternal;
	}

	@FieldMapping(sourceFieldName = "timeInternal")
	public void setTimeInternal(String timeInternal) {
		this.timeInternal = timeInternal;
	}

	public List<ActivityEntranceTipResponse> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<ActivityEntranceTipResponse> list) {
		this.list = list;
	}
}
