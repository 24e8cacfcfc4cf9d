package com.ixrivik.wobrowser.bean;

/**
 * The proxy address of an ordered package, as decrypted from GetUserOrderInfo's proxyInfo.http:
 * {"ip":…, "port":…}.
 */
public class Http {
	private String ip;
	private String port;

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}
}
