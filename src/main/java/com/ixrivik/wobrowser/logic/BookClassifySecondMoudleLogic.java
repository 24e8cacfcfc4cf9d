/*
 * Loads paged book lists for one second-level category, with one list per horizontally swiped tab.
 * Load-more and page changes send type index+1 for tab index, and initViews sends type 1. The
 * category id and name come from the launching Intent. setScrollView must run before initViews,
 * execute or onPageChange, because every request reads the current tab from it. Each request goes
 * out with flag 102, and its callback records the sending tab in mReplyIndex before
 * bookClassifyHandler applies the reply to that tab's adapter. mPageInfos keeps the last page info
 * per tab, so load-more asks for the next page and stops at -1.
 */
package com.ixrivik.wobrowser.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookClassifyDetailResponse;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.adapter.BookClassifySecondListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookClassifySecondMoudleLogic implements AutoLoadListView.AutoLoadCallBack, IAndroidQuery{
    /**页面信息*/
    @SuppressLint("UseSparseArrays")
    private Map<Integer, PageInfo> mPageInfos = new HashMap<Integer, PageInfo>();
    /**activity上下文*/
    private Activity mContext;
    /**横向的Scrollview*/
    private ScrollViewLayout mScrollView;
    /**listview列表*/
    private List<AutoLoadListView> mListViews = new ArrayList<AutoLoadListView>();
    /**适配器*/
    private List<BookClassifySecondListAdapter> mAdapters = new ArrayList<BookClassifySecondListAdapter>();
    /**当前的二级分类id*/
    private String mSubCategoryId;

    /**
     * Passed to every adapter created in initViews.
     */
    private String subCategoryName;

    /**当前回调所属的tab*/
    private int mReplyIndex;

    /**
     * <b>方法摘要：实例化<br>
     * <b>参数：</b><br>
     * <b>返回：</b><br>
     */
    public BookClassifySecondMoudleLogic(Activity _context){
        this.mContext = _context;
        // Both extras are read once here; a missing extra leaves its field null.
        mSubCategoryId = mContext.getIntent().getStringExtra("subCategoryId");
        subCategoryName = mContext.getIntent().getStringExtra("subCategoryName");
    }

    /**
     * <b>方法摘要：设置横向切换的view<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    public void setScrollView(ScrollViewLayout scrollView) {
        mScrollView = scrollView;
    }

    /**
     * <b>方法摘要：切换视图，切换加载数据<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    public void initViews(List<View> views) {
        for (int i = 0; i < views.size(); i++) {
            // Each page view must contain a category_sort_list. The list and adapter at position i
            // serve tab i, matching the indexes used by mPageInfos and bookClassifyHandler.
            AutoLoadListView listView = (AutoLoadListView)views.get(i).findViewById(R.id.category_sort_list);
            BookClassifySecondListAdapter adapter = new BookClassifySecondListAdapter(mContext,subCategoryName);
            listView.setAdapter(adapter);
            listView.setmCallback(this);
            mListViews.add(listView);
            mAdapters.add(adapter);
        }
        // Only the first load is sent here, for type 1 and the scroll view's current tab. Other
        // tabs load when onPageChange finds them empty.
        requestBookClassifyDetail(mSubCategoryId, "1");
    }

    /**
     * <b>方法摘要：自动加载更多回调接口<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    @Override
    public void execute() {
        // When no next page exists, the request returns false and the more-view state is left as
        // it is. Otherwise state 1 is set on the current adapter.
        int index = mScrollView.getCurrIndex();
        boolean isSuccess = requestBookClassifyDetail(mSubCategoryId, (index + 1) + "");
        if (isSuccess) {
            mAdapters.get(index).setMoreViewState(1);
        }
    }

    /**
     * <b>方法摘要：view页面切换<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    public void onPageChange(int index) {
        int count = mAdapters.get(index).getListCount();
        // Only an empty tab triggers a load, so returning to a loaded tab reuses its data.
        if (count == 0) {
            mScrollView.showProgressView(index);
            requestBookClassifyDetail(mSubCategoryId, (index + 1) + "");
        }
    }

    /**
     * <b>方法摘要：获取二级列表<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    public boolean requestBookClassifyDetail(String subCategoryId, String type) {
        int index = mScrollView.getCurrIndex();
        // A tab with no stored page info starts at page 1.
        int page = 1;
        if (mPageInfos.get(index) != null) {
            page = mPageInfos.get(index).getNextIndex();
        }
        // 请求下一页
        if( -1 == page ){
            // -1 from getNextIndex means there is no further page, so nothing is sent.
            return false;
        }
        // The tab index is captured now, so a reply that arrives after the user swipes still
        // updates the tab that asked. The wrapper sets mReplyIndex just before delegating.
        final int requestIndex = index;
        // Requests 10 items per page; flag 102 routes the reply through callback to
        // bookClassifyHandler.
        ShareModuleLogic.requestBookClassifyDetail(page, 10, subCategoryId,
                null, type, 102, new IAndroidQuery() {
                    @Override
                    public void callback(AbstractHttpResponse response) {
                        mReplyIndex = requestIndex;
                        BookClassifySecondMoudleLogic.this.callback(response);
                    }
                });
        return true;
    }

    /**
     * <b>方法摘要：请求回调<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    @Override
    public void callback(AbstractHttpResponse response) {
        switch (response.getRequestFlag()) {
            case 102:
                bookClassifyHandler(response);
                break;
            default:
                break;
        }
    }

    /**
     * <b>方法摘要：获取书籍列表<br>
     * <b>参数：</b>
     * <b>返回：</b><br>
     */
    private void bookClassifyHandler( AbstractHttpResponse response){
        // The reply is applied to the tab that sent the request.
        int index = mReplyIndex;
        mListViews.get(index).setTag(false);
        switch (response.getResponseCode()) {
            // Codes -1 and 0 show different failure views, and both set more-view state 2.
            case -1:
                mScrollView.showFailView(index);
                mAdapters.get(index).setMoreViewState(2);
                break;
            case 0:
                mScrollView.showConnectFailView(index);
                mAdapters.get(index).setMoreViewState(2);
                break;

            case 1:
                // A null or wrong-typed result leaves mPageInfos unchanged, so a retry asks for
                // the same page.
                if (response.getRetObj() == null) {
                    Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
                    mScrollView.showConnectFailView(index);
                    mAdapters.get(index).setMoreViewState(2);
                    break;
                }

                if (!(response.getRetObj() instanceof BookClassifyDetailResponse)) {
                    Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
                    mScrollView.showConnectFailView(index);
                    mAdapters.get(index).setMoreViewState(2);
                    break;
                }
                // From here on the result is a BookClassifyDetailResponse, and the adapter also
                // receives the next-page index.
                mScrollView.showMainView(index);

            //普通滚动列表
                mAdapters.get(index).setNextPage(response.getPageInfo().getNextIndex());
                BookClassifyDetailResponse classifyDetail = (BookClassifyDetailResponse) response.getRetObj();
                List<BookInfo> list = classifyDetail.getList();
                // An empty page still advances mPageInfos, so the next request for this tab asks
                // for the following page.
                mPageInfos.put(index, response.getPageInfo());
                // An empty page adds an empty list and returns early instead of reaching the
                // break.
                if ((list == null) || (list.size() <= 0)) {
                    mAdapters.get(index).addList(new ArrayList<BookInfo>());
                    return;
                }
                mAdapters.get(index).addList(list);
                break;
            default:
                break;
        }
    }
}
