/*
 * Drives the flow-credit reward items shown in the browser's download list. It builds
 * DownloadItemInfo entries for share, first-use and other rewards, moves them through the STATE_
 * values, and mirrors each step into a list row and a status-bar notification. Entry points such
 * as buttonClickHandler, share, the handlerGetFlow builders and startFirstUseReward all lead into
 * handleFlowState. Depending on state and item type, handleFlowState opens ShareActivity or fires
 * the credits request, and on every path it rewrites the persisted flow list from
 * AppDownloadManager's in-memory flow items. The credits request completes asynchronously: its
 * callback records SUCCESS, FAILED or NET_ERROR, stores the item, refreshes the matching row and
 * broadcasts the outcome. The singleton holds no fields of its own; shared state lives in
 * AppDownloadManager, DownloadCache and the application object.
 */
package com.ixrivik.wobrowser.ui.flowmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CreditsResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.ShareActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.flow.ConfirmationAutoLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 流量积分处理类
 */
public final class FlowManagerLogic {
    
    /**
     * Fixed ID, so each notification posted by showFlowNotification replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 56423; // 流量积分通知的ID
    
    /**
     * Used as the product index of the item built by startFirstUseReward.
     */
    public static final String FIRST_USE_PRODUCT_INDEX = "23134"; // 首次使用领取积分时的产品编号
    
    public static final String FIRST_USE_TIP = "首次使用，成功领取到免费流量积分"; // 首次使用领取成功的提示信息
    
    public static final String FLOW_ZONE_TIP = "点击访问流量专区领取更多免费流量积分"; // 首次使用领取之后的提示信息
    
    /**
     * Passed as the fixed product-index argument of every credits request, and written into items
     * by registerShareResult.
     */
    public static final String SHARE_PRODUCT_INDEX = "2"; // 用于流量积分的上报
    
    // 当前领取流量的状态
    public static final int STATE_START = 0; // 开始、还没有点击积分领取时候的状态
    public static final int STATE_RECEIVING = 1; // 领取过程中的状态
    public static final int STATE_SUCCESS = 2; // 领取成功时候的状态
    public static final int STATE_NET_ERROR = 3; // 领取网络异常时候的状态
    public static final int STATE_FAILED = 4; // 领取失败时候的状态
    /**
     * No method here sets these three states by name. Where they do appear, the list row and the
     * notification leave their texts empty.
     */
    public static final int STATE_DOWNLOAD_INSTALL = 5;
    public static final int STATE_INSTALLING = 6;
    public static final int STATE_DOWNLOADING = 7;
    
    // 流量积分领取的类型
    public static final int REWARD_FIRST_LOGIN = 1;
    /**
     * These are flowItemType values, and they share numbers with the TYPE_ constants.
     * REWARD_FIRST_LOGIN equals TYPE_CPA (1), REWARD_SHARE equals TYPE_SHARE (2), and REWARD_CPA
     * equals TYPE_FIRST_USE (3). As a result, every flowItemType test against TYPE_FIRST_USE in
     * this class also matches REWARD_CPA items.
     */
    public static final int REWARD_SHARE = 2;
    public static final int REWARD_CPA = 3;
    public static final int REWARD_SHARE_AD = 4;
    
    // 流量条目的类型
    public static final int TYPE_DEFAULT = 0;    // 默认类型
    /**
     * TYPE_CPA, TYPE_SHARE and TYPE_FIRST_USE are tested against flowType in showFlowNotification.
     * TYPE_DEFAULT and TYPE_FIRST_USE are also compared with flowItemType elsewhere.
     */
    public static final int TYPE_CPA = 1;    // 跳转到链接地址
    public static final int TYPE_SHARE = 2;    // 分享
    public static final int TYPE_FIRST_USE = 3;    // 首次免费
    
    /**
     * Lazily created singleton, guarded by LOCK in getInstance.
     */
    private static FlowManagerLogic instance = null;
    private static Object LOCK = new Object();

    private FlowManagerLogic() {
    }

    /**
     * 获取实例
     */
    public static FlowManagerLogic getInstance() {
        // Every call takes the lock, so two threads making the first call at the same moment
        // cannot both construct an instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FlowManagerLogic();
            }
        }
        return instance;
    }

    /**
     * 点击流量积分条目
     * @param mData
     * @param mView 
     */
    public void buttonClickHandler(DownloadUpdateItem mData, DownloadItemInfo mItemInfo, View mView) {
        // The package name is the key under which flow items and their list rows are stored. An
        // item without one could be neither looked up nor refreshed.
        if (mItemInfo == null || TextUtils.isEmpty(mItemInfo.getPackageName())) {
            Toast.makeText(MyApplication.getInstance(), "流量积分领取信息错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // Order matters here. handleFlowState may change the state synchronously (requestCredits
        // sets RECEIVING before the network reply), so the refresh after it shows that new state;
        // the final result is refreshed later by the request callback.
        handleFlowState(mItemInfo); // 领取的流程处理
        refreshUpdateItem(mData, mItemInfo.getPackageName()); // 刷新状态的ui
    }
    
    /**
     * 领取流程处理
     * @param mItemInfo 下载信息
     */
    private void handleFlowState(DownloadItemInfo mItemInfo) {
        // On every branch the cache is cleared and rewritten from
        // AppDownloadManager.getFlowItems(). An item that has not been added there is therefore
        // not persisted by this step.
        switch (mItemInfo.getDownloadState()) {
         case STATE_START: // 开始、还没有点击积分领取时候的状态
             // START: handlerRequest opens ShareActivity for REWARD_SHARE items and sends the
             // credits request for REWARD_FIRST_LOGIN items. Other types do nothing beyond the
             // cache rewrite.
             handlerRequest(mItemInfo);
             // The stored flow list is rewritten from the in-memory flow items on every path
             // through this switch.
             DownloadCache.deleteDownloadItem(MyApplication.getInstance(), (String) null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
             DownloadCache.saveDownloadList(MyApplication.getInstance(), AppDownloadManager.getFlowItems(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
             break;
         case STATE_RECEIVING: // 领取过程中的状态
             // This inner switch tests flowItemType, not the state. REWARD_SHARE (2) and
             // TYPE_FIRST_USE (3, same as REWARD_CPA) send the credits request; the return exits
             // after the cache rewrite, so the outer break is skipped.
             switch (mItemInfo.getFlowItemType()) {
            case REWARD_SHARE:
            case TYPE_FIRST_USE:
                requestCredits(mItemInfo);
                DownloadCache.deleteDownloadItem(MyApplication.getInstance(), (String) null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                DownloadCache.saveDownloadList(MyApplication.getInstance(), AppDownloadManager.getFlowItems(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                return;
            default:
                DownloadCache.deleteDownloadItem(MyApplication.getInstance(), (String) null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                DownloadCache.saveDownloadList(MyApplication.getInstance(), AppDownloadManager.getFlowItems(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                break;
            }
            break;
         case STATE_NET_ERROR: // 领取网络异常时候的状态
         case STATE_FAILED: // 领取失败时候的状态
         case STATE_SUCCESS: // 领取成功时候的状态
         case STATE_DOWNLOAD_INSTALL:
         case STATE_INSTALLING:
         case STATE_DOWNLOADING:
         default:
            // Finished, failed, errored and download states only persist the list; no request is
            // made from these states.
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), (String) null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
            DownloadCache.saveDownloadList(MyApplication.getInstance(), AppDownloadManager.getFlowItems(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
            break;
        }
    }
    
    /**
     * 点击icon的流程
     * @param mItemInfo
     */
    public void handlerRequest(DownloadItemInfo mItemInfo) {
        // Branches on flowItemType. The caller has already decided that the item is in START.
        switch (mItemInfo.getFlowItemType()) {
        case REWARD_FIRST_LOGIN:
            requestCredits(mItemInfo); // 流量上报
            break;
        case REWARD_SHARE:
            // The item is put back to START before leaving for ShareActivity, whatever state it
            // arrived with.
            mItemInfo.setDownloadState(STATE_START); // 重置状态
                
            // H5 shares carry their own share content, which is repacked into a ShareResponse and
            // sent with the item. Non-H5 shares send only the item.
            if (mItemInfo.isShareFromH5()) {
                ShareResponse mShareResponse = new ShareResponse();
                mShareResponse.setFlowData(mItemInfo.getShareFlowNum());
                mShareResponse.setIconUrl(mItemInfo.getShareIconUrl());
                mShareResponse.setLinkUrl(mItemInfo.getShareLinkUrl());
                mShareResponse.setShareDesc(mItemInfo.getShareDesc());
                mShareResponse.setShareTitle(mItemInfo.getShareTitle());
                mShareResponse.setType(mItemInfo.getShareType());
                mShareResponse.setTaskId(mItemInfo.getShareTaskId());
                mShareResponse.setActId(mItemInfo.getShareActId());
                Intent mShareLink = new Intent(MyApplication.getInstance(), ShareActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                mShareLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mShareLink.putExtra("DownloadItemInfo", mItemInfo);
                mShareLink.putExtra("ShareResponse", mShareResponse);
                MyApplication.getInstance().startActivity(mShareLink);
            } else {
                Intent mShareLink = new Intent(MyApplication.getInstance(), ShareActivity.class);
                mShareLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mShareLink.putExtra("DownloadItemInfo", mItemInfo);
                MyApplication.getInstance().startActivity(mShareLink);
            }
            break;
        // First-use items and unknown types need no action on START.
        case TYPE_FIRST_USE:
        default:
            break;
        }
    }
    
    /**
     * 分享之后的注册流程
     * @param downloadItemInfo
     * @param mShareResponse 分享返回值
     */
    public void registerShareResult(DownloadItemInfo downloadItemInfo, ShareResponse mShareResponse) {
        // A null response leaves the item untouched and unregistered.
        if (mShareResponse != null) {
            // Task and activity ids go into both sets of fields: the plain ones that
            // requestCredits sends, and the share ones that handlerRequest repacks for
            // ShareActivity.
            downloadItemInfo.setTaskID(mShareResponse.getTaskId());
            downloadItemInfo.setActID(mShareResponse.getActId());
            downloadItemInfo.setShareTaskId(mShareResponse.getTaskId());
            downloadItemInfo.setShareActId(mShareResponse.getActId());
            downloadItemInfo.setProductIndex(SHARE_PRODUCT_INDEX);
            // The share task id becomes the package name, which is the key used by
            // AppDownloadManager lookups and by refreshUpdateItem.
            downloadItemInfo.setPackageName(downloadItemInfo.getShareTaskId());
            // registerFlowItem stores the item and then runs handleFlowState on whatever state the
            // caller set. For example, setAndChangeShareState with RECEIVING on a REWARD_SHARE
            // item sends the credits request.
            registerFlowItem(downloadItemInfo);
        }
    }
    
    /**
     * 刷新状态
     * @param productIndex 产品编号
     * @param flowNum 流量个数
     * @param status 当前状态
     * @param netDesc 领取失败时的提示
     * @param downloadItemInfo 刷新的消息体
     * @param mShareResponse 分享之后返回值
     */
    public void setAndChangeShareState(String productIndex, String flowNum, int status, String netDesc, DownloadItemInfo downloadItemInfo, ShareResponse mShareResponse) {
        // All three must be non-null. productIndex is only null-checked here; the product index
        // actually stored is the one registerShareResult sets, SHARE_PRODUCT_INDEX.
        if (productIndex == null || downloadItemInfo == null || mShareResponse == null) {
            return;
        }
        
        // 对应处理的逻辑的TIPS
        switch (status) {
        // Only FAILED keeps netDesc. In that state refreshUpdateItem and showFlowNotification
        // display it as the title.
        case STATE_FAILED:
            downloadItemInfo.setNetDesc(netDesc);
            break;
        case STATE_NET_ERROR:
        case STATE_RECEIVING:
        case STATE_SUCCESS:
        case STATE_DOWNLOAD_INSTALL:
        case STATE_INSTALLING:
        case STATE_DOWNLOADING:
        case STATE_START:
        break;
                
        default:
            break;
        }
        
        // The state is set before registerShareResult because handleFlowState branches on it
        // there.
        downloadItemInfo.setDownloadState(status);
        
        // A null or empty flowNum keeps the share amount the item already had.
        if (!TextUtils.isEmpty(flowNum)) {
            downloadItemInfo.setShareFlowNum(flowNum);
        }
        
        registerShareResult(downloadItemInfo, mShareResponse);
    }
    
    /**
     * 领取积分的异步请求
     * 
     */
    public void requestCredits(final DownloadItemInfo mItemInfo) {
        // The login check decides between sending the request now and sending the user to the
        // login confirmation screen.
        if (MyApplication.getInstance().isLogin()) { // 已经登陆
            // Set before the request, so a refresh made right after this call shows the receiving
            // text.
            mItemInfo.setDownloadState(STATE_RECEIVING);
            String mMobile = MyApplication.getInstance().getUserName();

            // Request flag 96 comes back on the response and is checked in the callback. The fixed
            // product index is sent alongside the item's own product index, activity id and task
            // id.
            ShareModuleLogic.requestCredits(96, mMobile, SHARE_PRODUCT_INDEX, // 固定传2
                    mItemInfo.getProductIndex(), mItemInfo.getActID(), mItemInfo.getTaskID(), // 活动id, 任务id
                    new IAndroidQuery() {
                        @Override
                        public void callback(AbstractHttpResponse response) {
                            // Null responses and replies to other requests are ignored. In that
                            // case the item stays in RECEIVING and nothing is broadcast.
                            if (response == null || response.getRequestFlag() != 96) {
                                return;                            
                            }
                            // Stays empty unless the server returns a non-zero result, so the
                            // broadcast carries a respCode only for FAILED.
                            String mRspCode = "";
                            // Outcome: response code 1 with a CreditsResponse whose result is "0"
                            // gives SUCCESS. Code 1 with any other result gives FAILED, storing
                            // the server's tip text. Any other code, or a different body type,
                            // gives NET_ERROR.
                            if (response.getResponseCode() == 1) {
                                if (response.getRetObj() instanceof CreditsResponse) {
                                    CreditsResponse creditsResponse = (CreditsResponse) response.getRetObj();                                    
                                    if (TextUtils.equals(creditsResponse.getResult(), "0")) {
                                        mItemInfo.setDownloadState(STATE_SUCCESS);
                                        if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                                            // The toast is shown for flowItemType 3 only, which
                                            // covers both TYPE_FIRST_USE and REWARD_CPA.
                                            Toast.makeText(MyApplication.getInstance(), FIRST_USE_TIP, Toast.LENGTH_SHORT).show();                                            
                                        }
                                    } else {
                                        mItemInfo.setNetDesc(creditsResponse.getTipDesc());
                                        mRspCode = creditsResponse.getRespCode();
                                        mItemInfo.setDownloadState(STATE_FAILED);
                                    }                                    
                                } else {
                                    mItemInfo.setDownloadState(STATE_NET_ERROR);
                                }
                            } else {
                                mItemInfo.setDownloadState(STATE_NET_ERROR);
                            }
                            
                            // The item is stored again after the outcome, so the refresh and the
                            // persisted list below both read the final state.
                            AppDownloadManager.addFlowItemInfo(mItemInfo);
                            
                            // 上报完成之后，刷新此刻消息体的UI
                            if (AppDownloadManager.getFlowUpdateItem(mItemInfo.getPackageName()) != null) {
                                // Only rows already registered in flowUpdateItems are refreshed;
                                // initDisplayApplist is what puts them there.
                                refreshUpdateItem(AppDownloadManager.getFlowUpdateItem(mItemInfo.getPackageName()), mItemInfo.getPackageName());    
                            }
                            
                            // 无论成功与否，都重写流量列表并发送结果广播
                            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), (String) null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                            DownloadCache.saveDownloadList(MyApplication.getInstance(), AppDownloadManager.getFlowItems(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                            // Receivers get the final state under "statue", plus the task id and
                            // respCode. They must use exactly this action string and these extra
                            // names.
                            Intent mFlowStatusChangedIntent = new Intent("flow_finish_broastcast");
                            mFlowStatusChangedIntent.putExtra("statue", mItemInfo.getDownloadState());
                            mFlowStatusChangedIntent.putExtra("taskId", mItemInfo.getTaskID());
                            mFlowStatusChangedIntent.putExtra("respCode", mRspCode);
                            MyApplication.getInstance().sendBroadcast(mFlowStatusChangedIntent);
                        }
                    });
        } else {
            // Not logged in: the login confirmation screen opens with flow-mode extras, and the
            // item is parked on the application object as the pending flow item. This branch sends
            // no request and leaves the state unchanged.
            Intent mIntent = new Intent(MyApplication.getInstance(), ConfirmationAutoLoginActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("openType", 1);
            mIntent.putExtra("flag", 2);
            mIntent.putExtra("flowMode", true);
            MyApplication.getInstance().startActivity(mIntent);
            MyApplication.getInstance().setPendingFlowItem(mItemInfo);
        }
    }
    
    /**
     * 列表中的流量积分分享Item
     */
    public void share(DownloadItemInfo data) {
        
        // The new item is filled from data by UiHelper.copyItemInfo, and the fields below then
        // override it as a share item starting at START.
        DownloadItemInfo mItemInfo = new DownloadItemInfo();
        UiHelper.copyItemInfo(mItemInfo, data);
        mItemInfo.setDownloadState(STATE_START);
        mItemInfo.setFlowType(TYPE_SHARE);
        
        mItemInfo.setTitle("分享");
        mItemInfo.setFlowDescBottom("优惠流量积分要赶快分享给朋友哦");
        mItemInfo.setFlowDesc("更多免费流量积分请访问流量专区");
        mItemInfo.setFlowMode(true);
        
        // 只有默认类型且不是H5分享时才按普通分享处理
        if (mItemInfo.getFlowItemType() != TYPE_DEFAULT || mItemInfo.isShareFromH5()) {
            // Both branches make the item REWARD_SHARE; only the H5 flag differs. For example,
            // data with flowItemType TYPE_FIRST_USE becomes an H5 share, while data with
            // TYPE_DEFAULT and no H5 flag becomes a plain share.
            mItemInfo.setFlowItemType(REWARD_SHARE);
            mItemInfo.setShareFromH5(true);
        } else {
            mItemInfo.setFlowItemType(REWARD_SHARE); // 分享领取流量
            mItemInfo.setShareFromH5(false);
        }
        // With START and REWARD_SHARE, handleFlowState calls handlerRequest, which opens
        // ShareActivity.
        handleFlowState(mItemInfo);
    }
    
    /**
     * 发起分享领取流量
     * @param productIndex 产品编号
     * @param actId 活动标识
     * @param taskId 任务标识
     * @param shareDataType 分享数据类型
     */
    public void handlerGetFlowById(String productIndex, String actId, String taskId, int shareDataType) {
        // The task id doubles as the package key, so without one the item could not be found
        // again.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        
        DownloadItemInfo mItemInfo = new DownloadItemInfo();
        mItemInfo.setTitle("分享");
        mItemInfo.setIconUrl("");
        mItemInfo.setProductIndex(productIndex);
        mItemInfo.setFlowItemType(REWARD_SHARE);
        mItemInfo.setFlowTime("");
        mItemInfo.setFlowGet("");
        mItemInfo.setFlowDescBottom("优惠流量积分要赶快分享给朋友哦");
        mItemInfo.setFlowDesc("更多免费流量积分请访问流量专区");
        mItemInfo.setFlowType(TYPE_SHARE);
        // Keyed by task id, the same convention registerShareResult uses.
        mItemInfo.setPackageName(taskId);
        mItemInfo.setActID(actId);
        mItemInfo.setTaskID(taskId);
        mItemInfo.setShareDataType(shareDataType);
        // Non-H5, so handlerRequest sends ShareActivity only the item, with no ShareResponse.
        mItemInfo.setShareFromH5(false);
        mItemInfo.setFlowMode(true);
        mItemInfo.setDownloadState(STATE_START);
        
        handleFlowState(mItemInfo);
    }
    
    /**
     * Like handlerGetFlowById, but it copies the full share content from mShareResponse and marks
     * the item as an H5 share, so handlerRequest rebuilds a ShareResponse from these fields for
     * ShareActivity. mShareResponse must be non-null, and an empty task id is not rejected here.
     */
    public void handlerGetFlowByAll(String productIndex, ShareResponse mShareResponse, int shareDataType) {
        DownloadItemInfo mItemInfo = new DownloadItemInfo();
        mItemInfo.setTitle("分享");
        mItemInfo.setIconUrl("");
        mItemInfo.setProductIndex(productIndex);
        mItemInfo.setFlowItemType(REWARD_SHARE);
        mItemInfo.setFlowTime("");
        mItemInfo.setFlowGet("");
        mItemInfo.setFlowDescBottom("优惠流量积分要赶快分享给朋友哦");
        mItemInfo.setFlowDesc("更多免费流量积分请访问流量专区");
        mItemInfo.setFlowType(TYPE_SHARE);
        mItemInfo.setPackageName(mShareResponse.getTaskId());
        mItemInfo.setActID(mShareResponse.getActId());
        mItemInfo.setTaskID(mShareResponse.getTaskId());
        mItemInfo.setShareDataType(shareDataType);
        mItemInfo.setShareTaskId(mShareResponse.getTaskId());
        mItemInfo.setShareActId(mShareResponse.getActId());
        mItemInfo.setShareType(mShareResponse.getType());
        mItemInfo.setShareIconUrl(mShareResponse.getIconUrl());
        mItemInfo.setShareTitle(mShareResponse.getShareTitle());
        mItemInfo.setShareDesc(mShareResponse.getShareDesc());
        mItemInfo.setShareFlowNum(mShareResponse.getFlowData());
        mItemInfo.setShareLinkUrl(mShareResponse.getLinkUrl()); 
        mItemInfo.setShareFromH5(true);
        mItemInfo.setFlowMode(true);
        mItemInfo.setDownloadState(STATE_START);
        
        handleFlowState(mItemInfo);
    }
    
    /**
     * 根据传入的信息生成流量领取条目并处理
     * @param isSimple 为true时直接置为领取成功
     */
    public void handlerGetFlow(boolean isSimple, String title, String iconUrl, String productIndex, int flowItemType, String flowTime, String flowNum, int flowType, String flowDescBottom, String flowDesc
            , String actID, String taskID, String linkUrl, String shareTaskId, String shareActId, int shareType, String shareIconUrl, String shareTitle, String shareDesc, String shareFlowNum, String shareLinkUrl) {

        // An empty task id aborts, because it becomes the package key.
        if (TextUtils.isEmpty(taskID)) {
            return;
        }
        
        DownloadItemInfo mItemInfo = new DownloadItemInfo();        
        mItemInfo.setTitle(title);
        mItemInfo.setIconUrl(iconUrl);
        mItemInfo.setProductIndex(productIndex);
        mItemInfo.setFlowItemType(flowItemType);
        mItemInfo.setFlowTime(flowTime);
        mItemInfo.setFlowGet(flowNum);
        mItemInfo.setFlowType(flowType);
        mItemInfo.setFlowDescBottom(flowDescBottom);
        mItemInfo.setFlowDesc(flowDesc);
        mItemInfo.setPackageName(taskID);
        mItemInfo.setActID(actID);
        mItemInfo.setTaskID(taskID);
        mItemInfo.setLinkUrl(linkUrl);
        mItemInfo.setShareActId(shareActId);
        mItemInfo.setShareTaskId(shareTaskId);
        mItemInfo.setShareType(shareType);
        mItemInfo.setShareIconUrl(shareIconUrl);
        mItemInfo.setShareTitle(shareTitle);
        mItemInfo.setShareDesc(shareDesc);
        mItemInfo.setShareFlowNum(shareFlowNum);
        mItemInfo.setShareLinkUrl(shareLinkUrl);
        // Every item built here is flagged H5, so a START share item sends ShareActivity a
        // ShareResponse rebuilt from the share fields.
        mItemInfo.setShareFromH5(true);
        mItemInfo.setFlowMode(true);
        
        // isSimple skips the claim flow by recording the item as already claimed.
        if (isSimple) {
            mItemInfo.setDownloadState(STATE_SUCCESS);
        } else {
            mItemInfo.setDownloadState(STATE_START);
        }
        
        // Share items go to handleFlowState without being stored first; every other type is stored
        // through registerFlowItem. For example, REWARD_FIRST_LOGIN with isSimple false is stored
        // at START and then handlerRequest sends the credits request. The same type with isSimple
        // true is stored as SUCCESS and only persisted.
        if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
            handleFlowState(mItemInfo);
        } else {
            registerFlowItem(mItemInfo);
        }
    }
    
    /**
     * 首次使用领取免费流量积分
     */
    public void startFirstUseReward() {
        DownloadItemInfo mItemInfo = new DownloadItemInfo();
        // The package name and task id share one value, following the keying convention of the
        // other builders.
        mItemInfo.setPackageName("286");
        mItemInfo.setActID("68");
        mItemInfo.setTaskID("286");
        mItemInfo.setProductIndex(FIRST_USE_PRODUCT_INDEX);
        mItemInfo.setShareFromH5(false);
        mItemInfo.setFlowMode(true);
        mItemInfo.setFlowItemType(TYPE_FIRST_USE);
        mItemInfo.setFlowType(TYPE_SHARE);
        mItemInfo.setFlowDesc(FLOW_ZONE_TIP);
        mItemInfo.setNetDesc(FIRST_USE_TIP);
        // Starting in RECEIVING means registerFlowItem stores the item, and handleFlowState,
        // seeing RECEIVING with TYPE_FIRST_USE, sends the credits request immediately.
        mItemInfo.setDownloadState(STATE_RECEIVING);
        
        registerFlowItem(mItemInfo); 
    }
    
    /**
     * 保存领取信息后进入领取流程
     */
    public void registerFlowItem(DownloadItemInfo downloadItemInfo) {
        // The item is stored first so that the cache rewrite inside handleFlowState includes it.
        AppDownloadManager.addFlowItemInfo(downloadItemInfo);
        handleFlowState(downloadItemInfo);
    }
    
    /**
     * 记录流量积分条目并刷新UI
     */
    public void initDisplayApplist(DownloadUpdateItem data, String packageName) {
        // -2 means no package name. The test below compares with STATE_DOWNLOADING, whose value 7
        // is also the status for an existing flow entry, so only packages that already have a flow
        // entry get their row kept in flowUpdateItems.
        int mPackageType = getPackageStatus(packageName);
        
        if (mPackageType == -2) {
            return;
        }
        
        if (mPackageType == STATE_DOWNLOADING) {
            AppDownloadManager.flowUpdateItems.put(packageName, data);
        }
        
        // Runs for every status except -2; refreshUpdateItem itself returns when the package has
        // no flow entry.
        refreshUpdateItem(data, packageName);
    }

    /**
     * 更新Item的UI
     * @param packageName
     * @param data
     */
    public void refreshUpdateItem(DownloadUpdateItem data, String packageName) {
        // The row must belong to the same package, otherwise another item's text would be written
        // into it.
        if (packageName == null || data == null || data.getPackageName() == null || !data.getPackageName().equals(packageName)) {
            return;
        }
        
        // 刷新消息体的ITEM
        DownloadItemInfo mItemInfo = AppDownloadManager.getFlowItemInfo(packageName);
        // The row is driven by the stored flow item, not by the caller's copy.
        if (mItemInfo == null) {
            return;
        }
        
        // 根据领取状态设置文字和图标
        String mAppname = "";
        String mDescText = "";
        // Icons change only for REWARD_SHARE and for type 3 (TYPE_FIRST_USE or REWARD_CPA); other
        // types keep their current icon. For example, a share item in NET_ERROR gets the
        // network-error title, the retry hint and share_reset.
        switch (mItemInfo.getDownloadState()) {
        case STATE_START:
            mAppname = "您参与了" + mItemInfo.getTitle() + "活动";
            if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                data.resetIconImg(R.drawable.share_begin);
            }
            mDescText = mItemInfo.getFlowDescBottom();
            break;
            
        case STATE_SUCCESS: // 领取成功时候的状态
            if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                
                if (mItemInfo.getShareFlowNum() != null && mItemInfo.getShareFlowNum().endsWith("M")) {
                    mAppname = mItemInfo.getTitle() + "成功，已获得" + mItemInfo.getShareFlowNum() + "个流量积分";                        
                } else {
                    mAppname = mItemInfo.getTitle() + "成功，已获得" + mItemInfo.getShareFlowNum() + "个流量积分";
                }
                
                data.resetIconImg(R.drawable.share_success);
            } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                mAppname = mItemInfo.getNetDesc();
                data.resetIconImg(R.drawable.frist_login_ing);
            } else {
                // Items that are neither shares nor type 3 report the amount from flowGet instead
                // of shareFlowNum.
                mAppname = "感谢您参与" + mItemInfo.getTitle() + "活动，成功抢得" + mItemInfo.getFlowGet() + "流量积分";
            }
            
            mDescText = mItemInfo.getFlowDesc();
            break;
        
        case STATE_RECEIVING: // 领取过程中的状态            
            mAppname = mItemInfo.getTitle() + "成功";
            mDescText = "正在为您抢免费流量积分，请不要退出";
            if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                data.resetIconImg(R.drawable.share_ing);
            } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                data.resetIconImg(R.drawable.frist_login_ing);
                // For type 3 this replaces the generic "title succeeded" text set above.
                mAppname = "为您开启流量积分之旅，首次使用即送流量";
            }
            break;
            
        case STATE_NET_ERROR: // 领取网络异常时候的状态
            mAppname = "网络异常，没有抢到流量积分";
            mDescText = "请点击再试，不要放弃哦";
            if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                data.resetIconImg(R.drawable.share_reset);
            } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                data.resetIconImg(R.drawable.frist_login_ing);
            }
            break;
            
        case STATE_FAILED: // 领取失败时候的状态
            mAppname = mItemInfo.getNetDesc();
            mDescText = "您可以到流量专区参与其他精彩活动";
            if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                data.resetIconImg(R.drawable.share_failure);
            } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                data.resetIconImg(R.drawable.frist_login_ing);
            }
            break;
            
        case STATE_DOWNLOAD_INSTALL:
        case STATE_INSTALLING:
        case STATE_DOWNLOADING:
            // Download states deliberately leave both texts empty.
            break;
        default:
            break;
        }
        
        // Always applied, so a state without text wipes the row's previous name and description.
        data.resetAppName(mAppname);
        data.resetDescText(mDescText);
    }
    
    /**
     * 流量积分领取所需要的一些判断逻辑
     */
    public static int getPackageStatus(String packageName) {
        // Checks run in order and the first match wins, so an existing flow entry hides install
        // and download status. -1 is returned when nothing matches.
        int mPackageType = -1; 
        if (packageName == null || "".equals(packageName)) {
            mPackageType = -2;
        } else if (AppDownloadManager.getFlowItemInfo(packageName) != null) {
            mPackageType = 7; // 已有流量积分条目
        } else if (MyApplication.getInstance().getInstallingItem(packageName) != null) {
            mPackageType = 2; // 正在安装中
        } else if (FrameworkUtils.checkAPPExist(MyApplication.getInstance(), packageName)) {
            mPackageType = 1; // 已安装
        } else if (AppDownloadManager.getDownloadingItems().get(packageName) != null) {
            mPackageType = 5; // 正在下载中
        }
        
        return mPackageType;
    }
    
    /**
     * 对于流量积分所需要的通知栏的处理
     */
    public static void showFlowNotification(DownloadItemInfo mItemInfo) {
        // mAction stays 0 for any combination not listed below.
        Intent mNotificationIntent = new Intent(MyApplication.getInstance(), DummyNotificationUpgrade.class);
        int mAction = 0;
        
        // Default items are judged by flowDownloadState together with downloadState 1; other types
        // by their own downloadState. For example, a REWARD_SHARE item in SUCCESS with flowType
        // TYPE_SHARE gives 16, in FAILED it also gives 16, and in RECEIVING nothing matches and it
        // stays 0.
        if ((mItemInfo.getFlowItemType() == TYPE_DEFAULT && mItemInfo.getFlowDownloadState() == 2 && mItemInfo.getDownloadState() == 1) || 
                (mItemInfo.getFlowItemType() != TYPE_DEFAULT && mItemInfo.getDownloadState() == STATE_SUCCESS )) {
            switch (mItemInfo.getFlowType()) {
                case TYPE_CPA: // 跳转到链接地址
                    mAction = 17;
                    // The link is kept on the application object, since only the action number
                    // travels in the intent.
                    MyApplication.getInstance().setFlowLinkUrl(mItemInfo.getLinkUrl());
                    break;
                case TYPE_SHARE: // 分享
                    mAction = 16;
                    break;
                case TYPE_FIRST_USE: // 首次免费流量领取
                    mAction = 23;                    
                    // The item itself is kept on the application object for the notification tap.
                    MyApplication.getInstance().setFlowNotifyItem(mItemInfo);
                    break;
                default:
                    break;
            }
        } else if ((mItemInfo.getFlowItemType() != TYPE_DEFAULT && mItemInfo.getDownloadState() == STATE_FAILED )) {
            mAction = 16;
        } else if ((mItemInfo.getFlowItemType() == TYPE_DEFAULT && mItemInfo.getFlowDownloadState() == 4 && mItemInfo.getDownloadState() == 1)) {
            mAction = 16;
        } else if (mItemInfo.getFlowItemType() == TYPE_DEFAULT && mItemInfo.getDownloadState() == 1 && mItemInfo.getFlowDownloadState() == 3) {
            mAction = 24;
            MyApplication.getInstance().setFlowNotifyItem(mItemInfo);
        }
        
        // DummyNotificationUpgrade receives only the action number.
        mNotificationIntent.putExtra("updateNotification", mAction);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for the same
        // target, so only the latest action survives.
        PendingIntent mContentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, mNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        // Final so the image listener below can update the same notification later.
        final Notification notification = new Notification(R.drawable.app_install_status_icon, "沃浏览器流量领取提示", System.currentTimeMillis());
        notification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.install_notification);
        
        String mAppname = "";
        String mDescText = "";
        int mIconImg = -1;
        
        // Default items take their texts from installedTitle and tipDesc and never choose a
        // drawable, so their icon always comes from the URL.
        if (mItemInfo.getFlowItemType() == TYPE_DEFAULT) {
            mAppname = mItemInfo.getInstalledTitle();
            mDescText = mItemInfo.getTipDesc();
        } else {
            
            // START and download states leave the texts empty and choose no drawable.
            switch (mItemInfo.getDownloadState()) {
            case STATE_RECEIVING: // 领取过程中的状态
                String mReceivingTitle = mItemInfo.getTitle() + "成功";
                if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                    mIconImg = R.drawable.share_ing;
                } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                    mIconImg = R.drawable.frist_login_ing;
                }
                mAppname = mReceivingTitle;
                break;
            case STATE_SUCCESS: // 领取成功时候的状态
                if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                    mAppname = mItemInfo.getTitle() + "成功，已获得" + mItemInfo.getShareFlowNum() + "个流量积分";
                    mIconImg = R.drawable.share_success;
                } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                    mAppname = mItemInfo.getNetDesc();
                    mIconImg = R.drawable.frist_login_ing;
                } else {
                    mAppname = "感谢您参与" + mItemInfo.getTitle() + "活动，成功抢得" + mItemInfo.getFlowGet() + "流量积分";
                }
                
                mDescText = mItemInfo.getFlowDesc();
                break;
                
            case STATE_NET_ERROR: // 领取网络异常时候的状态
                mAppname = "网络异常，没有抢到流量积分";
                mDescText = "请点击再试，不要放弃哦";
                if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                    mIconImg = R.drawable.share_reset;
                } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                    mIconImg = R.drawable.frist_login_ing;
                }
                break;
                
            case STATE_FAILED: // 领取失败时候的状态
                mAppname = mItemInfo.getNetDesc();
                mDescText = "您可以到流量专区参与其他精彩活动";
                if (mItemInfo.getFlowItemType() == REWARD_SHARE) {
                    mIconImg = R.drawable.share_failure;
                } else if (mItemInfo.getFlowItemType() == TYPE_FIRST_USE) {
                    mIconImg = R.drawable.frist_login_ing;
                }
                break;
                
            case STATE_START: // 开始、还没有点击积分领取时候的状态
            case STATE_DOWNLOAD_INSTALL:
            case STATE_INSTALLING:
            case STATE_DOWNLOADING:
            default:
                break;
            }
            
        }
        
        // -1 means no bundled drawable was chosen. That covers default items, START and download
        // states, and SUCCESS for types other than REWARD_SHARE and 3. The icon then loads
        // asynchronously from getIconUrl, and the notification is posted below before the image
        // arrives.
        if (mIconImg == -1) {
           ImageLoader loader = ImageLoader.getInstance();
           loader.loadImage(mItemInfo.getIconUrl(), new ImageLoadingListener() {
               
               @Override
               public void onLoadingStarted(String imageUri, View view) {

               }

               @Override
               public void onLoadingFailed(String imageUri, View view,
                       FailReason failReason) {

               }

               @Override
               public void onLoadingComplete(String imageUri, View view,
                       Bitmap loadedImage) {
                   // A missing bitmap leaves the notification as already posted.
                   if (loadedImage == null || notification == null || notification.contentView == null) {
                       return;
                   }
                   notification.contentView.setImageViewBitmap(R.id.imageApppush, loadedImage);
                   // Once posted, the notification is posted again so the icon shows.
                   if (notification.contentIntent != null) {
                       NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                       manager.notify(NOTIFICATION_ID, notification);
                   }
               }

               @Override
               public void onLoadingCancelled(String imageUri, View view) {

               }
           });
        } else {
            notification.contentView.setImageViewResource(R.id.imageApppush, mIconImg);
        }
        
        notification.contentView.setTextViewText(R.id.updateTitle, mAppname);
        notification.contentView.setTextViewText(R.id.update_desc, mDescText);
        notification.contentIntent = mContentIntent;
        // The notification disappears once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the fixed ID replaces any flow notification already showing.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
