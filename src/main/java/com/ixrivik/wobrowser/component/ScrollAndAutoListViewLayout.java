/*
 * A collapsible header layout for one page of a paged list screen. It wraps a scroll view and a
 * list, and drives a title bar, header background, search box and search icon that all live in the
 * outer container. As the scroll view scrolls, the scroll offset is mapped onto the title's width
 * and top margin, the header's alpha, and the search box's margins and alpha. After a touch is
 * lifted, a delayed handler message snaps the scroll view either fully open or fully collapsed.
 * setBannerHeight supplies the height every mapping divides by, and setListTitle builds the
 * clickable tab titles that switch the outer ViewPager.
 */
package com.ixrivik.wobrowser.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

import java.util.ArrayList;

/**
 *  应用布局  引入 
 *
 */
public class ScrollAndAutoListViewLayout extends RelativeLayout  implements MyScrollView.OnScrollChangedListenerNew, View.OnTouchListener{
	
	
	public final static int BOTTEM_HEIGHT = 5;
	
	/**
	 * 
	 * 实现功能：
	 *  监听当前拖动界面是否需要拦截Move事件
	 */
	public interface OnGiveUpTouchEventListener{
		/**
		 * Receives whether the current list has a banner, the header height and the banner height,
		 * and returns whether the outer scroll should give up the move event.
		 */
		boolean giveUpTouchEvent(boolean hasBanner,int headHeight,int bannerHeight);
	}
	
	public interface OnScreenChangeListenerNew{
		void onScreenChange(int screen);
	}
	
	//滚动布局
	private MyScrollView mScrollView;
	//列表布局
	private AutoLoadListViewNew mAutoLoadListViewNew;
	// viewpager
	private MyViewPagerNew viewPager;
	//标题栏
	private LinearLayout titleLayout;//可以滚动的标题界面
	//标题对象list
	private ArrayList<TextView> textViewLists = new ArrayList<TextView>();
	
	//界面布局
	private ArrayList<View> layouts =new ArrayList<View>();	
	
	//顶部搜索框
	private AutoTextView mSearchEdit;
	
	//顶部栏布局
	private RelativeLayout headViewLayout;
	//存储当前滚动距离
	private int scrollHeight = 0;
	
	//标识是否是上次滚动条的状态
	private boolean IsBannerCloses = true;

	//滚动距离控制
	private ScrollViewLayoutNew mScrollViewLayoutNew ;
	//班奈高度
	private int bannerHeight;
	//需要滚动宽度
	private int needScrollWidth;
	
	//顶部栏透明度设置
	private int needHeadAlf = 255;
	//搜索框透明度设置
	private int needSearchAlf = 188;
	
	//需要左边距
	private int needLeftMargin;
	//需要上边距
	private int needTopMargin;
	//需要左编剧离搜索框
	private int needSearchLeftMargin;
	//需要右边距离搜索框
	private int needSearchRightMargin;
	//搜索框图标bottom边距
	private int needSearchIconBottomMargin;
	
	//搜索框图标
	private LinearLayout searchIconRelate;
	
	/**
	 * 界面滚动是否拦截Move事件的监听器
	 */
	private OnGiveUpTouchEventListener onGiveUpTouchEventListener;
	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l){
		onGiveUpTouchEventListener = l;
	}
	/**
	 * 判断是否拦截Move事件，如果不拦截，则可以使子ListView滚动，拦截后，外层滚动
	 * @return
	 */
	public boolean isCurList2Top(){
		// With no listener registered, this always answers false, so the outer scroll keeps the
		// move event.
		if(onGiveUpTouchEventListener!=null){
			return onGiveUpTouchEventListener.giveUpTouchEvent(isCurHasBanner(),mHeadHeight,bannerHeight);
		}
		return false;
	}
	
	/**
	 *  每个list顶部设置的标题
	 */
	private ArrayList<LinearLayout> titleViews = new ArrayList<LinearLayout>();
	
	//成员变量 
	private int curIndex = 0;
	
	//该构造函数必须 要加
	public ScrollAndAutoListViewLayout(Context context) {
		super(context);
		// 加载包裹在mainActivity上的静态视图
		LayoutInflater.from(context).inflate(R.layout.application_recommend_new_1,
				this);
		// Cached because initTitleList reads its title colours from it.
		resources = getResources();
	}
	
	public ScrollAndAutoListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this view is what lets initView find the scroll view and the list by id.
		LayoutInflater.from(context).inflate(R.layout.application_recommend_new_1,
				this);
		resources = getResources();
	}
	
	public View getItemView(int index){
		return layouts.get(index);
	}

	public ScrollAndAutoListViewLayout(Context context,String[] titles,ScrollViewLayoutNew mScrollViewLayoutNew,int curIndex,boolean isHasGift) {
		this(context);
		
		// These fields must be set before initView, because initView looks up most of its views
		// through the container.
		this.mScrollViewLayoutNew = mScrollViewLayoutNew;
		this.titles = titles;
		this.curIndex = curIndex;
		this.isHasGift = isHasGift;
		
		 mHeadHeight = getResources().getDimensionPixelOffset(R.dimen.head_bar_height);
		 // The title starts at full screen width and narrows by the head_bar_title_magin dimension
		 // once the header collapses.
		 mTitleStartWidth = MyApplication.getInstance().getScreenWidth();
		 mTitleEndWidth = mTitleStartWidth - getResources().getDimensionPixelOffset(R.dimen.head_bar_title_magin);
		 mTitleEndLeftMagin = getResources().getDimensionPixelOffset(R.dimen.head_bar_title_left_magin);
		 mTitleEndRightMagin = getResources().getDimensionPixelOffset(R.dimen.head_bar_title_right_magin);
		 mSearchIconLeftMargin = getResources().getDimensionPixelOffset(R.dimen.head_bar_title_default_magin);

		 // Views must be found before the listeners are registered, and before
		 // initTitleAndHeadViewState uses them.
		 initView();
		 mScrollView.setOnScrollChangedListenerNew(this);
		 mScrollView.setOnTouchListener(this);
		 mScrollView.setScrollViewLayoutNew(this);
		 titleLayout.setVisibility(View.VISIBLE);
		 initTitleAndHeadViewState();
		
	}
	
	/**
	 * 初始化view
	 */

	private void initView() {

		//初始化详细数据
		mSearchEdit = (AutoTextView)mScrollViewLayoutNew.findViewById(R.id.mh_editText);
		titleLayout = (LinearLayout)mScrollViewLayoutNew.findViewById(R.id.linearLayout_title);
		headViewLayout = (RelativeLayout)mScrollViewLayoutNew.findViewById(R.id.header_layout);
		viewPager = (MyViewPagerNew)mScrollViewLayoutNew.findViewById(R.id.vPager);
		searchIconRelate = (LinearLayout)mScrollViewLayoutNew.findViewById(R.id.mh_search_icon);
		
		// These two views come from this layout's own inflated content; the views above are looked
		// up in the shared container.
		mScrollView = (MyScrollView)findViewById(R.id.app_recommend_scroll_layout_main);
		mAutoLoadListViewNew = (AutoLoadListViewNew)findViewById(R.id.app_recommend_list);		
		

	}
	
	public AutoTextView getSearchEdit(){
		return mSearchEdit;
	}
	
	/**
	 * A Handler created with no arguments is bound to the looper of the thread that constructs the
	 * view, so checkScrollState runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// MSG_PULL_RECOVER is the only message handled; it is sent with a delay from onTouch.
			switch (msg.what) {
			case MSG_PULL_RECOVER:
				
				checkScrollState();
				break;
			}
		};
		
		
	};
	
	
	private final static int MSG_PULL_RECOVER = 0x999;
	
	public final static int ANIMATION_DURATION = 300; // 动画持续时间
	

	

	@Override
	public void onScrollChangedNew(int l, int t, int oldl, int oldt) {
		// Title updates follow the scroll only while isCanOnlayout is true. setBannerHeight clears
		// it while it scrolls by a height difference. Negative overscroll offsets are treated as
		// 0.
		if(isCanOnlayout)
			setTitleAndHeadViewState(t<0?0:t);
		
	}
	
	//取消待执行的回弹检查
	public void actionDown()
	{
		try
		{
			// Drops a snap check that is still pending, so a new touch is not fought by the
			// previous release.
			mHandler.removeMessages(MSG_PULL_RECOVER);

		}
		catch (Exception e)
		{
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Removing the message before sending it keeps at most one snap check queued, 200 ms after
		// the last release.
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
		{
			mHandler.removeMessages(MSG_PULL_RECOVER);
			mHandler.sendEmptyMessageDelayed(MSG_PULL_RECOVER, 200);
		}
		
		// Returning false leaves the event for the scroll view's own handling.
		return false;
	}
	
	 
	private void checkScrollState(){
		
		// Example with bannerHeight 400 and mHeadHeight 100, so the need height is 300. A scrollY
		// of 120 is below 150 and snaps to 0. A scrollY of 200 snaps to 300. A scrollY of 350
		// falls to the last branch.
		if(mScrollView.getScrollY() < getNeedScrollHeight() / 2 ){
			mScrollView.post(new Runnable() {
					public void run() {
						mScrollView.smoothScrollTo(0, 0);
					}
			});	
		}else if( mScrollView.getScrollY() <= getNeedScrollHeight()){
			mScrollView.post(new Runnable() {
					public void run() {
						mScrollView.smoothScrollTo(0, getNeedScrollHeight());
					}
			});	
		}else{
			// Past the collapse point no scroll is needed; the collapsed title state is applied,
			// but only if this page is the one currently shown.
			if(curIndex==mScrollViewLayoutNew.getCurrIndex()){
				setTitleAndHeadViewState(getNeedScrollHeight());
			}
		}
			
		
	}
	
	
	public void resetTitle(){
		// Re-applies the last offset saved by setTitleAndHeadViewState.
		setTitleAndHeadViewState(scrollHeight);
	}
	

	public int getCurBannerHeight(){
		// A value of -1 is reported as 0.
		return bannerHeight == -1? 0 :  bannerHeight;
	}
	

	
	//计算滚动的高度
	public int getNeedScrollHeight(){
		// This is the distance over which the header animates. With no banner (0), it equals
		// -mHeadHeight.
		return bannerHeight - mHeadHeight;
	}
	
	
	/**
	 * Puts the header in its collapsed state: opaque background, hidden search box, narrow title
	 * at top margin 0, pager scrolling allowed and no scroll interception.
	 */
	public void initTitleAndHeadViewState() {
		
		//头部透明度
		needHeadAlf = 255;
		needSearchAlf = 180;
		//搜索框左边距
		needSearchLeftMargin  = mTitleEndLeftMagin;
		//搜索框右边距
		needSearchRightMargin = mTitleEndRightMagin;
		//搜索框图标bottom边距
		needSearchIconBottomMargin=0;
		//viewpager可以滚动
		viewPager.setScrollEnable(true);
		//处理新加轮播图相关的一些逻辑
		//设置轮播是否收起
		IsBannerCloses = true;
		//设置scrollView不拦截
		mScrollView.setNeedIntercept(false);
		
		
		//搜索框隐藏
		mSearchEdit.setVisibility(View.GONE);
			
		//设置上边距的高度
		setTilteLayoutParams(mTitleEndWidth, 0, mTitleEndLeftMagin);
		setTilteViewLayoutParams(mTitleEndWidth, 0, mTitleEndLeftMagin);
		//设置搜索框图标的底边距
		setSearchIconParams(needSearchIconBottomMargin);
		
		//设置headview的透明底色
		setHeadViewLayoutBackground(needHeadAlf);
		
		//设置搜索框透明度
		//设置左右边距
		setSearchViewLayoutParams(needSearchLeftMargin,mTitleEndRightMagin ,needSearchAlf);

		
	}
	
	
	/**
	 *  标题滚动效果：
	 * 搜索显示，标题变窄，透明度随滚动高度变化
	 * 
	 *  主要设计滚动高度与搜索框 左边边距之间的关系 和 滚动高度与透明度 之间的关系
	 * 
	 * @param scrollHeight
	 */
	public void setTitleAndHeadViewState(int scrollHeight) { 
		
		//包含减去   部分  :  mTitleEndWidth表示头部搜索框的宽度   去掉左右两边边距
		//计算滚动的距离与高度关系	
		this.scrollHeight = scrollHeight;
		// The animated branches run only with a banner and an offset below the need height. That
		// implies the need height is positive, so the divisions are safe. For scrollHeight > 0 the
		// same mapping applies but the pager is locked and the scroll view intercepts. Example
		// with need 300, screen 1080, end width 880, scrollHeight 150: width = 1080 - 200*150/300
		// = 980, header alpha = 150*255/300 = 127, top margin = 150, search alpha = 180 -
		// 150*540/300 = -90, later clamped to 0.
		if (0 != bannerHeight && scrollHeight < getNeedScrollHeight() && scrollHeight != -1){
			
			// At offset 0, every formula gives its fully expanded value: full width, alpha 0, top
			// margin equal to the need height, search alpha 180, icon margin 0. Pager scrolling
			// stays enabled and the scroll view does not intercept.
			if(scrollHeight == 0){
			
					//标题和列表框宽度						
					needScrollWidth = mTitleStartWidth - (mTitleStartWidth - mTitleEndWidth) * scrollHeight / getNeedScrollHeight();
					//头部透明度
					needHeadAlf = scrollHeight * 255 / getNeedScrollHeight();
					//标题上边距，
					needTopMargin = getNeedScrollHeight() - scrollHeight;
					//标题左边距
					needLeftMargin = mTitleEndLeftMagin * scrollHeight / getNeedScrollHeight();
					//搜索框左边距
					needSearchLeftMargin = mTitleEndLeftMagin + (mTitleStartWidth - mTitleEndLeftMagin) * scrollHeight / getNeedScrollHeight();
					//搜索框右边距
					needSearchRightMargin = mTitleEndRightMagin - (needSearchLeftMargin - mTitleEndLeftMagin);
					//搜索框透明度
					needSearchAlf = 180 - scrollHeight*180*3 / getNeedScrollHeight();
					//搜索框图标bottom边距
					needSearchIconBottomMargin=(needSearchLeftMargin - mTitleEndLeftMagin)*mHeadHeight/mSearchIconLeftMargin;
					//viewpager可以滚动
					viewPager.setScrollEnable(true);
					//处理新加轮播图相关的一些逻辑
					//设置轮播是否收起
					IsBannerCloses = false;
					//设置scrollView不拦截
					mScrollView.setNeedIntercept(false);
					//搜索框显示
					mSearchEdit.setVisibility(View.VISIBLE);
						
					//设置上边距的高度
					setTilteLayoutParams(needScrollWidth,needTopMargin, needLeftMargin);
					setTilteViewLayoutParams(needScrollWidth,needTopMargin, needLeftMargin);
					// Once the title's top margin has shrunk to the header height or less, the
					// icon's bottom margin follows that top margin instead of the computed value.
					if(needTopMargin<=mHeadHeight)
					{
						setSearchIconParams(needTopMargin);
					}
					else
					{
						setSearchIconParams(needSearchIconBottomMargin);
					}
					//设置headview的透明底色
					setHeadViewLayoutBackground(needHeadAlf);
					
					//设置搜索框透明度
					//设置左右边距
					setSearchViewLayoutParams(needSearchLeftMargin,needSearchRightMargin,needSearchAlf);
			}else if(scrollHeight > 0){
				
				//标题和列表框宽度						
				needScrollWidth = mTitleStartWidth - (mTitleStartWidth - mTitleEndWidth) * scrollHeight / getNeedScrollHeight();
				//头部透明度
				needHeadAlf = scrollHeight * 255 / getNeedScrollHeight();
				//标题上边距，
				needTopMargin = getNeedScrollHeight() - scrollHeight;
				//标题左边距
				needLeftMargin = mTitleEndLeftMagin * scrollHeight / getNeedScrollHeight();
				//搜索框左边距
				needSearchLeftMargin = mTitleEndLeftMagin + (mTitleStartWidth - mTitleEndLeftMagin) * scrollHeight / getNeedScrollHeight();
				//搜索框右边距
				needSearchRightMargin = mTitleEndRightMagin - (needSearchLeftMargin - mTitleEndLeftMagin);
				//搜索框透明度
				needSearchAlf = 180 - scrollHeight*180*3 / getNeedScrollHeight();
				//搜索框图标bottom边距
				needSearchIconBottomMargin=(needSearchLeftMargin - mTitleEndLeftMagin)*mHeadHeight/mSearchIconLeftMargin;
				//viewpager不可滚动
				viewPager.setScrollEnable(false);
				//处理新加轮播图相关的一些逻辑
				//设置轮播是否收起
				IsBannerCloses = false;
				//设置scrollView拦截
				mScrollView.setNeedIntercept(true);
				//搜索框显示
				mSearchEdit.setVisibility(View.VISIBLE);
					
				//设置上边距的高度
				setTilteLayoutParams(needScrollWidth,needTopMargin, needLeftMargin);
				// The search alpha drops by 540/need per pixel, so it reaches 0 at a third of the
				// range. With need 300 that happens at scrollHeight 100.
				setTilteViewLayoutParams(needScrollWidth,needTopMargin, needLeftMargin);
				if(needTopMargin<=mHeadHeight)
				{
					setSearchIconParams(needTopMargin);
				}
				else
				{
					setSearchIconParams(needSearchIconBottomMargin);
				}
				//设置headview的透明底色
				setHeadViewLayoutBackground(needHeadAlf);
				
				//设置搜索框透明度
				//设置左右边距
				setSearchViewLayoutParams(needSearchLeftMargin,needSearchRightMargin,needSearchAlf);
			}

		}else{
			//删除滚动广告的时候 重新初始化轮播图相关控件
			
			//头部透明度
			needHeadAlf = 255;
			// This path covers no banner, an offset of -1, or an offset at or past the need
			// height. All of them get the same collapsed state as initTitleAndHeadViewState.
			needSearchAlf = 180;
			//搜索框左边距
			needSearchLeftMargin  = mTitleEndLeftMagin;
			needSearchRightMargin = mTitleEndRightMagin;
			//搜索框图标bottom边距
			needSearchIconBottomMargin=0;
			//viewpager可以滚动
			viewPager.setScrollEnable(true);
			//处理新加轮播图相关的一些逻辑
			//设置轮播是否收起
			IsBannerCloses = true;
			//设置scrollView不拦截
			mScrollView.setNeedIntercept(false);
			
			//搜索框隐藏
			mSearchEdit.setVisibility(View.GONE);
				
			//设置标题的宽度和上边距的高度
			setTilteLayoutParams(mTitleEndWidth, 0, mTitleEndLeftMagin);
			setTilteViewLayoutParams(mTitleEndWidth, 0, mTitleEndLeftMagin);
			//设置搜索框图标的底边距
			setSearchIconParams(needSearchIconBottomMargin);
			
			//设置headview的透明底色
			setHeadViewLayoutBackground(needHeadAlf);
			
			//设置搜索框透明度
			//设置左右边距
			setSearchViewLayoutParams(needSearchLeftMargin,mTitleEndRightMagin ,needSearchAlf);
			
		}
	}

	
	/**
	 *  设置每个栏目的标题对象，用来控制标题的长度
	 *  
	 * @param titleView
	 * @param curIndex
	 */
	public void setListTitle(LinearLayout titleView , int curIndex){
		// Title views are built only when no title is stored yet for this index. The parameter
		// curIndex shadows the field of the same name.
		if(titleViews.size() > curIndex && null != titleViews.get(curIndex)){
		}else{
			initTitleList(titleView);
		}
		
		if(titleViews.size() > curIndex && null != titleViews.get(curIndex)){
		}else{
			// initTitleList appends one null slot per title, so this set needs curIndex to be less
			// than the number of titles.
			titleViews.set(curIndex, titleView);
		}
	}
	

	/**
	 * Cleared by setBannerHeight while it scrolls by a height difference; set again by
	 * isBannerClose or by the reset path in setBannerHeight.
	 */
	private boolean isCanOnlayout = true;
	//设置轮播图处理
	public void setBannerHeight(int bannerHeight,final int curIndex) {
		
		//如果是当前显示的banner 图  则滚动到初始化位置 其他的banner图更新需要考虑之前是否有banner
		if(curIndex == mScrollViewLayoutNew.getCurrIndex()){
			// While this page's failure view is visible, no scrolling is done and only the stored
			// height is updated.
			ViewWithProgress failView = (ViewWithProgress)mScrollViewLayoutNew.getItemView(curIndex).findViewById(R.id.main_progress_fail_layout_main);
			
			if(failView.getVisibility() == View.VISIBLE)
			{
			}
			//包括同类型图更新，图更新，没图新加图三种情况
			else if(this.bannerHeight < bannerHeight)
			{			
				// If the list sits above the new banner height, the page is reset to the top.
				// Otherwise the scroll view moves down by the growth, so the visible content stays
				// in place.
				if(mAutoLoadListViewNew.getScrollYNew() < bannerHeight){
					isCanOnlayout = true;
					// The height is stored before the reset, so setTitleAndHeadViewState(0)
					// divides by the new need height.
					this.bannerHeight = bannerHeight;
					setTitleAndHeadViewState(0);
					mAutoLoadListViewNew.smoothScrollToPosition(0);
					mScrollView.post(new Runnable() {
						public void run() {
							mScrollView.smoothScrollTo(0, 0);
						}
				    });
				}else{
					//如果当前位置滚动到下面可以滚动的高度的，就滚动bannerHeight差值
					isCanOnlayout = false;
					// Example: the banner grows from 300 to 400, so the scroll view is moved down
					// by 100.
					final int scrollHeightTemp = bannerHeight - this.bannerHeight;
					mScrollView.post(new Runnable() {
						public void run() {
							mScrollView.smoothScrollBy(0, scrollHeightTemp);
						}
					});
					// Saved so that resetTitle later re-applies an offset equal to the new banner
					// height.
					scrollHeight = bannerHeight;
				}
			}
			
		}
		
	
		//最后设置目标的bannerHeight  为新值
		
		this.bannerHeight = bannerHeight;
	}
	
	
	//搜索框图标参数设置
	private void setSearchIconParams(int needSearchIconBottomMargin)
	{
		if(null != searchIconRelate){
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) searchIconRelate.getLayoutParams();
			// Layout is requested only when the bottom margin actually changes.
			if(lp.bottomMargin != needSearchIconBottomMargin){
				// The margin is capped at the header height. A value of -1 leaves the margin
				// unchanged.
				if(needSearchIconBottomMargin>mHeadHeight)needSearchIconBottomMargin=mHeadHeight;
				if(needSearchIconBottomMargin != -1)lp.bottomMargin = needSearchIconBottomMargin;
				
				searchIconRelate.setLayoutParams(lp);
			}
			
		}
	}
	
	private void setSearchViewLayoutParams(int needSearchLeftMargin,int needSearchRightMargin,int needSearchAlf){
		if(null != mSearchEdit){
			// The alpha from the scroll formula can go negative; it is clamped to 0 before the hex
			// colour is built.
			if(needSearchAlf < 0)needSearchAlf = 0;
			// The view's tag caches the last alpha applied, so an unchanged value skips the colour
			// parse.
			if(mSearchEdit.getTag() == null || needSearchAlf != ((Integer)mSearchEdit.getTag()).intValue()){
				try{
					String alfStr = Integer.toHexString(needSearchAlf);
					// Single-digit hex is padded so the colour string stays #AARRGGBB. For
					// example, 180 gives "b4" and the colour "#b4ffffff".
					if(alfStr.length() == 1)alfStr = "0"+alfStr;
					String colorStr ="#"+alfStr+"ffffff";
					mSearchEdit.setBackgroundColor(Color.parseColor(colorStr));
					mSearchEdit.setTag(Integer.valueOf(needSearchAlf));
				}
				catch (Exception e) {

				}
			}

			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mSearchEdit.getLayoutParams();
			// The right margin is updated only together with a change of the left margin. A value
			// of -1 skips both.
			if(lp.leftMargin != needSearchLeftMargin){
				if(needSearchLeftMargin != -1)lp.leftMargin = needSearchLeftMargin;
				if(needSearchLeftMargin != -1)lp.rightMargin = needSearchRightMargin;
				
				mSearchEdit.setLayoutParams(lp);
			}
			
		}
	}
	
	private void setHeadViewLayoutBackground(int needHeadAlf){
		
		//控制
		if(null != headViewLayout ){
			// Same tag cache as the search box. For example, alpha 127 gives "7f" and the colour
			// "#7f0091ea" behind the header.
			if(headViewLayout.getTag() == null || needHeadAlf != ((Integer)headViewLayout.getTag()).intValue()){
				try{
					String alfStr = Integer.toHexString(needHeadAlf);
					if(alfStr.length() == 1)alfStr = "0"+alfStr;
					String colorStr ="#"+alfStr+"0091ea";
					headViewLayout.setBackgroundColor(Color.parseColor(colorStr));
					headViewLayout.setTag(Integer.valueOf(needHeadAlf));
				}
				catch (Exception e) {

				}
			}
		}
	}
	
	
	// 设置标题和标题对应的列表view 的长短
	private void setTilteLayoutParams(int width ,int topMargin,int leftMargin){
		//控制标题的上边距(高度)
		if(null != titleLayout ){
			
			  // setLayoutParams is called only if the width or top margin really changed, which
			  // avoids a relayout on every scroll step.
			  boolean isNeedReset = false;
              
			  RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
              // A value of -1 means leave this dimension as it is.
              if(width != -1 && lp.width != width ){
            	  lp.width = width;
            	  isNeedReset = true;
              }
              
              if(topMargin != -1 && lp.topMargin != topMargin ){
            	  lp.topMargin = topMargin;
            	  isNeedReset = true;
              }
              
              if(isNeedReset){
            	  titleLayout.setLayoutParams(lp);
              }
              
             
			
		}
	}
	
	//控制标题和列表宽度
	private void setTilteViewLayoutParams(int width ,int topMargin,int leftMargin){

		LinearLayout titleView = getCurListTitleView();

		if(null != titleView ){
			
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) titleView.getLayoutParams();
			  
			
			  if(width != -1){
				  // Nothing is re-applied when the width is unchanged or passed as -1.
				  if(lp.width == width)return ;
				  lp.width = width;
			  } 
			  
            
			  titleView.setLayoutParams(lp);
             
			
		}
	}

	public boolean isBannerClose() {
		// Besides reporting the state, this call resumes the scroll-driven title updates.
		isCanOnlayout = true;
		return IsBannerCloses;
	}

	public void setIsBannerCloses(boolean isBannerCloses) {
		IsBannerCloses = isBannerCloses;
		// The ViewPager may be swiped only while the banner is closed.
		viewPager.setScrollEnable(isBannerCloses);
	}

	public LinearLayout getCurListTitleView(){
		// Returns null until setListTitle has created a slot for this page.
		return titleViews.size() > curIndex ? titleViews.get(curIndex) : null;
	}
	
	//返回当前列表是否有banner长度
	public boolean isCurHasBanner(){
		// Both 0 and the -1 value that getCurBannerHeight maps away count as no banner.
		return bannerHeight > 0;
	}
	
	public MyScrollView getScrollView(){
		return mScrollView;
	}
	
	//标题按钮监听事件
	public class MyOnClickListener implements
	View.OnClickListener {

		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Tapping the title of the page already shown does nothing.
			if(index != mScrollViewLayoutNew.getCurrIndex())
			viewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * 该容器中的标题列表
	 */
	private String[] titles;
	
	private Resources resources;
	private int mTitleStartWidth;
	private int mTitleEndWidth;
	private int mTitleEndLeftMagin;
	private int mTitleEndRightMagin;
	private int mSearchIconLeftMargin;
	private int mHeadHeight;
	private boolean isHasGift;
	
	/**
	 * 初始化标题列表参数
	 */
	private void initTitleList(LinearLayout titleLayout){
		if(titles == null|| titles.length == 0)return;
		// Each title's width is the screen width split across at most five titles. With eight
		// titles, each is still one fifth of the screen.
		int titleCount = titles.length > 5 ? 5 : titles.length;
		for (int i=0;i<titles.length ; i++) {
				TextView tv = new TextView(getContext());
				
				//标题宽度为屏幕宽度按标题数（最多5个）均分
				
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(MyApplication.getInstance().getScreenWidth() / titleCount, mHeadHeight,1);
				
				tv.setLayoutParams(params);
				
				//设置标题文字
				String title = titles[i%titles.length];
				// The gift icon goes only on the second title. The text gets placeholder
				// characters appended, which the ImageSpan then draws as the icon.
				if(isHasGift && i == 1){
					//在标题后追加礼物图标
					String titleSpan = title+"icon";
					SpannableString ss = new SpannableString(titleSpan);
					 Drawable d = getResources().getDrawable(R.drawable.gift_title_icon);
					 d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  
					 ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);  
					   
					 // The span covers exactly the appended characters, from the end of the title
					 // to the end of the combined string.
					 ss.setSpan(span, title.length(), titleSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv.setText(ss);
				}
				else
				{
					tv.setText(title);
				}
				
				//设置标题背景透明和文字颜色
				tv.setBackgroundColor(resources.getColor(R.color.transparent));				
				// Only the title at this page's index uses the highlight colour; all others are
				// grey.
				tv.setTextColor(resources.getColor(i == curIndex ? R.color.default_bar_title_color:R.color.textcolor_gray));
				if(i==curIndex){
				}   
				//设置字体大小						
				tv.setTextSize(18);
				//文字居中
				tv.setGravity(Gravity.CENTER);	
				//TextView 监听器
				tv.setOnClickListener(new MyOnClickListener(i));
				//把textview的添加到textView列表中
				textViewLists.add(tv);
				
				titleLayout.addView(tv);
				
				// A null placeholder per title keeps titleViews indexable by page index for the
				// set call in setListTitle.
				titleViews.add(null);
		}
		
	}

}
