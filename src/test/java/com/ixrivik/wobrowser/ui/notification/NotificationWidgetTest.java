package com.ixrivik.wobrowser.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.service.NotificationUpdateServiceForV506;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The notification-bar widget (flow, memory clean, storage) and the push buttons' receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetTest {

    private server.StubServer stub;
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MyApplication.class, "instance", app);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        com.ixrivik.tools.sysinfo.MoreSettingUtil.setNotificationShown(false);
        stub.stop();
    }

    private String text(int id) {
        Notification n = shadowOf(nm).getNotification(10);
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Starts the service the way the sent intent asks (the widget's buttons are service intents). */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // services the application itself started come first
        while (started != null && !NotificationUpdateServiceForV506.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(NotificationUpdateServiceForV506.class, started).create().startCommand(0, 1);
    }

    @Test
    public void widgetShowsMemoryAndStorageThenCleansAndQueriesFlow() throws Exception {
        // what the settings' notification switch does when turned on
        com.ixrivik.tools.sysinfo.MoreSettingUtil.setNotificationShown(true);
        WostoreUtils.startRefreshNotificationPolling(app);
        runStartedService();
        Notification n = shadowOf(nm).getNotification(10);
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(text(R.id.tv_ram), text(R.id.tv_ram).matches("内存:[0-9.]+[MG]"));
        assertTrue(text(R.id.tv_storage).length() > 0);
        assertEquals("套餐:查询中", text(R.id.tv_nativeflow));

        // the memory part's button: clean, then the freed size
        PendingIntent clean = PendingIntent.getService(app, 12345789,
                new Intent(app, NotificationUpdateServiceForV506.class).setAction("clean_memory"),
                PendingIntent.FLAG_NO_CREATE);
        assertNotNull(clean);
        clean.send();
        runStartedService();
        assertTrue(text(R.id.tv_ram), text(R.id.tv_ram).startsWith("内存:+"));

        // the flow part's button: asks the server for the remaining flow
        PendingIntent flow = PendingIntent.getService(app, 10101000,
                new Intent(app, NotificationUpdateServiceForV506.class)
                        .setAction("clicked_notification_and_request_3g_flow"),
                PendingIntent.FLAG_NO_CREATE);
        flow.send();
        runStartedService();
        waitFor(() -> !text(R.id.tv_nativeflow).endsWith("查询中"));
        assertTrue(text(R.id.tv_nativeflow), text(R.id.tv_nativeflow).matches("套餐:[0-9.]+[MG]"));
    }

    @Test
    public void pushButtonBroadcastCancelsItsNotificationAndOpensTheStore() {
        nm.notify(77, new Notification());
        Intent button = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
        button.putExtra("notificationId", 77);
        button.putExtra("pushAdvance", "40");
        button.putExtra("whereFrome", "btn");
        button.putExtra("btnName", "看看");
        button.putExtra("pushid", 77L);
        app.sendBroadcast(button);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(nm).getNotification(77));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyNotificationUpgrade.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("updateNotification", 0));
        assertEquals(13, MyApplication.getInstance().getStartAppType());
    }
}
