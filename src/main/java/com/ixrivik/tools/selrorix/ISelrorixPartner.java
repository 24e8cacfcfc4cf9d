package com.ixrivik.tools.selrorix;

import android.graphics.Bitmap;

/**
 * Operations of a wallpaper and lock-screen partner that work on selrorix-format zip packages.
 * Overloads taking package_name name the package whose service receives the request. The other
 * overloads leave the choice to the implementation.
 */
public interface ISelrorixPartner {

    void init();

    /**
     * 设置壁纸
     *
     * @param zipPath 格式为vlife的zip包
     */
    void setWallpaper(String zipPath);

    void setWallpaper(String zipPath, String package_name);


    /**
     * 是否正在播放vlife格式的壁纸
     *
     * @return
     */
    boolean isWallpaperShownNow();

    /**
     * 获取vlife格式壁纸信息
     *
     * @param zipPath
     * @return
     */
    WallpaperInfo getWallpaperInfo(String zipPath);

    WallpaperInfo getWallpaperInfo(String zipPath, String language);

    /**
     * 获取vlife格式的壁纸的静态预览图
     *
     * @param zipPath
     * @return 静态预览图
     */
    @Deprecated
    Bitmap getPreviewInputStream(String zipPath);

    /**
     * 设置壁纸
     *
     * @param zipPath 格式为vlife的zip包
     */
    void setOnlyWallpaper(String zipPath);

    void setOnlyWallpaper(String zipPath, String package_name);

    /**
     * 设置锁屏
     *
     * @param zipPath 格式为vlife的zip包
     */
    void setOnlyLockscreen(String zipPath);

    void setOnlyLockscreen(String zipPath, String package_name);

    /**
     * 启动锁屏
     */
    void startLockscreen();

    void startLockscreen(String package_name);

    /**
     * 停止锁屏
     */
    void stopLockscreen();

    void stopLockscreen(String package_name);

    /**
     * Vlife的产品名称
     *
     * @return
     */
    String getProduct();

    /**
     * sdk版本名称
     *
     * @return
     */
    String getVersionName();

    /**
     * 需要禁用的功能
     *
     * @return
     */
    String[] disable();

    /**
     * 需要启用的功能
     *
     * @return
     */
    String[] enable();
}
