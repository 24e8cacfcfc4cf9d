package com.ixrivik.wobrowser.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Base of the browser's activities: beforeOnCreate, then the layout from setLayoutResourceID with
 * its ButterKnife bindings, then setUpView and setUpData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResourceID());
        ButterKnife.bind(this);
        setUpView();
        setUpData();
    }

    protected abstract int setLayoutResourceID();

    protected void beforeOnCreate() {
    }

    protected void setUpView() {
    }

    protected void setUpData() {
    }

    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void startActivityWithoutExtras(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Gives the view the skin value of the attribute; the app has one skin, so that is the
     * resource itself.
     */
    public void dynamicAddSkinEnableView(View view, String attrName, int attrValueResId) {
        SkinAttr.apply(view, attrName, attrValueResId);
    }
}
