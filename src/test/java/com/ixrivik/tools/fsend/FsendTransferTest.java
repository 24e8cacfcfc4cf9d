package com.ixrivik.tools.fsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.tools.fsend.db.HistoryRecordService;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.tools.fsend.ui.activity.FsendDownloadActivity;
import com.ixrivik.tools.fsend.ui.activity.FsendSendActivity;
import com.ixrivik.tools.fsend.ui.activity.FsendShareActivity;
import com.ixrivik.wobrowser.R;
import com.talletia.modp.flashtransfer.http.HttpClient;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.service.IJettyService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;

/** The two phones of a flash-send, both on 127.0.0.1: this one's transfer server and the peer's calls. */
@RunWith(RobolectricTestRunner.class)
public class FsendTransferTest {

    private ServiceController<IJettyService> server;

    @Before
    public void startServer() {
        server = Robolectric.buildService(IJettyService.class).create().startCommand(0, 1);
    }

    @After
    public void stopServer() {
        server.destroy();
        FsendCtrl.getInstance().clearAll();
        FsendCtrl.getInstance().setConnectUserinfo(null);
        HistoryRecordService.getInstance(RuntimeEnvironment.getApplication()).deleteAllHistoryRecord();
    }

    @Test
    public void receiverLoginShowsOnTheShareScreen() {
        FsendShareActivity share = Robolectric.buildActivity(FsendShareActivity.class).setup().get();
        Userinfo peer = new Userinfo("PeerPhone", "imei-2", "127.0.0.1", 0);
        Userinfo host = new HttpClient("127.0.0.1").postUserinfo(peer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("127.0.0.1", host.getIp());
        assertEquals("PeerPhone", FsendCtrl.getInstance().getConnectUserinfo().getName());
        TextView other = share.findViewById(R.id.other_phone_type);
        assertTrue(other.getText().toString().endsWith("PeerPhone"));
    }

    @Test
    public void offeredAppIsDownloadedStoredAndReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        File offered = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Offered.apk");
        FileOutputStream out = new FileOutputStream(offered);
        out.write(apk);
        out.close();
        JSONObject app = new JSONObject().put("apppath", offered.getAbsolutePath()).put("appname", "Offered")
                .put("packagename", "com.example.offered").put("size", apk.length).put("versionName", "1.0");
        JSONObject message = new JSONObject()
                .put("userinfo", new JSONObject().put("name", "SenderPhone").put("ip", "127.0.0.1"))
                .put("appinfo", new JSONArray().put(app));

        Robolectric.buildActivity(FsendDownloadActivity.class,
                new Intent().putExtra("appinfos", message.toString())).setup();
        File saved = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR + "/Offered.apk");
        ArrayList<History> rows = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rows = HistoryRecordService.getInstance(RuntimeEnvironment.getApplication()).query(0);
            if (rows != null && !rows.isEmpty() && rows.get(0).isSendOk() && resultReported()) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(1, rows.size());
        assertEquals("SenderPhone", rows.get(0).getSender());
        assertTrue(rows.get(0).isSendOk());
        assertEquals(apk.length, saved.length());
        assertTrue(resultReported());
    }

    @Test
    public void sendScreenOpensForAnAppWhoseIconIsNoBitmap() throws Exception {
        PackageInfo app = installedApp("com.example.adaptive", "Adaptive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon(app.packageName,
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.TRANSPARENT)));
        // the receiving phone logs in while the share screen is up; its share button hands on the picked apps
        Robolectric.buildActivity(FsendShareActivity.class).setup();
        new HttpClient("127.0.0.1").postUserinfo(new Userinfo("PeerPhone", "imei-2", "127.0.0.1", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("selectedApp", new ArrayList<>(Arrays.asList(app)));
        picked.putSerializable("connectUserinfo", FsendCtrl.getInstance().getConnectUserinfo());
        ShadowChoreographer.setPaused(true); // the sending icons pulse for as long as the screen shows
        FsendSendActivity send = Robolectric.buildActivity(FsendSendActivity.class,
                new Intent().putExtra("selectedApp", picked)).setup().get();
        GridView grid = send.findViewById(R.id.fsend_Grid_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals("Adaptive", ((TextView) grid.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.appIcon)).getDrawable());
        // the peer took the offer: the send is in the history
        HistoryRecordService history = HistoryRecordService.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && history.query(0) == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets frames run
        }
        assertEquals("Adaptive", history.query(0).get(0).getAppname());
    }

    @Test
    public void downloadScreenCanBeLeftWhenTheCardHasNoRoom() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        JSONObject app = new JSONObject().put("apppath", "/data/app/Offered.apk").put("appname", "Offered")
                .put("packagename", "com.example.offered").put("size", 50000000).put("versionName", "1.0");
        JSONObject message = new JSONObject()
                .put("userinfo", new JSONObject().put("name", "SenderPhone").put("ip", "127.0.0.1"))
                .put("appinfo", new JSONArray().put(app));

        FsendDownloadActivity download = Robolectric.buildActivity(FsendDownloadActivity.class,
                new Intent().putExtra("appinfos", message.toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // nothing is received, so the back button closes the screen
        download.findViewById(R.id.fsend_back_layout).performClick();
        assertTrue(download.isFinishing());
    }

    @Test
    public void sendScreenClosesOnceWhenItsInterruptedDialogIsTappedTwice() throws Exception {
        PackageInfo app = installedApp("com.example.plain", "Plain");
        FsendCtrl.getInstance().setConnectUserinfo(new Userinfo("PeerPhone", "imei-2", "127.0.0.1", 0));
        Bundle picked = new Bundle();
        picked.putParcelableArrayList("selectedApp", new ArrayList<>(Arrays.asList(app)));
        ShadowChoreographer.setPaused(true); // the sending icons pulse for as long as the screen shows
        FsendSendActivity send = Robolectric.buildActivity(FsendSendActivity.class,
                new Intent().putExtra("selectedApp", picked)).setup().get();
        // the peer goes away: the screen says the connection broke; the user taps its button twice
        FsendCtrl.getInstance().setConnectUserinfo(null);
        android.view.View ok = ShadowDialog.getLatestDialog().findViewById(R.id.button_yes);
        ok.performClick();
        ok.performClick();
        assertTrue(send.isFinishing());
    }

    private static boolean resultReported() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (IJettyService.ACTION_APP_SEND_RESULT.equals(sent.getAction())
                    && sent.getStringExtra("message").contains("\"result\":true")) {
                return true;
            }
        }
        return false;
    }

    /** Installs an app of that package and label whose APK is an empty file in the app's files. */
    private static PackageInfo installedApp(String packageName, String label) throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionName = "1.0";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), label + ".apk");
        new FileOutputStream(apk).close();
        app.applicationInfo.sourceDir = apk.getAbsolutePath();
        app.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        return app;
    }
}
