// Stand-in for Volley's Response under this renamed package: wraps a real com.android.volley.Response, with listeners that take the renamed types.
package com.android.support.dispatch;

import com.android.volley.Cache;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(EnergyError error);
    }

    private final com.android.volley.Response<T> volley;

    private Response(com.android.volley.Response<T> volley) {
        this.volley = volley;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(com.android.volley.Response.success(result, cacheEntry));
    }

    public static <T> Response<T> error(EnergyError error) {
        return new Response<T>(com.android.volley.Response.<T>error(error));
    }

    com.android.volley.Response<T> toVolley() {
        return volley;
    }
}
