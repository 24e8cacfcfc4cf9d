/*
 * Shows the news list for one category, which arrives in the arguments as a serializable bean
 * under the key obj. The first page comes from the parent NewsFragment's data for category 1001
 * when that data exists, and from this fragment's own request otherwise. More pages load through
 * SwipeToLoadLayout's load-more gesture, while pull-to-refresh is turned off. page holds the last
 * loaded page, and fillData replaces the list while page is 1 and appends after that. Item clicks
 * hand the title and url to the parent, so this fragment must be a child of NewsFragment.
 */
package com.ixrivik.wobrowser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.callback.NewsCallback;
import com.ixrivik.wobrowser.adapter.NewsListAdapter;
import com.ixrivik.wobrowser.base.BaseFragment;
import com.ixrivik.wobrowser.bean.QueryNewsRequest;
import com.ixrivik.wobrowser.bean.QueryNewsResponse;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 资讯
 */
public class TabFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * Set in setUpView from getParentFragment, and the cast requires NewsFragment as the parent.
     */
    private NewsFragment parentFragment;

    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.swipe_target)
    public RecyclerView recyclerView;

    private NewsListAdapter adapter;

    private QueryNewsResponse.BodyBean.DataBean.CategorysBean mCategorysBean;

    /**
     * Holds the last page shown. onLoadMore asks for page + 1, and page advances only when that
     * reply succeeds.
     */
    private int page = 1;
    private List<QueryNewsResponse.BodyBean.DataBean.NewsBean> newsBeanList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static Fragment newInstance(QueryNewsResponse.BodyBean.DataBean.CategorysBean bean) {
        TabFragment tabFragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj",bean);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    protected void setUpView() {
        parentFragment = (NewsFragment) getParentFragment();
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewsListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, Map<String, String> data) {
                // The adapter's map is read under the keys title and url, and a missing key yields
                // null.
                String title = data.get("title");
                String url = data.get("url");
               ((NewsFragment)getParentFragment()).navigate2H5(title,url);
            }
        });
    }


    @Override
    protected void setUpData() {
        mCategorysBean = (QueryNewsResponse.BodyBean.DataBean.CategorysBean) getArguments().getSerializable("obj");
        // parentFragment is assigned in setUpView, which must run before this. If the parent has
        // no data (its request failed), this tab requests its first page itself.
        if(mCategorysBean.getCatCode().equals("1001") && parentFragment.getNewsData() != null){//这个栏目是跟着主页面传递进来
            fillData(parentFragment.getNewsData());
        }else {
            getNewsList(mCategorysBean.getCatCode(),page);
        }
    }

    private void getNewsList(String catCode,int currentPage){
        QueryNewsRequest requestParameter = new QueryNewsRequest();
        requestParameter.setChannel("1");
        requestParameter.setKey("QueryNews");
        requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
        requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
        requestParameter.setVersion("");
        requestParameter.setCatCode(catCode);
        requestParameter.setPageNo(currentPage);

        ApiClient.queryNews(requestParameter, new NewsCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //滑动停止功能
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }

            @Override
            public void onResponse(QueryNewsResponse response, int id) {
                if(response != null && response.getBody() != null){
                    String respCode = response.getBody().getRespCode();
                    if("0".equals(respCode)){
                        // page must rise before fillData, because fillData ends the loading state
                        // and then chooses append or replace from page. Example: with page at 1,
                        // load more requests page 2. On success page becomes 2 and the news are
                        // appended. On an error or another respCode page stays 1, so the next load
                        // more asks for page 2 again.
                        if (swipeToLoadLayout.isLoadingMore()){
                            page++;
                        }
                    fillData(response.getBody().getData());
                    }
                }
                // Ends the loading state for replies that fillData did not handle, such as a null
                // body or a respCode other than "0".
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    private void fillData(QueryNewsResponse.BodyBean.DataBean dataBean){
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if(dataBean != null) {
            if (page == 1) {
                // Page 1 takes the reply's list object itself, so later pages are added into that
                // same list.
                newsBeanList = dataBean.getNews();
            } else {
                newsBeanList.addAll(dataBean.getNews());
            }
            // Skipped when dataBean is null, which leaves the current list on screen.
            adapter.update(newsBeanList);
        }

    }

    @Override
    public void onLoadMore() {
        // Requests the next page without advancing page, and the reply decides whether page moves.
        getNewsList(mCategorysBean.getCatCode(),page + 1);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
