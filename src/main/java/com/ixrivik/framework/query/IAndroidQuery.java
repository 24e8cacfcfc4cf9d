/*
 * Callback that QueryThread invokes with the finished response on its handler thread.
 */
package com.ixrivik.framework.query;

import com.ixrivik.framework.query.http.AbstractHttpResponse;

public interface IAndroidQuery
{
	void callback(AbstractHttpResponse response);
}
