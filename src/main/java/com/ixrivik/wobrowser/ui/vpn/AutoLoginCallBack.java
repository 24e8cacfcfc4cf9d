package com.ixrivik.wobrowser.ui.vpn;

public interface AutoLoginCallBack {
	/**
	 * 
	 * @param resultCode
	 *            结果码
	 * @param resultMessage
	 *            信息
	 **/
	public void result(int resultCode, String resultMessage);
}
