package com.ixrivik.tools.selrorix;

/**
 * Wallpaper package info under the names the partner code uses (the fields are those of
 * WallpaperPackageInfo).
 */
public class WallpaperInfo extends WallpaperPackageInfo {

    public void setEngin_version(String engin_version) {
        setEngineVersion(engin_version);
    }

    public void setPackage_name(String package_name) {
        setPackageName(package_name);
    }
}
