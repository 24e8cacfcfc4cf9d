/*
 * Builds the game section as a four-page swipeable ScrollViewLayoutNew and hands page data and
 * lifecycle work to a GameModuleLogic. In order, the pages are a play list, a gift list, a
 * category view and a top list. When the page changes, the fragment resumes that page's data, logs
 * a click event and reports a page number to FloatWindowManager. selectPage turns outside page
 * numbers into page indexes, swapping the category and top-list positions. The search widgets live
 * in the scroll view's header, so listeners given to setListener are attached at once if that view
 * exists, or later in onCreate.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.AutoTextView;
import com.ixrivik.wobrowser.component.ScrollAndAutoListViewLayout;
import com.ixrivik.wobrowser.component.ScrollViewLayoutNew;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.GameModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

public class GameFragment extends Fragment implements ScrollViewLayoutNew.OnScreenChangeListenerNew,
		ScrollViewLayoutNew.OnScreenChangeNowListener {
	private GameModuleLogic gameModuleLogic;

	private ScrollViewLayoutNew scrollView;

	private ScrollAndAutoListViewLayout gamePlayView;

	private ScrollAndAutoListViewLayout gameGiftView;

	private View gameTopView;

	private View gameCatagoryView;

	/**
	 * Index of the gift page; it is also passed to the gift list layout.
	 */
	public static final int NI_GAME_GIFT_INDEX = 1;

	private DownloadUpdateLogic downloadUpdateLogic;

	/**
	 * The default 4 makes onCreate's selectPage open page 0, since 4 - 4 = 0; setCurrentIndex must
	 * run before onCreate to pick another start page.
	 */
	private int currentIndex = 4;

	private BackgorundModuleLogic mBackgorundModuleLogic;

	private View.OnClickListener mSearchMenuIconClickListener;

	private View.OnClickListener mSearchTextClickListener;

	private View.OnClickListener mSearchIconClickListener;

	/**
	 * 默认页面，用于启动App处理
	 */
	private int defaultPage = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void refresh() {
		if (gameModuleLogic != null) {
			gameModuleLogic.refresh();
		}
	}

	@Override
	public void onScreenChange(int screenNum) {
		// Data resume, download-update refresh and the first-page flag happen only inside
		// MainActivity; logging and page reporting below run for any host.
		if (getActivity() instanceof MainActivity) {
			resumeView(screenNum, false);
			downloadUpdateLogic.onResumeRefresh(gameModuleLogic
					.getDonloadUpdateItemCache());
			((MainActivity) getActivity()).setLeft(screenNum == 0);
		}
		switch (screenNum) {
		case 0:
			LogPush.sendLog4PageClick(
					"clickEvent00012", -1);
			setCurrentPage(screenNum);
			break;
		case 2:
			LogPush.sendLog4PageClick(
					"clickEvent00014", -1);
			setCurrentPage(screenNum);
			break;
		case 3:
			LogPush.sendLog4PageClick(
					"clickEvent00013", -1);
			setCurrentPage(screenNum);
			break;
		// The gift page is reported as 1 + 32 = 33, which setCurrentPage turns into 37; pages 0, 2
		// and 3 report 4, 6 and 7.
		case NI_GAME_GIFT_INDEX:
			LogPush.sendLog4PageClick(
					"clickEvent00180", -1);
			setCurrentPage(screenNum + 32);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScreenChangeNow(int screenNow) {
		resetHead(screenNow);
	}

	@Override
	public void onShowMainView(int screenNow) {
		resetHead(screenNow);
	}

	/**
	 * Pages 0 and 1 are list layouts with their own titles, so they are reset one by one; pages 2
	 * and 3 share the outer scroll view's title.
	 */
	private void resetHead(int screenNow) {
		switch (screenNow) {
		case 0:
			gamePlayView.resetTitle();

			break;
		case NI_GAME_GIFT_INDEX:
			gameGiftView.resetTitle();
			break;
		case 2:
			scrollView.resetTitle();
			break;
		case 3:
			scrollView.resetTitle();
			break;
		default:
			break;
		}
	}

	private void setCurrentPage(int currentPage) {
		// Adds 4 before reporting; for example screen 2 is reported as 6.
		currentPage = currentPage + 4;
		FloatWindowManager.setCurrentPage(currentPage, getActivity());
	}

	private ArrayList<View> views;

	private String[] titles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The titles must be loaded before initViews, because both list layouts take them.
		titles = getActivity().getResources().getStringArray(
				R.array.main_game_title);
		// This fragment is passed as both the screen-change listener and the immediate-change
		// listener.
		scrollView = new ScrollViewLayoutNew(getActivity(), titles, this, this,
				true);
		gameModuleLogic = new GameModuleLogic(getActivity());
		// initViews needs scrollView as the parent of the two list layouts, and it must fill views
		// before setViews reads them.
		initViews();
		scrollView.setViews(views);
		downloadUpdateLogic = new DownloadUpdateLogic();
		gameModuleLogic.setScrollView(scrollView);
		gameModuleLogic.setGamePlayScrollView(gamePlayView);
		gameModuleLogic.setGameGiftScrollView(gameGiftView);

		gameModuleLogic.initViews(gamePlayView, gameGiftView, gameTopView,
				gameCatagoryView);

		// Listeners given to setListener before the header existed are attached here.
		if (mBackgorundModuleLogic != null) {
			mBackgorundModuleLogic.setSearchGameText(getSearchEdit());

			scrollView
					.findViewById(R.id.mh_menu_imgbtn_ll)
					.setOnClickListener(mSearchMenuIconClickListener);
			getSearchEdit().setOnClickListener(mSearchTextClickListener);
			scrollView.getSearchIconLayout().setOnClickListener(
					mSearchIconClickListener);
		}


		// Opens the start page from currentIndex and reports it to the floating window manager.
		selectPage(currentIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate, so it relies on onCreate having run first.
		return scrollView;
	}

	private void initViews() {
		views = new ArrayList<View>();
		LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Only the top list gets the 55 dp bottom margin; the list layouts and category view do
		// not use these params.
		lParams.setMargins(
				0,
				0,
				0,
				FrameworkUtils.dip2px(MyApplication.getInstance(),
						55.0F));
		// Each list layout gets its own page index within scrollView: 0 for play and 1 for gifts.
		gamePlayView = new ScrollAndAutoListViewLayout(getActivity(), titles,
				scrollView, 0, true);
		gameGiftView = new ScrollAndAutoListViewLayout(getActivity(), titles,
				scrollView, NI_GAME_GIFT_INDEX, true);
		gameTopView = View.inflate(getActivity(), R.layout.top_list_layout,
				null);
		gameTopView.setLayoutParams(lParams);
		gameCatagoryView = View.inflate(getActivity(),
				R.layout.game_category_layout, null);
		views.add(gamePlayView);
		views.add(gameGiftView);
		views.add(gameCatagoryView);
		views.add(gameTopView);
	}

	private void resumeView(int screen, boolean isChangeData) {
		switch (screen) {
		case 0:
			gameModuleLogic.recommendViewOnResume(isChangeData);
			break;
		case 1:
			gameModuleLogic.giftViewOnResume(isChangeData);
			break;
		case 2:
			gameModuleLogic.categoryViewOnResume();
			break;
		case 3:
			gameModuleLogic.toplistViewOnResume();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Banner images are released before the fragment's own teardown.
		gameModuleLogic.bannerImageRecyle();
		super.onDestroy();
	}

	public ScrollViewLayoutNew getScrollView() {
		return scrollView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume happens only when the application's last selected index is 1; the
		// activity is then cast to MainActivity without a check.
		if (MyApplication.getLastSelectedIndex() == 1) {
			downloadUpdateLogic.onResumeRefresh(gameModuleLogic
					.getDonloadUpdateItemCache());
			int currentScreen = scrollView.getCurrIndex();
			((MainActivity) getActivity())
					.setLeftIsFlowShow(currentScreen == 0);
			resumeView(scrollView.getCurrIndex(), false);
		}
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * 选中页面
	 */
	public void selectPage(int currentPage) {
		FloatWindowManager.setCurrentPage(currentPage, getActivity());

		// Inputs below 5 subtract 4, 5 and 6 subtract 3, and everything else subtracts 36: 4→0,
		// 5→2, 6→3, 37→1, and 7 becomes -29.
		if (currentPage < 5) {
			defaultPage = currentPage - 4;
		} else if (currentPage < 7) {
			defaultPage = currentPage - 3;
		} else {
			defaultPage = currentPage - 36;
		}

		// defaultPage is kept even while scrollView is null, so setUserVisibleHint can apply it
		// later.
		if (scrollView != null) {
			if (currentPage < 5) {
				currentPage = currentPage - 4;
			} else if (currentPage < 7) {
				currentPage = currentPage - 3;
			} else {
				currentPage = currentPage - 36;
			}
			// Results 2 and 3 swap before reaching scrollView, so 5 opens page 3 and 6 opens page
			// 2; results outside 0 to 3 leave the page unchanged.
			if (currentPage >= 0 && currentPage < 4) {
				switch (currentPage) {
				case 0:
					scrollView.setCurrentIndex(0);
					break;
				case 1:
					scrollView.setCurrentIndex(1);
					break;
				case 2:
					scrollView.setCurrentIndex(3);
					break;
				case 3:
					scrollView.setCurrentIndex(2);
					break;
				default:
					break;
				}
			}
		}
	}

	public void onSelectItem() {
		if (getActivity() instanceof MainActivity) {
			// Unlike onScreenChange, this reloads the current page with isChangeData true and
			// turns on the game theme.
			MyApplication.getInstance().setGameTheme(true);
			resumeView(scrollView.getCurrIndex(), true);
			downloadUpdateLogic.onResumeRefresh(gameModuleLogic
					.getDonloadUpdateItemCache());
			((MainActivity) getActivity()).setLeft((scrollView.getCurrIndex() == 0));
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the app-start type is 13, defaultPage is applied once with the same 2 and 3 swap,
		// then both values are reset to 0 so later visibility changes skip this.
		if (isVisibleToUser
				&& MyApplication.getInstance().getStartAppType() == 13) {
			scrollView.setCurrentIndex(defaultPage == 2 ? 3
					: (defaultPage == 3 ? 2 : defaultPage));
			defaultPage = 0;
			MyApplication.getInstance().setStartAppType(0);
		}
	}

	/**
	 * @return the gameModuleLogic
	 */
	public GameModuleLogic getGameModuleLogic() {
		return gameModuleLogic;
	}

	/**
	 * 停止轮播
	 */
	public void stopCycle() {
		if (gameModuleLogic != null) {
			gameModuleLogic.stopCycle();
		}
	}

	/**
	 * 启动轮播
	 */
	public void startCycle() {
		if (gameModuleLogic != null) {
			gameModuleLogic.startCycle();
		}
	}

	public AutoTextView getSearchEdit() {
		return scrollView.getSearchEdit();
	}

	public void setListener(BackgorundModuleLogic logic,
			View.OnClickListener menuIconClickListener,
			View.OnClickListener textClickListener, View.OnClickListener iconClickListener) {
		mBackgorundModuleLogic = logic;
		mSearchMenuIconClickListener = menuIconClickListener;
		mSearchTextClickListener = textClickListener;
		mSearchIconClickListener = iconClickListener;

		// If the view already exists the listeners are attached now, otherwise onCreate attaches
		// them; either way logic must be non-null, because it is dereferenced.
		if (scrollView != null) {
			mBackgorundModuleLogic.setSearchGameText(getSearchEdit());
			scrollView.findViewById(R.id.mh_menu_imgbtn_ll).setOnClickListener(
					mSearchMenuIconClickListener);
			getSearchEdit().setOnClickListener(mSearchTextClickListener);
			scrollView.getSearchIconLayout().setOnClickListener(
					mSearchIconClickListener);
		}
	}

	public void onChangeScreenHeight() {
		if (gameModuleLogic != null) {
			gameModuleLogic.onChangeScreenHeight();
		}
	}
}
