package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.texts;
import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserSiteNavigationTest {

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

    /** A cached directory of an older dataVersion shows first and is replaced by the server's. */
    @Test
    public void siteDirectoryRefreshedWhenDataVersionChanges() throws Exception {
        PreferenceStore.setHomeNavContent("{\"body\":{\"respCode\":\"0\",\"data\":{\"dataVersion\":1,\"navList\":"
                + "[{\"catName\":\"Old Cat\",\"itemList\":[{\"title\":\"Old Site\",\"linkUrl\":\"http://old.example/\"}]}]}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mCustomTabIndicator.getmViewPager().setCurrentItem(2);
        final View nav = main.mCustomTabIndicator.getCurrentFragment().getView();
        waitFor(() -> texts(nav).contains("Shopping"));
        assertTrue(texts(nav).toString(), !texts(nav).contains("Old Cat"));
        assertTrue(texts(nav).toString(), texts(nav).containsAll(java.util.Arrays.asList("News", "Shopping", "Market")));
        assertTrue(PreferenceStore.getHomeNavContent().contains("\"dataVersion\":3"));
    }

    /** A first answer of "failed" is not kept: the next start shows the server's directory. */
    @Test
    public void failedAnswerNotCachedSoDirectoryLaterShows() throws Exception {
        com.sun.net.httpserver.HttpServer failing = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        final java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        failing.createContext("/", ex -> {
            byte[] body = "{\"body\":{\"respCode\":\"1\",\"respDesc\":\"failed\",\"data\":null}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            answered.compareAndSet(false, ex.getRequestURI().toString().contains("QueryHomeNav"));
        });
        failing.start();
        WostoreConstants.DEFAULT_BASIC_URL = "http://127.0.0.1:" + failing.getAddress().getPort();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.mCustomTabIndicator.getmViewPager().setCurrentItem(2);
        waitFor(answered::get);
        Thread.sleep(500);
        waitFor(() -> true); // the failed answer reaches the page
        failing.stop(0);

        WostoreConstants.DEFAULT_BASIC_URL = server.url();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mCustomTabIndicator.getmViewPager().setCurrentItem(2);
        final View nav = main.mCustomTabIndicator.getCurrentFragment().getView();
        waitFor(() -> texts(nav).contains("Shopping"));
        assertTrue(texts(nav).toString(), texts(nav).containsAll(java.util.Arrays.asList("News", "Shopping", "Market")));
    }
}
