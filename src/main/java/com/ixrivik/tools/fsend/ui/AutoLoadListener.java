/*
 * Scroll listener that calls the callback's execute when a list has been scrolled to its last
 * item. On newer platforms it checks when scrolling goes idle, on older ones when a fling starts,
 * and it ignores repeat hits within 200 ms of the last call.
 */
package com.ixrivik.tools.fsend.ui;

import android.widget.AbsListView;

import com.ixrivik.wobrowser.ui.WostoreUtils;

public class AutoLoadListener implements AbsListView.OnScrollListener {
    private FsendAutoLoadCallBack mCallback;
    private long startTime = 0;

    public AutoLoadListener(FsendAutoLoadCallBack back) {
        mCallback = back;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Newer platforms check the bottom on IDLE and older ones on FLING, depending on
        // checkVersionForScroll.
        if (checkVersionForScroll()) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                checkScrollBottom(view);
            }
        } else {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                checkScrollBottom(view);
            }
        }

    }

    private boolean checkVersionForScroll() {
        boolean bRet = false;

        // True above version 10. At exactly 10 it reads the system code character after the "2.3."
        // prefix: for "2.3.5", charAt(4) is '5', which is greater than '4', so the result is true;
        // "2.3.3" gives false.
        if (WostoreUtils.getPlatformVersionInt() > 10) {
            bRet = true;
        } else if (10 == WostoreUtils.getPlatformVersionInt()) {
            int iLen = "2.3.".length();

            if (WostoreUtils.getSystemCode().length() > iLen &&
                    WostoreUtils.getSystemCode().charAt(iLen) > '4') {
                bRet = true;
            }


        }
        return bRet;
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {


    }

    private void checkScrollBottom(AbsListView view) {
        int lastItem = view.getLastVisiblePosition();
        if (lastItem == view.getCount() - 1) {
            // 防止释放时，加载缓慢 多次刷新
            long curtime = System.currentTimeMillis();
            // startTime starts at 0, so the first bottom hit always fires. After that, a hit 150
            // ms later is ignored and one 250 ms later fires again.
            if (curtime - startTime > 200) {
                startTime = curtime;
                mCallback.execute();
            }

        }

    }

    public interface FsendAutoLoadCallBack {
        void execute();
    }
}
