/*
 * Activity shown as a reboot prompt whose cancel button simply finishes it. A static flag is set
 * in onCreate and cleared in onDestroy, so isShowing lets other code check whether a prompt is
 * currently alive before starting another one.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;

public class RebootPromptDialog extends BaseActivity {
	private static final String TAG = "RebootPromptDialog";
	
	private Context context;

	/** 是否正显示 */
	private static boolean showing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reboot_prompt);
		// The flag is static and shared by every instance, so if two prompts overlap, the first
		// one destroyed clears it even though the other is still open.
		this.showing = true;
		this.context = this;	
		this.setupViews2();
	}
	
	private void setupViews2() {
		
		this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {   
				Log.d(TAG, "setupViews() onClick() btn_cancel... ");
				RebootPromptDialog.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		RebootPromptDialog.this.showing = false;
		super.onDestroy();
	}
	
	@Override
	protected int setLayoutResourceID() {
		return R.layout.dialog_reboot_prompt;
	}

	/**
	 * Reads the shared flag, which is true from onCreate until onDestroy.
	 */
	public static boolean isShowing() {
		return showing;
	}

}
