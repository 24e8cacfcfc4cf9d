package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.db.entity.History;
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
@org.robolectric.annotation.Config(shadows = ShadowWebIconDatabase.class)
public class BrowserWebViewTest {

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

    /** An address opens in a web view tab; Back goes to the page before; the page is kept in history. */
    @Test
    public void addressOpensInWebViewBackWorksHistoryKept() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String first = server.url() + "/stub/page/first.html";
        XwalkWebViewFragment page = openFirstPage(main);
        WebView web = (WebView) page.getmXwalkViewLogic().getmXwalkView().getChildAt(0);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        String second = server.url() + "/stub/page/second.html";
        page.getmXwalkViewLogic().load(second);
        assertEquals(second, web.getUrl());
        shadowOf(web).pushEntryToHistory(second);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(first, web.getUrl());

        waitFor(() -> urls().contains(first));
        assertTrue(urls().toString(), urls().contains(first));
    }

    /** A frame that loads before its page has a title does not crash the tab. */
    @Test
    public void frameLoadedWithoutTitleKeepsTheTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XwalkWebViewFragment page = openFirstPage(main);
        page.getmXwalkViewLogic().documentLoadedInFrame("First", server.url() + "/stub/page/first.html");

        page.getmXwalkViewLogic().documentLoadedInFrame(null, server.url() + "/stub/page/second.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, main.mCustomTabIndicator.getCurrentFragment());
    }

    /** The page bridge is on the server's pages; a link or an address to another site's page loads it without the bridge. */
    @Test
    public void bridgeStaysOffAnotherSitesPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XwalkWebViewFragment page = openFirstPage(main);
        WebView web = (WebView) page.getmXwalkViewLogic().getmXwalkView().getChildAt(0);
        assertNotNull(shadowOf(web).getJavascriptInterface("wostore"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/today.html");
        assertNull(shadowOf(web).getJavascriptInterface("wostore"));

        page.getmXwalkViewLogic().load(server.url() + "/stub/page/second.html");
        assertNotNull(shadowOf(web).getJavascriptInterface("wostore"));
        page.getmXwalkViewLogic().load("http://news.example/today.html");
        assertNull(shadowOf(web).getJavascriptInterface("wostore"));
    }

    /** Opens the stub's first page in a web view tab and returns the tab once its view is up. */
    private XwalkWebViewFragment openFirstPage(MainActivity main) throws Exception {
        main.navigateWebsit("First", server.url() + "/stub/page/first.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        final XwalkWebViewFragment page = (XwalkWebViewFragment) main.mCustomTabIndicator.getCurrentFragment();
        waitFor(() -> page.getmXwalkViewLogic() != null);
        return page;
    }

    private static java.util.List<String> urls() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (History h : MyApplication.getInstance().getDaoSession().getHistoryDao().loadAll()) {
            out.add(h.getUrl());
        }
        return out;
    }
}
