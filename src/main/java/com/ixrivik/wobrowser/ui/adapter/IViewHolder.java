package com.ixrivik.wobrowser.ui.adapter;

import com.ixrivik.wobrowser.bean.DownloadUpdateItem;

/**
 * A list row's view holder whose download views are refreshed by the download logic.
 */
public interface IViewHolder {
	DownloadUpdateItem getDownloadUpdateItem();
}
