/*
 * Reads a wallpaper zip package directly and sends service intents to a target package. From the
 * zip it takes metadata out of "software/info.json" and a preview image out of
 * "wallpaper/preview/". It also asks the target package to set the wallpaper or lock screen, or to
 * start or stop the lock screen. The context and partner code are fixed at construction and shared
 * by every intent builder. Each overload without package_name sends to the caller's own package.
 * Subclasses supply only init.
 */
package com.ixrivik.tools.selrorix;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public abstract class AbstractSelrorixPartner implements ISelrorixPartner {

	/**
	 * Supplies the WallpaperManager, the caller's package name and startService for every
	 * intent-sending method; isWallpaperShownNow returns false when it is null.
	 */
	private final Context context;
	/**
	 * Sent with each set-wallpaper request as the "partner" extra and appended to the product name
	 * by getProduct.
	 */
	private final String partner;

	/**
	 * 
	 * @param context
	 * @param partner
	 *            合作商名称
	 */
	public AbstractSelrorixPartner(Context context, String partner) {
		this.context = context;
		this.partner = partner;
	}

	protected String getPartner() {
		return partner;
	}

	protected Context getContext() {
		return context;
	}


	@Override
	public boolean isWallpaperShownNow() {
		// True only when a live wallpaper is active, its package is this app's own package and its
		// service class equals this name; with a static wallpaper getWallpaperInfo gives null, so
		// the result is false.
		final String liveWallpaperService = "com.handpet.livewallpaper.HandpetLiveWallpaper";
		boolean isSelrorixWallpaper = false;
		if (context != null) {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			android.app.WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
			if (wallpaperInfo != null) {
				String wallpaperName = wallpaperInfo.getPackageName();
				if (context.getPackageName().equals(wallpaperName)) {
					isSelrorixWallpaper = liveWallpaperService
							.equals(wallpaperInfo.getServiceName());
				}
			}
		}
		return isSelrorixWallpaper;
	}

	/**
	 * 获取vlife格式的壁纸的静态预览图
	 * 
	 * @param zipPath
	 * @return 静态预览图
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Bitmap getPreviewInputStream(String zipPath) {
		// Walks the entries in the zip's own order and decodes the first non-directory entry under
		// "wallpaper/preview/", so with several previews the first one listed wins; null when none
		// matches, on an IOException, or when BitmapFactory cannot decode the bytes.
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			try {
				Enumeration entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) entries.nextElement();
					if (zipEntry.isDirectory()) {
						continue;
					}
					String entryName = zipEntry.getName();
					if (entryName.startsWith("wallpaper/preview/")) {
						// The inner finally closes the entry stream and the outer one closes the
						// zip even when the return leaves the loop early.
						final InputStream is = zipFile.getInputStream(zipEntry);
						try {
							return BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
					}
				}
			} finally {
				zipFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public WallpaperInfo getWallpaperInfo(String zipPath) {
		// Author and description are read under the "zh_CN" key of their language maps.
		return getWallpaperInfo(zipPath, "zh_CN");
	}

	@Override
	public WallpaperInfo getWallpaperInfo(String zipPath, String language) {
		String json;
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			try {
				// Without this entry the package is treated as having no metadata and null is
				// returned.
				final ZipEntry zipEntry = zipFile.getEntry("software/info.json");
				if (zipEntry == null) {
					return null;
				}
				// readBytesInputStream closes the entry stream; 10240 is only the chunk size, and
				// the whole entry is read whatever its length.
				byte[] bs = readBytesInputStream(zipFile.getInputStream(zipEntry), 10240);

				json = new String(bs, "utf-8");

				WallpaperInfo info = new WallpaperInfo();
				JSONObject jsonObject = new JSONObject(json);

				// Author and description are objects keyed by language tag; a missing key leaves
				// the field unset with no fallback, so {"author":{"zh_CN":"x"}} read with "en"
				// gives no author.
				if(jsonObject.has("author")){
					JSONObject author = jsonObject.getJSONObject("author");
					if(author.has(language)){
						info.setAuthor(author.getString(language));
					}
				}

				if(jsonObject.has("description")){
					JSONObject description = jsonObject.getJSONObject("description");
					if(description.has(language)){
						info.setDescription(description.getString(language));
					}
				}

				// The remaining keys are flat values, each copied only when present.
				if(jsonObject.has("id")){
					info.setId(jsonObject.getString("id"));
				}

				if(jsonObject.has("preview")){
					info.setPreview(jsonObject.getString("preview"));
				}

				if(jsonObject.has("time")){
					info.setTime(jsonObject.getString("time"));
				}

				if(jsonObject.has("version")){
					info.setVersion(jsonObject.getString("version"));
				}

				if(jsonObject.has("engine_version")){
					info.setEngin_version(jsonObject.getString("engine_version"));
				}

				if(jsonObject.has("package_name")){
					info.setPackage_name(jsonObject.getString("package_name"));
				}

				if(jsonObject.has("icon")){
					info.setIcon(jsonObject.getString("icon"));
				}

				return info;
			} finally {
				zipFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads to end of stream in chunks of bufferSize and closes the stream on success or failure;
	 * a null stream gives null. bufferSize must be positive: with zero, read returns 0 each time
	 * and the loop never ends.
	 */
	public static byte[] readBytesInputStream(final InputStream is, int bufferSize) throws IOException{
		if(is == null ){
			return null;
		} else  try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bs = new byte[bufferSize];
			while (true) {
				int size = is.read(bs);
				if (size == -1) {
					break;
				}
				bos.write(bs, 0, size);
			}
			return bos.toByteArray();
		} finally{
			is.close();
		}
	}

	/**
	 * 设置壁纸
	 * 
	 * @param zipPath
	 *            格式为vlife的zip包
	 */
	@Override
	public void setWallpaper(String zipPath) {
		// Targets the caller's own package, so the wallpaper service must live in this app.
		setWallpaper(zipPath, context.getPackageName());
	}

	@Override
	public void setWallpaper(String zipPath, String package_name) {
		// A null set type asks for both the desktop and the lock screen, as the three-argument
		// method's comment lists.
		setWallpaper(zipPath, null, package_name);
	}

	/**
	 * 只设置桌面壁纸
	 * 
	 * @param zipPath
	 *            格式为vlife的zip包
	 */
	@Override
	public void setOnlyWallpaper(String zipPath) {
		setOnlyWallpaper(zipPath, context.getPackageName());
	}

	@Override
	public void setOnlyWallpaper(String zipPath, String package_name) {
		setWallpaper(zipPath, "wallpaper", package_name);
	}

	/**
	 * 设置锁屏,只替换锁屏
	 * 
	 * @param zipPath
	 *            格式为vlife的zip包
	 */
	@Override
	public void setOnlyLockscreen(String zipPath) {
		setOnlyLockscreen(zipPath, context.getPackageName());
	}

	@Override
	public void setOnlyLockscreen(String zipPath, String package_name) {
		setWallpaper(zipPath, "lockscreen", package_name);
	}

	/**
	 * 设置壁纸
	 * @param zipPath
	 * @param setType null:默认，同时设置锁屏和桌面 wallpaper:只设置桌面 lockscreen:只设置锁屏
	 */
	private void setWallpaper(String zipPath,String setType, String package_name) {
		// The intent is bound to package_name and matched by action and default category. It
		// carries the zip path, the set type, the partner code and the caller's package so the
		// service can identify the requester. The return value of startService is not checked.
		Intent intent = new Intent();
		intent.setPackage(package_name);
		intent.setAction("action.com.selrorix.wallpaper.SET_WALLPAPER_FROM_OTHER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("zip_path", zipPath);
		intent.putExtra("setType", setType);
		intent.putExtra("partner", partner);
		intent.putExtra("partnerPackageName", context.getPackageName());
		intent.putExtra("setWallpaper", true);
		context.startService(intent);
	}

	/**
	 * 启动锁屏
	 */
	@Override
	public void startLockscreen() {
		startLockscreen(context.getPackageName());
	}

	@Override
	public void startLockscreen(String package_name) {
		// Start and stop requests carry no extras, only the action and the default category.
		Intent intent = new Intent();
		intent.setAction("action.com.selrorix.lockscreen.START_LOCKSCREEN_FROM_OTHER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(package_name);
		context.startService(intent);
	}

	/**
	 * 停止锁屏
	 */
	@Override
	public void stopLockscreen() {
		stopLockscreen(context.getPackageName());
	}

	@Override
	public void stopLockscreen(String package_name) {
		Intent intent = new Intent();
		intent.setAction("action.com.selrorix.lockscreen.STOP_LOCKSCREEN_FROM_OTHER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(package_name);
		context.startService(intent);
	}
	
	/**
	 * Vlife的产品名称
	 * @return
	 */
	@Override
	public String getProduct() {
		// For example, partner "abc" gives "selrorix-sdk-abc".
		return "selrorix-sdk-" + getPartner();
	}

	@Override
	public String getVersionName() {
		return "4.3";
	}

	@Override
	public String[] disable() {
		// Each call builds a new array, so a caller may change the returned one without affecting
		// later calls.
		return new String[] { "lock_screen_panel", "setting_page", "render_show_status" };
	}

	@Override
	public String[] enable() {
		return new String[] { "sdk" };
	}
}
