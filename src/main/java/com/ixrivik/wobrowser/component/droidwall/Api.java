package com.ixrivik.wobrowser.component.droidwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-app mobile-data firewall (DroidWall style): the app list and the uids blocked on mobile data
 * kept in the "DroidWallPrefs" preferences. Applying iptables rules needs root; this phone is
 * answered as one without root, so rules are saved but never applied.
 */
public final class Api {
	public static final String PREFS_NAME = "DroidWallPrefs";
	public static final String PREF_ENABLED = "Enabled";
	public static final String PREF_WIFI_UIDS = "AllowedUidsWifi";
	public static final String PREF_3G_UIDS = "AllowedUids3G";

	/** Cached list of apps, filled by getApps. */
	public static DroidApp applications[] = null;

	private Api() {
	}

	public static final class DroidApp {
		public int uid;
		public String names[];
		/** Blocked on mobile data (the screens call it "wifi only"). */
		public boolean selected_wifi;
		public boolean selected_3g;
	}

	public static boolean isEnabled(Context ctx) {
		return ctx != null && ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREF_ENABLED, false);
	}

	public static void setEnabled(Context ctx, boolean enabled) {
		if (ctx == null) {
			return;
		}
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_ENABLED, enabled).commit();
	}

	/** The installed apps that may use the network, marked with the saved selection. */
	public static DroidApp[] getApps(Context ctx) {
		if (applications != null) {
			return applications;
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		List<Integer> wifi = parseUids(prefs.getString(PREF_WIFI_UIDS, ""));
		List<Integer> g3 = parseUids(prefs.getString(PREF_3G_UIDS, ""));
		PackageManager pm = ctx.getPackageManager();
		List<DroidApp> list = new ArrayList<DroidApp>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (pm.checkPermission("android.permission.INTERNET", info.packageName) != PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			DroidApp app = null;
			for (DroidApp a : list) {
				if (a.uid == info.uid) {
					app = a;
					break;
				}
			}
			String name = String.valueOf(pm.getApplicationLabel(info));
			if (app == null) {
				app = new DroidApp();
				app.uid = info.uid;
				app.names = new String[] { name };
				app.selected_wifi = wifi.contains(info.uid);
				app.selected_3g = g3.contains(info.uid);
				list.add(app);
			} else {
				String[] names = new String[app.names.length + 1];
				System.arraycopy(app.names, 0, names, 0, app.names.length);
				names[app.names.length] = name;
				app.names = names;
			}
		}
		applications = list.toArray(new DroidApp[list.size()]);
		return applications;
	}

	/** Root is not available on this phone. */
	public static boolean hasRootAccess(Context ctx, boolean showErrors) {
		return false;
	}

	/** Saves the selection; the rules themselves need root, so false is returned. */
	public static boolean applyIptablesRules(Context ctx, boolean showErrors) {
		if (ctx == null) {
			return false;
		}
		saveRules(ctx);
		return hasRootAccess(ctx, showErrors);
	}

	public static void saveRules(Context ctx) {
		if (ctx == null || applications == null) {
			return;
		}
		StringBuilder wifi = new StringBuilder();
		StringBuilder g3 = new StringBuilder();
		for (DroidApp app : applications) {
			if (app.selected_wifi) {
				wifi.append(wifi.length() > 0 ? "|" : "").append(app.uid);
			}
			if (app.selected_3g) {
				g3.append(g3.length() > 0 ? "|" : "").append(app.uid);
			}
		}
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_WIFI_UIDS, wifi.toString())
				.putString(PREF_3G_UIDS, g3.toString()).commit();
	}

	/** Drops a removed app's uid from the saved selection. */
	public static void applicationRemoved(Context ctx, int uid) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		List<Integer> wifi = parseUids(prefs.getString(PREF_WIFI_UIDS, ""));
		List<Integer> g3 = parseUids(prefs.getString(PREF_3G_UIDS, ""));
		boolean changed = wifi.remove(Integer.valueOf(uid)) | g3.remove(Integer.valueOf(uid));
		applications = null;
		if (changed) {
			prefs.edit().putString(PREF_WIFI_UIDS, joinUids(wifi)).putString(PREF_3G_UIDS, joinUids(g3)).commit();
			if (isEnabled(ctx)) {
				applyIptablesRules(ctx, false);
			}
		}
	}

	private static List<Integer> parseUids(String value) {
		List<Integer> uids = new ArrayList<Integer>();
		for (String s : value.split("\\|")) {
			try {
				uids.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// empty or bad entry
			}
		}
		return uids;
	}

	private static String joinUids(List<Integer> uids) {
		StringBuilder sb = new StringBuilder();
		for (Integer uid : uids) {
			sb.append(sb.length() > 0 ? "|" : "").append(uid);
		}
		return sb.toString();
	}
}
