// Stand-in for Volley's NetworkResponse under this renamed package: hands on to the real com.android.volley class.
package com.android.support.dispatch;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    NetworkResponse(com.android.volley.NetworkResponse r) {
        super(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs);
    }
}
