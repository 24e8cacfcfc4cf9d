package com.ixrivik.wobrowser.component.video;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the player's volume, in percent, in a short toast in the middle of the screen; the last
 * toast is reused so repeated gestures update it in place.
 */
public class VolumnController {
	private final Context context;
	private Toast toast;

	public VolumnController(Context context) {
		this.context = context;
	}

	public void show(int percent) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText("音量 " + percent + "%");
		toast.show();
	}
}
