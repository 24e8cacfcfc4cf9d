/*
 * Runs the launch screen. It either shows a debug dialog for picking a server host and port, or
 * goes straight to startup. Startup schedules a 3-second timer, starts a silent SIM-based account
 * login, and restores watch-history and download caches on worker threads. The login and network
 * callbacks share isHandlerSent and isStartAppEnd, so they can send the handler's message 0 early,
 * but only while no message has yet been sent or handled. Handling that message calls
 * checkFirstOpen, which either leaves for AppStart or hands the views to BeginModuleLogic to show
 * the welcome image. A launch intent carrying the exit extra instead tears down client state and
 * finishes.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.cache.VideoWatchCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.framework.videowatcher.VideoWatcherManager;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.PhoneNumberResponse;
import com.ixrivik.wobrowser.bean.ReserveQueryResponse;
import com.ixrivik.wobrowser.component.ImageviewDownloadAsynTask;
import com.ixrivik.wobrowser.component.loading.RoundLoadWidget;
import com.ixrivik.wobrowser.logic.BeginModuleLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.service.WhiteListDownloadService;
import com.ixrivik.wobrowser.ui.db.dao.EncryptPhoneNumberDao;
import com.ixrivik.wobrowser.ui.db.bean.CachedEncryptPhoneNumberBean;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.notification.NotificationControllerForV506;
import com.ixrivik.wobrowser.ui.notification.component.WoFlowComponent;
import com.ixrivik.wobrowser.ui.receiver.WifiStateReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;
import com.talletia.modp.util.appupdate.AppUtils;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IAndroidQuery so that responses to requests passed "this", such as the phone-number
 * request in setLogin, arrive in callback().
 */
public class BeginActivity extends Activity implements IAndroidQuery {

	protected static final String TAG = "BeginActivity";

	private boolean isWelcomeShow;

	private int welecomeIndex;

	private int lastX;

	private LinearLayout buttomLayout;

	private ImageView welcomeImg1,welcomeImg2;

	private BitmapDrawable bgDrawable;

	private LinearLayout gifLayout;

	private BeginModuleLogic logic;
	
	/**
	 * Delay in milliseconds before message 0 is handled if no login or network callback sends it
	 * sooner.
	 */
	private static final int WAIT_TIME = 3000;
	
	private AlertDialog dialog;
	
	/**
	 * Cleared when the SIM-based login succeeds; in the code shown it is only read for logging.
	 */
	private boolean isGotoMain = true;

	/**
	 * Set in onResume; the login and network callbacks only fire the early message once this is
	 * true, so routing never starts before the activity has resumed.
	 */
	private boolean isStartAppEnd = false;
	
	/**
	 * Written by the update-list worker thread once AppUtils has returned.
	 */
	private boolean isBeanCompleted = false;

	/**
	 * Written by the cache-restore worker thread at the end of its run.
	 */
	private boolean isDownloadComplete = false;

	/**
	 * appupdate插件轮询时间 36个小时
	 */
	private final static long TIME = 1000l * 60 * 60 * 36;
	
    /**
     * Set both when message 0 is handled and just before any callback sends it early, so later
     * callbacks do not send it again.
     */
    private boolean isHandlerSent = false;

	/**
	 * 等待3秒的Handler
	 */
	private Handler handler = new Handler() {
		// Message 0 comes either from the delayed send in startApp or from an early send in a
		// callback; both paths end here.
		@Override
		public void handleMessage(Message msg) {
			// Drops any still-pending delayed copy so the routing below runs for this message
			// only.
			removeMessages(0);
			isHandlerSent = true;
			NewLog.debug("BeginActivity", "handler(),handleMessage(),isGotoMain:" + isGotoMain + ",MyApplication.getInstance().getStartAppType():" + MyApplication.getInstance().getStartAppType());
			MyApplication.getInstance().getStartAppType();
			// checkFirstOpen returns true only on a first start; otherwise it has already started
			// the welcome image through logic and no further navigation happens here.
			if( checkFirstOpen() ){
				gotoAppStart();
			}
		}
	};
	
	private View mLoadingLayout;
	private RoundLoadWidget mRoundLoadWidget;
	private View mMainContentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// 客户端已在运行、只是被带到前台时，直接结束启动页
			finish();
			return;
		}
		// Computed before any other startup work so that later code reading
		// MyApplication.isFirstToday sees the value for this launch.
		MyApplication.isFirstToday = ShareProferencesUtil.isFirstToday();
		
		setContentView(R.layout.begin_layout);

		MyApplication.getInstance().setFloatViewRefresh(false);
		// 处理退出客户端的请求
		Intent intent = this.getIntent();
		
		// The exit request is an extra whose key and value must both match; in that case the
		// activity acts as a teardown hook and finishes without showing UI.
		if (null!= intent && null != intent.getStringExtra("exit_wostore_key")
				&& "exit_wostore_value".equals(intent
						.getStringExtra("exit_wostore_key"))) {
			
			MyApplication.getInstance().setClientRunning(false);
			MyApplication.getInstance().initVariable();
			
			ImageLoader.getInstance().clearMemoryCache();
			ImageviewDownloadAsynTask.recycleBitmap();
			if (null != logic) {
				logic.recycleBitmap();
				logic.onDistroy();
			}
			WostoreUtils.pName.clear();
			
			// Whitelist downloads start on exit only when all three checks pass: Wi-Fi is
			// connected, the value returned by getBatteryCharge is at least 30, and the
			// zero-traffic update setting is on.
			if(WostoreUtils.isWifi() && WifiStateReceiver.getBatteryCharge() >=30  && MoreSettingUtil.isZeroTrafficUpdate()){
				startWifiAutoDownload(null, null);
			}
			
			AccountAPI accountAPI = UnipayAccountPlatform.getInstance();
			if (accountAPI != null) {
				accountAPI.exitSDK();
			}
            FloatWindowManager.resetData();
			BeginActivity.this.finish();
			return;
		}

		LogPush.bannerAppLog.clear();
		
		showIpConfig();
	}

	private void isCanOpenApp() {
	}
	/**
	 * 启动白名单应用下载服务
	 * currentVersion、preferences 未使用
	 */
	public void startWifiAutoDownload(String currentVersion,SharedPreferences preferences) {
		
		Intent intent = new Intent(this.getApplicationContext(),WhiteListDownloadService.class);
		WhiteListDownloadService.setContinueDownload(false);
		this.startService(intent);

	}
	
	@Override
	protected void onResume() {
			
			// Marks the client as running each time the screen resumes, including after the IP
			// dialog has been shown.
			MyApplication.getInstance().setClientRunning(true);
			FloatWindowManager.setCurrentPage(-1,this, null);
			MyApplication.isClientRealRunning = true;
			
			super.onResume();
			// Opens the gate used by the login callbacks; until this is set, only the init-failure
			// path or the 3-second timer can route.
			isStartAppEnd = true;
	}
	
	/**
	 * Called only when the silent IMSI login returns 0. It copies the SDK's current account and
	 * user ID into memory and preferences, then asks for the phone number.
	 */
	private void setLogin(int code,String errmsg){
		
		try {
			// If the SDK has no current user info, the exception is logged and none of the account
			// caching or the phone-number request below happens.
			String phone = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
			String userID = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId();
			NewLog.debug(TAG, "setLogin(),code:"+code+",errmsg:"+errmsg+",phone:"+phone+",userID:"+userID);
			
			ActivationResponse activationResponse = new ActivationResponse();
			activationResponse.setResult(code);
			activationResponse.setDesc(errmsg);
			activationResponse.setPhoneNumber(phone);
			
			//启动页登录成功后就缓存账号和用户ID
			MyApplication.getInstance().setUserName(phone);
			MyApplication.getInstance().setUserId(userID);
			ShareProferencesUtil.setUserName(phone);
			ShareProferencesUtil.setUserID(userID);
			
			MyApplication.getInstance().setLoginResponse(activationResponse);
			// Request flag 129 is the value callback() switches on to store the encrypted phone
			// number.
			ShareModuleLogic.requestPhoneNumber(129, userID, phone, this);
		}catch(Exception e){
			NewLog.error(TAG, "setLogin() 账户SDK个人信息为空,e:"+e.getMessage());
		}
		// The IMSI is saved whether or not the block above succeeded, but only when it is
		// non-empty.
		if(!TextUtils.isEmpty(OdpTools.getImsiCode(this))){
			ShareProferencesUtil.setIMSI(OdpTools.getImsiCode(this));
		}
	}
	
	/**
	 * Entered either directly from showIpConfig or from the debug dialog's OK button, so the
	 * server URL is fixed before any request made here.
	 */
	private void startApp(){
		
		// Scheduled first so that routing happens after 3000 ms even if the account SDK never
		// answers.
		handler.sendEmptyMessageDelayed(0,WAIT_TIME);
		NewLog.debug(TAG, "startApp()");
	
		this.execAccountLogin();
		
		LogPush.sendPackageInfos();
		
		// Stops the whitelist download service that the exit path may have started during the
		// previous session.
		Intent intent = new Intent(this.getApplicationContext(),WhiteListDownloadService.class);
		WhiteListDownloadService.setContinueDownload(false);
		this.stopService(intent);
		
		/*
		 * 初始化启动页loading相关UI
		 */
		mLoadingLayout = findViewById(R.id.loading_layout);
		mMainContentLayout = findViewById(R.id.main_content_layout);
		
		mRoundLoadWidget = (RoundLoadWidget) findViewById(R.id.round_load_widget);
		
		mRoundLoadWidget.refreshing();
		
		// Integer division, for example a 1920 by 1080 screen gives 1920 / 9 = 213 pixels high and
		// 1080 / 3 = 360 pixels wide for the second welcome image.
		final int gifHeight = MyApplication.getInstance().getScreenHeight() / 9;
		final int gifWidth = MyApplication.getInstance().getScreenWidth() / 3;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(gifWidth,
				gifHeight);
		welcomeImg1 = (ImageView) findViewById(R.id.welcome_img1);
		welcomeImg2 = (ImageView) findViewById(R.id.welcome_img2);
		welcomeImg2.setLayoutParams(param);
		gifLayout = (LinearLayout) findViewById(R.id.gif_layout);
		
		logic = new BeginModuleLogic(this);

		FrameworkUtils.setUserAgent(MyApplication.getInstance());

		MyApplication.getInstance().setClientRunning(true);
		
		OdpTools.registerSingnalStrong(MyApplication.getInstance(), null);
		
		// 获取更新应用列表
		new Thread(new Runnable() {
			public void run() {

				try {
					// Runs off the UI thread; a null result leaves the update cache untouched but
					// still marks the list as loaded.
					List<AppInfo> appinfos = AppUtils.getUpdatedAppInfos(MyApplication.getInstance());

					if (null != appinfos) {
	
					MyApplication.getInstance().initUpdateAppCache(appinfos);	
					}

					isBeanCompleted = true;
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 启动插件检测更新服务，激活appUpdate
		AppUtils.enableUpdate(this, true);
		AppUtils.setAlarmBroadCast(this, TIME);
		
		/**
		 * 初始化观看记录和下载列表缓存
		 */
		new Thread(new Runnable() {
			public void run() {

				try {
					// The in-memory watch list is cleared before refilling so repeated launches in
					// one process do not duplicate entries.
					VideoWatcherManager.getWatcherList().clear();
					VideoWatcherManager.getWatcherList().addAll(VideoWatchCache.getWatcherHistoryList(getApplicationContext()));
				} catch (Exception e) {
					NewLog.error(TAG, "load watch history Exception: " + e);
				}

				// 下载队列为空时，从缓存中恢复下载队列和下载历史
				if (WostoreDownloadManager.getDownloadQueue().isEmpty()) {
					try {
						// The cached list stored under 0 becomes the active download queue, and
						// the list stored under 1 is merged into history below.
						Map<String, DownloadItemInfo> map = DownloadCache.getDownloadList(
								getApplicationContext(),
								0);
						if (null != map && !map.isEmpty()) {
							WostoreDownloadManager.getDownloadQueue().putAll(map);
						}
						
						// Files found under the external-storage "wostore" folder are also merged
						// into the download history.
						map=WostoreUtils.getPremierDownloadItem(getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath()+"/wostore/");
						if (null != map && !map.isEmpty()) {
							WostoreDownloadManager.getDownloadHistoryList().putAll(map);
						}
						
						map = DownloadCache.getDownloadList(
								getApplicationContext(),
								1);
						if (null != map && !map.isEmpty()) {
							WostoreDownloadManager.getDownloadHistoryList().putAll(map);
						}
						ArrayList<DownloadItemInfo> list = DownloadCache.getFlowHistoryList(
								getApplicationContext());
						// The flow history is filled from cache only while the in-memory list is
						// empty, so entries already present are not doubled.
						if (null != list && !list.isEmpty() && WostoreDownloadManager.getFlowHistoryList().isEmpty()) {
						    WostoreDownloadManager.getFlowHistoryList().addAll(list);
						}
						Set<Map.Entry<String, DownloadItemInfo>> set = WostoreDownloadManager
								.getDownloadQueue().entrySet();
						
						if (null != set && !set.isEmpty()) {
							Iterator<Map.Entry<String, DownloadItemInfo>> it = set.iterator();
							while (it.hasNext()) {
								Map.Entry<String, DownloadItemInfo> entry = it.next();
								final DownloadItemInfo downloadItemInfo = entry.getValue();
								if (null != downloadItemInfo) {
									// Items in state 2 or 0 are moved to state 3 whatever the
									// network. On Wi-Fi they are also resumed, while items already
									// in state 3 resume on Wi-Fi only if their auto-download flag
									// is set.
									if (2 == downloadItemInfo.getDownloadState()
											|| downloadItemInfo.getDownloadState() == 0) {
										downloadItemInfo.setDownloadState(3);
										if (FrameworkUtils.isWifi(BeginActivity.this)) {
											// download() is posted to the main looper so it runs
											// on the UI thread rather than on this worker thread.
											new Handler(BeginActivity.this.getMainLooper()).post(new Runnable() {
												public void run() {
													WostoreDownloadManager.getInstance().download(downloadItemInfo);
												}
											});
										}
									} else if (FrameworkUtils.isWifi(BeginActivity.this)) {
										if (downloadItemInfo.getWifi3GIsAutoDownload() && downloadItemInfo.getDownloadState() == 3) {
											new Handler(BeginActivity.this.getMainLooper()).post(new Runnable() {
												public void run() {
													WostoreDownloadManager.getInstance().download(downloadItemInfo);
												}
											});
										}
									}
								}
							}
						} else {
							// If the restored queue is still empty, the thread returns here,
							// before isDownloadComplete is set.
							return;
						}
					} catch (Exception e) {
						NewLog.debug(TAG, "Exception: " + e);
					}
				} else {
					// When a queue already exists in memory, only cached entries flagged for Wi-Fi
					// auto-download whose key is not yet queued are added, to both the queue and
					// the history.
					Map<String, DownloadItemInfo> map = DownloadCache.getDownloadList(getApplicationContext(), 0);
					if (null != map && !map.isEmpty()) {
						Iterator<Map.Entry<String, DownloadItemInfo>> it = map.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<String, DownloadItemInfo> entry = it.next();
							if (null != entry && null != entry.getValue() && entry.getValue().isWifiAutoDownload() 
									&& null == WostoreDownloadManager.getDownloadQueue().get(entry.getKey())) {
								WostoreDownloadManager.getDownloadQueue().put(entry.getKey(), entry.getValue());
								WostoreDownloadManager.getDownloadHistoryList().put(entry.getKey(), entry.getValue());
							}
						}
					}
				}
				isDownloadComplete = true;
			}
		}).start();
	}

	/**
	 * 执行异步自动登录
	 */
	private void execAccountLogin() {

		// Result codes handled: 0 logs in, -10 wipes stored account data, and any other code only
		// speeds up routing.
		AccountSilentAPI.OnImsiLoginResultListener onImsiLoginResultListener = new AccountSilentAPI.OnImsiLoginResultListener() {

			@Override
			public void onResult(int arg0, String arg1) {
				NewLog.debug(TAG, "execAccountLogin() onImsiLoginResultListener onResult() arg0:"
						+ arg0 + ",arg1:" + arg1);
				// On success no early message is sent, so routing waits for the 3-second timer
				// while the phone-number request runs.
				if (0 == arg0) {
					isGotoMain = false;
					setLogin(arg0, arg1);
				} else if (-10 == arg0) {
					NewLog.debug(TAG,
							"execAccountLogin() onImsiLoginResultListener onResult() will clear account info");
					// 清除用户信息
					MyApplication.getInstance().setUserName(null);
					MyApplication.getInstance().setUserId(null);
					WoFlowComponent.setVpnOrdered(false);
					// 清除SharePreferences用户信息
					ShareProferencesUtil.setUserPwd("");
					ShareProferencesUtil.setUserID("");
					ShareProferencesUtil.setUserName("");

					ShareProferencesUtil.setIMSI("");
					NewLog.debug(TAG,
							"execAccountLogin() onImsiLoginResultListener onResult() clear account info end");

					MoreSettingUtil.setNotificationShown(false);
					WostoreUtils.stopRefreshNotificationPolling(BeginActivity.this);
					NotificationControllerForV506.getInstance().cancelNotification(BeginActivity.this);
					
					// Sends message 0 at most once and only after onResume; removeMessages cancels
					// the pending delayed copy first.
					if (isStartAppEnd && !isHandlerSent) {
                        isHandlerSent = true;
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
                    }
				} else {
					if (isStartAppEnd && !isHandlerSent) {
                        isHandlerSent = true;
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
                    }
				}
			}
		};

		// SDK initialisation must succeed (code 0) before imsiLogin is called; it is started from
		// the last line of this method.
		com.unipay.account.AccountAPI.OnInitResultListener onInitResultListener = new com.unipay.account.AccountAPI.OnInitResultListener() {

			@Override
			/**
			 * @param arg0 返回码，0表示初始化成功
			 * @param arg1 返回错误描述信息arg0
			 */
			public void onResult(int arg0, String arg1) {
				NewLog.debug(TAG, "execAccountLogin() onInitResultListener onResult() arg0:" + arg0
						+ ",arg1:" + arg1);
				if (0 == arg0) {
					UnipayAccountPlatform.getSilentAPI().imsiLogin(onImsiLoginResultListener);
				} else {
                    // Unlike the login listener, this failure path does not check isStartAppEnd.
                    if (!isHandlerSent) {
                        isHandlerSent = true;
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
				}
			}
		}
		};
		
		NewLog.debug(TAG, "execAccountLogin()");
		WostoreUtils.initUnipayAccountPlatform(BeginActivity.this, onInitResultListener);
	}

	private void startAppOld(){
	}
	/**
	 * 显示客户端输入IP和端口页面
	 */
	private void showIpConfig() {

		if (TextUtils.equals("true", MyApplication.getInstance().getDebugSetting().getLog())) {
			MyApplication.isDebug = true;
		} else {
			MyApplication.isDebug = false;
		}

		// 日志输出到控制台
		NewLog.debugConsoleOpen(getApplicationContext());
		
		// 日志输出到文件
		NewLog.debugfileopen(getApplicationContext());

		// Both the log flag above and this flag come from the debug settings; only the exact
		// string "true" enables them.
		boolean isOpenSetIp = "true".equals(MyApplication.getInstance().getDebugSetting().getOpenSetIp()) 
				? true : false;

		if (isOpenSetIp) {
			LinearLayout mLinearLayout = new LinearLayout(this);
			mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			final AutoCompleteTextView ipEdit = new AutoCompleteTextView(this);
			ipEdit.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ipEdit.setText("10.0.0.225");
			// Only the second setText call matters; it leaves the host and port that match the
			// "现网" radio button, which starts checked.
			ipEdit.setText("clientnew.example");
			final String[] ipStr= new String[]{"203.0.113.9","clientnew.example","10.46.178.19","172.19.1.99"};
			ArrayAdapter<String> ipAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, ipStr);
			ipEdit.setAdapter(ipAdapter);
			
			final AutoCompleteTextView portEdit = new AutoCompleteTextView(this);
			portEdit.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			portEdit.setText("9080");
			portEdit.setText("6106");
			final String[] portStr= new String[]{"6106","8081","8080"};
			ArrayAdapter<String> portAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, portStr);
			portEdit.setAdapter(portAdapter);
			mLinearLayout.addView(addRadioButton(ipEdit,portEdit));
			mLinearLayout.addView(ipEdit);
			mLinearLayout.addView(portEdit);
			
			dialog = new AlertDialog.Builder(this)
					.setTitle("配置IP地址")
					.setCancelable(false)
					.setView(mLinearLayout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									String ip = ipEdit.getText().toString().trim();
									String p = portEdit.getText().toString().trim();

									StringBuffer sb = new StringBuffer();

									sb.append("http://").append(ip).append(":")
											.append(p);
									WostoreConstants.DEFAULT_BASIC_URL = sb.toString();
									MyApplication.getInstance().uuPushLogInit();

									// Appends to the same buffer after DEFAULT_BASIC_URL has
									// already taken its value, so the base URL stays without the
									// service path.
									AppUtils.serviceUrl = sb
											.append("/appstore_agent/unistore/servicedata.do?serviceid=batchVersionUpgrade")
											.toString();

									 AppUtils.setLogFlag(2);
									 dialog.dismiss();
									 // Startup begins only after the server address is chosen; the
									 // dialog cannot be cancelled by Back because it is not
									 // cancellable.
									 startApp();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel ends the launch without ever calling startApp.
									BeginActivity.this.finish();
									dialog.dismiss();

								}
							}).create();
			dialog.show();

		} else {
			this.startApp();
		}
	}

	/**
	 * 初始化现网/测试环境切换按钮
	 * @param ip IP输入框
	 * @param port 端口输入框
	 * @return
	 */
	public RadioGroup addRadioButton(final AutoCompleteTextView ip,final AutoCompleteTextView port) {
		// Builds two radio buttons with ids 0 and 1, which the listener below uses to pick a
		// preset host and port pair.
		RadioGroup group = new RadioGroup(this);
		
		for (int i = 0; i < 2; i++) {
			RadioButton radio = new RadioButton(this);
			switch (i) {
			case 0:
				radio.setId(0);
				radio.setChecked(true);
				radio.setText("现网");
				break;
			case 1:
				radio.setId(1);
				radio.setChecked(false);
				radio.setText("测试");
				break;
			}
			group.setOrientation(LinearLayout.HORIZONTAL);
			group.addView(radio);
		}
		
		// The listener is attached after the first button is checked, so that initial check does
		// not overwrite the text fields.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				switch (checkedId) {
				case 0:
					ip.setText("clientnew.example");
					port.setText("6106");
					
					break;
				case 1:
					ip.setText("203.0.113.9");
					port.setText("8081");
					break;

				default:
					break;
				}
				
			}
		});
		
		return group;
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the debug dialog before the activity is destroyed avoids leaking its window.
		if (null != dialog) {
			dialog.dismiss();
		}

		if (null != bgDrawable) {
			bgDrawable.setCallback(null);
		}
		ImageLoader.getInstance().clearMemoryCache();

		super.onDestroy();
	}
	
	/**
	 * Returns true only when the stored first-start flag says so; the handler then opens AppStart,
	 * and the welcome-image path is skipped.
	 */
	private boolean checkFirstOpen(){
		NewLog.debug(TAG, "checkFirstOpen()");
		logic.setFirstOpen(ShareProferencesUtil.isFirstStart(true));
		logic.onResume();
		// On a first start only a shortcut is added; otherwise the views must be handed to logic
		// before showWelecomeImage2 can use them.
		if (logic.isFirstOpen()) {
			logic.addShortcut();
		} else {
			logic.setWelecomeImg1(welcomeImg1);
			logic.setWelecomeImg2(welcomeImg2);
			logic.setGifView(gifLayout);
			logic.setLoadingLayout(mLoadingLayout);
			logic.setMainContentLayout(mMainContentLayout);
			logic.setRoundLoadWidget(mRoundLoadWidget);
			// While the welcome image shows, Back goes straight on to the main screen.
			isWelcomeShow = true;
			logic.showWelecomeImage2();
		}
		return logic.isFirstOpen();
	}

	/**
	 * Every key event is consumed. While the welcome image shows, any key press goes to
	 * MainActivity without an advertisement response.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isWelcomeShow) {
			gotoMainActivity(null);
			return true;
		} else {
			return true;
		}

	}

	/**
	 * Copies all extras from the launch intent, adds the active state under "isNecessary" and,
	 * when present, the advertisement response under "_response".
	 */
	public void gotoMainActivity(AdvertisementResponse response) {
		isWelcomeShow = false;
		Intent i = new Intent(this, MainActivity.class);
		i.putExtras(getIntent());
		i.putExtra("isNecessary", MyApplication.getInstance().isActive());
		
		if (null != response) {
			i.putExtra("_response", response);
		}
		logic.onResume();
		startActivity(i);
		finish();
	}
	
	/**
	 * Target of the first-start path; no extras are forwarded.
	 */
	private void gotoAppStart(){
		Intent i = new Intent(this, AppStart.class);
		logic.onResume();
		startActivity(i);
		finish();
	}
	
	/**
	 * Opens HomeActivity with a fixed web address as the intent data.
	 */
	public void gotoHomeActivity(){
		Intent i = new Intent(this, HomeActivity.class);
		i.setData(Uri.parse("http://sales.example:8081/activity/woindex/index.html"));
		logic.onResume();
		startActivity(i);
		finish();
	}

	
	/**
	 * Forwards the launch extras plus the page URL under "welcomeHtml5Url".
	 */
	public void gotoHtml5Activity(String url) {
		isWelcomeShow = false;
		Intent i = new Intent(this, WebviewFullScreenActivity.class);
		i.putExtras(getIntent());
		i.putExtra("welcomeHtml5Url", url);
		startActivity(i);
		finish();
	}

	/**
	 * This variant forwards no launch extras and marks the start type as a download task.
	 */
	public void gotoMainActivity() {
		isWelcomeShow = false;
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("updateNotification", WostoreConstants.START_APP_TYPE_DOWNLOAD_TASK);
		startActivity(i);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Dispatches on the request flag and then on the response code, where 1 means success; a null
	 * response is ignored.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {

		if (null != response) {

			int reqflag = response.getRequestFlag();
			int rescode = response.getResponseCode();

			switch (reqflag) {
			case 129: {

				switch (rescode) {
				case 1: { // 成功

					// 处理数据
					if (null != response.getRetObj()
							&& response.getRetObj() instanceof PhoneNumberResponse) {

						// The user ID and account are read back from MyApplication, where setLogin
						// stored them, so the database row matches the current login.
						String userId = MyApplication.getInstance().getUserId_2();
						String account = MyApplication.getInstance().getUserName();

						PhoneNumberResponse phoneNumberResponse = (PhoneNumberResponse) response
								.getRetObj();
						String encryptPhoneNumber = phoneNumberResponse.getPhoneNum();

						// 将加密的手机号码存入sqlite数据库中
						cachedEncryptPhoneNumberInDatabase(userId, account, encryptPhoneNumber);
						
						MyApplication.getInstance().setPhoneNumber(encryptPhoneNumber);
					}
				}
					break;

				default:
					break;
				}
			}
				break;
			case 132: {

				switch (rescode) {
				case 1: { // 成功
					if (null != response.getRetObj()
							&& response.getRetObj() instanceof ReserveQueryResponse) {
						ReserveQueryResponse vpnQueryResp = (ReserveQueryResponse) response
								.getRetObj();
						// Only result "0" together with status "2" leaves for the VPN pre-order
						// screen; the pending timer is removed so routing does not also run.
						if ("0".equals(vpnQueryResp.getResult()) && "2".equals(vpnQueryResp.getStatus())) {
							handler.removeMessages(0);

							Class<?> stateClazz = VpnPreOrderFlowMainActivity.class;
							Intent intent = new Intent(BeginActivity.this, stateClazz);
							startActivity(intent);
							finish();
						} else {
                            if ( isStartAppEnd && !isHandlerSent ) {
                                isHandlerSent = true;
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
					}
				}
					}
				}
					break;

				default:
                    // A non-success code for request 132 falls back to routing early, under the
                    // same once-only gate as the login callbacks.
                    if ( isStartAppEnd && !isHandlerSent ) {
                        isHandlerSent = true;
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
				}
					break;
				}
			}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns true when any running service has the given class name; getRunningServices is asked
	 * for up to Integer.MAX_VALUE entries.
	 */
	private boolean checkVPNService() {
		boolean isVpnServiceSurvived = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : infos) {
			if (runningServiceInfo.service.getClassName().equals(
					"com.wostore.openvpnshell.component.ManageService")) {
				isVpnServiceSurvived = true;
				break;
			}
		}
		return isVpnServiceSurvived;
	}
	
	/**
	 * 将个人信息的加密手机号码缓存到sqlite数据库当中
	 * 
	 */
	private void cachedEncryptPhoneNumberInDatabase(String userId,String account,String encryptPhoneNumber) {
		
		CachedEncryptPhoneNumberBean cachedEncryptPhoneNumberBean = new CachedEncryptPhoneNumberBean();		
		cachedEncryptPhoneNumberBean.setAccount(account);
		cachedEncryptPhoneNumberBean.setUserId(userId);
		cachedEncryptPhoneNumberBean.setEncryptPhoneNumber(encryptPhoneNumber);
		
		// Each call inserts a new row through the DAO singleton built with the application
		// context.
		EncryptPhoneNumberDao.getInstance(getApplicationContext()).insert(cachedEncryptPhoneNumberBean);
	}

	/**
	 * 时间工具类，获取当天零点时间或者最后一毫秒时间
	 */
	private final static class TimeTools {

		/**
		 * 获取当天零点时间
		 * 
		 * @return
		 */
		public static long getCurrentZero() {

			Date date = new Date();

			// The pattern yields 17 characters: 8 for year, month and day, 6 for the hh, mm and ss
			// fields, and 3 for milliseconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");

			String result = format.format(date.getTime());
			// Keeps the first 8 date characters and appends 9 fixed digits, so the string still
			// matches the 17-character pattern when parsed back; on a parse failure the current
			// time is returned.
			result = result.substring(0, 8) + "000000000";

			try {
				date = format.parse(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date.getTime();
		}

		/**
		 * 获取当天最后一毫秒时间
		 * 
		 * @return
		 */
		public static long getCurrentLast() {

			Date date = new Date();

			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");

			String result = format.format(date.getTime());
			// Same method as getCurrentZero, with a 9-digit suffix for the last time-of-day value
			// in place of zeros.
			result = result.substring(0, 8) + "235959999";

			try {
				date = format.parse(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date.getTime();
		}
	}
}
