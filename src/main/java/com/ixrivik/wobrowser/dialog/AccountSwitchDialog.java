/*
 * Shows a dialog listing the stored login name, with a delete button that opens a confirmation and
 * then logs the user out. Logging out reports traffic, resets AccountManager, sends a broadcast,
 * clears the stored credentials and calls the account SDK's silent logout. If that call throws,
 * the SDK is initialised first and logout is retried. One shared instance comes from getInstance,
 * and each showDialog call rebuilds the list and the dialog. It also keeps the calling activity so
 * logout can close a PersonalInfoActivity.
 */
package com.ixrivik.wobrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.ui.PersonalInfoActivity;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.ixrivik.wobrowser.utils.TrafficReporter;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.ArrayList;

public class AccountSwitchDialog {
	
	private Context context;
	private Dialog dialog;
	private View dialogView;
	private Button deleteButton;
	private ListView listView;
	private ArrayList<String> accountNames;
	private MainActivity mainActivity;
	private ConfirmDialog logoutDialog;
	private PersonalInfoActivity personalInfoActivity;
	private boolean isMainActivity;
	/**
	 * Created on the first getInstance call and then reused, so it keeps the context and activity
	 * from the most recent showDialog call.
	 */
	private static AccountSwitchDialog instance;

	public static AccountSwitchDialog getInstance() {
		if (instance == null) {
			instance = new AccountSwitchDialog();
		}
		return instance;
	}

	/**
	 * The context is cast to MainActivity when isMainActivity is true and to PersonalInfoActivity
	 * otherwise, so passing any other activity throws ClassCastException.
	 */
	public void showDialog(Context context,boolean isMainActivity) {
		this.context = context;
		this.isMainActivity=isMainActivity;
		if(isMainActivity){
			mainActivity = (MainActivity) context;}else{
				personalInfoActivity = (PersonalInfoActivity) context;
			}
		// The list is rebuilt on every call and holds just the stored login name, so the adapter
		// shows exactly one row.
		accountNames = new ArrayList<String>();
		accountNames.add(PreferenceStore.getLoginName());
		dialog = new Dialog(this.context, R.style.MyDialog);

		dialogView = LayoutInflater.from(this.context).inflate( R.layout.more_change_account, null);
		View layout = dialogView.findViewById(R.id.add_total);
		// 重新设置对话框的宽高
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// The content is three quarters of the screen wide and five sixths of that width high; for
		// example, a 1080 px screen gives 810 px by 675 px.
		lp.width = MyApplication.getInstance().getScreenWidth() * 3 / 4;
		lp.height = (lp.width * 5) / 6;
		layout.setLayoutParams(lp);
		dialog.setContentView(dialogView);

		listView = (ListView) dialogView.findViewById(R.id.change_listview);
		listView.setAdapter(new AccountListAdapter());

		deleteButton = (Button) dialogView.findViewById(R.id.delete);
		// Only ACTION_UP opens the confirmation, but true is returned for every touch event, so
		// the touch is consumed here.
		deleteButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_UP:
					// The cancel listener is passed as null, so ConfirmDialog's own cancel handler
					// just dismisses the confirmation.
					logoutDialog = new ConfirmDialog(AccountSwitchDialog.this.context,R.style.MyDialog,
							R.string.zpayensure_title,
							R.string.alert_ask_logoff_msg,
							R.string.alert_cancel,
							R.string.alert_ok,
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									logoutDialog.dismiss();
									TrafficReporter.getInstance(AccountSwitchDialog.this.context).reportTraffic(true);
									AccountManager.getInstance().reset();
									Intent intent =new Intent("action_package_action");
									MyApplication.getInstance().sendBroadcast(intent);
									AccountManager.getInstance().setLoggedIn(false);
									// The stored credentials are overwritten with empty strings
									// rather than removed.
									PreferenceStore.setPassword("");
									PreferenceStore.setLoginUserId("");
									PreferenceStore.setLoginName("");
									
									//注销自有账号
									try {
										// If the SDK call throws, it is initialised and logout
										// runs from every callback, including onError and
										// onBusyException, so logout is tried whatever the init
										// outcome.
										logout();
									} catch (Exception e) {
										AccountSdkHelper.init(AccountSwitchDialog.this.context,
												new AccountSdkHelper.InitCallback() {
													@Override
													public void onSuccess() {
														logout();
													}

													@Override
													public void onError(int errCode, String errDesc) {
														logout();
													}

													@Override
													public void onBusyException() {
														logout();
													}

												});
									}
									// When opened from PersonalInfoActivity, that screen is
									// finished after logout; from MainActivity it stays open.
									if(!AccountSwitchDialog.this.isMainActivity){
										personalInfoActivity.finish();
									}
								}
							}, null);
					logoutDialog.show();
					// The switch dialog closes as soon as the confirmation is shown; the
					// confirmation was built on the saved context, not on this dialog.
					dialog.dismiss();
					break;
				}
				return true;
			}
		});
		dialog.show();
		
	}
	private void logout() {
		// The toast appears for every statusCode, including failures.
		UnipayAccountPlatform.getSilentAPI().logout(new AccountSilentAPI.OnLogoutResultListener(){
			@Override
			public void onResult(int statusCode, String errMsg) {
				Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
			}});
		
	}
	/**
	 * Backs the list with accountNames; each row shows the name next to a fixed phone icon.
	 */
	class AccountListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accountNames.size();
		}

		@Override
		public Object getItem(int arg0) {
			return accountNames.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled convertView carries its holder in the tag, so findViewById runs only when
			// a row is first inflated.
			AccountViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						 R.layout.more_change_account_item,
						null);
				holder = new AccountViewHolder();
				holder.phoneNumView = (TextView) convertView
						.findViewById(R.id.phone_num);
				holder.radioButton = (ImageView) convertView
						.findViewById(R.id.radio_button);
				convertView.setTag(holder);
			} else {
				holder = (AccountViewHolder) convertView.getTag();
			}
			holder.phoneNumView.setText(accountNames.get(position));
			holder.radioButton.setBackgroundResource(R.mipmap.phone_3_icon);
			holder.radioButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 
				}
			});
			return convertView;
		}

		class AccountViewHolder {
			TextView phoneNumView;
			ImageView radioButton;
		}
	}

	/**
	 * Builds the same rows as AccountListAdapter but hides the icon.
	 */
	class PhoneListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accountNames.size();
		}

		@Override
		public Object getItem(int arg0) {
			return accountNames.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PhoneViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.more_change_account_item, null);
				holder = new PhoneViewHolder();
				holder.phoneNumView = (TextView) convertView
						.findViewById(R.id.phone_num);
				holder.radioButton = (ImageView) convertView
						.findViewById(R.id.radio_button);
				convertView.setTag(holder);
			} else {
				holder = (PhoneViewHolder) convertView.getTag();
			}
			holder.phoneNumView
					.setText(accountNames.get(position));
			// GONE rather than INVISIBLE, so the icon takes no space in the row.
			holder.radioButton.setVisibility(View.GONE);
			return convertView;
		}

		class PhoneViewHolder {
			TextView phoneNumView;
			ImageView radioButton;
		}
	}
	
}
