package com.ixrivik.tools.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.AppDetailActivity;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.unicom.push.shell.model.UnipushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** A pushed message arrives as the push SDK's broadcast and leads the user to its target. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private server.StubServer stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().setClientRunning(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private Intent receive(int pushType, int displayType) {
        UnipushInfo info = new UnipushInfo();
        info.pushId = 1234;
        info.linkId = 42;
        info.pushType = pushType;
        info.displayType = displayType;
        info.title = "Push title";
        info.desc = "Push text";
        info.pushUrl = "http://127.0.0.1/page";
        info.ext.put("advance", "39");
        app.sendBroadcast(new Intent("com.ixrivik.wobrowser.unipush.action.RECEIVE")
                .putExtra("push_message", info));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void dialogPushOpensAppDetail() {
        Intent dialog = receive(3, 2);
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        PushDialogActivity activity = Robolectric.buildActivity(PushDialogActivity.class, dialog).setup().get();
        assertEquals("Push title", ((TextView) activity.findViewById(R.id.push_dialog_txt_title)).getText().toString());
        activity.findViewById(R.id.push_dialog_btn).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("appid"));
    }

    @Test
    public void notificationPushOpensLink() throws Exception {
        assertEquals(null, receive(5, 1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (int i = 0; i < 200 && posted == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(nm).getNotification(1234);
        }
        assertNotNull(posted);
        Intent target = shadowOf(posted.contentIntent).getSavedIntent();
        PushDialogActivity activity = Robolectric.buildActivity(PushDialogActivity.class, target).create().get();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(true, link.getDataString().startsWith("http://127.0.0.1/page?"));
    }

    @Test
    public void pagePushRoutesThroughButtonReceiver() {
        Intent dialog = receive(6, 2);
        Robolectric.buildActivity(PushDialogActivity.class, dialog).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyNotificationUpgrade.class.getName(), page.getComponent().getClassName());
        assertEquals(13, page.getIntExtra("updateNotification", 0));
        assertEquals("39", MyApplication.getInstance().getPushAdvance());
    }

    @Test
    public void commonPushAfterSeniorPushHasNoExpandedLayout() throws Exception {
        AppPush push = new AppPush();
        push.showMsg(shown(1234, 4, "Senior title", ICON), false);
        assertNotNull(posted(1234).bigContentView);

        push.showMsg(shown(5678, 1, "Common title", null), false);
        assertEquals(null, posted(5678).bigContentView);
    }

    private static final String ICON = "{\"url\":\"\",\"advance\":\"39\",\"retreat\":\"\",\"ext\":\"\",\"text\":\"Open\"}";

    /** A type-5 push as AppPush shows it; icons, when given, are the senior style's buttons. */
    private static UnipushInfo shown(int pushId, int displayType, String title, String icons) {
        UnipushInfo info = new UnipushInfo();
        info.pushId = pushId;
        info.pushType = 5;
        info.displayType = displayType;
        info.title = title;
        if (icons != null) {
            info.ext.put("advancedNotification", "{\"icons\":[" + icons + "]}");
        }
        return info;
    }

    private Notification posted(int id) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (int i = 0; i < 200 && posted == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(nm).getNotification(id);
        }
        assertNotNull(posted);
        return posted;
    }

    @Test
    public void seniorPushWithOneButtonAfterOneWithThreeShowsOneButton() throws Exception {
        AppPush push = new AppPush();
        push.showMsg(shown(1234, 4, "Three buttons", ICON + "," + ICON + "," + ICON), false);
        posted(1234);

        push.showMsg(shown(5678, 4, "One button", ICON), false);
        View expanded = posted(5678).bigContentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.notification_senior_1_layout).getVisibility());
        assertEquals(View.GONE, expanded.findViewById(R.id.notification_senior_2_layout).getVisibility());
        assertEquals(View.GONE, expanded.findViewById(R.id.notification_senior_3_layout).getVisibility());
    }

    @Test
    public void pushWithoutExtrasOpensItsDialog() {
        UnipushInfo info = shown(1234, 2, "No extras", null);
        info.pushType = 3;
        info.ext = null;
        app.sendBroadcast(new Intent("com.ixrivik.wobrowser.unipush.action.RECEIVE").putExtra("push_message", info));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        info.ext = null;
        new PushNotifier().show(info, true);
        assertEquals(PushDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushAfterPageJumpWithAdvance40StaysPosted() throws Exception {
        AppPush push = new AppPush();
        UnipushInfo page = shown(1234, 1, "Page", null);
        page.pushType = 6;
        page.ext.put("advance", "40");
        push.showMsg(page, false);
        posted(1234);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(nm).getNotification(1234));

        push.showMsg(shown(5678, 1, "Link", null), false);
        posted(5678);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(shadowOf(nm).getNotification(5678));
    }

    @Test
    public void secondTopBarReplacesFirstAndKeepsItsFiveSeconds() throws Exception {
        AppPush push = new AppPush();
        push.showMsg(topBar(1234, "First bar"), false);
        bars("First bar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        push.showMsg(topBar(5678, "Second bar"), false);
        assertEquals(1, bars("Second bar").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, bars("Second bar").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, bars(null).size());
    }

    private static UnipushInfo topBar(int pushId, String title) {
        UnipushInfo info = shown(pushId, 2, title, null);
        info.ext.put("showInTop", "0");
        return info;
    }

    /** The bars on screen, once one titled {@code title} (if given) has been added. */
    private List<View> bars(String title) throws InterruptedException {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (int i = 0; i < 200 && title != null && !titled(wm.getViews(), title); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return wm.getViews();
    }

    private static boolean titled(List<View> views, String title) {
        for (View view : views) {
            if (title.equals(((TextView) view.findViewById(R.id.notification_window_title)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
