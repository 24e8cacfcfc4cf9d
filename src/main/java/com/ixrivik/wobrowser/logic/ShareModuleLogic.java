/*
 * Builds and sends the client's HTTP service calls, one static method per server operation. The
 * methods share one pattern: compose a service path with its query string (GET) or a JSON body
 * (POST), set up a DefaultHttpResponse, then hand both to a QueryThread through queryHttpAsyn(0).
 * On the response they register the caller's IAndroidQuery callback, the bean class (sometimes
 * with a second bean class), the data type "jsonObject" and usually the caller's requestFlag. List
 * calls may also attach a PageInfo or a context object. The class keeps no state of its own and
 * reads only a few values from MyApplication and WostoreUtils.
 */
package com.ixrivik.wobrowser.logic;

import android.text.TextUtils;
import android.util.Log;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.QueryThread;
import com.ixrivik.framework.query.http.AbstractHttpRequest;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.framework.query.http.DefaultHttpRequest;
import com.ixrivik.framework.query.http.DefaultHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.ActiveAppListResponse;
import com.ixrivik.wobrowser.bean.ActivityEntranceResponse;
import com.ixrivik.wobrowser.bean.ActivityEntranceTipResponse;
import com.ixrivik.wobrowser.bean.AdvertisementFirstResponse;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.AppConsumeResponse;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.AppDownloadUrlRequest;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.ApplicationTabResponse;
import com.ixrivik.wobrowser.bean.AreaListDetail;
import com.ixrivik.wobrowser.bean.AreaListDetailResponse;
import com.ixrivik.wobrowser.bean.AreaListResponse;
import com.ixrivik.wobrowser.bean.BatchUpgradeAppResponse;
import com.ixrivik.wobrowser.bean.BookChapterInfo;
import com.ixrivik.wobrowser.bean.BookClassifyDetailResponse;
import com.ixrivik.wobrowser.bean.BookClassifyResponse;
import com.ixrivik.wobrowser.bean.BookDirectoryResponse;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.bean.BookSelectionResponse;
import com.ixrivik.wobrowser.bean.BookSubClassify;
import com.ixrivik.wobrowser.bean.BookTryReadResponse;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.bean.ClientUpgradeRequest;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.bean.CommentList;
import com.ixrivik.wobrowser.bean.CommentListResponse;
import com.ixrivik.wobrowser.bean.CreditsResponse;
import com.ixrivik.wobrowser.bean.DigitalContentListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.EntertainmentListResponse;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.FloatWindowResponse;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.bean.FlowGiveResponse;
import com.ixrivik.wobrowser.bean.FlowResponse;
import com.ixrivik.wobrowser.bean.GetGiftResponse;
import com.ixrivik.wobrowser.bean.GiftParames;
import com.ixrivik.wobrowser.bean.MobileLifeRequest;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.bean.ModifyUserInfoRequest;
import com.ixrivik.wobrowser.bean.NewWallpaperDetailResponse;
import com.ixrivik.wobrowser.bean.OpeanGuideBean;
import com.ixrivik.wobrowser.bean.OrderFlowStateResponse;
import com.ixrivik.wobrowser.bean.OtherApkDownloadResponse;
import com.ixrivik.wobrowser.bean.PhoneNumberResponse;
import com.ixrivik.wobrowser.bean.ProbeResponse;
import com.ixrivik.wobrowser.bean.QueryUserOrderInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserOrderInfoResponse;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.bean.RankResponse;
import com.ixrivik.wobrowser.bean.RegisterRequest;
import com.ixrivik.wobrowser.bean.RelatedAppListResponse;
import com.ixrivik.wobrowser.bean.ReserveOrderResponse;
import com.ixrivik.wobrowser.bean.ReserveQueryResponse;
import com.ixrivik.wobrowser.bean.SearchAppListResponse;
import com.ixrivik.wobrowser.bean.SearchAppResponse;
import com.ixrivik.wobrowser.bean.SearchAssociativeWordNewResponse;
import com.ixrivik.wobrowser.bean.SearchAssociativeWordResponse;
import com.ixrivik.wobrowser.bean.SearchAssociativeWordSubResponse;
import com.ixrivik.wobrowser.bean.SearchHintResponse;
import com.ixrivik.wobrowser.bean.SearchHotWordResponse;
import com.ixrivik.wobrowser.bean.SearchHotWordSubResponse;
import com.ixrivik.wobrowser.bean.SearchMoreResponse;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.bean.SiteNoticeResponse;
import com.ixrivik.wobrowser.bean.SubCategory;
import com.ixrivik.wobrowser.bean.SubRank;
import com.ixrivik.wobrowser.bean.TrafficeADResponse;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoRequest;
import com.ixrivik.wobrowser.bean.UploadUserOrderInfoResponse;
import com.ixrivik.wobrowser.bean.UserInfoResponse;
import com.ixrivik.wobrowser.bean.UserProfileRequest;
import com.ixrivik.wobrowser.bean.UserProfileResponse;
import com.ixrivik.wobrowser.bean.VPNActivityDetail;
import com.ixrivik.wobrowser.bean.VPNActivityListResponse;
import com.ixrivik.wobrowser.bean.VPNDetail;
import com.ixrivik.wobrowser.bean.VideoBannerResponse;
import com.ixrivik.wobrowser.bean.VideoCategoryNewResponse;
import com.ixrivik.wobrowser.bean.VideoCategoryResponse;
import com.ixrivik.wobrowser.bean.VideoDetailResponse;
import com.ixrivik.wobrowser.bean.VideoDownloadResponse;
import com.ixrivik.wobrowser.bean.VideoEpisodeResponse;
import com.ixrivik.wobrowser.bean.VideoHotItemResponse;
import com.ixrivik.wobrowser.bean.VideoHotResponse;
import com.ixrivik.wobrowser.bean.WallpaperCategoryListResponse;
import com.ixrivik.wobrowser.bean.WallpaperDailyListResponse;
import com.ixrivik.wobrowser.bean.WallpaperDailyThumbnailResponse;
import com.ixrivik.wobrowser.bean.WallpaperDetailRequest;
import com.ixrivik.wobrowser.bean.WallpaperDetailResponse;
import com.ixrivik.wobrowser.bean.WallpaperListResponse;
import com.ixrivik.wobrowser.bean.WallpaperSpecificListResponse;
import com.ixrivik.wobrowser.bean.WallpaperSubCategoryListResponse;
import com.ixrivik.wobrowser.bean.WechatShareKeyResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder of request builders; final with a private constructor, so callers never
 * instantiate it and every operation is reached as ShareModuleLogic.requestXxx(...).
 */
public final class ShareModuleLogic {
	/**
	 * Log tag shared by the NewLog and android.util.Log calls below, so all output from these
	 * builders can be filtered under one name.
	 */
	private static final String TAG = "ShareModuleLogic";

	/**
	 * Private so the class cannot be instantiated; all members are static.
	 */
	private ShareModuleLogic() {
	}

	/*
	 * 用户激活
	 */
	public static void requestUserActive(int type) {
		// Reports user activation. The URL joins MyApplication.userActiveFlag, read at the moment
		// of the call, with the caller's type, so calling with type 2 makes the query string end
		// in "&type=2".
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest
				.setServiceUrl("appstore_agent/unistore/servicedata.do?serviceid=userActive"
						+ "&flag="
						+ MyApplication.userActiveFlag
						+ "&type="
						+ type);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		// The callback here is an empty anonymous IAndroidQuery, so whatever the server returns is
		// dropped and no caller learns the outcome; no requestFlag is set either, since nothing
		// reads the response.
		httpResponse.setCallbackObj(new IAndroidQuery() {

			@Override
			public void callback(AbstractHttpResponse httpResponse) {

			}
		});
		// ActivationResponse is the generic result bean reused by many simple operations in this
		// class (register, login, password and comment calls), and "jsonObject" tells the response
		// side the body is a JSON object.
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");

		// The request and response are handed to a new QueryThread, which performs the exchange;
		// queryHttpAsyn receives the same argument 0 used by all the other builders in this class.
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 探针
	 */
	public static void requestProbe(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Probe call with a fixed path and no parameters; the result arrives as a ProbeResponse on
		// the caller's callback.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest
				.setServiceUrl("appstore_agent/unistore/servicedata.do?serviceid=probe");
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ProbeResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		// The requestFlag is stored on the response object, and IAndroidQuery.callback receives
		// that object, so a single callback shared by several requests can read back which request
		// it is handling.
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 用户注册
	 */
	public static void requestRegister(int requestFlag,
			RegisterRequest requestParameter, IAndroidQuery httpCallbackObj) {
		// A null parameter ends the call after logging; no request is sent and the callback is
		// never invoked, so callers must not wait for a reply in that case.
		if (requestParameter == null) {
			NewLog.info(TAG,
					"ApplicationModuleLogic.requestRegister 请求参数为null");
			return;
		}

		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		// The user type is set on the request object itself and is also repeated in the query
		// string below as "userType".
		httpRequest.setUserType(requestParameter.getUserType() + "");
		// Both passwords are hashed with FrameworkUtils.mD5 before they go into the URL, and the
		// nickName field is filled with the user name, so the server receives the same value twice
		// under "userName" and "nickName".
		String url = "appstore_agent/unistore/servicedata.do?serviceid=register"
				+ "&userType="
				+ requestParameter.getUserType()
				+ "&userName="
				+ requestParameter.getUserName()
				+ "&loginPass="
				+ FrameworkUtils.mD5(requestParameter.getLoginPass())
				+ "&confirmPass="
				+ FrameworkUtils.mD5(requestParameter.getConfirmPass())
				+ "&verifyCode="
				+ requestParameter.getVerifyCode()
				+ "&nickName="
				+ requestParameter.getUserName();
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 用户登录
	 */
	public static void requestLogin(int requestFlag, int userType,
			String userName, String loginPass, IAndroidQuery httpCallbackObj) {
		// Login sends user type, name and password as query parameters; loginPass is inserted as
		// passed in, with no hashing in this method.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "appstore_agent/unistore/servicedata.do?serviceid=login"
				+ "&userType=%d&userName=%s&password=%s";
		// String.format is given a fixed Locale, so %d always renders the same way whatever the
		// device locale is; for example userType 1, userName "abc", password "p" gives
		// "...&userType=1&userName=abc&password=p".
		String url = String.format(Locale.CHINA, urlFormat, userType, userName,
				loginPass);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 应用列表
	 */
	public static void requestApplicationList(int requestFlag, int appType,
			int currentPage, int numPerPage, int channelId,
			IAndroidQuery httpCallbackObj) {
		// The parameter names differ from the wire names: appType is sent as "channel" and
		// channelId as "categoryID". Page number and page size are not put in the query string;
		// they travel on the response object instead.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=appList"
				+ "&channel=" + appType + "&categoryID=" + channelId;

		// Logs the full request path before dispatch, which makes the channel and category values
		// visible in logcat.
		Log.d(TAG, "requestApplicationList(),requestURL:" + url);

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		// Paging lives in a PageInfo attached to the response: currentPage becomes the current
		// index and numPerPage the page size, e.g. page 3 with 20 items per page gives index 3 and
		// size 20.
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(currentPage);
		pageInfo.setOnePageNumber(numPerPage);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(ApplicationListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 手机免登陆
	 */
	public static void requestIMSILogin(int requestFlag, String userName,
			String loginPass, IAndroidQuery httpCallbackObj) {
		// Calls the "ptRegister" service with a user name and password taken as given, returning
		// an ActivationResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ptRegister"
				+ "&userName=" + userName + "&loginPass=" + loginPass;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 客户端版本升级
	 */
	public static void requestClientUpgrade(int requestFlag,
			ClientUpgradeRequest requestParameter, IAndroidQuery httpCallbackObj) {

		// Client upgrade goes to the separate "wclient/service.do" endpoint with a key instead of
		// a serviceid, and sends its data as a POST body.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest.setServiceUrl("wclient/service.do?key=ClientUpgrade");
		httpRequest.setRequestType("POST");
		// The body is requestParameter.toJSONObjectString(), so requestParameter must not be null;
		// unlike requestRegister there is no guard here.
		httpRequest.setPostBody(requestParameter.toJSONObjectString());

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ClientUpgradeResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 找回密码
	 */
	public static void requestRetrievePassword(int requestFlag,
			int veriFyCodeType, int userType, String userNumber,
			IAndroidQuery httpCallbackObj) {
		// Password retrieval uses the "serviceCode.do" servlet rather than
		// "unistore/servicedata.do". The user type is set on the request and also sent in the
		// query, and veriFyCodeType is sent as "type".
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest.setUserType(userType + "");
		String url = "appstore_agent/serviceCode.do?serviceid=phonePass"
				+ "&type=" + veriFyCodeType + "&userType=" + userType
				+ "&userName=" + userNumber;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 验证码确认
	 */
	public static void requestConfirmVerifycode(int requestFlag,
			String userName, String verifyCode, IAndroidQuery httpCallbackObj) {
		// Checks a verification code; the userName argument is sent under the wire name
		// "userCode".
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/serviceCode.do?serviceid=verifyCodeCheck"
				+ "&userCode=" + userName + "&verifyCode=" + verifyCode;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 独立域名密码修改
	 */
	public static void requestModifyPassword(int requestFlag, int userType,
			String oldPassword, String newPassword, String confirmPassoword,
			IAndroidQuery httpCallbackObj) {
		// All three passwords are passed through FrameworkUtils.mD5 before being placed in the
		// URL, and the confirmation value goes out as "verifyPassword". Unlike requestRegister,
		// userType appears only in the query string and is not set on the request object.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=modifyPassword"
				+ "&userType="
				+ userType + "&oldPassword="
				+ FrameworkUtils.mD5(oldPassword) + "&newPassword="
				+ FrameworkUtils.mD5(newPassword) + "&verifyPassword="
				+ FrameworkUtils.mD5(confirmPassoword);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 广告
	 */
	public static void requestAdvert(int requestFlag, int channel,
			IAndroidQuery httpCallbackObj) {
		// Fetches the advert list for one channel as AdvertisementResponse and logs the resulting
		// path.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ADList"
				+ "&channel=" + channel;
		Log.d(TAG, "requestAdvert(),requestUrl:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AdvertisementResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 广告
	 */
	public static void requestAdvertNew(int requestFlag, int channel,
			IAndroidQuery httpCallbackObj) {
		// Same kind of advert call under the service id "ADListNew", but the response is
		// configured with two bean classes: AdvertisementFirstResponse as the main class and
		// AdvertisementResponse as the second.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ADListNew"
				+ "&channel=" + channel;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AdvertisementFirstResponse.class);
		httpResponse.setReponseSecondObjClass(AdvertisementResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取免费下载链接
	 */
	public static void requestDownloadURL(int requestFlag,
			AppDownloadUrlRequest requestParameter,DownloadItemInfo downloadItemInfo, IAndroidQuery httpCallbackObj) {
		// Only requestParameter is checked for null; when it is null nothing is sent and the
		// callback is never called. downloadItemInfo is read directly for its referer and server
		// position, so it must be non-null too.
		if (requestParameter != null) {
			AbstractHttpRequest httpRequest = new DefaultHttpRequest();
			// The query string mixes values from both arguments: user type, product index, order
			// type, update, area, channel and the white-list flag come from requestParameter,
			// while "referer" and "position" come from downloadItemInfo.
			String url = "appstore_agent/unistore/servicedata.do?serviceid=download"
					+ "&userType="
					+ requestParameter.getUsertype() + "&productIndex="
					+ requestParameter.getProductIndex() + "&orderType="
					+ requestParameter.getOrderType() + "&update="
					+ requestParameter.getUpdate() + "&areaID="
					+ requestParameter.getAreaID() + "&channel="
					+ requestParameter.getChannel()
					+ "&referer="+downloadItemInfo.getReferer()
					+ "&position="+downloadItemInfo.getServerPosition()
					+ "&isWhiteList=" + requestParameter.getIsWhiteList();

			httpRequest.setServiceUrl(url);
			httpRequest.setRequestType("GET");

			AbstractHttpResponse httpResponse = new DefaultHttpResponse();
			httpResponse.setCallbackObj(httpCallbackObj);
			httpResponse.setReponseObjClass(ActivationResponse.class);
			httpResponse.setResponseDataType("jsonObject");
			httpResponse.setRequestFlag(requestFlag);
			// The same downloadItemInfo is also attached to the response object, so the callback,
			// which receives that response, can tell which download item the returned link belongs
			// to.
			httpResponse.setDownloadUrlObject(downloadItemInfo);

			QueryThread queryThread = new QueryThread(httpRequest,
					httpResponse);
			queryThread.queryHttpAsyn(0);
		}
	}

	/*
	 * 专区列表
	 */
	public static void requestAreaList(int requestFlag, int appType,
			int currentPage, int numPerPage, IAndroidQuery httpCallbackObj) {
		// Area list for a channel (appType is sent as "channel"); paging is handled the same way
		// as in requestApplicationList, through a PageInfo on the response.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=areaList"
				+ "&channel=" + appType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(currentPage);
		pageInfo.setOnePageNumber(numPerPage);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(AreaListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 专区详情
	 */
	public static void requestAreaDetail(int requestFlag, int channel,
			int areaType, String areaID, IAndroidQuery httpCallbackObj) {

		// Area detail is addressed by channel, areaType and areaID. AreaListDetail is registered
		// as the second bean class next to AreaListDetailResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=areaDetail"
				+ "&channel=" + channel + "&areaType=" + areaType
				+ "&areaID=" + areaID;

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AreaListDetailResponse.class);
		httpResponse.setReponseSecondObjClass(AreaListDetail.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 排行榜
	 */
	public static void requestRankList(int requestFlag, int appType,
			IAndroidQuery httpCallbackObj) {

		// Ranking list for a channel; SubRank is registered as the second bean class alongside
		// RankResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=rankingList"
				+ "&channel=" + appType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(RankResponse.class);
		httpResponse.setReponseSecondObjClass(SubRank.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 分类列表
	 */
	public static void requestCategoryList(int requestFlag, int appType,
			IAndroidQuery httpCallbackObj) {
		// Category list for a channel; SubCategory is registered as the second bean class
		// alongside CategoryResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=categoryList"
				+ "&channel=" + appType;

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(CategoryResponse.class);
		httpResponse.setReponseSecondObjClass(SubCategory.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 桌面壁纸
	 */
	public static void requestWallpaperDetail(int requestFlag,
			WallpaperDetailRequest requestParameter,
			IAndroidQuery httpCallbackObj) {
		// When requestParameter is null the method does nothing and the callback never fires.
		// Otherwise channel, categoryID and type go into the query string, while getPageNum and
		// getCount feed the PageInfo.
		if (requestParameter != null) {
			AbstractHttpRequest httpRequest = new DefaultHttpRequest();
			String url = "appstore_agent/unistore/servicedata.do?serviceid=wallpaperDetail"
					+ "&channel=" + requestParameter.getChannel()
					+ "&categoryID=" + requestParameter.getCategoryID()
					+ "&type=" + requestParameter.getType();

			httpRequest.setServiceUrl(url);
			httpRequest.setRequestType("GET");

			AbstractHttpResponse httpResponse = new DefaultHttpResponse();
			PageInfo pageInfo = new PageInfo();
			pageInfo.setCurrentIndex(requestParameter.getPageNum());
			pageInfo.setOnePageNumber(requestParameter.getCount());
			httpResponse.setPageInfo(pageInfo);
			httpResponse.setCallbackObj(httpCallbackObj);
			httpResponse.setReponseObjClass(WallpaperDetailResponse.class);
			httpResponse.setResponseDataType("jsonObject");
			httpResponse.setRequestFlag(requestFlag);

			QueryThread queryThread = new QueryThread(httpRequest,
					httpResponse);
			queryThread.queryHttpAsyn(0);
		}
	}

	/*
	 * 发表评论
	 */
	public static void requestPostComments(int requestFlag,
			String productIndex, String comments, int rate,
			IAndroidQuery httpCallbackObj) {
		// Posting a comment uses POST with a small JSON body rather than query parameters: product
		// index, comment text and an integer rate.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=commentsGet";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("POST");
		// The body is built as a JSONObject, so the text is escaped as JSON; for example
		// productIndex "p1", comments "ok", rate 5 yields a body with those three keys and 5 as a
		// number.
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("productIndex", productIndex);
			postJson.put("comments", comments);
			postJson.put("rate", rate);
		} catch (JSONException exception) {
			// If a put fails, the error is only logged and the object built so far is still sent
			// as the body.
			NewLog.error(TAG, "requestPostComments error; " + exception);
		}
		httpRequest.setPostBody(postJson.toString());
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 评论列表
	 */
	public static void requestCommentsList(int requestFlag,
			String productIndex, int currentPage, int numPerPage,
			IAndroidQuery httpCallbackObj) {
		// Comment list for one product, paged through PageInfo; CommentList is registered as the
		// second bean class next to CommentListResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=commentsList"
				+ "&productIndex=" + productIndex;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(currentPage);
		pageInfo.setOnePageNumber(numPerPage);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(CommentListResponse.class);
		httpResponse.setReponseSecondObjClass(CommentList.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询用户基础信息
	 */
	public static void requestUserInfo(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Requests the basic user profile; the method takes no user argument, so the URL carries
		// only the service id.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=userInfo";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(UserInfoResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 修改用户信息
	 */
	public static void postModifyUserInfo(int requestFlag,
			ModifyUserInfoRequest requestParameter,
			IAndroidQuery httpCallbackObj) {
		// A null requestParameter makes this a no-op with no callback. Otherwise the parameter's
		// toJSONObjectString() becomes the POST body.
		if (requestParameter != null) {
			AbstractHttpRequest httpRequest = new DefaultHttpRequest();
			String url = "appstore_agent/unistore/servicedata.do?serviceid=modifyUserInfo";
			httpRequest.setServiceUrl(url);
			httpRequest.setRequestType("POST");
			httpRequest.setPostBody(requestParameter.toJSONObjectString());

			AbstractHttpResponse httpResponse = new DefaultHttpResponse();
			httpResponse.setCallbackObj(httpCallbackObj);
			httpResponse.setReponseObjClass(ActivationResponse.class);
			httpResponse.setResponseDataType("jsonObject");
			httpResponse.setRequestFlag(requestFlag);

			QueryThread queryThread = new QueryThread(httpRequest,
					httpResponse);
			queryThread.queryHttpAsyn(0);
		}
	}

	/*
	 * 应用搜索
	 */
	public static void requestSearchAppList(int requestFlag, String keyWord,
			int currentPage, int numPerPage, IAndroidQuery httpCallbackObj) {
		// Search sends keyword and paging in a POST body and also attaches the same paging to the
		// response. For keyWord "abc", page 2 and 20 per page the body holds keyWord "abc",
		// pageNum 2, count 20, and flag as the string "1".
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=searchApp";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("POST");
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("keyWord", keyWord);
			postJson.put("pageNum", currentPage);
			postJson.put("count", numPerPage);
			postJson.put("flag", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		httpRequest.setPostBody(postJson.toString());
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(currentPage);
		pageInfo.setOnePageNumber(numPerPage);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(SearchAppListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 搜索词关键字联想
	 */
	public static void requestSearchAssociativeWord(int requestFlag,
			String keyWord, IAndroidQuery httpCallbackObj) {
		// Keyword suggestion request; the keyword is appended to the GET query string as
		// "keyWord".
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=searchAssociativeWord"
				+ "&keyWord=" + keyWord;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse
				.setReponseObjClass(SearchAssociativeWordResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 批量升级应用
	 */
	public static void requestBatchVersionNew(int requestFlag, String body,
			IAndroidQuery httpCallbackObj) {
		// The caller supplies the whole batch-upgrade body as a ready-made string, which is posted
		// unchanged; the reply is parsed as BatchUpgradeAppResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=batchVersionUpgrade";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("POST");
		httpRequest.setPostBody(body);

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BatchUpgradeAppResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 日志上传
	 */
	public static void requestPostFsendData(int requestFlag, String content,
			IAndroidQuery httpCallbackObj) {
		// Log upload wraps the caller's text in a JSON object under the key "fsendLog".
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=fsend";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("POST");
		// setPostBody sits inside the try block, so if building the JSON fails the request is
		// still sent but without this body.
		try {
			JSONObject postJson = new JSONObject();
			postJson.put("fsendLog", content);
			httpRequest.setPostBody(postJson.toString());
		} catch (JSONException exception) {
			NewLog.error(TAG, "jsonexception: " + exception);
		}
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 全部应用
	 */
	public static void requestAllTypeList(int requestFlag, int appType,
			int currentPage, int numPerPage, IAndroidQuery httpCallbackObj) {
		// Full application list for a channel (appType is sent as "channel"), paged through
		// PageInfo and parsed as AllTypeListResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=listAllType"
				+ "&channel=" + appType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(currentPage);
		pageInfo.setOnePageNumber(numPerPage);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AllTypeListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询站内公告
	 */
	public static void requestSiteNotice(int requestFlag, String userNumber,
			IAndroidQuery httpCallbackObj) {
		// Site notices for a user; the userNumber argument is sent under the wire name "userName".
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=siteNotice"
				+ "&userName=" + userNumber;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(SiteNoticeResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 增值业务验证码获取
	 */
	public static void requestVACVerifyCode(int requestFlag,
			String userNumber, int type, IAndroidQuery httpCallbackObj) {
		// Requests a verification code for a value-added service: the number goes out as
		// "phoneNumber" and the integer type as "type".
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=getVACVerifyCode"
				+ "&phoneNumber=" + userNumber + "&type=" + type;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询用户包月状态
	 */
	public static void requestVIPOrderState(int requestFlag, String userName,
			IAndroidQuery httpCallbackObj) {
		// Monthly-subscription state for the given user name, parsed as the shared
		// ActivationResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=getVIPOrderState"
				+ "&userName=" + userName;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取相关产品列表
	 */
	public static void requestRelatedAppList(int requestFlag,
			String productIndex, IAndroidQuery httpCallbackObj) {
		// Related products for one product index, parsed as RelatedAppListResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=relatedAppList"
				+ "&productIndex=" + productIndex;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(RelatedAppListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取用户Profile
	 */
	public static void requestUserProfile(int requestFlag,
			UserProfileRequest requestParameter, IAndroidQuery httpCallbackObj) {
		// IMSI, IMEI, user name and network type come from requestParameter, which is dereferenced
		// without a null check, while userID is read from
		// MyApplication.getInstance().getUserId_2() at the time of the call.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=getProfile"
				+ "&IMSI="
				+ requestParameter.getIMSI() + "&IMEI="
				+ requestParameter.getIMEI() + "&userName="
				+ requestParameter.getUserName() + "&networkType="
				+ requestParameter.getNetworkType() + "&userID="
				+ MyApplication.getInstance().getUserId_2();

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(UserProfileResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询大内容计费出参
	 */
	public static void requestAppConsume(int requestFlag, String productIndex,
			IAndroidQuery httpCallbackObj) {
		// Billing details for one product index, parsed as AppConsumeResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=appConsume"
				+ "&productIndex=" + productIndex;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AppConsumeResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取娱乐数据列表
	 */
	public static void requestEntertainmentList(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Fixed-path request for the entertainment list; it takes no parameters besides the flag
		// and callback.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=listEntertainment";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(EntertainmentListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取桌面壁纸列表
	 */
	public static void requestWallpaperList(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Fixed-path request for the wallpaper list, parsed as WallpaperListResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=wallpaperList";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(WallpaperListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 商品详情
	 */
	public static void requestDetail(int requestFlag, String productIndex,
			String appType, String categoryId, IAndroidQuery httpCallbackObj) {
		// Product detail: appType is sent as "resource" and categoryId as "referer", both as plain
		// strings.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=productDetail"
				+ "&productIndex="
				+ productIndex + "&resource=" + appType + "&referer="
				+ categoryId;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AppDetailResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}
	
	/**
	 * Overload of requestDetail that sends the same URL but also carries a DownloadItemInfo
	 * through to the callback.
	 */
	public static void requestDetail(int requestFlag, String productIndex,
			String appType, String categoryId,DownloadItemInfo info, IAndroidQuery httpCallbackObj) {
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=productDetail"
				+ "&productIndex="
				+ productIndex + "&resource=" + appType + "&referer="
				+ categoryId;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(AppDetailResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		// Attaching info to the response is the only difference from the shorter overload; the
		// callback can read it back from the response it receives.
		httpResponse.setDownloadUrlObject(info);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 商品详情(网游)
	 */
	public static void requestProductDetail(int requestFlag,
			String productIndex, String categoryId,
			IAndroidQuery httpCallbackObj) {
		// Network-game product detail; here categoryId is sent as "resource".
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=netProductDetail"
				+ "&productIndex=" + productIndex + "&resource="
				+ categoryId;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(CommentListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 流量订购状态查询
	 */
	public static void requestFlowOrderState(int requestFlag, String imsi,
			String id, IAndroidQuery httpCallbackObj) {
		// Flow order state query: imsi goes out as "IMSI", id as "ID", plus a fixed "name"
		// parameter that does not depend on the arguments.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=orderRequest"
				+ "&IMSI=" + imsi
				+ "&ID=" + id + "&name=wostore";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(OrderFlowStateResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 手机生活列表
	 */
	public static void requestMobileLifeList(int requestFlag,
			MobileLifeRequest requestParameter, IAndroidQuery httpCallbackObj) {
		// Null requestParameter means nothing is sent and no callback. The user name comes from
		// MyApplication and the network type from WostoreUtils.getNetWorkType(), both read at call
		// time; the other eight fields come from requestParameter.
		if (requestParameter != null) {
			DefaultHttpRequest httpRequest = new DefaultHttpRequest();
			String url = "appstore_agent/unistore/servicedata.do?serviceid=lifeList"
					+ "&userName="
					+ MyApplication.getInstance().getUserName()
					+ "&networkType="
					+ WostoreUtils.getNetWorkType() + "&province="
					+ requestParameter.getProvince() + "&gender="
					+ requestParameter.getGender() + "&age="
					+ requestParameter.getAge() + "&preference="
					+ requestParameter.getPreference() + "&vocation="
					+ requestParameter.getVocation() + "&active="
					+ requestParameter.getActive() + "&category="
					+ requestParameter.getCategory() + "&consumption="
					+ requestParameter.getConsumption();
			httpRequest.setServiceUrl(url);
			httpRequest.setRequestType("GET");

			AbstractHttpResponse httpResponse = new DefaultHttpResponse();
			httpResponse.setCallbackObj(httpCallbackObj);
			httpResponse.setReponseObjClass(MobileLifeResponse.class);
			httpResponse.setResponseDataType("jsonObject");
			httpResponse.setRequestFlag(requestFlag);

			QueryThread queryThread = new QueryThread(httpRequest,
					httpResponse);
			queryThread.queryHttpAsyn(0);
		}
	}

	/*
	 * 应用标签
	 */
	public static void requestGameTag(int requestFlag, int channel,
			IAndroidQuery httpCallbackObj) {
		// Tag list for a channel, parsed as ApplicationTabResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=appTag"
				+ "&channel=" + channel;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ApplicationTabResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 应用、游戏列表
	 */
	public static void requestGamePlayList(int requestFlag, int channel,
			int pageIndex, int pageNum, IAndroidQuery httpCallbackObj) {
		// Uses the same "appList" service as requestApplicationList but sends only the channel,
		// with no "categoryID" parameter and no URL logging; paging again goes through PageInfo.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=appList"
				+ "&channel=" + channel;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(pageIndex);
		pageInfo.setOnePageNumber(pageNum);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(ApplicationListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询流量订购状态
	 */
	public static void requestFlow(int requestFlag, String userName,
			IAndroidQuery httpCallbackObj) {
		// Queries the flow order state with only a user name; requestFlowSet below uses the same
		// "flow" service id with extra parameters to change it.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=flow"
				+ "&userName=" + userName;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(FlowResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询流量钱包广告
	 */
	public static void requestTrafficAD(int requestFlag, String imsi,
			IAndroidQuery httpCallbackObj) {
		// Traffic-wallet advert lookup keyed by IMSI, parsed as TrafficeADResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=trafficAD"
				+ "&IMSI=" + imsi;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(TrafficeADResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 设置流量订购
	 */
	public static void requestFlowSet(int requestFlag, String userName,
			int flag, String verifyCode, IAndroidQuery httpCallbackObj) {
		// Same "flow" service as requestFlow, but adding flag and verifyCode turns the query into
		// a change request; both methods parse the reply as FlowResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=flow"
				+ "&userName=" + userName
				+ "&flag=" + flag + "&verifyCode=" + verifyCode;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(FlowResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 视频：获取广告
	 */
	public static void requestVideoBanner(int requestFlag, int channel,
			IAndroidQuery httpCallbackObj) {
		// Video banner ads for a channel, parsed as VideoBannerResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=videoAD"
				+ "&channel=" + channel;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoBannerResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 视频：热门分类列表
	 */
	public static void requestVideoHotList(int requestFlag, int channel,
			IAndroidQuery httpCallbackObj) {

		// Hot video categories use service id "videoCategory"; VideoHotItemResponse is the second
		// bean class next to VideoHotResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=videoCategory"
				+ "&channel=" + channel;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoHotResponse.class);
		httpResponse.setReponseSecondObjClass(VideoHotItemResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 视频：分类列表列表
	 */
	public static void requestVideoCategoryList(int requestFlag,
			String channel, String categoryID, String flag,
			IAndroidQuery httpCallbackObj) {

		// Video list for a category; channel, categoryID and flag are all taken as strings and
		// appended unchanged.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=videoList"
				+ "&channel=" + channel
				+ "&categoryID=" + categoryID + "&flag=" + flag;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoCategoryResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 热词列表
	 */
	public static void requestSearchBoxWords(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Hot search words with a fixed "flag=1" parameter and no arguments, parsed as
		// SearchHintResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=searchboxwords"
				+ "&flag=1";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(SearchHintResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 分类热词
	 */
	public static void requestSearchCatlist(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Search hot words grouped by category, also with a fixed "flag=1";
		// SearchHotWordSubResponse is the second bean class.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=searchcatlist"
				+ "&flag=1";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(SearchHotWordResponse.class);
		httpResponse.setReponseSecondObjClass(SearchHotWordSubResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 查询关键词应用
	 */
	public static void requestSearchKeywordApp(int requestFlag,
			String keyWord, IAndroidQuery httpCallbackObj) {
		// This service expects the parameter name "keyword" in lower case, unlike "keyWord" in
		// requestSearchAssociativeWord, so the two names must not be unified.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=searchkeywordapp"
				+ "&keyword=" + keyWord;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse
				.setReponseObjClass(SearchAssociativeWordNewResponse.class);
		httpResponse.setReponseSecondObjClass(SearchAssociativeWordSubResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 搜索结果列表(应用)
	 */
	public static void requestSearchResultApp(int requestFlag, int count,
			int pageNum, String keyWord, IAndroidQuery httpCallbackObj) {
		// App search results send the keyword as "keyword" with a fixed "flag=0", and paging is
		// carried on the response through PageInfo.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=searchresultapp"
				+ "&keyword=" + keyWord + "&flag=0";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(count);
		pageInfo.setOnePageNumber(pageNum);

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(SearchAppResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 搜索结果列表(更多)
	 */
	public static void requestSearchResultMore(int requestFlag, int count,
			int pageNum, String keyWord, String type,
			IAndroidQuery httpCallbackObj) {
		// Digital-content search uses the plural parameter name "keyWords" plus a type string;
		// paging again travels in PageInfo.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=digitalSearch"
				+ "&keyWords=" + keyWord + "&type=" + type;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(count);
		pageInfo.setOnePageNumber(pageNum);

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(SearchMoreResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 活动入口
	 */
	public static void requestActivityEntrance(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Activity entrance data, parsed as ActivityEntranceResponse with
		// ActivityEntranceTipResponse as the second bean class.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=activityEntrance";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivityEntranceResponse.class);
		httpResponse
				.setReponseSecondObjClass(ActivityEntranceTipResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 视频剧集
	 */
	public static void requestVideoEpisode(int requestFlag, String channel,
			String id, String appType, IAndroidQuery httpCallbackObj) {
		// Episode list for one video: id is sent as "videoID" and appType as "type".
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=videoEpisode"
				+ "&channel=" + channel
				+ "&videoID=" + id + "&type=" + appType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoEpisodeResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 视频详情
	 */

	public static void requestVideoDetail(int requestFlag, String channel,
			String id, String appType, IAndroidQuery httpCallbackObj) {

		// Video detail takes the same three values as requestVideoEpisode and maps them the same
		// way, but calls "videoDetail" and parses VideoDetailResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=videoDetail"
				+ "&channel="
				+ channel + "&videoID=" + id + "&type=" + appType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoDetailResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 浮窗活动列表
	 */
	public static void requestFloatDetail(int requestFlag, int channel,
			IAndroidQuery httpCallbackObj) {
		// The channel argument goes out as "type" for the "activityList" service;
		// FloatListResponse is the main bean and FloatWindowResponse the second.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=activityList"
				+ "&type=" + channel;

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseSecondObjClass(FloatWindowResponse.class);
		httpResponse.setReponseObjClass(FloatListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 赠送流量的活动列表
	 */
	public static void requestFlowListData(int requestFlag, int plmn,
			IAndroidQuery httpCallbackObj) {
		// Flow gift activity list; the plmn argument is sent as "type".
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest.setServiceUrl("appstore_agent/unistore/servicedata.do?serviceid=flowList"
				+ "&type=" + plmn);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(FlowGiveResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 获取流量币
	 */
	public static void requestFlowData(int requestFlag, String phoneNum,
			IAndroidQuery httpCallbackObj) {
		// The phone number is URL-encoded with the one-argument URLEncoder.encode, which uses the
		// platform default charset; for example "a+b c" becomes "a%2Bb+c". The user id comes from
		// WostoreUtils.getUserID with the application instance, not from getUserId_2.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=getFlowCoin"
				+ "&phoneNum="
				+ URLEncoder.encode(phoneNum)
				+ "&userID="
				+ WostoreUtils.getUserID(MyApplication.getInstance());

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(FlowCoinResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 查询/赠送积分
	 */
	public static void requestCredits(int requestFlag, String phoneNum,
			String type, String productIndex, String actId, String taskID,
			IAndroidQuery httpCallbackObj) {
		// The phone number is passed through CryptUtil.encryptBy3DesAndBase64 and then
		// URL-encoded, because Base64 text can contain '+', '/' and '=', which URLEncoder turns
		// into %2B, %2F and %3D. The other values are appended as given, and userID is read from
		// MyApplication.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=getCredits"
				+ "&phoneNum="
				+ URLEncoder.encode(CryptUtil.encryptBy3DesAndBase64(
						phoneNum, "wostore")) + "&type=" + type
				+ "&productIndex=" + productIndex + "&actID=" + actId
				+ "&taskID=" + taskID + "&userID="
				+ MyApplication.getInstance().getUserId_2();

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(CreditsResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 分享
	 */
	public static void requestShare(int requestFlag, String productIndex,
			int type, String phoneNumber, IAndroidQuery httpCallbackObj) {
		// Only the phone number is URL-encoded here; the product index and integer type are
		// appended directly, and userID comes from MyApplication.getInstance().getUserId_2().
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=shareData"
				+ "&productIndex=" + productIndex + "&type=" + type
				+ "&phoneNum=" + URLEncoder.encode(phoneNumber)
				+ "&userID="
				+ MyApplication.getInstance().getUserId_2();
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);

		httpResponse.setReponseObjClass(ShareResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 阅读精选
	 */
	public static void requestBookSelection(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Featured reading list, parsed as BookSelectionResponse with BookInfo as the second bean
		// class.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ebookSelectedList";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BookSelectionResponse.class);
		httpResponse.setReponseSecondObjClass(BookInfo.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 阅读分类
	 */
	public static void requestBookClassify(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Book category list, parsed as BookClassifyResponse with BookSubClassify as the second
		// bean class.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ebookCategoryList";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BookClassifyResponse.class);
		httpResponse.setReponseSecondObjClass(BookSubClassify.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 活跃应用列表
	 */
	public static void requestActiveAppList(IAndroidQuery httpCallbackObj) {
		// The only argument is the callback, so no requestFlag is stored on the response; a
		// callback shared with other requests cannot use the flag to recognise this reply.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=activeAppList";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActiveAppListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 电子书详情
	 */
	public static void requestBookDetail(String id, int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Book detail by ID. Note the argument order (id first, then requestFlag); BookInfo itself
		// is the main bean class here.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ebookDetail"
				+ "&ID=" + id;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BookInfo.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 电子书分类详情列表
	 */
	public static void requestBookClassifyDetail(int currentPage,
			int numPerPage, String subCategoryID, String channelID, String type,
			int requestFlag, IAndroidQuery httpCallbackObj) {
		// Book list for a subcategory and channel, paged through PageInfo. requestFlag comes after
		// the paging and id arguments in this signature.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ebookSpecificList"
				+ "&subCategoryID=" + subCategoryID + "&channelID="
				+ channelID + "&type=" + type;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		PageInfo pageInfo = new PageInfo();
		pageInfo.setCurrentIndex(currentPage);
		pageInfo.setOnePageNumber(numPerPage);
		httpResponse.setPageInfo(pageInfo);
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BookClassifyDetailResponse.class);
		httpResponse.setReponseSecondObjClass(BookInfo.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 电子书目录
	 */
	public static void requestBookDirectory(String id, String bookType,
			int requestFlag, IAndroidQuery httpCallbackObj) {
		// Chapter list of a book: the id goes out as "ID" and bookType as "type"; BookChapterInfo
		// is the second bean class.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ebookDirectory"
				+ "&ID=" + id
				+ "&type=" + bookType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BookDirectoryResponse.class);
		httpResponse.setReponseSecondObjClass(BookChapterInfo.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 阅读免费试看
	 */
	public static void requestBookTryRead(String id, String chapterID,
			int requestFlag, IAndroidQuery httpCallbackObj) {
		// Free trial chapter, addressed by book ID and chapterID, parsed as BookTryReadResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=ebookProbation"
				+ "&ID=" + id
				+ "&chapterID=" + chapterID;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(BookTryReadResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 视频分类
	 */
	public static void requestVideoCategory(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Digital video categories with no parameters, parsed as VideoCategoryNewResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=digitalVideoCategory";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoCategoryNewResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 视频下载URL获取
	 */
	public static void requestVideoDownloadURL(int requestFlag, String vid,
			String resource, IAndroidQuery httpCallbackObj) {
		// Download URL for a video: vid and resource are appended unchanged and the result is
		// parsed as VideoDownloadResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=digitalDownloadURL"
				+ "&vid=" + vid
				+ "&resource=" + resource;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VideoDownloadResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 微信分享密钥获取
	 */
	public static void requestWechatShareKey(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Fetches share key data with no parameters, parsed as WechatShareKeyResponse.
		DefaultHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=weixinShare";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(WechatShareKeyResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 每日壁纸列表
	 */
	public static void requestWallpaperDailyList(int requestFlag,
			String dateNum, String pageNum,
			IAndroidQuery httpCallbackObj) {
		// Daily wallpapers are paged by the server parameters "dateNum" and "pageNum", both passed
		// as strings in the URL; no PageInfo is attached in this method.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=wallpaperDailyList"
				+ "&dateNum=" + dateNum + "&pageNum=" + pageNum;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse
				.setReponseSecondObjClass(WallpaperDailyThumbnailResponse.class);
		httpResponse.setReponseObjClass(WallpaperDailyListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 桌面壁纸大分类二级分类
	 */
	public static void requestWallpaperCategoryList(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Wallpaper categories with their subcategories: WallpaperCategoryListResponse is the main
		// bean and WallpaperSubCategoryListResponse the second.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=wallpaperCategoryList";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse
				.setReponseSecondObjClass(WallpaperSubCategoryListResponse.class);
		httpResponse.setReponseObjClass(WallpaperCategoryListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 分类的专题列表
	 */
	public static void requestWallpaperCategorySpecificList(int requestFlag,
			String subCategoryID, IAndroidQuery httpCallbackObj) {
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		// The tag is URL-encoded as UTF-8, and a null or empty subCategoryID is turned into ""
		// first, giving "&tag=" with no value; "a b" would be sent as "&tag=a+b".
		try {
			String url = "appstore_agent/unistore/servicedata.do?serviceid=wallpaperSpecificList"
					+ "&tag="
					+ URLEncoder.encode(
							TextUtils.isEmpty(subCategoryID) ? "" : subCategoryID,
							"UTF-8");
			httpRequest.setServiceUrl(url);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// setServiceUrl sits inside the try, so if encoding throws the request is dispatched
		// without a service URL set by this method.
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(WallpaperSpecificListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 其它插件参数获取
	 */
	public static void requestOtherAPKDownload(String userType,
			int requestFlag, IAndroidQuery httpCallbackObj) {
		// Plugin lookup; the userType string is sent under the wire name "type".
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=getPlugin"
				+ "&type=" + userType;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(OtherApkDownloadResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 数字内容列表
	 */
	public static void requestDigitalContentList(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Digital content list with no parameters, parsed as DigitalContentListResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=digitalContentList";
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(DigitalContentListResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 新桌面壁纸详情
	 */
	public static void requestWallpaperDetail(int requestFlag, String id,
			IAndroidQuery httpCallbackObj) {
		// Overload of requestWallpaperDetail that looks up a single wallpaper by ID instead of
		// paging a category, and parses NewWallpaperDetailResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=wallpaperDetail"
				+ "&ID=" + id;

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(NewWallpaperDetailResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取VPN详情
	 */
	public static void requestVPNDetail(int requestFlag, String buyState,
			String connectState, String uid, String iMSI, String iMEI,
			IAndroidQuery httpCallbackObj) {
		// All six values are appended to the query string as given, and the full path is logged
		// before dispatch.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "/appstore_agent/unistore/servicedata.do?serviceid=myVPN"
				+ "&buyState=" + buyState + "&connectState=" + connectState
				+ "&uid=" + uid + "&imsi=" + iMSI + "&imei=" + iMEI;
		String url = urlFormat;
		Log.d(TAG, "requestVPNDetail(),requestURL:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VPNDetail.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		// buyState is also stored on the response object, so the callback receives it alongside
		// the parsed VPNDetail.
		httpResponse.setBuyState(buyState);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 获取PhoneNumber
	 */
	public static void requestPhoneNumber(int requestFlag, String uid,
			String phoneNumber, IAndroidQuery httpCallbackObj) {
		// Calls the "GetUserInfo" service with uid as "userID" and phoneNumber as "phoneNum",
		// logging the path and parsing PhoneNumberResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "/appstore_agent/unistore/servicedata.do?serviceid=GetUserInfo"
				+ "&userID=" + uid + "&phoneNum=" + phoneNumber;
		String url = urlFormat;
		Log.d(TAG, "requestPhoneNumber(),requestURL:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(PhoneNumberResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 获取VPN活动
	 */
	public static void requestVPNActivity(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Fixed-path VPN advert request; VPNActivityDetail is the second bean class next to
		// VPNActivityListResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "/appstore_agent/unistore/servicedata.do?serviceid=vpnAd";
		String url = urlFormat;
		Log.d(TAG, "requestVPNActivity(),requestURL:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(VPNActivityListResponse.class);
		httpResponse.setReponseSecondObjClass(VPNActivityDetail.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 获取新手引导
	 */
	public static void requestOpeanGuide(int requestFlag,
			IAndroidQuery httpCallbackObj) {
		// Guide content request with no parameters, parsed into OpeanGuideBean.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "appstore_agent/unistore/servicedata.do?serviceid=OpeanGuide";
		String url = urlFormat;
		Log.d(TAG, "requestOpeanGuide(),requestURL:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(OpeanGuideBean.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/**
	 * Unlike the other builders, the callback is the second argument here. Of the remaining
	 * values, categoryName and param are not sent to the server; they are only carried on the
	 * response.
	 */
	public static void requestGetGift(int requestFlag,
			IAndroidQuery httpCallbackObj, String getGiftId, String userId,
			String phoneNum, String channel, String flowCoin,
			String productIndex, String page, String categoryName,
			String prizetype, GiftParames param) {

		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		// Eight arguments go into the query string unchanged; getGiftId is sent as lower-case
		// "getgiftid" and userId as "userID".
		String url = "appstore_agent/unistore/servicedata.do?serviceid=GetNewGift"
				+ "&getgiftid=" + getGiftId + "&userID=" + userId
				+ "&phoneNum=" + phoneNum + "&channel=" + channel + "&flowCoin="
				+ flowCoin + "&productIndex=" + productIndex + "&page=" + page
				+ "&prizetype=" + prizetype;
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(GetGiftResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		// categoryName and the GiftParames object ride on the response, so the callback can
		// recover them from the response it is handed.
		httpResponse.setCategoryName(categoryName);
		httpResponse.setParams(param);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/*
	 * 上报应用记录
	 */

	public static void postRecords(int requestFlag, String jsonObject,
			IAndroidQuery httpCallbackObj) {
		// Uploads app records: the jsonObject argument is already serialized text and becomes the
		// POST body unchanged.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String url = "appstore_agent/unistore/servicedata.do?serviceid=appRecordUpload";

		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("POST");
		httpRequest.setPostBody(jsonObject);
		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ActivationResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/*
	 * 获取预订单状态
	 */

	public static void requestPreOrderState(int requestFlag, String userid,
			IAndroidQuery httpCallbackObj) {
		// Reservation status query for a user id, logged before dispatch and parsed as
		// ReserveQueryResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "/appstore_agent/unistore/servicedata.do?serviceid=vpnReserveQuery"
				+ "&userId=" + userid;
		String url = urlFormat;
		Log.d(TAG, "requestPreOrderState(),requestURL:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ReserveQueryResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/**
	 * Places a reservation order for the given user id, sent as "userId"; the path is logged and
	 * the reply is parsed as ReserveOrderResponse.
	 */
	public static void requestOrderVPN(int requestFlag, String userid,
			IAndroidQuery httpCallbackObj) {
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		String urlFormat = "appstore_agent/unistore/servicedata.do?serviceid=vpnReserveOrder"
				+ "&userId=" + userid;
		String url = urlFormat;
		Log.d(TAG, "requestOrderVPN(),requestURL:" + url);
		httpRequest.setServiceUrl(url);
		httpRequest.setRequestType("GET");

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(ReserveOrderResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);
		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);

	}

	/**
	 * 阅读-用户订单查询.
	 * 
	 * @param requestFlag
	 *            the request flag
	 * @param requestParameter
	 *            the request parameter
	 * @param httpCallbackObj
	 *            the http callback obj
	 */
	public static void queryUserOrderInfo(int requestFlag,
			QueryUserOrderInfoRequest requestParameter,
			IAndroidQuery httpCallbackObj) {

		// Uses the "wclient/service.do" endpoint with key GetUserOrderInfo. The POST body comes
		// from requestParameter.toJSONObjectString(), so requestParameter must be non-null.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest.setServiceUrl("wclient/service.do?key=GetUserOrderInfo");
		httpRequest.setRequestType("POST");
		httpRequest.setPostBody(requestParameter.toJSONObjectString());

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(QueryUserOrderInfoResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/**
	 * 阅读-用户流量查询.
	 * 
	 * @param requestFlag
	 *            the request flag
	 * @param requestParameter
	 *            the request parameter
	 * @param httpCallbackObj
	 *            the http callback obj
	 */
	public static void queryUserPackageInfo(int requestFlag,
			QueryUserPackageInfoRequest requestParameter,
			IAndroidQuery httpCallbackObj) {

		// Same POST pattern with key GetFlowInfo; the body is built from requestParameter, and the
		// reply is parsed as QueryUserPackageInfoResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest.setServiceUrl("wclient/service.do?key=GetFlowInfo");
		httpRequest.setRequestType("POST");
		httpRequest.setPostBody(requestParameter.toJSONObjectString());

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(QueryUserPackageInfoResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

	/**
	 * 阅读流量信息上报
	 * 
	 * @param requestFlag
	 *            the request flag
	 * @param requestParameter
	 *            the request parameter
	 * @param httpCallbackObj
	 *            the http callback obj
	 */
	public static void uploadUserOrderInfo(int requestFlag,
			UploadUserOrderInfoRequest requestParameter,
			IAndroidQuery httpCallbackObj) {

		// Reports usage through key FlowInfoReport, posting requestParameter's JSON form; the
		// reply is parsed as UploadUserOrderInfoResponse.
		AbstractHttpRequest httpRequest = new DefaultHttpRequest();
		httpRequest.setServiceUrl("wclient/service.do?key=FlowInfoReport");
		httpRequest.setRequestType("POST");
		httpRequest.setPostBody(requestParameter.toJSONObjectString());

		AbstractHttpResponse httpResponse = new DefaultHttpResponse();
		httpResponse.setCallbackObj(httpCallbackObj);
		httpResponse.setReponseObjClass(UploadUserOrderInfoResponse.class);
		httpResponse.setResponseDataType("jsonObject");
		httpResponse.setRequestFlag(requestFlag);

		QueryThread queryThread = new QueryThread(httpRequest, httpResponse);
		queryThread.queryHttpAsyn(0);
	}

}
