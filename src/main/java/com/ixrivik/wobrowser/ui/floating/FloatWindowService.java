/*
 * Runs while the floating-window setting is on and polls the foreground every 500ms on a Timer. On
 * each tick it shows or hides the small window through FloatingWindowController. With "only on
 * desktop" set, the window shows only while a home launcher is in front; otherwise it shows
 * whenever this app is not in front. UI calls are posted to a handler made on the main thread,
 * because the timer's thread cannot touch views. The static running flag is set here and cleared
 * in onDestroy.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixrivik.tools.sysinfo.MoreSettingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗服务
 *
 *
 *
 */
public class FloatWindowService extends Service {

    /** 是否已经在运行 */
    private static boolean sIsRunning = false;

    /**
     * 用于在线程中创建或移除悬浮窗。
     */
    private Handler handler = new Handler();

    /** 刷新的Timer */
    private Timer timer;

    private ActivityManager mActivityManager;

    /** 桌面包名 */
    private List<String> mDesktopNames;

    private PackageManager mPackageManager;

    private String PACKAGENAME;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start before the setting check, because the timer task needs both managers.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mPackageManager = this.getPackageManager();
        if (MoreSettingUtil.isFloatShow()) {
            sIsRunning = true;
            PACKAGENAME = getPackageName();
            // Repeated start commands reuse the running timer, so only one polling task exists.
            if (timer == null) {
                // The local final lets the thread schedule this timer even if onDestroy has
                // already cleared the field.
                final Timer newTimer = new Timer();
                timer = newTimer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            newTimer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
                        } catch (IllegalStateException e) {
                            // The timer was already cancelled in onDestroy.
                        }
                    }
                }).start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务是否正在运行
     *
     * @return true为正在运行， false为未运行。
     */
    public static boolean isRunning() {
        return sIsRunning;
    }

    /**
     * 定时轮询的任务。每隔500ms进行一次任务检测，当检测值为true时，显示小悬浮窗，否则移除小悬浮窗。
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // 仅在桌面显示
            if (MoreSettingUtil.isOnlyInDesk()) {
                // isHome compares the foreground process against the packages that handle the home
                // intent.
                if (isHome()) {
                    postShowFloatWindow();
                } else {
                    postHideFloatWindow();
                }
            } else {
                // Runs when "only on desktop" is off: the window shows over any other app and
                // hides while this app is in front.
                if (!isWostore()) {
                    // 当前界面不是本应用，显示悬浮窗
                    postShowFloatWindow();
                } else {
                    postHideFloatWindow();
                }

            }

        }
    }

    /**
     * 由于Timer中无法直接访问UI操作，所以需要Handler的postShowFloatWindow。UI操作中，显示小悬浮窗。
     */
    void postShowFloatWindow() {
        // The check runs on the timer thread, so a tick on which a window is already shown posts
        // nothing.
        if (!FloatingWindowController.isAnyWindowShown()) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    FloatingWindowController.showSmallWindow(getApplicationContext());
                }
            });
        }
    }

    /**
     * 由于Timer中无法直接访问UI操作，所以需要Handler的postShowFloatWindow。UI操作中，隐藏小悬浮窗。
     */
    void postHideFloatWindow() {
        if (FloatingWindowController.isAnyWindowShown()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hides the big window too, so an expanded window does not stay over this app
                    // or a non-home screen.
                    FloatingWindowController.hideSmallWindow(getApplicationContext());
                    FloatingWindowController.hideBigWindow(getApplicationContext());
                }
            });
        }
    }

    /**
     * 返回给定包名中在前台运行的进程名
     *
     * @return 无则为null
     */
    private String getTopActivity(List<String> names) {
        // The process list has no set order, so a process counts only when it is in the
        // foreground. A default process is named after its package. Since Android 5.1 the list
        // holds only this app's processes, so a launcher is no longer seen there.
        for (ActivityManager.RunningAppProcessInfo process : mActivityManager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && names.contains(process.processName)) {
                return process.processName;
            }
        }
        return null;
    }

    private boolean isWostore() {
        boolean flag = false;
        String topActivity = getTopActivity(Collections.singletonList(PACKAGENAME));
        if (TextUtils.equals(PACKAGENAME, topActivity)) {
            flag = true;
        }

        return flag;

    }

    private boolean isHome() {
        boolean flag = false;
        try {
            String topActivity = getTopActivity(getHomes());
            // getHomes is cached, so the second call returns the same list; a null top process
            // never matches, so the result is false.
            flag = getHomes().contains(topActivity);

        } catch (Exception e) {
            // A failure while querying processes or packages is logged and treated as not home.
            Log.e("FloatWindowService", "isHome exception" + e.toString());
        }
        return flag;
    }

    private List<String> getHomes() {
        // An empty result is queried again on the next call, so a launcher that appears later is
        // picked up.
        if (mDesktopNames == null || mDesktopNames.size() == 0) {
            mDesktopNames = new ArrayList<String>();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            List<ResolveInfo> resolveInfo = mPackageManager
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfo) {
                mDesktopNames.add(ri.activityInfo.packageName);
            }
        }

        return mDesktopNames;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the polling task; the start thread's catch handles a cancel that comes
        // before scheduling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        sIsRunning = false;
    }

}
