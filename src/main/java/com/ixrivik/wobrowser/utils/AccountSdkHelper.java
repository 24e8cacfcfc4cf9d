/*
 * Wraps the account SDK's silent API in a set of static calls that turn its listener results into
 * this class's own callback interfaces. Each operation fetches the silent API from
 * UnipayAccountPlatform afresh, logs whether it was available, and returns at once without calling
 * the SDK or the callback when it is null. For most operations the listener maps a code equal to
 * ErrorCodes.SUCCESS to onSuccess() and any other code to onError(code, message). Phone binding,
 * nickname, portrait, record and order queries instead pass the raw code and payload straight
 * through. init and exitSdk work on the platform itself, and the class holds no state of its own
 * beyond constants.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;
import com.unipay.account.UserInfo;
import com.unipay.account.UserOrderBiz;

import java.util.List;

public final class AccountSdkHelper {
    /**
     * The private constructor stops instantiation, so every member is reached statically.
     */
    private AccountSdkHelper() {
    }

    /**
     * Passed as the tag argument to each Logger.d call in this class, so all of its log lines can
     * be filtered together.
     */
    private static final String LOG_TAG = "AccountSdk";
    /**
     * APP_ID and APP_KEY are given both to UnipayAccountPlatform.init and to
     * getCurrentUserAccount; changing one in only one of those places would give the two calls
     * different credentials.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Of these constants, this class compares codes only against SUCCESS. The rest are there for
     * callers to compare against the code they receive in onError or in an onResult method. Zero
     * and the negative values come first, followed by four-digit values running from 1001 to 1999.
     */
    public static class ErrorCodes {
        /**
         * Every two-way mapping in this class treats exactly 0 as success. Any other value,
         * including one not listed here, is routed to onError.
         */
        public static final int SUCCESS = 0;

        public static final int FAILURE = -1;
        public static final int ERR_CANCELLED = -6;
        public static final int ERR_TIMEOUT = -7;
        public static final int ERR_PARAMETER = -10;

        public static final int ERR_NOT_LOGGED_IN = 1001;
        public static final int ERR_ACCOUNT_EXISTS = 1002;
        public static final int ERR_PHONE_INVALID = 1101;
        public static final int ERR_PHONE_REGISTERED = 1102;
        public static final int ERR_PASSWORD_INVALID = 1103;
        public static final int ERR_SMS_CODE_INVALID = 1104;
        public static final int ERR_SMS_CODE_EXPIRED = 1105;
        public static final int ERR_ACCOUNT_LOCKED = 1106;
        public static final int ERR_SMS_SEND_LIMIT = 1111;
        public static final int ERR_SMS_SEND_FAILED = 1112;
        public static final int ERR_ACCOUNT_UNAVAILABLE = 1118;
        public static final int ERR_SERVER_INTERNAL = 1997;
        public static final int ERR_SERVER_BUSY = 1998;
        public static final int ERR_SERVER_UNKNOWN = 1999;
    }

    /**
     * This interface is private, but the public callback types extend it, so callers can still
     * implement and receive onError and onSuccess. For each SDK result, exactly one of the two
     * methods is called.
     */
    private interface ResultCallback {
        void onError(int code, String errmsg);

        void onSuccess();
    }

    /**
     * onBusyException is separate from onError because BusyException is thrown synchronously by
     * the init call itself, while onError and onSuccess arrive later through the init listener.
     */
    public interface InitCallback extends ResultCallback {
        void onBusyException();
    }

    /**
     * Each operation has its own empty sub-interface, so the compiler rejects passing, say, a
     * logout callback to a login method, even though all of them share the same two methods.
     */
    public interface LoginLastAccountCallback extends ResultCallback {
    }

    public interface ExternalAccountLoginCallback extends ResultCallback {
    }

    public interface ImsiLoginCallback extends ResultCallback {
    }

    public interface AccountLoginCallback extends ResultCallback {
    }

    public interface SendLoginSmsCallback extends ResultCallback {
    }

    public interface SmsCodeLoginCallback extends ResultCallback {
    }

    public interface AutoRegisterCallback extends ResultCallback {
    }

    public interface SendRegisterSmsCallback extends ResultCallback {
    }

    public interface AccountRegisterCallback extends ResultCallback {
    }

    public interface SendResetPasswdSmsCallback extends ResultCallback {
    }

    public interface ResetPasswdCallback extends ResultCallback {
    }

    public interface LogoutCallback extends ResultCallback {
    }

    public interface SendOldPhoneSmsCallback extends ResultCallback {
    }

    public interface SendBoundPhoneSmsCallback extends ResultCallback {
    }

    /**
     * This callback does not extend ResultCallback, so it never gets the SUCCESS mapping. It
     * receives intermediate states and then the raw final code.
     */
    public interface BoundNewPhoneCallback {
        /**
         * These are values to compare with the state given to onStateChanged2 and with lastState
         * in onResult2. The helper forwards states unchanged and never checks them against these
         * constants.
         */
        public static final int STATE_VERIFIED = 1;
        public static final int STATE_COMPLETED = 2;

        void onStateChanged2(int state);

        void onResult2(int code, String errmsg, int lastState);
    }

    public interface RefreshAccountCallback extends ResultCallback {
    }

    public interface ChangePasswordCallback extends ResultCallback {
    }

    /**
     * The caller must check code itself, because no success or error split is made here.
     * newNickName is whatever value the SDK reports, not the argument that was passed in.
     */
    public interface ChangeNicknameCallback {
        void onResult3(int code, String errmsg, String newNickName);
    }

    /**
     * The URL comes with the raw code, so callers should read it only after checking that the code
     * is SUCCESS.
     */
    public interface UploadPortraitCallback {
        void onResult7(int code, String errormsg, String url);
    }

    /**
     * param is the paging information returned with the records, forwarded as is so the caller can
     * request the next page.
     */
    public interface PointAddRecordsCallback {
        void onResult4(int code, String errormsg, List<AccountSilentAPI.PointAddRecord> result, AccountSilentAPI.RecordPagingParam param);
    }

    public interface PointConsumeRecordsCallback {
        void onResult5(int code, String errormsg, List<AccountSilentAPI.PointConsumeRecord> result, AccountSilentAPI.RecordPagingParam param);
    }

    /**
     * bizList arrives together with the raw code, and no filtering or success check is done on it
     * here.
     */
    public interface UserOrderBizCallback {
        void onResult6(int code, String errormsg, List<UserOrderBiz> bizList);
    }

    /**
     * Registers the app with the platform using APP_ID and APP_KEY. The result comes back
     * asynchronously through the listener, while a BusyException from the call itself is reported
     * at once through onBusyException. With a null callback, init still runs, but its outcome is
     * dropped.
     */
    public static void init(Context context, final InitCallback callback) {
        try {
            // The anonymous listener captures the final callback so that it can be reached when
            // the SDK reports back later.
            UnipayAccountPlatform.init(context, APP_ID, APP_KEY, new AccountAPI.OnInitResultListener() {
                @Override
                public void onResult(int code, String errmsg) {
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errmsg);
                        }
                    }
                }
            });
        } catch (AccountAPI.BusyException e) {
            // A busy platform is not reported through onError, so callers that only handle onError
            // would miss this case.
            if (callback != null) {
                callback.onBusyException();
            }
        }
    }

    // 退出SDK
    public static void exitSdk() {
        // Uses the full AccountAPI instance, not the silent API, and skips the exit call when the
        // platform returns no instance.
        AccountAPI api = UnipayAccountPlatform.getInstance();
        if (api != null) {
            api.exitSDK();
        }
    }

    // 登录上次登录过的帐号
    public static void loginLastAccount3(final LoginLastAccountCallback callback) {
        // The silent API is looked up on every call rather than cached, so each operation sees the
        // platform's current state, for example after exitSdk.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        // When this logs true, the branch below is skipped, nothing is sent to the SDK, and the
        // callback is never called, so a caller waiting on it gets no result.
        Logger.d(LOG_TAG, "loginLastAccount() null == api:" + (null == api));
        if (api != null) {
            api.loginLastAccount(new AccountSilentAPI.OnLoginLastAccountResultListener() {
                @Override
                public void onResult(int code, String errmsg) {
                    // Logs the code, the message and whether a callback is present before
                    // dispatching. This makes a result that arrives with no callback still visible
                    // in the log.
                    Logger.d(LOG_TAG, "loginLastAccount() onResult() code:" + code + ",errmsg:" + errmsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errmsg);
                        }
                    }
                }
            });
        }
    }

    // 获取外部帐号用户信息
    public static UserInfo getExternalUserInfo2() {
        // Returns null when the silent API is unavailable. Otherwise it returns whatever the SDK
        // gives back, with no extra check.
        UserInfo info = null;

        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getExternalUserInfo() null == api:" + (null == api));
        if (api != null) {
            Logger.d(LOG_TAG, "getExternalUserInfo() end");
            info = api.getExternalUserInfo();
        }
        return info;
    }

    // 外部帐号登录
    public static void externalAccountLogin2(final ExternalAccountLoginCallback callback) {
        // Same flow as loginLastAccount3: request the external-account login and split the result
        // on SUCCESS. The SDK decides which external account is used.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "externalAccountLogin() null == api:" + (null == api));
        if (api != null) {
            api.externalAccountLogin(new AccountSilentAPI.OnExternalAccountLoginResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "externalAccountLogin() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // IMSI登录
    public static void imsiLogin2(final ImsiLoginCallback callback) {
        // No phone number or credentials are passed, so the SDK alone decides what identity the
        // IMSI login uses.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "imsiLogin() null == api:" + (null == api));
        if (api != null) {
            api.imsiLogin(new AccountSilentAPI.OnImsiLoginResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "imsiLogin() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 账号密码登录
    public static void accountLogin2(String account, String password, final AccountLoginCallback callback) {
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        // The account name is logged but the password is not, and the password goes to the SDK
        // unchanged.
        Logger.d(LOG_TAG, "accountLogin() null == api:" + (null == api) + ",account:" + account);
        if (api != null) {
            api.accountLogin(account, password, new AccountSilentAPI.OnAccountLoginResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "accountLogin() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 获取登录短信验证码
    public static void getSmsCodeForLogin(String phone, final SendLoginSmsCallback callback) {
        // Requests a login SMS code for the given phone. onSuccess here only means that sending
        // was accepted, and the code itself is later passed to smsCodeLogin2.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getSMSCodeForLogin() null == api:" + (null == api) + ",phone:" + phone);
        if (api != null) {
            // OnGetSMSCodeResultListener is the listener type shared by all four SMS-code requests
            // in this class, so their results all have the same shape.
            api.getSMSCodeForLogin(phone, new AccountSilentAPI.OnGetSMSCodeResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "getSMSCodeForLogin() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 短信验证码登录
    public static void smsCodeLogin2(String account, String smsCode, final SmsCodeLoginCallback callback) {
        // The helper does not link this call to getSmsCodeForLogin. Checking that the code matches
        // the account is left entirely to the SDK.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "smsCodeLogin() null == api:" + (null == api) + ",account:" + account);
        if (api != null) {
            api.smsCodeLogin(account, smsCode, new AccountSilentAPI.OnSMSCodeLoginResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "smsCodeLogin() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 自动注册
    public static void autoRegister2(final AutoRegisterCallback callback) {
        // Asks the SDK to register an account without any user input, and the result goes through
        // the same SUCCESS split as the logins.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "autoRegister() null == api:" + (null == api));
        if (api != null) {
            api.autoRegister(new AccountSilentAPI.OnAutoRegisterResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "autoRegister() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 获取注册短信验证码
    public static void getSmsCodeForRegister(String phone, final SendRegisterSmsCallback callback) {
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        // The phone number is logged before the request, so the number in question can be traced
        // even when the silent API is missing.
        Logger.d(LOG_TAG, "getSMSCodeForRegister() null == api:" + (null == api) + ",phone:" + phone);
        if (api != null) {
            api.getSMSCodeForRegister(phone, new AccountSilentAPI.OnGetSMSCodeResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "getSMSCodeForRegister() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 账号注册
    public static void accountRegister2(String phone, String password, String smsCode, final AccountRegisterCallback callback) {
        // The phone number doubles as the account name, which is why the log labels it as account.
        // The password and SMS code are forwarded but not logged.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "accountRegister() null == api:" + (null == api) + ",account:" + phone);
        if (api != null) {
            api.accountRegister(phone, password, smsCode, new AccountSilentAPI.OnAccountRegisterResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "accountRegister() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 获取重设密码短信验证码
    public static void getSmsCodeForResetPasswd(String phone, final SendResetPasswdSmsCallback callback) {
        // Unlike the methods around it, this one writes no log lines, so a missing silent API or
        // an SMS failure here leaves no trace in the log.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        if (api != null) {
            api.getSMSCodeForResetPasswd(phone, new AccountSilentAPI.OnGetSMSCodeResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 重设密码
    public static void resetPassword2(String phone, String password, String smsCode, final ResetPasswdCallback callback) {
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "resetPassword() null == api:" + (null == api) + ",phone:" + phone);
        if (api != null) {
            // The SDK method is named resetPasswd, and the log lines use both spellings, so
            // searches should cover both.
            api.resetPasswd(phone, password, smsCode, new AccountSilentAPI.OnResetPasswdResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "resetPasswd() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 登出
    public static void logout3(final LogoutCallback callback) {
        // Once logout reports success, later calls that depend on a login, such as
        // getCurrentUserInfo2, work on whatever state the SDK keeps afterwards.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "logout() null == api:" + (null == api));
        if (api != null) {
            api.logout(new AccountSilentAPI.OnLogoutResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "logout() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 获取SDK版本
    public static String getSdkVersion() {
        // Returns null when the silent API is unavailable, so a null version does not by itself
        // mean that the SDK reported none.
        String sdkVersion = null;
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getSDKVersion() null == api:" + (null == api));
        if (api != null) {
            sdkVersion = api.getSDKVersion();
            Logger.d(LOG_TAG, "getSDKVersion() end");
        }
        return sdkVersion;
    }

    // 获取绑定新手机时发给旧手机的短信验证码
    public static void getOldSmsCodeForBoundNewPhone(final SendOldPhoneSmsCallback callback) {
        // No phone number is passed, so the SDK decides where this first code is sent. The code
        // goes into boundNewPhone2 as oldSmsCode.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getOldSMSCodeForBoundNewPhone() null == api:" + (null == api));
        if (api != null) {
            api.getOldSMSCodeForBoundNewPhone(new AccountSilentAPI.OnGetSMSCodeResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "getOldSMSCodeForBoundNewPhone() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 获取绑定新手机短信验证码
    public static void getSmsCodeForBoundPhone(final String phone, final SendBoundPhoneSmsCallback callback) {
        // Sends a code to the new phone number given here, and that code goes into boundNewPhone2
        // as newSmsCode.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getSMSCodeForBoundPhone() null == api:" + (null == api) + ",phone:" + phone);
        if (api != null) {
            api.getSMSCodeForBoundPhone(phone, new AccountSilentAPI.OnGetSMSCodeResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "getSMSCodeForBoundPhone() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 绑定新手机
    public static void boundNewPhone2(String phone, String oldSmsCode, String newSmsCode, String password, final BoundNewPhoneCallback callback) {
        // Combines the new phone, both SMS codes and the password in a single SDK call.
        // Intermediate states are forwarded as they arrive, followed by one final result that
        // carries the last state reached.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "boundNewPhone() null == api:" + (null == api) + ",phone:" + phone);
        if (api != null) {
            api.boundNewPhone(phone, oldSmsCode, newSmsCode, password, new AccountSilentAPI.OnBoundPhoneResultListener() {
                @Override
                public void onStateChanged(int state) {
                    Logger.d(LOG_TAG, "boundNewPhone() onStateChanged() state:" + state + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        // The state is passed on without translation, so callers compare it with
                        // the SDK's own values or with the constants declared on
                        // BoundNewPhoneCallback.
                        callback.onStateChanged2(state);
                    }
                }

                @Override
                public void onResult(int code, String errmsg, int lastState) {
                    Logger.d(LOG_TAG, "boundNewPhone() onResult() code:" + code + ",errormsg:" + errmsg + ",lastState:" + lastState + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        // The code is forwarded raw, together with lastState, which tells the
                        // caller how far the binding got before it succeeded or failed.
                        callback.onResult2(code, errmsg, lastState);
                    }
                }
            });
        }
    }

    // 刷新帐号信息
    public static void refreshAccount2(final RefreshAccountCallback callback) {
        // Asks the SDK to reload the account data; afterwards getCurrentUserInfo2 can return the
        // refreshed values.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "refreshAccount() null == api:" + (null == api));
        if (api != null) {
            api.refreshAccount(new AccountSilentAPI.OnRefreshAccountResultListener() {
                @Override
                public void onResult(int code, String errmsg) {
                    Logger.d(LOG_TAG, "refreshAccount() onResult() code:" + code + ",errormsg:" + errmsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errmsg);
                        }
                    }
                }
            });
        }
    }

    // 获取当前登录帐号信息
    public static UserInfo getCurrentUserInfo2() {
        // Returns null when the silent API is unavailable. The log line after the call shows
        // whether the SDK itself returned null.
        UserInfo userInfo = null;
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getCurrentUserInfo() null == api:" + (null == api));

            if (api != null) {
            userInfo = api.getCurrentUserInfo();
            Logger.d(LOG_TAG, "getCurrentUserInfo() end null == userInfo:" + (null == userInfo));
        }
        return userInfo;
    }

    // 获取最后登录帐号
    public static String getCurrentUserAccount2() {
        // Unlike the other accessors, this one passes the app credentials along with the request.
        // It returns null without calling the SDK when the silent API is missing.
        String account = null;
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "getCurrentUserAccount() null == api:" + (null == api));
        if (api == null) {
            account = null;
        } else {
            account = api.getCurrentUserAccount(APP_ID, APP_KEY);
        }
        return account;
    }

    /**
     * The image bytes are forwarded to the SDK exactly as given, with no size or null check. A
     * null array is still passed through when the silent API exists.
     */
    public static void uploadPortrait2(byte[] data, final UploadPortraitCallback callback) {
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        // The inner ternary reads data.length only when data is non-null, so the log line itself
        // cannot throw a NullPointerException.
        Logger.d(LOG_TAG, "uploadPortrait() null == api:" + (null == api) + ",data == null:" + (null == data) + (null == data ? "data.length:" : ("data.length:" + data.length)));
        if (api != null) {
            api.uploadPortrait(data, new AccountSilentAPI.OnUploadPortraitResultListener() {
                @Override
                public void onResult(int code, String errormsg, String url) {
                    Logger.d(LOG_TAG, "uploadPortrait() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        // The code, message and URL are passed through together without any
                        // success split.
                        callback.onResult7(code, errormsg, url);
                    }
                }
            });
        }
    }

    // 修改昵称
    public static void changeNickname2(final String nickname, final ChangeNicknameCallback callback) {
        // The requested nickname is logged here, and the nickname the SDK reports back is logged
        // separately in the listener, so any difference between them shows up in the log.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "changeNickname() null == api:" + (null == api) + ",nickname:" + nickname);
        if (api != null) {
            api.changeNickname(nickname, new AccountSilentAPI.OnChangeNicknameResultListener() {
                @Override
                public void onResult(int code, String errormsg, String newNickName) {
                    Logger.d(LOG_TAG, "changeNickname() onResult() code:" + code + ",errormsg:" + errormsg + ",newNickName:" + newNickName + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        // newNickName comes from the SDK result, not from the nickname argument,
                        // so callers should display this value.
                        callback.onResult3(code, errormsg, newNickName);
                    }
                }
            });
        }
    }

    // 修改当前登录帐号的密码
    public static void changePassword2(final String oldPassword, final String newPassword, final ChangePasswordCallback callback) {
        // Neither password is logged. Both are forwarded to the SDK's changePasswd unchanged.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "changePassword() null == api:" + (null == api));
        if (api != null) {
            api.changePasswd(oldPassword, newPassword, new AccountSilentAPI.OnChangePasswdResultListener() {
                @Override
                public void onResult(int code, String errormsg) {
                    Logger.d(LOG_TAG, "changePassword() onResult() code:" + code + ",errormsg:" + errormsg + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        if (code == ErrorCodes.SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onError(code, errormsg);
                        }
                    }
                }
            });
        }
    }

    // 查询充值记录
    public static void queryPointAddRecords2(final int pageSize, final int pageNo, final PointAddRecordsCallback callback) {
        // pageSize and pageNo go to the SDK unchecked, so zero or negative values reach it
        // unchanged, and the log records exactly what was asked for.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "queryPointAddRecords() null == api:" + (null == api) + ",pageSize:" + pageSize + ",pageNo:" + pageNo);
        if (api != null) {
            api.queryPointAddRecords(pageSize, pageNo, new AccountSilentAPI.OnQueryPointAddRecordsResultListener() {
                @Override
                public void onResult(int code, String errormsg, List<AccountSilentAPI.PointAddRecord> result, AccountSilentAPI.RecordPagingParam param) {
                    // The record list and paging param are concatenated into the log through their
                    // toString methods, and a null list prints as the word null.
                    Logger.d(LOG_TAG, "queryPointAddRecords() onResult() code:" + code + ",errormsg:" + errormsg + ",result:" + result + ",param:" + param + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        callback.onResult4(code, errormsg, result, param);
                    }
                }
            });
        }
    }

    // 查询消费记录
    public static void queryPointConsumeRecords2(final int pageSize, final int pageNo, final PointConsumeRecordsCallback callback) {
        // Mirrors queryPointAddRecords2 for consumption records, with the same unchecked paging
        // arguments and the same raw pass-through of the result.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "queryPointConsumeRecords() null == api:" + (null == api) + ",pageSize:" + pageSize + ",pageNo:" + pageNo);
        if (api != null) {
            api.queryPointConsumeRecords(pageSize, pageNo, new AccountSilentAPI.OnQueryPointConsumeRecordsResultListener() {
                @Override
                public void onResult(int code, String errormsg, List<AccountSilentAPI.PointConsumeRecord> result, AccountSilentAPI.RecordPagingParam param) {
                    Logger.d(LOG_TAG, "queryPointConsumeRecords() onResult() code:" + code + ",errormsg:" + errormsg + ",result:" + result + ",param:" + param + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        callback.onResult5(code, errormsg, result, param);
                    }
                }
            });
        }
    }

    /*
     * 查询业务组订购信息
     * */
    public static void queryUserOrderBiz2(final String bizCode, final UserOrderBizCallback callback) {
        // bizCode is forwarded unchecked, so a null or empty code is handled only by the SDK.
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        Logger.d(LOG_TAG, "queryUserOrderBiz() null == api:" + (null == api) + ",bizCode:" + bizCode);
        if (api != null) {
            api.queryUserOrderBiz(bizCode, new AccountSilentAPI.OnQueryUserOrderBizResultListener() {
                @Override
                public void onResult(int code, String errormsg, List<UserOrderBiz> bizList) {
                    // The whole order list is written to the log via toString on every result, so
                    // a large list makes for a long log line.
                    Logger.d(LOG_TAG, "queryUserOrderBiz() onResult() code:" + code + ",errormsg:" + errormsg + ",result:" + bizList + ",null == callback:" + (null == callback));
                    if (callback != null) {
                        callback.onResult6(code, errormsg, bizList);
                    }
                }
            });
        }
    }
}
