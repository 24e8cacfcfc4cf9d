/*
 * Calls LoadMoreCallback.onLoadMore when a list's scroll state changes while its last item is
 * visible, at most once every 200 ms. The triggering state depends on the platform. On SDK above
 * 10, or on SDK 10 with a release whose fifth character is above '4', the check runs when
 * scrolling settles to idle. On older platforms it runs when a fling starts.
 */
package com.ixrivik.tools.fsend.ui;

import android.widget.AbsListView;

import com.ixrivik.wobrowser.ui.UiHelper;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	public interface LoadMoreCallback {
		void onLoadMore();
	}

	private long lastLoadTime = 0;
	private LoadMoreCallback callback;

	public LoadMoreScrollListener(LoadMoreCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollFilterNeeded()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadMoreIfAtBottom(view);
			}
		} else {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				loadMoreIfAtBottom(view);
			}
		}

	}

	private boolean isScrollFilterNeeded() {
		if (UiHelper.getSdkVersion() > 10) {
			return true;
		}

		if (10 == UiHelper.getSdkVersion()) {
			// start is 4, the index just past the "2.3." prefix. For example, release "2.3.5" has
			// '5' there and passes, while "2.3.3" does not.
			int start = "2.3.".length();
			if (UiHelper.getReleaseVersion().length() > start) {
				if (UiHelper.getReleaseVersion().charAt(start) > '4') {
					return true;
				}
			}
		}

		return false;
	}

	private void loadMoreIfAtBottom(AbsListView view) {
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			long time = System.currentTimeMillis();
			// lastLoadTime starts at 0, so the first time the bottom is reached the callback
			// always fires. Later hits within 200 ms of the last call are dropped.
			if (time - lastLoadTime > 200) {
				lastLoadTime = time;
				callback.onLoadMore();
			}
		}
	}
}
