/*
 * Measures per-app received traffic and keeps a running log of traffic reports in the Traffic.db
 * store, plus helpers that cache and decode images. A save starts at saveFlowSummary, which calls
 * diffAppFlows: that reads the stored per-app snapshot, takes a fresh snapshot through
 * refreshAppFlows and TrafficStats, and turns it into per-uid deltas while summing them into the
 * static extraFlow. saveFlowSummary then merges those deltas with the latest report from
 * getAllFlowSummaries into today and lifetime figures and stores a new report through
 * saveDailyFlow. extraFlow is shared state valid only right after diffAppFlows, and most database
 * methods synchronize on the class. The image helpers build paths under the download directory's
 * cache folder, download on background threads and record the last path per key in AppPreferences.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.AppPreferences;
import com.ixrivik.tools.uploadtraffic.database.ConnectionProvider;
import com.ixrivik.tools.uploadtraffic.database.TrafficDatabaseDelegate;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlowUtils {
    private static final String TAG = "FlowUtils";
    private static final int DEFAULT_TYPE = 1;
    
    private static byte[] cachedData;
    
    /**------------------------------------------------------流量资费接口-------------------------------------------------**/    
    /**
     * 获得当前手机流量数据
     * 返回对应的应用流量列表
     * @param context
     * @return
     */
    public synchronized static List<AppFlowInfo> refreshAppFlows(Context context) {
        // The fresh snapshot is read before anything is cleared, so if reading the package list
        // throws, the stored rows are left as they were.
        List<AppFlowInfo> flowList = getInstalledAppFlows(context);
        // Each call opens its own ConnectionProvider on Traffic.db; the delegate comes from
        // getInstance with that provider.
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        //将应用流量数据更新到数据库中
        databaseDelegate.clearFlowTable(connProvider);
        // The clear runs before the save, so the list just saved is not removed by it. The
        // returned objects still hold absolute KB counters here; diffAppFlows later overwrites
        // their flow with deltas.
        databaseDelegate.saveFlowList(connProvider, flowList);
                
        // Callers get the same list objects that were passed to saveFlowList.
        return flowList;
    }
    
    /**
     * 清空应用流量日志
     * @param context
     */
    public synchronized static void clearAppFlows(Context context){
        
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        // Uses clearDailyFlow, the counterpart of saveDailyFlow, whereas clearTodayFlows and
        // refreshAppFlows use clearFlowTable.
        databaseDelegate.clearDailyFlow(connProvider);
    }
    
    /**
     * 清空当天的应用流量日志
     * @param context
     */
    public synchronized static void clearTodayFlows(Context context){
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        // Same clear that refreshAppFlows runs before each save, so the next diffAppFlows finds no
        // stored snapshot and returns null.
        databaseDelegate.clearFlowTable(connProvider);
    }
    
    /**
     * Sum in KB of the non-negative per-app deltas from the last diffAppFlows call. It is reset
     * only when diffAppFlows computes deltas; saveFlowSummary reads it only when diffAppFlows
     * returned a list, so a stale value is not used there.
     */
    private static int extraFlow = 0; 
    /**
     * 将差值记录写入数据库 多种情况
     * @param context
     * @param isNetUse 该程序是不是后台保存的数据 false 为前台
     */
    public synchronized static void saveFlowSummary(Context context, boolean isNetUse){
        // Report-level accumulators in KB: today's flow, today's background flow, lifetime flow
        // and lifetime background flow. They stay 0 where a branch does not set them.
        long todayFlow = 0;
        long backFlow = 0;
        long totalFlow = 0;
        long totalBackFlow = 0;
        // Returns null when there is no stored snapshot or the stored one was taken on a network
        // of type other than 1; then nothing is saved, though the snapshot table has still been
        // replaced by refreshAppFlows.
        List<AppFlowInfo> flowList = diffAppFlows(context, isNetUse);//计算所有应用的差值，并把差值之和记录到全局变量
        if(flowList != null && flowList.size() > 0){
            try {
                // Sums of the per-app values of the apps matched against the last report; they act
                // as lower bounds for the report totals further down.
                long total_flow_flag = 0;
                long today_flow_flag = 0;
                long today_back_flow_flag = 0;
                long total_back_flow_flag = 0;
                FlowReport last_flow = null;
                // Element 0 is taken as the most recent report, as getLatestFlow also does, so the
                // order comes from queryLastFlowData.
                List<FlowReport> last_list = getAllFlowSummaries(context);
                // A null list (no cursor) skips the save entirely; an empty list leads to the
                // first-report branch below.
                if(last_list != null){//处理差值数据 ，如果有数据则为正常设置差值数据，如果没有数据则设置当前所有应用为第一条，差值包括当天
                    if(last_list.size() > 0){
                        last_flow = last_list.get(0);
                    }
                    if(last_flow != null){
                        //进行相加合并操作 如果是数据库的记录时间在今天或者以后 为（如果当前是前台数据 后台数据 + 全局数据 同上）
                        //                   如果数据库记录时间为以前，即不是今天 为（如果当前是前台数据 后台数据 同上）
                        Log.i("DC", "DB(前):" + last_flow.getTotalFlow());
                        List<AppFlowInfo> last_flow_list = last_flow.getAppList();
                        // A last report with no app list ends the call without saving anything.
                        if(last_flow_list != null && last_flow_list.size() != 0){
                            Calendar cal = Calendar.getInstance() ;
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            // Start of today in local time, set to the second; used to tell
                            // whether stored values belong to today.
                            long todayMillis = cal.getTimeInMillis();
                            //近期数据
                            for(int i = 0; i < flowList.size(); i++){
                                AppFlowInfo flowInfo = flowList.get(i);
                                for(int j = 0; j < last_flow_list.size(); j++){
                                    AppFlowInfo lastFlowInfo = last_flow_list.get(j);
                                    //找到的情况 进行相加操作
                                    if(flowInfo.getUid() == lastFlowInfo.getUid()){
                                        long mFlow = 0;
                                        long mBackFlow = 0;
                                        if(flowInfo.getFlow() != 0){
                                            Log.i("DC", flowInfo.getName() + "DB:" + lastFlowInfo.getTotalFlow() + "   3G:" + flowInfo.getFlow());
                                        }
                                        // Lifetime flow is the stored lifetime plus this delta,
                                        // e.g. stored 500 KB plus delta 20 KB gives 520 KB.
                                        mFlow = lastFlowInfo.getTotalFlow() + flowInfo.getFlow();
                                        total_flow_flag = total_flow_flag + mFlow;
                                        flowInfo.setTotalFlow(mFlow);
                                        
                                        // Background totals grow only for background saves; a
                                        // foreground save carries the stored background total over
                                        // unchanged.
                                        if(isNetUse){
                                            mBackFlow = lastFlowInfo.getTotalBackFlow() + flowInfo.getFlow();
                                        }else{
                                            mBackFlow = lastFlowInfo.getTotalBackFlow();
                                        }
                                        total_back_flow_flag = total_back_flow_flag + mBackFlow;
                                        flowInfo.setTotalBackFlow(mBackFlow);
                                        
                                        long today_flow = 0;
                                        long today_back_flow = 0;
                                        //判断当前数据库记录时间是否在今天
                                        long lastSaveTime = lastFlowInfo.getTime();
                                        // Strictly later than midnight here, while the
                                        // report-level test below uses >=.
                                        if(lastSaveTime > todayMillis){//是今天 为（如果当前是前台数据 后台数据 + 全局数据 同上）
                                            // Same day: today's figure accumulates, e.g. 30 KB
                                            // already today plus delta 20 KB gives 50 KB.
                                            today_flow = lastFlowInfo.getFlow() + flowInfo.getFlow();
                                            if(isNetUse){
                                                today_back_flow = lastFlowInfo.getBackFlow() + flowInfo.getFlow();
                                            }else{
                                                today_back_flow = lastFlowInfo.getBackFlow();
                                            }
                                        }else{//不是今天 为（如果当前是前台数据 后台数据 同上）
                                            // New day: today's figure restarts from this delta;
                                            // for a foreground save today's background flow stays
                                            // 0.
                                            today_flow = flowInfo.getFlow();
                                            if(isNetUse){
                                                today_back_flow = flowInfo.getFlow();
                                            }
                                        }
                                        today_flow_flag = today_flow_flag + today_flow;
                                        today_back_flow_flag = today_back_flow_flag + today_back_flow;
                                        
                                        // From here the app's flow field holds today's figure
                                        // instead of the raw delta, which is what gets stored in
                                        // the report.
                                        flowInfo.setFlow(today_flow);
                                        flowInfo.setBackFlow(today_back_flow);
                                        // Only the first app in the last report with the same uid
                                        // is used.
                                        break;
                                    }
                                }
                            }
                            //求和
                            totalFlow = last_flow.getTotalFlow() + extraFlow;
                            if(isNetUse){
                                totalBackFlow = last_flow.getTotalBackFlow() + extraFlow;
                            }else{
                                totalBackFlow = last_flow.getTotalBackFlow();
                            }
                            //判断当前是否有今天的数据 日志中表名当前是今天
                            if(last_flow.getTime() >= todayMillis){
                                todayFlow = last_flow.getFlow() + extraFlow;
                                if(isNetUse){
                                    backFlow = last_flow.getBackFlow() + extraFlow;
                                }else{
                                    backFlow = last_flow.getBackFlow();
                                }
                                Log.i("DC","添加到今天的流量(3G)：" + extraFlow);
                            }else{
                                todayFlow = extraFlow;
                                if(isNetUse){
                                    backFlow = extraFlow;
                                }
                                Log.i("DC", "创建今天的流量(3G)：" + extraFlow);
                            }
                        }else{
                            // Nothing is saved when the last report carries no app list.
                            return;
                        }
                    }else{//处于第一次的情况
                        // First report: both today and lifetime start from the summed delta;
                        // background values are set only for a background save.
                        todayFlow = totalFlow = extraFlow;
                        if(isNetUse){
                            backFlow = totalBackFlow = extraFlow;
                        }
                                         
                        // Apps with a zero delta keep their totals unset; others get the delta as
                        // lifetime flow, and as background values for a background save.
                        for(int i = 0; i < flowList.size(); i++){
                            AppFlowInfo flowInfo = flowList.get(i);
                            long mFlow = flowInfo.getFlow();
                            if(mFlow != 0){
                                flowInfo.setTotalFlow(mFlow);
                                if(isNetUse){
                                    flowInfo.setBackFlow(mFlow);
                                    flowInfo.setTotalBackFlow(mFlow);
                                }
                            }
                        }
                        Log.i("DC", "创建第一条流量数据：" + extraFlow);
                    }
                    Log.i("DC", "总流量：" + totalFlow + " 所有应用流量之和：" + total_flow_flag);
                    // Each report figure is raised to at least the sum over matched apps, e.g.
                    // total 10120 KB against an app sum of 10150 KB stores 10150 KB. In the
                    // first-report branch the sums are 0, so the report values stand.
                    totalFlow = totalFlow > total_flow_flag ? totalFlow : total_flow_flag;
                    todayFlow = todayFlow > today_flow_flag ? todayFlow : today_flow_flag;
                    backFlow = backFlow > today_back_flow_flag ? backFlow : today_back_flow_flag;
                    totalBackFlow = totalBackFlow > total_back_flow_flag ? totalBackFlow : total_back_flow_flag;
                    
                    //将日志保存到数据库
                    FlowReport current = new FlowReport();
                    current.setAppList(flowList);
                    current.setBackFlow(backFlow);
                    current.setFlow(todayFlow);
                    current.setTotalBackFlow(totalBackFlow);
                    current.setTotalFlow(totalFlow);
                    // This timestamp is what the next save compares with midnight to decide
                    // whether today's figures continue.
                    current.setTime(System.currentTimeMillis());
                    
                    ConnectionProvider connProvider = new ConnectionProvider(context,"Traffic.db");
                    TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
                    // Adds the merged report; the next save reads it back through
                    // getAllFlowSummaries.
                    databaseDelegate.saveDailyFlow(connProvider, current);
                }
            }catch (IllegalStateException e) {
                // Only IllegalStateException is caught; any other exception reaches the caller.
                e.printStackTrace();
            }
        }
    }
    
    /**------------------------------------------------------ names the screens and receivers call -------------------------------------------------**/

    public static void saveDateFlowDataToDB(Context context, boolean isNetUse){
        // Entry point for screens and receivers; pass true for background saves so background
        // totals grow.
        saveFlowSummary(context, isNetUse);
    }

    public static FlowDateBean getPreviousFlowAppToday(Context context){
        // Returns null when no report is stored.
        return toDateBean(getLatestFlow(context));
    }

    public static List<FlowDateBean> getLastWeekFlowData(Context context){
        // Always returns a list, empty when no rows match this week.
        return toDateBeans(getWeekFlows(context));
    }

    public static List<FlowDateBean> getMaxFlowData(Context context){
        // Always returns a list, built from queryMaxFlow rows in the order the cursor gives.
        return toDateBeans(getRecentFlowSummaries(context));
    }

    public static void clearFlowDateListFromDB(Context context){
        clearAppFlows(context);
    }

    public static void getImagesFromLocal(String filePath, ImageView imageView){
        displayLocalImage(filePath, imageView);
    }

    public static void md5ImagesPath(String imageUrl, String flowKey){
        cacheImageAsync(imageUrl, flowKey);
    }

    /** Same order as sortAppFlows: 1 flow, 2 back flow, 3 total back flow, 4 total flow, descending. */
    public static void sortFlow(List<FlowAppBean> list, final int type){
        if(list == null || list.size() == 0){
            return;
        }
        Collections.sort(list, new Comparator<FlowAppBean>() {
            @Override
            public int compare(FlowAppBean lhs, FlowAppBean rhs) {
                // A type outside 1 to 4 makes every value 0, so all pairs compare equal and
                // Collections.sort, being stable, keeps the original order.
                long value1 = type == 1 ? lhs.getFlow() : type == 2 ? lhs.getBackFlow() : type == 3 ? lhs.getTotalBackFlow() : type == 4 ? lhs.getTotalFlow() : 0;
                long value2 = type == 1 ? rhs.getFlow() : type == 2 ? rhs.getBackFlow() : type == 3 ? rhs.getTotalBackFlow() : type == 4 ? rhs.getTotalFlow() : 0;
                // Comparing instead of subtracting avoids long overflow; e.g. values 300 and 100
                // give -1, so the larger value comes first.
                return value1 > value2 ? -1 : (value1 == value2) ? 0 : 1;
            }
        });
    }

    public static String getImageFilePath(String url){
        return buildCachePath(url);
    }

    public static Bitmap getResourceBitmap(Context context, int resId, boolean isCeil){
        return decodeResourceCeil(context, resId, isCeil);
    }

    public static FlowDateBean toDateBean(FlowReport report){
        if(report == null){
            return null;
        }
        FlowDateBean bean = new FlowDateBean();
        // The report's JSON goes to the bean first; the numeric fields are then copied from the
        // report, so those come from the report fields rather than the JSON.
        bean.setFlowString(report.toJson());
        // If the bean holds no list after setFlowString, an empty one is set so callers always get
        // a non-null list.
        if(bean.getFlowList() == null){
            bean.setFlowList(new ArrayList<FlowAppBean>());
        }
        bean.setFlow(report.getFlow());
        bean.setBackFlow(report.getBackFlow());
        bean.setTotalBackFlow(report.getTotalBackFlow());
        bean.setTotalFlow(report.getTotalFlow());
        bean.setTime(report.getTime());
        return bean;
    }

    private static List<FlowDateBean> toDateBeans(List<FlowReport> reports){
        // A null input gives an empty list rather than null.
        List<FlowDateBean> list = new ArrayList<FlowDateBean>();
        if(reports != null){
            for(FlowReport report : reports){
                list.add(toDateBean(report));
            }
        }
        return list;
    }

    /**
     * 如果string为空或null的时候返回默认字符串，否则返回value
     * @param string
     * @param value
     * @param defValue
     * @return
     */
    public static String selectIfEmpty(String string, String value, String defValue) {
        // Tests string but returns value, e.g. ("", "a", "b") gives "b" and ("x", "a", "b") gives
        // "a"; null counts as empty.
        if (TextUtils.isEmpty(string)) {
            return defValue;
        } else {
            return value;
        }
    }
    
    /**
     * 获得最近一次流量日志，返回最近一次流量数据，作为主界面显示
     * @param context
     * @return
     */
    public static FlowReport getLatestFlow(Context context){
        
        FlowReport latestFlowSummary = null;
        List<FlowReport> flowSummaryList = getAllFlowSummaries(context);
        // Null when the report list is null or empty.
        if(flowSummaryList != null && flowSummaryList.size() > 0){
            latestFlowSummary = flowSummaryList.get(0);
        }
        
        return latestFlowSummary;
    }
    
    /**
     * 获得本周的流量列表
     * 一周使用情况 是从本周一到今天使用的所有log集合数据
     * @param context
     * @return
     */
    public synchronized static List<FlowReport> getWeekFlows(Context context){
        
        Calendar cal = Calendar.getInstance();
        // End of the range is now, passed as a string of epoch milliseconds, as is the start.
        String endTime = String.valueOf(cal.getTimeInMillis());
        // Read before the calendar is moved, because the Sunday case below depends on today's
        // weekday.
        boolean isSunday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        
        // When weeks start on Sunday, setting MONDAY on a Sunday would move forward to tomorrow;
        // stepping back a week first lands on the Monday six days earlier.
        if(isSunday && cal.getFirstDayOfWeek() == Calendar.SUNDAY){
            cal.add(Calendar.WEEK_OF_MONTH, -1);
        }
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Start of the range is this week's Monday at midnight, to the second.
        String startTime = String.valueOf(cal.getTimeInMillis());
        
        FlowReport lastWeekFlow = null;
        List<FlowReport> flowWeekList = new ArrayList<FlowReport>();
        
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        Cursor c = databaseDelegate.queryDailyFlowByTime(connProvider, startTime, endTime);
        if(c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                flowWeekList.add(cursorToFlowSummary(c));
                c.moveToNext();
            }
            c.close();
        }
        // The list is never null here, so only its size matters.
        if(flowWeekList != null && flowWeekList.size() > 0){
            lastWeekFlow = flowWeekList.get(0);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // The calendar already sits on Monday, so this is the same instant as startTime.
            long timeToday = cal.getTimeInMillis();
            // A first row at or before Monday acts as a baseline: the last row's lifetime totals
            // minus it give the week's usage, written into the last row in place, e.g. 9500 KB
            // minus 8000 KB leaves 1500 KB. A first row after Monday means no subtraction.
            if(lastWeekFlow.getTime() <= timeToday){//第一条记录在本周一之前
                if(flowWeekList.size() > 1){
                    FlowReport currentFlow = flowWeekList.get(flowWeekList.size() - 1);
                    subtractFlowSummary(currentFlow, lastWeekFlow);//最后一条记录减去本周一之前的记录
                }else{
                    // Only the baseline row exists, so the week is reported as empty.
                    flowWeekList.clear();//没有最后一条没有值今天没使用流量
                }
            }
        }
        
        return flowWeekList;
    }
    
    /**
     * 减去一条应用流量信息数据
     * @param newFlowInfo
     * @param oldFlowInfo
     */
    public static void subtractAppFlow(AppFlowInfo newFlowInfo, AppFlowInfo oldFlowInfo){
        // Only lifetime totals are subtracted; flow and backFlow stay as they were. Negative
        // results become 0, e.g. 300 minus 500 gives 0.
        long mBackFlow = newFlowInfo.getTotalBackFlow() - oldFlowInfo.getTotalBackFlow();
        long mFlow = newFlowInfo.getTotalFlow() - oldFlowInfo.getTotalFlow();
        mBackFlow = mBackFlow < 0 ? 0 : mBackFlow;
        mFlow = mFlow < 0 ? 0 : mFlow;
        newFlowInfo.setTotalBackFlow(mBackFlow);
        newFlowInfo.setTotalFlow(mFlow);
    }
    
    /**
     * 一条流量日志记录相减
     * @param newFlowSummary
     * @param oldFlowSummary
     */
    public static void subtractFlowSummary(FlowReport newFlowSummary, FlowReport oldFlowSummary){
        // Either report null makes this a no-op; otherwise both app lists must be non-null.
        if(newFlowSummary == null || oldFlowSummary == null){
            return;
        }
        // Only the lifetime totals change at report level, clamped at 0; today's flow and backFlow
        // are not touched.
        long totalBackFlow = newFlowSummary.getTotalBackFlow() - oldFlowSummary.getTotalBackFlow();
        long totalFlow = newFlowSummary.getTotalFlow() - oldFlowSummary.getTotalFlow();
        
        totalBackFlow = totalBackFlow < 0 ? 0 : totalBackFlow;
        totalFlow = totalFlow < 0 ? 0 : totalFlow;
        
        List<AppFlowInfo> newFlowList = newFlowSummary.getAppList();
        List<AppFlowInfo> oldFlowList = oldFlowSummary.getAppList();
        // Apps in the new report without a uid match in the old one keep their totals.
        for(int i = 0; i < newFlowList.size(); i++){
            AppFlowInfo newFlowInfo = newFlowList.get(i);
            for(int j = 0; j < oldFlowList.size(); j++){
                AppFlowInfo oldFlowInfo = oldFlowList.get(j);
                if(newFlowInfo.getUid() == oldFlowInfo.getUid()){
                    subtractAppFlow(newFlowInfo, oldFlowInfo);
                    break;
                }
            }
        }
        newFlowSummary.setTotalBackFlow(totalBackFlow);
        newFlowSummary.setTotalFlow(totalFlow);
    }
    
    /**
     * 将结果进行排序，按照流量，或者后台流量，或者总后台流量，或者总流量排序
     * @param appTrafficList
     * @param type
     */
    public static void sortAppFlows(List<AppFlowInfo> appTrafficList, final int type) {
        // Same ordering as sortFlow but for AppFlowInfo; a type outside 1 to 4 leaves the order
        // unchanged.
        if(appTrafficList == null || appTrafficList.size() == 0){
            return;
        }
        Comparator comp = new Comparator<AppFlowInfo>() {
            @Override
            public int compare(AppFlowInfo lhs, AppFlowInfo rhs) {
                AppFlowInfo appFlow1 = lhs;
                AppFlowInfo appFlow2 = rhs;
                long value1 = 0;
                long value2 = 0;
                switch (type) {
                case 1:
                    value1 = appFlow1.getFlow();
                    value2 = appFlow2.getFlow();
                    break;
                case 2:
                    value1 = appFlow1.getBackFlow();
                    value2 = appFlow2.getBackFlow();
                    break;
                case 3:
                    value1 = appFlow1.getTotalBackFlow();
                    value2 = appFlow2.getTotalBackFlow();
                    break;
                case 4:
                    value1 = appFlow1.getTotalFlow();
                    value2 = appFlow2.getTotalFlow();
                    break;
                default:
                    break;
                }
                // Descending order; comparing avoids the overflow a subtraction could cause.
                return value1 > value2 ? -1 : (value1 == value2) ? 0 : 1;
            }
        };
        Collections.sort(appTrafficList, comp);
    }

    /**
     * 比较流量信息的改变 如果轮询 流量数据表没有建立 则返回 null 
     * @param context
     * @param isNetUse 前台用传false 
     */
    public static List<AppFlowInfo> diffAppFlows(Context context, boolean isNetUse){
        
        // Must run before refreshAppFlows, which replaces the stored snapshot with the current
        // counters.
        List<AppFlowInfo> last_list = getStoredAppFlows(context);
        List<AppFlowInfo> flowList = refreshAppFlows(context);//获取当前应用流量并写入数据库
        
        List<AppFlowInfo> diffFlowList = null;//表名第一次 不用做数据差值减法
        if(last_list != null && last_list.size() != 0){
            // Only the first stored entry's network type is checked; every entry of one snapshot
            // shares the type read once in getInstalledAppFlows.
            if(last_list.get(0).getNetType() != 1){
                //上次记录的网络类型不是移动网络 则不做操作
            }else{
                // diffFlowList is the same list as flowList, so setFlow below changes the objects
                // that were passed to saveFlowList.
                diffFlowList = flowList;
                // Reset before summing so only this round's deltas are counted.
                extraFlow = 0;//每次计算要先清零
                for(int n = 0; n < diffFlowList.size(); n++){
                    AppFlowInfo flowInfo = diffFlowList.get(n);
                    for(int i = 0; i < last_list.size(); i++){
                        AppFlowInfo lastFlowInfo = last_list.get(i);
                        if(flowInfo.getUid() != lastFlowInfo.getUid()){
                            continue;
                        }
                        // e.g. a current 1200 KB against a stored 1000 KB gives 200 KB. A negative
                        // difference, as when a counter drops, leaves flow at the absolute reading
                        // and adds nothing to extraFlow; unmatched uids also keep their absolute
                        // reading.
                        long diff = flowInfo.getFlow() - lastFlowInfo.getFlow();
                        if(diff >= 0){
                            extraFlow += diff;//为负数就丢弃了
                            flowInfo.setFlow(diff);
                        }
                        break;
                    }
                }
            }
        }
        return diffFlowList;
    }
    
    /**
     * 读取所有流量日志数据
     * @param context
     * @return
     */
    public synchronized static List<FlowReport> getAllFlowSummaries(Context context){
        
        // Returns null, not an empty list, when the query gives no cursor; saveFlowSummary relies
        // on that difference.
        List<FlowReport> flowSummaryList = new ArrayList<FlowReport>();
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        Cursor c = databaseDelegate.queryLastFlowData(connProvider);
        if(c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                flowSummaryList.add(cursorToFlowSummary(c));
                c.moveToNext();
            }
            c.close();
        }else{
            flowSummaryList = null;
        }
        return flowSummaryList;
    }
    
    /**
     * 获得最近几次
     * @param context
     * @return
     */
    public synchronized static List<FlowReport> getRecentFlowSummaries(Context context){
        
        // Unlike getAllFlowSummaries, a missing cursor gives an empty list.
        List<FlowReport> flowSummaryList = new ArrayList<FlowReport>();
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        Cursor c = databaseDelegate.queryMaxFlow(connProvider);
        if(c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                flowSummaryList.add(cursorToFlowSummary(c));
                c.moveToNext();
            }
            c.close();
        }
        return flowSummaryList;
    }
    
    /**
     * 读取所有已经安装且有联网权限的程序的流量
     * @param context
     * @return
     */
    public static List<AppFlowInfo> getInstalledAppFlows(Context context){
        
        // Skips null or "system" package names, the phone package, this app's own package, and
        // packages without INTERNET permission. Packages sharing a uid each get an entry with the
        // same counter.
        List<AppFlowInfo> flowList = new ArrayList<AppFlowInfo>();
        PackageManager pm = context.getPackageManager();
        //Return a List of all application packages that are installed on the device.
        List<ApplicationInfo> applications = pm.getInstalledApplications(0);
        
        // The network type is read once and stamped on every entry of this snapshot.
        int type = getNetworkType(context);
        
        for (ApplicationInfo applicationInfo : applications) {
            String packageName = applicationInfo.packageName;
            if (packageName == null || packageName.equals("system")) {
                // 去掉系统应用和错误数据
                continue;
            }
            if(packageName.equals("com.android.phone") || packageName.equals("com.ixrivik.wobrowser")){
                continue;// 不统计本身流量数据 且不统计手机振铃流量
            }
            if(pm.checkPermission("android.permission.INTERNET", packageName) != PackageManager.PERMISSION_GRANTED){
                //只统计有联网权限的程序
                continue;
            }
            
            int uid = applicationInfo.uid;
            
            //流量数据
            // 下载流量
            long mobileRxTraffic = TrafficStats.getUidRxBytes(uid);
            
            AppFlowInfo flowInfo = new AppFlowInfo();
            flowInfo.setUid(uid);
            flowInfo.setPackageName(packageName);
            flowInfo.setName(applicationInfo.loadLabel(pm).toString());
            // Integer division truncates, e.g. 5000 bytes become 4 KB; TrafficStats.UNSUPPORTED
            // (-1) becomes 0.
            flowInfo.setFlow(mobileRxTraffic/1024);//转换为KB
            
            flowInfo.setNetType(type);
            flowInfo.setTime(System.currentTimeMillis());
            flowList.add(flowInfo);
        }
        return flowList;
    }

    /**
     * 流量数据表数据获取
     * @param context
     * @return
     */
    public synchronized static List<AppFlowInfo> getStoredAppFlows(Context context){
        
        // Reads the TrafficB table; never returns null, an absent cursor gives an empty list.
        List<AppFlowInfo> flowList = new ArrayList<AppFlowInfo>();
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        Cursor c = databaseDelegate.queryFlowTable(connProvider, "TrafficB");
        if(c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                flowList.add(cursorToAppFlow(c));
                c.moveToNext();
            }
            c.close();
        }
        return flowList;
    }
    
    /**
     * 获得本月的流量数据列表
     * @param context
     * @return
     */
    public static synchronized List<FlowReport> getMonthFlowSummaries(Context context) {

        List<FlowReport> flowSummaryList = new ArrayList<FlowReport>();
        ConnectionProvider connProvider = new ConnectionProvider(context, "Traffic.db");
        TrafficDatabaseDelegate databaseDelegate = TrafficDatabaseDelegate.getInstance(connProvider);
        // All TrafficD rows are read and filtered here, not by the query.
        Cursor c = databaseDelegate.queryFlowTable(connProvider, "TrafficD");
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                FlowReport flowSummary = cursorToFlowSummary(c);
                // The calendar is created per row, so current month and year are read again for
                // each row before it is moved to the row's time.
                Calendar cal = Calendar.getInstance() ;
                int monthNow = cal.get(Calendar.MONTH);
                int yearNow = cal.get(Calendar.YEAR);
                cal.setTimeInMillis(flowSummary.getTime());
                int monthSummary = cal.get(Calendar.MONTH);
                // Keeps rows whose month and year both match now, e.g. March of another year is
                // dropped.
                if(monthNow == monthSummary && yearNow == cal.get(Calendar.YEAR)){
                    flowSummaryList.add(flowSummary);
                }
                c.moveToNext();
            }
            c.close();
        }

        return flowSummaryList;
    }

    public static AppFlowInfo cursorToAppFlow(Cursor c){
        
        AppFlowInfo flowInfo = new AppFlowInfo();
        // The uid column is stored as text and parsed; a non-numeric value throws
        // NumberFormatException.
        flowInfo.setUid(Integer.parseInt(c.getString(c.getColumnIndex("flow_id"))));
        flowInfo.setPackageName(c.getString(c.getColumnIndex("packagename")));
        flowInfo.setName(c.getString(c.getColumnIndex("name")));
        String flowStr = c.getString(c.getColumnIndex("flow_data"));
        flowInfo.setNetType(c.getInt(c.getColumnIndex("net_type")));
        flowInfo.setTime(c.getLong(c.getColumnIndex("time")));
        // fromJson runs after the column setters, so any field it sets takes its value from
        // flow_data.
        flowInfo.fromJson(flowStr);
        
        return flowInfo;
    }
    
    public static FlowReport cursorToFlowSummary(Cursor c){
        
        FlowReport flowSummary = new FlowReport();
        String flowStr = c.getString(c.getColumnIndex("flow_data"));
        // The app list and other JSON fields come from flow_data; the numeric columns below are
        // set afterwards.
        flowSummary.parseJson(flowStr);
        // back_flow, flow and total_back_flow are read as int while total_flow is read as long, so
        // only total_flow keeps values beyond int range.
        flowSummary.setBackFlow(c.getInt(c.getColumnIndex("back_flow")));
        flowSummary.setFlow(c.getInt(c.getColumnIndex("flow")));
        
        flowSummary.setTotalBackFlow(c.getInt(c.getColumnIndex("total_back_flow")));
        flowSummary.setTotalFlow(c.getLong(c.getColumnIndex("total_flow")));
        
        flowSummary.setTime(c.getLong(c.getColumnIndex("time")));
        
        return flowSummary;
    }
    
    /** 
     * 获取数据链路种类，如果是WIFI就返回2，其他网络返回1，没有网络就返回0 
     */  
    public static int getNetworkType(Context context) {  
        // Returns 0 with no active network, 2 for Wi-Fi, and 1 for every other type, so "mobile"
        // in diffAppFlows means any non-Wi-Fi network.
        int netType = 1;  
        ConnectivityManager connMgr = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
        if (networkInfo == null) {  
            return 0;  
        }  
        int nType = networkInfo.getType();  
        if (nType == ConnectivityManager.TYPE_WIFI) {  
            netType = 2;  
        }  
        return netType;  
    }
    
    /**
     * 格式化流量大小，传入值以KB为单位
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        // Input is in KB, so kB, mB and gB are 1024, 1024² and 1024³ KB and label MB, GB and TB.
        long kB = 1024;
        long mB = kB * kB;
        long gB = mB * kB;

        // e.g. 512 gives "512KB", 1536 gives "1.50MB", 2097152 gives "2.00GB"; String.format uses
        // the default locale, so the decimal separator may differ.
        if (size < kB)
            return String.format("%dKB", size);
        else if (size < mB)
            return String.format("%.2fMB", size / (float) kB);
        else if (size < gB)
            return String.format("%.2fGB", size / (float) mB);
        else
            return String.format("%.2fTB", size / (float) gB);
    }
    
    public static void cacheImageAsync(String imageUrl, String flowKey){
        if (!TextUtils.isEmpty(imageUrl)) {
            String filePathPrefix = "";
            // The file name is the mD5 of the URL and always gets .png, unlike buildCachePath,
            // which picks the extension from the URL.
            String fileName = FrameworkUtils.mD5(imageUrl);
            String filePathSuffix = "cache/" ;
            String fileType = ".png";// 默认为png
            filePathPrefix = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + filePathSuffix + fileName + fileType;
            // 异步读取并本地缓存图片
            downloadImageToCache(imageUrl, filePathPrefix, flowKey);
        }
    }
    
    /**
     * 根据url获取图片并存放到本地缓存中
     * @param url
     * @param filePath
     * @param flowKey 流量图片key
     */
    public static void downloadImageToCache(final String url, final String filePath, final String flowKey) {
        
        // AppPreferences holds the last cached path per flowKey; the same path with a non-empty
        // file means nothing needs downloading.
        final String prePath = AppPreferences.getFlowValue(flowKey);
        if(TextUtils.equals(filePath, prePath)){//筛选去重
            
            File preFile = new File(prePath);
            try {
                FileInputStream preFileStream = new FileInputStream(preFile);
                // available() is used as the emptiness test; a missing file throws
                // FileNotFoundException, which is caught and leads on to the download.
                int len = preFileStream.available();
                preFileStream.close();
                if(preFile.exists() && len > 0){
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            // The download runs on a new thread, so the call returns at once and callers cannot
            // tell when the file is ready.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    File preFile = new File(prePath);
                    // The previously recorded file is deleted first; when it is the same path as
                    // filePath, this forces a fresh download.
                    if(preFile.exists()){//删除旧文件
                        preFile.delete();
                    }
                    File file = new File(filePath);
                    // If filePath is a directory, nothing is downloaded or recorded.
                    if (!file.isDirectory()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        
                        Bitmap bitmap = null;
                        // A file already at filePath is kept as is and only the key is updated.
                        if (!file.exists()) {
                            // 如果该图片没有被缓存,则进行网络下载并缓存
                            try {
                                // The empty file is created before the download; if no data
                                // arrives it is deleted below so an empty file is not left behind.
                                file.createNewFile();
                                // 读取byte[]
                                byte[] data = null;
                                try {
                                    // 从网络中获取图片信息,
                                    URL url_ = new URL(url);
                                    InputStream is = url_.openStream();
                                    try {
                                        data = readStream(is);
                                    } finally {
                                        is.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (data == null) {
                                    file.delete();
                                    return;
                                }
                                // The downloaded bytes are decoded and stored again as PNG; the
                                // quality value is ignored for lossless PNG.
                                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                FileOutputStream fos = new FileOutputStream(file);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                } finally {
                                    fos.close();
                                }
                            } catch (Exception e) {
                                // Any failure is only logged, and the key is still recorded
                                // afterwards.
                                e.printStackTrace();
                            } catch(OutOfMemoryError e){
                                // 加这个的目的是为了能第一时间拿到异常信息并能够继续运行下去
                            }
                            // 清理掉
                            if (null != bitmap && !bitmap.isRecycled()) {
                                // Recycled right away because the Bitmap was only needed to write
                                // the file.
                                bitmap.recycle();
                            }
                        }
                        //将key和path存入sp
                        AppPreferences.saveFlowValue(flowKey, filePath);
                    }
                }
            });
            thread.start();
        }
    }
    
    /**
     * 选用url哈希为名字，进行下载文件到缓存位置，方便下次使用
     * @param url
     */
    public static void downloadFileToCache(final String url){
        
        // The extension follows the URL, see buildCachePath; url must be non-null.
        final String filePath = buildCachePath(url);
        final File file = new File(filePath);
        // An existing file is treated as cached and no thread starts; the check happens on the
        // calling thread.
        if (!file.exists() && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 从网络中获取图片信息,
                        URL url_ = new URL(url);
                        InputStream is = url_.openStream();
                        // 读取byte[]
                        byte[] data = null;
                        try {
                            // readStream closes the stream itself once it has read it.
                            data = readStream(is);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When reading fails no file is created, so a later call tries again.
                        if (data == null) {
                            return;
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        // The raw bytes are written unchanged, with no image decoding.
                        fos.write(data);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }
    
    public static String buildCachePath(String url){
        
        String filePathPrefix = "";
        String filePathSuffix = "cache/" ;
        filePathPrefix = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + filePathSuffix;
        
        // endsWith is case-sensitive and sees any query string, e.g. "a.png?x=1" or "a.PNG" get
        // .jpg; only an exact .gif or .png ending is kept.
        if(url.endsWith(".gif")){
            filePathPrefix += FrameworkUtils.mD5(url) + ".gif";
        }else if(url.endsWith(".png")){
            filePathPrefix += FrameworkUtils.mD5(url) + ".png";
        }else{
            filePathPrefix += FrameworkUtils.mD5(url) + ".jpg";
        }
        
        return filePathPrefix;
    }
    
    /**
     * Reads to end of stream in 4 KB chunks and closes the input stream before returning.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }
    
    /**
     * 加载本地图片
     * 
     * @param filePath
     * @param imageView
     */
    public static void displayLocalImage(String filePath, ImageView imageView) {
        // Nothing happens for an empty path, a null view or a missing file; the view's visibility
        // is then left unchanged.
        if (TextUtils.isEmpty(filePath) || imageView == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            imageView.setVisibility(View.VISIBLE);
            String localUrl = "file://" + filePath;
            ImageLoader.getInstance().displayImage(localUrl, imageView, MyApplication.getInstance().getDefaultImageOptions());
        }
    }
    
    /**
     * 对图片进行缩放加载
     * 
     * @param context
     * @param filePath
     * @return
     */
    public static Bitmap decodeSampledBitmapFromFile(Context context, String filePath) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(filePath, options);
        // 获取图片原始的宽高信息
        final int srcWidth = options.outWidth;
        // Both sizes come from the bounds-only decode above, which allocates no pixels.
        final int srcHeight = options.outHeight;
        final int reqWidth = MyApplication.getInstance().getScreenWidth();
        final int reqHeight = MyApplication.getInstance().getScreenHeight();
        // Targets the screen size so the decoded image is not much larger than what can be shown.
        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, srcWidth, srcHeight, false);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片实际需缩放的倍数
     * @param reqWidth
     * @param reqHeight
     * @param width
     * @param height
     * @param isCeil 为true时缩放倍数再乘以2
     * @return 至少为1，1表示不缩放
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, boolean isCeil) {
        // Halves both sides while each half still meets the requested size, so the result is a
        // power of two. e.g. 2000x3000 for 320x480: 1000x1500 gives 2, 500x750 gives 4, 250 is
        // below 320 so the result is 4, or 8 with isCeil.
        int inSampleSize = 1;
        // Zero or negative sizes, as when the bounds decode fails, stop the loop at once and give
        // 1.
        while ((width / 2) >= reqWidth && (height / 2) >= reqHeight) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        return isCeil ? 2 * inSampleSize : inSampleSize;
    }

    public static Bitmap decodeSampledResource(Context context, int resId) {
        // Uses a fixed 320x480 target and no extra halving.
        return decodeResourceScaled(context, resId, 320, 480, false);
    }

    public static Bitmap decodeResourceCeil(Context context, int resId, boolean isCeil) {
        // Same fixed 320x480 target; isCeil doubles the sample size for a smaller bitmap.
        return decodeResourceScaled(context, resId, 320, 480, isCeil);
    }

    /**
     * 对资源图片进行缩放加载
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap decodeResourceScaled(Context context, int resId, int reqWidth, int reqHeight,
            boolean isCeil) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // 获取图片原始的宽高信息
        final int srcWidth = options.outWidth;
        final int srcHeight = options.outHeight;

        // isCeil is passed through here, unlike the screen-sized file decode, which always passes
        // false.
        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, srcWidth, srcHeight, isCeil);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * 读取InputStream的内容，每次读取一个快，并返回byte数组
     * @param inputStream
     * @return 字节数组
     * @throws Exception
     */
    public static byte[] readStreamBlock(InputStream inputStream) throws Exception {
        // Same as readStream but with a 1 KB buffer; the input stream is also closed here.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
    }
    
    /**
     * 读取缓存中的图片，如果图片不存在则异步加载图片并返回加载路径
     * @param imageUrl
     * @param flowKey
     * @return 本地缓存路径，url为空时返回空字符串
     */
    public static String getCachePathAndDownload(String imageUrl, String flowKey){
        String filePath = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            String filePathPrefix = "";
            String fileName = FrameworkUtils.mD5(imageUrl);
            String filePathSuffix = "cache/" ;
            String fileType = ".png";// 默认为png
            // Same path rule as cacheImageAsync: mD5 of the URL with .png.
            filePathPrefix = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + filePathSuffix + fileName + fileType;
            filePath = filePathPrefix;
            // 异步读取并本地缓存图片
            downloadImageToCache(imageUrl, filePathPrefix, flowKey);
        }
        
        // The path is returned before the background download finishes, so the file may not exist
        // yet; an empty URL gives "".
        return filePath;
    }
}
