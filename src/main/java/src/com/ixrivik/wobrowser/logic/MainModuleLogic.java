/*
 * Runs the main screen's background work: it fetches the float list once, handles the results of
 * login requests, and runs a chain of auto-login attempts. Each request goes through
 * ShareModuleLogic with an integer flag and this object as its listener, and callback uses that
 * flag to route the response: 50 is credential login, 51 is device-ID login, 65 is the probe and
 * 86 is the float list. autoLogin uses the saved credentials when the saved IMSI matches the
 * device's and a name and password are saved; otherwise it sends a device-ID login and also walks
 * the account SDK's silent logins in turn. Outcomes go to mAutoLoginCallBack as 0 for success and
 * 1 for failure, and successful logins are written into MyApplication and AppPreferences.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.CreditsResponse;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.ProbeResponse;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.MenuFrameLeftFragment;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.vpn.ActionListener;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

public class MainModuleLogic implements IAndroidQuery
{
    /**
     * Used for toasts and SysInfo lookups; when it is a MainActivity, it also receives the UI
     * refreshes.
     */
    private Context mContext;

    private MenuFrameLeftFragment leftFragment;

    /**
     * Gets the auto-login outcome, 0 or 1 plus the SDK message; it may be null, and every use
     * checks for that first.
     */
    private ActionListener mAutoLoginCallBack;

    /**
     * Float list cached from the first successful flag-86 response; while it is null, onResume
     * requests it again, and once it is set, later responses never replace it.
     */
    private FloatListResponse data;

    /**
     * Search link URL taken from the most recent flag-65 probe response.
     */
    private String giftUrl;

    public ActionListener getmAutoLoginCallBack() {
        return mAutoLoginCallBack;
    }

    public void setmAutoLoginCallBack(ActionListener mAutoLoginCallBack) {
        this.mAutoLoginCallBack = mAutoLoginCallBack;
    }

    public MainModuleLogic(Context context)
    {
        mContext = context;
    }

    public void onResume()
    {
        // Requests the list only while nothing is cached, so resuming after a successful load
        // sends no request.
        if (this.data == null)
        {
            ShareModuleLogic.requestFloatDetail(86, 0, this);
        }
    }

    @Override
    public void callback(AbstractHttpResponse response)
    {
        // The flag is the first argument of the ShareModuleLogic call that produced this response,
        // which is how one listener tells the different results apart.
        switch (response.getRequestFlag())
        {
        case 50:
            handlerAutoLogin(response);
            break;
        case 51:
            handleAutoLoginRequest(response);
            break;
        case 65:
        	// If the result object is of another type, giftUrl keeps its previous value.
        	if (response.getRetObj() instanceof ProbeResponse) {
				ProbeResponse data = (ProbeResponse) response.getRetObj();
				this.giftUrl = data.getSearchLinkURL();
			}
        	break;
        case 86:
            if (response.getResponseCode() == 1)
            {
                // Needs both response code 1 and the expected type; the null check stops a second
                // successful response from replacing the cache.
                if ((response.getRetObj() instanceof FloatListResponse) && this.data == null)
                {
                    this.data = (FloatListResponse) response.getRetObj();
                }

            }
            // The activity is updated even when the request failed, using the current cache, which
            // is still null if no response has succeeded yet.
            if (mContext instanceof MainActivity)
            {
                ((MainActivity) mContext).updateFloatList(data);
            }
            break;
        default:
            break;

        }

    }

    /**
     * Handles the flag-50 credential login: result 0 stores the activation, fetches the profile
     * and refreshes the menu; result 1 clears the saved password and retries; other results are
     * ignored.
     */
    private void handlerAutoLogin(AbstractHttpResponse data)
    {
        if (data.getResponseCode() == 1)
        {
            if (data.getRetObj() instanceof ActivationResponse)
            {
                ActivationResponse loginInfo = (ActivationResponse) data.getRetObj();
                if (loginInfo.getResult() == 0)
                {
                    MyApplication.getInstance().setActivationResponse(loginInfo);

                    LoginModuleLogic loginLogic = new LoginModuleLogic(mContext);
                    loginLogic.requestUserProfile();
                    if (mContext instanceof MainActivity)
                    {
                        ((MainActivity) mContext).refreshMenuData(false);
                    }
                }
                else if (loginInfo.getResult() == 1)
                {
                    // Stored password rejected: clear it and retry
                    AppPreferences.setLoginPassword("");
                    autoLogin();
                }

            }

        }

    }

    /**
     * Example: saved IMSI "A", device IMSI "A", name and password saved gives only one flag-50
     * request. If the IMSIs differ or any field is empty, a flag-51 request is sent with the IMSI,
     * or with the IMEI when the IMSI is empty, or not at all when both are empty, and the SDK
     * silent chain runs in every one of these cases.
     */
    public void autoLogin()
    {
        if (!TextUtils.isEmpty(AppPreferences.getDbImsi())
                && AppPreferences.getDbImsi().equals(SysInfo.getImsi(mContext)) && !TextUtils.isEmpty(AppPreferences.getLoginName())
                && !TextUtils.isEmpty(AppPreferences.getLoginPassword()))
        {
            ShareModuleLogic.requestLogin(50, AppPreferences.getLoginType(),
                    AppPreferences.getLoginName(), AppPreferences.getLoginPassword(), this);
        }
        else
        {
            if (!TextUtils.isEmpty(SysInfo.getImsi(mContext)))
            {
                ShareModuleLogic.requestIMSILogin(51, SysInfo.getImsi(mContext), "", this);
            }
            else if (!TextUtils.isEmpty(SysInfo.getImei(mContext)))
            {
                ShareModuleLogic.requestIMSILogin(51, SysInfo.getImei(mContext), "", this);
            }
            // If the SDK call throws, the SDK is initialised and the chain is retried once on init
            // code 0; any other init code reports failure with its message.
            try
            {
                unipayAutoLogin();
            }
            catch (Exception e)
            {
                // Account SDK not ready yet: initialise it, then retry
                UiHelper.initAccountSdk(mContext, new AccountAPI.OnInitResultListener()
                {

                    @Override
                    public void onResult(int code, String errmsg)
                    {
                        if (code == 0)
                        {
                            unipayAutoLogin();
                        }
                        else
                        {
                            if (mAutoLoginCallBack != null)
                                mAutoLoginCallBack.onResult(1, errmsg);
                        }

                    }
                });
            }
        }

    }

    // Tries the last account, then the external account, then IMSI login
    private void unipayAutoLogin()
    {
        UnipayAccountPlatform.getSilentAPI().loginLastAccount(new com.unipay.account.AccountSilentAPI.OnLoginLastAccountResultListener() {

            @Override
            public void onResult(int code, String errmsg)
            {
                try
                {
                    if (code == 0)
                    {
                        setLoginData(code, errmsg);
                    }
                    else
                    {
                        UnipayAccountPlatform.getSilentAPI().externalAccountLogin(
                                new com.unipay.account.AccountSilentAPI.OnExternalAccountLoginResultListener() {

                                    @Override
                                    public void onResult(int code, String errmsg)
                                    {
                                        try
                                        {
                                            if (code == 0)
                                            {
                                                setLoginData(code, errmsg);
                                            }
                                            else
                                            {
                                                UnipayAccountPlatform.getSilentAPI().imsiLogin(
                                                        new com.unipay.account.AccountSilentAPI.OnImsiLoginResultListener() {

                                                            @Override
                                                            public void onResult(int code, String errmsg)
                                                            {
                                                                if (code == 0)
                                                                {
                                                                    setLoginData(code, errmsg);
                                                                }
                                                                else
                                                                {
                                                                    // All three attempts failed: report failure and
                                                                    // clear the application's active flag.
                                                                    if (mAutoLoginCallBack != null)
                                                                        mAutoLoginCallBack.onResult(1, errmsg);
                                                                    MyApplication.getInstance().setActive(false);
                                                                }

                                                            }
                                                        });
                                            }

                                        }
                                        catch (Exception ex)
                                        {
                                        }
                                    }
                                });
                    }
                }
                catch (Exception ex)
                {
                }

            }
        });

    }

    /**
     * Copies the current SDK user's account and ID into a new ActivationResponse, into
     * MyApplication and into AppPreferences, then reports 0. If reading the user info throws, it
     * reports 1 instead, but the IMSI save and menu refresh below still run.
     */
    private void setLoginData(int code, String errmsg)
    {
        try
        {
            String phone = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
            String userID = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId();
            ActivationResponse activationResponse = new ActivationResponse();
            activationResponse.setResult(code);
            activationResponse.setDesc(errmsg);
            activationResponse.setPhoneNumber(phone);
            MyApplication.getInstance().setUserName(phone);
            MyApplication.getInstance().setUserId(userID);
            AppPreferences.setLoginName(phone);
            AppPreferences.setLoginUserId(userID);
            MyApplication.getInstance().setActivationResponse(activationResponse);
            if (mAutoLoginCallBack != null)
                mAutoLoginCallBack.onResult(0, errmsg);
        }
        catch (Exception e)
        {
            Log.e("sysout", "账户SDK个人信息为空");
            if (mAutoLoginCallBack != null)
                mAutoLoginCallBack.onResult(1, errmsg);
        }

        // The saved IMSI is what autoLogin later compares against the device, so that a matching
        // device with a saved name and password can use the credential branch.
        if (!TextUtils.isEmpty(SysInfo.getImsi(mContext)))
            AppPreferences.setDbImsi(SysInfo.getImsi(mContext));
        if (!TextUtils.isEmpty(SysInfo.getImsi(mContext)))
            AppPreferences.setDbImsi(SysInfo.getImsi(mContext));
        if (mContext instanceof MainActivity)
        {
            ((MainActivity) mContext).refreshMenuData(false);
            // The active flag is cleared here only when the context is a MainActivity.
            if (MyApplication.getInstance().isActive()) {
				MyApplication.getInstance().setActive(false);
			}
        }

    }

    /**
     * Sends nothing when the user is not logged in. On a matching response whose result string is
     * exactly "0", the tip text is shown as a toast; failures, other results and wrong types give
     * no feedback.
     */
    public void requestCredits(String phoneNum, String type, String productIndex, String actID, String taskID)
    {
        if (UiHelper.isLogin())
        {
            ShareModuleLogic.requestCredits(96, phoneNum, type, productIndex, actID, taskID, new IAndroidQuery() {
                @Override
                public void callback(AbstractHttpResponse response)
                {
                    // The anonymous listener checks the flag itself, because it receives only this
                    // one request's response and not the routing in callback.
                    if (response != null && response.getRequestFlag() == 96
                            && response.getResponseCode() == 1
                            && response.getRetObj() instanceof CreditsResponse)
                    {
                        CreditsResponse resp = (CreditsResponse) response.getRetObj();
                        if (TextUtils.equals(resp.getResult(), "0"))
                        {
                            Toast.makeText(mContext, resp.getTipDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the flag-51 device-ID login: result 0 sets login type 0 when a phone number came
     * back and 3 otherwise, fetches the profile and saves the IMEI if the device has one. Other
     * results and non-1 response codes are only logged, and mAutoLoginCallBack is not called on
     * this path.
     */
    private void handleAutoLoginRequest(AbstractHttpResponse data)
    {
        if (data.getResponseCode() == 1)
        {
            if (data.getRetObj() instanceof ActivationResponse)
            {
                ActivationResponse activationInfo = (ActivationResponse) data.getRetObj();
                if (activationInfo.getResult() == 0)
                {
                    // 登录成功
                    if (!TextUtils.isEmpty(activationInfo.getPhoneNumber()))
                    {
                        AppPreferences.setLoginType(0);
                    }
                    else
                    {
                        AppPreferences.setLoginType(3);
                    }

                    LoginModuleLogic loginLogic = new LoginModuleLogic(mContext);
                    loginLogic.requestUserProfile();
                    if (!TextUtils.isEmpty(SysInfo.getImei(mContext)))
                    {
                        AppPreferences.setDbImei(SysInfo.getImei(mContext));
                    }
                }
                else
                {
                    Logger.log(getClass().getName(), "Login Fail");
                }
            }

        }
        else
        {
            Logger.log(getClass().getName(), "network Fail");

        }
    }

    public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

}
