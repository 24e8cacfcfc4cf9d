package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.texts;
import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.fragment.NewsFragment;
import com.ixrivik.wobrowser.fragment.TabFragment;
import com.ixrivik.wobrowser.fragment.XwalkWebViewFragment;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserNewsTest {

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

    /** The news tab shows the server's categories and news; load more adds no repeat; a news item opens its page. */
    @Test
    public void newsTabsLoadMoreAndOpen() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mCustomTabIndicator.getmViewPager().setCurrentItem(1);
        final NewsFragment news = (NewsFragment) main.mCustomTabIndicator.getCurrentFragment();
        waitFor(() -> texts(news.getView()).contains("Rain expected in the north"));
        assertTrue(texts(news.getView()).toString(), texts(news.getView()).containsAll(
                java.util.Arrays.asList("Brief", "Tech", "Sports", "Rain expected in the north")));

        final TabFragment brief = (TabFragment) news.getChildFragmentManager().getFragments().get(0);
        final RecyclerView list = (RecyclerView) brief.swipeToLoadLayout.findViewById(com.ixrivik.wobrowser.R.id.swipe_target);
        int before = list.getAdapter().getItemCount();
        brief.swipeToLoadLayout.setLoadingMore(true);
        waitFor(() -> !brief.swipeToLoadLayout.isLoadingMore());
        assertFalse(brief.swipeToLoadLayout.isLoadingMore());
        assertEquals(before, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        waitFor(() -> main.mCustomTabIndicator.getCurrentFragment() instanceof XwalkWebViewFragment);
        XwalkWebViewFragment page = (XwalkWebViewFragment) main.mCustomTabIndicator.getCurrentFragment();
        assertTrue(page.getTitle(), page.getTitle().length() > 0);
    }

    /** The news request fails: the page still gets its brief-news tab, which then asks for its news itself. */
    @Test
    public void failedNewsRequestStillShowsBriefNewsTab() throws Exception {
        java.net.ServerSocket down = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        WostoreConstants.DEFAULT_BASIC_URL = "http://127.0.0.1:" + down.getLocalPort();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mCustomTabIndicator.getmViewPager().setCurrentItem(1);
        final NewsFragment news = (NewsFragment) main.mCustomTabIndicator.getCurrentFragment();
        // the news list's request reaches a server that drops it; the server is back afterwards
        down.setSoTimeout(5000);
        String line;
        do {
            java.net.Socket s = down.accept();
            line = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine();
            s.close();
        } while (!line.contains("key=QueryNews"));
        WostoreConstants.DEFAULT_BASIC_URL = server.url();
        down.close();
        waitFor(() -> texts(news.getView()).contains("Rain expected in the north"));
        assertTrue(texts(news.getView()).toString(), texts(news.getView()).containsAll(java.util.Arrays.asList(
                main.getString(com.ixrivik.wobrowser.R.string.brief_news), "Rain expected in the north")));
    }
}
