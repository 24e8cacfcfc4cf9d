package com.selrorix.plugin.module;

import android.graphics.Bitmap;

import com.selrorix.download.DownloadData;
import com.selrorix.plugin.module.tools.WallpaperInfo;

import java.util.List;

/**
 * The wallpaper/lock-screen partner as the app calls it: wallpaper packages (zip files), the
 * lock screen and the engine plugins a wallpaper needs.
 */
public interface ISelrorixPartner {

	void init();

	boolean isWallpaperShownNow();

	Bitmap getPreviewInputStream(String zipPath);

	WallpaperInfo getWallpaperInfo(String zipPath);

	WallpaperInfo getWallpaperInfo(String zipPath, String language);

	void setWallpaper(String zipPath);

	void setWallpaper(String zipPath, String package_name);

	void setOnlyWallpaper(String zipPath);

	void setOnlyWallpaper(String zipPath, String package_name);

	void setOnlyLockscreen(String zipPath);

	void setOnlyLockscreen(String zipPath, String package_name);

	void startLockscreen();

	void startLockscreen(String package_name);

	void stopLockscreen();

	void stopLockscreen(String package_name);

	/** Whether the engine plugins for a wallpaper of this engine version must be downloaded first. */
	boolean isNeedDownload(int engineVersion);

	List<DownloadData> findDownloadPluginList(int engineVersion);

	/** Records a downloaded plugin so it is used from now on. */
	void notifyDownloadFinish(DownloadData download);
}
