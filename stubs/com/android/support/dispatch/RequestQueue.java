// Stand-in for Volley's RequestQueue under this renamed package: hands on to the real com.android.volley class.
package com.android.support.dispatch;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }
}
