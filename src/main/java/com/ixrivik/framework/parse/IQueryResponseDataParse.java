/*
 * Contract that parses a response's raw result and stores it back.
 */
package com.ixrivik.framework.parse;

import com.ixrivik.framework.query.http.AbstractHttpResponse;

public interface IQueryResponseDataParse
{
	void parseData(AbstractHttpResponse response) throws Exception;
}
