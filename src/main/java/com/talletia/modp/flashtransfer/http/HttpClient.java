package com.talletia.modp.flashtransfer.http;

import android.os.Environment;

import com.ixrivik.tools.fsend.Constants;
import com.talletia.modp.flashtransfer.download.DownloadListener;
import com.talletia.modp.flashtransfer.model.Applicationinfo;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.util.TransferUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** Talks to the flash-send server (IJettyService) of the phone at ip. */
public class HttpClient {

	private final String ip;

	public HttpClient(String ip) {
		this.ip = ip;
	}

	private String url(String path) {
		return "http://" + ip + ":" + Constants.JETTY_PORT + path;
	}

	/** POSTs a JSON body; the answer's body, or null when the peer can't be reached. */
	private String post(String path, JSONObject body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url(path)).openConnection();
			conn.setConnectTimeout(Constants.CONNECT_TIMEOUT);
			conn.setReadTimeout(Constants.READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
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
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String postUser(Userinfo info, String status) {
		try {
			JSONObject body = new JSONObject();
			body.put("userinfo", TransferUtil.toJson(info));
			body.put("status", status);
			return post(Constants.USERINFO_URL, body);
		} catch (Exception e) {
			return null;
		}
	}

	/** Logs in to the peer; the peer's own Userinfo, or null. */
	public Userinfo postUserinfo(Userinfo info) {
		String answer = postUser(info, "online");
		return answer == null ? null : TransferUtil.parseUserinfo(answer);
	}

	public boolean postUserinfoOffline(Userinfo info) {
		return postUser(info, "offline") != null;
	}

	/** Offers the apps to the peer. */
	public boolean postAppinfos(Userinfo info, List<Applicationinfo> appinfos) {
		try {
			JSONObject body = new JSONObject();
			body.put("userinfo", TransferUtil.toJson(info));
			JSONArray array = new JSONArray();
			for (Applicationinfo app : appinfos) {
				array.put(TransferUtil.toJson(app));
			}
			body.put("appinfo", array);
			return post(Constants.APPINFO_URL, body) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** Tells the sender one app has arrived (or failed), with the seconds it took. */
	public boolean postAppTransferEndInfo(Applicationinfo appInfo, boolean isSuccessed, float seconds) {
		try {
			JSONObject body = new JSONObject();
			body.put("appinfo", TransferUtil.toJson(appInfo));
			body.put("result", isSuccessed);
			body.put("time", (double) seconds);
			return post(Constants.WEB_CONTEXT + "/appresult", body) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** Tells the sender an offered app is installed here already, so it is not fetched. */
	public boolean postAppInstallInfo(Userinfo info, String appname) {
		try {
			JSONObject app = new JSONObject();
			app.put("appname", appname);
			JSONObject body = new JSONObject();
			body.put("userinfo", TransferUtil.toJson(info));
			body.put("appinfo", app);
			body.put("installed", true);
			return post(Constants.WEB_CONTEXT + "/appresult", body) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** Fetches remoteFilepath from the peer into the download folder as filename, reporting progress. */
	public void downloadFile(String filename, String remoteFilepath, String historyId, long filesize,
			DownloadListener listener) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR);
		dir.mkdirs();
		File file = new File(dir, filename);
		HttpURLConnection conn = null;
		boolean ok = false;
		listener.downloadbegin(historyId);
		try {
			conn = (HttpURLConnection) new URL(url(Constants.DOWNLOAD_URL + "?path="
					+ URLEncoder.encode(remoteFilepath, "UTF-8"))).openConnection();
			conn.setConnectTimeout(Constants.CONNECT_TIMEOUT);
			conn.setReadTimeout(Constants.READ_TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				int got = 0;
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[16 * 1024];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							got += n;
							listener.download(historyId, file.getAbsolutePath(), got);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				ok = filesize <= 0 || got == filesize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (!ok) {
			listener.downloadfailure(historyId);
		}
		listener.downloaddone(historyId, ok);
	}
}
