/*
 * Holds paging state: the current 1-based page, a requested next page, a page size that defaults
 * to 20, and a total item count that setCurrentIndex uses to clamp the page. Call setTotalCounts
 * before setCurrentIndex, because while the total is 0 any index is stored unchanged.
 */
package com.ixrivik.framework.bean;

public class PageInfo {
	public static final String TOTAL_COUNT_NAME = "totalCount";
	public static final String COUNT_NAME = "count";

	private static final int ONE_PANGE_NUMBER = 20;
	/**
	 * 当前页数索引
	 */
	private int currentIndex = 1;

	/**
	 * 如果到了下一页，请确定将要到的下一页面索引
	 */
	private int nextIndex = -1;

	private int onePageNumber = ONE_PANGE_NUMBER;

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int pCurrentIndex) {
		// 默认使用传入的索引
		this.currentIndex = pCurrentIndex;
		if (totalCount > 0 && onePageNumber > 0) {
			// The last page is (totalCount - 1) / onePageNumber + 1. With 45 items at 20 per page
			// that is 44 / 20 + 1 = 3, so asking for page 5 stores 3 and asking for 0 stores 1.
			if (pCurrentIndex > (totalCount - 1) / onePageNumber + 1) {
				this.currentIndex = (totalCount - 1) / onePageNumber + 1;
			} else if (pCurrentIndex <= 0) {
				this.currentIndex = 1;
			}
		}
	}

	/**
	 * @return the nextIndex
	 */
	public int getNextIndex() {
		return nextIndex;
	}

	/**
	 * @param nextIndex
	 *            the nextIndex to set
	 */
	public void setNextIndex(int nextIndex) {
		this.nextIndex = nextIndex;
	}

	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCounts(int count) {
		this.totalCount = count;
	}

	/**
	 * @return the onePageNumber
	 */
	public int getOnePageNumber() {
		return onePageNumber;
	}

	/**
	 * @param onePageNumber
	 *            the onePageNumber to set
	 */
	public void setOnePageNumber(int onePageNumber) {
		this.onePageNumber = onePageNumber;
	}

}
