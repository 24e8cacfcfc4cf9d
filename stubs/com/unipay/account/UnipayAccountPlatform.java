// Stand-in for the account SDK's entry point: init, and the API objects it hands out afterwards.
package com.unipay.account;

import android.content.Context;

public final class UnipayAccountPlatform {
    private static AccountAPI sInstance;
    private static AccountSilentAPI sSilentAPI;
    private static boolean sInitializing;

    private UnipayAccountPlatform() {
    }

    public static void init(Context context, String appId, String appKey,
            final AccountAPI.OnInitResultListener listener) throws AccountAPI.BusyException {
        final int code;
        final String msg;
        synchronized (UnipayAccountPlatform.class) {
            if (sInitializing) {
                throw new AccountAPI.BusyException();
            }
            sInitializing = true;
            try {
                if (context == null || appId == null || appId.length() == 0
                        || appKey == null || appKey.length() == 0) {
                    code = AccountSilentAPI.ERR_PARAMETER;
                    msg = "context, appId and appKey are required";
                } else {
                    if (sSilentAPI == null) {
                        sSilentAPI = new AccountSilentAPI(context.getApplicationContext() != null
                                ? context.getApplicationContext() : context);
                    }
                    if (sInstance == null) {
                        sInstance = new AccountAPI();
                    }
                    code = AccountSilentAPI.SUCCESS;
                    msg = "";
                }
            } finally {
                sInitializing = false;
            }
        }
        if (listener != null) {
            AccountSilentAPI.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(code, msg);
                }
            });
        }
    }

    /** Null until init has succeeded. */
    public static synchronized AccountAPI getInstance() {
        return sInstance;
    }

    /** Null until init has succeeded. */
    public static synchronized AccountSilentAPI getSilentAPI() {
        return sSilentAPI;
    }

    static synchronized void release() {
        sInstance = null;
        sSilentAPI = null;
    }
}
