/*
 * Runs the main screen: a sliding side menu, a header search box, and a three-page ViewPager
 * (application, game, manage) driven by a three-tab footer. onCreate builds the menu, header,
 * footer and pager in that order, then routes the launch from push info, the welcome advertisement
 * and the guide bean. Every tab change funnels into onFootChange(View), which keeps the footer
 * images, MyApplication's last-selected index and the menu's foot index in step and starts or
 * stops fragment cycling. setOnResume reads one-shot jump values kept in the MyApplication
 * singleton. The back key leads to an exit dialog, an exit-image popup or a timed double press,
 * and finish() saves the download lists and stops services.
 */
package com.ixrivik.wobrowser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.CreditsResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.GetGiftResponse;
import com.ixrivik.wobrowser.bean.GiftParames;
import com.ixrivik.wobrowser.component.AutoTextView;
import com.ixrivik.wobrowser.component.ImageviewDownloadAsynTask;
import com.ixrivik.wobrowser.component.MainViewLayout;
import com.ixrivik.wobrowser.component.MainViewLayout.OnScreenSizeChangeListener;
import com.ixrivik.wobrowser.component.CustomToast;
import com.ixrivik.wobrowser.component.slidingmenu.SlidingFragmentActivity;
import com.ixrivik.wobrowser.component.slidingmenu.SlidingMenu;
import com.ixrivik.wobrowser.component.slidingmenu.SlidingMenu.OnClosedListener;
import com.ixrivik.wobrowser.component.slidingmenu.SlidingMenu.OnOpenedListener;
import com.ixrivik.wobrowser.logic.ApplicationModuleLogic;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.MainModuleLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.entertainment.MusicService;
import com.ixrivik.wobrowser.ui.floating.FloatService;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.floating.FloatWindowService;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;
import com.ixrivik.wobrowser.ui.flow.WeeklyReportsActivity;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerView;
import com.ixrivik.wobrowser.ui.notification.component.WoFlowComponent;
import com.ixrivik.wobrowser.ui.vpn.FlowReprotNewActivity;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pager listener, so onPageSelected can hide or show the header as pages change.
 */
public class MainActivity extends SlidingFragmentActivity implements
		OnPageChangeListener {
	public static final long TIME_DELAY_UNLOAD = 10000;

	// 侧边栏露出部分占屏幕宽度的比例
	private static final float UNIT = 0.32777777F;

	/**
	 * Delay in milliseconds before the double-press exit window closes on a normal launch;
	 * doubleClickQuit picks between this and QUIT_TIME_NECE.
	 */
	private static int QUIT_TIME_NORMAL = 1000;
	/**
	 * Longer window used while isNecessary is still true, which only lasts until the first window
	 * expires.
	 */
	private static int QUIT_TIME_NECE = 4000;

	/**
	 * Static, so it holds the most recently created instance; onCreate sets it first, and
	 * getActivity() casts it back to Activity.
	 */
	private static Context mContext;

	/**
	 * Positions 0, 1 and 2 match the footer indexes and the fragmentList order set in
	 * initFragment.
	 */
	private ViewPager contentFragmentPager;
	/**
	 * Filled in initFoot in the same order as the select and unselect drawable arrays, so one
	 * index selects all three.
	 */
	private ArrayList<ImageView> footImages;
	/**
	 * Footer item views, kept in the same index order as footImages.
	 */
	private ArrayList<View> footView;
	/**
	 * Backing list for MyViewPagerAdapter; its order defines the page positions.
	 */
	private ArrayList<Fragment> fragmentList;

	private GameFragment gameFragment;
	private ApplicationFragment applacationFragment;
	private NewEntertainmentFragment entertainmentFragment;
	private ManageFragmentNew manageFragment;

	private AutoTextView searchTextview;

	private MenuFrameLeftFragment leftFragment;

	private MainModuleLogic logic;
	private String welcomeUrl;
	/**
	 * Copy of the start-app type, forwarded with the client update request.
	 */
	private int updateFlag = 0;

	/**
	 * Anchor view that the exit-image popup is shown against.
	 */
	private RelativeLayout headerLayout = null;
	/**
	 * Exit-image popup; onKeyDown dismisses it before anything else when it is showing.
	 */
	private PopupWindow mExitPopWindow;

	// 页脚
	private int[] footImageUnSelect = { R.drawable.main_foot_app_unselect,
			R.drawable.main_foot_game_unselect,
			R.drawable.main_foot_mana_unselect, };

	/**
	 * Parallel to footImageUnSelect: entry i is the highlighted image for footer tab i.
	 */
	private int[] footImageSelect = { R.drawable.main_foot_app_select,
			R.drawable.main_foot_game_select,
			R.drawable.main_foot_mana_select, };

	/**
	 * Shared by the define dialog and the exit-image popup; each one resets it when it is shown,
	 * so the value always belongs to the dialog most recently opened.
	 */
	private boolean isChecked = true;// 是否可以退出弹窗
	/**
	 * Holds the first-start flag read in onCreate; while it is true, openApp sends no request.
	 */
	private boolean isNotShowEverydayRecommend = false;

	/**
	 * Credits popup from showPopupWindow; handler message 700 dismisses it and clears the field.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Read from the launch intent; it selects the longer quit window and is cleared once the first
	 * window ends.
	 */
	private boolean isNecessary = false;
	private BackgorundModuleLogic mBackgorundModuleLogic;

	private SlidingMenu menu;
	/**
	 * True during the double-press window after the first back press; a second press while it is
	 * true quits.
	 */
	public boolean isExit;
	/**
	 * Copy of isNecessary taken at creation and never cleared here, so the flow sync and the
	 * isFirstOpen() accessor keep seeing the launch value.
	 */
	private boolean isFirstOpen;
	private String[] exitMsg;
	/**
	 * Set once the exit-image popup has been shown, so later back presses fall through to the
	 * double-press path.
	 */
	private boolean isShowExitImgDialog;
	/**
	 * Chosen when the exit image is shown; toExitDialogRecommend acts only when it is 0.
	 */
	private int exitMsgIndex;

	/**
	 * Order matters here: mContext, the layout and the views must exist before the logic objects
	 * and the fragment listeners that use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because BackgorundModuleLogic and the later intents read the static context.
		mContext = this;
		// The flag is read before setFirstStart(false) clears it, so this launch still sees the
		// earlier stored state.
		isNotShowEverydayRecommend = ShareProferencesUtil.isFirstStart(true);
		ShareProferencesUtil.setFirstStart(false);
		exitMsg = getResources().getStringArray(R.array.exit_msg);
		Bundle bundle = getIntent().getExtras();
		int type = 0;
		if (getIntent().getExtras() != null) {
			// A nonzero "updateNotification" extra is stored as the start-app type, which
			// setOnResume switches on; 0 leaves any existing type untouched.
			type = bundle.getInt("updateNotification");
			if (type != 0) {
				MyApplication.getInstance().setStartAppType(type);
			}
		}

		// Must come before the init methods, because they all look up views from this layout.
		setContentView(R.layout.activity_main);

		isNecessary = getIntent().getBooleanExtra("isNecessary", false);
		isFirstOpen = isNecessary;
		// One transaction is opened here and committed inside initSlidingMenu after it adds the
		// menu fragment.
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();
		// 侧边栏菜单listview
		initSlidingMenu(ft);
		// 头部
		initHead();
		// 页脚
		initFoot();
		// 内容
		initFragment();

		logic = new MainModuleLogic(this);
		logic.autoLogin();

		// 拉取搜索框
		mBackgorundModuleLogic = new BackgorundModuleLogic(mContext, handler,
				searchTextview);
		mBackgorundModuleLogic.requestSearchBoxWords();

		// Both fragments get the same logic object and click listeners; the text listener is
		// passed twice.
		applacationFragment.setListener(mBackgorundModuleLogic,
				mSearchMenuIconClickListener, mSearchTextClickListener,
				mSearchTextClickListener);
		gameFragment.setListener(mBackgorundModuleLogic,
				mSearchMenuIconClickListener, mSearchTextClickListener,
				mSearchTextClickListener);

		// 解析欢迎页面跳转的地址
		parseWelcome();

		((TextView) findViewById(R.id.manage_upgrade_number_label_left))
				.setVisibility(View.GONE);
		// The label is hidden first and then registered with the application, and setOnResume
		// later reads it back to show the update count.
		MyApplication.getInstance().setUpgradeNumTextview(
				(TextView) findViewById(R.id.manage_upgrade_number_label_left));
		Intent i = null;
		// Push launches are matched by open string. PUSHAPP opens a detail page directly, while
		// the area and link cases build an intent that is started below. Only the non-push branch
		// calls openApp and may log a normal start.
		if (MyApplication.getInstance().getPushInfo().getOpenString()
				.equals("PUSHAPP")) {
			LogPush.sendLog4StartApp(1);
			WostoreUtils.goToDetailActivity(this, MyApplication.getInstance()
					.getPushInfo().getAppid(), "", -1, 0, null, 0, null, null,
					null, null, null, null, -1);
		} else if (MyApplication.getInstance().getPushInfo().getOpenString()
				.equals("PUSHAREA")) {
			LogPush.sendLog4StartApp(1);
			i = new Intent(this, ListActivity.class);
			i.putExtra("page", 24);
			i.putExtra("type", 1);
			i.putExtra("listChannel", MyApplication.getInstance().getPushInfo()
					.getAreaChannel());
			i.putExtra("categoryID", Integer.parseInt(MyApplication
					.getInstance().getPushInfo().getAreaid()));
		} else if (MyApplication.getInstance().getPushInfo().getOpenString()
				.equals("PUSHLINK")) {
			LogPush.sendLog4StartApp(1);
			i = new Intent(this, WebviewActivity.class);
			i.setData(Uri.parse(MyApplication.getInstance().getPushInfo()
					.getUrl()));
		} else if (MyApplication
				.getInstance()
				.getPushInfo()
				.getOpenString()
				.equals("PUSHLINKOUTBOWSER")) {
			LogPush.sendLog4StartApp(1);
			i = new Intent(this, OutBrowserWebviewActivity.class);
			i.setData(Uri.parse(MyApplication.getInstance().getPushInfo()
					.getUrl()));
		} else {
			// A start type of 0 means no notification routing, so this launch is logged as a plain
			// start.
			if (MyApplication.getInstance().getStartAppType() == 0) {
				LogPush.sendLog4StartApp(0);
				LogPush.sendLog4PageClick("clickEvent0001", -1);
			}

			openApp();
		}
		// Stays null for PUSHAPP and for the non-push branch, so nothing extra is started in those
		// cases.
		if (i != null) {
			startActivity(i);
		}
		// 开启桌面按钮
		if (MoreSettingUtil.isActivityEntranceVisiable())
			startService(new Intent(this, FloatService.class));
		// 开启岛按钮
		if (MoreSettingUtil.isFloatShow())
			startService(new Intent(this, FloatWindowService.class));

		// Runs after the push routing on every creation; the request itself is gated inside
		// requestClientUpdate.
		requestClientUpdate();

		if (MyApplication.getInstance().getGuideBean() != null) {
			// A guide bean with a nonzero link type opens its link once; clearing the bean
			// afterwards stops the next creation from opening it again.
			if (MyApplication.getInstance().getGuideBean().getLinktype() != 0) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				intent.setData(Uri.parse(WostoreUtils.urlActivityAdditionalInfo(
						MyApplication.getInstance().getGuideBean().getLinkUrl(),
						mContext)));
				mContext.startActivity(intent);
				MyApplication.getInstance().setGuideBean(null);
			}
		}
		// 进入app同步流量数据
		if (isFirstOpen) {
			// The flow data is saved to the database off the main thread, and only when the
			// activity was launched with isNecessary.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FlowUtils.saveDateFlowDataToDB(mContext, false);
				}
			}).start();
		}
	}
	
	/**
	 * Attaches the left menu fragment using the caller's transaction and commits it, so the caller
	 * must not commit it again.
	 */
	public void initSlidingMenu(FragmentTransaction ft) {
		setBehindContentView(R.layout.menu_frame);
		menu = getSlidingMenu();
		// Touch mode 1 is the value isLeft() tests for; setLeft switches between 1 and 2.
		menu.setTouchModeAbove(1); // 设置菜单滑动范围
		menu.setMode(0); // 设置菜单滑块
		leftFragment = new MenuFrameLeftFragment();
		ft.add(R.id.menu_frame, leftFragment);
		ft.commit();

		menu.setBehindScrollScale(0.43f);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66F);
		// Offset is screen width times UNIT, truncated: for a 1080 px screen, 1080 × 0.32777777 ≈
		// 353.99, which is stored as 353.
		menu.setBehindOffset((int) (MyApplication.getInstance()
				.getScreenWidth() * UNIT));

		// Opening the menu hides the floating window view, and closing it shows the view again, so
		// the two stay on separate layers.
		menu.setOnOpenedListener(new OnOpenedListener() {
			@Override
			public void onOpened() {
				LogPush.sendLog4PageClick("clickEvent0025",
						LogPush.SLIDINGMENU_CLICK_TYPE_FLING_OPEN);
				FloatWindowManager.handHideView();
			}
		});
		menu.setOnClosedListener(new OnClosedListener() {
			@Override
			public void onClosed() {
				FloatWindowManager.handShowView();
			}
		});
		menu.invalidate();
	}

	/**
	 * Registers this activity as the application's activity context before asking for an update.
	 */
	private void requestClientUpdate() {
		MyApplication.getInstance().setActivityContext(this);
		updateFlag = MyApplication.getInstance().getStartAppType();
		// The request is made only while the stored client update type is -1. The first argument
		// is 1 on 3G and 2 otherwise.
		if (MyApplication.getInstance().getClientUpdateType() == -1) {
			NewLog.info("clientupdate", "normal clientupdate");
			new BackgorundModuleLogic(MyApplication.getInstance())
					.requestClientUpdate(WostoreUtils.is3G() ? 1 : 2,
							updateFlag);
		}
	}

	private void openApp() {
		// Skipped on the launch where the first-start flag was set.
		if (!isNotShowEverydayRecommend) {
			new BackgorundModuleLogic(this).openApp();
		}
	}

	/*************************************** 页面布局与初始化 ***************************************************************/

	// 内容
	private void initFragment() {
		contentFragmentPager = (ViewPager) findViewById(R.id.main_frame_content_viewpager);
		// A limit of 5 is above the three pages, so no fragment is destroyed while swiping.
		contentFragmentPager.setOffscreenPageLimit(5);
		contentFragmentPager.setOnPageChangeListener(this);

		applacationFragment = new ApplicationFragment(); // 应用
		gameFragment = new GameFragment(); // 游戏
		manageFragment = new ManageFragmentNew();

		// Insertion order fixes the positions: 0 application, 1 game, 2 manage. These match the
		// footer indexes.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(applacationFragment);
		fragmentList.add(gameFragment);
		fragmentList.add(manageFragment);
		contentFragmentPager.setAdapter(new MyViewPagerAdapter(
				getSupportFragmentManager()));
	}

	// 保存无线网WiFi
	public static void saveWifi(Context context, String wifiPre) {
		// Writes into the private "wifi" preferences file, which is always cleared first; with a
		// null argument the file is left empty.
		SharedPreferences myPreferences = context.getSharedPreferences("wifi",
				MODE_PRIVATE);
		Editor editor = myPreferences.edit();
		editor.clear();
		if (wifiPre != null) {
			editor.putString("wifi", wifiPre);
		}
		editor.commit();
	}

	// 头部
	private void initHead() {
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		// 搜索框
		searchTextview = (AutoTextView) findViewById(R.id.mh_editText);
		// Starts with the fixed hint string until other code changes the text.
		searchTextview.setText(getResources().getText(R.string.search_hit));

		// left
		findViewById(R.id.mh_menu_imgbtn_ll).setOnClickListener(
				mSearchMenuIconClickListener);
		// 搜索框
		searchTextview.setOnClickListener(mSearchTextClickListener);
		findViewById(R.id.mh_search_icon).setOnClickListener(
				mSearchTextClickListener);
		MainViewLayout layout = (MainViewLayout) findViewById(R.id.app_main_layout);

		// Screen height changes are passed on to whichever of the two fragments exist.
		layout.setOnScreenSizeChangeListener(new OnScreenSizeChangeListener() {
			@Override
			public void onChangeScreenHeight() {
				if (applacationFragment != null) {
					applacationFragment.onChangeScreenHeight();
				}
				if (gameFragment != null) {
					gameFragment.onChangeScreenHeight();
				}
			}
		});

	}

	private OnClickListener mSearchMenuIconClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menu.showMenu();
		}
	};

	// 搜索框事件
	private OnClickListener mSearchTextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both fragments' cycling is stopped before the search activity covers them.
			applacationFragment.stopCycle();
			gameFragment.stopCycle();
			Bundle bundle = new Bundle();
			// An Integer tag on the search box is used as an index into the application's search
			// hint list, and that hint is passed on under "hint".
			if (searchTextview.getTag() != null) {
				int hintIndex = (Integer) searchTextview.getTag();
				bundle.putString("hint", MyApplication.getInstance()
						.getSearchHint().get(hintIndex));
			}
			goToSearch(bundle);
		}
	};

	/**
	 * Request code 200 is matched in onActivityResult, where result code 100 turns the returned
	 * page into a message 600.
	 */
	private void goToSearch(Bundle bundle) {
		Intent searchIntent = new Intent(mContext, SearchAppActivity.class);
		// A null bundle is replaced with an empty one, so putExtras always gets a real bundle.
		searchIntent.putExtras(bundle == null ? new Bundle() : bundle);
		startActivityForResult(searchIntent, 200);
	}

	// 页脚
	private void initFoot() {
		footImages = new ArrayList<ImageView>();
		footImages.add((ImageView) findViewById(R.id.main_frame_foot_item_application_image));
		footImages.add((ImageView) findViewById(R.id.main_frame_foot_item_game_image));
		footImages.add((ImageView) findViewById(R.id.main_frame_foot_item_manager_image));
		footView = new ArrayList<View>();
		footView.add(findViewById(R.id.main_frame_foot_item_application));
		footView.add(findViewById(R.id.main_frame_foot_item_game));
		footView.add(findViewById(R.id.main_frame_foot_item_manager));
		// Only the footer image is highlighted here, for the stored last index; the pager is not
		// moved.
		setFootSelectItem(MyApplication.getLastSelectedIndex(), true);
	}

	// 根据页面编号跳转到对应页面
	private void onFootChange(String advance, String retreat, String ext,
			String name, String videoId, String sid, String videoType,
			String resource) {
		// A string page id from pushes, search results or messages is mapped to a tab or an
		// activity. An ext value starting with "http" wins over advance and opens a web view.
		if (!TextUtils.isEmpty(ext) && ext.startsWith("http")) {
			FloatUtils.goToWebView(mContext, ext, retreat, "");
		} else if (!TextUtils.isEmpty(advance)) {
			int index = 0;
			// An advance value that is not a number stays 0 and falls to the default branch; for
			// example "abc" goes to pushGoTo.
			try {
				index = Integer.parseInt(advance);
			} catch (Exception e) {
			}
			switch (index) {
			case 1:
			case 2:
			case 3:
				// Ids 1–3 are application sub-pages, for example "2" selects application tab page
				// 2.
				onFootChange(0, index);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 37:
				// Ids 4–7 and 37 go to the game tab.
				onFootChange(1, index);
				break;
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				// Entertainment ids switch to the manage footer, then select the page when the
				// entertainment fragment exists.
				onFootChange(2, index);
				if (entertainmentFragment != null) {
					entertainmentFragment.selectPage(index, resource, this);
				}
				break;
			case 19:
				go2Update(advance, retreat);
				break;
			case 20:
			case 21:
				// Download ids switch to the manage tab first, then open the download manager with
				// the original advance and retreat.
				onFootChange(2, 0);
				go2Download(advance, retreat);
				break;
			case 22:
				startActivity(new Intent(this, MobileLifeActivity.class));
				break;
			case 38:
				break;
			case 39:
				startActivity(new Intent(this, FlowReprotNewActivity.class));
				break;
			case 40:
				startActivity(new Intent(this, WeeklyReportsActivity.class));
				break;
			default:
				FloatUtils.pushGoTo(mContext, advance, retreat, ext, name,
						videoId, sid, videoType, resource);
				break;
			}
		}
	}

	private void go2Update(String advance, String retreat) {
		Intent intent = new Intent(this, UpdateAppActivity.class);
		intent.putExtra("retreat", retreat);
		startActivity(intent);
	}

	private void go2Download(String advance, String retreat) {
		Intent intent = new Intent(this, DownloadManageTaskActivity.class);
		intent.putExtra("advance", advance);
		intent.putExtra("retreat", retreat);
		startActivity(intent);
	}

	/**
	 * Used by setOnResume when the manager resource jump index is 11 or 12, passing that index as
	 * linkPage.
	 */
	private void go2Entertain(String advance, String retreat, String linkPage) {
		Intent intent = new Intent(this, EntertainmentActivity.class);
		intent.putExtra("advance", advance);
		intent.putExtra("retreat", retreat);
		intent.putExtra("linkPage", linkPage);
		startActivity(intent);
	}

	/**
	 * Selects the inner page of the application fragment for index below 4. Otherwise it selects
	 * the game fragment for indexes 4–6 and 37. Other indexes only change the footer.
	 */
	private void onFootChange(int foot, int index) {
		if (index < 4) {
			applacationFragment.selectPage(index);
			applacationFragment.setCurrentIndex(index);
		} else if (index < 7 || index == 37) {
			gameFragment.selectPage(index);
			gameFragment.setCurrentIndex(index);
		}
		onFootChange(foot);
	}

	public void onFootChange(int position) {
		// Creates a throwaway View whose id copies a footer item, so the footer click logic in
		// onFootChange(View) is reused. Position 5 also maps to the manager. Positions with no
		// case leave the id unset, so the View handler returns through its default case.
		View v = new View(this);
		switch (position) {
		case 0:
			v.setId(R.id.main_frame_foot_item_application);
			break;
		case 1:
			v.setId(R.id.main_frame_foot_item_game);
			break;
		case 2:
			v.setId(R.id.main_frame_foot_item_manager);
			break;
		case 5:
			v.setId(R.id.main_frame_foot_item_manager);
			break;
		default:
			break;
		}
		onFootChange(v);
	}

	// 页脚切换
	public void onFootChange(View v) {
		int currentIndex = 0;
		// The game theme is cleared on every call, and only the game case sets it back.
		MyApplication.getInstance().setGameTheme(false);
		switch (v.getId()) {
		case R.id.mh_gamegift_icon:
			currentIndex = 5;
			if (currentIndex != MyApplication.getLastSelectedIndex()) {
				LogPush.sendLog4PageClick("clickEvent0004", -1);
				MobileLifeFragment eLifeFragment = new MobileLifeFragment();
				eLifeFragment.onSelectItem();
			}
			break;
		case R.id.main_frame_foot_item_navi:
			// The navi case resets the stored index to 0, frees cached bitmaps and finishes.
			// currentIndex 3 then skips the footer update below.
			currentIndex = 3;
			MyApplication.setLastSelectedIndex(0);
			ImageviewDownloadAsynTask.recycleBitmap();
			finish();
			break;
		case R.id.main_frame_foot_item_application:
			currentIndex = 0;
			// Switching work and click logging happen only when the tab really changes. Stopping
			// the other fragment's cycle happens on every call.
			if (currentIndex != MyApplication.getLastSelectedIndex()) {
				onFootItemClick(0);
				LogPush.sendLog4PageClick("clickEvent0001", -1);
				applacationFragment.onSelectItem();
				applacationFragment.startCycle();
			}
			gameFragment.stopCycle();
			break;
		case R.id.main_frame_foot_item_game:
			MyApplication.getInstance().setGameTheme(true);
			currentIndex = 1;
			if (currentIndex != MyApplication.getLastSelectedIndex()) {
				onFootItemClick(1);
				LogPush.sendLog4PageClick("clickEvent0002", -1);
				gameFragment.onSelectItem();
				gameFragment.startCycle();
			}
			applacationFragment.stopCycle();
			break;
		case R.id.main_frame_foot_item_manager:
			currentIndex = 2;
			if (currentIndex != MyApplication.getLastSelectedIndex()) {
				LogPush.sendLog4PageClick("clickEvent0005", -1);
				onFootItemClick(2);
				manageFragment.refresh();
			}
			applacationFragment.stopCycle();
			gameFragment.stopCycle();
			break;
		default:
			return;
		}
		// On a real change, every footer image is reset before the new one is highlighted and
		// stored; the menu is told the current index in every non-finish case.
		if (currentIndex != 3) {
			if (currentIndex != MyApplication.getLastSelectedIndex()) {
				resetChooseState();
				setFootSelectItem(currentIndex, true);
				MyApplication.setLastSelectedIndex(currentIndex);
			}
			menu.setCurrentFootIndex(MyApplication.getLastSelectedIndex());
		}
	}

	private void resetChooseState() {
		// Loops over the unselect array's length (3), so footImages must hold at least that many
		// views.
		int num = footImageUnSelect.length;
		for (int i = 0; i < num; i++) {
			footImages.get(i).setImageResource(footImageUnSelect[i]);
		}
	}

	/**
	 * index must be 0–2, because both drawable arrays and footImages have three entries.
	 */
	protected void setFootSelectItem(int index, boolean isSelected) {
		if (isSelected) {
			footImages.get(index).setImageResource(footImageSelect[index]);
		} else {
			footImages.get(index).setImageResource(footImageUnSelect[index]);
		}
	}

	// 切换内容页并同步悬浮窗当前页面
	private void onFootItemClick(int fragment) {
		// Moves the pager without animation, then reports a page number to the floating window.
		contentFragmentPager.setCurrentItem(fragment, false);
		if (fragment >= 0 && fragment <= 3) {
			int page = 0;
			switch (fragment) {
			case 0:
				// Application page = inner scroll index + 1, for example index 2 gives page 3, or
				// 1 when there is no scroll view.
				page = 1;
				if (applacationFragment.getScrollView() != null) {
					page = applacationFragment.getScrollView().getCurrIndex() + 1;
				}
				break;
			case 1:
				page = 4;
				if (gameFragment.getScrollView() != null) {
					// On the game tab, inner index 1 maps to 37; any other index maps to index +
					// 4, for example 0 → 4 and 2 → 6. Without a scroll view the page is 4.
					if (1 == gameFragment.getScrollView().getCurrIndex()) {
						page = 37;
						break;
					}
					page = gameFragment.getScrollView().getCurrIndex() + 4;
				}
				break;
			case 2:
				page = 11;
				break;
			case 3:
				page = 14;
				break;
			case 4:
				page = 19;
				break;
			default:
				break;
			}
			FloatWindowManager.setCurrentPage(page, mContext);
		}
	}

	/**
	 * Same body as setLeft: true picks touch mode 1 and false picks mode 2. Both do nothing before
	 * the menu exists.
	 */
	public void setLeftIsFlowShow(boolean isLeft) {
		if (menu != null) {
			menu.setTouchModeAbove(isLeft ? 1 : 2);
		}
	}

	public void setLeft(boolean isLeft) {
		if (menu != null) {
			menu.setTouchModeAbove(isLeft ? 1 : 2);
		}
	}

	/**
	 * Reads menu directly, so it needs initSlidingMenu to have run.
	 */
	public boolean isLeft() {
		return menu.getTouchModeAbove() == 1;
	}

	/**
	 * Posts message 400 so setLogin runs on the handler's thread.
	 */
	public void setLoginStatue() {
		handler.sendEmptyMessage(400);
	}

	/**
	 * Posts the page id as message 600, which goes through the string version of onFootChange.
	 */
	public void startClientPage(String pageID) {
		Message msg = handler.obtainMessage(600, pageID);
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity on the main thread, so each message runs there. Codes: 300
	 * requests credits as non-login with no item, 400 refreshes login in the menu, 500 and 600
	 * route a string page id (500 also logs a push event), and 700 dismisses the credits popup.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 300:
				getCredits("1", "", "1", "1", false, null);
				break;
			case 400:
				setLogin(false);

				break;
			case 500:
				String categoryId = (String) msg.obj;
				onFootChange(
						categoryId,
						null, // retreat
						null, // ext
						null, // name
						null, // videoId,
						null, // videoSid,
						null, // videoType,
						null); // resource
				LogPush.writeLog(MyApplication.getInstance().getPushId(), "5",
						"pushTop004", "", "", "", categoryId, "", "");
				break;
			case 600:
				String pageID = (String) msg.obj;
				onFootChange(
						pageID,
						null, // retreat
						null, // ext
						null, // name
						null, // videoId,
						null, // videoSid,
						null, // videoType,
						null); // resource
				break;
			case 700:
				// 700 is the delayed message queued by showPopupWindow. Dismissing twice is
				// avoided by nulling the field.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					try {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					} catch (Exception e) {
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		setOnResume();
	}

	/**
	 * Public so the resume routing can be run again outside the lifecycle. It re-registers the
	 * activity, refreshes login and the float page, then applies every pending jump kept in
	 * MyApplication, in a fixed order.
	 */
	public void setOnResume() {
		MyApplication.getInstance().setActivityContext(this);
		MyApplication.getInstance().setClientRunning(true);
		setLogin(true);
		logic.onResume();
		MyApplication.getInstance().setFloatViewRefresh(true);
		FloatWindowManager.setCurrentPage(mContext, handler);
		// 可更新应用数量
		if (MyApplication.getInstance().isAppNeedUpdate()
				&& MyApplication.getInstance().getUpdateAppSize() > 0) {
			MyApplication.getInstance().getUpgradeNumTextview()
					.setText(MyApplication.getInstance().getUpdateAppInfos().size() + "");
			MyApplication.getInstance().getUpgradeNumTextview()
					.setVisibility(View.VISIBLE);
		} else {
			MyApplication.getInstance().getUpgradeNumTextview()
					.setVisibility(View.GONE);
		}
		// 根据启动方式跳转
		switch (MyApplication.getInstance().getStartAppType()) {
		case 3:
			LogPush.sendLog4StartApp(2);
			LogPush.sendLog4UpdateNotifacation(1);
			startActivity(new Intent(mContext, UpdateAppActivity.class));
			MyApplication.getInstance().setStartAppType(0);
			break;
		case 5:
			LogPush.sendLog4StartApp(2);
			onFootChange(2);
			break;
		case 6:
			onFootChange(2);
			break;
		case 7:
			onFootChange(2);
			break;
		case 8:
		case 14:
			LogPush.sendLog4StartApp(3);
			onFootChange(2);
			MyApplication.getInstance().setStartAppType(0);
			break;
		case 9: {
			MyApplication.getInstance().setStartAppType(0);
			Intent intent = new Intent(mContext, WeeklyReportsActivity.class);
			mContext.startActivity(intent);
			break;
		}
		case 10:
			onFootChange(0);
			break;
		case 11:
			// Types 11 and 12 reuse the page-id route with "16" and "17", which switch to the
			// manage footer.
			onFootChange("16", null, null, null, null, null, null, null);
			MyApplication.getInstance().setStartAppType(0);
			break;
		case 12:
			onFootChange("17", null, null, null, null, null, null, null);
			MyApplication.getInstance().setStartAppType(0);
			break;
		case 13: {
			// The stored push target is routed only when advance is set, but all push fields are
			// cleared either way.
			String advance = MyApplication.getInstance().getPushAdvance();
			if (!TextUtils.isEmpty(advance)) {
				String retreat = MyApplication.getInstance().getPushRetreat();
				String ext = MyApplication.getInstance().getPushExt();
				String name = MyApplication.getInstance().getPushName();
				String advanceText = MyApplication.getInstance().getPushAdvanceText();
				String advanceSid = MyApplication.getInstance().getPushAdvanceSid();
				String advanceType = MyApplication.getInstance().getPushAdvanceType();
				String advanceUrl = MyApplication.getInstance().getPushAdvanceUrl();
				onFootChange(advance, retreat, ext, name, advanceText,
						advanceSid, advanceType, advanceUrl);
			}
			MyApplication.getInstance().setPushInfo(null, null, null, null,
					null, null, null, null);
			break;
		}
		case 15:
			// Acts only while the intent's "begintype" is not blank. It starts any stored
			// download, opens the download manager and then blanks the extra so the next resume
			// skips it.
			if (!WostoreUtils.isBlank(getIntent().getStringExtra("begintype"))) {
				Intent i = new Intent(this, DownloadManageTaskActivity.class);
				if (MyApplication.getInstance().getInfo() != null) {
					WostoreDownloadManager.getInstance().downloadHandler(
							MyApplication.getInstance().getInfo());
					MyApplication.getInstance().setInfo(null);
				}
				startActivity(i);
				getIntent().putExtra("begintype", "");
				onFootChange(2);
			}
			break;
		case 17: {
			MyApplication.getInstance().setStartAppType(0);
			String linkUrl = MyApplication.getInstance().getActivityLinkUrl();
			Intent i = new Intent(mContext, WebviewActivity.class);
			i.setData(Uri.parse(WostoreUtils.urlActivityAdditionalInfo(linkUrl,
					mContext)));
			mContext.startActivity(i);
			break;
		}
		case 18: {
			MyApplication.getInstance().setStartAppType(0);
			Intent searchIntent = new Intent(mContext, SearchAppActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search_word", MyApplication.getInstance()
					.getKeyword());
			searchIntent.putExtras(bundle);
			mContext.startActivity(searchIntent);
			break;
		}
		case 19: {
			MyApplication.getInstance().setStartAppType(0);
			Intent clearIntent = new Intent(mContext, ClearWasteActivity.class);
			mContext.startActivity(clearIntent);
			break;
		}
		case 23:
			// Types 23 and 24 are guarded by the stored info, which is cleared after use, so they
			// act at most once for each stored item.
			if (MyApplication.getInstance().getInfo() != null) {
				DownloadItemInfo data = MyApplication.getInstance().getInfo();
				FlowManagerLogic.getInstance().share(data);
				MyApplication.getInstance().setInfo(null);
			}
			break;
		case 24:
			if (MyApplication.getInstance().getInfo() != null) {
				DownloadItemInfo data = MyApplication.getInstance().getInfo();
				WostoreDownloadManager.getInstance().reGetCredits(
						data.getPackageName());
				MyApplication.getInstance().setInfo(null);
			}
			break;
		case 26: {
			MyApplication.getInstance().setStartAppType(0);
			Intent intent = new Intent(this, FlowReprotNewActivity.class);
			intent.putExtra("mVpnFlow", WoFlowComponent.getFlowOverplus());
			startActivity(intent);
			break;
		}
		case 27:
			MyApplication.getInstance().setStartAppType(0);
			startActivity(new Intent(this, ClearWasteActivity.class));
			break;
		default:
			break;
		}
		// The manager resource jump index is read but not reset here.
		switch (MyApplication.getInstance().getManagerResourceJumpIndex()) {
		case 10:
			onFootChange(0);
			break;
		case 11:
			go2Entertain("", "", "11");
			break;
		case 12:
			go2Entertain("", "", "12");
			break;
		default:
			break;
		}
		// A pending web view jump is routed with its URL as the resource, and then both values are
		// cleared.
		if (WostoreUtils.isMainPagesContain(MyApplication.getInstance()
				.getWebviewJumpIndex())) {
			onFootChange(MyApplication.getInstance().getWebviewJumpIndex(),
					null, null, null, null, null, null, MyApplication
							.getInstance().getWebviewUrl());
			MyApplication.getInstance().setWebviewJumpIndex("");
			MyApplication.getInstance().setWebviewUrl(null);
		}
		if (!TextUtils.isEmpty(welcomeUrl)) {
			Intent webIntent = new Intent(this, WebviewActivity.class);
			webIntent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(welcomeUrl)));
			startActivity(webIntent);
			welcomeUrl = null;
		}
		// The exit-dialog flag is cleared before jumping to the tab named by the exit image's type
		// id.
		if (MyApplication.getInstance().isExitDialogTo()) {
			MyApplication.getInstance().setExitDialogTo(false);
			gotoTab(MyApplication.getInstance().getExitImageData().getTypeID());
		}
		// The manage tab refreshes on every resume while it is the selected tab.
		if (MyApplication.getLastSelectedIndex() == 2 && manageFragment != null) {
			manageFragment.refresh();
		}
		// The refresh flag is cleared only when tab 0 or 1 handles it; on the manage tab it stays
		// set for a later resume.
		if (MyApplication.getInstance().isRefresh()) {
			if (MyApplication.getLastSelectedIndex() == 0) {
				applacationFragment.refresh();
				MyApplication.getInstance().setRefresh(false);
			} else if (MyApplication.getLastSelectedIndex() == 1) {
				gameFragment.refresh();
				MyApplication.getInstance().setRefresh(false);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On every gain of focus, the menu fragment's setSpace is called again.
		if (hasFocus && leftFragment != null) {
			leftFragment.setSpace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Passes the call to the menu fragment when it exists.
	 */
	public void setLogin(boolean isNeedLimit) {
		if (leftFragment != null) {
			leftFragment.setLogin();
		}
	}

	public void setFlowStatue() {
		if (leftFragment != null) {
			leftFragment.setFlowStatue();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (MyApplication.getLastSelectedIndex() == 3) {
			int i = MyApplication.getInstance().getScreenHeight() / 3;
			int i1 = MyApplication.getInstance().getScreenHeight() / 3
					- mContext.getResources().getDimensionPixelOffset(
							R.dimen.title_dis);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setSldingListData(FloatListResponse mData) {
		if (leftFragment != null) {
			leftFragment.setSldingListData(mData);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handled becomes true only when the exit popup is dismissed. The menu toggle and exit
		// branches return false even though they handled the key.
		boolean handled = false;
		// The back key never reaches super. The first press closes the exit popup, then the menu,
		// and otherwise starts the exit: the downloads dialog, the exit image or a second press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mExitPopWindow != null && mExitPopWindow.isShowing()) {
				mExitPopWindow.dismiss();
				handled = true;
			} else if (menu.isMenuShowing()) {
				toggle();
			} else {
				dealWithFirstExit();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void dealWithFirstExit() {
		// Three-way exit choice. On 3G with active downloads, the define dialog (type 0) is shown
		// with pausing offered. When an exit image exists and has not yet been shown, the image
		// popup is shown. Otherwise the double-press rule applies.
		int num = WostoreUtils.downloadingTaskNum();
		if (WostoreUtils.is3G() && num > 0) {
			showDefineDialog(mContext, "\u6e29\u99a8\u63d0\u793a", num
					+ "\u9879\u4efb\u52a1\u6b63\u5728\u4e0b\u8f7d\uff0c\u786e\u8ba4\u9000\u51fa\uff1f",
					true, "\u9000\u51fa\u540e\u7ee7\u7eed\u672a\u5b8c\u6210\u7684\u4e0b\u8f7d\uff01", 0);
		} else if (MyApplication.getInstance().getExitImageData() != null
				&& !isShowExitImgDialog) {
			// Picks a message index from the clock: with 4 messages and a time ending in …1234567,
			// 1234567 % 4 = 3. The exit_msg array must not be empty, because a modulo by zero
			// throws.
			exitMsgIndex = (int) (System.currentTimeMillis() % exitMsg.length);
			showExitImageDialog();
		} else {
			doubleClickQuit();
		}
	}

	// 在限定时间内再次点击才退出
	private void doubleClickQuit() {
		// The first press shows a toast and opens a window. A second press inside that window logs
		// the event and quits.
		if (!isExit) {
			CustomToast.makeText(this,
					getResources().getString(R.string.exit_message), 1000)
					.show();
			isExit = true;
			// The reset also clears isNecessary, so only the first window after a necessary launch
			// lasts 4000 ms and later ones last 1000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
					isNecessary = false;
				}
			}, isNecessary ? QUIT_TIME_NECE : QUIT_TIME_NORMAL);
		} else {
			LogPush.sendLog4QuitClient("clickEvent00078", MyApplication
					.getInstance().getTypeOpen());
			quitClient();
		}
	}

	private void quitClient() {
		// Clears the stack above BeginActivity and passes it the exit extra. The stored tab is
		// reset to 0 so the next launch opens the application tab, and finish() then saves the
		// download state.
		Intent intent = new Intent(this, BeginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exit_wostore_key", "exit_wostore_value");
		startActivity(intent);
		MyApplication.setLastSelectedIndex(0);
		finish();
	}

	// 欢迎页传来的广告，启动时跳转到对应页面
	private void parseWelcome() {
		// Reads the advertisement passed from the welcome screen as "_response"; when it is
		// missing nothing happens. Type 0 opens the link, type 1 opens a list, type 2 opens a
		// detail page, and other types are ignored.
		AdvertisementResponse data = (AdvertisementResponse) getIntent()
				.getSerializableExtra("_response");
		if (data != null) {
			switch (data.getType()) {
			case 0: // 自定义链接
				if (data != null && data.getLinkURL() != null) {
					Intent i = new Intent(mContext, WebviewActivity.class);
					i.setData(Uri.parse(WostoreUtils
							.urlAdditionalInfo(data.getLinkURL())));
					mContext.startActivity(i);
				}
				break;
			case 1:
				Intent i = new Intent(mContext, ListActivity.class);
				i.putExtra("type", 1);
				i.putExtra("categoryID", data.getTypeID());
				i.putExtra("name", data.getName());
				i.putExtra("listChannel", 0);
				i.putExtra("page", 24);
				i.putExtra("downloadchannel", 35);
				mContext.startActivity(i);
				break;
			case 2:
				WostoreUtils.goToDetailActivity(mContext,
						data.getTypeID() + "", data.getName(),
						35, 0,
						null, 0, null, null, null, null, null, null, -1);
				break;
			default:
				break;
			}
		}
	}

	/*************************************** 工具方法集 ***************************************************************/

	// 弹出对话框，参数type == 0 退出对话框，type == 1 时按钮文字互换
	public void showDefineDialog(Context context, String title,
			String message, boolean checked, String checkDesc, final int type) {
		// Dialog width is four fifths of the screen, for example 1080 → 864 px. The layout's
		// params are cast to FrameLayout.LayoutParams, so its parent must be a FrameLayout.
		int width = MyApplication.getInstance().getScreenWidth()
				* 4 / 5;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.define_dialog_style);
		LinearLayout defineLayout = (LinearLayout) dialog
				.findViewById(R.id.define_dialog_layout);
		LayoutParams params = (LayoutParams) defineLayout.getLayoutParams();
		params.width = width;
		defineLayout.setLayoutParams(params);
		if (!TextUtils.isEmpty(title)) {
			((TextView) dialog.findViewById(R.id.define_dialog_title))
					.setText(title);
		}
		((TextView) dialog.findViewById(R.id.define_dialog_message))
				.setText(message);
		final ImageView checkImageview = (ImageView) dialog
				.findViewById(R.id.define_dialog_check);
		// Type 1 starts with the box drawn unticked. The shared isChecked field is reset to match
		// the drawn box.
		isChecked = type != 1;
		checkImageview.setImageResource(type == 1 ? R.drawable.define_dialog_unchoose
				: R.drawable.define_dialog_choose);
		((LinearLayout) dialog.findViewById(R.id.define_dialog_check_layout))
				.setVisibility(View.VISIBLE);
		((TextView) dialog.findViewById(R.id.define_dialog_check_desc))
				.setText(checkDesc);

		((LinearLayout) dialog.findViewById(R.id.define_dialog_check_layout))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap flips the shared flag and the drawn box. For type 1, the
						// opposite of the tick is saved as whether the exit dialog should be shown
						// again.
						isChecked = !isChecked;
						checkImageview
								.setImageResource(isChecked ? R.drawable.define_dialog_choose
										: R.drawable.define_dialog_unchoose);
						if (type == 1) {
							ShareProferencesUtil
									.setNeedAlertExitDialog(!isChecked ? true
											: false);
						}
					}
				});
		Button btnNo = (Button) dialog.findViewById(R.id.define_dialog_cancel);
		// For type 1 the button labels are swapped below, so this button carries the ok text and
		// leads to toExitDialogRecommend.
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (type == 1) {
					toExitDialogRecommend();
				}
			}

		});
		Button btnOk = (Button) dialog.findViewById(R.id.define_dialog_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 starts ticked, so downloads are paused only when the caller allowed it
				// and the user has unticked the box. The client quits either way.
				if (type == 0 && checked && !isChecked) {
					pauseAllDownloadingTask();
				}
				quitClient();
			}
		});
		dialog.setCancelable(true);

		// Label swap for type 1, matching the swapped meanings in the two click handlers.
		if (type == 1) {
			btnNo.setText(R.string.exit_dialog_btn_ok);
			btnOk.setText(R.string.exit_dialog_btn_cancel);
		}
		dialog.show();

	}

	private void toExitDialogRecommend() {
		// Only exitMsgIndex 0 acts, passing position 3 to onFootChange(int); other indexes do
		// nothing.
		switch (exitMsgIndex) {
		case 0:
			onFootChange(3);
			break;

		default:
			break;
		}
	}

	// 退出时的图片弹窗
	private void showExitImageDialog() {
		// Full-screen popup whose background is the exit image's icon file. When that file is
		// missing, it falls back to the double-press rule and leaves isShowExitImgDialog false, so
		// the next back press tries the image again.
		View contenntView = LayoutInflater.from(mContext).inflate(
				R.layout.exit_image_dialog, null);
		mExitPopWindow = new PopupWindow(contenntView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		final RelativeLayout defineLayout = (RelativeLayout) contenntView
				.findViewById(R.id.exit_img_dialog_layout);
		ImageView bgimg = (ImageView) contenntView.findViewById(R.id.exit_bg);
		String filePath = FlowUtils.getImageFilePath(MyApplication
				.getInstance().getExitImageData().getIconURL());
		if (!new File(filePath).exists()) {
			doubleClickQuit();
		} else {
			LogPush.sendLog4Activity("clickEvent00067", -1);
			bgimg.setImageBitmap(BitmapFactory.decodeFile(filePath));
			final ImageView checkImageview = (ImageView) contenntView
					.findViewById(R.id.define_dialog_check);
			// The box starts unticked, and each toggle saves the opposite of the tick as the alert
			// preference.
			isChecked = false;
			checkImageview.setImageResource(R.drawable.define_dialog_unchoose);
			((LinearLayout) contenntView
					.findViewById(R.id.define_dialog_check_layout))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isChecked = !isChecked;
							checkImageview
									.setImageResource(isChecked ? R.drawable.define_dialog_choose
											: R.drawable.define_dialog_unchoose);
							ShareProferencesUtil
									.setNeedAlertExitDialog(!isChecked);
						}
					});
			ImageView btnNo = (ImageView) contenntView
					.findViewById(R.id.exit_cancel);
			// The cancel and dismiss images both hide the layout, dismiss the popup, log the event
			// and quit; only the ok image follows the advertisement.
			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					defineLayout.setVisibility(View.GONE);
					mExitPopWindow.dismiss();
					LogPush.sendLog4QuitClient("clickEvent00079",
							MyApplication.getInstance().getTypeOpen());
					quitClient();
				}
			});
			ImageView btnOk = (ImageView) contenntView
					.findViewById(R.id.exit_ok);
			btnOk.setOnClickListener(exitImgClickListener);
			ImageView dismis = (ImageView) contenntView
					.findViewById(R.id.exit_dismis);
			dismis.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					defineLayout.setVisibility(View.GONE);
					mExitPopWindow.dismiss();
					LogPush.sendLog4QuitClient("clickEvent00079",
							MyApplication.getInstance().getTypeOpen());
					quitClient();
				}
			});
			// The floating window is hidden so it does not draw over the popup.
			FloatWindowManager.handHideView();
			mExitPopWindow.showAtLocation(headerLayout, Gravity.BOTTOM, 0, 0);
			// Set only after a successful show, so dealWithFirstExit skips the image from then on.
			isShowExitImgDialog = true;
		}
	}

	private void gotoTab(int typeId) {
		// Type 2 selects the game tab. Type 8 passes position 4, which onFootChange(int) has no
		// case for. Type 9 opens the mobile life screen.
		switch (typeId) {
		case 2:
			onFootChange(1);
			break;
		case 8:
			onFootChange(4);
			break;
		case 9:
			startActivity(new Intent(this, MobileLifeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the search started by goToSearch. The returned "intent_page" is posted as
		// message 600, so it is routed like any other page id.
		if (requestCode == 200 && resultCode == 100) {
			Message msg = handler.obtainMessage();
			msg.what = 600;
			msg.obj = data.getStringExtra("intent_page");
			handler.sendMessage(msg);
		}
	}

	private View.OnClickListener exitImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismisses the popup and follows the advertisement without quitting. Type 0 opens the
			// link with a category extra, type 5 installs the app if it is already downloaded or
			// starts a download, type 6 opens a client page, and other types only dismiss.
			mExitPopWindow.dismiss();
			// 退出弹窗处理
			if (MyApplication.getInstance().getExitImageData() != null) {
				AdvertisementResponse advert = MyApplication.getInstance()
						.getExitImageData();
				switch (advert.getType()) {
				case 0:
					LogPush.sendLog4StartBanner("clickEvent00068",
							advert.getLinkURL(), -1);
					Intent intent = new Intent(mContext,
							WebviewActivity.class);
					intent.setData(Uri.parse(WostoreUtils
							.urlAdditionalInfo(advert.getLinkURL())));
					intent.putExtra("categoryName", "退出挽留页");
					mContext.startActivity(intent);
					break;
				case 5:
					if (WostoreUtils.isApkHasAutoDownload("" + advert.getTypeID()
							)) {
						WostoreUtils.openApkHasAutoDownload("" + advert.getTypeID
								()); // 安装已经下载的应用
						LogPush.sendLog4PageClick("clickEvent00198", -1, advert
								.getTypeID() + "");
					} else {
						DownloadItemInfo info = new DownloadItemInfo(""
								+ advert.getTypeID(), advert.getName(), "",
								advert.getSid(), "", -1, -1, 0);
						WostoreDownloadManager.getInstance().downloadHandler(
								info);
						LogPush.sendLog4PageClick("clickEvent00199", -1, advert
								.getTypeID() + "");
					}
					break;
				case 6:
					ApplicationModuleLogic.goToClientPage(advert.getID()
									+ "", "1", advert.getTypeID() + "", advert.getName(),
							advert.getLinkURL(), advert.getSid(), advert.getVideoType(),
							advert.getResource());
				}

			}

		}
	};

	private void pauseAllDownloadingTask() {
		// Copies the queue's values into a list before looping, so the loop walks a snapshot.
		// Items in state 2 or 0 are set to state 3, and only the state field is changed here.
		List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(
				WostoreDownloadManager.getDownloadQueue().values());
		if (downloadList != null && !downloadList.isEmpty()) {
			for (DownloadItemInfo info : downloadList) {
				if (2 == info.getDownloadState()
						|| info.getDownloadState() == 0) {
					info.setDownloadState(3);
				}
			}
		}
	}

	@Override
	public void finish() {
		// Every exit path (quitClient, the navi tab) goes through here. The fragments' upgrade
		// receivers are unregistered, and the stored download list (slot 0) and flow history (slot
		// 2) are deleted and then rewritten from memory. The fragments are built in onCreate, so
		// this must not run before it.
		WostoreUtils.setLastTimeSpan(this);
		if (manageFragment.getManageModuleLogic() != null) {
			manageFragment.getManageModuleLogic()
					.unRegisterUpgradeReceiver();
		}
		if (applacationFragment.getApplicationModuleLogic() != null) {
			applacationFragment.getApplicationModuleLogic()
					.unRegisterUpgradeReceiver();
		}
		if (gameFragment.getGameModuleLogic() != null) {
			gameFragment.getGameModuleLogic().unRegisterUpgradeReceiver();
		}
		DownloadCache.deleteDownloadItem(getApplicationContext(), null, 0);
		DownloadCache.saveDownloadList(getApplicationContext(),
				WostoreDownloadManager.getDownloadQueue(), 0);
		DownloadCache.deleteDownloadItem(getApplicationContext(), null, 2);
		DownloadCache.saveDownloadList(getApplicationContext(),
				WostoreDownloadManager.getFlowHistoryList(), 2);
		stopService(new Intent(this, FloatService.class));
		stopService(new Intent(this, MusicService.class));
		super.finish();
	}

	// 领取流量积分
	public void getCredits(String type, final String productIndex,
			String actID, final String taskID, final boolean isLogin,
			DownloadItemInfo info) {
		// Does nothing without a stored user name. In non-login mode the item, if given, is set to
		// flow state 7 before the request goes out.
		String phoneNum = MyApplication.getInstance().getUserName();
		if (!TextUtils.isEmpty(phoneNum)) {
			if (!isLogin && info != null) {
				info.setFlowDownloadState(7);
			}
			ShareModuleLogic.requestCredits(96, phoneNum, type, productIndex,
					actID, taskID, new IAndroidQuery() {
						@Override
						public void callback(AbstractHttpResponse response) {
							// Only responses tagged with the same request flag, 96, are handled.
							if (response != null && response.getRequestFlag() == 96) {
								if (response.getResponseCode() == 1) {
									if (response.getRetObj() instanceof CreditsResponse) {
										CreditsResponse resp = (CreditsResponse) response
												.getRetObj();
										if (resp != null) {
											// In login mode a toast is shown only when the result
											// is "0", and no broadcast is sent.
											if (isLogin) {
												if (TextUtils.equals(resp.getResult(), "0")) {
													Toast.makeText(mContext,
															resp.getTipDesc(),
															Toast.LENGTH_SHORT).show();
												}
											} else {
												Intent intent = new Intent();
												intent.setAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
												// In non-login mode two broadcasts are sent: statue
												// 2 when the result is "0", and otherwise statue 4
												// plus the tip text, also shown as a toast.
												if (!resp.getResult().equals("0")) {
													intent.putExtra("flowTipDesc", resp.getTipDesc());
													intent.putExtra("statue", 4);
													Toast.makeText(mContext,
															resp.getTipDesc(),
															Toast.LENGTH_SHORT).show();
												} else {
													intent.putExtra("statue", 2);
												}
												intent.putExtra("productIndex", productIndex);
												intent.putExtra("taskId", taskID);
												MyApplication.getInstance().sendBroadcast(intent);
												Intent i = new Intent();
												i.setAction("flow_finish_broastcast");
												if (!resp.getResult().equals("0")) {
													i.putExtra("statue", 4);
												} else {
													i.putExtra("statue", 2);
												}
												i.putExtra("taskId", taskID);
												i.putExtra("respCode", resp.getRespCode());
												i.putExtra("tipDesc", resp.getTipDesc());
												MyApplication.getInstance().sendBroadcast(i);
											}
										}
									}
								} else if (!isLogin) {
									Toast.makeText(mContext,
											"\u7f51\u7edc\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u9886\u53d6\u6d41\u91cf",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.setAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
									intent.putExtra("flowTipDesc",
											"\u7f51\u7edc\u5f02\u5e38\uff0c\u6682\u65f6\u65e0\u6cd5\u9886\u53d6\u6d41\u91cf");
									intent.putExtra("productIndex", productIndex);
									intent.putExtra("statue", 3);
									intent.putExtra("taskId", taskID);
									MyApplication.getInstance().sendBroadcast(intent);
									Intent i = new Intent();
									i.setAction("flow_finish_broastcast");
									i.putExtra("statue", 3);
									i.putExtra("taskId", taskID);
									MyApplication.getInstance().sendBroadcast(i);
								}
							}
						}
					});
		}
	}

	/**
	 * Returns the last MainActivity created, or null if onCreate has never run.
	 */
	public static Activity getActivity() {
		return (Activity) mContext;
	}

	// 领取礼包积分
	public void getGiftCoin(DownloadItemInfo data) {
		// Does nothing unless logged in. The request carries the item's flow index, coin and page
		// both as arguments and inside a GiftParames with channel "0".
		if (MyApplication.getInstance().isLogin()) {
			String userId = MyApplication.getInstance().getUserId_2();
			String phone = ShareProferencesUtil.getUserName();
			GiftParames param = new GiftParames();
			param.setChannel("0");
			param.setFlowCoin(data.getFlowCoin());
			param.setPage(data.getFlowPage());
			param.setProductIndex(data.getFlowIndex());
			ShareModuleLogic.requestGetGift(128, new IAndroidQuery() {
				@Override
				public void callback(AbstractHttpResponse response) {
					int code = 1;
					// Codes -1 and 0 show the same toast. Code 1 needs a GetGiftResponse, and
					// otherwise shows a toast and stops.
					switch (response.getResponseCode()) {
					case -1:
						Toast.makeText(mContext, "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38",
								Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(mContext, "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						if (!(response.getRetObj() instanceof GetGiftResponse)) {
							Toast.makeText(mContext,
									"\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u4e0d\u5bf9",
									Toast.LENGTH_SHORT).show();
							break;
						}
						GetGiftResponse getGift = (GetGiftResponse) response.getRetObj();
						// A non-numeric result code leaves code at 1, so it takes the code 1
						// toast.
						if (TextUtils.isDigitsOnly(getGift.getResultCode())) {
							code = Integer.valueOf(getGift.getResultCode());
						}
						// Result codes 0–3 each pick their own toast, and other codes show
						// nothing. The code 0 toast includes the flow coin from the request
						// params.
						switch (code) {
						case 0:
							Toast.makeText(mContext, "\u5df2\u6210\u529f\u9886\u53d6"
									+ response.getParams().getFlowCoin()
									+ "\u4e2a\u6d41\u91cf\u79ef\u5206",
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(mContext, "\u9886\u53d6\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(mContext,
									"\u60a8\u5df2\u7ecf\u9886\u53d6\u8fc7\u8fd9\u4e2a\u793c\u5305\u4e86",
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(mContext, "\u793c\u5305\u6570\u91cf\u4e0d\u8db3",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}, data.getFlowIndex(), userId, phone, "0", data.getFlowCoin(),
					data.getAppId(), data.getFlowPage(), "", "", param);
		}
	}

	public void showPopupWindow(String strCredits, long delay) {
		// Shown only while the floating window's current page is "1" or "4", the client is running
		// and the text is not empty.
		if ("1".equals(FloatWindowManager.currentPage)
				|| "4".equals(FloatWindowManager.currentPage)) {
			
		} else {
			return;
		}
		if (!MyApplication.getInstance().isClientRunning()) {
			return;
		}
		if (TextUtils.isEmpty(strCredits)) {
			return;
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// A popup already showing is dismissed and its pending auto-dismiss is removed, so the new
		// delay starts from now.
		handler.removeMessages(700);
		View view = findViewById(R.id.flow_manager_bottom);
		View contenntView = LayoutInflater.from(mContext).inflate(
				R.layout.credits_layout, null);
		contenntView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow = new PopupWindow(contenntView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView tv = (TextView) contenntView.findViewById(R.id.credits_tv);
		tv.setText(strCredits);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 测量view大小
		contenntView.measure(0, 0);
		int width = contenntView.getMeasuredWidth();
		int height = contenntView.getMeasuredHeight();
		// The background drawable set above lets outside touches dismiss the popup.
		mPopupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// Centred above the anchor, 10 px clear of it: an anchor at x 0 and 1080 px wide with a
		// 300 px popup gives x = 0 + 540 − 150 = 390; y = anchor top − popup height − 10.
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				location[0] + view.getWidth() / 2 - width / 2, location[1]
						- height - 10); // 把指引内容窗口显示在锚view上方
		// Queues message 700 so the popup closes by itself after delay milliseconds.
		handler.sendEmptyMessageDelayed(700, delay);
	}

	public FlowManagerView getmFlowManagerFragment() {
		return null;
	}

	public LinearLayout getmFlowBottomLinear() {
		return null;
	}

	public void setmFlowBottomLinear(LinearLayout mFlowBottomLinear) {
	}

	public boolean isFirstOpen() {
		return isFirstOpen;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pages 0 and 1 hide the shared header and page 2 shows it. The application and game
		// fragments received the same search listeners in onCreate.
		if (position < 2) {
			findViewById(R.id.main_frame_head_include).setVisibility(View.GONE);
		} else {
			findViewById(R.id.main_frame_head_include).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Returns the prebuilt fragments from fragmentList, so page positions and the count come from
	 * that list's order and size.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}
}
