package com.ixrivik.wobrowser;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrivik.materialdesignlibrary.CustomTabIndicator;
import com.ixrivik.tools.fsend.FsendUtils;
import com.ixrivik.wobrowser.adapter.DownloadManagerAdapter;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.db.dao.CollectionDao;
import com.ixrivik.wobrowser.db.entity.Collection2;
import com.ixrivik.wobrowser.dialog.MenuDialog;
import com.ixrivik.wobrowser.download.DownloadService;
import com.ixrivik.wobrowser.fragment.HomePageFragment;
import com.ixrivik.wobrowser.fragment.NewsFragment;
import com.ixrivik.wobrowser.fragment.SiteNavigationFragment;
import com.ixrivik.wobrowser.fragment.XwalkWebViewFragment;
import com.ixrivik.wobrowser.logic.XwalkViewLogic;
import com.ixrivik.wobrowser.traffic.ShareHelper;
import com.ixrivik.wobrowser.ui.SettingsActivity;
import com.ixrivik.wobrowser.ui.TrafficStatisticActivity;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's main screen: tabs of the home page, the news and the site directory; each page
 * opened from them is added as a web view tab after the current one. The floating button and the
 * bottom bar (as the settings switch them on) open the menu.
 */
public class MainActivity extends BaseActivity implements MenuDialog.OnMenuItemClickListener {

    /** Set while a page shows its video full screen. */
    public static boolean mIsFullscreen;

    public CustomTabIndicator mCustomTabIndicator;

    /** The settings' clear cache: the web views' cache and the app's cache folder. */
    private final BroadcastReceiver mClearCacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Fragment tab : mCustomTabIndicator.getmAdapter().getFragments()) {
                if (page(tab) != null) {
                    page(tab).getmXwalkView().clearCache(true);
                }
            }
            for (File file : getCacheDir().listFiles()) {
                FsendUtils.deleteRecursively(file);
            }
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_browser_main;
    }

    @Override
    protected void setUpView() {
        mCustomTabIndicator = (CustomTabIndicator) findViewById(R.id.main_tab_indicator);
        View.OnClickListener openMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(MainActivity.this, !bookmarks(page(mCustomTabIndicator.getCurrentFragment())).isEmpty(),
                        MainActivity.this).show();
            }
        };
        mCustomTabIndicator.getmFloatingActionButton().setOnClickListener(openMenu);
        mCustomTabIndicator.getmBottomBar().setOnClickListener(openMenu);
        registerReceiver(mClearCacheReceiver, new IntentFilter(AppConstants.clearCacheAction));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCustomTabIndicator.getmFloatingActionButton().setVisibility(PreferenceStore.getFabEnabled(true) ? View.VISIBLE : View.GONE);
        mCustomTabIndicator.getmBottomBar().setVisibility(PreferenceStore.getBottomBarEnabled(true) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mClearCacheReceiver);
        super.onDestroy();
    }

    /** The web view of a page tab, once it is made; null on the other tabs. */
    private static XwalkViewLogic page(Fragment tab) {
        return tab instanceof XwalkWebViewFragment ? ((XwalkWebViewFragment) tab).getmXwalkViewLogic() : null;
    }

    private static List<Collection2> bookmarks(XwalkViewLogic page) {
        if (page == null || page.getmXwalkView().getUrl() == null) {
            return new ArrayList<>();
        }
        return MyApplication.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.Url.eq(page.getmXwalkView().getUrl())).list();
    }

    /** The rows of BottomSheetAdapter, in its order. */
    @Override
    public void onMenuItemClick(int position) {
        XwalkViewLogic page = page(mCustomTabIndicator.getCurrentFragment());
        String url = page == null ? null : page.getmXwalkView().getUrl();
        String title = page == null ? null : page.getmXwalkView().getTitle();
        switch (position) {
            case 0:
                if (url != null) {
                    page.load(url);
                }
                break;
            case 1:
                List<Collection2> saved = bookmarks(page);
                if (!saved.isEmpty()) {
                    MyApplication.getInstance().getDaoSession().getCollectionDao().deleteInTx(saved);
                } else if (url != null) {
                    MyApplication.getInstance().getDaoSession().getCollectionDao().insert(new Collection2(null, title, url, ""));
                }
                break;
            case 2:
                startActivityForResult(new Intent(this, CollectionActivity.class), 202);
                break;
            case 3:
                if (url != null) {
                    ShareHelper.share(this, title, title, url, null, null);
                }
                break;
            case 4:
                RecyclerView downloads = new RecyclerView(this);
                downloads.setLayoutManager(new LinearLayoutManager(this));
                downloads.setAdapter(new DownloadManagerAdapter(this, DownloadService.getDownloadManager(this), downloads, null));
                Dialog dialog = new Dialog(this);
                dialog.setContentView(downloads);
                dialog.show();
                break;
            case 5:
                startActivityWithoutExtras(SettingsActivity.class);
                break;
            case 6:
                startActivityWithoutExtras(TrafficStatisticActivity.class);
                break;
            default:
                if (PreferenceStore.getClearWebHistory(false)) {
                    MyApplication.getInstance().getDaoSession().getHistoryDao().deleteAll();
                }
                finish();
        }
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
