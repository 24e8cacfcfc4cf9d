package com.talletia.modp.flashtransfer.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ixrivik.tools.fsend.Constants;
import com.talletia.modp.flashtransfer.ijetty.IJetty;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.util.TransferUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The flash-send web server (port Constants.JETTY_PORT, under /wostore). What the peer posts is
 * handed to the screens as broadcasts (USER_INFO with "message" and "status", APP_INFO,
 * APP_SEND_RESULT); a login is answered with this phone's Userinfo; /download serves an APK.
 */
public class IJettyService extends Service {

	public static final String ACTION_USER_INFO = "com.talletia.modp.flashtransfer.receiver.action.USER_INFO";
	public static final String ACTION_APP_INFO = "com.talletia.modp.flashtransfer.receiver.action.APP_INFO";
	public static final String ACTION_APP_SEND_RESULT = "com.talletia.modp.flashtransfer.receiver.action.APP_SEND_RESULT";

	private ServerSocket serverSocket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (serverSocket == null) {
			IJetty.getInstance(this).createEnv();
			try {
				serverSocket = new ServerSocket(Constants.JETTY_PORT);
				new Thread(new Runnable() {
					@Override
					public void run() {
						accept(serverSocket);
					}
				}, "IJettyService").start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				// already closed
			}
			serverSocket = null;
		}
		super.onDestroy();
	}

	private void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						handle(socket);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private void handle(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String[] request = readLine(in).split(" ");
			int length = 0;
			String header;
			while ((header = readLine(in)).length() > 0) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < length; i++) {
				int b = in.read();
				if (b == -1) {
					break;
				}
				body.write(b);
			}
			String message = body.toString("UTF-8");
			Uri uri = Uri.parse(request.length > 1 ? request[1] : "/");
			String path = uri.getPath();
			if (Constants.DOWNLOAD_URL.equals(path)) {
				String file = uri.getQueryParameter("path");
				if (file != null && file.endsWith(Constants.FILE_EXTENSION_NAME) && new File(file).isFile()) {
					sendFile(out, new File(file));
				} else {
					send(out, 404, "");
				}
			} else if (Constants.USERINFO_URL.equals(path)) {
				String status = new JSONObject(message).optString("status");
				broadcast(ACTION_USER_INFO, message, status);
				Userinfo me = new Userinfo(TransferUtil.getNickname(this), TransferUtil.getIMEI(this),
						socket.getLocalAddress().getHostAddress(), TransferUtil.getDeviceUAInfo(),
						TransferUtil.getUserPicId(this), TransferUtil.getUserImsi(this),
						TransferUtil.getUserMac(this), TransferUtil.getClientType(this));
				JSONObject answer = new JSONObject();
				answer.put("userinfo", TransferUtil.toJson(me));
				send(out, 200, answer.toString());
			} else if (Constants.APPINFO_URL.equals(path)) {
				broadcast(ACTION_APP_INFO, message, null);
				send(out, 200, "{}");
			} else if ((Constants.WEB_CONTEXT + "/appresult").equals(path)) {
				broadcast(ACTION_APP_SEND_RESULT, message, null);
				send(out, 200, "{}");
			} else {
				send(out, 404, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void broadcast(String action, String message, String status) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra("message", message);
		if (status != null) {
			intent.putExtra("status", status);
		}
		sendBroadcast(intent);
	}

	private static void send(OutputStream out, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json"
				+ "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}

	private static void sendFile(OutputStream out, File file) throws IOException {
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: "
				+ file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[16 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.flush();
	}
}
