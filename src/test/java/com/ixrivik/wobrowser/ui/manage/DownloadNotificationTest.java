package com.ixrivik.wobrowser.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.DownloadManageTaskActivity;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A download the store starts shows the download notification until it is done; a tap opens the download manager.
 * The finished download then shows its own notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        DownloadJobsTest.useStorage();
    }

    @After
    public void tearDown() {
        com.ixrivik.tools.sysinfo.DeviceInfo.setShowWlanTip(true);
        stub.stop();
    }

    @Test
    public void runningDownloadShowsNotificationThatOpensTheDownloadManager() throws Exception {
        MyApplication app = MyApplication.getInstance();
        app.setClientRunning(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDownloadManager.setRunningThreadCount(2); // both download slots busy: the download waits its turn
        DownloadItemInfo info = new DownloadItemInfo("1001", "Quick Cleaner", "", "org.stub.cleaner", "", 1, 1, 24);
        AppDownloadManager.getInstance().requestDownloadUrl(info, "4", null, 1, 0, app);
        DownloadJobsTest.waitFor(() -> shadowOf(nm).getNotification(AppDownloadManager.NOTIFY_ID_A) != null);
        Notification shown = shadowOf(nm).getNotification(AppDownloadManager.NOTIFY_ID_A);
        assertNotNull(shown);

        while (shadowOf(app).getNextStartedActivity() != null) {
            // only the tap's screens count
        }
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(DummyNotificationUpgrade.class, tap).create();
        assertEquals(DownloadManageTaskActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppDownloadManager.setRunningThreadCount(0); // the slots free up
        AppDownloadManager.getInstance().notifyTaskQueue();
        DownloadJobsTest.waitFor(() -> shadowOf(nm).getNotification(AppDownloadManager.NOTIFY_ID_A) == null);
        assertNotNull(AppDownloadManager.getCompletedItems().get("org.stub.cleaner"));
        assertNull(shadowOf(nm).getNotification(AppDownloadManager.NOTIFY_ID_A));
        // the finished download has its own notification, under the app's id
        Notification done = shadowOf(nm).getNotification(1001);
        assertNotNull(done);
        View view = done.contentView.apply(app, null);
        assertEquals("Quick Cleaner", ((TextView) view.findViewById(R.id.down_tv)).getText().toString());
    }

    @Test
    public void downloadWaitingForWifiShowsItsNotification() throws Exception {
        MyApplication app = MyApplication.getInstance();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED)); // on the mobile network
        com.ixrivik.tools.sysinfo.DeviceInfo.setShowWlanTip(false); // the Wi-Fi tip was seen before
        // a song downloaded from a store web page, as the page's download call makes it
        DownloadItemInfo info = new DownloadItemInfo();
        info.setInWebviewDownload(true);
        info.setPackageName("song.mp3");
        info.setTitle("Morning Song");
        info.setDownloadUrl(stub.url() + "/stub/file/app/1002.apk");
        info.setAppId("2001");
        info.setType(2);
        com.ixrivik.framework.download.WostoreDownloadManager.getInstance().download(app, info);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(3, info.getDownloadState()); // waits for Wi-Fi
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification waiting = shadowOf(nm).getNotification(2001);
        assertNotNull(waiting);
        View view = waiting.contentView.apply(app, null);
        assertEquals("Morning Song", ((TextView) view.findViewById(R.id.appnameNotify)).getText().toString());
    }
}
