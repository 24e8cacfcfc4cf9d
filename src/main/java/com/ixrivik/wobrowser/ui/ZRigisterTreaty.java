/*
 * Shows the registration agreement, a bundled HTML asset, in a WebView under a reused title bar.
 * It sets the title, hides the search button and closes the activity when back is tapped. onCreate
 * and onResume only call the superclass.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;

public class ZRigisterTreaty extends BaseActivity {


    private ImageView backButton;
    private TextView titleTxt;
    private ImageView searchButton;
    private WebView mWebView;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpView() {
        mWebView = (WebView) findViewById(R.id.rigister_treaty_webview);
        // UTF-8 is used when the page does not declare its own character set.
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.loadUrl("file:///android_asset/register_treaty.html");

        view = findViewById(R.id.register_treaty);
        // The lookups go through the included title-bar container, so the shared ids find the
        // views in this bar.
        backButton = (ImageView) view.findViewById(R.id.back_button);
        titleTxt = (TextView) view.findViewById(R.id.category_sort_title);
        searchButton = (ImageView) view.findViewById(R.id.search_button);
        titleTxt.setText("协议内容");
        titleTxt.setVisibility(View.VISIBLE);
        // This screen has nothing to search, so the search button is hidden.
        searchButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.rigister_treaty;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
