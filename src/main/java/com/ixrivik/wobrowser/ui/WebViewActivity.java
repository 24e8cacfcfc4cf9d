/*
 * Shows one web page in an MXwalkView under a title bar. The URL and title come from the launching
 * Intent. setUpView binds the views and sets up the back button; setUpData then loads the page
 * through XwalkViewLogic and turns its proxy on or off to match AccountManager. Both the on-screen
 * back button and the back key step back through the page history before closing.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.logic.XwalkViewLogic;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.widget.MXwalkView;

public class WebViewActivity extends BaseActivity {
    private ImageButton back;
    private LinearLayout titleLl;
    private MXwalkView mMXwalkView;
    private XwalkViewLogic mXwalkViewLogic;
    private TextView mTitleTv;
    private View mSearch;
    private String mUrl;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpView() {
        titleLl = (LinearLayout) findViewById(R.id.title_layout);
        mMXwalkView = (MXwalkView) findViewById(R.id.activity_web_view_xwalkview);
        back = (ImageButton) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.category_sort_title);
        mSearch = findViewById(R.id.search_llyt);
        mSearch.setVisibility(View.INVISIBLE);

        dynamicAddSkinEnableView(titleLl, "background", R.color.colorPrimaryDark);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page while history remains, and closes the activity only at the
                // first page.
                if (mMXwalkView.canGoBack()) {
                    mMXwalkView.goBack();
                } else {
                    finish();
                }

            }
        });

    }

    @Override
    protected void setUpData() {
        // This needs setUpView to have run already, because it uses mTitleTv and mMXwalkView.
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("extra_webview_url");
        mTitle = intent.getStringExtra("extra_webview_title");
        // A missing or empty title clears the title text.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setText("");
        }

        mXwalkViewLogic = new XwalkViewLogic(this, mMXwalkView, null, null);
        // With no URL extra, or an empty one, the view is left blank and nothing is loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            mXwalkViewLogic.load(mUrl);
        }

        // The proxy state is read once, at setup. It follows AccountManager's setting at that
        // moment.
        if (AccountManager.getInstance().isProxyEnabled()) {
            mXwalkViewLogic.openProxy();
        } else {
            mXwalkViewLogic.closeProxy();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_web_view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false after going back or finishing. Other keys return the
        // superclass's result.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMXwalkView.canGoBack()) {
                mMXwalkView.goBack();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
