package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.media.AudioManager;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The browser's device helpers, handed on to DeviceUtils2, FrameworkUtils and UiHelper where
 * those hold the same job.
 */
public final class DeviceUtils {

    /** getVolumeByType: the music stream's maximum volume. */
    public static final int VOLUME_MAX = 1006;
    /** getVolumeByType: the music stream's current volume. */
    public static final int VOLUME_CURRENT = 1007;

    private DeviceUtils() {
    }

    public static String getVersionCode() {
        return DeviceUtils2.getVersionCode();
    }

    public static String getVersionName() {
        return DeviceUtils2.getVersionName();
    }

    /** Access mode shown to the user (wifi, cmnet, ...). */
    public static String getNetworkType(Context context) {
        return UiHelper.getAPN();
    }

    public static boolean isWifiConnected(Context context) {
        return FrameworkUtils.isWifi(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return FrameworkUtils.checkAPPExist(context, packageName);
    }

    public static void launchAppByPackage(String packageName) {
        FrameworkUtils.openAnotherApplication(packageName);
    }

    public static void installApk(Context context, String path) {
        UiHelper.installApk(path, false);
    }

    public static void openApkInstaller(String path) {
        UiHelper.installApk(path, false);
    }

    public static boolean isValidApk(String path) {
        return UiHelper.checkApkFile(com.ixrivik.wobrowser.MyApplication.getInstance(), path) == 0;
    }

    /**
     * The token the code appends to the user agent. Its encoding is not in the code, so no token is
     * made here.
     */
    public static String buildEncodedToken(Context context) {
        return "";
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static int getVolumeByType(int type, Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return type == VOLUME_MAX ? am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setMusicVolume(Context context, int volume) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** Text of an asset file, "" when it cannot be read. */
    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
