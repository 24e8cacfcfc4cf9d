/*
 * Holds the views that show one download entry and updates them as the download changes. The
 * constructors fill different subsets: a list row with button and progress, a row with title,
 * description and icon, a wallpaper button and progress pair, or a horizontal container. Setters
 * add flow-mode, video, music and banner views later. Every reset method posts a Runnable to a
 * Handler on the application's main looper, so callers on any thread get the view change on the UI
 * thread, later, in posting order. Each Runnable reads its field when it runs and skips a null
 * view, so updates aimed at views this item lacks do nothing.
 */
package com.ixrivik.wobrowser.bean;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.MyProgress;
import com.ixrivik.wobrowser.component.MyProgressBar;

public class DownloadUpdateItem {
	private View appInfoLayout;
	private View downloadInfoLayout;
	private Button downloadBtn;
	private TextView speedTv;
	private TextView completedTv;
	private ProgressBar progressBar;
	/**
	 * Only stored and returned here; no reset method reads it.
	 */
	private boolean isFlowManager = false;
	private boolean isSignDiff = false; // true ->签名不同，false->签名相同
	private String packageName;

	/** 流量模式所用字段 **/
	private View flowInfoLayout; // 显示 “已安装”text的外层layout（主要用来控制显示和隐藏）
	private View flowDescLayout; // 流量模式包含的layout对象（主要用来控制显示和隐藏）
	private TextView flowText;
	private TextView installedText;
	/**
	 * Only stored and returned; nothing in this class branches on it.
	 */
	private int flowItemType;

	private TextView appName;
	private TextView descText;
	private ImageView iconImg;
	private DownloadComponentsContainerHorizontal horizontalCompoments;

	/** 下载列表中的精彩推荐应用的下载按钮 **/
	private Button wallpaperDownloadBtn;
	private MyProgress wallpaperProgress;

	/** 视频播放页面中的图片显示 **/
	private ImageView musicPlayImg;
	/**
	 * Set only through setters and used together by resetVideoDownloadState.
	 */
	private LinearLayout videoStateLayout;
	private ImageView videoImageview;
	private TextView videoTextview;

	/**
	 * Chooses the advert branch of resetDownBtn instead of the install-style branch.
	 */
	private boolean isAdv;

	/**
	 * Leaves every view null, so each reset call is a no-op until the matching setter supplies a
	 * view.
	 */
	public DownloadUpdateItem() {
		super();
	}

	/**
	 * No completed-text view, so resetCompletedTv and the completedTv half of resetBannerView do
	 * nothing for items built this way.
	 */
	public DownloadUpdateItem(View appInfoLayout, View progressLayout, Button downloadBtn, ProgressBar progressBar, TextView speedTextView) {
		super();
		this.appInfoLayout = appInfoLayout;
		this.progressBar = progressBar;
		this.downloadInfoLayout = progressLayout;
		this.downloadBtn = downloadBtn;
		this.speedTv = speedTextView;
	}

	public DownloadUpdateItem(View appInfoLayout, View progressLayout, Button downloadBtn, ProgressBar progressBar, TextView speedTextView, TextView completedTv) {
		super();
		this.appInfoLayout = appInfoLayout;
		this.progressBar = progressBar;
		this.downloadInfoLayout = progressLayout;
		this.downloadBtn = downloadBtn;
		this.speedTv = speedTextView;
		this.completedTv = completedTv;
	}

	/**
	 * No download button and no horizontal container, so resetDownBtn changes nothing for items
	 * built this way.
	 */
	public DownloadUpdateItem(View appInfoLayout, View progressLayout, ProgressBar progressBar, TextView speedTextView, TextView titleTextView, TextView descTextView, ImageView iconImg,
			TextView completedTv) {
		super();
		this.appInfoLayout = appInfoLayout;
		this.progressBar = progressBar;
		this.downloadInfoLayout = progressLayout;
		this.speedTv = speedTextView;
		this.appName = titleTextView;
		this.descText = descTextView;
		this.iconImg = iconImg;
		this.completedTv = completedTv;
	}

	/**
	 * Wallpaper pair only: it serves resetWallpaperDownloadBtn, resetWallpaperProgress and the
	 * wallpaper step at the end of resetProgressBar.
	 */
	public DownloadUpdateItem(Button wallpaperDownloadBtn, MyProgress wallpaperProgress) {
		super();
		this.wallpaperDownloadBtn = wallpaperDownloadBtn;
		this.wallpaperProgress = wallpaperProgress;
	}

	/**
	 * Container only, so resetDownBtn just copies its tag onto the container.
	 */
	public DownloadUpdateItem(DownloadComponentsContainerHorizontal horizontalCompoments) {
		super();
		this.horizontalCompoments = horizontalCompoments;
	}

	public int getFlowItemType() {
		return flowItemType;
	}

	public void setFlowItemType(int flowItemType) {
		this.flowItemType = flowItemType;
	}

	public View getDownloadInfoLayout() {
		return downloadInfoLayout;
	}

	public void setDownloadInfoLayout(View downloadInfoLayout) {
		this.downloadInfoLayout = downloadInfoLayout;
	}

	public View getAppInfoLayout() {
		return appInfoLayout;
	}

	public void setAppInfoLayout(View appInfoLayout) {
		this.appInfoLayout = appInfoLayout;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public TextView getSpeedTextView() {
		return speedTv;
	}

	public void setSpeedTextView(TextView speedTv) {
		this.speedTv = speedTv;
	}

	public boolean isFlowManager() {
		return isFlowManager;
	}

	public void setFlowManager(boolean isFlowManager) {
		this.isFlowManager = isFlowManager;
	}

	public TextView getCompletedTextView() {
		return completedTv;
	}

	public void setCompletedTextView(TextView complete) {
		this.completedTv = complete;
	}

	public Button getDownloadButton() {
		return downloadBtn;
	}

	public void setDownloadButton(Button contrl) {
		this.downloadBtn = contrl;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progress) {
		this.progressBar = progress;
	}

	public TextView getAppName() {
		return appName;
	}

	public void setAppName(TextView appName) {
		this.appName = appName;
	}

	public TextView getDescText() {
		return descText;
	}

	public void setDescText(TextView descText) {
		this.descText = descText;
	}

	public ImageView getIconImg() {
		return iconImg;
	}

	public void setIconImg(ImageView iconImg) {
		this.iconImg = iconImg;
	}

	/**
	 * There is no setter, so only the last constructor sets this field.
	 */
	public DownloadComponentsContainerHorizontal getHorizontalContainer() {
		return horizontalCompoments;
	}

	public void resetIconImg(final int id) {
		// A new Handler is made per call and the change happens after this method returns, so
		// reading the view right after calling still gives the old state.
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (iconImg != null) {
					iconImg.setImageResource(id);
				}
			}
		});
	}

	public void resetDescText(final String text) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (descText != null) {
					descText.setText(text);
				}
			}
		});

	}

	public void resetAppName(final String text) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (appName != null) {
					appName.setText(text);
				}
			}
		});
	}

	/**
	 * Sets the button's text and look for one download state, then stores tag as the plain tag of
	 * both the button and the horizontal container. A false value under the R.string.is_show_text
	 * key blocks only the text and background step; the tag is still written.
	 */
	public void resetDownBtn(final String text, final int tag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (downloadBtn != null) {
					// Advert rows use the download icon or the circle background instead of the
					// install styles below.
					if (isAdv) {
						if (downloadBtn.getTag(R.string.is_show_text) == null || (Boolean) downloadBtn.getTag(R.string.is_show_text)) {
							if (tag == -1) {// 下载未开始时不显示文本消息
								downloadBtn.setBackgroundResource(R.drawable.download_icon);
								downloadBtn.setText("");
							} else {
								downloadBtn.setText(text);
								downloadBtn.setBackgroundResource(R.drawable.circle);
							}

						}
					} else {
						// A missing key and a true value both count as showing text.
						if (downloadBtn.getTag(R.string.is_show_text) == null || (Boolean) downloadBtn.getTag(R.string.is_show_text)) {
							downloadBtn.setText(text);

							// 安装、打开使用绿色背景，其他使用安装按钮背景
							if (text.equals("安 装") || text.equals("打 开")) {
								downloadBtn.setBackgroundResource(R.drawable.btn_green);
								downloadBtn.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_download_finish_color));
							} else {
								downloadBtn.setBackgroundResource(R.drawable.btn_install);
								downloadBtn.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color));
							}
						}
						// 使用别的图片代替文字显示在下载列表用到下面设置
						if (downloadBtn.getTag(R.drawable.everyday_item_download) != null) {
							// This keyed tag overrides the colours chosen above whatever the text
							// is, and it is checked even when the text step was skipped.
							downloadBtn.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_download_finish_color));
							downloadBtn.setBackgroundResource(R.drawable.btn_green);
						} else {// 需要根据当前下载项的下载状态改变下载按钮状态

							// Example: text "暂 停" gets btn_install here, while "打 开" matches
							// nothing in this list, so the green style set above stays.
							if (text.equals("升 级") || text.equals("下 载") || text.equals("下载中") || text.equals("继 续") || text.equals("暂 停") || text.equals("更 新") || text.equals("下 载")
									|| text.equals("请重试") || text.equals("暂停中")) {
								downloadBtn.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color));
								downloadBtn.setBackgroundResource(R.drawable.btn_install);
							}

						}
					}
					// Written after the styling into the keyless tag slot; keyed tags such as
					// is_show_text are left as they were.
					downloadBtn.setTag(tag);
				}
				if (horizontalCompoments != null) {
					horizontalCompoments.setTag(tag);
				}
			}
		});

	}

	/**
	 * flag is a View visibility constant such as View.VISIBLE or View.GONE, passed straight to
	 * setVisibility.
	 */
	public void resetAppInfoLayout(final int flag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (appInfoLayout != null) {
					appInfoLayout.setVisibility(flag);
				}
			}
		});
	}

	public void resetDownloadInfoLayout(final int flag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (downloadInfoLayout != null) {
					downloadInfoLayout.setVisibility(flag);
				}
			}
		});
	}

	public void resetCompletedTv(final String text) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (completedTv != null) {
					completedTv.setText(text);
				}
			}
		});
	}

	public void resetSpeedTv(final String text) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (speedTv != null) {
					speedTv.setText(text);
				}
			}
		});

	}

	/**
	 * Drives the row's progress for one update. A MyProgressBar is steered by info's download
	 * state and is left alone when info is null; a plain ProgressBar just takes progress and
	 * ignores info. The wallpaper progress, if present, gets progress as well.
	 */
	public void resetProgressBar(final int progress, final DownloadItemInfo info) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (progressBar != null) {
					// Logged before the type check, so every update with a bar is logged even when
					// the bar itself is not changed.
					NewLog.debug("download progress", "download progress is  " + progress);
					if (progressBar instanceof MyProgressBar) {
						if (info == null) {
							// do nothing
						} else {
							// Example: state 2 with progress 40 calls setmProgress(40); states 1
							// and 100 call finish and ignore progress; states not listed leave the
							// bar as it is.
							switch (info.getDownloadState()) {
							case 0:
							case 4:
								// Refresh
								((MyProgressBar) progressBar).restart(progress);
								break;
							case 1:
							case 100:
								// Finish
								((MyProgressBar) progressBar).finish();
								break;
							case 2:
								// Update
								((MyProgressBar) progressBar).setmProgress(progress);
								break;
							case 3:
								// Pause
								((MyProgressBar) progressBar).pause(progress);
								break;
							case 5:
								((MyProgressBar) progressBar).destory();
								break;

							default:
								// do nothing
								break;
							}
						}
					} else {
						progressBar.setProgress(progress);
					}
				}
				// Independent of progressBar and of info, so it also runs for wallpaper-only
				// items.
				if (wallpaperProgress != null) {
					wallpaperProgress.setProgress(progress);
				}
			}
		});
	}

	/**
	 * True once setFlowInfoLayout got a non-null first view; the other three flow views play no
	 * part in this answer.
	 */
	public boolean isFlowMode() {
		if (flowInfoLayout == null) {
			return false;
		} else {
			return true;
		}
	}

	public View getFlowInfoLayout() {
		return flowInfoLayout;
	}

	/**
	 * All four are replaced together, so passing null as the first argument turns flow mode off.
	 */
	public void setFlowInfoLayout(View flowInfoLayout, View flowDescLayout, TextView flowText, TextView installedText) {
		this.flowInfoLayout = flowInfoLayout;
		this.flowDescLayout = flowDescLayout;
		this.flowText = flowText;
		this.installedText = installedText;
	}

	public void resetFlowModeInstalledText(final String text) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (installedText != null) {
					installedText.setText(text);
				}
			}
		});
	}

	/**
	 * flowInfoVisibility to installedTextVisibility are View visibility values for flowInfoLayout, flowDescLayout, flowText and
	 * installedText, in that order. Each null view is skipped on its own.
	 */
	public void resetFlowInfoLayout(final int flowInfoVisibility, final int flowDescVisibility, final int flowTextVisibility, final int installedTextVisibility) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (flowInfoLayout != null) {
					flowInfoLayout.setVisibility(flowInfoVisibility);
				}
				if (flowDescLayout != null) {
					flowDescLayout.setVisibility(flowDescVisibility);
				}
				if (flowText != null) {
					flowText.setVisibility(flowTextVisibility);
				}
				if (installedText != null) {
					installedText.setVisibility(installedTextVisibility);
				}
			}
		});
	}

	/**
	 * flag is the visibility, resid the background drawable and tag the value stored on the
	 * button, all applied in one posted step.
	 */
	public void resetWallpaperDownloadBtn(final int flag, final int tag, final int resid) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (wallpaperDownloadBtn != null) {
					wallpaperDownloadBtn.setVisibility(flag);
					wallpaperDownloadBtn.setBackgroundResource(resid);
					wallpaperDownloadBtn.setTag(tag);
				}
			}
		});
	}

	/**
	 * flag is the visibility and tag the value stored on the wallpaper progress, applied together.
	 */
	public void resetWallpaperProgress(final int flag, final int tag) {

		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (wallpaperProgress != null) {
					wallpaperProgress.setVisibility(flag);
					wallpaperProgress.setTag(tag);
				}
			}
		});
	}

	/**
	 * 签名是否不同
	 *
	 * @return true ->签名不同 false->签名相同
	 */
	public boolean isSignDiff() {
		return isSignDiff;
	}

	/**
	 * 设置签名
	 * 
	 * @param isSignDiff
	 *            true ->签名不同 false->签名相同
	 */
	public void setSignDiff(boolean isSignDiff) {
		this.isSignDiff = isSignDiff;
	}

	public Button getWallpaperDownloadBtn() {
		return wallpaperDownloadBtn;
	}

	public void setWallpaperDownloadBtn(Button wallpaperDownloadBtn) {
		this.wallpaperDownloadBtn = wallpaperDownloadBtn;
	}

	public MyProgress getWallpaperProgress() {
		return wallpaperProgress;
	}

	public void setWallpaperProgress(MyProgress wallpaperProgress) {
		this.wallpaperProgress = wallpaperProgress;
	}

	public LinearLayout getVideoStateLayout() {
		return videoStateLayout;
	}

	public void setVideoStateLayout(LinearLayout videoStateLayout) {
		this.videoStateLayout = videoStateLayout;
	}

	public ImageView getVideoImageview() {
		return videoImageview;
	}

	public void setVideoImageview(ImageView videoImageview) {
		this.videoImageview = videoImageview;
	}

	public TextView getVideoTextview() {
		return videoTextview;
	}

	public void setVideoTextview(TextView videoTextview) {
		this.videoTextview = videoTextview;
	}

	public ImageView getMusicPlayImg() {
		return musicPlayImg;
	}

	public void setMusicPlayImg(ImageView musicPlayImg) {
		this.musicPlayImg = musicPlayImg;
	}

	/**
	 * flag 0 shows the music_play image; any other value shows music_pause.
	 */
	public void resetMusicDownloadState(final int flag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (musicPlayImg != null) {
					if (flag == 0) {
						musicPlayImg.setImageResource(R.drawable.music_play);
					} else {
						musicPlayImg.setImageResource(R.drawable.music_pause);
					}
				}
			}
		});
	}

	/**
	 * Needs videoTextview and videoImageview set whenever videoStateLayout is, since flag 0 uses
	 * them after checking only the layout. Any other flag hides the layout and leaves its text and
	 * image as they were.
	 */
	public void resetVideoDownloadState(final int flag, final String tag, final int resid) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (videoStateLayout != null) {
					if (flag == 0) {
						videoTextview.setText(tag);
						videoImageview.setBackgroundResource(resid);
						videoStateLayout.setVisibility(View.VISIBLE);
					} else {
						videoStateLayout.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	public boolean isAdv() {
		return isAdv;
	}

	public void setAdv(boolean isAdv) {
		this.isAdv = isAdv;
	}

	/**
	 * Only setBannerViewTag reads this; resetBannerView works on downloadBtn and completedTv, not
	 * on this view.
	 */
	private View bannerView;

	/**
	 * 广告类下载，根据下载按钮文字切换下载按钮和完成状态文本的显示，并设置它们的tag
	 * 
	 * @param isFinish
	 * @param downloadBtnTxt
	 * @param tag
	 */
	public void resetBannerView(final boolean isFinish, final String downloadBtnTxt, final int tag) {
		new Handler(MyApplication.getInstance().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Only the exact text "暂 停" hides the button and shows completedTv; any other
				// text, null included, shows the button instead. Both views get the same tag in
				// either branch.
				if ("暂 停".equals(downloadBtnTxt)) {
					if (downloadBtn != null) {
						downloadBtn.setVisibility(View.GONE);
						downloadBtn.setTag(tag);
					}
					if(completedTv != null){
						completedTv.setVisibility(View.VISIBLE);
						completedTv.setTag(tag);
					}
				}else{
					if(downloadBtn!=null){
						downloadBtn.setVisibility(View.VISIBLE);
						downloadBtn.setTag(tag);
					}
					
					if(completedTv!=null){
						completedTv.setVisibility(View.GONE);
						completedTv.setTag(tag);
					}
				}
			}
		});
	}

	public void setBannerView(View bannerView) {
		this.bannerView = bannerView;
	}

	/**
	 * 根据广告类下载状态，设置tag。
	 * 
	 * @param tag
	 */
	public void setBannerViewTag(int tag) {
		// Runs at once on the calling thread, unlike the reset methods, which post to the main
		// looper.
		if (bannerView != null) {
			bannerView.setTag(tag);
		}
	}
}
