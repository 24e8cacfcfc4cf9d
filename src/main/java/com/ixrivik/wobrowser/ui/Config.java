package com.ixrivik.wobrowser.ui;

/**
 * Client settings read by the activity-entrance float. The gift page of the default page-37 tip
 * has no address of its own here; a server entry for page 37 replaces that tip.
 */
public final class Config {

	public static String ENTRANCE_GIFT_SHOW_URL = "";

	private Config() {
	}
}
