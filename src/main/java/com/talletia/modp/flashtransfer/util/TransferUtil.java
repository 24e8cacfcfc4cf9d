package com.talletia.modp.flashtransfer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talletia.modp.flashtransfer.model.Applicationinfo;
import com.talletia.modp.flashtransfer.model.Userinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Flash-send helpers: this phone's identity (nickname, client type, ids) and the JSON the two
 * phones exchange ({"userinfo":{..}}, {"userinfo":{..},"appinfo":[..]}, {"appinfo":{..},...}).
 */
public class TransferUtil {

	private static final String PREFS = "flashtransfer";

	private TransferUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveNickname(Context context, String nickname) {
		prefs(context).edit().putString("nickname", nickname).commit();
	}

	public static String getNickname(Context context) {
		return prefs(context).getString("nickname", Build.MODEL);
	}

	public static void setClientType(Context context, String clientType) {
		prefs(context).edit().putString("clientType", clientType).commit();
	}

	public static String getClientType(Context context) {
		return prefs(context).getString("clientType", "");
	}

	/** Picture shown for this phone on the other side; one picture for all. */
	public static int getUserPicId(Context context) {
		return prefs(context).getInt("picId", 0);
	}

	public static String getDeviceUAInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (Exception e) {
			// no permission: fall back to the Android id
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getUserImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUserMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** Free bytes on external storage, 0 when none is mounted. */
	public static long getSDCardAvailableSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}

	public static JSONObject toJson(Userinfo info) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("name", info.getName());
		o.put("imei", info.getImei());
		o.put("ip", info.getIp());
		o.put("ua", info.getUa());
		o.put("imageid", info.getImageid());
		o.put("imsi", info.getImsi());
		o.put("mac", info.getMac());
		o.put("clientType", info.getClientType());
		return o;
	}

	public static JSONObject toJson(Applicationinfo info) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("apppath", info.getApppath());
		o.put("appname", info.getAppname());
		o.put("packagename", info.getPackagename());
		o.put("size", info.getSize());
		o.put("versionName", info.getVersionName());
		return o;
	}

	/** Reads the user of a message: its "userinfo" object, or the message itself. Null when unreadable. */
	public static Userinfo parseUserinfo(String message) {
		try {
			JSONObject o = new JSONObject(message);
			if (o.has("userinfo")) {
				o = o.getJSONObject("userinfo");
			}
			Userinfo info = new Userinfo(o.optString("name"), o.optString("imei"), o.optString("ip"),
					o.optString("ua"), o.optInt("imageid"), o.optString("imsi"), o.optString("mac"),
					o.optString("clientType"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<Applicationinfo> parseAppinfos(String message) {
		List<Applicationinfo> list = new ArrayList<Applicationinfo>();
		try {
			JSONArray array = new JSONObject(message).getJSONArray("appinfo");
			for (int i = 0; i < array.length(); i++) {
				list.add(readAppinfo(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Reads the app of a message: its "appinfo" object, or the message itself. */
	public static Applicationinfo parseAppInfo(String message) {
		try {
			JSONObject o = new JSONObject(message);
			JSONObject app = o.optJSONObject("appinfo");
			return readAppinfo(app != null ? app : o);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Applicationinfo readAppinfo(JSONObject o) {
		return new Applicationinfo(o.optString("apppath"), o.optString("appname"), o.optString("packagename"),
				o.optLong("size"), o.optString("versionName"));
	}
}
