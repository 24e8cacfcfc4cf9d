/*
 * Shows one wallpaper full-size from the imageurl extra and lets the user either download it or
 * set it as the device wallpaper. onCreate builds the layout, starts the image load and wires the
 * header. After that, the two button handlers read the URL, title, type and category ID that
 * onCreate stored in fields. A download goes through WostoreDownloadManager as a DownloadItemInfo
 * keyed by the URL. Setting the wallpaper first looks for a queued download of that URL and
 * otherwise falls back to the image loader's disk cache. The background bitmap made in initViews
 * is recycled in onDestroy.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class WallPaperDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallpaper_detail);
		mContext = this;

		initViews();
		loadImage();
		// Called first with null so that the back and search listeners are wired and the default
		// title is shown. The second call below only replaces the title text, because
		// initHeadListener skips listener setup for a non-null name.
		initHeadListener(null);
		title = getIntent().getStringExtra("name");

		// type and categoryId default to -1 when the extras are absent, and they are used only as
		// fields in the click logs.
		type = getIntent().getIntExtra("type", -1);
		categoryId = getIntent().getIntExtra("categoryID", -1);
		// An empty name is treated like a missing one, which leaves the default title from the
		// earlier call.
		if (title != null && !"".equals(title)) {
			initHeadListener(title);
		}

	}

	private void initViews() {
		image = (ImageView) findViewById(R.id.wallpaper_detail_image);
		downloadBtn = (Button) findViewById(R.id.wallpaper_detail_btn);
		setBtn = (Button) findViewById(R.id.wallpaper_detail_set);
		detail_layout = (RelativeLayout) findViewById(R.id.wallpaper_detail_layout);
		// Kept in detailBitmap so that onDestroy can recycle it.
		detailBitmap = FlowUtils.getResourceBitmap(mContext, R.drawable.wallpaper_detail_bg, true);
		detail_layout.setBackgroundDrawable(new BitmapDrawable(detailBitmap));

		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// downloadUrl is set by loadImage during onCreate, so it is null here only when
				// the intent carried no imageurl extra.
				if (downloadUrl != null) {
					DownloadItemInfo item = new DownloadItemInfo();
					// The URL is reused as package name, icon URL and download URL. The set button
					// later looks the download queue up by this same URL and reads getPackageName
					// back when re-saving the item.
					item.setPackageName(downloadUrl);
					item.setIconUrl(downloadUrl);
					item.setTitle(title);
					item.setDownloadUrl(downloadUrl);
					// The app ID comes from the current time rather than from the item. Type 1
					// matches the value the set button passes to DownloadCache.
					item.setAppId(WostoreUtils.getCuttentTime());
					item.setType(1);
					WostoreDownloadManager.getInstance().download(mContext, item);
					// 点击下载日志推送
					LogPush.sendLog4Entertainment("clickEvent00033", -1, type, -1,
							categoryId, title);
				} else {
					Toast.makeText(WallPaperDetailActivity.this, "下载壁纸地址为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

		setBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click log after this if/else is sent on every click, including when
				// downloadUrl is null or setting the wallpaper fails.
				if (downloadUrl != null) {
					Toast.makeText(WallPaperDetailActivity.this, "正在为您设置壁纸", Toast.LENGTH_SHORT).show();
					DownloadItemInfo item = WostoreDownloadManager.getDownloadQueue().get(downloadUrl);
					// A queued item is used directly only when its download state equals 1. Any
					// other state, or no queued item, falls back to the copy the image loader
					// cached on disk when it displayed the picture.
					if (item != null && 1 == item.getDownloadState()) {
						// The clicked flag is written only once: the cached entry is deleted and
						// saved again under type 1 so that the stored copy carries the flag.
						if (!item.isClicked()) {
							item.setClicked(true);
							DownloadCache.deleteDownloadItem(mContext, item.getPackageName(),
									1);
							DownloadCache.saveDownloadItem(mContext, item, 1);
						}
						FrameworkUtils.setWallPaper(getApplicationContext(), item.getFilePath());
					} else {
						// findInCache returns null when the image loader never wrote this URL to
						// its disk cache, for example when the preview load failed.
						File file = DiskCacheUtils.findInCache(downloadUrl, ImageLoader.getInstance()
								.getDiskCache());
						if (file != null) {
							FrameworkUtils.setWallPaper(getApplicationContext(), file.getAbsolutePath());
						} else {
							Toast.makeText(getApplicationContext(), "设置壁纸失败", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(WallPaperDetailActivity.this, "下载壁纸地址为空", Toast.LENGTH_SHORT).show();
				}
				// 点击设置按钮日志推送
				LogPush.sendLog4Entertainment("clickEvent00034", -1, type, -1, categoryId,
						title);

			}
		});

	}

	private void loadImage() {
		downloadUrl = getIntent().getStringExtra("imageurl");// 壁纸下载地址

		image.setTag(downloadUrl);
		// The progress bar is hidden only in onLoadingComplete. The failure and cancel callbacks
		// do nothing, so on those paths the bar stays on screen.
		ImageLoader
				.getInstance()
				.displayImage(downloadUrl, image, MyApplication.getInstance().getImageOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								image.setVisibility(View.VISIBLE);
								((ProgressBar) findViewById(R.id.wallpaper_progressbar)).setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	/**
	 * Public and called twice from onCreate. With null it hides the search button, wires back to
	 * finish the activity and shows the default title. With a name it only sets the title text.
	 */
	public void initHeadListener(String name) {
		if (name == null) {

			ImageButton back = (ImageButton) this.findViewById(R.id.back_button);
			ImageButton search = (ImageButton) this.findViewById(R.id.search_button);
			search.setVisibility(View.GONE);

			View.OnClickListener ocl = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// 返回
					case R.id.back_button:
						WallPaperDetailActivity.this.finish();
						break;

					case R.id.search_button:
						WostoreUtils.goToSearchActivity(getApplicationContext());
						break;
					}
				}
			};
			back.setOnClickListener(ocl);
			search.setOnClickListener(ocl);

		}

		TextView title = ((TextView) this.findViewById(R.id.category_sort_title));
		title.setText(name != null ? name : "壁纸");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks avoid recycling a bitmap that is already freed; clearing
		// the field then drops the reference.
		if (detailBitmap != null && !detailBitmap.isRecycled()) {
			detailBitmap.recycle();
			detailBitmap = null;
		}
	}

	private RelativeLayout detail_layout;
	/**
	 * Owned by this activity: created in initViews and recycled in onDestroy.
	 */
	private Bitmap detailBitmap = null;

	private Button downloadBtn;
	private String title;
	private int type;
	private int categoryId;// 分类ID
	private String downloadUrl;// 壁纸下载地址
	private Button setBtn;
	private ImageView image;
	private Context mContext;
}
