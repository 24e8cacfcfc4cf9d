package com.ixrivik.wobrowser.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * A download of the browser's download manager: what is fetched, where it is saved, how far it
 * got and its state. Kept in the manager's database; the handler lives only while it runs.
 */
public class DownloadInfo {

    /** File kinds shown by the download list's icons. */
    public static final int MIME_OTHER = 0;
    public static final int MIME_ARCHIVE = 1;
    public static final int MIME_PACKAGE = 2;
    public static final int MIME_IMAGE = 3;
    public static final int MIME_TEXT = 4;
    public static final int MIME_VIDEO = 5;
    public static final int MIME_AUDIO = 6;

    private long id;
    private HttpHandler<File> handler;
    private HttpHandler.State state = HttpHandler.State.WAITING;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private int fileMimeType;
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    private boolean is3GAllow;
    private long taskAddTime;
    private long startDownloadTime;
    private String packageName;
    private String productIndex;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    /** The state as its number (HttpHandler.State.value()). */
    public int getDownloadState() {
        return state == null ? HttpHandler.State.FAILURE.value() : state.value();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getFileMimeType() {
        return fileMimeType;
    }

    public void setFileMimeType(int fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isIs3GAllow() {
        return is3GAllow;
    }

    public void setIs3GAllow(boolean is3GAllow) {
        this.is3GAllow = is3GAllow;
    }

    public long getTaskAddTime() {
        return taskAddTime;
    }

    public void setTaskAddTime(long taskAddTime) {
        this.taskAddTime = taskAddTime;
    }

    public long getStartDownloadTime() {
        return startDownloadTime;
    }

    public void setStartDownloadTime(long startDownloadTime) {
        this.startDownloadTime = startDownloadTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductIndex() {
        return productIndex;
    }

    public void setProductIndex(String productIndex) {
        this.productIndex = productIndex;
    }

    /** Two infos are the same download when they have the same database id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadInfo && ((DownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
