package com.ixrivik.wobrowser.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the browser's fragments: inflates setLayoutResourceID, binds it, then calls setUpView
 * and setUpData.
 */
public abstract class BaseFragment extends Fragment {

    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(setLayoutResourceID(), container, false);
        ButterKnife.bind(this, mContentView);
        setUpView();
        setUpData();
        return mContentView;
    }

    protected abstract int setLayoutResourceID();

    protected void setUpView() {
    }

    protected void setUpData() {
    }

    public View getContentView() {
        return mContentView;
    }

    protected void dynamicAddSkinView(View view, String attrName, int attrValueResId) {
        SkinAttr.apply(view, attrName, attrValueResId);
    }
}
