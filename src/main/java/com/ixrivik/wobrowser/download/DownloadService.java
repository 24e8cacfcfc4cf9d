package com.ixrivik.wobrowser.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the browser's downloads going while the app is in the background; holds the one
 * DownloadManager. When the service ends, running downloads are stopped and their state saved.
 */
public class DownloadService extends Service {

    private static DownloadManager DOWNLOAD_MANAGER;

    /** The shared manager; made on first use, which also starts this service. */
    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager(appContext.getApplicationContext());
            Intent intent = new Intent(appContext.getApplicationContext(), DownloadService.class);
            try {
                appContext.getApplicationContext().startService(intent);
            } catch (RuntimeException e) {
                // Starting from the background can be refused; the manager works without it.
            }
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (DownloadService.class) {
            if (DOWNLOAD_MANAGER != null) {
                try {
                    DOWNLOAD_MANAGER.stopAllDownload();
                    DOWNLOAD_MANAGER.backupDownloadInfoList();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }
}
