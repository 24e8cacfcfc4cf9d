/*
 * Singleton that holds fast-transfer state shared across screens: the connected peer's Userinfo, a
 * connection flag, a list of disconnect listeners and one listener for newly received apps. It
 * also runs history lookups off the calling thread. addHistoryListory stores a result handler and
 * a HistoryRecordService and starts a HandlerThread, requestHistoryData queues a query there, and
 * the worker posts the resulting list back to the result handler. quitHistory ends that cycle
 * until addHistoryListory is called again.
 */
package com.ixrivik.tools.fsend;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ixrivik.tools.fsend.db.HistoryRecordService;
import com.ixrivik.tools.fsend.model.History;
import com.talletia.modp.flashtransfer.model.Userinfo;

import java.util.ArrayList;

/**
 * 高速传输的事务管理。
 */
public class FsendCtrl {
	private static FsendCtrl mCtrl = null;
	/** connect连接注册 */
	private ArrayList<FsendConnectListener> connectListeners = new ArrayList<FsendConnectListener>();
	/**
	 * Only one app listener is held; setting another replaces the previous one.
	 */
	private FsendReceiveAppListener appListener;
	private Userinfo connectUserinfo;
	private boolean connectState;
	private HistoryRecordService historyRecord;
	private MyHandler myHandler;
	private Handler historyHandler;
	private HandlerThread thread;
	
	private FsendCtrl() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FsendCtrl getInstance() {
		if (mCtrl == null)
			mCtrl = new FsendCtrl();
		return mCtrl;
	}
	/**
	 * 注册connect监听
	 * 
	 * @param connecterListener
	 */
	public void addConnecterListeners(FsendConnectListener connecterListener) {

		// Duplicates are not checked, so a listener added twice is notified twice.
		connectListeners.add(connecterListener);
	}
	/**
	 * 
	 * 移除connect监听
	 */
	public void removeConnectListener(FsendConnectListener connectListener) {
		// ArrayList.remove drops only the first occurrence of a listener that was added more than
		// once.
		if (connectListener != null
				&& connectListeners.contains(connectListener)) {
			connectListeners.remove(connectListener);
		}
	}
	public Userinfo getConnectUserinfo() {
		return connectUserinfo;
	}
	public void setConnectUserinfo(Userinfo connectUserinfo) {
		this.connectUserinfo = connectUserinfo;
		// Only a null Userinfo counts as a disconnect and notifies every registered listener; a
		// non-null value is just stored and notifies nobody.
		if (connectUserinfo == null) {
			for (FsendConnectListener connecter : connectListeners) {
				connecter.connectUnConnected();
			}
			return;
		}

	}
	public boolean isConnectState() {
		return connectState;
	}
	/**
	 * Independent of connectUserinfo; setting either one leaves the other unchanged.
	 */
	public void setConnectState(boolean connectState) {
		this.connectState = connectState;
	}
	public FsendReceiveAppListener getAppListener() {
		return appListener;
	}
	public void setAppListener(FsendReceiveAppListener appListener) {
		this.appListener = appListener;
	}
	public void notifyAppDownloadChange(String artname){
		// Null or empty names are ignored, and so is any call made while no app listener is set.
		if(appListener != null && artname != null && !artname.equals("")){
			appListener.newAppReceive(artname);
		}
		
	}
	/**
	 * Leaves connectState and the history worker thread untouched.
	 */
	public void clearAll(){
		connectListeners.clear();
		connectUserinfo = null;
		appListener = null;
	}
	
	
	
	/**
	 * requestHistoryData depends on this having run, because myHandler is only created here. Each
	 * call starts a new HandlerThread and points myHandler at its looper.
	 */
	public void addHistoryListory(Context context,Handler handler,HistoryRecordService hsService){
		this.historyHandler = handler;
		this.historyRecord = hsService;
		thread = new HandlerThread("workThread");
		thread.start();
		myHandler = new MyHandler(thread.getLooper());
	}
	
	/**
	 * Returns at once; arg travels as arg1 to HistoryRecordService.query on the worker thread, and
	 * the list arrives later as obj of a message on the result handler.
	 */
	public void requestHistoryData(int arg){
		Message message = new Message();
		// 291: 查询历史记录
		message.what = 291;
		message.arg1 = arg;
		myHandler.sendMessage(message);
	}
	
	/**
	 * Clearing historyHandler makes pending 291 messages drop their results. The worker thread is
	 * stopped; addHistoryListory starts a new one.
	 */
	public void quitHistory(){
		historyHandler = null;
		historyRecord = null;
		if (thread != null) {
			thread.quit();
		}
	}

	/**
	 * 外部下载应用回调
	 */
	public interface FsendReceiveAppListener {
		public void newAppReceive(String artName);
	}
	/**
	 * connect解开链接的回调
	 */
	public interface FsendConnectListener {
		public void connectUnConnected();
	}
	
	private class MyHandler extends Handler{
		
		public MyHandler(Looper loop){
			super(loop);
		}
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){

			case 291:
				// Both fields are read once into locals, so a quitHistory on another thread cannot
				// null them between the check and the query.
				Handler resultHandler = historyHandler;
				HistoryRecordService record = historyRecord;
				if (resultHandler != null && record != null) {
					ArrayList<History> histories = record.query(msg.arg1);
					Message message = new Message();
					message.obj = histories;
					// The result message's what stays 0 and its obj holds the list returned by
					// query.
					resultHandler.sendMessage(message);
				}
				break;
				
			}
			
		}
		
		
	}
}
