/*
 * Keeps an in-memory list of downloads mirrored row-for-row in a SQLite table, so the list is
 * rebuilt from disk when the manager is constructed. Each public action (add, resume, stop,
 * remove) changes the list and then writes or deletes the matching row through save or the delete
 * call. Starting a transfer wraps the caller's callback in a ManagerCallBack, which copies the
 * handler's state and byte counts into the DownloadInfo and saves it on every event before passing
 * the event on. The id that save assigns on first insert is what later updates and deletes use to
 * find the row.
 */
package com.ixrivik.wobrowser.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's download list: starts, stops, resumes and removes downloads (xUtils HttpUtils does
 * the transfer, resuming a partial file) and keeps every download in its own database, so the
 * list and the finished files outlive the process.
 */
public class DownloadManager {

    /**
     * Table name shared by every query here and by the schema in DbHelper.
     */
    private static final String TABLE = "download_info";

    private final Context mContext;
    /**
     * Owns the database that holds one row per DownloadInfo.
     */
    private final DbHelper db;
    /**
     * Returned as-is by getDownloadInfoList, so callers see and share this live list, and its
     * order is what the index-based methods use.
     */
    private final List<DownloadInfo> downloadInfoList;

    /**
     * Reads every stored download on the calling thread before the manager can be used.
     */
    DownloadManager(Context appContext) {
        mContext = appContext;
        db = new DbHelper(appContext);
        downloadInfoList = load();
    }

    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    /**
     * Adds a download of url (mimetype as the page gave it) into the download folder and starts
     * it.
     */
    public void addNewDownload(String url, String mimetype, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) throws DbException {
        DownloadInfo downloadInfo = new DownloadInfo();
        // Name from the URL and MIME type; freePath then makes it unique, so two downloads of the
        // same URL get separate files.
        String fileName = URLUtil.guessFileName(url, null, mimetype);
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(freePath(fileName));
        downloadInfo.setFileMimeType(mimeKind(mimetype, fileName));
        downloadInfo.setTaskAddTime(System.currentTimeMillis());
        // Saved before starting so the row and id exist when the transfer's first callback saves
        // again.
        save(downloadInfo);
        downloadInfoList.add(downloadInfo);
        start(downloadInfo, callback);
    }

    public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
        // Index is into getDownloadInfoList; an out-of-range index throws from List.get.
        resumeDownload(downloadInfoList.get(index), callback);
    }

    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // A live handler is cancelled first so the old and new transfers never write to the same
        // file at once.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        start(downloadInfo, callback);
    }

    public void removeDownload(int index) throws DbException {
        removeDownload(downloadInfoList.get(index));
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfoList.remove(downloadInfo);
        try {
            // Deletes only the row; the file on disk is left in place.
            db.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(downloadInfo.getId())});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void stopDownload(int index) throws DbException {
        stopDownload(downloadInfoList.get(index));
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // A finished download keeps SUCCESS so stopping it afterwards does not mark it cancelled.
        if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        save(downloadInfo);
    }

    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // Entries loaded from the database have no handler and are skipped, as are ones
            // already cancelled.
            if (handler != null && !handler.isCancelled()) {
                stopDownload(downloadInfo);
            }
        }
    }

    /** Writes the running downloads' progress and state to the database. */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            // Without a handler the entry is saved with the state it already has.
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            save(downloadInfo);
        }
    }

    private void start(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        downloadInfo.setStartDownloadTime(System.currentTimeMillis());
        // A fresh HttpUtils per transfer; with autoResume it continues from the partial file at
        // the save path.
        HttpHandler<File> handler = new HttpUtils().download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
                new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        // The handler's initial state is saved at once so the row shows the download as begun.
        downloadInfo.setState(handler.getState());
        save(downloadInfo);
    }

    /** A path in the download folder named fileName, or fileName-1, -2… when it is taken. */
    private String freePath(String fileName) {
        // Falls back to app-private internal storage when external storage is unavailable.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "download");
        }
        dir.mkdirs();
        // dot > 0 means a leading-dot name has no extension: ".bashrc" becomes ".bashrc-1", not
        // "-1.bashrc".
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        File file = new File(dir, fileName);
        // A name is taken if the file exists or another entry already plans to write there, e.g.
        // "report.pdf" → "report-1.pdf" → "report-2.pdf".
        for (int i = 1; file.exists() || isTaken(file.getAbsolutePath()); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file.getAbsolutePath();
    }

    private boolean isTaken(String path) {
        for (DownloadInfo info : downloadInfoList) {
            if (path.equals(info.getFileSavePath())) {
                return true;
            }
        }
        return false;
    }

    /** The icon kind (DownloadInfo.MIME_*) of a file by its MIME type or, failing that, its extension. */
    static int mimeKind(String mimetype, String fileName) {
        String type = mimetype;
        // A missing or generic MIME type is replaced by one guessed from the file extension.
        if (TextUtils.isEmpty(type) || "application/octet-stream".equals(type)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
            String guessed = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            // If the extension maps to nothing, ".apk" still counts as a package and anything else
            // becomes "", which falls through to MIME_OTHER.
            type = guessed == null ? (fileName.toLowerCase().endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "") : guessed;
        }
        if (type.equals("application/vnd.android.package-archive")) {
            return DownloadInfo.MIME_PACKAGE;
        } else if (type.startsWith("image/")) {
            return DownloadInfo.MIME_IMAGE;
        } else if (type.startsWith("text/")) {
            return DownloadInfo.MIME_TEXT;
        } else if (type.startsWith("video/")) {
            return DownloadInfo.MIME_VIDEO;
        } else if (type.startsWith("audio/")) {
            return DownloadInfo.MIME_AUDIO;
        } else if (type.contains("zip") || type.contains("rar") || type.contains("tar") || type.contains("7z")
                || type.contains("compressed")) {
            return DownloadInfo.MIME_ARCHIVE;
        }
        return DownloadInfo.MIME_OTHER;
    }

    private void save(DownloadInfo info) throws DbException {
        ContentValues v = new ContentValues();
        v.put("url", info.getDownloadUrl());
        v.put("file_name", info.getFileName());
        v.put("save_path", info.getFileSavePath());
        v.put("mime_type", info.getFileMimeType());
        v.put("progress", info.getProgress());
        v.put("file_length", info.getFileLength());
        v.put("auto_resume", info.isAutoResume() ? 1 : 0);
        v.put("auto_rename", info.isAutoRename() ? 1 : 0);
        v.put("allow_3g", info.isIs3GAllow() ? 1 : 0);
        // The state is written as an integer and turned back into a HttpHandler.State by load.
        v.put("state", info.getDownloadState());
        v.put("add_time", info.getTaskAddTime());
        v.put("start_time", info.getStartDownloadTime());
        v.put("package_name", info.getPackageName());
        v.put("product_index", info.getProductIndex());
        try {
            SQLiteDatabase d = db.getWritableDatabase();
            // A positive id means the row already exists; otherwise the row is inserted and the
            // new row id is kept for later updates and deletes.
            if (info.getId() > 0) {
                d.update(TABLE, v, "id = ?", new String[]{String.valueOf(info.getId())});
            } else {
                info.setId(d.insertOrThrow(TABLE, null, v));
            }
        } catch (SQLException e) {
            // SQLite errors reach callers as DbException, the type the public methods declare.
            throw new DbException(e);
        }
    }

    /** The stored downloads; one that was running when the process ended counts as stopped. */
    private List<DownloadInfo> load() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Cursor c = null;
        try {
            // Ordered by id so the list keeps the order in which downloads were added.
            c = db.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                info.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                info.setFileSavePath(c.getString(c.getColumnIndexOrThrow("save_path")));
                info.setFileMimeType(c.getInt(c.getColumnIndexOrThrow("mime_type")));
                info.setProgress(c.getLong(c.getColumnIndexOrThrow("progress")));
                info.setFileLength(c.getLong(c.getColumnIndexOrThrow("file_length")));
                info.setAutoResume(c.getInt(c.getColumnIndexOrThrow("auto_resume")) == 1);
                info.setAutoRename(c.getInt(c.getColumnIndexOrThrow("auto_rename")) == 1);
                info.setIs3GAllow(c.getInt(c.getColumnIndexOrThrow("allow_3g")) == 1);
                HttpHandler.State state = HttpHandler.State.valueOf(c.getInt(c.getColumnIndexOrThrow("state")));
                // No handler survives the process, so a running or unknown state is turned into
                // CANCELLED so it can be resumed.
                if (state == null || state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
                        || state == HttpHandler.State.LOADING) {
                    state = HttpHandler.State.CANCELLED;
                }
                info.setState(state);
                info.setTaskAddTime(c.getLong(c.getColumnIndexOrThrow("add_time")));
                info.setStartDownloadTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
                info.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                info.setProductIndex(c.getString(c.getColumnIndexOrThrow("product_index")));
                list.add(info);
            }
        } catch (SQLException e) {
            // A read error is logged and whatever rows were read so far (possibly none) become the
            // list.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Keeps the download's state and progress up to date and hands each step on to the screen's
     * callback (baseCallBack), which a screen may swap while the download runs.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        /**
         * Not final: setBaseCallBack lets a new screen receive the events of a running download.
         */
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the screen's callback; with none set, reads give null and
            // writes are dropped.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Copies the handler's state (if any) and saves; a failed save is only logged so the event
         * still reaches the screen.
         */
        private void update() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                save(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            update();
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onCancelled() {
            update();
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Length and progress are set before update so each progress step is also saved.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            update();
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (responseInfo != null && responseInfo.result != null) {
                File file = responseInfo.result;
                // Path and name come from the finished file, since auto-rename may have saved
                // under a different name; progress equals length so the entry shows complete.
                downloadInfo.setFileSavePath(file.getAbsolutePath());
                downloadInfo.setFileName(file.getName());
                downloadInfo.setFileLength(file.length());
                downloadInfo.setProgress(file.length());
            }
            update();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            update();
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1 of "browser_download.db"; onCreate runs on first open.
            super(context, "browser_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names must match the keys written by save and read by load.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_name TEXT,"
                    + " save_path TEXT, mime_type INTEGER, progress INTEGER, file_length INTEGER, auto_resume INTEGER,"
                    + " auto_rename INTEGER, allow_3g INTEGER, state INTEGER, add_time INTEGER, start_time INTEGER,"
                    + " package_name TEXT, product_index TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
