package com.ixrivik.wobrowser;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrivik.wobrowser.adapter.CollectionAdapter;
import com.ixrivik.wobrowser.base.BaseActivity;

/**
 * Bookmarks and common sites (opened from the home page's common-site card, request 202). A tapped entry goes back to MainActivity, which opens it.
 */
public class CollectionActivity extends BaseActivity {

    private View mEmptyView;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_collection_list;
    }

    @Override
    protected void setUpView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.collection_recycler_view);
        mEmptyView = findViewById(R.id.collection_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CollectionAdapter adapter = new CollectionAdapter(this, recyclerView);
        adapter.setZeroCallback(new CollectionAdapter.EmptyCallback() {
            @Override
            public void onEmpty() {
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
