/*
 * Volley request that posts one log event's data to the server and turns the reply body into a
 * LogResult status paired with that event, for LogResponseListener to act on.
 */
package com.unicom.android.game.log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LogRequest extends Request<LogResult> {

	/** Socket timeout in milliseconds for protocol requests */
	public static final int PROTOCOL_TIMEOUT_MS = 20000;

	/** Default maximum number of retries for host requests */
	public static final int PROTOCOL_MAX_RETRIES = 1;

	/** Default backoff multiplier for host requests */
	public static final float PROTOCOL_BACKOFF_MULT = 2f;

	private Response.Listener<LogResult> mListener;
	private byte[] mPostBody;
	private LogEvent mEvent;

	public LogRequest(String url, LogEvent ev,
			Response.Listener<LogResult> listener,
			Response.ErrorListener errorListener) {
		super(url, errorListener);
		setShouldCache(false);
		// With Volley's default policy a timed-out request is tried once more, the second attempt
		// allowed 20000 + 20000 × 2 = 60000 ms.
		setRetryPolicy(new DefaultRetryPolicy(PROTOCOL_TIMEOUT_MS,
				PROTOCOL_MAX_RETRIES, PROTOCOL_BACKOFF_MULT));
		mEvent = ev;
		initPostBody(mEvent.getEventData());
		mListener = listener;

	}

	@Override
	protected void deliverResponse(LogResult response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}

	}

	@Override
	protected Response<LogResult> parseNetworkResponse(NetworkResponse response) {
		Response<LogResult> ret;
		try {
			// get result status
			String jsonString = new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers));
			VolleyLog.d("====>>[%s]:[%s]", mEvent.getEventKey(), jsonString);
			LogResult.Status result = LogResult.Status.FAILURE;
			try {
				// The whole body must read exactly SUCCESS or FAILURE; anything else, such as
				// lowercase "success" or SUCCESS followed by a newline, makes valueOf throw and
				// counts as FAILURE.
				result = LogResult.Status.valueOf(jsonString);
			} catch (Exception e) {
				result = LogResult.Status.FAILURE;
			}

			LogResult ev = new LogResult(result, mEvent);

			ret = Response.success(ev,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			// An unknown charset becomes a LogError holding the event, which Volley passes to the
			// error listener.
			ret = Response.error(new LogError(mEvent));
		}
		return ret;
	}

	@Override
	public byte[] getPostBody() {
		// A non-null body makes Volley send this request, built with the two-argument constructor,
		// as POST.
		return mPostBody;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("String-Encoding", "NEC");
		headers.put("User-Agent", "uunetwork/0.1");
		headers.put("Accept-Encoding", "gzip");
		return headers;
	}

	public void initPostBody(String data) {
		mPostBody = data.getBytes();
	}

}
