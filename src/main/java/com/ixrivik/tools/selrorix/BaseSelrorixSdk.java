/*
 * Handles the shared SDK work for a host app. It checks whether this app's live wallpaper service
 * is the active wallpaper, and it reads the preview image and metadata out of wallpaper zip
 * packages. It also asks a package's service to apply a wallpaper, set a lock screen, or start and
 * stop the lock screen, by sending explicit intents. The context and partner given at construction
 * are used across the methods. The context supplies this app's package name, which is the default
 * target and the reported sender. The partner value is sent with each set-wallpaper request and
 * forms the SDK name. Each zip read opens the file fresh and closes it before returning.
 */
package com.ixrivik.tools.selrorix;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * initialize() is left to subclasses, while the wallpaper, zip and intent work shown here comes
 * from the context and partner passed in.
 */
public abstract class BaseSelrorixSdk implements SelrorixSdk {

    /**
     * Supplies the wallpaper manager, this app's package name and startService;
     * isLiveWallpaperActive checks it for null, but the intent-sending methods use it directly.
     */
    private final Context context;
    /**
     * Sent as the "partner" extra of each set-wallpaper intent and appended to the SDK name.
     */
    private final String partner;
    
    public BaseSelrorixSdk(Context context, String partner) {
        this.context = context;
        this.partner = partner;
    }

    protected String getPartner() {
        return partner;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean isLiveWallpaperActive() {
        // True only when a live wallpaper is set, it comes from this app's own package, and its
        // service class matches the fixed name; a static wallpaper yields null info and so false,
        // as does a null context.
        boolean result = false;
        if(context != null) {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                String wallpaperPackageName = wallpaperInfo
                        .getPackageName();
                if (context.getPackageName().equals(wallpaperPackageName) && "com.handpet.livewallpaper.HandpetLiveWallpaper".equals(wallpaperInfo.getServiceName())) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public Bitmap getPreviewBitmap(String zipPath) {
        try {
            // Scans entries in zip order and decodes the first non-directory entry under
            // "wallpaper/preview/"; later preview entries are never read.
            ZipFile zipFile = new ZipFile(zipPath);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (!entry.isDirectory() && name.startsWith("wallpaper/preview/"))
                    {
                        InputStream inStream = zipFile.getInputStream(entry);
                        try {
                            // decodeStream returns null for data it cannot decode, so a matching
                            // entry can still give null; the finally blocks close the entry stream
                            // and then the zip before this return completes.
                            Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                            return bitmap;
                        } finally {
                            inStream.close();
                        }
                    }
                }
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no entry matched or the zip could not be opened or read.
        return null;
    }

    @Override
    public WallpaperPackageInfo getWallpaperInfo(String zipPath) {
        // Uses "zh_CN" as the language key for the localized author and description.
        return parseWallpaperInfo(zipPath, "zh_CN");
    }

    @SuppressWarnings("resource")
    @Override
    public WallpaperPackageInfo parseWallpaperInfo(String zipPath, String language) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            try {
                // Metadata must sit at exactly this path; a zip without it gives null rather than
                // an empty info object.
                ZipEntry entry = zipFile.getEntry("software/info.json");
                if (entry == null) {
                    return null;
                }

                InputStream inStream = zipFile.getInputStream(entry);
                // readBytes reads the whole entry in 10240-byte chunks, which is not a size cap,
                // and closes the stream; the bytes are decoded as UTF-8.
                String json = new String(readBytes(inStream, 10240), "utf-8");
                WallpaperPackageInfo info = new WallpaperPackageInfo();
                JSONObject jsonObject = new JSONObject(json);
                
                // author and description are objects keyed by language, e.g.
                // {"author":{"zh_CN":"A"}} read with "en" leaves author null; the other fields are
                // plain strings, and every absent key leaves its field null.
                if (jsonObject.has("author")) {
                    JSONObject author = jsonObject.getJSONObject("author"); 
                    if (author.has(language)) {
                        info.setAuthor(author.getString(language));
                    }
                }

                if (jsonObject.has("description")) {
                    JSONObject description = jsonObject.getJSONObject("description");
                    if (description.has(language)) {
                        info.setDescription(description.getString(language));
                    }
                }

                if (jsonObject.has("id")) {
                    info.setId(jsonObject.getString("id"));
                }

                if (jsonObject.has("preview")) {
                    info.setPreview(jsonObject.getString("preview"));
                }

                if (jsonObject.has("time")) {
                    info.setTime(jsonObject.getString("time"));
                }
                
                if (jsonObject.has("version")) {
                    info.setVersion(jsonObject.getString("version"));
                }
                
                if (jsonObject.has("engine_version")) {
                    info.setEngineVersion(jsonObject.getString("engine_version"));
                }
                
                if (jsonObject.has("package_name")) {
                    info.setPackageName(jsonObject.getString("package_name"));
                }
                
                if (jsonObject.has("icon")) {
                    info.setIcon(jsonObject.getString("icon"));
                }

                return info;
            } finally {
                zipFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drains the stream into one array, using size only as the read buffer length, and closes the
     * stream even when a read fails; a null stream gives null.
     */
    public static byte[] readBytes(InputStream is, int size) throws IOException {
        if (is == null) {
            return null;
        }
        byte[] bytes;
        try {
            ByteArrayOutputStream osstream = new ByteArrayOutputStream();
            bytes = new byte[size];
            int l;
            while ((l = is.read(bytes)) != -1) {
                osstream.write(bytes, 0, l);
            }
            // Replaces the buffer with exactly the bytes read, so the result length matches the
            // data rather than size.
            bytes = osstream.toByteArray();
        } finally {
            is.close();
        }
        return bytes;
    }

    @Override
    public void applyWallpaper(String zipPath) {
        // The variants without a package argument target this app's own package; the ...For
        // variants let the caller name the package that receives the request.
        applyWallpaperFor(zipPath, context.getPackageName());
    }

    @Override
    public void applyWallpaperFor(String zipPath, String package_name) {
        // A null setType marks the apply request; setWallpaperFor and setLockScreenFor pass
        // "wallpaper" and "lockscreen", and the three request kinds differ only in this value.
        sendSetWallpaperIntent(zipPath, null, package_name);
    }

    @Override
    public void setWallpaper(String zipPath) {
        setWallpaperFor(zipPath, context.getPackageName());
    }

    @Override
    public void setWallpaperFor(String zipPath, String package_name) {
        sendSetWallpaperIntent(zipPath, "wallpaper", package_name);
    }

    @Override
    public void setLockScreen(String zipPath) {
        setLockScreenFor(zipPath, context.getPackageName());
    }

    @Override
    public void setLockScreenFor(String zipPath, String package_name) {
        sendSetWallpaperIntent(zipPath, "lockscreen", package_name);
    }

    /**
     * Builds an intent restricted by package and action, so only a service in that package
     * declaring this action can take it; it carries the zip path, request kind, partner, this
     * app's package name and a true setWallpaper flag.
     */
    private void sendSetWallpaperIntent(String zipPath, String setType, String package_name) {
        Intent intent = new Intent();
        intent.setPackage(package_name);
        intent.setAction("action.com.selrorix.wallpaper.SET_WALLPAPER_FROM_OTHER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("zip_path", zipPath);
        intent.putExtra("setType", setType);
        intent.putExtra("partner", partner);
        intent.putExtra("partnerPackageName", context.getPackageName());
        intent.putExtra("setWallpaper", true);
        context.startService(intent);
    }
    
    @Override
    public void startLockScreen() {
        startLockScreenFor(context.getPackageName());
    }

    @Override
    public void startLockScreenFor(String package_name) {
        // Starting and stopping the lock screen send only an action and the default category to
        // the named package, with no extras.
        Intent intent = new Intent();
        intent.setAction("action.com.selrorix.lockscreen.START_LOCKSCREEN_FROM_OTHER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(package_name);
        context.startService(intent);
    }

    @Override
    public void stopLockScreen() {
        stopLockScreenFor(context.getPackageName());
    }

    @Override
    public void stopLockScreenFor(String package_name) {
        Intent intent = new Intent();
        intent.setAction("action.com.selrorix.lockscreen.STOP_LOCKSCREEN_FROM_OTHER");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(package_name);
        context.startService(intent);
    }

    @Override
    public String getSdkName() {
        // e.g. partner "abc" gives "selrorix-sdk-abc".
        return "selrorix-sdk-" + getPartner();
    }

    @Override
    public String getSdkVersion() {
        // Fixed value, independent of the app's own build version.
        return "4.3";
    }

    @Override
    public String[] getFeatureTags() {
        // A new array is built on each call, so a caller may change it without affecting later
        // results.
        return new String[] {"lock_screen_panel", "setting_page", "render_show_status"};
    }

    @Override
    public String[] getCategories() {
        return new String[] {"sdk"};
    }
}
