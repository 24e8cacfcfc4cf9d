package com.ixrivik.wobrowser.ui.adapter;

import com.ixrivik.wobrowser.bean.DownloadUpdateItem;

/**
 * Newer name of {@link IViewHolder}: a row holder that hands its download views to the download
 * manager.
 */
public interface DownloadUpdateProvider extends IViewHolder {
	DownloadUpdateItem getUpdateItem();

	@Override
	default DownloadUpdateItem getDownloadUpdateItem() {
		return getUpdateItem();
	}
}
