/*
 * Sends tagged messages to a rotating log file and/or the Android console, prefixing each with a
 * timestamp, a version string, the device model and the user name. debugfileopen opens a shared
 * Log for a fixed external-storage path and starts a background HandlerThread whose handler
 * performs the actual file writes; debugfileclose stops that thread and closes the file.
 * debugConsoleOpen and debugConsoleClose toggle console echo. All state is static and shared by
 * every caller, with the open and close methods synchronized on the class. Non-error messages pass
 * only while isDebug is set, and debugLog appends separately to numbered text files.
 */
package com.ixrivik.tools.logs;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.ConcurrentHashMap;

public class NewLog {
    /**
     * Relative to the external storage root. Because it does not end in ".log", Log.open appends
     * that suffix, so the file on disk is wostorelog.txt.log.
     */
    private static final String PATH_FILE_NAME = "/wostore/newlog/wostorelog.txt";
    private static final int NEW_LOG_FLAG_TIME_BEGIN = 0;
    private static final int NEW_LOG_FLAG_TIME_END = 1;
    private static final int NEW_LOG_FLAG_TIME_REMOVE = 2;
    private static final int NEW_LOG_FLAG_TIME_INVALID = -1;
    private static final int NEW_LOG_INVERVAL_TIME_INVALID = -1;
    /**
     * Copied from MyApplication.isDebug whenever a file or console open method runs; it gates all
     * non-error output.
     */
    public static boolean isDebug = false;
    private static Log log;
    private static boolean openFlag = false;
    /**
     * Holds "platformVersion_appVersion|model", for example "a_b|M". It stays null until an open
     * method runs, and getLogInfo then appends the text "null".
     */
    private static String strVersion = null;
    private static Context logContext = null;
    private static ConcurrentHashMap<String, Long> timeMap = new ConcurrentHashMap<String, Long>();
    private static long intervalTime = NEW_LOG_INVERVAL_TIME_INVALID;
    /**
     * When true, logOut also echoes each formatted message through android.util.Log at the
     * matching level.
     */
    private static boolean bConsole = false;
    public static final String WOSTORE_AUTO_UPDATE_TAG = "wostore_up_autodate";//tag

    /**
     * Bound to logThread's looper, so every file write happens off the caller's thread; both
     * fields are set together in debugfileopen.
     */
    private static Handler logHandler;
    private static HandlerThread logThread;

    /**
     * Directory used only by debugLog, separate from the Log file above.
     */
    private static String PATH = Environment.getExternalStorageDirectory() + "/wostore/pushLog/";

    /**
     * @param context
     */
    public synchronized static void debugfileopen(Context context) {
        isDebug = MyApplication.isDebug;
        try {
            // The file is opened only while external storage is mounted; otherwise file logging
            // stays off, but the context and version string are still set below.
            if (android.os.Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState())) {
                // openFlag prevents a second Log.open for the same path until debugfileclose
                // resets it.
                if (!openFlag) {
                    log = Log.open(Environment.getExternalStorageDirectory()
                            + PATH_FILE_NAME, com.ixrivik.tools.logs.Log.LEVEL_DEBUG);
                    openFlag = true;
                }
            }
            logContext = context;
            strVersion = getVersion() + "|" + getProductName();
        } catch (Exception e1) {
            // openFlag is cleared only if no Log was obtained; an exception raised after a
            // successful open leaves file logging on.
            if (null == log) {
                openFlag = false;
            }
            e1.printStackTrace();
        }

        // The thread is created once, and later calls reuse it until debugfileclose sets logThread
        // back to null.
        if (openFlag && logThread == null) {
            logThread = new HandlerThread("NewLog");
            logThread.start();
            logHandler = new Handler(logThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each message carries {tag, content} in obj and the Log level constant in
                    // what; any other array length is dropped.
                    String[] strs = (String[]) msg.obj;
                    if (strs.length == 2) {
                        String strContent = strs[1];
                        String tag = strs[0];
                        try {
                            switch (msg.what) {
                                case com.ixrivik.tools.logs.Log.LEVEL_DEBUG:
                                    log.debug(tag, strContent);
                                    break;
                                case com.ixrivik.tools.logs.Log.LEVEL_ERROR:
                                    log.error(tag, strContent);
                                    break;
                                case com.ixrivik.tools.logs.Log.LEVEL_INFO:
                                    log.info(tag, strContent);
                                    break;
                                case com.ixrivik.tools.logs.Log.LEVEL_WARNING:
                                    log.warning(tag, strContent);
                                    break;
                                default:
                                    break;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
    }

    /**
     * The thread is quit before the file is closed, so the looper stops taking queued writes
     * before the writer goes away.
     */
    public synchronized static void debugfileclose() {
        if (null != logThread) {
            logThread.quit();
            logThread = null;
        }

        if (openFlag) {
            openFlag = false;
        }
        // log is not cleared, so a later debugfileopen simply replaces it with a fresh instance.
        if (null != log) {
            log.close();
        }
        if (null != logContext) {
            logContext = null;
        }

    }

    public synchronized static void debugConsoleOpen(Context context) {
        bConsole = true;
        NewLog.isDebug = MyApplication.isDebug;
        // The version string is rebuilt only when a different context arrives, because the app
        // version is read from logContext.
        if (context != logContext) {
            logContext = context;
            strVersion = getVersion() + "|" + getProductName();
        }
        if (null == logContext) {
            logContext = context;
        }
    }

    public synchronized static void debugConsoleClose() {
        bConsole = false;
        // The context is dropped only when file logging is also off, since file output still needs
        // strVersion; after this, strVersion is "" rather than null.
        if (!bConsole && !openFlag) {
            logContext = null;
            strVersion = "";
        }
    }

    /**
     * Formats the content once and reuses it for both sinks. Errors always pass, and other levels
     * pass only when isDebug is set. The file is written asynchronously through the handler, while
     * the console is written on the caller's thread.
     */
    private static void logOut(String tag, String content, int flag) {
        if (isDebug || flag == Log.LEVEL_ERROR) {
            String strContent = getLogInfo(content);

            // Checking logThread is enough, because logHandler is assigned right after logThread
            // in debugfileopen.
            if (openFlag && logThread != null) {
                Message msg = new Message();
                msg.what = flag;
                msg.obj = new String[]{tag, strContent};
                logHandler.sendMessage(msg);
            }
            if (bConsole) {
                switch (flag) {
                    case com.ixrivik.tools.logs.Log.LEVEL_DEBUG:
                        android.util.Log.d(tag, strContent);
                        break;
                    case com.ixrivik.tools.logs.Log.LEVEL_ERROR:
                        android.util.Log.e(tag, strContent);
                        break;
                    case com.ixrivik.tools.logs.Log.LEVEL_INFO:
                        android.util.Log.i(tag, strContent);
                        break;
                    case com.ixrivik.tools.logs.Log.LEVEL_WARNING:
                        android.util.Log.w(tag, strContent);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Unlike the overload above, this one passes any message that has a throwable, whatever its
     * level. When isDebug is off, a call with a null throwable prints nothing, even at error
     * level.
     */
    private static void logOut(String tag, String content, int flag, Throwable e) {
        if (e != null || isDebug) {
            String strContent = getLogInfo(content);
            if (null != e) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PrintWriter writer = new PrintWriter(out);
                if (e != null) {
                    e.printStackTrace(writer);
                }
                writer.flush();
                // The stack trace follows on a new line. ByteArrayOutputStream.toString() decodes
                // it with the platform default charset.
                strContent = strContent + "\n" + out.toString();
            }

            if (openFlag && logThread != null) {

                Message msg = new Message();
                msg.what = flag;
                msg.obj = new String[]{tag, strContent};
                logHandler.sendMessage(msg);
            }
            if (bConsole) {
                switch (flag) {
                    case com.ixrivik.tools.logs.Log.LEVEL_DEBUG:
                        android.util.Log.d(tag, strContent);
                        break;
                    case com.ixrivik.tools.logs.Log.LEVEL_ERROR:
                        android.util.Log.e(tag, strContent);
                        break;
                    case com.ixrivik.tools.logs.Log.LEVEL_INFO:
                        android.util.Log.i(tag, strContent);
                        break;
                    case com.ixrivik.tools.logs.Log.LEVEL_WARNING:
                        android.util.Log.w(tag, strContent);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public static void info(String tag, String content) {
        logOut(tag, content, Log.LEVEL_INFO);
    }

    public static void warning(String tag, String content) {
        logOut(tag, content, Log.LEVEL_WARNING);
    }

    public static void error(String tag, String content) {
        logOut(tag, content, Log.LEVEL_ERROR);
    }

    public static void error(String tag, String content, Throwable e) {
        logOut(tag, content, Log.LEVEL_ERROR, e);
    }

    public static void debug(String tag, String content) {
        logOut(tag, content, Log.LEVEL_DEBUG);
    }

    private static String getPlatformVersion() {
        return FrameworkUtils.getVersion(MyApplication.getInstance());
    }

    private static String getWostoreVersion() {
        return FrameworkUtils.getVersion(logContext);
    }

    private static String getVersion() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(getPlatformVersion());
        strBuf.append("_");
        strBuf.append(getWostoreVersion());
        return strBuf.toString();
    }

    private static String getUserCount() {
        return MyApplication.getInstance().getUserName();
    }

    private static String getProductName() {
        return Build.MODEL;
    }

    private static String getDateStr() {
        return FrameworkUtils
                .getCurrentDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    /**
     * Being static synchronized, this shares the class lock with the open and close methods, so
     * strVersion is never read while one of them is rewriting it.
     */
    private synchronized static String getLogInfo(String strMsg) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("|");
        strBuf.append(getDateStr());
        strBuf.append("|");
        strBuf.append(strVersion);
        strBuf.append("|");
        strBuf.append(getUserCount());
        strBuf.append("|");
        strBuf.append(strMsg);
        return strBuf.toString();
    }

    public static void debugLog(String str) {
        if (isDebug) {
            try {
                String filename = "pushLog";

                String strOutPut = null;
                if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    File path = new File(PATH);
                    // The loop picks the first numbered file that is at most 2 MB. File.length()
                    // returns 0 for a missing file, so the loop stops at the first gap. For
                    // example, pushLog1 at 3 MB and pushLog2 at 1 MB means the line goes to
                    // pushLog2.
                    int cnt = 1;
                    String pathFileName = PATH + filename + cnt + ".txt";
                    File f = new File(pathFileName);
                    long length = f.length();
                    // 超过2M则换下一个编号的文件
                    while (length > 1024 * 1024 * 2) {
                        ++cnt;
                        pathFileName = PATH + filename + cnt + ".txt";
                        f = new File(pathFileName);
                        length = f.length();
                    }

                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // Each line carries its own compact timestamp and ends in CRLF, independent of
                    // the Log file format.
                    strOutPut = FrameworkUtils
                            .getCurrentDateByFormat("yyyyMMddHHmmssSSSS")
                            + "   " + str + "\r\n";
                    // The file is opened in append mode for every call and closed in finally, so
                    // no handle stays open between calls.
                    FileOutputStream outStream = new FileOutputStream(f, true);
                    try {
                        outStream.write(strOutPut.getBytes("utf-8"));
                    } finally {
                        outStream.close();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
