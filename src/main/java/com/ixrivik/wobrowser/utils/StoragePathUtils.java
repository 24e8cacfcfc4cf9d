/*
 * Picks a writable directory with enough free space for downloads, and builds request URLs and a
 * user-agent string. getStorageRoots gathers a primary root from the external storage directory.
 * It takes a secondary root from the storage manager's volume list, read via reflection, or else
 * from mount points parsed out of /proc/mounts. getDownloadPaths and getDownloadDir pass those
 * roots to pickStoragePath, which picks candidates by API level and hands them to
 * chooseStoragePath to test for write access and space. getDownloadPaths also stores the chosen
 * base folder in AppConstants.extraStringFour.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cu.wostore.common.util.DESedeUtil;
import com.ixrivik.wobrowser.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StoragePathUtils {

    public static String getFileName(String downloadUrl) {
        String fileName = null;
        try {
            downloadUrl = downloadUrl.trim();
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName) && fileName.contains("?"))
                fileName = fileName.substring(0, fileName.indexOf("?")).trim();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(fileName))
            fileName = generateFileName();
        return fileName;
    }

    public static String generateFileName() {
        String str = System.currentTimeMillis() + "";
        // Drops the first four digits of the epoch millisecond count, so 1700000000123 becomes
        // 000000123; two calls in the same millisecond return the same name.
        return str.substring(4, str.length());
    }

    /**
     * Creates missing ancestors first by recursing on the parent, then this directory; an existing
     * directory is left alone and null returns at once.
     */
    public static void ensureDirectory(File f) {
        if (null == f)
            return;

        if (!f.exists()) {
            if (!f.getParentFile().exists()) {
                ensureDirectory(f.getParentFile());
            }
            f.mkdir();
        }
    }

    /**
     * The first element is the download folder, or an empty string when no location has room for
     * size MB, followed by the primary and secondary roots.
     */
    public static List<String> getDownloadPaths(float size) {
        StringBuffer downloadPath = new StringBuffer();
        List<String> downloadPathsList = new ArrayList<String>();
        List<String> storagePaths = new ArrayList<String>();
        storagePaths = getStorageRoots();
        String primaryPath = "";
        String secondaryPath = "";
        if (storagePaths != null) {
            // getStorageRoots always returns two entries, so both indexes exist, though either may
            // be an empty string.
            primaryPath = storagePaths.get(0);
            secondaryPath = storagePaths.get(1);
        }

        String mountedPath = pickStoragePath(secondaryPath, primaryPath, size);
        if (!TextUtils.isEmpty(mountedPath)) {
            // Stores the chosen root plus the app folder, without the download suffix, in the
            // shared constant.
            AppConstants.extraStringFour = mountedPath + "/" + "wobrowser" + "/";
            downloadPath.append(mountedPath).append("/").append("wobrowser").append("/download/");
        }
        downloadPathsList.add(downloadPath.toString());
        downloadPathsList.addAll(storagePaths);
        return downloadPathsList;
    }

    /**
     * Returns exactly two entries, primary then secondary, with an empty string for any root that
     * is unavailable.
     */
    public static List<String> getStorageRoots() {
        List<String> storagePaths = new ArrayList<String>();
        String primaryPath = "";
        String secondaryPath = "";

        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            primaryPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

        String[] paths = getVolumePaths();
        // With reflection working, the second volume is the secondary root; the /proc/mounts scan
        // runs only when getVolumePaths returns null, and its last surviving mount is used only
        // when at least two remain.
        if (paths != null) {
            if (paths.length >= 2)
                secondaryPath = paths[1];
        } else {
            List<String> listPaths = getMountedSdcardPaths();
            if (listPaths != null && listPaths.size() > 1)
                secondaryPath = listPaths.get(listPaths.size() - 1);
        }
        storagePaths.add(primaryPath);
        storagePaths.add(secondaryPath);
        return storagePaths;
    }

    /**
     * 返回本设备的已挂载的SDcard路径
     * 此处需要先执行"cat /proc/mounts"命令获取挂载目录
     * 返回示例：
     * [/mnt/sdcard, /mnt/sdcard-ext]
     *
     * @return path list of those mounted sdcards, or null if none
     */
    public static List<String> getMountedSdcardPaths() {
        List<String> sdcardPaths = new ArrayList<String>();
        String cmd = "cat /proc/mounts";
        Runtime run = Runtime.getRuntime();
        Process p;
        try {
            p = run.exec(cmd);

            BufferedInputStream in = new BufferedInputStream(p.getInputStream());
            BufferedReader inBr = new BufferedReader(new InputStreamReader(in));
            String lineStr;
            while ((lineStr = inBr.readLine()) != null) {
                // Each mounts line is space separated with the mount point in the second field; a
                // line with fewer fields throws and lands in the catch.
                String[] temp = TextUtils.split(lineStr, " ");
                String result = temp[1];
                File file = new File(result);
                if (file.isDirectory() && file.canRead() && file.canWrite()) {
                    sdcardPaths.add(result);
                }
                // 检查命令是否执行失败。
                if (p.waitFor() != 0 && p.exitValue() == 1) {
                }
            }
            inBr.close();
            in.close();
        } catch (Exception e) {
            // On any failure the external storage directory is added after whatever entries were
            // already collected.
            sdcardPaths.add(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // An empty list becomes null, which getStorageRoots checks before reading it.
        if (sdcardPaths != null && sdcardPaths.size() > 0) {
            removeNestedPaths(sdcardPaths);
        } else
            sdcardPaths = null;
        return sdcardPaths;
    }

    /**
     * Drops later entries that contain an earlier one as a substring, then earlier entries that
     * contain the last one, so [/mnt/sdcard, /mnt/sdcard/a, /ext] becomes [/mnt/sdcard, /ext]; the
     * list must be non-empty.
     */
    private static void removeNestedPaths(List<String> paths) {
        for (int i = 0; i < paths.size() - 1; i++) {
            String containItem = paths.get(i);
            for (int j = i + 1; j < paths.size(); j++) {
                if (paths.get(j).contains(containItem)) {
                    paths.remove(j);
                    // Steps back so the element that shifted into slot j after the removal is also
                    // checked.
                    j--;
                }
            }
        }
        String containItem = paths.get(paths.size() - 1);
        for (int i = paths.size() - 2; i >= 0; i--) {
            if (paths.get(i).contains(containItem)) {
                paths.remove(i);
            }
        }
    }

    /**
     * 通过反射获取所有存储卷路径
     *
     * @return 路径数组，获取失败时返回null
     */
    public static String[] getVolumePaths() {
        String[] paths = null;
        try {
            Method mMethodGetPaths = null;
            Object storageManager = MyApplication.getInstance().getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                Class<?> storageManagerClazz = storageManager.getClass();
                // The method is looked up by name on the runtime class; if it is absent the
                // exception is caught and null is returned.
                mMethodGetPaths = storageManagerClazz.getMethod("getVolumePaths");
                if (mMethodGetPaths != null) {
                    return (String[]) mMethodGetPaths.invoke(storageManager);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paths;
    }

    /**
     * Same choice as getDownloadPaths, but with caller-supplied roots and no shared-field side
     * effect; returns an empty string when nothing has room.
     */
    public static String getDownloadDir(String primaryPath, String secondaryPath, float size) {
        StringBuffer downloadPath = new StringBuffer();

        String mountedPath = pickStoragePath(secondaryPath, primaryPath, size);
        if (!TextUtils.isEmpty(mountedPath))
            downloadPath.append(mountedPath).append("/").append("wobrowser").append("/download/");
        return downloadPath.toString();
    }

    private static String pickStoragePath(String secondaryPath, String primaryPath, float mbSize) {
        String mountedPath;
        // From KITKAT (API 19) only the primary root is tried, with an empty fallback; earlier
        // versions prefer the secondary root and fall back to the primary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mountedPath = chooseStoragePath(primaryPath, "", mbSize);
        } else {
            mountedPath = chooseStoragePath(secondaryPath, primaryPath, mbSize);
        }
        return mountedPath;
    }

    private static String chooseStoragePath(String preferredPath, String fallbackPath, float mbSize) {
        String mountedPath;

        // Order: the preferred root, then the fallback root, each needing to be an existing
        // writable directory with room; then the app files directory if the data partition has
        // room; else an empty string.
        if (!isWritableWithSpace(preferredPath, mbSize)) {
            if (isWritableWithSpace(fallbackPath, mbSize)) {
                mountedPath = fallbackPath;
            } else if (hasFreeSpace(android.os.Environment.getDataDirectory().getAbsolutePath(), mbSize)) {
                mountedPath = MyApplication.getInstance().getFilesDir().getAbsolutePath();
            } else {
                mountedPath = "";
            }
        } else
            mountedPath = preferredPath;

        return mountedPath;
    }

    private static boolean isWritableWithSpace(String directory, float mbSize) {
        return isWritableDirectory(directory) && hasFreeSpace(directory, mbSize);
    }

    private static boolean isWritableDirectory(final String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f != null && f.exists()) {
                if (f.isDirectory() && f.canWrite()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when available space is at least mbSize and mbSize is non-negative, so 50 MB free
     * passes mbSize 20 but never passes mbSize -1.
     */
    private static boolean hasFreeSpace(String targetDirectory, float mbSize) {
        float availableSpaceMb = getAvailableSpaceMb(targetDirectory);
        if (availableSpaceMb < mbSize) {
            return false;
        }
        if (mbSize >= 0) {
            return true;
        }
        return false;
    }

    private static float getAvailableSpaceMb(String path) {
        final float aMB = 1024 * 1024;
        StatFs stat = createStatFs(path);
        float retval;
        if (stat != null) {
            // Dividing the block size by the float aMB first keeps the product in float: 1000
            // blocks of 4096 bytes give 1000 × 0.00390625 = 3.90625 MB.
            retval = stat.getAvailableBlocks() * (stat.getBlockSize() / aMB);
        } else {
            // A path StatFs cannot read counts as 0 MB, which fails any positive size check.
            retval = 0;
        }
        return retval;
    }

    /**
     * Turns a path that StatFs rejects into null instead of an exception.
     */
    private static StatFs createStatFs(String path) {
        StatFs stat;
        try {
            stat = new StatFs(path);
        } catch (Exception e) {
            stat = null;
            e.printStackTrace();
        }
        return stat;
    }

    /**
     * 在url后拼接渠道、用户及设备参数
     *
     * @param url 请求地址
     */
    public static String buildRequestUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A null login name becomes empty so both encoders receive a string.
        String mdn = PreferenceStore.getLoginName()==null ? "":PreferenceStore.getLoginName();
        String encodeUid = "";
        String encodeMdn = "";
        String encodeImei = "";
        String encodeImsi = "";
        // All four values share one try, so if one throws, it and those after it stay empty while
        // earlier ones keep their encrypted value.
        try {
            encodeUid = DESedeUtil.encrypt(PreferenceStore.getLoginUserId()==null ? "":PreferenceStore.getLoginUserId(), "<DESEDE_KEY>");
            encodeMdn = DESedeUtil.encrypt(mdn, "<DESEDE_KEY>");
            encodeImei = DESedeUtil.encrypt(DeviceUtils2.getImei(), "<DESEDE_KEY>");
            encodeImsi = DESedeUtil.encrypt(DeviceUtils2.getImsi(), "<DESEDE_KEY>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        // Parameters follow a single '?' in a fixed order: channel, user code, then the
        // URL-encoded encrypted user id, login name, IMEI and IMSI.
        builder.append("?");
        builder.append("preassemble=").append(ChannelUtil.getChannel(MyApplication.getInstance()));
        builder.append("&userCode=").append(URLEncoder.encode(com.thirdparty.security.codec.core.util.UserCodeEncoder.encode(mdn, "<USER_CODE_KEY>")));
        builder.append("&userid=").append(URLEncoder.encode(encodeUid));
        builder.append("&m=").append(URLEncoder.encode(encodeMdn));
        builder.append("&imei=").append(URLEncoder.encode(encodeImei));
        builder.append("&imsi=").append(URLEncoder.encode(encodeImsi));
        return builder.toString();
    }

    public static String getUserAgent() {
        // Prefixes the token built from the application context with "UA/".
        return "UA/" + DeviceUtils.buildEncodedToken(MyApplication.getInstance());
    }

}
