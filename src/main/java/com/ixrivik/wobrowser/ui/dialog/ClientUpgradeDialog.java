/*
 * Shows a client upgrade prompt built from the upgrade response stored in MyApplication, and on
 * confirm either installs an already downloaded APK or starts IndependentDownloadService to fetch
 * it. The three-argument constructor loads that response, inflates the layout and wires both
 * buttons. When a picture URL is present, the dialog shows itself once the image has loaded.
 * isApkCached chooses between installing and downloading by comparing the archive's versionName
 * with the server's newVersion. The static startUpgrade makes the same choice without a dialog
 * instance, and getDownloadUrl picks the URL from the update type held in MyApplication.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.independentDownload.DummyNotificationIndependent;
import com.ixrivik.tools.independentDownload.IndependentDownloadService;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ClientUpgradeDialog extends Dialog{
	
	private ClientUpgradeResponse upgradeResponse;
	private ClientUpgradeResponse.Body upgradeBody;
	/**
	 * Resolved once in initView from the update type stored in MyApplication, and filled again in
	 * startDownloadService if it is still empty.
	 */
	private String downloadUrl = "";
	
	private View contentView;
	private ImageView descImage;
	private Button cancelButton;
	private Button confirmButton;
	
	/**
	 * Type passed in by the creator: stored into MyApplication on confirm, value 3 turns a cached
	 * install into a notification, and it is sent as clientType to the download service.
	 */
	private int upgradeMode ;
	
	/**
	 * Sent as the downloadAppName extra and used as the notification title prefix.
	 */
	public static final String appName = "沃浏览器";
	
	public ClientUpgradeDialog(Context context){
		super(context);
	}
	
	/**
	 * Only this constructor reads the upgrade data and builds the views; the other two leave
	 * contentView and the buttons unset.
	 */
	public ClientUpgradeDialog(Context context, int theme, int toastType) {
		super(context, theme);
		this.upgradeMode  = toastType;
		initView(context);
	}
	
	public ClientUpgradeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private void initView( Context context){
		// Without a stored upgrade response nothing is inflated and every field keeps its default.
		if(MyApplication.getInstance().getClientUpgradeResponse() == null){
			return ;
		}
		upgradeResponse = MyApplication.getInstance().getClientUpgradeResponse();
		upgradeBody = MyApplication.getInstance().getClientUpgradeBody();
		downloadUrl = getDownloadUrl();
		contentView = View.inflate(context, R.layout.client_update_dialog, null);
		bindViews();
		bindListeners();
		// With a picture URL the dialog shows itself only from onLoadingComplete; a failed or
		// cancelled load leaves it hidden.
		if(!UiHelper.isBlank(upgradeBody.getData().getPicURL())){
			ImageLoader.getInstance().displayImage(upgradeBody.getData().getPicURL(), descImage, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					showWhenLoaded();
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
	}
	
	/**
	 * Posts show() through a Handler bound to the calling thread's Looper, so the dialog appears
	 * on a later pass of that thread's message loop; the calling thread must have a Looper.
	 */
	public void showWhenLoaded(){

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ClientUpgradeDialog.this.show();
			}
		}
		   );
	
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contentView was already inflated in the constructor, so onCreate only attaches it.
		setContentView(contentView);
	}
	
	private void bindViews(){
		descImage = (ImageView) contentView.findViewById(R.id.client_update_desc);
		cancelButton = (Button) contentView.findViewById(R.id.client_update_cancle);
		confirmButton = (Button) contentView.findViewById(R.id.client_update_confirm);
	}
	
	private void bindListeners(){
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The mode must be stored before onConfirm: if downloadUrl is still empty,
				// startDownloadService calls getDownloadUrl, which switches on this stored type.
				MyApplication.getInstance().setClientUpdateType(upgradeMode);
				MyApplication.getInstance().setClientUpdateShown(true);
				onConfirm();
				dismiss();
			}
		});
		
	}
	
	/**
	 * Static path with no dialog: opens the cached APK if isApkCached accepts it, otherwise starts
	 * the download service with clientType 1 on Wi-Fi and 2 on any other network.
	 */
	public static void startUpgrade(){
		boolean hasCached = isApkCached(MyApplication.getInstance().getClientUpgradeResponse(),getDownloadUrl());
		if(hasCached){
			UiHelper.openApk(UiHelper.getApkFilePath(getDownloadUrl()),false);
		}else{
			Intent intent = new Intent(MyApplication.getInstance(),IndependentDownloadService.class);
			intent.putExtra("downloadURL", getDownloadUrl());
			intent.putExtra("downloadAppName", appName);
			intent.putExtra("productid", "23134");
			intent.putExtra("clientType", (UiHelper.isWifiConnected()? 1:2));
			MyApplication.getInstance().startService(intent);
		}
	}
	
	/**
	 * A cached APK in mode 3 gets an install notification instead of the installer; any other mode
	 * opens the installer directly; without a usable cached APK a download starts.
	 */
	private void onConfirm(){
		if(isApkCached(upgradeResponse,downloadUrl)){
			if(upgradeMode ==3 ){
				showInstallNotification(upgradeBody.getData().getNewVersion().trim(),UiHelper.getApkFilePath(downloadUrl));
			}else{
				UiHelper.openApk(UiHelper.getApkFilePath(downloadUrl),false);//安装包存在,则直接打开
			}
		}else{
			startDownloadService();
		}
	}
	
	/**
	 * True only when the file at getApkFilePath has a size above 0, parses as an APK whose trimmed
	 * versionName equals the server's trimmed newVersion, and isNewerVersion accepts that version.
	 * For example an archive "3.2.0" against server " 3.2.0 " passes the match, while "3.1.9"
	 * returns false.
	 */
	public static boolean isApkCached(ClientUpgradeResponse clientUpdateInfo,String downloadurl){
		
		String mFileStoragePath = UiHelper.getApkFilePath(downloadurl);
		if (mFileStoragePath == null) {
			return false;
		}
		File mStoreageFile = new File(mFileStoragePath);
		String packageName = null;
		try{
			PackageManager pmManager = MyApplication.getInstance().getPackageManager();
			PackageInfo info = pmManager.getPackageArchiveInfo(mStoreageFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if(info!=null){
				// Despite its name this holds the archive's versionName; it stays null when the
				// file is missing or cannot be parsed.
				packageName = info.versionName;
			}
		}catch(Exception e){
			Logger.error("wostore_up_autodate", "取安装包package名字出现异常", e);
		}

		// length() is 0 for a missing file, which fails the dlsize > 0 check below.
		int dlsize = (int)(new File(mStoreageFile.getAbsoluteFile().toString()).length());
		String serverversion = "";
		try {
			ClientUpgradeResponse.Body body = clientUpdateInfo.getBody();
			serverversion = body.getData().getNewVersion().trim();
			if (dlsize > 0 && packageName != null && packageName.trim().equals(serverversion) && UiHelper.isNewerVersion(serverversion)) {
				return true;
			}
		} catch (Exception e) {}
		
		return false;
	}
	
	/**
	 * 开始升级
	 */
	public void startDownloadService() {
		
		// Refills an empty URL from the current update type; getDownloadUrl still returns "" for a
		// type outside 1 to 8.
		if(UiHelper.isEmpty(downloadUrl)){
			downloadUrl = getDownloadUrl();
		}

		Intent intent = new Intent(getContext(),IndependentDownloadService.class);
		intent.putExtra("downloadURL", downloadUrl);
		intent.putExtra("downloadAppName", appName);
		intent.putExtra("productid", "23134");
		// Unlike startUpgrade, clientType here is the dialog's mode, not the network state.
		intent.putExtra("clientType", upgradeMode);
		getContext().startService(intent);
	} 
	
	/**
	 * 显示安装通知
	 * 
	 */
	private void showInstallNotification(String serverVersion,String mStoreageFile) {
		String version = "";
		// A null or blank version leaves the suffix empty; "3.2" becomes " v3.2" after the app
		// name in the title.
		if (serverVersion != null && !"".equals(serverVersion.trim()) ) {
			version = " v" + serverVersion;
		}
		NotificationManager downloadNM = (NotificationManager) MyApplication.getInstance().getSystemService(   android.content.Context.NOTIFICATION_SERVICE);
		// 点击完成提示,点击之后需要打开资源
		final Intent installIntent = new Intent(MyApplication.getInstance(), DummyNotificationIndependent.class);
		Bundle bundle = new Bundle();
		bundle.putString("storeageFile", mStoreageFile.toString());
		installIntent.putExtras(bundle);
		// The activity is started from a notification, outside any activity task, so NEW_TASK is
		// required; CLEAR_TOP clears activities above an existing instance.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With flags 0 and a fixed request code, a later call whose intent matches gets the
		// existing PendingIntent back, and its extras are not replaced.
		PendingIntent successPendingIntent = PendingIntent.getActivity( MyApplication.getInstance(), 22222, installIntent,0);// 通知中作为 点击状态栏 后 跳转的activity入口
		Notification downloadFinishNotification = new Notification(R.drawable.notification, "沃浏览器下载",System.currentTimeMillis());
		downloadFinishNotification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.download_finish_notify);
		// AUTO_CANCEL removes the notification when tapped; the fixed id passed to notify makes
		// each repeated call replace the previous one.
		downloadFinishNotification.flags = Notification.FLAG_AUTO_CANCEL;
		downloadFinishNotification.contentView.setTextViewText(
				R.id.down_tv, "沃浏览器 " + version);
		downloadFinishNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
		downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "(WiFi中自动下载)点击安装");
		downloadFinishNotification.contentIntent = successPendingIntent;
		downloadFinishNotification.defaults = Notification.DEFAULT_SOUND;
		downloadNM.notify(99998, downloadFinishNotification);
	}
	
	/**
	 * Every type from 1 to 8 reads the same URL from the stored upgrade body; any other type
	 * returns "".
	 */
	public static String getDownloadUrl(){

		String url="";
		switch (MyApplication.getInstance().getClientUpdateType()) {
		case 1:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 2:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 3:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 4:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 5:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 6:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 7:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		case 8:
			url = MyApplication.getInstance().getClientUpgradeBody().getData().getUrl();
			break;
		}
		return url;
	}
	
}
