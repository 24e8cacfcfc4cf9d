package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.WebViewLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OutBrowserWebviewActivityTest {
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

    @Test
    public void pushPageLoadsAndSubscribeIsAnsweredUnpaid() {
        String page = server.url() + "/stub/page/traffic.html";
        Intent push = new Intent().setData(Uri.parse(page)).putExtra("title", "活动");
        OutBrowserWebviewActivity activity =
                Robolectric.buildActivity(OutBrowserWebviewActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("活动", ((TextView) activity.findViewById(R.id.category_sort_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));

        // The page's script asks the order SDK to subscribe: nothing is paid, so it is refused.
        WebViewLogic bridge = (WebViewLogic) shadowOf(web).getJavascriptInterface("wostore");
        bridge.subscribe("svc", "1001");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:setSubscribe('1,"));

        // The page shares a text: the system chooser opens with it.
        bridge.share("好东西");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("好东西", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
