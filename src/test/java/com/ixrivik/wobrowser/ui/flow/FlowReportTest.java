package com.ixrivik.wobrowser.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixrivik.tools.uploadtraffic.database.ConnectionProvider;
import com.ixrivik.tools.uploadtraffic.database.TrafficDatabaseDelegate;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Flow bookkeeping: connectivity changes save per-app flow to Traffic.db, the report shows the day. */
@RunWith(RobolectricTestRunner.class)
public class FlowReportTest {

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        idleUntil(done, 300);
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done, int rounds) throws Exception {
        for (int i = 0; i < rounds && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void connectivityChangesSaveFlowAndReportShowsToday() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().setUserName(""); // the application outlives a test: no server query here
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.uid = 10123;
        chat.requestedPermissions = new String[] {"android.permission.INTERNET"};
        chat.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(chat);

        // first change: the per-app snapshot is stored (on the mobile network)
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> FlowUtils.getStoredAppFlows(app).size() > 0);
        assertEquals("com.example.chat", FlowUtils.getStoredAppFlows(app).get(0).getPackageName());
        // second change: the difference is summed into today's report
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> FlowUtils.getPreviousFlowAppToday(app) != null);
        FlowDateBean today = FlowUtils.getPreviousFlowAppToday(app);
        assertNotNull(today);
        assertEquals("com.example.chat", today.getFlowList().get(0).getPackageName());

        FlowReportActivity report = Robolectric.buildActivity(FlowReportActivity.class).setup().get();
        final TextView maxDay = report.findViewById(R.id.report_detail_flow_max_day_tv);
        idleUntil(() -> maxDay.getText().length() > 0);
        Calendar cal = Calendar.getInstance();
        String day = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
        assertTrue(maxDay.getText().toString(), maxDay.getText().toString().contains(day));
    }

    @Test
    public void reportShowsThisMonthsUsageFromServer() throws Exception {
        server.StubServer stub = server.StubServer.start(0);
        try {
            WostoreConstants.DEFAULT_BASIC_URL = stub.url();
            MyApplication.getInstance().setUserName("13012345678");
            FlowReportActivity report = Robolectric.buildActivity(FlowReportActivity.class).setup().get();
            final TextView used = report.findViewById(R.id.report_detail_flow_used_tv);
            idleUntil(() -> used.getText().toString().endsWith("MB"));
            assertEquals("本月流量已用：0MB", used.getText().toString());
            // onResume reads today's data and asks the server once more: its answer lands here, not in the next test
            idleUntil(() -> false, 50);
        } finally {
            stub.stop();
        }
    }

    @Test
    public void reportOpensWithOneAppThatUsedFlowInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().setUserName(""); // no server query here
        FlowFragmentNew.mFlowDateBean = null;
        ConnectionProvider cp = new ConnectionProvider(app, "Traffic.db");
        FlowUtils.clearAppFlows(app);
        try {
            // today's report as the receivers store it: one app, half of its flow in the background
            AppFlowInfo chat = new AppFlowInfo();
            chat.setPackageName("com.example.chat");
            chat.setName("Chat");
            chat.setTotalFlow(2048);
            chat.setTotalBackFlow(1024);
            List<AppFlowInfo> apps = new ArrayList<AppFlowInfo>();
            apps.add(chat);
            FlowReport today = new FlowReport();
            today.setAppList(apps);
            today.setTotalFlow(2048);
            today.setTotalBackFlow(1024);
            today.setTime(System.currentTimeMillis());
            TrafficDatabaseDelegate.getInstance(cp).saveDailyFlow(cp, today);

            FlowReportActivity report = Robolectric.buildActivity(FlowReportActivity.class).setup().get();
            final TextView back = report.findViewById(R.id.report_detail_back_flow_percent_tv);
            idleUntil(() -> back.getText().toString().endsWith("%"));
            assertEquals("锁屏期间消耗流量50%", back.getText().toString());
        } finally {
            FlowUtils.clearAppFlows(app);
            FlowFragmentNew.mFlowDateBean = null;
        }
    }

    @Test
    public void monthsOfDailyReportsAreReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionProvider cp = new ConnectionProvider(app, "Traffic.db");
        TrafficDatabaseDelegate db = TrafficDatabaseDelegate.getInstance(cp);
        FlowUtils.clearAppFlows(app);
        try {
            // 100 days of reports, 150 apps each: more rows than one cursor window holds
            List<AppFlowInfo> apps = new ArrayList<AppFlowInfo>();
            for (int i = 0; i < 150; i++) {
                AppFlowInfo a = new AppFlowInfo();
                a.setPackageName("com.example.app" + i);
                a.setName("App " + i);
                a.setFlow(1000 + i);
                apps.add(a);
            }
            Calendar now = Calendar.getInstance();
            Calendar day = Calendar.getInstance();
            int thisMonth = 0;
            for (int d = 1; d <= 100; d++) {
                day.add(Calendar.DAY_OF_MONTH, -1);
                FlowReport report = new FlowReport();
                report.setAppList(apps);
                report.setFlow(d);
                report.setTime(day.getTimeInMillis());
                db.saveDailyFlow(cp, report);
                if (day.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    thisMonth++;
                }
            }
            assertEquals(thisMonth, FlowUtils.getMonthFlowSummaries(app).size());
        } finally {
            FlowUtils.clearAppFlows(app);
        }
    }
}
