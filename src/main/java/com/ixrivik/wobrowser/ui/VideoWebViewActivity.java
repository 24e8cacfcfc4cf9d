/*
 * Loads a URL passed in the Intent into a video-capable WebView, with a title bar that hides
 * itself. onCreate checks that the URL is an http(s) address and that a network is connected, and
 * closes the screen otherwise. It then configures the WebView, clears cookies and posts the load
 * 50 ms later. Upward swipes toggle the title bar through showOrHide, and a shown bar hides itself
 * after three seconds through the activity's own run(). Back first leaves full-screen video, then
 * steps back through WebView history, then closes. Closing resets orientation to portrait.
 */
package com.ixrivik.wobrowser.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.sohuvideo.VideoEnabledWebChromeClient;
import com.ixrivik.wobrowser.component.sohuvideo.VideoEnabledWebView;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * The activity is its own Runnable; mHandler posts it to hide the title bar after a delay.
 */
public class VideoWebViewActivity extends Activity implements View.OnTouchListener,Runnable{
	int startX;
	int startY;
	private boolean isClick;
	private VideoEnabledWebView mWebView;
	private ProgressBar mprogreBar;
	/**
	 * Counts .apk links opened since the last onResume, so repeated redirects do not launch
	 * several installs.
	 */
	private int countNumber = 0;
	float mLastMotionX;
	float mLastMotionY;
	private Context mContext;
	private ProgressBar progressWait;
	private String url;
	private VideoEnabledWebChromeClient chromeClient;
	private RelativeLayout nonVideoLayout;
	private FrameLayout videoLayout;
	private RelativeLayout titleVew;
	private boolean isFullScreen;
	private float threshold;
	
	/**
	 * Used only to post and cancel the delayed run(); its messages are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mContext = this;
		// The caller may ask for landscape full screen through the "isFullScreen" extra; the
		// default is false.
		isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
		if(isFullScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		nonVideoLayout = (RelativeLayout) findViewById(R.id.nonVideoLayout);
		videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
		titleVew = (RelativeLayout) findViewById(R.id.video_webview_title_layout);
		// Toggles from the layout's initial state; a visible bar is animated out at once, a hidden
		// one is shown and scheduled to hide.
		showOrHide();
		findViewById(R.id.video_webview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mWebView = ((VideoEnabledWebView) findViewById(R.id.webView));
		mWebView.setOnTouchListener(this);

		mprogreBar = (ProgressBar) findViewById(R.id.progress);
		url = getIntent().getStringExtra("url");
		
		// Only a non-empty http or https URL is loaded; any other value closes the screen.
		if(url != null && !"".equals(url) && URLUtil.isNetworkUrl(url)){
			if(FrameworkUtils.isNetworkConnected(mContext))
			{
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setAllowFileAccess(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mWebView.getSettings().setEnableSmoothTransition(true);
				}
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
				mWebView.setWebViewClient(new WebViewClient(){

				    @Override
				    public void onPageFinished(WebView view, String url) {
				    	mprogreBar.setVisibility(View.GONE);
				        super.onPageFinished(view, url);
				    }

				    @Override
				    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				    	mprogreBar.setVisibility(View.GONE);
				        super.onReceivedError(view, errorCode, description, failingUrl);
				    }

					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// Pages with certificate errors are not loaded, because the request is
						// always cancelled.
						handler.cancel();
					}
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
						boolean response = true;
						// Returning true stops the WebView from loading empty, mailto: and tel:
						// URLs; those go to mail or dialer apps if present.
						if (urlString == null || "".equals(urlString)) {
							return response;
						}
						if (urlString.startsWith("mailto:")) {
							try {
								Intent intent = new Intent(Intent.ACTION_SENDTO,
										Uri.parse(urlString));
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
							}
						} else if (urlString.startsWith("tel:")) {
							try {
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse(urlString));
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
							}
						} else {
							boolean isApk = urlString.substring(urlString.length()-4).equals(".apk");
							if(isApk){
							// An .apk link is handed to another app only while countNumber is 0,
							// so at most once per resume.
							if(countNumber==0){
								countNumber++;
								Uri uri = Uri.parse(urlString);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}}
							mprogreBar.setVisibility(View.VISIBLE);
							// Other URLs show the progress bar and use the default loading
							// behaviour.
							response = super.shouldOverrideUrlLoading(view, urlString);
						}
						return response;
					}
				});
				progressWait = new ProgressBar(this);
				chromeClient = new VideoEnabledWebChromeClient(
						nonVideoLayout, videoLayout, progressWait, mWebView);
				mWebView.setWebChromeClient(chromeClient);
				final Handler handler = new android.os.Handler(new android.os.Handler.Callback(){
					@Override
					public boolean handleMessage(Message msg) {
						// Runs on the main thread after the cookie clearing below has finished.
						mWebView.loadUrl(url);
						return false;
					}
				});
				Thread temp = new Thread(new Runnable() {
					
					@Override
					public void run() {
						CookieSyncManager.createInstance(mContext);
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						handler.sendEmptyMessageDelayed(0, 50);
					}
				});
				// run() is called directly, so cookies are cleared on the calling thread before
				// onCreate returns, and the load comes 50 ms later.
				temp.run();

				
			}else{
				finish();
			}
		}else{
			finish();
		}

	}
	
	private void showOrHide(){
		if(titleVew.getVisibility()==View.VISIBLE){
			// Cancels any pending auto-hide, so hiding early does not trigger a second toggle.
			mHandler.removeCallbacks(this);
			titleVew.clearAnimation();
			AnimationImp imp = new AnimationImp(){
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					// The bar is set GONE only after the slide-out animation ends, so the
					// animation stays visible.
					titleVew.setVisibility(View.GONE);
				}
			};
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			animation.setAnimationListener(imp);
			titleVew.startAnimation(animation);
		}else{
			titleVew.setVisibility(View.VISIBLE);
			titleVew.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			titleVew.startAnimation(animation);
			mHandler.removeCallbacks(this);
			// Schedules run(), which calls showOrHide again and hides the bar after three seconds.
			mHandler.postDelayed(this, 3000);

		}
	}
	
	/**
	 * Notifies the class that the orientation has been changed.
	 * @param newConfig the new Configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (chromeClient != null) {
	    	// Any configuration change, such as rotation, calls the same
	    	// chromeClient.onBackPressed that Back uses while video is full screen.
	    	chromeClient.onBackPressed();
	    }
	}
	
    /**
     * Notify the host application that a key has been pressed.
     * @param keyCode The value in event.getKeyCode()
     * @param event Description of the key event
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
	    // While video is fullscreen the Back key is passed to
	    // chromeClient.onBackPressed and consumed.
	    if (keyCode == KeyEvent.KEYCODE_BACK && chromeClient != null && chromeClient.isVideoFullscreen()) {
			chromeClient.onBackPressed();
		} else {
			// Only the first Back event of a key press steps back in history, so holding Back does
			// not skip several pages.
			if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				mWebView.goBack();
			}else{
				flag =  super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}
	
	/**
	 * 重写系统退出键
	 */
	@Override
	public void onBackPressed() {
		// Mirrors onKeyDown: full-screen video is left before the activity closes.
		if (chromeClient.isVideoFullscreen()) {
			chromeClient.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the pending auto-hide so run() does not act on a destroyed screen.
		mHandler.removeCallbacks(this);
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
    	FloatWindowManager.setCurrentPage(-1, VideoWebViewActivity.this, null);
    	// Allows one more .apk link to be opened after each return to this screen.
    	countNumber = 0;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}
	
	
	
	/**
	 * 详情页标题栏设置
	 */
	public void initHeadListener(String title) {
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button);
		// The search button is hidden here, so only its back-button branch can be reached by a
		// tap.
		searchBtn.setVisibility(View.GONE);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_button:
					finish();
					break;
				case R.id.search_button:
					WostoreUtils.goToSearchActivity(getApplicationContext());
					break;
				default:
					break;
				}
			}
		};
		backBtn.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);
		// A null title leaves the layout's title text unchanged.
		if(title!=null){
			TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
			titleTv.setText(title);
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_UP:
				// Only upward movement toggles the bar: down at y=500 and up at y=400 gives -100;
				// a zero or downward distance does nothing.
				float distance = y - startY;
				if(distance>=0){
					isClick = false;
				}else{
					isClick  = true; 
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				if(isClick){
					showOrHide();
				}
				break;
		}
		// Returning false lets the WebView still handle every touch, including scrolling.
		return false;
	}

	/**
	 * Empty listener so callers override only the callbacks they need.
	 */
	private class AnimationImp implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}
		
	}
	@Override
	public void run() {
		showOrHide();
	}

	@Override
	public void finish() {
		super.finish();
		// Orientation is set back to portrait after finish, undoing the landscape request made for
		// full screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
}
