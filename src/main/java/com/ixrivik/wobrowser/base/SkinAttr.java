package com.ixrivik.wobrowser.base;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;

/** Applies a skin attribute (background, tab indicator colour) of the one skin the app has. */
final class SkinAttr {

    private SkinAttr() {
    }

    static void apply(View view, String attrName, int resId) {
        if (view == null) {
            return;
        }
        if ("background".equals(attrName)) {
            view.setBackgroundResource(resId);
        } else if ("tabIndicatorColor".equals(attrName) && view instanceof TabLayout) {
            ((TabLayout) view).setSelectedTabIndicatorColor(ContextCompat.getColor(view.getContext(), resId));
        }
    }
}
