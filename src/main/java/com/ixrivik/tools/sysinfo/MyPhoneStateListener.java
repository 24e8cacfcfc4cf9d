/*
 * Tracks cellular signal strength for a caller that supplies a SignalStrongHandler. The
 * constructor registers this listener with TelephonyManager for signal-strength updates. Each
 * update computes a dBm level, logs it when the debug log setting is the string "true", and passes
 * the handler a value from OdpTools.getSingalIntensity rather than the level itself.
 * destoryMyPhoneStateListener unregisters the listener and drops the context and handler.
 */
package com.ixrivik.tools.sysinfo;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixrivik.wobrowser.MyApplication;

public class MyPhoneStateListener extends PhoneStateListener {

	private static final String TAG_STR = "MyPhoneStateListener";

	/**
	 * Holds the last value computed in onSignalStrengthsChanged, or 0 before the first update;
	 * setLevel can overwrite it until the next update.
	 */
	private int level;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	private Context mcontext = null;
	private SignalStrongHandler mSignalStrongHandler = null;

	public MyPhoneStateListener(Context context,
			SignalStrongHandler singleStrongHandler) {
		mcontext = context;
		mSignalStrongHandler = singleStrongHandler;
		registerSigalStrength();
	}

	/**
	 * 注销信号强度监听
	 */
	public void destoryMyPhoneStateListener() {
		// Must run before mcontext is cleared, because unregistering needs the context to reach
		// TelephonyManager.
		unregisterSigalStrength();
		mcontext = null;
		mSignalStrongHandler = null;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength sigalStrength) {
		if (sigalStrength.isGsm()) {
			// GSM reports signal in ASU, and multiplying by 2 then subtracting 113 converts it to
			// dBm, e.g. 15 gives -83. Other networks use the CDMA dBm value directly.
			level = sigalStrength.getGsmSignalStrength() * 2 - 113;
		} else {
			level = sigalStrength.getCdmaDbm();
		}
		if (MyApplication.getInstance().getDebugSetting().getLog().equals("true")) {
			Log.d(TAG_STR,
					"MyPhoneStateListener onSignalStrengthsChanged() level: "
							+ level);
		}
		// Null after destoryMyPhoneStateListener, so a late callback skips the handler.
		if (mSignalStrongHandler != null) {
			mSignalStrongHandler.onSignalStrongHandler(OdpTools
					.getSingalIntensity(mcontext));
		}
		super.onSignalStrengthsChanged(sigalStrength);
	}

	private void unregisterSigalStrength() {
		if (mcontext == null) {
			OdpToolsLog
					.d(TAG_STR,
							"MyPhoneStateListener unregisterSigalStrength() mcontext is null");
			return;
		}
		TelephonyManager tm = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			tm.listen(this, PhoneStateListener.LISTEN_NONE);
		} else {
			OdpToolsLog
					.d(TAG_STR,
							"MyPhoneStateListener unregisterSigalStrength() TelephonyManager object is null");
		}
	}

	private void registerSigalStrength() {
		if (mcontext == null) {
			OdpToolsLog
					.d(TAG_STR,
							"MyPhoneStateListener registerSigalStrength() mcontext is null");
			return;
		}
		TelephonyManager tm = (TelephonyManager) mcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		} else {
			OdpToolsLog.d(TAG_STR,
					"MyPhoneStateListener registerSigalStrength() TelephonyManager object is null");
		}
	}
}
