/*
 * Keeps one rotating log file per path and caches each instance in a static map keyed by its file
 * name, so opening the same path twice returns the same object. open builds or reuses an instance.
 * Each level method goes through write, which checks that the instance is still in the map,
 * filters by level, checks the tag and content lengths, formats a timestamped line and appends it
 * through a buffered UTF-8 writer. When a line would take the file past fileSize, deleteOldFile
 * shifts the numbered backups and starts a fresh file. write, close and clear are synchronized on
 * the instance, and open serializes creation with a static lock.
 */
package com.talletia.modp.util.appupdate.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class Log {
    /**
     * Result codes: write returns WRITE_LOG_LEVEL_ERROR, WRITE_LOG_SUCCESS or WRITE_LOG_FAIL, and
     * clear returns CLEAR_LOG_SUCCESS, CLEAR_OLD_FAIL or NONE_INSTANCE_FOUND_FAIL.
     */
    public static final int WRITE_LOG_LEVEL_ERROR = -1;
    public static final int CLEAR_OLD_FAIL = 1;
    public static final int CLEAR_LOG_SUCCESS = 0;
    private static final int CLEAR_LOG_FAIL = 2;
    public static final int NONE_INSTANCE_FOUND_FAIL = 3;
    /**
     * Levels also serve as indexes into LOG_LEVEL, so they must stay 0 to 4 in this order.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int WRITE_LOG_SUCCESS = 0;
    public static final int WRITE_LOG_FAIL = 1;
    /**
     * One letter per level, written into each line by getLogContent.
     */
    private static final char[] LOG_LEVEL = new char[]{'V', 'D', 'I', 'W', 'E'};
    private static final String SLANT = "/";
    private static final String FILE_TYPE = ".log";
    private static final String H_LINE = "_";
    private static final String BLANK_SPACE = " ";
    private static final int LOG_TAG_MAX_LENGTH = 32;
    /**
     * Both limits are in bytes and are exclusive: checkStrParam rejects a tag of 32 or more bytes
     * and content of 1024 or more bytes.
     */
    private static final int LOG_CONTENT_MAX_LENGTH = 1024;
    private static final String FORMAT_UTF8 = "UTF-8";
    private static ReentrantLock locker = new ReentrantLock();
    /**
     * Open instances keyed by their full .log path; write and clear treat an instance that is
     * missing from here as closed.
     */
    private static HashMap<String, Log> hashMap = new HashMap();
    private String logPath;
    private int logLevel;
    /**
     * bw wraps fos, and the two are always replaced together by createBufferedWriter or
     * deleteOldFile and closed together.
     */
    private BufferedWriter bw = null;
    private FileOutputStream fos = null;
    private File file;
    /**
     * The setters keep fileSize between 1 MiB and 5 MiB and fileNum between 2 and 10.
     */
    private final long defaultFileSize = 1048576L;
    private final int defaultFileNum = 2;
    private final long maxFileSize = 5242880L;
    private final int maxFileNum = 10;
    private int fileNum = 2;
    private long fileSize = 1048576L;

    public String toString() {
        return "Log{logPath='" + this.logPath + '\'' + ", logLevel=" + this.logLevel + ", file=" + this.file + ", bw=" + this.bw + ", defaultFileSize=" + this.defaultFileSize + ", defaultFileNum=" + this.defaultFileNum + ", maxFileSize=" + this.maxFileSize + ", maxFileNum=" + this.maxFileNum + ", fileNum=" + this.fileNum + ", fileSize=" + this.fileSize + '}';
    }

    private Log(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Reports DEBUG when the stored level is VERBOSE, so the result is never 0, although write
     * still accepts verbose lines in that case.
     */
    public int getMinLevel() {
        return this.logLevel == LEVEL_VERBOSE ? LEVEL_DEBUG : this.logLevel;
    }

    /**
     * A level outside 0 to 4 is ignored and the current level stays unchanged.
     */
    public void setMinLevel(int level) {
        if (level >= LEVEL_VERBOSE && level <= LEVEL_ERROR) {
            this.logLevel = level;
        }

    }

    /**
     * Clamps into [2, maxFileNum]; fileNum counts the live file plus backups _1 to _(fileNum-1).
     * For example, setFileNum(15) stores 10 and setFileNum(0) stores 2.
     */
    public void setFileNum(int fileNum) {
        if (fileNum > this.maxFileNum) {
            this.fileNum = this.maxFileNum;
        } else if (fileNum < 2) {
            this.fileNum = 2;
        } else {
            this.fileNum = fileNum;
        }

    }

    public int getFileNum() {
        return this.fileNum;
    }

    /**
     * Clamps into [1 MiB, 5 MiB], so setFileSize(100) stores 1048576. Only later writes check
     * against the new limit.
     */
    public void setFileSize(long fileSize) {
        if (fileSize > this.maxFileSize) {
            this.fileSize = this.maxFileSize;
        } else if (fileSize < 1048576L) {
            this.fileSize = 1048576L;
        } else {
            this.fileSize = fileSize;
        }

    }

    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * 打开一个文件用来保存日志，如果文件不存在，则自动创建文件
     *
     * @param filePath 日志文件路径
     * @return 日志记录器实例
     */
    public static Log open(String filePath, String appId) {
        // A blank directory or app id gives null; otherwise the file is dir/appId.log, opened at
        // DEBUG.
        if (filePath != null && !"".equals(filePath.trim()) && appId != null && !"".equals(appId.trim())) {
            filePath = filePath + "/" + appId + ".log";
            return open(filePath, LEVEL_DEBUG);
        } else {
            return null;
        }
    }

    /**
     * 打开一个文件用来保存日志，如果文件不存在，则自动创建文件
     *
     * @param fileName 日志文件路径
     * @param level    初始日志记录级别
     * @return 日志记录器实例
     */
    public static Log open(String fileName, int level) {
        // Echoes the file name and level to the Android console.
        android.util.Log.d(fileName, level + "");
        // checkFilename and checkLevelLegal both return true for bad input, so this branch runs
        // only for a non-blank name that doesn't end in a slash, with a level from 0 to 4.
        if (!checkFilename(fileName) && !checkLevelLegal(level)) {
            // The suffix is added before the map lookup, so "a" and "a.log" share one instance.
            if (!fileName.endsWith(".log")) {
                fileName = fileName + ".log";
            }

            // Looked up again under the lock, so two threads opening the same path at once create
            // only one instance.
            Log log = hashMap.get(fileName);
            if (log == null) {
                ReentrantLock lock = locker;
                lock.lock();

                try {
                    log = hashMap.get(fileName);
                    if (log == null) {
                        log = new Log(fileName);
                        log.create(fileName);
                        log.logLevel = level;
                        hashMap.put(fileName, log);
                    }
                } catch (IOException e) {
                    log = null;
                } finally {
                    lock.unlock();
                }
            }

            return log;
        } else {
            return null;
        }
    }

    /**
     * 关闭日志
     */
    public synchronized void close() {
        try {
            if (this.bw != null) {
                this.bw.close();
            }

            if (this.fos != null) {
                this.fos.close();
            }

            // Removing the entry is what marks this instance closed: later writes throw
            // NullPointerException and clear returns NONE_INSTANCE_FOUND_FAIL. If either close
            // throws, the entry is not removed.
            hashMap.remove(this.logPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除所有日志文件，并还原成空白新文件同名的文件
     *
     * @return 清除日志文件的结果
     */
    public synchronized int clear() {
        byte status = CLEAR_LOG_SUCCESS;
        Log log = hashMap.get(this.logPath);
        if (log != null) {
            String fileName = this.getFileName();

            // Deletes backups from _1 upward and stops at the first missing number, because
            // rotation fills them in order.
            for (int i = 1; i < this.fileNum; ++i) {
                File tFile = new File(fileName + "_" + i + ".log");
                if (!tFile.exists()) {
                    break;
                }

                tFile.delete();
            }

            try {
                if (this.bw != null) {
                    this.bw.close();
                }

                if (this.fos != null) {
                    this.fos.close();
                }

                // Reopening without append truncates the live file to empty; an IOException here
                // or from the closes sets CLEAR_OLD_FAIL.
                this.bw = this.createBufferedWriter(this.file, false);
            } catch (IOException e) {
                status = CLEAR_OLD_FAIL;
            }

            return status;
        } else {
            return NONE_INSTANCE_FOUND_FAIL;
        }
    }

    /**
     * 写入一条低等级日志信息
     *
     * @param tag     标签
     * @param content 内容
     * @return 写入结果
     * @throws NullPointerException 实例已经关闭
     */
    public int verbose(String tag, String content) throws NullPointerException {
        return this.write(LEVEL_VERBOSE, tag, content);
    }

    /**
     * 写入一条低等级日志信息
     *
     * @param tag     标签
     * @param content 内容
     * @return 写入结果
     * @throws NullPointerException 实例已经关闭
     */
    public int debug(String tag, String content) throws NullPointerException {
        return this.write(LEVEL_DEBUG, tag, content);
    }

    public int info(String tag, String content) throws NullPointerException {
        return this.write(LEVEL_INFO, tag, content);
    }

    /**
     * 写入一条警告级日志信息
     *
     * @param tag     标签
     * @param content 内容
     * @return 写入结果
     * @throws NullPointerException 实例已经关闭
     */
    public int warning(String tag, String content) throws NullPointerException {
        return this.write(LEVEL_WARNING, tag, content);
    }

    /**
     * 写入一条错误级日志信息
     *
     * @param tag     标签
     * @param content 内容
     * @return 写入结果
     * @throws NullPointerException 实例已经关闭
     */
    public int error(String tag, String content) throws NullPointerException {
        return this.write(LEVEL_ERROR, tag, content);
    }

    /**
     * Returns true when the level is not one of the five levels.
     */
    private static boolean checkLevelLegal(int level) {
        return level != LEVEL_DEBUG && level != LEVEL_INFO && level != LEVEL_ERROR && level != LEVEL_VERBOSE && level != LEVEL_WARNING;
    }

    /**
     * Returns true for a null name, a blank name or a name ending in a slash.
     */
    private static boolean checkFilename(String fileName) {
        return fileName == null || "".equals(fileName.trim()) || fileName.endsWith("/");
    }

    private void create(String fileName) throws IOException {
        // When nothing exists at the path, the parent directories are made first; a bare name with
        // no parent throws, and open turns that into null.
        File pFile = new File(fileName);
        if (!pFile.isFile() && !pFile.isDirectory()) {
            File parentFile = pFile.getParentFile();
            if (parentFile == null) {
                throw new IOException();
            }

            parentFile.mkdirs();
        }

        this.file = pFile;
        this.logPath = fileName;
        // Append mode keeps lines written earlier to an existing file.
        this.bw = this.createBufferedWriter(pFile, true);
    }

    private BufferedWriter createBufferedWriter(File pFile, boolean isAppend) throws IOException {
        this.fos = new FileOutputStream(pFile, isAppend);
        OutputStreamWriter osw = new OutputStreamWriter(this.fos, "UTF-8");
        return new BufferedWriter(osw);
    }

    /**
     * Synchronized on the instance, so lines from several threads are written whole and rotation
     * never interleaves with a write.
     */
    private synchronized int write(int lev, String tag, String content) {
        Log log = hashMap.get(this.logPath);
        if (log == null) {
            throw new NullPointerException("This Log Object is closed!");
        } else if (lev < this.logLevel) {
            return WRITE_LOG_LEVEL_ERROR;
        } else {
            try {
                // A tag or content that is null, blank or too long throws a RuntimeException,
                // caught below and reported as WRITE_LOG_FAIL.
                this.checkStrParam(tag, LOG_TAG_MAX_LENGTH);
                this.checkStrParam(content, LOG_CONTENT_MAX_LENGTH);
                String logContent = this.getLogContent(lev, tag, content, "yyyy-MM-dd HH:mm:ss");
                // writeFile returns true when the write failed
                return this.writeFile(logContent)?WRITE_LOG_FAIL:WRITE_LOG_SUCCESS;
            } catch (IOException e) {
                return WRITE_LOG_FAIL;
            } catch (RuntimeException e) {
                return WRITE_LOG_FAIL;
            }
        }
    }

    private boolean writeFile(String content) throws IOException {
        // Adds the line's char count to the file's current byte length; because every write
        // flushes, length() covers all earlier lines. With the default 1 MiB, a line that would
        // bring the total to 1048576 or more triggers rotation first, so that line starts the
        // fresh file.
        if (this.file.length() + (long) content.length() < this.fileSize) {
            return this.writeToFile(content);
        } else {
            this.deleteOldFile();
            return this.writeToFile(content);
        }
    }

    private boolean writeToFile(String content) throws IOException {
        // A null writer reports failure as true, following the convention noted in write.
        if (this.bw == null) {
            return true;
        } else {
            this.bw.write(content);
            // Flushing after each line keeps the file length used by writeFile current.
            this.bw.flush();
            return false;
        }
    }

    private String getLogContent(int lev, String tag, String content, String pattern) {
        // A new SimpleDateFormat on each call means no formatter is shared across threads. The
        // line is date and time, level letter, tag and content separated by single spaces, ending
        // in a newline.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        StringBuffer sb = new StringBuffer();
        sb.append(dateFormat.format(new Date()));
        sb.append(" ");
        sb.append(LOG_LEVEL[lev]);
        sb.append(" ").append(tag).append(" ").append(content).append("\n");
        return sb.toString();
    }

    private String getFileName() {
        // Strips from the last .log so that backups can be named; for example, /d/app.log gives
        // /d/app, whose backups are /d/app_1.log and so on. A path without .log is returned
        // unchanged.
        int index = this.logPath.lastIndexOf(".log");
        return index == -1 ? this.logPath : this.logPath.substring(0, index);
    }

    /**
     * The writers are closed before renaming so the live file can be moved.
     */
    private void deleteOldFile() throws IOException {
        if (this.bw != null) {
            this.bw.close();
        }

        if (this.fos != null) {
            this.fos.close();
        }

        String fileName = this.getFileName();

        // Walks from the highest backup down, so each rename targets a number already vacated and
        // the oldest backup is deleted. With fileNum 3, _2 is deleted and _1 becomes _2; then the
        // live file becomes _1, leaving at most two backups.
        for (int i = this.fileNum - 1; i > 0; --i) {
            File tFile = new File(fileName + "_" + i + ".log");
            if (tFile.exists() && tFile.exists()) {
                if (i != this.fileNum - 1) {
                    tFile.renameTo(new File(fileName + "_" + (i + 1) + ".log"));
                } else {
                    tFile.delete();
                }
            }
        }

        this.file.renameTo(new File(fileName + "_" + 1 + ".log"));
        // A new File for the same path is opened in append mode; after the rename it starts empty.
        this.file = new File(this.logPath);
        this.fos = new FileOutputStream(this.file, true);
        OutputStreamWriter osw = new OutputStreamWriter(this.fos, "UTF-8");
        this.bw = new BufferedWriter(osw);
    }

    /**
     * Throws NullPointerException for null or empty input and IllegalArgumentException for
     * whitespace-only input or when the default-charset byte length reaches len; a len of 0 skips
     * the length check.
     */
    private void checkStrParam(String param, int len) {
        if (param == null || "".equals(param)) {
            throw new NullPointerException("param is null");
        } else if ("".equals(param.trim())) {
            throw new IllegalArgumentException("param is space");
        } else if (len != 0 && param.getBytes().length >= len) {
            throw new IllegalArgumentException("param length more then " + len);
        }
    }
}
