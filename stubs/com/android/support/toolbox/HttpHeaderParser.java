// Stand-in for Volley's HttpHeaderParser under this renamed package: its static helpers are the real com.android.volley ones.
package com.android.support.toolbox;

public class HttpHeaderParser extends com.android.volley.toolbox.HttpHeaderParser {
}
