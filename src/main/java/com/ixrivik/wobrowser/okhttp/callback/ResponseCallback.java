package com.ixrivik.wobrowser.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an ApiClient request: parseNetworkResponse runs on the network thread, onResponse
 * and onError on the main thread.
 */
public abstract class ResponseCallback<T> {

    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
