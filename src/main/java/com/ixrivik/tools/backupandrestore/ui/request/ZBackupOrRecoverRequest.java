package com.ixrivik.tools.backupandrestore.ui.request;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixrivik.tools.backupandrestore.Constants;
import com.ixrivik.tools.backupandrestore.beans.BackupAndRecover;
import com.ixrivik.tools.backupandrestore.ui.BackupUtils;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The backup server's requests. Missions: 1 compare the installed apps, 2 back up the apps, 3
 * list the apps to restore, 4 back up the contacts, 5 restore the contacts, 11 download the apps
 * to restore (each download answers as 12). Each answer reaches the handler with arg1 = mission
 * and obj = the answer (JSONObject for 1 and 3, the answer's text for 2, 4 and 5 after Integer
 * steps 0..2, null when the server can't be reached).
 */
public class ZBackupOrRecoverRequest {

	public static ZBackupOrRecoverRequest request;

	private ArrayList<BackupAndRecover> appCompareReceiveList = new ArrayList<BackupAndRecover>();
	private ArrayList<BackupAndRecover> appRecoverReceiveList = new ArrayList<BackupAndRecover>();
	private Handler handler;

	public static synchronized ZBackupOrRecoverRequest getInstance() {
		if (request == null) {
			request = new ZBackupOrRecoverRequest();
		}
		return request;
	}

	public ArrayList<BackupAndRecover> getAppCompareReceiveList() {
		return appCompareReceiveList;
	}

	public ArrayList<BackupAndRecover> getAppRecoverReceiveList() {
		return appRecoverReceiveList;
	}

	public void requestData(final Context context, final Handler handler, final int mission) {
		this.handler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object answer = null;
				try {
					answer = perform(context.getApplicationContext(), handler, mission);
				} catch (Exception e) {
					e.printStackTrace();
				}
				send(handler, mission, answer);
			}
		}).start();
	}

	/** Mission 11: downloads the apps of list; each finished download answers as mission 12. */
	public void requestData(int mission, final ArrayList<BackupAndRecover> list) {
		final Handler target = handler;
		if (mission != 11 || target == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				BackupUtils.downloadApps(list, target);
			}
		}).start();
	}

	private static void send(Handler handler, int mission, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = mission;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private Object perform(Context context, Handler handler, int mission) throws Exception {
		switch (mission) {
		case 1: {
			String answer = post("backupcompare", BackupUtils.buildRequestJson(context, 0));
			if (answer == null) {
				return null;
			}
			JSONObject json = new JSONObject(answer);
			readApps(json, appCompareReceiveList);
			if (json.optInt("result") == 1) {
				// the first scan, which the app backup (requestFlag 1) sends
				context.getSharedPreferences("compareOnlyOnce", Context.MODE_PRIVATE).edit()
						.putString("content", answer).commit();
			}
			return json;
		}
		case 3: {
			String answer = post("recoverapp", BackupUtils.buildRequestJson(context, 2));
			if (answer == null) {
				return null;
			}
			JSONObject json = new JSONObject(answer);
			readApps(json, appRecoverReceiveList);
			return json;
		}
		case 2:
		case 4:
		case 5: {
			send(handler, mission, 0);
			String body = BackupUtils.buildRequestJson(context, mission == 2 ? 1 : mission == 4 ? 3 : 4);
			send(handler, mission, 1);
			String answer = post(mission == 2 ? "backupapp" : mission == 4 ? "backupcontacts" : "recovercontacts",
					body);
			if (answer == null) {
				return null;
			}
			send(handler, mission, 2);
			if (mission == 5) {
				JSONObject json = new JSONObject(answer);
				if (json.optInt("result") == 1) {
					restoreContacts(context, json.optJSONArray("contacts"));
				}
			}
			return answer;
		}
		default:
			return null;
		}
	}

	private static void readApps(JSONObject json, ArrayList<BackupAndRecover> list) {
		list.clear();
		JSONArray apps = json.optJSONArray("app");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			JSONObject app = apps.optJSONObject(i);
			BackupAndRecover item = new BackupAndRecover();
			item.setAppName(app.optString("appName"));
			item.setPackageName(app.optString("packageName"));
			item.setVersionName(app.optString("versionName"));
			item.setVersionCode(app.optString("versionCode"));
			item.setIconURL(app.optString("iconURL"));
			item.setCategory(app.optString("category"));
			item.setAppSize(app.optLong("appSize"));
			item.setProductIndex(app.optString("productIndex"));
			list.add(item);
		}
	}

	/** Adds the contacts of the backup (the form BackupUtils.getContactsJson sends) to the phone. */
	private static void restoreContacts(Context context, JSONArray contacts) {
		for (int i = 0; contacts != null && i < contacts.length(); i++) {
			JSONArray raws = contacts.optJSONObject(i) == null ? null
					: contacts.optJSONObject(i).optJSONArray("rawcontacts");
			for (int j = 0; raws != null && j < raws.length(); j++) {
				JSONObject raw = raws.optJSONObject(j);
				ContentValues values = new ContentValues();
				values.put("account_name", raw.optString("account_name", null));
				values.put("account_type", raw.optString("account_type", null));
				Uri rawUri = context.getContentResolver()
						.insert(Uri.parse("content://com.android.contacts/raw_contacts"), values);
				if (rawUri == null) {
					continue;
				}
				long rawId = Long.parseLong(rawUri.getLastPathSegment());
				JSONArray datas = raw.optJSONArray("data");
				for (int k = 0; datas != null && k < datas.length(); k++) {
					JSONObject data = datas.optJSONObject(k);
					ContentValues row = new ContentValues();
					row.put("raw_contact_id", rawId);
					row.put("mimetype", data.optString("MIMETYPE"));
					row.put("data1", data.optString("data1"));
					row.put("data2", data.optString("data2"));
					context.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), row);
				}
			}
		}
	}

	/** POSTs body to the store server's service; the answer's text, or null. */
	private static String post(String serviceId, String body) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(WostoreConstants.DEFAULT_BASIC_URL
					+ "/appstore_agent/unistore/servicedata.do?serviceid=" + serviceId);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(Constants.TIME_OUT_LENGTH);
			conn.setReadTimeout(Constants.TIME_OUT_LENGTH);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(Constants.UTF8));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString(Constants.UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
