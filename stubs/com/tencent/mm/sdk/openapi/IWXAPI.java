// Stand-in for the old WeChat SDK's API object.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** True when the intent carried a WeChat response, which then goes to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Starts the WeChat app; false when it is not installed. */
    boolean openWXApp();
}
