/*
 * Shows a full-screen splash, then opens MainActivity. beforeOnCreate removes the title and sets
 * the fullscreen flag, onCreate hides the status bar, and setUpData posts gotoMainActivity after
 * DELAY_TIME. gotoMainActivity starts MainActivity and finishes this page after another
 * DELAY_TIME, about one second in all.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;

/**
 * 类描述 启动页
 */
public class SplashActivity extends BaseActivity {
    private final static int DELAY_TIME = 500;//控制启动页的显示时间
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setUpView() {

    }

    /**
     * 隐藏标题栏、状态栏
     */
    @Override
    protected void beforeOnCreate() {
        // requestWindowFeature must run before content is set, which is why it sits in this hook
        // rather than in setUpView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainActivity();
            }
        },DELAY_TIME);
    }

    /**
     * 启动首页、结束当前页
     */
    private void gotoMainActivity(){
        startActivityWithoutExtras(MainActivity.class);
        // Finishing is delayed so MainActivity starts before this page closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },DELAY_TIME);
    }
}
