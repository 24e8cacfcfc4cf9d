/*
 * A concrete SDK that keeps every base behaviour and makes initialize() do nothing.
 */
package com.ixrivik.tools.selrorix;

import android.content.Context;

public class DefaultSelrorixSdk extends BaseSelrorixSdk {

    public DefaultSelrorixSdk(Context context, String partner) {
        super(context, partner);
    }

    @Override
    public void initialize() {
    }
}
