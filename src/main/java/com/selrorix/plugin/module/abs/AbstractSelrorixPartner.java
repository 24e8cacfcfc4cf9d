/*
 * Partner SDK entry point that starts the module system and offers wallpaper and lock screen
 * operations. Wallpaper packages are zip files: the preview image and info.json metadata are read
 * straight from the zip. Setting wallpaper or lock screen, and starting or stopping the lock
 * screen, are service intents sent to a target package, by default this app. The partner code
 * forms the product name that keys DownloadMini's download checks. When a download finishes its
 * version is recorded, the module's copy record is cleared, and this app's wallpaper and lock
 * processes are killed.
 */
package com.selrorix.plugin.module.abs;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.selrorix.download.DownloadData;
import com.selrorix.download.DownloadMini;
import com.selrorix.plugin.module.IApplication;
import com.selrorix.plugin.module.ISelrorixPartner;
import com.selrorix.plugin.module.ModuleFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public abstract class AbstractSelrorixPartner implements ISelrorixPartner,
		IApplication {

	private final Context context;
	private final String partner;
	private DownloadMini downloadMini;
	
	public AbstractSelrorixPartner(Context context, String partnerCode) {
		this.context = context;
		this.partner = partnerCode;
		// One DownloadMini per instance serves both download queries.
		downloadMini = new DownloadMini();
	}
	

	@Override
	public void init() {
		// Hands ModuleFactory this object, which is also the IApplication carrying the enable,
		// disable and product values below.
		ModuleFactory.sdkInit(getContext(), this);
	}

	
	@Override
	public void initModule() {
		
	}


	@Override
	public void buildApplication(Context context,
			IApplication rootApplication) {
		ModuleFactory.doCreated(context, rootApplication);
	}

	protected String getPartner() {
		return partner;
	}

	protected Context getContext() {
		return context;
	}
	
	
	@Override
	public boolean isWallpaperShownNow() {
		boolean ret = false;
		if (context != null) {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
			if (wallpaperInfo != null) {
				String packageName = wallpaperInfo.getPackageName();
				if (context.getPackageName().equals(packageName)
						&& "com.handpet.livewallpaper.HandpetLiveWallpaper".equals(wallpaperInfo
								.getServiceName())) {
					ret = true;
				}
			}
		}
		return ret;
	}


	@Override
	public Bitmap getPreviewInputStream(String zipPath) {
		try {
			ZipFile mZip = new ZipFile(zipPath);
			try {
			Enumeration<? extends ZipEntry> enu = mZip.entries();
			
			while (enu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enu.nextElement();
				if (!entry.isDirectory()
						&& entry.getName().startsWith(
								"wallpaper/preview/")) {
					InputStream is = mZip.getInputStream(entry);
					return BitmapFactory.decodeStream(is);
				}
			}
			} finally {
				mZip.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 从zip压缩包中获取壁纸的描述等信息
	 * 
	 * @param zipPath 压缩包的路径
	 * @return 返回壁纸的信息
	 */
	@Override
	public com.selrorix.plugin.module.tools.WallpaperInfo getWallpaperInfo(String zipPath) {
		// Defaults to the zh_CN keys of the author and description objects.
		return this.getWallpaperInfo(zipPath, "zh_CN");
	}
	
	/**
	 * 从zip压缩包中获取壁纸的描述等信息
	 * 
	 * @param zipPath 压缩包的路径，
	 * @param language 返回的语言
	 * @return 返回壁纸的信息
	 */

	@Override
	public com.selrorix.plugin.module.tools.WallpaperInfo getWallpaperInfo(String zipPath,String language) {
		// author and description are objects keyed by language, e.g. author {"zh_CN": "..."} with
		// language zh_CN sets the author; every field is optional and stays unset when absent.
		// Returns null when software/info.json is missing or on any error, including bad JSON.
		try {
			ZipFile mZipFile = new ZipFile(zipPath);
			try {
				ZipEntry mZipEntry = mZipFile.getEntry("software/info.json");
				if (null != mZipEntry) {
					InputStream stream = null;
					String json = null;
					
					stream = mZipFile.getInputStream(mZipEntry);
					// 10 KB is only the read chunk size; the whole entry is read.
					byte[] bs = readBytesInputStream(stream, 10*1024);
					json = new String(bs,"utf-8");
					com.selrorix.plugin.module.tools.WallpaperInfo wallpaperInfo = new com.selrorix.plugin.module.tools.WallpaperInfo(); 
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("author")){
						JSONObject author = jsonObject.getJSONObject("author");
						if(author.has(language)){
							wallpaperInfo.setAuthor(author.getString(language));
						}
					}
					if(jsonObject.has("description")){
						JSONObject description = jsonObject.getJSONObject("description");
						if(description.has(language)){
							wallpaperInfo.setDescription(description.getString(language));
						}
					}
					if(jsonObject.has("id")){
						wallpaperInfo.setId(jsonObject.getString("id"));
					}
					if(jsonObject.has("preview")){
						wallpaperInfo.setPreview(jsonObject.getString("preview"));
					}
					if(jsonObject.has("time")){
						wallpaperInfo.setTime(jsonObject.getString("time"));
					}
					if(jsonObject.has("version")){
						wallpaperInfo.setVersion(jsonObject.getString("version"));
					}
					if(jsonObject.has("engine_version")){
						wallpaperInfo.setEngin_version(jsonObject.getString("engine_version"));
					}
					if(jsonObject.has("package_name")){
						wallpaperInfo.setPackage_name(jsonObject.getString("package_name"));
					}
					if(jsonObject.has("icon")){
						wallpaperInfo.setIcon(jsonObject.getString("icon"));
					}
					return wallpaperInfo;
				}
			} finally {
				mZipFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads to end of stream in chunks of bufferSize bytes and returns all bytes read; a null
	 * stream gives null. The stream is closed in every case, even when a read throws.
	 */
	public static byte[] readBytesInputStream(InputStream is, int bufferSize)
			throws IOException {
		if (is == null) {
			return null;
		}

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] b = new byte[bufferSize];

			while (true) {
				int get = is.read(b);
				if (get == -1) {
					break;
				}
				bytes.write(b, 0, get);
			}

			return bytes.toByteArray();
		} finally {
			is.close();
		}
	}

	@Override
	public void setWallpaper(String zipPath) {
		// Without a package name each request goes to this app's own package.
		this.setWallpaper(zipPath, context.getPackageName());
	}

	@Override
	public void setWallpaper(String zipPath, String package_name) {
		this.setWallpaper(zipPath, null, package_name);
	}

	@Override
	public void setOnlyWallpaper(String zipPath) {
		this.setOnlyWallpaper(zipPath, context.getPackageName());
	}

	@Override
	public void setOnlyWallpaper(String zipPath, String package_name) {
		this.setWallpaper(zipPath, "wallpaper", package_name);
	}

	@Override
	public void setOnlyLockscreen(String zipPath) {
		this.setOnlyLockscreen(zipPath, context.getPackageName());
	}

	@Override
	public void setOnlyLockscreen(String zipPath, String package_name) {
		this.setWallpaper(zipPath, "lockscreen", package_name);
	}

	/**
	 * Shared by every set variant: setType is null for a full set, or wallpaper or lockscreen for
	 * one part. setPackage confines the intent to the target package, and the extras carry the
	 * partner code and this app's package name.
	 */
	private void setWallpaper(String zipPath, String setType, String package_name) {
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
	 * start lock screen in this app's own package
	 */
	@Override
	public void startLockscreen() {
		this.startLockscreen(context.getPackageName());
	}

	@Override
	public void startLockscreen(String package_name) {
		Intent intent = new Intent();
		intent.setAction("action.com.selrorix.lockscreen.START_LOCKSCREEN_FROM_OTHER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(package_name);
		context.startService(intent);
	}

	/**
	 * stop lock screen in this app's own package
	 */
	@Override
	public void stopLockscreen() {
		this.stopLockscreen(context.getPackageName());
	}

	@Override
	public void stopLockscreen(String package_name) {
		Intent intent = new Intent();
		intent.setAction("action.com.selrorix.lockscreen.STOP_LOCKSCREEN_FROM_OTHER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(package_name);
		context.startService(intent);
	}

	@Override
	public String getProduct() {
		// Example: partner code abc gives android-sdk-abc, the product key passed to DownloadMini.
		return "android-sdk-" + getPartner();
	}

	@Override
	public String[] disable() {
		// Returned as the disabled feature names, while enable returns only sdk.
		return new String[] {"lock_screen_panel", "setting_page", "log", "render_show_status",
				"error_share", "stage_push_convenience", "dev_statistic " ,"error",
				"push_social_info", "panel_inform", "curl_selrorix_store","selrorix_homekey"};
	}

	@Override
	public String[] enable() {
		return new String[] {"sdk"};
	}

	@Override
	public boolean isNeedDownload(int engineVserion) {
		// Both download queries pass the context, product name and engine version on to
		// DownloadMini.
		return downloadMini.isNeedDownload(context, getProduct(), engineVserion);
	}
	
	@Override
	public List<DownloadData> findDownloadPluginList(int engineVserion) {
		return downloadMini.findDownloadList(context, getProduct(), engineVserion);
	}
	
	@Override
	public void notifyDownloadFinish(DownloadData download) {
		try {
			// Records the finished download's version under its package name, in a preferences
			// file separate from copyPlugin's.
			SharedPreferences sharedPreferences = context.getSharedPreferences("selrorix_plugin_version", 
					Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB? Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
					
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(download.getPackageName(), download.getVersion());
			editor.commit();

			if("com.selrorix.plugin.module".equals(download.getPackageName())){
				// clear the recorded copy version of the module plugin
				SharedPreferences preferences = context.getSharedPreferences("selrorix_plugin", 
						Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB? Context.MODE_PRIVATE:Context.MODE_MULTI_PROCESS);
				// With the key removed, a copyPlugin call for that name finds no recorded version
				// and copies the plugin again.
				preferences.edit().remove("com.selrorix.plugin.module").commit();
			}
			// Kills this app's :wallpaper and then :lock processes when running; a pid of 0 means
			// no such process was found.
			int killProcessPid = getProcessHostPid("wallpaper");
			if (killProcessPid != 0) {
				android.os.Process.killProcess(killProcessPid);
			}
			killProcessPid = getProcessHostPid("lock");
			if (killProcessPid != 0) {
				android.os.Process.killProcess(killProcessPid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得宿主进程id
	 * 
	 * @param processNamePostfix
	 *            宿主进程名后缀
	 * @return
	 */
	private int getProcessHostPid(String processNamePostfix) {
		// Example: postfix lock matches the process named com.example:lock when the package is
		// com.example; 0 is returned for no match or a null postfix.
		int pid = 0;
		ActivityManager mActivityManager = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (processNamePostfix != null) {
			String processName = context.getPackageName() + ":" + processNamePostfix;

			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

				if (processName.equals(appProcess.processName)) {
					pid = appProcess.pid;
					break;
				}
			}
		}
		return pid;
	}
}
