package com.ixrivik.wobrowser.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.FlowPlanActivity;
import com.ixrivik.wobrowser.ui.WebviewWithHardwareActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.db.WoStoreDatabaseHelper;
import com.ixrivik.wobrowser.ui.db.bean.CachedFlowInfoBean;
import com.ixrivik.wobrowser.ui.db.dao.FlowInfoDao;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Flow screens reached from the code: report detail, flow plan, remaining flow, logout, flow manager drawer. */
@RunWith(RobolectricTestRunner.class)
public class FlowScreensTest {

    private server.StubServer stub;

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        FlowFragmentNew.mFlowDateBean = null;
    }

    @After
    public void tearDown() {
        stub.stop();
        MyApplication.getInstance().setUserName("");
        MyApplication.getInstance().setUserId("");
        MyApplication.getInstance().setLoginResponse(null);
        FlowFragmentNew.mFlowDateBean = null;
    }

    private static void logIn(String phone) {
        MyApplication.getInstance().setUserName(phone);
        MyApplication.getInstance().setUserId(phone);
        ActivationResponse login = new ActivationResponse();
        login.setResult(0);
        MyApplication.getInstance().setLoginResponse(login);
    }

    @Test
    public void reportOpensDayDetailListingTodaysApps() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.uid = 10123;
        chat.requestedPermissions = new String[] {"android.permission.INTERNET"};
        chat.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(chat);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> FlowUtils.getStoredAppFlows(app).size() > 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> FlowUtils.getPreviousFlowAppToday(app) != null);

        FlowReportActivity report = Robolectric.buildActivity(FlowReportActivity.class).setup().get();
        idleUntil(() -> FlowFragmentNew.mFlowDateBean != null);
        report.findViewById(R.id.report_detail_flow_top_layout).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(FlowReportDetailActivity.class.getName(), next.getComponent().getClassName());

        FlowReportDetailActivity detail = Robolectric.buildActivity(FlowReportDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("查看软件流量消耗", ((TextView) detail.findViewById(R.id.category_sort_title)).getText().toString());
        ListView day = detail.findViewById(R.id.day_flow_listview);
        assertEquals(1, day.getAdapter().getCount());
        assertEquals("com.example.chat", ((FlowAppBean) day.getAdapter().getItem(0)).getPackageName());
    }

    @Test
    public void flowPlanShowsUsageFromServer() throws Exception {
        MyApplication.getInstance().setUserName("13012345678");
        FlowPlanActivity plan = Robolectric.buildActivity(FlowPlanActivity.class).setup().get();
        final TextView link = plan.findViewById(R.id.flowplan_mtext_view);
        idleUntil(() -> link.getText().length() > 0);
        assertTrue(link.getText().toString(), link.getText().toString().contains("13012345678"));
        assertEquals("0.0" + plan.getString(R.string.more_flowplan_MB),
                ((TextView) plan.findViewById(R.id.total_flow)).getText().toString());
        assertEquals(plan.getString(R.string.flowplan_3ggprs),
                ((TextView) plan.findViewById(R.id.flowplan_3g)).getText().toString());
    }

    @Test
    public void remainderRequestsFlowWhenNoneWasPassed() throws Exception {
        MyApplication.getInstance().setUserName("13012345678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemainderFlowActivity.class);
        intent.putExtra("user_type", 1);
        RemainderFlowActivity remainder = Robolectric.buildActivity(RemainderFlowActivity.class, intent).setup().get();
        final TextView hint = remainder.findViewById(R.id.flow_remainder_hint_tv);
        final TextView total = remainder.findViewById(R.id.flow_total_tv);
        idleUntil(() -> total.getText().length() > 0);
        assertEquals("剩余流量", hint.getText().toString());
        assertEquals("0" + remainder.getString(R.string.more_flowplan_MB),
                ((TextView) remainder.findViewById(R.id.flow_remainder_tv)).getText().toString());
        assertEquals("0.0" + remainder.getString(R.string.more_flowplan_MB), total.getText().toString());
    }

    @Test
    public void logoutConfirmLogsTheUserOut() {
        logIn("13012345678");
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.logout_confirm_btn).performClick();
        assertTrue(logout.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
        assertEquals("", MyApplication.getInstance().getUserName());
    }

    @Test
    public void firstUseRewardIsCreditedAndShownInTheFlowDrawer() throws Exception {
        logIn("13012345678");
        final int[] state = {-1};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                state[0] = intent.getIntExtra("statue", -1);
            }
        }, new IntentFilter("flow_finish_broastcast"));
        FlowManagerLogic.getInstance().startFirstUseReward();
        idleUntil(() -> state[0] != -1);
        assertEquals(FlowManagerLogic.STATE_SUCCESS, state[0]);

        WebviewWithHardwareActivity web = Robolectric.buildActivity(WebviewWithHardwareActivity.class).setup().get();
        ((SlidingDrawer) web.findViewById(R.id.slidingdrawer)).open();
        final TextView flowText = web.findViewById(R.id.flow_manager_main_text_flow_all);
        idleUntil(() -> flowText.getText().toString().contains("获赠"));
        assertEquals("您今天获赠5个流量积分", flowText.getText().toString());
        assertEquals("5M", ((TextView) web.findViewById(R.id.flow_manager_main_share_text)).getText().toString());
    }

    /** The flow package cached for a number is saved and read back on a new database. */
    @Test
    public void flowInfoIsCachedPerNumber() {
        CachedFlowInfoBean info = new CachedFlowInfoBean();
        info.setEncryptPhoneNumber("enc13012345678");
        CachedFlowInfoBean.FlowPackageParam plan = new CachedFlowInfoBean.FlowPackageParam();
        plan.setPname("30M");
        info.setFlowPackageParam(plan);
        FlowInfoDao dao = FlowInfoDao.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(dao.saveFlowInfo(info) > 0);
        assertEquals("30M", dao.queryFlowInfo("enc13012345678").getFlowPackageParam().getPname());
    }

    /** A database kept from before the flow info table gets the table when it is opened. */
    @Test
    public void flowInfoTableIsAddedToAnOlderDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("WoStore.db", 0, null);
        old.setVersion(1);
        old.close();
        SQLiteDatabase db = new WoStoreDatabaseHelper(app).getWritableDatabase();
        db.query(WoStoreDatabaseHelper.TableNames.flowInfoTable, null, null, null, null, null, null).close();
        db.close();
    }
}
