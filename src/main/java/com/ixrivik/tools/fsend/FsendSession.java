/*
 * Holds one process-wide connection state reached through getInstance: the connected flag, the
 * peer's Userinfo, the connect listeners and one app-receive callback. Setting the Userinfo to
 * null tells every registered ConnectListener that the link dropped. History paging runs off the
 * calling thread: init starts a HandlerThread, requestHistory posts a page index to it, and
 * HistoryHandler queries the HistoryDao there and sends the resulting list to the UI handler. init
 * must run before requestHistory; release detaches the handler and DAO and stops the thread, while
 * reset clears only the listeners, the peer and the callback.
 */
package com.ixrivik.tools.fsend;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ixrivik.tools.fsend.database.HistoryDao;
import com.ixrivik.tools.fsend.model.History;
import com.talletia.modp.flashtransfer.model.Userinfo;

import java.util.ArrayList;

/**
 * fSend全局连接会话，管理整个连接过程
 *
 */
public class FsendSession {

	private static FsendSession instance = null;
	private boolean connected;
	private Userinfo userinfo;
	private ArrayList<ConnectListener> connectListeners = new ArrayList<ConnectListener>();
	private AppReceiveListener appReceiveListener;
	
	private HandlerThread workThread;
	
	private HistoryHandler workHandler;
	
	private Handler uiHandler;
	
	private HistoryDao historyService;
	
	/**
	 * Runs on workThread's looper, so queryPage does not block the caller. It copies uiHandler and
	 * historyService into locals before checking them, so a release on another thread cannot null
	 * them between the check and the use; after release the request is dropped.
	 */
	private class HistoryHandler extends Handler {
		public HistoryHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291: // 加载历史记录
				Handler handler = uiHandler;
				HistoryDao service = historyService;
				if ( handler != null && service != null )
				{
					ArrayList<History> histories = service.queryPage(msg.arg1);
					// The reply leaves what at 0 and carries only the page list in obj, so the UI
					// handler must read obj.
					Message replyMsg = new Message();
					replyMsg.obj = histories;
					handler.sendMessage(replyMsg);
				}
				break;
			}
		}
	}
	
	private FsendSession() {
	}

	/**
	 * Synchronized so that two threads calling it for the first time cannot create two sessions.
	 */
	public static synchronized FsendSession getInstance() {
		if (instance == null) {
			instance = new FsendSession();
		}
		return instance;
	}

	public void addConnectListener(ConnectListener listener) {
		connectListeners.add(listener);
	}

	public void removeConnectListener(ConnectListener listener) {
		if (listener == null) {
			return;
		}
		if (connectListeners.contains(listener))
			connectListeners.remove(listener);
	}

	/**
	 * 获取当前连接的用户信息
	 * 
	 * @return
	 */
	public Userinfo getUserinfo() {
		return userinfo;
	}

	/**
	 * 设置当前连接的用户信息，为空时通知连接已断开
	 * 
	 * @param connectUserinfo
	 */
	public void setUserinfo(Userinfo connectUserinfo) {
		this.userinfo = connectUserinfo;
		if ( userinfo == null ){
			// Listeners are called only for a null value; setting a new Userinfo notifies no one.
			for (ConnectListener listener : connectListeners) {
				listener.connectUnConnected();
			}
		}
	}

	/**
	 * 获取当前连接状态
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * 设置连接状态
	 * 
	 * @param connectState
	 */
	public void setConnected(boolean connectState) {
		this.connected = connectState;
	}

	/**
	 * 获取应用接收通知回调
	 * 
	 * @return
	 */
	public AppReceiveListener getAppReceiveListener() {
		return appReceiveListener;
	}

	/**
	 * 设置应用接收通知回调
	 * 
	 * @param appListener
	 */
	public void setAppReceiveListener(AppReceiveListener appListener) {
		this.appReceiveListener = appListener;
	}

	public void notifyAppReceive( String appinfo) {
		if (appReceiveListener != null) {
			// Null or empty strings are dropped, so the callback only ever receives non-empty
			// text.
			if ( appinfo != null && !appinfo.equals("") )
				appReceiveListener.newAppReceive(appinfo);
		}
	}
	
	/**
	 * Leaves the connected flag, the handlers and the worker thread as they are.
	 */
	public void reset()
	{
		connectListeners.clear();
		userinfo = null;
		appReceiveListener = null;		
	}
	
	public void init(Context context, Handler handler, HistoryDao hsService)
	{
		uiHandler = handler;
		historyService = hsService;
		// Each call starts a new HandlerThread.
		workThread = new HandlerThread("workThread");
		workThread.start();
		workHandler = new HistoryHandler(workThread.getLooper());
	}
	
	public void requestHistory(int pageIndex)
	{
		Message msg = new Message();
		msg.what = 291;
		msg.arg1 = pageIndex;
		// Needs init first, because workHandler is set only there.
		workHandler.sendMessage(msg);
	}
	
	public void release()
	{
		uiHandler = null;
		historyService = null;
		if (workThread != null) {
			// quit discards any history requests still queued.
			workThread.quit();
		}
	}

	public interface ConnectListener {

		public void connectUnConnected();
	}

	public interface AppReceiveListener {

		public void newAppReceive(String appinfo);

	}

}
