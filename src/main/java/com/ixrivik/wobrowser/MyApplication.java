/*
 * Application subclass that serves as the process-wide store of shared state for the browser.
 * onCreate records the start time and registers the single static instance. It then sets up crash
 * reporting, builds each DisplayImageOptions preset, configures the image loader, reads debug
 * settings from assets, creates the log agent, measures the screen, starts background services and
 * a battery listener, and resolves the download directories. Other code reaches this state through
 * getInstance(), which returns null until onCreate has run. Most members are getter and setter
 * pairs over mutable fields, and the alias methods near the end forward to the same fields, so
 * writes made under either name are shared. initVariable resets much of the per-session state but
 * leaves screen metrics, image presets, user ids and the update-app cache untouched.
 */
package com.ixrivik.wobrowser;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.ixrivik.framework.DebugSetting;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.module.PushEntity;
import com.ixrivik.tools.push.module.PushInfo;
import com.ixrivik.wobrowser.ui.receiver.WifiStateReceiver;
import com.ixrivik.wobrowser.utils.BatteryMonitor;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.tools.uploadtraffic.xmladapter.XmlAdapter;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.MobileLifeRequest;
import com.ixrivik.wobrowser.bean.OpeanGuideBean;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.bean.UserProfileResponse;
import com.ixrivik.wobrowser.service.TrafficService;
import com.ixrivik.wobrowser.service.WostoreService;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.bugly.crashreport.CrashReport;
import com.unicom.android.game.log.LogAgent;
import com.unicom.push.shell.UnicomPush;
import com.unicom.push.shell.model.UnipushInfo;
import com.selrorix.SelrorixPartner;
import com.talletia.modp.flashtransfer.ijetty.IJetty;
import com.talletia.modp.util.appupdate.beans.AppInfo;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MyApplication
 * 表示当前整个安装运行时的APP初始设置
 * 此类的设置关系到整个将要运行的状态值
 *
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    public static final int HTTP_RETRY_NUMS = 5;

    public static final int WIFI_CHANGED = 0;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; onCreate passes it to setMinimumHeapSize before the
     * image loader is configured.
     */
    private final int HEAP_SIZE = 20 * 1024 * 1024;
    /**
     * Passed to setTargetHeapUtilization right after the minimum heap size is set in onCreate.
     */
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    /**
     * appHandler is only ever assigned through setAppHandler, so this returns null until some
     * caller has installed a handler.
     */
    public Handler getAppHandler() {
        return appHandler;
    }

    public void setAppHandler(Handler appHandler) {
        this.appHandler = appHandler;
    }

    /**
     * 应用实例
     */
    private static MyApplication instance;

    private Handler appHandler;

    /**
     * 代理服务器地址(Proxy Server Address)
     */
    private String socks5Ip;

    /**
     * 代理服务器端口(Proxy Server Port)
     */
    private int socks5Port;

    /**
     * 主代理服务器IP地址（main proxy server IP）
     */
    private String proxy;

    /**
     * 主代理服务器端口(main proxy server Port)
     */
    private int proxyPort;
    /**
     * Static flags like this one belong to the class rather than to the instance, and initVariable
     * does not reset them.
     */
    public static boolean isPreOrderBranch = false;
    public static String wostoreVersion = "";

    /**
     * 壁纸是否第一次 进入该局域。
     */
    private boolean isWallFrist = true;

    /**
     * 壁纸是否刷新。
     */
    private boolean isRefresh = false;
    /**
     * Set to true by isAndroid4() when the SDK level is ICE_CREAM_SANDWICH (14) or higher; nothing
     * in this class sets it back to false.
     */
    public static boolean isAndroid4 = false;

    private UnipushInfo unipush;

    /**
     * 定义的运行状态值
     */
    public static boolean isDisplayTipWifiDownload = true;
    /**
     * Static, so it survives for the life of the process; initVariable resets it to 0 through
     * setLastSelectedIndex.
     */
    private static int lastSelectedIndex = 0;
    /**
     * Default log endpoint. uuPushLogInit replaces it when OdpTools reports a non-blank log server
     * URL, and because the field is static that replacement persists for later calls.
     */
    private static String baseUrl = "http://log.example:8061/logserver/getlog";
    /**
     * Static; initVariable clears it through setEnterFromNotification(false).
     */
    private static boolean isEnterFromNotification = false;

    /**
     * 当前全局的渠道标示
     */
    private String channel = "999";

    public String getSocks5Ip() {
        return socks5Ip;
    }

    public void setSocks5Ip(String socks5Ip) {
        this.socks5Ip = socks5Ip;
    }

    public int getSocks5Port() {
        return socks5Port;
    }

    public void setSocks5Port(int socks5Port) {
        this.socks5Port = socks5Port;
    }

    public String getProxy() {
        return proxy;
    }

    /**
     * Alias of getProxy; both read the same proxy field.
     */
    public String getProxyIp() {
        return getProxy();
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isWallFrist() {
        return isWallFrist;
    }

    public void setWallFrist(boolean isWallFrist) {
        this.isWallFrist = isWallFrist;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public UnipushInfo getUnipush() {
        return unipush;
    }

    public void setUnipush(UnipushInfo unipush) {
        this.unipush = unipush;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    private String pushId = "";
    /**
     * uuPushLogInit clears this map on each call. setPushLogMap swaps in a new map, so callers
     * still holding the old reference stop seeing later changes.
     */
    private Map<String, PushEntity> pushLogMap = new HashMap<String, PushEntity>();
    /**
     * initVariable empties this object with clearPushInfo instead of replacing it, so references
     * handed out earlier stay valid.
     */
    private PushInfo pushInfo = new PushInfo();

    public static boolean isFirstToday = false;

    /**
     * onCreate sets it to 0 when ShareProferencesUtil reports the first start and to 1 otherwise.
     */
    public static int userActiveFlag = 0;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Starts at -1 and changes only through setTypeOpen; initVariable leaves it alone.
     */
    private int typeOpen = -1;

    public int getTypeOpen() {
        return typeOpen;
    }

    public void setTypeOpen(int typeOpen) {
        this.typeOpen = typeOpen;
    }

    /**
     * 指定用户已经订购流量特权。
     */
    private boolean isFlowOrdered = false;

    public boolean isFlowOrdered() {
        return isFlowOrdered;
    }

    public void setFlowOrdered(boolean isFlowOrdered) {
        this.isFlowOrdered = isFlowOrdered;
    }

    private OpeanGuideBean guideBean;

    public OpeanGuideBean getGuideBean() {
        return guideBean;
    }

    public void setGuideBean(OpeanGuideBean guideBean) {
        this.guideBean = guideBean;
    }

    /**
     * 定义引导语
     */
    private String pushAdvance;
    private String pushRetreat;
    private String pushExt;
    private String pushName;
    private String pushAdvanceText;
    private String pushAdvanceSid;
    private String pushAdvanceType;
    private String pushAdvanceUrl;
    private String linkUrl;

    private boolean isFloatViewRefresh = true;

    public String getPushAdvance() {
        return pushAdvance;
    }

    public String getPushRetreat() {
        return pushRetreat;
    }

    public String getPushExt() {
        return pushExt;
    }

    public String getPushName() {
        return pushName;
    }

    public String getPushAdvanceText() {
        return pushAdvanceText;
    }

    public void setPushAdvanceText(String pushAdvanceText) {
        this.pushAdvanceText = pushAdvanceText;
    }

    public String getPushAdvanceSid() {
        return pushAdvanceSid;
    }

    public void setPushAdvanceSid(String pushAdvanceSid) {
        this.pushAdvanceSid = pushAdvanceSid;
    }

    public String getPushAdvanceType() {
        return pushAdvanceType;
    }

    public void setPushAdvanceType(String pushAdvanceType) {
        this.pushAdvanceType = pushAdvanceType;
    }

    public String getPushAdvanceUrl() {
        return pushAdvanceUrl;
    }

    public void setPushAdvanceUrl(String pushAdvanceUrl) {
        this.pushAdvanceUrl = pushAdvanceUrl;
    }

    /**
     * Writes all eight guide fields in one call. These fields are separate from the PushInfo
     * object held in pushInfo, and initVariable clears that object but not these strings.
     */
    public void setPushInfo(String pushAdvance, String pushRetreat, String pushExt, String pushName, String pushAdvanceText, String pushAdvanceSid, String pushAdvanceType, String pushAdvanceUrl) {
        this.pushAdvance = pushAdvance;
        this.pushRetreat = pushRetreat;
        this.pushExt = pushExt;
        this.pushName = pushName;

        this.pushAdvanceText = pushAdvanceText;
        this.pushAdvanceSid = pushAdvanceSid;
        this.pushAdvanceType = pushAdvanceType;
        this.pushAdvanceUrl = pushAdvanceUrl;
    }

    /**
     * 获取活动URL
     */
    public String getActivityLinkUrl() {
        return linkUrl;
    }

    /**
     * 设置活动URL
     */
    public void setActivityLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isFloatViewRefresh() {
        return isFloatViewRefresh;
    }

    public void setFloatViewRefresh(boolean isFloatViewRefresh) {
        this.isFloatViewRefresh = isFloatViewRefresh;
    }

    /**
     * Created near the end of onCreate, so it stays null for any code that runs during the earlier
     * startup steps.
     */
    private SelrorixPartner selrorixPartner = null;

    public SelrorixPartner getSelrorixPartner() {
        return selrorixPartner;
    }

    @Override
    public final void onCreate() {
        // Stored in the static field before super.onCreate and all other setup, so later code can
        // measure start-up from this instant.
        time = System.currentTimeMillis();
        super.onCreate();
        // Keeps the first instance registered; getInstance() and the calls below that use it, such
        // as ChannelUtil in startService, depend on this step running first.
        if (instance == null) {
            instance = this;
        }

        //初始化腾讯Bugly崩溃上报
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The version name is read through WostoreUtils, so crash reports carry the installed
        // build's version.
        strategy.setAppVersion(WostoreUtils.getVersionName(getApplicationContext()));
        strategy.setAppPackageName("com.ixrivik.wobrowser");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // to avoid OOM
       option = new BitmapFactory.Options();
        // A single Options object is passed through decodingOptions into every preset below, so
        // changing these fields here changes how all presets decode. inSampleSize requests a
        // subsampled bitmap, and the purgeable and input-shareable flags are set alongside it.
        option.inSampleSize = 10;
        option.inPurgeable = true;
        option.inInputShareable = true;
        // 图片显示参数
         defaultImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // 图片显示参数
        managerImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.thumbnail_default_bg).showImageForEmptyUri(R.drawable.thumbnail_default_bg).showImageOnFail(R.drawable.thumbnail_default_bg).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // 壁纸默认图片参数
        wallpaperImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.wallpaper_default).showImageForEmptyUri(R.drawable.wallpaper_default).showImageOnFail(R.drawable.wallpaper_default).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // 图片显示参数
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaulticon).showImageForEmptyUri(R.drawable.defaulticon).showImageOnFail(R.drawable.defaulticon).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // 首页banner默认DisplayImage options
        // 默认图片参数
        imageBannerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.banner_default_icon).showImageForEmptyUri(R.drawable.banner_default_icon).showImageOnFail(R.drawable.banner_default_icon).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // 图片显示参数
        videoCacheOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.banner_default_icon).showImageForEmptyUri(R.drawable.banner_default_icon).showImageOnFail(R.drawable.banner_default_icon).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        //添加视频大图显示
        videoWatcherOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_watch_default_icon).showImageForEmptyUri(R.drawable.video_watch_default_icon).showImageOnFail(R.drawable.video_watch_default_icon).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // Unlike most presets, the music preset sets no stub image; only an empty URI or a failed
        // load falls back to the music default drawable.
        musicImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_music_one).showImageOnFail(R.drawable.default_music_one).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        //首页壁纸小图片 默认图片参数
        wallpaperSmallImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.wallpaper_small_default).showImageForEmptyUri(R.drawable.wallpaper_small_default).showImageOnFail(R.drawable.wallpaper_small_default).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // Second small-wallpaper preset; it differs from the one above only in its placeholder
        // drawable.
        wallpaperSmallImageOptions2 = new DisplayImageOptions.Builder().showStubImage(R.drawable.wallpaper_small_default2).showImageForEmptyUri(R.drawable.wallpaper_small_default2).showImageOnFail(R.drawable.wallpaper_small_default2).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        //壁纸分类小图标
        wallpaperCategorySmallImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.wallpaper_category_small_default).showImageForEmptyUri(R.drawable.wallpaper_category_small_default).showImageOnFail(R.drawable.wallpaper_category_small_default).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // VPN preset without a stub image; empty-URI and failure cases share one drawable.
        VPNImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.vpn_defalut).showImageOnFail(R.drawable.vpn_defalut).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        //连接中心按钮
        VPNCenterButtonImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.vpn_center_btn_off).showImageOnFail(R.drawable.vpn_center_btn).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // Floating-advert preset without a stub image; its placeholder applies only to empty URIs
        // and failures.
        floatImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.float_adver_default).showImageOnFail(R.drawable.float_adver_default).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();
        // Exposed only through getSmallBannerImageOptions; there is no setter for this preset.
        mSmallBannerImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.small_banner_default).showImageForEmptyUri(R.drawable.small_banner_default).showImageOnFail(R.drawable.small_banner_default).cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option).build();

        // Heap settings are applied after the presets are built but before initImageLoader creates
        // the loader's caches.
        VMRuntime.getRuntime().setMinimumHeapSize(HEAP_SIZE);
        VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
        // The ImageLoader singleton must be initialised before any view uses the presets above to
        // load an image.
        initImageLoader(this);
        // DebugSetting
        initDebugSetting();

        // uuPush instance,log will send from here
        uuPushLogInit();
        // Fills density, densityDPI, screenWidth, screenHeight and screenRate; until then all of
        // them are 0.
        getScreenSize();
        // Must run before startService, because startService reads MoreSettingUtil.isNotDisturb to
        // decide whether to start the push SDK.
        MoreSettingUtil.loadSetting();

        // Runs on its own thread, so onCreate does not wait for the Jetty environment to be
        // created.
        initFsendJetty();
        startService();
        isAndroid4();

        L.disableLogging();
        // Cached for getSdkVersion, which returns 0 if it is called before this line.
        mSdkVersion = android.os.Build.VERSION.SDK_INT;
        initStoragePath();
        // Also set back to true by initVariable.
        isShow = true;

        // 新增用户标志：首次启动为0，否则为1
        userActiveFlag = ShareProferencesUtil.isFirstStart(true) ? 0 : 1;
        selrorixPartner = new SelrorixPartner(getApplicationContext(), "YOUR_SELRORIX_PARTNER_ID");
        // getSelrorixPartner returns null until this point in onCreate has been reached.
        selrorixPartner.init();
    }

    /**
     * Starts WostoreService and then TrafficService, registers the battery listener, and
     * conditionally starts push; it relies on instance already being set.
     */
    private void startService() {
        Intent intent = new Intent(this, WostoreService.class);
        startService(intent);
        Intent trafficIntent = new Intent(this, TrafficService.class);
        startService(trafficIntent);
        // The zero-traffic update reads the charge the battery icon stands for (charging counts as full).
        BatteryMonitor batteryMonitor = new BatteryMonitor(getApplicationContext());
        // Each icon change maps the reported battery icon to a charge level and stores it
        // statically in WifiStateReceiver. For example, the twenty-five-percent icon gives 25, and
        // any icon other than the four low-level icons gives 100.
        batteryMonitor.setListener(new BatteryMonitor.BatteryListener() {
            @Override
            public void onIconChanged(int icon) {
                WifiStateReceiver.setBatteryCharge(icon == R.mipmap.battery_ten_percent ? 10
                        : icon == R.mipmap.battery_twentyfive_percent ? 25
                        : icon == R.mipmap.battery_fifty_percent ? 50
                        : icon == R.mipmap.battery_seventyfive_percent ? 75 : 100);
            }
        });
        // The listener is attached before registration, so the first icon callback already has
        // somewhere to go.
        batteryMonitor.register();

        /**
         *  如果当前运行的平台渠道为了非安静期，则直接启动推送服务无打扰事件；
         */
        if (MoreSettingUtil.isNotDisturb()) {
            // The extra info and the channel id are set before UnicomPush.start so they take
            // effect when the push client starts.
            UnicomPush.addExtInfo(getApplicationContext(), "appname", "woStore");
            UnicomPush.addExtInfo(getApplicationContext(), "appversion", OdpTools.getVersionName());
            // The channel id is the channel string's hashCode written as decimal text, so it can
            // be negative; a hash of -5 becomes "-5".
            UnicomPush.setChannelId(getApplicationContext(), ChannelUtil.getChannel(MyApplication.getInstance()).hashCode() + "");
            UnicomPush.start(getApplicationContext());
        }
    }

    private void initFsendJetty()
    {
        // A fresh thread is started on every call; IJetty.getInstance supplies the shared instance
        // whose environment is created.
        new Thread()
        {
            @Override
            public void run() {
                IJetty jetty = IJetty.getInstance(MyApplication.this);
                jetty.createEnv();
            }
        }.start();
    }

    private float density = 0;
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Set only through setScreenHeightRelate; getScreenSize does not compute it.
     */
    private int screenHeightRelate = 0;// 相对高度
    /**
     * Always height over width after the landscape swap in getScreenSize, so it is 1 or more for
     * any measured screen.
     */
    private float screenRate;// 屏幕比例，高 / 宽
    /**
     * Stays null until initUpdateAppCache runs; the lookup methods below treat null as an empty
     * cache.
     */
    private Map<String, AppInfo> updateAppCache;
    private int densityDPI = 0;

    /**
     * Reads the current display metrics and normalises them to portrait, so width is the shorter
     * side whatever the orientation at the time of the call.
     */
    public void getScreenSize() {

        // The new DisplayMetrics is discarded on the next line; the values used come from the
        // resources' metrics.
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        density = dm.density;
        densityDPI = dm.densityDpi;

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // In landscape the two sides are swapped. For a 1920x1080 reading, width becomes 1080 and
        // height becomes 1920.
        if (screenWidth > screenHeight)
        {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        }

        // Continuing the example, 1920 / 1080.0 gives about 1.778.
        screenRate = (float) (((float) screenHeight) / (1.0 * screenWidth));

    }

    /**
     * Builds a Volley queue and a new LogAgent that points at the log server. Each call clears
     * pushLogMap and replaces mLogAgent.
     */
    public void uuPushLogInit() {
        pushLogMap.clear();
        // The disk cache is capped at 1024 bytes and lives in the "log" subfolder that
        // getCacheDir(String) creates.
        DiskBasedCache cache = new DiskBasedCache(getCacheDir("log"), 1024);
        // One network dispatcher thread, so log requests are sent one at a time in queue order.
        RequestQueue mQueue = new RequestQueue(cache, createNetwork(), 1);
        mQueue.start();
        // Only a non-blank server URL overrides the static default; otherwise baseUrl keeps its
        // previous value.
        if (OdpTools.isNotBlank(OdpTools.getLogServerURL())) {
            baseUrl = OdpTools.getLogServerURL();
        }
        mLogAgent = new LogAgent(this, baseUrl, mQueue);
    }

    /**
     * Overload that returns a named subfolder of the app cache directory and creates it when
     * absent; the result of mkdirs is not checked.
     */
    public File getCacheDir(String uniqueName) {
        File file = new File(getCacheDir(), uniqueName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns a new HurlStack-backed network on every call, so queues never share a network
     * instance.
     */
    public BasicNetwork createNetwork() {
        return new BasicNetwork(new HurlStack());
    }

    /**
     * Returns null before onCreate has assigned instance.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    private com.ixrivik.wobrowser.db.dao.DaoSession daoSession;

    /** The browser's greenDAO session (database "wobrowser-db"), opened on first use. */
    public synchronized com.ixrivik.wobrowser.db.dao.DaoSession getDaoSession() {
        // The synchronized method makes concurrent first callers share one session instead of each
        // opening its own.
        if (daoSession == null) {
            daoSession = new com.ixrivik.wobrowser.db.dao.DaoMaster(new com.ixrivik.wobrowser.db.dao.DaoMaster.DevOpenHelper(this, "wobrowser-db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    private String ua = "";

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }



    /**
     * Read through both getIsNeedProxy and isNeedProxy; initVariable resets it to false.
     */
    private boolean isNeedProxy = false;

    public boolean getIsNeedProxy() {
        return isNeedProxy;
    }

    public boolean isNeedProxy() {
        return getIsNeedProxy();
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public void setIsNeedProxy(boolean isNeedProxy) {
        this.isNeedProxy = isNeedProxy;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Overwrites the measured width without recomputing screenRate, so the two can disagree until
     * getScreenSize runs again.
     */
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeightRelate(int screenHeightRelate) {
        this.screenHeightRelate = screenHeightRelate;
    }

    public int getScreenHeightRelate() {
        return screenHeightRelate;
    }

    public float getScreenRate() {
        return screenRate;
    }

    public float getDensity() {
        return density;
    }

    public int getDensityDPI() {
        return densityDPI;
    }

    private String uid = "";

    //Request
    private MobileLifeRequest mobileLifeParamers = new MobileLifeRequest();
    /**
     * Set by uuPushLogInit or setmLogAgent; getEventLogger is an alias that returns this same
     * field.
     */
    private LogAgent mLogAgent;

    private int mSdkVersion;

    public MobileLifeRequest getMobileLifeParamers() {
        return mobileLifeParamers;
    }

    public void setMobileLifeParamers(MobileLifeRequest mobileLifeParamers) {
        this.mobileLifeParamers = mobileLifeParamers;
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    private boolean isRegisterLogin = false;

    public boolean isRegisterLogin() {
        return isRegisterLogin;
    }

    public void setRegisterLogin(boolean isRegisterLogin) {
        this.isRegisterLogin = isRegisterLogin;
    }

    public Map<String, PushEntity> getPushLogMap() {
        return pushLogMap;
    }

    public void setPushLogMap(Map<String, PushEntity> pushLogMap) {
        this.pushLogMap = pushLogMap;
    }

    public LogAgent getmLogAgent() {
        return mLogAgent;
    }

    public LogAgent getEventLogger() {
        return getmLogAgent();
    }

    public void setmLogAgent(LogAgent mLogAgent) {
        this.mLogAgent = mLogAgent;
    }

    public String getDownPushId() {
        return downPushId;
    }

    public void setDownPushId(String downPushId) {
        this.downPushId = downPushId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Alias of getUid2, as is getGuestUserId further down.
     */
    public String getDisplayUid() {
        return getUid2();
    }

    /**
     * When ShareProferencesUtil holds a non-empty UID, it is returned with a ">" prefix, so a
     * stored "abc" gives ">abc". Otherwise the in-memory uid field is returned unprefixed, and
     * that defaults to "".
     */
    public String getUid2() {
        String uid2 = ShareProferencesUtil.getUID();
        if (TextUtils.isEmpty(uid2)) {
            return uid;
        } else {
            return ">" + uid2;
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public boolean isPushSingleApp() {
        return pushSingleApp;
    }

    public void setPushSingleApp(boolean pushSingleApp) {
        this.pushSingleApp = pushSingleApp;
    }

    /**
     * None of these string fields is null by default; initVariable sets appType, downloadType and
     * subjectType back to "".
     */
    private String downPushId = "";
    private String appType = "";
    /**
     * 下载方式
     */
    private String downloadType = "";
    /**
     * 专题方式
     */
    private String subjectType = "";
    /**
     * 是否单个应用预约安装
     */
    private boolean pushSingleApp = false;

    private DisplayImageOptions imageOptions;

    private DisplayImageOptions imageBannerOptions;
    private DisplayImageOptions videoCacheOptions;

    private DisplayImageOptions defaultImageOptions;
    private DisplayImageOptions managerImageOptions;
    private DisplayImageOptions wallpaperImageOptions;
    private DisplayImageOptions musicImageOptions;
    private DisplayImageOptions wallpaperSmallImageOptions;
    private DisplayImageOptions wallpaperCategorySmallImageOptions;
    //浮窗广告
    private DisplayImageOptions floatImageOptions;
    private DisplayImageOptions VPNImageOptions;
    private DisplayImageOptions VPNCenterButtonImageOptions;
    private DisplayImageOptions wallpaperSmallImageOptions2;
    private DisplayImageOptions mSmallBannerImageOptions;
    //添加视频观看默认图片
    private DisplayImageOptions videoWatcherOptions;

    private BitmapFactory.Options option;

    /**
     * Static start timestamp in milliseconds, written at the top of onCreate.
     */
    public static long time = 0L;

    /**
     * 是否进入游戏主题
     */
    private boolean isGameTheme = false;

    public boolean isGameTheme() {
        return isGameTheme;
    }

    public void setGameTheme(boolean isGameTheme) {
        this.isGameTheme = isGameTheme;
    }

    /**
     * 用户信息
     */
    private UserProfileResponse userProfileResponse;

    public UserProfileResponse getUserProfileResponse() {
        return userProfileResponse;
    }

    /**
     * Stores the profile and copies eight of its attributes into mobileLifeParamers. The argument
     * must be non-null, since each getter is called on it.
     */
    public void setUserProfileResponse(UserProfileResponse userProfileResponse) {
        this.userProfileResponse = userProfileResponse;
        mobileLifeParamers.setActive(userProfileResponse.getActive());
        mobileLifeParamers.setAge(userProfileResponse.getAge());
        mobileLifeParamers.setCategory(userProfileResponse.getCategory());
        mobileLifeParamers.setConsumption(userProfileResponse
                .getConsumption());
        mobileLifeParamers.setGender(userProfileResponse.getGender());
        mobileLifeParamers.setPreference(userProfileResponse
                .getPreference());
        mobileLifeParamers.setProvince(userProfileResponse.getProvince());
        mobileLifeParamers.setVocation(userProfileResponse.getVocation());
    }

    /**
     * 初始化
     */
    public void initUpdateAppCache(List<AppInfo> appInfoList) {
        // Rebuilds the cache from the given list. An existing map is cleared rather than replaced,
        // so entries from an earlier call do not survive.
        if (updateAppCache == null) {
            updateAppCache = new HashMap<String, AppInfo>();
        } else {
            updateAppCache.clear();
        }
        // The package manager comes through getInstance(), so this needs onCreate to have run.
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        PackageInfo packageInfo = null;
        for (AppInfo appInfo : appInfoList) {
            try {
                packageInfo = pm.getPackageInfo(appInfo
                        .getAppId(), 0);
                // An icon is attached only for packages installed on the device. A missing package
                // raises NameNotFoundException, which is printed and skipped.
                if (packageInfo != null) {
                    appInfo.setAppIcon(packageInfo.applicationInfo
                            .loadIcon(pm));

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Every entry is stored under its appId whether or not its icon loaded. Duplicate
            // appIds keep the last one in the list.
            updateAppCache.put(appInfo.getAppId(), appInfo);
        }

        NewLog.debug(TAG, "initUpdateAppCache updateAppCache = "
                + updateAppCache.size());
    }

    /**
     * 获取更新的应用列表，本应用排在首位
     */
    public List<AppInfo> getUpdateAppInfos() {
        // Returns null when the cache was never built, and an empty list when it is empty.
        List<AppInfo> resAppList = null;

        if (updateAppCache != null) {
            AppInfo store = updateAppCache.get("com.ixrivik.wobrowser");
            resAppList = new ArrayList<AppInfo>(updateAppCache.values());
            // The browser's own entry is moved to index 0. The remaining entries follow the
            // HashMap's iteration order, which is not the input order.
            if (store != null) {
                resAppList.remove(store);
                resAppList.add(0, store);
            }
        }

        return resAppList;
    }

    public AppInfo getAppInfo(String packageName) {
        // A null or empty package name, or a missing or empty cache, all give null without
        // touching the map.
        if (packageName == null || "".equals(packageName) || updateAppCache == null || updateAppCache.isEmpty()) {
            return null;
        }

        return updateAppCache.get(packageName);
    }

    public AppInfo getUpdateApp(String packageName) {
        return getAppInfo(packageName);
    }

    /**
     * Treats a never-built cache as size 0.
     */
    public int getUpdateAppSize() {
        if (updateAppCache == null) {
            return 0;
        } else {
            return updateAppCache.size();
        }

    }

    public void removeUpdateApp(String packageName) {
        if (updateAppCache != null) {
            updateAppCache.remove(packageName);
        }
    }

    /**
     * True exactly when the cache exists and has at least one entry; removeUpdateApp can bring it
     * back to false.
     */
    public boolean isAppNeedUpdate() {
        if (updateAppCache == null || updateAppCache.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private ActivationResponse loginResponse;
    private String userName = "";
    private String userId = "";
    private String phoneNumber;
    private String webviewJumpIndex;
    private String webviewUrl;

    public ActivationResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(ActivationResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * Logged in only when an activation response exists and its result code is 0; initVariable
     * clears the response, which makes this false.
     */
    public boolean isLogin() {
        return loginResponse == null ? false : loginResponse.getResult() == 0;

    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // Null is stored as "", so getUserName never returns null.
        this.userName = userName == null ? "" : userName;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        // Like setUserName, null becomes "". initVariable does not reset this field.
        this.userId = userId == null ? "" : userId;
    }

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    public DisplayImageOptions getImageBannerOptions() {
        return imageBannerOptions;
    }

    public void setImageBannerOptions(DisplayImageOptions imageBannerOptions) {
        this.imageBannerOptions = imageBannerOptions;
    }

    /**
     * Only ever sets the static flag to true, so calling it again on the same device changes
     * nothing.
     */
    private void isAndroid4() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            isAndroid4 = true;
    }

    public void initImageLoader(Context context) {
        // The loader uses 5 threads at priority NORM_PRIORITY - 1 (4). Its disc cache is capped at
        // 100 files and 52,428,800 bytes, and its weak memory cache at 3 MiB with one size per
        // URI. LIFO processing serves the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .threadPoolSize(5)
                .discCacheFileCount(100)
                .discCacheSize(50 * 1024 * 1024)
                .memoryCacheSize(3 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                // You can pass your own memory cache
                // implementation
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        L.disableLogging();
    }

    private DebugSetting debugSetting;

    /**
     * Loads assets/settings.xml into debugSetting once; later calls do nothing while debugSetting
     * is non-null.
     */
    private void initDebugSetting() {
        InputStream is = null;
        try {
            is = getAssets().open("settings.xml");
            // A default DebugSetting is assigned before parsing. If the parse throws, that default
            // remains, but if opening the asset throws, debugSetting stays null. In both cases the
            // exception is discarded.
            if (debugSetting == null) {
                debugSetting = new DebugSetting();
                debugSetting = (DebugSetting) XmlAdapter
                        .parserXml(DebugSetting.class, is);
            }
        } catch (Exception e) {

        } finally {
            // The stream is closed in every path, and any failure while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private ClientUpgradeResponse clientUpgradeResponse;

    public ClientUpgradeResponse getClientUpgradeResponse() {
        return clientUpgradeResponse;
    }

    /**
     * Requires a non-null response to have been stored first. After initVariable,
     * clientUpgradeResponse is null, so this call would dereference null.
     */
    public ClientUpgradeResponse.Body getClientUpgradeResponseBody() {
        return getClientUpgradeResponse().getBody();
    }

    /**
     * Writes both the current response and the cached copy.
     */
    public void setClientUpgradeResponse(
            ClientUpgradeResponse clientUpgradeResponse) {
        this.clientUpgradeResponse = clientUpgradeResponse;
        cachedClientUpgradeResponse = clientUpgradeResponse;
    }

    /**
     * initVariable clears clientUpgradeResponse but not this field, so the last response stays
     * available here across session resets.
     */
    private ClientUpgradeResponse cachedClientUpgradeResponse;

    public ClientUpgradeResponse getCachedClientUpgradeResponse() {
        return cachedClientUpgradeResponse;
    }

    private int startAppType;

    public int getStartAppType() {
        return startAppType;
    }

    /**
     * 该版本app更新类型
     */
    private int clientUpdateType = -1;

    public void setStartAppType(int startAppType) {
        this.startAppType = startAppType;
    }

    public int getClientUpdateType() {
        return clientUpdateType;
    }

    public void setClientUpdateType(int clientUpdateType) {
        this.clientUpdateType = clientUpdateType;
    }

    /**
     * Holds whatever context was last set, so this field keeps that context reachable until it is
     * replaced.
     */
    private Context activityContext;// 当前activity Context

    public Context getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    private boolean confirmClickedAfterWifi;

    public boolean isConfirmClickedAfterWifi() {
        return confirmClickedAfterWifi;
    }

    public void setConfirmClickedAfterWifi(boolean confirmClickedAfterWifi) {
        this.confirmClickedAfterWifi = confirmClickedAfterWifi;
    }

    private boolean isClientRunning;

    public boolean isClientRunning() {
        return isClientRunning;
    }

    public void setClientRunning(boolean isClientRunning) {
        this.isClientRunning = isClientRunning;
    }

    private boolean isClientUpdateShown;

    public boolean isClientUpdateShown() {
        return isClientUpdateShown;
    }

    public void setClientUpdateShown(boolean isClientUpdateShown) {
        this.isClientUpdateShown = isClientUpdateShown;
    }

    public DebugSetting getDebugSetting() {
        return debugSetting;
    }

    public void setDebugSetting(DebugSetting debugSetting) {
        this.debugSetting = debugSetting;
    }

    /**
     * Static flag that initVariable does not reset, unlike the instance field isClientRunning.
     */
    public static boolean isClientRealRunning = false;

    /**
     * 应用升级数量
     */
    private TextView upgradeNumTextview;

    public TextView getUpgradeNumTextview() {
        return upgradeNumTextview;
    }

    public void setUpgradeNumTextview(TextView upgradeNumTextview) {
        this.upgradeNumTextview = upgradeNumTextview;
    }

    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * 当前电池电量
     */
    private int battery;

    /**
     * Set only through setBattery; it is separate from the charge that the battery listener in
     * startService stores in WifiStateReceiver.
     */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public static boolean isDebug = false;
    private boolean isActivate = false;

    /**
     * Resets session state such as login, push, search and update-dialog fields. It does not reset
     * uid, userId, phoneNumber, the update-app cache, the cached upgrade response, screen metrics
     * or image presets.
     */
    public void initVariable() {
        isReady = true;
        loginResponse = null;
        userName = "";
        setLastSelectedIndex(0);
        isClientRunning = false;
        appType = "";
        downloadType = "";
        subjectType = "";
        pushSingleApp = false;
        isNeedProxy = false;
        startAppType = 0;
        isClientUpdateShown = false;
        clientUpdateType = -1;
        confirmClickedAfterWifi = false;
        isGameTheme = false;
        setEnterFromNotification(false);
        // Clears the existing PushInfo in place; the eight guide strings set through
        // setPushInfo(String...) are left as they were.
        getPushInfo().clearPushInfo();
        isShowUpdateDialog = false;
        searchHint = null;
        searchShowType = null;
        searchLinkpage = null;
        isShow = true;
        upgradeNumTextview = null;
        isActivate = false;
        // The cached copy in cachedClientUpgradeResponse is deliberately kept.
        clientUpgradeResponse = null;

    }

    public static boolean isEnterFromNotification() {
        return isEnterFromNotification;
    }

    public static void setEnterFromNotification(boolean isEnterFromNotification) {
        MyApplication.isEnterFromNotification = isEnterFromNotification;
    }

    public static int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public static void setLastSelectedIndex(int lastSelectedIndex) {
        MyApplication.lastSelectedIndex = lastSelectedIndex;
    }

    public DisplayImageOptions getWallpaperImageOptions() {
        return wallpaperImageOptions;
    }

    public void setWallpaperImageOptions(
            DisplayImageOptions wallpaperImageOptions) {
        this.wallpaperImageOptions = wallpaperImageOptions;
    }

    public DisplayImageOptions getWallpaperSmallImageOptions() {
        return wallpaperSmallImageOptions;
    }

    public void setWallpaperSmallImageOptions(DisplayImageOptions wallpaperSmallImageOptions) {
        this.wallpaperSmallImageOptions = wallpaperSmallImageOptions;
    }

    public DisplayImageOptions getWallpaperSmallImageOptions2() {
        return wallpaperSmallImageOptions2;
    }

    public void setWallpaperSmallImageOptions2(DisplayImageOptions wallpaperSmallImageOptions2) {
        this.wallpaperSmallImageOptions2 = wallpaperSmallImageOptions2;
    }

    public DisplayImageOptions getWallpaperCategorySmallImageOptions() {
        return wallpaperCategorySmallImageOptions;
    }

    public void setWallpaperCategorySmallImageOptions(DisplayImageOptions wallpaperCategorySmallImageOptions) {
        this.wallpaperCategorySmallImageOptions = wallpaperCategorySmallImageOptions;
    }

    public DisplayImageOptions getVPNImageOptions() {
        return VPNImageOptions;
    }

    public void setVPNImageOptions(DisplayImageOptions VPNImageOptions) {
        this.VPNImageOptions = VPNImageOptions;
    }

    public DisplayImageOptions getVPNCenterButtonImageOptions() {
        return VPNCenterButtonImageOptions;
    }

    public void setVPNCenterButtonImageOptions(DisplayImageOptions VPNCenterButtonImageOptions) {
        this.VPNCenterButtonImageOptions = VPNCenterButtonImageOptions;
    }

    public DisplayImageOptions getFloatImageOptions() {
        return floatImageOptions;
    }

    public void setFloatImageOptions(DisplayImageOptions floatImageOptions) {
        this.floatImageOptions = floatImageOptions;
    }

    public DisplayImageOptions getMusicImageOptions() {
        return musicImageOptions;
    }

    public void setMusicImageOptions(DisplayImageOptions musicImageOptions) {
        this.musicImageOptions = musicImageOptions;
    }

    public DisplayImageOptions getSmallBannerImageOptions() {
        return mSmallBannerImageOptions;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Besides the in-memory field, the number is persisted through ShareProferencesUtil.
        this.phoneNumber = phoneNumber;
        ShareProferencesUtil.saveFlowPhoneNumber(phoneNumber);
    }

    private int managerResourceJumpIndex;

    public int getManagerResourceJumpIndex() {
        return managerResourceJumpIndex;
    }

    public void setManagerResourceJumpIndex(int managerResourceJumpIndex) {
        this.managerResourceJumpIndex = managerResourceJumpIndex;
    }

    public String getWebviewJumpIndex() {
        return webviewJumpIndex;
    }

    public void setWebviewJumpIndex(String webviewJumpIndex) {
        this.webviewJumpIndex = webviewJumpIndex;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }


    private AdvertisementResponse exitImageData;

    public AdvertisementResponse getExitImageData() {
        return exitImageData;
    }

    public void setExitImageData(AdvertisementResponse exitImageData) {
        this.exitImageData = exitImageData;
    }

    private boolean isExitDialogTo;

    public boolean isExitDialogTo() {
        return isExitDialogTo;
    }

    public void setExitDialogTo(boolean isExitDialogTo) {
        this.isExitDialogTo = isExitDialogTo;
    }

    /**
     * Picks the download root from WostoreUtils and, when it differs from the current root,
     * rewrites the storage constants. It then creates the root folder.
     */
    private void initStoragePath() {
        List<String> listPath = WostoreUtils
                .initMobileStoragePath(200.0F);
        // An empty or null list leaves the existing constants as they are.
        if (listPath != null && listPath.size() > 0) {
            String direPath = listPath.get(0);
            // Paths are rewritten only when the first entry differs from the current root. In that
            // case the list must hold at least three entries, because indexes 1 and 2 are read
            // next.
            if (!direPath
                    .equals(WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR)) {
                WostoreConstants.SDCARD_INTERNAL_PATH = listPath
                        .get(1);
                WostoreConstants.SDCARD_EXTERNAL_PATH = listPath
                        .get(2);
                WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR = direPath;
                // Subfolder paths are built by plain concatenation, so the root must already end
                // with a separator; a root of "/sd/x/" gives "/sd/x/wallpaper/".
                WostoreConstants.WALLPAPER_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR
                        + "wallpaper/";
                WostoreConstants.MUSIC_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR
                        + "music/";
                WostoreConstants.APK_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR
                        + "apk/";
                WostoreConstants.APK_AUTO_DOANLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR
                        + "autodownload/";
                WostoreConstants.VIDEO_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR
                        + "video/";
            }
        }
        // An empty root skips folder creation entirely.
        if (!TextUtils.isEmpty(WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR)) {
            File file = new File(
                    WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR);
            // The root is created first, then WostoreUtils.createFolders is given that directory.
            file.mkdirs();
            WostoreUtils.createFolders(file);
        }
    }

    private boolean isShowUpdateDialog;

    public boolean isShowUpdateDialog() {
        return isShowUpdateDialog;
    }

    public void setShowUpdateDialog(boolean isShowUpdateDialog) {
        this.isShowUpdateDialog = isShowUpdateDialog;
    }


    /**
     * These fields are package-private and are set back to null by initVariable.
     */
    List<String> searchHint;
    List<String> searchShowType;
    List<String> searchLinkpage;


    public List<String> getSearchHint() {
        return searchHint;
    }

    public void setSearchHint(List<String> searchHint) {
        this.searchHint = searchHint;
    }

    public List<String> getSearchShowType() {
        return searchShowType;
    }

    public void setSearchShowType(List<String> searchShowType) {
        this.searchShowType = searchShowType;
    }

    public List<String> getSearchLinkpage() {
        return searchLinkpage;
    }

    public void setSearchLinkpage(List<String> searchLinkpage) {
        this.searchLinkpage = searchLinkpage;
    }

    /**
     * Public field that initVariable sets to true; nothing else in this class changes it.
     */
    public boolean isReady = true;

    private boolean isAgreeFsend = false;

    public void setAgreeFsend(boolean isAgreeFsend) {
        this.isAgreeFsend = isAgreeFsend;
    }

    public boolean isAgreeFsend() {
        return isAgreeFsend;
    }

    /**
     * Set to true both in onCreate and in initVariable.
     */
    private boolean isShow = true;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    private boolean isFlowManagerShow = true;

    public boolean isFlowManagerShow() {
        return isFlowManagerShow;
    }

    public void setFlowManagerShow(boolean isFlowManagerShow) {
        this.isFlowManagerShow = isFlowManagerShow;
    }

    public DisplayImageOptions getDefaultImageOptions() {
        return defaultImageOptions;
    }

    public void setDefaultImageOptions(DisplayImageOptions defaultImageOptions) {
        this.defaultImageOptions = defaultImageOptions;
    }

    public DisplayImageOptions getManagerImageOptions() {
        return managerImageOptions;
    }

    public void setManagerImageOptions(DisplayImageOptions managerImageOptions) {
        this.managerImageOptions = managerImageOptions;
    }

    private DownloadItemInfo downloadInfo;
    private DownloadItemInfo flowH5DownlodInfo;

    public DownloadItemInfo getInfo() {
        return downloadInfo;
    }

    public void setInfo(DownloadItemInfo info) {
        this.downloadInfo = info;
    }

    public DownloadItemInfo getFlowH5DownlodInfo() {
        return flowH5DownlodInfo;
    }

    public void setFlowH5DownlodInfo(DownloadItemInfo flowH5DownlodInfo) {
        this.flowH5DownlodInfo = flowH5DownlodInfo;
    }

    private ShareResponse shareResponse;

    public ShareResponse getShareResponse() {
        return shareResponse;
    }

    public void setShareResponse(ShareResponse shareResponse) {
        this.shareResponse = shareResponse;
    }

    private boolean isShowSearchReslut = false;

    public boolean isShowSearchReslut() {
        return isShowSearchReslut;
    }

    public void setShowSearchReslut(boolean isShowSearchReslut) {
        this.isShowSearchReslut = isShowSearchReslut;
    }

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private boolean isFlowRobGuideShowed = false;

    public boolean isFlowRobGuideShowed() {
        return isFlowRobGuideShowed;
    }

    public void setFlowRobGuideShowed(boolean isFlowRobGuideShowed) {
        this.isFlowRobGuideShowed = isFlowRobGuideShowed;
    }

    public boolean isActive() {
        return isActivate;
    }

    public boolean isActivated() {
        return isActive();
    }

    public void setActive(boolean isActive) {
        this.isActivate = isActive;
    }

    public DisplayImageOptions getVideoWatcherOptions() {
        return videoWatcherOptions;
    }

    public void setVideoWatcherOptions(DisplayImageOptions videoWatcherOptions) {
        this.videoWatcherOptions = videoWatcherOptions;
    }

    /**
     * Reports whether a service with the given VPN class name is among the running services. The
     * first match stops the scan.
     */
    public boolean checkVPNProcessSurvival() {
        boolean isVpnServiceSurvived = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            // Each service name scanned before a match is logged at error level.
            Log.e("service", "name:" + runningServiceInfo.service.getClassName());
            if (runningServiceInfo.service.getClassName().equals("com.wostore.openvpnshell.component.ManageService")) {
                isVpnServiceSurvived = true;
                break;
            }
        }
        return isVpnServiceSurvived;
    }

    // Members callers use under other names, joined to the ones above.

    public ClientUpgradeResponse.Body getClientUpgradeBody() {
        // Forwards to getClientUpgradeResponseBody, so it has the same requirement of a stored
        // response.
        return getClientUpgradeResponseBody();
    }

    public ClientUpgradeResponse getLastClientUpgradeResponse() {
        return getCachedClientUpgradeResponse();
    }

    /**
     * getDefaultIconOptions, getIconDisplayOptions and getAppIconOptions all return the same
     * imageOptions preset.
     */
    public DisplayImageOptions getDefaultIconOptions() {
        return getImageOptions();
    }

    public DisplayImageOptions getIconDisplayOptions() {
        return getImageOptions();
    }

    public DisplayImageOptions getAppIconOptions() {
        return getImageOptions();
    }

    /**
     * Area icons and banners share imageBannerOptions.
     */
    public DisplayImageOptions getAreaIconOptions() {
        return getImageBannerOptions();
    }

    public DisplayImageOptions getBannerImageOptions() {
        return getImageBannerOptions();
    }

    /**
     * Big pictures use the full wallpaper preset; small pictures use the first small-wallpaper
     * preset.
     */
    public DisplayImageOptions getBigPicOptions() {
        return getWallpaperImageOptions();
    }

    public DisplayImageOptions getSmallPicOptions() {
        return getWallpaperSmallImageOptions();
    }

    public DisplayImageOptions getWallpaperSmallOptions() {
        return getWallpaperSmallImageOptions();
    }

    public DisplayImageOptions getWallpaperSmallOptions2() {
        return getWallpaperSmallImageOptions2();
    }

    public DisplayImageOptions getSmallOptions2() {
        return getWallpaperSmallImageOptions2();
    }

    public DisplayImageOptions getWallpaperCategorySmallOptions() {
        return getWallpaperCategorySmallImageOptions();
    }

    public DisplayImageOptions getMusicOptions() {
        return getMusicImageOptions();
    }

    public String getPhoneNum() {
        return getPhoneNumber();
    }

    public boolean isAppRunning() {
        return isClientRunning();
    }

    /** The start type MainActivity acts on, as the "updateNotification" extra sets it. */
    public void setUpdateNotification(int type) {
        setStartAppType(type);
    }

    /**
     * Writes the same startAppType field as setUpdateNotification, so whichever of the two runs
     * last wins.
     */
    public void setCurrentTab(int type) {
        setStartAppType(type);
    }

    /**
     * setUpdateUrl, setLinkUrl and setFlowLinkUrl all write the single linkUrl field read by
     * getActivityLinkUrl.
     */
    public void setUpdateUrl(String url) {
        setActivityLinkUrl(url);
    }

    public void setLinkUrl(String url) {
        setActivityLinkUrl(url);
    }

    public void setFlowLinkUrl(String url) {
        setActivityLinkUrl(url);
    }

    public void setSearchKeyword(String keyword) {
        setKeyword(keyword);
    }

    /**
     * Forwards to the eight-string setPushInfo overload with the arguments in the same order.
     */
    public void setPushAdvanceAll(String pushAdvance, String pushRetreat, String pushExt, String pushName, String pushAdvanceText, String pushAdvanceSid, String pushAdvanceType, String pushAdvanceUrl) {
        setPushInfo(pushAdvance, pushRetreat, pushExt, pushName, pushAdvanceText, pushAdvanceSid, pushAdvanceType, pushAdvanceUrl);
    }

    /**
     * Stores into downloadInfo, which getInfo returns.
     */
    public void setFlowNotifyItem(DownloadItemInfo info) {
        setInfo(info);
    }

    /**
     * Stores into flowH5DownlodInfo, kept separate from the item that setFlowNotifyItem stores.
     */
    public void setPendingFlowItem(DownloadItemInfo info) {
        setFlowH5DownlodInfo(info);
    }

    public void setActivationResponse(ActivationResponse response) {
        setLoginResponse(response);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isGameTagStyle() {
        return isGameTheme();
    }

    public float getScreenRatio() {
        return getScreenRate();
    }

    public String getUserAgent() {
        return getUa();
    }

    /**
     * Returns the getUid2 result, so it may carry the ">" prefix.
     */
    public String getGuestUserId() {
        return getUid2();
    }

    /** Cache of CommonUtils' client version path ("android_v" + version name). */
    public static String rootPath;

    /**
     * Changes only through setFlowType, and initVariable does not reset it.
     */
    private String flowType;

    /** The user's package type from the flow query; "9" is the premium package. */
    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    private boolean showMainPage;

    public boolean isShowMainPage() {
        return showMainPage;
    }

    public void setShowMainPage(boolean showMainPage) {
        this.showMainPage = showMainPage;
    }

    private boolean showSearchResult;

    /**
     * Writes this field and, through setShowSearchReslut, the older isShowSearchReslut field,
     * which isShowSearchReslut() reads.
     */
    public void setShowSearchResult(boolean showSearchResult) {
        this.showSearchResult = showSearchResult;
        setShowSearchReslut(showSearchResult);
    }

    /**
     * Keyed by package name; the map itself is never replaced, since the field is final.
     */
    private final Map<String, DownloadItemInfo> installingItems = new HashMap<String, DownloadItemInfo>();

    /** The item whose package is being installed, or null. */
    public DownloadItemInfo getInstallingItem(String packageName) {
        // Returns null when no item is mapped under the given package name.
        return installingItems.get(packageName);
    }
}
