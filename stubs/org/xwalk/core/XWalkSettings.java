// Stand-in for Crosswalk's per-view settings: hands on to the android.webkit.WebSettings of the WebView inside XWalkView.
package org.xwalk.core;

import android.webkit.WebSettings;

public class XWalkSettings {
    private final WebSettings settings;

    XWalkSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }
}
