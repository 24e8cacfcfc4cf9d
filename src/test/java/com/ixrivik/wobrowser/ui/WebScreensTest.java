package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.StartProgram;
import com.ixrivik.wobrowser.logic.WebViewLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/** The store's in-app web pages: a stub-server page, and its script asking for a download and an order. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = server.url();
        com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.useStorage();
    }

    @After
    public void tearDown() throws Exception {
        com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.settleDownloads();
        server.stop();
    }

    /** Idles until the app with this package is in the download queue, or has come down (the detail is fetched first). */
    private static void waitForQueued(String pkg) throws InterruptedException {
        for (int i = 0; i < 100 && !queued(pkg); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(queued(pkg));
    }

    private static boolean queued(String pkg) {
        return WostoreDownloadManager.getDownloadQueue().containsKey(pkg) || AppDownloadManager.getCompletedItems().containsKey(pkg);
    }

    private void pageDownloadsAndOrderIsRefused(Class<? extends Activity> screen) throws Exception {
        String page = server.url() + "/stub/page/life-1.html";
        Activity activity = Robolectric.buildActivity(screen,
                new Intent().setData(Uri.parse(page)).putExtra("title", "生活")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("生活", ((TextView) activity.findViewById(R.id.category_sort_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));

        WebViewLogic bridge = (WebViewLogic) shadowOf(web).getJavascriptInterface("wostore");
        bridge.download("1001");
        waitForQueued("org.stub.cleaner");

        bridge.subscribe("svc", "1001");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:setSubscribe('1,"));
    }

    @Test
    public void webviewPageDownloadsAndOrderIsRefused() throws Exception {
        pageDownloadsAndOrderIsRefused(WebviewActivity.class);
    }

    @Test
    public void hardwareWebviewPageDownloadsAndOrderIsRefused() throws Exception {
        pageDownloadsAndOrderIsRefused(WebviewWithHardwareActivity.class);
    }

    /** A page's package link whose address has no ".apk" still downloads, named after its last path part. */
    @Test
    public void pagePackageLinkWithoutApkSuffixDownloads() throws Exception {
        Activity activity = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().setData(Uri.parse(server.url() + "/stub/page/life-1.html")).putExtra("title", "生活")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.web_view);
        shadowOf(web).getDownloadListener().onDownloadStart(server.url() + "/stub/file/client/wostore", "",
                null, "application/vnd.android.package-archive", 0);
        waitForQueued("wostore");
    }

    @Test
    public void welcomePageDownloadsThroughItsBridge() throws Exception {
        String page = server.url() + "/stub/page/welcome.html";
        WebviewFullScreenActivity activity = Robolectric.buildActivity(WebviewFullScreenActivity.class,
                new Intent().putExtra("welcomeHtml5Url", page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.web_view);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?") && loaded.indexOf('?') == loaded.lastIndexOf('?'));

        Object bridge = shadowOf(web).getJavascriptInterface("wostore");
        bridge.getClass().getMethod("download", String.class).invoke(bridge, "1001");
        waitForQueued("org.stub.cleaner");
    }

    /** A link from a store page to another site's page loads it without the bridges; a link back to the store's pages has them again. */
    @Test
    public void bridgesStayOffAnotherSitesPage() throws Exception {
        Activity activity = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().setData(Uri.parse(server.url() + "/stub/page/life-1.html")).putExtra("title", "生活")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(web, "http://news.example/today.html"));
        assertNull(shadowOf(web).getJavascriptInterface("wostore"));
        assertNull(shadowOf(web).getJavascriptInterface("KuYinExt"));

        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/stub/page/life-2.html"));
        assertNotNull(shadowOf(web).getJavascriptInterface("wostore"));
        assertNotNull(shadowOf(web).getJavascriptInterface("KuYinExt"));
    }

    /** A page opened with the type flag: the volume key leaves it open; Back closes it and asks for the exit dialog. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void typedPageClosesOnlyOnBack() throws Exception {
        Activity activity = Robolectric.buildActivity(WebviewWithHardwareActivity.class,
                new Intent().setData(Uri.parse(server.url() + "/stub/page/life-1.html")).putExtra("title", "生活")
                        .putExtra("type", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StartProgram.draw(activity.getWindow().getDecorView(), "target/web-page.png");
        TextView title = activity.findViewById(R.id.category_sort_title);
        assertTrue("生活".equals(title.getText().toString()) && title.getWidth() > 0);
        assertEquals(749, ((View) activity.findViewById(R.id.web_view).getParent()).getHeight()); // below the 48dp title and 3dp bar
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_BACK}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            assertEquals(KeyEvent.keyCodeToString(key), key == KeyEvent.KEYCODE_BACK, activity.isFinishing());
            assertEquals(key == KeyEvent.KEYCODE_BACK, MyApplication.getInstance().isExitDialogTo());
        }
        MyApplication.getInstance().setExitDialogTo(false);
    }
}
