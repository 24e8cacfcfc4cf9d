/*
 * Shows recommended apps in a row list. Each row has an icon, a name with a leading drawable, and
 * download progress. Row clicks either install a finished download or pass the app to
 * AppDownloadManager to start or toggle its download. getView tracks consecutive requests for row
 * 0 in clickCount and returns cachedView for repeats instead of rebuilding that row. The holder
 * wraps the name, progress text and progress bar in a DownloadUpdateItem, so AppDownloadManager
 * can refresh them by package name.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UpdateRecommendAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount works before setItems is called.
     */
    private ArrayList<AllTypeListResponse> items = new ArrayList<AllTypeListResponse>();
    private Context context;
    /**
     * Counts back-to-back requests for row 0. Any other position resets it to 0.
     */
    private int clickCount = 0;
    /**
     * The last row-0 view that was built. It is handed back for repeated row-0 requests.
     */
    private View cachedView;

    public UpdateRecommendAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A request for row 0 that is not the next row being appended gets cachedView back when it
        // exists. Every other request builds its row.
        if (position != parent.getChildCount() && position == 0 && cachedView != null) {
            return cachedView;
        }
        // 连续请求第0项时计数，超过一次则直接返回缓存的视图
        if (position == 0) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        // Trace for requests 0, 0, 3, 0: clickCount becomes 1, 2, 0, 1. The first and last
        // requests build and cache row 0, the second returns cachedView, and the third builds row
        // 3.
        if (clickCount > 1) {
            return cachedView;
        }
        final AllTypeListResponse data = items.get(position);
        DownloadItemInfo info = AppDownloadManager.downloadItems.get(data.getPackageName());
        int state = 0;
        if (info != null) {
            state = info.getDownloadState();
        }
        UpdateRecommendHolder holder = null;
        // For download states 2 and 3, a fresh view is inflated even when convertView could be
        // reused.
        if (convertView == null || state == 3 || state == 2) {
            holder = new UpdateRecommendHolder();
            convertView = View.inflate(context, R.layout.manager_recommed_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.manage_update_recommend_icon);
            holder.name = (TextView) convertView.findViewById(R.id.manage_update_recommend_name);
            holder.progressText = (TextView) convertView.findViewById(R.id.manage_update_recommend_progress);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.manage_update_recommend_progressbar);
            convertView.setTag(holder);
        } else {
            holder = (UpdateRecommendHolder) convertView.getTag();
        }
        
        // Only rows built for position 0 are cached, since clickCount is above zero only for them.
        if(clickCount > 0){
        	cachedView = convertView;
        }
        // Logged each time a row is built. Rows returned from the cache are not logged.
        PushLogReporter.reportAppEvent(1,null,data.getPosition(),position,data.getReferer());
        final UpdateRecommendHolder capturedHolder = holder;
        holder.name.setText(data.getName());
        holder.icon.setTag(data.getID());
        // Resets the bar so a recycled view does not briefly show another app's progress before
        // refreshItemView runs.
        holder.progressBar.setProgress(0);
        ImageLoader.getInstance().displayImage(data.getIconURL(), holder.icon, MyApplication.getInstance().getDefaultIconOptions());
        // The name and progress text take the status and percent slots of the update item. Binding
        // before refreshItemView gives the refresh a non-null item with this package.
        holder.bindItem(holder.name, holder.progressText, data.getPackageName(), holder.progressBar);
        AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(), data.getPackageName());
        DownloadItemInfo downloadInfo = AppDownloadManager.getDownloadItems().get(data.getPackageName());
        // With no download record, the row shows no progress and puts the download icon beside the
        // name.
        if (downloadInfo == null) {
            holder.progressText.setText("");
            holder.progressBar.setVisibility(View.GONE);
            setTextDrawable(context, capturedHolder.name, R.drawable.xiazaiicon);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again at click time, because the state may have changed since the row
                // was drawn.
                DownloadItemInfo downloadInfo = AppDownloadManager.getDownloadItems().get(data.getPackageName());
                if (downloadInfo != null) {
                    switch (downloadInfo.getDownloadState()) {
                    // State 1 installs the downloaded file. Every other state falls through to
                    // handleItemButtonClickSecond below.
                    case 1:
                        UiHelper.installApk(AppDownloadManager.getDownloadItems()
                                .get(data.getPackageName()).getFilePath(),
                                downloadInfo.isFlowMode()
                                || downloadInfo.isFlowGift());
                        return;
                    }
                } else {
                    // First click on an app with no record: the row shows 0% and a pause icon,
                    // then builds new download info with channel 51 and the server position and
                    // referer.
                    capturedHolder.progressText.setText("0%");
                    capturedHolder.progressBar.setVisibility(View.VISIBLE);
                    setTextDrawable(context, capturedHolder.name, R.drawable.pause);
                    downloadInfo = new DownloadItemInfo(data.getID() + "",
                            data.getName(), data.getIconURL(), data.getPackageName(),
                            null, 51, position, 
                            TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize()));
                    downloadInfo.setServerPosition(data.getPosition());
                    downloadInfo.setReferer(data.getReferer());
                }
                // The name view is passed as the clicked view.
                AppDownloadManager.getInstance().handleItemButtonClickSecond(
                        capturedHolder.getUpdateItem(), downloadInfo, capturedHolder.name);
            }
        });
        return convertView;
    }

    private void setTextDrawable(Context context, TextView text, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws only within the drawable's bounds, so they are set here to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(drawable, null, null, null);
    }

    public ArrayList<AllTypeListResponse> getItems() {
        return items;
    }

    public void setItems(ArrayList<AllTypeListResponse> dataList) {
        // Replaces the list reference without notifying the list. A null list would fail at
        // getCount.
        items = dataList;
    }

    private static class UpdateRecommendHolder {
        private TextView name;
        private TextView progressText;
        private ImageView icon;
        private ProgressBar progressBar;
        private DownloadUpdateItem updateItem;

        public DownloadUpdateItem getUpdateItem() {
            return updateItem;
        }

        public void bindItem(TextView appName, TextView downloadProgress, String packageName,
                ProgressBar downloadProgressbar) {
            if (updateItem == null) {
                // No center layout, progress layout or button exists in this row, so those slots
                // are null.
                updateItem = new DownloadUpdateItem(null, null, null, downloadProgressbar, appName, downloadProgress);
            }
            updateItem.setPackageName(packageName);
        }

    }
}
