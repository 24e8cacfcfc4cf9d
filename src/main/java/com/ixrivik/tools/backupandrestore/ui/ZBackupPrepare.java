/*
 * Runs the one-tap backup and restore screen for two fixed items, apps and contacts, and shows its
 * progress. The two check boxes in the list set selecteState, and checkUpOperateModel folds them
 * into operateModel (1 both, 2 apps only, 3 contacts only, 0 none). The begin buttons start
 * requests on ZBackupRequestCtrl. Results return through requestCallBack by mission ID, which
 * updates the progress text and starts the contact step once apps finish when both are selected.
 * The static startOpreate flag marks a run in progress and blocks new runs, list clicks and
 * leaving the screen. Last operation type and date per item are kept in the "compareOnlyOnce"
 * preferences.
 */
package com.ixrivik.tools.backupandrestore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.backupandrestore.beans.BackupAndRecover;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupOrRecoverRequest;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupRequestCtrl;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupRequestCtrl.RequestCallBack;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBackupPrepare extends Activity implements OnClickListener, RequestCallBack {
	private TextView titleTxt;
	private ImageView backButton, searchButton;
	private View view;
	/**
	 * Index 0 is the apps row and index 1 the contacts row, matching the adapter positions; both
	 * start unchecked.
	 */
	private boolean[] selecteState = new boolean[2];
	/**
	 * Set only by checkUpOperateModel from selecteState and read by the text, toast and callback
	 * code to choose the sequence. 0 means nothing is selected.
	 */
	private int operateModel = 0;
	private Button beginBackup, beginRestore, checkResultBtn;
	private ListView backupListView;
	private BackupListAdapter backupListAdapter;
	private ZBackupRequestCtrl requestCtrl;
	private TextView backupText, progressText;
	/**
	 * downLoadAppNum counts finished app downloads during a restore and is reset to zero when a
	 * restore starts.
	 */
	private int appNum, contactNum, downLoadAppNum;
	/**
	 * Static, so the value is shared by every instance and outlives the activity. It is true from
	 * setOperateState until a result, failure or dismissal clears it.
	 */
	public static boolean startOpreate = false;
	/**
	 * Either OPERATE_BACKUP or OPERATE_RESTORE for the current run. setResultVisiable uses it to
	 * pick the completion text.
	 */
	private int operateState;
	/**
	 * In model 1 it tells the text methods which half of the combined run is active: true while
	 * apps run, false once contacts start.
	 */
	private boolean isBackupApp;
	private ProgressBar progressBar;
	private RelativeLayout progressLayout;
	private Dialog progress;
	/**
	 * Cleared when the result button is pressed. After that, onRestart may hide a leftover
	 * progress panel.
	 */
	private boolean isShowProgress = true;

	/**
	 * These values match the case labels 11 and 12 in setOperateState. They are also the values
	 * stored as the last operation type.
	 */
	private int OPERATE_BACKUP = 11, OPERATE_RESTORE = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is bound to this activity as its callback, so all results arrive in
		// requestCallBack.
		requestCtrl = ZBackupRequestCtrl.getInstance(this, this);
		setContentView(R.layout.backup_prepare);
		appNum = ZBackupOrRecoverRequest.getInstance().getAppCompareReceiveList().size();
		contactNum = BackupUtils.getContactsCount(this);
		findViews();
		progress = WostoreUtils.getProgressView(this);
		// With no apps known yet, a loading dialog covers the screen until mission 1 reports the
		// app list and dismisses it.
		if (appNum == 0) {
			progress.show();
		}
	}

	private void findViews() {
		beginBackup = (Button) findViewById(R.id.begin_backup);
		beginBackup.setOnClickListener(this);
		beginRestore = (Button) findViewById(R.id.begin_restore);
		beginRestore.setOnClickListener(this);

		view = findViewById(R.id.more_backup_prepare);
		backButton = (ImageView) view.findViewById(R.id.back_button);
		titleTxt = (TextView) view.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) view.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back in the title bar first closes the loading dialog. It finishes the activity
				// only when no operation is running.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				if (!startOpreate) {
					finish();
				}
			}
		});
		titleTxt.setText("一键备份");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.INVISIBLE);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_view);
		checkResultBtn = (Button) findViewById(R.id.show_result_list);
		checkResultBtn.setOnClickListener(this);
		backupText = (TextView) findViewById(R.id.progress_text);
		progressText = (TextView) findViewById(R.id.progress_process);
		progressBar = (ProgressBar) findViewById(R.id.progress_circle);
		backupListView = (ListView) findViewById(R.id.backup_list);
		backupListAdapter = new BackupListAdapter();
		backupListView.setAdapter(backupListAdapter);
		backupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!startOpreate) {
					// Only the apps row opens the detail list, and only when it has apps. The list
					// is told whether the last app operation was a backup.
					if (position == 0 && appNum != 0) {
						Intent i = new Intent(ZBackupPrepare.this, ZBackupListActivity.class);
						i.putExtra("isBackup", getLastAppOperateType() == OPERATE_BACKUP);
						ZBackupPrepare.this.startActivity(i);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_backup:
			if (!startOpreate) {
				checkUpOperateModel();
				// Validation happens before any request, so a failed check leaves the screen idle.
				// In model 2, for example, zero apps gives a toast and no request.
				if (operateModel == 0) {
					Toast.makeText(this, "请勾选应用程序、联系人", Toast.LENGTH_SHORT).show();
					return;
				} else if (operateModel == 1 || operateModel == 2) {
					if (appNum == 0) {
						Toast.makeText(this, "您没有应用可以备份！", Toast.LENGTH_SHORT).show();
						return;
					}
					// In model 1 both counts must be non-zero. Apps go first, and the contact
					// backup is chained from the mission 2 callback.
					if (contactNum == 0 && operateModel == 1) {
						Toast.makeText(this, "您没有联系人可以备份！", Toast.LENGTH_SHORT).show();
						return;
					}
					requestCtrl.requestAppBackup();
					isBackupApp = true;

				} else if (operateModel == 3) {
					if (contactNum == 0) {
						Toast.makeText(this, "您没有联系人可以备份！", Toast.LENGTH_SHORT).show();
						return;
					}
					requestCtrl.requestContactsBackup();
					isBackupApp = false;
				}
				// Runs after the request is issued, whichever model was chosen. It switches the
				// screen into its busy state and sets startOpreate.
				operateState = OPERATE_BACKUP;
				setOperateState(operateState);
				setBackupText();
			}
			break;
		case R.id.begin_restore:
			if (!startOpreate) {
				checkUpOperateModel();
				// A restore does no count checks. Only an empty selection is rejected, and that
				// case gives no message.
				if (operateModel != 0) {
					// Resetting here keeps the mission 12 counter from carrying downloads over
					// from an earlier restore.
					downLoadAppNum = 0;
					operateState = OPERATE_RESTORE;
					setOperateState(operateState);
					if (operateModel == 1 || operateModel == 2) {
						requestCtrl.requestAppRecover();
						isBackupApp = true;
					} else if (operateModel == 3) {
						requestCtrl.requestContactsRecover();
						isBackupApp = false;
					}
					setRecoverText();
				}
			}
			break;
		// Pressing the result button ends the run as far as this screen is concerned. App runs
		// open the result list, and contact-only runs just hide the panel.
		case R.id.show_result_list:
			if (operateModel == 1 || operateModel == 2) {
				Intent i = new Intent(ZBackupPrepare.this, ZBackupListActivity.class);
				i.putExtra("isBackup", getLastAppOperateType() == OPERATE_BACKUP);
				ZBackupPrepare.this.startActivity(i);
			} else {
				progressLayout.setVisibility(View.INVISIBLE);
			}
			startOpreate = false;
			isShowProgress = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static request held by ZBackupOrRecoverRequest when the screen is destroyed.
		ZBackupOrRecoverRequest.request = null;
		super.onDestroy();
	}

	/**
	 * Maps the two check boxes to a model. For example, apps checked and contacts unchecked gives
	 * 2.
	 */
	private void checkUpOperateModel() {
		if (selecteState[0] && selecteState[1]) {
			operateModel = 1;
		} else if (selecteState[0] && !selecteState[1]) {
			operateModel = 2;
		} else if (!selecteState[0] && selecteState[1]) {
			operateModel = 3;
		} else {
			operateModel = 0;
		}
	}

	/**
	 * Writes the type and current date only for items still selected. This is why the callbacks
	 * save before they clear a selecteState entry: in model 1 the app save covers both items, and
	 * the later contact save covers only contacts.
	 */
	private void saveOpereteTime(int state) {
		SharedPreferences sp = getSharedPreferences("compareOnlyOnce",
				Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (selecteState[0]) {
			editor.putInt("appoperateType", state);
			editor.putString("appoperateTime",
					BackupUtils.getCurrentDate());
		}
		if (selecteState[1]) {
			editor.putInt("contactoperateType", state);
			editor.putString("contactoperateTime",
					BackupUtils.getCurrentDate());
		}
		editor.commit();
	}

	/**
	 * With nothing stored it defaults to OPERATE_BACKUP. The time getters below default to "无".
	 */
	private int getLastAppOperateType() {
		SharedPreferences sp = getSharedPreferences("compareOnlyOnce",
				Activity.MODE_PRIVATE);
		return sp.getInt("appoperateType", OPERATE_BACKUP);
	}
	
	private String getLastAppOperateTime() {
		SharedPreferences sp = getSharedPreferences("compareOnlyOnce",
				Activity.MODE_PRIVATE);
		return sp.getString("appoperateTime", "无");
	}
	
	
	private int getLastContactOperateType() {
		SharedPreferences sp = getSharedPreferences("compareOnlyOnce",
				Activity.MODE_PRIVATE);
		return sp.getInt("contactoperateType", OPERATE_BACKUP);
	}
	
	private String getLastContactOperateTime() {
		SharedPreferences sp = getSharedPreferences("compareOnlyOnce",
				Activity.MODE_PRIVATE);
		return sp.getString("contactoperateTime", "无");
	}

	/**
	 * Shows the progress panel with the spinner, hides the result button and resets the percentage
	 * to 0. The button background is chosen by the state value.
	 */
	private void setOperateState(int state) {
		progressLayout.setVisibility(View.VISIBLE);
		checkResultBtn.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		startOpreate = true;
		progressText.setText("0 %");
		switch (state) {
		case 11:
			checkResultBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.backingup_selector));
			break;
		case 12:
			checkResultBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.restore_selector));
			break;

		default:
			break;
		}
	}

	/**
	 * In model 1 the text follows isBackupApp, so it must be called again after that flag flips to
	 * false for the contact half.
	 */
	private void setBackupText() {
		checkResultBtn.setVisibility(View.INVISIBLE);
		switch (operateModel) {
		case 1:
			if (isBackupApp) {
				backupText.setText("正在备份应用，请稍候……");
			} else {
				backupText.setText("正在备份联系人，请稍候……");
			}
			break;
		case 2:
			backupText.setText("正在备份应用，请稍候……");
			break;
		case 3:
			backupText.setText("正在备份联系人，请稍候……");
			break;

		default:
			break;
		}
	}

	private void setRecoverText() {
		checkResultBtn.setVisibility(View.INVISIBLE);
		switch (operateModel) {
		case 1:
			if (isBackupApp) {
				backupText.setText("正在还原应用，请稍候……");
			} else {
				backupText.setText("正在还原联系人，请稍候……");
			}
			break;
		case 2:
			backupText.setText("正在还原应用，请稍候……");
			break;
		case 3:
			backupText.setText("正在还原联系人，请稍候……");
			break;

		default:
			break;
		}
	}

	/**
	 * Mission IDs handled: 1 app list, 2 app backup, 3 app restore, 4 contact backup, 5 contact
	 * restore, 12 one app download finished. An Integer response is a step index turned into a
	 * fixed percentage. A String or JSONObject carries the final result with "result" equal to 1
	 * on success.
	 */
	@Override
	public void requestCallBack(int missionID, Object response) {
		switch (missionID) {
		// The loading dialog shown in onCreate is dismissed here. Any exception from that is
		// swallowed so the list still updates.
		case 1:
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {

			}

			try {
				JSONObject jsonObject = (JSONObject) response;
				int result = jsonObject.getInt("result");
				String desc = jsonObject.getString("desc");
				appNum = jsonObject.getInt("appNum");
				if (result == 1) {
					// After a backup the app count comes from the shared compare list. After a
					// restore it comes from the saved download result; if that is null, the
					// "appNum" from the response stays.
					boolean isBackup = getLastAppOperateType() == OPERATE_BACKUP;
					if (isBackup) {
						appNum = ZBackupOrRecoverRequest.getInstance()
								.getAppCompareReceiveList().size();
					} else {
						ArrayList<BackupAndRecover> arrayList = BackupUtils
								.loadDownloadResult(this);
						if (arrayList != null) {
							appNum = arrayList.size();
						}
					}
					backupListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
					startOpreate = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "未获取到应用列表！", Toast.LENGTH_SHORT).show();
				startOpreate = false;
				progressLayout.setVisibility(View.INVISIBLE);
			}
			break;
		// Contact backup steps 0, 1 and 2 show 60, 70 and 80 percent. These follow the 50 percent
		// set when the contact half of a model 1 run begins.
		case 4:
			if (response == null) {
				Toast.makeText(this, "备份联系人失败！", Toast.LENGTH_SHORT).show();
				progressLayout.setVisibility(View.INVISIBLE);
				startOpreate = false;
			} else {
				if(response instanceof Integer){
					switch ((Integer) response) {
					case 0:
						progressText.setText("60 %");
						break;
					case 1:
						progressText.setText("70 %");
						break;
					case 2:
						progressText.setText("80 %");
						break;
	
					default:
						break;
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject((String) response);
						int result = jsonObject.getInt("result");
						String desc = jsonObject
								.getString("desc");
						contactNum = BackupUtils.getContactsCount(this);
						if (result == 1) {
							saveOpereteTime(OPERATE_BACKUP);
							// Unchecking contacts before the refresh leaves the row unselected for
							// the next run.
							selecteState[1] = false;
							backupListAdapter.notifyDataSetChanged();
							setResultVisiable();
							progressText.setText("100 %");
							makeBackupToast();
						} else {
							Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
							startOpreate = false;
							progressLayout.setVisibility(View.INVISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(this, "备份联系人失败！", Toast.LENGTH_SHORT).show();
						startOpreate = false;
						progressLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		// A successful app restore saves the restore time and then starts the downloads. The
		// "appNum" in this response is the divisor for mission 12 progress.
		case 3:
			if (response == null) {
				Toast.makeText(this, "应用还原失败！", Toast.LENGTH_SHORT).show();
				progressLayout.setVisibility(View.INVISIBLE);
				startOpreate = false;
			} else {
				try {
					JSONObject jsonObject = (JSONObject) response;
					int result = jsonObject.getInt("result");
					String desc = jsonObject.getString("desc");
					appNum = jsonObject.getInt("appNum");
					if (result == 1) {
						saveOpereteTime(OPERATE_RESTORE);
						requestCtrl.requestDownLoad();
						backupListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
						progressLayout.setVisibility(View.INVISIBLE);
						startOpreate = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, "应用还原失败！", Toast.LENGTH_SHORT).show();
					progressLayout.setVisibility(View.INVISIBLE);
					startOpreate = false;
				}
			}
			break;
		// Contact restore steps 0, 1 and 2 show 10, 20 and 30 percent.
		case 5:
			if (response == null) {
				Toast.makeText(this, "联系人还原失败！", Toast.LENGTH_SHORT).show();
				progressLayout.setVisibility(View.INVISIBLE);
				startOpreate = false;
			} else {
				if(response instanceof Integer){
					switch ( (Integer) response) {
					case 0:
						progressText.setText("10 %");
						break;
					case 1:
						progressText.setText("20 %");
						break;
					case 2:
						progressText.setText("30 %");
						break;
	
					default:
						break;
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject((String) response);
						int result = jsonObject.getInt("result");
						String desc = jsonObject.getString("desc");
						contactNum = BackupUtils.getContactsCount(this);
						if (result == 1) {
							saveOpereteTime(OPERATE_RESTORE);
							contactNum = BackupUtils.getContactsCount(this);
							backupListAdapter.notifyDataSetChanged();
							selecteState[1] = false;
							setResultVisiable();
							progressText.setText("100 %");
							makeRecoverToast();
						} else {
							Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
							progressLayout.setVisibility(View.INVISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(this, "联系人还原失败！", Toast.LENGTH_SHORT).show();
						progressLayout.setVisibility(View.INVISIBLE);
					}
					// A final String result clears startOpreate on success and on failure alike.
					startOpreate = false;
				}
			}
			break;
		// App backup steps 0, 1 and 2 show 10, 20 and 30 percent. On success, model 1 goes on to
		// the contact backup at 50 percent, and model 2 finishes at 100.
		case 2:
			if (response == null) {
				Toast.makeText(this, "网络连接错误！", Toast.LENGTH_SHORT).show();
				progressLayout.setVisibility(View.INVISIBLE);
				startOpreate = false;
			} else {
				if(response instanceof Integer){
					switch ((Integer) response) {
					case 0:
						progressText.setText("10 %");
						break;
					case 1:
						progressText.setText("20 %");
						break;
					case 2:
						progressText.setText("30 %");
						break;
	
					default:
						break;
					}
				}else{
					try {
						JSONObject jsonObject = new JSONObject((String) response);
						int result = jsonObject.getInt("result");
						String desc = jsonObject.getString("desc");
						// The count from the response is replaced on success by the size of the
						// shared compare list.
						appNum = jsonObject.getInt("successNum");
						if (result == 1) {
							saveOpereteTime(OPERATE_BACKUP);
							selecteState[0] = false;
							appNum = ZBackupOrRecoverRequest.getInstance()
									.getAppCompareReceiveList().size();
							backupListAdapter.notifyDataSetChanged();
							if (operateModel == 1) {
								requestCtrl.requestContactsBackup();
								isBackupApp = false;
								setBackupText();
								progressText.setText("50 %");
							}
							if (operateModel == 2) {
								setResultVisiable();
								progressText.setText("100 %");
								makeBackupToast();
							}
						} else {
							Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
							progressLayout.setVisibility(View.INVISIBLE);
							startOpreate = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
						progressLayout.setVisibility(View.INVISIBLE);
						startOpreate = false;
					}
				}
			}
			break;
		case 12:
			// one app download finished; app downloads cover the first 70 %
			downLoadAppNum++;
			// Integer division. For example, with appNum 3 the three downloads show 23, 46 and
			// then 70.
			int progress = (downLoadAppNum * 70 / appNum);
			progressText.setText(progress + "%");
			// The last download triggers completion. Model 1 then starts the contact restore at 70
			// percent, and model 2 finishes.
			if (downLoadAppNum == appNum) {
				saveOpereteTime(OPERATE_RESTORE);
				selecteState[0] = false;
				// The response holds the download result list. It is saved so that mission 1 can
				// read the app count from it later.
				BackupUtils.saveDownloadResult(this, (ArrayList<BackupAndRecover>) response);
				if (operateModel == 1) {
					requestCtrl.requestContactsRecover();
					isBackupApp = false;
					setRecoverText();
					progressText.setText("70 %");
				}
				if (operateModel == 2) {
					setResultVisiable();
					progressText.setText("100 %");
					makeRecoverToast();
					backupListAdapter.notifyDataSetChanged();
					startOpreate = false;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the counts held at the moment it is called, so callers update appNum and contactNum
	 * first.
	 */
	private void makeBackupToast() {
		switch (operateModel) {
		case 1:
			Toast.makeText(this, "你已成功备份" + appNum + "个应用，" + contactNum + "个联系人",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "你已成功备份" + appNum + "个应用",
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, "你已成功备份" + contactNum + "个联系人",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void makeRecoverToast() {
		switch (operateModel) {
		case 1:
			Toast.makeText(this, "你已成功还原" + appNum + "个应用，" + contactNum + "个联系人",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "你已成功还原" + appNum + "个应用", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, "你已成功还原" + contactNum + "个联系人",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the spinner for the result button. startOpreate stays set until that button or back is
	 * pressed.
	 */
	private void setResultVisiable() {
		if (operateState == OPERATE_BACKUP) {
			backupText.setText("备份完成！");
		} else {
			backupText.setText("还原完成！");
		}
		checkResultBtn.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Counts are refreshed on every resume so that contacts changed elsewhere show up in the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this,null);
		contactNum = BackupUtils.getContactsCount(this);
		backupListAdapter.notifyDataSetChanged();
		// Until the user has agreed to contact reading, a dialog asks each time. Cancel closes the
		// screen, and OK records the consent.
		if (!ShareProferencesUtil.isReadPhoneNum(false)) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("该操作将读取通讯录，是否继续？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ZBackupPrepare.this.finish();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShareProferencesUtil.setIsReadPhoneNum(true);
							dialog.dismiss();
						}
					}).show();
		}

	}

	/**
	 * The panel is hidden only when nothing is running and the result button has already been
	 * pressed.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (startOpreate == false) {
			if (isShowProgress == false) {
				if (progressLayout.getVisibility() == View.VISIBLE) {
					progressLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Back closes the loading dialog first. Next it dismisses a finished run's result panel. It
	 * leaves the screen only when idle, and during a run the key is not passed to super so the
	 * activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progress.isShowing()) {
					progress.dismiss();
				}else if(startOpreate && progressLayout.getVisibility()==View.VISIBLE && checkResultBtn.getVisibility()==View.VISIBLE){
					progressLayout.setVisibility(View.INVISIBLE);
					startOpreate = false;
				}else if (!startOpreate) {
					t = super.onKeyDown(keyCode, event);
				}
			} else {
				t = super.onKeyDown(keyCode, event);
			}
		return t;
	}

	/**
	 * Always has two rows. Row 0 is apps and row 1 is contacts, and each row's position indexes
	 * selecteState.
	 */
	private class BackupListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. The click listener is set again on every
		 * bind so that it toggles the entry for the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			String timeText;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ZBackupPrepare.this,
						R.layout.backup_prepare_list_item, null);
				viewHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_item);
				viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_text);
				viewHolder.arrowImageView = (ImageView) convertView.findViewById(R.id.expand_group);
				viewHolder.lastUpdateTextView = (TextView) convertView.findViewById(R.id.last_update_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				viewHolder.titleTextView.setText("应用程序（" + appNum + "）");
				if (getLastAppOperateType() == OPERATE_BACKUP) {
					timeText = "上次备份时间 : " + getLastAppOperateTime();
				} else {
					timeText = "上次还原时间 : " + getLastAppOperateTime();
				}
				viewHolder.lastUpdateTextView.setText(timeText);
				viewHolder.arrowImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.titleTextView.setText("通讯录（" + contactNum + "）");
				if (getLastContactOperateType() == OPERATE_BACKUP) {
					timeText = "上次备份时间 : " + getLastContactOperateTime();
				} else {
					timeText = "上次还原时间 : " + getLastContactOperateTime();
				}
				viewHolder.lastUpdateTextView.setText(timeText);
				viewHolder.arrowImageView.setVisibility(View.INVISIBLE);
			}
			// Row text and times are read from the fields and preferences on every bind, so
			// notifyDataSetChanged is enough to show new counts.
			viewHolder.selectImage.setImageResource(selecteState[position] ? R.drawable.backup_selected
					: R.drawable.backup_unselect);
			viewHolder.selectImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selecteState[position] = !selecteState[position];
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		private class ViewHolder {
			LinearLayout selectLayout;
			ImageView arrowImageView;
			ImageView selectImage;
			TextView titleTextView;
			TextView lastUpdateTextView;
		}
	}
}
