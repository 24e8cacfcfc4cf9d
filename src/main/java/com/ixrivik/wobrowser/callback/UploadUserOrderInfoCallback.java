/*
 * Decodes a response into an UploadUserOrderInfoResponse: parseNetworkResponse hands the response
 * to parseUploadUserOrderInfo, which deserializes the body string with a new Gson instance.
 */
package com.ixrivik.wobrowser.callback;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoResponse;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;

import okhttp3.Response;

public abstract class UploadUserOrderInfoCallback extends ResponseCallback<UploadUserOrderInfoResponse> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseUploadUserOrderInfo(response, id);
    }

    public UploadUserOrderInfoResponse parseUploadUserOrderInfo(Response response, int id) throws Exception {
        String str = response.body().string();
        // Malformed JSON makes Gson throw, and the exception propagates through the declared
        // throws Exception.
        UploadUserOrderInfoResponse orderInfoResponse = new Gson().fromJson(str, UploadUserOrderInfoResponse.class);
        return orderInfoResponse;
    }

}
