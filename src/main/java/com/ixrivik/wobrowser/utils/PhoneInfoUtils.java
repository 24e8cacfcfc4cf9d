/*
 * Reads the device IMEI and the subscriber IMSI from the telephony service. An empty string is
 * returned instead of null when the context is null, the service returns null, or the call throws.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoUtils {
    private static TelephonyManager getTelephonyManager(final Context context) {
        if (context == null) {
            return null;
        } else {

            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public static String getImei(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String imei = "";
        if (telephonyManager != null) {
            try {
                // Without phone-state permission this throws SecurityException. It is caught, and
                // imei falls back to "".
                imei = telephonyManager.getDeviceId();
            } catch (Exception ex) {
                ex.getMessage();
            }
            if (imei == null) {
                imei = "";
            }
        }
        return imei;
    }

    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String imsi = "";
        if (telephonyManager != null) {
            try {
                // Here only RuntimeException is caught, which still includes SecurityException.
                imsi = telephonyManager.getSubscriberId();
            } catch (RuntimeException exception) {
                exception.getMessage();
            }
            if (imsi == null) {
                imsi = "";
            }
        }
        return imsi;
    }

}
