/*
 * Holds one eagerly created instance and one static list of video watch items. getWatcherList
 * returns that live list itself, so every caller reads and changes the same items.
 */
package com.ixrivik.framework.videowatcher;

import com.ixrivik.wobrowser.bean.VideoWatchItemInfo;

import java.util.ArrayList;

public final class VideoWatcherManager {
	private static VideoWatcherManager instance = new VideoWatcherManager();
	
	private static ArrayList<VideoWatchItemInfo> watcherList = new ArrayList<VideoWatchItemInfo>();

	private VideoWatcherManager() {
	}

	
	public static VideoWatcherManager getInstance() {

		return instance;

	}

	/**获取watcherList
	 * @return the watcherList
	 */
	public static ArrayList<VideoWatchItemInfo> getWatcherList() {
		return watcherList;
	}

	
	
	
}
