package com.unicom.android.msg.protocol.biz;

import com.unicom.msg.unipush.UnipushInfo;

/**
 * 接受事件监听类
 * 
 */
public abstract class BizReceiveEvent {
	/**
	 * 接受文本消息事件回调
	 * 
	 * @param ret_msg
	 */
	public abstract void onReceive(String ret_msg);

	/**
	 * 接受二进制消息事件回调
	 * 
	 */
	public abstract void onReceive(byte[] data);

	/**
	 * 接受消息事件回调
	 * 
	 * @param push
	 */
	public abstract void onReceive(UnipushInfo push);

	/**
	 * 注册失败回调
	 * 
	 * @param state
	 *            state == UUMsgClient.NO_MSGKEY 或
	 *            state == UUMsgClient.NO_NETWORK
	 */
	public abstract void onError(int state);

	/**
	 * 连接时回调
	 * 
	 * @param errCode
	 *            错误码
	 * @param strReason
	 *            错误问题
	 */
	public abstract void onConnectError(int errCode, String strReason);
}
