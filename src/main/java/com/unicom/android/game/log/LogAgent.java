/*
 * Sends log events to a server as requests on a Volley queue, each posted to the base URL plus its
 * event key. Events whose send fails are kept in LogDB by the listeners. uploadAllLog resends
 * every stored event marked as coming from the database, so a success removes it and a failure
 * leaves it stored rather than saving it again.
 */
package com.unicom.android.game.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.unicom.android.game.log.db.LogDB;

import java.util.List;

import org.json.JSONObject;

public class LogAgent {

	private String mBaseUrl;
	private RequestQueue mQueue;
	private LogDB mLogDB;
	private HandlerThread uploadLogThread;

	/**
	 * constructor function
	 * @param context
	 * @param baseUrl
	 * @param queue
	 */
	public LogAgent(Context context, String baseUrl, RequestQueue queue) {
		initBaseUrl(baseUrl);
		mQueue = queue;
		mLogDB = new LogDB(context);
	}

	/**
	 * These wrappers drop the event silently when the key is empty or the data null; the
	 * four-argument form does no such check.
	 */
	public void onEvent(String eventKey, String data) {
		if (!TextUtils.isEmpty(eventKey) && (null != data)) {
			onEvent(eventKey, data, false, null);
		}
	}

	public void onEvent(String eventKey, JSONObject jsonObject) {
		if (!TextUtils.isEmpty(eventKey) && (null != jsonObject)) {
			onEvent(eventKey, jsonObject.toString(), false, null);
		}
	}
	
	public void onEvent(String eventKey, JSONObject jsonObject,
			LogResultListener listener) {
		if (!TextUtils.isEmpty(eventKey) && (null != jsonObject)) {
			onEvent(eventKey, jsonObject.toString(), false, listener);
		}
	}


	public void onEvent(String eventKey, String data, boolean isFromDB,
			LogResultListener listener) {
		String tmp = new StringBuilder(mBaseUrl).append(eventKey).toString();
		
		LogEvent ev = new LogEvent(eventKey, data);
		LogResponseListener responseListener = new LogResponseListener(mLogDB,
				isFromDB, listener);
		LogErrorListener errorListener = new LogErrorListener(ev, mLogDB,
				isFromDB, listener);
		
		LogRequest logRequest = new LogRequest(tmp, ev, responseListener,
				errorListener);
		mQueue.add(logRequest);
	}

	/**
	 * Used for resends from the database; no result listener is attached.
	 */
	public void onEvent(LogEvent ev, boolean isFromDB) {
		String tmp = new StringBuilder(mBaseUrl).append(ev.getEventKey()).toString();

		LogResponseListener responseListener = new LogResponseListener(mLogDB,
				isFromDB, null);
		LogErrorListener errorListener = new LogErrorListener(ev, mLogDB,
				isFromDB, null);
		LogRequest logRequest = new LogRequest(tmp, ev, responseListener,
				errorListener);
		mQueue.add(logRequest);

	}

	public void uploadAllLog() {
		// A new thread per call reads the database off the caller's thread and quits once every
		// stored event is queued; the requests themselves run on Volley's threads.
		final HandlerThread thread = new HandlerThread("upload-log-thread");
		uploadLogThread = thread;
		thread.start();
		VolleyLog.d("method uploadAllLog");
		Handler mHandler = new Handler(thread.getLooper());
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				List<LogEvent> events = mLogDB.getLogEevent();
				VolleyLog.d("db event size:" + events.size());
				for (LogEvent ev : events) {
					onEvent(ev, true);
				}
				thread.quit();
			}
		});

	}

	private void initBaseUrl(String url) {

		if (!url.endsWith("/")) {
			url = new StringBuilder(url).append("/").toString();
		}

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		mBaseUrl = url;
	}

}
