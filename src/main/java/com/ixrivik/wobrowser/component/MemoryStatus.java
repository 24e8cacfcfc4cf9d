package com.ixrivik.wobrowser.component;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the external storage in bytes; 0 when no storage is mounted.
 */
public class MemoryStatus {

	private static StatFs externalStat() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return new StatFs(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getTotalExternalMemorySize() {
		StatFs stat = externalStat();
		return stat == null ? 0 : stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		StatFs stat = externalStat();
		return stat == null ? 0 : stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
