/*
 * Fixed build constants: a release build with an empty flavor, version code 611 named 6.1.1, and
 * debug off.
 */
package com.ixrivik.wobrowser;

public final class AppBuildInfo {
    public static final String APPLICATION_ID = "com.ixrivik.wobrowser";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 611;
    public static final String VERSION_NAME = "6.1.1";
    public static final boolean DEBUG = false;
    
}
