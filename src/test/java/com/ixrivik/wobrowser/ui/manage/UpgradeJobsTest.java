package com.ixrivik.wobrowser.ui.manage;

import static com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.texts;
import static com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.UpdateAppActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.receiver.UpdateAppReceiver;
import com.talletia.modp.util.appupdate.AppUtils;
import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Upgrades: the store computes which installed apps have a newer version, lists them and upgrades one. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    private server.StubServer stub;
    private final boolean wlanTip = com.ixrivik.tools.sysinfo.DeviceInfo.isShowWlanTip();

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        AppUtils.serviceUrl = stub.url() + "/appstore_agent/unistore/servicedata.do?serviceid=batchVersionUpgrade";
        DownloadJobsTest.useStorage();
        // the version table's DAO is kept from the first context of the process, with earlier tests' rows
        java.lang.reflect.Field dao = com.talletia.modp.util.appupdate.service.AppInfoService.class.getDeclaredField("appInfoDao");
        dao.setAccessible(true);
        dao.set(null, null);
        AppUtils.setLocalAppsNull();
        // onCreate loaded the settings through the Application kept from an earlier test, with that test's
        // saved choices (update pushes turned off); load them again from this test's preferences
        com.ixrivik.tools.sysinfo.MoreSettingUtil.loadSetting();
    }

    @After
    public void tearDown() throws Exception {
        DownloadJobsTest.settleDownloads();
        com.ixrivik.tools.sysinfo.DeviceInfo.setShowWlanTip(wlanTip);
        stub.stop();
    }

    @Test
    public void installedOldVersionIsListedAndUpgraded() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e); // the crash reporter would end the VM
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.stub.chat";
        chat.versionName = "4.0.0";
        chat.versionCode = 400;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.name = "Chat Lane";
        chat.applicationInfo.sourceDir = app.getPackageResourcePath();
        shadowOf(app.getPackageManager()).installPackage(chat);
        app.setClientRunning(true);
        android.widget.TextView badge = new android.widget.TextView(app); // the Manage tab's upgrade count
        badge.setVisibility(View.GONE);
        app.setUpgradeNumTextview(badge);

        Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> app.getUpdateApp("org.stub.chat") != null);
        if (crash[0] != null) {
            throw new AssertionError(crash[0]);
        }
        assertTrue("update computed", app.getUpdateApp("org.stub.chat") != null);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        Activity updates = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        android.widget.ListView list = updates.findViewById(R.id.updateList);
        View[] chatRow = new View[1];
        waitFor(() -> (chatRow[0] = rowNamed(list, "Chat Lane")) != null);
        assertTrue(texts(updates.getWindow().getDecorView()).contains("1款应用可更新"));

        com.ixrivik.tools.sysinfo.DeviceInfo.setShowWlanTip(false); // the mobile-data tip was turned off
        assertTrue("Chat Lane listed for upgrade", chatRow[0] != null);
        chatRow[0].findViewById(R.id.manage_update_download).performClick();
        waitFor(() -> AppDownloadManager.getDownloadItems().containsKey("org.stub.chat"));
        assertTrue("upgrade downloading", AppDownloadManager.getDownloadItems().containsKey("org.stub.chat"));
    }

    @Test
    public void finishedDownloadIsRemindedAfterTheUpgradeNotification() throws Exception {
        MyApplication app = MyApplication.getInstance();
        AppDownloadManager.getInstance().requestDownloadUrl(
                new DownloadItemInfo("1002", "File Boxer", "", "org.stub.files", "", 1, 1, 20), "4", null, 1, 0, app);
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
        assertEquals(20480, new java.io.File(AppDownloadManager.getCompletedItems().get("org.stub.files").getFilePath()).length());

        // an upgrade found while the store is in the background, then the phone's state changes
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        AppInfo upgrade = new AppInfo("org.stub.cleaner", "2.0", 2);
        upgrade.setAppName("Quick Cleaner");
        app.initUpdateAppCache(Collections.singletonList(upgrade));
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(UpdateAppReceiver.NOTIFICATION_SETUP_ID) != null);
        Notification reminder = shadowOf(nm).getNotification(UpdateAppReceiver.NOTIFICATION_SETUP_ID);
        assertTrue("install reminder posted", reminder != null);
        View shown = reminder.contentView.apply(app, new FrameLayout(app));
        assertEquals("您有1款app已经下载完成，经安全扫描，可放心安装",
                ((TextView) shown.findViewById(R.id.updateTitle)).getText().toString());
        ImageView icon = shown.findViewById(R.id.icon1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue("the app's icon", icon.getDrawable() instanceof BitmapDrawable);
    }

    private static View rowNamed(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView label = list.getChildAt(i).findViewById(R.id.manage_update_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
