/*
 * Carries everything tied to one HTTP response: how to parse it (parser, expected data type, up to
 * two result classes), where to report it (callback object and request flag), and what came back
 * (status code, error message, parsed result object, page info). Further fields hold a buy state,
 * gift parameters, a category name and a download item. Every member is a plain getter or setter,
 * so the object is a shared holder that callers fill and read; getResponseType is an alias that
 * returns the same field as getResponseDataType.
 */
package com.ixrivik.framework.query.http;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.parse.IQueryResponseDataParse;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.GiftParames;

/**
 * http请求后的相应数据定义对象
 */
public abstract class AbstractHttpResponse {

	  /** json类型. */
	public static final String RESPONSE_DATA_TYPE_JSON = "json";

	  /** json数组类型. */
	public static final String RESPONSE_DATA_TYPE_JSONARRAY = "jsonArray";

	  /** json对象类型. */
	public static final String RESPONSE_DATA_TYPE_JSONOBJECT = "jsonObject";

	  /** xml类型. */
	public static final String RESPONSE_DATA_TYPE_XML = "xml";

	/**imageurl类型*/
	public static final String RESPONSE_DATA_TYPE_PICURL = "picurl";

	/** byteArray类型. */
	public static final String RESPONSE_DATA_TYPE_JSONBYTEARRAY = "byteArray";

	/**
	 * @return buyState .
	 */
	public String getBuyState() {
		return buyState;
	}

	/**
	 * @param buyState
	 *            the buyState to set.
	 */
	public void setBuyState(String buyState) {
		this.buyState = buyState;
	}

	/**
	 * @return params .
	 */
	public GiftParames getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set.
	 */
	public void setParams(GiftParames params) {
		this.params = params;
	}


	/**
	 * @return categoryName .
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @param categoryName
	 *            the categoryName to set.
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/** 下载项的状态. */
	private String buyState;

	/**
	 * Stored and returned by reference, with no copy made in either direction.
	 */
	private GiftParames params;

	/** 分类名称 */
	private String categoryName;

	/** 解析对象. */
	private IQueryResponseDataParse parseHandler;

	/** 请求标识符. */
	private int requestFlag;

	/** 请求发出后的回调对象. */
	private IAndroidQuery callbackObj;

	/** 分页信息. */
	private PageInfo pageInfo;

	/** 响应状态. */
	private int responseCode = 0;

	/** 响应消息. */
	private String errMsg = "";

	/** 解析后的结果对象. */
	private Object retObj;

	/** 结果数据对象. */
	private Class<?> reponseObjClass;

	/** 结果数据对象. */
	private Class<?> reponseSecondObjClass;

	/** 结果数据类型. */
	private String responseDataType;

	/** url下载对象. */
	private DownloadItemInfo downloadUrlObject;

	/**
	 * Typed as Object, so the reader must cast to whatever type was stored through setRetObj.
	 */
	public Object getRetObj() {
		return retObj;
	}

	public void setRetObj(Object retObj) {
		this.retObj = retObj;
	}

	public IQueryResponseDataParse getParseHandler() {
		return parseHandler;
	}

	public void setParseHandler(IQueryResponseDataParse parseHandler) {
		this.parseHandler = parseHandler;
	}

	public int getRequestFlag() {
		return requestFlag;
	}

	public void setRequestFlag(int requestFlag) {
		this.requestFlag = requestFlag;
	}

	public IAndroidQuery getCallbackObj() {
		return callbackObj;
	}

	public void setCallbackObj(IAndroidQuery callbackObj) {
		this.callbackObj = callbackObj;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * @return the reponseObjClass.
	 */
	public Class<?> getReponseObjClass() {
		return reponseObjClass;
	}

	/**
	 * @param reponseObjClass
	 *            the reponseObjClass to set.
	 */
	public void setReponseObjClass(Class<?> reponseObjClass) {
		this.reponseObjClass = reponseObjClass;
	}

	/**
	 * @return the responseDataType.
	 */
	public String getResponseDataType() {
		return responseDataType;
	}

	/**
	 * @param responseDataType
	 *            the responseDataType to set.
	 */
	public void setResponseDataType(String responseDataType) {
		this.responseDataType = responseDataType;
	}

	public Class<?> getReponseSecondObjClass() {
		return reponseSecondObjClass;
	}

	public void setReponseSecondObjClass(Class<?> reponseSecondObjClass) {
		this.reponseSecondObjClass = reponseSecondObjClass;
	}

	/**
	 * Returns responseDataType, the same value as getResponseDataType; there is no separate
	 * response-type field.
	 */
	public String getResponseType() {
		return responseDataType;
	}

	/**
	 * @return the downloadUrlObject
	 */
	public DownloadItemInfo getDownloadUrlObject() {
		return downloadUrlObject;
	}

	/**
	 * @param downloadUrlObject
	 *            the downloadUrlObject to set
	 */
	public void setDownloadUrlObject(DownloadItemInfo downloadUrlObject) {
		this.downloadUrlObject = downloadUrlObject;
	}
}
