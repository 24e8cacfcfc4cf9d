package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * Lets the user edit share text and post it, with an optional image, to Sina Weibo through
 * ShareSDK. onCreate binds the views, then reads the ShareResponse and DownloadItemInfo extras
 * into the editor and picture. The text watcher keeps a remaining-character count and cuts input
 * at mMaxLen. The share button calls the platform with this activity as listener, and the complete
 * and error callbacks post to mHandler, which shows the result and, on success, records the share
 * state and finishes.
 */
public class ShareSinaActivity extends Activity implements View.OnClickListener,
		TextWatcher, PlatformActionListener {
	private static final String TAG = "ShareActivity";
	private EditText mContentText;
	private TextView mTitleText;
	private TextView mCountText;
	private ImageView mPicImage;
	/**
	 * Upper bound on share text length, enforced by onTextChanged and counted down by
	 * afterTextChanged.
	 */
	private int mMaxLen = 100;

	private ShareResponse mShare;

	/**
	 * Starts as CANCEL; only onComplete sets COMPLETE.
	 */
	private int mCurrState = CANCEL;
	private DownloadItemInfo itemInfo;

	private static final int COMPLETE = 0;
	private static final int CANCEL = 1;
	private static final int ERROR = 2;

	/**
	 * Bound to the main looper so the toasts, state update and finish run on the UI thread,
	 * whatever thread the platform callbacks arrive on.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COMPLETE:
				// Records the finished share against the task id of the response, passing the item
				// and response from the intent extras.
				FlowManagerLogic.getInstance().setAndChangeShareState(
						mShare.getTaskId(), null, 1, "分享成功", itemInfo, mShare);
				Toast.makeText(ShareSinaActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case ERROR:
				Toast.makeText(ShareSinaActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_sina_layout);
		initView();
		// initView must run first: the setText in initData fires the watcher attached there, so
		// the counter shows the remaining count from the start.
		initData();
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mContentText = (EditText) findViewById(R.id.content_et);
		mContentText.addTextChangedListener(this);
		mCountText = (TextView) findViewById(R.id.count_tv);
		mPicImage = (ImageView) findViewById(R.id.pic_img);
	}

	private void initData() {
		ShareSDK.initSDK(this);
		mTitleText.setText("分享管理");
		// The data extra must be present, since getShareDesc and getIconUrl are called on mShare
		// unchecked.
		mShare = (ShareResponse) getIntent().getSerializableExtra("data");
		itemInfo = (DownloadItemInfo) getIntent().getSerializableExtra("info");
		mContentText.setText(mShare.getShareDesc());
		ImageLoader.getInstance().displayImage(mShare.getIconUrl(), mPicImage,
				MyApplication.getInstance().getImageOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.share_btn:
			String content = mContentText.getText().toString();
			if (content != null && !content.equals("")) {
				Platform.ShareParams sp = new Platform.ShareParams();
				Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				sp.setText(content);
				// The image is attached only for a non-null, non-empty icon URL; otherwise the
				// post is text only.
				if (mShare.getIconUrl() != null
						&& !mShare.getIconUrl().equals("")) {
					sp.setImageUrl(mShare.getIconUrl());
				}
				plat.setPlatformActionListener(this);
				plat.share(sp);
			} else {
				Toast.makeText(this, "分享内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Editable editable = mContentText.getText();
		// Example: 92 characters leave 8, shown in red; 80 leave 20, shown in gray.
		int len = mMaxLen - editable.length();
		if (len <= 10) {
			mCountText.setTextColor(Color.RED);
		} else {
			mCountText.setTextColor(Color.GRAY);
		}
		mCountText.setText(String.valueOf(len));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = mContentText.getText();
		int len = editable.length();

		// Example: pasting up to 105 characters with the cursor at 105 cuts the text to 100 and
		// puts the cursor at 100. The setText call reenters this watcher, but that pass sees
		// exactly 100 and does nothing.
		if (len > mMaxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, mMaxLen);
			mContentText.setText(newStr);
			editable = mContentText.getText();

			// 旧光标位置超过字符串长度
			if (selEndIndex > mMaxLen) {
				// 设置新光标所在的位置
				Selection.setSelection(editable, mMaxLen);
			}
		}
	}

	@Override
	public void finish() {
		switch (mCurrState) {
		case COMPLETE:
			break;
		case CANCEL:
			break;
		}
		super.finish();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		mCurrState = CANCEL;
		finish();
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		mCurrState = COMPLETE;
		// The result is posted instead of handled here, so the toast, state update and finish are
		// done by mHandler.
		mHandler.sendMessage(mHandler.obtainMessage(COMPLETE));
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		mHandler.sendMessage(mHandler.obtainMessage(ERROR));
		finish();
	}
}
