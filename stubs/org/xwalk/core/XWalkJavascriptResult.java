// Stand-in for Crosswalk's answer to a JavaScript dialog.
package org.xwalk.core;

public interface XWalkJavascriptResult {
    void confirm();

    void cancel();
}
