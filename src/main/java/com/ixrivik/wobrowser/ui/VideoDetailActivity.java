/*
 * Shows a video page: a WebView player above a paged detail area built from ScrollViewLayout, with
 * pages and data filled by VideoDetailModuleLogic. Intent extras configure that logic before any
 * view is built. The logic receives the shared mHandler, whose message 3 queues downloads. The
 * public changeActivityEpisode loads an episode URL into the WebView. Taps on the WebView toggle
 * the title bar, which also hides itself 5 seconds after appearing. The play and fullscreen
 * controls either hand off to the client checked by logic.isInstallSohu() or switch to landscape
 * fullscreen, and Back leaves fullscreen before anything else.
 */
package com.ixrivik.wobrowser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.VideoDetailResponse;
import com.ixrivik.wobrowser.bean.VideoEpisodeResponse;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.component.video.DensityUtil;
import com.ixrivik.wobrowser.component.video.LightnessController;
import com.ixrivik.wobrowser.component.video.VolumnController;
import com.ixrivik.wobrowser.logic.VideoDetailModuleLogic;
import com.ixrivik.wobrowser.ui.dialog.ToastDialog1;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoDetailActivity extends Activity implements ScrollViewLayout.OnScreenChangeListener {
	private RelativeLayout mTopView, mBottomView;
	
	/**
	 * Copied from the intent in onCreate; type "2" selects the layout with an extra index page,
	 * resource "0" or "1" enables the external-client play and download controls, and a non-empty
	 * retreat triggers a navigation call in finish().
	 */
	private String vid, sid, type, resource, retreat;
	private WebView webview;
	private Button btnPlay;
	private ImageView fullScreenImg;
	private float mLastMotionY, mLastMotionX;

	private float width, height;

	private LinearLayout detailLayout, imgDownload;
	private ImageView back;
	/**
	 * False means portrait with the detail area shown; fullScreen() flips it after changing the
	 * window, so it always describes the current state.
	 */
	private boolean isFullScreen;

	/**
	 * Largest finger movement, in pixels, that still counts as a tap on the WebView. It is 18 dp
	 * converted by DensityUtil in initVideoView.
	 */
	private int threshold;

	private int startX, startY;

	private ArrayList<View> views;
	private ScrollViewLayout mainLayout;
	private int orginalLight;
	private VolumnController volumnController;
	private VideoDetailModuleLogic logic;
	private TextView txtTitle;
	private boolean isFirst = true;
	private AudioManager mAudioManager;
	/**
	 * Read in onPageFinished: when true, the next finished page clears the WebView history and
	 * resets the flag, so one set clears history once.
	 */
	private boolean isNeedClearHistory;
	private ToastDialog1 mToastDialog;
	private int playTime;
	/**
	 * Delay in milliseconds before hideRunnable hides the title bar.
	 */
	private static final int HIDE_TIME = 5000;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_detail_back:
				finish();
				break;

			// The play button and the fullscreen icon share one path: with resource "0" or "1" and
			// the client installed, playback is handed off; otherwise fullscreen is toggled.
			case R.id.video_detail_play_button:
			case R.id.video_detail_progress_fullscreen:
				/* Sohu sources open in the Sohu client when it is installed */
				if (("0".equals(resource) || "1".equals(resource))&& logic.isInstallSohu()) {
					logic.go2Sohu();
				} else {
					fullScreen();
				}
				break;
			case R.id.video_detail_more:
				logic.downloadSohu();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		vid = getIntent().getStringExtra("vid");
		sid = getIntent().getStringExtra("sid");
		type = getIntent().getStringExtra("type");
		resource = getIntent().getStringExtra("resource");
		retreat = getIntent().getStringExtra("retreat");
		setContentView(R.layout.video_detail);
		// The logic gets vid, sid, resource, type and the handler before addViews, because
		// addViews may already ask it to request episodes.
		logic = new VideoDetailModuleLogic(this);
		logic.setVid(vid);
		logic.setSid(sid);
		logic.setResourse(resource);
		logic.setType(type);
		logic.setMainHandler(mHandler);
		back = (ImageView) findViewById(R.id.video_detail_back);
		fullScreenImg = (ImageView) findViewById(R.id.video_detail_progress_fullscreen);
		back.setOnClickListener(clickListener);
		fullScreenImg.setOnClickListener(clickListener);
		addViews();
		initVideoView();
		// txtTitle is only looked up inside initVideoView, so it can be passed to the logic only
		// after that call.
		logic.setTxtTitle(txtTitle);
		// Starts the auto-hide timer so the title bar disappears 5 seconds after the page opens
		// unless a tap toggles it first.
		mHandler.postDelayed(hideRunnable, HIDE_TIME);
	}

	@SuppressWarnings("deprecation")
	private void addViews() {
		views = new ArrayList<View>();
		// Type "2" uses its own title array and puts the index page first. Other types get only
		// the description page, so the list holds two views or one.
		if ("2".equals(type)) {
			mainLayout = new ScrollViewLayout(this, getResources()
					.getStringArray(R.array.video_detail_title), this, false);
			View indexView = View.inflate(this,
					R.layout.video_detail_more_index, null);
			views.add(indexView);
			logic.setIndexView(indexView);
		} else {
			mainLayout = new ScrollViewLayout(this, getResources()
					.getStringArray(R.array.video_detail_title_1), this, false);
		}
		View moreView = View.inflate(this, R.layout.video_detail_more_desc,
				null);
		views.add(moreView);
		mainLayout.setViews(views);
		logic.setMoreView(moreView);
		logic.setScrollView(mainLayout);
		detailLayout = (LinearLayout) findViewById(R.id.video_detail_more_layout);
		detailLayout.addView(mainLayout);
		// Page 0 is the index page for type "2" and the description page otherwise.
		mainLayout.showMainView(0);
		// For types other than "2", the description is filled and episodes are requested at once.
		if (!"2".equals(type)) {
			logic.initDescView();
			logic.requestVideoExpisode();
		}
	}

	private void initVideoView() {
		volumnController = new VolumnController(this);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		threshold = DensityUtil.dip2px(this, 18);
		orginalLight=LightnessController.getLightness(this);
		mTopView = (RelativeLayout) findViewById(R.id.video_detail_title_layout);
		mBottomView = (RelativeLayout) findViewById(R.id.video_detail_progress_layout);
		imgDownload = (LinearLayout) findViewById(R.id.video_detail_more);
		imgDownload.setOnClickListener(clickListener);
		webview = (WebView) findViewById(R.id.videoview);
		webview.setOnTouchListener(mTouchListener);
		initWebView();
		btnPlay = (Button) findViewById(R.id.video_detail_play_button);
		btnPlay.setOnClickListener(clickListener);
		// The play button needs both conditions. With the client installed and resource "2", it is
		// first made visible here and then hidden again by the branch below.
		if (logic.isInstallSohu()) {
			btnPlay.setVisibility(View.VISIBLE);
		} else {
			btnPlay.setVisibility(View.GONE);
		}
		/* Play and download buttons only apply to Sohu sources */
		if (("0".equals(resource) || "1".equals(resource))) {
			imgDownload.setVisibility(View.VISIBLE);
		} else {
			btnPlay.setVisibility(View.GONE);
			imgDownload.setVisibility(View.GONE);
		}
		txtTitle = (TextView) findViewById(R.id.video_detail_title);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtTitle.setLayoutParams(lp);
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebSettings webSet = webview.getSettings();
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		webSet.setJavaScriptEnabled(true);
		webSet.setSupportZoom(true);
		webSet.setPluginState(PluginState.ON);
		webSet.setDomStorageEnabled(true);
		webSet.setAllowFileAccess(true);
		webSet.setDefaultTextEncodingName("UTF-8");
		webSet.setLoadWithOverviewMode(true);
		webSet.setUseWideViewPort(true);
		webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSet.setSavePassword(false);
		webSet.setSaveFormData(false);
		webview.setBackgroundColor(0x00000000);
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				try {
					// Keeps the text before a fixed marker, dropping one more character before it.
					// If the marker is missing, indexOf returns -1 and substring(0, -2) throws, so
					// the catch shows the whole title. A marker at index 0 also throws.
					String titleArr = title.substring(0,title.indexOf("\u641c\u72d0\u89c6\u9891") - 1);
					txtTitle.setText(titleArr);
				} catch (Exception e) {
					txtTitle.setText(title);
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The flag is reset after clearing, so later pages keep their history until the
				// flag is set again.
				if (isNeedClearHistory()) {
					webview.clearHistory();
					setNeedClearHistory(false);
				}
			}
		});
		logic.setWebview(webview);
	}

	@Override
	public void onScreenChange(int screen) {
		// Passes the index of the page now showing in the ScrollViewLayout to the logic.
		logic.onResume(screen);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Reads isFullScreen before flipping it. Leaving fullscreen restores the detail area and
	 * portrait orientation, and shows the play button again only under the same resource and
	 * install rule used at setup. Entering fullscreen hides them and requests landscape with the
	 * full-screen window flag.
	 */
	private void fullScreen() {
		if (isFullScreen) {
			if (("0".equals(resource) || "1".equals(resource)) && logic.isInstallSohu()) {
				btnPlay.setVisibility(View.VISIBLE);
			}
			detailLayout.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			if (logic.isInstallSohu()) {
				btnPlay.setVisibility(View.GONE);
			}
			detailLayout.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		isFullScreen = !isFullScreen;
	}
	
	private void playVideo() {
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		return formatter.format(new Date(time));
	}

	private OnTouchListener mTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float currentX = event.getX();
			float currentY = event.getY();
			// Only DOWN and UP are handled. DOWN records the start point, and UP compares against
			// it to tell a tap from a drag.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = currentX;
				mLastMotionY = currentY;
				startX = (int) currentX;
				startY = (int) currentY;
				break;
			case MotionEvent.ACTION_UP:
				// A movement beyond the threshold is not treated as a tap
				if (Math.abs(currentX - startX) > threshold || Math.abs(currentY - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				// isClick is set back to true after every UP, so a drag cancels only its own
				// gesture. Example: with a threshold of 36 px, a release 40 px from the start does
				// not toggle the bar.
				if (isClick) {
					showOrHide();
				}
				isClick = true;
				break;
			}
			// Returning false leaves the event to the WebView, so page scrolling and player
			// controls still work.
			return false;
		}
	};

	/**
	 * Tap marker used by mTouchListener; it is true between gestures.
	 */
	private boolean isClick = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 2 toggles the title bar. Message 3 carries a list of video ids in obj and a
			// video type in arg1, and queues one download-URL lookup per id.
			switch (msg.what) {
			case 2:
				showOrHide();
				break;
			case 3:
				ArrayList<String> videoList = (ArrayList<String>) msg.obj;
				// The local type and vid in this case shadow the activity fields, so the
				// activity's vid is read through VideoDetailActivity.this.
				int type = msg.arg1;
				Toast.makeText(VideoDetailActivity.this, R.string.video_download_tips, Toast.LENGTH_SHORT).show();
				for (String vid : videoList) {
					DownloadItemInfo downInfo = new DownloadItemInfo();
					downInfo.setVid(vid);
					downInfo.setVidList(VideoDetailActivity.this.vid);
					downInfo.setTelevisionId(logic.getSid());
					downInfo.setVideoType(type);
					downInfo.setResource(logic.getResource());
					downInfo.setCategoryName(logic.getVideoName());
					downInfo.setIconUrl(logic.getIconUrl());
					WostoreDownloadManager.getInstance().queryVideoDownloadUrl(downInfo, null);
				}
				break;
			}
		}
	};

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	private void showOrHide() {
		// If the bar is visible, the pending auto-hide is cancelled and a leave animation runs.
		// The view becomes GONE only when the animation ends, so it stays clickable while it
		// slides out. Otherwise the bar is shown, animated in and a fresh 5-second hide is
		// scheduled. Removing callbacks first keeps at most one hide pending.
		if (mTopView.getVisibility() == View.VISIBLE) {
			mHandler.removeCallbacks(hideRunnable);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);
		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.option_entry_from_top);
			mTopView.startAnimation(animation);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	private void backward(float delataX) {

	}

	private void forward(float delataX) {

	}

	private void volumeDown(float delatY) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int down = (int) (delatY / height * max * 3);
		int volume = Math.max(current - down, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int transformatVolume = volume * 100 / max;
		volumnController.show(transformatVolume);
	}

	private void volumeUp(float delatY) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int up = (int) (delatY / height * max * 3);
		int volume = Math.min(current + up, max);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int transformatVolume = volume * 100 / max;
		volumnController.show(transformatVolume);
	}

	private void lightDown(float delatY) {
		int down = (int) (delatY / height * 255 * 3);
		int light=Math.max(LightnessController.getLightness(this)-down,1);
		LightnessController.setLightness(this, light);		
	}

	private void lightUp(float delatY) {
		int up = (int) (delatY / height * 255 * 3);
		int light=Math.min(LightnessController.getLightness(this)+up,255);
		LightnessController.setLightness(this, light);	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In fullscreen, Back only leaves fullscreen and returns without calling super, so the
			// activity stays open.
			if (isFullScreen) {
				fullScreen();
				return false;
			}
			/* Offer to install the Sohu client */
			if (!WostoreUtils.isInstallSohu()) {
				long time = ShareProferencesUtil.getLastTimePlay();
				// Prompts when no time has been saved yet or more than 86,400,000 ms (24 hours)
				// have passed. The new time is saved before the dialog is built, so the prompt
				// appears at most once per day.
				if(time == 0 || (System.currentTimeMillis() - time) > 86400000) {
					ShareProferencesUtil.saveLastTimePlay(System.currentTimeMillis());
					mToastDialog = new ToastDialog1(this,R.style.MyDialog,R.string.install_title,
							R.string.manage_souhu_no_content, R.string.alert_cancel_souhu,
							R.string.alert_title_souhu, new OnClickListener() {
								@Override
								public void onClick(View v) {
									logic.downloadSohu();
									mToastDialog.dismiss();
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									mToastDialog.dismiss();
								}
							});
					mToastDialog.show();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the episode URL, stores it as a watch record and loads it into the WebView.
	 */
	public void changeActivityEpisode(VideoEpisodeResponse datas) {
		txtTitle.setText(datas.getVideo_name());
		String str;
		// The HTML5 URL is used unless it is null or the literal text "null", in which case the PC
		// URL is used.
		if (datas.getUrl_html5() != null && !"null".equals(datas.getUrl_html5()))
			str = datas.getUrl_html5();
		else
			str = datas.getUrl_PC();
		// Keeps only the text before the first '|'.
		str = str.split("\\|")[0];
		if (("0".equals(resource) || "1".equals(resource))) {
			if (!FrameworkUtils.isWifi(this)) {
				/* Not on Wi-Fi: load paused */
				str = str.split("html")[0] + "html?player=1&toolbar=0&src=1071|0001&paused=1";
			} else {
				/* Wi-Fi: start playing */
				str = str.split("html")[0] + "html?player=1&toolbar=0&src=1071|0001&paused=0";
			}
		}
		logic.saveWatchRecord(str, 1);
		webview.loadUrl(str);
	}

	public void changeActivityDetail(VideoDetailResponse data) {

	}

	/**
	 * No-op AnimationListener, so anonymous subclasses override only the callbacks they need.
	 */
	private class AnimationImp implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView together with the activity, and onResume resumes it.
		webview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
		FloatWindowManager.setCurrentPage(-1, this,null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(0);
		// Removes every pending message and runnable, including hideRunnable, so showOrHide cannot
		// run on views after the WebView is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		webview.destroy();
	}

	@Override
	public void finish() {
		webview.loadUrl("");
		// Before finishing, a non-empty retreat extra is passed to FloatUtils.pushGotoMain.
		if(!TextUtils.isEmpty(retreat)){
			FloatUtils.pushGotoMain(this, retreat,null, null, null, null, null, null, null);
		}
		super.finish();
	}

	public boolean isNeedClearHistory() {
		return isNeedClearHistory;
	}

	public void setNeedClearHistory(boolean isNeedClearHistory) {
		this.isNeedClearHistory = isNeedClearHistory;
	}

	public Handler getHandler() {
		return mHandler;
	}
}
