package com.ixrivik.wobrowser.okhttp.callback;

import okhttp3.Response;

/** Hands the response body on as a string. */
public abstract class StringCallback extends ResponseCallback<String> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
