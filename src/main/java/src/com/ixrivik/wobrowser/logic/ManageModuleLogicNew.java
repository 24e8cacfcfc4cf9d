/*
 * Drives the manage screen: a three-entry list opens the update, download-task and tools screens,
 * and app-detail lookups started from a scanned code are queued for download. initViews builds the
 * adapter; until it has run, the refresh and unregister methods do nothing. handleQcode sends a
 * flag-8 detail request with this object as its listener; callback routes the response to
 * handleQcodeDownload, which queues the download and refreshes the download count two seconds
 * later.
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

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.PushLogReporter;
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
	
	/**
	 * Channel value written into every DownloadItemInfo queued from a scanned code.
	 */
	private static final int CHANNEL100 = 100;

	private View resourceLayoutView;

	private ListView managerMainListView;

	private int width;

	private ManagerMainAdapter managerMainAdapter;
	
	public ManageModuleLogicNew(Context context) {

		this.myContext = context;

	}
	
	public void initViews(View rootView){
		
		this.resourceLayoutView = rootView;
		
		width = MyApplication.getInstance().getScreenWidth();

		managerMainListView = (ListView) resourceLayoutView
				.findViewById(R.id.manager_main_listview);

		View managerMainNewTopView = resourceLayoutView
				.findViewById(R.id.manager_main_new_top);
		// The top view is hidden, so only the list is shown.
		managerMainNewTopView.setVisibility(View.GONE);
		setAdapter();
	}
	
	private void setAdapter() {
		managerMainAdapter = new ManagerMainAdapter(myContext);
		managerMainListView.setAdapter(managerMainAdapter);

		managerMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 opens updates, 1 opens the download tasks and 2 opens the tools
				// screen, each also reporting its click event; any other position does nothing.
				switch (position) {
				case 0:

					myContext.startActivity(new Intent(myContext,
							UpdateAppActivity.class));
					PushLogReporter.reportClickEvent("clickEvent00106");
					break;
				case 1:
					myContext.startActivity(new Intent(myContext,
							DownloadManageTaskActivity.class));
					PushLogReporter.reportClickEvent("clickEvent00107");
					break;
				case 2:
					myContext
							.startActivity(new Intent(myContext, ToolsActivity.class));
					PushLogReporter.reportClickEvent("clickEvent00108");
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * The null check makes this safe to call before initViews, when no adapter exists yet.
	 */
	public void refreshDownloadNum() {
		if (this.managerMainAdapter != null) {
			this.managerMainAdapter.refreshDownloadItem();
		}
	}

	public void refreshUpdateNum() {
		if (this.managerMainAdapter != null) {
			this.managerMainAdapter.refreshUpgradeItem();
		}
	}

	public void unRegisterUpgradeReceiver() {
		if (this.managerMainAdapter != null) {
			this.managerMainAdapter.unregisterUpgradeReceiver();
		}
	}
	
	/**
	 * The scanned text is passed as the detail identifier with "0" and null; flag 8 routes the
	 * response back through callback.
	 */
	public void handleQcode(String uri){
		
		
		ShareModuleLogic.requestDetail(8,
							uri, "0", null, this);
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
	
	private void handleQcodeDownload(AbstractHttpResponse data){
		
		// The start type is reset before the response is checked, so it is reset on failure too.
		MyApplication.getInstance().setStartAppType(0);
		
		if (data.getResponseCode() == 1) {
			if (data.getRetObj() instanceof AppDetailResponse) {
				AppDetailResponse detailData = (AppDetailResponse) data
						.getRetObj();

				Toast.makeText(myContext, R.string.qcode_down_success,
						Toast.LENGTH_SHORT).show();
				// The size string is parsed as a long, and an empty or null size counts as 0.
				AppDownloadManager.getInstance().resumeOrDownload(
						new DownloadItemInfo(detailData.getAppID(), detailData
								.getName(), detailData.getIconURL(), detailData
								.getPackageName(), null, CHANNEL100, 0,
								TextUtils.isEmpty(detailData.getSize()) ? 0
										: Long.valueOf(detailData.getSize())));

				// Posted to the main looper so the count refresh runs on the UI thread 2000 ms
				// after the download was queued.
				new Handler(myContext.getMainLooper()).postDelayed(
						new Runnable() {
							@Override
							public void run() {
								refreshDownloadNum();
							}
						}, 2000);
			} else {
				// A wrong result type gives the same failure toast as a non-1 response code.
				Toast.makeText(myContext, R.string.qcode_down_fail,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(myContext, R.string.qcode_down_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

}
