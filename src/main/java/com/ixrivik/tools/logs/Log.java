package com.ixrivik.tools.logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Log instances are shared per file path through hashMap. open returns the registered instance for
 * a path, and close unregisters it.
 */
public final class Log {

    public static final int CLEAR_LOG_SUCCESS = 0;
    /**
     * 清理旧日志失败
     */
    public static final int CLEAR_OLD_FAIL = 1;

    /**
     * 日志不存在
     */
    public static final int NONE_INSTANCE_FOUND_FAIL = 3;

    /**
     * @see Log#write(int, String, String)
     * return
     * 写入成功
     */
    public static final int WRITE_LOG_SUCCESS = 0;

    /**
     * @see Log#write(int, String, String)
     * return
     * 写入失败
     */
    public static final int WRITE_LOG_FAIL = 1;

    /**
     * @see Log#write(int, String, String)
     * return
     * 写入日志级别不够
     */
    public static final int WRITE_LOG_LEVEL_ERROR = -1;


    /**
     * 当前日志级别
     * 详细
     */
    public static final int LEVEL_VERBOSE = 0;

    /**
     * 当前日志级别
     * 调试
     */
    public static final int LEVEL_DEBUG = 1;

    /**
     * 当前日志级别
     * 信息
     */
    public static final int LEVEL_INFO = 2;

    /**
     * 当前日志级别
     * 警告
     */
    public static final int LEVEL_WARNING = 3;

    /**
     * 当前日志级别
     * 错误
     */
    public static final int LEVEL_ERROR = 4;


    /**
     * 清理原日志失败
     */
    private static final int CLEAR_LOG_FAIL = 2;

    /**
     * 每条日志Content部分最大存储长度 8Kb
     */
    private static final int LOG_CONTENT_MAX_LENGTH = 8192;

    /**
     * 日志Tag部分最大存储长度
     */
    private static final int LOG_TAG_MAX_LENGTH = 88;

    /**
     * LOG_LEVEL常用标记字符
     */
    private static final char[] LOG_LEVEL = new char[]{'V', 'D', 'I', 'W', 'E'};

    private static final String BLANK_SPACE = " ";

    private static final String FILE_TYPE = ".log";

    private static final String SLANT = "/";

    /**
     * 文件名包含的特定字符串
     */
    private static final String H_LINE = "_";

    /**
     * Log#open同步锁
     */
    private static byte[] openLock = new byte[0];

    private static final String FORMAT_UTF8 = "UTF-8";

    /**
     * @param tag     日志标记
     * @param content 日志内容
     * @return int
     * @throws NullPointerException
     * @see Log int#final#WRITE_LOG_SUCCESS
     * @see Log int#final#WRITE_LOG_FAIL
     * @see Log int#final#WRITE_LOG_LEVEL_ERROR
     */
    public int debug(String tag, String content) throws NullPointerException {
        return write(LEVEL_DEBUG, tag, content);
    }

    /**
     * @param tag     日志标记
     * @param content 日志内容
     * @return int
     * @throws NullPointerException
     * @see Log int#final#WRITE_LOG_SUCCESS
     * @see Log int#final#WRITE_LOG_FAIL
     * @see Log int#final#WRITE_LOG_LEVEL_ERROR
     */
    public int info(String tag, String content) throws NullPointerException {
        return write(LEVEL_INFO, tag, content);
    }

    /**
     * @param tag     日志标记
     * @param content 日志内容
     * @return int
     * @throws NullPointerException
     * @see Log int#final#WRITE_LOG_SUCCESS
     * @see Log int#final#WRITE_LOG_FAIL
     * @see Log int#final#WRITE_LOG_LEVEL_ERROR
     */
    public int warning(String tag, String content) throws NullPointerException {
        return write(LEVEL_WARNING, tag, content);
    }

    /**
     * @param tag     日志标记
     * @param content 日志内容
     * @return int
     * @throws NullPointerException
     * @see Log int#final#WRITE_LOG_SUCCESS
     * @see Log int#final#WRITE_LOG_FAIL
     * @see Log int#final#WRITE_LOG_LEVEL_ERROR
     */
    public int error(String tag, String content) throws NullPointerException {
        return write(LEVEL_ERROR, tag, content);
    }

    /**
     * @param logLevel
     * @return boolean
     * true - 级别非法
     */
    private static boolean checkLevelLegal(int logLevel) {
        // Returns true when the level is not one of the five defined levels, so callers reject on
        // true. Valid levels are 0..4, which getLogContent also uses as indexes into LOG_LEVEL.
        if (logLevel != LEVEL_DEBUG &&
                logLevel != LEVEL_ERROR &&
                logLevel != LEVEL_INFO &&
                logLevel != LEVEL_VERBOSE &&
                logLevel != LEVEL_WARNING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param fileName
     * @return boolean
     */
    private static boolean checkFilename(String fileName) {
        // True means the name cannot be used: it is null, blank, or ends in "/".
        return fileName == null || "".equals(fileName.trim()) || fileName.endsWith(SLANT);
    }

    /**
     * @param file
     * @throws IOException
     */
    private void create(String file) throws IOException {
        File logFile = new File(file);
        // Parent directories are created only when the path doesn't exist yet. A bare name with no
        // parent throws IOException, which open turns into a null result.
        if (!logFile.isFile() && !logFile.isDirectory()) {
            File parentDir = logFile.getParentFile();
            if (parentDir == null) {
                throw new IOException();
            } else {
                parentDir.mkdirs();
            }
        }
        this.file = logFile;
        this.logPath = file;
        // Append mode keeps earlier entries when an existing file is reopened.
        bw = createBufferedWriter(logFile, true);
    }

    /**
     * @param file
     * @param isAppend
     * @return BufferedWriter
     */
    private BufferedWriter createBufferedWriter(File file, boolean isAppend) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, isAppend), FORMAT_UTF8));
    }

    /**
     * @param dir  日志存储目录
     * @param tag  标记参数
     * @return Log
     * 使用此方法后，需要调用Log#close()进行操作
     * @see Log#open(String, int)
     */
    public static Log open(String dir, String tag) {
        if (dir == null || "".equals(dir.trim()) || tag == null || "".equals(tag.trim())) {
            return null;
        }
        // For example, dir "/sdcard/logs" and tag "app" give "/sdcard/logs/app.log" at
        // LEVEL_DEBUG.
        return open(dir + SLANT + tag + FILE_TYPE, LEVEL_DEBUG);
    }

    /**
     * @param file     日志文件路径
     * @param logLevel 日志写入级别标记
     * @return Log
     * 使用此方法后，需要调用Log#close()进行操作
     * @see Log int#final#LEVEL_VERBOSE
     * @see Log int#final#LEVEL_DEBUG
     * @see Log int#final#LEVEL_INFO
     * @see Log int#final#LEVEL_WARNING
     * @see Log int#final#LEVEL_ERROR
     */
    public static Log open(String file, int logLevel) {
        android.util.Log.d(file, logLevel + "");
        if (checkFilename(file) || checkLevelLegal(logLevel)) {
            return null;
        }
        // Adding the suffix normalises the map key, so "a" and "a.log" resolve to the same
        // instance.
        if (!file.endsWith(FILE_TYPE)) {
            file += FILE_TYPE;
        }

        android.util.Log.d("add FILE_TYPE : " + file, logLevel + "");

        // openLock makes lookup-and-insert atomic, so two threads opening one path share one
        // instance. An instance that already exists keeps its own level, because the logLevel
        // argument only applies on first creation.
        synchronized (openLock) {
            Log mLog = hashMap.get(file);
            if (mLog == null) {
                android.util.Log.d("log is null : " + file, logLevel + "");
                try {
                    mLog = new Log(file);
                    mLog.create(file);
                    mLog.logLevel = logLevel;
                    hashMap.put(file, mLog);
                } catch (IOException e) {
                    mLog = null;
                }
            }
            return mLog;
        }
    }

    public synchronized void close() {
        try {
            if (bw != null) {
                bw.close();
            }
            // Dropping the map entry is what makes write throw NullPointerException and clear
            // return NONE_INSTANCE_FOUND_FAIL.
            synchronized (openLock) {
                hashMap.remove(logPath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return int
     * @see Log int#final#CLEAR_LOG_SUCCESS
     * @see Log int#final#CLEAR_OLD_FAIL
     */
    public synchronized int clear() {
        Log registeredLog = hashMap.get(logPath);
        if (registeredLog != null) {
            int success = CLEAR_LOG_SUCCESS;
            String fName = getFileName();
            // This deletes the rotated files name_1.log up to name_(fileNum-1).log and stops at
            // the first missing number. The current file is then truncated by reopening it without
            // append.
            for (int i = 1; i < fileNum; i++) {
                File logFile = new File(fName + H_LINE + i + FILE_TYPE);
                if (!logFile.exists()) {
                    break;
                }
                logFile.delete();
            }
            synchronized (writeLock) {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    bw = createBufferedWriter(file, false);
                } catch (IOException e) {
                    // 1 is the value of CLEAR_OLD_FAIL.
                    success = CLEAR_OLD_FAIL;
                }
            }
            return success;
        }
        return NONE_INSTANCE_FOUND_FAIL;
    }

    /**
     * @param logLevel 日志级别标记
     * @param tag      日志标记
     * @param content  日志内容
     * @return int
     * @throws NullPointerException
     * @see Log int#final#WRITE_LOG_SUCCESS
     * @see Log int#final#WRITE_LOG_FAIL
     * @see Log int#final#WRITE_LOG_LEVEL_ERROR
     */
    private int write(int logLevel, String tag, String content) {
        int writeResult = WRITE_LOG_SUCCESS;
        Log registeredLog = hashMap.get(logPath);
        if (registeredLog == null) {
            throw new NullPointerException("This Log Object is closed!");
        }
        // Entries below the minimum level are dropped. With a minimum of INFO (2), a DEBUG (1)
        // entry returns WRITE_LOG_LEVEL_ERROR.
        if (logLevel < this.logLevel) {
            writeResult = WRITE_LOG_LEVEL_ERROR;
        } else {
            try {
                // Both checks throw IllegalArgumentException, and the catch below turns it into
                // WRITE_LOG_FAIL, so bad input never reaches the caller as an exception. A null
                // tag passes; null or blank content fails.
                this.checkTagParam(tag, LOG_TAG_MAX_LENGTH);
                this.checkStrParam(content, LOG_CONTENT_MAX_LENGTH);
                // writeLock keeps rotation and writing as one step per entry, so concurrent
                // writers on one instance don't interleave lines or rotate twice.
                synchronized (writeLock) {
                    if (this.writeFile(this.getLogContent(logLevel, tag, content,
                            "yyyy-MM-dd HH:mm:ss"))) {
                        // writeFile returns true on failure and false on success.
                        writeResult = WRITE_LOG_FAIL;
                    }
                }
            } catch (IOException e) {
                writeResult = WRITE_LOG_FAIL;
            } catch (RuntimeException e) {
                writeResult = WRITE_LOG_FAIL;
            }
        }
        return writeResult;
    }

    /**
     * @param content
     * @return boolean
     * false - 成功
     * true - 失败
     * @throws IOException
     */
    private boolean writeFile(String content) throws IOException {
        // Rotation happens once the current file length plus this entry would reach fileSize. The
        // entry is always written, into the fresh file when rotation happened.
        if (file.length() + content.length() < this.fileSize) {
            return writeToFile(content);
        } else {
            deleteOldFile();
            return writeToFile(content);
        }

    }

    /**
     * @param content
     * @return boolean
     * false - 成功
     * true - 失败
     * @throws IOException
     */
    private boolean writeToFile(String content) throws IOException {
        if (bw == null) {
            return true;
        } else {
            bw.write(content);
            bw.flush();
            return false;
        }
    }

    /**
     * @param logLevel    日志级别
     * @param formatRegex 时间格式
     * @return String
     * 日志格式
     * 时间(yyyy-MM-dd HH:mm:ss) logLevel(VDIWE) tag content
     * @see Log int#final#LEVEL_VERBOSE
     * @see Log int#final#LEVEL_DEBUG
     * @see Log int#final#LEVEL_INFO
     * @see Log int#final#LEVEL_WARNING
     * @see Log int#final#LEVEL_ERROR
     */
    private String getLogContent(int logLevel, String tag, String content, String formatRegex) {
        Calendar todaysDate = new GregorianCalendar();
        int year = todaysDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0 and needs the +1.
        int month = todaysDate.get(Calendar.MONTH) + 1;
        int day = todaysDate.get(Calendar.DAY_OF_MONTH);
        int hour = todaysDate.get(Calendar.HOUR_OF_DAY);
        int minute = todaysDate.get(Calendar.MINUTE);
        int second = todaysDate.get(Calendar.SECOND);
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append("-");
        sb.append(this.addZero(month));
        sb.append("-");
        sb.append(this.addZero(day));
        sb.append(BLANK_SPACE);
        sb.append(this.addZero(hour));
        sb.append(":");
        sb.append(this.addZero(minute));
        sb.append(":");
        sb.append(this.addZero(second));
        sb.append(BLANK_SPACE);
        // logLevel indexes LOG_LEVEL directly, so it must be 0..4; DEBUG (1) prints 'D'.
        sb.append(LOG_LEVEL[logLevel]);
        sb.append(BLANK_SPACE).append(tag).append(BLANK_SPACE).append(content).append("\n");

        return sb.toString();
    }

    @Override
    public String toString() {
        return "Log{" +
                "logPath='" + logPath + '\'' +
                ", logLevel=" + logLevel +
                ", file=" + file +
                ", bw=" + bw +
                ", defaultFileSize=" + defaultFileSize +
                ", defaultFileNum=" + defaultFileNum +
                ", maxFileSize=" + maxFileSize +
                ", maxFileNum=" + maxFileNum +
                ", fileNum=" + fileNum +
                ", fileSize=" + fileSize +
                '}';
    }

    /**
     * @param number
     * @return String
     */
    private String addZero(int number) {
        String text = String.valueOf(number);
        // Only 0..9 are padded: 7 becomes "07" and 12 stays "12".
        if ((number >= 0) && (number < 10)) {
            text = "0" + number;
        }
        return text;
    }

    /**
     * @return String
     */
    private String getFileName() {
        // This strips the last ".log". For example, "/x/app.log" gives "/x/app", the base for
        // rotated names such as "/x/app_1.log".
        int index = logPath.lastIndexOf(FILE_TYPE);
        if (index == -1) {
            return logPath;
        } else {
            return logPath.substring(0, index);
        }
    }

    /**
     * @throws IOException
     */
    private void deleteOldFile() throws IOException {
        // The writer must be closed before the current file is renamed below.
        if (bw != null) {
            bw.close();
        }
        File olderFile;
        String fName = this.getFileName();
        // Rotation walks from the highest number down, so each rename lands in a slot that was
        // just emptied. With fileNum 3: app_2.log is deleted, app_1.log becomes app_2.log, and
        // then the current file becomes app_1.log. At most fileNum files exist, counting the
        // current one.
        for (int i = fileNum - 1; i > 0; i--) {
            olderFile = new File(fName + H_LINE + i + FILE_TYPE);
            if (olderFile.exists()) {
                if (olderFile.exists()) {
                    if (i != fileNum - 1) {
                        olderFile.renameTo(new File(fName + H_LINE + (i + 1) + FILE_TYPE));
                    } else {
                        olderFile.delete();
                    }
                }
            }
        }
        file.renameTo(new File(fName + H_LINE + 1 + FILE_TYPE));
        file = new File(logPath);
        // This reopens the same path in append mode. After the rename above, it is a new empty
        // file.
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file, true), FORMAT_UTF8);
        bw = new BufferedWriter(osw);
    }

    private void checkTagParam(String param, int maxLength) {
        try {
            // The limit is counted in UTF-8 bytes, and a tag of exactly 88 bytes is also rejected.
            if (param != null && param.getBytes(FORMAT_UTF8).length >= maxLength) {
                throw new IllegalArgumentException("param[tag] length more than " + maxLength);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void checkStrParam(String param, int maxLength) {
        if (param == null || "".equals(param.trim())) {
            throw new IllegalArgumentException("param[content] is empty");
        }
        try {
            // Content is likewise limited in UTF-8 bytes: 8192 bytes or more is rejected.
            if (param.getBytes("UTF-8").length >= maxLength) {
                throw new IllegalArgumentException("param[content] length more than " + maxLength);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 路径变量
     */
    private String logPath;
    /**
     * 当前日志级别
     */
    private int logLevel;

    /**
     * 当前日志文件
     */
    private File file;

    /**
     * 字符流
     */
    private BufferedWriter bw;


    /**
     * Log#write同步锁
     */
    private byte[] writeLock = new byte[0];

    /**
     * 默认文件大小  1024 * 1024 * 1 = 1M
     */
    private final long defaultFileSize = 1024 * 1024 * 1;

    /**
     * 默认文件个数
     */
    private final int defaultFileNum = 2;

    /**
     * 文件大小上限 5M
     */
    private final long maxFileSize = 1024 * 1024 * 5;

    /**
     * 文件个数上限
     */
    private final int maxFileNum = 10;

    /**
     * 当前文件个数
     */
    private int fileNum = defaultFileNum;

    /**
     * 当前限制文件的大小
     */
    private long fileSize = defaultFileSize;

    /**
     * 单例模式初始化使用
     */
    private static HashMap<String, Log> hashMap = new HashMap<String, Log>();

    /**
     * @return 当前最小日志级别 LEVEL_VERBOSE LEVEL_DEBUG LEVEL_INFO LEVEL_WARNING LEVEL_ERROR
     * @see Log int#final#LEVEL_VERBOSE
     * @see Log int#final#LEVEL_DEBUG
     * @see Log int#final#LEVEL_INFO
     * @see Log int#final#LEVEL_WARNING
     * @see Log int#final#LEVEL_ERROR
     */
    public int getMinLevel() {
        // A stored level of VERBOSE is reported as DEBUG, while the stored value itself stays
        // VERBOSE.
        return this.logLevel == LEVEL_VERBOSE ? LEVEL_DEBUG : this.logLevel;
    }

    /**
     * @param logLevel 最小日志级别
     * @see Log int#final#LEVEL_VERBOSE
     * @see Log int#final#LEVEL_DEBUG
     * @see Log int#final#LEVEL_INFO
     * @see Log int#final#LEVEL_WARNING
     * @see Log int#final#LEVEL_ERROR
     */
    public void setMinLevel(int logLevel) {
        // Values outside 0..4 are ignored, and the current level is kept.
        if (logLevel >= LEVEL_VERBOSE && logLevel <= LEVEL_ERROR) {
            this.logLevel = logLevel;
        }
    }

    /**
     * 设置最大日志文件个数(区间：[2,10])
     *
     * @param fileNum 当前最大日志文件个数
     */
    public void setFileNum(int fileNum) {
        // The value is clamped to [2,10]: 0 becomes 2 and 20 becomes 10.
        if (fileNum > maxFileNum) {
            this.fileNum = maxFileNum;
        } else if (fileNum < defaultFileNum) {
            this.fileNum = defaultFileNum;
        } else {
            this.fileNum = fileNum;
        }
    }

    /**
     * @return int
     * 当前最大文件日志个数
     */
    public int getFileNum() {
        return fileNum;
    }

    /**
     * 设置最大日志文件大小
     * default: 1M max: 5M min: 1M
     * --in byte
     *
     * @param fileSize
     */
    public void setFileSize(long fileSize) {
        // The value is clamped to [1 MiB, 5 MiB] in bytes, so 512 KiB becomes 1048576.
        if (fileSize > maxFileSize) {
            this.fileSize = maxFileSize;
        } else if (fileSize < defaultFileSize) {
            this.fileSize = defaultFileSize;
        } else {
            this.fileSize = fileSize;
        }
    }

    /**
     * @return long
     * 最大文件大小 in byte
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * Only open creates instances, so each path has at most one registered instance at a time.
     */
    private Log(String logPath) {
        this.logPath = logPath;
    }

}
