/*
 * Scans the device for reclaimable storage and lets the user delete the chosen items. onCreate
 * starts three background threads. One posts progress ticks, one asks the system for each
 * non-system app's size through callbacks, and one walks the storage paths, sorting files into
 * apk, residue and large-file lists. mHandler applies every UI change on the main thread; once the
 * ring reaches its maximum and both scans have finished, the result layout slides up and the five
 * lists feed an ExpandableAdapter. The clear button adds the selected size to the saved totals,
 * deletes checked entries, runs a reverse progress sweep and requests free storage from the
 * system.
 */
package com.ixrivik.wobrowser.ui.waste;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ClearWasteActivity extends Activity {

	private ScrollView mWasteScroll = null;
	private LinearLayout mWasteLayout = null;
	private LinearLayout mWasteListLayout = null;
	private ScrollListView mListView = null;
	private ExpandableAdapter adapter = null;
	/**
	 * Its maximum is set to 500, and each tick adds 1. At the starting 100 ms interval a full
	 * sweep takes about 50 seconds, unless both scan flags are set first and the interval drops to
	 * 1 ms.
	 */
	private WasteCircleProgressBar mCPBar;
	private TextView mScanTv = null ;
	private Button mButton = null;
	private TextView mWasteSizeTv = null;
	
	private PackageManager pm = null;
	private List<PackageInfo> packageinfos = null;
	/**
	 * Incremented only on the app-scan thread, once for each size request issued.
	 */
	private int count = 0;
	private AtomicInteger order = new AtomicInteger(0);
	/**
	 * Keyed by package name and created on the app-scan thread; the size callbacks update its
	 * entries, and setDataToListView reads it.
	 */
	private Map<String, AppInfo> map = null;
	private Context mContext = null;
	/**
	 * Rebuilt from map only in setDataToListView, keeping apps whose cache exceeds 20 KB.
	 */
	List<AppInfo> appList = new ArrayList<AppInfo>();
	/**
	 * Apk files whose package is not installed; iList holds apk files whose package is installed.
	 */
	private List<ApkFile> uIList = new ArrayList<ClearWasteActivity.ApkFile>();
	private List<ApkFile> iList = new ArrayList<ClearWasteActivity.ApkFile>();
	/**
	 * Files over 10 MB that match no other category; wList holds files matched by checkWasteFile.
	 */
	private List<CheckFile> bList = new ArrayList<CheckFile>();
	private List<CheckFile> wList = new ArrayList<CheckFile>();
	/**
	 * Name suffixes and directory names that checkWasteFile treats as residue; filled by
	 * initWastes.
	 */
	private List<String> wastes = new ArrayList<String>();
	
	/**
	 * Keeps whichever ticker thread is running in its loop; the handler clears it when the ring
	 * reaches its maximum.
	 */
	private boolean update = true;
	/**
	 * Sleep interval in milliseconds between ticks. It is read on every loop pass, so switching it
	 * to 1 speeds up a sweep already under way.
	 */
	private int space = 100;
	private boolean cacheFlag = false;
	/**
	 * Written by the file-scan thread and read on the main thread; decreaseProgressBar resets it.
	 */
	private volatile boolean fileFlag = false;
	/**
	 * When false, no file-scan thread starts, so tick handling does not wait for fileFlag. The
	 * interval then stays at 100 ms, because the speed-up needs fileFlag.
	 */
	private boolean isSDCardExist = false;
	/**
	 * During the scan, each tick overwrites this with app cache plus apk totals; after the list
	 * appears it tracks the selected total through messages 3 and 4.
	 */
	private long wasteSize = 0;
	private long totalWasteSize = 0;
	private static long todayWasteSize = 0;
	private LinearLayout.LayoutParams mCPBarParams = null;
	private int mCPBarMarTop = 0;
	
	/**
	 * Sum of all five category totals taken when the list is built. After clearing, the freed
	 * amount is subtracted to show what remains.
	 */
	private long totalWasteSize2 = 0;
	/**
	 * Atomic because stats callbacks add to it while the main thread reads it.
	 */
	private AtomicLong appCacheSize = new AtomicLong(0);
	/**
	 * Category totals accumulated by the scans: apk sizes in getApkFileInfo, large and residue
	 * file lengths in getAllFiles.
	 */
	private long uninstallSize = 0;
	private long installedSize = 0;
	private long bigFileSize = 0;
	private long systemCacheSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_waste_layout);
		mContext = this;
		totalWasteSize = ShareProferencesUtil.getTotalWaste();
		todayWasteSize = ShareProferencesUtil.getTodayWaste();
		initViews();
		setListener();
		updateProgressBar();

		// initWastes fills the suffix list before the file-scan thread reads it. pm is set before
		// either worker thread starts, because both use it.
		initWastes();
		pm = getPackageManager();
		getMemoryApp();
		getAllFileInfo();
	}
	
	private void initViews(){
		findViewById(R.id.title_bar_with_back_layout).setBackgroundResource(R.color.default_bar_title_color);
		findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
		TextView tView = (TextView) findViewById(R.id.category_sort_title);
		tView.setText("手机清理");
		
		mWasteScroll = (ScrollView)findViewById(R.id.waste_scroll);
		// Initial top margin for the ring is one fifth of the screen height; for example, 1920 px
		// gives 384 px. moveWasteData later measures its upward slide from this value.
		mCPBarMarTop = MyApplication.getInstance().getScreenHeight()/5;
		mWasteLayout = (LinearLayout)findViewById(R.id.waste_layout);
		mWasteListLayout = (LinearLayout)findViewById(R.id.waste_list_layout);
		mListView = (ScrollListView)findViewById(R.id.list);
		mWasteSizeTv = (TextView)findViewById(R.id.waste_size);
		mButton = (Button)findViewById(R.id.button);
		mCPBar = (WasteCircleProgressBar) findViewById(R.id.progress_bar);
		mCPBar.setMaxProgress(500);
		mCPBarParams = (LinearLayout.LayoutParams) mCPBar.getLayoutParams();
		mCPBarParams.setMargins(0, mCPBarMarTop, 0, 0);
		mScanTv = (TextView)findViewById(R.id.scan_tv);
	}
	
	/**
	 * 获取今日释放的空间
	 * @return
	 */
	public static long getTodayWaste(){
		return ShareProferencesUtil.getTodayWaste();
	}

	private void setListener() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Scrolls to the top so the ring is visible during the clearing sweep.
				mWasteScroll.scrollTo(0, 0);
				clearAppCache();
				// Saved right after clearAppCache has added the selected size to both totals.
				ShareProferencesUtil.saveTotalWaste(todayWasteSize,
						totalWasteSize);
				//发送日志
				LogPush.sendLog4FirstOpen("clickEvent00105");
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (adapter != null) {
					adapter.childCheckListener(groupPosition, childPosition);
				}
				// Returning true marks the click as handled; the adapter toggles the check itself.
				return true;
			}
		});
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (adapter != null) {
					adapter.groupCheckListener(groupPosition);
				}
				// Returning true stops the default collapse and expand, so the groups expanded in
				// setDataToListView stay open.
				return true;
			}
		});

	}
	
    @Override
    protected void onResume() {
    	FloatWindowManager.setCurrentPage(-1,ClearWasteActivity.this,null);
    	MyApplication.getInstance().setStartAppType(0);
    	super.onResume();
    }
    

    /**
     * 初始化需要检测的垃圾目录
     */
	private void initWastes(){
		wastes.add(".Bluetooth");
		wastes.add(".mobo");
		wastes.add(".QQ");
		wastes.add(".quickoffice");
		wastes.add(".switchpro");
		wastes.add(".ucdlres");
		wastes.add(".log");
	}

	private void updateProgressBar() {
		// Posts message 0 every space milliseconds until update is cleared. An interrupt is only
		// logged, and the loop continues.
		new Thread() {
			public void run() {
				while (update) {
					try {
						Thread.sleep(space);
						mHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void moveWasteData() {
		AnimationSet animationSet = new AnimationSet(true);
		// For example, with density 3 and a 1920 px screen: 3*20 - 384 = -324, so the layout
		// slides up 324 px.
		int y = (int) (MyApplication.getInstance().getDensity()*20 - mCPBarMarTop);
		TranslateAnimation tranAnimation = new TranslateAnimation(0, 0, 0, y);
		tranAnimation.setDuration(800);
		tranAnimation.setFillAfter(true);
		tranAnimation.setZAdjustment(Animation.ZORDER_TOP);
		tranAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
				mCPBarParams = (LinearLayout.LayoutParams) mCPBar.getLayoutParams();
				// Sets the real margin to the position where the animation ended, so the layout
				// stays in place once the animation is cancelled.
				mCPBarMarTop = (int)(MyApplication.getInstance().getDensity()*20);
				mCPBarParams.setMargins(0, mCPBarMarTop, 0, 0);
				moveWasteListData();
			}
		});
		animationSet.addAnimation(tranAnimation);
		mWasteLayout.startAnimation(animationSet);
		// Runs while the slide is still playing. It hides the list layout, which moveWasteListData
		// shows again when the slide ends.
		setDataToListView();
	}

	private void moveWasteListData() {
		mWasteListLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.clear_layout).setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		// For example, 1920 - 3*230 = 1230, so the list enters from 1230 px below its final
		// position.
		int y = (int)(MyApplication.getInstance().getScreenHeight()-MyApplication.getInstance().getDensity()*230);
		TranslateAnimation tranAnimation = new TranslateAnimation(0, 0, y, 0);
		tranAnimation.setDuration(800);
		tranAnimation.setFillAfter(true);
		tranAnimation.setZAdjustment(Animation.ZORDER_TOP);
		tranAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
			}
		});
		animationSet.addAnimation(tranAnimation);
		mWasteListLayout.startAnimation(animationSet);
	}

	private void setDataToListView() {
		totalWasteSize2 = appCacheSize.get() + uninstallSize+ installedSize+ bigFileSize + systemCacheSize;
		mWasteListLayout.setVisibility(View.GONE);
		// Shows the value left by the last tick, which is app cache plus apk totals.
		mWasteSizeTv.setText(formatSize(wasteSize));
		appList.clear();
		for(Map.Entry<String, AppInfo> entry:map.entrySet()){
			AppInfo info = entry.getValue();
			// 20*1024 = 20480 bytes. Apps at or below this are left off the list, but their cache
			// is still part of appCacheSize and totalWasteSize2.
			if(info.getCacheSize()>20*1024)         //忽略掉20KB以下的应用缓存
				appList.add(entry.getValue());
		}
		sortFile(bList);
		adapter = new ExpandableAdapter(mContext,
				mHandler, appList, uIList, iList, bList, wList ,appCacheSize.get(),uninstallSize,installedSize,bigFileSize,systemCacheSize);
		mListView.setAdapter(adapter);
		mListView.setGroupIndicator(null);
		// The adapter is new and all its groups are collapsed, so this count equals the number of
		// groups.
		int size = mListView.getCount();
		// 将所有分组展开
		for (int i = 0; i < size; i++) {
			mListView.expandGroup(i);
		}
	}

	/**
	 * 获取所有的文件
	 */
	private void getAllFileInfo() {
		isSDCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (isSDCardExist) {
			new Thread() {
				@Override
				public void run() {
					// The external path is scanned first, then the internal one; if the external
					// path is empty, only the internal path is scanned.
					if (!TextUtils.isEmpty(WostoreConstants.SDCARD_EXTERNAL_PATH)) {
						getAllFiles(new File(WostoreConstants.SDCARD_EXTERNAL_PATH));
						if (!TextUtils.isEmpty(WostoreConstants.SDCARD_INTERNAL_PATH)) {
							getAllFiles(new File(WostoreConstants.SDCARD_INTERNAL_PATH));
						}
					} else if (!TextUtils.isEmpty(WostoreConstants.SDCARD_INTERNAL_PATH)) {
						getAllFiles(new File(WostoreConstants.SDCARD_INTERNAL_PATH));
					} 
					// Set even when both paths are empty, so the tick handler can still finish the
					// scan.
					fileFlag = true;
				}
			}.start();
			
		}
	}
	
	/**
	 * 获取所有安装的软件
	 */
	private void getMemoryApp(){
		new Thread(){
			public void run(){
				// GET_UNINSTALLED_PACKAGES also returns packages that were removed but whose data
				// was kept.
				packageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
				map = new ConcurrentHashMap<String, AppInfo>();
				for(PackageInfo packageinfo:packageinfos){
					if((packageinfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)<=0){ //非系统程序
						// count is the number of size requests issued, and order is the number of
						// callbacks received or requests that failed. Both must cover the same
						// packages for the wait below to end.
						count++;
						AppInfo ai = new AppInfo();
						ai.setName(packageinfo.applicationInfo.loadLabel(pm).toString());
						ai.setPackageName(packageinfo.packageName);
						ai.setDrawable(packageinfo.applicationInfo.loadIcon(pm));
						map.put(packageinfo.packageName, ai);
						// The map entry is stored before the request, because the callback looks
						// the entry up by package name.
						getAppCacheSize(packageinfo.packageName);
					}
				}
				// Spins until every stats callback or failed request has incremented order, so
				// cacheFlag is only set once each user app's size has been reported or given up.
				while (true) {
					if (order.get() == count) {
						cacheFlag = true;
						break;
					}
				}
			}
		}.start();
	}
	
	private void getAppCacheSize(final String packname) {
		try {
			// getPackageSizeInfo is looked up by reflection. Any exception from the lookup or the
			// call counts the package as done, so the wait loop in getMemoryApp can end.
			Method method = PackageManager.class.getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			method.invoke(pm, packname, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats,
						boolean succeeded) throws RemoteException {
					long cacheSize = pStats.cacheSize; // 缓存大小
					long codeSize = pStats.codeSize;
					long dataSize = pStats.dataSize;
					appCacheSize.addAndGet(cacheSize);
					AppInfo ai = map.get(packname);
					ai.setCacheSize(cacheSize);
					ai.setDataSize(dataSize);
					ai.setCodeSize(codeSize);
					// Every reported app starts selected for clearing.
					ai.setCheck(true);
					map.put(packname, ai);
					// Message 1 shows the app's cache directory as the path being scanned.
					mHandler.sendMessage(mHandler.obtainMessage(
							1, "/data/data/"+ packname + "/cache"));
					// Incremented after the map entry is filled, so once cacheFlag is set each
					// reported entry already has its sizes.
					order.incrementAndGet();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			order.incrementAndGet();
		}
	}

	/**
	 * 将所有的SDK卡的文件遍历，对照文件列表清除文件、清除内存的空间
	 */
	private void clearAppCache() {
		// Adds the currently selected size to the lifetime and daily totals before anything is
		// deleted.
		totalWasteSize += wasteSize;
		todayWasteSize += wasteSize;
		decreaseProgressBar();
		clearFiles();
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			Method mGetFreeStorageSize = mPackageManager.getClass()
					.getMethod("freeStorageAndNotify", long.class,
							IPackageDataObserver.class);
			// The total size of the data partition is passed as the storage amount for
			// freeStorageAndNotify. The empty observer means the result is not used.
			Long getFreeStorageSize = getEnvironmentSize();
			mGetFreeStorageSize.invoke(mPackageManager, getFreeStorageSize,
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName,
								boolean succeeded) throws RemoteException {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteInfo(List<?> list,int type){
		if(list!=null&&!list.isEmpty()){
			// i advances only when nothing is removed, because a removal shifts the next element
			// into index i. For example, [checked, checked, unchecked] removes at 0 twice, then i
			// moves to 1 and the loop ends.
			for(int i = 0;i<list.size();){
				switch (type) {
				case 0:
					// Type 0 only drops AppInfo entries from the list; no file is deleted for them
					// here.
					AppInfo ai = (AppInfo) list.get(i);
					if(ai.isCheck()){
						list.remove(i);
					}else{
						i++;
					}
					break;
				case 1:
					ApkFile af = (ApkFile) list.get(i);
					if(af.isCheck()){
						clearFile(af.getPath());
						list.remove(i);
					}else{
						i++;
					}
					break;
				case 2:
					CheckFile cf = (CheckFile) list.get(i);
					if(cf.isCheck()){
						clearFile(cf.getFile().getAbsolutePath());
						list.remove(i);
					}else{
						i++;
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * 清理文件
	 */
	private void clearFiles(){
		// Runs on the UI thread: the lists it removes from back the shown list.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				deleteInfo(appList, 0);
				deleteInfo(uIList, 1);
				deleteInfo(iList, 1);
				deleteInfo(bList, 2);
				deleteInfo(wList, 2);
				// Message 5 makes the adapter recompute its group sizes after the removals.
				mHandler.sendEmptyMessage(5);
			}
		});
	}
	
	/**
	 * 通过filpath清理文件
	 * @param filepath
	 */
	private void clearFile(String filepath){
		// Empty paths and missing files are skipped.
		if(!TextUtils.isEmpty(filepath)){
			File file = new File(filepath);
			if(file.exists()){
				file.delete();
			}
		}
	}

	private void getWasteSize() {
		// Recounts the selected total from every checked entry. CheckFile sizes are read from disk
		// at call time, while ApkFile uses its stored size. The button is enabled only when the
		// result is nonzero.
		wasteSize = 0;
		for (AppInfo ai : appList) {
			if (ai.isCheck()) {
				wasteSize += ai.getCacheSize();
			}
		}
		for (ApkFile af : uIList) {
			if (af.isCheck()) {
				wasteSize += af.getSize();
			}
		}
		for (ApkFile af : iList) {
			if (af.isCheck()) {
				wasteSize += af.getSize();
			}
		}
		for (CheckFile cf : bList) {
			if (cf.isCheck()) {
				wasteSize += cf.getFile().length();
			}
		}
		for (CheckFile cf : wList) {
			if (cf.isCheck()) {
				wasteSize += cf.getFile().length();
			}
		}
		mWasteSizeTv.setText(formatSize(wasteSize));
		if (wasteSize == 0) {
			mButton.setClickable(false);
			mButton.setTextColor(mContext.getResources().getColor(R.color.default_unable_color));
			mButton.setBackgroundResource(R.drawable.btn_unable);
		} else {

			mButton.setClickable(true);
			mButton.setTextColor(mContext.getResources().getColor(R.color.default_bar_title_color));
			mButton.setBackgroundResource(R.drawable.btn_install);
		}
	}
	
	@Override
	public void finish() {
		// Totals are saved on every finish, including the back button.
		super.finish();
		ShareProferencesUtil.saveTotalWaste(todayWasteSize,totalWasteSize);
	}
	
	/**
	 * 在释放空间后，空间占比逐渐降下来
	 */
	private void decreaseProgressBar(){
		// Restarts the ring from 0 and starts a ticker that posts message 2. The interval keeps
		// whatever value it had at the end of the scan.
		mCPBar.setProgress(0);
		fileFlag = false;
		update = true;
		new Thread(){
			public void run(){
				while (update) {
					try {
						Thread.sleep(space);
						mHandler.sendEmptyMessage(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 获取手机内部存储的总空间
	 * 
	 * @return
	 */
	private static long getEnvironmentSize() {
		// Returns the total size of the data partition, block count times block size; for example,
		// 3,000,000 blocks of 4096 bytes give 12,288,000,000. Returns 0 when there is no data
		// directory.
		File dataDir = Environment.getDataDirectory();
		long size = 0;
		if (dataDir == null)
			size = 0;
		else {
			String dataPath = dataDir.getPath();
			StatFs statFs = new StatFs(dataPath);
			long blockSize = statFs.getBlockSize();
			// getBlockCount is an int, but multiplying by the long blockSize keeps the product in long
			// range.
			size = statFs.getBlockCount() * blockSize;
		}
		return size;
	}
	
	/**
	 * 格式化文件大小显示
	 * 
	 * @param sizeInt
	 *            文件大小单位为B
	 * @return
	 */
	public static String formatSize(long sizeInt) {
		// Example results: 1536 gives "1KB" because of integer division, 1572864 gives "1.5MB",
		// and 3221225472 gives "3.00GB". Negative values fall into the byte branch.
		long KB = 1024;
		long MB = KB * KB;
		long GB = KB * KB * KB;
		if (sizeInt < KB) {
			return String.format("%dB", sizeInt);
		} else if (sizeInt < MB) {
			return String.format("%dKB", sizeInt / KB);
		} else if (sizeInt < GB) {
			return String.format("%.1fMB", ((double) sizeInt) / MB);
		} else {
			return String.format("%.2fGB", ((double) sizeInt) / GB);
		}
	}
	
	private void getAllFiles(File root) {
		if(root==null){
			return;
		}
		// A directory or file named wostore is skipped together with everything beneath it.
		if(TextUtils.equals(root.getName(), "wostore")){//忽略掉自己区域
			return;
		}
		
		mHandler.sendMessage(mHandler.obtainMessage(1, root.getAbsolutePath()));
		// listFiles returns null for directories that cannot be read, which ends that branch.
		File files[] = root.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files){
			if (f.isDirectory()) {
				getAllFiles(f);
			} else {
				// Tests run in order: apk, then residue, then larger than 10*1024*1024 = 10485760
				// bytes. A large residue file is therefore counted only as residue, and residue
				// files start unchecked.
				if(f.getName().endsWith(".apk")){ //检测apk安装文件
					getApkFileInfo(this, f.getAbsolutePath(), f.length());
				}else if(checkWasteFile(f)){ //检测可以删除的残留文件
					CheckFile cf = new CheckFile();
					cf.setType(0);
					cf.setFile(f);
					cf.setCheck(false);
					systemCacheSize += f.length();
					wList.add(cf);
				}else if(f.length()>10*1024*1024){ //检测10M以上的文件
					CheckFile cf = new CheckFile();
					cf.setType(1);
					cf.setFile(f);
					bigFileSize += f.length();
					bList.add(cf);
				}
			}
		}
	}
	
	/**
	 * 读取apk安装文件的信息，按是否已安装归类
	 * @param context
	 * @param filePath
	 * @param size
	 */
	public void getApkFileInfo(Context context, String filePath, long size) {
		if (context == null || filePath == null) {
			return;
		}
		// Archives that cannot be parsed return null and are ignored.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			final ApplicationInfo info = packageInfo.applicationInfo;
			/**
			 * 必须加这两句，不然下面icon.loadIcon(pm)会出错。 因为这是一个未安装的apk文件，如果不设置
			 * sourceDir; 如果没有安装的apk的sourceDir默认为null
			 */
			info.sourceDir = filePath;
			info.publicSourceDir = filePath;
			ApkFile af = new ApkFile();
			af.setName(info.loadLabel(pm).toString());
			af.setPackageName(info.packageName);
			af.setIcon(info.loadIcon(pm));
			af.setPath(filePath);
			af.setSize(new File(filePath).length());
			// Installed status is decided by package name alone. Both kinds start checked, and the
			// category totals use the size argument, not the length read here.
			if (checkApkExist(mContext, info.packageName)) {
				af.setInstalled(true);
				af.setCheck(true);
				installedSize += size;
				iList.add(af);
			} else {
				af.setInstalled(false);
				af.setCheck(true);
				uninstallSize += size;
				uIList.add(af);
			}
		}
	}
	
	/**
	 * 检测文件是否是可清理的残留文件
	 * @param file
	 * @return
	 */
	public boolean checkWasteFile(File file){
		// Returns on the first entry that matches.
		for(String waste:wastes){
			// This is a plain suffix match on the name, so ".log" also matches "app.log". A file
			// inside a directory of a listed name, such as ".QQ", matches too.
			if(file.getName().endsWith(waste)||file.getPath().contains(File.separator+waste+File.separator)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 检测应用是否已经安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			// Any exception, including a missing package, means the package is not installed.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Sorts in place by file length, largest first; for example, lengths 5 MB, 20 MB and 12 MB end
	 * up ordered 20, 12, 5. Each length is read from disk at comparison time.
	 */
	public void sortFile(List<CheckFile> list){
		if (list == null || list.size() == 0 ) {
			return ;
		}
			
		Comparator<CheckFile> comparator = new Comparator<CheckFile>() {
			@Override
			public int compare(CheckFile bean1, CheckFile bean2) {
				long length1 = bean1.getFile().length();
				long length2 = bean2.getFile().length();
				
				if (length1 > length2) {
					return -1;
				} else if (length1 == length2) {
					return 0;
				} else {
					return 1;
				}
			}
		};
		
		Collections.sort(list, comparator);

	}

	/**
	 * Holds one apk file found by the scan. check marks it for deletion, and installed comes from
	 * checkApkExist. As an inner class, each instance keeps a reference to the activity.
	 */
	public class ApkFile {
		private String name;
		private String packageName;
		private long size;
		private String path;
		private Drawable icon;
		private boolean check;
		private boolean installed;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Drawable getIcon() {
			return icon;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public boolean isInstalled() {
			return installed;
		}

		public void setInstalled(boolean installed) {
			this.installed = installed;
		}
	}

	/**
	 * Created in a field initializer with the no-argument constructor, so it uses the looper of
	 * the thread that builds the activity, and every case runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCPBar.incrementProgressBy(1);
				wasteSize = appCacheSize.get()+uninstallSize+installedSize;
				mCPBar.setWaste(formatSize(wasteSize));
				// Once both scans are done, the remaining ticks run at 1 ms, so the ring fills
				// quickly.
				if(cacheFlag&&fileFlag){
					space = 1;
				}
				// update is cleared on the first tick at max once the file scan has ended, so
				// moveWasteData runs only once per scan and never while the scan still adds files.
				if (mCPBar.getProgress()==mCPBar.getMaxProgress()&&update&&(fileFlag||!isSDCardExist)) {
					update = false;
					mScanTv.setText("今日清理"+formatSize(todayWasteSize)+"，历史清理"+formatSize(totalWasteSize));
					moveWasteData();
				}
				break;
			case 1:
				String filePath = (String)msg.obj;
				if(!TextUtils.isEmpty(filePath)){
					mScanTv.setText("正在扫描：" + filePath);
				}
				break;
			case 2:
				mCPBar.incrementProgressBy(1);
				if (mCPBar.getProgress()==mCPBar.getMaxProgress()&&update) {
					update = false;
					// Subtracts the freed amount from the snapshot taken in setDataToListView; a
					// positive remainder is shown as still clearable.
					totalWasteSize2 = totalWasteSize2 - wasteSize;
					if(totalWasteSize2>0){
						mScanTv.setText("空间不足？还有" + formatSize(totalWasteSize2) + "文件可以清理");
					}else{
						mScanTv.setText("");
					}
					mCPBar.setWaste(formatSize(wasteSize));
					mCPBar.setTotalWaste(formatSize(totalWasteSize));
					mCPBar.setStatus(WasteCircleProgressBar.CLEAR_FINISH);
					wasteSize = 0;
					mWasteSizeTv.setText(formatSize(wasteSize));
				}
				// The button is disabled on every clearing tick, not only on the final one.
				mButton.setClickable(false);
				mButton.setTextColor(mContext.getResources().getColor(
						R.color.default_unable_color));
				mButton.setBackgroundResource(R.drawable.btn_unable);
				break;
			case 3:
				// obj must be a Long; it is added to the selected total, and the button state
				// follows the result.
				long size = (Long)msg.obj;
				wasteSize = wasteSize + size;
				mWasteSizeTv.setText(formatSize(wasteSize));
				if (wasteSize == 0) {
					mButton.setClickable(false);
					mButton.setTextColor(mContext.getResources().getColor(
							R.color.default_unable_color));
					mButton.setBackgroundResource(R.drawable.btn_unable);
				} else {

					mButton.setClickable(true);
					mButton.setTextColor(mContext.getResources().getColor(
							R.color.default_bar_title_color));
					mButton.setBackgroundResource(R.drawable.btn_install);
				}
				break;
			case 4:
				// Message 4 triggers a full recount of the selected total from the lists.
				getWasteSize();
				break;
			case 5:
				if(adapter!=null){
					adapter.updateGroupSize();
				}
				break;
			default:
				break;
			}
		}
	};
}
