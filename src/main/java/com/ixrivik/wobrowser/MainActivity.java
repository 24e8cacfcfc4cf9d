package com.ixrivik.wobrowser;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixrivik.materialdesignlibrary.CustomTabIndicator;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.fragment.HomePageFragment;
import com.ixrivik.wobrowser.fragment.NewsFragment;
import com.ixrivik.wobrowser.fragment.SiteNavigationFragment;
import com.ixrivik.wobrowser.fragment.XwalkWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's main screen: tabs of the home page, the news and the site directory; each page
 * opened from them is added as a web view tab after the current one.
 */
public class MainActivity extends BaseActivity {

    /** Set while a page shows its video full screen. */
    public static boolean mIsFullscreen;

    public CustomTabIndicator mCustomTabIndicator;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_browser_main;
    }

    @Override
    protected void setUpView() {
        mCustomTabIndicator = (CustomTabIndicator) findViewById(R.id.main_tab_indicator);
    }

    @Override
    protected void setUpData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HomePageFragment.newInstance());
        fragments.add(NewsFragment.newInstance());
        fragments.add(new SiteNavigationFragment());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.browser_tab_home));
        titles.add(getString(R.string.browser_tab_news));
        titles.add(getString(R.string.browser_tab_navigation));
        mCustomTabIndicator.loadDataSources(this, fragments, titles);
    }

    public void navigateWebsit(String title, String url) {
        navigateWebsit(title, url, true);
    }

    public void navigateWebsit(String title, String url, boolean needChannel) {
        mCustomTabIndicator.addTabData(XwalkWebViewFragment.newInstance(title, url, needChannel), title);
    }

    public void resetPagerTitle(String title) {
        mCustomTabIndicator.resetPagerTitle(title);
    }

    public void showWaitingBar(boolean show) {
        Fragment current = mCustomTabIndicator.getCurrentFragment();
        if (current instanceof XwalkWebViewFragment) {
            ((XwalkWebViewFragment) current).showWaitingBar(show);
        }
    }

    /** Search (201), bookmarks (202) and history (203) answer with the page to open. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("param_url") != null) {
            navigateWebsit(data.getStringExtra("param_title"), data.getStringExtra("param_url"), false);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = mCustomTabIndicator.getCurrentFragment();
        if (current instanceof XwalkWebViewFragment) {
            XwalkWebViewFragment web = (XwalkWebViewFragment) current;
            if (web.getmXwalkViewLogic() != null && web.getmXwalkViewLogic().getmXwalkView().canGoBack()) {
                web.getmXwalkViewLogic().getmXwalkView().goBack();
                return;
            }
        }
        super.onBackPressed();
    }
}
