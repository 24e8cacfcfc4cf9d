/*
 * Single no-argument callback interface.
 */
package com.ixrivik.wobrowser.component;

public interface CallBack {

	/**
	 * 回调接口
	 */
	void callBack();
}
