package com.unicom.android.game.log;

/*
 * define the result from request
 * SUCCESS  -- the result is fine and could deliver it. 
 * FAILURE -- deliver error or need to save en event to DB. 
 */
public class LogResult {

	/**
	 * Server text is mapped to these names through valueOf, so renaming a constant changes what
	 * the server must send.
	 */
	enum Status {

		SUCCESS, FAILURE;
	}

	private Status result;
	private LogEvent mEvent;

	
	public LogResult(Status result, LogEvent mEvent) {
		super();
		this.result = result;
		this.mEvent = mEvent;
	}

	public Status getResult() {
		return result;
	}

	public void setResult(Status result) {
		this.result = result;
	}

	public LogEvent getmEvent() {
		return mEvent;
	}

	public void setmEvent(LogEvent mEvent) {
		this.mEvent = mEvent;

	}
}
