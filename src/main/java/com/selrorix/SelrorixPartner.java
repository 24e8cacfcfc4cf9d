package com.selrorix;

import android.content.Context;

import com.selrorix.plugin.module.abs.AbstractSelrorixPartner;

/**
 * The app's wallpaper/lock-screen partner, with its partner code.
 */
public class SelrorixPartner extends AbstractSelrorixPartner {

	public SelrorixPartner(Context context, String partnerCode) {
		super(context, partnerCode);
	}
}
