/*
 * Shows a fixed title bar and a caller-supplied reminder text, with one button that closes the
 * dialog.
 */
package com.ixrivik.wobrowser.dialog;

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
		
		private View rootView;
		private TextView titleText;
		private Button confirmButton;
		private Context context;
		private String reminder ;
		
		private View tipLayout;
		private ImageView backButton;
		private ImageView searchButton;
		
	

		public ReminderDialog(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * reminder becomes the body text; the one-argument constructor leaves it null.
		 */
		public ReminderDialog(Context context, int theme,String reminder) {
			super(context,theme);
			this.context = context;
			this.reminder = reminder;
			
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			rootView = LayoutInflater.from(context).inflate(R.layout.register_email_dialog,null);
			setContentView(rootView);
			initViews();
			initListeners();
		}

		private void initViews() {
			tipLayout = rootView.findViewById(R.id.register_dialog_tip);
			backButton = (ImageView) tipLayout.findViewById(R.id.back_button);
			titleText = (TextView) tipLayout.findViewById(R.id.category_sort_title);
			
			// Looked up on the dialog rather than on tipLayout. This works because onCreate has
			// already set rootView as the content.
			TextView text = (TextView) findViewById(R.id.register_one_tip);
			text.setText(reminder);
			
			searchButton = (ImageView) tipLayout.findViewById(R.id.search_button);
			// The shared header's back and search buttons are hidden so only the title shows.
			backButton.setVisibility(View.GONE);
			titleText.setText("温馨提示");
			titleText.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
			
			confirmButton = (Button)rootView.findViewById(R.id.password_ob);
		}

		private void initListeners() {
			confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					
				}
			});
		}
		
	}
