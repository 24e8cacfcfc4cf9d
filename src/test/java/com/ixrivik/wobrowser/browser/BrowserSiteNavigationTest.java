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
}
