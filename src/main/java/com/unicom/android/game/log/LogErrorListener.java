/*
 * Handles a failed log request: it reports false to the optional result listener, logs the error
 * message, and stores the event in LogDB unless the event was itself read from the database, which
 * keeps a failed resend from being saved twice.
 */
package com.unicom.android.game.log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.unicom.android.game.log.db.LogDB;

public class LogErrorListener implements Response.ErrorListener {

	private LogEvent mLogEvent;
	private boolean mIsFromDB;
	private LogDB mLogDB;
	private LogResultListener mResultListener;

	public LogErrorListener(LogEvent ev, LogDB db, boolean isFromDB,
			LogResultListener listener) {
		mLogEvent = ev;
		mLogDB = db;
		mIsFromDB = isFromDB;
		mResultListener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (null != mResultListener) {
			mResultListener.onLogResult(false);
		}
		String errorMsg = "";
		if (null != error) {
			errorMsg = error.getMessage();
		}
		VolleyLog.e("====>>error:[%s]", errorMsg);
		// if error happen,save the event into database
		if (!mIsFromDB) {
			mLogDB.saveLogEvent(mLogEvent);
		}

	}

}
