/*
 * Drives one Crosswalk view for the browser: the constructor prepares a download folder, view
 * settings, page callbacks and the proxy, and the other methods react to page events and to calls
 * from the host screen. Each navigation passes through shouldOverrideUrlLoading, which records the
 * title and history, refreshes the user agent, hands intent links to other apps, sends .apk links
 * to a download prompt and adds or removes the "wostore" JavaScript object by host. That object is
 * this instance itself, so pages can query download state, start or pause downloads, copy text or
 * dial. The media player made on the first proxy change is shared by the proxy code and the
 * video-control methods.
 */
package com.ixrivik.wobrowser.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebIconDatabase;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrivik.materialdesignlibrary.dialog.BasicDialog;
import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.db.entity.History;
import com.ixrivik.wobrowser.db.dao.HistoryDao;
import com.ixrivik.wobrowser.download.DownloadInfo;
import com.ixrivik.wobrowser.download.DownloadManager;
import com.ixrivik.wobrowser.download.DownloadRequestCallBack;
import com.ixrivik.wobrowser.download.DownloadService;
import com.ixrivik.wobrowser.fragment.XwalkWebViewFragment;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.DeviceUtils;
import com.ixrivik.wobrowser.utils.NumberUtils;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.ixrivik.wobrowser.widget.MXwalkView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import xwalk.core.proxy.XWalkExoMediaPlayer;

public class XwalkViewLogic {
	private MXwalkView mXwalkView;
	private SurfaceView mSurfaceView;
	private XWalkExoMediaPlayer mMediaPlayer;
	private ProgressBar mProgressBar;
	private Context mContext;
	/**
	 * URL of the last page whose icon message was sent, so onIconAvailable sends it at most once
	 * per change of URL.
	 */
	private String currentUrl;

	/** 下载管理器 **/
	private DownloadManager mDownloadManager;
	/**
	 * Folder under external storage where isApkHasAutoDownload and openApkHasAutoDownload look for
	 * "<productIndex>.apk" files.
	 */
	private File mSaveDir;
	
	/**
	 * Optional; shouldOverrideUrlLoading only reads its title when the view itself has none.
	 */
	private XwalkWebViewFragment xwalkWebViewFragment;
	public void setXwalkWebViewFragment(XwalkWebViewFragment xwalkWebViewFragment) {
		this.xwalkWebViewFragment = xwalkWebViewFragment;
	}

	/**
	 * Builds the whole view setup at once, so the view is ready for load() as soon as the
	 * constructor returns.
	 */
	public XwalkViewLogic(Context context, MXwalkView mXwalkView,
			SurfaceView mSurfaceView,ProgressBar mProgressBar) {
		this.mContext = context;
		this.mXwalkView = mXwalkView;
		this.mSurfaceView = mSurfaceView;
		this.mProgressBar = mProgressBar;
		
		// 拿到下载管理器
		mDownloadManager = DownloadService.getDownloadManager(mContext);
		// The folder must exist before initXwalkView runs; the result of mkdir is not checked, so
		// a failed create is silent.
		mSaveDir = new File(Environment.getExternalStorageDirectory(), "WoflowDownload");
		if (!mSaveDir.exists()) mSaveDir.mkdir();
		// Runs last because it ends in the proxy setup, which needs mContext, mXwalkView and
		// mSurfaceView set above.
		initXwalkView();
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initXwalkView() {
		try {
			// Any exception from this preference call is swallowed, so the rest of the setup still
			// runs.
			XWalkPreferences.setValue("animatable-xwalk-view", true);
		} catch (Exception e) {
		}

		if (mSurfaceView != null) {
			mSurfaceView.setZOrderOnTop(true);
			mSurfaceView.setZOrderMediaOverlay(false);
			mSurfaceView.getHolder().setFormat(-3);
		}
		WebIconDatabase.getInstance().open(mContext.getApplicationInfo().dataDir+"/icons/");
		mXwalkView.setEnabled(false) ;
		XWalkSettings webSettings = mXwalkView.getSettings();
		webSettings.setUseWideViewPort(true);
		// Registers this instance under "wostore" for the first page; setJavascriptInterface later
		// keeps or removes it per URL.
		mXwalkView.addJavascriptInterface(this, "wostore");
		mXwalkView.requestFocus(View.FOCUS_DOWN);
		mXwalkView.clearCache(true);
		// The UI, download and resource clients are installed before the proxy call, so they are
		// in place before any load.
		setUIClient();
		setDownLoadListener();
		setResourceClient();
		// Either branch reaches setProxy, which creates mMediaPlayer, so the video methods below
		// can use it after construction.
		if (AccountManager.getInstance().isProxyUsable()) openProxy();
		else closeProxy();
	}
	/**
	 * 下载监听
	 */
	private void setDownLoadListener() {
		mXwalkView.setDownloadListener(new XWalkDownloadListener(mContext) {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Every download the page starts goes through the same confirm-dialog path as .apk
				// links.
				startDownloadTask(url, mimetype);
			}
		});
	}
	private void setUIClient() {
		mXwalkView.setUIClient(new XWalkUIClient(mXwalkView) {
			@Override
			public boolean onJsAlert(XWalkView view, String url, String message,
					final XWalkJavascriptResult result) {
				// Shows the page's alert as a native dialog; it cannot be dismissed, so the script
				// only resumes when OK calls result.confirm().
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mContext);
				alertDialog.setTitle(PROMPT);
				alertDialog.setMessage(message);
				alertDialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});

				alertDialog.setCancelable(false);
				alertDialog.create();
				alertDialog.show();
				// Returning true tells the view the alert is handled here and its own dialog must
				// not appear.
				return true;
			}

			@Override
			public boolean onJsConfirm(XWalkView view, String url,
					String message, final XWalkJavascriptResult result) {
				// OK answers the page's confirm() with true through result.confirm(), and the
				// neutral button answers false through result.cancel().
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mContext);
				alertDialog.setTitle(CHOOSEBOX);
				alertDialog.setMessage(message);
				alertDialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				alertDialog.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				alertDialog.setCancelable(false);
				alertDialog.create();
				alertDialog.show();
				return true;
			}

			@Override
			public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
			}

			@Override
			public void onIconAvailable(XWalkView view, String url,
					Message message) {

				// Skips pages whose URL equals the last one handled, so the icon message goes out
				// once per new URL.
				if (view.getUrl().equals(currentUrl)) {
					return;
				}
				message.sendToTarget();
				currentUrl = view.getUrl();
			}
		});
	}

	private void setResourceClient() {
		mXwalkView.setResourceClient(new XWalkResourceClient(mXwalkView) {
			@Override
			public boolean shouldOverrideUrlLoading(XWalkView view, final String url) {
				// Picks a title for the history entry: the view's title, or the fragment's title
				// when the view has none and a fragment is set, else the empty string.
				boolean reValue = false;
				final String title;
				if (TextUtils.isEmpty(mXwalkView.getTitle()) && xwalkWebViewFragment != null) {
					if (TextUtils.isEmpty(xwalkWebViewFragment.getTitle())) {
						title = "";
					} else {
						title = xwalkWebViewFragment.getTitle();
					}
				} else {
					title = mXwalkView.getTitle();
				}
				// Records the title and history before deciding how to load, so even links handed
				// to other apps or to downloads are recorded.
				documentLoadedInFrame(title,url);
				setUserAgent();
				// Links that are not http or https: an "intent" scheme goes to another app and the
				// load is taken over here; any other scheme is left to the default handling.
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					if ("intent".equals(Uri.parse(url).getScheme())) {
						// When the proxy is usable, the user first confirms leaving the browser in
						// a dialog; otherwise the intent is fired at once.
						if (AccountManager.getInstance().isProxyUsable()){
							BasicDialog.create(mContext).show(mContext,"提示","您点击的链接即将跳出畅玩浏览器，如已订购流量包，跳出后不再享受定向流量减免。",
									"确认跳出", "取消", new BasicDialog.DialogClickListener() {
								@Override
								public void okNavi() {
									postIntent2Outside(url);
								}
								@Override
								public void cancelNavi() {
								}
							});
						} else{
							try{
								postIntent2Outside(url);
							}catch (Exception e){
							}
						}
						reValue = true;
					} else reValue = super.shouldOverrideUrlLoading(view,url);
				} else {
					// An http(s) link ending in .apk is not loaded but turned into a download
					// prompt with the package MIME type.
					if(url.endsWith(".apk")) {
						startDownloadTask(url, "application/vnd.android.package-archive");
						reValue = true;
					} else {
						// Sets the "wostore" bridge for this link's host before the load proceeds.
						setJavascriptInterface(url);
						reValue = super.shouldOverrideUrlLoading(view,url);
					}
				}
				return reValue;
			}

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);
				if (mXwalkView != null) {
					// Resumes JavaScript timers and shows the view once loading ends, undoing any
					// pause made by onStop.
					mXwalkView.resumeTimers();
					mXwalkView.onShow();
				}
			}
			
			@Override
			public void onReceivedSslError(XWalkView view,
					ValueCallback callback, SslError error) {
				try {
					// 证书无效时不继续加载
					callback.onReceiveValue(false);
				} catch (Exception e) {
					Log.e("onReceivedSslError", e.getMessage());
				}
			}

			@Override
			public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
				// Injects the video script if needed, then reports the title, which may differ
				// from the one seen when the navigation began.
				listenXWalkVideos();
				documentLoadedInFrame(view.getTitle(), view.getUrl());
			}
		});
	}

	/**
	 * Any failure, including a URL without "#Intent" that makes getMatchers throw, is swallowed
	 * and no activity starts.
	 */
	private void postIntent2Outside(String url) {
		try {
			Map<String, String> map = getMatchers(url);
			// 实例化意图，并传入意图动作
			Intent mIntent = new Intent();
			// The new-task flag lets the activity be started from a context that may not be an
			// activity.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setAction(map.get("action"));
			// 跳转目标
			mIntent.setData(Uri.parse(map.get("uri")));
			// 以当前界面跳转到下一个界面
			mContext.startActivity(mIntent);
		} catch (Exception e) {
		}
	}

	private Map<String, String> getMatchers(String url) {
		// indexOf returns -1 when "#Intent" is missing, so substring throws and the caller drops
		// the link.
		String uri = url.substring(0, url.indexOf("#Intent"));
		String data = url.substring(url.indexOf("#Intent"));
		String packge = null;
		String action = null;
		Map<String, String> map = new HashMap<String, String>();
		String[] values = data.split(";");
		for (String value : values) {
			if (value.contains("scheme=")) {
				//http
				String scheme = value.split("=")[1];
				uri = uri.replaceAll("intent://", scheme + "://");
			} else if (value.contains("action=")) {
				//android.intent.action.VIEW
				action = value.split("=")[1];
			} else if (value.contains("package=")) {
				//com.qiyi.video
				packge = value.split("=")[1];
				// The dots are escaped because replaceAll takes a regular expression; unescaped,
				// every character would match.
				packge = packge.replaceAll("\\.","_");
				// Inserts the package after the first "self/" path segment; a URI without "self/"
				// is left as it is.
				uri = uri.replaceAll("self/","self/" + packge + "/");
			}
		}
		// The action is null when the link has no "action=" field, and the intent then has no
		// action.
		map.put("action",action);
		map.put("uri",uri);
		return map;
	}

	/**
	 * Checks a page-side flag first so video.js is injected at most once per page, not again for
	 * every frame.
	 */
	public void listenXWalkVideos() {
		mXwalkView.evaluateJavascript("xwalk.listenedXWalkVideos",
				new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						// evaluateJavascript reports the result as a string, so only the string
						// "true" counts as already installed.
						if (!value.equals("true")) {
							mXwalkView.evaluateJavascript(DeviceUtils.readAssetFile(mContext, "video.js"), null);
						}
					}
				});
	}

	public ShouldOverrideUrlLoadingInterface mShouldOverrideUrlLoadingInterface;
	/**
	 * Last title passed to the listener, used by documentLoadedInFrame to drop repeats.
	 */
	private String documentLoadedLastTitle;

	public void setmShouldOverrideUrlLoadingInterface(ShouldOverrideUrlLoadingInterface mShouldOverrideUrlLoadingInterface) {
		this.mShouldOverrideUrlLoadingInterface = mShouldOverrideUrlLoadingInterface;
	}
	/**
	 * Notifies the listener and saves history only when the title is non-null, differs from the
	 * last one and a listener is set; with no listener set, no history is saved. Two frames
	 * loading with the same title therefore give one entry.
	 */
	public void documentLoadedInFrame(final String title, final String urlMatcher) {
		if (title != null && (TextUtils.isEmpty(documentLoadedLastTitle) || !TextUtils.equals(title, documentLoadedLastTitle))
				&& mShouldOverrideUrlLoadingInterface != null){
			mShouldOverrideUrlLoadingInterface.shouldOverrideUrlLoading(title);
			documentLoadedLastTitle = title;
			saveHistory(title,urlMatcher);
		}
	}

	public void saveHistory(final String title, final String url) {
		// Runs on a new thread so the database work stays off the UI thread; every exception, such
		// as a null URL, is swallowed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The fixed navigation page, matched exactly or as a substring, is never
					// written to history.
					if ("http://sales.shop.example:8081/activity/browser/navigation.html".equals(url) || (!TextUtils.isEmpty(url) && url.contains("http://sales.shop.example:8081/activity/browser/navigation.html"))){
					} else {
						HistoryDao historyDao = MyApplication.getInstance().getDaoSession().getHistoryDao();
						String iconUrl = Uri.parse(url).getHost() + "/favicon.ico";
						if (!iconUrl.startsWith("http://") && !iconUrl.startsWith("https://")) iconUrl = "https://"  + iconUrl;
						// Finds earlier entries with exactly the same URL so a revisit replaces
						// the first of them instead of adding a copy.
						Query<History> historyQues = historyDao.queryBuilder().where(HistoryDao.Properties.Url.eq(url), new WhereCondition[0]).build();
						// Dates are stored as "yyyy-MM-dd" text with no time, in the device's
						// default time zone.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						String nowDate = df.format(new Date(System.currentTimeMillis()));
						// A null id lets the database assign a new key on insert.
						History history = new History(null, title, url,iconUrl, nowDate);
						if(historyQues!=null&&historyQues.list().size()!=0){
							historyDao.delete(historyQues.list().get(0));
						}
						historyDao.insert(history);
					}
				} catch (Exception e) {}
			}
		}).start();
	}

	private void startDownloadTask(final String url, final String mimetype) {
		// An empty or null URL ends the method with no dialog.
		if (TextUtils.isEmpty(url))return;
		try{
			BasicDialog.create(mContext).show(mContext,"提示","如已开通定向流量包将使用定向流量包，即将下载:"+url,
					"下载", "取消", new BasicDialog.DialogClickListener() {
				@Override
				public void okNavi() {
					try {
						// The task is added only after the user taps the download button; a
						// database error there is printed and the download is dropped.
						DownloadService.getDownloadManager(mContext).addNewDownload(url, mimetype,
								true, false, new DownloadRequestCallBack());
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void cancelNavi() {
				}
			});
		}catch (Exception e){
			// Any exception thrown while building or showing the dialog ends in this toast instead
			// of a crash.
			Toast.makeText(mContext, "下载链接失效", Toast.LENGTH_SHORT).show();
		}
	}

	public void openProxy() {
		// With no proxy address or port stored, falls back to a direct connection instead.
		if (TextUtils.isEmpty(AccountManager.getInstance().getProxyIp())
				|| TextUtils.isEmpty(AccountManager.getInstance().getProxyPort())) {
			closeProxy();
			return;
		}
		String host = AccountManager.getInstance().getProxyIp();
		// A port that is not a decimal integer makes parseInt throw out of this method.
		int port = Integer.parseInt(AccountManager.getInstance().getProxyPort());
		String[] excludes = { "*.intel.com" };
		setProxy(host, port, excludes);
	}

	public void closeProxy() {
		// A null host, port -1 and no exclusions clear the proxy on both the view and the media
		// player.
		setProxy(null, -1, null);
	}

	/**
	 * The first call creates the media player, and every call after that reuses it.
	 */
	private void setProxy(String host, int port, String[] excludes) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new XWalkExoMediaPlayer(mContext, mXwalkView, mSurfaceView);
		}
		mXwalkView.proxySettingsChanged(host, port, "", excludes);
		mMediaPlayer.updateProxySetting(host, port);
		// The ExoPlayer path is on only while a proxy host is set, and off once the proxy is
		// cleared.
		if (TextUtils.isEmpty(host)) {
			mMediaPlayer.enableExoPlayer(false);
		} else {
			mMediaPlayer.enableExoPlayer(true);
		}
		// The player is registered for pages under "xwalkExoPlayer" on every proxy change.
		mXwalkView.addJavascriptInterface(mMediaPlayer, "xwalkExoPlayer");
		mXwalkView.setExMediaPlayer(mMediaPlayer);
	}

	/**
	 * Always sets the mobile agent, and runs before every load and navigation.
	 */
	public void setUserAgent() {
		mXwalkView.getSettings().setUserAgentString(
				createUserAgentString("mobile"));
	}

	/**
	 * Builds the agent for "mobile" or "desktop"; any other type gives an empty base. The result
	 * of DeviceUtils.buildEncodedToken is appended, and if it throws the agent is returned without
	 * it.
	 */
	public String createUserAgentString(String type) {
		String ua = "";
		if (type.equals("mobile")) {
			ua = "Mozilla/5.0 (" + System.getProperty("os.name", "Linux")
					+ "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
					+ "; Build/" + Build.ID
					+ ") AppleWebKit/537.36 (KHTML, like Gecko) "
					+ "Chrome/34.0.1847.114 Mobile Safari/537.36/";

		} else if (type.equals("desktop")) {
			ua = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
					+ "(KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36/";
		}

		try {
			String seceret = DeviceUtils.buildEncodedToken(mContext);
			ua += seceret;
			return ua;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ua;

	}

	public MXwalkView getmXwalkView() {
		return mXwalkView;
	}

	public SurfaceView getmSurfaceView() {
		return mSurfaceView;
	}

	public XWalkExoMediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	/**
	 * Uses mMediaPlayer without a null check; it is always set once the constructor has run.
	 * Outside fullscreen the custom view is shown first.
	 */
	public void replayVideo(boolean fullscreen) {
		if (!fullscreen) {
			mMediaPlayer.onShowCustomView(0);
		}
		mXwalkView.evaluateJavascript("xwalk.replayVideo()", null);
		mMediaPlayer.replayVideo();

	}

	public void continuePlay(boolean fullscreen) {
		if (!fullscreen) {
			mMediaPlayer.onShowCustomView(0);
		}
		// Resumes the native player without calling into the page, unlike replayVideo.
		mMediaPlayer.start();

	}

	public void stopPlay(boolean fullscreen) {
		// In fullscreen, exitFullScreen both hides the player view and pauses the page video;
		// otherwise only the page video is paused.
		if (fullscreen) {
			exitFullScreen();
		} else {
			mXwalkView.evaluateJavascript("xwalk.pauseVideo()", null);
		}
	}

	public void preparePlayer() {
		if (mMediaPlayer != null) {
			// Releases the old player before preparing a new one, so the two are never held at
			// once.
			mMediaPlayer.releasePlayer();
			mMediaPlayer.preparePlayer(true);

		}

	}

	public void exitFullScreen() {
		if (mMediaPlayer != null) {
			mMediaPlayer.onHideCustomView();
			mXwalkView.evaluateJavascript("xwalk.pauseVideo()", null);

		}

	}

	/**
	 * The bridge stays on the app's own pages, those on its server's host, and is taken off any other
	 * site's page. An object added or removed shows from the next page that starts loading, so this
	 * runs before a load.
	 */
	private void setJavascriptInterface(String url) {
		String host = Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(WostoreConstants.DEFAULT_BASIC_URL).getHost())) {
			mXwalkView.addJavascriptInterface(this, "wostore");
		} else {
			mXwalkView.removeJavascriptInterface("wostore");
		}
	}

	public void load(String url) {
		// The bridge and the user agent are set before load, because both take effect on the page
		// that loads next.
		setJavascriptInterface(url);
		setUserAgent();
		mXwalkView.load(url, null);

	}

	public void onShown() {
		if (mMediaPlayer != null) {
			// Lets the player play in the foreground again before the view timers resume.
			mMediaPlayer.setBackgrounded(false);
		}
		if (mXwalkView != null) {
			mXwalkView.resumeTimers();
			mXwalkView.onShow();
		}

	}

	public void onStop() {
		if (mXwalkView != null) {
			// Pauses JavaScript timers and hides the view; onShown or onLoadFinished undo this.
			mXwalkView.pauseTimers();
			mXwalkView.onHide();
		}

	}

	public void onHidden() {
		if (mMediaPlayer != null) {
			// A fullscreen video leaves fullscreen when hidden; otherwise the player is only
			// marked as backgrounded.
			if (MainActivity.mIsFullscreen) {
				mMediaPlayer.onHideCustomView();
			} else {
				mMediaPlayer.setBackgrounded(true);
			}
		}
	}

	/**
	 * Set through setWebViewCallback; openPhoneWindow, registerSmsOberver and closePage call it
	 * without a null check, so it must be set before a page uses them.
	 */
	private WebViewCallback callback;
	/**
	 * The command openPhoneWindow passes to WebViewCallback.toWebView.
	 */
	public static final int OPEN_PHONE_WINDOW = 1;
	public static final String BACKURLERROR = "服务器返回URL错误";
	/** 弹出框 **/
    public static final String PROMPT = "提示对话框";
    /**
     * PROMPT titles the alert dialog and CHOOSEBOX the confirm dialog in setUIClient.
     */
    public static final String CHOOSEBOX = "带选择的对话框";


	@JavascriptInterface
	public boolean isSameIMSI() {
		// Always answers false to the page.
		return false;
	}

	public void setWebViewCallback(WebViewCallback cb) {
		callback = cb;
	}

	/**
	 * Implemented by the host screen to act on page requests coming through the bridge.
	 */
	public interface WebViewCallback {
		void toWebView(int command);

		void setSmsCode(String phone, int codeNum);

		void closePage();
	}
	@JavascriptInterface
	public void openPhoneWindowForFlow() {
	}
	@JavascriptInterface
	public void openPhoneWindow() {
		callback.toWebView(OPEN_PHONE_WINDOW);
	}

	@JavascriptInterface
	public String getUserID() {
		// getUserID and sendPhoneNum both return the stored login name passed through
		// CommonUtils.encryptUserName.
		String encrypted = CommonUtils.encryptUserName(PreferenceStore.getLoginName());
		return encrypted;

	}
	@JavascriptInterface
	public String sendPhoneNum() {
		String encrypted = CommonUtils.encryptUserName(PreferenceStore.getLoginName());
		return encrypted;
	}

	@JavascriptInterface
	public boolean isWifi() {
		// Lets the page ask whether the device is on Wi-Fi.
		return DeviceUtils
				.isWifiConnected(mContext);
	}

	@JavascriptInterface
	public void openAnotherApplication(String intent) {

		// Passes the page's string straight to DeviceUtils.launchAppByPackage.
		DeviceUtils.launchAppByPackage(intent);

	}

	@JavascriptInterface
	public void copy(String str) {
		// 得到剪贴板管理器
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Above Honeycomb the content ClipboardManager is used, and below it the older text
			// one; both put plain text on the clipboard.
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(str);

		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(str);

		}

	}

	@JavascriptInterface
	public void registerSmsOberver(String receivePhoneNum, int receiveCode) {

		// Forwards the number and code to the host through the callback.
		callback.setSmsCode(receivePhoneNum, receiveCode);
	}

	@JavascriptInterface
	public void openChangeBoundPhoneActivity() {
	}

	@JavascriptInterface
	public String getCurVersion() {

		// getCurVersion returns the version code and getCurVersionName the version name, both read
		// through DeviceUtils.
		return DeviceUtils.getVersionCode();

	}

	@JavascriptInterface
	public String getCurVersionName() {

		return DeviceUtils.getVersionName();

	}

	@JavascriptInterface
	public void closePage() {
		callback.closePage();

	}

	@JavascriptInterface
	public void callTel(String tel) {
		// Opens the dialer with the number filled in; the user still has to place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ tel));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) mContext).startActivity(intent);

	}

	/**
	 * The cast below requires mContext to be an Activity, and any other context throws
	 * ClassCastException.
	 */
	@JavascriptInterface
	public String getPercentDownload(String packageName) {
		// Stays "0.00%" when no entry matches or the file length is zero, which also keeps the
		// division from dividing by zero.
		String bfb = "0.00%";
		List<DownloadInfo> list = mDownloadManager.getDownloadInfoList();
		if (list != null && list.size() > 0) {
			for (DownloadInfo app : list) {
				if (packageName.equals(app.getPackageName()) && 0 != app.getFileLength())  {
					// Without a break, the last matching entry wins. With progress 512 and length
					// 2048, divideLongs gets 51200 and 2048 at two decimal places, and "%" is
					// appended.
					bfb = NumberUtils.divideLongs(app.getProgress() * 100, app.getFileLength(), 2) + "%";
				}
			}
		}
		return bfb;
	}

	@JavascriptInterface
	public void installOrDownload(String packageName, String productIndex) {
		// Installs each finished entry for this product whose "<productIndex>.apk" in mSaveDir is
		// a valid APK; if none qualifies, the request goes to download().
		boolean noApk = true;
		try {
			List<DownloadInfo> list = mDownloadManager.getDownloadInfoList();
			if (list != null && list.size() > 0) {
				for (DownloadInfo app : list) {
					if (productIndex.equals(app.getProductIndex()) &&
							HttpHandler.State.SUCCESS == app.getState()) {
						if (isApkHasAutoDownload(app.getProductIndex())) {
							DeviceUtils.installApk(MyApplication.getInstance(), app.getFileSavePath());
							noApk = false;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		if (noApk) download(productIndex);
	}
	@JavascriptInterface
	public boolean downloadPause(String packageName) {
		boolean downloadPause = false;
		try {
			List<DownloadInfo> list = mDownloadManager.getDownloadInfoList();
			if (list != null && list.size() > 0) {
				for (DownloadInfo app : list) {
					// Stops only the first entry for this package that is still loading, and
					// returns true only when one was stopped.
					if (packageName.equals(app.getPackageName()) && HttpHandler.State.LOADING.value() == app.getState().value()) {
						mDownloadManager.stopDownload(app);
						downloadPause = true;
						break;
					}
				}
			}
		} catch (DbException e) {
		}
		return downloadPause;
	}

	@JavascriptInterface
	public void download(String productIndex) {
		boolean noApk = true;
		try {
			List<DownloadInfo> list = this.mDownloadManager.getDownloadInfoList();
			if (list != null && list.size() > 0) {
				for (DownloadInfo app : list) {
					if (productIndex.equals(app.getProductIndex())) {
						noApk = false;
						if (HttpHandler.State.LOADING != app.getState() && HttpHandler.State.SUCCESS != app.getState()) {
							mDownloadManager.resumeDownload(app, new DownloadRequestCallBack());
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void downloadWithoutLimit(String productIndex) {
		// Does exactly what download does.
		download(productIndex);
	}

	@JavascriptInterface
	public String getAppStatus(String packageName) {
		String status = "无法获取状态";
		// An empty package gives "-1", and an installed package gives "3" before the download list
		// is read.
		if (TextUtils.isEmpty(packageName)) return "-1";
		if (DeviceUtils.isPackageInstalled(MyApplication.getInstance(), packageName)) return "3";else {
			List<DownloadInfo> list = mDownloadManager.getDownloadInfoList();
			if (list != null && list.size() > 0) {
				for (DownloadInfo app : list) {
					if (packageName.equals(app.getPackageName())) {
						// Maps the first matching entry's state value to a code for the page. For
						// state 5 the answer is "8" if a valid APK is saved, else "5"; an unlisted
						// state falls through to later entries.
						switch (app.getState().value()) {
							case 0:
							case 1:
								return "1";
							case 2:
								return "7";
							case 3:
								return "9";
							case 4:
								return "6";
							case 5:
								if (isApkHasAutoDownload(app.getProductIndex())) return "8";
								else return "5";
							default:
								break;
						}
					}
				}
			}
		}
		// Returned when no entry matches the package.
		return status;
	}

	@JavascriptInterface
	public boolean isApkHasAutoDownload(String productIndex) {
		File file = new File(mSaveDir, productIndex + ".apk");
		// True only when the file exists and DeviceUtils.isValidApk accepts it.
		if (file != null && file.exists() && DeviceUtils.isValidApk(file.getAbsolutePath())) {
			return true;
		}
		return false;
	}

	@JavascriptInterface
	public void openApkHasAutoDownload(String productIndex) {
		// Returns without opening the installer when no valid saved APK exists.
		if (!isApkHasAutoDownload(productIndex)) return;
		File file = new File(mSaveDir, productIndex + ".apk");
		DeviceUtils.openApkInstaller(file.getAbsolutePath());
	}

	/**
	 * 页面标题变化回调
	 */
	public interface ShouldOverrideUrlLoadingInterface {
		/**
		 * Called from documentLoadedInFrame with the new page title.
		 */
		void shouldOverrideUrlLoading(String title);
	}
}
