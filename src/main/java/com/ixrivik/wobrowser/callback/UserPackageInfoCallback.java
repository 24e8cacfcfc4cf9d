/*
 * Deserializes a response body into a QueryUserPackageInfoResponse with Gson; parseNetworkResponse
 * delegates to parseUserPackageInfo, which returns the object as it is.
 */
package com.ixrivik.wobrowser.callback;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;

import okhttp3.Response;

public abstract class UserPackageInfoCallback extends ResponseCallback<QueryUserPackageInfoResponse> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseUserPackageInfo(response, id);
    }

    public QueryUserPackageInfoResponse parseUserPackageInfo(Response response, int id) throws Exception {
        // Failures to read or parse the body surface as exceptions from this method and are not
        // caught here.
        String str = response.body().string();
        QueryUserPackageInfoResponse packageInfoResponse = new Gson().fromJson(str, QueryUserPackageInfoResponse.class);
        return packageInfoResponse;
    }

}
