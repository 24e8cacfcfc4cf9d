/*
 * A LinearLayout that inflates a toolbar layout holding a back image, a title, a right-hand button
 * and a spacer view. It sizes the spacer to the system status bar height so the rest sits below
 * the status bar. Getters hand the children to the caller for text and click handling.
 */
package com.ixrivik.materialdesignlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomToolbar extends LinearLayout {

    private View rootView;
    private TextView titleTv;
    private ImageView backIv;
    private AppCompatButton clearBtn;
    private View blankView;//高度与状态栏一致的占位View
    private Context context;
    private int statusBarHeight;

    public CustomToolbar(Context context) {
        super(context);
        this.context = context;
        rootView = View.inflate(context, R.layout.layout_toolbar, this);
        initViews();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = View.inflate(context, R.layout.layout_toolbar, this);
        initViews();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = View.inflate(context, R.layout.layout_toolbar, this);
        initViews();
    }

    private void initViews() {
        //获取系统属性值，存在则返回实际值，否则以0处理
        statusBarHeight = getDimenByName(context.getResources(), "status_bar_height");
        backIv = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        blankView = findViewById(R.id.toolbar_blank);
        clearBtn = (AppCompatButton) findViewById(R.id.right_btn);
        adjustBlankHeight();
    }

    private void adjustBlankHeight() {
        // The cast requires the spacer's params to be LinearLayout.LayoutParams, so its parent in
        // the layout must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) blankView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        blankView.setLayoutParams(layoutParams);
    }

    public ImageView getmBackIv() {
        return backIv;
    }

    /**
     * View.inflate with this as root returns this view, so getRootView returns the toolbar itself
     * instead of the top of the window hierarchy.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    public TextView getmTitleTV() {
        return titleTv;
    }

    public AppCompatButton getmClearBnt() {
        return clearBtn;
    }

    /**
     * 获取系统属性中定义的值
     * //Get the status bar height information for the adjusted layout
     * //dimens.xml中定义在此处无效
     *
     * @param res     Resource
     * @param keyName Key
     * @return the dimension in pixels, or 0 if it is not defined
     */
    private int getDimenByName(Resources res, String keyName) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the name is unknown, hence the check for a positive id.
        int resourceId = res.getIdentifier(keyName, "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
