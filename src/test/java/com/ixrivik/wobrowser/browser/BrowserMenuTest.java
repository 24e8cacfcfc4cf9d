package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.texts;
import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixrivik.wobrowser.CollectionActivity;
import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.db.dao.CollectionDao;
import com.ixrivik.wobrowser.db.dao.SearchRecordDao;
import com.ixrivik.wobrowser.db.entity.History;
import com.ixrivik.wobrowser.dialog.MenuDialog;
import com.ixrivik.wobrowser.fragment.XwalkWebViewFragment;
import com.ixrivik.wobrowser.ui.SearchActivity;
import com.ixrivik.wobrowser.ui.SettingsActivity;
import com.ixrivik.wobrowser.ui.SplashActivity;
import com.ixrivik.wobrowser.ui.TrafficStatisticActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowWebIconDatabase.class)
public class BrowserMenuTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The floating button opens the menu; a loaded page bookmarked shows in the bookmarks, un-bookmarked it goes. */
    @Test
    public void menuBookmarksAndUnbookmarksThePage() throws Exception {
        MainActivity main = startBrowser();
        String url = openPage(main, "/stub/page/first.html");

        main.mCustomTabIndicator.getmFloatingActionButton().performClick();
        clickRow(word(R.string.favorite));
        main.mCustomTabIndicator.getmFloatingActionButton().performClick();
        clickRow(word(R.string.favorites));
        Intent favorites = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CollectionActivity.class.getName(), favorites.getComponent().getClassName());
        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class, favorites).setup().get();
        assertTrue(texts(list.getWindow().getDecorView()).toString(), texts(list.getWindow().getDecorView()).contains(url));

        main.mCustomTabIndicator.getmFloatingActionButton().performClick();
        clickRow(word(R.string.unfavorite));
        assertEquals(0, MyApplication.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.Url.eq(url)).count());
    }

    /** With the floating button switched off, the bottom bar opens the menu, whose rows open settings, the traffic screen and the downloads, and exit (clearing history when set). */
    @Test
    public void bottomBarMenuOpensSettingsTrafficAndDownloads() throws Exception {
        PreferenceStore.setFabEnabled(false);
        MainActivity main = startBrowser();
        assertEquals(View.GONE, main.mCustomTabIndicator.getmFloatingActionButton().getVisibility());

        main.mCustomTabIndicator.getmBottomBar().performClick();
        clickRow(word(R.string.setting));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.mCustomTabIndicator.getmBottomBar().performClick();
        clickRow(word(R.string.account));
        assertEquals(TrafficStatisticActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.mCustomTabIndicator.getmBottomBar().performClick();
        clickRow(word(R.string.download));
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(word(R.string.download_queue_title).replace("%1$s", "0")));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(word(R.string.download_queue_title).replace("%1$s", "0")));

        PreferenceStore.setClearWebHistory(true);
        MyApplication.getInstance().getDaoSession().getHistoryDao().insert(new History(null, "Mail", "http://mail.example/", "", "2026-01-02"));
        main.mCustomTabIndicator.getmBottomBar().performClick();
        clickRow(word(R.string.exist));
        assertTrue(main.isFinishing());
        assertEquals(0, MyApplication.getInstance().getDaoSession().getHistoryDao().count());
    }

    /** Clear cache in the settings empties the app's cache folder and the web view's cache. */
    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        MainActivity main = startBrowser();
        openPage(main, "/stub/page/first.html");
        new File(main.getCacheDir(), "pages").mkdirs();
        assertTrue(new File(main.getCacheDir(), "pages/a.html").createNewFile());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getCacheDir().listFiles().length);
        XwalkWebViewFragment page = (XwalkWebViewFragment) main.mCustomTabIndicator.getCurrentFragment();
        assertTrue(shadowOf((WebView) page.getmXwalkViewLogic().getmXwalkView().getChildAt(0)).wasClearCacheCalled());
    }

    /** A word searched twice is kept once. */
    @Test
    public void wordSearchedTwiceKeptOnce() {
        for (int i = 0; i < 2; i++) {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("weather");
            search.findViewById(R.id.btn_search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, MyApplication.getInstance().getDaoSession().getSearchRecordDao().queryBuilder()
                .where(SearchRecordDao.Properties.KeyWords.eq("weather")).count());
    }

    /** The splash, then the main screen it opens. */
    private static MainActivity startBrowser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Opens a page of the server in a web view tab, as a home page link does, and lets it load. */
    private String openPage(MainActivity main, String path) throws Exception {
        String url = server.url() + path;
        main.navigateWebsit("Page", url, false);
        XwalkWebViewFragment page = (XwalkWebViewFragment) main.mCustomTabIndicator.getCurrentFragment();
        waitFor(() -> page.getmXwalkViewLogic() != null);
        WebView web = (WebView) page.getmXwalkViewLogic().getmXwalkView().getChildAt(0);
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        return url;
    }

    private static String word(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void clickRow(String title) throws Exception {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(menu), menu instanceof MenuDialog && menu.isShowing());
        waitFor(() -> texts(menu.getWindow().getDecorView()).contains(title));
        View root = menu.getWindow().getDecorView();
        assertTrue(texts(root).toString(), clickRowWithText(root, title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean clickRowWithText(View v, String title) {
        if (v.getId() == R.id.item_llyt && texts(v).contains(title)) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickRowWithText(((ViewGroup) v).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }
}
