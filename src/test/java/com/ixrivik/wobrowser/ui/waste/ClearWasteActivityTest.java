package com.ixrivik.wobrowser.ui.waste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The junk cleaner: scans the storage it is given, lists what it found, deletes the checked group. */
@RunWith(RobolectricTestRunner.class)
public class ClearWasteActivityTest {

    /** Mounts root as the card, and has every user app report this much cache (the scan waits for each one). */
    private static void prepare(File root, long cacheSize) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WostoreConstants.SDCARD_EXTERNAL_PATH = root.getAbsolutePath();
        WostoreConstants.SDCARD_INTERNAL_PATH = "";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        int all = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS;
        for (PackageInfo info : pm.getInstalledPackages(all)) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                PackageStats stats = new PackageStats(info.packageName);
                stats.cacheSize = cacheSize;
                shadowOf(pm).addPackage(info, stats);
            }
        }
    }

    private static ExpandableListAdapter scanned(ExpandableListView list) throws InterruptedException {
        for (int i = 0; i < 400 && list.getExpandableListAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull("scan finished and the list was filled", adapter);
        return adapter;
    }

    private static int group(ExpandableListAdapter adapter, ExpandableListView list, String title) {
        int found = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View v = adapter.getGroupView(g, true, null, list);
            if (title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) {
                found = g;
            }
        }
        return found;
    }

    private static void clean(ClearWasteActivity activity, File checked) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button).performClick();
        for (int i = 0; i < 200 && checked.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** A file of 2 KB at the path under root. */
    private static File smallFile(File root, String path) throws Exception {
        File small = new File(root, path);
        small.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(small);
        out.write(new byte[2048]);
        out.close();
        return small;
    }

    private static File bigFile(File root, String name) throws Exception {
        File big = new File(root, "movies/" + name);
        big.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        raf.setLength(11L * 1024 * 1024);
        raf.close();
        return big;
    }

    @Test
    public void scanFindsJunkAndCleanDeletesCheckedGroupOnly() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard");
        File leftover = smallFile(root, "logs/app.log");
        File big = bigFile(root, "film.mp4");
        prepare(root, 64 * 1024);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);

        int bigIndex = group(adapter, list, "大文件");
        assertTrue("big files are listed", bigIndex >= 0);
        View bigGroup = adapter.getGroupView(bigIndex, true, null, list);
        assertEquals("11.0MB", ((TextView) bigGroup.findViewById(R.id.size)).getText().toString());

        ((CheckBox) bigGroup.findViewById(R.id.checkbox)).performClick();
        clean(activity, big);
        assertFalse("checked big file deleted", big.exists());
        assertTrue("unchecked leftover kept", leftover.exists());
    }

    @Test
    public void uncheckedCacheIsWhatTheCacheHeaderShowsAfterClean() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard2");
        File big = bigFile(root, "film.mp4");
        prepare(root, 64 * 1024);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);
        // the app caches start checked: the user keeps one of them, and cleans the big file too
        int cacheIndex = group(adapter, list, "应用缓存垃圾");
        ((CheckBox) adapter.getChildView(cacheIndex, 0, false, null, list).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) adapter.getGroupView(group(adapter, list, "大文件"), true, null, list).findViewById(R.id.checkbox)).performClick();
        clean(activity, big);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("checked big file deleted", big.exists());
        View cache = adapter.getGroupView(0, true, null, list);
        assertEquals("应用缓存垃圾", ((TextView) cache.findViewById(R.id.title)).getText().toString());
        assertEquals("64KB", ((TextView) cache.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void twentyBigFilesShowCollapseAfterOneExpand() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard3");
        for (int i = 0; i < 20; i++) {
            bigFile(root, "film" + i + ".mp4");
        }
        prepare(root, 0);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);
        int big = group(adapter, list, "大文件");
        // two files show, then the button that shows the next twenty
        View more = adapter.getChildView(big, 2, true, null, list);
        assertEquals("展开更多(18)", ((TextView) more.findViewById(R.id.list_more_btn)).getText().toString());
        more.findViewById(R.id.list_more_layout).performClick();
        View last = adapter.getChildView(big, 20, true, null, list);
        assertEquals("收起", ((TextView) last.findViewById(R.id.list_more_btn)).getText().toString());
    }

    /** The platform refuses the hidden app-size call, as newer versions do. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SizeCallRefused extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    @Config(shadows = SizeCallRefused.class)
    public void scanEndsWhenAppSizesCannotBeRead() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard4");
        bigFile(root, "film.mp4");
        prepare(root, 0);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);
        assertTrue("big files are listed", group(adapter, list, "大文件") >= 0);
    }

    @Test
    public void listLaidOutWhileCleaningShowsNoRemovedRow() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard7");
        bigFile(root, "film.mp4");
        bigFile(root, "song.mp4");
        prepare(root, 0);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View row = adapter.getChildView(group(adapter, list, "大文件"), 0, false, null, list);
        File checked = new File(root, "movies/" + ((TextView) row.findViewById(R.id.name)).getText());
        // the check's relayout is still due when the clean starts, as any relayout during a long clean is
        ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
        activity.findViewById(R.id.button).performClick();
        for (int i = 0; i < 100 && checked.exists(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        clean(activity, checked);
        assertFalse("checked big file deleted", checked.exists());
        assertEquals(1, new File(root, "movies").list().length);
    }

    /** The platform reads an archive slowly, so the file scan still runs when the bar reaches its end. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SlowArchive extends ShadowApplicationPackageManager {
        static CountDownLatch read = new CountDownLatch(1);

        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            try {
                read.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.left";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            return info;
        }
    }

    @Test
    @Config(shadows = SlowArchive.class)
    public void apkReadAfterTheBarEndsIsListed() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard6");
        smallFile(root, "left.apk");
        prepare(root, 0);
        SlowArchive.read = new CountDownLatch(1);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        // about 50 s have passed: the next tick fills the bar while the archive is still being read
        WasteCircleProgressBar bar = activity.findViewById(R.id.progress_bar);
        bar.setProgress(bar.getMaxProgress() - 1);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        SlowArchive.read.countDown();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);
        View apks = adapter.getGroupView(group(adapter, list, "未安装的安装包"), true, null, list);
        assertEquals("2KB", ((TextView) apks.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void leftoverDirectoryFromTheListIsFoundAndCleaned() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard5");
        File left = smallFile(root, ".QQ/chat/face.dat");
        prepare(root, 0);

        ClearWasteActivity activity = Robolectric.buildActivity(ClearWasteActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list);
        ExpandableListAdapter adapter = scanned(list);
        View leftovers = adapter.getGroupView(group(adapter, list, "系统垃圾文件"), true, null, list);
        assertEquals("2KB", ((TextView) leftovers.findViewById(R.id.size)).getText().toString());
        ((CheckBox) leftovers.findViewById(R.id.checkbox)).performClick();
        clean(activity, left);
        assertFalse("file in the leftover directory deleted", left.exists());
    }
}
