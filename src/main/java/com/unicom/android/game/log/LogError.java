/*
 * Volley error that carries the log event whose reply could not be decoded, keeping the failure
 * tied to it.
 */
package com.unicom.android.game.log;

import com.android.volley.VolleyError;

/**
 * Define logError
 */
public class LogError extends VolleyError {

	private static final long serialVersionUID = 1L;

	private LogEvent mEvent;

	public LogError(LogEvent ev) {
		mEvent = ev;

	}

	public LogEvent getmEvent() {
		return mEvent;
	}

	public void setmEvent(LogEvent mEvent) {
		this.mEvent = mEvent;
	}

}
