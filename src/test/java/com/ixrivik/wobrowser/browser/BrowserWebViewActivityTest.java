package com.ixrivik.wobrowser.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WebViewActivity;
import com.ixrivik.wobrowser.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowWebIconDatabase.class)
public class BrowserWebViewActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The in-app web view opened by CommonUtils.openWebView shows its page and title; Back steps back, then closes. */
    @Test
    public void opensPageAndBackStepsThroughHistory() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String first = server.url() + "/stub/page/first.html";
        CommonUtils.openWebView(caller, first, "Help");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Help", ((TextView) screen.findViewById(R.id.category_sort_title)).getText().toString());
        WebView web = (WebView) ((android.view.ViewGroup) screen.findViewById(R.id.activity_web_view_xwalkview)).getChildAt(0);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(first);

        String second = server.url() + "/stub/page/second.html";
        web.loadUrl(second);
        shadowOf(web).pushEntryToHistory(second);
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(first, web.getUrl());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
