/*
 * Parses a response body as JSON into a ClientUpgradeResponse with Gson; parseNetworkResponse
 * overrides the ResponseCallback hook and only delegates to parseClientUpgrade.
 */
package com.ixrivik.wobrowser.callback;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;

import okhttp3.Response;

public abstract class ClientUpgradeCallback extends ResponseCallback<ClientUpgradeResponse> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseClientUpgrade(response, id);
    }

    public ClientUpgradeResponse parseClientUpgrade(Response response, int id) throws Exception {
        // Reads the whole body as a string, and an OkHttp body can be consumed only once.
        String str = response.body().string();
        return new Gson().fromJson(str, ClientUpgradeResponse.class);
    }

}
