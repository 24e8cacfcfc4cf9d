/*
 * Keeps one process-wide record of the carrier account session and what it entitles the user to:
 * login state, whether a subscription order is active, the package tier, and the proxy host and
 * port. After the account SDK initialises, a silent login runs. A successful login stores the user
 * in PreferenceStore and MyApplication, then asks the server for order info. An active order
 * supplies encrypted proxy details and triggers a package query, which sets packageType and
 * proxyEnabled and broadcasts PACKAGE_ACTION. Callers read the outcome through isProxyUsable,
 * getUsedPercent and the getters, and reset clears it all.
 */
package com.ixrivik.wobrowser.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cipher.crypto.text.codec.ProxyInfoCipher;
import com.google.gson.Gson;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.Http;
import com.ixrivik.wobrowser.bean.QueryUserOrderInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserOrderInfoResponse;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.callback.UserOrderInfoCallback;
import com.ixrivik.wobrowser.callback.UserPackageInfoCallback;
import com.ixrivik.wobrowser.logic.NetErrorLogic;
import com.ixrivik.wobrowser.logic.UnipayAccountPlatformLogic;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.CipherUtils;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.DeviceUtils;
import com.ixrivik.wobrowser.utils.DeviceUtils2;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.ixrivik.wobrowser.utils.TrafficReporter;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;

public class AccountManager {
    private static final String TAG = "AccountManager";

    /**
     * Values held by packageType; the package query derives them from flow types, and falls back
     * to PACKAGE_NONE when no package is found or the query fails.
     */
    public static final int PACKAGE_NONE = 0;
    public static final int PACKAGE_BASIC = 1;
    public static final int PACKAGE_PREMIUM = 2;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile AccountManager instance;

    /**
     * Set to true by handleLoginResult through setLoggedIn, which also pushes the user into
     * MyApplication; cleared by reset or setLoggedIn(false).
     */
    private boolean loggedIn;
    /**
     * Changed only through setRegisterLogin and reset; no method here reads it apart from its
     * getter.
     */
    private boolean registerLogin = false;
    /**
     * True once the order query reports orderStatus "1". A network error, missing response or
     * body, non-"0" respCode or orderStatus "0" make it false; any other orderStatus value leaves
     * it as it was.
     */
    private boolean orderStatus = false;
    private int packageType = PACKAGE_NONE;
    /**
     * Becomes true whenever the package query returns a non-empty flow list, whatever the flow
     * types are; isProxyUsable additionally requires that Wi-Fi is off.
     */
    private boolean proxyEnabled = false;

    /**
     * Taken from the last decryptable proxy entry of an active order; reset sets them to empty
     * strings, not null.
     */
    private String proxyIp;
    private String proxyPort;
    /**
     * Filled only from a flow entry of type "9" and read by getUsedPercent. They keep their old
     * values when a later query has no such entry, until reset.
     */
    private QueryUserPackageInfoResponse.Data packageData ;
    private QueryUserPackageInfoResponse.FlowInfo flowInfo ;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }


    public void initAccount() {

        // Login starts only from the SDK's init success; onError and onBusyException do nothing,
        // so the manager stays logged out in those cases.
        AccountSdkHelper.init(MyApplication.getInstance(), new AccountSdkHelper.InitCallback() {

            @Override
            public void onSuccess() {
                loginWithImsi();
            }

            @Override
            public void onError(int problemCode, String errmsg) {
            }

            @Override
            public void onBusyException() {
            }
        });
    }


    /**
     * 客户端自动登录_1
     */
    private void loginLastAccount2() {
        // First step of a fallback chain. Code 0 records the current SDK user; anything else tries
        // externalLogin, which in turn falls back to loginWithImsi. Exceptions inside the callback
        // are swallowed.
        UnipayAccountPlatform.getSilentAPI().loginLastAccount(new AccountSilentAPI.OnLoginLastAccountResultListener() {
            @Override
            public void onResult(int code, String errmsg) {
                try {
                    if (code == 0) {
                        handleLoginResult(code, errmsg);
                    } else {
                        externalLogin();
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * 客户端自动登录_2
     */
    public void externalLogin() {
        // Second step of the chain: success records the user, while failure moves on to the IMSI
        // login.
        UnipayAccountPlatform.getSilentAPI().externalAccountLogin(new AccountSilentAPI.OnExternalAccountLoginResultListener() {
            @Override
            public void onResult(int code, String errmsg) {
                try {
                    if (code == 0) {
                        handleLoginResult(code, errmsg);
                    } else {
                        loginWithImsi();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 客户端自动登录_3
     */
    public void loginWithImsi() {
        UnipayAccountPlatform.getSilentAPI().loginLastAccount(new AccountSilentAPI.OnLoginLastAccountResultListener() {
            @Override
            public void onResult(int i, String s) {

            }
        });
        // Last step of the chain. A non-zero code clears the stored login name, so
        // getEncryptedPhone returns "" afterwards.
        UnipayAccountPlatform.getSilentAPI().imsiLogin(new AccountSilentAPI.OnImsiLoginResultListener() {
            @Override
            public void onResult(int code, String errmsg) {
                if (code == 0) {
                    handleLoginResult(code, errmsg);
                } else {
                    PreferenceStore.setLoginName("");
                }
            }
        });
    }

    private void handleLoginResult(int code, String errmsg) {
        // next stays false if any SDK read, preference write or user-info report throws, so the
        // order query runs only after the user data is fully stored. setLoggedIn runs before the
        // preference writes, so loggedIn can already be true when a later step fails.
        boolean next = false;
        try {
            String phone = UnipayAccountPlatform.getSilentAPI()
                    .getCurrentUserInfo().getAccount();
            String userID = UnipayAccountPlatform.getSilentAPI()
                    .getCurrentUserInfo().getUserId();
            getInstance().setLoggedIn(true);
            PreferenceStore.setLoginName(phone);
            PreferenceStore.setLoginUserId(userID);
            PreferenceStore.setDbImsi(DeviceUtils2.getImsi());
            PreferenceStore.setDbImei(DeviceUtils2.getImei());

            //上报用户信息
            UnipayAccountPlatformLogic.setUserInfo();
            next = true;
        } catch (Exception e) {
            Log.e("sysout", "账户SDK个人信息为空");
        }
        if (next) {
            sendRequestForUserOrderInfo();
        }
    }


    /**
     * 请求开通信息
     */
    public void sendRequestForUserOrderInfo() {
        // The phone sent is the stored login name encrypted by CipherUtils with the same key
        // string used by QueryUserPackageInfo and getEncryptedPhone. The time and a fresh sequence
        // are set for each call.
        QueryUserOrderInfoRequest requestParameter = new QueryUserOrderInfoRequest();
        requestParameter.setChannel("1");
        requestParameter.setKey("GetUserOrderInfo");
        String keyStr = "1111111111111111";
        String encrypNum = CipherUtils.encrypt(PreferenceStore.getLoginName(), keyStr);
        requestParameter.setPhone(encrypNum);
        requestParameter.setQueryType("1");
        requestParameter.setImei(DeviceUtils2.getImei());
        requestParameter.setImsi(DeviceUtils2.getImsi());
        requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
        requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
        requestParameter.setVersion("");
        requestParameter.setGetPackageFlag("1");

        // A transport error clears orderStatus and hands this manager and the method name to
        // NetErrorLogic with code 1001. A reply of any kind goes to handleOrderInfoResponse.
        ApiClient.queryUserOrderInfo(requestParameter, new UserOrderInfoCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                clearOrderStatus();
                NetErrorLogic.getInstance().setErrorMsg(new Object[]{getInstance(), "sendRequestForUserOrderInfo"}, 1001);
            }

            @Override
            public void onResponse(QueryUserOrderInfoResponse response, int id) {
                handleOrderInfoResponse(response);
            }
        });
    }

    /**
     * 处理开通信息
     */
    private void handleOrderInfoResponse(QueryUserOrderInfoResponse response) {
        // A null response or body counts the same as having no order.
        if (null == response) {
            clearOrderStatus();
        } else {
            QueryUserOrderInfoResponse.Body body = response.getBody();
            if (null == body) {
                clearOrderStatus();
            } else {
                handleOrderBody(body);
            }
        }
    }

    private void handleOrderBody(QueryUserOrderInfoResponse.Body body) {
        // Only respCode "0" is read further; getData is not null-checked here.
        if ("0".equals(body.getRespCode())) {
            String isOrder = body.getData().getOrderStatus();
            if ("1".equals(isOrder)) {
                orderStatus = true;
                setOrderStatus(true);
                //解析代理IP和端口
                List<QueryUserOrderInfoResponse.Body.Data.ProxyInfo> proxyInfo = body.getData().getProxyInfo();
                // Proxy parsing runs synchronously before the package query, so proxyIp and
                // proxyPort are already set when that query later broadcasts PACKAGE_ACTION.
                parseProxyInfo(proxyInfo);
                QueryUserPackageInfo();
            } else if ("0".equals(isOrder)) {
                //没有开通
                clearOrderStatus();
            }
        } else {
            //请求失败
            clearOrderStatus();
        }
    }


    private void parseProxyInfo(List<QueryUserOrderInfoResponse.Body.Data.ProxyInfo> proxyInfo) {
        try {
            for (QueryUserOrderInfoResponse.Body.Data.ProxyInfo pInfo : proxyInfo) {
                if (!TextUtils.isEmpty(pInfo.getHttp())) {
                    // Each non-empty http string is URL-decoded as UTF-8, decrypted with
                    // ProxyInfoCipher and parsed by Gson into Http. Later entries overwrite
                    // earlier ones, so the last non-empty one wins.
                    String bean = ProxyInfoCipher.decrypt(URLDecoder.decode(pInfo.getHttp(), "UTF-8"), "PROXY_KEY_PLACEHOLDER");
                    Http httpBean = new Gson().fromJson(bean, Http.class);
                    proxyIp = httpBean.getIp();
                    proxyPort = httpBean.getPort();
                }
            }
        } catch (Exception e) {
            // A null list or a bad entry stops the loop; values already taken from earlier entries
            // are kept.
            e.printStackTrace();
        }
    }

    private void clearOrderStatus() {
        orderStatus = false;
    }


    /**
     * Broadcast after every package-query outcome and by reset. It carries no extras, so receivers
     * must read the new state back through the getters.
     */
    public static final String PACKAGE_ACTION = "action_package_action";

    /**
     * 查询套餐信息
     */
    public void QueryUserPackageInfo() {
        try {
            QueryUserPackageInfoRequest requestParameter = new QueryUserPackageInfoRequest();
            requestParameter.setChannel("1");
            requestParameter.setKey("GetFlowInfo");
            String keyStr = "1111111111111111";
            requestParameter.setPhone(CipherUtils.encrypt(PreferenceStore.getLoginName(), keyStr));
            requestParameter.setImei(DeviceUtils2.getImei());
            requestParameter.setImsi(DeviceUtils2.getImsi());
            requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
            requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
            requestParameter.setVersion("");

            ApiClient.queryUserPackageInfo(requestParameter, new UserPackageInfoCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    packageType = PACKAGE_NONE;
                    proxyEnabled = false;
                    NetErrorLogic.getInstance().setErrorMsg(new Object[]{getInstance(), "QueryUserPackageInfo"}, 1001);
                    //发广播
                    Intent intent = new Intent(PACKAGE_ACTION);
                    MyApplication.getInstance().sendBroadcast(intent);
                }

                @Override
                public void onResponse(QueryUserPackageInfoResponse response, int id) {
                    // Only a non-null response with respCode "0" counts; anything else falls to
                    // the else branch and turns the package and proxy off.
                    if (null != response && "0".equals(response.getBody().getRespCode())) {
                        // TrafficReporter gets the package data before the flow list is inspected,
                        // even when that list is empty.
                        TrafficReporter.getInstance(MyApplication.getInstance()).handleFlowInfo(response.getBody().getData());
                        if (response.getBody().getData().getFlowInfo().size() == 0) {
                            //没有开通
                            packageType = PACKAGE_NONE;
                            proxyEnabled = false;
                        } else {
                            // Flow types are checked in list order, and a later match overwrites
                            // packageType: ["9", "0"] ends as PACKAGE_BASIC, ["0", "9"] as
                            // PACKAGE_PREMIUM. Other types leave it unchanged.
                            packageType = PACKAGE_NONE;
                            for (int i = 0; i < response.getBody().getData().getFlowInfo().size(); i++) {
                                QueryUserPackageInfoResponse.FlowInfo flowInfo = response.getBody().getData().getFlowInfo().get(i);
                                if ("0".equals(flowInfo.getFlowType())) {
                                    packageType = PACKAGE_BASIC;
                                }
                                if ("9".equals(flowInfo.getFlowType())) {
                                    packageData = response.getBody().getData();
                                    AccountManager.this.flowInfo = flowInfo;
                                    packageType = PACKAGE_PREMIUM;
                                }
                            }
                            // Set for any non-empty list, so a list holding only unknown types
                            // gives proxyEnabled true while packageType stays PACKAGE_NONE.
                            proxyEnabled = true;
                        }
                    } else {
                        packageType = PACKAGE_NONE;
                        proxyEnabled = false;
                    }

                    Intent intent = new Intent(PACKAGE_ACTION);
                    MyApplication.getInstance().sendBroadcast(intent);
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request get the same state and broadcast as a
            // network error, but NetErrorLogic is not told.
            packageType = PACKAGE_NONE;
            proxyEnabled = false;
            Intent intent = new Intent(PACKAGE_ACTION);
            MyApplication.getInstance().sendBroadcast(intent);
            e.printStackTrace();
        }
    }

    public int getUsedPercent() {
        try {
            // Returns 0 unless a type "9" flow with a traffic total and a used report are both
            // present.
            if (packageData == null || TextUtils.isEmpty(packageData.getFlowUsedReport()) || flowInfo == null
                    || TextUtils.isEmpty(flowInfo.getTraffic())) {
                return 0;
            }
            long total = Long.parseLong(flowInfo.getTraffic().toString());
            // Used flow is the server's reported usage plus the traffic TrafficReporter has
            // counted locally.
            long userFlow = Long.parseLong(packageData.getFlowUsedReport()) + TrafficReporter.getInstance(MyApplication.getInstance()).getReportTraffic();
            // Remaining share in whole percent, truncated. Example: total 1000, used 300 + 50
            // gives (650 * 100) / 1000 = 65, so 35 is returned. Used 1200 gives -20, so 100 is
            // returned. A zero total throws and is caught, returning 0.
            int result = (int) ((total - userFlow) * 100 / total);
            if (result >= 0 && result <= 100) {
                return 100 - result;
            } else if (result < 0) {
                return 100;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public void reset() {
        // Clears only this object's fields; PreferenceStore and MyApplication keep their values.
        // The broadcast lets receivers redraw with the cleared state.
        loggedIn = false;
        registerLogin = false;
        orderStatus = false;
        packageType = PACKAGE_NONE;
        proxyEnabled = false;
        proxyIp = "";
        proxyPort = "";
        packageData = null;
        flowInfo = null;
        Intent intent = new Intent(PACKAGE_ACTION);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 获取加密后的电话号码
     */
    public String getEncryptedPhone() {
        // Same key as the request bodies, so the result matches the phone field sent to the
        // server; an empty login name returns "" without encrypting.
        return TextUtils.isEmpty(PreferenceStore.getLoginName()) ? "" : CipherUtils.encrypt(PreferenceStore.getLoginName(), "1111111111111111");
    }

    /**
     * 当前条件下是否可以使用代理
     */
    public boolean isProxyUsable() {
        // The proxy is offered only on a mobile connection; it is always false on Wi-Fi even when
        // proxyEnabled is true.
        return proxyEnabled && !DeviceUtils.isWifiConnected(MyApplication.getInstance());
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Also the store's login (MyApplication's login response), recorded as MainModuleLogic.setLoginData records one. */
    public void setLoggedIn(boolean loggedIn) {
        // true builds an ActivationResponse with result 0 and the SDK account as the phone number,
        // and sets MyApplication's user id from the SDK. false leaves response null, so the user
        // name becomes "" and the login response null.
        this.loggedIn = loggedIn;
        ActivationResponse response = null;
        if (loggedIn) {
            response = new ActivationResponse();
            response.setResult(0);
            response.setPhoneNumber(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount());
            MyApplication.getInstance().setUserId(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId());
        }
        MyApplication.getInstance().setUserName(response == null ? "" : response.getPhoneNumber());
        MyApplication.getInstance().setLoginResponse(response);
    }

    //初始化网络错误设置context
    public void initContext(Context mContext) {
        // Stores the context in the NetErrorLogic singleton, which the error calls in both queries
        // report to.
        NetErrorLogic.getInstance().setmContext(mContext);
    }

    public boolean isRegisterLogin() {
        return registerLogin;
    }

    public void setRegisterLogin(boolean registerLogin) {
        this.registerLogin = registerLogin;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        // The plain setters write the field only; unlike the query paths and reset, they send no
        // PACKAGE_ACTION broadcast.
        this.proxyEnabled = proxyEnabled;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(boolean orderStatus) {
        this.orderStatus = orderStatus;
    }
}
