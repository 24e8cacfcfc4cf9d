package com.ixrivik.wobrowser.component;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the data partition, in MB (the unit CustomMemView.formatMemSize takes), for the
 * memory bubble's panel.
 */
public final class DiskInfoProvider {

	private DiskInfoProvider() {
	}

	public static long getAvailableSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
	}
}
