/*
 * Holds one entry of an application list response, where every setter except setFlowTipDesc
 * carries a @FieldMapping naming the source key it is filled from, and the getters hand the stored
 * values back out. Two fields, appArray and bannerArray, stay as raw JSON text and become typed
 * lists only when getAppArrayList or getBannerArrayList is called, through JsonUtil.parseArray and
 * a method map from FrameworkUtils for the element class. getFlowDesc1 derives its text from
 * flowDownloadState rather than returning its field directly. Two nested helpers build sample JSON
 * arrays in the shapes those list getters parse.
 */
package com.ixrivik.wobrowser.bean;

import android.text.TextUtils;
import android.util.Log;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.annotation.FieldMapping;
import com.ixrivik.framework.parse.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationListResponse {
    /**
     * Log tag shared by the list-parsing messages in getAppArrayList and getBannerArrayList.
     */
    private static final String TAG = "ApplicationListResponse";
    


    /**
     * Fields without an initializer stay null, or 0 for the int ones, until a setter runs; those
     * with an initializer keep that default until one does.
     */
    private String appName; // 名称
    private String productIndex; // 产品索引号
    private String packageName; // 包名
    private String iconURL; // 图标URL
    /**
     * An int flag rather than a boolean, 0 when the source never sets it.
     */
    private int isBigPic; // 是否是大图推荐
    private int rate; // 应用评论等级
    private String downloadCount; // 用户下载次数
    private String des; // 介绍
    private String giftCode;
    private String size;
    private String price;
    private String referer;
    private int position; // 位置信息
    /**
     * appType and smallPic start as "0" and the empty string, so their getters return null only if
     * null is set explicitly.
     */
    private String appType = "0";
    private String smallPic = "";// 小图

    private String showType = "0";
    private String linkPage = "";

    /**
     * Default button label, replaced only when a buttonText value is set.
     */
    private String buttonText = "去看看";
    /**
     * The task, flow and link fields default to the empty string, so callers can read them without
     * a null check unless null is set.
     */
    private String taskID = "";
    private String actID = "";
    private String flowNum = "";
    private String flowGift = "";
    private String flowTitle = "";
    private String flowDesc = "";
    private String flowDesc1 = "";
    /**
     * Default tip text; its setter names no source field, unlike the fields around it.
     */
    private String flowTipDesc = "正在为您抢流量积分，请别退出哦";

    /**
     * linkDesc doubles as the text getFlowDesc1 returns when flowDownloadState is 2.
     */
    private String linkType = "";
    private String linkDesc = "";
    private String linkURL = "";

    private String bigPicTag;
    private String videoType;
    private String resource;
    private String sid;

    private String flowpart; // 流量
    private String giftpart; // 礼包
    private String yiyuanpart; // 易元宝
    private String flowPartTitle;// 流量标题
    private String giftPartTitle; // 礼包标题
    private String yiyuanbaoPartTitle;// 易元宝标题

    /**
     * 0 makes getFlowDesc1 return the stored flowDesc1; 2, 3 and 4 switch it to other text.
     */
    private int flowDownloadState = 0;

    /**
     * A string flag defaulting to "0", not a boolean.
     */
    private String isAdApp = "0";

    /**
     * appArray and bannerArray hold raw JSON array text with no plain getters; the two list
     * getters parse them on demand and toString prints appArray as is.
     */
    private String appArray;
    private String bannerArray;
    private String appTagExt;

    public String getAppTagExt() {
        return appTagExt;
    }

    /**
     * The source key for most setters here equals the property name; setDes is the one exception.
     */
    @FieldMapping(sourceFieldName = "appTagExt")
    public void setAppTagExt(String appTagExt) {
        this.appTagExt = appTagExt;
    }
    
    public String getVideoType() {
        return videoType;
    }

    @FieldMapping(sourceFieldName = "videoType")
    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getResource() {
        return resource;
    }

    @FieldMapping(sourceFieldName = "resource")
    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSid() {
        return sid;
    }

    @FieldMapping(sourceFieldName = "sid")
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAppName() {
        return appName;
    }

    @FieldMapping(sourceFieldName = "appName")
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductIndex() {
        return productIndex;
    }

    @FieldMapping(sourceFieldName = "productIndex")
    public void setProductIndex(String productIndex) {
        this.productIndex = productIndex;
    }

    public String getPackageName() {
        return packageName;
    }

    @FieldMapping(sourceFieldName = "packageName")
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconURL() {
        return iconURL;
    }

    @FieldMapping(sourceFieldName = "iconURL")
    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public int getIsBigPic() {
        return isBigPic;
    }

    @FieldMapping(sourceFieldName = "isBigPic")
    public void setIsBigPic(int isBigPic) {
        this.isBigPic = isBigPic;
    }

    public int getRate() {
        return rate;
    }

    @FieldMapping(sourceFieldName = "rate")
    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    @FieldMapping(sourceFieldName = "downloadCount")
    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDes() {
        return des;
    }

    /**
     * The field is named des but is filled from the source key "desc", so renaming either side
     * breaks the mapping.
     */
    @FieldMapping(sourceFieldName = "desc")
    public void setDes(String des) {
        this.des = des;
    }

    public String getGiftCode() {
        return giftCode;
    }

    @FieldMapping(sourceFieldName = "giftCode")
    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getSize() {
        return size;
    }

    @FieldMapping(sourceFieldName = "size")
    public void setSize(String size) {
        this.size = size;
    }

    public String getPrice() {
        return price;
    }

    @FieldMapping(sourceFieldName = "price")
    public void setPrice(String price) {
        this.price = price;
    }

    public String getReferer() {
        return referer;
    }

    @FieldMapping(sourceFieldName = "referer")
    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getPosition() {
        return position;
    }

    @FieldMapping(sourceFieldName = "position")
    public void setPosition(int position) {
        this.position = position;
    }

    public String getAppType() {
        return appType;
    }

    @FieldMapping(sourceFieldName = "appType")
    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getSmallPic() {
        return smallPic;
    }

    @FieldMapping(sourceFieldName = "smallPic")
    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getShowType() {
        return showType;
    }

    @FieldMapping(sourceFieldName = "showType")
    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getLinkPage() {
        return linkPage;
    }

    @FieldMapping(sourceFieldName = "linkPage")
    public void setLinkPage(String linkPage) {
        this.linkPage = linkPage;
    }

    public String getButtonText() {
        return buttonText;
    }

    @FieldMapping(sourceFieldName = "buttonText")
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTaskID() {
        return taskID;
    }

    @FieldMapping(sourceFieldName = "taskID")
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getActID() {
        return actID;
    }

    @FieldMapping(sourceFieldName = "actID")
    public void setActID(String actID) {
        this.actID = actID;
    }

    public String getFlowNum() {
        return flowNum;
    }

    @FieldMapping(sourceFieldName = "flowNum")
    public void setFlowNum(String flowNum) {
        this.flowNum = flowNum;
    }

    public String getFlowGift() {
        return flowGift;
    }

    @FieldMapping(sourceFieldName = "flowGift")
    public void setFlowGift(String flowGift) {
        this.flowGift = flowGift;
    }

    public String getFlowTitle() {
        return flowTitle;
    }

    @FieldMapping(sourceFieldName = "flowTitle")
    public void setFlowTitle(String flowTitle) {
        this.flowTitle = flowTitle;
    }

    public String getFlowDesc() {
        return flowDesc;
    }

    @FieldMapping(sourceFieldName = "flowDesc")
    public void setFlowDesc(String flowDesc) {
        this.flowDesc = flowDesc;
    }

    // 根据流量下载状态返回对应的描述
    public String getFlowDesc1() {
        String desc = "";
        // Example: state 3 returns the fixed try-again prompt whatever flowDesc1 holds, while
        // state 1 or any unlisted value falls to default and returns flowDesc1 just like 0.
        switch (flowDownloadState) {
            case 0:
               
                desc = flowDesc1;
                break;
            case 2:
               
                // linkDesc is returned as stored, so an unset linkDesc gives the empty string
                // here.
                desc = linkDesc;
                break;
            case 3:
                // Fixed prompt asking the user to tap and try again; the stored flowDesc1 is
                // ignored.
                desc = "请点击再试，不要放弃哦";
                break;
            case 4:
                // Fixed prompt pointing the user to other activities; the stored texts are
                // ignored.
                desc = "您可以到流量专区参与其他精彩活动";
                break;
            default:
                desc = flowDesc1;
                break;
        }

        return desc ;
    }

    @FieldMapping(sourceFieldName = "flowDesc1")
    public void setFlowDesc1(String flowDesc1) {
        this.flowDesc1 = flowDesc1;
    }

    public String getFlowTipDesc() {
        return flowTipDesc;
    }

    public void setFlowTipDesc(String flowTipDesc) {
        this.flowTipDesc = flowTipDesc;
    }

    public String getLinkType() {
        return linkType;
    }

    @FieldMapping(sourceFieldName = "linkType")
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    @FieldMapping(sourceFieldName = "linkDesc")
    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public String getLinkURL() {
        return linkURL;
    }

    @FieldMapping(sourceFieldName = "linkURL")
    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public String getBigPicTag() {
        return bigPicTag;
    }

    @FieldMapping(sourceFieldName = "bigPicTag")
    public void setBigPicTag(String bigPicTag) {
        this.bigPicTag = bigPicTag;
    }

    public int getFlowDownloadState() {
        return flowDownloadState;
    }

    @FieldMapping(sourceFieldName = "flowDownloadState")
    public void setFlowDownloadState(int flowDownloadState) {
        this.flowDownloadState = flowDownloadState;
    }

    public String getIsAdApp() {
        return isAdApp;
    }

    @FieldMapping(sourceFieldName = "isAdApp")
    public void setIsAdApp(String isAdApp) {
        this.isAdApp = isAdApp;
    }

    public String getFlowpart() {
        return flowpart;
    }

    @FieldMapping(sourceFieldName = "flowpart")
    public void setFlowpart(String flowpart) {
        this.flowpart = flowpart;
    }

    public String getGiftpart() {
        return giftpart;
    }

    @FieldMapping(sourceFieldName = "giftpart")
    public void setGiftpart(String giftpart) {
        this.giftpart = giftpart;
    }

    public String getYiyuanpart() {
        return yiyuanpart;
    }

    @FieldMapping(sourceFieldName = "yiyuanpart")
    public void setYiyuanpart(String yiyuanpart) {
        this.yiyuanpart = yiyuanpart;
    }

    public String getFlowPartTitle() {
        return flowPartTitle;
    }

    @FieldMapping(sourceFieldName = "flowPartTitle")
    public void setFlowPartTitle(String flowPartTitle) {
        this.flowPartTitle = flowPartTitle;
    }

    public String getGiftPartTitle() {
        return giftPartTitle;
    }

    @FieldMapping(sourceFieldName = "giftPartTitle")
    public void setGiftPartTitle(String giftPartTitle) {
        this.giftPartTitle = giftPartTitle;
    }

    public String getYiyuanbaoPartTitle() {
        return yiyuanbaoPartTitle;
    }

    @FieldMapping(sourceFieldName = "yiyuanbaoPartTitle")
    public void setYiyuanbaoPartTitle(String yiyuanbaoPartTitle) {
        this.yiyuanbaoPartTitle = yiyuanbaoPartTitle;
    }

    /**
     * Stores the raw text only; parsing waits for getAppArrayList, so malformed JSON is not
     * noticed here.
     */
    @FieldMapping(sourceFieldName = "appArray")
    public void setAppArray(String appArray) {
        this.appArray = appArray;
    }

    @FieldMapping(sourceFieldName = "bannerArray")
    public void setBannerArray(String bannerArray) {
        this.bannerArray = bannerArray;
    }

    /**
     * 将appArray解析为应用列表，为空或解析失败时返回空列表
     */
    public List<AppDetailsForHorLayoutModel> getAppArrayList() {
        // A new list on every call; appArray is re-parsed each time and nothing is cached on the
        // bean.
        List<AppDetailsForHorLayoutModel> appArrayList = new ArrayList<AppDetailsForHorLayoutModel>();
       
        Log.d(TAG, "getAppArray(),debug:false");
        // TextUtils.isEmpty treats null and "" alike, so an unset appArray skips parsing and
        // returns the empty list.
        if (!TextUtils.isEmpty(appArray)) {
            try {
                // Text that is not a JSON array throws JSONException here, which the catch below
                // swallows, leaving the empty list built above.
                JSONArray array = new JSONArray(appArray);
                // The assignment happens only if parseArray returns normally, so an exception
                // inside it also leaves the empty list in place.
                appArrayList = JsonUtil.parseArray(array, AppDetailsForHorLayoutModel.class,
                        FrameworkUtils.getMethodMap(AppDetailsForHorLayoutModel.class));
                // Logs the whole parsed list through its toString on every call.
                Log.d(TAG, "getAppArray(),list.toString():" + appArrayList.toString());
            } catch (Exception e) {
                // Errors are printed and swallowed, so to a caller a parse error looks the same as
                // an empty array.
                e.printStackTrace();
            }
        }
        
        return appArrayList;
    }

    /**
     * 将bannerArray解析为广告栏列表，为空或解析失败时返回空列表
     */
    public List<ApplicationListResponseForBannerArrayElem> getBannerArrayList() {
        // Same flow as getAppArrayList with the banner element type, plus an error log on failure
        // and a debug log when bannerArray is empty.
        List<ApplicationListResponseForBannerArrayElem> bannerArrayList = new ArrayList<ApplicationListResponseForBannerArrayElem>();
        
        Log.d(TAG, "getBannerArrayList(),debug:false");
        
        if (!TextUtils.isEmpty(bannerArray)) {
            try {
                JSONArray array = new JSONArray(bannerArray);
                // Each element's showType, linkPage and iconURL come from the keys its
                // @FieldMapping setters name.
                bannerArrayList = JsonUtil.parseArray(array,
                        ApplicationListResponseForBannerArrayElem.class,
                        FrameworkUtils.getMethodMap(ApplicationListResponseForBannerArrayElem.class));
                Log.d(TAG, "getBannerArrayList(),list.toString():" + bannerArrayList.toString());
            } catch (Exception e) {
                Log.e(TAG, "getBannerArrayList() exception");
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getBannerArrayList(),bannerArray is null or empty...");
        }

        return bannerArrayList;
    }

    @Override
    public String toString() {
        // Prints the stored flowDesc1, not the state-dependent text getFlowDesc1 returns, together
        // with the raw appArray string.
        return "ApplicationListResponse [appName=" + appName + ", productIndex=" + productIndex + ", packageName="
                + packageName + ", iconURL=" + iconURL + ", isBigPic=" + isBigPic + ", rate=" + rate
                + ", downloadCount=" + downloadCount + ", des=" + des + ", giftCode=" + giftCode + ", size=" + size
                + ", price=" + price + ", referer=" + referer + ", position=" + position + ", appType=" + appType
                + ", smallPic=" + smallPic + ", showType=" + showType + ", linkPage=" + linkPage + ", buttonText="
                + buttonText + ", taskID=" + taskID + ", actID=" + actID + ", flowNum=" + flowNum + ", flowGift="
                + flowGift + ", flowTitle=" + flowTitle + ", flowDesc=" + flowDesc + ", flowDesc1=" + flowDesc1
                + ", flowTipDesc=" + flowTipDesc + ", linkType=" + linkType + ", linkDesc=" + linkDesc + ", linkURL="
                + linkURL + ", bigPicTag=" + bigPicTag + ", flowDownloadState=" + flowDownloadState + ", isAdApp="
                + isAdApp + ", videoType=" + videoType + ", resource=" + resource + ", sid=" + sid + ", flowpart="
                + flowpart + ", giftpart=" + giftpart + ", yiyuanpart=" + yiyuanpart + ", flowPartTitle="
                + flowPartTitle + ", giftPartTitle=" + giftPartTitle + ", yiyuanbaoPartTitle=" + yiyuanbaoPartTitle
                + ", appArray=" + appArray + ", appTagExt=" + appTagExt + "]";
    }

    /**
     * Static nested helper that builds a sample JSONArray of app entries, each an object holding
     * appName, packageName, productIndex, iconURL and size as strings.
     */
    private static class SimulatedDataForAppDetailsForHorLayoutModel {
        public JSONArray createJSONArray() {
            JSONArray array = new JSONArray();
            
            // The loop body runs once because of i < 1, so the array ends up with six objects.
            for (int i = 0; i < 1; ++i) {
                String appName = "大众点评";
                String packageName = "com.dianping.v1";
                String productIndex = "211674";
                String iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150305100334/ac2f8cf4-b19f-4e92-8b2c-b123e5fddecf.png";
                String size = "11223";
                
                JSONObject object = wrapToJsonObject(appName, packageName, productIndex, iconURL, size);
                array.put(object);
                
                appName = "银天下";
                packageName = "com.baidao.ytxmobile";
                productIndex = "224805";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150714104822/cabf76cc-47e4-4295-9cd3-2e8c55c22f0e.png";
                size = "18493";
                object = wrapToJsonObject(appName, packageName, productIndex, iconURL, size);
                array.put(object);
                
                appName = "\u5531\u5427\u76f4\u64ad\u95ff";
                packageName = "com.changba.live";
                productIndex = "217664";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150627215658/1d2de7c2-6cb4-4462-bd07-1109f91996eb.png";
                size = "33719";
                object = wrapToJsonObject(appName, packageName, productIndex, iconURL, size);
                array.put(object);
                
                appName = "\u5012\u9709\u718a\u6781\u901f\u72c2\u98ff";
                packageName = "com.joym.backkomskiing";
                productIndex = "222288";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150701190202/2a530d5a-5a35-42c5-986e-bca5baf95578.png";
                size = "38698";
                object = wrapToJsonObject(appName, packageName, productIndex, iconURL, size);
                array.put(object);
                
                appName = "\u5929\u5929\u57fa\u91d1\u7f7f";
                packageName = "com.eastmoney.android.fund";
                productIndex = "186932";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150604171233/16fff91c-89b2-47cb-8816-11a90fcf620b.png";
                size = "6640";
                object = wrapToJsonObject(appName, packageName, productIndex, iconURL, size);
                array.put(object);
                
                appName = "盈盈理财";
                packageName = "com.bench.yylc";
                productIndex = "211852";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150714182609/ea80034b-8284-45ad-ae5d-0cf509f40c1d.jpg";
                size = "4339";
                object = wrapToJsonObject(appName, packageName, productIndex, iconURL, size);
                array.put(object);
            }
            return array;
        }
        
        /**
         * A JSONException from put is printed, and the object is still returned with whatever keys
         * were added before it.
         */
        private JSONObject wrapToJsonObject(String appName, String packageName, String productIndex, String iconURL, String size)
        {
            JSONObject object = new JSONObject();
            try {
                object.put("appName", appName);
                object.put("packageName", packageName);
                object.put("productIndex", productIndex);
                object.put("iconURL", iconURL);
                object.put("size", size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        
    }

    /**
     * Non-static inner class, so creating one needs an enclosing ApplicationListResponse; it
     * builds sample banner entries with the showType, linkPage and iconURL keys the banner element
     * maps.
     */
    private class SimulatedDataForApplicationListResponseForBannerArray {
        public JSONArray createJSONArray() {
            JSONArray array = new JSONArray();
            
            // Two passes of three entries give six objects: in each pass one has showType "1" with
            // a page address as linkPage, then two have showType "2" with the numeric string
            // "200077" as linkPage.
            for (int i = 0; i < 2; ++i) {
                String showType = "1";
                String linkpage = "http://sales.example:8081/activity/integraltonew/userrediact.html";
                String iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150714104822/cabf76cc-47e4-4295-9cd3-2e8c55c22f0e.png";
                
                JSONObject object = wrapToJsonObject(showType, linkpage, iconURL);
                array.put(object);
                
                showType = "2";
                linkpage = "200077";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150305100334/ac2f8cf4-b19f-4e92-8b2c-b123e5fddecf.png";
                object = wrapToJsonObject(showType, linkpage, iconURL);
                array.put(object);
                
                showType = "2";
                linkpage = "200077";
                iconURL = "http://client.example:6106/appstore_agent/upload//appNewChannelPrd/20150627215658/1d2de7c2-6cb4-4462-bd07-1109f91996eb.png";
                object = wrapToJsonObject(showType, linkpage, iconURL);
                array.put(object);
                
                
            }
            return array;
        }
        
        private JSONObject wrapToJsonObject(String showType, String linkpage, String iconURL)
        {
            JSONObject object = new JSONObject();
            try {
                object.put("showType", showType);
                // The parameter is spelled linkpage, but the key must be "linkPage" to match the
                // banner element's mapping.
                object.put("linkPage", linkpage);
                object.put("iconURL", iconURL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        
    }

}
