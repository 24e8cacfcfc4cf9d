package com.ixrivik.wobrowser.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The two floating windows: the activity-entrance float with its tip, and the memory bubble with its panel. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowsTest {

    private server.StubServer stub;
    private Application app;
    private ServiceController<?> service;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MyApplication.class, "instance", app);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        // Robolectric makes a new window manager for each test; drop the ones kept from the last.
        ReflectionHelpers.setStaticField(FloatingWindowController.class, "windowManager", null);
        ReflectionHelpers.setStaticField(FloatingTipManager.class, "windowManager", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "mWindowManager", null);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        FloatingWindowController.removeBigWindow(app);
        FloatingWindowController.removeSmallWindow(app);
        MoreSettingUtil.setFloatShow(false);
        FloatWindowManager.resetData();
        stub.stop();
    }

    private static List<View> windows() {
        return new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    private static <T extends View> T window(Class<T> type) {
        for (View v : windows()) {
            if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The store's main screen is in front: the entrance float starts as MainActivity starts it, then the apps tab's first page sets its page. */
    private Activity entranceFloatOnTheAppsTab() {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app.getPackageName(), "com.ixrivik.wobrowser.ui.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
        service = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindowManager.setCurrentPage(1, home);
        return home;
    }

    /** The phone's home screen is in front, and the memory bubble is switched on. */
    private void onTheHomeScreen() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, launcher);
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo();
        top.processName = "com.example.launcher";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(top));
        MoreSettingUtil.setFloatShow(true);
    }

    @Test
    public void entranceFloatShowsWithTipAndOpensTheActivityPage() throws Exception {
        assertTrue(MoreSettingUtil.isActivityEntranceVisiable());
        Activity home = entranceFloatOnTheAppsTab();

        waitFor(() -> window(FloatView.class) != null && window(FloatingTipWindow.class) != null);
        FloatView floatView = window(FloatView.class);
        assertNotNull(floatView.getFloatImage().getDrawable());
        assertNotNull(((android.widget.ImageView) window(FloatingTipWindow.class).findViewById(R.id.float_tip)).getDrawable());

        tap(floatView.getFloatImage());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getDataString().contains("/stub/page/act-f1.html"));
    }

    @Test
    public void memoryBubbleOnTheHomeScreenOpensThePanelAndTheCleaner() throws Exception {
        onTheHomeScreen();
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);

        waitFor(() -> window(FloatingSmallWindow.class) != null);
        FloatingSmallWindow bubble = window(FloatingSmallWindow.class);
        assertTrue(((android.widget.TextView) bubble.findViewById(R.id.percent)).getText().toString().endsWith("%"));

        tap(bubble);
        shadowOf(Looper.getMainLooper()).idle();
        FloatWindowView2 panel = window(FloatWindowView2.class);
        assertNotNull(panel);
        assertEquals(View.INVISIBLE, bubble.getVisibility());

        panel.findViewById(R.id.remain_disk_clean).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(),
                next.getComponent().getClassName().endsWith("ClearWasteActivity")
                        || next.getComponent().getClassName().endsWith("DummyNotificationUpgrade"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!windows().contains(panel));
    }
    /** The process list puts this app's background process before the launcher in front: the bubble still shows. */
    @Test
    public void memoryBubbleShowsOnTheHomeScreenWhateverTheProcessOrder() throws Exception {
        onTheHomeScreen();
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo();
        self.processName = app.getPackageName();
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        ActivityManager.RunningAppProcessInfo launcher = new ActivityManager.RunningAppProcessInfo();
        launcher.processName = "com.example.launcher";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(self, launcher));
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        waitFor(() -> window(FloatingSmallWindow.class) != null);
    }
    /** Close, then OK in the confirmation: both windows go and the bubble's service is asked to stop. */
    @Test
    public void memoryBubbleClosesWhenTheCloseIsConfirmed() throws Exception {
        onTheHomeScreen();
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        waitFor(() -> window(FloatingSmallWindow.class) != null);
        tap(window(FloatingSmallWindow.class));
        shadowOf(Looper.getMainLooper()).idle();
        FloatWindowView2 panel = window(FloatWindowView2.class);

        panel.findViewById(R.id.float_close).performClick();
        panel.findViewById(R.id.float_dialog_ok).performClick();
        assertTrue(!FloatingWindowController.isAnyWindowShown());
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
    /** A press held past the long press, then dragged, leaves the next tap free to open the panel. */
    @Test
    public void memoryBubbleTapAfterAHeldDragOpensThePanel() throws Exception {
        onTheHomeScreen();
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        waitFor(() -> window(FloatingSmallWindow.class) != null);
        FloatingSmallWindow bubble = window(FloatingSmallWindow.class);

        long t = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(1100);
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, 102, 102, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, 150, 160, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 150, 160, 0));
        tap(bubble);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(window(FloatWindowView2.class));
    }
    /** A second tap begun within a second of the first still opens the activity page. */
    @Test
    public void entranceFloatSecondQuickTapOpensTheActivityPage() throws Exception {
        Activity home = entranceFloatOnTheAppsTab();
        waitFor(() -> window(FloatView.class) != null && window(FloatView.class).getFloatImage().getDrawable() != null);
        View image = window(FloatView.class).getFloatImage();

        tap(image);
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // the second press spans the first press's one-second mark and is shorter than a second
        Thread.sleep(800);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(400);
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }
    /** Started twice, then switched off as the settings screen does: the bubble does not come back. */
    @Test
    public void memoryBubbleStaysGoneAfterATwiceStartedServiceStops() throws Exception {
        onTheHomeScreen();
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1).startCommand(0, 2);
        waitFor(() -> window(FloatingSmallWindow.class) != null);

        MoreSettingUtil.setFloatShow(false);
        service.destroy();
        service = null;
        FloatingWindowController.removeSmallWindow(app);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNull(window(FloatingSmallWindow.class));
    }
}
