package com.unicom.android.game.log;

import com.android.support.dispatch.EnergyError;

/**
 * Define logError
 */
public class LogError extends EnergyError {

	private static final long serialVersionUID = 1L;

	/**
	 * The event whose response body could not be decoded. LogRequest creates this error for it.
	 */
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
