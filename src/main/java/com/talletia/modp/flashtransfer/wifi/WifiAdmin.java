package com.talletia.modp.flashtransfer.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixrivik.tools.fsend.Constants;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The receiver's side of Wi-Fi: finds flash-send hotspots, joins one and reaches its server. */
public class WifiAdmin {

	private static WifiAdmin instance;

	private final WifiManager wifiManager;

	private WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiAdmin getInstance(Context context) {
		if (instance == null) {
			instance = new WifiAdmin(context);
		}
		return instance;
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/** Scans and returns the names of the flash-send hotspots in range (without the prefix), each once. */
	public ArrayList<String> scanAp() {
		wifiManager.startScan();
		ArrayList<String> names = new ArrayList<String>();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (result.SSID != null && result.SSID.startsWith(WifiAP.SSID_PREFIX)) {
					String name = result.SSID.substring(WifiAP.SSID_PREFIX.length());
					if (!names.contains(name)) {
						names.add(name);
					}
				}
			}
		}
		return names;
	}

	/** Joins the open hotspot of the given name. */
	public boolean connectWifiAP(String name) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + WifiAP.SSID_PREFIX + name + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int networkId = wifiManager.addNetwork(config);
		return networkId != -1 && wifiManager.enableNetwork(networkId, true);
	}

	/** 1 when Wi-Fi is connected, 2 when it is not. */
	public int isWifiContected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected() ? 1 : 2;
	}

	/** True when the flash-send server at host answers. */
	public boolean pingHost(String host) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, Constants.JETTY_PORT), 1000);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				// closed
			}
		}
	}

	/** The hotspot's address: the gateway Wi-Fi got from DHCP. */
	public String getServerAddress() {
		return intToIp(wifiManager.getDhcpInfo().gateway);
	}

	public String getLocalIpAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? "" : intToIp(info.getIpAddress());
	}

	public void disconnectWifi() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			wifiManager.disableNetwork(info.getNetworkId());
		}
		wifiManager.disconnect();
	}

	public List<WifiConfiguration> getConfiguration() {
		return wifiManager.getConfiguredNetworks();
	}

	/** Connects to the configured network at index of getConfiguration(). */
	public void connectConfiguration(int index) {
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list != null && index >= 0 && index < list.size()) {
			wifiManager.enableNetwork(list.get(index).networkId, true);
		}
	}

	private static String intToIp(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}
}
