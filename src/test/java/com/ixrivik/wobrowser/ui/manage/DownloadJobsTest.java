package com.ixrivik.wobrowser.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.DownloadManageTaskActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

/** An app downloaded from the store through the download manager: pause, resume, cancel, install, history. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        useStorage();
    }

    /** A storage folder with room for downloads (the download manager wants 200 MB free). */
    static void useStorage() {
        File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard");
        sd.mkdirs();
        ShadowStatFs.registerStats(sd, 1000000, 1000000, 1000000);
        WostoreConstants.SDCARD_INTERNAL_PATH = sd.getAbsolutePath();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void downloadCompletesInstallsAndShowsInHistory() throws Exception {
        MyApplication app = MyApplication.getInstance();
        app.setClientRunning(true); // the store's main screen is up
        AppDownloadManager manager = AppDownloadManager.getInstance();
        DownloadItemInfo info = new DownloadItemInfo("1001", "Quick Cleaner", "", "org.stub.cleaner", "", 1, 1, 24);
        manager.requestDownloadUrl(info, "4", null, 1, 0, app);
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.cleaner"));

        DownloadItemInfo done = AppDownloadManager.getCompletedItems().get("org.stub.cleaner");
        assertNotNull("download finished", done);
        assertTrue(new File(done.getFilePath()).length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("installer opened", install);
        assertEquals("application/vnd.android.package-archive", install.getType());

        Activity history = Robolectric.buildActivity(DownloadManageTaskActivity.class).setup().get();
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("Quick Cleaner"));
        assertTrue(texts(history.getWindow().getDecorView()).contains("Quick Cleaner"));
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        AppDownloadManager manager = AppDownloadManager.getInstance();
        DownloadItemInfo info = new DownloadItemInfo("1002", "File Boxer", "", "org.stub.files", "", 1, 1, 20);
        info.setDownloadUrl(stub.url() + "/stub/file/app/1002.apk");
        manager.enqueueDownload(info);
        manager.pauseDownload(AppDownloadManager.getDownloadItems().get("org.stub.files"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AppDownloadManager.getDownloadItems().get("org.stub.files").getDownloadState());
        assertTrue(!AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));

        manager.resumeOrDownload(AppDownloadManager.getDownloadItems().get("org.stub.files"));
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
        assertTrue(AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));

        DownloadItemInfo other = new DownloadItemInfo("1003", "Chat Lane", "", "org.stub.chat", "", 1, 1, 32);
        other.setDownloadUrl(stub.url() + "/stub/file/app/1003.apk");
        manager.enqueueDownload(other);
        manager.cancelDownload(AppDownloadManager.getDownloadItems().get("org.stub.chat"));
        waitFor(() -> false);
        assertNull(AppDownloadManager.getDownloadItems().get("org.stub.chat"));
    }
}
