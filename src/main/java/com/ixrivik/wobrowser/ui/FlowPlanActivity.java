/*
 * Shows the traffic lookup screen. It reuses a shared title bar and keeps only the back button and
 * the title visible. The content area under flow_plan_root goes to a new FlowPlanLogic, and no
 * reference to it is kept.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.FlowPlanLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

public class FlowPlanActivity extends Activity {
	private View view;

	private ImageView backButton;

	private TextView titleTxt;

	private ImageView searchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_flowplan);
		// The title widgets are looked up inside the title bar view rather than across the whole
		// layout.
		view = findViewById(R.id.more_flowplan_rlayout_title);

		backButton = (ImageView) view.findViewById(R.id.back_button);
		titleTxt = (TextView) view.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) view.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt.setText("流量查询");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		new FlowPlanLogic(this, (RelativeLayout) findViewById(R.id.flow_plan_root));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key; all other keys go to the default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The floating window manager is told page -1 each time the screen resumes.
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
}
