package com.ixrivik.wobrowser.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The weekly report shows the week's saved flow: totals, a bar chart and the per-app list. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportsActivityTest {

    @Test
    public void weekOfSavedFlowIsChartedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.uid = 10123;
        chat.requestedPermissions = new String[] {"android.permission.INTERNET"};
        chat.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(chat);
        for (int n = 0; n < 2; n++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 300 && FlowUtils.getLastWeekFlowData(app).isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        }
        assertEquals(false, FlowUtils.getLastWeekFlowData(app).isEmpty());

        WeeklyReportsActivity weekly = Robolectric.buildActivity(WeeklyReportsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = weekly.findViewById(R.id.flow_weekly_report_listview);
        assertTrue(list.getAdapter().getCount() > 0);
        ViewGroup chart = weekly.findViewById(R.id.weekly_report_statistics_layout);
        boolean hasBar = false;
        for (int i = 0; i < chart.getChildCount(); i++) {
            hasBar |= chart.getChildAt(i) instanceof BarChart;
        }
        assertTrue(hasBar);
        TextView total = weekly.findViewById(R.id.weekly_report_total_tv);
        assertTrue(total.getText().length() > 0);
        assertTrue(((TextView) weekly.findViewById(R.id.weekly_report_time1_tv)).getText().toString().startsWith("本周流量消耗"));
    }
}
