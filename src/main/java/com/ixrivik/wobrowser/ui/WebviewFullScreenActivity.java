/*
 * Shows one web page full screen in a WebView and sends the user to MainActivity when the page
 * closes, fails to load, or Back runs out of history. onCreate takes the URL from the launching
 * intent and adds tracking parameters to it. loadUrl then starts the request with extra headers
 * while a spinner turns, and the WebViewClient shows the WebView and hides the spinner once the
 * page finishes. Page scripts call JSInterface to open login screens, start downloads, check app
 * status, share, copy or watch incoming SMS. Results go back to the page through javascript: URLs,
 * from onResume and the handler, or through callback for the detail requests.
 */
package com.ixrivik.wobrowser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cu.wostore.common.util.DESedeUtil;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivityEntranceTipResponse;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flow.ConfirmationAutoLoginActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebviewFullScreenActivity extends Activity implements IAndroidQuery {

	public static final String TAG = "WebviewFullScreenActivity";
	/**
	 * Toast text shown by loadUrl when the URL is not an http or https URL.
	 */
	public static final String BACKURLERROR = "服务器返回URL错误";
	private static final long TIME_DELAY = 3000;
	
	private Button btnClose;
	private LinearLayout progressBarLinear;
	private ImageView progressBar;
	private WebView webView;
	private String webViewUrl;
	/**
	 * Set in onPageStarted; onPageFinished shows the WebView only after a start has been seen.
	 */
	private boolean isUrlLoadingStarted = false;
	private boolean isUrlLoadingFinished = false;
	/**
	 * Set by JSInterface.openPhoneWindow, then read and cleared in onResume, so the phone number
	 * reaches the page once per return from the login screen.
	 */
	private boolean isOpenPhoneWindow = false;
	/**
	 * Same pattern as isOpenPhoneWindow, but for openPhoneWindowForFlow; onResume then loads the
	 * flow URL.
	 */
	private boolean openPhoneWindowForFlow = false;
	/**
	 * False while a page is loading and true after onPageFinished.
	 */
	private boolean shouldNotShowSkip;
	/**
	 * Always this activity; the inner classes use it as their Context.
	 */
	private WebviewFullScreenActivity mContext;
	/**
	 * Non-null only between registerSmsOberver and unRegisterSObserver; the null check stops a
	 * second registration.
	 */
	private SmsObserver mSObserver ;
	/**
	 * SMS content URI, both observed for changes and queried for message bodies.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	/**
	 * Filled by registerSmsOberver: the sender address to match and how many digits the code has.
	 */
	private String sendSmsPhone ;
	private int codeNum ;
	/**
	 * Built in initView, so it runs on the main thread; SmsObserver sends it what=2 messages that
	 * carry the extracted code.
	 */
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.full_screen_webview);
		
		mContext =this;
		
		initView();
		setupWebView();
		
		// If the extra is missing, webViewUrl stays null and the check below sends the user to
		// MainActivity.
		if (this.getIntent().getStringExtra("welcomeHtml5Url") != null) {
			webViewUrl = this.getIntent().getStringExtra("welcomeHtml5Url");
			NewLog.info(TAG, "url:" + webViewUrl);
		}
		
		// Leaves at once when there is no URL or when the WebView already reports a URL; otherwise
		// it decorates the URL and loads it.
		if (WostoreUtils.isBlank(webViewUrl) || WostoreUtils.isNotBlank(webView.getUrl())) {
			finishAndGotoMain();
		}else{
			if(webViewUrl != null){
				//用户交互分析添加附加信息
				webViewUrl = WostoreUtils.urlAdditionalInfoPush(webViewUrl) + WostoreUtils.mobileParamToString(webViewUrl);
			}
			// loadUrl checks the decorated URL, so the start log below records the same URL that
			// was requested.
			loadUrl();
			//发送启动日志
			LogPush.sendLog4StartBanner("clickEvent00202", webViewUrl, 0);
		}
	}

	/**
	 * Must run before setupWebView, which uses the webView field set here; it also starts the
	 * spinner and creates the handler.
	 */
	private void initView() {
		btnClose = (Button) this.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAndGotoMain();
			}
		});
		this.webView = (WebView) this.findViewById(R.id.web_view);
		progressBarLinear = (LinearLayout) this.findViewById(R.id.app_progress);
		progressBar = (ImageView) this.findViewById(R.id.app_progress_1);
		
		startProAnimation(this);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 2:
						// The phone, digit count and code go to the page as one quoted string; for
						// example, phone 10655, 6 digits and code 123456 give
						// setSmsFromPhone('10655,6,123456').
						webView.loadUrl("javascript:setSmsFromPhone('"+sendSmsPhone+","+codeNum+","+msg.obj+"')");
                        // Stops observing after the first code is delivered, so later SMS changes
                        // do not call the page again.
                        unRegisterSObserver();
						break;
				}
			}
		};
		
	}
	
	private void startProAnimation(Context context) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the rotation speed even, with no easing at the ends of each
		// turn.
		anim.setInterpolator(lir);
		progressBar.startAnimation(anim);
	}

	public void clearProAnimation() {
		progressBar.clearAnimation();
	}
	
	/**
	 * Fits the page to the screen width, turns on JavaScript and DOM storage, and exposes
	 * JSInterface to page scripts; the WebView stays invisible until a page finishes.
	 */
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
    	webSettings.setUseWideViewPort(true);
    	webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "wostore");
		
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus(View.FOCUS_DOWN);
		
		webView.setVisibility(View.INVISIBLE);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				if (host != null && !host.equalsIgnoreCase(Uri.parse(webViewUrl).getHost())) {
					try {
						// If no app can handle the link, the exception is swallowed; true is still
						// returned, so nothing loads.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error hides the spinner and leaves for MainActivity instead of showing
				// an error page.
				if (progressBarLinear.getVisibility() == View.VISIBLE) {
					progressBarLinear.setVisibility(View.INVISIBLE);
					clearProAnimation();
				}
				finishAndGotoMain();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isUrlLoadingStarted = true;
				shouldNotShowSkip = false;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Shows the WebView only when onPageStarted ran first, so a finish with no start
				// leaves it hidden.
				if (isUrlLoadingStarted) {
					webView.setVisibility(View.VISIBLE);
				}
				
				if (progressBarLinear.getVisibility() == View.VISIBLE) {
					progressBarLinear.setVisibility(View.INVISIBLE);
					clearProAnimation();
				}
				shouldNotShowSkip = true;
				// Drops every pending handler message, including an SMS code that is queued but
				// not yet sent to the page.
				handler.removeCallbacksAndMessages(null);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops the load over the failed connection; the user is
				// then sent to MainActivity.
				handler.cancel(); // 证书无效时不继续加载
				
				finishAndGotoMain();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
			
			@JavascriptInterface
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts are confirmed at once with no dialog; confirm and prompt below are
				// cancelled, so page scripts get false and null.
				result.confirm();
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				result.cancel();
				return true;
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				result.cancel();
				return true;
			}
			
			 @Override
			 public void onGeolocationPermissionsShowPrompt(String origin,
					 GeolocationPermissions.Callback callback) {
				 super.onGeolocationPermissionsShowPrompt(origin, callback);
			 }
			 
			 @Override
			 public void onGeolocationPermissionsHidePrompt() {
				 super.onGeolocationPermissionsHidePrompt();
			 }
		});
	}
	
	/**
	 * Copies every extra from the launching intent and adds the application's active state as
	 * isNecessary. finish() keeps this activity off the back stack.
	 */
	public void finishAndGotoMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("isNecessary", MyApplication.getInstance().isActive());
		startActivity(intent);
		
		finish();
	}

	private static boolean webviewURL(String url) {
		// Only http and https URLs pass, so loadUrl rejects file:, javascript: and empty values.
		return URLUtil.isNetworkUrl(url);
	}
	
	private void showProgress() {
		progressBarLinear.setVisibility(View.VISIBLE);
		startProAnimation(this);
	}

	/**
	 *加载H5链接
	 */
	public void loadUrl() {

		if (webviewURL(webViewUrl)) {
			// Both branches send the same usertype and calling-line headers; the proxy branch also
			// sets empty HTTP auth credentials for the relay host first.
			if (MyApplication.getInstance().getIsNeedProxy()) {
				String urlRelay01 = "10.0.0.172";
				webView.setHttpAuthUsernamePassword(urlRelay01, "", "",""); // 设置http用户名，密码
				
				HashMap<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("usertype", "3");
			    extraHeaders.put("x-up-calling-line-id", MyApplication.getInstance().getUserName());
				
			    // getSystemVersionFlag chooses between the overload that sends the extra headers
			    // and a plain load without them.
			    if (WostoreUtils.getSystemVersionFlag()){
				   webView.loadUrl(webViewUrl,extraHeaders); // 开始加载
			    }else{
			    	webView.loadUrl(webViewUrl);
			    }
			} else {
				HashMap<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("usertype", "3");
			    extraHeaders.put("x-up-calling-line-id", MyApplication.getInstance().getUserName());
				
			    if (WostoreUtils.getSystemVersionFlag()){
					webView.loadUrl(webViewUrl,extraHeaders); // 开始加载
				}else{
					webView.loadUrl(webViewUrl);
				}
				
			}
			// 统计类
			LogPush.sendLog4WebviewEntrance(webViewUrl);
			showProgress();
		} else {
			// Unlike the other exits, an invalid URL closes the activity without starting
			// MainActivity.
			Toast.makeText(this, WebviewFullScreenActivity.BACKURLERROR,Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		FloatWindowManager.setCurrentPage(-1, this, null);
		
		if (webView != null) {
			// After the login screen returns, the user ID and user name are DESede-encrypted and
			// URL-encoded, then sent as "phone,uid". If getUserId_2 is empty or encryption throws,
			// both are sent as empty strings.
			if (isOpenPhoneWindow) {
				isOpenPhoneWindow = false;
				String phone = "";
				String uid = "";
				if (!TextUtils.isEmpty(MyApplication.getInstance().getUserId_2())) {
					try {
						uid = URLEncoder.encode(DESedeUtil.encrypt(WostoreUtils.getUserID(this), "DESEDE_KEY_PLACEHOLDER"));
						phone = URLEncoder.encode(DESedeUtil.encrypt(WostoreUtils.getUserName(this), "DESEDE_KEY_PLACEHOLDER"));
					} catch (Exception e) {
					}
				}
				webView.loadUrl("javascript:setPhoneNum('" + phone + "," + uid + "')");
			}
			if (openPhoneWindowForFlow) {
				openPhoneWindowForFlow = false;
				// Opens the flow page in this WebView, with parameters added by
				// urlFlowAdditionalInfo.
				webView.loadUrl(WostoreUtils.urlFlowAdditionalInfo(WostoreConstants.FLOW_URL, this));
			}
			webView.onResume();
		}
		MyApplication.getInstance().setStartAppType(WostoreConstants.START_APP_TYPE_DEFAULT);
	}

	@Override
	protected void onDestroy() {
		// Clears queued messages first, so no setSmsFromPhone call reaches the WebView after
		// destroy. Then it unregisters the SMS observer.
		handler.removeCallbacksAndMessages(null);
		
		if(webView != null){
			webView.removeAllViews();
			webView.destroy();
		}

		unRegisterSObserver();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(webView != null){
			webView.onPause();
			// Calls the page function KY.ine.stop after pausing the WebView.
			webView.loadUrl("javascript:KY.ine.stop()");
		}
		
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg = false;

		// 是否退出应用
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			falg = false;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finishAndGotoMain();
			}

			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}
	
	/**
	 * Can be called more than once: after the first call mSObserver is null and nothing else
	 * happens.
	 */
	private void unRegisterSObserver() {
		if (mSObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mSObserver);
			mSObserver = null;
		}
	}

	/**
	 * Page scripts call these methods through the JavaScript bridge. WebView runs them on its own
	 * background thread, not the main thread.
	 */
	class JSInterface {
		
		@JavascriptInterface
		public void closePage(){
			finishAndGotoMain();
		}
		
		@JavascriptInterface
        public void openPhoneWindow() {
			Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
			intent.putExtra("openType", 2);
			mContext.startActivity(intent);
			// The flag is set after the login screen starts; onResume reads it when the user comes
			// back.
			isOpenPhoneWindow = true;
        }
		
		@JavascriptInterface
        public String sendPhoneNum() {
			String phone = "";
			try {
				// Returns the URL-encoded, encrypted user name, or an encoded empty string if
				// encryption throws.
				phone = DESedeUtil.encrypt(WostoreUtils.getUserName(mContext), "DESEDE_KEY_PLACEHOLDER");
			} catch (Exception e) {
			}
			return URLEncoder.encode(phone);
        }
		
		@JavascriptInterface
		public void openAnotherApplication(String packageUrl) {
			FrameworkUtils.openAnotherApplication(packageUrl);
		}
		
		@JavascriptInterface
		public void download(String appId) {
			Log.e("WebviewFullScreenActivity", "######################### public void download(String productIndex)");
			// Request flag 0X8 makes callback send the reply to handleQcodeDownload.
			ShareModuleLogic.requestDetail(0X8, appId, "0", null, WebviewFullScreenActivity.this);
		}
		
		@JavascriptInterface
		public String getAppStatus(String pkgName) {
			String code = "";
			// Download-manager statuses map to the page's codes: -2 to "-1", -1 to "5", 1 to "3",
			// 2 to "2" and 5 to "4". Status 7 is refined by the queued entry's state. Any other
			// status returns a fixed text message.
			switch (WostoreDownloadManager.getAppStatus(pkgName)) {
				case -2:
					code = "-1";
					break;
				case -1:
					code = "5";
					break;
				case 1:
					code = "3";
					break;
				case 2:
					code = "2";
					break;
				case 5:
					code = "4";
					break;
				case 7:
					// For status 7, the queue entry's download state maps 3 to "6", 2 to "7", 1 to
					// "8", 4 to "9" and anything else to "1".
					if (WostoreDownloadManager.getDownloadQueue().get(pkgName).getDownloadState() == 3) {
						code = "6";
					} else if (WostoreDownloadManager.getDownloadQueue().get(pkgName).getDownloadState() == 2) {
						code = "7";
					} else if (WostoreDownloadManager.getDownloadQueue().get(pkgName).getDownloadState() == 1) {
						code = "8";
					} else if (WostoreDownloadManager.getDownloadQueue().get(pkgName).getDownloadState() == 4) {
						code = "9";
					} else {
						code = "1";
					}
					break;
				default:
					code = "无法获取状态";
			}
			
			return code;
		}
		
		@JavascriptInterface
		public void share(final String shareText) {
			Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // NEW_TASK is set because the call can arrive off the main thread; the chooser lets
            // the user pick the share target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, "分享"));
		}
		
		@SuppressLint("NewApi")
		@JavascriptInterface
		public void copy(String copyText) {
			// Above Honeycomb it uses the content ClipboardManager, otherwise the older text
			// ClipboardManager; the text is copied either way and a toast confirms it.
			if (android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(copyText);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(copyText);
			}
			Toast.makeText(mContext, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
		}
		
		@JavascriptInterface
		public void downloadWithoutLimit(String appId) {
			Log.e("WebviewFullScreenActivity", "######################### public void downloadWithoutLimit(String productIndex)");
			// Request flag 0X7 makes callback send the reply to handleDownloadWithoutLimit.
			ShareModuleLogic.requestDetail(0X7, appId, "0", null, WebviewFullScreenActivity.this);
		}
		
		@JavascriptInterface
		public void gotoActivity(String catId, String appId, String contentID, String contentType, String contentPackage, String picList) {
			// If appId names a main page, picList is stored as the web URL and appId as the jump
			// index before MainActivity opens. Otherwise the arguments are packed into a response
			// and passed to FloatUtils.goTo.
			if (WostoreUtils.isMainPagesContain(appId)) {
				MyApplication.getInstance().setWebviewUrl(picList);
				MyApplication.getInstance().setWebviewJumpIndex(appId);
				mContext.startActivity(new Intent(mContext, MainActivity.class));
				mContext.finish();
			} else {
				ActivityEntranceTipResponse response = new ActivityEntranceTipResponse();
				// appId is used as both the current page and the link page.
				response.setCurrentPage(appId);
				response.setLinkPage(appId);
				response.setType(catId);
				response.setProductIndex(contentID);
				response.setSid(contentType);
				response.setVideoType(contentPackage);
				response.setVideoResource(picList);
				FloatUtils.goTo(mContext, response);
			}
			
		}
		
		//流量充值
		@JavascriptInterface
		public void openPhoneWindowForFlow(){
			Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
			// openType 3, unlike 2 in openPhoneWindow, marks this as the flow-recharge login;
			// onResume then loads the flow URL.
			intent.putExtra("openType", 3);
			mContext.startActivity(intent);
			openPhoneWindowForFlow = true;
		}
		
		@JavascriptInterface
		public void registerSmsOberver(String phoneNum, int codeBits){
			// The phone and digit count are always updated, but only one observer is registered. A
			// repeat call keeps the observer and changes what it filters on.
			mContext.sendSmsPhone = phoneNum;
			mContext.codeNum = codeBits;
			if(mSObserver == null) {
				mSObserver = new SmsObserver(mContext, new Handler());
				// true also watches descendant URIs, so a change to any single message triggers
				// onChange.
				mContext.getContentResolver().registerContentObserver(
                      SMS_INBOX, true,mSObserver);
			}
		}
		
		//获取用户ID
		@JavascriptInterface
		public String getUserID() {
			String uid = "";
			try {
				// Same encryption and encoding as sendPhoneNum, applied to the user ID.
				uid = DESedeUtil.encrypt(WostoreUtils.getUserID(mContext), "DESEDE_KEY_PLACEHOLDER");
			} catch (Exception e) {
			}
			return URLEncoder.encode(uid);
		}
 
		@JavascriptInterface
		public String getCurVersion(){
			String versionCode = OdpTools.getVersion();
			return versionCode ;
		}
		
		@JavascriptInterface
		public String getCurVersionName(){
			return OdpTools.getVersionName() ;
		}
		
	}
	
	/**
	 * 针对设备注册的短信监听
	 */
	private class SmsObserver extends ContentObserver{

		public SmsObserver(Context context , Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any failure in the query or matching is swallowed, so the page simply gets no code.
			try {
				getSmsFromPhone();
			} catch (Exception e) {
			}
		}
		
		private void getSmsFromPhone() {
		    ContentResolver cr = mContext.getContentResolver();
		    String[] projection = new String[] {"body"};
		    // Matches only messages from sendSmsPhone received in the last 60000 ms. With newest
		    // first, only the most recent match is read.
		    String where = " address = ? AND date >  "
		            + (System.currentTimeMillis() - 60000);
		    Cursor cur = cr.query(SMS_INBOX, projection, where, new String[] {sendSmsPhone}, "date desc");
		      
		    if (null == cur)
		        return;
		    try {
		    if (cur.moveToNext()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                // Looks for a full-width colon followed by exactly codeNum digits. substring(1,
                // codeNum+1) drops the colon: with codeNum 4, a body containing "：4821" yields
                // "4821". A longer digit run yields its first codeNum digits.
                Pattern pattern = Pattern.compile("：[0-9]{"+codeNum+"}");
               	Matcher matcher = pattern.matcher(body);
                boolean result = matcher.find();
               	String smsContent = "";
               	if(result){ 
               		smsContent = matcher.group().substring(1,codeNum+1);
                  	if (webView != null) {
                  		// Sending through the handler makes the JavaScript call run on the main
                  		// thread instead of the observer's thread.
                  		Message msg = handler.obtainMessage();
                  		msg.what = 2;
                  		msg.obj = smsContent;
                  		handler.sendMessage(msg);
                  	}
             	}
		     }
		    } finally {
		        // Closes the cursor even when reading or matching throws.
		        cur.close();
		    }
		}
		
	}

	@Override
	public void callback(AbstractHttpResponse hr) {
		// Only flags 7 and 8, set by downloadWithoutLimit and download, are handled; other replies
		// are ignored.
		switch (hr.getRequestFlag()) {
			case 7:
				handleDownloadWithoutLimit(hr);
				break;
			case 8:
				handleQcodeDownload(hr);
				break;
		}
	}
	
	private void handleQcodeDownload(AbstractHttpResponse hr) {
		// On success, a DownloadItemInfo with source "h5" is queued; an empty size becomes 0. The
		// toast depends on is3G, and the item is marked as an in-WebView, Wi-Fi-click download.
		if (hr.getResponseCode() == WostoreConstants.RESPONSE_STATUS_SUCCESS && hr.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse adr = (AppDetailResponse) hr.getRetObj();
			if (WostoreUtils.is3G()) {
				Toast.makeText(mContext, "等待连接WiFi后，开始下载任务", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
			}
			
			DownloadItemInfo info = new DownloadItemInfo(adr.getAppID(), adr.getName(), adr.getIconURL(), adr.getPackageName(), "h5", 101, 0, TextUtils.isEmpty(adr.getSize()) ? 0 : Long.valueOf(adr.getSize()));
			info.setInWebviewDownload(true);
			info.setIsWifiClick(true);
			WostoreDownloadManager.getInstance().downloadHandler(info);
		} else {
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleDownloadWithoutLimit(AbstractHttpResponse hr) {
		// Same as handleQcodeDownload, except the success toast never changes and both flags are
		// false.
		if (hr.getResponseCode() == WostoreConstants.RESPONSE_STATUS_SUCCESS && hr.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse adr = (AppDetailResponse) hr.getRetObj();
			Toast.makeText(mContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
			DownloadItemInfo info = new DownloadItemInfo(adr.getAppID(), adr.getName(), adr.getIconURL(), adr.getPackageName(), "h5", 101, 0, TextUtils.isEmpty(adr.getSize()) ? 0 : Long.valueOf(adr.getSize()));
			info.setInWebviewDownload(false);
			info.setIsWifiClick(false);
			WostoreDownloadManager.getInstance().downloadHandler(info);
		} else {
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
