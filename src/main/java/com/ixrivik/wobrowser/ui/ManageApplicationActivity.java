/*
 * Shows the apps tracked by the manage module alongside other user-installed packages, with a
 * header that counts the tracked apps still not installed. onCreate binds the views and creates an
 * adapter with no data. Each onResume rebuilds the adapter's list through refreshApplicationShow,
 * which classifies the shared ManageModuleLogic.applicationList entries and then appends the
 * packages found by getAllInstallPackageForManageResource. An empty result hides the list and
 * header and shows a placeholder image instead. The back, search and placeholder taps all finish
 * the activity; the search tap also opens search and the placeholder tap also stores a jump index.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.ManageModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.ManageApplicationAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class ManageApplicationActivity extends Activity{
	private ListView applicationListview;
	private ManageApplicationAdapter applicationAdapter;
	private TextView applicationTitle;
	private TextView categorySortTitle;
	private ImageButton backButton;
	private ImageButton searchButton;
	private ImageView defaultImageview;
	private LinearLayout applicationTitleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_application_activity);
		applicationListview = (ListView) findViewById(R.id.application_listview);
		applicationTitle = (TextView)findViewById(R.id.application_title);
		categorySortTitle = (TextView)findViewById(R.id.category_sort_title);
		backButton = (ImageButton)findViewById(R.id.back_button);
		searchButton = (ImageButton)findViewById(R.id.search_button);
		defaultImageview = (ImageView)findViewById(R.id.application_default);
		applicationTitleLayout = (LinearLayout)findViewById(R.id.application_title_layout);
		categorySortTitle.setText("应用");
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WostoreUtils.goToSearchActivity(getApplicationContext());
				finish();
			}
		});
		defaultImageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores jump index 10 on the shared application object, then closes this screen.
				MyApplication.getInstance().setManagerResourceJumpIndex(10);
				finish();
				
			}
		});
		// The adapter starts without data and is filled in onResume, so the list is rebuilt
		// whenever the screen returns to the front, for example after an install.
		applicationAdapter = new ManageApplicationAdapter(this, null);
		applicationListview.setAdapter(applicationAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshApplicationShow();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Rebuilds the list in a fixed order: tracked entries that are queued or missing come first,
	 * then tracked installed entries, then other installed packages. For example, tracked A
	 * (queued), B (installed) and C (missing) give A, C, B followed by the extras, with
	 * unInstallNum 2.
	 */
	public void refreshApplicationShow(){
		int unInstallNum = 0;
		// The adapter's own list is cleared in place, so repeated refreshes do not duplicate
		// entries.
		applicationAdapter.getApplicationList().clear();
		if(!ManageModuleLogic.applicationList.isEmpty()){
			List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
			for(DownloadItemInfo info : ManageModuleLogic.applicationList){
				
				// A package still in the download queue counts as not installed even if it exists
				// on the device, because this check runs before the existence check.
				if(WostoreDownloadManager.getDownloadQueue().get(info.getPackageName()) != null){
					unInstallNum ++;
					info.setInstalled(false);
					applicationAdapter.getApplicationList().add(info);
					continue;
				}
				if(FrameworkUtils.checkAPPExist(MyApplication.getInstance(), info.getPackageName())){
					info.setInstalled(true);
					tmpList.add(info);
				}else{
					unInstallNum++;
					info.setInstalled(false);
					applicationAdapter.getApplicationList().add(info);
				}
			}
			// Installed tracked entries are held back here so they follow every uninstalled one.
			if(!tmpList.isEmpty()){
				applicationAdapter.getApplicationList().addAll(tmpList);
			}
		}
		List<DownloadItemInfo> installList = getAllInstallPackageForManageResource();
		if(!installList.isEmpty()){
			applicationAdapter.getApplicationList().addAll(installList);
		}
		
		if(applicationAdapter.getApplicationList().isEmpty()){
			applicationListview.setVisibility(View.GONE);
			applicationTitleLayout.setVisibility(View.GONE);
			defaultImageview.setVisibility(View.VISIBLE);
		}else{
			applicationListview.setVisibility(View.VISIBLE);
			defaultImageview.setVisibility(View.GONE);
			applicationTitleLayout.setVisibility(View.VISIBLE);
			// With zero uninstalled apps a fixed all-installed message is shown; otherwise the
			// count is rendered in orange through an HTML font tag.
			if(unInstallNum == 0){
				applicationTitle.setText("恭喜您所有应用都已安装");
			}else{
				String unInstallText = "您目前还有<font color='#FF7100'>"+unInstallNum+"</font>款应用未安装";
                applicationTitle.setText(Html.fromHtml(unInstallText));
			}
			
		}
		applicationAdapter.notifyDataSetChanged();
	}
	/**
	 * Builds entries for installed packages that are not in the download history. This app's
	 * package, one other named package and system apps are skipped. Each entry uses the uid as a
	 * string id, the app label as its name, an empty file path, and is marked installed.
	 */
	public List<DownloadItemInfo> getAllInstallPackageForManageResource(){
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		List<DownloadItemInfo> packageList = new ArrayList<DownloadItemInfo>();
		for(PackageInfo packageInfo : packageInfos){
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if(applicationInfo.packageName == null || WostoreDownloadManager.getDownloadHistoryList().get(applicationInfo.packageName) != null){
				continue;
			}
			if("com.ixrivik.wobrowser".equals(applicationInfo.packageName) || "com.talletia.modp.barcode.ui".equals(applicationInfo.packageName)){
				continue;
			}
			// A nonzero FLAG_SYSTEM bit excludes preinstalled apps, and updated system apps also
			// keep this bit.
			if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
				continue;
			}
			DownloadItemInfo info = new DownloadItemInfo(applicationInfo.uid+"", applicationInfo.loadLabel(pm).toString(), "", applicationInfo.packageName,null,-1,-1,0L);
			info.setFilePath("");
			// The size comes from ManageModuleLogic.installApkSize when the package has an entry
			// there; otherwise it is 0.
			if(ManageModuleLogic.installApkSize.get(applicationInfo.packageName) != null){
				info.setTotalSize(ManageModuleLogic.installApkSize.get(applicationInfo.packageName).longValue());
			}else{
				info.setTotalSize(0L);
			}
			info.setInstalled(true);
			packageList.add(info);
		}
		return packageList;
	}
}
