/*
 * Shows an endlessly scrolling image banner with a title and a row of position dots, built only by
 * the constructor taking URLs and descriptions. The ViewPager reports urls.size() × 500 pages,
 * starts in the middle and maps each page onto a shared item view by modulo, so it can be swiped
 * either way. A background thread ticks every 2.5 seconds and, through the handler, advances one
 * page while auto-run is on. Touching pauses it, and a short tap reports the current URL index to
 * OnPagerItemClick. Page selection keeps the title, dots, currentIndex and currentPosition in
 * step.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CustomBannerView extends LinearLayout {

    /**
     * Image URLs and titles matched by index; descs needs at least as many entries as urls.
     */
    private ArrayList<String> urls;
    private ArrayList<String> descs;
    private MyViewPagerNew viewPager;

    /**
     * 下方位置显示宽度
     */
    private static int POSITION_WIDTH = 25;

    /**
     * 下方位置显示高度
     */
    private static int POSITION_HEIGHT = 8;

    /**
     * 下方位置显示间隔
     */
    private static int POSITION_MARGIN = 10;

    /**
     * 文字内容
     */
    private TextView titleTv;

    /**
     * 下方位置显示
     */
    private LinearLayout positionLayout;

    /**
     * 位置显示控件
     */
    private ArrayList<ImageView> imagePositions;

    /**
     * 当前index
     */
    private int currentIndex;

    /**
     * 当前位置position
     */
    private int currentPosition;

    /**
     * 按下时的坐标
     */
    float downX = 0.0f;
    /**
     * Raw screen coordinates of the last press, compared on release to tell a tap from a swipe.
     */
    float downY = 0.0f;

    /**
     * 设置自动执行，true表示 执行，false表示不执行
     */
    private volatile boolean isAutoRun = true;

    /**
     * 多线程运行标签
     */
    private volatile boolean isAlive = true;

    /**
     * pager的点击事件监听
     */
    private OnPagerItemClick onPagerItemClick;

    /**
     * One page view per URL, plus whole extra rounds to reach at least three; pages share these
     * views by position modulo the list size.
     */
    private ArrayList<View> itemViews;

    private BitmapFactory.Options option;
    private DisplayImageOptions imageOptions = null;

    /**
     * Created on the constructing thread, normally the UI thread, so page changes sent from the
     * auto-run thread are applied there. The pre-increment advances currentIndex and requests
     * that next page; onPageSelected also overwrites currentIndex.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(++currentIndex, true);
        }
    };

    /**
     * 上下文
     * @param context
     */
    public CustomBannerView(Context context) {
        // Builds no content; only the three-argument constructor calls showViews.
        super(context);
    }

    /**
     * 上下文和属性集
     * @param context
     * @param attrs
     */
    public CustomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自定义的构造方法
     * @param context context上下文
     * @param urls url数组
     * @param descs 描述数组
     */
    public CustomBannerView(Context context,
                            ArrayList<String> urls, ArrayList<String> descs) {
        super(context);
        this.urls = urls;
        this.descs = descs;
        showViews();
    }

    private void showViews() {
        // With no URLs the banner hides itself and no views, listeners or auto-run thread are
        // created.
        if (urls == null || urls.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        // 初始化视图
        LayoutInflater.from(getContext()).inflate(R.layout.custom_banner, this);
        viewPager = (MyViewPagerNew) findViewById(R.id.banner_viewpager);
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // Banner height is a quarter of the screen height.
        lp.height = MyApplication.getInstance().getScreenHeight() / 4;
        viewPager.setLayoutParams(lp);
        titleTv = (TextView) findViewById(R.id.banner_title);
        positionLayout = (LinearLayout) findViewById(R.id.banner_position_layout);
        // Dots are squares POSITION_HEIGHT (8 px) on a side, separated by a 10 px left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(POSITION_HEIGHT,
                POSITION_HEIGHT);
        params.setMargins(POSITION_MARGIN, 0, 0, 0);
        titleTv.setText(descs.get(0));
        // 放入图像
        imagePositions = new ArrayList<>();
        itemViews = new ArrayList<>();
        option = new BitmapFactory.Options();
        // Subsampled decoding, no memory cache and 16-bit ARGB_4444 bitmaps each keep bitmap
        // memory smaller; defaulticon shows while loading, for empty URIs and on failure.
        option.inSampleSize = 10;
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defaulticon)
                .showImageForEmptyUri(R.drawable.defaulticon)
                .showImageOnFail(R.drawable.defaulticon)
                .decodingOptions(option)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        // One dot and one page view per URL; only the first dot starts highlighted.
        for (int i = 0; i < urls.size(); i++) {
            // 初始化位置显示
            ImageView positionImg = new ImageView(getContext());
            positionImg.setLayoutParams(params);
            positionImg.setBackgroundResource(i == 0 ? R.color.default_bar_title_color : R.color.gray_text_color);
            positionLayout.addView(positionImg);
            imagePositions.add(positionImg);

            View bannerItem = View.inflate(getContext(), R.layout.banner_item, null);
            ImageView itemImg = (ImageView) bannerItem.findViewById(R.id.banner_item_img);
            ImageLoader.getInstance().displayImage(urls.get(i), itemImg, imageOptions);
            itemViews.add(bannerItem);
        }
        // Fewer than three views would let neighbouring pages share one view, so whole rounds of
        // copies are added until there are at least three; a whole number of rounds keeps each
        // page's image matching its dot and title.
        for (int i = 0; itemViews.size() < 3 || i % urls.size() != 0; i++) {
            // With 2 URLs, i=0 adds a view (2 < 3) and i=1 adds another because 1 % 2 != 0. At i=2
            // it stops at 4 views; 1 URL gives 3.
            View bannerItem = View.inflate(getContext(), R.layout.banner_item, null);
            ImageView itemImg = (ImageView) bannerItem.findViewById(R.id.banner_item_img);
            ImageLoader.getInstance().displayImage(urls.get(i % urls.size()), itemImg, imageOptions);
            itemViews.add(bannerItem);
        }
        viewPager.setAdapter(new BannerPagerAddapter());
        // A press pauses auto-run and release or cancel resumes it; moving less than 10 px in both
        // axes counts as a tap.
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        isAutoRun = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isAutoRun = true;
                        float upX = event.getRawX();
                        float upY = event.getRawY();
                        if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10
                                && onPagerItemClick != null){
                            onPagerItemClick.onItemClick(currentPosition);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isAutoRun = true;
                        break;
                }
                // Returning false lets the ViewPager still handle the event, so swiping keeps
                // working.
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int

                                                         state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // The dot index is the page index modulo the URL count: with 3 URLs, page 751 is
                // dot 1. setSelectPosition runs before currentPosition changes because it needs
                // the old dot.
                setSelectPosition(currentPosition, index% urls.size());
                currentIndex = index;
                currentPosition = index% urls.size();
            }
        });

        // 多线程实现循环
        addAutoRunThread();

        // Page urls.size() × 250 is a multiple of the URL count, so the first page shows URL 0 and
        // matches the first dot: 3 URLs start at 750.
        viewPager.setCurrentItem(urls.size() * 500 / 2);
        try {
            Field mScroller;
            // Replaces ViewPager's private scroller by reflection so each page change lasts 300
            // ms; if that fails, the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setmDuration(300);
        } catch (Exception e) {

        }
    }

    /**
     * 改变页面
     */
    private void addAutoRunThread() {
        // Runs until setAlive(false); messages go out only while auto-run is on, but the thread
        // keeps sleeping in 2.5 second steps either way. Each tick comes after a sleep, so the
        // first page stays 2.5 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                while (isAlive) {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // isAlive is rechecked after the sleep so no page change is sent once stopped.
                    if (isAlive && isAutoRun) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Ignores the requested duration and always uses mDuration, which is 1500 ms until
     * setmDuration changes it.
     */
    class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500; // millisecond

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);

        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

    class BannerPagerAddapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Large but finite; starting in the middle leaves about 250 rounds each way.
            return urls.size() * 500;
        }

        /**
         * Views are never removed, so pages stay attached to the pager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adding a view that is already attached throws, since views are shared and kept. The
            // exception is swallowed and the same view is returned, which isViewFromObject matches
            // by identity.
            try {
                container.addView(itemViews.get(position % itemViews.size()));
            } catch (Exception e) {

            }
            return itemViews.get(position % itemViews.size());
        }
    }

    public LinearLayout getPositionLayout() {
        return positionLayout;
    }

    public void setPositionLayout(LinearLayout positionLayout) {
        this.positionLayout = positionLayout;
    }

    /**
     * 切换当前图标
     * @param oldPosition
     * @param newPosition
     */
    private void setSelectPosition(int oldPosition, int newPosition) {
        // Moves the highlight from the old dot to the new one; equal positions leave that dot
        // highlighted.
        titleTv.setText(descs.get(newPosition));
        imagePositions.get(oldPosition).setBackgroundResource(R.color.gray_text_color);
        imagePositions.get(newPosition).setBackgroundResource(R.color.default_bar_title_color);
    }

    /**
     * pager的item的点击事件
     */
    public interface OnPagerItemClick {
        public void onItemClick(int position);
    }

    public void setOnPagerItemClick(OnPagerItemClick onPagerItemClick) {
        this.onPagerItemClick = onPagerItemClick;
    }

    /**
     * Pauses or resumes page changes while the thread keeps running; touches also overwrite this
     * flag.
     */
    public void setAutoRun(boolean isAutoRun) {
        this.isAutoRun = isAutoRun;
    }

    /**
     * false ends the auto-run thread within one 2.5 s sleep; no method here restarts it.
     */
    public void setAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }

}
