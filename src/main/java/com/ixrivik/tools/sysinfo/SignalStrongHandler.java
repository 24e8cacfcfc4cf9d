package com.ixrivik.tools.sysinfo;

/**
 * Called on every signal-strength change with the value from OdpTools.getSingalIntensity.
 */
public interface SignalStrongHandler {
	/**
	 * 回调方法
	 * @param level
	 */
	public void onSignalStrongHandler(int level);
}
