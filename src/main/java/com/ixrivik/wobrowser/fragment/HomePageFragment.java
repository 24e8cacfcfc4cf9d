/*
 * Shows the home page list and fills it from three sources in turn. First comes a JSON string
 * saved in PreferenceStore. If that is empty, a default JSON asset is used. Last, a network reply
 * replaces the list and is saved for the next start. setUpData parses the local copy before it
 * builds the adapter, then starts the request. onResume and setUserVisibleHint ask the adapter to
 * reload its local and history rows. navigate2H5 and deleteAllHistory are public entry points that
 * hand a link to MainActivity or clear the history table.
 */
package com.ixrivik.wobrowser.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import com.google.gson.Gson;
import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.callback.HomePageCallback;
import com.ixrivik.wobrowser.adapter.HomePageAdapter;
import com.ixrivik.wobrowser.base.BaseFragment;
import com.ixrivik.wobrowser.bean.QueryHomePageResponse;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment {
    private static final String TAG = "HomePageFragment";

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    private HomePageAdapter adapter;
    private QueryHomePageResponse mQueryHomePageResponse;

    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's whole window to a translucent pixel format, not just this
        // fragment's view.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // This must run first, because the adapter is built from mQueryHomePageResponse, which
        // stays null until this call parses the cached or default JSON.
        getLocalHomePage();
        adapter = new HomePageAdapter(this,mQueryHomePageResponse);
        recyclerView.setAdapter(adapter);
        queryHomePage();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLocalData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            updateRecentHistory();
        }
    }

    private void updateRecentHistory() {
        if (adapter != null) {
            adapter.refreshHistoryData();
        }
    }

    private void updateLocalData(){
        if (adapter != null) {
            adapter.refreshLocalData();
        }
    }

    /**
     * Prefers the last saved server reply. A missing or empty saved string falls back to the
     * bundled default asset, and Gson parses either one into the bean the adapter starts with.
     */
    private void getLocalHomePage(){
        String data = PreferenceStore.getQueryHomepageLocal();
        if(TextUtils.isEmpty(data)){
            data = CommonUtils.readAssetFile(getContext(),"queryhomepage_default.json");
        }

        mQueryHomePageResponse = new Gson().fromJson(data,QueryHomePageResponse.class);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_homepage;
    }

    private void queryHomePage() {

        ArrayList<Integer> types = new ArrayList<>();
        types.add(3);

        ApiClient.queryHomePage(types, new HomePageCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, which leaves the cached or default data on screen.
                Log.d(TAG, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(QueryHomePageResponse response, int id) {
                mQueryHomePageResponse = response;
                if(response != null){
                    // Saving the reply as JSON lets the next start show it through
                    // getLocalHomePage before the network answers.
                    PreferenceStore.setQueryHomepageLocal(new Gson().toJson(response));
                }
                refresh(mQueryHomePageResponse);
            }
        });
    }


    private void refresh(QueryHomePageResponse response) {
        adapter.refresh(response);
    }

    public void navigate2H5(String title,String url){
         // The cast requires MainActivity as host and throws ClassCastException otherwise.
         MainActivity mainActivity = (MainActivity) getActivity();
         mainActivity.navigateWebsit(title, url,false);
    }

    public void deleteAllHistory(){
        // Clears every row of the history table, then reloads the history rows so the list drops
        // them at once.
        MyApplication.getInstance().getDaoSession().getHistoryDao().deleteAll();
        updateRecentHistory();
    }

}
