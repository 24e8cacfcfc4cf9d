/*
 * Shows the transfer history as a paged list grouped under date headers. onCreate reads the total
 * record count, registers mHandler with FsendCtrl, then requests the first page. Each page is
 * requested by offset (currentCount) and arrives on mHandler, which appends date strings and
 * History items to historyArrayList, the list the adapter displays. isRefreshing allows only one
 * page request at a time, and the scroll callback asks for more until currentCount reaches
 * historyCount. Deleting items updates both counts and may load the next page directly.
 */
package com.ixrivik.tools.fsend.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.tools.fsend.FsendCtrl;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.db.HistoryRecordService;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.tools.fsend.ui.AutoLoadListener;
import com.ixrivik.tools.fsend.ui.adapter.HistoryListAdapter;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.modp.flashtransfer.service.IJettyService;
import com.talletia.modp.flashtransfer.wifi.WifiAP;

import java.util.ArrayList;

public class FsendHistoryActivity extends Activity implements HistoryListAdapter.DeleteListener{
	/**初始化历史纪录布局*/
	private ListView historyListView = null; 
	private HistoryListAdapter historyAdpter = null;
	/**
	 * Holds String date headers and History items mixed together; once every record is loaded, an
	 * empty string is appended as the final entry.
	 */
	private ArrayList<Object> historyArrayList = new ArrayList<Object>(); //列表中展现的数据
	private Context mContext = null;
	private FsendCtrl fsendCtrl;
	/**
	 * currentCount counts History items loaded into the list; historyCount is the database total
	 * read in onCreate, lowered on each single delete.
	 */
	private int currentCount;
	private int historyCount;
	private HistoryRecordService histoyRecord;
	/**
	 * Date of the last header appended, so consecutive records with the same date share one header
	 * across pages.
	 */
	private String lastestDate;
	
	private Button goToShare;
	private Button deleteAll;
	/**
	 * Set when a page is requested and cleared in mHandler after it is appended, so the same
	 * offset is not requested twice.
	 */
	private boolean isRefreshing;
	private RelativeLayout progress;
		
	/**历史列表自动加载翻页器*/
	private AutoLoadListener.FsendAutoLoadCallBack  back = new AutoLoadListener.FsendAutoLoadCallBack() {
		public void execute() {
			// Stops paging once every counted record has been loaded.
			if(currentCount != historyCount){
				addHistoryPageData();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fsend_history_layout);
		mContext = getApplicationContext();
		histoyRecord = HistoryRecordService.getInstance(mContext);
		historyCount = histoyRecord.queryDataCount();
		fsendCtrl = FsendCtrl.getInstance();
		// The handler is registered before the first request because page results are delivered
		// only through mHandler.
		fsendCtrl.addHistoryListory(getApplicationContext(), mHandler, histoyRecord);
		// Views and the adapter must exist before prepareHistoryData, which reads them.
		findID();
		prepareHistoryData();
	}
	
	/**
	 *准备历史纪录数据
	*/
	private void prepareHistoryData(){
		// With no records, the list and spinner are hidden, Delete All is disabled and no page is
		// requested.
		if(historyCount == 0){
			historyListView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			deleteAll.setEnabled(false);
		}else{
			addHistoryPageData();
		}
	}
	
	/**
	 *为列表加入历史纪录页面数据
	*/
	private void addHistoryPageData(){
		if(!isRefreshing){
			isRefreshing = true;
			// The offset is the number of records already loaded.
			fsendCtrl.requestHistoryData(currentCount);
		}
		
	}
	
	private Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			   ArrayList<History> temArrayList = (ArrayList<History>) msg.obj;
			   currentCount = currentCount + temArrayList.size();
			   if(View.GONE == historyListView.getVisibility()){
				   historyListView.setVisibility(View.VISIBLE);   
			   }
			   for(int i=0;i<temArrayList.size();i++){
				    History temHistory = temArrayList.get(i);
				    checkAppInstall(temHistory);
					// The first ten characters of the time act as the group key. For example,
					// three records where only the first two share a prefix yield header, item,
					// item, header, item.
					String date = temHistory.getTime().substring(0,10);
					if(!date.equals(lastestDate)){
						lastestDate = date;
						historyArrayList.add(date);					
					}
					historyArrayList.add(temHistory);
			   }
		
			   // After the last page, "" is added once at the end, but only if something was
			   // shown.
			   if(currentCount == historyCount && historyArrayList.size() > 0){
				    historyArrayList.add("");
			   }
			   historyAdpter.notifyDataSetChanged();
			   isRefreshing = false;
		}
	};
	
	/**
	 *初始化控件对象id
	*/
	private void findID(){
		/**初始化历史记录列表中的数据*/
		historyListView = (ListView) findViewById(R.id.history_list);
		// AutoLoadListener invokes back.execute to fetch the next page.
		historyListView.setOnScrollListener(new AutoLoadListener(back));
		historyAdpter = new HistoryListAdapter(historyArrayList,mContext,this);
		historyListView.setAdapter(historyAdpter);
		
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.fsend_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		deleteAll = (Button) findViewById(R.id.delete_all_history);
		deleteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}

		});
		
		goToShare = (Button) findViewById(R.id.go_to_share);
		goToShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FsendShareActivity.class);
				startActivity(intent);
				// Opens the hotspot under the user name and starts the Jetty service before
				// leaving this screen.
				WifiAP.getInstance(mContext).openWifiAp(SendUtils.getUsername());
				Intent intentJetty = new Intent(mContext, IJettyService.class);
				startService(intentJetty);
				finish();
			}

		});
		progress = (RelativeLayout) findViewById(R.id.fsend_progress_layout);
		
	}
	
	/**
	 * The back layout and the share button both end here, so FsendCtrl leaves history mode and the
	 * database is closed on those paths.
	 */
	public void finish(){
		fsendCtrl.quitHistory();
		histoyRecord.closeDB();
		super.finish();
	}
	
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	/**
	 *重写onResume函数,将历史记录界面置为当前状态
	*/
	protected void onResume(){
		super.onResume();
		// Re-evaluates the install flag of every loaded record each time the screen returns.
		checkAppInstall();	
		historyAdpter.notifyDataSetChanged();
		FloatWindowManager.setCurrentPage(-1, this, null);	
	}
	
	private void checkAppInstall(){
		for(int i=0;i<historyArrayList.size();i++){
			if(historyArrayList.get(i) instanceof History){
				checkAppInstall((History)historyArrayList.get(i));
				}
			}
	}
	
	private void checkAppInstall(History history){
		// The flag is the inverse of the helper's result: true from isInstallByread sets bInstall
		// to false.
		if(SendUtils.isInstallByread(mContext, history.getAppPackagename())){
			history.setbInstall(false);
		}else{
			history.setbInstall(true);
		}
	}

	
	private void showExitDialog(){
		View view = View.inflate(this, R.layout.fsend_dialog_layout, null);
		Button mImageViewNo = (Button) view.findViewById(R.id.button_no);
		Button mImageViewOk = (Button) view.findViewById(R.id.button_yes);
		TextView mTextView = (TextView) view.findViewById(R.id.show_toast_text);		
		final Dialog dialog = new Dialog(this,R.style.progressdialog);
		dialog.setContentView(view);
		// Only the two buttons can close the dialog.
		dialog.setCancelable(false);
		mTextView.setText("清除所有历史记录？ ");
		mImageViewOk.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				histoyRecord.deleteAllHistoryRecord();
				historyArrayList.clear();
				historyAdpter.notifyDataSetChanged();
				historyListView.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				deleteAll.setEnabled(false);
				dialog.dismiss();
			}
			
		});
		mImageViewNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void deleteHistory(int position) {
		// position indexes the mixed list and must point at a History item, not a header.
		History history = (History) historyArrayList.get(position);
		histoyRecord.deleteHistoryRecord(history.getHistoryId());
		// After removal, index position holds whatever followed the deleted item.
		historyArrayList.remove(history);
		currentCount--;
		historyCount--;
		/**删除一条记录数据,若其前后均为时间点数据，则同时将前面的时间点数据删除*/
		if(historyArrayList.get(position-1) instanceof String && position < historyArrayList.size() && historyArrayList.get(position) instanceof String){
			historyArrayList.remove(position-1);
		}
		if(currentCount == 0){
			historyListView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			deleteAll.setEnabled(false);
		}
		historyAdpter.notifyDataSetChanged();
		/**如果当前正显示整个列表且还有未载入的数据，则载入下一页数据*/
		if(historyListView.getLastVisiblePosition() == historyArrayList.size()-1&&historyListView.getFirstVisiblePosition() == 0){
			if(currentCount < historyCount){
				addHistoryPageData();
			}
		}
	}
	
}
