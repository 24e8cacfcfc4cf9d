/*
 * Copies the account SDK's current user into a new MUserInfo and saves it with
 * PreferenceStore.saveUserInfo.
 */
package com.ixrivik.wobrowser.logic;

import com.ixrivik.wobrowser.bean.MUserInfo;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.unipay.account.UnipayAccountPlatform;

public class UnipayAccountPlatformLogic {
	public static void setUserInfo(){
		MUserInfo info = new MUserInfo();
		info.setAccount(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount());
		info.setPoint(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getPoint());
		info.setLevel(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getLevel());
		info.setNickname(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getNickname());
		info.setUserId(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId());
		// The account value fills both account and user name; each getter queries
		// getCurrentUserInfo again, and a null result throws before anything is saved.
		info.setUserName(UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount());
		
		PreferenceStore.saveUserInfo(info);
	}
}
