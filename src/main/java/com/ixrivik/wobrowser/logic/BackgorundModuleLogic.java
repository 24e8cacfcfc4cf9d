/*
 * Runs the home screen's background network work: the client upgrade check, the rotating
 * search-hint words and the daily app-recommendation popup. Each request goes out through
 * ShareModuleLogic with this object as listener and a request flag (64, 73 or 17), and callback
 * sends each reply to its handler by that flag. State is shared through the MyApplication
 * singleton: the cached upgrade response, which lets check decide without a request; the stored
 * search hints; and the isShow flag, which several dialog and popup paths check and then clear
 * before opening a window. Search hints rotate on a Handler every three seconds, but only when a
 * handler and text view were passed to the constructor.
 */
package com.ixrivik.wobrowser.logic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.independentDownload.DummyNotificationIndependent;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.ClientUpgradeRequest;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.bean.SearchHintResponse;
import com.ixrivik.wobrowser.component.AutoTextView;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.dialog.ClientUpdateDialog;
import com.ixrivik.wobrowser.ui.dialog.EverydayPopupRecommendAppActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BackgorundModuleLogic implements IAndroidQuery {

    /**上下文*/
    private Context mContext;
    /**客户端更新类型*/
    private int clientUpdateType;
    /**请求显示进度条*/
    private Dialog requestProgress;
    /**搜索提示词显示*/
    private AutoTextView searchText;
    /**
     * Null when built with the one-argument constructor, and then repeatShowSearchHint posts
     * nothing.
     */
    private Handler myHandler;
    /**
     * Set only by the two-argument requestClientUpdate. A value of 5 or 13 suppresses the update
     * dialog and 25 routes to ClientUpdateDialog.VPNUpdate. Any other value, including the initial
     * 0, lets the dialog show.
     */
    private int updateFlag = 0;
    /**搜索显示匹配*/
    private static int searchHintNum;
    /**首页底部栏设置 搜索显示间隔时间*/
    private final int showSearchHintInternTime = 3000;
    /**搜索引擎的显示*/
    private AutoTextView searchAppText;
    /**
     * Optional mirrors of searchText: when set, each rotation step writes the same word and index
     * into them as well.
     */
    private AutoTextView searchGameText;

    public void setSearchAppText(AutoTextView searchAppText) {
        this.searchAppText = searchAppText;
    }

    public void setSearchGameText(AutoTextView searchGameText) {
        this.searchGameText = searchGameText;
    }

    /**
     * Leaves myHandler and searchText null, so this instance can check for updates and run the
     * daily popup but never rotates search hints.
     */
    public BackgorundModuleLogic(Context context){
        mContext = context;
    }

    public BackgorundModuleLogic(Context context, Handler handler, AutoTextView searchTextview){
        mContext = context;
        myHandler = handler;
        this.searchText = searchTextview;
    }

    /**启动程序处理的逻辑*/
    public void openApp(){
        //每日推荐内容
        requestEverydayPopList();
    }

    /**
     * 首页-请求客户端升级(自动检查)
     */
    public void requestClientUpdate(int updateType, int flag){
        //点击进行升级检查
        clientUpdateType = updateType;
        // updateFlag stays on the instance, so the one-argument overload below keeps whatever
        // value was last set here.
        updateFlag = flag;
        MyApplication.getInstance().setClientUpdateType(clientUpdateType);
        //Wifi连接,开屏或点击进行升级检查（开屏 设置自动升级的开启）
        if (clientUpdateType == 7 || clientUpdateType == 8 || MoreSettingUtil.isAutoUpdate()) {
            // Types 7 and 8 always run the check, and any other type runs it only when auto-update
            // is on in settings. Any exception from check is printed and dropped, so the caller
            // never sees it.
            try {
                check(updateType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 首页-请求客户端升级
     */
    public void requestClientUpdate(int updateType){
        //点击进行升级检查
        clientUpdateType = updateType;
        // Same as the two-argument form, but updateFlag keeps its previous value.
        MyApplication.getInstance().setClientUpdateType(clientUpdateType);
        //Wifi连接,开屏或点击进行升级检查（开屏 设置自动升级的开启）
        if (clientUpdateType == 7 || clientUpdateType == 8 || MoreSettingUtil.isAutoUpdate()) {
            try {
                check(updateType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * <b>方法摘要：</b><br>生成5位随机请求序列号<br>
     * <b>参数：</b><br>
     * <b>返回：</b><br>
     */
    private static String getReqSeq() {
        // nextInt(89999) yields 0 to 89998, so adding 10000 gives 10000 to 99998, always five
        // digits.
        int num = new Random().nextInt(89999)+10000;
        return String.valueOf(num);
    }

    private void check(int type) throws Exception {
        // With a cached upgrade response the decision is made locally. Without one, a fresh
        // request is sent and handleClientUpdate handles the reply.
        if(MyApplication.getInstance().getClientUpgradeResponse()!=null){
            // Only an updateFlag of "1" while the client is running counts as an available update.
            // Otherwise types 7 and 8 get an up-to-date toast and other types do nothing.
            if (MyApplication.getInstance().getClientUpgradeResponseBody().getData().getUpdateFlag().equals("1") && MyApplication.getInstance().isClientRunning()) {
                // Type 2 also posts the install notification, while type 1 only handles the
                // dialog. For both, updateFlag 5 or 13 suppresses the dialog and 25 goes to
                // VPNUpdate. The regular dialog opens only if isShow is still true, and isShow is
                // cleared first so a later check does not open a second one.
                if (type == 2) {
                    showInstallNotification();
                    if (updateFlag !=5 && updateFlag !=13) {
                        if(updateFlag ==25){
                            ClientUpdateDialog.VPNUpdate();
                        }else {
                            if (MyApplication.getInstance().isShow()) {
                                MyApplication.getInstance().setShow(false);
                                new ClientUpdateDialog(MyApplication.getInstance().getActivityContext(), R.style.MyDialog, clientUpdateType);
                            }
                        }

                    }
                } else if (type == 1) {
                    if (updateFlag !=5 && updateFlag !=13) {
                        if(updateFlag ==25){
                            ClientUpdateDialog.VPNUpdate();
                        }else {
                            if (MyApplication.getInstance().isShow()) {
                                MyApplication.getInstance().setShow(false);
                                new ClientUpdateDialog(MyApplication.getInstance().getActivityContext(), R.style.MyDialog, clientUpdateType);
                            }
                        }

                    }
                }else if(clientUpdateType==7 || clientUpdateType ==8){
                    // Reached only when type is neither 1 nor 2; both callers pass the same value
                    // as type and clientUpdateType. For a manual check (7 or 8) the query is sent
                    // again instead of using the cache. The progress dialog is created once and
                    // reused, and isShow is reset to true so the reply can open a dialog.
                    requestProgress = (requestProgress == null ? WostoreUtils.getProgressView(mContext) : requestProgress);
                    requestProgress.show();
                    MyApplication.getInstance().setShow(true);
                    ClientUpgradeRequest requestParameter = new ClientUpgradeRequest();
                    requestParameter.setChannel("1");
                    requestParameter.setKey("ClientUpgrade");
                    requestParameter.setReqSeq(getReqSeq());
                    requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
                    requestParameter.setVersion("");
                    requestParameter.setClientVersion(FrameworkUtils.getVersion(mContext));
                    ShareModuleLogic.requestClientUpgrade(64, requestParameter, this);
                }
            }else {
                if(clientUpdateType==7 || clientUpdateType ==8){
                    Toast.makeText(mContext, "您已是最新版本!", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            // Only manual checks show the spinner; other types query without it.
            if(clientUpdateType==7 || clientUpdateType ==8){
                requestProgress = (requestProgress == null ? WostoreUtils.getProgressView(mContext) : requestProgress);
                requestProgress.show();
            }
            // The request carries channel "1", key "ClientUpgrade", a fresh five-digit sequence,
            // the current time in milliseconds and the installed version. Flag 64 routes the reply
            // back to handleClientUpdate.
            ClientUpgradeRequest requestParameter = new ClientUpgradeRequest();
            requestParameter.setChannel("1");
            requestParameter.setKey("ClientUpgrade");
            requestParameter.setReqSeq(getReqSeq());
            requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
            requestParameter.setVersion("");
            requestParameter.setClientVersion(FrameworkUtils.getVersion(mContext));
            ShareModuleLogic.requestClientUpgrade(64, requestParameter, this);
        }
    }

    private void handleClientUpdate(AbstractHttpResponse response){
        // The spinner is dismissed before the result is examined, so it also closes on failures.
        if(requestProgress!=null && requestProgress.isShowing()){
            requestProgress.dismiss();
        }
        // Only response code 1 is handled; any other code ends here without a message.
        switch (response.getResponseCode()) {
            case 1:// 服务器
                // Any exception in this branch, for example from a missing body or data, is caught
                // and ignored below.
                try {
                    // 检查客户端升级
                    if (response.getRetObj() instanceof ClientUpgradeResponse) {
                        ClientUpgradeResponse.Body body = ((ClientUpgradeResponse) response.getRetObj()).getBody();
                        // 响应代码
                        if (body.getRespCode().equals("0")) {
                            MyApplication.getInstance().setClientUpgradeResponse((ClientUpgradeResponse)response.getRetObj());
                            if (MyApplication.getInstance().getClientUpgradeResponseBody().getData().getUpdateFlag().equals("1")) {
                                // On 3G the dialog is shown once, guarded by isShow. On other
                                // networks the code first checks whether the package for the
                                // download URL is already cached.
                                if(WostoreUtils.is3G()){//3G下提示升级
                                    if (MyApplication.getInstance().isShow()) {
                                        MyApplication.getInstance().setShow(false);
                                        new ClientUpdateDialog(MyApplication.getInstance().getActivityContext(), R.style.MyDialog, clientUpdateType);
                                    }
                                }else{
                                    MyApplication.getInstance().setClientUpdateType(clientUpdateType);
                                    boolean checkCacheVersion = ClientUpdateDialog.checkCacheVersion(MyApplication.getInstance().getClientUpgradeResponse(),ClientUpdateDialog.getDownloadUrl());
                                    // If the package is cached, the code posts the notification
                                    // and shows the dialog unless updateFlag is 5 or 13; this path
                                    // does not consult isShow. If it is not cached, the download
                                    // starts through a ClientUpdateDialog built on the application
                                    // context.
                                    if(checkCacheVersion){
                                        showInstallNotification();//在通知栏弹一条升级的提示的消息
                                        if (updateFlag !=5 && updateFlag !=13) {
                                            new ClientUpdateDialog(MyApplication.getInstance().getActivityContext(), R.style.MyDialog, clientUpdateType);
                                        }
                                    }else{
                                        MyApplication.getInstance().setClientUpdateType(clientUpdateType);
                                        ClientUpdateDialog updateDialog = new ClientUpdateDialog(MyApplication.getInstance());
                                        updateDialog.startClientDownload();
                                    }
                                }
                            }
                        }
                    }
                }catch(Exception ex){

                }
                break;
        }
    }

    // 搜索框内容
    public void requestSearchBoxWords() {
        // Hints already stored in MyApplication are reused without a request. Otherwise flag 73
        // fetches them, and handleSearchHintRequest starts the rotation.
        if(MyApplication.getInstance().getSearchHint()!=null && !MyApplication.getInstance().getSearchHint().isEmpty()){
            repeatShowSearchHint();
        }else{
            ShareModuleLogic.requestSearchBoxWords(73, this);
        }
    }

    /** 请求1次弹出最多3个App推荐，数据结构复用专辑 */
    private void requestEverydayPopList() {
        // Both conditions must hold. The date is saved right after sending, before any reply
        // arrives, so a failed request still records today.
        if(EverydayPopupRecommendAppActivity.isPopupRecommendApp() && MyApplication.getInstance().isShow()){
            // Flag 17 routes the reply to handleEverydayPopRequest; EVERYDAY_POP_CHANNEL is 3.
            ShareModuleLogic.requestAllTypeList(17, EVERYDAY_POP_CHANNEL,
                    1, 40, this);
            savePopupState();
        }
    }

    /**
     * Writes today's date, formatted by the default-locale date formatter, under "time" in the
     * "dayByDayPopup" preferences. commit writes synchronously.
     */
    private static void savePopupState(){
        SharedPreferences mySharePre = MyApplication.getInstance()
                .getSharedPreferences("dayByDayPopup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePre.edit();
        editor.putString("time",
                SimpleDateFormat.getDateInstance().format(new Date()));
        editor.commit();
    }

    private void handleEverydayPopRequest(AbstractHttpResponse response){
        switch (response.getResponseCode()) {
            case 1:// 服务器
                //列表数据返回成功
                if(response.getRetObj() instanceof List){

                    // Items from earlier replies on this instance are still in the list. They are
                    // merged with the new ones before installed apps are filtered out and the list
                    // is rebuilt from the filtered copy.
                    everydayPopResponses.addAll((ArrayList<AllTypeListResponse>) response.getRetObj());
                    //过滤已安装应用
                    ArrayList<AllTypeListResponse> tmpList = new ArrayList<AllTypeListResponse>(WostoreUtils.filtinstallAppList(everydayPopResponses));
                    everydayPopResponses.clear();
                    everydayPopResponses.addAll(tmpList);
                    //每日推荐最多弹出3个应用，多于3个时截掉多余的，
                    //不足3个时用过滤后的列表补充到3个
                    if(everydayPopResponses.size() != 0){
                        if(everydayPopResponses.size() > 3){
                            // Removing from the end keeps the first three items. With 5 items, i
                            // runs 5 then 4, which removes indexes 4 and 3.
                            for(int i = everydayPopResponses.size(); i > 3; i--){
                                everydayPopResponses.remove(i - 1);
                            }
                        }else{
                            // With 1 item, num is 2 and tmpList[0] and tmpList[1] are added if
                            // they exist and are not already in the list; tmpList comes from this
                            // same list filtered before padding.
                            int num = 3 - everydayPopResponses.size();
                            for(int i = 0; i < num; i++){
                                if(tmpList.size() > i && !everydayPopResponses.contains(tmpList.get(i))){
                                    everydayPopResponses.add(tmpList.get(i));
                                }
                            }
                        }

                        //显示每日推荐
                        if(MyApplication.getInstance().isClientRunning() && MyApplication.getInstance().isShow()){
                            // The popup launches only while the client is running and isShow is
                            // true. Launching clears isShow, so dialogs guarded by that flag stay
                            // closed until something sets it back.
                            MyApplication.getInstance().setShow(false);
                            Intent i =new Intent(mContext, EverydayPopupRecommendAppActivity.class);
                            i.putExtra("everydaypop", everydayPopResponses);
                            mContext.startActivity(i);
                        }

                    }
                }
                break;
        }
    }


    public void handleSearchHintRequest(AbstractHttpResponse response){
        switch (response.getResponseCode()) {
            case 1:// 服务器
                //获取搜索引擎提示词列表
                if(response.getRetObj() instanceof List){
                    // Entries with an empty word name are skipped, but their slot stays in all
                    // three arrays. This keeps a word, its show type and its link page at the same
                    // index.
                    ArrayList<SearchHintResponse> res=(ArrayList<SearchHintResponse>) response.getRetObj();
                    String[] arrStrWords=new String[res.size()];
                    String[] arrStrShowType=new String[res.size()];
                    String[] arrStrLinkpage=new String[res.size()];
                    if(res != null){
                        for(int i=0;i<res.size();i++){
                            //库中没有默认关键字
                            if(TextUtils.isEmpty(res.get(i).getWordName())){
                                continue;
                            }
                            arrStrWords[i]=res.get(i).getWordName();
                            arrStrShowType[i]=res.get(i).getShowType();//wap，client
                            arrStrLinkpage[i]=res.get(i).getLinkPage();
                        }
                        //保存搜索引擎匹配词到全局
                        MyApplication.getInstance().setSearchHint(Arrays.asList(arrStrWords));
                        MyApplication.getInstance().setSearchShowType(Arrays.asList(arrStrShowType));
                        MyApplication.getInstance().setSearchLinkpage(Arrays.asList(arrStrLinkpage));
                        //3秒跟着网络匹配内容变
                        repeatShowSearchHint();
                    }
                }
                break;
        }
    }

    @Override
    public void callback(AbstractHttpResponse response) {
        // The flags here must match those used when sending: 64 for upgrade, 73 for search hints
        // and 17 for the daily popup. Other flags are ignored.
        switch(response.getRequestFlag()){
            //客户端升级
            case 64:
                handleClientUpdate(response);
                break;
            //搜索提示词
            case 73:
                handleSearchHintRequest(response);
                break;
            //每日推荐
            case 17:
                handleEverydayPopRequest(response);
                break;
        }
    }

    /**
     * Each call starts its own self-reposting Runnable on myHandler. The first step runs after
     * showSearchHintInternTime, which is 3000 ms.
     */
    private void repeatShowSearchHint(){
        //定时显示搜索词
        if(myHandler !=null && searchText!=null){
            myHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // The chain stops as soon as the handler or text view is null, or the global
                    // hint list is null or empty.
                    if(myHandler ==null || searchText ==null || MyApplication.getInstance().getSearchHint()==null
                            || MyApplication.getInstance().getSearchHint().isEmpty()){
                        return;
                    }
                    // searchHintNum is static, so the rotation position carries across instances.
                    // For example, with 4 hints and searchHintNum at 5, index 1 is used for both
                    // the tag and the text, and the counter becomes 6.
                    int searchHintString=searchHintNum%MyApplication.getInstance().getSearchHint().size();
                    String searchTextString=MyApplication.getInstance().getSearchHint().get(searchHintNum++%MyApplication.getInstance().getSearchHint().size());
                    searchText.setTag(searchHintString);
                    searchText.setText(searchTextString);
                    if(searchAppText!=null){
                        searchAppText.setTag(searchHintString);
                        searchAppText.setText(searchTextString);
                    }
                    if(searchGameText!=null){
                        searchGameText.setTag(searchHintString);
                        searchGameText.setText(searchTextString);
                    }
                    // Reposting itself keeps the rotation going every 3000 ms.
                    myHandler.postDelayed(this,showSearchHintInternTime);
                }
            }, showSearchHintInternTime);
        }
    }

    //弹出升级提示
    @SuppressLint("NewApi")
    public static void showInstallNotification() {
        // 点击安装PendingIntent
        Intent installIntent = new Intent(MyApplication.getInstance(),DummyNotificationIndependent.class);
        // The tap target receives, under "storeageFile", the storage path derived from the
        // download URL.
        Bundle bundle = new Bundle();
        bundle.putString("storeageFile",WostoreUtils.generateFileStoragePath(ClientUpdateDialog.getDownloadUrl()));
        installIntent.putExtras(bundle);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 22221 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of the
        // same kind, so the extras hold the current path.
        PendingIntent successPendingIntent =
                PendingIntent.getActivity(MyApplication.getInstance(), 22221, installIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        //以状态栏通知的形式下载成功
        Context context =  MyApplication.getInstance();
        // The new version and description are read from the cached upgrade response, so this must
        // run only after one is stored, which both callers ensure.
        int version = MyApplication.getInstance().getSdkVersion();
        Notification notification=null;
        // On API 16 and above the notification gets maximum priority and an expanded layout with
        // the version, the description and an install label. Older versions get a plain
        // notification with an icon and ticker text.
        if (version>=Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder mNotifyBuilder = new Notification.Builder(context);
            mNotifyBuilder.setContentTitle("some string").setContentText("Slide down on note to expand").setSmallIcon(R.drawable.notification);
            notification = mNotifyBuilder.build();
            notification.priority = Notification.PRIORITY_MAX;
            notification.bigContentView=new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.download_finish_notify_big);
            notification.bigContentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
            notification.bigContentView.setTextViewText(R.id.down_tv,"沃浏览器有新版本可以升级 " +" ");
            notification.bigContentView.setTextViewText(R.id.down_rate,"点击即可安装，沃浏览器最新版V"+ MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewVersion());
            notification.bigContentView.setTextViewText(R.id.down_des,MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewDesc());
            notification.bigContentView.setTextViewText(R.id.down_btn,"立即安装");
        }else{
            notification = new Notification();
            notification.icon = R.drawable.notification;
            notification.tickerText = "沃浏览器新版本";
        }
        // Both branches share the collapsed layout, the click intent, default sound, vibration and
        // lights, and removal on tap.
        notification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.download_finish_notify);
        notification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
        notification.contentView.setTextViewText(R.id.down_tv,"沃浏览器有新版本可以升级 " +" ");
        notification.contentView.setTextViewText (R.id.down_rate,"点击即可安装，沃浏览器最新版V"+ MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewVersion());
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = successPendingIntent;
        NotificationManager notftionMg = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notftionMg.cancel(99988);//这两个参数必须和NotificationUtil中自动升级中有参数一致，否则不会自动取消
        notftionMg.cancel(99998);//这两个参数必须和NotificationUtil中自动升级中有参数一致，否则不会自动取消
        // Posting with id 22222 replaces any earlier upgrade notice with the same id.
        notftionMg.notify(22222,notification);
    }

    /**
     * Kept across replies on this instance; handleEverydayPopRequest merges each new reply into
     * it.
     */
    private ArrayList<AllTypeListResponse> everydayPopResponses = new ArrayList<AllTypeListResponse>();
    // 频道
    private static final int EVERYDAY_POP_CHANNEL = 3;
}
