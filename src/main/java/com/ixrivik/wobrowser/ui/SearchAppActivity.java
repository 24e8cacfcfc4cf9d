/*
 * Runs a search screen with four result tabs (apps, video, reading, music), a panel of hot-word
 * categories, and a list of suggestions shown while typing. Typing is debounced by a Timer that
 * posts to a main-thread Handler, which requests suggestions. enterSearch clears the tabs and
 * sends a request for the current tab only. Every response comes back through callback() and is
 * routed by its request flag to a handler that fills that tab's adapter. Scrolling to the end
 * calls execute() to fetch the next page. isShowAssociateFlag, isClean, curIndex and the per-tab
 * page numbers are shared between the typing, search and response paths, so the order in which
 * they are set matters.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.SearchAppResponse;
import com.ixrivik.wobrowser.bean.SearchAssociativeWordNewResponse;
import com.ixrivik.wobrowser.bean.SearchHotWordResponse;
import com.ixrivik.wobrowser.bean.SearchHotWordSubResponse;
import com.ixrivik.wobrowser.bean.SearchMoreResponse;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.DrawableCenterTextView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.SearchHintAdapter;
import com.ixrivik.wobrowser.ui.adapter.SearchResultAdapter;
import com.ixrivik.wobrowser.ui.adapter.SearchVideoAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Three callbacks drive the screen: responses arrive in callback(), AutoLoadListView asks for more
 * rows through execute(), and a tab swipe calls onScreenChange(). Result flags 0–3 double as tab
 * indices, so a flag, curIndex and a ScrollViewLayout page index all refer to the same tab.
 */
public class SearchAppActivity extends Activity implements IAndroidQuery,
		AutoLoadListView.AutoLoadCallBack, ScrollViewLayout.OnScreenChangeListener {
	/** 搜索应用 */
	public static final int SEARCH_RESULT_FLAG = 0;
	/** 搜索视频 */
	public static final int SEARCH_RESULT_VIDEO_FLAG = 1;
	/** 搜索阅读 */
	public static final int SEARCH_RESULT_READ_FLAG = 2;
	/** 搜索音乐 */
	public static final int SEARCH_RESULT_MUSIC_FLAG = 3;
	

	/** 搜索热词 */
	public static final int SEARCH_HOT_WORD_FLAG = 4;
	/** 搜索关联词 */
	public static final int SEARCH_ASSOCIATE_FLAG = 5;


	// 分类(1:关键词，2:应用)
	public static final String KEYWORDTYPE = "1";
	/**
	 * Hot-word type codes, compared with SearchHotWordSubResponse.getType(). "1" runs a keyword
	 * search and "2" opens an app detail page.
	 */
	public static final String APPLICATIONTYPE = "2";
	/**
	 * Hot words of this type open their link URL in WebviewActivity.
	 */
	public static final String WEBVIEW_ACTIVITY = "3";
	/**
	 * Hot words of this type store their link as push info with start type 13 and then close this
	 * screen.
	 */
	public static final String CLIENT_PAGE = "4";

	// xml 资源-----------start
	private LinearLayout backLayout;// 返回按钮。
	/**
	 * Holds the text that every next-page request encodes. Paging re-reads this field's current
	 * text, not currentKeyword.
	 */
	private EditText searchEditText;
	/**
	 * The search button. It searches the typed text, or searchHint when the box is empty.
	 */
	private ImageView searchImageview;
	/**
	 * The clear button. The TextWatcher shows it only while the box holds at least one character.
	 */
	private LinearLayout cleanlLayout;
	/**
	 * Reshuffles every hot-word category by calling initialSortData again.
	 */
	private Button changeAnotherHotwordButton;
	/**
	 * One list per tab. Each list is tagged true while a next-page request is outstanding, and
	 * tagged false again when its response handler runs or URL encoding fails.
	 */
	private AutoLoadListView searchResultListview;
	private AutoLoadListView videoResultListview;
	private AutoLoadListView readResultListview;
	private AutoLoadListView musicResultListview;
	/**
	 * Shows associate words and apps from handleAssociateData. It is visible only while
	 * isShowAssociateFlag is set and the last response had content.
	 */
	private ListView searchAssociateListview;
	/**
	 * Built in initListView, with pages in the order app, video, read, music. Its page index is
	 * the same number as curIndex.
	 */
	private ScrollViewLayout scrollView;
	/**
	 * Container for the result tabs. Its visibility tells refreshListview and handleHotwordData
	 * whether results are on screen.
	 */
	private LinearLayout linearMain;
	/**
	 * Tab pages inflated in initListView. readView reuses the video layout, so each page has its
	 * own search_list.
	 */
	private View appView;
	private View videoView;
	private View readView;
	private View musicView;
	/**
	 * Lives only on the app page. handleSearchResult shows it when the app search has no real
	 * match.
	 */
	private TextView txtSearchNull;

	// app热词展示出的view
	private ViewWithProgress loadingProgress;
	/**
	 * Scroll container for the hot-word rows. It is the default pane when no search or suggestion
	 * list is showing.
	 */
	private ScrollView hotwordLayout;
	/**
	 * Holds the rows that initialSortData rebuilds: one horizontal row per hot-word category.
	 */
	private LinearLayout search_associate_main;
	private TextView search_app_textview;
	private TextView search_game_textview;
	private TextView search_music_textview;
	private TextView search_video_textview;
	private TextView search_wallpaper_textview;
	/**
	 * Header counters, one per tab. Each is shown only when its response reports a positive total
	 * count.
	 */
	private TextView searchResultNumText;
	private TextView videoResultNumText;
	private TextView musicResultNumText;
	private TextView readResultNumText;// 阅读结果数
	/**
	 * Icon edge in dp for hot-word app icons. hotwordPixImageWidth is this converted to pixels in
	 * onCreate, and it sets drawable bounds and counts toward the width budget.
	 */
	private int hotwordImageWidth = 22;
	private int hotwordPixImageWidth;

	// xml 资源----------end

	// 搜索相关变量-------------start
	private SearchResultAdapter searchResultAdapter;
	/**
	 * A single adapter class serves three tabs. The mode argument 1, 2 or 3 matches the category
	 * code "1", "2" or "3" sent in the request.
	 */
	private SearchVideoAdapter videoSearchAdapter; // 视频
	private SearchVideoAdapter readSearchAdapter; // 阅读
	private SearchVideoAdapter musicSearchAdapter; // 音乐
	/**
	 * Paging cursors copied from each response's PageInfo. A tab stops asking for more when next
	 * is -1 or equal to current.
	 */
	private int appNextPageNum; // 下一页数
	private int appCurrentPageNum; // 当前页数
	private int videoNextPageNum; // 下一页数
	private int videoCurrentPageNum; // 当前页数
	private int readNextPageNum; // 下一页数
	private int readCurrentPageNum; // 当前页数
	private int musicNextPageNum; // 下一页数
	private int musicCurrentPageNum; // 当前页数
	private int Type;
	/**
	 * Index of the visible tab, 0–3. It is set by enterSearch when isNeedRefresh is true, by
	 * onScreenChange, and by the pageIndex extra in onCreate.
	 */
	private int curIndex;
	/**
	 * Fallback keyword used when the box is empty. onCreate sets it to the part of the "hint"
	 * extra after a colon, and it is restored as the box hint whenever the text is cleared.
	 */
	private String searchHint;// 默认hotword
	/**
	 * Static, and true while the hot-word pane is showing. enterSearch clears it. While it is
	 * true, the search button forces the app tab; otherwise the current tab is kept.
	 */
	public static boolean isBegin;
	/**
	 * Shared by all four result handlers. It is true when the tab's list was empty before the new
	 * page was appended, which makes the handler scroll that list to the top.
	 */
	private boolean isFirstPage = true;
	/**
	 * Last keyword accepted by enterSearch. It is reused when an empty tab is swiped to and
	 * re-searched.
	 */
	private String currentKeyword;

	// 搜索相关变量-------------end

	// app热词
	private List<SearchHotWordSubResponse> appHotwordList = new ArrayList<SearchHotWordSubResponse>();
	// 游戏热词
	private List<SearchHotWordSubResponse> gameHotwordList = new ArrayList<SearchHotWordSubResponse>();
	// 视频热词
	private List<SearchHotWordSubResponse> videoHotwordList = new ArrayList<SearchHotWordSubResponse>();
	// 音乐热词
	private List<SearchHotWordSubResponse> musicHotwordList = new ArrayList<SearchHotWordSubResponse>();
	// 壁纸热词
	private List<SearchHotWordSubResponse> wallpaperHotwordList = new ArrayList<SearchHotWordSubResponse>();

	/**
	 * Word lists per category, kept in the same index order as searchHotwordList. The first
	 * initialSortData pass fills it and later passes shuffle each entry in place.
	 */
	private List<ArrayList<SearchHotWordSubResponse>> arrayHotwordList = new ArrayList<ArrayList<SearchHotWordSubResponse>>();

	/**
	 * Gate for suggestions. afterTextChanged sets it, and it is cleared before any search, clear
	 * or Enter. The debounced Handler and callback() both check it, so a late suggestion response
	 * cannot cover search results.
	 */
	private boolean isShowAssociateFlag = false;

	/**
	 * Backs searchAssociateListview. handleAssociateData empties and refills its word and app
	 * lists on each response.
	 */
	private SearchHintAdapter associateAdapter;

	/**
	 * Hot-word categories appended by handleHotwordData. When it is empty, initialSortData builds
	 * nothing and returns false.
	 */
	private List<SearchHotWordResponse> searchHotwordList = new ArrayList<SearchHotWordResponse>();

	/**
	 * Icon URL mapped to a soft-referenced bitmap. It is synchronized because SearchAsynTask
	 * writes to it from its background thread while the UI thread reads it. An entry whose bitmap
	 * was reclaimed leaves the slot without an icon.
	 */
	private Map<String, SoftReference<Bitmap>> imageCacheMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Set by the clear button so that a search response already in flight is dropped. Each result
	 * handler resets it on its discard path, and enterSearch resets it too.
	 */
	private boolean isClean = false;

	/**
	 * Ids of five categories times six fixed hot-word slots, in the row order app, game, video,
	 * music, wallpaper. This order must match allList in initialClickListener and
	 * categoryLayoutId.
	 */
	private int[][] resourceId = new int[][] {
			{ R.id.search_application_textview_one,
					R.id.search_application_textview_two,
					R.id.search_application_textview_three,
					R.id.search_application_textview_four,
					R.id.search_application_textview_five,
					R.id.search_application_textview_six },
			{ R.id.search_game_textview_one, R.id.search_game_textview_two,
					R.id.search_game_textview_three,
					R.id.search_game_textview_four,
					R.id.search_game_textview_five,
					R.id.search_game_textview_six },
			{ R.id.search_video_textview_one, R.id.search_video_textview_two,
					R.id.search_video_textview_three,
					R.id.search_video_textview_four,
					R.id.search_video_textview_five,
					R.id.search_video_textview_six },
			{ R.id.search_music_textview_one, R.id.search_music_textview_two,
					R.id.search_music_textview_three,
					R.id.search_music_textview_four,
					R.id.search_music_textview_five,
					R.id.search_music_textview_six },
			{ R.id.search_wallpaper_textview_one,
					R.id.search_wallpaper_textview_two,
					R.id.search_wallpaper_textview_three,
					R.id.search_wallpaper_textview_four,
					R.id.search_wallpaper_textview_five,
					R.id.search_wallpaper_textview_six } };
	/**
	 * Container ids for the five fixed categories, in the same order as the rows of resourceId. A
	 * category is hidden when its word list is empty.
	 */
	private int[] categoryLayoutId = { R.id.search_application,
			R.id.search_game, R.id.search_video, R.id.search_music,
			R.id.search_wallpaper };
	/**
	 * Created in onCreate on the main thread, so the suggestion request triggered by the timer is
	 * built there and not on the Timer thread.
	 */
	private Handler myHandler;
	/**
	 * Created lazily on the first text change and cancelled in onDestroy to stop its background
	 * thread.
	 */
	private Timer associateTimer;
	/**
	 * The pending debounce task. Each text change cancels it before scheduling a new one 300 ms
	 * later. Typing "a" then "b" within 300 ms cancels the "a" task, so one request fires, 300 ms
	 * after "b".
	 */
	private MyTimerTask timerTask;
	/**
	 * Ensures the keyboard is forced open at most once, after hot words first load. finish() and
	 * onKeyDown clear it so that leaving the screen does not pop the keyboard up.
	 */
	private boolean firstShowSoft;// 首次进入显示时，输入法
	/**
	 * Minimum gap in ms between accepted enterSearch calls. A call 500 ms after the last accepted
	 * one is ignored, because |t0 − t1| = 500 < 800.
	 */
	private int clickInternal = 800;
	private long lastClickTime = 0;

	/**
	 * Picks the entry mode from the intent's "search_showType" extra. "2" searches a link keyword
	 * at once, "3" opens a web page, "4" returns a page id as result 100, and any other value
	 * waits for input. getIntent().getExtras() is dereferenced unguarded, so the intent must carry
	 * extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout_new);
		searchHint = null;
		isBegin = true;
		// Must run right after setContentView. Every later step, including the Handler body, uses
		// the views it binds.
		findId();
		hotwordPixImageWidth = FrameworkUtils.dip2px(getBaseContext(),
				hotwordImageWidth);
		// Fires 300 ms after the last keystroke. It re-checks the flag and the text at that
		// moment, because the user may have searched or cleared the box during the delay.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isShowAssociateFlag
						&& !TextUtils.isEmpty(searchEditText.getText()
								.toString())) {
					try {
						ShareModuleLogic.requestSearchKeywordApp(
								SEARCH_ASSOCIATE_FLAG,
								URLEncoder.encode(
										searchEditText.getText().toString(),
										"UTF-8"), SearchAppActivity.this);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		};
		firstShowSoft = true;
		// Shows the spinner and requests hot-word categories. The response comes back through
		// callback() to handleHotwordData.
		if (searchHotwordList.isEmpty()) {
			loadingProgress.setVisibility(View.VISIBLE);
			loadingProgress.showProgressView();
			ShareModuleLogic.requestSearchCatlist(SEARCH_HOT_WORD_FLAG, this);
		} else {
			showHotwordView();
		}
		// Direct-search entry. With a numeric pageIndex, that tab is selected first and searched
		// without resetting tabs. Without one, the app tab is searched with a full reset.
		// Integer.valueOf throws on a non-numeric index.
		if ("2".equals(getIntent().getExtras().getString("search_showType"))) {// 从活动页面进入的搜索页面，直接搜索
			String linkPage = getIntent().getExtras().getString(
					"search_linkpage");
			if (linkPage != null) {
				String index = getIntent().getStringExtra("pageIndex");
				if (!TextUtils.isEmpty(index)) {
					scrollView.setCurrentIndex(Integer.valueOf(index));
					curIndex = Integer.valueOf(index);
					enterSearch(linkPage, false, false, 0);
				} else {
					enterSearch(linkPage, true, true, 0);
				}
				LogPush.sendLog4Search("clickEvent00089", null, null);
				return;
			}

		}
		// Opens the link in WebviewActivity and returns early. This activity stays in the back
		// stack beneath it.
		if ("3".equals(getIntent().getExtras().getString("search_showType"))) {// 从活动页面进入的搜索页面，直接打开紧凑浏览器页面
			String linkPage = getIntent().getExtras().getString(
					"search_linkpage");
			if (linkPage != null) {
				Intent intent = new Intent(this, WebviewActivity.class);
				intent.setData(Uri.parse(WostoreUtils
						.urlAdditionalInfo(linkPage)));
				startActivity(intent);
				LogPush.sendLog4Search("clickEvent00089", null, null);
				return;
			}
		}

		// Hands the link back to the caller as extra "intent_page" with result code 100, then
		// closes.
		if ("4".equals(getIntent().getExtras().getString("search_showType"))) {// 从活动页面进入的搜索页面，返回指定的客户端页面
			String linkPage = getIntent().getExtras().getString(
					"search_linkpage");
			if (linkPage != null) {
				Intent intent = new Intent();
				intent.putExtra("intent_page", linkPage);
				this.setResult(100, intent);
				finish();
				LogPush.sendLog4Search("clickEvent00089", null, null);
				return;
			}
		}

		// Keeps the text after the later of the first ':' and the first '：'. For "Hot:abc",
		// indexOne is 4 and indexTwo is 0, so the hint is "abc". For "Hot：abc" the values swap and
		// the result is the same. With neither colon both are 0, and the whole string is kept.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("hint"))) {
			String hint = getIntent().getStringExtra("hint");
			int indexOne = hint.indexOf(":") + 1;
			int indexTwo = hint.indexOf("：") + 1;
			if (indexOne <= indexTwo) {
				indexOne = indexTwo != 0 ? indexTwo : 0;
			}
			searchHint = getIntent().getStringExtra("hint").substring(indexOne);
			LogPush.sendLog4Search("clickEvent00089", null, null);
		} else {
			LogPush.sendLog4Search(
					"clickEvent00089",
					getIntent().getExtras().getString("search_word"), -1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
		MyApplication.getInstance().setStartAppType(0);
		// Another screen asks for a search by setting a flag and a keyword on the application
		// object. The flag is cleared first, so the request is consumed only once.
		if (MyApplication.getInstance().isShowSearchReslut()) {
			MyApplication.getInstance().setShowSearchReslut(false);
			isShowAssociateFlag = false;
			WostoreUtils.hideSoftInput(SearchAppActivity.this, searchEditText);
			String keyword = MyApplication.getInstance().getKeyword();
			if (keyword != null && !TextUtils.isEmpty(keyword)) {
				enterSearch(keyword, true, true, 0);
			} else {
				Toast.makeText(getBaseContext(), "搜索关键词不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Re-binds whichever list is on screen, so rows drawn before the activity was paused
		// reflect current adapter data.
		refreshListview();
	}

	/**
	 * Notifies only the app-tab adapter when results are visible, or the suggestion adapter when
	 * suggestions are visible. The video, read and music adapters are not refreshed here.
	 */
	private void refreshListview() {
		if (linearMain != null && linearMain.getVisibility() == View.VISIBLE) {
			if (searchResultAdapter != null)
				searchResultAdapter.notifyDataSetChanged();
		} else if (searchAssociateListview != null
				&& searchAssociateListview.getVisibility() == View.VISIBLE) {
			if (associateAdapter != null)
				associateAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns to the hot-word pane by hiding results, the no-result text and suggestions. Rows are
	 * built only while arrayHotwordList is still empty. Setting isBegin makes the next button
	 * search reset to the app tab.
	 */
	public void showHotwordView() {
		isBegin = true;
		linearMain.setVisibility(View.GONE);
		txtSearchNull.setVisibility(View.GONE);
		searchAssociateListview.setVisibility(View.GONE);
		hotwordLayout.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingProgress.showProgressView();
		if (arrayHotwordList.isEmpty()) {
			initialSortData();
		}
		loadingProgress.setVisibility(View.GONE);
		hotwordLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the four tab pages and their lists. The order in which views are added fixes tab
	 * indices 0–3, and these must match curIndex and the result flags.
	 */
	private void initListView() {
		linearMain = (LinearLayout) findViewById(R.id.linear_main);
		String[] titles = getResources().getStringArray(R.array.search_title);
		ArrayList<View> views = new ArrayList<View>();
		appView = View.inflate(this, R.layout.search_fragment_app, null);
		videoView = View.inflate(this, R.layout.search_fragment_video, null);
		readView = View.inflate(this, R.layout.search_fragment_video, null);
		musicView = View.inflate(this, R.layout.search_fragment_music, null);
		views.add(appView);
		views.add(videoView);
		views.add(readView);
		views.add(musicView);
		scrollView = new ScrollViewLayout(this, titles, this, false);
		scrollView.setViews(views);
		linearMain.addView(scrollView);

		txtSearchNull = (TextView) appView.findViewById(R.id.search_null_txt);
		searchResultListview = (AutoLoadListView) appView
				.findViewById(R.id.search_list);
		videoResultListview = (AutoLoadListView) videoView
				.findViewById(R.id.search_list);
		readResultListview = (AutoLoadListView) readView
				.findViewById(R.id.search_list);
		musicResultListview = (AutoLoadListView) musicView
				.findViewById(R.id.search_list);

		// A separate header is inflated per list because a view can have only one parent. Headers
		// are added before setAdapter, which older ListView versions require.
		View headView = View.inflate(this, R.layout.search_list_head, null);
		View videoHeadView = View.inflate(this, R.layout.search_list_head, null);
		View readHeadView = View.inflate(this, R.layout.search_list_head, null);
		View musicHeadView = View.inflate(this, R.layout.search_list_head, null);
		searchResultNumText = (TextView) headView
				.findViewById(R.id.search_list_num);
		videoResultNumText = (TextView) videoHeadView
				.findViewById(R.id.search_list_num);
		readResultNumText = (TextView) readHeadView
				.findViewById(R.id.search_list_num);
		musicResultNumText = (TextView) musicHeadView
				.findViewById(R.id.search_list_num);
		searchResultListview.addHeaderView(headView);
		videoResultListview.addHeaderView(videoHeadView);
		readResultListview.addHeaderView(readHeadView);
		musicResultListview.addHeaderView(musicHeadView);

		searchResultAdapter = new SearchResultAdapter(this);
		searchResultListview.setAdapter(searchResultAdapter);
		searchResultListview.setmCallback(this);
		videoSearchAdapter = new SearchVideoAdapter(this, 1);
		videoResultListview.setAdapter(videoSearchAdapter);
		videoResultListview.setmCallback(this);
		readSearchAdapter = new SearchVideoAdapter(this, 2);
		readResultListview.setAdapter(readSearchAdapter);
		readResultListview.setmCallback(this);
		musicSearchAdapter = new SearchVideoAdapter(this, 3);
		musicResultListview.setAdapter(musicSearchAdapter);
		musicResultListview.setmCallback(this);

	}

	/**
	 * Binds views, creates the tab pages through initListView, and wires the text watcher and
	 * button listeners. Must run after setContentView and before any search or response handling.
	 */
	public void findId() {

		backLayout = (LinearLayout) findViewById(R.id.layout_lin1);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchImageview = (ImageView) findViewById(R.id.search_button);
		cleanlLayout = (LinearLayout) findViewById(R.id.clean_linearLayout);
		loadingProgress = (ViewWithProgress) findViewById(R.id.search_loading_progressbar);
		searchAssociateListview = (ListView) findViewById(R.id.search_correlation_list);
		hotwordLayout = (ScrollView) findViewById(R.id.search_show_hot_word_layout);
		changeAnotherHotwordButton = (Button) findViewById(R.id.search_change_button);
		initListView();

		search_associate_main = (LinearLayout) findViewById(R.id.search_associate_view);
		search_app_textview = (TextView) findViewById(R.id.search_application_textview);
		search_game_textview = (TextView) findViewById(R.id.search_game_textview);
		search_music_textview = (TextView) findViewById(R.id.search_music_textview);
		search_video_textview = (TextView) findViewById(R.id.search_video_textview);
		search_wallpaper_textview = (TextView) findViewById(R.id.search_wallpaper_textview);
		associateAdapter = new SearchHintAdapter(getBaseContext(), this);
		searchAssociateListview.setAdapter(associateAdapter);

		// enterSearch and the clear button also call setText, so this watcher runs for
		// programmatic changes too, not just typing.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					cleanlLayout.setVisibility(View.VISIBLE);
				} else {
					cleanlLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Any non-empty text arms a fresh 300 ms task. Empty text cancels the pending one and
			// returns straight to hot words with the default hint.
			@Override
			public void afterTextChanged(Editable s) {
				if (timerTask != null) {
					timerTask.cancel();
				}
				if (associateTimer == null) {
					associateTimer = new Timer();
				}
				if (s.length() > 0) {
					isShowAssociateFlag = true;
					// 关联词查询
					timerTask = new MyTimerTask();
					associateTimer.schedule(timerTask, 300);
				} else {
					isShowAssociateFlag = false;
					showHotwordView();
					searchEditText.setHint(searchHint);
				}
			}
		});

		// Hides the keyboard before finishing so it does not stay open over the previous screen.
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WostoreUtils.hideSoftInput(SearchAppActivity.this,
						searchEditText);
				finish();
			}
		});
		// Clears the suggestion gate first so a pending debounce task does nothing. From the
		// hot-word pane it searches the app tab; after an earlier search it stays on the current
		// tab.
		searchImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isShowAssociateFlag = false;
				WostoreUtils.hideSoftInput(SearchAppActivity.this,
						searchEditText);
				if (!TextUtils.isEmpty(searchEditText.getText())) {
					LogPush.sendLog4Search("clickEvent00042", searchEditText
							.getText().toString(), null);
					if (isBegin) {
						enterSearch(searchEditText.getText().toString(), true,
								true, 0);
					} else {
						enterSearch(searchEditText.getText().toString(), true,
								false, 0);
					}
				} else {
					if (!TextUtils.isEmpty(searchHint)) {
						if (isBegin) {
							enterSearch(searchHint, true, true, 0);
						} else {
							enterSearch(searchHint, true, false, 0);
						}
					} else
						Toast.makeText(getBaseContext(), "搜索关键词不能为空",
								Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Marks isClean so that a response still in flight is discarded instead of showing.
		// setText("") has already gone back to hot words through the watcher.
		cleanlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isClean = true;
				searchEditText.setText("");
				isShowAssociateFlag = false;
				WostoreUtils.hideSoftInput(SearchAppActivity.this,
						searchEditText);
				showHotwordView();
			}
		});
		// Shuffles and rebuilds the hot-word rows, and clears the suggestion gate so a pending
		// suggestion cannot cover them.
		changeAnotherHotwordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowAssociateFlag = false;
				initialSortData();
				LogPush.sendLog4Search("clickEvent00084", null, null);
			}
		});
		// Retries the typed text on the app tab with a full reset, but only when the progress view
		// reports a failure state.
		loadingProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索失败，点击事件，自动搜索
				if (loadingProgress.failClickEnable())
					enterSearch(searchEditText.getText().toString(), true,
							true, 0);
			}
		});

	}

	/**
	 * Hides all 30 fixed slots and removes their icons, so slots left over from a previous fill do
	 * not stay visible.
	 */
	private void resetAllHotState() {
		for (int i = 0; i < resourceId.length; i++) {
			for (int j = 0; j < resourceId[i].length; j++) {
				((DrawableCenterTextView) findViewById(resourceId[i][j]))
						.setCompoundDrawables(null, null, null, null);
				findViewById(resourceId[i][j]).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the fixed slots from the five category lists under a width budget. With density 3 and
	 * a 1080 px screen, internSize is 48, minWidth is 495 and the icon is 66. An app word "abcd"
	 * with an icon costs 5×48+66 = 306. A second such word passes 306+495 ≤ 1080, bringing the
	 * total to 612. A third fails 612+495 > 1080, so the loop stops. The check runs before a word
	 * is added.
	 */
	private void initialClickListener() {
		resetAllHotState();
		List<List> allList = new ArrayList<List>();
		allList.add(appHotwordList);
		allList.add(gameHotwordList);
		allList.add(videoHotwordList);
		allList.add(musicHotwordList);
		allList.add(wallpaperHotwordList);
		// 能容纳多少个文本的大小
		int internSize = FrameworkUtils.dip2px(getApplicationContext(), 16);
		int minWidth = FrameworkUtils.dip2px(getApplicationContext(), 160 + 5);
		for (int j = 0; j < resourceId.length; j++) {
			if (allList.get(j).isEmpty()) {
				findViewById(categoryLayoutId[j]).setVisibility(View.GONE);
				continue;
			} else {
				findViewById(categoryLayoutId[j]).setVisibility(View.VISIBLE);
				int allSize = 0;
				for (int i = 0; i < resourceId[j].length; i++) {
					if (allSize + minWidth > MyApplication.getInstance()
							.getScreenWidth()) {
						break;
					}
					// A list shorter than six throws on get(i). The exception is swallowed, so the
					// remaining slots stay hidden.
					try {
						SearchHotWordSubResponse data = (SearchHotWordSubResponse) allList.get(j).get(i);
						DrawableCenterTextView hotwordTextview = (DrawableCenterTextView) findViewById(resourceId[j][i]);
						hotwordTextview.setVisibility(View.VISIBLE);
						// App entries show the product name and use the cached icon when present.
						// Otherwise they start a background download that attaches the icon later.
						if (APPLICATIONTYPE.equals(data.getType())) {
							hotwordTextview.setText(data.getPrdname());
							hotwordTextview
									.setBackgroundResource(R.drawable.search_hot_bg);
							if (!TextUtils.isEmpty(data.getIconurl())) {
								SoftReference<Bitmap> softdrawable = imageCacheMap
										.get(data.getIconurl());
								if (softdrawable != null) {
									if (softdrawable.get() != null) {
										changeTextviewDrawable(hotwordTextview,
												new BitmapDrawable(softdrawable
														.get()));
									}
								} else {
									new SearchAsynTask().execute(
											hotwordTextview, data.getIconurl());
								}
							}
							if (!TextUtils.isEmpty(data.getPrdname()))
								allSize += (data.getPrdname().length() + 1)
										* internSize;
							// The icon width is counted only for names longer than two characters.
							if (!TextUtils.isEmpty(data.getIconurl())
									&& data.getPrdname().length() > 2) {
								allSize += hotwordPixImageWidth;
							}
						} else if (KEYWORDTYPE.equals(data.getType())
								|| WEBVIEW_ACTIVITY.equals(data.getType())
								|| CLIENT_PAGE.equals(data.getType())) {
							hotwordTextview.setText(data.getWordname());
							if (!TextUtils.isEmpty(data.getBackground())) {
								try {
									hotwordTextview.setBackgroundColor(Color
											.parseColor(data.getBackground()));
								} catch (Exception e) {
									hotwordTextview
											.setBackgroundResource(R.drawable.search_hot_bg);
								}
							} else {
								hotwordTextview
										.setBackgroundResource(R.drawable.search_hot_bg);
							}
							if (!TextUtils.isEmpty(data.getPrdname()))
								allSize += (data.getPrdname().length() + 1)
										* internSize;
						}
						hotwordTextview
								.setOnClickListener(new HotwordTextviewClickListener(
										data.getPrdname(), data));
					} catch (Exception e) {
					}

				}
			}

		}
		// 第一次时，显示输入法
		if (firstShowSoft && hotwordLayout.getVisibility() == View.VISIBLE) {
			// Cleared before the call so the forced keyboard is shown only once.
			firstShowSoft = false;
			showInputMethoed(getBaseContext());
		}
	}

	/**
	 * Styles one dynamically created hot word by type and sets its click listener with the
	 * category name. Any exception leaves the view with whatever was set before the failure.
	 */
	private void initHotwordDrawble(String catName,
			SearchHotWordSubResponse data, TextView hotwordTextview) {

		try {
			hotwordTextview.setVisibility(View.VISIBLE);
			if (APPLICATIONTYPE.equals(data.getType())) {
				hotwordTextview.setText(data.getPrdname());
				hotwordTextview.setBackgroundResource(R.drawable.search_hot_bg);
				if (!TextUtils.isEmpty(data.getIconurl())) {
					SoftReference<Bitmap> softdrawable = imageCacheMap
							.get(data.getIconurl());
					if (softdrawable != null) {
						if (softdrawable.get() != null) {
							changeTextviewDrawable(hotwordTextview,
									new BitmapDrawable(softdrawable.get()));
						}
					} else {
						new SearchAsynTask().execute(hotwordTextview, data
								.getIconurl());
					}
				}
			} else if (KEYWORDTYPE.equals(data.getType())
					|| WEBVIEW_ACTIVITY.equals(data.getType())
					|| CLIENT_PAGE.equals(data.getType())) {
				hotwordTextview.setText(data.getWordname());
				if (!TextUtils.isEmpty(data.getBackground())) {
					try {
						hotwordTextview.setBackgroundColor(Color
								.parseColor(data.getBackground()));
					} catch (Exception e) {
						hotwordTextview
								.setBackgroundResource(R.drawable.search_hot_bg);
					}
				} else {
					hotwordTextview
							.setBackgroundResource(R.drawable.search_hot_bg);
				}
			}
			hotwordTextview
					.setOnClickListener(new HotwordTextviewClickListener(
							catName, data));
		} catch (Exception e) {
		}
	}

	/**
	 * Cancelling the Timer stops its thread so no further debounce tasks run after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (associateTimer != null) {
			associateTimer.cancel();
			associateTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Called by an AutoLoadListView when it needs more rows. It routes by the visible tab, so only
	 * that tab asks for its next page.
	 */
	@Override
	public void execute() {
		switch (curIndex) {
		case 0: // app
			requestNextPageData();
			break;
		case 1: // 视频
			requestNextPageVideoData();
			break;
		case 2: // 阅读
			requestNextPageReadData();
			break;
		case 3: // 音乐
			requestNextPageMusicData();
			break;
		}
	}

	/**
	 * Routes by the flag each request was sent with. A suggestion response is dropped when the
	 * gate was closed after it was sent, for example by a search.
	 */
	@Override
	public void callback(AbstractHttpResponse abstractHttpResponse) {
		switch (abstractHttpResponse.getRequestFlag()) {
		case SEARCH_RESULT_FLAG:
			handleSearchResult(abstractHttpResponse);
			break;
		case SEARCH_RESULT_VIDEO_FLAG:
			handleSearchVideoResult(abstractHttpResponse);
			break;
		case SEARCH_RESULT_READ_FLAG:
			handleSearchReadResult(abstractHttpResponse);
			break;
		case SEARCH_RESULT_MUSIC_FLAG:
			handleSearchMusicResult(abstractHttpResponse);
			break;
		case SEARCH_HOT_WORD_FLAG:
			handleHotwordData(abstractHttpResponse);
			break;
		case SEARCH_ASSOCIATE_FLAG:
			if (isShowAssociateFlag) {
				handleAssociateData(abstractHttpResponse);
			}
			break;
		}

	}

	/**
	 * Empties and notifies the suggestion lists before looking at the code, so old suggestions
	 * disappear even when the response failed. Only code 1 fills them. A word string "ab|abc|abd"
	 * splits on '|' into three words. The list is shown only if the gate is still open and either
	 * the words or the apps are non-empty.
	 */
	public void handleAssociateData(AbstractHttpResponse abstractHttpResponse) {
		associateAdapter.getCorrelationAppList().clear();
		associateAdapter.getCorrelationWordList().clear();
		associateAdapter.notifyDataSetChanged();
		switch (abstractHttpResponse.getResponseCode()) {
		case 1:
			SearchAssociativeWordNewResponse data = (SearchAssociativeWordNewResponse) abstractHttpResponse
					.getRetObj();
			if (data != null) {
				boolean isAssociativeWordEmpty = true;
				if (!TextUtils.isEmpty(data.getAssociativeWord())) {
					associateAdapter.getCorrelationWordList().addAll(
							Arrays.asList(data.getAssociativeWord().split(
									"\\|")));
					isAssociativeWordEmpty = false;
				}
				if (data.getList() != null && !data.getList().isEmpty()) {
					associateAdapter.getCorrelationAppList().addAll(
							data.getList());
					isAssociativeWordEmpty = false;
				}
				if (isShowAssociateFlag && !isAssociativeWordEmpty) {
					searchAssociateListview.setVisibility(View.VISIBLE);
					linearMain.setVisibility(View.GONE);
					txtSearchNull.setVisibility(View.GONE);
					hotwordLayout.setVisibility(View.GONE);
					loadingProgress.setVisibility(View.GONE);
					associateAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Music-tab response. The paging cursors are updated before the code check, even on failure.
	 * Code -1 shows a failure view and any other unknown code shows a connection-failure view, but
	 * only when nothing has loaded yet, so a failed later page leaves earlier rows in place.
	 */
	private void handleSearchMusicResult(
			AbstractHttpResponse abstractHttpResponse) {
		musicResultListview.setTag(false);
		if (!isClean) {
			musicNextPageNum = abstractHttpResponse.getPageInfo()
					.getNextIndex();
			musicCurrentPageNum = abstractHttpResponse.getPageInfo()
					.getCurrentIndex();
			switch (abstractHttpResponse.getResponseCode()) {
			case -1:
				if (musicSearchAdapter.getSearchMoreList().isEmpty()) {
					scrollView.showFailView(3);
				}
				break;
			case 1:
				if (abstractHttpResponse.getRetObj() instanceof List) {
					@SuppressWarnings("unchecked")
					List<SearchMoreResponse> searchApp = (ArrayList<SearchMoreResponse>) abstractHttpResponse
							.getRetObj();
					// An empty list before the append means this is the first page. The posted
					// scroll-to-top then runs after notifyDataSetChanged below has handed the new
					// rows to the list.
					if (musicSearchAdapter.getSearchMoreList().isEmpty()) {
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					musicSearchAdapter.getSearchMoreList().addAll(searchApp);
				}
				loadingProgress.setVisibility(View.GONE);
				scrollView.showMainView(3);
				linearMain.setVisibility(View.VISIBLE);
				hotwordLayout.setVisibility(View.GONE);
				if (musicSearchAdapter.getSearchMoreList().isEmpty()) {
					// The "no result" toast is shown only when this tab is the visible one.
					if (curIndex == 3) {
						Toast.makeText(getBaseContext(), "未获取到搜索结果",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isFirstPage) {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								musicResultListview.setSelection(0);
							}
						});
					}
					musicSearchAdapter.notifyDataSetChanged();
				}
				if (abstractHttpResponse.getPageInfo().getTotalCount() > 0) {
					musicResultNumText.setVisibility(View.VISIBLE);
					musicResultNumText.setText("全部共"
							+ abstractHttpResponse.getPageInfo()
									.getTotalCount() + "个歌曲");
				} else {
					musicResultNumText.setVisibility(View.GONE);
				}
				break;
			default:
				if (musicSearchAdapter.getSearchMoreList().isEmpty()) {
					scrollView.showConnectFailView(3);
				}
				break;
			}
		} else {
			isClean = false;
			loadingProgress.setVisibility(View.GONE);
			linearMain.setVisibility(View.GONE);
		}

	}

	/**
	 * Reading-tab response, following the same code rules as the music tab but on page index 2.
	 * Appended pages accumulate in readSearchAdapter until the next full reset.
	 */
	private void handleSearchReadResult(
			AbstractHttpResponse abstractHttpResponse) {
		readResultListview.setTag(false);
		if (!isClean) {
			readNextPageNum = abstractHttpResponse.getPageInfo()
					.getNextIndex();
			readCurrentPageNum = abstractHttpResponse.getPageInfo()
					.getCurrentIndex();
			switch (abstractHttpResponse.getResponseCode()) {
			case -1:
				if (readSearchAdapter.getSearchMoreList().isEmpty()) {
					scrollView.showFailView(2);
				}
				break;
			case 1:
				if (abstractHttpResponse.getRetObj() instanceof List) {
					@SuppressWarnings("unchecked")
					List<SearchMoreResponse> searchApp = (ArrayList<SearchMoreResponse>) abstractHttpResponse
							.getRetObj();
					if (readSearchAdapter.getSearchMoreList().isEmpty()) {
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					readSearchAdapter.getSearchMoreList().addAll(searchApp);
				}
				loadingProgress.setVisibility(View.GONE);
				scrollView.showMainView(2);
				linearMain.setVisibility(View.VISIBLE);
				hotwordLayout.setVisibility(View.GONE);
				if (readSearchAdapter.getSearchMoreList().isEmpty()) {
					if (curIndex == 2) {
						Toast.makeText(getBaseContext(), "未获取到搜索结果",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isFirstPage) {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								readResultListview.setSelection(0);
							}
						});
					}
					readSearchAdapter.notifyDataSetChanged();
				}
				if (abstractHttpResponse.getPageInfo().getTotalCount() > 0) {
					readResultNumText.setVisibility(View.VISIBLE);
					readResultNumText.setText("全部共"
							+ abstractHttpResponse.getPageInfo()
									.getTotalCount() + "个电子书");
				} else {
					readResultNumText.setVisibility(View.GONE);
				}
				break;
			default:
				if (readSearchAdapter.getSearchMoreList().isEmpty()) {
					scrollView.showConnectFailView(2);
				}
				break;
			}
		} else {
			isClean = false;
			loadingProgress.setVisibility(View.GONE);
			linearMain.setVisibility(View.GONE);
		}

	}

	/**
	 * Video-tab response, following the same code rules as the music tab but on page index 1.
	 */
	private void handleSearchVideoResult(
			AbstractHttpResponse abstractHttpResponse) {
		videoResultListview.setTag(false);
		if (!isClean) {
			videoNextPageNum = abstractHttpResponse.getPageInfo()
					.getNextIndex();
			videoCurrentPageNum = abstractHttpResponse.getPageInfo()
					.getCurrentIndex();
			switch (abstractHttpResponse.getResponseCode()) {
			case -1:
				if (videoSearchAdapter.getSearchMoreList().isEmpty()) {
					scrollView.showFailView(1);
				}
				break;
			case 1:
				if (abstractHttpResponse.getRetObj() instanceof List) {
					@SuppressWarnings("unchecked")
					List<SearchMoreResponse> searchApp = (ArrayList<SearchMoreResponse>) abstractHttpResponse
							.getRetObj();
					if (videoSearchAdapter.getSearchMoreList().isEmpty()) {
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					videoSearchAdapter.getSearchMoreList().addAll(searchApp);
				}
				loadingProgress.setVisibility(View.GONE);
				scrollView.showMainView(1);
				linearMain.setVisibility(View.VISIBLE);
				hotwordLayout.setVisibility(View.GONE);
				if (videoSearchAdapter.getSearchMoreList().isEmpty()) {
					if (curIndex == 1) {
						Toast.makeText(getBaseContext(), "未获取到搜索结果",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isFirstPage) {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								videoResultListview.setSelection(0);
							}
						});
					}
					videoSearchAdapter.notifyDataSetChanged();
				}
				if (abstractHttpResponse.getPageInfo().getTotalCount() > 0) {
					videoResultNumText.setVisibility(View.VISIBLE);
					videoResultNumText.setText("全部共"
							+ abstractHttpResponse.getPageInfo()
									.getTotalCount() + "个视频");
				} else {
					videoResultNumText.setVisibility(View.GONE);
				}
				break;
			default:
				if (videoSearchAdapter.getSearchMoreList().isEmpty()) {
					scrollView.showConnectFailView(1);
				}
				break;
			}
		} else {
			isClean = false;
			loadingProgress.setVisibility(View.GONE);
			linearMain.setVisibility(View.GONE);
		}
	}

	/**
	 * App-tab response. Each page is sorted by weight ascending before being appended; weights 3,
	 * 1, 2 become 1, 2, 3. Sorting is per page, so the order across pages is not merged.
	 */
	public void handleSearchResult(AbstractHttpResponse abstractHttpResponse) {
		searchResultListview.setTag(false);
		if (!isClean) {
			appNextPageNum = abstractHttpResponse.getPageInfo().getNextIndex();
			appCurrentPageNum = abstractHttpResponse.getPageInfo()
					.getCurrentIndex();
			switch (abstractHttpResponse.getResponseCode()) {
			case -1:
				if (searchResultAdapter.getSearchAppList().isEmpty()) {
					scrollView.showFailView(0);
				}
				break;
			case 1:
				if (abstractHttpResponse.getRetObj() instanceof List) {
					@SuppressWarnings("unchecked")
					List<SearchAppResponse> searchApp = (ArrayList<SearchAppResponse>) abstractHttpResponse
							.getRetObj();
					Collections.sort(searchApp,
							new Comparator<SearchAppResponse>() {
								@Override
								public int compare(SearchAppResponse lhs,
										SearchAppResponse rhs) {
									return lhs.getWeight() - rhs.getWeight();
								}
							});
					if (searchResultAdapter.getSearchAppList().isEmpty()) {
						isFirstPage = true;
					} else {
						isFirstPage = false;
					}
					searchResultAdapter.getSearchAppList().addAll(searchApp);
					// The no-result text appears when the page is empty, or when the first item's
					// isResult is "1" on page 1 or below. A later page (appCurrentPageNum > 1)
					// never shows it.
					if (!searchApp.isEmpty()
							&& (!"1".equals(searchApp.get(0).getIsResult()) || appCurrentPageNum > 1)) {
						txtSearchNull.setVisibility(View.GONE);
					} else {
						txtSearchNull.setVisibility(View.VISIBLE);
						Type = 1;
					}
				}
				loadingProgress.setVisibility(View.GONE);
				scrollView.showMainView(0);
				linearMain.setVisibility(View.VISIBLE);
				hotwordLayout.setVisibility(View.GONE);
				if (searchResultAdapter.getSearchAppList().isEmpty()) {
					if (curIndex == 0) {
						Toast.makeText(getBaseContext(), "未获取到搜索结果",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isFirstPage) {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								searchResultListview.setSelection(0);
							}
						});
					}
					searchResultAdapter.notifyDataSetChanged();
				}
				// The total counter is hidden whenever the no-result text is showing, even if the
				// total is positive.
				if (abstractHttpResponse.getPageInfo().getTotalCount() > 0
						&& txtSearchNull.getVisibility() != View.VISIBLE) {
					searchResultNumText.setVisibility(View.VISIBLE);
					searchResultNumText.setText("全部共"
							+ abstractHttpResponse.getPageInfo()
									.getTotalCount() + "个应用");
				} else {
					searchResultNumText.setVisibility(View.GONE);
				}
				break;
			default:
				if (searchResultAdapter.getSearchAppList().isEmpty()) {
					scrollView.showConnectFailView(0);
				}
				break;
			}
		} else {
			// Besides dropping the response, this clears the no-result text, which exists only on
			// the app tab.
			isClean = false;
			loadingProgress.setVisibility(View.GONE);
			linearMain.setVisibility(View.GONE);
			txtSearchNull.setVisibility(View.GONE);
		}
	}

	/**
	 * Code 0 hides the spinner, forces the keyboard once unless this is a direct-search entry, and
	 * reports the failure. Code 1 appends the categories and builds the rows. A non-list body or
	 * an empty category list falls through to the same failure path, and other codes do nothing.
	 */
	public void handleHotwordData(AbstractHttpResponse abstractHttpResponse) {
		switch (abstractHttpResponse.getResponseCode()) {
		case 0:
			loadingProgress.setVisibility(View.GONE);
			if (firstShowSoft && !"2".equals(getIntent().getExtras()
					.getString("search_showType"))) {
				firstShowSoft = false;
				showInputMethoed(getBaseContext());
			}
			loadingProgress.setVisibility(View.GONE);
			searchEditText.setHint(searchHint);
			Toast.makeText(getBaseContext(), "未获取到热词", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			if (abstractHttpResponse.getRetObj() instanceof List) {
				@SuppressWarnings("unchecked")
				List<SearchHotWordResponse> hotword = (List<SearchHotWordResponse>) abstractHttpResponse
						.getRetObj();
				getSearchHotwordList().addAll(hotword);
				if (initialSortData()) {
					// The hot-word pane is revealed only in plain entry modes, empty or "1", and
					// only if neither results nor suggestions took the screen while the request
					// was pending.
					if (TextUtils.isEmpty(getIntent().getExtras().getString(
							"search_showType"))
							|| "1".equals(getIntent().getExtras().getString(
									"search_showType"))) {
						if (linearMain.getVisibility() == View.GONE
								&& searchAssociateListview.getVisibility() == View.GONE) {
							loadingProgress.setVisibility(View.GONE);
							hotwordLayout.setVisibility(View.VISIBLE);
						}
					}
					if (firstShowSoft && !"2".equals(getIntent().getExtras()
							.getString("search_showType"))) {
						firstShowSoft = false;
						showInputMethoed(getBaseContext());
					}
					searchEditText.setHint(searchHint);
					break;
				}
			}
			if (firstShowSoft
					&& (getIntent().getExtras() == null || (getIntent()
							.getExtras() != null && !"2".equals(getIntent()
							.getExtras().getString("search_showType"))))) {
				firstShowSoft = false;
				showInputMethoed(getBaseContext());
			}
			if (linearMain.getVisibility() == View.GONE) {
				loadingProgress.setVisibility(View.GONE);
			}
			searchEditText.setHint(searchHint);
			Toast.makeText(getBaseContext(), "未获取到热词", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	/**
	 * Rebuilds every hot-word row from scratch and returns whether any category existed. The first
	 * pass copies each category's list into arrayHotwordList. Later passes shuffle those lists in
	 * place, so the "change" button shows a different order.
	 */
	public boolean initialSortData() {
		if (!searchHotwordList.isEmpty()) {
			search_associate_main.removeAllViews();
			for (int i = 0; i < searchHotwordList.size(); i++) {
				if (arrayHotwordList.size() != searchHotwordList.size()) {
					arrayHotwordList
							.add((ArrayList<SearchHotWordSubResponse>) searchHotwordList
									.get(i).getList());
				} else {
					Collections.shuffle(arrayHotwordList.get(i));
				}
				// One horizontal row per category: 50 dp high, vertically centred, with the
				// category name first.
				LinearLayout linearLy = new LinearLayout(this);

				LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						FrameworkUtils.dip2px(this, 50));
				paramsMain
						.setMargins(
								getResources().getDimensionPixelOffset(
										R.dimen.list_item_dimens_2), 0, 10, 0);
				paramsMain.gravity = Gravity.CENTER_VERTICAL;
				linearLy.setLayoutParams(paramsMain);
				linearLy.setOrientation(LinearLayout.HORIZONTAL);
				linearLy.setGravity(Gravity.CENTER_VERTICAL);
				TextView txtCatName = new TextView(this);
				txtCatName.setPadding(0, 0, 10, 0);
				txtCatName.setGravity(Gravity.CENTER);
				txtCatName.setText(searchHotwordList.get(i).getCatname());
				txtCatName.setTextColor(Color.parseColor("#393939"));
				txtCatName.setTextSize(17.0f);
				LinearLayout.LayoutParams paramsLy = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsLy.setMargins(10, 0, 10, 0);
				txtCatName.setLayoutParams(paramsLy);
				paramsLy.setMargins(10, 0, 10, 0);
				linearLy.addView(txtCatName);
				// Width budget in px: each word costs (prdname length, or wordname length when
				// prdname is empty, + 1) × 15dp, and a word is
				// added only while the total plus a 130dp reserve stays below the screen width. At
				// density 3 on a 1080 px screen, three 3-character words cost 540, and a fourth
				// makes 720 + 390 ≥ 1080, so it is left out. The total never shrinks, so no later
				// word in the row is added either.
				int allSize = 0;
				int internSize = FrameworkUtils.dip2px(
						getApplicationContext(), 15);
				int minWidth = FrameworkUtils.dip2px(getApplicationContext(),
						130);
				// The loop bound comes from searchHotwordList while the items come from
				// arrayHotwordList, so both must hold equal-sized lists per category.
				for (int j = 0; j < searchHotwordList.get(i).getList().size(); j++) {
					TextView drawTxtHotword = new TextView(this);
					drawTxtHotword.setGravity(Gravity.CENTER_VERTICAL);
					drawTxtHotword.setPadding(10, 0, 10, 0);
					drawTxtHotword.setSingleLine();
					drawTxtHotword.setTextColor(Color.parseColor("#838383"));
					drawTxtHotword.setTextSize(15.0f);
					drawTxtHotword.setBackgroundResource(R.drawable.search_hot_bg);
					drawTxtHotword.setText(arrayHotwordList.get(i).get(j)
							.getWordname());
					// Words with an empty word name are skipped entirely: no view, no listener, no
					// width cost.
					if (!TextUtils.isEmpty(arrayHotwordList.get(i).get(j)
							.getWordname())) {
						String prdname = arrayHotwordList.get(i).get(j).getPrdname();
						allSize += ((TextUtils.isEmpty(prdname) ? arrayHotwordList
								.get(i).get(j).getWordname() : prdname)
								.length() + 1) * internSize;
						drawTxtHotword
								.setOnClickListener(new HotwordTextviewClickListener(
										searchHotwordList.get(i).getCatname(),
										arrayHotwordList.get(i).get(j)));

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								(int) getResources().getDimension(
										R.dimen.search_hot_word_height));
						params.setMargins(10, 0, 10, 0);
						drawTxtHotword.setLayoutParams(params);

						// Re-styles the word by type, so app entries end up showing the product
						// name and icon instead of the text set above. It also replaces the
						// listener with an identical one.
						initHotwordDrawble(searchHotwordList.get(i)
								.getCatname(),
								arrayHotwordList.get(i).get(j), drawTxtHotword);
						if (allSize + minWidth < MyApplication.getInstance()
								.getScreenWidth())
							linearLy.addView(drawTxtHotword);
					}
				}
				search_associate_main.addView(linearLy);
			}
			return true;
		}
		return false;
	}

	// 开始搜索
	public void enterSearch(String keyword, boolean isFirstSearch,
			boolean isNeedRefresh, int flag) {
		// isFirstSearch clears all four tabs. isNeedRefresh switches to tab flag, and flag is
		// ignored otherwise. The lines before the time check run even for calls the 800 ms gap
		// rejects, so isBegin, the tab and the adapter keyword can change without a request.
		isBegin = false;
		if (isNeedRefresh) {
			curIndex = flag;
			scrollView.setCurrentIndex(flag);
		}
		// The app adapter keeps the keyword statically, and it is updated only when the app tab is
		// the target.
		if (curIndex == 0)
			SearchResultAdapter.setKeyword(new String(keyword));
		if (Math.abs(lastClickTime - System.currentTimeMillis()) >= clickInternal) {
			if (isFirstSearch) {
				// A full reset empties every tab's data and page state, so only pages fetched for
				// the new keyword appear.
				WostoreDownloadManager.removeAllDownloadUpateItemMap(); // 清除
				searchResultAdapter.getSearchAppList().clear();
				videoSearchAdapter.getSearchMoreList().clear();
				readSearchAdapter.getSearchMoreList().clear();
				musicSearchAdapter.getSearchMoreList().clear();
				scrollView.resetView(0);
				scrollView.resetView(1);
				scrollView.resetView(2);
				scrollView.resetView(3);
				searchResultAdapter.notifyDataSetChanged();
				videoSearchAdapter.notifyDataSetChanged();
				readSearchAdapter.notifyDataSetChanged();
				musicSearchAdapter.notifyDataSetChanged();
			}
			// The timestamp moves only on accepted calls. Two Enter events 50 ms apart therefore
			// send a single request.
			lastClickTime = System.currentTimeMillis();
			try {
				currentKeyword = keyword;
				// setText runs the TextWatcher, which reopens the suggestion gate and arms a
				// timer. Clearing the gate on the next line must come after it, or suggestions
				// would cover the results.
				searchEditText.setText(keyword);
				isShowAssociateFlag = false;
				isClean = false;
				// Puts the cursor after the last character of the keyword just written.
				setIteratorPos(searchEditText);
				WostoreUtils.hideSoftInput(this, searchEditText);
				hotwordLayout.setVisibility(View.GONE);
				searchAssociateListview.setVisibility(View.GONE);
				linearMain.setVisibility(View.VISIBLE);
				txtSearchNull.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
				// Only the current tab is requested. The other tabs load when swiped to, through
				// onScreenChange and their *ViewOnResume checks.
				scrollView.showProgressView(curIndex);
				request(curIndex, keyword);
			} catch (Exception e) {
				loadingProgress.setVisibility(View.GONE);
				hotwordLayout.setVisibility(View.VISIBLE);
				Toast.makeText(getBaseContext(), "搜索异常", Toast.LENGTH_SHORT)
						.show();
				NewLog.error("", "exception: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends page 1 with 20 items per page for the given tab, with the keyword URL-encoded as
	 * UTF-8: "a b" becomes "a+b". The category code "1", "2" or "3" selects video, reading or
	 * music. An index outside 0–3 sends nothing and logs a null category.
	 */
	private void request(int curIndex, String keyword) throws Exception{
		String categoryName = null;
		switch (curIndex) {
		case 0: // 应用
			ShareModuleLogic.requestSearchResultApp(
					SEARCH_RESULT_FLAG, 1, 20,
					URLEncoder.encode(keyword, "UTF-8"), SearchAppActivity.this);
			categoryName = "应用";
			break;
		case 1:// 视频
			ShareModuleLogic
					.requestSearchResultMore(
							SEARCH_RESULT_VIDEO_FLAG, 1, 20,
							URLEncoder.encode(keyword, "UTF-8"), "1",
							SearchAppActivity.this);
			categoryName = "视频";
			break;
		case 2: // 阅读
			ShareModuleLogic
					.requestSearchResultMore(
							SEARCH_RESULT_READ_FLAG, 1, 20,
							URLEncoder.encode(keyword, "UTF-8"), "2",
							SearchAppActivity.this);
			categoryName = "阅读";
			break;
		case 3: // 音乐
			ShareModuleLogic
					.requestSearchResultMore(
							SEARCH_RESULT_MUSIC_FLAG, 1, 20,
							URLEncoder.encode(keyword, "UTF-8"), "3",
							SearchAppActivity.this);
			categoryName = "音乐";
			break;
		}
		LogPush.sendLog4VideoCartory("clickEvent00155", categoryName);
	}

	/**
	 * Moves the cursor to the end of the text. The check guards against an Editable that is not
	 * Spannable.
	 */
	private void setIteratorPos(EditText editText) {
		Editable ea = editText.getText();
		if (ea instanceof Spannable) {
			Spannable spanText = (Spannable) ea;
			Selection.setSelection(spanText, ea.length());
		}
	}

	/**
	 * 文本点击事件
	 */
	public class HotwordTextviewClickListener implements View.OnClickListener {
		/**
		 * The hot word this view stands for. Its type decides the action on click.
		 */
		private SearchHotWordSubResponse data;
		/**
		 * Category label, matched by substring to pick the result tab for keyword words.
		 */
		private String catName;

		public HotwordTextviewClickListener(String catName,
				SearchHotWordSubResponse hotword) {
			this.data = hotword;
			this.catName = catName;

		}

		/**
		 * Keyword words search with a full reset on a tab chosen from the category name: video →
		 * 1, reading → 2, music → 3, anything else or empty → 0. The other types open a detail
		 * page, open a web page, or store a link and finish.
		 */
		@Override
		public void onClick(View v) {
			if (KEYWORDTYPE.equals(data.getType())) {
				searchEditText.setText(data.getWordname());
				isShowAssociateFlag = false;
				if (!TextUtils.isEmpty(this.catName)) {
					if (this.catName.contains("视频")) {
						enterSearch(data.getWordname(), true, true, 1);
					} else if (this.catName.contains("阅读")) {
						enterSearch(data.getWordname(), true, true, 2);
					} else if (this.catName.contains("音乐")) {
						enterSearch(data.getWordname(), true, true, 3);
					} else {
						enterSearch(data.getWordname(), true, true, 0);
					}
				} else
					enterSearch(data.getWordname(), true, true, 0);
				LogPush.sendLog4Search("clickEvent00040", data.getWordname(),
						null);
			} else if (APPLICATIONTYPE.equals(data.getType())) {
				isShowAssociateFlag = false;
				WostoreUtils.goToDetailActivity(getBaseContext(),
						data.getPrdindex(), data.getPrdname(), 55, -1, null,
						-1, "4", null);
				LogPush.sendLog4SearchApp("clickEvent00040", data.getPrdindex());
			} else if (WEBVIEW_ACTIVITY.equals(data.getType())) {
				Intent intent = new Intent(SearchAppActivity.this,
						WebviewActivity.class);
				// NEW_TASK is set because the intent is started with this flag from a listener
				// object; the activity context still starts it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(WostoreUtils
						.urlAdditionalInfo(data.getLinkurl())));
				startActivity(intent);
			} else if (CLIENT_PAGE.equals(data.getType())) {
				// Records start type 13 and the link in application state, then closes. Whatever
				// screen resumes next reads those values.
				MyApplication.getInstance().setStartAppType(13);
				MyApplication.getInstance().setPushInfo(data.getLinkurl(),
						null, null, null, null, null, null, null);
				finish();
			}
		}
	}

	public List<SearchHotWordSubResponse> getAppHotwordList() {
		return appHotwordList;
	}

	/**
	 * The setters replace whole list objects. initialClickListener reads these five fields each
	 * time it runs, so a replacement takes effect on its next call.
	 */
	public void setAppHotwordList(List<SearchHotWordSubResponse> appHotwordList) {
		this.appHotwordList = appHotwordList;
	}

	public List<SearchHotWordSubResponse> getGameHotwordList() {
		return gameHotwordList;
	}

	public void setGameHotwordList(
			List<SearchHotWordSubResponse> gameHotwordList) {
		this.gameHotwordList = gameHotwordList;
	}

	public List<SearchHotWordSubResponse> getVideoHotwordList() {
		return videoHotwordList;
	}

	public void setVideoHotwordList(
			List<SearchHotWordSubResponse> videoHotwordList) {
		this.videoHotwordList = videoHotwordList;
	}

	public List<SearchHotWordSubResponse> getMusicHotwordList() {
		return musicHotwordList;
	}

	public void setMusicHotwordList(
			List<SearchHotWordSubResponse> musicHotwordList) {
		this.musicHotwordList = musicHotwordList;
	}

	public List<SearchHotWordSubResponse> getWallpaperHotwordList() {
		return wallpaperHotwordList;
	}

	public void setWallpaperHotwordList(
			List<SearchHotWordSubResponse> wallpaperHotwordList) {
		this.wallpaperHotwordList = wallpaperHotwordList;
	}

	/**
	 * Returns the live list. handleHotwordData appends to it directly through this getter.
	 */
	public List<SearchHotWordResponse> getSearchHotwordList() {
		return searchHotwordList;
	}

	public void setSearchHotwordList(
			List<SearchHotWordResponse> searchHotwordList) {
		this.searchHotwordList = searchHotwordList;
	}

	/**
	 * 图文混排，为TextView设置drawable
	 * 
	 * @param text
	 * @param draw
	 */
	private void changeTextviewDrawable(TextView text, Drawable draw) {
		if (text != null && draw != null) {
			// setCompoundDrawables uses the drawable's own bounds, so the icon is sized to a
			// square of hotwordPixImageWidth pixels.
			draw.setBounds(0, 0, hotwordPixImageWidth, hotwordPixImageWidth);
			// A slot hidden before its icon download finished gets its drawable removed instead.
			if (text.getVisibility() == View.VISIBLE)
				text.setCompoundDrawables(draw, null, null, null);
			else
				text.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Takes {TextView, iconUrl}. It downloads in the background, caches the bitmap, then attaches
	 * it on the UI thread through publishProgress. A failed download caches nothing, so a later
	 * fill tries again.
	 */
	private class SearchAsynTask extends AsyncTask<Object, Object, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			TextView textview = (TextView) params[0];
			String iconUrl = (String) params[1];
			Bitmap bitmap = getBitmapByUrl(iconUrl);
			if (bitmap != null) {
				// The cache entry is written before publishing, so another slot with the same URL
				// filled meanwhile finds the bitmap.
				imageCacheMap.put(iconUrl, new SoftReference<Bitmap>(bitmap));
				publishProgress(textview, bitmap);

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			TextView text = (TextView) values[0];
			Bitmap bitmap = (Bitmap) values[1];
			BitmapDrawable draw = new BitmapDrawable(bitmap);
			changeTextviewDrawable(text, draw);
		}

	}

	/**
	 * Returns null for a null or blank URL or on any failure, including OutOfMemoryError. Connect
	 * and read each time out after 15 s. inSampleSize 2 halves each edge, so a 100×100 icon
	 * decodes to 50×50.
	 */
	private Bitmap getBitmapByUrl(String urlString) {
		Bitmap bitmap = null;
		try {
			if (null == urlString || "".equals(urlString.trim())) {
				return null;
			} else {
				String urlStringTmp = urlString.trim();
				URL url = new URL(urlStringTmp);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				InputStream input = connection.getInputStream();

				byte[] imagebyte = readInputStream(input);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(imagebyte, 0,
						imagebyte.length, opts);
				input.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Copies the stream in 1 KB chunks. On a read error it returns the bytes gathered so far. It
	 * closes the input stream before returning.
	 */
	private byte[] readInputStream(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int length = -1;
			while ((length = is.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = baos.toByteArray();

		try {
			is.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * SHOW_FORCED opens the keyboard for the search box even without a direct user tap on it.
	 */
	public void showInputMethoed(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(searchEditText,
				InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Returns true only when the directory did not exist and mkdirs created it. An existing
	 * directory gives false.
	 */
	public boolean makeFileDir(String fileDir) {
		File file = new File(fileDir);
		if (file != null) {
			if (!file.exists())
				return file.mkdirs();
		}
		return false;
	}

	/**
	 * Skipped when the last response reported next -1 or next equal to current. For example, next
	 * 2 with current 1 requests page 2 with the box's present text and category "2".
	 */
	public void requestNextPageReadData() {
		if (readNextPageNum != -1
				&& readNextPageNum != readCurrentPageNum) {
			readResultListview.setTag(true);
			try {
				ShareModuleLogic.requestSearchResultMore(
						SEARCH_RESULT_READ_FLAG,
						readNextPageNum,
						20,
						URLEncoder.encode(searchEditText.getText().toString(),
								"UTF-8"), "2", this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				readResultListview.setTag(false);
			}
		}
	}

	/**
	 * Music-tab paging, under the same stop rule with category "3". The list tag is reset if
	 * encoding fails.
	 */
	public void requestNextPageMusicData() {
		if (musicNextPageNum != -1
				&& musicNextPageNum != musicCurrentPageNum) {
			musicResultListview.setTag(true);
			try {
				ShareModuleLogic.requestSearchResultMore(
						SEARCH_RESULT_MUSIC_FLAG,
						musicNextPageNum,
						20,
						URLEncoder.encode(searchEditText.getText().toString(),
								"UTF-8"), "3", this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				musicResultListview.setTag(false);
			}
		}
	}

	/**
	 * Video-tab paging, under the same stop rule with category "1".
	 */
	public void requestNextPageVideoData() {
		if (videoNextPageNum != -1
				&& videoNextPageNum != videoCurrentPageNum) {
			videoResultListview.setTag(true);
			try {
				ShareModuleLogic
						.requestSearchResultMore(
								SEARCH_RESULT_VIDEO_FLAG,
								videoNextPageNum,
								20,
								URLEncoder.encode(
										searchEditText.getText().toString(),
										"UTF-8"), "1", this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				videoResultListview.setTag(false);
			}
		}
	}

	/**
	 * App-tab paging, under the same stop rule, through the app search endpoint.
	 */
	public void requestNextPageData() {
		if (appNextPageNum != -1
				&& appNextPageNum != appCurrentPageNum) {
			searchResultListview.setTag(true);
			try {
				ShareModuleLogic.requestSearchResultApp(
						SEARCH_RESULT_FLAG, appNextPageNum, 20,
						URLEncoder.encode(searchEditText.getText().toString(),
								"UTF-8"), this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				searchResultListview.setTag(false);
			}

		}
	}

	/**
	 * Hides the keyboard whenever the screen is covered or left.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		WostoreUtils.hideSoftInput(this, searchEditText);

	}

	/**
	 * Clearing the flag stops a late hot-word response from forcing the keyboard open while the
	 * activity closes.
	 */
	@Override
	public void finish() {
		firstShowSoft = false;
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		firstShowSoft = false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Consumes every Enter event, both down and up, and searches the typed text or the hint on the
	 * current tab. The up event follows within 800 ms, so enterSearch ignores it. Other keys pass
	 * through.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			isShowAssociateFlag = false;
			WostoreUtils.hideSoftInput(SearchAppActivity.this, searchEditText);
			if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
				enterSearch(searchEditText.getText().toString(), true, false,
						0);
			} else {
				if (!TextUtils.isEmpty(searchHint)) {
					enterSearch(searchHint, true, false, 0);
				} else
					Toast.makeText(SearchAppActivity.this, "搜索关键字不能为空",
							Toast.LENGTH_SHORT).show();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * A swipe makes the new page current and re-searches it if it is still empty.
	 */
	@Override
	public void onScreenChange(int index) {
		curIndex = index;
		resumeView(index);
	}

	private void resumeView(int flag) {
		switch (flag) {
		case 0:
			appViewOnResume();
			break;
		case 1:
			videoViewOnResume();
			break;
		case 2:
			readViewOnResume();
			break;
		case 3:
			musicViewOnResume();
			break;

		}
	}

	/**
	 * An empty music tab whose page reports a failure state is searched again with currentKeyword.
	 * Neither tabs nor data are reset, so only curIndex 3, set by onScreenChange, is requested.
	 */
	private void musicViewOnResume() {
		if (musicSearchAdapter.getSearchMoreList().size() == 0) {
			if (scrollView.failClickEnable()) {
				enterSearch(currentKeyword, false, false, 0);
			}
		}

	}

	/**
	 * The same re-search for an empty reading tab after a swipe to index 2.
	 */
	private void readViewOnResume() {
		if (readSearchAdapter.getSearchMoreList().size() == 0) {
			if (scrollView.failClickEnable()) {
				enterSearch(currentKeyword, false, false, 0);
			}
		}

	}

	/**
	 * The same re-search for an empty video tab after a swipe to index 1.
	 */
	private void videoViewOnResume() {
		if (videoSearchAdapter.getSearchMoreList().size() == 0) {
			if (scrollView.failClickEnable()) {
				enterSearch(currentKeyword, false, false, 0);
			}
		}
	}

	/**
	 * The same re-search for an empty app tab after a swipe to index 0.
	 */
	private void appViewOnResume() {
		if (searchResultAdapter.getSearchAppList().size() == 0) {
			if (scrollView.failClickEnable()) {
				enterSearch(currentKeyword, false, false, 0);
			}
		}
	}

	/**
	 * Runs on the Timer thread and only posts a message, so the suggestion request is built on the
	 * main thread by myHandler.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
		}
	}
}
