/*
 * A notification part for the Wo flow figures, backed by values kept through ShareProferencesUtil.
 * Its static setters and getters let other code store the phone number, the remaining and total
 * flow, and whether a package is ordered. setupViews reads these values and stops at once when
 * isVpnOrdered is false.
 */
package com.ixrivik.wobrowser.ui.notification.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixrivik.framework.ShareProferencesUtil;

public class WoFlowComponent implements INotificationComponent {
	private static final String TAG = "WoFlowComponentForV506";
	/**
	 * Each static accessor only passes its value to or from ShareProferencesUtil and keeps no copy
	 * of its own.
	 */
	public static void setPhoneNumber(String phoneNumber){
		ShareProferencesUtil.saveVpnPhoneName(phoneNumber);
	}
	public static String getPhoneNumber(){
		return ShareProferencesUtil.getVpnPhoneName();
	}
	public static void setFlowOverplus(String flowOverplus){
		ShareProferencesUtil.saveVpnRemainFlow(flowOverplus);
	}
	public static String getFlowOverplus(){
		return ShareProferencesUtil.getVpnRemainFlow();
	}
	public static void setFlowAll(String flowAll){
		ShareProferencesUtil.saveVpnAllFlow(flowAll);
	}
	public static String getFlowAll(){
		return ShareProferencesUtil.getVpnAllFlow();
	}
	public static void setVpnOrdered(boolean isOrdered){
		ShareProferencesUtil.setVpnOrdered(isOrdered);
	}
	public static boolean isVpnOrdered(){
		return ShareProferencesUtil.isVpnOrdered();
	}
	@SuppressLint("NewApi")
	@Override
	public void setupViews(Context context, RemoteViews remoteViews){
		if(!isVpnOrdered()){
			Log.d(TAG, "setupViews() !isVpnOrdered(),return...");
			return;
		}
		long flowRemain = 0;
		try{
			// An empty stored value counts as 0, and an unparsable one is caught below, leaving
			// flowRemain at 0. For example, "2048" gives 2048 and "abc" gives 0.
			String sFlowRemain = TextUtils.isEmpty(getFlowOverplus())?"0":getFlowOverplus();
			flowRemain = Long.parseLong(sFlowRemain);
		}catch (Exception e) {
			Log.e(TAG, "setupViews() Long.parseLong(getFlowOverplus()) cause exception,set flowRemain = 0");
		}
		long flowAll = 0;
		try{
			// The total follows the same rule: empty or non-numeric text yields 0.
			String sFlowAll = TextUtils.isEmpty(getFlowAll())?"0":(getFlowAll());
			flowAll = Long.parseLong(sFlowAll);
		}catch (Exception e) {
			Log.e(TAG, "setupViews() Long.parseLong(getFlowAll()) cause exception,set flowAll = 0");
		}
		if(flowRemain < 1000){
			new StringBuilder(String.valueOf(String.valueOf(flowRemain))).append("K").toString();
		}else if(flowRemain > 1000){
			new StringBuilder(String.valueOf(String.format("%.1f", flowRemain/1024f))).append("M").toString();
		}
		Math.round((flowRemain/(float)flowAll)*100);
	}
}
