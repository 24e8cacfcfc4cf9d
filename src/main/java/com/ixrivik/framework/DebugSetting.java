package com.ixrivik.framework;

/**
 * Plain holder of five string settings. The fields are public, so code can change them directly
 * without going through the setters. No field is checked or defaulted, so each starts as null.
 */
public class DebugSetting {
	public String Traffic;
	public String AppPush;
	public String Probe;
	public String Log;
	public String OpenSetIp;
	

	/**
	 * @return Traffic 返回 traffic
	 */
	public String getTraffic() {
		return Traffic;
	}

	/**
	 * @param traffic
	 *            要设置的 traffic
	 */
	public void setTraffic(String traffic) {
		Traffic = traffic;
	}

	/**
	 * @return AppPush 返回 appPush
	 */
	public String getAppPush() {
		return AppPush;
	}

	/**
	 * @param appPush
	 *            要设置的 appPush
	 */
	public void setAppPush(String appPush) {
		AppPush = appPush;
	}

	/**
	 * @return Probe 返回 probe
	 */
	public String getProbe() {
		return Probe;
	}

	/**
	 * @param probe
	 *            要设置的 probe
	 */
	public void setProbe(String probe) {
		Probe = probe;
	}

	/**
	 * @return Log 返回 log
	 */
	public String getLog() {
		return Log;
	}

	/**
	 * @param log
	 *            要设置的 log
	 */
	public void setLog(String log) {
		Log = log;
	}

	/**
	 * @return OpenSetIp 返回 openip
	 */
	public String getOpenSetIp() {
		return OpenSetIp;
	}

	/**
	 * @param openip
	 *            要设置的 openip
	 */
	public void setOpenSetIp(String openip) {
		OpenSetIp = openip;
	}

}
