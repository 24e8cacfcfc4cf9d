/*
 * Shows the settings page: cache clearing, a feedback group number copied to the clipboard, an
 * update check, and four switches saved in PreferenceStore. setUpView finds the views and
 * registers skin attributes. setUpData then fills the texts, may start an update check, sets each
 * switch from its stored value, and only then installs the listeners. Each switch row toggles its
 * switch on click, and the switch listener writes the preference only when the new state differs
 * from the stored one. UpdateManager.updateFlag is static state shared with UpdateManager, read
 * before a check and again in onSuccess.
 */
package com.ixrivik.wobrowser.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.materialdesignlibrary.CustomToolbar;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.manager.UpdateManager;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.PreferenceStore;

public class SettingsActivity extends BaseActivity implements UpdateManager.UpdateCheckListener {

    private CustomToolbar mCustomToolbar;
    private RelativeLayout mClearCacheRl;
    private TextView mCurrentCacheTv;
    private SwitchCompat mHistorySc;
    private SwitchCompat mFabSc;
    private SwitchCompat mBottombarSc;
    private SwitchCompat mHorizontalSlideSc;

    private RelativeLayout mFeedbcakRl;
    private TextView mFeedbackInfoTv;
    private RelativeLayout mcheckUpateRl;
    private TextView mUpdateInfoTv;
    private RelativeLayout mClearHistoryRl;
    private RelativeLayout mSetFabRl;
    private RelativeLayout mBottombarRl;
    private RelativeLayout mHorizontalSlideRl;
    private TextView mVersionTv;
    private CoordinatorLayout rootView;

    /**
     * Created on the first checkUpdate and reused afterwards, so repeated taps share one instance
     * and one listener registration.
     */
    private UpdateManager mUpdateManager;
    private final static String TAG = "SettingsActivity";

    @Override
    protected void setUpView() {
        rootView = (CoordinatorLayout) findViewById(R.id.activity_settings);
        mCustomToolbar = (CustomToolbar) findViewById(R.id.activity_setting_toolbar);
        mCustomToolbar.getmTitleTV().setText(getResources().getString(R.string.setting));
        mVersionTv = (TextView) findViewById(R.id.version);
        mClearCacheRl = (RelativeLayout) findViewById(R.id.ll_clear_cache);
        mCurrentCacheTv = (TextView) findViewById(R.id.tv_current_cache);
        mHistorySc = (SwitchCompat) findViewById(R.id.sc_clear_history);
        mFabSc = (SwitchCompat) findViewById(R.id.sc_set_fab);
        mBottombarSc = (SwitchCompat) findViewById(R.id.sc_set_bottombar);
        mHorizontalSlideSc = (SwitchCompat) findViewById(R.id.sc_set_horizontalslide);
        mFeedbcakRl = (RelativeLayout) findViewById(R.id.ll_feedback);
        mFeedbackInfoTv = (TextView) findViewById(R.id.feed_back_info_tv);
        mcheckUpateRl = (RelativeLayout) findViewById(R.id.ll_check_update);
        mUpdateInfoTv = (TextView) findViewById(R.id.tv_update_info);
        mClearHistoryRl = (RelativeLayout) findViewById(R.id.ll_clear_history);
        mSetFabRl = (RelativeLayout) findViewById(R.id.ll_set_fab);
        mBottombarRl = (RelativeLayout) findViewById(R.id.ll_set_bottombar);
        mHorizontalSlideRl = (RelativeLayout) findViewById(R.id.ll_set_horizontalslide);

        dynamicAddSkinEnableView(mCustomToolbar.getRootView(),"background",R.color.colorPrimaryDark);
        dynamicAddSkinEnableView(findViewById(R.id.icon1),"ii_color",R.color.colorPrimary);
        dynamicAddSkinEnableView(findViewById(R.id.icon3),"ii_color",R.color.colorPrimary);
        dynamicAddSkinEnableView(findViewById(R.id.icon4),"ii_color",R.color.colorPrimary);
        dynamicAddSkinEnableView(mHistorySc,"switch_thumb_drawable",R.drawable.switch_selector);
        dynamicAddSkinEnableView(mFabSc,"switch_thumb_drawable",R.drawable.switch_selector);
        dynamicAddSkinEnableView(mBottombarSc,"switch_thumb_drawable",R.drawable.switch_selector);
        dynamicAddSkinEnableView(mHorizontalSlideSc,"switch_thumb_drawable",R.drawable.switch_selector);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void setUpData() {
        // The version line joins the app name, the letter V and the version name; for example,
        // name Browser and version 1.2 give BrowserV1.2.
        mVersionTv.setText(getResources().getString(R.string.app_name) + "V" + CommonUtils.getVersionName());
        // Fixed texts: the cache size is not computed, and the row only invites a tap.
        mCurrentCacheTv.setText("点击清理");
        mFeedbackInfoTv.setText("官方群123456789，点击复制");
        String updateFlag = UpdateManager.updateFlag;
        // A check is started here when the shared flag is "-1", "1" or "2". Any other value shows the
        // latest-version text without contacting the update service.
        if ("-1".equals(updateFlag) || "1".equals(updateFlag) || "2".equals(updateFlag)) {
            mUpdateInfoTv.setText("");
            //检查升级
            checkUpdate();
        }else {
            mUpdateInfoTv.setText(getResources().getString(R.string.is_last_version));
        }
        // Each getter default here matches the one in that switch's listener, so both read the
        // same value when nothing is stored: false for history and horizontal slide, true for the
        // button and the bottom bar.
        boolean isClearWebHistroy = PreferenceStore.getClearWebHistory(false);
        if (isClearWebHistroy) {
            mHistorySc.setChecked(true);
        }else {
            mHistorySc.setChecked(false);
        }
        boolean isFabVisibal = PreferenceStore.getFabEnabled(true);
        if (isFabVisibal){
            mFabSc.setChecked(true);
        }else {
            mFabSc.setChecked(false);
        }
        boolean isBottombarAnimate = PreferenceStore.getBottomBarEnabled(true);
        if (isBottombarAnimate){
            mBottombarSc.setChecked(true);
        }else {
            mBottombarSc.setChecked(false);
        }
        boolean isHorizontalSlide = PreferenceStore.getHorizontalSlideEnabled(false);
        if (isHorizontalSlide){
            mHorizontalSlideSc.setChecked(true);
        }else {
            mHorizontalSlideSc.setChecked(false);
        }
        // Listeners attach after the switches are set, so the setChecked calls above do not write
        // preferences.
        initListener();
    }

    private void initListener(){
        mCustomToolbar.getmBackIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //清理缓存
        mClearCacheRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chearcache();
            }
        });
        //点击复制QQ群
        mFeedbcakRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyQQ("123456789");
            }
        });
        // A tapped check runs whatever the stored flag says, unlike the conditional check in
        // setUpData.
        mcheckUpateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        // Re-reads the stored value with the same default and writes only on change, so a
        // setChecked that matches storage leaves it untouched.
        mHistorySc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isClearWebHistroy = PreferenceStore.getClearWebHistory(false);
                if (isChecked!=isClearWebHistroy) {
                    PreferenceStore.setClearWebHistory(isChecked);
                }
            }
        });

        // Tapping the whole row flips the switch, which runs the listener above and saves the
        // value; the other three rows follow the same pattern.
        mClearHistoryRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHistorySc!=null) {
                    mHistorySc.setChecked(!mHistorySc.isChecked());
                }
            }
        });

        mFabSc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isFabVisibal = PreferenceStore.getFabEnabled(true);
                if (isChecked!=isFabVisibal){
                    PreferenceStore.setFabEnabled(isChecked);
                }
            }
        });

        mSetFabRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFabSc!=null){
                    mFabSc.setChecked(!mFabSc.isChecked());
                }
            }
        });
        mBottombarSc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isBottombarAnimate = PreferenceStore.getBottomBarEnabled(true);
                if (isChecked!=isBottombarAnimate){
                    PreferenceStore.setBottomBarEnabled(isChecked);
                }
            }
        });

        mBottombarRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottombarSc!=null){
                    mBottombarSc.setChecked(!mBottombarSc.isChecked());
                }
            }
        });

        mHorizontalSlideSc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isHorizontalSlide = PreferenceStore.getHorizontalSlideEnabled(false);
                if (isChecked != isHorizontalSlide){
                    PreferenceStore.setHorizontalSlideEnabled(isChecked);
                }
            }
        });

        mHorizontalSlideRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorizontalSlideSc!=null) {
                    mHorizontalSlideSc.setChecked(!mHorizontalSlideSc.isChecked());
                }
            }
        });

    }

    /**
     * 清理缓存
     */
    private void chearcache(){
        // Clearing is left to whatever receiver handles this custom action. sendBroadcast returns
        // without waiting, so the snackbar appears at once rather than after the work is done.
        Intent intent = new Intent("android.intent.action.action_clear_cache");
        sendBroadcast(intent);
        Snackbar snackbar = Snackbar.make(rootView, "清除缓存完成", Snackbar.LENGTH_SHORT);
        setSnackbarMessageTextColor(snackbar, Color.WHITE);
        snackbar.show();
        Log.d(TAG,"发广播清除缓存");
    }

    /**
     * 复制QQ群
     */
    private void copyQQ(String str){
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip label; the copied text is str.
        ClipData clip = ClipData.newPlainText("已复制，打开QQ搜索加入", str);
        clipboard.setPrimaryClip(clip);
        Snackbar snackbar = Snackbar.make(rootView, "已复制，打开QQ搜索加入", Snackbar.LENGTH_SHORT);
        setSnackbarMessageTextColor(snackbar, Color.WHITE);
        snackbar.show();
    }
    /**
     * 检查更新
     */
    private void checkUpdate() {
        // On first use the manager is created and this activity is registered as its
        // UpdateCheckListener, before any check starts.
        if (mUpdateManager==null) {
            mUpdateManager = new UpdateManager(this);
            mUpdateManager.setOnCheckListener(this);
        }
        mUpdateManager.checkUpdate();
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
        // Flags "1" and "2" get no snackbar here; any other value after a successful check tells
        // the user the latest version is installed.
        String updateFlag = UpdateManager.updateFlag;
        if (!"1".equals(updateFlag) && !"2".equals(updateFlag)) {
            Snackbar snackbar = Snackbar.make(rootView, "您已安装最新版", Snackbar.LENGTH_SHORT);
            setSnackbarMessageTextColor(snackbar, Color.WHITE);
            snackbar.show();
        }
    }

    /**
     * Recolors the message by finding R.id.snackbar_text in the snackbar view and casting it to
     * TextView; every snackbar on this page uses it for white text.
     */
    public void setSnackbarMessageTextColor(Snackbar snackbar, int color) {
        View v = snackbar.getView();
        ((TextView) v.findViewById(R.id.snackbar_text)).setTextColor(color);
    }
}
