/*
 * Daily wallpaper recommendation screen, with a sliding menu behind it that holds
 * WallPaperCategoryFragment. The list is paged: page starts at 1, each request asks for 10 items
 * of the current page, and callback appends non-empty results and advances page. The list view's
 * tag acts as an in-flight flag: requestWallPaperDailyRecommendData sets it true, callback sets it
 * false, and checkScrollBottom loads more only when it is false. A first-open flag in
 * ShareProferencesUtil controls a guide overlay. The overlay is dismissed by tapping it or its
 * image, by opening the menu, by its animation ending, or by the activity being destroyed.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperDailyListResponse;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.component.slidingmenu.SlidingFragmentActivity;
import com.ixrivik.wobrowser.component.slidingmenu.SlidingMenu;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.WallpaperDailyAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class WallPaperDailyRecommendActivity extends SlidingFragmentActivity
		implements IAndroidQuery {

	/**
	 * Fraction of the screen width used as the menu's behind offset. On a screen 720 px wide, the
	 * offset is 720 * 55 / 360 = 110 px.
	 */
	private static final float UNIT = 55f / 360f;
	/**
	 * Next page to request. It is incremented only after a non-empty page arrives, so after a
	 * failure a retry asks for the same page again.
	 */
	private int page = 1;
	private SlidingMenu menu = null;
	private ViewWithProgress mFailView = null;
	private ImageView mWallpaperGuideImg = null;
	private LinearLayout mWallpaperGuideLayout = null;
	private ListView wPaperDailyRecommendListView = null;
	private WallPaperCategoryFragment wPaperCategoryFragment = null;
	private WallpaperDailyAdapter wPaperContentListAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_content);
		initSlidingMenu();
		initViews();
		// This first request does not set the list view's tag. The tag stays null, so
		// checkScrollBottom cannot start another load until callback sets it to false.
		ShareModuleLogic.requestWallpaperDailyList(112, "10", String.valueOf(page), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this,null);
		// startAnimation runs on every resume but animates only while the first-open flag is still
		// set.
		startAnimation();
		// The category fragment never makes its first request itself. The list is fetched here on
		// each resume while it is still null, and the response goes straight to the fragment's
		// callback.
		if (wPaperCategoryFragment.getWallpaperCategoryList() == null) {
			ShareModuleLogic.requestWallpaperCategoryList(113, wPaperCategoryFragment);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the same flag that initViews and startAnimation test, even if the user never
		// dismissed the guide.
		if (ShareProferencesUtil.isFirstOpenWallpaper(true)) {
			ShareProferencesUtil.setFirstOpenWallpaper(false);
		}
	}

	/**
	 * 引导动画
	 */
	private void startAnimation() {
		if (ShareProferencesUtil.isFirstOpenWallpaper(true)) {
			mWallpaperGuideImg.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.wallpaper_guide);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the animation ends, the guide is dismissed the same way a tap would
					// dismiss it.
					ShareProferencesUtil.setFirstOpenWallpaper(false);
					mWallpaperGuideImg.clearAnimation();
					mWallpaperGuideLayout.setVisibility(View.GONE);
					ShareProferencesUtil.setFirstOpenWallpaper(false);
				}
			});
			mWallpaperGuideImg.startAnimation(anim);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			// Any non-null response releases the load-more gate that checkScrollBottom reads,
			// whatever its code.
			wPaperDailyRecommendListView.setTag(false);
			int responseType = response.getResponseCode();
			switch (responseType) {
			case -1:
				// Codes -1 and 0 behave the same. With nothing loaded, the full-screen fail view
				// appears; otherwise the adapter shows its own load-failed state and the loaded
				// items stay.
				if (wPaperContentListAdapter.getDailyList().size() == 0) {
					mFailView.setVisibility(View.VISIBLE);
					mFailView.showFailView();
				} else {
					wPaperContentListAdapter.showLoadFailed();
				}
				break;
			case 0:
				if (wPaperContentListAdapter.getDailyList().size() == 0) {
					mFailView.setVisibility(View.VISIBLE);
					mFailView.showFailView();
				} else {
					wPaperContentListAdapter.showLoadFailed();
				}
				break;
			case 1:
				mFailView.hideLoading();
				if (response.getRetObj() != null) {
					if (response.getRetObj() instanceof List) {
						List<WallpaperDailyListResponse> wallpaperDailyList = (ArrayList<WallpaperDailyListResponse>) response
								.getRetObj();
						if (wallpaperDailyList == null
								|| wallpaperDailyList.size() == 0) {
							// An empty page turns off show-more and leaves page unchanged. A
							// non-empty page is appended and page advances; for example, it moves
							// from 2 to 3 once the second page arrives.
							wPaperContentListAdapter.setShowMore(false);
						} else {
							page++;
							wPaperContentListAdapter.getDailyList().addAll(
									wallpaperDailyList);
						}
						wPaperContentListAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The behind layout supplies the menu_frame container that the fragment is added to, so it
		// is set before the transaction is committed.
		setBehindContentView(R.layout.menu_frame);
		menu = this.getSlidingMenu();
		menu.setTouchModeAbove(1);
		menu.setMode(1);
		wPaperCategoryFragment = new WallPaperCategoryFragment();
		ft.add(R.id.menu_frame, wPaperCategoryFragment);
		ft.commit();
		menu.setBehindScrollScale(0.43f);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);
		menu.setBehindOffset((int) (MyApplication.getInstance().getScreenWidth() * UNIT));
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Opening the menu also counts as using the guide, so a visible overlay is hidden
				// and the flag is cleared.
				if (mWallpaperGuideLayout.getVisibility() == View.VISIBLE) {
					mWallpaperGuideImg.clearAnimation();
					mWallpaperGuideLayout.setVisibility(View.GONE);
					ShareProferencesUtil.setFirstOpenWallpaper(false);
				}
			}

		});

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
		menu.invalidate();
	}

	private void initViews() {
		View titleLayout = findViewById(R.id.title_layout);
		((TextView) titleLayout.findViewById(R.id.category_sort_title)).setText("每日推荐");
		((ImageButton) titleLayout.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WallPaperDailyRecommendActivity.this.finish();
					}
				});
		ImageButton btn = (ImageButton) titleLayout.findViewById(R.id.search_button);
		// The title bar's search button is reused to open WallPaperManageActivity.
		btn.setImageResource(R.drawable.wallpaper_manage);
		btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								WallPaperDailyRecommendActivity.this,
								WallPaperManageActivity.class);
						startActivity(intent);
					}
				});

		/** progress view + fail view */
		mFailView = (ViewWithProgress) findViewById(R.id.main_progress_fail_layout_main);
		mFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFailView.failClickEnable()) {
					mFailView.showProgressView();
					// A retry asks for the current page, which is still the page that failed.
					ShareModuleLogic.requestWallpaperDailyList(112, "10",String.valueOf(page), WallPaperDailyRecommendActivity.this);
				}
			}
		});
		mFailView.startProAnimation(this);

		wPaperDailyRecommendListView = (ListView) findViewById(R.id.wallpaper_content_list);
		wPaperContentListAdapter = new WallpaperDailyAdapter(this);
		wPaperDailyRecommendListView.setAdapter(wPaperContentListAdapter);
		wPaperDailyRecommendListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Only the idle and fling states check for the bottom, so touch scrolling
						// alone does not start a load.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
							checkScrollBottom(view);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});

		mWallpaperGuideLayout = (LinearLayout) findViewById(R.id.wallpaper_guide_layout);
		mWallpaperGuideLayout.setVisibility(ShareProferencesUtil.isFirstOpenWallpaper(true) ? View.VISIBLE : View.GONE);
		mWallpaperGuideLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mWallpaperGuideImg.clearAnimation();
						mWallpaperGuideLayout.setVisibility(View.GONE);
						ShareProferencesUtil.setFirstOpenWallpaper(false);
					}
				});

		mWallpaperGuideImg = (ImageView) findViewById(R.id.wallpaper_guide_img);
		mWallpaperGuideImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the guide image opens the sliding menu and dismisses the guide.
				menu.showMenu();
				mWallpaperGuideImg.clearAnimation();
				mWallpaperGuideLayout.setVisibility(View.GONE);
				ShareProferencesUtil.setFirstOpenWallpaper(false);
			}
		});
	}

	private void requestWallPaperDailyRecommendData() {
		// Marks a request as in flight before sending it. Repeated scroll events at the bottom
		// then send nothing more until callback resets the tag.
		wPaperDailyRecommendListView.setTag(true);
		ShareModuleLogic.requestWallpaperDailyList(112, "10",String.valueOf(page), this);
	}

	/**
	 * 检查是否滑动到底部
	 */
	private void checkScrollBottom(AbsListView view) {
		// Loads more only when all of these hold: the last item is visible, the tag is false (at
		// least one response has arrived and none is pending), and the adapter is non-empty. The
		// adapter's loading state is shown before the request goes out.
		if (view.getLastVisiblePosition() == (view.getCount() - 1)
				&& view.getTag() != null && !(Boolean) view.getTag()
				&& view.getAdapter() != null && view.getAdapter().getCount() != 0) {
			wPaperContentListAdapter.setShowMore(true);
			wPaperContentListAdapter.showLoading();
			requestWallPaperDailyRecommendData();
		}
	}

}
