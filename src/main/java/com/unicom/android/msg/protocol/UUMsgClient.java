/*
 * Keeps one process-wide client that owns a MessageCommunication and forwards configuration and
 * lifecycle calls to it. Only the two-argument getInstance builds a working client: it initializes
 * PreferenceFile and stores the context and listener. Whichever getInstance runs first decides
 * which kind of instance exists, and a client built without arguments has no MessageCommunication,
 * so most calls on it do nothing or only log. start() stops any earlier session, hands over the
 * listener, initializes, and registers only if initialization succeeded.
 */
package com.unicom.android.msg.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.android.msg.protocol.biz.BizReceiveEvent;
import com.unicom.android.msg.protocol.utils.MsgLogger;
import com.unicom.android.msg.protocol.utils.PreferenceFile;

/**
 * UUMsgClient 单例模式，获取UUMsgClient实例的唯一途径为 getInstance()、 getInstance(Context
 * context, BizReceiveEvent bizReceiveEvent)
 * 
 */
public class UUMsgClient {

	private static final String TAG = UUMsgClient.class.getName();

	private static UUMsgClient UUMSG_CLIENT;
	/**
	 * NO_MSGKEY and NO_NETWORK are the states that BizReceiveEvent.onError documents as its
	 * possible arguments.
	 */
	public static final int NO_MSGKEY = 1;
	public static final int NO_NETWORK = 0;

	private UUMsgClient() {
	}

	public static UUMsgClient getInstance() {
		if (UUMSG_CLIENT == null) {
			UUMSG_CLIENT = new UUMsgClient();
		}
		return UUMSG_CLIENT;
	}

	public static UUMsgClient getInstance(Context context,
			BizReceiveEvent bizReceiveEvent) {
		// Once any instance exists, the context and listener given here are ignored.
		if (UUMSG_CLIENT == null) {
			UUMSG_CLIENT = new UUMsgClient(context, bizReceiveEvent);
		}
		return UUMSG_CLIENT;
	}

	private UUMsgClient(Context context, BizReceiveEvent bizReceiveEvent) {
		this();
		// PreferenceFile is set up before MessageCommunication is constructed.
		PreferenceFile.init(context);
		mContext = context;
		this.mBizReceiveEvent = bizReceiveEvent;
		mMessageCommunication = new MessageCommunication(context);
	}

	private BizReceiveEvent mBizReceiveEvent = null;
	private MessageCommunication mMessageCommunication = null;

	/**
	 * 设置当前的ChannelID
	 * 
	 * @param value
	 */
	public void setChannelId(int value) {
		if (mMessageCommunication != null) {
			mMessageCommunication.setChannelId(value);
		}
	}

	/**
	 * 启动推送。
	 */
	public void start() {
		if (mMessageCommunication == null)
			MsgLogger.i(TAG, "mMessageCommunication is null start sdk failed");
		else {
			// Because the current session is stopped first, start() can be called again to
			// restart.
			mMessageCommunication.stop();

			mMessageCommunication.setBizReceiveEvent(mBizReceiveEvent);
			boolean success = mMessageCommunication.init();
			MsgLogger.i(TAG, "init success:" + success);
			if (success) {
				mMessageCommunication.regist();
			}
		}
	}

	public void setExtInfo(String extInfo) {

		if (mMessageCommunication != null) {
			mMessageCommunication.setmExtInfo(extInfo);
		}
	}

	/**
	 * Unlike the setters, these three dereference mMessageCommunication directly, so they require
	 * the instance built by the two-argument getInstance.
	 */
	public String getExtInfo() {
		return mMessageCommunication.getmExtInfo();
	}

	public double getResendRegIntval() {
		return mMessageCommunication.getResendRegIntval();
	}

	public void setResendRegIntval(double resendRegIntval) {
		mMessageCommunication.setResendRegIntval(resendRegIntval);
	}

	/**
	 * 启动 调试日志打印操作
	 * 
	 * @param enabled
	 *            是否开启日志
	 * @param rootDir
	 *            日志根目录,为空时使用默认路径
	 */
	public void openMSGLog(boolean enabled, String rootDir) {

		// The stored context is set on every call and is null on an instance built without
		// arguments.
		MsgLogger.context = mContext;
		// A null or empty rootDir keeps whatever root directory MsgLogger already has.
		if (!TextUtils.isEmpty(rootDir)) {
			MsgLogger.sRootDir = rootDir;
		}
		MsgLogger.setLogState(enabled);
	}

	private Context mContext;

	public void stop() {
		if (mMessageCommunication != null) {
			mMessageCommunication.stop();
		} else {
			MsgLogger.e(TAG, "mMessageCommunication is null ,close push error!");
		}
	}

	/**
	 * 返回推送服务为当前用户生产的UID
	 */
	public String getUID() {
		// "No UID" is returned when there is no MessageCommunication; otherwise a new String is
		// built from getUserID().
		String uid = "No UID";
		if (mMessageCommunication != null) {
			uid = new String(mMessageCommunication.getUserID());
		}
		return uid;
	}
}
