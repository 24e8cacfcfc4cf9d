/*
 * Builds the news tabs from one news query that returns the category list. Each category becomes a
 * TabFragment page in a CustomViewPager linked to a TabLayout. The data from a successful reply is
 * kept in bean, and child tabs read it through getNewsData, so the tab with category code 1001 can
 * show it without a second request. On a network error, a single fallback category with code 1001
 * and the brief-news title is built, so the pager still has one page. fillNewsData creates the
 * adapter on first use and afterwards passes new lists to updateData.
 */
package com.ixrivik.wobrowser.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import butterknife.BindView;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.callback.NewsCallback;
import com.ixrivik.wobrowser.adapter.NewsPagerAdapter;
import com.ixrivik.wobrowser.base.BaseFragment;
import com.ixrivik.wobrowser.bean.QueryNewsRequest;
import com.ixrivik.wobrowser.bean.QueryNewsResponse;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.widget.CustomViewPager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 资讯
 */
public class NewsFragment extends BaseFragment {

    @BindView(R.id.viewPager)
    public CustomViewPager mViewPager;

    /**
     * This field is not bound by annotation. setUpView looks it up in the content view, so it is
     * null until then.
     */
    public TabLayout mTabLayout;

    private List<QueryNewsResponse.BodyBean.DataBean.CategorysBean> categorysBeanList;
    private NewsPagerAdapter pagerAdapter;
    private QueryNewsResponse.BodyBean.DataBean bean;

    public static NewsFragment newInstance() {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        mTabLayout = (TabLayout) getContentView().findViewById(R.id.tabs);
        // Swiping between pages is turned off, so pages change through the tabs.
        mViewPager.setPagingEnabled(false);
        dynamicAddSkinView(mTabLayout, "tabIndicatorColor", R.color.colorPrimaryDark);
    }

    @Override
    protected void setUpData() {
        getNewsList();
    }

    private void getNewsList(){
       QueryNewsRequest requestParameter = new QueryNewsRequest();
        requestParameter.setChannel("1");
        requestParameter.setKey("QueryNews");
        // Each request carries a fresh sequence from CommonUtils and the current time in
        // milliseconds as a string.
        requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
        requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
        requestParameter.setVersion("");

        ApiClient.queryNews(requestParameter, new NewsCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // isAdded guards the fallback, because fillNewsData calls getActivity() and would
                // fail once the fragment is detached.
                if (isAdded()) {
                    fillNewsData(null);
                }
            }

            @Override
            public void onResponse(QueryNewsResponse response, int id) {
                if(response != null && response.getBody() != null){
                    String respCode = response.getBody().getRespCode();
                    // Only respCode "0" builds the tabs. Other codes and a null body leave the
                    // pager without an adapter; network errors build the fallback tab.
                    if("0".equals(respCode)){
                        bean = response.getBody().getData();
                        fillNewsData(bean);
                        Logger.t("devtag").d("收到接口返回数据了");
                    }
                }
            }
        });

    }

    /**
     * Returns null until a reply with respCode "0" arrives. TabFragment reads it in setUpData.
     */
    public QueryNewsResponse.BodyBean.DataBean getNewsData(){
        return bean;
    }

    private void fillNewsData(QueryNewsResponse.BodyBean.DataBean bean){
        if(bean == null){
            // The fallback uses the same category code that TabFragment checks. Because bean stays
            // null, that tab fetches its own first page instead.
            categorysBeanList = new ArrayList<>();
            QueryNewsResponse.BodyBean.DataBean.CategorysBean categorysBean = new QueryNewsResponse.BodyBean.DataBean.CategorysBean();
            categorysBean.setCatCode("1001");
            categorysBean.setCatName(getActivity().getResources().getString(R.string.brief_news));
            categorysBeanList.add(categorysBean);
        }else {
            categorysBeanList = bean.getCategorys();
        }

       List<Fragment> fragmentList = new ArrayList<>();
       for (int i = 0; i < categorysBeanList.size(); i++) {
            fragmentList.add(TabFragment.newInstance(categorysBeanList.get(i)));
       }

        // setupWithViewPager runs only the first time. Later replies reuse the adapter and its tab
        // link.
        if(pagerAdapter == null){
            pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(),fragmentList,categorysBeanList);
            mViewPager.setAdapter(pagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        }else{
            pagerAdapter.updateData(fragmentList,categorysBeanList);
        }
    }

    public void navigate2H5(String title,String url){
        MainActivity mainActivity = (MainActivity) getActivity();
        // Unlike the home page, this calls the two-argument navigateWebsit, and the host must be
        // MainActivity.
        mainActivity.navigateWebsit(title, url);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_news;
    }
}
