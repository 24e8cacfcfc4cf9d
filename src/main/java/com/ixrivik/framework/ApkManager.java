/*
 * Keeps one shared instance that inspects APK archives, lists user-installed apps, and starts the
 * install and uninstall screens. parseApkInfo reads a package archive through reflection on the
 * platform package parser, builds a separate Resources over the archive so its own icon and label
 * can be loaded, and takes version data from PackageManager. loadInstalledAppInfos refills the
 * instance's AppInfo list with non-system packages, while getInstalledPackages2 returns a fresh
 * list of raw package records. installApk sets the click flag after launching the installer, and
 * copyAssetFile writes an asset to a file path in fixed-size chunks.
 */
package com.ixrivik.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.ixrivik.framework.bean.AppInfo;
import com.ixrivik.wobrowser.MyApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * APK管理类
 */
public class ApkManager {

    /**
     * Set to true by installApk after it starts the installer; nothing in this class clears it, so
     * callers reset it through setClickInstall.
     */
    private boolean clickInstall;
    private boolean scanApkFile;
    private int scanCount = 0;

    /**
     * Shared list refilled by loadInstalledAppInfos; getAppInfoList hands out this same object, so
     * a caller holding it sees the next clear and refill unless setAppInfoList has replaced it.
     */
    private ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>(); // APK信息集合

    private static final int RETRY_LIMIT = 3;

    /**
     * Matched by endsWith in parseApkInfo and by contains in installApk; mixed case such as Apk
     * matches neither constant.
     */
    private final static String APK_EXT_UPPER = "APK";

    private final static String APK_EXT_LOWER = "apk";

    /**
     * Class names resolved by reflection in parseApkInfo; if the runtime lacks them or the members
     * looked up, the lookup throws and parseApkInfo returns null.
     */
    private String PACKAGE_PARSER_CLASS = "android.content.pm.PackageParser";

    private String ASSET_MANAGER_CLASS = "android.content.res.AssetManager";

    private final static String MIME_TYPE_APK = "application/vnd.android.package-archive";

    private static final int BUFFER_SIZE = 1024;

    public void setClickInstall(boolean isClickInstall)
    {
        this.clickInstall = isClickInstall;
    }

    public boolean isClickInstall()
    {
        return this.clickInstall;
    }

    public void setScanApkFile(boolean isScanApkFile)
    {
        this.scanApkFile = isScanApkFile;
    }

    public boolean isScanApkFile()
    {
        return this.scanApkFile;
    }

    public void setScanCount(int count)
    {
        this.scanCount = count;
    }

    public int getScanCount()
    {
        return this.scanCount;
    }

    public ArrayList<AppInfo> getAppInfoList()
    {
        return appInfoList;
    }

    public void setAppInfoList(ArrayList<AppInfo> listAppInfo)
    {
        this.appInfoList = listAppInfo;
    }

    private static ApkManager instance = null;

    /**
     * Lazily creates the single instance; the method lock makes concurrent first calls build only
     * one, but the other members are not synchronized.
     */
    public static synchronized ApkManager getInstance()
    {

        if (instance == null)
        {

            instance = new ApkManager();
        }
        return instance;
    }

    /**
     * 获取APK信息
     * 
     * @param apkPath apk路径
     * @return APK信息
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public AppInfo parseApkInfo(String apkPath)
    {
        // Returns null when the path does not exist, does not end in apk or APK, cannot be parsed,
        // or any step throws; otherwise an AppInfo holding whatever icon, label, package and
        // version could be read.
        File file = new File(apkPath);
        AppInfo appInfo = null;
        if (file != null && file.exists())
        {
            if (apkPath.endsWith(APK_EXT_LOWER) || apkPath.endsWith(APK_EXT_UPPER))
            {
                try
                {
                    String archiveFilePath = apkPath;
                    // Builds a parser for the archive path and calls its parsePackage with default
                    // display metrics and flags 0; the returned object carries the manifest's
                    // applicationInfo.
                    Class cls = Class.forName(PACKAGE_PARSER_CLASS);
                    Constructor ctor = cls.getConstructor(new Class[] {String.class});
                    Object packageParser = ctor.newInstance(new Object[] {archiveFilePath});
                    DisplayMetrics metrics = new DisplayMetrics();
                    metrics.setToDefaults();

                    Method mtd = cls.getDeclaredMethod("parsePackage", new Class[] {File.class, String.class, DisplayMetrics.class, Integer.TYPE});
                    Object pkg = mtd.invoke(packageParser, new Object[] {new File(archiveFilePath), archiveFilePath, metrics, 0});
                    if (pkg == null)
                        return null;

                    // applicationInfo is read reflectively off the parsed object, and a null value
                    // ends the parse with a null result.
                    Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
                    if (appInfoFld.get(pkg) == null)
                    {
                        return null;
                    }
                    ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);

                    // An AssetManager pointed at the archive, wrapped in a Resources with this
                    // app's metrics and configuration, lets the icon and label IDs from the
                    // archive's manifest resolve against the archive's own resources rather than
                    // this app's.
                    Class assetMagCls = Class.forName(ASSET_MANAGER_CLASS);
                    Object assetMag = assetMagCls.newInstance();
                    Method assetMagAddAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] {String.class});
                    assetMagAddAssetPathMtd.invoke(assetMag, new Object[] {archiveFilePath});
                    Class resCls = Resources.class;
                    Resources res = MyApplication.getInstance().getResources();
                    Constructor resCt = resCls.getConstructor(new Class[] {assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass()});
                    Resources resObj = (Resources) resCt.newInstance(new Object[] {assetMag, res.getDisplayMetrics(), res.getConfiguration()});
                    if (info != null)
                    {
                        appInfo = new AppInfo();
                        // A resource ID of 0 means none is set, so the icon stays unset and the
                        // label falls back to the file name below.
                        if (info.icon != 0)
                        {
                            Drawable drawable = resObj.getDrawable(info.icon);
                            appInfo.setAppIcon(drawable);
                        }
                        if (info.labelRes != 0)
                        {
                            String appName = resObj.getText(info.labelRes).toString();
                            appInfo.setAppName(appName);
                        }
                        else
                        {
                            // 如果获取不到程序的名字，则以去掉.apk扩展名的文件名替代
                            String fileName = file.getName();
                            // For browser.apk this yields browser; a name ending in apk with no
                            // dot at all makes lastIndexOf return -1, substring throws, and the
                            // catch returns null.
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            appInfo.setAppName(fileName);
                        }
                        String packName = info.packageName;
                        appInfo.setPackageName(packName);
                        PackageManager pm = MyApplication.getInstance().getPackageManager();
                        // Version data comes from a separate PackageManager parse of the same
                        // file; if that returns null the version fields stay unset while the rest
                        // of the AppInfo is still returned.
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null)
                        {
                            appInfo.setVersionName(packageInfo.versionName);
                            appInfo.setVersionCode(packageInfo.versionCode);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Reflection, resource and parse failures all collapse into a null result, the
                    // same value returned for a missing or non-APK file.
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return appInfo;
    }

    /**
     * 获取已下载的Apk信息
     * 
     * @return apk信息集合
     */
    public ArrayList<AppInfo> loadInstalledAppInfos()
    {
        // Clearing first keeps repeated calls from piling up duplicates, and any holder of the
        // list sees it emptied and refilled.
        appInfoList.clear();

        PackageManager pm = MyApplication.getInstance().getApplicationContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++)
        {
            PackageInfo packInfo = packages.get(i);
            // Packages with FLAG_SYSTEM set are skipped; each remaining package becomes one
            // AppInfo.
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
            }
            else
            {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(packInfo.applicationInfo.loadLabel(pm).toString());
                appInfo.setPackageName(packInfo.packageName);
                appInfo.setVersionName(packInfo.versionName);
                appInfo.setVersionCode(packInfo.versionCode);
                appInfo.setAppIcon(packInfo.applicationInfo.loadIcon(pm));
                // Size is the byte length of the installed base archive at sourceDir; File.length
                // gives 0 if that path does not exist.
                appInfo.setSize(new File(packInfo.applicationInfo.sourceDir).length());
                appInfoList.add(appInfo);
            }
        }
        return appInfoList;
    }

    /**
     * 获取已安装应用程序的包信息
     * 
     * @return 包信息集合
     */
    public static ArrayList<PackageInfo> getInstalledPackages2()
    {
        // Applies the same FLAG_SYSTEM filter as loadInstalledAppInfos but returns the raw
        // PackageInfo objects in a new list and leaves appInfoList untouched.
        List<PackageInfo> packages = MyApplication.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(0);
        ArrayList<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        for (int i = 0; i < packages.size(); i++)
        {
            PackageInfo packInfo = packages.get(i);
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {

            }
            else
            {
                packageInfos.add(packInfo);
            }
        }
        return packageInfos;
    }

    /**
     * 安装apk
     * 
     * @param context 上下文
     * @param filePath 文件路径
     * @return 1表示已启动安装，0表示未启动
     */
    public int installApk(Context context, String filePath)
    {
        // Returns 1 only after the installer activity is started; 0 means the file is missing or
        // the extension test failed.
        int state = 0;
        File file = new File(filePath);
        if (file != null && file.exists())
        {
            // Tests the text from the last dot of the absolute path: /sdcard/a.apk gives .apk,
            // which contains apk, while /sdcard/a.apk.tmp gives .tmp and is rejected.
            if (file.getAbsolutePath().lastIndexOf(".") >= 0 && (file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).contains(APK_EXT_UPPER) || file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).contains(APK_EXT_LOWER)))
            {
                Intent intentinstall = new Intent(Intent.ACTION_VIEW);

                // NEW_TASK lets the installer start from a context that is not an Activity.
                intentinstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 以新任务启动
                intentinstall.setDataAndType(Uri.fromFile(file), MIME_TYPE_APK);
                context.startActivity(intentinstall);
                // The flag is set only after startActivity returns, so an exception from
                // startActivity leaves it unset and propagates to the caller.
                setClickInstall(true);
                state = 1;
            }
        }

        return state;
    }

    /**
     * 卸载应用程序
     * 
     * @param packageName 程序包名
     */
    public void uninstallApp(String packageName)
    {
        // The package: URI names the app to remove; the application object is the starting context
        // here, which is why NEW_TASK is set.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent unInstall = new Intent(Intent.ACTION_DELETE, packageURI);
        unInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(unInstall);
    }

    /**
     * 拷贝相应Assets文件夹下文件到某个目录下
     * 
     * @param context 上下文
     * @param assetFileName asset目录的文件名称
     * @param newFileName System目录的文件全名(包含路径)
     * @return 是否成功
     */
    public boolean copyAssetFile(Context context, String assetFileName, String newFileName)
    {
        // Returns true only when every byte has been copied and both streams closed without error;
        // any IOException yields false.
        boolean copyIsFinish = false;
        InputStream is = null;
        // 1.建立通道对象
        FileOutputStream fos = null;
        try
        {
            is = context.getAssets().open(assetFileName);

            File file = new File(newFileName);
            // createNewFile creates the file if absent and leaves an existing one, which the
            // output stream then truncates; a missing parent directory is not created and makes
            // this throw.
            file.createNewFile();

            fos = new FileOutputStream(file);
            // 3.定义存储空间

            byte[] buffer = new byte[BUFFER_SIZE];
            // 4.开始复制文件
            int len = 0;
            // read returns -1 at the end of the asset, ending the loop; each pass writes only the
            // len bytes actually read.
            while ((len = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, len);
            }
            fos.close();// 关闭输出流
            is.close(); // 关闭输入流
            copyIsFinish = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing again here covers the failure path; closeStream ignores null and swallows
            // close errors, so a second close after success does not throw.
            closeStream(fos);
            closeStream(is);
        }
        return copyIsFinish;
    }

    /**
     * Null-tolerant close that logs and swallows IOException so cleanup does not throw it.
     */
    private static void closeStream(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
