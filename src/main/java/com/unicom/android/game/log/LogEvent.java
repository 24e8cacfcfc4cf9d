package com.unicom.android.game.log;

/**
 * One analytics event: its key (the last part of the upload URL) and its data (the POST body).
 * The id is set only for events read back from the database.
 */
public class LogEvent {

	private Integer mId;
	private String mEventKey;
	private String mEventData;

	public LogEvent(String eventKey, String eventData) {
		mEventKey = eventKey;
		mEventData = eventData;
	}

	public LogEvent(int id, String eventKey, String eventData) {
		this(eventKey, eventData);
		mId = id;
	}

	public Integer getId() {
		return mId;
	}

	public String getEventKey() {
		return mEventKey;
	}

	public String getEventData() {
		return mEventData;
	}
}
