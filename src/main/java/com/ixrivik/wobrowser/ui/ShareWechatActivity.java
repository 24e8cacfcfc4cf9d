/*
 * Shows a share dialog for a ShareResponse passed in the intent and posts it to WeChat Moments or
 * to a WeChat friend through ShareSDK. onCreate sizes the window, binds the views and fills them
 * from the intent extras. The share button builds webpage ShareParams and registers this activity
 * as the platform's listener. Each ShareSDK callback reports its outcome to FlowManagerLogic and
 * sets isComplete, and finish reports a cancellation only when no callback has already done so.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ShareWechatActivity extends Activity implements View.OnClickListener, PlatformActionListener{
	private static final String TAG = "ShareWechatActivity";
	private TextView mTitleText;
	private EditText mContentEdit;
	private ImageView mPicImage;
	private TextView mContentText;
	private ShareResponse mShare;
	/**
	 * Set by every share callback; finish checks it so a close after a recorded result is not also
	 * reported as cancelled.
	 */
	private boolean isComplete = false;
	private DownloadItemInfo itemInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_wechat_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Makes the window 40 pixels narrower than the screen, which leaves a margin around the
		// dialog.
		params.width = MyApplication.getInstance().getScreenWidth()-40;
		getWindow().setAttributes(params);
		initView();
		initData();
	}

	private void initView(){
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mContentEdit = (EditText) findViewById(R.id.content_et);
		mPicImage = (ImageView) findViewById(R.id.pic_img);
		mContentText = (TextView) findViewById(R.id.content_tv);
	}
	
	private void initData(){
		// Initialises ShareSDK before any ShareSDK.getPlatform call in onClick.
		ShareSDK.initSDK(this);
		// Both extras are needed: mShare is dereferenced right away, and itemInfo is passed on in
		// every status report.
		mShare = (ShareResponse) getIntent().getSerializableExtra("data");
		itemInfo = (DownloadItemInfo) getIntent().getSerializableExtra("info");
		mTitleText.setText(mShare.getShareTitle());
		mContentText.setText(mShare.getShareDesc());
		ImageLoader.getInstance().displayImage(mShare.getIconUrl(), mPicImage, MyApplication.getInstance().getImageOptions());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.share_btn:
			String content = mContentEdit.getText().toString();
			// An empty input falls back to the share description, so the post never carries blank
			// text.
			if(content == null || content.equals("")){
				content = mShare.getShareDesc();
			}
			Platform plat = null;
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(mShare.getShareTitle());
			sp.setText(content);
			sp.setImageUrl(mShare.getIconUrl());
			sp.setUrl(mShare.getLinkUrl());
			// Types 0 and 2 post to Moments and type 3 posts to a single friend chat; any other
			// type sends nothing and leaves the dialog open.
			switch(mShare.getType()){
			case 0:
			case 2:
				sp.setShareType(Platform.SHARE_WEBPAGE);
				plat = ShareSDK.getPlatform(ShareWechatActivity.this, WechatMoments.NAME);
				plat.setPlatformActionListener(this);
				plat.share(sp);
				break;
			case 3:
				sp.setShareType(Platform.SHARE_WEBPAGE);
				plat = ShareSDK.getPlatform(ShareWechatActivity.this, Wechat.NAME);
				plat.setPlatformActionListener(this);
				plat.share(sp);
				break;
			}
			break;
		case R.id.cancel_btn:
			ShareWechatActivity.this.finish();
			break;
		}

	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish on every close path, including the cancel button; only a close
		// with no earlier callback is reported as cancelled, with status 4.
		if(!isComplete){
			FlowManagerLogic.getInstance().setAndChangeShareState(mShare.getTaskId(), null, 
					4, "分享已取消", itemInfo,mShare);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		FlowManagerLogic.getInstance().setAndChangeShareState(mShare.getTaskId(), null, 
				4, "分享已取消", itemInfo,mShare);
		isComplete = true;
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Success is the only outcome that passes the flow data, together with status 1; cancel
		// and error pass null and status 4.
		FlowManagerLogic.getInstance().setAndChangeShareState(mShare.getTaskId(), mShare.getFlowData(), 
				1, "分享成功", itemInfo,mShare);
		isComplete = true;
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		FlowManagerLogic.getInstance().setAndChangeShareState(mShare.getTaskId(), null,
				4, "分享失败," +t.getMessage(), itemInfo,mShare);
		isComplete = true;
	}

}
