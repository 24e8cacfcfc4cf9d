/*
 * Keeps a local table of installed apps in step with a remote version service, and broadcasts how
 * many of them have updates. onStartCommand reads the "update" preferences and resets the table
 * when updates are disabled or the host app's version code changes. It applies single package add,
 * replace and remove events, then starts run() on one worker thread. run() chooses between a full
 * scan and a recheck of stale rows, and checkVersion queries the server per app or in pages. A
 * writer thread drains the shared insertApps queue into the table, and then run() broadcasts the
 * count and stops the service.
 */
package com.talletia.modp.util.appupdate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.talletia.modp.util.appupdate.AppUtils;
import com.talletia.modp.util.appupdate.UpdateUtils;
import com.talletia.modp.util.appupdate.XmlDefaultHandler;
import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service implements Runnable
{

	/**
	 * 當前版本號
	 */
	private static final String CURRENT_VERSION_CODE = "current_version_code";

	/**
	 * 獲取版本信息服務路徑
	 */
	private static final String SERVICE_URL = "serviceUrl";

	/**
	 * 類名
	 */
	private static final String TAG = "UpdateService:3.0.3";

	/**
	 * Base context captured in onCreate; every preference read and helper call goes through it, so
	 * nothing may run before onCreate.
	 */
	private Context context;

	/**
	 * Mirror of the "allAppsCheckSuccessed" preference, reloaded at each start and each run; true
	 * means a full scan once filled the table, which lets run() recheck only stale rows.
	 */
	private boolean allAppsCheckSuccessed = false;

	/**
	 * Queue shared by the request code and the writer thread from checkVersion; producers add and
	 * notify, and the writer reads index 0 and removes it after writing, all under the list's own
	 * monitor.
	 */
	private List<AppInfo> insertApps = new ArrayList<AppInfo>();

	/**
	 * Set true by the request methods after their last enqueue; the writer loop ends only when
	 * this is true and the queue is empty.
	 */
	private boolean optEnd = false;

	/**
	 * Listener flag of the start that launched the current worker; run() passes it to the
	 * broadcast.
	 */
	private String intentFlag;

	/**
	 * Writer thread of the latest checkVersion call; run() joins it so the table is complete
	 * before rows are counted.
	 */
	private Thread insertThread;

	/**
	 * Volatile because onStartCommand reads it on the main thread while the worker may be
	 * finishing.
	 */
	private volatile Thread thread;

	/**
	 * Created on the first start that has an intent and kept afterwards; every use checks it for
	 * null.
	 */
	private AppInfoService appInfoService = null;

	@Override
	public void onCreate()
	{
		ODpLogUtil.d(TAG, "(onCreate) begin............");
		super.onCreate();
		context = getBaseContext();
		ODpLogUtil.d(TAG, "(onCreate) end..............");
	}

	@Override
	public void onDestroy()
	{
		ODpLogUtil.d(TAG, "(onDestroy) begin........");
		ODpLogUtil.close();
		super.onDestroy();
		ODpLogUtil.d(TAG, "(onDestroy) end........");
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The system can restart the service with no intent; the service then stops without
		// touching the table.
		if (intent == null)
		{
			stopSelf();
			ODpLogUtil.i(TAG, "(onStartCommand) Exit UpdateSerive,because intent is null");
		}
		else
		{
			ODpLogUtil.d(TAG, "(onStartCommand) begin ......" + intent.getAction() + "flags is.." + flags
			        + "startId is.." + startId);
			if (this.appInfoService == null)
			{
				appInfoService = AppInfoService.newInstance(context);
			}
			SharedPreferences sharedPreferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
			// Updates count as enabled when the key was never written.
			boolean bEnabled = sharedPreferences.getBoolean("enableUpdate", true);
			if (!bEnabled)
			{
				clearAllAppInfosFromDB();
				stopSelf();
				ODpLogUtil
				        .i(TAG, "(onStartCommand) Exit UpdateSerive,because bEnabled :" + bEnabled);
			}
			else
			{
				// The stored code is 0 on first use, so any real version code differs; then the
				// app rows are discarded and the full-scan flag reset before the new code is
				// saved, and commit() writes it synchronously.
				int lastVersionCode = sharedPreferences.getInt(CURRENT_VERSION_CODE, 0);
				int currentVersionCode = UpdateUtils.getVersion(context);
				if (lastVersionCode != currentVersionCode)
				{
					clearAllAppInfosFromDB();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt(CURRENT_VERSION_CODE, currentVersionCode);
					editor.commit();
				}

				allAppsCheckSuccessed = sharedPreferences.getBoolean("allAppsCheckSuccessed", false);

				String listenerFlag = null;
				if (intent != null)
				{
					listenerFlag = intent.getStringExtra("listenerFlag");
					ODpLogUtil.i(TAG, "(onStartCommand) allAppsCheckSuccessed = " + allAppsCheckSuccessed
					        + ";listenerFlag=" + listenerFlag);
				}

				// Single package events are applied only after a full scan; before that the worker
				// rescans every app anyway.
				if (allAppsCheckSuccessed && intent != null)
				{
					// The new row is stamped with the same cutoff date, interval subtracted from
					// now, that run() uses to pick apps for rechecking.
					String strDate = UpdateUtils.getDate(-AppUtils.getUpgradeIntervalTime(context));
					AppInfo tempApp = null;
					String appName = intent.getStringExtra("appId");

					// Any earlier row for the package is deleted first, so the insert that follows
					// never meets a duplicate id.
					if ("android.intent.action.PACKAGE_ADDED".equals(listenerFlag) && appName != null)
					{
						ODpLogUtil.i(TAG, "(onStartCommand) add a app! appName=" + appName);

						if (appInfoService != null)
						{
							appInfoService.doDeleteAppInfo(appName);
						}

						PackageInfo packageInfo = UpdateUtils.getPackageInfo(appName, context);
						tempApp = new AppInfo(appName, strDate, packageInfo.versionName, packageInfo.versionCode);

						try
						{
							if (appInfoService != null)
							{
								appInfoService.doInsertintoAppInfo(tempApp);
							}
						}
						catch (Exception e)
						{
							ODpLogUtil.e(TAG, "(onStartCommand) add\u3000app faild! apname= " + appName, e);
						}

						AppUtils.updateLocalAppsNull(tempApp);
					}
					else if ("android.intent.action.PACKAGE_REPLACED".equals(listenerFlag) && appName != null)
					{
						ODpLogUtil.i(TAG, "(onStartCommand) update a app! appName=" + appName);

						if (appInfoService != null)
						{
							// A replaced package that already has a row is refreshed through
							// setRealInfo and updated; with no row, one is built and inserted as
							// for an add.
							tempApp = appInfoService.doGetAppInfo(appName);
						}

						if (tempApp != null)
						{
							UpdateUtils.setRealInfo(tempApp, context);
							try
							{
								if (appInfoService != null)
								{
									appInfoService.doUpdateAppInfo(tempApp);
								}
							}
							catch (Exception e)
							{
								ODpLogUtil.e(TAG, "(onStartCommand) update\u3000app faild! apname= " + appName, e);
							}
						}
						else
						{
							PackageInfo packageInfo = UpdateUtils.getPackageInfo(appName, context);
							tempApp = new AppInfo(appName, strDate, packageInfo.versionName, packageInfo.versionCode);

							try
							{
								if (appInfoService != null)
								{
									appInfoService.doInsertintoAppInfo(tempApp);
								}
							}
							catch (Exception e)
							{
								ODpLogUtil.e(TAG, "(onStartCommand) add\u3000app faild! apname= " + appName, e);
							}
						}
						AppUtils.updateLocalAppsNull(tempApp);
					}
					else if ("android.intent.action.PACKAGE_REMOVED".equals(listenerFlag) && appName != null)
					{
						ODpLogUtil.i(TAG, "(onStartCommand) delete a app! appName=" + appName);

						// The row is read before it is deleted so its result survives the delete
						// and can trigger the broadcast below.
						AppInfo tempInfo = null;
						if (appInfoService != null)
						{
							tempInfo = appInfoService.doGetAppInfo(appName);
							appInfoService.doDeleteAppInfo(appName);
						}
						AppUtils.delLocalAppsNull(appName);

						// 1 marks an app that has an update available
						if (tempInfo != null && 1 == tempInfo.getResult())
						{
							sendUpdateNumBroad(listenerFlag);
						}
					}
				}

				// A worker that is still alive already covers this start, so a second one is never
				// run in parallel.
				if (thread == null || !thread.isAlive())
				{
					startThread(listenerFlag);
				}
				else
				{
					ODpLogUtil.i(TAG, "(onStartCommand) Because thread is alive, exit start.");
				}
			}
		}
		// 0 is START_STICKY_COMPATIBILITY.
		return 0;
	}

	/**
	 * Empties the table and resets the flag together, so the next run does a full scan instead of
	 * trusting a table that is now empty.
	 */
	private void clearAllAppInfosFromDB()
	{
		if (appInfoService != null)
		{
			appInfoService.doClearAllAppInfos();
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("allAppsCheckSuccessed", false);
		editor.commit();
	}

	@Override
	public void run()
	{
		ODpLogUtil.i(TAG, "(run) UpdateService running..........");
		// The server URL comes from the "serviceUrl" meta-data; with none, the service stops and
		// this worker ends with an exception.
		String serUrl = AppUtils.getMetaDataValue(context, SERVICE_URL);
		if (serUrl == null || "".equals(serUrl))
		{
			stopSelf();
			throw new RuntimeException("The service url is null.");
		}

		// A URL with no "=" gets "serviceid=newversion" appended, so it then ends in "newversion"
		// and checkVersion takes the per-app path.
		if ((serUrl.indexOf("=")) == -1)
		{
			serUrl += "serviceid=newversion";
		}
		ODpLogUtil.d(TAG, "(run) The service url:" + serUrl);

		SharedPreferences sharedPreferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);

		allAppsCheckSuccessed = sharedPreferences.getBoolean("allAppsCheckSuccessed", false);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		List<AppInfo> appInfos = null;
		// get the default interval
		String compareDate = UpdateUtils.getDate(-AppUtils.getUpgradeIntervalTime(context));
		// Without a completed full scan the table is cleared, and appInfos stays null, which
		// selects the full-scan branch below.
		if (!allAppsCheckSuccessed || this.appInfoService == null)
		{
			if (this.appInfoService != null)
			{
				this.appInfoService.doClearAllAppInfos();
			}
		}
		else
		{
			// More than 10 installed apps beyond the stored rows means the table is out of step:
			// 45 installed against 30 stored (45 > 40) forces a rescan, while 38 installed (38 >
			// 40 is false) goes on to the stale check. The flag put here is committed at the
			// full-scan branch.
			if (((UpdateUtils.getAllAppsCount(context) > (this.appInfoService.doGetAllAppsCount() + 10))))
			{
				allAppsCheckSuccessed = false;
				editor.putBoolean("allAppsCheckSuccessed", false);
				this.appInfoService.doClearAllAppInfos();
				ODpLogUtil.i(TAG,
				        "(run) because the local app num not equal the sqlite app so clear sqlite!");
			}
			else
			{
				// A null list while the table has rows means no app is due yet, so only the count
				// is broadcast and the worker ends.
				appInfos = this.appInfoService.doNeedCheckApps(compareDate);

				/**
				 * update num
				 */
				if (this.appInfoService.doGetAllAppsCount() > 0 && appInfos == null)
				{
					sendUpdateNumBroad(intentFlag);
					ODpLogUtil.i(TAG,
					        "(run) because the next time version check not reached, so exit run thread!");
					stopSelf();
					return;
				}
			}
		}

		if (appInfos == null)
		{
			// The flag is committed false before the scan starts, so a scan that dies halfway is
			// redone at the next run.
			editor.putBoolean("allAppsCheckSuccessed", false);
			editor.commit();
			appInfos = UpdateUtils.getAppInfo(context);
			if (appInfos == null || appInfos.isEmpty())
			{
				ODpLogUtil.i(TAG, "(Run) there is no user application!");
				stopSelf();
				return;
			}
			else
			{
				ODpLogUtil.d(TAG,
				        " because appInfos is null so do first scan the all app! the appInfos.size()="
				                + appInfos.size());
				// Offline, the server is not asked: installed apps lacking a row are inserted,
				// allInfo starts as every stored row and loses each installed app already stored,
				// and the rows left over are deleted.
				if (!UpdateUtils.isConnectedToNetwork(context))
				{
					ODpLogUtil.d(TAG, "(Run) network is connect faild!");
					List<AppInfo> allInfo = null;
					if (this.appInfoService != null)
					{
						allInfo = this.appInfoService.doGetAllAppInfos();
						for (AppInfo app : appInfos)
						{
							try
							{
								if (this.appInfoService.doGetAppInfo(app.getAppId()) == null)
								{
									this.appInfoService.doInsertintoAppInfo(app);
								}
								else
								{
									if (allInfo != null && !allInfo.isEmpty())
									{
										allInfo.remove(app);
									}
								}
							}
							catch (Exception e)
							{
							}
						}
						if (allInfo != null && !allInfo.isEmpty())
						{
							for (AppInfo info : allInfo)
							{
								this.appInfoService.doDeleteAppInfo(info.getAppId());
							}
						}
					}
				}
				else
				{
					// isFirst true makes the writer insert rows and makes doRequestResult queue
					// every app of each page.
					checkVersion(serUrl, appInfos, true, compareDate);
				}
			}
		}
		else
		{
			// A recheck needs the network; offline the run just stops and leaves the row dates, so
			// the same apps are due next time.
			if (!UpdateUtils.isConnectedToNetwork(context))
			{
				ODpLogUtil.d(TAG, "(Run) network is connect faild, so exit the updateservice!");
				stopSelf();
				return;
			}

			// isFirst false makes the writer update rows, inserting when an update reports false.
			checkVersion(serUrl, appInfos, false, compareDate);
		}

		// checkVersion returns when its requests end, but the writer may still be draining the
		// queue; the join makes the count below see all writes.
		if ((insertThread != null) && insertThread.isAlive())
		{
			try
			{
				ODpLogUtil.d(TAG,
				        "(Run) Beacuse the (data option) thread is alive, so join the thread!");
				insertThread.join();
				/*
				 * If the current thread get interrupted while in WAIT state, an Interrupted Exception will be thrown
				 */
			}
			catch (InterruptedException e)
			{
				ODpLogUtil.e(TAG, "(Run) child thread join faild!", e);
			}
		}

		// A full scan counts as complete only when the stored row count equals the number of apps
		// scanned: 30 scanned and 29 stored leave the flag false, so the next run scans everything
		// again.
		if ((!allAppsCheckSuccessed) && (this.appInfoService != null)
		        && (this.appInfoService.doGetAllAppsCount() == appInfos.size()))
		{
			editor.putBoolean("allAppsCheckSuccessed", true);
			editor.commit();
			ODpLogUtil.d(TAG, " The first scan the all app successed!");
		}

		AppUtils.setLocalAppsNull();
		// Each run that reaches this point broadcasts the count before stopping.
		sendUpdateNumBroad(intentFlag);
		stopSelf();
		ODpLogUtil.i(TAG, " (Run) The Run Thread end..................");
	}

	/**
	 * Broadcasts QUERY_COMPLETED with the listener flag, or a fixed text when it is null or empty,
	 * and uploadAppNum, the size of doGetAllUpdatedAppInfo, which is 0 when the service or the
	 * list is null.
	 */
	private void sendUpdateNumBroad(String intentFlag)
	{
		ODpLogUtil.d(TAG, "(UpdateService_sendUpdateNumBroad begin ....intentFlag=" + intentFlag);
		Intent cIntent = new Intent("com.talletia.modp.action.QUERY_COMPLETED");
		cIntent.putExtra("listenerFlag",
		        (intentFlag == null || "".equals(intentFlag)) ? "come from odp but is null" : intentFlag);
		List<AppInfo> updateApps = null;
		if (this.appInfoService != null)
		{
			updateApps = this.appInfoService.doGetAllUpdatedAppInfo();
		}

		int size = 0;
		if (updateApps != null)
		{
			size = updateApps.size();
		}
		cIntent.putExtra("uploadAppNum", size);
		sendBroadcast(cIntent);
		ODpLogUtil.d(TAG, "(UpdateService_sendUpdateNumBroad end ....updateNum=" + size);
	}

	private void checkVersion(String serUrl, final List<AppInfo> appInfos, final boolean isFirst,
	        final String compareDate)
	{
		// Writer thread: the request code below runs on the calling thread and only enqueues, and
		// this thread does every table write.
		insertThread = new Thread()
		{
			@Override
			public void run()
			{
				// The "true &&" changes nothing; the loop ends once optEnd is set and the queue is
				// empty.
				while (true && (!optEnd || (!insertApps.isEmpty())))
				{

					// An empty queue waits on its monitor until an enqueue notifies it or the
					// final interrupt from the request method wakes it; the interrupt is only
					// logged and the loop re-tests.
					if (insertApps.isEmpty())
					{
						try
						{
							synchronized (insertApps)
							{
								insertApps.wait();
							}
						}
						catch (InterruptedException e)
						{
							ODpLogUtil.i(
							        TAG,
							        "(checkVersion) run thread end by InterruptedException...........");
						}
					}

					AppInfo optApp = null;
					synchronized (insertApps)
					{
						if (!insertApps.isEmpty())
						{
							// The head is read but not removed, so the queue stays non-empty until
							// the write is done, which keeps the loop alive after optEnd.
							optApp = insertApps.get(0);
						}
					}
					if (optApp != null)
					{
						if (isFirst)
						{
							if (appInfoService != null)
							{
								appInfoService.doInsertintoAppInfo(optApp);
								ODpLogUtil.d(TAG, "(checkVersion) insert option successed! appId:"
								        + optApp.getAppId() + "; id=" + optApp.getIdx() + "; appname="
								        + optApp.getAppName());
							}
						}
						else
						{
							if ((appInfoService != null) && (!appInfoService.doUpdateAppInfo(optApp)))
							{
								ODpLogUtil.e(TAG,
								        "(checkVersion) update faild! chanage insert option! appId:"
								                + optApp.getAppId());
								// change the update option to insert
								appInfoService.doInsertintoAppInfo(optApp);
								ODpLogUtil.d(TAG, "(checkVersion) insert option successed! appId:"
								        + optApp.getAppId() + "; id=" + optApp.getIdx() + "; appname="
								        + optApp.getAppName());
							}
							else
							{
								ODpLogUtil.d(TAG, "(checkVersion) update option successed! appId:"
								        + optApp.getAppId());
							}
						}
						synchronized (insertApps)
						{
							insertApps.remove(0);
						}
					}
				}
				ODpLogUtil.i(TAG, "(checkVersion) run thread end...........");
				ODpLogUtil.i(TAG, "(checkVersion) child thread is exit the while!");
			}
		};

		// optEnd is reset before the writer starts, so a true value left from an earlier run
		// cannot end the new writer at once.
		optEnd = false;
		insertThread.start();

		// A URL ending in "newversion" sends one GET per app with an XML reply; any other URL
		// sends POST pages with JSON replies.
		if (serUrl.endsWith("newversion"))
		{
			singleRequest(serUrl, appInfos, isFirst, compareDate);
		}
		else
		{
			batchRequest(serUrl, appInfos, isFirst, compareDate);
		}

	}

	private void batchRequest(String serUrl, List<AppInfo> appInfos, boolean isFirst,
	        String compareDate)
	{
		ODpLogUtil.i(TAG, "(batchRequest) thread start.............");
		UpdateUtils updateUtil = new UpdateUtils();
		Map<String, AppInfo> appMap = new HashMap<String, AppInfo>();
		int pageNum = 0;
		String resolution = updateUtil.getResolution(context);
		int minRequestNum = 5;
		int appSize = appInfos.size();
		int noVersionAppNum = 0;

		// The first page holds appSize % 20 apps when that is below 10, else 5; later pages hold
		// 20. Traced: 47 apps give 7, 20, 20; 35 give 5, 20, 10; 40 give minRequestNum 0 and pages
		// of 20 only.
		if ((appSize % 20) < 10)
		{
			minRequestNum = appSize % 20;
		}

		// One POST and one client with 10-second connect and read timeouts, prepared once by
		// getHttpPost, serve every page.
		HttpPost httppost = new HttpPost(serUrl);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		updateUtil.getHttpPost(httppost, httpclient, resolution);

		int i = -1;
		for (AppInfo appTemp : appInfos)
		{
			// Apps with a null, empty or "0" version are never sent. They are queued as they stand
			// and counted for the last-page test, which misses the final versioned app when one
			// of them comes after it; the remainder is then sent after the loop.
			if (appTemp.getCurrentVersion() == null || "".equals(appTemp.getCurrentVersion())
			        || "0".equals(appTemp.getCurrentVersion()))
			{
				synchronized (insertApps)
				{
					insertApps.add(appTemp);
					insertApps.notify();
				}
				noVersionAppNum++;
				continue;
			}

			appMap.put(appTemp.getAppId(), appTemp);
			i++;

			// i counts only versioned apps, from 0, so i == minRequestNum - 1 closes the first
			// page.
			if (i >= minRequestNum - 1)
			{
				if (i == minRequestNum - 1)
				{
					pageNum++;
					String result = updateUtil.request(httppost, httpclient, appMap, pageNum);
					doRequestResult(result, appMap, isFirst);
					appMap.clear();
					continue;
				}

				// After the first page, a page closes every 20 apps or at the index of the last
				// versioned app, as appInfos.size() minus the no-version apps counted so far.
				if (((i - minRequestNum + 1) % 20 != 0) && i != (appInfos.size() - noVersionAppNum - 1))
				{
					continue;
				}

				pageNum++;
				String result = updateUtil.request(httppost, httpclient, appMap, pageNum);
				doRequestResult(result, appMap, isFirst);
				appMap.clear();
			}
		}

		// A remainder the last-page test missed is sent as the last page.
		if (!appMap.isEmpty())
		{
			pageNum++;
			String result = updateUtil.request(httppost, httpclient, appMap, pageNum);
			doRequestResult(result, appMap, isFirst);
			appMap.clear();
		}

		if (httpclient != null)
		{
			// Shutting down the connection manager closes the client's connections once all pages
			// are sent.
			httpclient.getConnectionManager().shutdown();
		}

		// optEnd is set before the interrupt, so the woken writer drains the queue and leaves its
		// loop.
		optEnd = true;
		if (!insertThread.isInterrupted())
		{
			insertThread.interrupt();
		}
		// On a recheck, rows matching " date < " plus compareDate are stamped with today, so they
		// are not due again until another interval passes; a full scan skips this because
		// doRequestResult already stamped every row.
		if ((!isFirst) && (appInfoService != null))
		{
			appInfoService.doUpdateAppInfoDate(UpdateUtils.getNowDate(0), new StringBuilder().append(
			        " date < ").append(compareDate).toString());
		}
	}

	/**
	 * Sends one GET per app, parses each XML reply into that AppInfo through XmlDefaultHandler,
	 * and queues every app whether or not a reply came.
	 */
	private void singleRequest(String serUrl, List<AppInfo> appInfos, boolean isFirst,
	        String compareDate)
	{
		ODpLogUtil.i(TAG, "(singleRequest) thread start.............");
		UpdateUtils updateUtil = new UpdateUtils();
		String resolution = updateUtil.getResolution(context);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// keep external entities out of the parsed server response where the parser supports it
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
		}

		XmlDefaultHandler handler = new XmlDefaultHandler();

		// If the parser cannot be created it stays null, and apps are queued without parsing.
		SAXParser parser = null;
		try
		{
			parser = factory.newSAXParser();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		HttpGet httpget = new HttpGet();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		updateUtil.getHttpGet(httpget, httpclient, resolution);
		for (AppInfo app : appInfos)
		{

			String reStr = updateUtil.getRequest(httpget, httpclient, app, serUrl);

			// A null reply skips parsing, and the app is queued with its values as they were.
			if (reStr != null && parser != null)
			{
				handler.setAppInfo(app);
				try
				{
					parser.parse(new ByteArrayInputStream(reStr.getBytes()), handler);
				}
				catch (Exception e)
				{
					ODpLogUtil.e(TAG, "(singleRequest) parse response xml faild! ", e);
				}
				ODpLogUtil.d(TAG, "(singleRequest) parse successed! " + app.toString());
			}

			// Each app is queued right after its own request, so table writes overlap with later
			// requests.
			synchronized (insertApps)
			{
				insertApps.add(app);
				insertApps.notify();
			}
		}

		if (httpclient != null)
		{
			httpclient.getConnectionManager().shutdown();
			ODpLogUtil.i(TAG, "(singleRequest) close the net connect successed!");
		}

		// As in batchRequest, the flag comes before the interrupt so the writer drains and exits.
		optEnd = true;
		if (!insertThread.isInterrupted())
		{
			insertThread.interrupt();
		}
		if ((!isFirst) && (appInfoService != null))
		{
			appInfoService.doUpdateAppInfoDate(UpdateUtils.getNowDate(0), " date < " + compareDate);
		}
	}

	/**
	 * Reads a JSON object whose "WOSTORE" array lists one entry per package; a null, empty or "-1"
	 * reply gives no array. On a full scan every app of the page is queued either way, and on a
	 * recheck only apps found in the reply are queued.
	 */
	private void doRequestResult(String resultStr, Map<String, AppInfo> apps, boolean isFirst)
	{
		JSONArray retArray = null;
		if (resultStr != null && !"".equals(resultStr) && !"-1".equals(resultStr))
		{
			ODpLogUtil.d(TAG, "(doRequestResult) resultStr:" + resultStr);
			try
			{
				JSONObject jsonObj = new JSONObject(resultStr);
				retArray = jsonObj.getJSONArray("WOSTORE");
			}
			catch (JSONException e1)
			{
				ODpLogUtil
				        .e(TAG,
				                "(doRequestResult) the response result parse to json object error! JSONException:"
				                        + e1.getMessage());
			}
		}

		List<AppInfo> tempApps = null;
		AppInfo app;
		if (isFirst)
		{
			tempApps = new ArrayList<AppInfo>();
			Iterator<Map.Entry<String, AppInfo>> iterator = apps.entrySet().iterator();
			String updateDate = UpdateUtils.getNowDate(0);
			// A "-1" reply stamps the apps twice the interval back, older than the one-interval
			// cutoff run() computes, so they are asked about again at a later run.
			if ("-1".equals(resultStr))
			{
				updateDate = UpdateUtils.getDate(-(AppUtils.getUpgradeIntervalTime(context) * 2));
			}

			// tempApps holds the same objects as the map, so values set from the reply below also
			// reach the queued items.
			while (iterator.hasNext())
			{
				app = iterator.next().getValue();
				app.setDate(updateDate);
				app.setDownloadnum(0);
				tempApps.add(app);
			}
		}

		if (retArray != null && retArray.length() != 0)
		{
			try
			{
				for (int i = 0; i < retArray.length(); i++)
				{
					JSONObject jsonObj = retArray.getJSONObject(i);
					String appId = jsonObj.optString("packageName");
					if (appId != null && !"".equals(appId))
					{
						// Only packages that were in this page are used, and each is removed from
						// the map once matched, so a package repeated in the reply is applied
						// once.
						app = apps.get(appId);
						if (app != null)
						{
							apps.remove(appId);
							// productIndex overwrites only when present, while a missing name,
							// icon or rate reads as "" or 0 through optString and optInt.
							if (jsonObj.has("productIndex"))
							{
								app.setIdx(jsonObj.optString("productIndex"));
							}
							app.setAppName(jsonObj.optString("name"));
							app.setIcon(jsonObj.optString("iconURL"));
							app.setRate(jsonObj.optInt("rate"));
							String price = jsonObj.optString("price");
							// Price and size are parsed only when non-blank; a non-numeric value
							// is logged and leaves the earlier value.
							if (price != null && !"".equals(price.trim()))
							{
								try
								{
									app.setPrice(Long.valueOf(price));
								}
								catch (NumberFormatException e)
								{
									ODpLogUtil.e(TAG, "NumberFormatException: " + e);
								}
							}
							app.setSupplier(jsonObj.optString("supplier"));
							app.setCategory(jsonObj.optString("category"));
							app.setVersion(jsonObj.optString("version"));
							String size = jsonObj.optString("size");
							if (size != null && !"".equals(size.trim()))
							{
								try
								{
									app.setSize(Long.valueOf(size));
								}
								catch (NumberFormatException e)
								{
									ODpLogUtil.e(TAG, "NumberFormatException: " + e);
								}
							}
							app.setResult(jsonObj.optInt("result"));
							// An absent or JSON-null downloadCount gives 0.
							if (!jsonObj.isNull("downloadCount"))
							{
								String count = jsonObj.optString("downloadCount");
								if (count != null && !"".equals(count.trim()))
								{
									try
									{
										app.setDownloadnum(Integer
										        .valueOf(count));
									}
									catch (NumberFormatException e)
									{
										ODpLogUtil.e(TAG, "NumberFormatException: " + e);
									}
								}
							}
							else
							{
								app.setDownloadnum(0);
							}

							app.setResource(getIntValueByKey(jsonObj, "appresource"));
							app.setDownloadURL(getStrValueByKey(jsonObj, "downloadURL"));
							app.setIsWhiteList("" + getIntValueByKey(jsonObj, "isWhiteList"));
							app.setSignIfonMD5(getStrValueByKey(jsonObj, "signIfonMD5"));

							if (!isFirst)
							{
								// On a recheck each matched app is queued at once for the writer's
								// update.
								synchronized (insertApps)
								{
									insertApps.add(app);
									insertApps.notify();
								}
							}
						}
					}
					else
					{
						ODpLogUtil.e(TAG,
						        "(getUpdateInfo) get package name faild from service!");
					}

				}

				// On a full scan the whole page is queued after the loop, and the else branch
				// below queues it too when no array came, so a failed page still gets rows.
				if (isFirst)
				{
					synchronized (insertApps)
					{
						insertApps.addAll(tempApps);
						insertApps.notify();
					}
				}

			}
			catch (JSONException e)
			{
				ODpLogUtil.e(TAG, "(getUpdateInfo) json pase error! JSONException:"
				        + e.getMessage());
			}
		}
		else
		{
			if (isFirst)
			{
				synchronized (insertApps)
				{
					insertApps.addAll(tempApps);
					insertApps.notify();
				}
			}
		}
	}

	/**
	 * getIntValueByKey:
	 * 
	 * @param jsonObj
	 * @param key
	 * @return int value
	 */
	private int getIntValueByKey(JSONObject jsonObj, String key)
	{
		// A missing key, a negative value or a value optInt cannot read as a number all give 0.
		int resource = 0;
		try
		{
			if (jsonObj.has(key))
			{
				resource = jsonObj.optInt(key);
				if (resource < 0)
				{
					resource = 0;
				}
			}
		}
		catch (Exception e)
		{
			ODpLogUtil.e(TAG, "(getIntValueByKey) json pase error! key:" + key + ", Exception:"
			        + e.getMessage());
		}

		return resource;
	}

	private String getStrValueByKey(JSONObject jsonObj, String key)
	{
		// A missing key gives null rather than an empty string.
		String result = null;
		try
		{
			if (jsonObj.has(key))
			{
				result = jsonObj.optString(key);
			}
		}
		catch (Exception e)
		{
			ODpLogUtil.e(TAG, "(getStrValueByKey) json pase error! key:" + key + ", Exception:"
			        + e.getMessage());
		}

		return result;
	}


	/**
	 * start the service thread
	 * 
	 */
	private void startThread(String intentFlag)
	{
		// The flag is stored before the thread starts, so run() reads the value of this start.
		this.intentFlag = intentFlag;
		// A thread is created only while no earlier one is still running.
		if (thread == null || !thread.isAlive())
		{
			// The new thread runs this service's run().
			thread = new Thread(this);
			thread.start();
		}
		ODpLogUtil.i(TAG, "(startThread) start the service thread.......");
	}
}
