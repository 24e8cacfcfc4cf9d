/*
 * Converts a response into a QueryHomePageResponse: parseNetworkResponse delegates to
 * parseHomePage, which reads the body and maps it with Gson.
 */
package com.ixrivik.wobrowser.callback;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.bean.QueryHomePageResponse;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;

import okhttp3.Response;

public abstract class HomePageCallback extends ResponseCallback<QueryHomePageResponse> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseHomePage(response, id);
    }

    public QueryHomePageResponse parseHomePage(Response response, int id) throws Exception {
        String str = response.body().string();
        // Gson leaves any fields absent from the JSON at their defaults, and an empty body yields
        // null.
        return new Gson().fromJson(str, QueryHomePageResponse.class);
    }

}
