/*
 * Static helpers that test a wallpaper zip file name and pull the wallpaper id out of one.
 */
package com.ixrivik.tools.selrorix;

public class WallpaperUtil {
	
	private static final String PREFIX = "wallpaper-";
	private static final String SUFFIX = ".selrorix.zip";
	
	/**
	 * 通过文件名称得到壁纸Id
	 * @param filePathName
	 * @return
	 */
	public static String getWallpaperId(String filePathName){
		String wallpaperId = null;
		// Lowercases the name, splits it on "_" and drops the last four characters of the final
		// part. For example "Wallpaper-Blue_ABC123.zip" gives "abc123.zip" and then "abc123". The
		// final part must be at least four characters long, and those four are cut whether or not
		// they are ".zip".
		String[] parts = filePathName.toLowerCase().split("_");
		if(parts.length > 0){
			wallpaperId = parts[parts.length-1];
			wallpaperId = wallpaperId.substring(0, wallpaperId.length()-".zip".length());
		}
		return wallpaperId;
	}
	
	/**
	 * 判断是有效的壁纸zip文件
	 * @param filePathName
	 * @return
	 */
	public static boolean isWallpaperZip(String filePathName){
		// Case-sensitive, unlike getWallpaperId: "wallpaper-x.selrorix.zip" passes,
		// "Wallpaper-x.selrorix.zip" does not.
		return (filePathName != null && 
				!filePathName.isEmpty() && 
				filePathName.startsWith(PREFIX) && 
				filePathName.endsWith(SUFFIX));
	}
}
