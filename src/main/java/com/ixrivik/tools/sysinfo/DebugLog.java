package com.ixrivik.tools.sysinfo;

import android.util.Log;

/**
 * A gate over android.util.Log. One static flag covers all five levels and starts false, so
 * nothing is written until enable() is called.
 */
public final class DebugLog {

	/**
	 * Stores the flag whether to allow logging or not.
	 */
	private static boolean enabled = false;

	/**
	 * Prevents instantiation.
	 */
	private DebugLog() {
	}

	/**
	 * Enables logging.
	 */
	public synchronized static void enable() {
		// Takes effect for every caller in the process at once.
		DebugLog.enabled = true;
	}

	/**
	 * Disables logging.
	 */
	public synchronized static void disable() {
		DebugLog.enabled = false;
	}

	/**
	 * Logs a text fragment in the debug log with the verbose level. The logging
	 * is only performed when logging is enabled.
	 * 
	 * @see #enable()
	 * 
	 * @param strTag
	 *            The tag to use for the log message.
	 * @param strMsg
	 *            The message to log.
	 */
	public static void verbose(String strTag, String strMsg) {
		// The caller builds the message even when logging is off; only the Log call is skipped.
		if (enabled) {
			Log.v(strTag, strMsg);
		}
	}

	/**
	 * Logs a text fragment in the debug log with the debug level. The logging
	 * is only performed when logging is enabled.
	 * 
	 * @see #enable()
	 * 
	 * @param strTag
	 *            The tag to use for the log message.
	 * @param strMsg
	 *            The message to log.
	 */
	public static void debug(String strTag, String strMsg) {
		if (enabled) {
			Log.d(strTag, strMsg);
		}
	}

	/**
	 * Logs a text fragment in the debug log with the info level. The logging is
	 * only performed when logging is enabled.
	 * 
	 * @see #enable()
	 * 
	 * @param strTag
	 *            The tag to use for the log message.
	 * @param strMsg
	 *            The message to log.
	 */
	public static void info(String strTag, String strMsg) {
		if (enabled) {
			Log.i(strTag, strMsg);
		}
	}

	/**
	 * Logs a text fragment in the debug log with the warn level. The logging is
	 * only performed when logging is enabled.
	 * 
	 * @see #enable()
	 * 
	 * @param strTag
	 *            The tag to use for the log message.
	 * @param strMsg
	 *            The message to log.
	 */
	public static void warn(String strTag, String strMsg) {
		if (enabled) {
			Log.w(strTag, strMsg);
		}
	}

	/**
	 * Logs a text fragment in the debug log with the error level. The logging
	 * is only performed when logging is enabled.
	 * 
	 * @see #enable()
	 * 
	 * @param strTag
	 *            The tag to use for the log message.
	 * @param strMsg
	 *            The message to log.
	 */
	public static void error(String strTag, String strMsg) {
		if (enabled) {
			Log.e(strTag, strMsg);
		}
	}

}
