/*
 * Shows a reminder with a fixed title and body text passed to the constructor; the views are
 * inflated in onCreate, so they exist only once the dialog is created, and its single button
 * dismisses it.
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

public class ReminderDialog extends Dialog{
	
	private Context context;
	private View contentView;
	private View tipView;
	private ImageView backButton;
	private TextView titleView;
	private ImageView searchButton;
	private Button passwordButton;
	/**
	 * Set only by the three-argument constructor; with the one-argument constructor the body text
	 * is null.
	 */
	private String reminder;
	
	public ReminderDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public ReminderDialog(Context context, int theme, String text) {
		super(context, theme);
		this.context=context; 
		this.reminder = text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated here rather than in a constructor, so initViews must run after setContentView.
		contentView = LayoutInflater.from(context).inflate(R.layout.register_email_dialog, null);
		setContentView(contentView);
		initViews();
		bindListeners();
	}
	
	private void initViews(){
		tipView = contentView.findViewById(R.id.register_dialog_tip);
		backButton = (ImageView)tipView.findViewById(R.id.back_button);
		titleView = (TextView)tipView.findViewById(R.id.category_sort_title);
		// Looked up on the dialog window, which works only because setContentView has already run.
		TextView text = (TextView)findViewById(R.id.register_one_tip);
		text.setText(reminder);
		searchButton = (ImageView)tipView.findViewById(R.id.search_button);
		// The layout reuses a title bar; back and search are hidden so only the title shows.
		backButton.setVisibility(View.GONE);
		titleView.setText("温馨提示");
		titleView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		passwordButton = (Button)contentView.findViewById(R.id.password_ob);
	}
	
	private void bindListeners(){
		passwordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
