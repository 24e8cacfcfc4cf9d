package com.ixrivik.tools.independentDownload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.tools.sysinfo.WifiNetWorkBroadcastReceiver;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.dialog.ClientUpgradeDialog;
import com.ixrivik.wobrowser.ui.floating.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class DownloadTask implements Runnable {

	/**获取失败*/
	public static final int MSG_FAILED = 2;

	/**
	 * 下载完成*/
	public static final int MSG_FINISHED = 3;
	/**
	 * 下载出现本地错误：不能创建文件等*/
	public static final int MSG_LOCAL_ERROR = 4;
	/**
	 * 下载取消*/
	public static final int MSG_CANCEL = 5;
	
	private int upgradeStep;

	/**通知消息*/
	private Notification notification;

	private long downloadedSize = 0;

	private Handler callbackHandler;

	private HttpURLConnection connection = null;

	private NotificationManager notificationManager = null;

	private DownloadTaskInfo taskInfo;
	private String localPath;

	private File targetFile;

	private int downloadType;

	private Intent detailIntent;
	
	private static HashMap<String, Integer> packageDownloadIds = new HashMap<String, Integer>();
	
	public static HashMap<String, Integer> getPackageDownloadIds() {
		return packageDownloadIds;
	}

	/**下载进度数据通知*/
	public static final int MSG_PROGRESS = 1;

	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		@SuppressLint("InflateParams") public boolean handleMessage(Message msg) {
			Message tempMsg = new Message();
			upgradeStep = MyApplication.getInstance().getClientUpdateType();
			switch (msg.what) {
			case MSG_PROGRESS:
				if(downloadType == 99998 && (upgradeStep == 2 || upgradeStep == 4 || upgradeStep == 6)){
					break;
				}else{
					int progressCount = msg.arg1;
					notification.contentView.setViewVisibility(R.id.pb,
							android.view.View.VISIBLE);
					notification.contentView.setProgressBar(R.id.pb, 100,
							progressCount, false);
					notification.contentView.setViewVisibility(R.id.down_rate,
							android.view.View.VISIBLE);
					notification.contentView.setTextViewText(R.id.down_rate,
							progressCount + "%");

					notificationManager.notify(downloadType, notification);
				}
				
				break;
			case MSG_FAILED:
				notification.contentView.setViewVisibility(R.id.pb,
						android.view.View.GONE);
				notification.contentView.setTextViewText(R.id.down_tv,
						taskInfo.getAppName());
				notification.contentView.setTextViewText(R.id.down_rate, "下载失败，点击这里尝试重新下载。");
				notificationManager.notify(downloadType, notification);
				MyApplication.getInstance().setPushSingleApp(false);
				deleteFile(targetFile);
				tempMsg.what = MSG_FAILED;
				tempMsg.obj = msg.obj;
				callbackHandler.sendMessage(tempMsg);
				break;
			case MSG_LOCAL_ERROR:
				MyApplication.getInstance().setPushSingleApp(false);
				break;
			case MSG_FINISHED:
				if (AppDownloadManager.getCompletedItems().get("com.ixrivik.wobrowser") == null) {
					DownloadItemInfo pd = new DownloadItemInfo(taskInfo.getProductId(), taskInfo.getAppName(), null, "com.ixrivik.wobrowser", null, -1, -1, 0L);
					pd.setDownloadUrl(taskInfo.getDownloadUrl());
					pd.setFilePath(localPath);
					pd.setDownloadState(1);
					pd.setTotalSize(downloadedSize);
					pd.setDownloadedSize(downloadedSize);

					AppDownloadManager.getDownloadItems().remove("com.ixrivik.wobrowser");
					AppDownloadManager.getDownloadItems().put("com.ixrivik.wobrowser", pd);
					AppDownloadManager.getCompletedItems().put("com.ixrivik.wobrowser", pd);
					DownloadCache.removeItem(MyApplication.getInstance(), "com.ixrivik.wobrowser", 0);
					DownloadCache.saveItem(MyApplication.getInstance(), pd, 0);
					DownloadCache.saveItem(MyApplication.getInstance(), pd, 1);
					Intent intent = new Intent("wostore.download.upgrade.refresh");
					intent.putExtra("isRefresh", true);
					intent.putExtra("packageName", pd.getPackageName());
					MyApplication.getInstance().sendBroadcast(intent);
				}
				reportEndStat();
				if(downloadType == 99998 && upgradeStep == 2 && !MyApplication.getInstance().isClientUpdateShown()){
					
					if(MyApplication.getInstance().isShowMainPage()){
						MyApplication.getInstance().setShowMainPage(false);
						
						try {
							 new ClientUpgradeDialog(MyApplication.getInstance().getActivityContext(),R.style.MyDialog, MyApplication.getInstance().getClientUpdateType());
						} catch (Exception e) {
							
						}
					}
					showCompletionNotification();
					tempMsg.what = MSG_FINISHED;
					tempMsg.obj = msg.obj;
					callbackHandler.sendMessage(tempMsg);
					break;
				}
				showCompletionNotification();
				if(MyApplication.getInstance().isClientUpdateShown()){
					MyApplication.getInstance().setClientUpdateShown(false);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
					MyApplication.getInstance().startActivity(intent);
				}
				if(taskInfo.getProductId().equals("DOWNLOAD")){
					PushLogReporter.reportPushLog(taskInfo.getPushId(), MyApplication.getInstance().getDownloadType(), 
							"pushSoloApp003-f", "", "", "", "", "", "");
				}

				// install the file, silently where supported, otherwise through the system installer
				if ((downloadType != 99998 || upgradeStep % 2 != 0) && upgradeStep != 2 && upgradeStep != 3) {
					if(DeviceInfo.isSilentInstallSupported() && SysInfo.hasInstallPermission()){
						SysInfo.silentInstall(targetFile.getAbsolutePath(), false);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
						MyApplication.getInstance().startActivity(intent);
					}
				}

				try {
					PackageInfo packageInfo = MyApplication.getInstance().getPackageManager().getPackageArchiveInfo(targetFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					String packageName = packageInfo.applicationInfo.packageName;
					packageDownloadIds.put(packageName, downloadType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tempMsg.what = MSG_FINISHED;
				tempMsg.obj = msg.obj;
				callbackHandler.sendMessage(tempMsg);
				break;
			case MSG_CANCEL:
				tempMsg.what = MSG_CANCEL;
				tempMsg.obj = msg.obj;
				callbackHandler.sendMessage(tempMsg);
				notificationManager.cancel(downloadType);
				break;
			}
			return false;
		}
	});

	public DownloadTask(Handler handler, DownloadTaskInfo downloadTaskInfo) {
		super();
		callbackHandler = handler;
		taskInfo = downloadTaskInfo;

		localPath = UiHelper.getDownloadFilePath(taskInfo.getDownloadUrl());
	}

	@SuppressLint("NewApi") private void showCompletionNotification() {
		Intent intent = new Intent(MyApplication.getInstance(), DummyNotificationIndependent.class);

		Bundle bundle = new Bundle();
		bundle.putString("storeageFile", targetFile.toString());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent tempPendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 22222,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification finishNotification = new Notification(R.drawable.notification,
				taskInfo.getAppName() + "下载", System.currentTimeMillis());

		// 设置remoteview，将自定义view设置进来
		finishNotification.contentView = new RemoteViews(MyApplication.getInstance()
				.getPackageName(), R.layout.download_finish_notify);
		finishNotification.flags = Notification.FLAG_AUTO_CANCEL;
		if (MyApplication.getInstance().getSdkVersion() >= 16) {
			finishNotification.priority = Notification.PRIORITY_MAX;
		}
		if (downloadType == 99998) {
			finishNotification.bigContentView = new RemoteViews(MyApplication.getInstance()
					.getPackageName(), R.layout.download_finish_notify_big);
			finishNotification.bigContentView.setTextViewText(R.id.down_btn, "立即安装");
		}
		if (downloadType == 99998 && FrameworkUtils.isWifi(MyApplication.getInstance())) {

			SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(
					"client_upgrade", Context.MODE_PRIVATE);
			String newVersionCode = sp.getString("newVersion", "");
			String version = "";
			if (newVersionCode != null && !"".equals(newVersionCode.trim())) {
				version = " v" + newVersionCode;
			}
			finishNotification.contentView.setTextViewText(R.id.down_tv, taskInfo.getAppName()
					+ version);
			finishNotification.bigContentView.setTextViewText(R.id.down_tv, taskInfo.getAppName()
					+ version);
		} else {
			finishNotification.contentView.setTextViewText(R.id.down_tv, taskInfo.getAppName());
		}

		if (taskInfo.getIconUrl() == null) {
			finishNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
			if (finishNotification.bigContentView != null) {
				finishNotification.bigContentView
						.setImageViewResource(R.id.down_iv, R.drawable.icon);
			}
		} else {
			Bitmap bitmap = ImageCache.getInstance().getBitmap(taskInfo.getIconUrl());
			if (bitmap != null) {
				finishNotification.contentView.setImageViewBitmap(R.id.down_iv, bitmap);
				if (finishNotification.bigContentView != null) {
					finishNotification.bigContentView.setImageViewBitmap(R.id.down_iv, bitmap);
				}
			} else {
				finishNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
				if (finishNotification.bigContentView != null) {
					finishNotification.bigContentView
							.setImageViewResource(R.id.down_iv, R.drawable.icon);
				}
			}

		}
		if (downloadType == 99998 && upgradeStep != 2 && upgradeStep != 4
				&& upgradeStep != 6) {
			finishNotification.contentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
			finishNotification.bigContentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
			String version = MyApplication.getInstance().getLastClientUpgradeResponse() == null ? ""
					: MyApplication.getInstance().getClientUpgradeBody().getData().getNewVersion();
			String desc = MyApplication.getInstance().getLastClientUpgradeResponse() == null ? ""
					: MyApplication.getInstance().getClientUpgradeBody().getData().getNewDesc();
			finishNotification.contentView.setTextViewText(R.id.down_rate, "点击即可安装，沃浏览器最新版V"
					+ version);
			finishNotification.bigContentView.setTextViewText(R.id.down_rate,
					"点击即可安装，沃浏览器最新版V" + version);
			finishNotification.bigContentView.setTextViewText(R.id.down_des, desc);
		} else if (downloadType == 99998) {
			String version = MyApplication.getInstance().getLastClientUpgradeResponse() == null ? ""
					: MyApplication.getInstance().getClientUpgradeBody().getData().getNewVersion();
			String desc = MyApplication.getInstance().getLastClientUpgradeResponse() == null ? ""
					: MyApplication.getInstance().getClientUpgradeBody().getData().getNewDesc();
			finishNotification.contentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
			finishNotification.bigContentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");

			finishNotification.contentView.setTextViewText(R.id.down_rate, "点击即可安装，沃浏览器最新版V"
					+ version);
			finishNotification.bigContentView.setTextViewText(R.id.down_rate, "版本：v" + version);
			finishNotification.bigContentView.setTextViewText(R.id.down_des, desc);

		} else {
			finishNotification.contentView.setTextViewText(R.id.down_rate, "下载成功, 点击即可安装。");
		}
		finishNotification.contentIntent = tempPendingIntent;
		finishNotification.defaults = Notification.DEFAULT_SOUND;
		notificationManager.notify(downloadType, finishNotification);
	}

	public long downloadWithCookies(String neededUrl, String cookies, File targetFile)
			throws Exception {
		long size = 0;
		int currentSize = 0;
		int tmp;
		FileOutputStream fos = null;
		InputStream in = null;
		int progress = 0;
		if (connection != null) {
			connection.disconnect();
		}
		connection = null;
		try {
			URL url = new URL(neededUrl);
			connection = (HttpURLConnection) url.openConnection();
			String userAgent = SysInfo.getSystemUserAgent();
			if (SysInfo.isEmpty(userAgent)) {
				userAgent = MyApplication.getInstance().getUserAgent();
			}
			connection.setRequestProperty("User-Agent", userAgent);
			if (currentSize > 0) {
				connection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			connection.setInstanceFollowRedirects(false);
			if (cookies == null) {
				connection.setRequestProperty("Cookie", "");
			} else {
				connection.setRequestProperty("Cookie", cookies);
			}
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int length = connection.getContentLength();
			connection.connect();
			int httpCode = connection.getResponseCode();
			if (httpCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| httpCode == HttpURLConnection.HTTP_MOVED_PERM) {
				// 处理301，302跳转
				String location = connection.getHeaderField("Location");
				String reqCookie = connection.getHeaderField("Set-Cookie");
				if (redirectCount++ < 5) {
					size = downloadWithCookies(location, reqCookie, targetFile);
				}
			} else if (httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("conection net 404！");
			} else {
				in = connection.getInputStream();
				fos = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int readLength = in.read(buffer);
					if (readLength == -1) {
						Message msg = new Message();
						msg.what = MSG_PROGRESS;
						msg.arg1 = 100;
						messageHandler.sendMessage(msg);
						break;
					}
					fos.write(buffer, 0, readLength);
					size += readLength;
					tmp = (int) (size * 100 / length);
					if (progress == 0 || tmp - 3 > progress) {
						progress += 3;
						Message msg = new Message();
						msg.what = MSG_PROGRESS;
						msg.arg1 = progress;
						messageHandler.sendMessage(msg);
					}
					// stop and report a failure once downloading is no longer allowed
					if(!WifiNetWorkBroadcastReceiver.isDownloadAllowed()){
						Message msg = new Message();
						msg.what = MSG_FAILED;
						msg.obj = taskInfo.getProductId();
						messageHandler.sendMessage(msg);
						size = 0;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = MSG_FAILED;
			msg.obj = taskInfo.getProductId();
			messageHandler.sendMessage(msg);
			size = 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				in.close();
			}

			if (fos != null) {
				fos.close();
			}
		}
		
		return size;
	}

	private int redirectCount = 0;

	public long download(String neededUrl, File targetFile) throws Exception {
		long size = 0;
		int currentSize = 0;
		int length = 0;
		int tmp;
		FileOutputStream fos = null;
		InputStream in = null;
		int progress = 0;

		redirectCount = 0;
		try {
			URL url = new URL(neededUrl);
			connection = (HttpURLConnection) url.openConnection();
			String userAgent = SysInfo.getSystemUserAgent();
			if (SysInfo.isEmpty(userAgent)) {
				userAgent = MyApplication.getInstance().getUserAgent();
			}
			connection.setRequestProperty("User-Agent", userAgent);
			if (currentSize > 0) {
				connection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			length = connection.getContentLength();
			int httpCode = connection.getResponseCode();
			if (httpCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| httpCode == HttpURLConnection.HTTP_MOVED_PERM) {
				// 处理301，302跳转
				String location = connection.getHeaderField("Location");
				String reqCookie = connection.getHeaderField("Set-Cookie");
				if (redirectCount++ < 5) {
					size = downloadWithCookies(location, reqCookie, targetFile);
					// the redirected download is not checked against this response's length
					return size;
				} else {
					size = 0;
				}
			} else if (httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("conection net 404！");
			} else {
				in = connection.getInputStream();
				fos = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int readLength = in.read(buffer);
					if (readLength == -1) {
						Message msg = new Message();
						msg.what = MSG_PROGRESS;
						msg.arg1 = 100;
						messageHandler.sendMessage(msg);
						break;
					}
					fos.write(buffer, 0, readLength);
					size += readLength;
					tmp = (int) (size * 100 / length);
					if (progress == 0 || tmp - 3 > progress) {
						progress += 3;
						Message msg = new Message();
						msg.what = MSG_PROGRESS;
						msg.arg1 = progress;
						messageHandler.sendMessage(msg);
					}
					// stop and report a failure once downloading is no longer allowed
					if(!WifiNetWorkBroadcastReceiver.isDownloadAllowed()){
						Message msg = new Message();
						msg.what = MSG_FAILED;
						msg.obj = taskInfo.getProductId();
						messageHandler.sendMessage(msg);
						size = 0;
						break;
					}
				}
			}

		} catch (Exception e) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			Message msg = new Message();
			msg.what = MSG_FAILED;
			msg.obj = taskInfo.getProductId();
			messageHandler.sendMessage(msg);
			size = 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				in.close();
			}

			if (fos != null) {
				fos.close();
			}
		}
		
		if (length != size) {
			size = 0;
		}
		
		return size;
		
	}

	@Override
	public void run() {
		if (localPath == null) {
			showLocalErrorNotification();
			Message msg = new Message();
			msg.what = MSG_LOCAL_ERROR;
			msg.obj = taskInfo.getProductId();
			messageHandler.sendMessage(msg);

			return;
		}
		if("DOWNLOAD".equals(taskInfo.getProductId())){
			PushLogReporter.reportPushLog(taskInfo.getPushId(), MyApplication.getInstance().getDownloadType(), 
					"pushSoloApp003-s", "", "", "", "", "", "");
		}
		try {

			targetFile = new File(localPath);

			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}

			notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);

			notification = new Notification(R.drawable.notification, taskInfo.getAppName()
					+ "下载", System.currentTimeMillis());
			// 设置remoteview，将自定义view设置进来
			notification.contentView = new RemoteViews(MyApplication.getInstance()
					.getPackageName(), R.layout.download_notify);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
			notification.contentView.setTextViewText(R.id.down_tv, taskInfo.getAppName()
					+ " 下载中");
			notification.contentView.setTextViewText(R.id.down_rate, "0%");
			if (taskInfo.getIconUrl() == null) {
				notification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
			} else {
				Bitmap bitmap = ImageCache.getInstance().getBitmap(taskInfo.getIconUrl());
				if (bitmap != null) {
					notification.contentView.setImageViewBitmap(R.id.down_iv, bitmap);
				} else {
					notification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
				}
			}
			if (taskInfo.getProductId().equals("23134")) {// 自干自更新识别代码
				detailIntent = new Intent(MyApplication.getInstance(),
						DummySelfUpgradeDownload.class);
				// 如果是自干自更新，直接将所需要的参数传递回去
				detailIntent.putExtra("downloadURL", taskInfo.getDownloadUrl());
				detailIntent.putExtra("downloadAppName", taskInfo.getAppName());
				detailIntent.putExtra("productid", taskInfo.getProductId());
				detailIntent.putExtra("iconurl", taskInfo.getIconUrl());
			} else {
				detailIntent = new Intent(MyApplication.getInstance(),
						DummyIndependentDownload.class);
			}
			SharedPreferences myZDYX = MyApplication.getInstance().getSharedPreferences("for_dlxz", Context.MODE_PRIVATE);
			SharedPreferences.Editor myUploadEditor = myZDYX.edit();
			myUploadEditor.putString("DOWNLOADURL", taskInfo.getDownloadUrl());
			myUploadEditor.putString("DOWNLOADAPPNAME", taskInfo.getAppName());
			myUploadEditor.putString("PRODUCTID", taskInfo.getProductId());
			myUploadEditor.putString("ICONURL", taskInfo.getIconUrl());
			myUploadEditor.commit();
			PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(),0, detailIntent,0);
			notification.contentIntent = contentIntent;

			String productId = taskInfo.getProductId();
			if (productId.equals("DOWNLOAD")) {
				downloadType = 99988;
			} else {
				downloadType = 99998;
			}

		    if (!(downloadType == 99998 && (MyApplication.getInstance().getClientUpdateType() % 2 == 0))) {
		    	notificationManager.notify(downloadType, notification);
			}
			
			reportStartStat();
			
			synchronized (packageDownloadIds) {
				downloadedSize = download(taskInfo.getDownloadUrl(), targetFile);
			}

			if(downloadedSize > 0)
			{
				// in internal storage, make the downloaded file readable for the installer
				if(SysInfo.getStorageState() == 0)
				{
					String[] chmod = { "chmod", "705", localPath };
					SysInfo.execCommand(chmod);
				}

				Message msg = new Message();
				msg.what = MSG_FINISHED;
				msg.obj = taskInfo.getProductId();
				messageHandler.sendMessage(msg);
			}
			else// nothing was downloaded: remove the file
			{
				deleteFile(targetFile);
			}
		} catch (IOException e) {
			showLocalErrorNotification();
			e.printStackTrace();
			Message msg = new Message();
			msg.what = MSG_LOCAL_ERROR;
			msg.obj = taskInfo.getProductId();
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = MSG_FAILED;
			msg.obj = taskInfo.getProductId();
			messageHandler.sendMessage(msg);
		}
	}

	private void reportStartStat() {
		if (downloadType == 99998) {
			switch (MyApplication.getInstance().getClientUpdateType()) {
			case 1:
				PushLogReporter.reportPageView("1_pv0093");
				break;
			case 2:
				PushLogReporter.reportPageView("1_pv0095");
				break;
			case 4:
				PushLogReporter.reportPageView("1_pv0097");
				break;
			case 6:
				PushLogReporter.reportPageView("1_pv0099");
				break;
			case 7:
				PushLogReporter.reportPageView("1_pv0101");
				break;
			case 8:
				PushLogReporter.reportPageView("1_pv0103");
				break;
			default:
				break;
			}
		}
	}

	private void reportEndStat() {
		if (downloadType == 99998) {
			switch (MyApplication.getInstance().getClientUpdateType()) {
			case 1:
				PushLogReporter.reportPageView("1_pv0094");
				break;
			case 2:
				PushLogReporter.reportPageView("1_pv0096");
				break;
			case 4:
				PushLogReporter.reportPageView("1_pv0098");
				break;
			case 6:
				PushLogReporter.reportPageView("1_pv0100");
				break;
			case 7:
				PushLogReporter.reportPageView("1_pv0102");
				break;
			case 8:
				PushLogReporter.reportPageView("1_pv0104");
				break;
			default:
				break;
			}
		}
	}

	private void deleteFile(File storeageFile) {
		if (storeageFile.exists() && storeageFile.isFile()) {
			storeageFile.delete();
		}
	}

	@SuppressWarnings("deprecation") private void showLocalErrorNotification() {
		if (notificationManager == null) {

			notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);

			notification = new Notification(R.drawable.notification, taskInfo.getAppName()
					+ "下载", System.currentTimeMillis());

			// 设置remoteview，将自定义view设置进来
			notification.contentView = new RemoteViews(MyApplication.getInstance()
					.getPackageName(), R.layout.download_notify);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView.setViewVisibility(R.id.pb, android.view.View.GONE);
			notification.contentView.setTextViewText(R.id.down_tv, taskInfo.getAppName());
			notification.contentView.setTextViewText(R.id.down_rate, "下载失败，本地文件错误。");
			if (taskInfo.getIconUrl() == null) {
				notification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
			} else {
				Bitmap bitmap = ImageCache.getInstance().getBitmap(taskInfo.getIconUrl());
				if (bitmap != null) {
					notification.contentView.setImageViewBitmap(R.id.down_iv, bitmap);
				} else {
					notification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
				}
			}

			Intent intent = new Intent(MyApplication.getInstance(), DummyIndependentDownload.class);
			SharedPreferences myZDYX = MyApplication.getInstance().getSharedPreferences("for_dlxz", Context.MODE_PRIVATE);
			SharedPreferences.Editor myUploadEditor = myZDYX.edit();
			myUploadEditor.putString("DOWNLOADURL", taskInfo.getDownloadUrl());
			myUploadEditor.putString("DOWNLOADAPPNAME", taskInfo.getAppName());
			myUploadEditor.putString("PRODUCTID", taskInfo.getProductId());
			myUploadEditor.putString("ICONURL", taskInfo.getIconUrl());
			myUploadEditor.commit();
			PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(),0, intent,0);

			notification.contentIntent = contentIntent;
			downloadType = 99988;
			notificationManager.notify(downloadType, notification);
		}
	}
}
