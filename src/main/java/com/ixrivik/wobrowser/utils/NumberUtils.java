package com.ixrivik.wobrowser.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/** Sizes, speeds and ratios as the download list shows them. */
public class NumberUtils {

	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	public static String formatSize(long bytes) {
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + UNITS[0] : String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
	}

	public static String formatSpeed(long bytesPerSecond) {
		return formatSize(bytesPerSecond) + "/s";
	}

	/** a / b rounded half up to the given decimals; 0 when b is 0. */
	public static double divideLongs(long a, long b, int scale) {
		if (b == 0) {
			return 0;
		}
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
	}
}
