/*
 * Finds plugin APKs, either installed packages that answer the plugin card service action or APK
 * files anywhere under a directory tree, and turns each into a plugin Context. buildModuleApk
 * makes per-version dex and lib folders and loads the APK's resources through its own
 * AssetManager. It then wraps the host context so resources, theme, assets and class loader come
 * from the plugin, and hands the result to the subclass's addPlugin. copyPlugin separately copies
 * a bundled plugin out of the host assets whenever the recorded version differs from the current
 * one.
 */
package com.selrorix.plugin.module.abs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import com.handpet.common.utils.log.ILogger;
import com.handpet.common.utils.log.LoggerFactory;
import com.selrorix.plugin.module.IPluginLoader;
import com.selrorix.plugin.module.ModuleFactory;
import com.selrorix.plugin.module.tools.ModuleFileUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public abstract class AbstractPluginLoader implements IPluginLoader {

	private final ILogger log = LoggerFactory.getLogger(AbstractPluginLoader.class);
	/**
	 * Host context used for private storage, shared preferences and as the base of every plugin
	 * context; the context arguments of the find methods only supply their PackageManager.
	 */
	private final Context context;
	
	public AbstractPluginLoader(Context context){
		this.context = context;
	}

	@Override
	public void findInstallApk(Context context, boolean module){
		
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.selrorix.plugin.card");
		List<ResolveInfo> resolveinfos = pm.queryIntentServices(intent,
				PackageManager.GET_META_DATA);
		// Each package is built on its own: an exception is logged and the loop moves on to the
		// next service.
		for (ResolveInfo resolveInfo:resolveinfos) {
			try {
				String sourceDir = resolveInfo.serviceInfo.packageName;
				PackageInfo packageInfo = pm.getPackageInfo(sourceDir,
						PackageManager.GET_META_DATA);
				buildModuleApk(packageInfo, module);
			} catch (Exception e) {
				log.error(e);
			}
		}
		
	}
	
	@Override
	public void findUnInstallApk(Context context, String path, boolean module){
		
		PackageManager pm = context.getPackageManager();
		File file = new File(path);
		findDir(file, context, pm, module);
		
	}

	/**
	 * Walks the tree depth first; listFiles gives null for a missing or unreadable path, which
	 * just ends that branch.
	 */
	private void findDir(File file, Context context, PackageManager pm, boolean module) {
		File[] files = file.listFiles();
		if(files != null){
			for(File bluepath:files){
				
				if(bluepath.isFile() && bluepath.getName().endsWith(".apk")){
					String apkFile = bluepath.getAbsolutePath();
					log.info("apk:{} length:{}",apkFile, bluepath.length());
					PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile,
							PackageManager.GET_META_DATA);

					if (packageInfo != null) {
						// Points the package at the scanned file, so buildModuleApk's addAssetPath
						// and the plugin context's getPackageResourcePath both use this path.
						packageInfo.applicationInfo.sourceDir = apkFile;
						buildModuleApk(packageInfo, module);
					}
				} else if(bluepath.isDirectory()){
					findDir(bluepath, context, pm, module);
				}
			}
		}
	}

	@Override
	public void buildModuleApk(PackageInfo packageInfo, boolean module) {
		if (packageInfo != null) {
			final String packageName = packageInfo.packageName;

			try {

				String parentDir = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
				int apkVersion = packageInfo.versionCode;
				String hostName = ModuleFactory.getHostName();
				// Example: package com.selrorix.plugin.module at versionCode 12 gives <plugin
				// dir>/<host>/com.selrorix.plugin.module_12/, so each version gets its own dex and
				// lib folders.
				final String dataDir = parentDir + "/" + hostName + "/" + packageName + "_" + apkVersion + "/";
				File dexFile = new File(dataDir + "dex/");
				dexFile.mkdirs();
				File libDir = new File(dataDir + "lib/");
				libDir.mkdirs();

				// A fresh AssetManager is filled through addAssetPath by reflection, so the
				// plugin's resources load apart from the host's; the returned rt is only logged.
				AssetManager assetMag = AssetManager.class.newInstance();

				Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
				int  rt = (Integer) addAssetPath.invoke(assetMag, packageInfo.applicationInfo.sourceDir);

				Resources resources = context.getResources();
				// Uses the host's display metrics and configuration so plugin resources resolve
				// for the same screen and locale.
				Constructor resConstructor = Resources.class.getConstructor(assetMag.getClass(), resources
						.getDisplayMetrics().getClass(), resources.getConfiguration().getClass());
				final Resources res = (Resources) resConstructor.newInstance(assetMag,
						resources.getDisplayMetrics(), resources.getConfiguration());

				Resources.Theme nt = res.newTheme();
				// The plugin theme starts as a copy of the host application's theme.
				nt.setTo(context.getApplicationContext().getTheme());

				log.debug("[loadAsset][asset={}][res={}][as={}][rt={}]", assetMag, res,res.getAssets(), rt);

				final Resources.Theme theme = nt;
				final AssetManager assets = assetMag;
				Context pluginContex = new ContextWrapper(context) {
					@Override
					public Context getApplicationContext() {
						// Returns the loader's stored context, not an application object from the
						// plugin.
						return AbstractPluginLoader.this.context;
					}

					@Override
					public Resources getResources() {
						return res;
					}

					@Override
					public Resources.Theme getTheme() {
						return theme;
					}

					@Override
					public AssetManager getAssets() {
						return assets;
					}

					@Override
					public String getPackageResourcePath() {
						return packageInfo.applicationInfo.sourceDir;
					}

					@Override
					public String getPackageName() {
						// The module package reports the host's package name instead of its own.
						if("com.selrorix.plugin.module".equals(packageName)){
							return AbstractPluginLoader.this.context.getPackageName();
						}
						return packageInfo.packageName;
					}

					@Override
					public ClassLoader getClassLoader() {
						// Classes come from the module plugin's loader, which ModuleFactory must
						// already hold when a class is requested.
						return ModuleFactory.getModulePlugin().getClassLoader();
					}

					@Override
					public Object getSystemService(String name) {
						if (LAYOUT_INFLATER_SERVICE.equals(name)) {
							LayoutInflater layoutInflater = (LayoutInflater) super.getSystemService(name);
							// Cloning the inflater binds it to this wrapper, so inflated layouts
							// read the plugin's resources and theme.
							return layoutInflater.cloneInContext(this);
						}
						return super.getSystemService(name);

					}
				};

				// Compares two booleans: with module true only the com.selrorix.plugin.module
				// package is added, with module false every other package is added and that one is
				// skipped.
				if((module == "com.selrorix.plugin.module".equals(packageName))){
					addPlugin(pluginContex, packageInfo, dexFile.getAbsolutePath(),libDir.getAbsolutePath());
				}

			} catch (Exception e) {
				log.error(e);
			}

		}
	}

	/**
	 * Synchronized so calls on one loader copy one at a time. Returns true only when a copy was
	 * made; false when the stored version matches and the file exists, when no asset is found, or
	 * on any error.
	 */
	@Override
	public synchronized boolean copyPlugin(String to, String name) {
		try {
            long currentTimeMillis = System.currentTimeMillis();
			SharedPreferences preferences = context.getSharedPreferences("selrorix_plugin", 
								Build.VERSION.SDK_INT>=11? Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
			String ver = preferences.getString(name, null);
			String version = ModuleFactory.getVersionName();
			// name is appended directly, so to must already end with a separator, e.g.
			// /data/plugins/ plus a.apk.
			to = to + name;
			// Copies when the recorded version differs from the current version name, including
			// when none is recorded, or when the target file is gone.
			if(!version.equals(ver) || (!new File(to).exists())){
				
				InputStream in = null;
				try {
					in = context.getApplicationContext().getAssets().open("handpet/plugin/" + name);
				} catch (Exception e) {
					if(name.endsWith(".apk")){
						try {
							// Falls back to the same base name with a vlz extension: a.apk becomes
							// a.vlz.
							String plugin = name.substring(0, name.length()-3) + "vlz";
							in = context.getApplicationContext().getAssets().open("handpet/plugin/"
									+ plugin);
						} catch (Exception e1) {
						}
					}
				}
				if (in != null) {
					log.info("copy plugin name:{}", name);
					// Copies to a timestamped temp name first and then renames it onto the target,
					// so the partial copy is written under a different name than the target.
					String tmpTo = to + ".tmp." + System.currentTimeMillis();
					ModuleFileUtils.copyFileTo(in, tmpTo);
					ModuleFileUtils.rename(tmpTo, to);
					log.info("length:{}", new File(to).length());
					// The version is recorded only after the rename, so a copy that throws is
					// tried again on the next call.
					preferences.edit().putString(name, version).commit();
				}
				long endcurrentTimeMillis = System.currentTimeMillis();
	            
                log.debug("copyPlugin end time = {}", endcurrentTimeMillis - currentTimeMillis);
				return in != null;
			} else {
				return false;
			}

		} catch (Exception e) {
			log.error(e);
			return false;
		}

	}
}
