package com.ixrivik.wobrowser.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.DownloadManageTaskActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

/** An app downloaded from the store through the download manager: pause, resume, cancel, install, history. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        useStorage();
    }

    /** A storage folder with room for downloads (the download manager wants 200 MB free), and no downloads yet. */
    public static void useStorage() throws Exception {
        // the store keeps the first Application of the process; each test gets its own
        java.lang.reflect.Field first = MyApplication.class.getDeclaredField("instance");
        first.setAccessible(true);
        first.set(null, RuntimeEnvironment.getApplication());
        AppDownloadManager.getDownloadItems().clear();
        AppDownloadManager.getCompletedItems().clear();
        AppDownloadManager.clearListUpdateItems();
        AppDownloadManager.setRunningThreadCount(0);
        File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard");
        sd.mkdirs();
        ShadowStatFs.registerStats(sd, 1000000, 1000000, 1000000);
        WostoreConstants.SDCARD_INTERNAL_PATH = sd.getAbsolutePath();
        WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR = "";
        WostoreConstants.APK_DOWNLOAD_PATH = "";
    }

    @After
    public void tearDown() throws Exception {
        settleDownloads();
        stub.stop();
    }

    /** Lets the download threads end and their last messages run, before the next test's application comes up. */
    public static void settleDownloads() throws InterruptedException {
        waitFor(() -> AppDownloadManager.getRunningThreadCount() <= 0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // lets frames lay out
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void downloadCompletesInstallsAndShowsInHistory() throws Exception {
        MyApplication app = MyApplication.getInstance();
        app.setClientRunning(true); // the store's main screen is up
        AppDownloadManager manager = AppDownloadManager.getInstance();
        DownloadItemInfo info = new DownloadItemInfo("1001", "Quick Cleaner", "", "org.stub.cleaner", "", 1, 1, 24);
        manager.requestDownloadUrl(info, "4", null, 1, 0, app);
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.cleaner"));

        Intent[] install = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install[0] = i;
                }
            }
            return install[0] != null;
        });
        DownloadItemInfo done = AppDownloadManager.getCompletedItems().get("org.stub.cleaner");
        assertNotNull("download finished", done);
        assertTrue(new File(done.getFilePath()).length() > 0);
        assertNotNull("installer opened", install[0]);
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        Activity history = Robolectric.buildActivity(DownloadManageTaskActivity.class).setup().get();
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("Quick Cleaner"));
        assertTrue(texts(history.getWindow().getDecorView()).contains("Quick Cleaner"));
    }

    /** File Boxer, queued while both download slots are busy and paused there. */
    private DownloadItemInfo pausedInTheQueue() {
        DownloadItemInfo info = new DownloadItemInfo("1002", "File Boxer", "", "org.stub.files", "", 1, 1, 20);
        info.setDownloadUrl(stub.url() + "/stub/file/app/1002.apk");
        AppDownloadManager.setRunningThreadCount(2); // both download slots busy: the new one waits in the queue
        AppDownloadManager.getInstance().enqueueDownload(info);
        AppDownloadManager.getInstance().pauseDownloadByName("org.stub.files");
        return info;
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        AppDownloadManager manager = AppDownloadManager.getInstance();
        pausedInTheQueue();
        waitFor(() -> false);
        assertEquals(3, AppDownloadManager.getDownloadItems().get("org.stub.files").getDownloadState());
        assertTrue(!AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));

        DownloadItemInfo other = new DownloadItemInfo("1003", "Chat Lane", "", "org.stub.chat", "", 1, 1, 32);
        other.setDownloadUrl(stub.url() + "/stub/file/app/1003.apk");
        manager.enqueueDownload(other);
        manager.cancelDownload(AppDownloadManager.getDownloadItems().get("org.stub.chat"));
        assertNull(AppDownloadManager.getDownloadItems().get("org.stub.chat"));

        AppDownloadManager.setRunningThreadCount(0); // the slots free up
        manager.resumeOrDownload(AppDownloadManager.getDownloadItems().get("org.stub.files"));
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
        assertTrue(AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
        assertTrue(!AppDownloadManager.getCompletedItems().containsKey("org.stub.chat"));
    }

    @Test
    public void downloadPausedWhileWaitingStaysPausedWhenASlotFrees() throws Exception {
        DownloadItemInfo info = pausedInTheQueue();

        AppDownloadManager.setRunningThreadCount(0); // a slot frees up
        AppDownloadManager.getInstance().notifyTaskQueue();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, info.getDownloadState());
        assertTrue(!AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
    }

    @Test
    public void resumeFromServerWithoutRangesKeepsFileWhole() throws Exception {
        // the apk as the store serves it; then a mirror that answers every request with 200 and the whole file
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(stub.url() + "/stub/file/app/1002.apk").openConnection();
        byte[] apk;
        try (java.io.InputStream in = get.getInputStream()) {
            apk = in.readAllBytes();
        }
        com.sun.net.httpserver.HttpServer mirror = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        mirror.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        mirror.start();
        try {
            AppDownloadManager manager = AppDownloadManager.getInstance();
            DownloadItemInfo info = new DownloadItemInfo("1002", "File Boxer", "", "org.stub.files", "", 1, 1, 20);
            info.setDownloadUrl("http://127.0.0.1:" + mirror.getAddress().getPort() + "/1002.apk");
            AppDownloadManager.setRunningThreadCount(2); // queued, then paused before it starts
            manager.enqueueDownload(info);
            manager.pauseDownloadByName("org.stub.files");
            // paused after the first 1000 bytes had arrived
            DownloadItemInfo paused = AppDownloadManager.getDownloadItems().get("org.stub.files");
            new File(paused.getFilePath()).getParentFile().mkdirs();
            java.nio.file.Files.write(new File(paused.getFilePath()).toPath(), java.util.Arrays.copyOf(apk, 1000));
            paused.setDownloadedSize(1000);

            AppDownloadManager.setRunningThreadCount(0);
            manager.resumeOrDownload(paused);
            waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
            assertTrue(AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
            assertTrue("file is the served apk", java.util.Arrays.equals(apk,
                    java.nio.file.Files.readAllBytes(new File(paused.getFilePath()).toPath())));
        } finally {
            mirror.stop(0);
        }
    }

    private byte[] servedApk() throws Exception {
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(stub.url() + "/stub/file/app/1002.apk").openConnection();
        try (java.io.InputStream in = get.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** A mirror that sends the first 1000 bytes of the apk, then the rest once the latch opens. */
    private static com.sun.net.httpserver.HttpServer halfServed(byte[] apk, java.util.concurrent.CountDownLatch rest) throws Exception {
        com.sun.net.httpserver.HttpServer mirror = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        mirror.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk, 0, 1000);
            ex.getResponseBody().flush();
            try {
                rest.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            ex.getResponseBody().write(apk, 1000, apk.length - 1000);
            ex.close();
        });
        mirror.start();
        return mirror;
    }

    @Test
    public void pauseOnDailyPopupRowStopsTheDownload() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED)); // on Wi-Fi
        byte[] apk = servedApk();
        java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer mirror = halfServed(apk, tapped); // the rest once the user has tapped
        try {
            MyApplication.getInstance().setClientRunning(true);
            DownloadItemInfo info = new DownloadItemInfo("1002", "File Boxer", "", "org.stub.files", "", 1, 1, 20);
            info.setDownloadUrl("http://127.0.0.1:" + mirror.getAddress().getPort() + "/1002.apk");
            AppDownloadManager.getInstance().enqueueDownload(info);
            waitFor(() -> info.getDownloadState() == 2 && info.getTotalSize() == apk.length); // the first bytes are coming in

            // the daily popup lists the app being downloaded; its button reads "pause"
            com.ixrivik.wobrowser.bean.AllTypeListResponse row = new com.ixrivik.wobrowser.bean.AllTypeListResponse();
            row.setID("1002");
            row.setName("File Boxer");
            row.setPackageName("org.stub.files");
            row.setSize("20");
            java.util.ArrayList<com.ixrivik.wobrowser.bean.AllTypeListResponse> apps = new java.util.ArrayList<>();
            apps.add(row);
            Activity popup = Robolectric.buildActivity(com.ixrivik.wobrowser.ui.dialog.EverydayPopupRecommendAppActivity.class,
                    new Intent().putExtra("everydaypop", apps)).setup().get();
            android.widget.ListView list = popup.findViewById(com.ixrivik.wobrowser.R.id.recommend_listview);
            View button = list.getAdapter().getView(0, null, list).findViewById(com.ixrivik.wobrowser.R.id.zwares_downloading);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(AppDownloadManager.STATUS_PAUSED), String.valueOf(button.getTag()));
            button.performClick(); // pause
            tapped.countDown();
            settleDownloads();
            assertEquals(3, info.getDownloadState());
            assertTrue(!AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
            assertEquals(String.valueOf(AppDownloadManager.STATUS_PENDING), String.valueOf(button.getTag()));
        } finally {
            mirror.stop(0);
        }
    }

    @Test
    public void wifiComingBackLeavesARunningDownloadToFinish() throws Exception {
        MyApplication app = MyApplication.getInstance();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        com.ixrivik.tools.sysinfo.MoreSettingUtil.setWlanDownload(true); // queued downloads go on when Wi-Fi comes
        byte[] apk = servedApk();
        java.util.concurrent.CountDownLatch wifi = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer mirror = halfServed(apk, wifi); // the rest once Wi-Fi has come back
        try {
            DownloadItemInfo info = new DownloadItemInfo("1002", "File Boxer", "", "org.stub.files", "", 1, 1, 20);
            info.setDownloadUrl("http://127.0.0.1:" + mirror.getAddress().getPort() + "/1002.apk");
            AppDownloadManager.getInstance().enqueueDownload(info);
            waitFor(() -> info.getDownloadState() == 2 && new File(info.getFilePath()).length() == 1000);
            while (shadowOf(app).getNextStartedActivity() != null) {
                // only what Wi-Fi coming back starts counts
            }

            app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertTrue("no installer on the part-downloaded apk", started == null || !Intent.ACTION_VIEW.equals(started.getAction()));
            wifi.countDown();
            waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.files"));
            assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(new File(info.getFilePath()).toPath())));
        } finally {
            mirror.stop(0);
            com.ixrivik.tools.sysinfo.MoreSettingUtil.setWlanDownload(false);
        }
    }
}
