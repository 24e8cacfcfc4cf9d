/*
 * Lists browsing history entries in a ListView adapter. Each row shows an entry's title and url,
 * and tapping it records an event and asks the owning HomePageFragment to open the page. The list
 * is kept by reference, so the caller's later edits appear once the adapter is notified. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.ixrivik.wobrowser.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.db.entity.History;
import com.ixrivik.wobrowser.fragment.HomePageFragment;
import com.ixrivik.wobrowser.manager.EventTracker;

import java.util.List;

/**
 * @description 历史记录列表适配器
 */
public class HistoryAdapter extends BaseAdapter {

    private HomePageFragment fragment;
    private List<History> histories;

    public HistoryAdapter(HomePageFragment fragment, List<History> histories) {
        this.fragment = fragment;
        this.histories = histories;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so view lookups happen only when a
        // row is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_lv_history, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final History history = histories.get(position);
        // A null or empty title or url becomes an empty string.
        viewHolder.titleTv.setText(((TextUtils.isEmpty(history.getTitle())) ? ("") : (history.getTitle())));
        viewHolder.urlTv.setText(((TextUtils.isEmpty(history.getUrl())) ? ("") : (history.getUrl())));

        // The listener is replaced on each bind so it captures the entry now shown in a recycled
        // row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().onEvent(fragment.getContext(),"History_list");
                // The title passed on is blank-safe, but the url is passed as stored.
                fragment.navigate2H5(((TextUtils.isEmpty(history.getTitle())) ? ("") : (history.getTitle())), history.getUrl());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.title)
        public TextView titleTv;
        @BindView(R.id.url)
        public TextView urlTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
