/*
 * Models one download list entry as a Serializable bean. It holds the download's URL, path, sizes
 * and state, the app's identity, and extra fields for flow-coin tasks, sharing, push and video
 * playback, each as a private field with a getter and setter. Most setters carry a FieldMapping
 * annotation whose source name matches the field name, but several have none, such as position,
 * productType, pushType, mimeType and versionCode. toJSONObjectString flattens a chosen subset of
 * fields into a JSON string, while toString builds a shorter one-line dump. The eight-argument
 * constructor fills the list-display fields and converts the size from KB to bytes.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a primitive or a String, so default Java serialization writes all of them,
 * including the fields that toJSONObjectString leaves out.
 */
public class DownloadItemInfo implements Serializable {

	/**
	 * Only stored and reported here; no state constants or transitions are defined in this class,
	 * so the meaning of each value comes from the code that sets it.
	 */
	private int downloadState; // 当前下载的状态
	private String downloadUrl;
	private String referer; // referer
	private String appId; // 应用Id
	private String filePath; // 文件存放位置
	/**
	 * Written as a raw long by toString and toJSONObjectString; nothing here checks it against
	 * totalSize.
	 */
	private long downloadedSize; // 已下载的大小
	/**
	 * Holds bytes when filled by the eight-argument constructor, which multiplies its KB argument
	 * by 1024. setTotalSize stores its argument unchanged, so callers of the setter must already
	 * pass bytes if the value is to match downloadedSize.
	 */
	private long totalSize; // 下载文件的总大小
	/**
	 * Kept as a String rather than a number; toJSONObjectString writes an empty string in its
	 * place when it is null.
	 */
	private String downloadSpeed; // 下载的速度
	private String title; // 名字
	private String iconUrl; // 图标地址
	private String packageName; // 应用本身的packageName,apk的包名，用来判断是否安装

	private int channel;
	/**
	 * setPosition has no FieldMapping annotation, unlike serverPosition's setter, yet both values
	 * are written to JSON under their own keys.
	 */
	private int position; // 列表中的位置
	private String categoryName; // 应用所属应用类别名称
	/**
	 * Has no FieldMapping on its setter; toJSONObjectString still writes it, with an empty string
	 * for null.
	 */
	private String productType; // 应用频道类型其值在不同情况下有不同定义
	private String productIndex;
	private String actID;
	private String taskID;
	private boolean isClicked;
	private boolean isInstalled;	
	private int shareType;//分享出去的类型
	private String shareIconUrl;//分享出去的图标地址
	private String shareTitle;//分享出去的标题
	private String shareDesc;//分享出去的内容
	private String shareFlowNum;//分享获得的流量数
	private String shareLinkUrl;
	private int shareDataType;//分享从何而来（1.点击好友分享送流量、2.完成任务后产生的流量、3.H5主动点击赚取流量）
	/**
	 * Explicit false matches the Java default; it is written to JSON on every call and mapped
	 * through setSignDiff under the source name isSignDiff.
	 */
	private boolean isSignDiff = false;//签名是否不一致
	private String shareTaskId;//任务id
	private String shareActId;//活动id

	// 一些辅助的Url信息
	private String linkUrl = "";

	/**
	 * Starts at 1 instead of 0, so an item built by either constructor reports showType 1 in
	 * toString and JSON until setShowType changes it.
	 */
	private int showType = 1; // 这只展示的类型
	private int flowItemType; // 流量中心条目类型，目前分为提示、广告位、应用
	private String flowDescBottom = ""; // 流量中心底部描述，如("区域周下载榜 TOP2") from flowDescBottom 字段
	private String flowCoin;//流量币
	private String flowIndex;//流量索引
	private String flowPage;//流量中心当前页
	private boolean isFlowGift;//是否有流量礼包
	/**
	 * Serialized under the key keyword, not searchKeyword, with an empty string in place of null.
	 */
	private String searchKeyword; // 用于gosearch中用户收藏搜索关键字
	/**
	 * An int flag, not a boolean, that starts at 1; JSON carries it as a number, so readers must
	 * compare it numerically.
	 */
	private int isSolrad = 1;//是否是跳转solr的搜索栏目
	private boolean isWifiClick;// 成功点击 wifi 策略条目添加到任务队列
	/**
	 * Defaults to true, unlike the other boolean flags, and toJSONObjectString does not write it.
	 */
	private boolean isJumpInstallDialog = true;//是否跳出一键安装的提示弹窗
	private String indexRlate;
	/**
	 * Has no FieldMapping on its setter and is not written by toJSONObjectString, so it lives only
	 * in the object and in Java serialization.
	 */
	private String pushID;
	// 扩展字段
	/**
	 * 判断这条信息的流量推送类别
	 * 0 推送客户端运行时 有流量币推送
	 * 5 推送客户端运行时 无流量币推送
	 * 1 桌面通知栏 有流量币推送
	 * 6 桌面通知栏 无流量币推送
	 * 2 联想通知栏 有流量币推送
	 * 7 联想通知栏 无流量币推送
	 * 3 wifi 有流量币推送
	 * 4 wifi 无流量币推送
	 */
	private int pushType;// 推送类型
	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public String getIndexRlate() {
		return indexRlate;
	}

	public void setIndexRlate(String indexRlate) {
		this.indexRlate = indexRlate;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public boolean isFlowGift() {
		return isFlowGift;
	}

	/**
	 * The mapped source name keeps the is prefix that the setter name drops, and the JSON key
	 * written later is the same isFlowGift.
	 */
	@FieldMapping(sourceFieldName = "isFlowGift")
	public void setFlowGift(boolean isFlowGift) {
		this.isFlowGift = isFlowGift;
	}

	/**
	 * Declared among the accessors rather than with the other share fields; it starts false and is
	 * written to JSON on every call.
	 */
	private boolean isShareFromH5 = false;//是否从h5通过分享汇报下载流量币
	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	/**
	 * The getter follows the field name literally, so the accessor pair is getIsSolrad/setIsSolrad
	 * rather than a boolean-style isSolrad.
	 */
	public int getIsSolrad() {
		return isSolrad;
	}

	public void setIsSolrad(int isSolrad) {
		this.isSolrad = isSolrad;
	}

	/**
	 * Neither this flag nor its getter has a FieldMapping, and toJSONObjectString leaves it out.
	 */
	public void setIsWifiClick(boolean isWifiClick) {
		this.isWifiClick = isWifiClick;
	}

	public boolean isWifiClick() {
		return this.isWifiClick;
	}

	/**
	 * Null until set; toJSONObjectString writes an empty string in that case.
	 */
	private String flowGet; // wifi策略流量礼包上显示的流量数， from flowGet 字段
	/**
	 * Starts with the same escaped text as installedTitle. Both are written to JSON with an empty
	 * string substituted only if a setter has stored null.
	 */
	private String tipDesc = "\u6b63\u5728\u4e3a\u60a8\u62a2\u6d41\u91cf\u79ef\u5206\uff0c\u8bf7\u522b\u9000\u51fa\u54e6"; // 流量中心阴影下面的描述 from 字段tipDesc
	private String installedTitle = "\u6b63\u5728\u4e3a\u60a8\u62a2\u6d41\u91cf\u79ef\u5206\uff0c\u8bf7\u522b\u9000\u51fa\u54e6"; // 安装上报的描述信息， from 字段installedTitle
	/**
	 * The value 3 is described as needing special handling, but this class only stores the number;
	 * any branching on it happens in the code that reads it.
	 */
	private int flowType;//流量任务的类型  1下载赚取流量币 2浏览得取流量币 3每日签到(每日签到要特殊处理，下载删除该条任务（不在‘我的任务’现实），但安装完要有安装成功提示).
	private String flowTime = "";//流量图标下面的时间,如24小时100M
	private String flowDesc = "";//安装完成 流量币提示语
	private String netDesc = "";//流量网络描述（东信、GPRS）
	/**
	 * Kept as a String with the default "0", not an int, so it serializes as a JSON string even
	 * though the existing comment describes episode numbers.
	 */
	private String videoOrder = "0";//视频type 1某一集视频,从1开始,0代表不是某一集 或 某一批

	/**
	 * Seconds stored as text; the "0" default means a freshly built item reports a JSON duration
	 * of "0" and never omits the key.
	 */
	private String duration = "0";//视频时长 单位秒
	private String cid = "0";//乐视视频的字段
	private String sid = "0";//乐视视频的字段 和cid一样，只是请求不同的参数所需要的id标识
	private String vid = "0";//乐视视频的字段,和cid sid一样，只是进入不同的播放控制页
	/**
	 * Kept as one comma-separated String; nothing in this class splits or checks it, so the format
	 * depends entirely on whoever calls setVidList.
	 */
	private String vidList = "0";//多剧集id,逗号分隔
	/**
	 * Both plugin fields have FieldMapping setters but are not written by toJSONObjectString or
	 * toString.
	 */
	private int pluginCount = 0;//插件个数
	private int pluginId = 0;//插件动态加载过滤表的id

	// 视频详情字段
	private String resource;//视频来源
	private int videoType;//视频类型  0我要看视频 1广告视频 2应用视频  4电视剧 5综艺  6电影
	private int televisionEpisode;//电视剧页面传递的集数标识，1代表第一集，以此类推 0表示电视剧的分集列表
	private String televisionId;//电视剧id （用于区分不同的电视剧）

	/**
	 * Written by both toString and toJSONObjectString. Its getter sits between the filePath
	 * accessors, further down the file.
	 */
	private int type;
	private int serverPosition;
	private int areaID;
	/**
	 * Together with requestUrlTime, which is an int, it is a plain holder with no FieldMapping and
	 * no JSON output; nothing here relates the two values to each other.
	 */
	private long requestUrlBeginTime;
	private int requestUrlTime;

	/**
	 * Only versionName is serialized, and as a raw value, so its key disappears when it is null.
	 * versionCode is never written to JSON.
	 */
	private int versionCode;
	private String versionName;

	/**
	 * Four independent flags with plain accessors; no code here reads or combines them, and none
	 * are serialized to JSON.
	 */
	private boolean is0Send;
	private boolean is30Send;
	private boolean is50Send;
	private boolean is80Send;

	private boolean isWifiAutoDownload;// 是否为wifi自动下载事件
	private boolean isInWebviewDownload = false; // 是否在网页是点击下载,非默认
	/**
	 * Mapped from the source name isFlowMode and always written to JSON as a boolean.
	 */
	private boolean isFlowMode = false; // 是否为流量下载模式（true:流量下载；false：默认下载方式）
	private String mimeType;

	/**
	 * Starts at 0; per its comment, only 1 counts as complete, so any other value, including
	 * unknown codes, reads as not finished.
	 */
	private int flowDownloadState = 0;// 流量下载状态 1代表完成；其他代表未完成
	private boolean isClickByFlowManager = false;//判断是不是 从积分流量下载该应用
	/**
	 * Its getter uses a get prefix instead of is, and the setter's parameter is named
	 * isAutoDownload; the JSON key matches the field name.
	 */
	private boolean wifi3GIsAutoDownload;

	/**
	 * Declared false explicitly; it is mapped through setWallpaperFirstDownload and written to
	 * JSON under its field name.
	 */
	private boolean isWallpaperFirstDownload = false;
	public boolean isClickByFlowManager() {
		return isClickByFlowManager;
	}

	public void setClickByFlowManager(boolean isClickByFlowManager) {
		this.isClickByFlowManager = isClickByFlowManager;
	}

	public String getShareTaskId() {
		return shareTaskId;
	}

	@FieldMapping(sourceFieldName = "shareTaskId")
	public void setShareTaskId(String shareTaskId) {
		this.shareTaskId = shareTaskId;
	}

	public String getShareActId() {
		return shareActId;
	}

	public void setShareActId(String shareActId) {
		this.shareActId = shareActId;
	}

	public int getShareDataType() {
		return shareDataType;
	}

	@FieldMapping(sourceFieldName = "shareDataType")
	public void setShareDataType(int shareDataType) {
		this.shareDataType = shareDataType;
	}

	public boolean isShareFromH5() {
		return isShareFromH5;
	}

	@FieldMapping(sourceFieldName = "isShareFromH5")
	public void setShareFromH5(boolean isShareFromH5) {
		this.isShareFromH5 = isShareFromH5;
	}

	public int getShareType() {
		return shareType;
	}

	@FieldMapping(sourceFieldName = "shareType")
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareIconUrl() {
		return shareIconUrl;
	}

	@FieldMapping(sourceFieldName = "shareIconUrl")
	public void setShareIconUrl(String shareIconUrl) {
		this.shareIconUrl = shareIconUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	@FieldMapping(sourceFieldName = "shareTitle")
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	@FieldMapping(sourceFieldName = "shareDesc")
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getShareFlowNum() {
		return shareFlowNum;
	}

	@FieldMapping(sourceFieldName = "shareFlowNum")
	public void setShareFlowNum(String shareFlowNum) {
		this.shareFlowNum = shareFlowNum;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	@FieldMapping(sourceFieldName = "shareLinkUrl")
	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@FieldMapping(sourceFieldName = "linkUrl")
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getFlowTime() {
		return flowTime;
	}

	@FieldMapping(sourceFieldName = "flowTime")
	public void setFlowTime(String flowTime) {
		this.flowTime = flowTime;
	}

	public int getFlowType() {
		return flowType;
	}

	@FieldMapping(sourceFieldName = "flowType")
	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public String getFlowDesc() {
		return flowDesc;
	}

	@FieldMapping(sourceFieldName = "flowDesc")
	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public String getNetDesc() {
		return netDesc;
	}

	@FieldMapping(sourceFieldName = "netDesc")
	public void setNetDesc(String netDesc) {
		this.netDesc = netDesc;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getFlowCoin() {
		return flowCoin;
	}

	@FieldMapping(sourceFieldName = "flowCoin")
	public void setFlowCoin(String flowCoin) {
		this.flowCoin = flowCoin;
	}

	public String getFlowIndex() {
		return flowIndex;
	}

	@FieldMapping(sourceFieldName = "flowIndex")
	public void setFlowIndex(String flowIndex) {
		this.flowIndex = flowIndex;
	}

	public String getFlowPage() {
		return flowPage;
	}

	@FieldMapping(sourceFieldName = "flowPage")
	public void setFlowPage(String flowPage) {
		this.flowPage = flowPage;
	}

	@Override
	public String toString() {

		StringBuilder infoBuilder = new StringBuilder();
		// Labels from type onward carry no leading space, so values run into the next label; for
		// example channel 2, type 1 and position 0 print as "channel:2type:1position:0". Null
		// Strings print as the text null.
		infoBuilder.append("downloadState:").append(downloadState).append(" packageName:").append(packageName)
				.append(" totalSize:").append(totalSize).append(" downloadedSize:").append(downloadedSize)
				.append(" downloadUrl:").append(downloadUrl).append(" appId:").append(appId).append(" filePath:")
				.append(filePath).append(" downloadSpeed:").append(downloadSpeed).append(" iconUrl:").append(iconUrl)
				.append(" title:").append(title).append(" channel:").append(channel).append("type:").append(type)
				.append("position:").append(position).append("showType:").append(showType).append("isSignDiff:")
				.append(isSignDiff).append("resource:").append(resource).append("videoType:").append(videoType)
				.append("televisionEpisode:").append(televisionEpisode).append("vidList:").append(vidList)
				;
		// Covers far fewer fields than toJSONObjectString and is not meant to be parsed back.
		return infoBuilder.toString();
	}

	/**
	 * Builds a fresh JSONObject on each call and returns its compact string form, or null if the
	 * JSON library throws. Some String fields are written with an empty string for null and others
	 * raw. A raw null given to put removes the key, so those keys are simply missing from the
	 * output.
	 */
	public String toJSONObjectString() {
            // Both locals are declared outside the try so the catch block can reset str and the
            // single return at the end can hand back either result.
            JSONObject packageJO = null;
            String str = null;

		try {
                    packageJO = new JSONObject();
                    // Primitive fields such as this int are always present in the output, even at
                    // their defaults.
                    packageJO.put("isSolrad", isSolrad);
                       // The output key is keyword, not the field name searchKeyword.
                       packageJO.put("keyword", null != searchKeyword ? searchKeyword : "");
                    packageJO.put("categoryName", null != categoryName ? categoryName : "");
                    packageJO.put("downloadState", downloadState);
                    packageJO.put("packageName", null != packageName ? packageName : "");
                    packageJO.put("indexRlate", null != indexRlate ? indexRlate : "");
                    packageJO.put("productType", null != productType ? productType : "");
                    packageJO.put("flowGet", null != flowGet ? flowGet : "");
                    packageJO.put("totalSize", totalSize);
                    packageJO.put("downloadedSize", downloadedSize);
                    packageJO.put("downloadUrl", null != downloadUrl ? downloadUrl : "");
                    packageJO.put("appId", null != appId ? appId : "");
                    packageJO.put("filePath", null != filePath ? filePath : "");
                    packageJO.put("downloadSpeed", null != downloadSpeed ? downloadSpeed : "");
                    packageJO.put("title", null != title ? title : "");
                    packageJO.put("iconUrl", null != iconUrl ? iconUrl : "");
                    packageJO.put("channel", channel);
                    packageJO.put("type", type);
                    packageJO.put("position", position);
                    packageJO.put("showType", showType);
                    // From here on, most Strings are put without a null check. For example, a null
                    // referer leaves no referer key at all, whereas a null title above yields
                    // "title":"".
                    packageJO.put("referer", referer);
                    packageJO.put("versionName", versionName);
                    packageJO.put("serverPosition", serverPosition);
                    // Booleans serialize as JSON true/false. Fields such as isWifiClick,
                    // isJumpInstallDialog, isInstalled and isClickByFlowManager are not included
                    // anywhere in this method.
                    packageJO.put("isWifiAutoDownload", isWifiAutoDownload);

                    packageJO.put("isClicked", isClicked);
                    packageJO.put("isInWebviewDownload", isInWebviewDownload);
                    packageJO.put("wifi3GIsAutoDownload", wifi3GIsAutoDownload);
                    packageJO.put("isFlowMode", isFlowMode);
                    packageJO.put("flowItemType", flowItemType);
                    // No null guard, but the field starts as an empty string, so the key is
                    // missing only if setFlowDescBottom has stored null.
                    packageJO.put("flowDescBottom", flowDescBottom);
                    packageJO.put("flowTime", flowTime);
                    packageJO.put("flowType", flowType);
                    packageJO.put("flowDesc", flowDesc);
                    packageJO.put("netDesc", netDesc);
                    packageJO.put("productIndex", productIndex);
                    packageJO.put("actID", actID);
                    packageJO.put("taskID", taskID);
                    // linkUrl defaults to an empty string, so like flowTime, flowDesc and netDesc
                    // it appears unless explicitly set to null.
                    packageJO.put("linkUrl", linkUrl);
                    // Both descriptions get the empty-string guard, so their keys are always
                    // present even if set to null.
                    packageJO.put("installedTitle", null != installedTitle ? installedTitle : "");
                    packageJO.put("tipDesc", null != tipDesc ? tipDesc : "");
                    packageJO.put("flowDownloadState", flowDownloadState);
                    packageJO.put("isShareFromH5", isShareFromH5);

                    // Share and flow-coin Strings are put raw, so any that were never set are left
                    // out of the JSON instead of appearing as empty.
                    packageJO.put("shareTaskId", shareTaskId);
                    packageJO.put("shareActId", shareActId);
                       packageJO.put("isFlowGift", isFlowGift);
                    packageJO.put("flowCoin", flowCoin);
                    packageJO.put("flowIndex", flowIndex);
                    packageJO.put("flowPage", flowPage);

                    packageJO.put("shareType", shareType);
                    packageJO.put("shareIconUrl", shareIconUrl);
                    packageJO.put("shareTitle", shareTitle);
                    packageJO.put("shareDesc", shareDesc);
                    packageJO.put("shareFlowNum", shareFlowNum);
                    packageJO.put("shareLinkUrl", shareLinkUrl);
                    packageJO.put("isSignDiff", isSignDiff);
                    packageJO.put("shareDataType", shareDataType);
                    packageJO.put("isWallpaperFirstDownload", isWallpaperFirstDownload);

                    // --------------------乐视视频的字段----------------------
                    packageJO.put("resource", resource);
                    // The int video fields always appear. The String ones default to "0" and
                    // appear unless set to null, except resource and televisionId, which start
                    // null and are omitted until set.
                    packageJO.put("videoType", videoType);
                    packageJO.put("televisionEpisode", televisionEpisode);
                    packageJO.put("videoOrder", videoOrder);
                    packageJO.put("duration", duration);
                    packageJO.put("cid", cid);
                    packageJO.put("televisionId", televisionId);
                    packageJO.put("sid", sid);
                    packageJO.put("vid", vid);
                    packageJO.put("vidList", vidList);
                    // --------------------------------------------

                    str = packageJO.toString();
		} catch (JSONException e) {
                    // On failure the trace is printed and null is returned instead of a partial
                    // JSON string, so callers must handle a null result.
                    e.printStackTrace();
                    str = null;
		}
		return str;
	}

	public String getFlowDescBottom() {
		return flowDescBottom;
	}

	@FieldMapping(sourceFieldName = "flowDescBottom")
	public void setFlowDescBottom(String flowDescBottom) {
		this.flowDescBottom = flowDescBottom;
	}

	public int getFlowItemType() {
		return flowItemType;
	}

	@FieldMapping(sourceFieldName = "flowItemType")
	public void setFlowItemType(int flowItemType) {
		this.flowItemType = flowItemType;
	}

	public int getDownloadState() {
		return downloadState;
	}

	@FieldMapping(sourceFieldName = "downloadState")
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Boolean getter with a get prefix; bean tools that look only for is-prefixed boolean getters
	 * will not pair it with its setter.
	 */
	public boolean getWifi3GIsAutoDownload() {
		return wifi3GIsAutoDownload;
	}

	@FieldMapping(sourceFieldName = "wifi3GIsAutoDownload")
	public void setWifi3GIsAutoDownload(boolean isAutoDownload) {
		this.wifi3GIsAutoDownload = isAutoDownload;
	}

	/**
	 * Also filled directly by the eight-argument constructor, which bypasses this setter.
	 */
	@FieldMapping(sourceFieldName = "packageName")
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	@FieldMapping(sourceFieldName = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategoryName() {
		return categoryName;
	}

	@FieldMapping(sourceFieldName = "categoryName")
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getProductType() {
		return productType;
	}

	/**
	 * No FieldMapping here, unlike most setters, so any mapping based on these annotations will
	 * not fill productType through this method.
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getFlowGet() {
		return flowGet;
	}

	@FieldMapping(sourceFieldName = "flowGet")
	public void setFlowGet(String flowGet) {
		this.flowGet = flowGet;
	}

	public String getTipDesc() {
		return tipDesc;
	}

	@FieldMapping(sourceFieldName = "tipDesc")
	public void setTipDesc(String tipDesc) {
		this.tipDesc = tipDesc;
	}

	public String getInstalledTitle() {
		return installedTitle;
	}

	@FieldMapping(sourceFieldName = "installedTitle")
	public void setInstalledTitle(String installedTitle) {
		this.installedTitle = installedTitle;
	}
	
	public long getTotalSize() {
		return totalSize;
	}

	@FieldMapping(sourceFieldName = "totalSize")
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	
	public long getDownloadedSize() {
		return downloadedSize;
	}

	@FieldMapping(sourceFieldName = "downloadedSize")
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@FieldMapping(sourceFieldName = "downloadUrl")
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public String getAppId() {
		return appId;
	}

	@FieldMapping(sourceFieldName = "appId")
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Paired with setType further down, which is annotated with the source name type.
	 */
	public int getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "filePath")
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownloadSpeed() {
		return downloadSpeed;
	}

	@FieldMapping(sourceFieldName = "downloadSpeed")
	public void setDownloadSpeed(String downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@FieldMapping(sourceFieldName = "iconUrl")
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getChannel() {
		return channel;
	}

	@FieldMapping(sourceFieldName = "channel")
	public void setChannel(int channel) {
		this.channel = channel;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Plain setter with no annotation; the eight-argument constructor is the other place this
	 * value is assigned.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public int getShowType() {
		return showType;
	}

	@FieldMapping(sourceFieldName = "showType")
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
	public String getReferer() {
		return referer;
	}

	@FieldMapping(sourceFieldName = "referer")
	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * The doubled is prefix comes from the field name is0Send; the same pattern holds for the 30,
	 * 50 and 80 flags below.
	 */
	public boolean isIs0Send() {
		return is0Send;
	}

	public void setIs0Send(boolean is0Send) {
		this.is0Send = is0Send;
	}

	public boolean isIs30Send() {
		return is30Send;
	}

	public void setIs30Send(boolean is30Send) {
		this.is30Send = is30Send;
	}

	public boolean isIs50Send() {
		return is50Send;
	}

	public void setIs50Send(boolean is50Send) {
		this.is50Send = is50Send;
	}

	public boolean isIs80Send() {
		return is80Send;
	}

	public void setIs80Send(boolean is80Send) {
		this.is80Send = is80Send;
	}

	public String getVersionName() {
		return versionName;
	}

	@FieldMapping(sourceFieldName = "versionName")
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * No FieldMapping and no JSON output, unlike versionName, which has both.
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getServerPosition() {
		return serverPosition;
	}

	@FieldMapping(sourceFieldName = "serverPosition")
	public void setServerPosition(int serverPosition) {
		this.serverPosition = serverPosition;
	}

	/**
	 * Leaves every field at its declared default: numbers 0 or the initializers above, showType
	 * and isSolrad 1, isJumpInstallDialog true, and the video Strings "0".
	 */
	public DownloadItemInfo() {
	}

	// totalSize 以KB传入，保存为字节
	public DownloadItemInfo(String appId, String appName, String iconUrl, String pkName, String categoryName,
			int channel, int position, long totalSize) {
		// appName is stored in title and pkName in packageName; all other fields keep their
		// declared defaults.
		this.appId = appId;
		this.title = appName;
		this.iconUrl = iconUrl;
		this.packageName = pkName;
		this.categoryName = categoryName;
		this.channel = channel;
		this.position = position;
		// Converts KB to bytes on the long parameter, so the product is computed in long. For
		// example, 350 KB becomes 358400 bytes.
		this.totalSize = totalSize * 1024;
	}

	public int getAreaID() {
		return areaID;
	}

	/**
	 * Plain holder with no annotation; areaID is neither printed nor serialized here.
	 */
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public long getRequestUrlBeginTime() {
		return requestUrlBeginTime;
	}

	public void setRequestUrlBeginTime(long requestUrlBeginTime) {
		this.requestUrlBeginTime = requestUrlBeginTime;
	}

	public int getRequestUrlTime() {
		return requestUrlTime;
	}

	public void setRequestUrlTime(int requestUrlTime) {
		this.requestUrlTime = requestUrlTime;
	}

	public boolean isWifiAutoDownload() {
		return isWifiAutoDownload;
	}

	@FieldMapping(sourceFieldName = "isWifiAutoDownload")
	public void setWifiAutoDownload(boolean isWifiAutoDownload) {
		this.isWifiAutoDownload = isWifiAutoDownload;
	}

	public boolean isInstalled() {
		return isInstalled;
	}

	/**
	 * Not mapped and not serialized, so this value is kept only in memory and through Java
	 * serialization.
	 */
	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}

	public boolean isClicked() {
		return isClicked;
	}

	/**
	 * The annotation keeps the is prefix (isClicked), and the JSON key written by
	 * toJSONObjectString has the same name.
	 */
	@FieldMapping(sourceFieldName = "isClicked")
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public boolean isJumpInstallDialog() {
		return isJumpInstallDialog;
	}

	/**
	 * Plain setter; the field starts true, so callers must call this with false to turn it off.
	 */
	public void setJumpInstallDialog(boolean isJumpInstallDialog) {
		this.isJumpInstallDialog = isJumpInstallDialog;
	}

	public boolean isInWebviewDownload() {
		return isInWebviewDownload;
	}

	@FieldMapping(sourceFieldName = "isInWebviewDownload")
	public void setInWebviewDownload(boolean isInWebviewDownload) {
		this.isInWebviewDownload = isInWebviewDownload;
	}

	public boolean isFlowMode() {
		return isFlowMode;
	}

	@FieldMapping(sourceFieldName = "isFlowMode")
	public void setFlowMode(boolean isFlowMode) {
		this.isFlowMode = isFlowMode;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getActID() {
		return actID;
	}

	@FieldMapping(sourceFieldName = "actID")
	public void setActID(String actID) {
		this.actID = actID;
	}

	public String getTaskID() {
		return taskID;
	}

	@FieldMapping(sourceFieldName = "taskID")
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public int getFlowDownloadState() {
		return flowDownloadState;
	}

	@FieldMapping(sourceFieldName = "flowDownloadState")
	public void setFlowDownloadState(int flowDownloadState) {
		this.flowDownloadState = flowDownloadState;
	}

	public boolean isSignDiff() {
		return isSignDiff;
	}

	@FieldMapping(sourceFieldName = "isSignDiff")
	public void setSignDiff(boolean isSignDiff) {
		// The field starts false; this setter is the only method here that changes it.
		this.isSignDiff = isSignDiff;
	}

	public boolean isWallpaperFirstDownload() {
		return isWallpaperFirstDownload;
	}

	@FieldMapping(sourceFieldName = "isWallpaperFirstDownload")
	public void setWallpaperFirstDownload(boolean isWallpaperFirstDownload) {
		this.isWallpaperFirstDownload = isWallpaperFirstDownload;
	}
	
	// --------------------乐视视频的字段----------------------
	// 视频来源
	public String getResource() {
		return resource;
	}

	@FieldMapping(sourceFieldName = "resource")
	public void setResource(String resource) {
		// Starts null, so the resource key is missing from the JSON until this is called with a
		// non-null value.
		this.resource = resource;
	}
	
	// 视频类型
	public int getVideoType() {
		return videoType;
	}

	@FieldMapping(sourceFieldName = "videoType")
	public void setVideoType(int videoType) {
		// Any int is accepted; the type codes listed on the field are not checked here.
		this.videoType = videoType;
	}

	// 电视剧页面传递的集数标识
	public int getTelevisionEpisode() {
		return televisionEpisode;
	}

	@FieldMapping(sourceFieldName = "televisionEpisode")
	public void setTelevisionEpisode(int televisionEpisode) {
		// Stored as given; 0 is described on the field as the episode-list case, not the first
		// episode.
		this.televisionEpisode = televisionEpisode;
	}

	// 电视剧id
	public String getTelevisionId() {
		return televisionId;
	}

	@FieldMapping(sourceFieldName = "televisionId")
	public void setTelevisionId(String televisionId) {
		// Starts null and is put raw, so the televisionId key appears only after a non-null value
		// is set.
		this.televisionId = televisionId;
	}

	// 视频type
	public String getVideoOrder() {
		return videoOrder;
	}

	@FieldMapping(sourceFieldName = "videoOrder")
	public void setVideoOrder(String videoOrder) {
		// Replaces the "0" default; passing null removes the key from later JSON output.
		this.videoOrder = videoOrder;
	}

	// 视频时长
	public String getDuration() {
		return duration;
	}

	@FieldMapping(sourceFieldName = "duration")
	public void setDuration(String duration) {
		// Stored as text in seconds; no parsing or range check is done.
		this.duration = duration;
	}

	public String getCid() {
		return cid;
	}

	@FieldMapping(sourceFieldName = "cid")
	public void setCid(String cid) {
		// cid, sid and vid are independent Strings that each default to "0" and are serialized
		// separately.
		this.cid = cid;
	}

	public String getSid() {
		return sid;
	}

	@FieldMapping(sourceFieldName = "sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getVid() {
		return vid;
	}

	@FieldMapping(sourceFieldName = "vid")
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVidList() {
		return vidList;
	}

	@FieldMapping(sourceFieldName = "vidList")
	public void setVidList(String vidList) {
		// Takes the comma-separated list as a single String without checking its format.
		this.vidList = vidList;
	}

	public int getPluginCount() {
		return pluginCount;
	}

	@FieldMapping(sourceFieldName = "pluginCount")
	public void setPluginCount(int pluginCount) {
		// Mapped but never printed or serialized; the value is available only through
		// getPluginCount.
		this.pluginCount = pluginCount;
	}
	
	public int getPluginId() {
		return pluginId;
	}

	@FieldMapping(sourceFieldName = "pluginId")
	public void setPluginId(int pluginId) {
		// Like pluginCount, it defaults to 0 and is left out of both toString and
		// toJSONObjectString.
		this.pluginId = pluginId;
	}
	// --------------------------------------------
}
