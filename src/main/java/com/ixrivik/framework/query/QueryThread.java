/*
 * Runs a query off the calling thread and delivers the finished response through an Android
 * Handler. Each instance holds one request/response pair. queryHttpAsyn submits a task that sets
 * the pool thread's priority, runs QueryProcess synchronously, then posts a message so the
 * response's callback runs on the handler's thread. All instances share two static five-thread
 * pools with unbounded queues: display-priority work goes to one, everything else to the other.
 */
package com.ixrivik.framework.query;

import android.os.Handler;
import android.os.Message;

import com.ixrivik.framework.FrameworkExcetpion;
import com.ixrivik.framework.query.http.AbstractHttpRequest;
import com.ixrivik.framework.query.http.AbstractHttpResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class QueryThread
{
	public static final int THREAD_UI_DISPLAY = 0x00;
	public static final int THREAD_IMAGE_DISPLAY = 0x01;
	public static final int THREAD_BACK_GROUND = 0X02;
	public static final int MAX_QUERY_THREAD_NUM = 5;
	private static ThreadPoolExecutor bkGroundThread = new ThreadPoolExecutor(MAX_QUERY_THREAD_NUM, MAX_QUERY_THREAD_NUM,
			0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private static ExecutorService workThread = Executors.newFixedThreadPool(MAX_QUERY_THREAD_NUM);
	
	private QueryHandler handler = null;
	private AbstractHttpRequest request; 
	private AbstractHttpResponse response;
	
	public QueryThread(AbstractHttpRequest request, AbstractHttpResponse response)
	{
		this.request = request;
		this.response = response;
		// Handler() binds to the constructing thread's Looper, so construct this on a thread that
		// has one, such as the main thread; callbacks arrive there.
		handler = new QueryHandler();
	}
	
	public void queryHttpAsyn(final int priority)
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// The priority stays on the pooled thread after the task ends, so each task sets
				// it first.
				android.os.Process.setThreadPriority(getPriority(priority));
				new QueryProcess().doHttpRequest(request, response);
				Message message = handler.obtainMessage();
				message.obj = response;
				handler.sendMessage(message);
			}
			
		};
		if(priority == THREAD_UI_DISPLAY)
		{
			workThread.execute(runnable);
		}
		else
		{
			bkGroundThread.execute(runnable);
		}
	}
	private int getPriority(int priority)
	{
		if(priority == THREAD_UI_DISPLAY)
		{
			return android.os.Process.THREAD_PRIORITY_DISPLAY;
		}
		else if(THREAD_IMAGE_DISPLAY == priority)
		{
			return android.os.Process.THREAD_PRIORITY_DEFAULT;
		}
		else
		{
			// Any code other than 0 or 1 maps to background priority.
			return android.os.Process.THREAD_PRIORITY_BACKGROUND;
		}
	}
	class QueryHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Reads the outer response field rather than msg.obj; a missing callback throws on the
			// handler thread.
			IAndroidQuery caller = response.getCallbackObj();
			if(caller == null)
			{
				throw new FrameworkExcetpion("The callback obj is null!");
			}
			caller.callback(response);
		}
	}
}
