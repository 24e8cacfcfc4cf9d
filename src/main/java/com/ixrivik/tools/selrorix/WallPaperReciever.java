/*
 * Shows a toast for the result of a wallpaper request. A result code of 0 gives the success toast
 * only if the current live wallpaper comes from this app's package. Any other code gives the
 * failure toast.
 */
package com.ixrivik.tools.selrorix;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixrivik.wobrowser.MyApplication;

public class WallPaperReciever extends BroadcastReceiver {

	/**
	 * Compares only the package of the active live wallpaper, not its service class, against the
	 * application's package; with a static wallpaper the info is null and the result is false.
	 */
	private boolean isSelrorixWallpaper() {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(MyApplication.getInstance());
		android.app.WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		if (wallpaperInfo != null) {
			String wallpaperName = wallpaperInfo.getPackageName();
			if (wallpaperName != null) {
				return wallpaperName.equals(MyApplication.getInstance()
						.getPackageName());
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Bundle.getInt returns 0 for an absent key, so a missing result_code counts as success.
		int resultCode = intent.getExtras().getInt("result_code");
		if (resultCode == 0) {
			if (isSelrorixWallpaper()) {
				Toast.makeText(context, "壁纸设置成功！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "壁纸设置失败！", Toast.LENGTH_SHORT).show();
		}
	}

}
