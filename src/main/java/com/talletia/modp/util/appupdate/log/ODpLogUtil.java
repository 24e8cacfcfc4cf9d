/*
 * A static logging front end that either sends entries to the Android console or, when isLogToFile
 * is set, hands them to a background HandlerThread that writes them through one shared Log
 * instance. Each level method first calls checkLogExist, which lazily opens the log file and
 * starts the thread and its Handler. Entries then travel as Messages whose what is the level and
 * whose obj is a two-element tag and content array. close stops the thread and closes the file,
 * and the next file-mode call builds both again.
 */
package com.talletia.modp.util.appupdate.log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ODpLogUtil {
    /**
     * Both flags are read on every call; file output takes precedence, and console output happens
     * only when file output is off.
     */
    public static boolean isLogToFile = false;
    public static boolean isLogConsole = false;

    public static String logLevel = "D";
    private static HandlerThread logThread;
    private static Handler logHandler;
    /**
     * Shared with the handler thread, which reads it as each message is handled.
     */
    public static Log log = null;
    /**
     * quit discards messages still queued, so entries sent just before close may never reach the
     * file. The next file-mode call reopens the file and builds a new thread and handler.
     */
    public synchronized static void close(){
        if(logThread != null){
            logThread.quit();
            logThread = null;
        }
        if(log != null){
            log.close();
            log = null;
        }
    }
    public static synchronized  void d(String tag,String strContent){

        // In file mode the entry is queued only if the log opened; if opening failed, the entry is
        // dropped and doesn't go to the console either.
        if(checkLogExist()){
            if(log != null) {
                Message message = new Message();
                message.what = Log.LEVEL_DEBUG;
                message.obj = new String[]{tag, strContent};
                logHandler.sendMessage(message);
            }
        }else{
        if(isLogConsole) {
            android.util.Log.d(tag, strContent);
        }
        }

    }
    public static synchronized   void i(String tag,String strContent){

        if(checkLogExist()) {
            if(log != null) {
                Message message = new Message();
                message.what = Log.LEVEL_INFO;
                message.obj = new String[]{tag,strContent};
                logHandler.sendMessage(message);
            }
        }else{
            if(isLogConsole) {
                android.util.Log.i(tag,strContent);
            }
        }

    }
    public static  synchronized void e(String tag,Exception exception){

        if(checkLogExist()) {
            // The text is the exception class followed by one stack frame per line; Log rejects
            // content of 1024 bytes or more, so the writer drops a long trace without notice.
            StringBuffer bf = new StringBuffer(exception.getClass() + ":");
            StackTraceElement[] stack = exception.getStackTrace();
            for (StackTraceElement traceElement:stack) {
                bf.append(traceElement.toString() + "\n");
            }
            if(log != null) {
                Message message = new Message();
                message.what = Log.LEVEL_ERROR;
                message.obj = new String[]{tag,bf.toString()};
                logHandler.sendMessage(message);
            }
        }  else {
            if(isLogConsole) {
                android.util.Log.e(tag,"",exception);
            }
        }

    }
    public static synchronized  void  e(String tag,String strContent){

        if(checkLogExist()) {
            if(log != null) {
                Message message = new Message();
                message.what = Log.LEVEL_ERROR;
                message.obj = new String[]{tag,strContent};
                logHandler.sendMessage(message);
            }
        }else{
            if(isLogConsole) {
                android.util.Log.e(tag,strContent);
            }
        }

    }
    public static synchronized  void  e(String tag,String strContent,Exception exception){

        if(checkLogExist()) {
            // The message comes first, then the class and frames, all under the same 1024-byte
            // content limit.
            StringBuffer bf = new StringBuffer(strContent + "\n"
                    + exception.getClass() + ":");
            StackTraceElement[] stack = exception.getStackTrace();
            for (StackTraceElement traceElement:stack) {
                bf.append(traceElement.toString() + "\n");
            }
            if(log != null) {
                Message message = new Message();
                message.what = Log.LEVEL_ERROR;
                message.obj = new String[]{tag,bf.toString()};
                logHandler.sendMessage(message);
            }
        }else{
            if(isLogConsole) {
                android.util.Log.e(tag,strContent, exception);
            }
        }

    }
    public static synchronized  void  w(String tag,String strContent){

        if(checkLogExist()) {
            if(log != null) {
                Message message = new Message();
                message.what = Log.LEVEL_WARNING;
                message.obj = new String[]{tag,strContent};
                logHandler.sendMessage(message);
            }
        }else{
            if(isLogConsole) {
                android.util.Log.w(tag,strContent);
            }
        }

    }
    /**
     * Returns whether file mode is on, not whether the log opened; callers check log themselves.
     */
    private static boolean checkLogExist(){
        boolean result = false;
        if(isLogToFile) {
            result = true;
            if (log == null) {
                // Opens a fixed file under external storage at DEBUG; since close removes the
                // instance from the cache, a call after close gets a new instance.
                log = Log.open(Environment.getExternalStorageDirectory() +
                        "/wostore" + "/" + "odp_" + "3.0.3" + ".log", Log.LEVEL_DEBUG);
            }

            if (log != null && logThread == null) {
                logThread = new HandlerThread("ODpLogUtil");
                logThread.start();

                // The Handler is bound to the new thread's Looper, so handleMessage and all file
                // I/O run off the caller's thread.
                logHandler = new Handler(logThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        String[] strs = (String[]) msg.obj;
                        // Each message carries exactly a tag and content; anything else is
                        // skipped.
                        if (strs.length == 2) {
                            String strContent = strs[1];
                            String tag = strs[0];
                            try {
                                // Results from Log are ignored; a closed or cleared log throws
                                // NullPointerException, which is caught below so the thread keeps
                                // running.
                                switch (msg.what) {
                                    case Log.LEVEL_DEBUG: {
                                        log.debug(tag, strContent);
                                        break;
                                    }
                                    case Log.LEVEL_INFO: {
                                        log.info(tag, strContent);
                                        break;
                                    }
                                    case Log.LEVEL_WARNING: {
                                        log.warning(tag, strContent);
                                        break;
                                    }
                                    case Log.LEVEL_ERROR: {
                                        log.error(tag, strContent);
                                        break;
                                    }
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            } else if (log == null) {
                android.util.Log.e("LogUtil", "create log object faild!");
            }
        }
        return result;
    }

}
