package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.util.List;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class WallpaperDailyListResponse {
	private String year;
	private String month;
	private String day;
	private String week;
	private List<WallpaperDailyThumbnailResponse> list;

	public String getYear() {
		return year;
	}

	@FieldMapping(sourceFieldName = "year")
	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	@FieldMapping(sourceFieldName = "month")
	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	@FieldMapping(sourceFieldName = "day")
	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	@FieldMapping(sourceFieldName = "week")
	public void setWeek(String week) {
		this.week = week;
	}

	public List<WallpaperDailyThumbnailResponse> getList() {
		return list;
	}

	@FieldMapping(sourceFieldName = "list")
	public void setList(List<WallpaperDailyThumbnailResponse> list) {
		this.list = list;
	}
}
