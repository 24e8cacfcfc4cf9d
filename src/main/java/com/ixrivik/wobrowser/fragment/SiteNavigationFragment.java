/*
 * Shows the site navigation list, whose content is kept as a JSON string in PreferenceStore rather
 * than in this fragment. setUpData attaches a SiteNaviAdapter at once when that cache is
 * non-empty, then always queries the server. isNeedRefresh decides whether the reply replaces the
 * cache, and only then is the adapter created or told to refresh. The adapter is given only the
 * activity, so the cache must be saved before the adapter is made or refreshed.
 */
package com.ixrivik.wobrowser.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.adapter.SiteNaviAdapter;
import com.ixrivik.wobrowser.base.BaseFragment;
import com.ixrivik.wobrowser.bean.QueryHomeNavRequest;
import com.ixrivik.wobrowser.bean.QueryHomeNavResponse;
import com.ixrivik.wobrowser.okhttp.callback.StringCallback;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import okhttp3.Call;

/**
 * 网址页
 */
public class SiteNavigationFragment extends BaseFragment {

    @BindView(R.id.fragment_site_navi_recycler_view)
    public RecyclerView mRecyclerView;

    private SiteNaviAdapter mAdapter;

    @Override
    protected void setUpView() {
        super.setUpView();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        //直接先用本地缓存数据加载，然后显示
        if(!TextUtils.isEmpty(PreferenceStore.getHomeNavContent())){
            mAdapter = new SiteNaviAdapter(getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }

        // This runs even when the cache was used, so a newer server version can replace it.
        queryHomeNav();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_site_navi;
    }


    private void queryHomeNav() {
        QueryHomeNavRequest requestParameter = new QueryHomeNavRequest();
        requestParameter.setChannel("1");
        requestParameter.setKey("QueryHomeNav");
        requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
        requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
        requestParameter.setVersion("");

        ApiClient.queryHomeNav(requestParameter, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, any cached list stays as it is shown.
                Log.e("queryHomeNav","queryHomeNav response error");
            }

            @Override
            public void onResponse(String response, int id) {

                if(isNeedRefresh(response)){
                    // With an empty cache no adapter exists yet, so the first accepted reply
                    // creates it.
                    if (mAdapter == null) {
                        mAdapter = new SiteNaviAdapter(getActivity());
                        mRecyclerView.setAdapter(mAdapter);
                    }else{
                        mAdapter.refresh();
                    }
                }


            }
        });
    }
    /**
     * 检查是否需要刷新
     */
    private boolean isNeedRefresh(String data){
        // Returns true only after saving the new string to the cache, so callers can refresh
        // straight from it.
        String dataStr = PreferenceStore.getHomeNavContent();
        // With an empty cache, the response is stored and accepted once it parses with body data.
        if(TextUtils.isEmpty(dataStr)){
            // A reply with a missing body throws here, and one with null data returns false.
            // Neither is saved.
            try {
                QueryHomeNavResponse newBean = new Gson().fromJson(data,QueryHomeNavResponse.class);
                if(newBean.getBody().getData() == null){
                    return false;
                }
            }catch (Exception ex) {
                return false;
            }
            PreferenceStore.setHomeNavContent(data);
            return true;
        }else{
            // With a cache, both strings are parsed, and the reply is saved only when its
            // dataVersion differs. For example, a cached version 5 against a reply of 5 returns
            // false, while a reply of 6 is saved and returns true. A parse failure or a missing
            // part on either side returns false and keeps the old cache.
            try {
                QueryHomeNavResponse oldBean = new Gson().fromJson(dataStr,QueryHomeNavResponse.class);
                QueryHomeNavResponse newBean = new Gson().fromJson(data,QueryHomeNavResponse.class);
                if(newBean.getBody().getData().getDataVersion() != oldBean.getBody().getData().getDataVersion()){
                    PreferenceStore.setHomeNavContent(data);
                    return  true;
                }
            }catch (Exception ex) {
                return  false;
            }
        }
        return false;
    }

}
