/*
 * Checks whether one installed package has a newer version on the server and, if so, shows a
 * floating prompt over other apps offering the new version. onStartCommand reads the package from
 * the start intent, collects its installed version name and code, serializes them with getBodyJson
 * and sends a batch version request. The response callback turns the first result into a
 * DownloadItemInfo and posts it to mHandler as message 1. The handler loads the icon, then
 * showWindowPush attaches the prompt and schedules message 2 to remove it. mWindowManager and
 * mWindowToastView are shared between show and close, and tapping confirm leads to
 * goToDowloadActivity.
 */
package com.ixrivik.wobrowser.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BatchUpgradeAppResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.MainModuleLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.DownloadManageTaskActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CheckAppUpdateService extends Service {

	private static final String TAG="CheckAppUpdateService";
	// 弹出提示提醒更新的窗口对象
    private WindowManager mWindowManager;
    /**
     * The prompt view currently attached to the window manager; it is null when no prompt is
     * showing, which is what closeWindowPush tests before removing anything.
     */
    private View mWindowToastView;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {    

        String packageName = intent.getStringExtra("packageName");
        
    	// getBodyJson takes a map, so a single-entry map is built; only its values are serialized,
    	// so the key "key" never reaches the request.
    	Map<String, AppInfo> appMap = new HashMap<String, AppInfo>();
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(packageName);
        // Version name and code come from the copy installed on the device, so the server can
        // compare them with its latest release.
        appInfo.setCurrentVersion(WostoreUtils.getAssignPackageVersionName(getApplicationContext(), packageName));
        appInfo.setVersionCode(WostoreUtils.getAssignPackageVersionCode(getApplicationContext(), packageName));
        appMap.put("key", appInfo);
        
        IAndroidQuery listener = new IAndroidQuery(){

			@Override
			public void callback(AbstractHttpResponse abstractHttpResponse) {
				// Only response code 1 is handled; any other code ends the check without a prompt.
				switch (abstractHttpResponse.getResponseCode())
	        	{
				case 1:
					// The instanceof test guards the unchecked cast, and a null, empty or non-list
					// result shows nothing.
					if(abstractHttpResponse.getRetObj() instanceof ArrayList<?>){
        			ArrayList<BatchUpgradeAppResponse> responses=(ArrayList<BatchUpgradeAppResponse>)abstractHttpResponse.getRetObj();
        			if(responses!=null&&responses.size()>0){
        				// Only the first element is read, because the request carries exactly one
        				// app.
        				BatchUpgradeAppResponse upDateApp=responses.get(0);
        				// 仅当有更新是弹出窗口提醒升级
        				if(upDateApp.getResult()==1){
	        				// A null or empty size is treated as "0"; otherwise the string must
	        				// parse as a decimal int, so "2048" becomes 2048.
	        				DownloadItemInfo	info=new DownloadItemInfo(upDateApp.getProductIndex(), 
	        					 upDateApp.getName(),
	        					 upDateApp.getIconURL(),
	        					 upDateApp.getPackageName(),
	        					 null, 0,-1,
	        					 Integer.valueOf(WostoreUtils.isNullOrEmpty(upDateApp.getSize())?"0":upDateApp.getSize()).intValue());
	        				// Posting to mHandler moves the window work onto the looper that
	        				// created the handler, the service's main thread, where views are
	        				// added.
	        				Message message = new Message();
	        				message.obj = info;
	        				message.what = 1;
	        				mHandler.sendMessage(message);
        				}
        			}
        		}
				break;
				default:
	        		break;
	        	}
			}
        	
        };
        // The request body is built with page number 1.
        ShareModuleLogic.requestBatchVersionNew(0, getBodyJson(appMap, 1),listener);
		// START_NOT_STICKY means the system will not recreate the service after killing it unless
		// new start requests are pending.
		return START_NOT_STICKY;
	}

	/**
	 * Message 1 carries a DownloadItemInfo to show, and message 2 closes the prompt. As a field
	 * initializer this handler binds to the looper of the thread constructing the service.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what)
			{
			case 1: 
				final DownloadItemInfo info = (DownloadItemInfo)msg.obj;
				// The icon loads asynchronously, and the prompt appears only from
				// onLoadingComplete, so a failed or cancelled load shows no prompt at all.
				ImageLoader.getInstance().loadImage(info.getIconUrl(),new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason)
					{
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap)
					{
						// The bitmap may be null here; showWindowPush then keeps the layout's
						// default icon.
						showWindowPush(info,bitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});
				break;
			// Sent with a delay by showWindowPush as the automatic close.
			case 2: 
				//关闭window动画
	            closeWindowPush();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Does nothing unless info is non-null with a non-empty title.
	 */
	private void showWindowPush(final DownloadItemInfo info,Bitmap bitmap){
		
		if (info != null&&!WostoreUtils.isNullOrEmpty(info.getTitle())) {
			// A pending auto-close is dropped and any old prompt removed first, so only one prompt
			// is attached and an old timer cannot close the new prompt early.
			mHandler.removeMessages(2);
			closeWindowPush();
			// 获得服务对象
	        mWindowManager = (WindowManager) MyApplication.getInstance()
	                .getSystemService(Context.WINDOW_SERVICE);
	        // 加载布局文件
	        mWindowToastView = LayoutInflater.from(MyApplication.getInstance()).inflate(
	                R.layout.notification_update_window, null);
	        // 设置显示内容
	        ((TextView) mWindowToastView.findViewById(R.id.notify_text_title))
	                .setText("您的手机安装的" + info.getTitle() + "是旧版，点击安装新版");

	        ImageView imageView = (ImageView) mWindowToastView.findViewById(R.id.notify_img_icon);
	        if (bitmap != null) {
	            imageView.setImageBitmap(bitmap);
	        }

	        TextView mCancleText = (TextView) mWindowToastView.findViewById(R.id.notify_text_cancle);
	        TextView mOkText = (TextView) mWindowToastView.findViewById(R.id.notify_text_ok);

	        // 根据屏幕调整其大小
	        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCancleText.getLayoutParams();
	        // The cancel text's right margin is a fifth of the screen width, e.g. 1080 px wide
	        // gives 216 px.
	        lp.rightMargin = MyApplication.getInstance().getScreenWidth() * 1 / 5;
	        mCancleText.setLayoutParams(lp);

	        mCancleText.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // 关闭动画
	                closeWindowPush();
	            }
	        });

	        // The prompt is closed before navigating, so it does not stay over the download
	        // screen.
	        mOkText.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // 关闭动画
	                closeWindowPush();

	                // 跳转到下载页面
	                goToDowloadActivity(info);
	            }
	        });
	        // 设置layoutparams
	        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
	        // bottom靠下，对齐底部
	        mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	        mWindowParams.format = PixelFormat.RGBA_8888;
	        // Not focusable, so keys and back go to the app below; not touch modal, so touches
	        // outside the prompt pass through to it.
	        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
	                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
	                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        mWindowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
	        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	        // The height is 180 dp converted to pixels, e.g. density 2.0 gives 360 px; x holds the
	        // height, not a position.
	        int x = (int) (180 * MyApplication.getInstance().getDensity());
	        mWindowParams.height = x;
	        mWindowParams.x = 0;
	        mWindowParams.y = 0;
	        // 增加这个view
	        mWindowManager.addView(mWindowToastView, mWindowParams);

	        // After 5000 ms message 2 closes the prompt if it is still showing.
	        mHandler.sendEmptyMessageDelayed(2, 5 * 1000);
		}
	}
	@Override
	public void onDestroy() {
	    // Removes a prompt still attached so it does not outlive the service.
	    closeWindowPush();
	    super.onDestroy();
	}

	/**
	 * Safe to call repeatedly from cancel, confirm, the timer and onDestroy: with no view it does
	 * nothing, and after removal both fields are null again. The manager is looked up anew if it
	 * was cleared.
	 */
	private void closeWindowPush() {
	    if (mWindowToastView != null) {
	        if (mWindowManager == null) {
	            mWindowManager = (WindowManager) MyApplication.getInstance()
	                    .getSystemService(Context.WINDOW_SERVICE);
	        }

	        mWindowManager.removeView(mWindowToastView);
	        mWindowToastView = null;
	        mWindowManager = null;
	    }

	}
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service only works through start requests, not binding.
		return null;
	}
	/**进入下载管理界面*/
	private void goToDowloadActivity(final DownloadItemInfo info) {
	    MyApplication.getInstance().setStartAppType(15);
	    MyApplication.getInstance().setInfo(info);
	    if (MyApplication.getInstance().isClientRunning()) {
	        // The top activity is matched by its full class name string.
	        if(!WostoreUtils.getTopActivityComponentName(this.getApplicationContext()).equals("com.ixrivik.wobrowser.ui.DownloadManageTaskActivity")){
	        Intent i = new Intent(MyApplication.getInstance(), DownloadManageTaskActivity.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        i.putExtra("begintype", "checkAppUpdate");
	        MyApplication.getInstance().startActivity(i);
	        }
	        
	        // Clearing the stored info after handing it off means the same item is passed to the
	        // download manager only once.
	        if(MyApplication.getInstance().getInfo()!=null){
	            WostoreDownloadManager.getInstance().downloadHandler(MyApplication.getInstance().getInfo());
	            MyApplication.getInstance().setInfo(null);
	        }
	    } else {
	        MainModuleLogic logic = new MainModuleLogic(MyApplication.getInstance());
	        logic.autoLogin();
	        Intent i = new Intent();
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.setClassName("com.ixrivik.wobrowser", "com.ixrivik.wobrowser.ui.BeginActivity");
	        i.putExtra("begintype", "checkAppUpdate");
	        MyApplication.getInstance().startActivity(i);
	    }
	}

	/**
	 * 如果启动商城，需要检查商城是否运行，如果没运行要重新启动
	 */
	private Intent getIntentIfWostoreNotRunning() {
	    // If the package has no launch intent, an explicit intent for BeginActivity is used
	    // instead; either way the extra updateNotification is set to 15.
	    Intent intent = getPackageManager().getLaunchIntentForPackage("com.ixrivik.wobrowser");
	    if (intent == null) {
	        intent = new Intent();
	        intent.setClassName("com.ixrivik.wobrowser", "com.ixrivik.wobrowser.ui.BeginActivity");
	    }
	    intent.putExtra("updateNotification", 15);
	    return intent;
	}
	/**
	 * Builds one JSON object per map value with packageName, versionName and versionCode, then
	 * wraps them with type 1, pageNum, count and the array under RANKINGAPP. One app gives count
	 * 1.
	 */
	public String getBodyJson(Map<String, AppInfo> apps, int pagenum)
	{
		Iterator<Map.Entry<String, AppInfo>> iter = apps.entrySet().iterator();
		AppInfo app = null;

		JSONObject appJson;
		JSONArray appsArray = new JSONArray();

		while (iter.hasNext())
		{
			// Each entry has its own try, so one app that fails to serialize is logged and skipped
			// while the others still go in.
			try
			{
				appJson = new JSONObject();

				Map.Entry<String, AppInfo> entry = iter.next();
				app = entry.getValue();

				appJson.put("packageName", app.getAppId());
				appJson.put("versionName", app.getCurrentVersion());
				appJson.put("versionCode", app.getVersionCode());
				appsArray.put(appJson);
			}
			catch (JSONException e2)
			{
				ODpLogUtil.e(TAG, "(getBodyJson) transform one app to json faild! "
						+ "app.appId=" + app.getAppId()
						+ "; version=" + app.getCurrentVersion(), e2);
			}
		}

		JSONObject obj = new JSONObject();
		// A size mismatch is only logged; the body is still built with the shorter array, and
		// count matches the array, not the map.
		if (apps.size() != appsArray.length())
		{
			ODpLogUtil.e(TAG, "(getBodyJson) transform apps to json faild! "
					+ "apps.size=" + apps.size()
					+ "; appsArray.length=" + appsArray.length());
		}
		// If a top-level put fails, the error is logged and whatever was put so far is returned.
		try
		{
			obj.put("type", 1);
			obj.put("pageNum", pagenum);
			obj.put("count", appsArray.length());
			obj.put("RANKINGAPP", appsArray);
		}
		catch (JSONException e2)
		{
			ODpLogUtil.e(TAG, "(getBodyJson) transform apps to json faild!", e2);
			e2.printStackTrace();
		}

		ODpLogUtil.d(TAG, "(getBodyJson) body string : " + obj.toString());
		return obj.toString();

	}
}
