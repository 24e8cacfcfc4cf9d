package com.ixrivik.tools.selrorix;

/**
 * Provide Method utility handling `*.selrorix` file.
 */
public class WallpaperFileUtil {
	private static final String WALLPAPER_PREFIX = "wallpaper-";
	private static final String ZIP_SUFFIX = ".selrorix.zip";
	
	/**
	 * Extract wallpaper id from `wallpaper_id.selrorix.zip`
	 * 
	 * @return the last `_`-separated part of the name without the `.zip` suffix
	 */
	public static String extractWallpaperId(String fileName) {
		// Lowercases, keeps the text after the last "_" and drops four characters, e.g.
		// "wallpaper-a_12.selrorix.zip" gives "12.selrorix".
		String result = null;
		String[] names = fileName.toLowerCase().split("_");
		if(names.length > 0) {
			String wallpaperId = names[names.length - 1];
			result =  wallpaperId.substring(0, wallpaperId.length() - 
					".zip".length());
		}
		return result;
	}
	
	/**
	 * 是否是有效的文件名, 该文件名必须满足 `wallpaper-[*]*\.selrorix\.zip`
	 */
	public static boolean isWallpaperFileName(String fileName) {
		// The check is case-sensitive: "wallpaper-1.selrorix.zip" passes, "Wallpaper-1.selrorix.zip"
		// fails.
		return !(fileName == null || fileName.isEmpty()) && fileName.startsWith(WALLPAPER_PREFIX) && 
				fileName.endsWith(ZIP_SUFFIX);
	}
}
