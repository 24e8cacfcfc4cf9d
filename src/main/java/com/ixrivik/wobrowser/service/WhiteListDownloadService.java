package com.ixrivik.wobrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Zero-traffic update: on Wi-Fi, downloads the new packages of the installed apps that the
 * update list marks as white-listed into the Wi-Fi auto-download folder, one after another,
 * while downloading is allowed (setContinueDownload); the Wi-Fi receiver and the start page
 * switch it on and off.
 */
public class WhiteListDownloadService extends Service {

	private static final String TAG = "WhiteListDownloadService";

	private static volatile boolean isContinueDownload = false;

	private Thread worker;

	public static void setContinueDownload(boolean isContinue) {
		isContinueDownload = isContinue;
	}

	public static boolean isContinueDownload() {
		return isContinueDownload;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isContinueDownload) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (worker == null || !worker.isAlive()) {
			final List<AppInfo> apps = new ArrayList<AppInfo>();
			List<AppInfo> updates = MyApplication.getInstance().getUpdateAppInfos();
			if (updates != null) {
				for (AppInfo app : updates) {
					if ("1".equals(app.getIsWhiteList())) {
						apps.add(app);
					}
				}
			}
			worker = new Thread() {
				@Override
				public void run() {
					for (AppInfo app : apps) {
						if (!isContinueDownload) {
							break;
						}
						download(app);
					}
					isContinueDownload = false;
					stopSelf();
				}
			};
			worker.start();
		}
		return START_NOT_STICKY;
	}

	private void download(AppInfo app) {
		String url = TextUtils.isEmpty(app.getDownloadURL()) ? app.getUrl() : app.getDownloadURL();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(WostoreConstants.APK_WIFI_AUTO_DOWNLOAD_PATH)) {
			return;
		}
		File dir = new File(WostoreConstants.APK_WIFI_AUTO_DOWNLOAD_PATH);
		File apk = new File(dir, app.getAppId() + ".apk");
		if (apk.exists()) {
			return;
		}
		File part = new File(dir, app.getAppId() + ".apk.tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while (isContinueDownload && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			// A download cut short by setContinueDownload(false) is dropped, not kept as an apk.
			if (isContinueDownload) {
				part.renameTo(apk);
			} else {
				part.delete();
			}
		} catch (Exception e) {
			NewLog.error(TAG, "download " + url + " failed: " + e);
			part.delete();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
