/*
 * Scroll listener that calls AutoLoadCallBack.execute when the list reaches its last item and the
 * list's tag shows no request running. On platforms above 2.3.4 the check runs when scrolling
 * stops; on older ones it runs when a fling starts.
 */
package com.ixrivik.wobrowser.component;

import android.os.Build;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.ixrivik.wobrowser.ui.WostoreUtils;

/**
 * 
 * 检测滚动条的滚动状态
 * 
 */
public class ListViewLoadListener implements OnScrollListener {

    private AutoLoadCallBack mCallback;
    /**
     * At exactly this API level the system version string decides which behaviour applies.
     */
    private static final int LEGACY_API_LEVEL = Build.VERSION_CODES.GINGERBREAD_MR1;

    public ListViewLoadListener(AutoLoadCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (checkVersionForScroll()) {
            // 系统版本高于 2.3.4
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                //滑动停止时检查是否到达底部
                checkScrollBottom(view);
            }
        } else {
            // 系统版本不高于 2.3.4
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                checkScrollBottom(view);
            }
        }
    }

    private boolean checkVersionForScroll() {

        if (WostoreUtils.getPlatformVersionInt() > LEGACY_API_LEVEL) {
            return true;
        } else if (LEGACY_API_LEVEL == WostoreUtils.getPlatformVersionInt()) {

            // Index 4 is the character after "2.3.": "2.3.5" gives '5' > '4' and returns true,
            // while "2.3.4" or a string of four characters or fewer returns false.
            int iLen = "2.3.".length();

            if (WostoreUtils.getSystemCode().length() > iLen) {
                char ch = WostoreUtils.getSystemCode().charAt(iLen);
                if (ch > '4') {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void checkScrollBottom(AbsListView view) {
        // The list's tag must hold a Boolean set by the caller, FLAG_REQUESTING while a load runs,
        // so the bottom does not fire a second load.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && (Boolean) view.getTag() == AutoLoadCallBack.FLAG_NOT_REQUESTING) {
            //滑到最后一个位置并且正在请求标志为false
            mCallback.execute();
        }
    }

    public interface AutoLoadCallBack {
        boolean FLAG_NOT_REQUESTING = false;
        boolean FLAG_REQUESTING = true;

        void execute();
    }

}
