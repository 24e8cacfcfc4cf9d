/*
 * Sends one HTTP request described by an AbstractHttpRequest and records the outcome in an
 * AbstractHttpResponse: the body text and a code of 1 for success, 0 for a request or gateway
 * timeout, or -1 for any other failure. exec checks connectivity, then request builds the URL
 * path, copies headers, sets the method and reads the reply. On a 302 it keeps the Set-Cookie pair
 * as a request header and hands off to request302, which re-sends the same request until an
 * instance-wide redirect budget runs out. setNeedProxy decides the full URL and whether to route
 * through the application's proxy.
 */
package com.ixrivik.framework.query.http;

import com.ixrivik.framework.FrameworkExcetpion;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.query.IAndroidQueryHandler;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * Because the redirect budget is an instance field, every request run through the same handler
 * draws on one shared counter.
 */
public class HttpQueryHandler implements IAndroidQueryHandler {
	/** 超时时长 */
	public static final int TIME_OUT_LENGTH = 15 * 1000;
	/** 成功码 */
	public static final int HTTP_OK = 200;
	/** 请求超时 */
	public static final int HTTP_REQUEST_TIMEOUT = 408;
	/** 网关超时 */
	public static final int HTTP_GATEWAY_TIMEOUT = 504;
	/** 后台重定向页码 */
	public static final int HTTP_REDRIECT = 302;
	
	/**
	 * Together with the post-decrement check in request302, this allows at most three follow-up
	 * requests.
	 */
	private static final int REDIRECT_TIME = 3;
	/**重定向次数*/
	private int redirectiTime = REDIRECT_TIME;
	/** 日志TAG */
	private static final String TAG = "HttpQueryHandler";
	
	
	private static final String COOKIE = "Cookie";
	private static final String SET_COOKIE = "set-cookie";
	private static final String WOSTORE_STATE = "wostorestate";
	
	/**
	 * Static, so any value here is shared by every handler instance and added to each outgoing
	 * request's headers.
	 */
	private static String cookie = null;
	
	public static final String COLON = ":";
	public static final String BACKSLASH = "/";

	@Override
	public void exec(AbstractHttpRequest request, AbstractHttpResponse response) {
		// 如果网络不通,直接返回
		if (!FrameworkUtils.isNetworkConnected(MyApplication.getInstance())) {
			// The response is left untouched here, so its code keeps whatever value it had before
			// the call.
			return;
		} else {
			request(request, response);
		}
	}

	/**
	 * 执行请求
	 *
	 * @param request
	 * @param response
	 */
	@SuppressWarnings("unused")
	private void request(final AbstractHttpRequest request,
			final AbstractHttpResponse response) {
		// A cancelled request returns before any headers or URL are changed.
		if(request.isCancel())
			return;
		HttpURLConnection urlConn = null;
		BufferedReader reader = null;
		if(cookie != null){
			Map<String, String> headerParams = request.getHeaders();
			headerParams.put(COOKIE, cookie);
		}
		// Non-backup paths get a leading slash because setNeedProxy appends them straight onto the
		// base URL; backup requests are treated as complete URLs.
		if (!request.getServiceUrl().trim().startsWith(BACKSLASH) && !request.isBackup())
			request.setServiceUrl(BACKSLASH + request.getServiceUrl());
		if(response.getPageInfo()!=null){
			// This changes the request's own service URL, so the paging query persists on the
			// request object; for example, index 2 with 20 per page appends "&pageNum=2&count=20".
			request.setServiceUrl(request.getServiceUrl()+"&pageNum="+response.getPageInfo().getCurrentIndex()+"&count="+response.getPageInfo().getOnePageNumber());
		}
		try {
			// 设置将要连接的URL地址
			urlConn = setNeedProxy(request);

			// 设置从主机读取数据超时
			urlConn.setDoInput(true);
			urlConn.setConnectTimeout(TIME_OUT_LENGTH);
			urlConn.setReadTimeout(TIME_OUT_LENGTH);
			// Redirects are not followed automatically, so a 302 reaches the code below and its
			// Set-Cookie header can be read.
			urlConn.setInstanceFollowRedirects(false);
			
			// 生成HTTP请求头
			Map<String, String> headerParams = request.getHeaders();
			StringBuilder headers = new StringBuilder();
			if (!(headerParams == null || headerParams.isEmpty())) {
				String headerKey = null;
				for (Map.Entry<String, String> headerEntry : headerParams
						.entrySet()) {
					headerKey = headerEntry.getKey();
					urlConn.setRequestProperty(headerKey,
							headerEntry.getValue());
					headers.append(headerKey).append(COLON)
							.append(headerEntry.getValue()).append(";");
				}
			}
			
			NewLog.debug(TAG, "request http headers:"
					+ headers.toString());
			// The method and any POST body must be set before getResponseCode, which sends the
			// request and waits for the reply.
			setRequestMethod(request, urlConn);
			long startTime = System.currentTimeMillis();
			
			int resCode = urlConn.getResponseCode();
			NewLog.debug(TAG, "request http response:"
					+ resCode + " time:" + (System.currentTimeMillis() - startTime));
			// The state value is only parsed for logging; a non-numeric value is caught and does
			// not affect the result.
			String state = urlConn.getHeaderField(WOSTORE_STATE);
			if(state != null && !"".equals(state)){
				try {
					int curState = Integer.parseInt(state);
					NewLog.debug(TAG, "wostorestate: " + curState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (resCode == HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream(), "UTF-8"));
				StringBuilder result = new StringBuilder();
				String tempStr = "";
				// readLine drops line terminators, so a multi-line body is joined into one string
				// with no separators.
				while ((tempStr = reader.readLine()) != null) {
					result.append(tempStr);
				}
				
				NewLog.debug(TAG, "request http response content:"
						+ result.toString());
				
				response.setRetObj(result.toString());
				response.setResponseCode(1);
			} else if(HTTP_REDRIECT == resCode) {
				String setCookie = urlConn.getHeaderField(SET_COOKIE);
				if(setCookie != null) {
					// 只保留cookie的键值部分
					int end = setCookie.indexOf(";");
					// Only the part before the first semicolon is kept; for example, "sid=abc;
					// Path=/" becomes "sid=abc", which replaces any earlier Cookie header.
					request.getHeaders().put(COOKIE, end >= 0 ? setCookie.substring(0, end) : setCookie);
				}
				
				request302(request, response);
			} else if (resCode == HTTP_REQUEST_TIMEOUT || resCode == HTTP_GATEWAY_TIMEOUT) {
				response.setResponseCode(0);
			} else {
				response.setResponseCode(-1);
				// The thrown exception is caught just below, which sets -1 again and logs the
				// message.
				throw new FrameworkExcetpion(" The request is faild! responseCode is:"
						+ resCode);
			}
		} catch (Exception e) {
			response.setResponseCode(-1);
			NewLog.debug(TAG, "request has error! exception: " + e.getMessage());
		} finally {
			// The reader is closed after disconnect; both run on success and on error.
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					NewLog.debug(TAG, "reader.close() has error! exception: " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Re-sends the same request, now with any updated headers, and sets the response exactly as
	 * request does, recursing on another 302.
	 */
	private void request302(final AbstractHttpRequest request,
			final AbstractHttpResponse response) {
		if(request.isCancel())
			return;
		// With a budget of 3, calls that see 3, 2 and 1 go ahead; the next sees 0 and returns,
		// leaving the response code as it was.
		if(redirectiTime-- <= 0) {
			return;
		}
		HttpURLConnection urlConn = null;
		BufferedReader reader = null;
		NewLog.info(TAG, "redirectiTime 302: " + redirectiTime);
		try {
			// 设置将要连接的URL地址
			urlConn = setNeedProxy(request);

			// 设置从主机读取数据超时
			urlConn.setDoInput(true);
			urlConn.setConnectTimeout(TIME_OUT_LENGTH);
			urlConn.setReadTimeout(TIME_OUT_LENGTH);
			
			urlConn.setInstanceFollowRedirects(false);
			
			// 生成HTTP请求头
			Map<String, String> headerParams = request.getHeaders();
			StringBuilder headers = new StringBuilder();
			if (!(headerParams == null || headerParams.isEmpty())) {
				String headerKey = null;
				for (Map.Entry<String, String> headerEntry : headerParams
						.entrySet()) {
					headerKey = headerEntry.getKey();
					urlConn.setRequestProperty(headerKey,
							headerEntry.getValue());
					headers.append(headerKey).append(COLON)
							.append(headerEntry.getValue()).append(";");
				}
			}
			NewLog.debug(TAG, "request http headers 302: "
					+ headers.toString());
			setRequestMethod(request, urlConn);
			
			long startTime = System.currentTimeMillis();
			int resCode = urlConn.getResponseCode();
			NewLog.debug(TAG, "request http response 302: "
					+ resCode + " time: " + (System.currentTimeMillis() - startTime));
			
			
			String state = urlConn.getHeaderField(WOSTORE_STATE);
			if(state != null && state.length() > 0){
				try {
					int curState = Integer.parseInt(state);
					NewLog.debug(TAG, "wostorestate302: " + curState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			if (resCode == HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream(), "UTF-8"));
				StringBuilder result = new StringBuilder();
				String tempStr = "";
				while ((tempStr = reader.readLine()) != null) {
					result.append(tempStr);
				}
				
				NewLog.debug(TAG, "request http response content 302: "
						+ result.toString());
				
				response.setRetObj(result.toString());
				response.setResponseCode(1);
			} else if(HTTP_REDRIECT == resCode) {
				request302(request, response);
			} else if (resCode == HTTP_REQUEST_TIMEOUT || resCode == HTTP_GATEWAY_TIMEOUT) {
				response.setResponseCode(0);
			} else {
				response.setResponseCode(-1);
				throw new FrameworkExcetpion(" The request is faild! responseCode is 302:"
						+ resCode);
			}
		} catch (Exception e) {
			response.setResponseCode(-1);
			NewLog.debug(TAG, "request has error! exception 302:" + e.getMessage());
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					NewLog.debug(TAG, "reader.close() has error! exception 302:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * A POST gets a JSON content type and its body written as UTF-8; any other type keeps the
	 * connection's default method and gets a form-encoded content type.
	 */
	private void setRequestMethod(final AbstractHttpRequest request,
			HttpURLConnection urlConn) throws IOException {
		if ("POST".equals(request.getRequestType())) {
			urlConn.setRequestProperty("Content-type", "application/json");
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			String postBody = request.getPostBody();
			// With an empty body, output is not enabled and nothing is written.
			if (!FrameworkUtils.isStringEmpty(postBody)) {
				urlConn.setDoOutput(true);
				urlConn.getOutputStream().write(postBody.getBytes("UTF-8"));
				urlConn.getOutputStream().flush();
				urlConn.getOutputStream().close();
			}
		} else {
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}
	}

	private HttpURLConnection setNeedProxy(final AbstractHttpRequest request)
			throws IOException {
		HttpURLConnection urlConn = null;
		String requestUrl = null;
		String host = WostoreConstants.DEFAULT_BASIC_URL.substring(("http://")
				.length(), WostoreConstants.DEFAULT_BASIC_URL.length());
		if(MyApplication.getInstance().getIsNeedProxy()) {
			// In this branch the base URL is prepended unless the request is a backup, and the
			// connection goes through the configured proxy with X-Online-Host set to the host.
			if(WostoreUtils.getMobileNetNew(MyApplication.getInstance()) == 1) {
				if (request.isBackup()) {
					requestUrl = request.getServiceUrl();
				} else {
					requestUrl = WostoreConstants.DEFAULT_BASIC_URL
							+ request.getServiceUrl();
				}
				URL url = new URL(requestUrl);
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress(MyApplication.getInstance()
								.getProxy(), MyApplication.getInstance()
								.getProxyPort()));
				urlConn = (HttpURLConnection) url.openConnection(proxy);
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("X-Online-Host",
						host);
			} else {
				if (request.isBackup()) {
					requestUrl = request.getServiceUrl();
				} else {
					requestUrl = WostoreConstants.DEFAULT_BASIC_URL
							+ request.getServiceUrl();
				}
				urlConn = (HttpURLConnection) new URL(requestUrl)
						.openConnection();
			}
		} else {
			// With no proxy needed, the same backup rule applies: backup URLs are used as they
			// are, and others are joined to the base URL.
			if(!request.isBackup())
				requestUrl = WostoreConstants.DEFAULT_BASIC_URL
						+ request.getServiceUrl();
			else 
				requestUrl = request.getServiceUrl();
			urlConn = (HttpURLConnection) new URL(requestUrl)
					.openConnection();
		}
		
		
		NewLog.debug(TAG, "request http complete url: " + requestUrl);
		
		return urlConn;
	}
	
}
