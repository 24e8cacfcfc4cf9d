package com.talletia.modp.flashtransfer.ijetty;

import android.content.Context;

import java.io.File;

/** The flash-send web server's home: the folders it serves from and works in, under the app's files. */
public class IJetty {

	private static IJetty instance;

	private final File home;

	private IJetty(Context context) {
		home = new File(context.getFilesDir(), "jetty");
	}

	public static synchronized IJetty getInstance(Context context) {
		if (instance == null) {
			instance = new IJetty(context.getApplicationContext());
		}
		return instance;
	}

	/** Creates the server's folders (webapps, tmp, logs) when they are missing. */
	public void createEnv() {
		for (String dir : new String[] { "webapps", "tmp", "logs" }) {
			new File(home, dir).mkdirs();
		}
	}
}
