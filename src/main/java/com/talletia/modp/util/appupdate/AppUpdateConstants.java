/*
 * Holds shared constants for the app-update code: app request-count bounds, a preference key name,
 * the database name and version, the log file path, and a marker name for system apps.
 */
package com.talletia.modp.util.appupdate;

public class AppUpdateConstants
{

    private AppUpdateConstants(){}

    public static final int MAX_REQUEST_APP_NUM = 20;
    public static final int MIN_REQUEST_APP_NUM = 5;
    public static final String UPLOAD_APP_NUM="uploadAppNum";

    public final static int DB_VERSION = 6;

    public final static String DB_NAME = "apps2";

    public static final String LOG_PATH = "/wostore/odp_3." + "0.3" + ".log";

    public static final String VERSION_CODE = "3.0.3";

    public final static String ANDROID_SYSTEM_APP = "system.app";
}
