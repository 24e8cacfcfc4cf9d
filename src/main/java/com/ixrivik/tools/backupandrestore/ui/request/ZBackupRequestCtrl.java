/*
 * Singleton front end for backup and restore requests. Each request method hands the stored
 * context, one shared handler and an action code to ZBackupOrRecoverRequest. The handler then
 * passes each returned message's arg1 and obj to the registered RequestCallBack. Callers get the
 * instance through a getInstance overload before requesting, and only the two-argument overload
 * sets the callback.
 */
package com.ixrivik.tools.backupandrestore.ui.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 一些请求的操作,方便数据访问
 */
public class ZBackupRequestCtrl {
	/** 所有的方法，统一走handler返回 */
	private RequestCallBack callBack = null;
	/** 上下文 */
	private Context mContext;

	/** 单例的控制器 */
	private static ZBackupRequestCtrl requestCtrl;
	private ZBackupRequestCtrl() {

	}
	/**
	 * Reuses the single instance and replaces only the context, so any callback registered earlier
	 * stays in place.
	 */
	public static ZBackupRequestCtrl getInstance(Context mContext) {
		if (requestCtrl == null)
			requestCtrl = new ZBackupRequestCtrl();
		requestCtrl.mContext = mContext;
		return requestCtrl;

	}
	/**
	 * Replaces both callback and context on the shared instance, so the latest caller receives
	 * every later result, including results for requests made before the swap.
	 */
	public static ZBackupRequestCtrl getInstance(RequestCallBack callBack,
			Context mContext) {
		if (requestCtrl == null)
			requestCtrl = new ZBackupRequestCtrl();

		requestCtrl.callBack = callBack;
		requestCtrl.mContext = mContext;
		return requestCtrl;

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Results are dropped while no callback is registered; arg1 is passed as the action
			// argument and obj as the payload.
			if (callBack != null)
				callBack.requestCallBack(msg.arg1, msg.obj);

		}

	};

	/**
	 * 统一返回
	 */
	public interface RequestCallBack {
		public void requestCallBack(int maction, Object obj);
	}
	
	/**
	 * 获取可备份应用列表
	 *
	 */
	public void requestAppCompare(){
		ZBackupOrRecoverRequest.getInstance().requestData(mContext, handler, 1);
	}
	/**
	 * 备份应用
	 *
	 */
	public void requestAppBackup(){
		ZBackupOrRecoverRequest.getInstance().requestData(mContext, handler, 2);
	}
	/**
	 * 获取可恢复应用列表
	 *
	 */
	public void requestAppRecover(){
		ZBackupOrRecoverRequest.getInstance().requestData(mContext, handler, 3);
	}
	/**
	 * 备份联系人
	 *
	 */
	public void requestContactsBackup(){
		ZBackupOrRecoverRequest.getInstance().requestData(mContext, handler, 4);
	}
	
	/**
	 * Unlike the other requests, this uses the two-argument requestData overload with code 11 and
	 * the recover list taken from the same request object, passing neither the context nor this
	 * handler.
	 */
	public void requestDownLoad(){
		ZBackupOrRecoverRequest.getInstance().requestData(11, ZBackupOrRecoverRequest.getInstance().getAppRecoverReceiveList());
	}
	/**
	 * 恢复联系人
	 *
	 */
	public void requestContactsRecover(){
		ZBackupOrRecoverRequest.getInstance().requestData(mContext, handler, 5);
	}

}
