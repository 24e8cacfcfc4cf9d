package com.ixrivik.wobrowser.ui.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.StartProgram;
import com.ixrivik.wobrowser.component.FlowWidget;
import com.ixrivik.wobrowser.component.droidwall.Api;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.flow.FlowUseBackgroundFragment;
import com.ixrivik.wobrowser.ui.flow.FlowUseFragment;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The per-app flow ranking and the mobile-data switches, on a phone without root. */
@RunWith(RobolectricTestRunner.class)
public class FlowReprotNewActivityTest {

    private server.StubServer stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MyApplication.class, "instance", app);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        Api.applications = null;
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void install(String pkg, int uid) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.uid = uid;
        p.requestedPermissions = new String[] {"android.permission.INTERNET"};
        p.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.weekly_report_item_name_tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void rankingListsTodaysAppsAndSwitchesNeedRoot() throws Exception {
        install("com.example.chat", 10201);
        install("com.example.maps", 10202);
        // two connectivity changes store today's per-app flow
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> FlowUtils.getStoredAppFlows(app).size() > 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> FlowUtils.getPreviousFlowAppToday(app) != null);

        // as MainActivity opens it from the push (advance 39) or the notification (26)
        Intent start = new Intent(app, FlowReprotNewActivity.class).putExtra("mVpnFlow", "2048");
        FlowReprotNewActivity screen = Robolectric.buildActivity(FlowReprotNewActivity.class, start).setup().get();
        FlowUseFragment ranking = null;
        FlowUseBackgroundFragment background = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlowUseFragment) ranking = (FlowUseFragment) f;
            if (f instanceof FlowUseBackgroundFragment) background = (FlowUseBackgroundFragment) f;
        }
        final ListView rankList = ranking.getListView();
        waitFor(() -> rankList.getChildCount() >= 2);
        assertTrue(names(rankList).toString(), names(rankList).contains("com.example.chat"));
        assertTrue(names(rankList).toString(), names(rankList).contains("com.example.maps"));
        assertEquals("流量消耗排行", ((TextView) screen.findViewById(R.id.day_radio_btn)).getText().toString());

        // the lock-screen tab: a switch per app; without root it only says so and blocks nothing
        screen.findViewById(R.id.month_radio_btn).performClick();
        final ListView bgList = background.getListView();
        waitFor(() -> bgList.getChildCount() >= 2);
        CheckBox first = bgList.getChildAt(0).findViewById(R.id.weekly_report__item_total_cb);
        first.performClick();
        assertEquals("此功能需要Root后才能使用", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "blacklist".equals(app.getSharedPreferences(Api.PREFS_NAME, 0).getString("BlockMode", null)));
        assertEquals("", app.getSharedPreferences(Api.PREFS_NAME, 0).getString(Api.PREF_WIFI_UIDS, ""));
        assertTrue(!Api.isEnabled(app));
    }

    /** The report's gauge, refreshed again and again: its two animations end together each time, and every refresh is still taken. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void gaugeTakesEveryRefresh() throws Exception {
        Intent start = new Intent(app, FlowReprotNewActivity.class).putExtra("mVpnFlow", "1");
        FlowReprotNewActivity screen = Robolectric.buildActivity(FlowReprotNewActivity.class, start).setup().get();
        StartProgram.draw(screen.getWindow().getDecorView(), "target/flow-report.png");
        assertTrue(screen.findViewById(R.id.flow_report_new_layout_flow).getHeight() > 0);

        // gauges built as the layout builds them; each refresh runs two animations that end together
        FlowWidget[] gauges = {new FlowWidget(screen, null), new FlowWidget(screen, null), new FlowWidget(screen, null), new FlowWidget(screen, null)};
        Field running = FlowWidget.class.getDeclaredField("mThreadNum"); // animations still running
        running.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            for (FlowWidget gauge : gauges) {
                for (long end = System.currentTimeMillis() + 2000;
                        ((Number) running.get(gauge)).intValue() != 0 && System.currentTimeMillis() < end; ) {
                    Thread.sleep(1);
                }
                assertEquals("refresh " + i, 0, ((Number) running.get(gauge)).intValue());
            }
            for (FlowWidget gauge : gauges) {
                gauge.refresh(1, 1, 1, 1);
            }
        }
    }
}
