/*
 * Shows a one-tap login prompt to a user who is not logged in, then runs the account SDK's silent
 * IMSI login, falling back to automatic registration unless openType is 3. The intent extras
 * filePath, openType, flag and flowMode set the prompt's texts and decide what follows a
 * successful login. On success, setLoginData stores the user in MyApplication and preferences, may
 * open the flow report, then installs the APK at filePath or requests credits for pending H5
 * download info, and finishes. The secondary link passes the same extras to
 * ConfirmationLoginActivity instead.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

/**
 * 登录验证页面 
 * */
public class ConfirmationAutoLoginActivity extends Activity {
	private Button mAutoLoginBtn;
	private TextView m2LoginText;
	private TextView mInstallText;
	private Dialog mProgressDialog;
	private Context mContext;
	/**
	 * onCreate overwrites this initializer, and a missing extra gives 0. Value 3 selects the
	 * IMSI-only login, and only 0 lets toRemainderFlow open the report.
	 */
	private int openType = 1;//打开方式
	private int flag;//流量激活还是优先分配
	private String filePath;
	/**
	 * Set when the user switches to ConfirmationLoginActivity, which stops toRemainderFlow from
	 * opening the report.
	 */
	private boolean is2Login = false;

	private boolean flowMode = false;// 登录成功后是否安装安装包或请求积分

	private boolean isLoginSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation_auto_login_layout);
		setFinishOnTouchOutside(false);
		// An already logged-in user never sees the prompt, because the activity closes before any
		// views or listeners are set up.
		if (MyApplication.getInstance().isLogin()) {
			finish();
		} else {
			mContext = this;
			filePath = getIntent().getStringExtra("filePath");
			openType = getIntent().getIntExtra("openType", 0);
			flag = getIntent().getIntExtra("flag", 0);
			flowMode = getIntent().getBooleanExtra("flowMode", false);
			mProgressDialog = WostoreUtils
					.getLoadingDialog(ConfirmationAutoLoginActivity.this);
			initViews();
			setListener();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置悬浮球显示页面
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	private void initViews() {
		mInstallText = (TextView) findViewById(R.id.install_txt);
		TextView mSpacingRight = (TextView) findViewById(R.id.spacing);
		mAutoLoginBtn = (Button) findViewById(R.id.auto_login_btn);
		m2LoginText = (TextView) findViewById(R.id.auto_login_2_login);
		TextView mTitleText = (TextView) findViewById(R.id.confirmation_title_txt);
		TextView mTitleDescText = (TextView) findViewById(R.id.confirmation_desc_txt);
		// flag picks the title texts; flag 1 also forces openType to 1, and flag 2 shows the
		// install link. Any other value keeps the layout's default texts.
		switch (flag) {
			case 0:
				mTitleText.setText(getResources().getString(R.string.title_flow_title));
				mTitleDescText.setText(getResources().getString(R.string.title_flow_desc));
				mAutoLoginBtn.setText("一键登录");
				break;
			case 1:
				mTitleText.setText(getResources().getString(R.string.title_flow_title));
				mTitleDescText.setText(getResources().getString(R.string.title_flow_desc));
				mAutoLoginBtn.setText("一键登录");
				openType = 1;
				break;
			case 2:
				mInstallText.setVisibility(View.VISIBLE);
				mAutoLoginBtn.setText("一键登录");
				mTitleText.setText(getResources().getString(R.string.title_flow_title));
				mTitleDescText.setText(getResources().getString(R.string.title_flow_desc));
				break;
			case 3:
				mTitleText.setText(getResources().getString(R.string.title_priority_title));
				mTitleDescText.setText(getResources().getString(R.string.title_priority_desc));
				mAutoLoginBtn.setText("一键登录");
				break;
		};
		// The install link is hidden again whenever pending H5 download info has a nonzero flow
		// type, even for flag 2.
		if(MyApplication.getInstance().getFlowH5DownlodInfo()!=null&&MyApplication.getInstance().getFlowH5DownlodInfo().getFlowType()!=0) {
			mInstallText.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		// 安装apk
		mInstallText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WostoreUtils.installApk(filePath, false);
				finish();
			}
		});

		mAutoLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled and the dialog stays shown until a login callback
				// reports failure or setLoginData runs.
				mAutoLoginBtn.setEnabled(false);
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				// An exception from the login call is treated as an uninitialized account SDK. The
				// SDK is initialized and login is retried once if the result is 0; otherwise the
				// button and dialog are reset.
				try {
					// 执行静默登录
					autoLogin();
				} catch (Exception e) {
					// 去初始化一下账户SDK
					WostoreUtils.initUnipayAccountPlatform(ConfirmationAutoLoginActivity.this,new AccountAPI.OnInitResultListener() {
							@Override
							public void onResult(int resultCode, String errorCode) {
								if (resultCode == 0) {
									autoLogin();
								} else {
									mAutoLoginBtn.setEnabled(true);
									if (mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
								}
							}
						});
				}
			}
		});

		m2LoginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(mContext,ConfirmationLoginActivity.class);
				mIntent.putExtra("openType", openType);
				mIntent.putExtra("flag", flag);
				mIntent.putExtra("filePath", filePath);
				mIntent.putExtra("flowMode",flowMode);
				((Activity) mContext).startActivity(mIntent);
				// If a login callback still arrives after this switch, is2Login keeps
				// toRemainderFlow from opening the report.
				is2Login = true;
				finish();
		}});
	}

	private void sLogin() {
		// IMSI login with no fallback: on failure it shows the SDK message and re-enables the
		// button.
		UnipayAccountPlatform.getSilentAPI().imsiLogin(new AccountSilentAPI.OnImsiLoginResultListener() {
					@Override
					public void onResult(int resultCode, String msg) {
						if (resultCode == 0) {
							setLoginData(resultCode, msg);
						} else {
							Toast.makeText(ConfirmationAutoLoginActivity.this,msg, Toast.LENGTH_SHORT).show();
							mAutoLoginBtn.setEnabled(true);
							mProgressDialog.dismiss();
						}
					}
				});
	}

	private void login() {
		UnipayAccountPlatform.getSilentAPI().imsiLogin(new AccountSilentAPI.OnImsiLoginResultListener() {
					@Override
					public void onResult(int resultCode, String msg) {
						if (resultCode == 0) {
							setLoginData(resultCode, msg);
						} else {
							// The IMSI login failed, so automatic registration is tried; only a
							// failure here ends the attempt with a toast.
							UnipayAccountPlatform.getSilentAPI().autoRegister(new AccountSilentAPI.OnAutoRegisterResultListener(){
										@Override
										public void onResult(int resultCode, String msg) {
											if (resultCode == 0) {
												setLoginData( resultCode,msg);
											} else {
												Toast.makeText(ConfirmationAutoLoginActivity.this, msg,Toast.LENGTH_SHORT).show();
												mAutoLoginBtn.setEnabled(true);
												// The dialog is dismissed only while the activity is
												// not finishing, so the window of a closing activity
												// is left alone.
												if (mContext!= null&&!isFinishing()) {
													mProgressDialog.dismiss();
												}
											}
										}
									});
						}
					}
				});
	}

	// 根据打开方式选择登录方式
	private void autoLogin() {
		switch (openType) {
		case 3:
			sLogin();
			break;
		default:
			login();// 登录
			break;
		}
	}

	private void setLoginData(int resultCode,String msg) {
		// Missing SDK user info is only logged. The flow still continues as a success and leaves
		// the stored name and ID unchanged.
		try {
			String phone = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
			String userID = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId();
			ActivationResponse activationResponse = new ActivationResponse();
			activationResponse.setResult(resultCode);
			activationResponse.setDesc(msg);
			activationResponse.setPhoneNumber(phone);
			MyApplication.getInstance().setUserName(phone);
			MyApplication.getInstance().setUserId(userID);
			ShareProferencesUtil.setUserName(phone);
			ShareProferencesUtil.setUserID(userID);
			MyApplication.getInstance().setLoginResponse(activationResponse);
		} catch (Exception e) {
			Log.e("sysout","账户SDK个人信息为空");
		}
		Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
		// The IMSI is saved only when the device reports a non-empty value.
		if (!TextUtils.isEmpty(OdpTools.getImsiCode(mContext))) {
			ShareProferencesUtil.setIMSI(OdpTools.getImsiCode(mContext));
		}
		toRemainderFlow();
		// In flow mode an APK path takes precedence. Without one, pending H5 download info is used
		// for a single credits request and then cleared so it is not requested again.
		if (flowMode) {
			if(filePath!=null){
				WostoreUtils.installApk(filePath, false);
			}else if(MyApplication.getInstance().getFlowH5DownlodInfo()!=null){
				FlowManagerLogic.getInstance().requestCredits(MyApplication.getInstance().getFlowH5DownlodInfo());
				isLoginSuccess = true;
				MyApplication.getInstance().setFlowH5DownlodInfo(null);
			}
		}
		// The button is re-enabled only when the dialog was still showing, but the activity
		// finishes either way.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mAutoLoginBtn.setEnabled(true);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 进入流量报表*/
	private void toRemainderFlow() {
		// The report opens only when openType is 0 and the user did not switch to the other login
		// page. It receives the user name that setLoginData just stored.
		if (openType == 0 && !is2Login) {
			Intent intent = new Intent(mContext, FlowReportActivity.class);
			intent.putExtra("user", MyApplication.getInstance().getUserName());
			intent.putExtra("user_type", 1);
			intent.putExtra("verify", 1);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
