/*
 * A FrameLayout that inflates an app bar holding a toolbar and a tab strip, plus a pager, a
 * floating action button and a bottom bar, then styles them from CustomTabIndicatorSettings read
 * from XML attributes. loadDataSources wraps the caller's fragment and title lists in a TabAdapter
 * and links the pager and TabLayout both ways. Adding, replacing and click-removing tabs then edit
 * both lists and the tab strip at the same index so they stay aligned. The settings travel through
 * saved instance state and are reapplied on restore. Two options are set by writing private fields
 * of TabLayout and Toolbar through reflection.
 */
package com.ixrivik.materialdesignlibrary;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrivik.floatactionbutton.fab.FloatingActionButton;
import com.ixrivik.wobrowser.widget.CustomViewPager;
import com.roughike.bottombar.BottomBar;

import java.lang.reflect.Field;
import java.util.List;

@SuppressWarnings("ALL")
public class CustomTabIndicator extends FrameLayout {


    /**
     * The one-argument constructor never calls loadAttributes, so there every field stays zero or
     * false when setAttribute applies them.
     */
    private CustomTabIndicatorSettings settings = new CustomTabIndicatorSettings();
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private FloatingActionButton mFloatingActionButton;
    private BottomBar bottomBar;
    private AppBarLayout mAppBarLayout;
    private TabAdapter mAdapter;
    private CoordinatorLayout mContainer;

    public CustomTabIndicator(Context context) {
        super(context);
        View.inflate(context, R.layout.tab_indicator, this);
        initResourceId();
    }

    public CustomTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be loaded before initResourceId, which applies the settings straight
        // away.
        settings.loadAttributes(context, attrs);
        View.inflate(context, R.layout.tab_indicator, this);
        initResourceId();
    }

    public CustomTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settings.loadAttributes(context, attrs);
        View.inflate(context, R.layout.tab_indicator, this);
        initResourceId();
    }

    public TabAdapter getmAdapter() {
        return mAdapter;
    }

    public CoordinatorLayout getmContainer() {
        return mContainer;
    }

    private OnRemoveTabListener onRemoveTabListener;

    public void setOnRemoveTabListener(OnRemoveTabListener onRemoveTabListener) {
        this.onRemoveTabListener = onRemoveTabListener;
    }

    /**
     * Runs after inflation so the lookups find the inflated children; setAttribute at the end
     * needs all of them.
     */
    private void initResourceId() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.tab_indicator_appbarLayout);
        mToolbar = (Toolbar) findViewById(R.id.tab_indicator_toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_indicator_tablayout);
        mViewPager = (CustomViewPager) findViewById(R.id.tab_indicator_viewpager);
        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.tab_indicator_floatingActionButton);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mContainer = (CoordinatorLayout) findViewById(R.id.tab_indicator_container);
        setAttribute();
    }

    private void setAttribute() {
        mToolbar.setVisibility(settings.hideToolBar ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(settings.hideTabLayout ? GONE : VISIBLE);
        mViewPager.setVisibility(settings.hideViewPager ? GONE : VISIBLE);

        setBackground();

        // Vertically centres the toolbar's buttons through the reflective setter below.
        setToolbarMenuGravity(Gravity.CENTER_VERTICAL);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setBackground() {
        // -1 is the unset value from loadAttributes; when both are set, the colour wins and the
        // resource is ignored.
        if (settings.appBarBackgroundColor != -1) {
            setAppBarBackgroundColor(settings.appBarBackgroundColor);
        } else if (settings.appBarBackgroundResource != -1){
            setAppBarBackgroundResouceId(settings.appBarBackgroundResource);
        }

        if (settings.tabIndicatorColor != -1)
            setSelectedTabIndicatorColor(settings.tabIndicatorColor);

        // Applied unconditionally; loadAttributes defaults it to 4 pixels.
        setSelectedTabIndicatorHeight(settings.tabIndicatorHeight);

        if (settings.tabItemBackgroundResource != -1) {
            setTabBackgroundResId(settings.tabItemBackgroundResource);
        }

        if (settings.tabLayoutBackgroundColor != -1) {
            setTabLayoutBackgroundColor(settings.tabLayoutBackgroundColor);
        }

        mTabLayout.setTabTextColors(settings.unselectedTextColor, settings.selectedTextColor);
    }

    public void setTabBackgroundResId(int resoureceId) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a TabLayout subclass or
            // a TabLayout without this field throws; any such exception is printed and the call
            // changes nothing.
            Field field = mTabLayout.getClass().getDeclaredField("mTabBackgroundResId");
            field.setAccessible(true);
            field.set(mTabLayout, resoureceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToolbarMenuGravity(int gravity) {
        try {
            // Same reflective approach as setTabBackgroundResId, on the Toolbar's button gravity
            // field; failures are printed and ignored.
            Field field = mToolbar.getClass().getDeclaredField("mButtonGravity");
            field.setAccessible(true);
            field.set(mToolbar, gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppBarBackgroundColor(int color) {
        mAppBarLayout.setBackgroundColor(color);
    }

    public void setAppBarBackgroundResouceId(int resouceId) {
        mAppBarLayout.setBackgroundResource(resouceId);
    }

    public void setSelectedTabIndicatorColor(int color) {
        mTabLayout.setSelectedTabIndicatorColor(color);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mTabLayout.setSelectedTabIndicatorHeight(height);
    }

    public void setTabLayoutBackgroundColor(int color) {
        mTabLayout.setBackgroundColor(color);
    }

    public void setAppBarLayoutHeight(int height) {
        // A new params object replaces the current one, so earlier params of the app bar are not
        // carried over; only the height differs from MATCH_PARENT.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = height;
        mAppBarLayout.setLayoutParams(layoutParams);
    }

    public void setToolBarHeight(int height) {
        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                AppBarLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = height;
        mToolbar.setLayoutParams(layoutParams);
    }

    public void setTableLayoutHeight(int height) {
        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                AppBarLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = height;
        mTabLayout.setLayoutParams(layoutParams);
    }

    /**
     * Fresh params replace the current ones, so a height given by setTableLayoutHeight is lost and
     * reset to MATCH_PARENT; the toolbar height and scroll-flag setters undo each other the same
     * way.
     */
    public void setTabLayoutScrollFlag(int flags) {
        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                AppBarLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setScrollFlags(flags);
        mTabLayout.setLayoutParams(layoutParams);
    }

    public void setToolbarScrollFlag(int flags) {
        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                AppBarLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setScrollFlags(flags);
        mToolbar.setLayoutParams(layoutParams);
    }

    public void showPannelOnNotFullScreen() {
        mAppBarLayout.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        mFloatingActionButton.setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * The app bar is collapsed as well as hidden, and showPannelOnNotFullScreen does not expand
     * it, so it reappears collapsed.
     */
    public void hidePannelOnFullScreen() {
        mAppBarLayout.setVisibility(GONE);
        //collapse the AppBarLayout without animation
        mAppBarLayout.setExpanded(false, false);
        bottomBar.setVisibility(GONE);
        mFloatingActionButton.setVisibility(GONE);
        invalidate();
    }

    /**
     * Carries the settings object through the view's saved state so visibility and styling survive
     * recreation.
     */
    static class SavedState extends BaseSavedState {
        public CustomTabIndicatorSettings settings;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The settings class loader is needed to rebuild the custom Parcelable.
            this.settings = in.readParcelable(CustomTabIndicatorSettings.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(this.settings, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below; any other Parcelable
        // throws ClassCastException.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.settings = ss.settings;
        // Reapplies visibility, colours and the reflective tweaks from the restored settings,
        // since the views were styled from the settings present at construction.
        setAttribute();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.settings = this.settings;
        return ss;
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public CustomViewPager getmViewPager() {
        return mViewPager;
    }

    public TabLayout getmTabLayout() {
        return mTabLayout;
    }

    public FloatingActionButton getmFloatingActionButton() {
        return mFloatingActionButton;
    }

    public BottomBar getmBottomBar() {
        return bottomBar;
    }

    public AppBarLayout getmAppBarLayout() {
        return mAppBarLayout;
    }

    /**
     * Each call appends a tab for every fragment without clearing existing tabs, and adds another
     * page-change listener to the pager.
     */
    public synchronized void loadDataSources(FragmentActivity mActivity, List<Fragment> fragments, List<String> pagerTitles) {
        setAdapter(mActivity, fragments, pagerTitles);
    }

    private void setAdapter(FragmentActivity mActivity, List<Fragment> fragments, List<String> pagerTitles) {
        //Create the adapter that supplies the ViewPager pages.
        mAdapter = new TabAdapter(mActivity, fragments, pagerTitles);

        // Without a pager the adapter is still stored but no tabs are created.
        if (mViewPager != null) {
            mViewPager.setAdapter(mAdapter);//给ViewPager设置适配器

            for (int i = 0; i < mAdapter.getCount(); i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                TabItemView mCustomTabView = mAdapter.getTabView(i);
                // Only the first tab starts selected, matching the pager's initial page 0.
                mCustomTabView.setSelected(i == 0);
                tab.setCustomView(mCustomTabView);
                mTabLayout.addTab(tab);
            }

            // The two listeners keep the pager and the tab strip in step in both directions.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        }
    }

    /**
     * Builds the custom tab view; its click handler removes the page currently shown, not the page
     * whose tab was clicked, and only when pager and tab strip agree on the position and the pager
     * has more than one child view. For example, showing page 2, a click removes index 2 and moves
     * to page 1; showing page 0, index 0 is removed and the pager stays at 0, now showing the
     * former page 1. The listener receives the removed index.
     */
    private TabItemView createTabView(String title) {
        return new TabItemView(getContext(), title, settings.selectedTextColor, settings.unselectedTextColor, new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewPager.getCurrentItem();

                /**
                 * The position that is currently activated must be the same as the position
                 * of the selected item that you have performed the onTabSelected()
                 */
                if (position == mTabLayout.getSelectedTabPosition() && mViewPager.getChildCount() > 1) {
                     if (null != mAdapter) {
                         mAdapter.removeTab(position);
                         if (position >= 1)
                             mViewPager.setCurrentItem(position - 1);
                         if (null != onRemoveTabListener)
                            onRemoveTabListener.onTabRemoved(position);
                     }
                }
            }
        });
    }

    public Fragment getCurrentFragment() {
        // Throws NullPointerException if loadDataSources has not run, since mAdapter is still
        // null.
        return mAdapter.getItem(mViewPager.getCurrentItem());
    }

    public void changeCurrentToTarget(FragmentActivity mActivity, String pageTitle, Fragment targetFragment) {
        int currentIndex = mViewPager.getCurrentItem();
        // The page is replaced in place and the pager reselects the same index, which now holds
        // the new fragment.
        mAdapter.replaceTab(currentIndex, targetFragment, pageTitle);
        mViewPager.setCurrentItem(currentIndex);
    }


    public void addTabData(Fragment fragment, String pagerTitle) {
        if (mAdapter != null){
             // The new page goes right after the current one and the pager moves onto it: from
             // page 1 it is inserted at 2 and the pager shows 2. Nothing happens before
             // loadDataSources.
             int currentPosition = mViewPager.getCurrentItem();
             mAdapter.addTab(fragment, pagerTitle);
             mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    public void resetPagerTitle(String pagerTitle) {
        // The first page's title is never changed here.
        if (mAdapter != null && mViewPager.getCurrentItem() != 0)
            mAdapter.updateCurrentTabTitle(pagerTitle);
    }

    public interface OnRemoveTabListener {
        void onTabRemoved(int position);
    }

    public class TabAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private List<String> pagerTitles;
        private FragmentActivity activity;
        /**
         * Maps each destroyed page object to the index it had at that time; weak keys let
         * fragments removed from the lists be garbage collected.
         */
        private final java.util.Map<Object, Integer> destroyedAt = new java.util.WeakHashMap<>();

        /**
         * The lists are kept by reference, not copied, so tab edits change the caller's lists,
         * which must therefore be modifiable.
         */
        public TabAdapter(FragmentActivity mActivity, List<Fragment> fragments, List<String> pagerTitles) {
            super(mActivity.getSupportFragmentManager());//Note: ViewPager必须设置Fragment管理器
            this.activity = mActivity;
            this.fragments = fragments;
            this.pagerTitles = pagerTitles;
        }

        /**
         * Both lists shrink together so titles stay aligned with fragments; the data change is
         * announced before the matching tab is dropped from the strip.
         */
        public void removeTab(int position) {
            fragments.remove(position);
            pagerTitles.remove(position);
            notifyDataSetChanged();
            mTabLayout.removeTabAt(position);
        }

        public void replaceTab(int position, Fragment fragment, String pagerTitle) {
            // Remove-then-add at the same index keeps both lists the same length and order.
            pagerTitles.remove(position);
            pagerTitles.add(position, pagerTitle);
            fragments.remove(position);
            fragments.add(position, fragment);
            mTabLayout.removeTabAt(position);

            //重新设置TabLayout标签视图
            TabLayout.Tab tab = mTabLayout.newTab();
            // The old tab view is discarded, so the new one gets a fresh click handler and title.
            tab.setCustomView(createTabView(pagerTitle));
            mTabLayout.addTab(tab, position);

            notifyDataSetChanged();
        }

        public void addTab(Fragment fragment, String pagerTitle) {
            int currentPosition = mViewPager.getCurrentItem();
            // Reads the pager position itself, which matches the value addTabData just read, as
            // nothing changes in between.
            fragments.add(currentPosition + 1, fragment);
            pagerTitles.add(currentPosition + 1, pagerTitle);

            //add the tab layout
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(createTabView(pagerTitle));
            mTabLayout.addTab(tab, currentPosition + 1);

            notifyDataSetChanged();
        }

        public void updateCurrentTabTitle(String pagerTitle) {
            // Only a TabItemView custom view is updated; setText is skipped when the trimmed
            // current text already equals the title.
            if (null != mTabLayout && mTabLayout.getTabAt(mViewPager.getCurrentItem()).getCustomView() instanceof TabItemView) {
                TabItemView mCustomTabView = (TabItemView) mTabLayout.getTabAt(mViewPager.getCurrentItem()).getCustomView();
                if (!pagerTitle.equals(mCustomTabView.getTitleTv().getText().toString().trim())) {
                    mCustomTabView.getTitleTv().setText(pagerTitle);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Records the position before super removes the fragment and saves its state under
            // that index.
            destroyedAt.put(object, position);
            super.destroyItem(container, position, object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
            // Restored states belong to the pages at their indices when the state was restored.
            for (int i = 0; i < fragments.size(); i++) {
                destroyedAt.put(fragments.get(i), i);
            }
        }

        /** The pager keeps saved states by index: a page that now stands at another index does not take the state saved there. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Removing or inserting pages moves fragments to new indices while saved states stay
            // at the old ones. Example: a fragment destroyed at index 3 sits at index 2 after page
            // 1 is removed; super gives it the state saved for index 2, and since destroyedAt
            // holds 3 for it, that state is cleared.
            Fragment fragment = fragments.get(position);
            // Read before super, which adds the fragment; an already added fragment is left alone.
            boolean fresh = !fragment.isAdded();
            Object item = super.instantiateItem(container, position);
            if (fresh && !Integer.valueOf(position).equals(destroyedAt.get(fragment))) {
                fragment.setInitialSavedState(null);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerTitles == null ? null : pagerTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, since
            // add, replace and remove shift fragments to new indices.
            return POSITION_NONE;
        }

        public TabItemView getTabView(int position) {
            // Tabs made here also get the removing click handler from createTabView.
            return createTabView(pagerTitles.get(position));
        }

        public List<Fragment> getFragments() {
            return fragments;
        }
    }

}
