package com.ixrivik.wobrowser.download;

import com.ixrivik.wobrowser.adapter.DownloadManagerAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Callback a download screen hands to the manager: on each step it redraws the list row set as
 * its user tag (a WeakReference to the row's holder), if that row still exists.
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        Object tag = getUserTag();
        if (!(tag instanceof WeakReference)) {
            return;
        }
        Object holder = ((WeakReference<Object>) tag).get();
        if (holder instanceof DownloadManagerAdapter.ItemHolder) {
            ((DownloadManagerAdapter.ItemHolder) holder).refresh();
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}
