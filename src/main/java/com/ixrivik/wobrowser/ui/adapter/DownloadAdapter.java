/*
 * Shows the download manager's tasks in a RecyclerView as two titled sections: unfinished
 * downloads first, then finished ones. splitByState rebuilds both lists from the manager's full
 * list. Whenever the manager's list changes, it must run before notifying, because every position
 * is mapped by arithmetic on the two list sizes. Unfinished rows are bound through
 * DownloadItemViewHolder, whose refresh redraws progress; on completion it re-splits the lists and
 * reloads the whole adapter. The holder is also attached to the task's request callback through a
 * weak reference. Finished rows offer open and delete, and deleting removes the task and its file
 * and then refreshes both sections.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.download.DownloadInfo;
import com.ixrivik.wobrowser.download.DownloadManager;
import com.ixrivik.wobrowser.download.DownloadRequestCallBack;
import com.ixrivik.wobrowser.utils.FileOpener;
import com.ixrivik.wobrowser.traffic.FormatUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG ="DownloadManagerAdapter";
    private Context context;
    private Resources resources;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Source for both sections; every rebuild reads its getDownloadInfoList.
     */
    private DownloadManager downloadManager;
    /**
     * Both lists are replaced, not cleared, by each splitByState call, so any reference held to an
     * earlier list goes stale.
     */
    private List<DownloadInfo> downloadingList;
    private List<DownloadInfo>  historyList;

    public DownloadAdapter(Context context, DownloadManager downloadManager, RecyclerView recyclerView, View emptyView) {
        this.context = context;
        this.resources = context.getResources();
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.downloadManager = downloadManager;
        splitByState(downloadManager.getDownloadInfoList());
    }

    /**
     * Each entry goes to history if its state equals SUCCESS and to the downloading list
     * otherwise. Inserting at index 0 reverses the manager's order: for input [A, B, C] with only
     * B finished, downloading becomes [C, A] and history becomes [B].
     */
    public void splitByState(List<DownloadInfo> all) {
        downloadingList = new ArrayList<>();
        historyList = new ArrayList<>();
        /*
        所有 --> 正在下载（包括等待、下载失败、正在下载、已暂停的）+ 已经下载完成
         */
        for (DownloadInfo downloadInfo : all) {
            if (downloadInfo.getDownloadState() == HttpHandler.State.SUCCESS.value()) {
                historyList.add(0, downloadInfo);
            } else {
                downloadingList.add(0, downloadInfo);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int downloadingTitlePosition = 0;
        // With n unfinished and m finished tasks, position 0 is the downloading title, 1..n are
        // unfinished items, n + 1 is the history title, and n + 2 .. n + m + 1 are finished items.
        // With n = 3 the history title sits at 4; with both lists empty the two titles sit at 0
        // and 1.
        int downloadingListEndPosition = downloadingList.size() + 1;
        int downloadedTitlePosition = downloadingListEndPosition;
        if (position == downloadingTitlePosition) {
            return TYPE_TITLE_DOWNLOADING;
        } else if (position == downloadedTitlePosition) {
            return TYPE_TITLE_HISTORY;
        } else if (position > downloadedTitlePosition) {
            return TYPE_HISTORY_ITEM;
        } else {
            return TYPE_DOWNLOAD_ITEM;
        }
    }

    /**
     * Type codes used only inside this adapter; onCreateViewHolder maps each one to a single
     * holder class.
     */
    private static final int TYPE_TITLE_DOWNLOADING = 1;
    private static final int TYPE_DOWNLOAD_ITEM = 2;
    private static final int TYPE_TITLE_HISTORY = 3;
    private static final int TYPE_HISTORY_ITEM = 4;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Both titles share one layout and both item kinds share another; onBindViewHolder tells
        // them apart by holder class, not by view type.
        switch (viewType) {
            case TYPE_TITLE_DOWNLOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadingtab, parent, false);
                holder = new DownloadTitleViewHolder(view);
                break;
            case TYPE_DOWNLOAD_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
                holder = new DownloadItemViewHolder(view);
                break;
            case TYPE_TITLE_HISTORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadingtab, parent, false);
                holder = new HistoryTitleViewHolder(view);
                break;
            case TYPE_HISTORY_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
                holder = new HistoryItemViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DownloadTitleViewHolder) {
            DownloadTitleViewHolder downloadTitleHolder = (DownloadTitleViewHolder) holder;

            //标题正在下载的(0)
            downloadTitleHolder.titleView.setText(String.format(resources.getString(R.string.download_queue_title), downloadingList.size()));
            SpannableStringBuilder style = new SpannableStringBuilder(downloadTitleHolder.titleView.getText().toString());

            //设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(R.color.download_count_color));
            // Colors from the fifth character to the end of the title, so the formatted text must
            // be at least 4 characters long or setSpan throws.
            style.setSpan(colorSpan, 4, downloadTitleHolder.titleView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            downloadTitleHolder.titleView.setText(style);
        } else if (holder instanceof DownloadItemViewHolder) {
            //处理正在下载列表项
            DownloadItemViewHolder downloadItemHolder = (DownloadItemViewHolder) holder;

            // Subtracts 1 for the title row, so position 1 is downloadingList index 0.
            final DownloadInfo downloadInfo = downloadingList.get(position - 1);
            //设置文件icon
            setFileIcon(downloadInfo, downloadItemHolder.icon);

            //绘制界面
            downloadItemHolder.bind(downloadInfo);

            //名称
            downloadItemHolder.label.setText(downloadInfo.getFileName());

            //统计文案，比如：已暂停
            downloadItemHolder.statusView.setText(getStateText(downloadInfo));

            //按钮文案，比如：暂停
            downloadItemHolder.actionButton.setText(getActionText(downloadInfo));

            //刷新下载的callback
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                // The cast requires the request callback to be a DownloadManager.ManagerCallBack.
                // It gets a default DownloadRequestCallBack only when it has none, and is then
                // tagged with this holder.
                DownloadManager.ManagerCallBack callBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
                if (callBack.getBaseCallBack() == null) {
                    callBack.setBaseCallBack(new DownloadRequestCallBack());
                }
                // The holder is stored through a WeakReference, so this tag alone does not keep a
                // recycled row alive; binding the same task to another holder replaces the tag.
                callBack.setUserTag(new WeakReference<>(downloadItemHolder));
            }

            //下载的button的按钮事件
            downloadItemHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancelled, failed and waiting-for-3G tasks are resumed with a fresh
                        // callback, and a 3G-waiting task is first marked as allowed on 3G.
                        // Started, loading and waiting tasks are stopped. Any other state only
                        // redraws the row.
                        if (downloadInfo.getDownloadState() == HttpHandler.State.CANCELLED.value() || downloadInfo.getDownloadState() == HttpHandler.State.FAILURE.value() || downloadInfo.getDownloadState() == HttpHandler.State.WAIT_3G.value()) {
                            if (downloadInfo.getDownloadState() == HttpHandler.State.WAIT_3G.value())
                                downloadInfo.setIs3GAllow(true);
                            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                        } else if (downloadInfo.getDownloadState() == HttpHandler.State.STARTED.value() || downloadInfo.getDownloadState() == HttpHandler.State.LOADING.value() || downloadInfo.getDownloadState() == HttpHandler.State.WAITING.value()) {
                            downloadManager.stopDownload(downloadInfo);
                        }
                        // Redraws this row so the status and button text follow the task's new
                        // state.
                        notifyItemChanged(position);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

            //删除下载文件
            downloadItemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDownload(downloadInfo);
                }
            });
        } else if (holder instanceof HistoryTitleViewHolder) {
            HistoryTitleViewHolder historyTitleHolder = (HistoryTitleViewHolder) holder;

            //标题下载完成的（0）
            historyTitleHolder.titleView.setText(String.format(resources.getString(R.string.download_history_title), historyList.size()));
            SpannableStringBuilder style = new SpannableStringBuilder(historyTitleHolder.titleView.getText().toString());
            //设置颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(R.color.download_count_color));
            // Same span rule as the downloading title: the formatted history title needs at least
            // 4 characters.
            style.setSpan(colorSpan, 4, historyTitleHolder.titleView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            historyTitleHolder.titleView.setText(style);
        } else if (holder instanceof HistoryItemViewHolder) {
            //下载完成的处理
            HistoryItemViewHolder historyItemHolder = (HistoryItemViewHolder) holder;

            // Skips the unfinished rows and both titles: with 3 unfinished tasks, position 5 is
            // historyList index 0.
            final DownloadInfo downloadInfo = historyList.get(position - downloadingList.size() - 2);
            //设置文件icon
            setFileIcon(downloadInfo, historyItemHolder.icon);

            //名称
            historyItemHolder.label.setText(downloadInfo.getFileName());

            //进度条
            historyItemHolder.progressBar.setVisibility(View.INVISIBLE);

            //按钮文案：打开
            historyItemHolder.actionButton.setText(resources.getString(R.string.download_btn_open));

            //大小
            historyItemHolder.sizeView.setText(FormatUtil.formatFileSizeShort(downloadInfo.getFileLength()));

            //添加时间
            historyItemHolder.statusView.setText(DateFormat.format("yyyy-MM-dd HH:mm", downloadInfo.getTaskAddTime()));
            //删除listener
            historyItemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDownload(downloadInfo);
                }
            });

            //打开文件的按钮事件
            historyItemHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileOpener.openFile(context, downloadInfo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // 正在下载+已下载+两个标题
        return downloadingList.size() + historyList.size() + 2;
    }

    //显示名称，即去掉扩展名的文件名
    private String getDisplayName(DownloadInfo downloadInfo) {
        String displayName = "";
        try {
            displayName = downloadInfo.getFileName().substring(0, downloadInfo.getFileName().lastIndexOf("."));
        } catch (Exception e) {

        }
        return displayName;
    }

    private String formatSize(DownloadInfo downloadInfo) {
        return FormatUtil.formatFileSizeShort(downloadInfo.getFileLength());
    }

    private void setFileIcon(DownloadInfo downloadInfo, ImageView download_icon) {
        // File type codes 0 to 6 each pick an icon; any other code leaves the ImageView unchanged,
        // so a recycled row keeps the previous task's icon.
        switch (downloadInfo.getFileMimeType()) {
            case 0:
                download_icon.setImageResource(R.drawable.download_icon_other);
                break;
            case 1:
                download_icon.setImageResource(R.drawable.download_icon_archive);
                break;
            case 2:
                download_icon.setImageResource(R.drawable.download_icon_package);
                break;
            case 3:
                download_icon.setImageResource(R.drawable.download_icon_image);
                break;
            case 4:
                download_icon.setImageResource(R.drawable.download_icon_text);
                break;
            case 5:
                download_icon.setImageResource(R.drawable.download_icon_video);
                break;
            case 6:
                download_icon.setImageResource(R.drawable.download_icon_audio);
                break;
        }
    }

    private String getStateText(DownloadInfo downloadInfo) {
        String result = "";
        // States 0 to 5 map to string resources, except state 2, which shows the average speed
        // from calcAverageSpeed; any other value shows the failure text.
        switch (downloadInfo.getDownloadState()) {
            case 0:
                result = resources.getString(R.string.download_text_wait);
                break;
            case 1:
                result = resources.getString(R.string.download_text_start);
                break;
            case 2:
                result = calcAverageSpeed(downloadInfo.getStartDownloadTime(), downloadInfo.getProgress());
                break;
            case 3:
                result = resources.getString(R.string.download_text_failure);
                break;
            case 4:
                result = resources.getString(R.string.download_text_pause);
                break;
            case 5:
                result = resources.getString(R.string.download_text_finish);
                break;
            default:
                result = resources.getString(R.string.download_text_failure);
                break;
        }

        return result;
    }

    private String getActionText(DownloadInfo downloadInfo) {
        String result = "";
        // Button label per state: states 1 and 2 both show the pause label, and unknown states
        // fall back to retry, matching getStateText's default.
        switch (downloadInfo.getDownloadState()) {
            case 0:
                result = resources.getString(R.string.download_btn_wait);
                break;
            case 1:
                result = resources.getString(R.string.download_btn_pause);
                break;
            case 2:
                result = resources.getString(R.string.download_btn_pause);
                break;
            case 3:
                result = resources.getString(R.string.download_btn_retry);
                break;
            case 4:
                result = resources.getString(R.string.download_btn_continue);
                break;
            case 5:
                result = resources.getString(R.string.download_btn_install);
                break;
            default:
                result = resources.getString(R.string.download_btn_retry);
                break;
        }

        return result;
    }

    private boolean isInHistory(DownloadInfo info) {
        return -1 != historyList.indexOf(info);
    }

    // 有进度的下载item
    public class DownloadItemViewHolder extends BaseItemViewHolder {

        public DownloadItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void refresh() {
            // Nothing is drawn until bind has set downloadInfo. A file length of 0 or less only
            // resets the bar, which also keeps the percent calculation below from dividing by
            // zero.
            if (downloadInfo != null) {
                if (downloadInfo.getFileLength() > 0) {
                    // Integer percent, e.g. 524288 bytes of 2097152 gives 524288 * 100 / 2097152 =
                    // 25.
                    int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    String progressStr = FormatUtil.formatFileSizeShort(downloadInfo.getProgress());
                    Log.d(TAG, "state:" + downloadInfo.getDownloadState());
                    Log.d(TAG, "state:" + downloadInfo.getDownloadState());
                    String fileSize = FormatUtil.formatFileSizeShort(downloadInfo.getFileLength());
                    // At 100% the task counts as complete: the lists are re-split so it moves to
                    // history, and the full reload is posted so it runs after the current bind or
                    // callback returns. new Handler() uses the calling thread's Looper, so refresh
                    // must run on a thread that has one.
                    if (progress >= 100) {
                        this.sizeView.setText(formatSize(downloadInfo));
                        this.progressBar.setProgress(100);
                        splitByState(downloadManager.getDownloadInfoList());

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                DownloadAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Below 100% the size reads downloaded/total, and the status and button
                        // text are updated to the current state.
                        this.sizeView.setText(progressStr + "/" + fileSize);
                        this.progressBar.setProgress(progress);
                        this.statusView.setText(getStateText(downloadInfo));
                        this.actionButton.setText(getActionText(downloadInfo));
                    }
                } else {
                    progressBar.setProgress(0);
                }
            }

        }
    }

    public class DownloadTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public DownloadTitleViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Common item holder: it looks up the shared download_item views once, and bind stores the
     * task and at once calls the subclass's refresh.
     */
    public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;
        public TextView sizeView;
        public TextView statusView;
        public ProgressBar progressBar;
        public TextView deleteView;

        protected DownloadInfo downloadInfo;
        public Button actionButton;

        public BaseItemViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.download_item_icon);
            label = (TextView) view.findViewById(R.id.download_item_label);
            sizeView = (TextView) view.findViewById(R.id.download_item_size);
            statusView = (TextView) view.findViewById(R.id.download_item_status);
            progressBar = (ProgressBar) view.findViewById(R.id.download_item_progressbar);
            deleteView = (TextView) view.findViewById(R.id.download_item_delete);
            actionButton = (Button) view.findViewById(R.id.download_item_button);
        }

        public abstract void refresh();

        public void bind(final DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;

            refresh();
        }
    }

    public class HistoryTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HistoryTitleViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    private String calcAverageSpeed(long startDownloadTime, long startDownloadSize) {
        Log.d(TAG, "calcAverageSpeed->startDownloadTime:" + startDownloadTime + "  startDownloadTime:" + startDownloadSize);
        String result = "";
        // Returns an empty string unless both the start time and the downloaded byte count are
        // positive, so state 2 shows nothing before the first bytes arrive.
        if (startDownloadTime > 0 && startDownloadSize > 0) {
            long interval = System.currentTimeMillis() - startDownloadTime;
            Log.d(TAG, "startDownloadSize:" + startDownloadSize + ";interval：" + interval);
            // Bytes per second, from bytes times 1000 over elapsed milliseconds: 2,000,000 bytes
            // after 4,000 ms gives 2,000,000,000 / 4,000 = 500,000.
            long speed = (long) FormatUtil.divideLongs(startDownloadSize * 1000, interval, 0);
            result = FormatUtil.formatFileSize(speed);
        }

        return result;
    }

    public class HistoryItemViewHolder extends BaseItemViewHolder {
        public HistoryItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void refresh() {

        }
    }

    private void deleteDownload(DownloadInfo downloadInfo) {
        try {
            // The task is removed from the manager first, then its saved file is deleted if
            // present, then both lists are rebuilt and the whole view reloaded. A DbException from
            // removal skips all later steps, so the file and the displayed lists stay as they
            // were.
            downloadManager.removeDownload(downloadInfo);
            File file = new File(downloadInfo.getFileSavePath());
            if (file.exists()) {
                file.delete();
            }
            splitByState(downloadManager.getDownloadInfoList());
            notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
