/*
 * Offers a client upgrade based on the upgrade response held in MyApplication. Only the (context,
 * theme, type) constructor builds the view, and it shows the dialog itself once the promo image
 * has loaded; onCreate then installs that view as the content. Confirm records the update type and
 * a shown flag in the application. It then installs or posts a notification for a cached package
 * whose version matches the server's newVersion, or starts IndependentDownloadService. The static
 * helpers getDownloadUrl, checkCacheVersion and VPNUpdate use only application state, so they work
 * without an instance; ClientInstallDialog calls getDownloadUrl.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.ixrivik.tools.independentDownload.DummyNotificationIndependent;
import com.ixrivik.tools.independentDownload.IndependentDownloadService;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 自升级时的弹出框
 */
public class ClientUpdateDialog extends Dialog {

	private ClientUpgradeResponse clientUpdateInfo; // 升级信息的返給的
	private ClientUpgradeResponse.Body clientUpdateInfoBody; // 升级信息的返給的
	private Button cancleBtn;
	private Button confirmBtn;
	private ImageView desc;

	private View mView;
	/**
	 * Starts empty. It is filled from getDownloadUrl in initView, and again in startClientDownload
	 * if it is still blank.
	 */
	private String downloadurl = "";
	// 升级类型

	private int portalType;
	public static final String WOSTORENAME = "沃商店";

	public ClientUpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The view is built in the constructor so the image callback can call show(); the first show()
	 * triggers onCreate, which sets mView as content.
	 */
	public ClientUpdateDialog(Context context, int theme, int toastType) {
		super(context, theme);
		this.portalType = toastType;
		initView(context);
	}

	public ClientUpdateDialog(Context context) {
		super(context);
	}

	private void initView(Context context) {
		// When the application holds no upgrade response, no view is inflated and no listeners are
		// attached.
		if (MyApplication.getInstance().getClientUpgradeResponse()!=null) {
			clientUpdateInfo = MyApplication.getInstance()
					.getClientUpgradeResponse();
			clientUpdateInfoBody = MyApplication.getInstance()
					.getClientUpgradeResponseBody();
			downloadurl = getDownloadUrl();

			mView = View.inflate(context, R.layout.client_update_dialog, null);

			findID();
			initlizeData();
			// 显示图片，完成之后显示对话框
			if (!WostoreUtils.isNullOrEmpty(clientUpdateInfoBody.getData()
					.getPicURL())) {
				ImageLoader.getInstance().displayImage(
						clientUpdateInfoBody.getData().getPicURL(), desc,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								ClientUpdateDialog.this.show();
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
	}

	/**
	 * findview
	 */
	private void findID() {
		desc = (ImageView) mView.findViewById(R.id.client_update_desc);

		cancleBtn = (Button) mView.findViewById(R.id.client_update_cancle);
		confirmBtn = (Button) mView.findViewById(R.id.client_update_confirm);

	}

	/**
	 * 把数据初始化出来
	 */
	private void initlizeData() {
		// 事件监听
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type and shown flag are recorded before confirmBtnClick, so getDownloadUrl,
				// which switches on this type, sees the value chosen here.
				MyApplication.getInstance().setClientUpdateType(
						ClientUpdateDialog.this.portalType);
				MyApplication.getInstance().setClientUpdateShown(true);
				confirmBtnClick();
				dismiss();
			}
		});
	}

	/**
	 * Unlike startClientDownload, this derives clientType from the network: 1 when
	 * WostoreUtils.is3G() is true, otherwise 2.
	 */
	public static void VPNUpdate() {
		if (checkCacheVersion(MyApplication.getInstance()
				.getClientUpgradeResponse(), getDownloadUrl())) {
			// 本地有缓存过，直接安装，传入安装文件
			WostoreUtils.installApk(
					WostoreUtils.generateFileStoragePath(getDownloadUrl()),
					false);
		} else {
			// 否则开启服务下载
			// 开启下载
			Intent newintent = new Intent(MyApplication.getInstance(),
					IndependentDownloadService.class);
			newintent.putExtra("downloadURL", getDownloadUrl());
			newintent.putExtra("downloadAppName", ClientUpdateDialog.WOSTORENAME);
			newintent.putExtra("productid", "23134");
			newintent.putExtra(
					"clientType",
					WostoreUtils.is3G() ? 1
							: 2);
			MyApplication.getInstance().startService(newintent); // 开启下载服务
		}
	}

	/**
	 * With a matching cached package, type 3 posts a tap-to-install notification instead of
	 * opening the installer at once; every other type installs directly.
	 */
	private void confirmBtnClick() {
		// 先检查本地下载路径有没有升级包，如果有安装，没有下载
		if (checkCacheVersion(clientUpdateInfo, downloadurl)) {
			// 本地有缓存过，直接安装，传入安装文件
			if (portalType == 3) {
				notificationDisplay(clientUpdateInfoBody.getData()
						.getNewVersion().trim(), WostoreUtils
						.generateFileStoragePath(downloadurl));
			} else {
				WostoreUtils.installApk(
						WostoreUtils.generateFileStoragePath(downloadurl),
						false);
			}
		} else {
			// 否则开启服务下载
			// 开启下载
			startClientDownload();
		}
	}

	/**
	 * 检查是否有存在的可以安装的应用
	 */
	public static boolean checkCacheVersion(
			ClientUpgradeResponse clientUpdateInfo, String downloadurl) {
		// Returns true only when the file at the derived path is non-empty and its archive
		// versionName, held in packagename, equals the server's trimmed newVersion. For example a
		// server value "3.1 " trims to "3.1" and matches an archive whose versionName is "3.1". A
		// missing file has length 0 and gives false. Any exception, such as a null body in the
		// response, also gives false.
		boolean isExit = false;
		String mFileStoragePath = WostoreUtils
				.generateFileStoragePath(downloadurl);

		if (mFileStoragePath == null) {
			return false;
		}
		File mStoreageFile = new File(mFileStoragePath);
		PackageInfo info = null;
		String packagename = null;
		try {
			info = MyApplication
					.getInstance()
					.getPackageManager()
					.getPackageArchiveInfo(mStoreageFile.getAbsolutePath(),
							PackageManager.GET_ACTIVITIES);
			if (info != null) {
				packagename = info.versionName;
			}
		} catch (Exception e) {
			NewLog.error("wostore_up_autodate", "取安装包package名字出现异常", e);
		}
		File f = new File(mStoreageFile.getAbsoluteFile().toString());
		int fileSize = (int) f.length();
		try {
			String serverVersionCache = clientUpdateInfo.getBody().getData()
					.getNewVersion().trim();
			if (fileSize > 0
					&& WostoreUtils.isNotBlank(serverVersionCache)
					&& serverVersionCache.equals(packagename)) {
				isExit = true;
			} else {
				isExit = false;
			}
		} catch (Exception e) {
			isExit = false;
		}

		return isExit;
	}

	/**
	 * 开始下载
	 */
	public void startClientDownload() {
		// Covers instances whose downloadurl was never filled, such as those made with the
		// constructors that skip initView.
		if (WostoreUtils.isBlank(downloadurl)) {
			downloadurl = getDownloadUrl();
		}
		Intent newintent = new Intent(getContext(),
				IndependentDownloadService.class);
		newintent.putExtra("downloadURL", downloadurl);
		newintent.putExtra("downloadAppName", ClientUpdateDialog.WOSTORENAME);
		newintent.putExtra("productid", "23134");
		newintent.putExtra("clientType", portalType);
		getContext().startService(newintent); // 开启下载服务
	}

	/*
	 * 通知栏提醒点击安装
	 */
	private void notificationDisplay(String serverVersion,
			String mStoreageFile) {
		// A non-blank version such as "3.1" becomes " v3.1" and is appended to the notification
		// title; a null or blank version leaves the title without one.
		String version = "";
		if (serverVersion != null && !"".equals(serverVersion.trim())) {
			version = " v" + serverVersion;
		}

		Notification downloadFinishNotification = null;
		NotificationManager downloadNM = (NotificationManager) MyApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent installIntent = new Intent(MyApplication.getInstance(),
				DummyNotificationIndependent.class);
		Bundle bundle = new Bundle();
		// The package path goes to DummyNotificationIndependent under the key "storeageFile", and
		// that activity is launched when the notification is tapped.
		bundle.putString("storeageFile", mStoreageFile.toString());
		installIntent.putExtras(bundle);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent successPendingIntent = PendingIntent.getActivity(
				MyApplication.getInstance(), 22222, installIntent, 0);
		// 构建notification
		downloadFinishNotification = new Notification(R.drawable.notification,
				"沃浏览器下载", System.currentTimeMillis());
		downloadFinishNotification.contentView = new RemoteViews(
				MyApplication.getInstance().getPackageName(),
				R.layout.download_finish_notify);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		downloadFinishNotification.flags = Notification.FLAG_AUTO_CANCEL;// 可以清除
		downloadFinishNotification.contentView.setTextViewText(R.id.down_tv,
				"沃浏览器 " + version);
		downloadFinishNotification.contentView.setImageViewResource(
				R.id.down_iv, R.drawable.icon);
		downloadFinishNotification.contentView.setTextViewText(R.id.down_rate,
				"(WiFi中自动下载)点击安装");
		downloadFinishNotification.contentIntent = successPendingIntent;
		downloadFinishNotification.defaults = Notification.DEFAULT_SOUND;
		downloadNM.notify(99998, downloadFinishNotification);
	}

	/**
	 * Types 1 through 8 all read the same URL from the response body; any other type returns "".
	 * For types 1–8 the response body and its data must be non-null.
	 */
	public static String getDownloadUrl() {
		String url = "";
		switch (MyApplication.getInstance().getClientUpdateType()) {
		case 1:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 2:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 3:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 4:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 5:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 6:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 7:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		case 8:
			url = MyApplication.getInstance()
					.getClientUpgradeResponseBody().getData().getUrl();
			break;
		default:
			break;
		}
		return url;
	}
}
