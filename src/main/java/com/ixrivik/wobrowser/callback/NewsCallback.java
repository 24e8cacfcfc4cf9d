/*
 * Maps a response body to a QueryNewsResponse via Gson; parseNetworkResponse simply forwards to
 * parseNews with the same arguments.
 */
package com.ixrivik.wobrowser.callback;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.bean.QueryNewsResponse;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;

import okhttp3.Response;

public abstract class NewsCallback extends ResponseCallback<QueryNewsResponse> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseNews(response, id);
    }

    public QueryNewsResponse parseNews(Response response, int id) throws Exception {
        // The id argument plays no part in parsing; only the body string matters.
        String str = response.body().string();
        return new Gson().fromJson(str, QueryNewsResponse.class);
    }

}
