package com.ixrivik.tools.backupandrestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.tools.backupandrestore.beans.BackupAndRecover;
import com.ixrivik.tools.backupandrestore.order.DownloadTask;
import com.ixrivik.tools.backupandrestore.ui.BackupUtils;
import com.ixrivik.tools.backupandrestore.ui.ZBackupListActivity;
import com.ixrivik.tools.backupandrestore.ui.ZBackupPrepare;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupOrRecoverRequest;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupRequestCtrl;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 一键备份: the installed store apps are compared, backed up, and restored from the store's server. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private server.StubServer stub;

    @org.junit.Before
    public void start() throws Exception {
        stub = server.StubServer.start(0);
    }

    @After
    public void stop() {
        stub.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void installedStoreAppIsBackedUpAndRestored() throws Exception {
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.stub.cleaner";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        ZBackupRequestCtrl.getInstance(RuntimeEnvironment.getApplication()).requestAppCompare();
        ZBackupPrepare screen = Robolectric.buildActivity(ZBackupPrepare.class).setup().get();
        final ZBackupOrRecoverRequest request = ZBackupOrRecoverRequest.getInstance();
        waitFor(() -> request.getAppCompareReceiveList().size() == 1);
        assertEquals("Quick Cleaner", request.getAppCompareReceiveList().get(0).getAppName());

        ListView rows = screen.findViewById(R.id.backup_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("应用程序（1）", ((TextView) rows.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.select_image).performClick();
        screen.findViewById(R.id.begin_backup).performClick();
        final TextView progress = screen.findViewById(R.id.progress_process);
        waitFor(() -> "100 %".equals(progress.getText().toString()));
        assertEquals("100 %", progress.getText().toString());

        // after a look at the result, the restore lists the backed-up app and downloads it from the store's server
        screen.findViewById(R.id.show_result_list).performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the downloads go to the SD card
        request.getAppRecoverReceiveList().clear();
        rows.getChildAt(0).findViewById(R.id.select_image).performClick();
        screen.findViewById(R.id.begin_restore).performClick();
        final TextView state = screen.findViewById(R.id.progress_text);
        waitFor(() -> "还原完成！".equals(state.getText().toString()));
        assertEquals("org.stub.cleaner", request.getAppRecoverReceiveList().get(0).getPackageName());
        assertEquals("还原完成！", state.getText().toString());
        java.io.File apk = new java.io.File(BackupUtils.getBackupDirectory(), "1001.apk");
        assertTrue(apk.length() > 0);
        assertEquals("你已成功还原1个应用", ShadowToast.getTextOfLatestToast());
    }

    /** A file server that sends its body chunked, without a Content-Length, as many download servers do. */
    private static com.sun.net.httpserver.HttpServer chunkedServer(byte[] body) throws Exception {
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        return files;
    }

    @Test
    public void restoreKeepsAnAppServedWithoutLength() throws Exception {
        byte[] apk = new byte[5000];
        com.sun.net.httpserver.HttpServer files = chunkedServer(apk);
        try {
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/app/1001.apk";
            java.io.File target = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "1001.apk");
            assertEquals(apk.length, new DownloadTask("1001", url).download(url, target));
            assertEquals(apk.length, target.length());
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void restoreDownloadsAnAppWhoseUrlHasASlashInItsQuery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = stub.url() + "/stub/file/app/1001.apk?from=backup/restore";
        assertTrue(new DownloadTask("1001", url).startDownload());
        assertTrue(new java.io.File(BackupUtils.getBackupDirectory(), "1001.apk").length() > 0);
    }

    @Test
    public void restoredListShowsTheIconOfAnInstalledAppThatIsNoBitmap() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.stub.cleaner";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon(installed.packageName,
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.RED)));
        BackupAndRecover restored = new BackupAndRecover();
        restored.setAppName("Quick Cleaner");
        restored.setPackageName(installed.packageName);
        restored.setProductIndex("1001");
        BackupUtils.saveDownloadResult(RuntimeEnvironment.getApplication(),
                new java.util.ArrayList<>(java.util.Collections.singletonList(restored)));

        // the icon task runs on the test's thread, so a failure in it shows here
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ZBackupListActivity screen = Robolectric.buildActivity(ZBackupListActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.backup_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        final ImageView icon = rows.getChildAt(0).findViewById(R.id.backup_item_image);
        final Drawable placeholder = icon.getDrawable();
        waitFor(() -> icon.getDrawable() != placeholder);
        assertNotSame(placeholder, icon.getDrawable());
    }
}
