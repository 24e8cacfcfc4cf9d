package com.talletia.modp.util.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.receiver.AppChangedReceiver;
import com.talletia.modp.util.appupdate.service.AppInfoService;
import com.talletia.modp.util.appupdate.service.UpdateService;
import com.ixrivik.wobrowser.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** A package added broadcast reaches AppChangedReceiver, which starts the version check against the server. */
@RunWith(RobolectricTestRunner.class)
public class AppChangedUpdateTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        AppUtils.serviceUrl = stub.url() + "/appstore_agent/unistore/servicedata.do?serviceid=batchVersionUpgrade";
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void addedPackageIsCheckedStoredAndBroadcast() throws Exception {
        MyApplication app = MyApplication.getInstance();
        install(app, "org.stub.cleaner", "1.0.0", 10);

        // the system delivers it through the manifest entry (Robolectric's manifest receivers drop the data scheme)
        new AppChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.stub.cleaner")));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !Intent.ACTION_PACKAGE_ADDED.equals(started.getStringExtra("listenerFlag"))) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("receiver starts the check", started);
        assertEquals("org.stub.cleaner", started.getStringExtra("appId"));

        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        awaitQueryCompleted(app, 1);
        List<AppInfo> updated = AppUtils.getUpdatedAppInfos(app);
        assertEquals(1, updated.size());
        assertEquals("org.stub.cleaner", updated.get(0).getAppId());
        assertEquals("2.1.0", updated.get(0).getVersion());
    }

    @Test
    public void updatedAppKeepsItsStoredRecord() throws Exception {
        MyApplication app = freshTable();
        install(app, "org.stub.cleaner", "1.0.0", 10);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, new Intent()).create();
        service.startCommand(0, 1);
        awaitQueryCompleted(app, 1);
        checkThread(service).join(); // the check has ended before the update comes
        String idx = AppInfoService.newInstance(app).doGetAppInfo("org.stub.cleaner").getIdx();
        assertNotNull("server's product index stored", idx);

        // an update to 1.5.0: removed and added flagged as replacing, then replaced
        install(app, "org.stub.cleaner", "1.5.0", 15);
        Uri data = Uri.parse("package:org.stub.cleaner");
        new AppChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, data).putExtra(Intent.EXTRA_REPLACING, true));
        new AppChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, true));
        new AppChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, data).putExtra(Intent.EXTRA_REPLACING, true));
        int startId = 2;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (UpdateService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, startId++);
            }
        }
        checkThread(service).join();
        AppInfo kept = AppInfoService.newInstance(app).doGetAppInfo("org.stub.cleaner");
        assertNotNull("record kept", kept);
        assertEquals(idx, kept.getIdx());
        assertEquals("1.5.0", kept.getCurrentVersion());
    }

    @Test
    public void fullScanStoresAppsTheServerDoesNotKnow() throws Exception {
        MyApplication app = freshTable();
        install(app, "org.stub.cleaner", "1.0.0", 10);
        install(app, "org.example.unlisted", "3.0", 3);
        Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
        awaitQueryCompleted(app, 1);
        int installed = app.getPackageManager().getInstalledPackages(0).size();
        assertEquals(installed, AppInfoService.newInstance(app).doGetAllAppsCount());
        assertTrue("full scan marked done",
                app.getSharedPreferences("update", Context.MODE_PRIVATE).getBoolean("allAppsCheckSuccessed", false));
    }

    @Test
    public void appWithoutVersionListedLastKeepsTheLastPage() throws Exception {
        MyApplication app = freshTable();
        install(app, "org.stub.cleaner", "1.0.0", 10);
        install(app, "org.example.noversion", null, 0);
        Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
        awaitQueryCompleted(app, 1);
        List<AppInfo> updated = AppUtils.getUpdatedAppInfos(app);
        assertEquals(1, updated.size());
        assertEquals("org.stub.cleaner", updated.get(0).getAppId());
    }

    /** The version table's DAO is kept from the first context of the process: start from an empty one. */
    private static MyApplication freshTable() throws Exception {
        java.lang.reflect.Field dao = AppInfoService.class.getDeclaredField("appInfoDao");
        dao.setAccessible(true);
        dao.set(null, null);
        AppUtils.setLocalAppsNull();
        return MyApplication.getInstance();
    }

    private static Thread checkThread(ServiceController<UpdateService> service) throws Exception {
        java.lang.reflect.Field thread = UpdateService.class.getDeclaredField("thread");
        thread.setAccessible(true);
        return (Thread) thread.get(service.get());
    }

    private static void install(MyApplication app, String name, String versionName, int versionCode) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.versionName = versionName;
        p.versionCode = versionCode;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.sourceDir = app.getPackageResourcePath();
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private static void awaitQueryCompleted(MyApplication app, int updates) throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        Intent done = null;
        for (int i = 0; i < 200 && done == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.talletia.modp.action.QUERY_COMPLETED".equals(sent.getAction())) {
                    done = sent;
                }
            }
        }
        if (crash[0] != null) {
            throw new AssertionError(crash[0]);
        }
        assertNotNull("check finished", done);
        assertEquals(updates, done.getIntExtra(AppUpdateConstants.UPLOAD_APP_NUM, -1));
    }
}
