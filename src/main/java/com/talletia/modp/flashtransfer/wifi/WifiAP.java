package com.talletia.modp.flashtransfer.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The sender's hotspot, named WifiAP.SSID_PREFIX + the user's name. The platform's hotspot calls
 * are hidden; they are reached by reflection and answer false where the platform refuses them.
 */
public class WifiAP {

	/** Marks the hotspots of flash-send among the scanned networks. */
	public static final String SSID_PREFIX = "WoFsend-";

	private static WifiAP instance;

	private final WifiManager wifiManager;

	private WifiAP(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiAP getInstance(Context context) {
		if (instance == null) {
			instance = new WifiAP(context);
		}
		return instance;
	}

	/** Turns Wi-Fi off and opens an open hotspot for name; false when the platform refuses. */
	public boolean openWifiAp(String name) {
		wifiManager.setWifiEnabled(false);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = SSID_PREFIX + name;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return setWifiApEnabled(wifiManager, config, true);
	}

	public boolean isApEnabled() {
		try {
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean closeWifiAp(WifiManager wifiManager) {
		return setWifiApEnabled(wifiManager, null, false);
	}

	private static boolean setWifiApEnabled(WifiManager wifiManager, WifiConfiguration config, boolean enabled) {
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
					boolean.class);
			return (Boolean) method.invoke(wifiManager, config, enabled);
		} catch (Exception e) {
			return false;
		}
	}
}
