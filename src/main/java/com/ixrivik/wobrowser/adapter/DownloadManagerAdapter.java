/*
 * Shows download tasks in one RecyclerView, split into a queue of unfinished tasks and a history
 * of finished ones, each under its own title row. filterInfos splits the manager's list into the
 * two lists. getItemViewType, getItemCount and onBindViewHolder all derive row kinds and list
 * indexes from the two list sizes, so the lists and the row count must change together. Queue rows
 * hand a weak reference to their holder to the download's request callback, and refresh rebuilds
 * both lists once a task succeeds. Button clicks pause, resume, open or delete tasks through the
 * DownloadManager and then redraw rows.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.download.DownloadInfo;
import com.ixrivik.wobrowser.download.DownloadManager;
import com.ixrivik.wobrowser.download.DownloadRequestCallBack;
import com.ixrivik.wobrowser.utils.FileOpener;
import com.ixrivik.wobrowser.utils.NumberUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG="DownloadManagerAdapter";
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; their
     * values only need to be distinct.
     */
    private static final int DOWNLOAD_QUEUE_TITLE = 1;
    private static final int DOWNLOAD_QUEUE_ITEM = 2;
    private static final int DOWNLOAD_HISTORY_TITLE = 3;
    private static final int DOWNLOAD_HISTORY_ITEM = 4;

    /**
     * Unfinished tasks, shown at positions 1 to size; filterInfos replaces this list rather than
     * editing it in place.
     */
    private List<DownloadInfo> downloadInfos;
    /**
     * Finished tasks, shown after the history title; filterInfos also replaces this list as a
     * whole.
     */
    private List<DownloadInfo> historyInfos;

    private Context context;
    private Resources resources;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Every rebuild reads getDownloadInfoList from here, and pause, resume and remove all go
     * through it.
     */
    private DownloadManager mDownloadManager;

    public DownloadManagerAdapter(Context context, DownloadManager mDownloadManager, RecyclerView recyclerView, View emptyView) {
        this.context = context;
        this.resources = context.getResources();
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.mDownloadManager = mDownloadManager;
        // The lists must exist before the RecyclerView asks for getItemCount, so they are built
        // here from the manager's current list.
        filterInfos(mDownloadManager.getDownloadInfoList());
    }

    /**
     * Replaces both lists with new ones rather than clearing them, then places each task by its
     * state. Inserting at index 0 reverses the manager's order: manager order A, B, C with none
     * finished gives queue C, B, A. The row count changes, so callers must call a notify method
     * afterwards.
     */
    public void filterInfos(List<DownloadInfo> infos){
        downloadInfos = new ArrayList<>();
        historyInfos = new ArrayList<>();
        for (DownloadInfo downloadInfo : infos){
            // Only an exact match with SUCCESS.value() counts as finished. Every other state,
            // including failed and paused, stays in the queue.
            if (downloadInfo.getDownloadState() == HttpHandler.State.SUCCESS.value()) {
                historyInfos.add(0, downloadInfo);
            } else {
                downloadInfos.add(0, downloadInfo);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With n queued tasks the title is at 0, the queue at 1..n, the history title at n+1 and
        // history from n+2 on. For example, with 3 queued, position 4 is the history title and 5
        // is the first history item; an empty queue puts the history title at 1.
        int historyTitlePosition = downloadInfos.size()+1;
        if (position == 0){
            return DOWNLOAD_QUEUE_TITLE;
        }else if (position ==historyTitlePosition){
            return DOWNLOAD_HISTORY_TITLE;
        }else if (position >historyTitlePosition){
            return DOWNLOAD_HISTORY_ITEM;
        }else {
            return DOWNLOAD_QUEUE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both title kinds inflate the same layout and both item kinds share another; only the
        // holder class differs, and onBindViewHolder dispatches on that class. An unknown view
        // type would return null, but getItemViewType yields only the four codes.
        RecyclerView.ViewHolder holder=null;
        View view = null;
        switch (viewType){
            case DOWNLOAD_QUEUE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadingtab, parent, false);
                holder = new DownloadTitleHolder(view);
                break;
            case DOWNLOAD_QUEUE_ITEM:
                view =LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
                holder = new DownloadItemHolder(view);
                break;
            case DOWNLOAD_HISTORY_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadingtab, parent, false);
                holder = new HistoryTitleHolder(view);
                break;
            case DOWNLOAD_HISTORY_ITEM:
                view =LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
                holder = new HistoryItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DownloadTitleHolder){
            DownloadTitleHolder downloadTitleHolder = (DownloadTitleHolder)holder;
            // The title comes from a format resource with the queue count filled in.
            downloadTitleHolder.titleTv.setText(String.format(resources.getString(R.string.download_queue_title), downloadInfos.size()));
            SpannableStringBuilder s = new SpannableStringBuilder(downloadTitleHolder.titleTv.getText().toString());
            ForegroundColorSpan ch =new ForegroundColorSpan(resources.getColor(R.color.download_count_color));
            // Colours from the fifth character to the end, so the formatted title must be at least
            // four characters long or setSpan throws an IndexOutOfBoundsException;
            // EXCLUSIVE_INCLUSIVE lets text added at the end take the colour too.
            s.setSpan(ch, 4, downloadTitleHolder.titleTv.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            downloadTitleHolder.titleTv.setText(s);
        } else if(holder instanceof DownloadItemHolder){
            DownloadItemHolder downloadItemHolder = (DownloadItemHolder) holder;

            // Subtracts one for the queue title row at position 0.
            final DownloadInfo downloadInfo = downloadInfos.get(position - 1);
            displayDownloadIcon(downloadInfo, downloadItemHolder.download_icon);

            // update stores the task and calls refresh, which sets the bar and size text and may
            // post a list rebuild. The lines below set label, status and button, which refresh
            // itself sets only below 100%.
            downloadItemHolder.update(downloadInfo);
            downloadItemHolder.download_label.setText(downloadInfo.getFileName());
            downloadItemHolder.download_state.setText(getStrStatus(downloadInfo));
            downloadItemHolder.download_btn.setText(getBtnStatus(downloadInfo));

            // Only a task with a live handler is wired up. The callback is cast to
            // ManagerCallBack, so any other callback type throws a ClassCastException. A default
            // DownloadRequestCallBack is attached if none is set. The user tag is replaced on
            // every bind so it refers to whichever recycled holder now shows this task, and the
            // weak reference does not keep that holder alive.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                DownloadManager.ManagerCallBack callBack = (DownloadManager.ManagerCallBack) handler.getRequestCallBack();
                if (callBack.getBaseCallBack() == null) {
                    callBack.setBaseCallBack(new DownloadRequestCallBack());
                }
                callBack.setUserTag(new WeakReference<ItemHolder>(downloadItemHolder));
            }

            downloadItemHolder.download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancelled, failed or waiting-for-mobile-data tasks resume with a fresh
                        // callback, and a task waiting for mobile data is first allowed to use it.
                        // Started, loading or waiting tasks stop. Any other state, such as
                        // success, changes nothing but the redraw below.
                        if (downloadInfo.getDownloadState() == HttpHandler.State.CANCELLED.value() || downloadInfo.getDownloadState() == HttpHandler.State.FAILURE.value() || downloadInfo.getDownloadState() == HttpHandler.State.WAIT_3G.value()) {
                            if(downloadInfo.getDownloadState() == HttpHandler.State.WAIT_3G.value()){
                                downloadInfo.setIs3GAllow(true);
                            }
                            mDownloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                        } else if (downloadInfo.getDownloadState() == HttpHandler.State.STARTED.value() || downloadInfo.getDownloadState() == HttpHandler.State.LOADING.value() || downloadInfo.getDownloadState() == HttpHandler.State.WAITING.value()) {
                            mDownloadManager.stopDownload(downloadInfo);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Rebinds just this row so the status and button text show the new state,
                    // using the position captured at bind time.
                    notifyItemChanged(position);
                }
            });

            downloadItemHolder.download_remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the task and its file and rebuilds the whole list.
                    deleteDownloadTask(downloadInfo);
                }
            });
        } else if(holder instanceof HistoryTitleHolder){
            HistoryTitleHolder historyTitleHolder = (HistoryTitleHolder)holder;
            historyTitleHolder.titleTv.setText(String.format(resources.getString(R.string.download_history_title), historyInfos.size()));
            SpannableStringBuilder s = new SpannableStringBuilder(historyTitleHolder.titleTv.getText().toString());
            ForegroundColorSpan ch =new ForegroundColorSpan(resources.getColor(R.color.download_count_color));
            // Same span rule as the queue title: the formatted text must be at least four
            // characters long.
            s.setSpan(ch, 4, historyTitleHolder.titleTv.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            historyTitleHolder.titleTv.setText(s);
        } else if(holder instanceof HistoryItemHolder){
            HistoryItemHolder historyItemHolder = (HistoryItemHolder) holder;

            // Subtracts the n queue rows plus both title rows; with 3 queued tasks, position 5
            // maps to history index 0.
            final DownloadInfo downloadInfo = historyInfos.get(position-downloadInfos.size()-2);
            displayDownloadIcon(downloadInfo, historyItemHolder.download_icon);

            historyItemHolder.download_label.setText(downloadInfo.getFileName());

            // Finished rows hide the progress bar and show the total size and the time the task
            // was added in place of a status.
            historyItemHolder.download_pb.setVisibility(View.INVISIBLE);
            historyItemHolder.download_btn.setText(resources.getString(R.string.download_btn_open));
            historyItemHolder.download_size.setText(NumberUtils.formatSize(downloadInfo.getFileLength()));
            historyItemHolder.download_state.setText(DateFormat.format("yyyy-MM-dd HH:mm", downloadInfo.getTaskAddTime()));
            historyItemHolder.download_remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDownloadTask(downloadInfo);
                }
            });

            historyItemHolder.download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On finished rows the action button opens the saved file instead of
                    // controlling the download.
                    FileOpener.openFile(context,downloadInfo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both title rows are always counted, so with no tasks the count is still 2 and both
        // headings show.
        return downloadInfos.size() + historyInfos.size() + 2;
    }

    private String getAppName(DownloadInfo downloadInfo) {
        String appName = "";
        try{
            appName = downloadInfo.getFileName().substring(0, downloadInfo.getFileName().lastIndexOf("."));
        }catch (Exception e){

        }
        return appName;
    }

    /**
     * Returns only the formatted total length; refresh uses it once progress reaches 100%.
     */
    private String getStrDownloadSize(DownloadInfo downloadInfo) {
        StringBuilder s = new StringBuilder();
        s.append(NumberUtils.formatSize(downloadInfo.getFileLength()));
        return s.toString();
    }

    /**
     * Picks the icon from the task's MIME category; a category not listed leaves whatever image
     * the recycled view already held.
     */
    private void displayDownloadIcon(DownloadInfo downloadInfo, ImageView download_icon) {
        switch (downloadInfo.getFileMimeType()){
            case DownloadInfo.MIME_OTHER:
                download_icon.setImageResource(R.mipmap.download_icon_other);
                break;
            case DownloadInfo.MIME_ARCHIVE:
                download_icon.setImageResource(R.mipmap.download_icon_archive);
                break;
            case DownloadInfo.MIME_PACKAGE:
                download_icon.setImageResource(R.mipmap.download_icon_package);
                break;
            case DownloadInfo.MIME_IMAGE:
                download_icon.setImageResource(R.mipmap.download_icon_image);
                break;
            case DownloadInfo.MIME_TEXT:
                download_icon.setImageResource(R.mipmap.download_icon_text);
                break;
            case DownloadInfo.MIME_VIDEO:
                download_icon.setImageResource(R.mipmap.download_icon_video);
                break;
            case DownloadInfo.MIME_AUDIO:
                download_icon.setImageResource(R.mipmap.download_icon_audio);
                break;
        }
    }

    /**
     * Maps the raw state code to status text. Code 2 shows the average speed instead of a fixed
     * string, and any code outside 0 to 5 gets the failure text.
     */
    private String getStrStatus(DownloadInfo downloadInfo) {
        String strStatus = "";
        switch (downloadInfo.getDownloadState()) {
            case 0:
                strStatus = resources.getString(R.string.download_text_wait);
                break;
            case 1:
                strStatus = resources.getString(R.string.download_text_start);
                break;
            case 2:
                strStatus = calcAverageSpeed(downloadInfo.getStartDownloadTime(), downloadInfo.getProgress());
                break;
            case 3:
                strStatus = resources.getString(R.string.download_text_failure);
                break;
            case 4:
                strStatus = resources.getString(R.string.download_text_pause);
                break;
            case 5:
                strStatus = resources.getString(R.string.download_text_finish);
                break;
            default:
                strStatus = resources.getString(R.string.download_text_failure);
                break;
        }
        return strStatus;
    }

    private String getBtnStatus(DownloadInfo downloadInfo) {
        String btnStatus = "";
        // Codes 1 and 2 share the pause label, and unknown codes get the retry label like code 3.
        switch (downloadInfo.getDownloadState()) {
            case 0:
                btnStatus = resources.getString(R.string.download_btn_wait);
                break;
            case 1:
            case 2:
                btnStatus = resources.getString(R.string.download_btn_pause);
                break;
            case 3:
                btnStatus = resources.getString(R.string.download_btn_retry);
                break;
            case 4:
                btnStatus = resources.getString(R.string.download_btn_continue);
                break;
            case 5:
                btnStatus = resources.getString(R.string.download_btn_install);
                break;
            default:
                btnStatus = resources.getString(R.string.download_btn_retry);
                break;
        }
        return btnStatus;
    }

    private boolean appInInstalledList(DownloadInfo downloadInfo) {
        int position = historyInfos.indexOf(downloadInfo);

        if (-1 != position) {
            return  true;
        }

        return false;
    }

    /**
     * Average speed since the task began: progress is multiplied by 1000 so that dividing by
     * elapsed milliseconds gives a per-second figure. For example, 2,000,000 after 4,000 ms gives
     * 500,000 per second. Returns an empty string unless both the start time and progress are
     * positive.
     */
    private String calcAverageSpeed(long startDownloadTime, long startDownloadSize){
        Log.d(TAG,"calcAverageSpeed->startDownloadTime:"+startDownloadTime+"  startDownloadTime:"+startDownloadSize);
        if(startDownloadTime> 0 && startDownloadSize > 0 ){
            long interval = System.currentTimeMillis()-startDownloadTime;
            Log.d(TAG,"startDownloadSize:"+startDownloadSize+";interval："+interval);
            long speed = (long) NumberUtils.divideLongs(startDownloadSize*1000, interval, 0);
            return NumberUtils.formatSpeed(speed);
        }
        return "";
    }

    /**
     * Queue row; refresh redraws it from the task that update last stored.
     */
    public class DownloadItemHolder extends ItemHolder {
        public DownloadItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refresh() {
            // With no task stored there is nothing to draw.
            if (downloadInfo != null) {
                // A positive length is needed to divide by. Otherwise only the bar is reset, and
                // the texts keep what they held.
                if (downloadInfo.getFileLength() > 0) {
                    // Integer percentage: 512 of 2,048 gives 51,200 / 2,048 = 25. Multiplying
                    // before dividing keeps any partial file from collapsing to 0.
                    int prosress= (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    String sProgress =  NumberUtils.formatSize(downloadInfo.getProgress());
                    Log.d(TAG,"state:"+downloadInfo.getDownloadState());
                    Log.d(TAG,"state:"+downloadInfo.getDownloadState());

                    String sFileLength =  NumberUtils.formatSize(downloadInfo.getFileLength());
                    // On reaching 100% with the task finished, the lists are rebuilt so the task
                    // moves to history.
                    if ( prosress >= 100) {
                        // At 100% or more the size shows only the total and the bar is pinned
                        // full, even before the state is success.
                        download_size.setText(getStrDownloadSize(downloadInfo));
                        download_pb.setProgress(100);
                        if (downloadInfo.getDownloadState() == HttpHandler.State.SUCCESS.value()) {
                        //视图重置--start
                        Handler handler = new Handler();
                        // Posting defers the rebuild until the current bind or callback returns,
                        // because RecyclerView throws if notifyDataSetChanged is called while it
                        // computes a layout, as it does during onBindViewHolder. new Handler()
                        // uses the calling thread's looper, so refresh must run on a looper thread
                        // such as the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //更新数据源--start
                                filterInfos(mDownloadManager.getDownloadInfoList());
                                notifyDataSetChanged();
                            }
                        });
                        //视图重置--end
                        //更新数据源--end
                        }
                    } else {
                        // Below 100% the size shows progress over total, both passed through
                        // formatSize, and status and button text are refreshed with it.
                        download_size.setText(sProgress + "/" + sFileLength);
                        download_pb.setProgress(prosress);
                        download_state.setText(getStrStatus(downloadInfo));
                        download_btn.setText(getBtnStatus(downloadInfo));
                    }
                } else{
                    download_pb.setProgress(0);
                }
            }
        }
    }

    /**
     * History row. All its views are set in onBindViewHolder and update is never called for it, so
     * refresh has nothing to do.
     */
    public class HistoryItemHolder extends ItemHolder {
        public HistoryItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refresh() {

        }
    }

    /**
     * Header above the queue; titleTv is filled by the matching ViewBinding when ButterKnife.bind
     * runs in the constructor.
     */
    public class DownloadTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView titleTv;

        public DownloadTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header above the history section, built the same way as the queue header.
     */
    public class HistoryTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView titleTv;

        public HistoryTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shared by queue and history rows, which inflate the same layout, so both get the same seven
     * bound views.
     */
    public abstract class ItemHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.download_item_icon)
        public ImageView download_icon;
        @BindView(R.id.download_item_label)
        public TextView download_label;
        @BindView(R.id.download_item_size)
        public TextView download_size;
        @BindView(R.id.download_item_status)
        public TextView download_state;
        @BindView(R.id.download_item_progressbar)
        public ProgressBar download_pb;
        @BindView(R.id.download_item_delete)
        public TextView download_remove_btn;
        @BindView(R.id.download_item_button)
        public Button download_btn;

        /**
         * Task last passed to update; refresh reads it, and it changes when a recycled holder is
         * bound to another task.
         */
        protected DownloadInfo downloadInfo;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The field must be set before refresh reads it.
         */
        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        public abstract void refresh();
    }

    /**
     * Removes the task through the manager first, so if that throws a DbException the file and
     * lists stay as they were. The saved file is deleted only if it exists. Both lists are then
     * rebuilt from the manager and every row is redrawn, because removing one row shifts the
     * positions of all rows after it.
     */
    private void deleteDownloadTask(final DownloadInfo downloadInfo) {
        try {
            mDownloadManager.removeDownload(downloadInfo);
            File file = new File(downloadInfo.getFileSavePath());
            if(file.exists()){
                file.delete();
            }
            //更新数据源--start
            filterInfos(mDownloadManager.getDownloadInfoList());
            //视图重置--start
           notifyDataSetChanged();
            //视图重置--end
            //更新数据源--end
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
