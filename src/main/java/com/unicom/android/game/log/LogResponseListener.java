/*
 * Acts on a decoded server reply: it reports the status to the optional result listener, then
 * saves a FAILURE event to LogDB when it was a fresh send, or deletes a SUCCESS event when it was
 * a resend from the database. A failed resend stays in the database for the next upload.
 */
package com.unicom.android.game.log;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.unicom.android.game.log.db.LogDB;

public class LogResponseListener implements Response.Listener<LogResult> {

	private LogResultListener mResultListener;
	private boolean mIsFromDB;
	private LogDB mLogDB;

	public LogResponseListener(LogDB logDB, boolean isFromDB,
			LogResultListener listener) {
		mLogDB = logDB;
		mIsFromDB = isFromDB;
		mResultListener = listener;
	}

	@Override
	public void onResponse(LogResult response) {

		// 拿到result之后，判断是否需要继续存入到db或者处理业务逻辑

		if (null != mResultListener && null != response.getResult()) {
			if (LogResult.Status.SUCCESS == response.getResult()) {
				mResultListener.onLogResult(true);
			} else {
				mResultListener.onLogResult(false);
			}
		}
		// failure: save event into db; success of a db event: del it from db
		if (response.getResult() == LogResult.Status.FAILURE && !mIsFromDB) {
			
			VolleyLog.e("save event:[%s]", response.getmEvent().getEventKey());
			mLogDB.saveLogEvent(response.getmEvent());
		} else if (response.getResult() == LogResult.Status.SUCCESS && mIsFromDB) {
			VolleyLog.d("del event");
			mLogDB.delLogEvent(response.getmEvent());

		}

	}
}
