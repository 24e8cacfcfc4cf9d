/*
 * Shows a network-error dialog whose retry button calls a named no-argument method again by
 * reflection. Callers pass an Object array and a status to setErrorMsg, which posts them to the
 * handler; the handler unpacks them and picks the showErrorDialog overload for a Class or for an
 * object. The dialog uses the context set through setmContext, so that must be called before an
 * error is posted.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrivik.materialdesignlibrary.dialog.BasicDialog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

import java.lang.reflect.Method;

public class NetErrorLogic {
	
	public static final int NET_ERROR_CLASS = 1000;
	public static final int NET_ERROR_OBJ = 1001;
	
	private static NetErrorLogic mInstance;
	private Context mContext;
	
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Lazy singleton with double-checked locking; the handler field is built along with the first
	 * instance.
	 */
	public static NetErrorLogic getInstance() {
        if (mInstance == null) {
            synchronized (NetErrorLogic.class) {
                if (mInstance == null) {
                	mInstance = new NetErrorLogic();
                }
            }
        }
        return mInstance;
    }
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * singleton, so the dialogs are shown on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int status = msg.arg1;
			// obj[0] holds the Class or target object and obj[1] the method name, read before the
			// status is checked; a null array is ignored and an unknown status does nothing.
			Object[] obj = (Object[]) msg.obj;
			if(obj != null){
				String methodName = (String) obj[1];
				switch (status) {
				case NET_ERROR_CLASS:
					Class clazz = (Class) obj[0];
					showErrorDialog(mContext, clazz, methodName, "异常提示", MyApplication.getInstance().getResources().getString(R.string.net_error_msg), "重试", "关闭");
					break;
				case NET_ERROR_OBJ:
					Object object = obj[0];
					showErrorDialog(mContext, object, methodName, "异常提示", MyApplication.getInstance().getResources().getString(R.string.net_error_msg), "重试", "关闭");
					break;
				default:
					break;
				}
			}
		};
	};
	
	/**
	 * 异常提示
	 * @param obj
	 * @param status {@link #NET_ERROR_CLASS, #NET_ERROR_OBJ}
	 */
	public void setErrorMsg(Object[] obj, int status){
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		msg.arg1 = status;
		handler.sendMessage(msg);
	}
	
	/**
	 * Retry builds a fresh instance through the class's no-argument constructor, then looks up a
	 * public no-argument method by name; any failure, such as a missing method, is only logged.
	 */
	public void showErrorDialog(Context mContext, final Class clazz, final String methodName, String title, String msg, String okMsg, String cancelMsg){
		BasicDialog.create(mContext).show(mContext, title, msg, okMsg, cancelMsg, new BasicDialog.DialogClickListener() {
			
			@Override
			public void okNavi() {
				try {
					Object object = clazz.newInstance();
					Method method = clazz.getMethod(methodName);
					method.setAccessible(true);
					method.invoke(object);
				} catch (Exception e) {
					Log.e("NetErrorLogic", "retry of " + clazz + "." + methodName + " failed", e);
				}
			}
			
			@Override
			public void cancelNavi() {
			}
		});
	}
	
	/**
	 * Retry calls the public no-argument method on the given object itself, so the state it holds
	 * is kept; failures are only logged.
	 */
	public void showErrorDialog(Context mContext, final Object object, final String methodName, String title, String msg, String okMsg, String cancelMsg){
		BasicDialog.create(mContext).show(mContext, title, msg, okMsg, cancelMsg, new BasicDialog.DialogClickListener() {
			
			@Override
			public void okNavi() {
				try {
					Method method = object.getClass().getMethod(methodName);
					method.setAccessible(true);
					method.invoke(object);
				} catch (Exception e) {
					Log.e("NetErrorLogic", "retry of " + object.getClass() + "." + methodName + " failed", e);
				}
			}
			
			@Override
			public void cancelNavi() {
			}
		});
	}
}
