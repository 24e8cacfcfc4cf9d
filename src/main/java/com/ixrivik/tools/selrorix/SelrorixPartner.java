/*
 * Concrete partner that uses all inherited behaviour unchanged; its init does nothing.
 */
package com.ixrivik.tools.selrorix;

import android.content.Context;

/**
 * Vlife合作商的默认实现
 */
public class SelrorixPartner extends AbstractSelrorixPartner {

    /**
     * 
     * @param context
     * @param partner 合作商代号
     */
    public SelrorixPartner(Context context, String partner) {
        super(context, partner);
    }

    @Override
    public void init() {
    }
}
