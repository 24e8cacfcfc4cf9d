/*
 * Holds the mutable settings of one outgoing HTTP request: method, POST body, target URL, headers,
 * cache category, a cancel flag, a backup-address flag and the handler that runs it. Subclasses
 * fill these through the setters, and only setHeaders does more than store a value.
 */
package com.ixrivik.framework.query.http;

import com.ixrivik.framework.query.IAndroidQueryHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHttpRequest{
	/** 请求方式类型  get post */
	private String requestType = REQUEST_TYPE_GET;

	/** post请求的请求内容 */
	private String postBody;

	/** 是否取消 */
	private boolean isCancel;

	/** 请求执行handler */
	private IAndroidQueryHandler queryHandler;

	/** 服务器请求最终地址 */
	private String serviceUrl;

	/** 是否为容灾后的地址，容灾地址 */
	private boolean isBackup;

	/** 缓存类型 */
	private int cacheCategory = -1;

	/** 请求头 */
	private Map<String, String> headers;
	/** get类型. */
	public static final String REQUEST_TYPE_GET = "GET";
	/** post类型. */
	public static final String REQUEST_TYPE_POST = "POST";

	public boolean isBackup() {
		return isBackup;
	}

	public void setBackup(boolean isBackup) {
		this.isBackup = isBackup;
	}

	public int getCacheCategory() {
		return cacheCategory;
	}

	public void setCacheCategory(int cacheCategory) {
		this.cacheCategory = cacheCategory;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public String getPostBody() {
		return postBody;
	}

	public void setPostBody(String postBody) {
		this.postBody = postBody;
	}

	public void setCancel(boolean pIsCancel) {
		isCancel = pIsCancel;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public IAndroidQueryHandler getQueryHandler() {
		return queryHandler;
	}

	public void setQueryHandler(IAndroidQueryHandler queryHandler) {
		this.queryHandler = queryHandler;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		// Passing null clears the headers. A non-null map is copied into a new HashMap only when
		// no headers are held yet, so once headers exist a second map is ignored and entries must
		// be changed through getHeaders.
		if (headers == null) {
			this.headers = headers;
		} else {
			if (this.headers == null) {
				this.headers = new HashMap<String, String>();
				this.headers.putAll(headers);
			}
		}
	}
}
