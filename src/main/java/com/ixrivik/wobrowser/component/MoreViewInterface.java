/*
 * Callbacks for showing the more view's failed and loading states.
 */
package com.ixrivik.wobrowser.component;

public interface MoreViewInterface {

	/**
	 * 更多页面加载失败
	 */
	public void setMoreViewRequestFailed();
	/**
	 * 更多页面正在加载
	 */
	public void setMoreViewRequesting();
}
