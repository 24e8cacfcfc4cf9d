// Stand-in for Volley's BasicNetwork under this renamed package: hands on to the real com.android.volley class.
package com.android.support.toolbox;

public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {
    public BasicNetwork(HttpClientStack stack) {
        super(stack);
    }
}
