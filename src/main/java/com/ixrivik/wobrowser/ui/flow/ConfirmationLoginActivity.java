/*
 * Shows a phone-number and password login screen for the unipay account platform and, on success,
 * stores the user's identity and continues a pending flow action. onCreate reads four intent
 * extras (openType, flag, filePath, flowMode), then initView sets titles and binds views, and
 * registerListener wires the handlers; the order matters because the listeners use the views bound
 * first. The login button checks input locally, shows the loading dialog and calls submit, whose
 * SDK callback goes to setLoginData. The same extras are forwarded when the user moves to the
 * auto-login or register screen, and is2Login records that move.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.dialog.ForgetPasswordDialog;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmationLoginActivity extends Activity {

    /**
     * Values for the flag extra; initView sets title text only for FLAG_PHONE and FLAG_FLOW, so
     * the other two keep the titles from the layout.
     */
    public final static int FLAG_PHONE = 0;
    public final static int FLAG_FLOW = 1;
    public final static int FLAG_WIN_FLOW = 2;
    public final static int FLAG_PREORDER_LOGIN = 3; // 预下单，调登录对话框
    private Context mContext;
    private TextView fogetPwdButton, mLogin2AutoLogin;

    private EditText phoneNuberEdtiText, pwdEditText;
    private RelativeLayout autoImageView;
    private TextView loginButton;
    private TextView registerButton;
    private ImageView accoutErrorImageView, pwdErrorImageView;
    private ImageView clearImageView, clearPwdImageView;
    private ImageView autoSelImageView;
    /**
     * Starts true; the autoImageView click flips it and swaps the checkbox background in the same
     * step.
     */
    private Boolean isAutoLogin = true;

    private Dialog mProgressDialog;
    /**
     * When flowMode is set and this is non-null, a successful login installs the apk at this path.
     */
    private String filePath;//安装之前存储apk文件路径
    private int flag;
    /**
     * When true, a successful login goes on to a pending install or a credit request in
     * setLoginData.
     */
    private boolean flowMode = false;

    /**
     * Read from the intent with a default of 0, and forced to 1 for FLAG_FLOW; only 0 lets
     * toRemainderFlow open FlowReportActivity after login.
     */
    private int openType = 0;
    /**
     * Set just before starting ConfirmationAutoLoginActivity or ConfirmationRegisterActivity;
     * while true, toRemainderFlow does not open the report screen.
     */
    private boolean is2Login = false; // 是否已从本Activity跳转到其它Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.confirmation_login_layout);
        // Touches outside the window don't close this screen, so the user leaves only through the
        // handlers below or the back key.
        setFinishOnTouchOutside(false);
        mContext = this;
        openType = this.getIntent().getIntExtra("openType", 0);
        flag = this.getIntent().getIntExtra("flag", FLAG_PHONE);
        filePath = this.getIntent().getStringExtra("filePath");
        flowMode = this.getIntent().getBooleanExtra("flowMode", false);
        // Created once and reused: the login click shows it before submitting, and each result
        // branch dismisses it if it is showing.
        mProgressDialog = WostoreUtils.getLoadingDialog(this);
        initView();
        registerListener();
    }

    private void initView() {
        fogetPwdButton = (TextView) findViewById(R.id.foget_pwd);
        TextView mTitleText = (TextView) findViewById(R.id.confirmation_title_txt);
        TextView mTitleDescText = (TextView) findViewById(R.id.confirmation_desc_txt);
        switch (flag) {
            case FLAG_PHONE:
                mTitleText.setText(getResources().getString(R.string.title_phone));
                mTitleDescText.setText(getResources().getString(R.string.title_phone_desc));
                break;
            case FLAG_FLOW:
                mTitleText.setText(getResources().getString(R.string.title_flow));
                mTitleDescText.setText(getResources().getString(R.string.title_flow_desc));
                // A flow entry forces openType to 1, which later stops toRemainderFlow from
                // opening the report screen.
                openType = 1;
                break;
            default:
                break;
        }
		/* 注册按钮 */
        registerButton = (TextView) findViewById(R.id.register);
		/* 手机号 */
        phoneNuberEdtiText = (EditText) findViewById(R.id.load_phone);
		/* 密码 */
        pwdEditText = (EditText) findViewById(R.id.load_pwd);
		/* 自动登录 */
        autoImageView = (RelativeLayout) findViewById(R.id.more_auto_laod_view);
		/* 自动登录图片 */
        autoSelImageView = (ImageView) findViewById(R.id.check_clicked);
		/* 登录按钮 */
        loginButton = (TextView) findViewById(R.id.more_load_button);
		/* 手机号有误的图片显示 */
        accoutErrorImageView = (ImageView) findViewById(R.id.account_error);
		/* 密码有误的图片显示 */
        pwdErrorImageView = (ImageView) findViewById(R.id.pwd_error);
		/* 清空输入框的图片显示 */
        clearImageView = (ImageView) findViewById(R.id.more_clear);
		/* 清空密码框的图片显示 */
        clearPwdImageView = (ImageView) findViewById(R.id.more_clear_pwd);
		/* 登录-> 一键登录 */
        mLogin2AutoLogin = (TextView) findViewById(R.id.login_2_autoLogin);
    }

    private void registerListener() {

        /* 登录按钮 */
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The four checks run in order with no early exit, so a later failure replaces the
                // icon set by an earlier one: an empty name also fails isPhoneNumber and ends with
                // the format-error image, and an empty password likewise ends with the
                // length-error image.
                final String userName = phoneNuberEdtiText.getText().toString();
                final String userPassword = pwdEditText.getText().toString();
                boolean isCanSubmit = true;
                if (userName == null || "".equals(userName)) {
                    accoutErrorImageView.setImageResource(R.drawable.rigister_account_null);
                    accoutErrorImageView.setVisibility(View.VISIBLE);
                    isCanSubmit = false;
                }
                if (!isPhoneNumber(userName)) {
                    accoutErrorImageView.setImageResource(R.drawable.rigister_account_error);
                    accoutErrorImageView.setVisibility(View.VISIBLE);
                    isCanSubmit = false;
                }
                if (userPassword == null || "".equals(userPassword)) {
                    pwdErrorImageView.setImageResource(R.drawable.rigister_password_null);
                    pwdErrorImageView.setVisibility(View.VISIBLE);
                    isCanSubmit = false;
                }
                if (!isValidPasswordLength(userPassword)) {
                    pwdErrorImageView.setImageResource(R.drawable.rigister_password_error);
                    pwdErrorImageView.setVisibility(View.VISIBLE);
                    isCanSubmit = false;
                }
                if (isCanSubmit) {
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                    // If submit throws, the platform is initialized through WostoreUtils and the
                    // login is tried again once from the init callback when code is 0; any other
                    // code shows the message and hides the loading dialog.
                    try {
                        submit(userName, userPassword);
                    } catch (Exception e) {
                        WostoreUtils.initUnipayAccountPlatform(ConfirmationLoginActivity.this, new AccountAPI.OnInitResultListener() {

                            @Override
                            public void onResult(int code, String message) {
                                if (code == 0) {
                                    submit(userName, userPassword);
                                } else {
                                    Toast.makeText(ConfirmationLoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

		/* 忘记密码 ->重置密码 */
        fogetPwdButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the reset dialog with the MyDialog style over this screen and leaves the
                // form as it is.
                Dialog dialog = new ForgetPasswordDialog(ConfirmationLoginActivity.this, R.style.MyDialog);
                dialog.show();
            }
        });
		/* 登录->一键登录 */
        mLogin2AutoLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Marks that the user left this screen, so a late login result won't open the flow
                // report; the four extras are forwarded so the next screen keeps the same mode and
                // apk path.
                is2Login = true;
                Intent intentAutoLogin = new Intent();
                intentAutoLogin.setClass(getApplicationContext(), ConfirmationAutoLoginActivity.class);
                intentAutoLogin.putExtra("openType", openType);
                intentAutoLogin.putExtra("flag", flag);
                intentAutoLogin.putExtra("filePath", filePath);
                intentAutoLogin.putExtra("flowMode", flowMode);
                startActivity(intentAutoLogin);
                finish();
            }
        });
		/* 注册按钮 */
        registerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                is2Login = true;
                Intent intentRegister = new Intent();
                intentRegister.setClass(getApplicationContext(), ConfirmationRegisterActivity.class);
                intentRegister.putExtra("openType", openType);
                intentRegister.putExtra("flag", flag);
                intentRegister.putExtra("filePath", filePath);
                intentRegister.putExtra("flowMode", flowMode);
                startActivity(intentRegister);
                finish();
            }
        });

		/* 清空输入框的内容按钮 */
        clearImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                phoneNuberEdtiText.setText("");
            }
        });

		/* 清空密码框的内容按钮 */
        clearPwdImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pwdEditText.setText("");
            }
        });

		/* 自动登录按钮 */
        autoImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap flips the flag and the checkbox image together, so the two always
                // agree.
                if (isAutoLogin) {
                    isAutoLogin = false;
                    autoSelImageView.setBackgroundResource(R.drawable.more_auto_load_checkbox);
                } else {
                    isAutoLogin = true;
                    autoSelImageView.setBackgroundResource(R.drawable.box_slected);
                }
            }
        });

		/* 监听手机号码输入框的监听器 */
        phoneNuberEdtiText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error icon, so a stale error never stays after typing; the
                // clear button is shown only while the field has text.
                if ("".equals(phoneNuberEdtiText.getText().toString())) {
                    clearImageView.setVisibility(View.GONE);
                    accoutErrorImageView.setVisibility(View.GONE);
                } else {
                    clearImageView.setVisibility(View.VISIBLE);
                    accoutErrorImageView.setVisibility(View.GONE);
                }
            }
        });

		/* 监听密码输入框的 监听器 */
        pwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone field: editing hides the error icon, and the clear button
                // shows only while there is a password.
                if ("".equals(pwdEditText.getText().toString())) {
                    clearPwdImageView.setVisibility(View.GONE);
                    pwdErrorImageView.setVisibility(View.GONE);
                } else {
                    clearPwdImageView.setVisibility(View.VISIBLE);
                    pwdErrorImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the credentials through the platform's silent API; the result arrives in the listener
     * and goes to setLoginData, and an exception thrown there is caught inside the callback.
     */
    protected void submit(String userName, String userPassword) {

        UnipayAccountPlatform.getSilentAPI().accountLogin(userName, userPassword,
                new AccountSilentAPI.OnAccountLoginResultListener() {
                    @Override
                    public void onResult(int result, String desc) {
                        try {
                            setLoginData(result, desc);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Branches on the SDK result code: -10 shows the invalid SIM message, 0 is success, and any
     * other code shows desc; every branch dismisses the loading dialog if it is showing, and only
     * success finishes the activity.
     */
    private void setLoginData(int result, String desc) {
        if (result == -10) {
            Toast.makeText(this, getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } else if (result == 0) {//鉴权成功
            try {
                // User info is read from the SDK after success; if that throws, the catch only
                // logs, and the steps below still run without the name and id being saved.
                String phone = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
                String userID = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId();
                // 登陆后保存用户信息
                ActivationResponse activationResponse = new ActivationResponse();
                activationResponse.setResult(result);
                activationResponse.setDesc(desc);
                activationResponse.setPhoneNumber(phone);
                MyApplication.getInstance().setUserName(phone);
                MyApplication.getInstance().setUserId(userID);
                ShareProferencesUtil.setUserName(phone);
                ShareProferencesUtil.setUserID(userID);
                MyApplication.getInstance().setLoginResponse(activationResponse);
            } catch (Exception e) {
                Log.e("sysout", "账户SDK个人信息为空");
            }

            // The IMSI is stored only when it is non-empty, so a blank reading never replaces a
            // value saved earlier.
            if (!TextUtils.isEmpty(OdpTools.getImsiCode(this))) {
                ShareProferencesUtil.setIMSI(OdpTools.getImsiCode(this));
            }
            Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
            // Runs before the flowMode branch and before finish; it opens FlowReportActivity only
            // when openType is 0 and is2Login is false.
            toRemainderFlow();
            if (flowMode) {//安装流量包
                // An apk path comes first; otherwise pending H5 download info triggers a credit
                // request and is then cleared, so a later login won't request credits for the same
                // item again.
                if (filePath != null) {
                    WostoreUtils.installApk(filePath, false);
                } else if (MyApplication.getInstance().getFlowH5DownlodInfo() != null) {
                    FlowManagerLogic.getInstance().requestCredits(MyApplication.getInstance().getFlowH5DownlodInfo());
                    isLoginSuccess = true;
                    MyApplication.getInstance().setFlowH5DownlodInfo(null);
                }
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            finish();
        } else {
            Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 校验密码长度是否在6到18位之间
     *
     * @param str
     * @return
     */
    public static boolean isValidPasswordLength(String str) {
        // Both bounds count: 6 and 18 characters pass, while 5 and 19 fail; a null str throws on
        // length().
        boolean flag = false;
        if (str.length() >= 6 && str.length() <= 18) {
            flag = true;
        }
        return flag;
    }

    /**
     * 验证email地址格式
     *
     * @param email
     * @return
     */
    public static boolean isNameAdressFormat(String email) {
        //邮箱正则表达式
        Pattern p = Pattern
                .compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z_-]+([a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        // The pattern is compiled on every call, and matches() tests the whole string rather than
        // finding a substring.
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证是否为手机号码
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        // A 1 followed by exactly ten digits, 11 in all: 12345678901 passes, while 1234567890 (too
        // short) and 22345678901 (wrong first digit) fail.
        String regex = "^(1)\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    //登录成功后查询流量余额
    private void toRemainderFlow() {
        // is2Login stays false unless the user moved from here to the auto-login or register
        // screen.
        if (openType == 0 && is2Login == false) {
            Intent intent = new Intent(ConfirmationLoginActivity.this, FlowReportActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Set in setLoginData right after a credit request is sent for pending H5 download info.
     */
    private boolean isLoginSuccess = false;//登陆成功标志

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, passes page -1 and this activity to the floating window manager.
        FloatWindowManager.setCurrentPage(-1, this, null);
    }

}
