/*
 * A dialog that shows a reminder message under a fixed "温馨提示" title and closes when its button is
 * tapped. It reuses a shared title bar with its back and search icons hidden. onCreate inflates
 * the layout, then initView finds the widgets and fills them, then registerListener attaches the
 * close handler.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

/**
 * 提示邮件绑定
 *
 */
public class EmailDialog extends Dialog {
	private Context mContext;
	private View view;
	private View titleView;
	private ImageView backButton;
	private TextView titleTxt;
	private String mReminder;
	private ImageView searchButton;
	private Button btnCancel;

	/**
	 * Leaves mReminder null, so the reminder line is shown empty.
	 */
	public EmailDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor sets mReminder, which onCreate shows.
	 */
	public EmailDialog(Context context, int theme, String reminder) {
		super(context, theme);
		mContext = context;
		mReminder = reminder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载自定义dialog样式
		view = LayoutInflater.from(mContext).inflate(
				R.layout.register_email_dialog, null);
		setContentView(view);
		// initView must run before registerListener, because the listener is attached to
		// btnCancel, which initView assigns.
		initView();
		registerListener();
	}

	private void initView() {
		titleView = view.findViewById(R.id.register_dialog_tip);
		backButton = (ImageView) titleView.findViewById(R.id.back_button);
		titleTxt = (TextView) titleView.findViewById(R.id.category_sort_title);
		// Looked up through the dialog's own content view set above, while the title widgets come
		// from the nested title view.
		TextView remind = (TextView) findViewById(R.id.register_one_tip);
		remind.setText(mReminder);
		searchButton = (ImageView) titleView.findViewById(R.id.search_button);
		backButton.setVisibility(View.GONE);
		titleTxt.setText("温馨提示");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		// The button with id password_ob serves as the close button.
		btnCancel = (Button) view.findViewById(R.id.password_ob);
	}

	private void registerListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
