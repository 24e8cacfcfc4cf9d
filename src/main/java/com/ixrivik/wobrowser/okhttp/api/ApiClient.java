package com.ixrivik.wobrowser.okhttp.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrivik.wobrowser.bean.ClientUpgradeRequest;
import com.ixrivik.wobrowser.bean.QueryHomeNavRequest;
import com.ixrivik.wobrowser.bean.QueryNewsRequest;
import com.ixrivik.wobrowser.bean.QueryUserOrderInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoRequest;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoRequest;
import com.ixrivik.wobrowser.okhttp.OkHttpClientProvider;
import com.ixrivik.wobrowser.okhttp.callback.ResponseCallback;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The browser's server API: each request is a JSON POST to {base}/wclient/service.do?key=KEY.
 * The base is the server setting WostoreConstants.DEFAULT_BASIC_URL (set by the debug server
 * setting, or by tests).
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getBaseUrl() {
        String base = WostoreConstants.DEFAULT_BASIC_URL;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static void queryHomePage(List<Integer> types, ResponseCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("key", "QueryHomePage");
        body.add("types", new Gson().toJsonTree(types));
        post("QueryHomePage", body.toString(), callback);
    }

    public static void queryNews(QueryNewsRequest request, ResponseCallback callback) {
        post("QueryNews", new Gson().toJson(request), callback);
    }

    public static void queryHomeNav(QueryHomeNavRequest request, ResponseCallback callback) {
        post("QueryHomeNav", new Gson().toJson(request), callback);
    }

    public static void clientUpgrade(ClientUpgradeRequest request, ResponseCallback callback) {
        post("ClientUpgrade", new Gson().toJson(request), callback);
    }

    public static void queryUserOrderInfo(QueryUserOrderInfoRequest request, ResponseCallback callback) {
        post("GetUserOrderInfo", new Gson().toJson(request), callback);
    }

    public static void queryUserPackageInfo(QueryUserPackageInfoRequest request, ResponseCallback callback) {
        post("GetFlowInfo", new Gson().toJson(request), callback);
    }

    public static void uploadUserOrderInfo(UploadUserOrderInfoRequest request, ResponseCallback callback) {
        post("FlowInfoReport", new Gson().toJson(request), callback);
    }

    @SuppressWarnings("unchecked")
    private static void post(String key, String json, final ResponseCallback callback) {
        Request request = new Request.Builder()
                .url(getBaseUrl() + "/wclient/service.do?key=" + key)
                .post(RequestBody.create(JSON, json))
                .build();
        OkHttpClientProvider.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    deliverError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Call call, final Exception e, final ResponseCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
