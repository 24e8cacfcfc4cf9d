package com.ixrivik.tools.sysinfo;

import android.content.Context;

import com.ixrivik.wobrowser.utils.ChannelUtil;

/**
 * Channel facts under the names the newer callers use, read through ChannelUtil.
 */
public class ChannelInfo {

	/** The full channel string of the package (sent as "preassemble"). */
	public static String getChannel(Context context) {
		return ChannelUtil.getChannel(context);
	}

	public static String getPreassemble(Context context) {
		return ChannelUtil.getChannel(context);
	}

	public static String getChannelInfo(Context context) {
		return ChannelUtil.getChannel(context);
	}

	/** The third-party channel id held in the channel string. */
	public static String getChannelId(Context context) {
		return ChannelUtil.getThreePartyChannel(context);
	}
}
