package com.ixrivik.wobrowser.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.service.WhiteListDownloadService;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.dialog.RebootPromptDialog;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Each receiver, reached by its manifest action, does its job. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private server.StubServer stub;
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    private void inBackground() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void dateChangeUploadsAppFlowOnWifi() throws Exception {
        MyApplication.getInstance().uuPushLogInit();
        network(ConnectivityManager.TYPE_WIFI, true);
        send(new Intent(Intent.ACTION_TIME_TICK));
        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Map<String, Object> e : stub.events()) {
                sent |= "userAppFlow".equals(e.get("key"));
            }
        }
        assertTrue(sent);
    }

    @Test
    public void wifiLostStopsWhiteListDownloads() {
        network(ConnectivityManager.TYPE_WIFI, false);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(WhiteListDownloadService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void wifiWithBatteryAt80StartsZeroTrafficDownload() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(app).clearStartedServices(); // the store's own services, started with it
        network(ConnectivityManager.TYPE_WIFI, true);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WhiteListDownloadService.class.getName(), started.getComponent().getClassName());
        assertTrue(WhiteListDownloadService.isContinueDownload());
    }

    @Test
    public void installedDownloadGetsNotification() {
        DownloadItemInfo info = new DownloadItemInfo();
        info.setPackageName(app.getPackageName());
        info.setAppId("77");
        info.setTitle("Quick Cleaner");
        DownloadCache.saveDownloadItem(app, info, DownloadCache.DOWNLOAD_HISTORY_QUEUE);
        // The host registers manifest filters without their data scheme, so a package:
        // intent matches none: it is handed to the receiver the manifest registered.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName()));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof AppStateWatcherReceiver) {
                w.getBroadcastReceiver().onReceive(app, added);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(nm).getNotification(77));
    }

    @Test
    public void firstInstallNotificationStillOpensItsApp() {
        installDownloaded("1001", "org.stub.cleaner", "Quick Cleaner");
        installDownloaded("1003", "org.stub.chat", "Chat Lane");
        Notification first = shadowOf(nm).getNotification(1001);
        assertNotNull(first);
        first.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the button opens the app", opened);
        assertEquals("org.stub.cleaner", opened.getComponent().getPackageName());
    }

    /** A store download of the app is installed: the system sends the package added broadcast. */
    private void installDownloaded(String appId, String packageName, String title) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(p);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = p.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
        DownloadItemInfo info = new DownloadItemInfo();
        info.setPackageName(packageName);
        info.setAppId(appId);
        info.setTitle(title);
        DownloadCache.saveDownloadItem(app, info, DownloadCache.DOWNLOAD_HISTORY_QUEUE);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof AppStateWatcherReceiver) {
                w.getBroadcastReceiver().onReceive(app, added);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlockRemindsToOpenTheApp() {
        inBackground();
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertNotNull(shadowOf(nm).getNotification(560));
    }

    @Test
    public void phoneStateShowsUpgradeNotification() {
        inBackground();
        AppInfo upgrade = new AppInfo("org.stub.cleaner", "2.0", 2);
        upgrade.setAppName("Quick Cleaner");
        List<AppInfo> list = Collections.singletonList(upgrade);
        MyApplication.getInstance().initUpdateAppCache(list);
        send(new Intent("android.intent.action.PHONE_STATE"));
        assertNotNull(shadowOf(nm).getNotification(UpdateAppReceiver.NOTIFICATION_ID));
    }

    @Test
    public void vpnTunErrorOpensRebootPrompt() {
        send(new Intent("com.wostore.openvpn.VPN_ERROR_CODE.cannotopentun").putExtra("vpn_error_code", "77777"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RebootPromptDialog.class.getName(), started.getComponent().getClassName());
    }
}
