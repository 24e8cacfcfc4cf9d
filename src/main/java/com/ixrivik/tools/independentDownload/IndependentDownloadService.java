/*
 * Background service that runs downloads, either from extras it is started with or, when started
 * without extras, after asking the server whether a client upgrade exists. Each job is stored in a
 * map keyed by product id and run on its own thread with a shared handler. That thread reports
 * back through the handler, which drops the finished job. When a cached upgrade file already
 * matches, an install notification is posted instead of downloading again.
 */
package com.ixrivik.tools.independentDownload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ClientUpgradeRequest;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.dialog.ClientUpdateDialog;
import com.ixrivik.wobrowser.ui.floating.BitmapCache;

import java.util.HashMap;
import java.util.Random;

@SuppressLint("NewApi")
public class IndependentDownloadService extends Service {

	/**
	 * Jobs in progress, keyed by product id; a key present here blocks a second download of the
	 * same product until the thread reports back.
	 */
	private HashMap<String, AppData> mAppdataMap = new HashMap<String, AppData>();

	/**
	 * Runs on the thread that created the service and removes the job whose key equals msg.obj.
	 * Only a success stops the service, and only once no other job remains; failure and cancel
	 * just drop the entry.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case IndependentDownloadThread.DOWNLOAD_FALL:
				mAppdataMap.remove(msg.obj);
				break;
			case IndependentDownloadThread.DOWNLOAD_SUCCESS:
				mAppdataMap.remove(msg.obj);
				if (mAppdataMap.size() == 0) {
					stopSelf();
				}
				break;
			case IndependentDownloadThread.DOWNLOAD_CANCEL:
				mAppdataMap.remove(msg.obj);
				break;
			}
			return false;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	/**
	 * Five-digit request sequence: nextInt(89999) gives 0 to 89998, so adding 10000 yields 10000
	 * to 99998.
	 */
	private static String getReqSeq(){
		Random rad=new Random();
		int num = rad.nextInt(89999) + 10000;
		String reqSeq = String.valueOf(num);
		return reqSeq;
	}

	/**
	 * Intents with extras start a download directly; a null intent or one without extras triggers
	 * the upgrade check instead.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				String downloadurl = bundle.getString("downloadURL");
				String downloadAppname = bundle.getString("downloadAppName");
				String productid = bundle.getString("productid");
				String iconurl = bundle.getString("iconurl");
				String actId = bundle.getString("actid");
				// The product id "DOWNLOAD" marks a push-triggered download, so its click is
				// logged before the job starts.
				if("DOWNLOAD".equals(productid)){
					// 记录推送下载点击日志
					LogPush.writeLogPush(actId, MyApplication.getInstance().getDownloadType(),
							"pushSoloAppClicks", "", "", "", "", "", "", "push");
				}
				// A blank act id is replaced with the application's stored push id.
				if (OdpTools.isBlank(actId)) {//判断是否为空
					actId = MyApplication.getInstance().getDownPushId();
				}
				AppData app = new AppData(downloadurl, downloadAppname, iconurl,
						productid, actId);
				// A job is skipped if its product id is already running or its URL is null; the
				// thread is started only after the entry is stored, so the handler always finds it
				// to remove.
				if (mAppdataMap.get(productid) == null && downloadurl != null) {
					mAppdataMap.put(productid, app);
					new Thread(new IndependentDownloadThread(handler, app))
							.start();
				}
			}
		}else{
			//自更新
			ClientUpgradeRequest requestParameter = new ClientUpgradeRequest();
			// The request carries a fresh random sequence, the current time and this app's
			// version; the answer arrives asynchronously in handleClientUpdate.
			requestParameter.setChannel("1");
    		requestParameter.setKey("ClientUpgrade");
			requestParameter.setReqSeq(getReqSeq());
			requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
			requestParameter.setVersion("");
			requestParameter.setClientVersion(FrameworkUtils.getVersion(this));
			ShareModuleLogic.requestClientUpgrade(64, requestParameter,new IAndroidQuery(){
				@Override
				public void callback(AbstractHttpResponse response) {
					handleClientUpdate(response);
				}
			});
		}
		// 0 is START_STICKY_COMPATIBILITY.
		return 0;
	}
	
	/**
	 * Acts only on response code 1 with a ClientUpgradeResponse whose update flag is "1"; any
	 * other response leaves the service and the map untouched.
	 */
	private void handleClientUpdate(AbstractHttpResponse response){
		switch(response.getResponseCode()){
		case 1:
			if(response.getRetObj() instanceof ClientUpgradeResponse){
				//升级协议
				MyApplication.getInstance().setClientUpgradeResponse((ClientUpgradeResponse)response.getRetObj());
				if (MyApplication.getInstance().getClientUpgradeResponseBody()
						.getData().getUpdateFlag().equals("1")) {
					MyApplication.getInstance().setClientUpdateType(1);
					MyApplication.getInstance().getClientUpgradeResponse();
					ClientUpgradeResponse.Body body = MyApplication
							.getInstance().getClientUpgradeResponseBody();

					
					// The upgrade job uses fixed name and product id, no icon URL and no act id.
					AppData app = new AppData(body.getData().getUrl(),"沃商店",null, "23134", null);
					
					// When the cached file already matches the offered version, the user is
					// offered an install, and the service stops itself if no other download is
					// running.
					if(ClientUpdateDialog.checkCacheVersion(MyApplication.getInstance().getClientUpgradeResponse(),
							ClientUpdateDialog.getDownloadUrl())){
						showInstallNotification(
								WostoreUtils
										.generateFileStoragePath(ClientUpdateDialog
												.getDownloadUrl()),app);
						if (mAppdataMap.size() == 0) {
							stopSelf();
						}
					}else{
						// Only one upgrade download runs at a time, keyed by the fixed id "23134".
						if (mAppdataMap.get("23134") == null) {
							mAppdataMap.put("23134", app);
							if (body.getData().getUrl() != null) {
								Thread thread=new Thread(new IndependentDownloadThread(handler, app));
								thread.start();
							}
						}	
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Posts a notification that, when tapped, opens DummyNotificationIndependent with the given
	 * file path under "storeageFile".
	 */
	private void showInstallNotification(String filePath,AppData appData) {
		NotificationManager downloadNM = (NotificationManager) getApplicationContext() 
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intentFinish = new Intent(MyApplication.getInstance(),
				DummyNotificationIndependent.class);
		Bundle bundleFinistInstall = new Bundle();
		/* 保存安装文件路径 */

		bundleFinistInstall.putString("storeageFile",
				filePath);

		intentFinish.putExtras(bundleFinistInstall);
		intentFinish.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 22222, so the
		// tap always carries the newest file path.
		PendingIntent contentSIntent = PendingIntent
				.getActivity(MyApplication.getInstance(), 22222,
						intentFinish, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification downloadFinishNotification = new Notification(
				R.drawable.notification, appData
						.getDownloadAppname()
						+ "下载", System.currentTimeMillis());

		downloadFinishNotification.contentView = new RemoteViews(
				MyApplication.getInstance().getPackageName(),
				R.layout.download_finish_notify);

		downloadFinishNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// The priority field is set only on SDK 16 and above.
		if(MyApplication.getInstance().getSdkVersion() >= 16){
			downloadFinishNotification.priority = Notification.PRIORITY_MAX;
		}
		downloadFinishNotification.bigContentView=new RemoteViews(
				MyApplication.getInstance().getPackageName(),
				R.layout.download_finish_notify_big);
		String mMessage="立即安装";
		downloadFinishNotification.bigContentView.setTextViewText(R.id.down_btn, mMessage);
		SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("client_upgrade", MODE_PRIVATE);
		String newVersion = preferences.getString("newVersion", "");
		// The saved version is appended after a space: "3.1" becomes " v3.1"; blank or missing
		// leaves the name alone.
		String newapp="";
		if(newVersion!=null&&!"".equals(newVersion.trim())){
			newapp+=" v"+newVersion;
		}
		downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname()+newapp);
		downloadFinishNotification.bigContentView.setTextViewText(R.id.down_tv,appData.getDownloadAppname()+newapp);
		
		// Without an icon URL the app icon is shown; otherwise the cached bitmap is used, falling
		// back to the app icon when the cache has none.
		if(appData.getIconUrl() == null){
			downloadFinishNotification.contentView.setImageViewResource(
					R.id.down_iv, R.drawable.icon);

			if(downloadFinishNotification.bigContentView!=null){
				downloadFinishNotification.bigContentView.setImageViewResource(
					R.id.down_iv, R.drawable.icon);
			}
		}else{
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(appData.getIconUrl());
		if (bitmap != null) {
				downloadFinishNotification.contentView.setImageViewBitmap(
				R.id.down_iv, bitmap);

				if(downloadFinishNotification.bigContentView!=null){
					downloadFinishNotification.bigContentView.setImageViewBitmap(
							R.id.down_iv, bitmap);
				}
		}else{
			downloadFinishNotification.contentView.setImageViewResource(
					R.id.down_iv, R.drawable.icon);

			if(downloadFinishNotification.bigContentView!=null){
				downloadFinishNotification.bigContentView.setImageViewResource(
					R.id.down_iv, R.drawable.icon);
			}
		}
		}
		
		
		
		
		downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
		downloadFinishNotification.bigContentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
		

		
		// Both versions and the description are read again from the stored upgrade response.
		downloadFinishNotification.contentView.setTextViewText(
				R.id.down_rate, "点击即可安装，沃浏览器最新版V"+MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewVersion());
		downloadFinishNotification.bigContentView.setTextViewText(R.id.down_rate, "版本：v"+MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewVersion());
		downloadFinishNotification.bigContentView.setTextViewText(R.id.down_des, MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewDesc());
		downloadFinishNotification.contentIntent = contentSIntent;
		// The notification is posted under the fixed id 99998, so posting again replaces the
		// earlier one.
		downloadFinishNotification.defaults = Notification.DEFAULT_SOUND;
		/* 下载完成通知 */
		downloadNM.notify(99998, downloadFinishNotification);
	}
}
