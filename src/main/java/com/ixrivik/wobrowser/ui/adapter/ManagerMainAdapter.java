/*
 * Backs a three-row manager menu: upgrades, downloads and tools, each row with a fixed icon and
 * title. Rows 0 and 1 also show live counts. getView records each row's ViewHolder by position in
 * viewHolder. The refresh methods and the broadcast receiver use those holders to update row 0
 * (upgrade info from MyApplication) or row 1 (installable and queued counts from
 * WostoreDownloadManager) without rebinding the list. The constructor registers a receiver for the
 * "wostore.download.upgrade.refresh" action on the given context, and unRegisterUpgradeReceiver is
 * the matching teardown.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerMainAdapter extends BaseAdapter {

    private Context     mContext;
    /**
     * getCount returns this array's length. imageIcons and titles are read at the same position,
     * so both must keep three entries in the order that getView's position branches expect.
     */
    private int[]       imageIcons = {R.drawable.manager_main_update, R.drawable.manager_main_downloadtask,
            R.drawable.manager_main_tools};
    private String[]    titles     = {"应用升级", "下载管理", "实用工具"};
    /**
     * Boxed value that stays null until getView binds row 0. showUpdateInfo unboxes it, so it must
     * only run with a non-null holder after row 0 has been bound, or the unboxing throws
     * NullPointerException.
     */
    private Boolean     showUpdate;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ViewHolder> viewHolder = new HashMap<Integer, ManagerMainAdapter.ViewHolder>();

    /**
     * Set in the constructor and nulled by unRegisterUpgradeReceiver, so a second unregister call
     * does nothing.
     */
    private UpgradeAppReceiver       receiver;

    public ManagerMainAdapter(Context context) {
        mContext = context;
        if (receiver == null) {
            receiver = new UpgradeAppReceiver();
            IntentFilter filter = new IntentFilter("wostore.download.upgrade.refresh");
            // Registered on mContext, the same context that unRegisterUpgradeReceiver later
            // unregisters from.
            mContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    public int getCount() {
        return imageIcons.length;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data list, so the position itself serves as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.manager_main_item, null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.manager_main_imageview);
            holder.title = (TextView) convertView.findViewById(R.id.manager_main_title);
            holder.desc = (TextView) convertView.findViewById(R.id.manager_main_desc);
            holder.num = (TextView) convertView.findViewById(R.id.manager_main_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recorded on every bind so that later out-of-band refreshes reach the view currently
        // showing this position.
        viewHolder.put(position, holder);
        holder.imageview.setImageResource(imageIcons[position]);
        holder.title.setText(titles[position]);
        if (position == 0) {
            // Binding row 0 is what enables the update badge and description in showUpdateInfo.
            showUpdate = true;
            showUpdateInfo(holder);
        } else if (position == 1) {
            showDownloadInfo(holder);
        } else if (position == 2) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText("一键备份、二维码扫描、秒传、设置");
        }
        return convertView;
    }

    /**
     * Re-reads the download counts into the last-bound row 1 holder. It does nothing if row 1 has
     * not been shown yet.
     */
    public void refreshDownloadInfo() {
        ViewHolder holder = viewHolder.get(1);
        showDownloadInfo(holder);
    }

    public void showDownloadInfo(ViewHolder holder) {
        if (holder != null) {
            // Counts finished app downloads (see installAPKNum). For example, two queued apps in
            // state 1 with type 0 give 2 and the count message; zero falls back to the default
            // description.
            int num = ManagerMainAdapter.installAPKNum();
            if (num > 0) {
                holder.desc.setText("有" + num + "款应用可以安装");
            } else {
                holder.desc.setText("管理下载中或已下载的应用、壁纸、音乐");
            }
            // The badge counts every queue entry regardless of state, so finished items count too.
            // An empty queue hides the badge instead of showing "0".
            int downloadCount = WostoreDownloadManager.getDownloadQueue().size();
            if (downloadCount != 0) {
                holder.num.setVisibility(View.VISIBLE);
                holder.num.setText(downloadCount + "");
            } else {
                holder.num.setVisibility(View.GONE);
            }
        }
    }

    public void showUpdateInfo() {
        ViewHolder holder = viewHolder.get(0);
        showUpdateInfo(holder);
    }

    public void showUpdateInfo(ViewHolder holder) {
        if (holder != null) {
            TextView upgradeNum = MyApplication.getInstance().getUpgradeNumTextview();
            if (upgradeNum != null) {
                upgradeNum.getText();
            }
            if (showUpdate) {

                // Both the need-update flag and a positive update size are required. The badge and
                // the description then reuse the text of the application's shared upgrade-count
                // TextView, which must be non-null in this branch.
                if (MyApplication.getInstance().isAppNeedUpdate() && MyApplication.getInstance().getUpdateAppSize() > 0) {
                    holder.num.setVisibility(View.VISIBLE);
                    holder.num.setText(MyApplication.getInstance().getUpgradeNumTextview().getText());
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText("有" + MyApplication.getInstance().getUpgradeNumTextview().getText() + "款应用可以升级");
                } else {
                    // Without pending updates, both the badge and the description are hidden
                    // entirely rather than blanked.
                    holder.num.setVisibility(View.GONE);
                    holder.desc.setVisibility(View.GONE);
                }
            }
        }
    }

    public class ViewHolder {
        ImageView imageview;
        TextView  title;
        TextView  desc;
        TextView  num;
    }

    /**
     * Counts queue entries whose download state is 1 and type is 0, and returns 0 for an empty
     * queue. The values are copied into a new ArrayList first, so the loop walks a snapshot rather
     * than the map's live view.
     */
    public static int installAPKNum() {
        int num = 0;
        if (!WostoreDownloadManager.getDownloadQueue().isEmpty()) {
            List<DownloadItemInfo> downItemList = new ArrayList<DownloadItemInfo>(WostoreDownloadManager.getDownloadQueue()
                    .values());
            for (DownloadItemInfo downItem : downItemList) {
                if (downItem.getDownloadState() == 1 && downItem.getType() == 0) {
                    num++;
                }
            }
            return num;
        }
        return num;
    }

    public class UpgradeAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-empty "packageName" extra refreshes the downloads row. A missing or empty
            // extra refreshes the upgrade row instead.
            String packageName = intent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                ViewHolder holder = viewHolder.get(1);
                showDownloadInfo(holder);
            } else {
                ViewHolder holder = viewHolder.get(0);
                showUpdateInfo(holder);
            }
        }

    }

    /**
     * Unregisters only while a receiver is held, then clears the field so repeated calls are
     * harmless.
     */
    public void unRegisterUpgradeReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        receiver = null;
    }

}
