/*
 * Writes log lines to logcat under tag "Traffic" and appends them, timestamped, to numbered text
 * files on external storage. Nothing is written when the static flag is off. Files are written
 * only when storage reports "mounted".
 */
package com.ixrivik.tools.uploadtraffic.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TrafficLogger {
    private static final String LINE_SEPARATOR = "\r\n";
    private static final String FILE_EXTENSION = ".txt";
    /**
     * Size limit in bytes (20 KB) that makes writing move on to the next numbered file.
     */
    private static final int MAX_FILE_SIZE = 20480;
    private static final String LOG_DIR = (Environment.getExternalStorageDirectory().getPath() + "/wostore");

    // 日志开关
    private static boolean enabled = true;

    private TrafficLogger() {
    }

    public static void log(String message, String tag, String fileName) {
        if (enabled) {
            Log.i("Traffic", message);
            // The message already ends in CRLF here. writeToFile adds a timestamp in front and
            // another CRLF after it.
            writeToFile(message + LINE_SEPARATOR, fileName);
        }
    }

    private static void writeToFile(String message, String fileName) {
        // 仅在日志开关开启时写入文件
        if (enabled) {
            try {
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    long fileLen;
                    File dir = new File(LOG_DIR);
                    int i = 1;
                    // The path is the log directory plus fileName plus a counter plus ".txt", e.g.
                    // "/trafic" gives .../trafic1.txt.
                    String urlfile = LOG_DIR + fileName + i + FILE_EXTENSION;
                    File fileDir = new File(urlfile);
                    // Picks the first numbered file no larger than 20480 bytes, and a missing file
                    // has length 0, which ends the search. For example, if trafic1 is 21000 bytes
                    // and trafic2 is 500, the line goes to trafic2. The check runs before writing,
                    // so a file can end slightly over the limit.
                    for (fileLen = fileDir.length(); fileLen > MAX_FILE_SIZE; fileLen = fileDir.length()) {
                        i++;
                        urlfile = LOG_DIR + fileName + i + ".txt";
                        fileDir = new File(urlfile);
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (!fileDir.exists()) {
                        fileDir.createNewFile();
                    }
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss", Locale.getDefault());
                    String date_str = sDateFormat.format(new Date());
                    message = date_str + "   " + message + LINE_SEPARATOR;
                    // Opens in append mode, so earlier lines are kept. Text is encoded as UTF-8.
                    FileOutputStream fos = new FileOutputStream(fileDir, true);
                    fos.write(message.getBytes("utf-8"));
                    fos.close();
                }
            } catch (Exception e) {
                // Failures are only printed, so logging never throws to the caller.
                e.printStackTrace();
            }
        }
    }
}
