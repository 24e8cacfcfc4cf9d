package com.ixrivik.wobrowser.logic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementFirstResponse;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.component.loading.RoundLoadWidget;
import com.ixrivik.wobrowser.ui.BeginActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Start page logic: the home-screen shortcut on the first run, and on later runs the welcome
 * image the server gives (ADListNew, welcome channel), shown for its interval before the page
 * moves on to the main screen; a tap on it follows the advert.
 */
public class BeginModuleLogic implements IAndroidQuery {

	/** ADListNew channel of the welcome image. */
	private static final int WELCOME_CHANNEL = 7;
	/** Seconds the welcome image stays when the advert gives no interval. */
	private static final int DEFAULT_SHOW_SECONDS = 2;

	private final BeginActivity mActivity;
	private final Handler mHandler = new Handler();
	private boolean isFirstOpen;
	private ImageView welecomeImg1, welecomeImg2;
	private LinearLayout gifView;
	private View loadingLayout, mainContentLayout;
	private RoundLoadWidget roundLoadWidget;
	private Bitmap logoBitmap;

	public BeginModuleLogic(BeginActivity activity) {
		mActivity = activity;
	}

	public void setFirstOpen(boolean firstOpen) {
		isFirstOpen = firstOpen;
	}

	public boolean isFirstOpen() {
		return isFirstOpen;
	}

	public void setWelecomeImg1(ImageView img) {
		welecomeImg1 = img;
	}

	public void setWelecomeImg2(ImageView img) {
		welecomeImg2 = img;
	}

	public void setGifView(LinearLayout view) {
		gifView = view;
	}

	public void setLoadingLayout(View view) {
		loadingLayout = view;
	}

	public void setMainContentLayout(View view) {
		mainContentLayout = view;
	}

	public void setRoundLoadWidget(RoundLoadWidget widget) {
		roundLoadWidget = widget;
	}

	/** Drops a pending move to the main screen; the page is being left or starts over. */
	public void onResume() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onDistroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void recycleBitmap() {
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			if (welecomeImg2 != null) {
				welecomeImg2.setImageDrawable(null);
			}
			logoBitmap.recycle();
		}
		logoBitmap = null;
	}

	/** Puts a shortcut to the start page on the launcher's home screen. */
	public void addShortcut() {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(mActivity, WostoreConstants.WOSTORE_LAUNCHER_ACTIVITY);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mActivity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(mActivity, R.drawable.icon));
		mActivity.sendBroadcast(shortcut);
	}

	/** Shows the logo and asks the server for the welcome image. */
	public void showWelecomeImage2() {
		if (welecomeImg2 != null) {
			logoBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.welcome);
			welecomeImg2.setImageBitmap(logoBitmap);
		}
		if (gifView != null) {
			gifView.setVisibility(View.VISIBLE);
		}
		ShareModuleLogic.requestAdvertNew(WostoreConstants.REQUEST_FLAG_WELCOME_IMAGE,
				WELCOME_CHANNEL, this);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if (mActivity.isFinishing() || response == null
				|| response.getRequestFlag() != WostoreConstants.REQUEST_FLAG_WELCOME_IMAGE) {
			return;
		}
		showContent();
		AdvertisementResponse advert = null;
		if (response.getResponseCode() == 1 && response.getRetObj() instanceof AdvertisementFirstResponse) {
			AdvertisementFirstResponse first = (AdvertisementFirstResponse) response.getRetObj();
			List<AdvertisementResponse> list = first.getList();
			if (!"0".equals(first.getIsShow()) && list != null && !list.isEmpty()) {
				advert = list.get(0);
			}
		}
		if (advert == null || welecomeImg1 == null) {
			mActivity.gotoMainActivity(null);
			return;
		}
		showAdvert(advert);
	}

	private void showAdvert(final AdvertisementResponse advert) {
		ImageLoader.getInstance().displayImage(advert.getIconURL(), welecomeImg1);
		welecomeImg1.setVisibility(View.VISIBLE);
		welecomeImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResume();
				// A custom link (type 0) opens full screen, or the web home page when it has no
				// link; a list or detail advert is opened by the main screen.
				if (advert.getType() == 0) {
					if (!TextUtils.isEmpty(advert.getLinkURL())) {
						mActivity.gotoHtml5Activity(advert.getLinkURL());
					} else {
						mActivity.gotoHomeActivity();
					}
				} else {
					mActivity.gotoMainActivity(advert);
				}
			}
		});
		int seconds = DEFAULT_SHOW_SECONDS;
		try {
			seconds = Integer.parseInt(advert.getInternalTime());
		} catch (Exception e) {
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mActivity.isFinishing()) {
					mActivity.gotoMainActivity(null);
				}
			}
		}, seconds * 1000L);
	}

	private void showContent() {
		if (roundLoadWidget != null) {
			roundLoadWidget.stop();
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (mainContentLayout != null) {
			mainContentLayout.setVisibility(View.VISIBLE);
		}
	}
}
