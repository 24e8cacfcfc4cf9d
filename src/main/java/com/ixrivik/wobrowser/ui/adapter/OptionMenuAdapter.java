/*
 * Supplies the entries of a bottom option menu from two parallel arrays, one of drawable ids and
 * one of titles, filled once in the constructor. Rows are recycled through a MenuHolder kept in
 * the view tag. Only the download entry can show a badge, and a stored preference controls it.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.util.PreferenceUtils;

/**
 * 底部选项的Adapter
 * @ClassName OptionMenuAdapter
 */
public class OptionMenuAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private String[] titles;
    private Context context;
    private int[] iconIds;

    public OptionMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initOptions();

    }

    private void initOptions() {
        // iconIds and titles are parallel arrays and must keep the same length and order. getCount
        // uses only iconIds, so a shorter titles array would throw in getView.
        iconIds = new int[]{R.drawable.v60_new_webview_option_add2bookmark_selector, R.drawable.v60_new_webview_option_go2bookmark_root_folder_selector,
                R.drawable.v60_new_webview_option_share_selector, R.drawable.v60_new_webview_option_option_selector, R.drawable.v60_new_webview_option_user_selector,
                R.drawable.v60_new_webview_option_ticket_selector, R.drawable.v60_new_webview_option_download_selector, R.drawable.v60_new_webview_option_exit_selector};
        titles = new String[]{"添加收藏", "收藏夹", "分享", "设置", "账号", "我的礼券", "下载", "退出"};
    }

    @Override
    public int getCount() {
        return iconIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable id, not the title.
        return iconIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        MenuHolder holder = null;
        // A non-null recycled view is treated as one from this adapter, so its tag is cast
        // directly to MenuHolder.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.imagebutton, null);
            holder = new MenuHolder();
            holder.icon = (ImageView) currentView.findViewById(R.id.imgbtn_img);
            holder.title = (TextView) currentView.findViewById(R.id.imgbtn_text);
            holder.hasTaskBadge = (ImageView) currentView.findViewById(R.id.download_has_task_two);
            currentView.setTag(holder);
        } else {
            holder = (MenuHolder) currentView.getTag();
        }
        holder.icon.setBackgroundResource(iconIds[position]);
        holder.title.setText(titles[position]);
        // Index 6 is the download entry in both arrays. Its badge reads the download_has_task
        // preference, which defaults to false.
        if (position == 6) {
            boolean hasDownloadTask = (Boolean) PreferenceUtils.getValue(context, "download_has_task", Boolean.valueOf(false));
            holder.hasTaskBadge.setVisibility(hasDownloadTask ? View.VISIBLE : View.GONE);
        } else {
            // Hidden explicitly because a recycled view may still show the badge from the download
            // row.
            holder.hasTaskBadge.setVisibility(View.GONE);
        }

        return currentView;
    }

    class MenuHolder {
        ImageView icon;
        TextView title;
        ImageView hasTaskBadge;
    }

}
