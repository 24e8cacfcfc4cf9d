package com.ixrivik.tools.log;

import com.ixrivik.tools.logs.NewLog;

/**
 * Newer name of NewLog: info, debug and error are NewLog's own; d and log are its short forms.
 */
public class Logger extends NewLog {

	public static void d(String tag, String content) {
		debug(tag, content);
	}

	public static void log(String tag, String content) {
		info(tag, content);
	}
}
