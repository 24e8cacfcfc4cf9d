package com.ixrivik.wobrowser.ui.adapter;

/**
 * Holder of a row that contains several app cells, each tagged with its own
 * {@link DownloadUpdateProvider}.
 */
public interface DownloadUpdateGroupHolder {
}
