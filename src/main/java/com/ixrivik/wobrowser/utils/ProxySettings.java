package com.ixrivik.wobrowser.utils;

import android.webkit.WebView;

/**
 * Points the web views of this process at an HTTP proxy (the carrier gateway), through the
 * process-wide proxy properties the network stack reads; a null host removes the proxy.
 */
public class ProxySettings {

	/** applicationClassName names the Application subclass; the properties need no lookup of it. */
	public static boolean setProxy(WebView webView, String host, int port, String applicationClassName) {
		if (host == null || host.length() == 0) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		} else {
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.setProperty("https.proxyHost", host);
			System.setProperty("https.proxyPort", String.valueOf(port));
		}
		return webView != null;
	}
}
