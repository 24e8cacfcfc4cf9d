// Stand-in for Volley's Request under this renamed package: a real com.android.volley.Request whose parsing and error listener use the renamed types.
package com.android.support.dispatch;

import com.android.volley.VolleyError;

public abstract class Request<T> extends com.android.volley.Request<T> {

    /** GET, or POST when getPostBody returns a body. */
    public Request(String url, final Response.ErrorListener listener) {
        super(Method.DEPRECATED_GET_OR_POST, url, listener == null ? null
                : new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error instanceof EnergyError
                                ? (EnergyError) error : new EnergyError(error));
                    }
                });
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(
            com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(response instanceof NetworkResponse
                ? (NetworkResponse) response : new NetworkResponse(response));
        return parsed == null ? null : parsed.toVolley();
    }
}
