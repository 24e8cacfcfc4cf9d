// Stand-in for Volley's DefaultRetryPolicy under this renamed package: hands on to the real com.android.volley class.
package com.android.support.dispatch;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
