/*
 * Translates the network-type code from OdpTools.getNetWorkType into this class's own
 * NETWORK_TYPE_* constants, so callers rely on these values rather than on OdpTools codes. The
 * mapping is a fixed switch over eleven known input codes, and any other input returns
 * NETWORKTYPE_OTHER.
 */
package com.ixrivik.tools.sysinfo;

import com.ixrivik.wobrowser.MyApplication;

public final class ResealSysInfoTools {
	private ResealSysInfoTools() {

	}

	// OdpTools返回的网络类型
	private static final int CASE_TYPE_UNKNOWN = 0;
	/**
	 * These are input codes as OdpTools returns them; values such as 7, 11 and 12 have no case, so
	 * those inputs map to NETWORKTYPE_OTHER.
	 */
	private static final int CASE_TYPE_GPRS = 1;
	private static final int CASE_TYPE_EDGE = 2;
	private static final int CASE_TYPE_UMTS = 3;
	private static final int CASE_TYPE_CDMA = 4;
	private static final int CASE_TYPE_EVDO_0 = 5;
	private static final int CASE_TYPE_EVDO_A = 6;
	private static final int CASE_TYPE_HSDPA = 8;
	private static final int CASE_TYPE_HSUPA = 9;
	private static final int CASE_TYPE_HSPA = 10;
	private static final int CASE_TYPE_LET = 13;

	/** 未知网络 */
	public static final int NETWORK_TYPE_UNKNOWN = 0X00;
	/** CDMA网络 */
	public static final int NETWORK_TYPE_CDMA = 0X01;
	/** GPRS网络 */
	public static final int NETWORK_TYPE_GPRS = 0X02;
	/** EDGE网络 */
	public static final int NETWORK_TYPE_EDGE = 0X03;
	/** UMTS网络 */
	public static final int NETWORK_TYPE_UMTS = 0X04;
	/** EVDO_0网络 */
	public static final int NETWORK_TYPE_EVDO_0 = 0X05;
	/** EVDO_A网络 */
	public static final int NETWORK_TYPE_EVDO_A = 0X06;
	/** HSPA网络 */
	public static final int NETWORK_TYPE_HSPA = 0X07;
	/** HSDPA网络 */
	public static final int NETWORK_TYPE_HSDPA = 0X09;
	/** HSUPA网络 */
	public static final int NETWORK_TYPE_HSUPA = 0X0A;
	/** LTE网络 */
	public static final int NETWORK_TYPE_LTE = 0X0B;
	
	/** 其它网络 */
	public static final int NETWORKTYPE_OTHER = 100;
	
	

	/**
	 * 将OdpTools返回的网络类型转换为NETWORK_TYPE_*，无法识别的返回NETWORKTYPE_OTHER
	 * 
	 * @return
	 */
	public static  int getNetworkType() {
		// Uses the application singleton as its context, so callers pass none.
		int innerType = OdpTools
				.getNetWorkType(MyApplication.getInstance());
		// Default for any code that matches no case, e.g. an input of 7 returns 100.
		int retType = NETWORKTYPE_OTHER;

		// Several output numbers differ from their input numbers, e.g. input 4 becomes 1, input 10
		// becomes 7 and input 13 becomes 11, so values from the two sets must not be compared
		// directly.
		switch (innerType) {
		case CASE_TYPE_UNKNOWN:
			retType = NETWORK_TYPE_UNKNOWN;
			break;
		case CASE_TYPE_GPRS:
			retType = NETWORK_TYPE_GPRS;
			break;
		case CASE_TYPE_EDGE:
			retType = NETWORK_TYPE_EDGE;
			break;
		case CASE_TYPE_UMTS:
			retType = NETWORK_TYPE_UMTS;
			break;
		case CASE_TYPE_CDMA:
			retType = NETWORK_TYPE_CDMA;
			break;
		case CASE_TYPE_EVDO_0:
			retType = NETWORK_TYPE_EVDO_0;
			break;
		case CASE_TYPE_EVDO_A:
			retType = NETWORK_TYPE_EVDO_A;
			break;
		case CASE_TYPE_HSDPA:
			retType = NETWORK_TYPE_HSDPA;
			break;
		case CASE_TYPE_HSUPA:
			retType = NETWORK_TYPE_HSUPA;
			break;
		case CASE_TYPE_HSPA:
			retType = NETWORK_TYPE_HSPA;
			break;
		case CASE_TYPE_LET:
			retType = NETWORK_TYPE_LTE;
			break;
		}
		return retType;
	}

}
