package com.ixrivik.tools.sysinfo;

import android.util.Log;

/**
 * Wrapper around android.util.Log that prints only while bLogOpen is true. The flag starts false,
 * so nothing is printed until open() is called.
 */
public final class OdpToolsLog {

	private OdpToolsLog() {
	}

	/**
	 * open and close are synchronized, but the logging methods read the flag without a lock.
	 */
	public synchronized static void open() {
		bLogOpen = true;
	}

	/**
	 *<br>方法说明：关闭日志输出
	 */
	public synchronized static void close() {
		bLogOpen = false;
	}

	/**
	 *<br>方法说明：函数, 用于控制打印debug信息的开关
	 *<br>输入参数：strTag--事件的名称
	 *<br>输入参数：strMsg--事件的内容
	 */
	public static void v(String strTag, String strMsg) {
		if (bLogOpen)
			Log.v(strTag, strMsg);
	}

	/**
	 *<br>方法说明：函数, 用于控制打印debug信息的开关
	 *<br>输入参数：strTag--事件的名称
	 *<br>输入参数：strMsg--事件的内容
	 */
	public static void d(String strTag, String strMsg) {
		if (bLogOpen)
			Log.d(strTag, strMsg);
	}

	/**
	 *<br>方法说明：函数, 用于控制打印信息的开关
	 *<br>输入参数：strTag--事件的名称
	 *<br>输入参数：strMsg--事件的内容
	 */
	public static void i(String strTag, String strMsg) {
		if (bLogOpen)
			Log.i(strTag, strMsg);
	}

	/**
	 *<br>方法说明：函数, 用于控制打印警告信息的开关
	 *<br>输入参数：strTag--事件的名称
	 *<br>输入参数：strMsg--事件的内容
	 */
	public static void w(String strTag, String strMsg) {
		if (bLogOpen)
			Log.w(strTag, strMsg);
	}

	/**
	 *<br>方法说明：函数, 用于控制打印错误信息的开关
	 *<br>输入参数：strTag--事件的名称
	 *<br>输入参数：strMsg--事件的内容
	 */
	public static void e(String strTag, String strMsg) {
		if (bLogOpen)
			Log.e(strTag, strMsg);
	}

	// 是否打印, 只有调试时, 才设置为true
	private static boolean bLogOpen = false;
}
