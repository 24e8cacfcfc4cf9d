package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown by the start page when the server reports the user's free-flow (VPN) order as
 * pre-ordered (vpnReserveQuery status 2): it says so and goes on to the store's main screen.
 */
public class VpnPreOrderFlowMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("您已预约免流量服务，生效后使用客户端不耗流量");
		Button go = new Button(this);
		go.setText("进入商店");
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VpnPreOrderFlowMainActivity.this, MainActivity.class));
				finish();
			}
		});
		root.addView(text);
		root.addView(go);
		setContentView(root);
	}
}
