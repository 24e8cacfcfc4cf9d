// Stand-in for Volley's HTTP stack under this renamed package: the real com.android.volley HurlStack (HttpURLConnection).
package com.android.support.toolbox;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;

public class HttpClientStack extends HurlStack {
    public HttpClientStack(Context context) {
        super();
    }
}
