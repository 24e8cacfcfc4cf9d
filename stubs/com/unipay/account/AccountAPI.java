// Stand-in for the account SDK's main API object: the init listener, the busy exception and exitSDK.
package com.unipay.account;

public class AccountAPI {

    public interface OnInitResultListener {
        void onResult(int code, String errmsg);
    }

    /** Thrown by UnipayAccountPlatform.init while another init is still running. */
    public static class BusyException extends Exception {
        public BusyException() {
            super("account SDK is busy");
        }
    }

    AccountAPI() {
    }

    /** Releases the SDK; getInstance and getSilentAPI answer null until the next init. */
    public void exitSDK() {
        UnipayAccountPlatform.release();
    }
}
