/*
 * Drives a share screen. initData reads a DownloadItemInfo and an optional ShareResponse from the
 * launching intent. It either shares at once or first asks the server for share data with request
 * flag 97. The ShareResponse type picks the target: WeChat Moments for the default or moments
 * type, ShareSinaActivity for Sina, or a WeChat chat. WeChat shares go through OnekeyShare with
 * this object as listener, and results come back as toasts posted to the main looper. initView
 * must run before any server reply, because the reply handlers use the layouts it looks up.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.ui.ShareSinaActivity;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;

import java.util.HashMap;

public class ShareSDKModuleLogic implements IAndroidQuery,
		PlatformActionListener, View.OnClickListener {
	/**
	 * initData reads DOWN_LOAD_ITEM_INFO and SHARE_RESPONSE; DATA and INFO are written only for
	 * ShareSinaActivity.
	 */
	public static final String SHARE_ID = "shareId";
	public static final String SHARE_TYPE = "shareType";
	public static final String DATA = "data";
	public static final String INFO = "info";
	public static final String DOWN_LOAD_ITEM_INFO = "DownloadItemInfo";
	public static final String SHARE_RESPONSE = "ShareResponse";

	/**
	 * Compared with ShareResponse.getType in doShare. A type outside these four does nothing.
	 */
	public static final int SHARE_TYPE_DEFAULT = 0;
	public static final int SHARE_TYPE_SINA = 1;
	public static final int SHARE_TYPE_WECHAT_MOMENTS = 2;
	public static final int SHARE_TYPE_WECHAT = 3;
	private Activity mActivity;
	private LinearLayout mloading_ll;
	private LinearLayout mReshare_ll;
	private Button mReshare_btn;
	/**
	 * The two-argument doShare sets these four fields before every WeChat share, so onComplete can
	 * report the share to FlowManagerLogic after the asynchronous result.
	 */
	private String mTaskId;
	private String flowNum;
	private ShareResponse shareResponse;
	private DownloadItemInfo paramInfo;

	public ShareSDKModuleLogic(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Tapping the passed view finishes the activity. The loading layout gets this click listener,
	 * but onClick only acts on reshare_btn, so taps on it do nothing.
	 */
	public void initView(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mloading_ll = (LinearLayout) mActivity.findViewById(R.id.loading_ll);
		mloading_ll.setOnClickListener(this);
		mloading_ll.setVisibility(View.VISIBLE);
		mReshare_ll = (LinearLayout) mActivity.findViewById(R.id.reshare_ll);
		mReshare_ll.setVisibility(View.GONE);
		mReshare_btn = (Button) mActivity.findViewById(R.id.reshare_btn);
		mReshare_btn.setOnClickListener(this);
	}

	/**
	 * ShareSDK is initialised on every call, including reruns from the reshare button. The local
	 * paramInfo shadows the field, which only doShare sets. Without a DownloadItemInfo extra
	 * nothing is requested and the loading layout stays visible.
	 */
	public void initData() {
		ShareSDK.initSDK(mActivity, "YOUR_SHARESDK_APP_KEY");
		DownloadItemInfo paramInfo = (DownloadItemInfo) mActivity.getIntent()
				.getSerializableExtra(DOWN_LOAD_ITEM_INFO);
		ShareResponse share = (ShareResponse) mActivity.getIntent()
				.getSerializableExtra(SHARE_RESPONSE);
		if (paramInfo != null) {
			if (share != null) {
				doShare(paramInfo, share);
			} else {
				doShare(paramInfo);
			}
		}
	}

	/**
	 * Keeps the item so handlerShare can pair it with the ShareResponse the server returns.
	 */
	private void doShare(DownloadItemInfo paramInfo) {
		this.paramInfo = paramInfo;
		if (paramInfo != null) {
			doShare(paramInfo.getProductIndex(), paramInfo.getShareDataType(),
					paramInfo.getTaskID());
		}
	}

	/**
	 * mTaskId set here is later replaced by share.getTaskId() when the server's ShareResponse
	 * reaches the two-argument doShare.
	 */
	private void doShare(String productIndex, int type, String taskId) {
		mTaskId = taskId;
		ShareModuleLogic.requestShare(
				97, productIndex,
				type, "", this);
	}

	/**
	 * The Sina branch hands both objects to ShareSinaActivity in a new task and finishes, so it
	 * never goes through share() or this listener.
	 */
	private void doShare(DownloadItemInfo paramInfo, ShareResponse share) {
		mTaskId = share.getTaskId();
		flowNum = share.getFlowData();
		shareResponse = share;
		this.paramInfo = paramInfo;
		switch (share.getType()) {
		case SHARE_TYPE_DEFAULT:
		case SHARE_TYPE_WECHAT_MOMENTS:
			share(WechatMoments.NAME, share);
			break;
		case SHARE_TYPE_SINA:
			Intent intent = new Intent(mActivity, ShareSinaActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(DATA, share);
			intent.putExtra(INFO, paramInfo);
			mActivity.startActivity(intent);
			mActivity.finish();
			break;
		case SHARE_TYPE_WECHAT:
			share(Wechat.NAME, share);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike RegisterModuleLogic there is no null check, so the response must be non-null. Only
	 * flag 97 is acted on.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getRequestFlag()) {
		case 97:
			handlerShare(response);
			break;
		default:
			break;
		}
	}

	/**
	 * Code 1 with a ShareResponse continues to the share. Code 1 with another object, or code -1
	 * or 0, swaps to the reshare layout, and -1 and 0 also toast. Other codes leave the loading
	 * layout showing.
	 */
	private void handlerShare(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case 1:
			if (response.getRetObj() instanceof ShareResponse) {
				ShareResponse share = (ShareResponse) response.getRetObj();
				doShare(paramInfo, share);
			} else {
				mloading_ll.setVisibility(View.GONE);
				mReshare_ll.setVisibility(View.VISIBLE);
			}
			break;
		case -1:
			Toast.makeText(mActivity, "网络异常,获取分享数据失败",
					Toast.LENGTH_SHORT).show();
			mloading_ll.setVisibility(View.GONE);
			mReshare_ll.setVisibility(View.VISIBLE);
			break;
		case 0:
			Toast.makeText(mActivity, "网络异常,获取分享数据失败",
					Toast.LENGTH_SHORT).show();
			mloading_ll.setVisibility(View.GONE);
			mReshare_ll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * WeChat developer info is registered with ShareSDK only when both a stored key and secret
	 * exist; otherwise no platform info is set here.
	 */
	private void share(String platfrom, ShareResponse share) {

		if (ShareProferencesUtil.getWechatKey() != null
				&& ShareProferencesUtil.getWechatSecret() != null) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("Id", "4");
			hashMap.put("SortId", "4");
			String appkey = ShareProferencesUtil.getWechatKey();
			String appsecret = ShareProferencesUtil.getWechatSecret();
			hashMap.put("AppId", appkey);
			hashMap.put("AppSecret", appsecret);
			hashMap.put("BypassApproval", "false");
			hashMap.put("Enable", "true");
			ShareSDK.setPlatformDevInfo(platfrom, hashMap);
		}

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setPlatform(platfrom);

		oks.setTitle(share.getShareTitle());
		oks.setText(share.getShareDesc());
		oks.setImageUrl(share.getIconUrl());
		oks.setUrl(share.getLinkUrl());
		// Routes the platform result to onComplete, onError or onCancel on this object.
		oks.setCallback(this);
		oks.show(mActivity);
		// The activity finishes right after the share UI is shown. Later results reach the user
		// only as toasts through mHandler.
		mActivity.finish();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Message 1 has no case in mHandler, so a cancel shows nothing.
		mHandler.obtainMessage(1).sendToTarget();
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// The state is recorded before the success toast is posted, using the fields stored by the
		// two-argument doShare.
		FlowManagerLogic.getInstance().setAndChangeShareState(mTaskId, flowNum,
				1, "分享成功", paramInfo, shareResponse);
		mHandler.obtainMessage(0).sendToTarget();
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// A missing WeChat client posts 3 and then 2, so two toasts show in that order.
		if (t instanceof WechatClientNotExistException) {
			mHandler.obtainMessage(3).sendToTarget();
		}
		mHandler.obtainMessage(2).sendToTarget();
	}

	/**
	 * Bound to the main looper, so listener callbacks from any thread can post toasts through it.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(mActivity, "未安装微信客户端", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Restores the loading state and reruns initData, which re-reads the same intent extras
		// and requests again.
		case R.id.reshare_btn:
			mloading_ll.setVisibility(View.VISIBLE);
			mReshare_ll.setVisibility(View.GONE);
			initData();
			break;
		default:
			break;
		}
	}
}
