package com.ixrivik.wobrowser;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrivik.wobrowser.adapter.HistoryRecordAdapter;
import com.ixrivik.wobrowser.base.BaseActivity;

/**
 * All history by day (opened from the home page's history card, request 203). A tapped entry goes back to MainActivity, which opens it.
 */
public class HistoryActivity extends BaseActivity {

    private View mEmptyView;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_history_list;
    }

    @Override
    protected void setUpView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);
        mEmptyView = findViewById(R.id.history_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HistoryRecordAdapter adapter = new HistoryRecordAdapter(this, recyclerView);
        adapter.setZeroCallback(new HistoryRecordAdapter.ZeroCallback() {
            @Override
            public void onZero() {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(adapter);
        mEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void gotoHome(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("param_title", title);
        intent.putExtra("param_url", url);
        setResult(RESULT_OK, intent);
        finish();
    }
}
