/*
 * Routes a push trigger to its target screen or action. The trigger is either a VIEW intent whose
 * URI query carries a numeric "type", or extras that flag one target (APP, LINK, OUT_LINK,
 * DOWNLOAD, ACTIVITY or PAGE) with "yes". When the "showdialog" extra is true, onCreate only
 * records the target in tag and the fields. onResume then shows a small dialog, and its button
 * calls clickGotoDetail to run the matching goTo method; otherwise the goTo method runs at once.
 * Each goTo method logs through LogPush, refills the shared PushInfo, starts the next activity or
 * service, and finishes this activity.
 */
package com.ixrivik.tools.push;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.tools.independentDownload.IndependentDownloadService;
import com.ixrivik.tools.push.module.PushInfo;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.OutBrowserWebviewActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class PushDialogActivity extends Activity {
	/**
	 * Application-wide object shared with other screens; each goTo method clears it before setting
	 * fields, so only the latest target's data remains in it.
	 */
	private PushInfo pushInfo = MyApplication.getInstance().getPushInfo();

	private ImageView mImgIcon = null;
	private TextView mTxtvewTitle = null;
	private TextView mTxtvewDescribe = null;
	private Button mBtnGotoDetail = null;
	private ImageView mImgColseWindow = null;
	
	private String downloadUrl = "";
	private String linkUrl = "";
	private String linkId = "";
	private String pushId = "";
	private String iconUrl = "";
	private String appName = "";
	private String appPackageName = "";
	private String appNameTitle = "";
	private String showType = "";
	
	/**
	 * Set by the dealWith methods and read by clickGotoDetail; on the URI and PAGE paths it stays
	 * empty, so the dialog button would match no branch.
	 */
	private String tag = "";
	private int notificationid = 0;
	
	//推送四
	private String advance = "";
	private String retreat = "";
	private String ext = "";
	private String pagename = "";
	private String advanceText = "";
	private String advanceSid = "";
	private String advanceType = "";
	private String advanceUrl = "";

	private Bundle intentBundle;
	private DisplayImageOptions imageOptions;
	private OnClickListener clickListener;
	/**
	 * Starts true, but the VIEW path sets it false, and any extras overwrite it with
	 * getBoolean("showdialog"), which yields false when that key is absent.
	 */
	private boolean showDialog = true;
	/**
	 * Only set on the DOWNLOAD extras path; onResume uses it to relabel the dialog button.
	 */
	private boolean isGoToDownload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// URI-driven path: each type sets a fixed pushId before calling its goTo method, because
		// those methods log and store pushId.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			showDialog = false;
			Uri uri = getIntent().getData();
			if (uri != null) {
				String type = uri.getQueryParameter("type");
				//type 1连接外链  2应用下载  3应用详情  4跳页  
				if ("1".equals(type)) {
					pushId = "201501";
					linkUrl = WostoreUtils.urlAdditionalInfoPush(uri.getQueryParameter("url"));
					linkId = uri.getQueryParameter("linkid");
					goToOutLink();
				}else if ("2".equals(type)) {
					pushId = "201502";
					downloadUrl = uri.getQueryParameter("downloadUrl");
					appName = uri.getQueryParameter("appName");
					appPackageName = uri.getQueryParameter("appPackageName");
					appNameTitle = uri.getQueryParameter("appNameTitle");
					iconUrl = uri.getQueryParameter("iconUrl");
					// getApplicationInfo throws NameNotFoundException for a package that is not
					// installed, so the catch means "not installed"; an empty package name skips
					// the check and goes straight to the download.
					boolean appInstalled = false;
					if(!TextUtils.isEmpty(appPackageName)){
						try {
							ApplicationInfo info = this.getPackageManager().getApplicationInfo(appPackageName,PackageManager.GET_ACTIVITIES);

							if (info != null) {
								appInstalled = true;
							} else {
								appInstalled = false;
							}
						} catch (NameNotFoundException e) {
							appInstalled = false;
						} 
					}
					if (appInstalled) {
						String pushAppType = "1";
						// showDialog was set false at the start of this branch, so pushAppType
						// stays "1" here.
						if (showDialog) {
							pushAppType = "7";
						}
						LogPush.writeLog(pushId, pushAppType, "pushAutoDownload", "", "", "", "", "", "");
						//启动别的软件
						FrameworkUtils.openAnotherApplication(appPackageName);
						finish();
						return;
					}else {
						goToPushDownload();
					}
				}else if ("3".equals(type)) {
					pushId = "201503";
					linkId = uri.getQueryParameter("linkId");
					showType = uri.getQueryParameter("showType");
					goToAppDetail();
				}else if("4".equals(type)){
					pushId = "201504";
					advance = uri.getQueryParameter("advance");
					retreat = uri.getQueryParameter("retreat");
					ext = uri.getQueryParameter("ext");
					pagename = uri.getQueryParameter("pagename");
					
					advanceText = uri.getQueryParameter("advanceText");
					advanceSid = uri.getQueryParameter("advanceSid");
					advanceType = uri.getQueryParameter("advanceType");
					advanceUrl = uri.getQueryParameter("advanceUrl");
					
					goToSkipPage();
				}

			}
		}

		// ImageLoader加载图片配置
		addOptionForImageLoader();
		// Runs after the URI branch as well, so when extras are present their PUSH_ID and
		// showdialog replace the values set above.
		intentBundle = this.getIntent().getExtras();
		if (intentBundle != null) {
			showDialog = intentBundle.getBoolean("showdialog");
			MyApplication.getInstance().setUa(
					intentBundle.getString("PUSH_UA"));
			iconUrl = intentBundle
					.getString("PUSH_ICON_URL");
			pushId = intentBundle
					.getString("PUSH_ID");
			// The checks are ordered and exclusive: only the first key equal to "yes" is handled.
			if (intentBundle.getString("APP") != null
					&& "yes".equals(intentBundle
							.getString("APP"))) {//应用详情
				dealWithAppDetailNoDialog();
			} else if (intentBundle.getString("LINK") != null
					&& "yes".equals(intentBundle
							.getString("LINK"))) {//挂件连接
				dealWithOutLinkNoDialog();
			} else if (intentBundle.getString("OUT_LINK") != null
					&& "yes".equals(intentBundle
							.getString("OUT_LINK"))) {//外链连接
				dealWithOutBrowserLinkNoDialog();
			} else if (intentBundle.getString("DOWNLOAD") != null
					&& "yes".equals(intentBundle
							.getString("DOWNLOAD"))) {//下载
				dealWithPushDownloadNoDialog();
				// Set whether or not the download method returned early after launching or
				// installing an existing app.
				isGoToDownload = true;
			} else if (intentBundle.getString("ACTIVITY") != null
					&& "yes".equals(intentBundle
							.getString("ACTIVITY"))) {//专区
				dealWithAreaDetialNoDialog();
			}else if(intentBundle.getString("PAGE") != null
							&& "yes".equals(intentBundle
									.getString("PAGE"))){//跳页
				dealWithSkipPage();
			}
		}
		// requestWindowFeature must come before setContentView; when no dialog is shown, no layout
		// is set and onResume binds no views.
		if (showDialog) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			this.setContentView(R.layout.push_dialog_activity);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
		// Views are bound, filled and wired on every resume; setView reads title and description
		// from the extras bundle captured in onCreate.
		if (showDialog) {
			bindWidget();
			setView(intentBundle);
			setListeners();
		}

		if (isGoToDownload && showDialog) {
			mBtnGotoDetail.setText("进 入 下 载");
		}
	}

	/**
	 * 配置ImageLoder的相关功能
	 */
	private void addOptionForImageLoader() {

		// Purgeable, input-shareable decoding lets the platform reclaim the decoded bitmap memory
		// on older releases.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;

		// The icon is cached on disk only, scaled exactly to the view, and decoded as RGB_565 at 2
		// bytes per pixel instead of 4 for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option)
				.build();

	}

	private void setView(Bundle bundle) {
		mTxtvewTitle.setText(bundle.getString("PUSH_TITLE"));
		mTxtvewDescribe.setText(bundle.getString("PUSH_DESC"));

		// iconUrl came from PUSH_ICON_URL, or from the URI for type 2.
		ImageLoader.getInstance().displayImage(iconUrl, mImgIcon, imageOptions);

	}

	private void bindWidget() {
		mImgIcon = (ImageView) findViewById(R.id.push_dialog_img_icon);
		mTxtvewTitle = (TextView) findViewById(R.id.push_dialog_txt_title);
		mTxtvewDescribe = (TextView) findViewById(R.id.push_dialog_txt_desc);
		mBtnGotoDetail = (Button) findViewById(R.id.push_dialog_btn);
		mImgColseWindow = (ImageView) findViewById(R.id.close_image);
	}

	private void setListeners() {
		// Only the detail button id is handled; it sets the update-dialog flag, runs the tagged
		// action, and then finishes, although every goTo method also finishes.
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.push_dialog_btn:
					// 前台点击进入详情
					MyApplication.getInstance().setShowUpdateDialog(true);
					clickGotoDetail();
					PushDialogActivity.this.finish();
					break;
				}

			}
		};
		mBtnGotoDetail.setOnClickListener(clickListener);
		// Closing only finishes the activity and writes no log entry.
		mImgColseWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PushDialogActivity.this.finish();

			}

		});

	}

	/**
	 * Maps the tag recorded in onCreate to its goTo method; PAGE has no entry because
	 * dealWithSkipPage finishes immediately.
	 */
	private void clickGotoDetail() {
		if ("APP".equals(tag)) {
			goToAppDetail();
		} else if ("DOWNLOAD".equals(tag)) {
			goToPushDownload();
		} else if ("LINK".equals(tag)) {
			goToOutLink();
		} else if ("OUT_LINK".equals(tag)) {
			goToOutBrowserLink();
		} else if ("ACTIVITY".equals(tag)) {
			goToAreaDetialActivity();
		}
	}

	/**
	 * 未取消情况下点击直接进入应用详情页
	 */

	private void dealWithAppDetailNoDialog() {
		// APP_APPID becomes linkId; with a dialog, nothing else happens until the button is
		// pressed.
		tag = "APP";
		linkId = intentBundle
				.getString("APP_APPID");
		showType = intentBundle
				.getString("PUSH_SHOWTYPE");
		if (!showDialog) {
			goToAppDetail();
		}

	}

	private void goToAppDetail() {		
		// The log type is "10" from the dialog and "4" when opened directly; it is also stored
		// application-wide as the app type.
		String pushAppType = "10";
		if (!showDialog) {
			pushAppType = "4";
		}
		MyApplication.getInstance().setAppType(pushAppType);
		LogPush.writeLog(pushId, pushAppType, "pushApp002",
				linkId,"", "", "", "", "");

		pushInfo.clearPushInfo();
		pushInfo.setOpenString("PUSHAPP");
		pushInfo.setPushid(pushId);
		pushInfo.setAppid(linkId);
		// Show type "4" requests AUTO_DOWNLOAD on the detail screen; any other value, including
		// null, stores an empty string.
		pushInfo.setAppdetailType("4".equals(showType)?"AUTO_DOWNLOAD":"");

		pushInfo.setPushedBack(true);

		// A running client opens the detail activity directly. Otherwise the start type is
		// recorded as 2 (dialog) or 1 (direct) and the client is launched; the app id then travels
		// only through pushInfo.
		if (MyApplication.getInstance().isClientRunning()) {
			WostoreUtils.goToDetailActivity(this, linkId, "", -1, 0, null, 0,
					null, null, null, null, null, null, -1);
		} else {
			MyApplication.getInstance().setStartAppType(
					showDialog ? 2 : 1);
			Intent intent = this
					.getIntentIfWostoreNotRunning(1);
			startActivity(intent);

		}
		finish();
	}

	/**
	 * 未取消情况下点击直接进入专区页
	 */

	private void dealWithAreaDetialNoDialog() {
		// The topic id must start with a digit, because goToAreaDetialActivity derives the channel
		// from its first character.
		tag = "ACTIVITY";
		linkId = intentBundle
				.getString("SubjectTopicID");
		if (!showDialog) {
			goToAreaDetialActivity();
		}

	}
	
	/**
	 * 通知栏跳页
	 */
	private void dealWithSkipPage() {

		Intent intent = new Intent(
				"com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
		// The int is turned into a string and parsed back, so the value is unchanged; a missing
		// key gives 0.
		String notificationId = intentBundle
				.getInt("PAGE_NOTIFICATION_ID")
				+ "" + "";
		intent.putExtra("notificationId", Integer.parseInt(notificationId));
		intent.putExtra("pushAdvance",
				intentBundle.getString("PAGE_ADVANCE"));
		intent.putExtra("pushRetreat",
				intentBundle.getString("PAGE_RETREAT"));
		intent.putExtra("pushExt",
				intentBundle.getString("PAGE_EXT"));
		intent.putExtra("pushName",
				intentBundle.getString("PAGE_NAME"));
		
		intent.putExtra("advanceText",
				intentBundle.getString("advanceText"));
		intent.putExtra("advanceSid",
				intentBundle.getString("advanceSid"));
		intent.putExtra("advanceType",
				intentBundle.getString("advanceType"));
		intent.putExtra("advanceUrl",
				intentBundle.getString("advanceUrl"));

		intent.putExtra("whereFrome", "client");
		// Parses the application-level push id as a long, which throws NumberFormatException when
		// that string is not a decimal number.
		intent.putExtra("pushid",
				Long.parseLong(MyApplication.getInstance()
						.getPushId()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The page jump is delegated to whatever receiver handles this action; this activity opens
		// no page itself.
		sendBroadcast(intent);
		finish();

	}
	
	/**
	 * 普通推送跳页
	 */
	private void goToSkipPage() {
		// MainActivity gets no extras; start type 13 and the eight page fields reach it only
		// through MyApplication state.
		MyApplication.getInstance().setStartAppType(13);
		MyApplication.getInstance().setPushInfo(advance, retreat, ext,
				pagename, advanceText, advanceSid, advanceType, advanceUrl);

		Intent intent = new Intent(PushDialogActivity.this,MainActivity.class);
		startActivity(intent);

		this.finish();
	}

	private void goToAreaDetialActivity() {
		// "2" when opened directly, "8" from the dialog; the same value is stored as the subject
		// type.
		String pushAreaType = "2";
		if (showDialog) {
			pushAreaType = "8";
		}
		LogPush.writeLog(pushId, pushAreaType, "pushArea002", "",
				linkId, "", "", "", "");
		MyApplication.getInstance().setSubjectType(pushAreaType);

		pushInfo.clearPushInfo();
		pushInfo.setOpenString("PUSHAREA");
		pushInfo.setPushid(pushId);
		// Channel is the first digit minus one: for linkId "305", Integer.parseInt("3") - 1 gives
		// channel 2, and the category id is 305.
		pushInfo.setAreaChannel(Integer.parseInt(linkId.substring(0, 1))-1);
		pushInfo.setAreaid(linkId);
		pushInfo.setPushedBack(true);

		Intent intent;
		if (MyApplication.getInstance().isClientRunning()) {
			intent = new Intent(this, ListActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("listChannel", Integer.parseInt(linkId.substring(0, 1))-1);
			intent.putExtra("categoryID", Integer.parseInt(linkId));

		} else {
			MyApplication.getInstance().setStartAppType(
					showDialog ? 2 : 1);
			intent = this
					.getIntentIfWostoreNotRunning(2);

		}
		startActivity(intent);

		finish();
	}

	/**
	 * 推送消息中下载的相关处理 未取消情况下点击直接下载
	 */
	private void dealWithPushDownloadNoDialog() {

		tag = "DOWNLOAD";
		// Download fields come from the extras, with the push title kept as the fallback display
		// name.
		downloadUrl = intentBundle
				.getString("DOWNLOAD_URL");
		appName = intentBundle
				.getString("DOWNLOAD_NAME");
		appPackageName = intentBundle
				.getString("DOWNLOAD_PACKAGENAME");
		appNameTitle = intentBundle
				.getString("PUSH_TITLE");
		boolean appInstalled = false;
		if(!TextUtils.isEmpty(appPackageName)){
			try {
				ApplicationInfo info = this.getPackageManager().getApplicationInfo(appPackageName,PackageManager.GET_ACTIVITIES);

				if (info != null) {
					appInstalled = true;
				} else {
					appInstalled = false;
				}
			} catch (NameNotFoundException e) {
				appInstalled = false;
			} 
		}

		// 要去缓存去找是否已经下载成功并安装和是否已经下载过没有安装

		// 首先判断应用是否已经安装了 安装了之后直接进入应用
		if (appInstalled) {
			String pushAppType = "1";
			if (showDialog) {
				pushAppType = "7";
			}
			LogPush.writeLog(pushId, pushAppType, "pushAutoDownload",
					"", "", "", "", "", "");
			//启动别的软件
			FrameworkUtils.openAnotherApplication(appPackageName);
			finish();
			return;
			
		} else {
			// Looks for an APK already on disk in three places, in order: the path generated from
			// the URL, the queued download for this package, and a scan of the download directory.
			// The first hit posts an install notification and finishes without downloading again.
			if(!TextUtils.isEmpty(downloadUrl)){
				String fileName = WostoreUtils.generateFileStoragePath(downloadUrl);
				File file = new File(fileName);
				// A file counts only if a version name can be read from it, so a partial or
				// corrupt file at that path is ignored.
				if (file.exists()
						&& !TextUtils.isEmpty(WostoreUtils
								.getVersionNameByApkPath(fileName))) {

					String pushAppType = "1";
					if (showDialog) {
						pushAppType = "7";
					}
					LogPush.writeLog(pushId, pushAppType,
							"pushAutoDownload", "", "", "", "", "", "");
					WostoreUtils.installApkNotification(fileName);
					finish();
					return;
				}
				
				// 判断是否存在并且是否可以安装
				DownloadItemInfo downloadItemInfo = DownloadCache.getDownloadList(
						MyApplication.getInstance(), DownloadCache.DOWNLOAD_QUEUE).get(appPackageName);
				// The queue is keyed by package name, and only an entry whose download state
				// equals 1 with a file still on disk is installed.
				if (downloadItemInfo != null
						&& 1 == downloadItemInfo
						.getDownloadState()) {
					fileName = downloadItemInfo.getFilePath();
					File f = new File(fileName);
					if(f.exists()){
						String pushAppType = "1";
						if (showDialog) {
							pushAppType = "7";
						}
						LogPush.writeLog(pushId, pushAppType,
								"pushAutoDownload", "", "", "", "", "", "");
						WostoreUtils.installApkNotification(fileName);
						finish();
						return;
					}
						
				}
				
				
				
				File apkDir = new File(WostoreConstants.APK_DOWNLOAD_PATH);
				
				// The scan matches by package name, so it runs only when one is known.
				if(!TextUtils.isEmpty(appPackageName) && apkDir.exists()){
					File[] files = apkDir.listFiles();
					PackageManager packageManager = getPackageManager();
					for (File apkFile : files) {
						// getPackageArchiveInfo parses the archive; unreadable files return null
						// and are skipped.
						if(apkFile != null && apkFile.getName().endsWith(".apk")){
							PackageInfo info = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
									PackageManager.GET_ACTIVITIES);
							if (info != null && info.packageName != null && info.packageName.equals(appPackageName)) {
								String pushAppType = "1";
								if (showDialog) {
									pushAppType = "7";
								}
								LogPush.writeLog(pushId, pushAppType,
										"pushAutoDownload", "", "", "", "", "", "");
								WostoreUtils.installApkNotification(apkFile.getAbsolutePath());
								finish();
								return;
								
							}
						}
					}
					
				}
					
			}
			
			

		}

		// Reached when the app is not installed and no local APK was found, or when the URL is
		// empty; with a dialog, the download waits for the button.
		if (!showDialog)

		{
			goToPushDownload();
		}
	}

	// 判断名字
	private String getFileName(String fileUrl) {
		String fileName = null;
		if (null != fileUrl && !"".equalsIgnoreCase(fileUrl.trim())) {
			try {
				fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
						.trim();
				if (null != fileName && fileName.contains("?")) {
					fileName = fileName.substring(0, fileName.indexOf("?"))
							.trim();
				}
			} catch (Exception e) {

			}
		}
		return fileName;
	}

	// 前台点击进入下载
	private void goToPushDownload() {

		// "1" for direct opening, "7" from the dialog; the same value is stored as the download
		// type before the service starts.
		String pushAppType = "1";
		if (showDialog) {
			pushAppType = "7";
		}
		LogPush.writeLog(pushId, pushAppType, "pushSoloAppClick", "",
				"", "", "", "", "");

		Intent intent = new Intent(this, IndependentDownloadService.class);
		intent.putExtra("downloadURL", downloadUrl);
		// Falls back to the push title when the app name is blank.
		intent.putExtra("downloadAppName", OdpTools.isNotBlank(appName)?appName:appNameTitle);
		intent.putExtra("productid", "DOWNLOAD");
		intent.putExtra("iconurl", iconUrl);
		intent.putExtra("actid", pushId);
		MyApplication.getInstance().setDownloadType(pushAppType);
		startService(intent);

		finish();
	}

	/**
	 * 未取消情况下点击直接进入外部链接
	 */

	private void dealWithOutBrowserLinkNoDialog() {
		tag = "OUT_LINK";
		// urlAdditionalInfoPush adjusts the pushed URL before it is stored for opening.
		linkUrl =WostoreUtils.urlAdditionalInfoPush(intentBundle
				.getString("LINK_URL"));

		if (!showDialog) {
			goToOutBrowserLink();
		}

	}

	private void goToOutBrowserLink() {
		// Log type "9" from the dialog and "3" when opened directly; goToOutLink uses the same
		// codes.
		LogPush.writeLog(pushId, showDialog ? "9" : "3",
				"pushWap002", "", "", "", "", "", "");

		Intent intent = new Intent(this, OutBrowserWebviewActivity.class);
		pushInfo.clearPushInfo();
		pushInfo.setOpenString("PUSHLINKOUTBOWSER");
		pushInfo.setPushid(pushId);
		// On the extras path linkId is empty here unless the URI path set it earlier.
		pushInfo.setAppid(linkId);
		pushInfo.setUrl(linkUrl);
		if (MyApplication.getInstance().isClientRunning()) {
			// The same URL is attached in both branches; when the client is not running, the
			// explicit client component intent replaces the one built above.
			intent.setData(Uri.parse(linkUrl));
		} else {
			MyApplication.getInstance().setStartAppType(
					showDialog ? 2 : 1);
			intent = this
					.getIntentIfWostoreNotRunning(3);
			intent.setData(Uri.parse(linkUrl));
		}
		intent.putExtra("categoryName", "push");
		startActivity(intent);
		finish();
	}

	/**
	 * 未取消情况下点击直接进入挂件链接
	 */

	private void dealWithOutLinkNoDialog() {
		tag = "LINK";
		linkUrl = WostoreUtils.urlAdditionalInfoPush(intentBundle
				.getString("LINK_URL"));

		if (!showDialog) {
			goToOutLink();
		}

	}

	private void goToOutLink() {
		LogPush.writeLog(pushId, showDialog ? "9" : "3",
				"pushWap002", "", "", "", "", "", "");

		// Same sequence as goToOutBrowserLink, but it targets WebviewActivity, stores "PUSHLINK",
		// and asks for launch type 4.
		Intent intent = new Intent(this, WebviewActivity.class);
		pushInfo.clearPushInfo();
		pushInfo.setOpenString("PUSHLINK");
		pushInfo.setPushid(pushId);
		pushInfo.setAppid(linkId);
		pushInfo.setUrl(linkUrl);
		if (MyApplication.getInstance().isClientRunning()) {
			intent.setData(Uri.parse(linkUrl));
		} else {
			MyApplication.getInstance().setStartAppType(showDialog ? 2 : 1);
			intent = this.getIntentIfWostoreNotRunning(4);
			intent.setData(Uri.parse(linkUrl));
		}
		intent.putExtra("categoryName", "push");
		startActivityForResult(intent, 11000);
		finish();
	}

	/**
	 * 客户端未运行时用于启动客户端的Intent
	 * 
	 * @param type
	 *            1.应用详情 2.专区 3.打开一个外部链接 4.打开一个挂件
	 * @return
	 */
	private Intent getIntentIfWostoreNotRunning(int type) {
		// Types 1 and 2 prefer the package's launch intent and fall back to an explicit
		// BeginActivity component; types 3 and 4 name the web view activity directly.
		PackageManager manager = this.getPackageManager();
		Intent intent = null;
		switch (type) {
		case 1: // 应用详情
		case 2: // 专区
			intent = manager
					.getLaunchIntentForPackage("com.ixrivik.wobrowser");
			if (intent == null) {
				intent = new Intent();
				intent.setClassName("com.ixrivik.wobrowser",
						"com.ixrivik.wobrowser.ui.BeginActivity");
			}
			break;
		case 3: // 打开一个外部链接
			intent = new Intent();
			intent.setClassName("com.ixrivik.wobrowser",
					"com.ixrivik.wobrowser.ui.OutBrowserWebviewActivity");
			break;
		case 4: // 打开一个挂件
			intent = new Intent();
			intent.setClassName("com.ixrivik.wobrowser",
					"com.ixrivik.wobrowser.ui.WebviewActivity");
			break;
		default:
			break;
		}
		// Every intent this method returns carries updateNotification 13.
		intent.putExtra("updateNotification", 13);
		return intent;
	}

}
