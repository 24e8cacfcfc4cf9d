/*
 * Schedules periodic traffic-statistics uploads through AlarmManager, re-arming a wakeup alarm
 * that redelivers the same service intent. Each scheduleUpload call starts a worker thread that
 * reloads state from the "for_upload" preferences (failure count, frequency, policy, last time).
 * It then either re-arms the alarm, requests a fresh policy from the server, or uploads with the
 * fetched policy. The constructor caches the WebView user agent and channel info in TrafficUtils
 * static fields, which the worker later reads. The fields shortInterval, tryFlowCount, ret1Policy
 * and uploadThread are shared between successive calls and written from the worker thread.
 */
package com.ixrivik.tools.uploadtraffic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.ixrivik.tools.sysinfo.ChannelInfo;
import com.ixrivik.tools.uploadtraffic.beans.UploadSchedule;
import com.ixrivik.tools.uploadtraffic.core.AppContextHolder;
import com.ixrivik.tools.uploadtraffic.core.TrafficLogger;
import com.ixrivik.tools.uploadtraffic.core.TrafficUploader;
import com.ixrivik.tools.uploadtraffic.core.TrafficUtils;
import com.ixrivik.wobrowser.MyApplication;

/**
 * 流量统计上传策略：（每个过程最多尝试5次）
 * step1: 向服务器请求最新一次流量统计上传策略，记录服务器请求时间点 step2: 如果step1请求成功，则按策略上传流量统计数据 step3: 否则(step1失败)如果重试次数未达到5次，则5分钟后本闹钟触发。直到step1分支处理完成（成功或者5次都未成功） step4: 如果未到流量统计时间点，则重新设置闹钟到该时间点
 */
public class TrafficUploadScheduler2
{
    /**
     * 默认流量统计间隔(小时)
     */
    private static final int DEFAULT_FREQ_HOURS = 12;

    /**
     * 一分钟的毫秒数
     */
    public static final long ONE_MINUTE_MILLIS = 60 * 1000;

    /**
     * 一小时的毫秒数
     */
    public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * 误差时间2秒
     */
    private static final int TIME_TOLERANCE_MILLIS = 2000;

    /**
     * 出错次数上限
     */
    private static final int FAIL_RETRY_LIMIT = 5;

    /**
     * Bounds consecutive failed policy requests; reaching it resets the count to 0 and schedules
     * the next normal cycle.
     */
    public static final int MAX_TRY_COUNT = 5;

    /**
     * 流量统计上传失败重试次数限制
     */
    public static final int REQUEST_RETRY_LIMIT = 5;

    /**
     * Persisted so the consecutive-failure count survives process restarts between alarms.
     */
    private static final String TRY_FLOW_TIME_KEY = "tryFlowTime"; // 失败的次数

    /**
     * Last fetched interval in hours; runs fall back to DEFAULT_FREQ_HOURS when it is absent.
     */
    private static final String RET1_FREQ_KEY = "ret1freq";

    /**
     * Last fetched policy string, defaulting to "1" when absent.
     */
    private static final String RET1_POLICY_KEY = "ret1policy";

    /**
     * Epoch millis stored as a decimal string; an empty value means no time has been recorded yet.
     */
    private static final String LAST_UPLOAD_TIME_KEY = "lastUPLOADTIME";

    private static final String MINUTE_UNIT = "分钟";

    private Context context;

    /**
     * 当前是否缩短流量统计间隔时间
     */
    private boolean shortInterval = true;

    private AlarmManager alarmManager;

    /**
     * 上次上传的线程
     */
    private Thread uploadThread = null;

    /**
     * Started in scheduleUpload with policyUploader when it is not already running.
     */
    private TrafficUploadScheduler uploadGate = new TrafficUploadScheduler();

    private TrafficStatsUploader policyUploader = new TrafficStatsUploader();

    /**
     * Rebuilt on every scheduleUpload call from the current intent with request code 1; each
     * cancel/set pair targets it.
     */
    private PendingIntent pendingIntent;

    /**
     * Reloaded from preferences at the start of each run, so this in-memory value only carries
     * within one run.
     */
    private int tryFlowCount = 0;

    /**
     * Filled from preferences, then overwritten by fetchPolicy on a successful request.
     */
    private UploadSchedule ret1Policy = new UploadSchedule();

    public TrafficUploadScheduler2(Context context)
    {
        this.context = context;

        // 初始化AppContextHolder单例
        AppContextHolder.getInstance().init(this.context);

        // The user agent is later sent to fetchPolicy as the operator argument.
        TrafficUtils.cachedOperator = getUserAgent(this.context);
        TrafficUtils.lastNetworkName = ChannelInfo.getChannelInfo(MyApplication.getInstance());
    }

    /**
     * The extra is put on the caller's intent, which becomes the alarm target, so every later
     * alarm redelivers with service_flag set. The method returns at once and the scheduling work
     * runs on a separate thread.
     */
    public void scheduleUpload(Intent intent)
    {
        // 上传流量统计数据
        intent.putExtra("service_flag", "service_traffic");

        // 如果未启动启动流量统计上传服务
        if (!uploadGate.isRunning())
            uploadGate.start(policyUploader);

        // 临时数据，仅用于更新流量统计时间
        final SharedPreferences myUpload = context.getSharedPreferences("for_upload", Context.MODE_PRIVATE);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(context, 1, intent, 0);

        // Allows only one worker per instance at a time. A call made while a worker is alive still
        // replaces alarmManager and pendingIntent, but starts no new worker.
        if (uploadThread != null && uploadThread.isAlive())
            TrafficLogger.log("流量统计正在运行，避免数据重复", null, "/trafic");
        else
        {
            uploadThread = new Thread()
            {
                @Override
                public void run()
                {
                    // Thread was built without a Runnable, so super.run does nothing.
                    super.run();

                    long alarmTime = 0;
                    long now = System.currentTimeMillis();

                    tryFlowCount = myUpload.getInt(TRY_FLOW_TIME_KEY, 0);
                    ret1Policy.setFrequency(myUpload.getInt(RET1_FREQ_KEY, DEFAULT_FREQ_HOURS));
                    ret1Policy.setPolicy(myUpload.getString(RET1_POLICY_KEY, "1"));
                    String strHasupload = myUpload.getString(LAST_UPLOAD_TIME_KEY, "");

                    TrafficLogger.log("WostoreService-llUpload2:tryFLOWTime=" + tryFlowCount + "; ret1.freq=" + ret1Policy.getFrequency() + ";ret1.Policy="
                            + ret1Policy.getPolicy() + "; strUploadtime=" + strHasupload, null, "/trafic");

                    // Picks the interval. It is five minutes while shortInterval holds or after a
                    // failure. Otherwise it is frequency hours: for example, 12 gives 43,200,000
                    // ms.
                    if (tryFlowCount == 0)
                        if (shortInterval)
                            alarmTime = ONE_MINUTE_MILLIS * 5;
                        else
                            alarmTime = ONE_HOUR_MILLIS * ret1Policy.getFrequency();
                    else
                        if (shortInterval)
                            alarmTime = ONE_MINUTE_MILLIS * 5;
                        else
                            alarmTime = ONE_MINUTE_MILLIS * 5;

                    // On the first run only the time is recorded and the alarm is armed; no
                    // request is made.
                    if ("".equals(strHasupload))
                    {
                        // 对上次流量统计的时间记录为此时此刻
                        SharedPreferences.Editor myUploadEditor = myUpload.edit();
                        myUploadEditor.putString(LAST_UPLOAD_TIME_KEY, now + "");
                        myUploadEditor.commit();

                        alarmManager.cancel(pendingIntent);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, now + alarmTime, pendingIntent);
                        TrafficLogger.log("WostoreService-llUpload2:第一次设置流量统计时间点", null, "/trafic");
                    }
                    else
                    {
                        // A stored value that is not numeric makes parseLong throw
                        // NumberFormatException, which is uncaught on this thread.
                        long hasUPDIstoc = Long.parseLong(strHasupload);
                        // Due check with 2 s tolerance, so a slightly early alarm still counts.
                        // Example: last=1,000,000, alarmTime=300,000, so the request runs once now
                        // exceeds 1,298,000.
                        if (now > hasUPDIstoc + alarmTime - TIME_TOLERANCE_MILLIS)
                        {
                            // step1: 请求获取上传的间隔和策略(更新流量统计间隔参数)
                            long requestResult = 0; // 记录服务器请求的结果
                            // Without a network, requestResult stays 0 and the run is handled as a
                            // failed request.
                            if (TrafficUtils.isNetworkAvailable())
                            {
                                TrafficUploader camera = new TrafficUploader();
                                // A nonzero return is treated as success below. Otherwise
                                // ret1Policy holds whatever fetchPolicy left in it.
                                requestResult = camera.fetchPolicy("http://203.0.113.74:9012/servicedata.do?serviceid=UpAllFlowsRequest", context, ret1Policy, TrafficUtils.cachedOperator);
                            }

                            TrafficLogger.log("WostoreService-llUpload2:after request result = " + requestResult + "Policy=" + ret1Policy.getPolicy()
                                    + ", interval= " + ret1Policy.getFrequency(), null, "/trafic");

                            // 上次流量统计时间点
                            now = System.currentTimeMillis();

                            if (requestResult == 0)// 请求失败
                            {
                                // Counts consecutive failures. With MAX_TRY_COUNT 5, failures 1 to
                                // 4 retry after five minutes, and the fifth schedules a full cycle
                                // and resets the count.
                                tryFlowCount++;
                                // 尝试次数小于5，设置五分钟后再次发起流量统计
                                if (tryFlowCount < MAX_TRY_COUNT)
                                {
                                    // 小于MAX_TRY_COUNT次时，设置5分钟流量统计
                                    if (shortInterval)
                                        alarmTime = ONE_MINUTE_MILLIS * 5;
                                    else
                                        alarmTime = ONE_MINUTE_MILLIS * 5;

                                    // Logs 5 minutes, since 300,000 / 60,000 = 5.
                                    TrafficLogger.log("WostoreService-llUpload2:流量统计step1 失败，未获取到数据，" + alarmTime / ONE_MINUTE_MILLIS + MINUTE_UNIT + "后重试 ,n="
                                            + tryFlowCount, null, "/trafic");
                                }
                                else
                                // 请求次数达MAX_TRY_COUNT次，根据Policy，设置下次流量统计时间
                                {
                                    // shortInterval is still true if no request has succeeded in
                                    // this instance, so this also yields five minutes.
                                    if (shortInterval)
                                        alarmTime = ONE_MINUTE_MILLIS * 5;
                                    else
                                        alarmTime = ONE_HOUR_MILLIS * ret1Policy.getFrequency();

                                    TrafficLogger.log("WostoreService-llUpload2:流量统计step1 失败，已尝试n次。下个周期时间" + alarmTime / ONE_MINUTE_MILLIS + MINUTE_UNIT
                                            + "后重试,n=" + tryFlowCount, null, "/trafic");

                                    // 请求次数达MAX_TRY_COUNT次，次数归零
                                    tryFlowCount = 0;
                                }

                                // 设置下次流量统计时间
                                alarmManager.cancel(pendingIntent);
                                // Cancel then set, so exactly one pending alarm for this intent
                                // remains.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, now + alarmTime, pendingIntent);

                                // 记录上一次策略请求时间 和尝试的次数
                                SharedPreferences.Editor myUploadEditor = myUpload.edit();
                                // Storing the failure time makes the next due check measure from
                                // this attempt.
                                myUploadEditor.putString(LAST_UPLOAD_TIME_KEY, now + "");
                                myUploadEditor.putInt(TRY_FLOW_TIME_KEY, tryFlowCount);
                                myUploadEditor.commit();
                            }
                            else
                                // 请求成功
                            {
                                // Leaves short-interval mode for the life of this instance, so the
                                // check below always takes frequency hours. The flag is not
                                // persisted, so a new instance starts short again.
                                shortInterval = false;
                                if (shortInterval)
                                    alarmTime = ONE_MINUTE_MILLIS * 5;
                                else
                                    alarmTime = ONE_HOUR_MILLIS * ret1Policy.getFrequency();

                                /* step2 到获取到上传数据则上传数据 */
                                tryFlowCount = 0; // 重置尝试次数
                                // Persists the fetched frequency and policy so later runs and new
                                // instances default to them.
                                SharedPreferences.Editor myUploadEditor = myUpload.edit();
                                myUploadEditor.putInt(TRY_FLOW_TIME_KEY, tryFlowCount);
                                myUploadEditor.putInt(RET1_FREQ_KEY, ret1Policy.getFrequency());
                                myUploadEditor.putString(RET1_POLICY_KEY, ret1Policy.getPolicy());
                                myUploadEditor.commit();

                                boolean bRet = false;

                                if (TrafficUtils.isNetworkAvailable())
                                {
                                    // onUploadSuccess runs only when upload reports true.
                                    bRet = policyUploader.upload(ret1Policy.getPolicy());
                                    if (bRet)
                                        policyUploader.onUploadSuccess();
                                }

                                TrafficLogger.log("upload result = " + bRet, null, "/trafic");
                                // The time is recorded even when the upload failed or no network
                                // was available, so the next attempt waits a full interval.
                                myUploadEditor = myUpload.edit();
                                myUploadEditor.putString(LAST_UPLOAD_TIME_KEY, now + "");
                                myUploadEditor.commit();

                                alarmManager.cancel(pendingIntent);
                                // With frequency 12, the next alarm fires 12 hours after now.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, now + alarmTime, pendingIntent);

                                TrafficLogger.log("流量统计下次发生间隔=" + alarmTime / ONE_MINUTE_MILLIS + MINUTE_UNIT, null, "/trafic");
                            }
                        }
                        else
                        // 只是设置参数更新，并未到流量统计时间，不做更新
                        {
                            // Not yet due, for example because another trigger started the
                            // service.
                            alarmManager.cancel(pendingIntent);
                            // Re-arms at the original due time rather than now+alarmTime, so early
                            // triggers do not push the schedule later.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, hasUPDIstoc + alarmTime, pendingIntent);// 重新设置流量统计时间点
                            TrafficLogger.log("WostoreService-llUpload2:其他闹钟触发流量统计进入...下次发生间隔="
                                    + (hasUPDIstoc + alarmTime - now) / ONE_MINUTE_MILLIS + MINUTE_UNIT, null, "/trafic");
                        }
                    }
                }
            };

            uploadThread.start();
        }
    }

    /**
     * 获取UserAgent
     * @param context 上下文环境
     * @return UserAgent
     */
    public String getUserAgent(Context context)
    {
        // A new WebView is created on every call; only its settings' user agent string is read.
        WebView web = new WebView(context);
        String userAgent = web.getSettings().getUserAgentString();
        return userAgent;
    }
}
