package com.ixrivik.wobrowser.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivik.tools.independentDownload.IndependentDownloadService;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.receiver.UpdateAppReceiver;
import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.unicom.push.shell.model.UnipushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The notifications the store posts show their title and text in their own layouts. */
@RunWith(RobolectricTestRunner.class)
public class PostedNotificationsTest {
    private server.StubServer stub;
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MyApplication.class, "instance", app);
        WostoreConstants.APK_DOWNLOAD_PATH = ""; // earlier tests' storage is gone: a download lands in the app's files
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Waits for the notification posted under id in the given layout. */
    private Notification posted(int id, int layout) throws Exception {
        Notification n = null;
        for (int i = 0; i < 300 && (n == null || n.contentView.getLayoutId() != layout); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            n = shadowOf(nm).getNotification(id);
        }
        assertNotNull(n);
        assertEquals(layout, n.contentView.getLayoutId());
        return n;
    }

    private String shown(Notification n, int id) {
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pushUpgradeAndFinishedDownloadShowTheirWords() throws Exception {
        // a push of the plain style, as the push SDK hands it to the store
        UnipushInfo info = new UnipushInfo();
        info.pushId = 1234;
        info.pushType = 5;
        info.displayType = 1;
        info.title = "今日精选";
        info.desc = "三款新游戏上架";
        info.pushUrl = "http://127.0.0.1/page";
        app.sendBroadcast(new Intent("com.ixrivik.wobrowser.unipush.action.RECEIVE").putExtra("push_message", info));
        Notification push = posted(1234, R.layout.notification_common);
        assertEquals("今日精选", shown(push, R.id.notification_common_title));
        assertEquals("三款新游戏上架", shown(push, R.id.notification_common_content));

        // an upgrade found while the store is in the background
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        AppInfo upgrade = new AppInfo("org.stub.cleaner", "2.0", 2);
        upgrade.setAppName("Quick Cleaner");
        MyApplication.getInstance().initUpdateAppCache(Collections.singletonList(upgrade));
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        Notification update = posted(UpdateAppReceiver.NOTIFICATION_ID, R.layout.update_notification);
        assertEquals("有1款应用可升级", shown(update, R.id.updateTitle));
        assertEquals("Quick Cleaner等已发布新版本", shown(update, R.id.update_desc));

        // an app a push offered, downloaded by the download service as the push dialog starts it
        Intent download = new Intent(app, IndependentDownloadService.class)
                .putExtra("downloadURL", stub.url() + "/stub/file/app/1001.apk")
                .putExtra("downloadAppName", "Quick Cleaner").putExtra("productid", "DOWNLOAD");
        Robolectric.buildService(IndependentDownloadService.class, download).create().startCommand(0, 1);
        Notification done = posted(99988, R.layout.download_finish_notify);
        assertEquals("Quick Cleaner", shown(done, R.id.down_tv));
        assertEquals("下载成功, 点击即可安装。", shown(done, R.id.down_rate));
    }

    @Test
    public void pushedAppServedWithoutLengthIsDownloaded() throws Exception {
        // the file server sends the app chunked, without a Content-Length
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[5000]);
            ex.close();
        });
        files.start();
        try {
            Intent download = new Intent(app, IndependentDownloadService.class)
                    .putExtra("downloadURL", "http://127.0.0.1:" + files.getAddress().getPort() + "/app/1002.apk")
                    .putExtra("downloadAppName", "Quick Cleaner").putExtra("productid", "DOWNLOAD");
            Robolectric.buildService(IndependentDownloadService.class, download).create().startCommand(0, 1);
            Notification done = posted(99988, R.layout.download_finish_notify);
            assertEquals("下载成功, 点击即可安装。", shown(done, R.id.down_rate));
        } finally {
            files.stop(0);
        }
    }
}
