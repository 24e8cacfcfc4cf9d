/*
 * Executes a request; QueryProcess then reads and parses the response's result object.
 */
package com.ixrivik.framework.query;

import com.ixrivik.framework.query.http.AbstractHttpRequest;
import com.ixrivik.framework.query.http.AbstractHttpResponse;

public interface IAndroidQueryHandler
{
	void exec(AbstractHttpRequest request, AbstractHttpResponse response);
}
