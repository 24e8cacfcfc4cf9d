/*
 * Glide module that sends Glide's URL image loads through the shared OkHttp client from
 * OkHttpClientProvider and leaves the builder options at their defaults.
 */
package com.ixrivik.wobrowser.okhttp.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.ixrivik.wobrowser.okhttp.OkHttpClientProvider;

import java.io.InputStream;

/**
 * 图片加载
 */

public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // 替换Glide默认的http处理组件，变成okhttp
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpClientProvider.getInstance().getOkHttpClient()));
    }
}
