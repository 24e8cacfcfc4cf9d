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
}
