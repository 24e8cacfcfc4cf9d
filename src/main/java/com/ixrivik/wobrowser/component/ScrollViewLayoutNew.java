/*
 * Drives a header above paged content: a search field, a search icon and a row of title TextViews
 * sit in a RelativeLayout above a MyViewPagerNew. The pager's pages are the caller's views, each
 * wrapped with a ViewWithProgress overlay. The five-argument constructor reads the header
 * dimensions, then initView finds the header views and builds the title row; setViews must follow
 * to wrap the pages and attach the adapter. Selecting a page recolours the titles, records
 * currIndex, calls OnScreenChangeNowListener at once and OnScreenChangeListenerNew 200 ms later.
 * resetTitle returns the header to its title state.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

import java.util.ArrayList;

/**
 * 滑动控件
 * 
 */
public class ScrollViewLayoutNew extends RelativeLayout {

	// viewpager 数组
	private ArrayList<View> layouts = new ArrayList<View>();

	/**
	 * Assigned only by initViewPage through setViews; addView, setCurrentIndex and title taps need
	 * it, while resetTitle checks it for null.
	 */
	private MyViewPagerNew viewPager;
	// 布局底部选择条的当前位置
	private int currIndex = 0;

	// 标题栏上的按钮数组
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Both sizes are 18, so selecting a title changes only its colour, not its size.
	 */
	public static final float HEAD_TEXT_SIZE_SELECTED = 18.0f;
	public static final float HEAD_TEXT_SIZE_UNSELECTED = 18.0f;

	// 动画执行时间
	public static final int ANIMATION_DURATION = 300;
	// 底部高度
	public static final int BOTTEM_HEIGHT = 5;

	private String[] titles; // 标题
	private Resources resources;
	private LinearLayout titleLayout;

	private static final int SCREEN_CHANGE_DELAY = 200;

	// 页面滑动监听
	private OnScreenChangeListenerNew onScreenChange;
	/**
	 * Optional: every call site checks it for null, whereas onScreenChange must be non-null once
	 * pages can be selected or retried.
	 */
	private OnScreenChangeNowListener onScreenChangeNowListener;

	public interface OnScreenChangeListenerNew {
		public void onScreenChange(int index);

	}

	/**
	 * Immediate notifications: onScreenChangeNow fires on every page selection, and onShowMainView
	 * fires when the selected page's overlay is hidden.
	 */
	public interface OnScreenChangeNowListener {
		public void onScreenChangeNow(int index);

		public void onShowMainView(int index);
	}

	/**
	 * When true, the title at index 1 gets the gift drawable appended after its text.
	 */
	private boolean isHasGift; // 推荐页签是否有icon图标；

	/**
	 * Header height in pixels from head_bar_height; it is also the height of each title and the
	 * cap on the search icon's bottom margin.
	 */
	private int mHeadHeight; // 标题栏高度；
	/**
	 * Screen width minus head_bar_title_magin; resetTitle gives the title row this width.
	 */
	private int mTitleEndWidth; // 标题栏结束的时候的宽度；
	/**
	 * Full screen width in pixels.
	 */
	private int mTitleStartWidth; // 标题栏其实时候的宽度；
	private int mTitleEndLeftMagin; // 标题栏结束的时候左边距；单位象素；

	/**
	 * Left margin in pixels that resetTitle gives the search field; it starts equal to
	 * mTitleEndLeftMagin.
	 */
	private int needSearchMoveRight;

	/**
	 * Alpha (0 to 255) of the search field's white background in the reset state; 188 is hex bc,
	 * about 74 percent opaque.
	 */
	private int needSearchAlf = 188;

	/**
	 * Alpha of the header background in the reset state; 255 is fully opaque.
	 */
	private int needHeadAlf = 255;

	private RelativeLayout headViewLayout;

	private AutoTextView mSearchEdit;

	private LinearLayout searchIconRelate;

	/**
	 * Leaves every header view field null, because only the five-argument constructor calls
	 * initView.
	 */
	public ScrollViewLayoutNew(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.scroll_viewlayout_new,
				this);
		resources = getResources();
	}

	/**
	 * Like the one-argument constructor, this one does not call initView, so the header view
	 * fields stay null.
	 */
	public ScrollViewLayoutNew(Context context, AttributeSet attrs) {

		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_viewlayout_new,
				this);
		resources = getResources();

	}

	public View getItemView(int index) {
		return layouts.get(index);
	}

	/**
	 * @param context
	 * @param titles
	 *            标题文字
	 * @param onScreenChange
	 *            接口
	 * @param onScreenChangeNowListener
	 * @param isHasGift
	 */
	public ScrollViewLayoutNew(Context context, String[] titles,
			OnScreenChangeListenerNew onScreenChange,
			OnScreenChangeNowListener onScreenChangeNowListener,  boolean isHasGift) {
		this(context);
		this.titles = titles;
		this.onScreenChange = onScreenChange;
		this.onScreenChangeNowListener = onScreenChangeNowListener;
		this.isHasGift = isHasGift;
		// 头栏高度
		mHeadHeight = resources.getDimensionPixelOffset(R.dimen.head_bar_height);
		mTitleStartWidth = MyApplication.getInstance().getScreenWidth();
		mTitleEndWidth = mTitleStartWidth
				- resources.getDimensionPixelOffset(R.dimen.head_bar_title_magin);
		mTitleEndLeftMagin = resources
				.getDimensionPixelOffset(R.dimen.head_bar_title_left_magin);

		// 初始化搜索栏的移动距离；其实设置为左边距左边和顶栏margin相同时的距离；
		needSearchMoveRight = mTitleEndLeftMagin;

		// Runs last so that the titles, flags and header dimensions are already set.
		initView();
	}

	/**
	 * Requires the five-argument constructor, because mSearchEdit and titleLayout come from
	 * initView and are used here without null checks.
	 */
	public void resetTitle() {

		mSearchEdit.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);

		/**
		 * 重置
		 */
		setTilteLayoutParams(mTitleEndWidth, 0, mTitleEndLeftMagin);
		// 设置bar的背景色；
		setHeadViewLayoutBackground(needHeadAlf);
		// Reset state: search field at needSearchMoveRight with alpha 188, header opaque, title
		// row at mTitleEndWidth with top margin 0, and search icon bottom margin 0.
		setSearchViewLayoutParams(needSearchMoveRight, needSearchAlf);
		setSearchIconParams(0);

		if (viewPager != null) {
			// Swiping can only be re-enabled once setViews has created the pager.
			viewPager.setScrollEnable(true);
		}
	}

	private void initView() {

		mSearchEdit = (AutoTextView) this.findViewById(R.id.mh_editText);
		titleLayout = (LinearLayout) this
				.findViewById(R.id.linearLayout_title);
		headViewLayout = (RelativeLayout) this
				.findViewById(R.id.header_layout);
		searchIconRelate = (LinearLayout) this.findViewById(R.id.mh_search_icon);

		mSearchEdit.setText(this.getResources().getText(
				R.string.search_hit));
		initTitle(titleLayout);
	}

	public View getSearchIconLayout() {
		return searchIconRelate;
	}

	public AutoTextView getSearchEdit() {
		return mSearchEdit;
	}

	/**
	 * 设置marginBottom属性；微调
	 * 
	 * @param needSearchIconBottomMargin
	 *            单位是象素；
	 */
	private void setSearchIconParams(int needSearchIconBottomMargin) {
		// Skips all work when the margin already equals the request. Values above mHeadHeight are
		// clamped; for example, 200 with a 144 px header becomes 144. A value of -1 leaves the
		// margin unchanged but still re-applies the params.
		if (searchIconRelate != null) {

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchIconRelate
					.getLayoutParams();

			if (lp.bottomMargin != needSearchIconBottomMargin) {
				if (needSearchIconBottomMargin > mHeadHeight) {
					needSearchIconBottomMargin = mHeadHeight;
				}
				// 修改margin属性
				if (needSearchIconBottomMargin != -1) {
					lp.bottomMargin = needSearchIconBottomMargin;

				}
				searchIconRelate.setLayoutParams(lp);

			}
		}
	}

	/**
	 * 设置view的背景以及margin属性；
	 * 
	 * @param needSearchMoveRight
	 *            单位是象素；
	 * @param needSearchAlf
	 *            背景透明度；
	 */
	private void setSearchViewLayoutParams(int needSearchMoveRight,
			int needSearchAlf) {
		if (mSearchEdit != null) {

			// 设置背景
			if ((mSearchEdit.getTag() == null)
					|| (needSearchAlf != ((Integer) mSearchEdit.getTag())
							.intValue())) {
				// The view's tag caches the last alpha applied, so the background is rebuilt only
				// when the alpha changes.
				try {

					// Builds #AARRGGBB from the alpha over opaque white, padding one-digit hex;
					// for example, 8 gives #08ffffff and 188 gives #bcffffff.
					String alfStr = Integer.toHexString(needSearchAlf);
					if (alfStr.length() == 1) {
						alfStr = "0" + alfStr;
					}
					/**
					 * 目标背景色
					 */
					String startColor = "#" + alfStr + "ffffff";
					// Values outside 0 to 255 produce a string that Color.parseColor rejects; the
					// exception is swallowed, so the background and tag stay as they were.
					mSearchEdit.setBackgroundColor(Color.parseColor(startColor));
					mSearchEdit.setTag(needSearchAlf);
				} catch (Exception e) {
				}

			}

			// 设置margin属性
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchEdit
					.getLayoutParams();

			// A value of -1 keeps the current left margin but still re-applies the params.
			if (lp.leftMargin != needSearchMoveRight) {

				// 修改margin属性
				if (needSearchMoveRight != -1) {
					lp.leftMargin = needSearchMoveRight;

				}
				mSearchEdit.setLayoutParams(lp);

			}
		}
	}

	private void setHeadViewLayoutBackground(int needHeadAlf) {

		if (headViewLayout != null) {

			if ((headViewLayout.getTag() == null)
					|| (needHeadAlf != ((Integer) headViewLayout.getTag())
							.intValue())) {
				try {

					// Same alpha caching and padding as the search field, over RGB 0091ea; for
					// example, 255 gives #ff0091ea.
					String alfStr = Integer.toHexString(needHeadAlf);
					if (alfStr.length() == 1) {
						alfStr = "0" + alfStr;
					}
					/**
					 * 目标背景色
					 */
					String startColor = "#" + alfStr + "0091ea";

					headViewLayout.setBackgroundColor(Color
							.parseColor(startColor));
					headViewLayout.setTag(needHeadAlf);
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * @param topmargin
	 *            单位是象素
	 */
	private void setTilteLayoutParams(int width, int topmargin, int leftmargin) {
		// A value of -1 for width or topmargin leaves that field unchanged, and setLayoutParams
		// runs only when at least one field actually changed.
		if (titleLayout != null) {
			boolean changed = false;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout
					.getLayoutParams();
			// 修改width
			if ((width != -1) && (lp.width != width)) {
				lp.width = width;
				changed = true;
			}

			// 修改top margin

			if ((topmargin != -1) && (lp.topMargin != topmargin)) {
				lp.topMargin = topmargin;
				changed = true;
			}

			if (changed) {
				titleLayout.setLayoutParams(lp);
			}
		}
	}

	private void initViewPage() {

		viewPager = (MyViewPagerNew) findViewById(R.id.vPager);
		// Keeps up to four pages on each side of the current one attached, so with five or fewer
		// pages none is detached.
		viewPager.setOffscreenPageLimit(4);
		// currIndex is 0 here, so title 0 is highlighted; this relies on initTitle having filled
		// textViews.
		changeTitleColor(0);

		viewPager.setScrollEnable(true);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Each page object is the stored wrapper view itself, so identity comparison and plain
		// add/remove of that view are enough.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return layouts.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(layouts.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(layouts.get(position));
				return layouts.get(position);
			}
		});
	}

	private void initTitle(LinearLayout titleLayout) {
		if (titles == null || titles.length == 0) {
			return;
		}

		int titleCount = titles.length;

		if (titleCount > 5) {
			// With more than five titles, each is still a fifth of the screen wide, so the row is
			// wider than the screen.
			titleCount = 5;
		}
		LinearLayout.LayoutParams params;
		for (int i = 0; i < titles.length; i++) {
			SpannableString ss;
			TextView tv = new TextView(getContext());
			params = new LinearLayout.LayoutParams(
					MyApplication.getInstance().getScreenWidth() / titleCount,
					mHeadHeight, 1.0f);

			tv.setLayoutParams(params);

			String title = titles[i % titles.length];
			// Appends four placeholder characters and covers them with an ImageSpan of
			// gift_title_icon at its intrinsic size. For example, a 2-character title becomes a
			// 6-character string with the span over offsets 2 to 6, so the icon shows in place of
			// the placeholder.
			if (isHasGift && i == 1) { 
				String titleSpan = title + "icon";
				ss = new SpannableString(titleSpan);
				Drawable d = getResources().getDrawable(R.drawable.gift_title_icon);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d .getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, title.length(), titleSpan.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setText(ss);
			} else {
				tv.setText(title);
			}
			tv.setBackgroundColor(resources.getColor(R.color.transparent));
			// currIndex is still 0 during construction, so title 0 starts white.
			tv.setTextColor(resources
					.getColor(i == currIndex ? R.color.white
							: R.color.textcolor_blue_1));

			tv.setTextSize((i == currIndex) ? HEAD_TEXT_SIZE_SELECTED
					: HEAD_TEXT_SIZE_UNSELECTED);
			tv.setGravity(Gravity.CENTER);

			tv.setOnClickListener(new MyOnClickListener(i));

			textViews.add(tv);
			titleLayout.addView(tv);
		}

	}

	@Override
	public void addView(View v) {
		// Sends added views to the pager; it throws a NullPointerException until setViews has
		// created viewPager.
		viewPager.addView(v);
	}

	// 选择界面
	public void setCurrentIndex(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * Must be called while currIndex still holds the old page, so that title loses the selected
	 * colour; if position equals currIndex it stays white because white is applied last.
	 */
	private void changeTitleColor(int position) {
		if (titles != null) {

			// 当前title
			textViews.get(currIndex).setTextColor(
					resources.getColor(R.color.textcolor_blue_1));
			// 选中title
			textViews.get(position).setTextColor(
					resources.getColor(R.color.white));

		}
	}

	public int getCurrIndex() {
		return currIndex;
	}

	/**
	 * Each call appends wrappers to layouts and re-creates the adapter; each caller view becomes
	 * the child of an inflated main_progress_fail_layout.
	 */
	public void setViews(ArrayList<View> views) {
		for (View v : views) {
			View view = View.inflate(getContext(),
					R.layout.main_progress_fail_layout, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.main_progress_fail_layout);
			ViewWithProgress progressView = (ViewWithProgress) layout
					.findViewById(R.id.main_progress_fail_layout_main);
			progressView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((ViewWithProgress) v).isRequestFailed()) {
						// A tap on a failed overlay re-notifies the delayed listener for the
						// selected page; other taps are ignored.
						onScreenChange.onScreenChange(currIndex);
					}
				}
			});
			layout.addView(v);
			layouts.add(view);
		}
		initViewPage();
	}

	// showMainView，showFailView，showConnectFailView，showProgressView，resetView，failClickEnable
	public void showFailView(int index) {
		ViewWithProgress failView = (ViewWithProgress) layouts.get(index)
				.findViewById(R.id.main_progress_fail_layout_main);
		failView.setVisibility(VISIBLE);
		failView.showFailView();
	}

	public void showConnectFailView(int index) {
		ViewWithProgress failView = (ViewWithProgress) layouts.get(index)
				.findViewById(R.id.main_progress_fail_layout_main);
		failView.setVisibility(VISIBLE);
		failView.showFailView();
	}

	public void showProgressView(int index) {
		ViewWithProgress failView = (ViewWithProgress) layouts.get(index)
				.findViewById(R.id.main_progress_fail_layout_main);
		failView.setVisibility(VISIBLE);
		failView.showProgressView();
	}

	public void resetView(int index) {
		ViewWithProgress failView = (ViewWithProgress) layouts.get(index)
				.findViewById(R.id.main_progress_fail_layout_main);
		failView.setVisibility(VISIBLE);
		failView.resetView();
	}

	public boolean failClickEnable() {
		ViewWithProgress failView = (ViewWithProgress) layouts.get(currIndex)
				.findViewById(R.id.main_progress_fail_layout_main);
		return failView.failClickEnable();
	}

	public void showMainView(int index) {
		ViewWithProgress failView = (ViewWithProgress) layouts.get(index)
				.findViewById(R.id.main_progress_fail_layout_main);
		failView.setVisibility(GONE);
		failView.clearProAnimation();
		// Besides hiding the overlay, this notifies OnScreenChangeNowListener, but only when index
		// is the currently selected page.
		if (index == currIndex && onScreenChangeNowListener != null) {
			onScreenChangeNowListener.onShowMainView(index);
		}
	}

	// 页面滑动监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, final int arg2) {
		}

		public void onPageSelected(final int position) {
			// Recolouring must happen before currIndex changes, because changeTitleColor reads the
			// old index.
			changeTitleColor(position);
			currIndex = position;
			if(onScreenChangeNowListener != null){
				// Called synchronously, before the delayed onScreenChange.
				onScreenChangeNowListener.onScreenChangeNow(position);
			}
			// A new Handler on the calling thread's Looper runs onScreenChange 200 ms later with
			// the captured position.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {

					onScreenChange.onScreenChange(position);
				}
			}, SCREEN_CHANGE_DELAY);

		}
	}

	// title切换的点击监听
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping the already selected title makes no setCurrentItem call.
			if (index != getCurrIndex()) {
				viewPager.setCurrentItem(index);
			}
		}
	};

}
