package com.ixrivik.wobrowser.ui.adapter;

/**
 * Row holder of the download and search lists; same contract as {@link DownloadUpdateProvider}.
 */
public interface UpdateItemHolder extends DownloadUpdateProvider {
}
