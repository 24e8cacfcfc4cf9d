package com.ixrivik.wobrowser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.db.entity.CommonSite;
import com.ixrivik.wobrowser.fragment.HomePageFragment;
import com.ixrivik.wobrowser.manager.EventTracker;

import java.util.ArrayList;
import java.util.List;

/** The common sites of the home page; a tap opens the site in a web view tab. */
public class CommonSiteAdapter extends BaseAdapter {

    private final HomePageFragment fragment;
    private List<CommonSite> list;

    public CommonSiteAdapter(HomePageFragment fragment, List<CommonSite> list) {
        this.fragment = fragment;
        this.list = list == null ? new ArrayList<CommonSite>() : list;
    }

    public void refresh(List<CommonSite> list) {
        this.list = list == null ? new ArrayList<CommonSite>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_site, parent, false);
        }
        final CommonSite site = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_site_title)).setText(site.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().onEvent(fragment.getContext(), "Common_site");
                fragment.navigate2H5(site.getTitle(), site.getUrl());
            }
        });
        return convertView;
    }
}
