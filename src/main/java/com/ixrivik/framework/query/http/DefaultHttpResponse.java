/*
 * Response whose constructor installs a JsonResponseDataParse, making JSON parsing the default.
 */
package com.ixrivik.framework.query.http;

import com.ixrivik.framework.parse.JsonResponseDataParse;

public class DefaultHttpResponse extends AbstractHttpResponse {

	/**
	 * 默认使用json解析
	 */
	public DefaultHttpResponse() {
		this.setParseHandler(new JsonResponseDataParse());
	}
}
