package com.ixrivik.wobrowser.ui.vpn;

/**
 * VPN页面事件回调接口
 * 
 * 
 */
public interface ActionListener {
	/**
	 * VPN页面事件回调
	 * 
	 * @param actionType
	 *            VPN页面行为类型
	 * @param message
	 *            Action参数
	 */
	void onAction(int actionType, String message);
}
