// Stand-in for xUtils 2's HTTP client: file downloads over HttpURLConnection on a small thread pool, resumable by a Range request, with callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Downloads url into target. With autoResume an existing partial file is continued; with
     * autoRename the file takes the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
            final boolean autoRename, RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                run(handler, url, target, autoResume, autoRename);
            }

            private void run(HttpHandler<File> h, String url, String target, boolean resume, boolean rename) {
                if (h.isCancelled()) {
                    finish(h, HttpHandler.State.CANCELLED, null, null);
                    return;
                }
                h.setState(HttpHandler.State.STARTED);
                post(h, new Call<File>() {
                    public void on(RequestCallBack<File> cb) {
                        cb.onStart();
                    }
                });
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    long have = resume && file.isFile() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code == 416 && have > 0) {
                        finish(h, HttpHandler.State.SUCCESS, new ResponseInfo<File>(file, code), null);
                        return;
                    }
                    if (code >= 300) {
                        finish(h, HttpHandler.State.FAILURE, null,
                                new HttpException(code, conn.getResponseMessage()));
                        return;
                    }
                    boolean append = code == 206;
                    if (!append) {
                        have = 0;
                    }
                    if (rename) {
                        String disposition = conn.getHeaderField("Content-Disposition");
                        Matcher m = disposition == null ? null : FILENAME.matcher(disposition);
                        if (m != null && m.find()) {
                            file = new File(file.getParentFile(), new File(m.group(1)).getName());
                        }
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long length = conn.getContentLengthLong();
                    final long total = length < 0 ? -1 : length + have;
                    long current = have;
                    long lastReport = 0;
                    h.setState(HttpHandler.State.LOADING);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (h.isCancelled()) {
                                finish(h, HttpHandler.State.CANCELLED, null, null);
                                return;
                            }
                            out.write(buf, 0, n);
                            current += n;
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                progress(h, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    progress(h, total, current);
                    finish(h, HttpHandler.State.SUCCESS, new ResponseInfo<File>(file, code), null);
                } catch (IOException e) {
                    finish(h, HttpHandler.State.FAILURE, null, new HttpException(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        return handler;
    }

    private interface Call<T> {
        void on(RequestCallBack<T> cb);
    }

    private static void progress(HttpHandler<File> h, final long total, final long current) {
        post(h, new Call<File>() {
            public void on(RequestCallBack<File> cb) {
                cb.onLoading(total, current, false);
            }
        });
    }

    private static void finish(HttpHandler<File> h, HttpHandler.State state, final ResponseInfo<File> info,
            final HttpException error) {
        h.setState(state);
        final HttpHandler.State end = state;
        post(h, new Call<File>() {
            public void on(RequestCallBack<File> cb) {
                if (end == HttpHandler.State.SUCCESS) {
                    cb.onSuccess(info);
                } else if (end == HttpHandler.State.FAILURE) {
                    cb.onFailure(error, error.getMessage());
                } else {
                    cb.onCancelled();
                }
            }
        });
    }

    /** The callback is read when the call runs, so one set in between is the one called. */
    private static <T> void post(final HttpHandler<T> h, final Call<T> call) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = h.getRequestCallBack();
                if (cb != null) {
                    call.on(cb);
                }
            }
        });
    }
}
