package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class PvUvParam {
	private String cookie;
	private String clientver;
	private String channelid;
	private String os;
	private String terminaltype;
	private String pageurl;
	private String cepstamp;

	public String getCookie() {
		return cookie;
	}

	@FieldMapping(sourceFieldName = "cookie")
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getClientver() {
		return clientver;
	}

	@FieldMapping(sourceFieldName = "clientver")
	public void setClientver(String clientver) {
		this.clientver = clientver;
	}

	public String getChannelid() {
		return channelid;
	}

	@FieldMapping(sourceFieldName = "channelid")
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getOs() {
		return os;
	}

	@FieldMapping(sourceFieldName = "os")
	public void setOs(String os) {
		this.os = os;
	}

	public String getTerminaltype() {
		return terminaltype;
	}

	@FieldMapping(sourceFieldName = "terminaltype")
	public void setTerminaltype(String terminaltype) {
		this.terminaltype = terminaltype;
	}

	public String getPageurl() {
		return pageurl;
	}

	@FieldMapping(sourceFieldName = "pageurl")
	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public String getCepstamp() {
		return cepstamp;
	}

	@FieldMapping(sourceFieldName = "cepstamp")
	public void setCepstamp(String cepstamp) {
		this.cepstamp = cepstamp;
	}
}
