package com.ixrivik.wobrowser.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.utils.StoragePathUtils;

import java.io.File;

/**
 * Newer names of the store helpers. The old names are inherited from WostoreUtils; the members
 * below are the ones the download layer calls under the new names.
 */
public class UiHelper extends WostoreUtils {

	protected UiHelper() {
	}

	public static boolean isValid(String str) {
		return isNotBlank(str);
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** True when the active connection is mobile data. */
	public static boolean isMobileNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Installs silently through root when it is available, else through the installer. */
	public static void autoInstallApk(String path, boolean showResult) {
		if (SysInfo.isRootAvailable()) {
			SysInfo.enqueueInstall(path, !showResult);
		} else {
			installApkNotification(path);
		}
	}

	/** 0 when path holds a readable APK, 1 when it is no valid APK, 2 when it is missing. */
	public static int checkApkFile(Context context, String path) {
		if (!isFileExists(path)) {
			return 2;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? 1 : 0;
	}

	public static void showSignDiffDialog(Context context, String title, String packageName) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(title + "(" + packageName + ")签名不一致，请卸载后重新安装")
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showTipDialog(Context context, int messageId, final View.OnClickListener listener) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setMessage(messageId)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (listener != null) {
						listener.onClick(null);
					}
				}).show();
	}

	public static void showTipDialog(Context context, String message, final com.ixrivik.wobrowser.component.CallBack callBack) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (callBack != null) {
						callBack.callBack();
					}
				}).show();
	}

	/** Pushes are not shown while the app runs in the background. */
	public static boolean shouldSkip(Context context) {
		return isBackground(context);
	}

	public static void showConfirmDialog(Context context, int messageId, final View.OnClickListener listener) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setMessage(messageId)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (listener != null) {
						listener.onClick(null);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** The download folder on whichever storage has minMb free, "" when none has. */
	public static String selectStoragePath(String primary, String secondary, float minMb) {
		return StoragePathUtils.getDownloadDir(primary, secondary, minMb);
	}

	public static void prepareStorageFolder(File folder, String rootPath) {
		StoragePathUtils.ensureDirectory(folder);
	}

	/** Copies the download state of src onto the item already held. */
	public static void copyDownloadInfo(DownloadItemInfo held, DownloadItemInfo src) {
		held.setDownloadState(src.getDownloadState());
		held.setDownloadedSize(src.getDownloadedSize());
		held.setTotalSize(src.getTotalSize());
		held.setFilePath(src.getFilePath());
		held.setDownloadUrl(src.getDownloadUrl());
	}

	/** A new download file is made readable to the installer. */
	public static void onDownloadFileCreated(String path) {
		new File(path).setReadable(true, false);
	}

	/** A finished music download is renamed after its title. */
	public static void onGameDownloaded(DownloadItemInfo item) {
		String path = item.getFilePath();
		if (path == null || item.getTitle() == null) {
			return;
		}
		File file = new File(path);
		int dot = path.lastIndexOf('.');
		String ext = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
		File named = new File(file.getParentFile(), item.getTitle().replace('/', '_') + ext);
		if (!named.equals(file) && file.renameTo(named)) {
			item.setFilePath(named.getAbsolutePath());
		}
	}

	/** A finished web-page APK download takes its package facts from the APK itself. */
	public static void onWebviewApkDownloaded(Context context, DownloadItemInfo item) {
		if (item.getFilePath() == null) {
			return;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(item.getFilePath(), 0);
		if (info != null) {
			item.setPackageName(info.packageName);
			item.setVersionName(info.versionName);
			item.setVersionCode(info.versionCode);
		}
	}
}
