// Stand-in for Crosswalk's UI client: XWalkView forwards android.webkit.WebChromeClient calls to it.
package org.xwalk.core;

import android.graphics.Bitmap;
import android.os.Message;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }

    /** Return true when the dialog is handled here; false lets the view show its own. */
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    /** A page icon is available; sending the message delivers it to onReceivedIcon. */
    public void onIconAvailable(XWalkView view, String url, Message startDownload) {
    }

    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
    }
}
