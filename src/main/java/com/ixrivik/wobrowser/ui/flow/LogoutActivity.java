/*
 * Shows a logout prompt that stays open when the user touches outside it, and clears the login
 * fields held in MyApplication on confirm. Each resume reports this screen to FloatWindowManager
 * with page -1.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * Logout confirmation screen. Confirm logs the user out. Either button closes the
 * screen.
 */
public class LogoutActivity extends Activity {

    private Button mConfirmBtn;
    private Button mCancelBtn;
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_layout);
        // setFinishOnTouchOutside needs API 11, hence the lint suppression. With false, only the
        // two buttons close the screen.
        setFinishOnTouchOutside(false);
        initViews();
        setListener();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another activity, not only on first start.
        FloatWindowManager.setCurrentPage(-1, this, null);
    }
    
    private void initViews() {
        mConfirmBtn = (Button) findViewById(R.id.logout_confirm_btn);
        mCancelBtn = (Button) findViewById(R.id.logout_cancel_btn);
    }

    private void setListener() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Logout clears the phone number and the login state (user name and login response).
                MyApplication.getInstance().setPhoneNumber("");
                MyApplication.getInstance().setUserName("");
                MyApplication.getInstance().setLoginResponse(null);
                // finish comes after the clears, so the stored values are already empty when this
                // screen closes.
                finish();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
