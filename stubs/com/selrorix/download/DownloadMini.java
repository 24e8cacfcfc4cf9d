/*
 * Stand-in for the wallpaper partner SDK's plugin updater (com.selrorix.download.DownloadMini).
 * The real one asks the partner's server which engine plugins a wallpaper needs; that server
 * can't be had, so this stand-in offers no plugin: nothing needs downloading and the list is
 * empty, and the app goes on to set the wallpaper through the partner's intents.
 */
package com.selrorix.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadMini {

	public boolean isNeedDownload(Context context, String product, int engineVersion) {
		return false;
	}

	public List<DownloadData> findDownloadList(Context context, String product, int engineVersion) {
		return new ArrayList<DownloadData>();
	}
}
