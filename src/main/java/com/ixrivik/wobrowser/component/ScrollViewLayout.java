package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

import java.util.ArrayList;

/**
 * 滑动控件
 * 
 */
public class ScrollViewLayout extends LinearLayout {

	// viewpager 数组
	private ArrayList<View> layouts = new ArrayList<View>();
	
	/**
	 * Assigned only by initViewPage, which setViews reaches, so addView, setCurrentIndex and the
	 * title click listeners all need setViews to have run.
	 */
	private ViewPager viewPager;
	//布局底部选择条的当前位置
	private int currIndex = 0;
	
	// 标题栏上的按钮数组
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	public static final float HEAD_TEXT_SIZE = 17.0f;
	/**
	 * Picks the colour pair for the titles: white over textcolor_brown when true,
	 * default_bar_title_color over gray_text_color when false; initTitle and changeTitleColor both
	 * read it.
	 */
	private boolean isSecond = false;
	// 动画执行时间
	public static final int ANIMATION_DURATION = 300;
	// 底部高度
	public static final int BOTTEM_HEIGHT = 5;
	
	/**
	 * Set by the two-argument and four-argument constructors but not the one-argument one;
	 * onPageSelected and scrollTitle use it without a null check.
	 */
	private HorizontalScrollView horizontalScrollView;

	private String[] titles; // 标题
	private Resources resources;
	private LinearLayout titleLayout;

	/**
	 * Milliseconds that onPageSelected waits before calling the OnScreenChangeListener.
	 */
	private static final int SCREEN_CHANGE_DELAY = 200;

	// 页面滑动监听
	private OnScreenChangeListener onScreenChange;

	public interface OnScreenChangeListener {
		public void onScreenChange(int index);
	}

	private static final int TITLE_HEIGHT_DIP = 45;

	public ScrollViewLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.scroll_viewlayout, this);
		resources = getResources();
	}

    public ScrollViewLayout(Context context, AttributeSet attrs) {
    	
        super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_viewlayout, this);
		resources = getResources();
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		
		
    }
    
    /**
     * Returns the wrapper layout built by setViews, not the view the caller passed in, which is a
     * child of that wrapper; an index outside the pages throws.
     */
    public View getItemView(int index){
	    	return layouts.get(index);
    }
    
	/**
	 * @param context
	 * @param titles
	 *            标题文字
	 * @param onScreenChange
	 *            接口
	 * @param isSecond
	 */
	public ScrollViewLayout(Context context, String[] titles,
			OnScreenChangeListener onScreenChange, boolean isSecond) {
		// Inflating and loading resources must come first, because initTitle needs resources, and
		// titles must be assigned before initTitle reads them.
		this(context);
		this.titles = titles;
		this.onScreenChange = onScreenChange;
		this.isSecond = isSecond;
		initTitle();
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
	}

	/**
	 * 初始化viewpage
	 */
	private void initViewPage() {

		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		// Keeps up to four pages on each side of the current one attached, so with five or fewer
		// pages none is ever detached by destroyItem.
		viewPager.setOffscreenPageLimit(4);
		// Highlights the first title before any page event; currIndex is still 0 here, so both
		// colour calls in changeTitleColor target title 0.
		changeTitleColor(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Each page object is the stored wrapper view itself, so isViewFromObject compares by
		// identity and instantiateItem/destroyItem only attach and detach that view.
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

	private void initTitle() {
		if (titles == null || titles.length == 0) {
			return;
		}

		titleLayout = (LinearLayout) findViewById(R.id.linearLayout_title);
		
		int titleCount = titles.length;
		
		// 最多按5个标题计算宽度
		if (titleCount > 5) {
			// With more than five titles each one gets a fifth of the screen width. For example,
			// seven titles on a 1080 px screen get 216 px each (1512 px in total), so the strip
			// must scroll; three titles get 360 px each and fill the width.
			titleCount = 5;
		}
		LinearLayout.LayoutParams params;			
		for (int i = 0; i < titles.length; i++) {

			TextView tv = new TextView(getContext());
			params = new LinearLayout.LayoutParams(
					MyApplication.getInstance().getScreenWidth()/titleCount,
					FrameworkUtils.dip2px(MyApplication.getInstance(),TITLE_HEIGHT_DIP),
					1.0f);
			tv.setLayoutParams(params);
			tv.setText(titles[i % titles.length]);
			// Only title 0 starts in the selected colour, matching the initial currIndex of 0.
			if (isSecond) {
				tv.setTextColor(resources.getColor(i == 0 ? R.color.white
						: R.color.textcolor_brown));
			} else {
				tv.setTextColor(resources
						.getColor(i == 0 ? R.color.default_bar_title_color
								: R.color.gray_text_color));
			}
			tv.setTextSize(HEAD_TEXT_SIZE);
			tv.setGravity(Gravity.CENTER);
			// Each listener holds its title's index, so a tap selects the matching page.
			tv.setOnClickListener(new MyOnClickListener(i));
			textViews.add(tv);
			titleLayout.addView(tv);
		}

	}

	@Override
	public void addView(View v) {
		// Sends added views to the pager rather than to this layout; it throws a
		// NullPointerException until setViews has created viewPager.
		viewPager.addView(v);
	}

	// 选择界面
	public void setCurrentIndex(int index) {
		viewPager.setCurrentItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// 顶部滑条改变
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(final int position) {
			// Must run before currIndex is updated, because changeTitleColor un-highlights the
			// title at the old currIndex and then highlights position.
			changeTitleColor(position);
			currIndex = position;
			// Page 4 and later jump the title strip fully right, and pages 0 to 3 jump it fully
			// left; there is no intermediate position.
			if (currIndex >= 4) {
				horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			} else {
				horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
			}

			// A new Handler is bound to the calling thread's Looper on each selection, and the
			// listener runs 200 ms later with the position captured here.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					onScreenChange.onScreenChange(position);
				}
			}, SCREEN_CHANGE_DELAY);
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Goes through the pager, so recolouring and listener notification happen in
			// MyOnPageChangeListener.
			viewPager.setCurrentItem(index);

		}
	};

	public void scrollTitle(int direction) {
		// direction goes straight to HorizontalScrollView.fullScroll, for example View.FOCUS_LEFT
		// or View.FOCUS_RIGHT.
		horizontalScrollView.fullScroll(direction);
	}
	/**
	 * Gives the title at the current currIndex the unselected colour, then gives position the
	 * selected colour. When the two are equal the selected colour wins because it is applied last.
	 * Nothing happens if titles was never set.
	 */
	private void changeTitleColor(int position) {
		if (titles != null) {
			if (isSecond) {
				// 当前title
				textViews.get(currIndex).setTextColor(
						resources.getColor(R.color.textcolor_brown));
				// 选中title
				textViews.get(position).setTextColor(
						resources.getColor(R.color.white));
			} else {
				// 当前title
				textViews.get(currIndex).setTextColor(
						resources.getColor(R.color.gray_text_color));
				// 选中title
				textViews.get(position).setTextColor(
						resources.getColor(R.color.default_bar_title_color));
			}

		}
	}

	public int getCurrIndex() {
		return currIndex;
	}
	 //showMainView，showFailView，showConnectFailView，showProgressView，resetView，failClickEnable
    public void setViews(ArrayList<View> views) {
        // Each call appends to layouts and re-creates the adapter, so pages from earlier calls
        // stay in the list.
        for (View v : views) {
            // Wraps each caller view in its own inflated main_progress_fail_layout; the
            // ViewWithProgress overlay in it is what the page-state methods below toggle.
            View view =  View.inflate(getContext(), R.layout.main_progress_fail_layout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.main_progress_fail_layout);
            ViewWithProgress progressView = (ViewWithProgress) layout.findViewById(R.id.main_progress_fail_layout_main);
            progressView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap re-notifies the listener for the currently selected page only when the
					// overlay reports a failed request; otherwise it is ignored.
					if(((ViewWithProgress)v).isRequestFailed()){
						onScreenChange.onScreenChange(currIndex);
					}
				}
			});
            layout.addView(v);
            layouts.add(view);
        }
        // The adapter is attached only after every wrapper is in layouts, because getCount reads
        // layouts.size().
        initViewPage();
    }
    
    public void showFailView(int index){
    	// Every page-state method looks up the overlay inside the wrapper at index, and an index
    	// outside the pages throws.
    	ViewWithProgress failView = (ViewWithProgress)layouts.get(index).findViewById(R.id.main_progress_fail_layout_main);
    	failView.setVisibility(VISIBLE);
    	failView.showFailView();
    }
    public void showConnectFailView(int index){
    	ViewWithProgress failView = (ViewWithProgress)layouts.get(index).findViewById(R.id.main_progress_fail_layout_main);
    	failView.setVisibility(VISIBLE);
    	failView.showFailView();
    }
    public void showProgressView(int index){
    	ViewWithProgress failView = (ViewWithProgress)layouts.get(index).findViewById(R.id.main_progress_fail_layout_main);
    	failView.setVisibility(VISIBLE);
    	failView.showProgressView();
    }
    public void resetView(int index){
    	ViewWithProgress failView = (ViewWithProgress)layouts.get(index).findViewById(R.id.main_progress_fail_layout_main);
    	failView.setVisibility(VISIBLE);
    	failView.resetView();
    }
    
    /**
     * Answers for the page at currIndex, not for an index passed in.
     */
    public boolean failClickEnable(){
    	ViewWithProgress failView = (ViewWithProgress)layouts.get(currIndex).findViewById(R.id.main_progress_fail_layout_main);
    	return failView.failClickEnable();
    }
    
    public void showMainView(int index){
    	ViewWithProgress failView = (ViewWithProgress)layouts.get(index).findViewById(R.id.main_progress_fail_layout_main);
    	// This is the only state method that sets the overlay to GONE, so the overlay takes no
    	// space in the wrapper and the caller's view is laid out alone.
    	failView.setVisibility(GONE);
    	failView.clearProAnimation();
    }
}
