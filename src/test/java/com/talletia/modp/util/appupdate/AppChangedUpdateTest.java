package com.talletia.modp.util.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.receiver.AppChangedReceiver;
import com.talletia.modp.util.appupdate.service.UpdateService;
import com.ixrivik.wobrowser.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        PackageInfo cleaner = new PackageInfo();
        cleaner.packageName = "org.stub.cleaner";
        cleaner.versionName = "1.0.0";
        cleaner.versionCode = 10;
        cleaner.applicationInfo = new ApplicationInfo();
        cleaner.applicationInfo.packageName = cleaner.packageName;
        cleaner.applicationInfo.sourceDir = app.getPackageResourcePath();
        shadowOf(app.getPackageManager()).installPackage(cleaner);

        // the system delivers it through the manifest entry (Robolectric's manifest receivers drop the data scheme)
        new AppChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.stub.cleaner")));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !Intent.ACTION_PACKAGE_ADDED.equals(started.getStringExtra("listenerFlag"))) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("receiver starts the check", started);
        assertEquals("org.stub.cleaner", started.getStringExtra("appId"));

        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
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
        assertEquals(1, done.getIntExtra(AppUpdateConstants.UPLOAD_APP_NUM, -1));
        List<AppInfo> updated = AppUtils.getUpdatedAppInfos(app);
        assertEquals(1, updated.size());
        assertEquals("org.stub.cleaner", updated.get(0).getAppId());
        assertEquals("2.1.0", updated.get(0).getVersion());
    }
}
