/*
 * Turns a response into a QueryUserOrderInfoResponse; parseNetworkResponse passes it through to
 * parseUserOrderInfo, which reads the body and deserializes it with Gson.
 */
package com.ixrivik.wobrowser.callback;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.bean.QueryUserOrderInfoResponse;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;

import okhttp3.Response;

public abstract class UserOrderInfoCallback extends ResponseCallback<QueryUserOrderInfoResponse> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseUserOrderInfo(response, id);
    }

    public QueryUserOrderInfoResponse parseUserOrderInfo(Response response, int id) throws Exception {
        // Reading the body consumes it, so this method can run only once per response; an empty
        // body yields a null result.
        String str = response.body().string();
        QueryUserOrderInfoResponse orderInfoResponse = new Gson().fromJson(str,  QueryUserOrderInfoResponse.class);
        return orderInfoResponse;
    }

}
