/*
 * Drives one in-app browser screen: it looks up the views under a root view, sets up the WebView's
 * settings, download handling, link interception and script dialogs, and exposes itself and a
 * JsObject to page scripts as JavaScript bridges. A host Activity builds it, sets the URL, click
 * event and an UpdateBackAndForwardInterface, starts the first load through webviewActivityResume
 * or loadUrl, and forwards onResume, onPause and onDestory. Page scripts call the
 * @JavascriptInterface methods to start downloads, orders, flow prompts and SMS watching, and most
 * answers return by loading javascript: URLs that call page functions. Replies to ShareModuleLogic
 * requests come back through callback, which dispatches on the request flag they were sent with:
 * 7, 8, 98 or 36. State shared across methods includes the static preference flags that findID
 * loads and setWebView applies, the titles stack that back navigation pops, and the
 * isWebViewLoading flag reported to the host interface.
 */
package com.ixrivik.wobrowser.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cu.wostore.common.util.DESedeUtil;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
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
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.bean.OrderFlowStateResponse;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.dialog.EntertainmentDialog;
import com.ixrivik.wobrowser.ui.dialog.WechatDialog;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.flow.ConfirmationAutoLoginActivity;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerView;
import com.ixrivik.wobrowser.ui.wxapi.WXEntryActivity;
import com.ixrivik.wobrowser.utils.ProxySettings;
import com.unipay.account.UnipayAccountPlatform;
import com.wostore.ordersdk.Transaction;
import com.wostore.ordersdk.bean.OrderResultResponse;
import com.wostore.ordersdk.bean.OrderStatusResponse;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAndroidQuery so that ShareModuleLogic requests started here report back through
 * callback, and WeChatCallbackInterface so that the WeChat entry activity can report a share
 * outcome through wechatShareCallback. mContext must be an Activity, because several methods cast
 * it to finish or start activities.
 */
public class WebViewLogic implements IAndroidQuery, WXEntryActivity.WeChatCallbackInterface {
	protected static final String TAG = "WebViewLogic";

	/**
	 * Toast text that loadUrl shows just before it finishes the activity, when webViewUrl is not
	 * an http or https URL.
	 */
	public static final String BACKURLERROR = "服务器返回URL错误";

	/**
	 * Title of the confirm dialog and of the geolocation dialog in the chrome client.
	 */
	public static final String CHOOSEBOX = "带选择的对话框";

	/**
	 * Title of the alert dialog that onJsAlert shows.
	 */
	public static final String PROMPT = "提示对话框";

	/**
	 * Dialog id that webviewActivityResume passes to EntertainmentDialog when the item's order
	 * flow status is 0.
	 */
	public static final int DIALOG_UNFREE_FLOW = 100;
	
	/**
	 * Dialog id that webviewActivityResume passes when the item has flow and a description and the
	 * network type is 2.
	 */
	public static final int DIALOG_CHANGE_3GNET = 200;
	
	/**
	 * URL the host asked to open. It decides which hosts keep the bridges, is matched by
	 * onPageFinished before the click event is logged, and is handed to the music manager screens
	 * by the search button.
	 */
	private String webViewUrl;

	/**
	 * The "setting" preferences, opened in findID. The four static flags below are read from them.
	 */
	public SharedPreferences mPreferences;
	private WebView webView;
	private LinearLayout progressBarLinear;
	private ImageView progressBar;
	private Context mContext;
	private View rootView;
	/**
	 * Values 0, 1 and 2 choose the search icon, title and manager screen. Any other value opens
	 * the search screen, and with -1 onReceivedTitle shows page titles.
	 */
	private int mEntertainmentType;
	/**
	 * Static, so every instance shares these flags, and each new instance reloads them from
	 * preferences in findID. They stay null until the first findID, and setWebView and exitBrowser
	 * unbox them.
	 */
	public static Boolean iswebpageProp;
	public static Boolean iscooklie;
	
	public static Boolean ishistory;
	
	public static Boolean isusedesktopview;
	
	private ImageButton backButton;
	
	private TextView titleText;
	
	private ImageButton searchButton;
	
	/**
	 * Page titles in the order they arrive, one entry per onReceivedTitle. Back navigation pops
	 * the top entry and shows the new top, and the first entry is never popped.
	 */
	private List<String> titles = new ArrayList<String>();
	
	private ProgressBar webViewProgress;
	
	/**
	 * Statistics event name that onPageFinished sends once the page at webViewUrl finishes
	 * loading.
	 */
	private String clickEvent;
	
	/**
	 * Numeric id sent with the click event; a blank id is sent as 0.
	 */
	private String id;
	
	private String latitude = "";
	private String longitude = "";
	
	/**
	 * Flow manager panel. It is shown and hidden through handler messages 0 and 1 and is also told
	 * about login checks and destruction.
	 */
	private FlowManagerView mFlowManagerView;
	
	/**
	 * Changes only while updateBackAndForwardInterface is set: true on page start, false on
	 * finish, error, SSL error, or a stop from goBack or goForward.
	 */
	private boolean isWebViewLoading = false;
	
	/**
	 * Host callbacks. Every WebViewClient hook checks it for null before calling it.
	 */
	private UpdateBackAndForwardInterface updateBackAndForwardInterface;
	
	/**
	 * Confirmation dialog for non-http links. It is kept while open and cleared by either of its
	 * buttons.
	 */
	private WechatDialog mWechatDialog;
	
	/**
	 * One-shot flag set by openPhoneWindowForFlow. The next onResume clears it and loads the flow
	 * page.
	 */
	private boolean openPhoneWindowForFlow = false;
	/**
	 * One-shot flag set by openPhoneWindow. The next onResume clears it and sends the encrypted
	 * phone number and user id to the page.
	 */
	private boolean isOpenPhoneWindow = false;
	
	/**
	 * Handler bound to the looper of the thread that builds this object. Bridge methods run on a
	 * WebView background thread, so view changes they ask for are posted here. Messages 0 and 1
	 * show and hide the flow manager view, and 2 passes an SMS code to the page.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mFlowManagerView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mFlowManagerView.setVisibility(View.GONE);
				break;
			case 2:
				// The page gets one string holding sender, code length and code. For example,
				// sender "1069", length 6 and code "482913" give setSmsFromPhone('1069,6,482913').
				// The observer is removed right after, so only the first code found is delivered.
				webView.loadUrl("javascript:setSmsFromPhone('"+ sendSmsPhone +
						"," + codeNum + "," + msg.obj + "')");
				unRegisterSObserver();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Registered in findID and set to null by unRegisterFinishReceiver.
	 */
	private FlowFinishReceiver mFinishReceiver;
	
	/**
	 * Exists only between registerSmsOberver and unRegisterSObserver; null means no observer is
	 * registered.
	 */
	private SmsObserver mSObserver;
	
	/**
	 * Content URI of the whole SMS provider. The observer watches it together with its
	 * descendants, and getSmsFromPhone queries it.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	
	public static void setIswebpageProp(Boolean iswebpageProp) {
		WebViewLogic.iswebpageProp = iswebpageProp;
	}
	
	public static void setIscooklie(Boolean iscooklie){
		WebViewLogic.iscooklie = iscooklie;
	}
	public static void setIshistory(Boolean ishistory){
		WebViewLogic.ishistory = ishistory;
	}
	
	public static void setIsusedesktopview(Boolean isusedesktopview){
		WebViewLogic.isusedesktopview = isusedesktopview;
	}
	
	public static Boolean getIswebpageProp() {
		return iswebpageProp;
	}
	
	public static Boolean getIscooklie() {
		return iscooklie;
	}
	
	public static Boolean getIshistory() {
		return ishistory;
	}
	
	public static Boolean getIsusedesktopview() {
		return isusedesktopview;
	}
	
	/**
	 * Implemented by the host screen. handleWebViewGoBackOrPreviousUI runs whenever
	 * isWebViewLoading changes, updateCurrentUrl runs on every page start, isOrdered decides
	 * whether a non-http link needs a confirmation dialog, and closeFindStatus runs on page finish
	 * and on SSL error.
	 */
	public interface UpdateBackAndForwardInterface {
		public void handleWebViewGoBackOrPreviousUI();
		
		public void updateCurrentUrl(String url);
		
		public boolean isOrdered();
		
		public void closeFindStatus();
	}
	
	/**
	 * Until this is set, page callbacks leave isWebViewLoading untouched, and goBack and goForward
	 * skip their stop step.
	 */
	public void setUpdateBackAndForwardInterface(
			UpdateBackAndForwardInterface updateBackAndForwardInterface) {
		this.updateBackAndForwardInterface = updateBackAndForwardInterface;
	}

	public boolean isWebViewLoading() {
		return isWebViewLoading;
	}
	
	private String categoryName;
	
	/**
	 * The steps must run in this order: findID assigns webView and mPreferences and loads the
	 * static flags, setListener then uses webView, and setWebView applies the flags.
	 */
	public WebViewLogic(Context context, View rootView, int entertainmentType) {
		this.mContext = context;
		this.rootView = rootView;
		this.mEntertainmentType = entertainmentType;
		WXEntryActivity.setCallbackInterface(this);
		findID();
		setListener();
		if(mPreferences!=null){
			setWebView();
		}
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}
	
	/**
	 * Reads the WebView itself, so after redirects or in-page navigation it can differ from
	 * webViewUrl.
	 */
	public String getCurrentUrl() {
		return webView.getUrl();
	}
	
	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}

	public WebView getWebView() {
		return webView;
	}
	
	/**
	 * Binds the views, loads the four static flags, picks the title and icon by entertainment
	 * type, and registers the finish receiver, which onDestory unregisters.
	 */
	private void findID() {
		webView = (WebView) rootView.findViewById(R.id.web_view);
		backButton=(ImageButton) rootView.findViewById(R.id.back_button);
		titleText=(TextView) rootView.findViewById(R.id.category_sort_title);
		WebviewActivity.getCurrentMobileLife();
		mPreferences=mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		searchButton=(ImageButton) rootView.findViewById(R.id.search_button);
		progressBarLinear = (LinearLayout) rootView.findViewById(R.id.app_progress);
		progressBar = (ImageView) rootView.findViewById(R.id.app_progress_1);
		webViewProgress=(ProgressBar) rootView.findViewById(R.id.WebViewProgress);
		mFlowManagerView = (FlowManagerView) rootView.findViewById(R.id.flow_manager);
		
		// Each key defaults to false: images load automatically, cookies are refused, history is
		// kept on exit, and the mobile user agent is used.
		setIswebpageProp(mPreferences.getBoolean("iswebpageProp", false));
		setIscooklie(mPreferences.getBoolean("iscooklie", false));
		setIshistory(mPreferences.getBoolean("ishistory", false));
		setIsusedesktopview(mPreferences.getBoolean("isusedesktopview", false));
		mFlowManagerView.setShowBottom(true);
		// INVISIBLE rather than GONE, so the panel keeps its place in the layout until handler
		// message 0 shows it.
		mFlowManagerView.setVisibility(View.INVISIBLE);
		
		// Other types keep the layout's own icon and title; for -1, onReceivedTitle fills the
		// title from the page.
		switch (mEntertainmentType) {
		case 0:
			searchButton.setImageResource(R.drawable.music_icon_content);
			titleText.setText("音乐");
			break;
		case 1:
			searchButton.setImageResource(R.drawable.ring_icon_manager);
			titleText.setText("铃声");
			break;
		case 2:
			searchButton.setImageResource(R.drawable.child_icon_manager);
			titleText.setText("亲子");
			break;
		}
		
		// The receiver is registered on mContext, so the same context must unregister it, which
		// unRegisterFinishReceiver does from onDestory.
		mFinishReceiver = new FlowFinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("flow_finish_broastcast");
		mContext.registerReceiver(mFinishReceiver, filter);
		
		/**
		 * 缓存图片
		 */
		// The icon database exists only up to API 17; later web views keep icons themselves.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			WebIconDatabase.getInstance().open(
					mContext.getApplicationInfo().dataDir + "/icons/");
		}
	}

	/**
	 * Applies WebView settings and installs the download listener, WebViewClient, WebChromeClient
	 * and the two button listeners. Both bridges are added here for the first page, and later
	 * loads add or remove them by host through setJavascriptInterfaces.
	 */
	private void setListener() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "wostore");
		/**
		 * 铃声功能添加
		 */
		webView.addJavascriptInterface(new JsObject(), "KuYinExt");
		
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.requestFocus(View.FOCUS_DOWN);
		
		
		// 点击网页的下载事件.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// APK downloads go to the app's own download manager, and every other mime type
				// goes to the system DownloadManager, which saves to the public download
				// directory. A null URL is ignored.
				if (url != null) {
					if ("application/vnd.android.package-archive".equals(mimetype)) {
						NewLog.debug(TAG, "应用下载地址：" + url);

						int nameStart = url.lastIndexOf("/") + 1;
						int nameEnd = url.lastIndexOf(".apk");
						String name = url.substring(
								nameStart,
								nameEnd < nameStart ? url.length() : nameEnd);

						DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
						downloadItemInfo.setInWebviewDownload(true);
						downloadItemInfo.setPackageName(name);
						downloadItemInfo.setTitle(name);
						downloadItemInfo.setDownloadUrl(url);
						downloadItemInfo.setAppId(WostoreUtils
								.getCuttentTime());

						downloadItemInfo.setType(0);
						WostoreDownloadManager.getInstance().download(
								downloadItemInfo);
					} else {
						/**
						 * 下载文件
						 */
						DownloadManager downloadManager = (DownloadManager) mContext
								.getSystemService(Context.DOWNLOAD_SERVICE);
						Uri uri = Uri.parse(url);
						DownloadManager.Request request = new DownloadManager.Request(uri);
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						// The mime type is guessed from the URL's file extension.
						String mimeString = mimeTypeMap
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(url));

						request.setMimeType(mimeString);
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
								| DownloadManager.Request.NETWORK_WIFI);
						request.setShowRunningNotification(true);
						request.setVisibleInDownloadsUi(true);
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						String filename = "";
						// Takes the text from two characters after the last '=' up to the last
						// '.', which skips the '=' and an opening quote and drops the extension.
						// For example, attachment; filename="report.pdf" gives "report". The check
						// keeps the start at or before the end, so substring cannot throw.
						if (contentDisposition != null
								&& contentDisposition.lastIndexOf("=") + 2 <= contentDisposition.lastIndexOf(".")) {
							filename = contentDisposition
									.substring(
											contentDisposition
													.lastIndexOf("=") + 2,
											contentDisposition
													.lastIndexOf("."));
						}
						// Covers a missing header, a header with no '.', and equal start and end
						// positions.
						if(TextUtils.isEmpty(filename)){
							filename = "download";
						}
						request.setDestinationInExternalPublicDir("/download/",
								filename);
						downloadManager.enqueue(request);
						Toast.makeText(mContext, "请求成功，开始下载...",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		/**
		 * 页面跳转事件
		 */
		webView.setWebViewClient(new WebViewClient() {

			// http and https links ending in ".apk" are queued with the app's download manager and
			// not loaded. Other http and https links load in the WebView after the bridges are
			// adjusted. intent: links are dropped, and any other scheme is passed to another app,
			// behind a dialog when the host reports isOrdered.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://")
						|| url.startsWith("https://")) {

					if (url.endsWith(".apk")) { // 拦截应用的下载。
						String name = url
								.substring(
										url.lastIndexOf("/") + 1,
										url.lastIndexOf(".apk"));

						DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
						downloadItemInfo.setInWebviewDownload(true);
						downloadItemInfo.setPackageName(name);
						downloadItemInfo.setTitle(name);
						downloadItemInfo.setDownloadUrl(url);
						downloadItemInfo
								.setAppId(WostoreUtils.getCuttentTime());

						downloadItemInfo.setType(0);
						WostoreDownloadManager.getInstance().download(
								downloadItemInfo);

						// Returning true stops the WebView from navigating to the APK URL.
						return true;
					} else {
						// Runs before the WebView starts the load, so a link to another site loads
						// without the bridges and a link back to an allowed host gets them again.
						setJavascriptInterfaces(url);
						return false;
					}
				} else if("intent".equals(Uri.parse(url).getScheme())) {
					return true;	//不处理 intent 协议的链接。
				} else {
					if(null != updateBackAndForwardInterface && updateBackAndForwardInterface.isOrdered()) {
						// Both buttons dismiss the dialog and clear the field, so the next link
						// builds a new dialog that captures its own URL.
						if(null == mWechatDialog) {
							mWechatDialog = new WechatDialog(mContext, R.style.MyDialog, mContext.getResources()
									.getString(R.string.wv_direct_outside_text),
									mContext.getResources()
									.getString(R.string.alert_cancel), mContext.getResources()
									.getString(R.string.alert_ok),
									new android.view.View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								try {
									postIntent2Outside(url);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mWechatDialog.dismiss();
								mWechatDialog = null;
							}
						}, new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mWechatDialog.dismiss();
								mWechatDialog = null;
							}
						});
					}
						if(!mWechatDialog.isShowing()) {
							mWechatDialog.show();
						}
					} else {
						// If no app handles the scheme, startActivity throws, and the error is
						// swallowed here, so the link does nothing.
						try {
							postIntent2Outside(url);
						} catch (Exception e) {
						}
					}
					// Non-http links never navigate the WebView itself.
					return true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Clears the loading state so that the host stops showing a load in progress.
				if(null != updateBackAndForwardInterface) {
					isWebViewLoading = false;
					updateBackAndForwardInterface.handleWebViewGoBackOrPreviousUI();
				}
				
				// Code 1 is skipped entirely. Any other code shows the title view, unless the code
				// is 200, and then runs the default handling.
				switch (errorCode) {
				case 1:
					break;

				default:
					if(200 != errorCode) {
						titleText.setVisibility(View.VISIBLE);
					}
					super.onReceivedError(view, errorCode, description, failingUrl);
					break;
				}
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(null != updateBackAndForwardInterface) {
					// The flag is set before the host is notified, so the host reads the new state
					// inside the callback.
					isWebViewLoading = true;
					updateBackAndForwardInterface.handleWebViewGoBackOrPreviousUI();
					
					updateBackAndForwardInterface.updateCurrentUrl(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Resumes the WebView after every finished page.
				if(null != webView) {
					webView.onResume();
				}
				
				if(null != updateBackAndForwardInterface) {
					isWebViewLoading = false;
					updateBackAndForwardInterface.handleWebViewGoBackOrPreviousUI();
					updateBackAndForwardInterface.closeFindStatus();
				}
				// The event is logged only when the finished page is exactly webViewUrl, so
				// redirects and later pages do not log again. Only "clickEvent00037" is sent. A
				// non-numeric id fails in parseInt, and the error is caught and logged.
				if (!TextUtils.isEmpty(clickEvent)
						&& TextUtils.equals(url, webViewUrl)) {
					// 打点统计
					if (!"clickEvent00027"
							.equals(clickEvent)) {
						if ("clickEvent00037"
								.equals(clickEvent)) {
							try {
								LogPush.sendLog4MobileLife(
										clickEvent,
										Integer.parseInt(TextUtils.isEmpty(id) ? "0" :
													id));
							} catch (Exception e) {
								NewLog.error(TAG, e.toString());
							}
						}
					}
				}
			}

			// handler here is the SslErrorHandler parameter, which hides the outer Handler field.
			// Calling cancel aborts the load, so a page with a certificate error never shows. The
			// loading state is cleared first so that the host stops its progress UI.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if(null != updateBackAndForwardInterface) {
					isWebViewLoading = false;
					updateBackAndForwardInterface.handleWebViewGoBackOrPreviousUI();
					updateBackAndForwardInterface.closeFindStatus();
				}
				handler.cancel();
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			// The dialog cannot be cancelled, so the page's alert() stays blocked until OK calls
			// confirm. Returning true tells the WebView the app has handled the alert.
			@Override
			@JavascriptInterface
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setTitle(PROMPT)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			};

			// OK makes the page's confirm() return true. The neutral button calls cancel, which
			// makes it return false.
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setTitle(CHOOSEBOX)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNeutralButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			};

			// Every prompt() is cancelled at once without any UI, so it returns null to the page.
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				result.cancel();
				return true;
			}
			
			/**
			 * 确定用户请求该请求源的地理位置信息。
			 */
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					final GeolocationPermissions.Callback callback) {
				
				// OK grants access and retains the decision for the origin (invoke(origin, allow,
				// retain)). Cancel neither grants nor retains, so the page can ask again.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(CHOOSEBOX)
				.setMessage("该页面需要了解您的位置信息")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								callback.invoke(origin, true, true);
							}
						})
				.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								callback.invoke(origin, false, false);
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
			@Override
			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
			}

			// The bar hides at 100 and reappears on the next value below 100, as when a new page
			// starts.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					webViewProgress.setVisibility(View.INVISIBLE);
				} else {
					if (webViewProgress.getVisibility() == View.INVISIBLE) {
						webViewProgress.setVisibility(View.VISIBLE);
					}
					webViewProgress.setProgress(newProgress);
				}
				
				super.onProgressChanged(view, newProgress);
			}
			
			// The title view is set from the page only when there is no current mobile-life item
			// and the type is -1.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (WebviewActivity.getCurrentMobileLife()==null && mEntertainmentType == -1) {
					titleText.setText(title.length()>8 ? ("" + title)
							: ("" + title)); 
				} 
				
				// An empty title repeats the last one, so that after the first page the list keeps
				// one entry per page for the back buttons to pop.
				if (null != title && title.length() > 0) {
					titles.add(title);
				} else if(titles.size() != 0){
					titles.add(titles.get(titles.size() - 1));
				}
			}
	
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mEntertainmentType) {
				case 0:
					WostoreUtils.goToMusicManagerAcrivity(mContext, 0, webViewUrl);
					break;
				case 1:
					WostoreUtils.goToMusicManagerAcrivity(mContext, 1, webViewUrl);
					break;
				case 2:
					WostoreUtils.goToMusicManagerAcrivity(mContext, 2, webViewUrl);
					break;
				default:
					WostoreUtils.goToSearchActivity(mContext);
					break;
				}
			}
		});
		
		
		// Goes back one page and pops the titles stack, or finishes the activity when there is no
		// history. At least one title always remains to show.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {				//可以返回则返回上一页，否则关闭页面
					webView.goBack();
					if(titles.size() > 1){
						titles.remove(titles.size() - 1);
						titleText.setText(titles.get(titles.size() - 1));
					}
				} else {
					((Activity) mContext).finish();
				}
			}
		});
	}
	
	/**
	 * An implicit intent carrying only the URL as data, so the system chooses the app by scheme.
	 * When no app matches, startActivity throws and the caller catches it.
	 */
	private void postIntent2Outside(String url) throws Exception {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
	}
	
	private static boolean webviewURL(String url) {
		return URLUtil.isNetworkUrl(url);
	}
	
	/**
	 * The bridges stay on the app's own pages, those on the host of the page the app opened here, of
	 * its server or of its flow page, and are taken off any other site's page. An object added or
	 * removed shows from the next page that starts loading, so this runs before a load.
	 */
	private void setJavascriptInterfaces(String url) {
		// Hosts are compared without regard to case. A URL with no host, such as about:blank, gets
		// a null host and loses both bridges.
		String host = Uri.parse(url).getHost();
		if (host != null && (host.equalsIgnoreCase(Uri.parse(webViewUrl).getHost())
				|| host.equalsIgnoreCase(Uri.parse(WostoreConstants.DEFAULT_BASIC_URL).getHost())
				|| host.equalsIgnoreCase(Uri.parse(WostoreConstants.FLOW_URL).getHost()))) {
			webView.addJavascriptInterface(this, "wostore");
			webView.addJavascriptInterface(new JsObject(), "KuYinExt");
		} else {
			webView.removeJavascriptInterface("wostore");
			webView.removeJavascriptInterface("KuYinExt");
		}
	}

	/**
	 * Loads webViewUrl only when it is an http or https URL, after setting the bridges for its
	 * host. Otherwise it shows a toast and finishes the activity. The entrance is logged after
	 * each load.
	 */
	public void loadUrl() {
		if(webviewURL(webViewUrl)) {
			setJavascriptInterfaces(webViewUrl);
			// When the app needs a proxy and the mobile network type is 1, the proxy is set on the
			// WebView before the first request.
			if (MyApplication.getInstance().getIsNeedProxy() && WostoreUtils.getMobileNetNew(mContext) == 1) {
				ProxySettings.setProxy(webView, MyApplication.getInstance().getProxy(), MyApplication.getInstance()
						.getProxyPort(), null);
				// Headers passed to loadUrl go with this one request only. Navigations inside the
				// page do not carry them, and they are not sent when getSystemVersionFlag is
				// false.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("usertype", "3");
				headers.put("x-up-calling-line-id", MyApplication.getInstance().getUserName());
				if (WostoreUtils.getSystemVersionFlag()) {
					webView.loadUrl(webViewUrl, headers);
				} else {
					webView.loadUrl(webViewUrl);
				}
			} else {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("usertype", "3");
				headers.put("x-up-calling-line-id", MyApplication.getInstance().getUserName());
				if (WostoreUtils.getSystemVersionFlag()) {
					webView.loadUrl(webViewUrl, headers);
				} else {
					webView.loadUrl(webViewUrl);
				}
			}
			LogPush.sendLog4WebviewEntrance(webViewUrl);
		} else {
			Toast.makeText(mContext, BACKURLERROR, Toast.LENGTH_SHORT).show();
			((Activity) mContext).finish();
		}
	}

	/**
	 * Always returns true, so the caller treats the back key as handled even when webViewGoBack
	 * finishes the activity.
	 */
	public boolean dealWithBack() {
		webViewGoBack();
		return true;
	}
	
	private void webViewGoBack() {
		// Reaching this one page finishes the activity.
		if (webView.getUrl() != null
				&& webView.getUrl().equals(
						"http://bbs.example/forum/forum.php?mobile=yes")) {
			((Activity) mContext).finish();
			NewLog.debug("WebviewActivity", "onKeyDown:finish()");
		}

		WebBackForwardList currentList = webView.copyBackForwardList();
		// index is the current position negated. At position 3 it is -3, and
		// canGoBackOrForward(-3) checks that the first entry is reachable, so the WebView goes
		// back one step. At position 0 it is 0, and the activity finishes.
		int index = -currentList.getCurrentIndex();

		if (index == 0 || !webView.canGoBackOrForward(index)) {
			((Activity) mContext).finish();
		} else {
			webView.goBack();
		}
	}

	/**
	 * Handles only the first load: it returns at once when no URL is set or the WebView already
	 * shows a page. For a current mobile-life item whose dialog is not turned off, it may show a
	 * dialog or ask for the order state and return. Otherwise it falls through to loadUrl.
	 */
	public void webviewActivityResume() {
		if (WostoreUtils.isBlank(webViewUrl) || WostoreUtils.isNotBlank(webView.getUrl()))
			return;
		else {
			if (null != webViewUrl) {
				// Appends mobile parameters to the stored URL, so every later use of webViewUrl
				// sees the longer URL.
				webViewUrl = webViewUrl + WostoreUtils.mobileParamToString(webViewUrl);
			}
			MobileLifeResponse mobileLife = WebviewActivity.getCurrentMobileLife();
			// Network type 3 skips every dialog and order check and loads directly.
			if (null != mobileLife && WostoreUtils.getNetWorkType() != 3 && isShowDialog(mobileLife)) {
				// A status other than 0, while not 512, falls through to loadUrl. A null status or
				// 512 moves on to the isFlow checks.
				if(null != mobileLife.getOrderFlowState() && mobileLife.getOrderFlowState().getStatus() != 512) {
					if(0 == mobileLife.getOrderFlowState().getStatus()) {
						EntertainmentDialog.getInstance().showDialog(mContext, DIALOG_UNFREE_FLOW, mobileLife, this);
						return ;
					}
				} else {
					if(1 == mobileLife.getIsFlow() && WostoreUtils.isNotBlank(mobileLife.getDesc())) {
						if(WostoreUtils.getNetWorkType() == 2) {
							EntertainmentDialog.getInstance().showDialog(mContext, DIALOG_CHANGE_3GNET, mobileLife, this);
							return ;
						}
					} else if(0 == mobileLife.getIsFlow()) {
						// The order state reply arrives in callback with flag 36 and either loads
						// the page or reruns this method with the state stored.
						requestFlowOrder();
						return ;
					}
				}
			}
			loadUrl();
		}
	}
	
	/**
	 * Relies on a current mobile-life item, which webviewActivityResume has already checked is not
	 * null. Flag 36 routes the reply to the matching case in callback.
	 */
	private void requestFlowOrder() {
		ShareModuleLogic.requestFlowOrderState(36,
				 OdpTools.getImsiCode(mContext), WebviewActivity.getCurrentMobileLife().getID(), this);
	}

	/**
	 * Dispatches each reply on the flag its request was sent with. download sends 8,
	 * downloadWithoutLimit sends 7, getFlowDownload sends 98 and requestFlowOrder sends 36. Other
	 * flags are ignored.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getRequestFlag()) {
		case 8:
			handleQcodeDownload(response);
			break;
		case 7:
			handleDownloadWithoutLimit(response);
			break;
		case 98:
			handleQcodeFlowDownload(response);
			break;
		case 36:
			// Response code 1 is success. A blank id loads the page at once, and any failed reply
			// also loads it.
			if(response.getResponseCode() == 1) {
				OrderFlowStateResponse orderStateResponse = (OrderFlowStateResponse) response.getRetObj();
				if(WostoreUtils.isBlank(orderStateResponse.getID())) {
					loadUrl();
				} else {
					// A reply for the current item stores the state and reruns
					// webviewActivityResume, which now decides on a dialog. A reply for another
					// item only stores the state on that item, and nothing loads.
					if(WebviewActivity.getCurrentMobileLife().getID().equals(orderStateResponse.getID())) {
						WebviewActivity.getCurrentMobileLife().setOrderFlowState(orderStateResponse);
						webviewActivityResume();
					} else if(WebviewActivity.getMobileLifeResponses().size() != 0){
						for(MobileLifeResponse mobileLifeResponse : WebviewActivity.getMobileLifeResponses()) {
							if(mobileLifeResponse.getID().equals(orderStateResponse.getID())) {
								mobileLifeResponse.setOrderFlowState(orderStateResponse);
							}
						}
					}
				}
			} else {
				loadUrl();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the flag 98 reply. The DownloadItemInfo carried by the reply gets the detail's app
	 * id, package name and size, plus fixed channel and position values, and is marked as a flow
	 * download.
	 */
	private void handleQcodeFlowDownload(AbstractHttpResponse response) {
		if (1 == response.getResponseCode() && response.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse appDetailInfo = (AppDetailResponse) response.getRetObj();

			DownloadItemInfo item = response
					.getDownloadUrlObject();
			item.setAppId(appDetailInfo.getAppID());
			item.setPackageName(appDetailInfo.getPackageName());
			item.setCategoryName(categoryName);
			item.setChannel(101);
			item.setPosition(0);
			// An empty size string counts as 0; any other value is parsed with Long.valueOf.
			item.setTotalSize(TextUtils.isEmpty(appDetailInfo
					.getSize()) ? 0 : Long.valueOf(appDetailInfo.getSize()));
			item.setProductType("送流量");
			item.setFlowMode(true);
			item.setInWebviewDownload(false);
			item.setIsWifiClick(false);

			WostoreDownloadManager.getInstance().downloadHandler(item);
		} else {
			Toast.makeText(mContext, "下载失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the flag 7 reply by building a new item from the app detail and queueing it. A
	 * failure code or an unexpected object only shows a toast.
	 */
	private void handleDownloadWithoutLimit(AbstractHttpResponse response) {
		if (1 == response.getResponseCode() && response.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse appDetailInfo = (AppDetailResponse) response.getRetObj();
			DownloadItemInfo downloadItemInfo = new DownloadItemInfo(
					appDetailInfo.getAppID(),
					appDetailInfo.getName(),
					appDetailInfo.getIconURL(),
					appDetailInfo.getPackageName(),
					categoryName,
					101,
					0,
					TextUtils.isEmpty(appDetailInfo
							.getSize()) ? 0 : Long.valueOf(appDetailInfo
							.getSize()));
			downloadItemInfo.setInWebviewDownload(false);
			downloadItemInfo.setIsWifiClick(false);
			WostoreDownloadManager.getInstance().downloadHandler(
					downloadItemInfo);
		} else {
			Toast.makeText(mContext, "下载失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the flag 8 reply sent by download. The toast text depends on WostoreUtils.is3G, and
	 * the item is queued in both cases.
	 */
	private void handleQcodeDownload(AbstractHttpResponse response) {
		if (1 == response.getResponseCode() && response.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse appDetailInfo = (AppDetailResponse) response.getRetObj();

			if (WostoreUtils.is3G()) {
				Toast.makeText(mContext,
						"等待连接WiFi后，开始下载任务",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,
						R.string.qcode_down_success,
						Toast.LENGTH_SHORT).show();
			}
			DownloadItemInfo downloadItemInfo = new DownloadItemInfo(
					appDetailInfo.getAppID(),
					appDetailInfo.getName(),
					appDetailInfo.getIconURL(),
					appDetailInfo.getPackageName(),
					categoryName,
					101,
					0,
					TextUtils.isEmpty(appDetailInfo
							.getSize()) ? 0 : Long.valueOf(appDetailInfo
							.getSize()));
			downloadItemInfo.setInWebviewDownload(true);
			downloadItemInfo.setIsWifiClick(true);
			WostoreDownloadManager.getInstance().downloadHandler(
					downloadItemInfo);
		} else {
			Toast.makeText(mContext, "下载失败",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A per-item switch, stored as "mode" plus the item id (id "12" gives key "mode12"). It
	 * defaults to true, so the dialogs show until false is stored.
	 */
	private boolean isShowDialog(MobileLifeResponse mobileLifeResponse) {
		SharedPreferences mSharedPreferences = MyApplication.getInstance().getSharedPreferences("entertainment_dialog", Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean("mode" + mobileLifeResponse.getID(), true);
	}

	/**
	 * Removes the WebView from rootView, which must be a RelativeLayout for this cast, then
	 * destroys it and sets the field to null. After that, the methods that check webView for null
	 * skip their work. Both the receiver and the SMS observer are unregistered.
	 */
	public void onDestory() {
		if (webView != null) {
			((RelativeLayout)rootView).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		mFlowManagerView.unRegisterUpgradeReceiver();
		unRegisterFinishReceiver();
		unRegisterSObserver();
	}

	/**
	 * Pauses the WebView, then asks the page to run its KY.ine.stop function.
	 */
	public void onPause() {
		if (webView != null) {
			webView.onPause();
			webView.loadUrl("javascript:KY.ine.stop()");
		}
	}

	public String getClickEvent() {
		return clickEvent;
	}

	public void setClickEvent(String clickEvent) {
		this.clickEvent = clickEvent;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Not a plain query: when history exists it also goes back and pops the titles stack. The
	 * result tells the caller whether the back step was taken.
	 */
	public boolean canGoBack() {
		return newCanGoBack();
	}
	
	/**
	 * Same back step as newCanGoBack, but without the null check and without touching the titles
	 * stack or title text.
	 */
	@SuppressWarnings("unused")
	private boolean oldCanGoBack() {
		boolean canGoBack = webView.canGoBack();
		if (canGoBack) {
			webView.goBack();
		}
		return canGoBack;
	}

	/**
	 * Returns false after onDestory, because webView is null by then.
	 */
	private boolean newCanGoBack() {
		boolean canGoBack = false;
		if(null != webView) {
			canGoBack = webView.canGoBack();
			if (canGoBack) {
				webView.goBack();
				if (titles.size() > 1) {
					titles.remove(titles.size() - 1);
					titleText.setText(titles.get(titles.size() - 1));
				}
			}
		}
		return canGoBack;
	}
	
	/**
	 * True only when both the stored IMSI and the device IMSI are present and equal.
	 */
	@JavascriptInterface
	public boolean isSameIMSI() {
		return null != ShareProferencesUtil.getIMSI()
				&& null != OdpTools.getImsiCode(mContext)
				&& ShareProferencesUtil.getIMSI().equals(OdpTools.getImsiCode(mContext)) ? true : false;
	}
	
	/**
	 * Starts the login confirmation screen with openType 3. The flag makes the next onResume load
	 * the flow page.
	 */
	@JavascriptInterface
	public void openPhoneWindowForFlow() {		
		Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
		intent.putExtra("openType", 3);
		((Activity)mContext).startActivity(intent);
		openPhoneWindowForFlow = true;
	}
	
	/**
	 * Starts the login confirmation screen with openType 2. The flag makes the next onResume pass
	 * the encrypted phone number and user id to setPhoneNum.
	 */
	@JavascriptInterface
	public void openPhoneWindow() {
		Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
		intent.putExtra("openType", 2);
		((Activity)mContext).startActivity(intent);
		isOpenPhoneWindow = true;
	}

	/**
	 * Each one-shot flag is cleared before it is acted on, so every opener call leads to one
	 * action on the next resume. Settings are then reapplied from the static flags, so changes
	 * made on the settings screen take effect. The flow manager login check runs even when the
	 * WebView has been destroyed.
	 */
	public void onResume() {
		if (webView != null) {
			if(isOpenPhoneWindow) {
				isOpenPhoneWindow = false;
				String encryptUserId = "";
				String encryptPhoneNum = "";
				// Encryption happens only when getUserId_2 is not empty. Otherwise, or when
				// encryption throws, the page gets empty fields, so the string is just ",".
				if(!TextUtils.isEmpty(MyApplication.getInstance().getUserId_2())) {
					try {
						encryptUserId = URLEncoder.encode(DESedeUtil.encrypt(WostoreUtils.getUserID(mContext), "ENCRYPTION_KEY_PLACEHOLDER"));
						encryptPhoneNum = URLEncoder.encode(DESedeUtil.encrypt(WostoreUtils.getUserName(mContext), "ENCRYPTION_KEY_PLACEHOLDER"));
					} catch (Exception e) {
					}
				}
				webView.loadUrl("javascript:" + "setPhoneNum('" + encryptPhoneNum + "," + encryptUserId + "')");
			} 
			if(openPhoneWindowForFlow) {
				openPhoneWindowForFlow = false;
				webView.loadUrl(WostoreUtils.urlFlowAdditionalInfo(WostoreConstants.FLOW_URL, mContext));
			}
			webView.onResume();
			if(mPreferences!=null){
				setWebView();
			}
		}
		mFlowManagerView.checkLoginStatue();
	}
	
	/**
	 * Returns the user id encrypted with DESedeUtil and URL-encoded. If encryption throws, an
	 * empty string is encoded and returned.
	 */
	@JavascriptInterface
	public String getUserID() {
		String userID = "";
		try {
			userID = DESedeUtil.encrypt(WostoreUtils.getUserID(mContext), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
		}
		return URLEncoder.encode(userID);
	}
	
	/**
	 * Same as getUserID, but for the user name.
	 */
	@JavascriptInterface
	public String sendPhoneNum() {
		String userName = "";
		try {
			userName = DESedeUtil.encrypt(WostoreUtils.getUserName(mContext), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
		}
		return URLEncoder.encode(userName);
	}

	/**
	 * An item missing from the download queue, or with total size 0, gives "0.00%", which also
	 * avoids dividing by zero. State 1 gives "100.00%". Otherwise 3,500,000 bytes of 10,000,000
	 * gives 35.0, formatted by "##0.00" as "35.00%".
	 */
	@JavascriptInterface
	public String getPercentDownload(String packageName) {
		String percent = "0.00%";
		DownloadItemInfo itemInfo = WostoreDownloadManager.getDownloadQueue().get(packageName);
		if(null == itemInfo || 0 == itemInfo.getTotalSize()) {
			percent = "0.00%";
		} else {
			if(itemInfo.getDownloadState() == 1) {
				percent = "100.00%";
			} else {
				DecimalFormat df = new DecimalFormat("##0.00");
				float downloadedSize = itemInfo.getDownloadedSize();
				float totalSize = itemInfo.getTotalSize();
				percent = df.format(downloadedSize / totalSize * 100.0F) + "%";
			}
		}
		return percent;
	}
	
	/**
	 *  页面事件跳转
	 */
	@JavascriptInterface
	public void gotoActivity(String type, String linkPage, String productIndex, String sid,
							 String videoType, String videoResource){
		//判定跳转是否为主页跳转
		if(WostoreUtils.isMainPagesContain(linkPage)) {
			MyApplication.getInstance().setWebviewUrl(videoResource);
			MyApplication.getInstance().setWebviewJumpIndex(linkPage);
			
			mContext.startActivity(new Intent(mContext, MainActivity.class));
			((Activity) mContext).finish();
		} else {
			ActivityEntranceTipResponse response=new ActivityEntranceTipResponse();
			response.setCurrentPage(linkPage);
			response.setLinkPage(linkPage);
			response.setType(type);
			response.setProductIndex(productIndex);
			response.setSid(sid);
			response.setVideoType(videoType);
			response.setVideoResource(videoResource);
			FloatUtils.goTo(mContext, response);
		}
	}
	
	@JavascriptInterface
	public void installOrDownload(String packageName, String productIndex) {
		switch (WostoreDownloadManager.getAppStatus(packageName)) {
		case 2:				// 2：下载该应用
			this.download(productIndex);
			break;
		case -1:			// -1：表示应用信息不全，调用接口重新获取应用信息。
			this.download(productIndex);
			break;
		case 1:							// 1：打开已安装的应用
			this.openAnotherApplication(packageName);
			break;
		case -2:					// -2 表示无法获得状态
			Toast.makeText(mContext, "应用信息不全无法安装", Toast.LENGTH_SHORT).show();
			break;
		case 7:						// 7：表示应用正在下载
			WostoreDownloadManager.getInstance().download(packageName);
			break;
		}
	}
	
	@JavascriptInterface
	public String getAppStatus(String packageName) {
		String status = "0";
		switch (WostoreDownloadManager.getAppStatus(packageName)) {
		case 2:
			status = "2";
			break;
		case -1:			// -1：表示应用信息不全
			status = "5";
			break;
		case 1:
			status = "3";
			break;
		case 5:		
			status = "4";
			break;
		case -2:					// -2 表示无法获得状态
			status = "-1";
			break;
		case 7:						// 7：表示应用正在下载
			if(WostoreDownloadManager.getDownloadQueue().get(packageName).getDownloadState() == 3){
				status="6";
			}else if(WostoreDownloadManager.getDownloadQueue().get(packageName).getDownloadState() == 2){
				status="7";
			}else if(WostoreDownloadManager.getDownloadQueue().get(packageName).getDownloadState() == 1){
				status="8";
			}else if(WostoreDownloadManager.getDownloadQueue().get(packageName).getDownloadState() == 4){
				status="9";
			}else{
				status="1";
			}
			break;
		default:
			status="无法获取状态";
			break;
		}
		return status;
	}

	@JavascriptInterface
	public boolean downloadPause(String packageName) {
		boolean result = false;
		if(WostoreDownloadManager.getAppStatus(packageName) == 7) {
			WostoreDownloadManager.getInstance().pause(packageName);
			result = true;
		}
		
		return result;
	}
	
	@JavascriptInterface
	public boolean isWifi() {
		return FrameworkUtils.isWifi(mContext);
	}

	@JavascriptInterface
	public void openAnotherApplication(String packageName) {
		FrameworkUtils.openAnotherApplication(packageName);
	}

	@JavascriptInterface
	public void download(String productIndex) {
		ShareModuleLogic.requestDetail(
				8,
				productIndex,
				"0", null, this);
	}
	
	@JavascriptInterface
	public void downloadWithoutLimit(String productIndex) {
		ShareModuleLogic.requestDetail(
				7,
				productIndex,
				"0", null, this);
		Toast.makeText(mContext,
				R.string.qcode_down_success,
				Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void share(String shareDescribe) {
		Intent share_intent = new Intent(Intent.ACTION_SEND);
		share_intent.setType("text/plain"); // 设置分享内容的类型
		share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		share_intent.putExtra(Intent.EXTRA_TEXT, shareDescribe);
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 在新任务中启动
		mContext.startActivity(Intent.createChooser(share_intent,
				((Activity) mContext).getTitle()));
	}
	
	public void sharePic(String url) {
		try{
			// 构造Intent
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
	
			// 根据图片路径分享图片
			File file = new File(url);
			
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 在新任务中启动
			mContext.startActivity(Intent.createChooser(shareIntent,
					((Activity) mContext).getTitle()));
		}catch (Exception e) {
		}
		
	}

	@JavascriptInterface
	@SuppressLint("NewApi")
	public void copy(String copyText) {
		// Both branches call setText; the SDK check only chooses which ClipboardManager class the
		// service is cast to.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(copyText);
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(copyText);
		}
		Toast.makeText(mContext, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 领取流量，流量数以“M”结尾时换成“个”
	 * @param buttonText			标题
	 * @param iconUrl				icon
	 * @param status				流量期限
	 * @param flowGet				流量多少
	 */
	@JavascriptInterface
	public void getFlowText(String buttonText, String iconUrl, int style,
			String status, String flowGet, int flowType, String flowDescBottom,
			String flowDesc,String actID, String taskID,
			String linkUrl , String scTaskId, String scActId, int scType, 
			String scLogo, String scTitle, String scContent, String scVolume, String scUrl) {
		if (flowGet != null && flowGet.endsWith("M")) {
			flowGet = flowGet.substring(0, flowGet.length() - 1) + "个";
		}

		if (flowGet != null && !flowGet.endsWith("个")) {
			flowGet += "个";
		}
		FlowManagerLogic.getInstance().handlerGetFlow(false, 
				buttonText, iconUrl, "2", 1, status, flowGet, flowType,
				flowDescBottom, flowDesc,actID,  taskID, linkUrl, scTaskId, scActId, scType,
				scLogo, scTitle, scContent, scVolume, scUrl);
	}
	
	/**
	 * Builds a download item from the page's flow and share fields and sends a detail request with
	 * it under flag 98. handleQcodeFlowDownload then completes and queues the item carried by the
	 * reply. flowGet is normalised as in getFlowText.
	 */
	@JavascriptInterface
	public void getFlowDownload(String buttonText, String iconUrl, String status, String productIndex,
			String flowGet, int flowType, String flowDesc,
			String actID, String taskID, String linkUrl ,
			String scTaskId, String scActId, int scType, String scLogo, 
			String scTitle, String scContent, String scVolume, String scUrl) {
		if (flowGet != null && flowGet.endsWith("M")) {
			flowGet = flowGet.substring(0, flowGet.length() - 1) + "个";
		}

		if (flowGet != null && !flowGet.endsWith("个")) {
			flowGet += "个";
		}
		DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
		downloadItemInfo.setTitle(buttonText);
		downloadItemInfo.setIconUrl(iconUrl);
		downloadItemInfo.setFlowTime(status);
		downloadItemInfo.setFlowGet(flowGet);
		downloadItemInfo.setFlowType(flowType);
		downloadItemInfo.setFlowDesc(flowDesc);
		// 根据Index获取应用
		downloadItemInfo.setProductIndex(productIndex);
		downloadItemInfo.setPackageName(taskID);
		downloadItemInfo.setActID(actID);
		
		downloadItemInfo.setTaskID(taskID);
		downloadItemInfo.setLinkUrl(linkUrl);
		
		downloadItemInfo.setShareTaskId(scTaskId);
		downloadItemInfo.setShareActId(scActId);
		downloadItemInfo.setShareType(scType);
		downloadItemInfo.setShareIconUrl(scLogo);
		downloadItemInfo.setShareTitle(scTitle);
		downloadItemInfo.setShareDesc(scContent);
		downloadItemInfo.setShareFlowNum(scVolume);
		downloadItemInfo.setShareLinkUrl(scUrl);
		downloadItemInfo.setShareFromH5(true);
		
		ShareModuleLogic.requestDetail(
				98,
				productIndex, "0", null,
				downloadItemInfo, this);
	}
	
	/**
	 * Same normalisation and call as getFlowText, but the first argument is true and the bottom
	 * description is empty.
	 */
	@JavascriptInterface
	public void getSimpleFlowText(String buttonText, String iconUrl, int style,
			String status, String flowGet, int flowType, String flowDesc,
			String actID, String taskID,
			String linkUrl , String scTaskId, String scActId, int scType, 
			String scLogo, String scTitle, String scContent, String scVolume, String scUrl) {
		if (flowGet != null && flowGet.endsWith("M")) {
			flowGet = flowGet.substring(0, flowGet.length() - 1) + "个";
		}

		if (flowGet != null && !flowGet.endsWith("个")) {
			flowGet += "个";
		}
		FlowManagerLogic.getInstance().handlerGetFlow(true, buttonText,
				iconUrl, "2", 1, status, flowGet, flowType,
				"", flowDesc,actID, taskID,
				linkUrl, scTaskId, scActId, scType,
				scLogo, scTitle, scContent, scVolume, scUrl);
	}
	
	@JavascriptInterface
	public void shareFlow(String taskID, String actId, 
			String flowDescBottom, String flowTime, int scType,
			String scLogo, String scTitle, String scContent, String scVolume, String scUrl) {		
		FlowManagerLogic.getInstance().handlerGetFlow(false, "分享", "",
				"2", 2, "", flowTime, 2,
				flowDescBottom, "更多免费流量请访问流量专区",actId, taskID,
				scUrl, taskID, actId,  scType,
				scLogo, scTitle, scContent, scVolume, scUrl);
	}
	
	@Override
	public void wechatShareCallback(boolean isSuccess) {
		if(webView!=null){
			webView.loadUrl("javascript:setIsShareWeChcat(" + isSuccess + ")");
		}
	}
	
	@JavascriptInterface
	public void changeFlowManagerStatue(int statue) {
		handler.sendEmptyMessage(statue);
	}
	
	public boolean isFlowManagerShow() {
		return mFlowManagerView.checkPopStatue();
	}
	
	/**
	 * Sends "statue,taskId,respCode,tipDesc" to the page's setFlowStatue; null extras become ""
	 * and a missing statue becomes -1. JSONObject.quote makes a quoted, escaped string literal.
	 * Each % becomes %25 because javascript: URLs are percent-decoded, so statue 1, taskId "t9"
	 * and tipDesc "50%" reach the page as "1,t9,,50%".
	 */
	public class FlowFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("flow_finish_broastcast".equals(intent.getAction())) {
				int statue = intent.getIntExtra("statue", -1);
				String taskId = intent.getStringExtra("taskId");
				String respCode = intent.getStringExtra("respCode");
				String tipDesc = intent.getStringExtra("tipDesc");
				
				if(tipDesc == null) {
					tipDesc = "";
				}
				if(respCode == null) {
					respCode = "";
				}
				if(taskId == null) {
					taskId = "";
				}
				
				String flowArg = statue + "," + taskId + "," + respCode + "," + tipDesc;
				webView.loadUrl("javascript:" + "setFlowStatue(" + JSONObject.quote(flowArg).replace("%", "%25") + ")");
			}			
		}
		
	}
	
	/**
	 * Sets the field to null after unregistering, so a second call skips the unregister, which
	 * would otherwise throw IllegalArgumentException.
	 */
	public void unRegisterFinishReceiver() {
		if(mFinishReceiver != null) {
			mContext.unregisterReceiver(mFinishReceiver);
		}
		mFinishReceiver = null;
	}
	
	/**
	 * type 为 0 时按类型 5 下载，为 1 时按类型 6 下载
	 */
	@JavascriptInterface
	public void downloadMedia(int type, String url, String wname, String thumbUrl) {
		
		switch (type) {
		case 0:
			downloadEntertainmentRes(5, wname, url, thumbUrl, "", "", "", 0);
			break;
		case 1:
			downloadEntertainmentRes(6, wname, url, thumbUrl, "", "", "", 0);
			break;
		}
		
	}
	
	@JavascriptInterface
	public void downloadMusic(String wno, String url, String wname, String thumbUrl) {
		 if (!TextUtils.isEmpty(url)) {
			 downloadEntertainmentRes(2, wname, url, thumbUrl, "", "", "", 0);
		}
	}

	/*title : 标题，同时作为分类名;
	downloadUrl : 下载地址;
	thumbUrl : 图标地址;
	resource : resource;
	vid : 当type为3时， vid为视频id， 否则为空;
	videoId : 当type为3时，videoId为电视剧id,否则为空;
	videoType : 当type为3时， videoType为电视剧地区类别*/
	
	@JavascriptInterface
	public void downloadEntertainmentRes(int type, String title, String downloadUrl,
			String thumbUrl, String resource, String vid, String videoId,
			int videoType) {		
		String name = WostoreUtils.parseFileName(downloadUrl);
		DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
		downloadItemInfo.setInWebviewDownload(true);
		downloadItemInfo.setPackageName(name);
		downloadItemInfo.setTitle(title);
		downloadItemInfo.setDownloadUrl(downloadUrl);
		downloadItemInfo.setIconUrl(thumbUrl);
		downloadItemInfo.setAppId(WostoreUtils.getCuttentTime());
		downloadItemInfo.setResource(resource);
		downloadItemInfo.setVid(vid);
		downloadItemInfo.setTelevisionId(videoId);
		downloadItemInfo.setVideoType(videoType);
		downloadItemInfo.setCategoryName(title);
		switch (type) {
		case 1:
			downloadItemInfo.setType(1);
			WostoreDownloadManager.getInstance().download(mContext, downloadItemInfo);
			break;
		case 2:
			downloadItemInfo.setType(2);
			downloadItemInfo.setChannel(102);
			WostoreDownloadManager.getInstance().download(mContext, downloadItemInfo);
			break;
		case 3:
			downloadItemInfo.setType(3);
			WostoreDownloadManager.getInstance().queryVideoDownloadUrl(downloadItemInfo, mContext);
			break;
		case 4:
			downloadItemInfo.setType(4);
			downloadItemInfo.setChannel(103);
			WostoreDownloadManager.getInstance().download(mContext, downloadItemInfo);
			break;
		case 5:
			downloadItemInfo.setType(5);
			WostoreDownloadManager.getInstance().download(mContext, downloadItemInfo);
			break;
			case 6:
				downloadItemInfo.setType(6);
				WostoreDownloadManager.getInstance().download(mContext, downloadItemInfo);
				break;
		default:
			downloadItemInfo.setType(4);
			WostoreDownloadManager.getInstance().download(mContext, downloadItemInfo);
			break;
		}
	}
	
	/**
	 * 获取accessToken
	 */
	@JavascriptInterface
	public String getAccessToken() {
		// Returns the access token of the user currently signed in through UnipayAccountPlatform's
		// silent API.
		return UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccessToken();
	}
	
	/**
	 * 查询订单结果
	 */
	@JavascriptInterface
	public void queryOrderResult(String orderid ) {
			// The page gets "result,status,error". status is read only when result is 0 and a
			// response exists, and is -1 otherwise. A null error is written as the text "null", so
			// result 0, status 2 and no error give "0,2,null".
			Transaction.getInstance().queryOrderResult(mContext, orderid, new Transaction.TransactionListner() {
				
				@Override
				public void onTransactionResulet(int result, Object param, String error) {
					int status=-1;
					if(result==0){
					OrderResultResponse response=(OrderResultResponse) param;
					if(response!=null){
						status=response.getStatus();
					}
					}
					if(webView!=null){
						webView.loadUrl("javascript:setQueryOrderResult('" + result +
								"," + status + "," + error + "')");
					}
				}
			});
	}
	
	/**
	 * 查询订购状态
	 */
	@JavascriptInterface
	public void queryOrderStatus(String phonenum,String service ) {
			// param is cast and read whatever the result. taskid, cp_transactionid and
			// channelUserId hold orderid, resultcode and resultdesc, and the page gets them in
			// that order between result and status, with "" and -1 when there is no response.
			Transaction.getInstance().queryOrderStatus(mContext, "0", phonenum, service, new Transaction.TransactionListner() {
				
				@Override
				public void onTransactionResulet(int result, Object param, String error) {
					String taskid="";
					String cp_transactionid="";
					String channelUserId="";
					int status=-1;
					OrderStatusResponse response=(OrderStatusResponse) param;
					if(response!=null){
						taskid=response.getOrderid();
						cp_transactionid=response.getResultcode();
						channelUserId=response.getResultdesc();
						status=response.getStatus();
					}
					if(webView!=null){
						webView.loadUrl("javascript:setQueryOrderStatue('" + result +
								"," + taskid + "," + cp_transactionid + "," + channelUserId + 
								"," + status + "," + error + "')");
					}
				}
			});
	}
	
	/**
	 * 订购
	 */
	@JavascriptInterface
	public void subscribe(String serviceKey, String productIndex) {
			// On result 0, param holds the task id as a String; otherwise the page gets an empty
			// task id.
			Transaction.getInstance().subscribe(mContext, "0", serviceKey, productIndex, new Transaction.TransactionListner() {
				
				@Override
				public void onTransactionResulet(int result, Object param, String error) {
					String taskId="";
					if(result==0){
						taskId=(String) param;
					}
					if(webView!=null){
					webView.loadUrl("javascript:setSubscribe('" + result +
							"," + taskId + "," + error +  "')");
					}
				}
			});
	}
	
	/**
	 * 退订
	 */
	@JavascriptInterface
	public void unsubscribe(String serviceKey, String productIndex) {
			// The app-wide ordered flag is cleared on result 0, but only while the WebView still
			// exists, because that step sits inside the null check.
			Transaction.getInstance().unsubscribe(mContext, "0", serviceKey, productIndex, new Transaction.TransactionListner() {
				
				@Override
				public void onTransactionResulet(int result, Object param, String error) {
					if(webView!=null){
						if(result==0){
						MyApplication.getInstance().setFlowOrdered(false);
						}
						webView.loadUrl("javascript:setUnSubscribe('" + result +
								"," + error +  "')");
					}
				}
			});
	}

	@JavascriptInterface
	public boolean isApkHasAutoDownload(String packageName) {
		return WostoreUtils.isApkHasAutoDownload(packageName);
	}

	@JavascriptInterface
	public void openApkHasAutoDownload(String packageName) {
		WostoreUtils.openApkHasAutoDownload(packageName);
	}
	
	/**
	 * Sender address and code length set by registerSmsOberver. The observer reads them when it
	 * queries, and the handler reads them when it builds the page call.
	 */
	private String sendSmsPhone;
	
	private int codeNum;
	
	@JavascriptInterface
	public void registerSmsOberver(String smsPhoneNum, int codeNumber) {
		sendSmsPhone = smsPhoneNum;
		codeNum = codeNumber;
		if(mSObserver == null) {
			mSObserver = new SmsObserver(mContext, new Handler());
			mContext.getContentResolver().registerContentObserver(SMS_INBOX, true, mSObserver);
		}
	}
	
	/**
	 * onChange fires on any change under the SMS URI, including messages that do not match. Every
	 * failure in the lookup is swallowed.
	 */
	private class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}
		
		@Override
	     public void onChange(boolean selfChange) {
	         super.onChange(selfChange);
	         try {
				getSmsFromPhone();
			} catch (Exception e) {
			}
		}
		
		/**
		 * Looks only at the newest message from sendSmsPhone dated within the last 60,000 ms (one
		 * minute). It takes the first full-width colon followed by codeNum digits: with codeNum 6,
		 * a body containing "：482913" matches, and substring(1, 7) gives "482913".
		 */
		private void getSmsFromPhone() {  
	        ContentResolver cr = mContext.getContentResolver();  
	        String[] projection = new String[] { "body" };
	        // The provider's date column holds milliseconds since the epoch, the same unit as
	        // currentTimeMillis.
	        String selection = " address = ? AND " + "date >  "  
	        + (System.currentTimeMillis() - 60000);      
	        String[] selectionArgs = new String[] { String.valueOf(sendSmsPhone) };
	      
	        Cursor cur = cr.query(SMS_INBOX, projection, selection, selectionArgs, "date desc");  
	        if (null == cur) {
	            return;
	        }  
	        try {
	        if (cur.moveToNext()) {  
	            String body = cur.getString(cur.getColumnIndex("body"));
	            //用正则表达式匹配验证码
	            Pattern pattern = Pattern.compile("：[0-9]{" + codeNum + "}");
	            Matcher matcher = pattern.matcher(body);
	            if(matcher.find()) {
	            	String sms = matcher.group().substring(1, codeNum + 1);
	            	// Once the WebView is destroyed, a found code is dropped and the observer
	            	// stays registered.
	            	if(webView != null) {
		            	Message message = handler.obtainMessage();
		            	message.what = 2;
		            	message.obj = sms;
		            	handler.sendMessage(message);
	            	}
	            }
	        }  
	        } finally {
	            // Runs in finally, so the cursor closes even when matching throws.
	            cur.close();
	        }
	    } 
    }
	
	/**
	 * Sets the field to null, so repeated calls do nothing and registerSmsOberver can register a
	 * new observer.
	 */
	public void unRegisterSObserver() {
		if(null != mSObserver) {
			mContext.getContentResolver().unregisterContentObserver(mSObserver);
			mSObserver = null;
		}
	}
	
	@JavascriptInterface
	public void openChangeBoundPhoneActivity() {
		WostoreUtils.gotoChangePhoneActivity(mContext);
	}
	
	@JavascriptInterface
	public void callTel(String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity)mContext).startActivity(intent);
	}
	
	@JavascriptInterface
	public String getWifiInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mac", WostoreUtils.getWifiMacAddress(mContext));
			jsonObject.put("capbssid", WostoreUtils.getRouterMac(mContext));
			jsonObject.put("capssid", WostoreUtils.getWifiName(mContext));
			
			jsonObject.put("misc", Build.FINGERPRINT);
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("os", "android");
			jsonObject.put("osVer", Build.VERSION.SDK);
			jsonObject.put("osVerCode", Build.VERSION.RELEASE);
			jsonObject.put("screenShort", MyApplication.getInstance().getScreenWidth());
			jsonObject.put("screenLong", MyApplication.getInstance().getScreenHeight());
			jsonObject.put("brand", Build.BRAND);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	@JavascriptInterface
	public String getCurVersion() {
		return OdpTools.getVersion();
	}
	
	@JavascriptInterface
	public String getCurVersionName() {
		return OdpTools.getVersionName();
	}

	/**
	 * During a load, with a host interface set, the load is stopped and the host told, and the
	 * back step still follows. goForward differs: during a load it only stops, so that press does
	 * not move forward.
	 */
	public void goBack() {
		if(isWebViewLoading && null != updateBackAndForwardInterface ) {
			webView.stopLoading();
			isWebViewLoading = false;
			updateBackAndForwardInterface.handleWebViewGoBackOrPreviousUI();
		}
		
		webView.goBack();
	}
	
	public void goForward() {
		if(isWebViewLoading && null != updateBackAndForwardInterface) {
			webView.stopLoading();
			isWebViewLoading = false;
			updateBackAndForwardInterface.handleWebViewGoBackOrPreviousUI();
		} else {
			webView.goForward();
		}
	}
	
	public void reload() {
		webView.reload();
	}
	
	/**
	 * findNext(true) moves forward through the matches marked by findAll; findLast passes false to
	 * move backward.
	 */
	public void findNext() {
		webView.findNext(true);
	}
	
	public void findLast() {
		webView.findNext(false);
	}
	
	public void findAll(String find) {
		webView.findAll(find);
	}
	
	public Bitmap getFavicon() {
		return webView.getFavicon();
	}
	
	public String getTitle() {
		return webView.getTitle();
	}

	public String getUrl() {
		return webView.getUrl();
	}
	
	public void clearMatches() {
		webView.clearMatches();
	}
	
	/**
	 * Second bridge, added under its own name in setListener and setJavascriptInterfaces. setRing
	 * downloads the ring as type 4, which adds channel 103, with wname as title and category.
	 */
	class JsObject{
		
		@JavascriptInterface
		public void setRing(String wno, String url, String wname){
			downloadEntertainmentRes(4, wname, url, "", "", "", "", 0);
		} 
		
	}
	/**
	 * Runs from the constructor and from every onResume, and unboxes the static flags, which
	 * findID has loaded. iswebpageProp true stops automatic image loading. iscooklie sets whether
	 * the process-wide CookieManager accepts cookies. isusedesktopview picks the user agent and
	 * overview mode.
	 */
	public void setWebView() {
		if (!getIswebpageProp()) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		
		if (!getIscooklie()) {
			// On older platform versions CookieSyncManager.createInstance must run before
			// CookieManager is used.
			CookieSyncManager.createInstance(mContext);  
			CookieManager cookieManager = CookieManager.getInstance(); 
			cookieManager.setAcceptCookie(false);  
		} else {
			CookieSyncManager.createInstance(mContext);  
			CookieManager cookieManager = CookieManager.getInstance(); 
			cookieManager.setAcceptCookie(true);  
		}
		
		if (getIsusedesktopview()){
			webView.getSettings().setUserAgentString(
				createUserAgentString("desktop"));
			webView.getSettings().setLoadWithOverviewMode(true);
		} else {
			webView.getSettings().setUserAgentString(
				createUserAgentString("mobile"));
			// In mobile mode this turns off the overview mode that setListener turned on.
			webView.getSettings().setLoadWithOverviewMode(false);
		}

	}

	/**
	 * Runs only when the history flag is set: it clears back and forward history and the cache,
	 * disk files included. Otherwise it does nothing.
	 */
	public void exitBrowser() {
		if (getIshistory()) {
			webView.clearHistory();
			webView.clearCache(true);
		}
	}
	
	public boolean webViewCanGoForward() {
		return webView.canGoForward();
	}
	
	public boolean webViewCanGoBack() {
		return webView.canGoBack();
	}

	/**
	 * "mobile" builds an agent from os.name (default "Linux"), the release, model and build id:
	 * release R, model M and build B give "Mozilla/5.0 (Linux; Android R; M; Build/B)
	 * AppleWebKit/...". "desktop" returns a fixed string. Any other value returns "", which
	 * setUserAgentString treats as a request for the default agent.
	 */
	public String createUserAgentString(String ui) {
		String newUserAgent = "";
		if (ui.equals("mobile")) {
			newUserAgent = "Mozilla/5.0 ("
					+ System.getProperty("os.name", "Linux") + "; Android "
					+ android.os.Build.VERSION.RELEASE + "; "
					+ android.os.Build.MODEL + "; Build/" + android.os.Build.ID
					+ ")"
					+ " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36";
			Log.d("LB", "MOBILE");
		} else if (ui.equals("desktop")) {
			newUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36";
			Log.d("LB", "DESK");
		}
		
		return newUserAgent;
	}
}
