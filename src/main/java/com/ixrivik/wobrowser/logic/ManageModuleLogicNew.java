/*
 * Runs the management screen: fills its list with an adapter whose first three rows open the
 * update, download-task and tools screens, and forwards refresh and cleanup calls to that adapter.
 * handleQcode asks the server for an app's details under flag 8; the reply comes back through
 * callback, starts a download and refreshes the download count two seconds later. initViews must
 * run first, since the refresh and cleanup methods do nothing while the adapter is null.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.DownloadManageTaskActivity;
import com.ixrivik.wobrowser.ui.ToolsActivity;
import com.ixrivik.wobrowser.ui.UpdateAppActivity;
import com.ixrivik.wobrowser.ui.adapter.ManagerMainAdapter;

public class ManageModuleLogicNew implements IAndroidQuery {
	private Context myContext;
	
	private ListView managerMainListView ;

	private ManagerMainAdapter managerMainAdapter;
	
	private View resourceLayoutView;
	
	private int width;
	private static final int CHANNEL100 = 100;// 下载渠道
	public ManageModuleLogicNew(Context context) {
		myContext = context;
	}


	/**
	 * Expects a layout containing manager_main_listview and manager_main_new_top; the top box is
	 * hidden and a new adapter is created on every call, replacing any earlier one.
	 */
	public void initViews(View layoutView) {
		resourceLayoutView = layoutView;
		
		width = MyApplication.getInstance().getScreenWidth();
		
		managerMainListView = (ListView)resourceLayoutView.findViewById(R.id.manager_main_listview);
		 //最顶上的红色盒子
		 View top = resourceLayoutView.findViewById(R.id.manager_main_new_top);
		 top.setVisibility(View.GONE);
		 setAdapter();
	}


	private void setAdapter() {
		 managerMainAdapter = new ManagerMainAdapter(myContext);
		 managerMainListView.setAdapter(managerMainAdapter);
		 managerMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0 to 2 each open their screen and then send their own click-event
					// log; any other position does nothing.
					switch (position) {
					case 0:// 升级管家
						myContext.startActivity(new Intent(myContext,UpdateAppActivity.class));
						LogPush.sendLog4FirstOpen("clickEvent00106");
						break;
					case 1:// 我的下载
						myContext.startActivity(new Intent(myContext,DownloadManageTaskActivity.class));
						LogPush.sendLog4FirstOpen("clickEvent00107");
						break;
					case 2:// 工具
						myContext.startActivity(new Intent(myContext,ToolsActivity.class));
						LogPush.sendLog4FirstOpen("clickEvent00108");
						break;
					default:
						break;
					}
				}
			});
	}
	
	public void refreshDownloadNum(){
		if (managerMainAdapter != null) {
			managerMainAdapter.refreshDownloadInfo();
		}
	}
	
	public void refreshUpdateNum(){
		if (managerMainAdapter != null) {
			managerMainAdapter.showUpdateInfo();
		}
	}
	
	/**
	 * 方法描述：程序退出时，关闭广播
	 */
	public void unRegisterUpgradeReceiver(){
		if (managerMainAdapter != null) {
			managerMainAdapter.unRegisterUpgradeReceiver();
		}
	}

	/**
	 * Sends the request with this object as listener, so the result arrives in callback under flag
	 * 8.
	 */
	public void handleQcode(String productIndex) {
		ShareModuleLogic.requestDetail(8, productIndex, "0", null, this);
	}
	
	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getRequestFlag()) {
		case 8:
			handleQcodeDownload(response);
			break;
		default:
			break;
		}
	}
	
	private void handleQcodeDownload(AbstractHttpResponse response) {
		// The start type is reset before the result is checked, so it is cleared on failure too.
		MyApplication.getInstance().setStartAppType(0);
		if (response.getResponseCode() == 1 && response.getRetObj() instanceof AppDetailResponse) {
			AppDetailResponse data = (AppDetailResponse) response.getRetObj();
			Toast.makeText(myContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
			// 下载
			DownloadItemInfo item = new DownloadItemInfo(data.getAppID(), data.getName(), data.getIconURL(), data.getPackageName(), null, CHANNEL100, 0,
					TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize()));
			WostoreDownloadManager.getInstance().downloadHandler(item);

			// The Handler is bound to the main looper, so refreshDownloadNum touches the adapter
			// on the UI thread 2000 ms after the item is handed to WostoreDownloadManager.
			Handler mHandler = new Handler(myContext.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshDownloadNum(); 
				}
			}, 2 * 1000);

		} else {
			Toast.makeText(myContext, R.string.qcode_down_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
