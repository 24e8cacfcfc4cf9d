package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.download.DownloadInfo;
import com.ixrivik.wobrowser.download.DownloadService;
import com.ixrivik.wobrowser.fragment.XwalkWebViewFragment;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowWebIconDatabase.class)
public class BrowserDownloadTest {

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

    /** A tapped .apk link asks first, then the download manager fetches the file into the download folder. */
    @Test
    public void apkLinkIsDownloadedAfterConfirm() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigateWebsit("Page", server.url() + "/stub/page/apps.html", false);
        final XwalkWebViewFragment page = (XwalkWebViewFragment) main.mCustomTabIndicator.getCurrentFragment();
        waitFor(() -> page.getmXwalkViewLogic() != null);
        WebView web = (WebView) page.getmXwalkViewLogic().getmXwalkView().getChildAt(0);

        String apk = server.url() + "/stub/file/client/wostore-9.9.apk";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final DownloadInfo info = DownloadService.getDownloadManager(main).getDownloadInfoList().get(
                DownloadService.getDownloadManager(main).getDownloadInfoListCount() - 1);
        assertEquals(apk, info.getDownloadUrl());
        final File file = new File(info.getFileSavePath());
        waitFor(() -> info.getFileLength() > 0 && info.getProgress() == info.getFileLength());
        assertTrue(file + " " + info.getProgress(), file.length() > 0 && file.length() == info.getFileLength());
    }
}
