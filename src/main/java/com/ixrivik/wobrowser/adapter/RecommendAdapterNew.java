package com.ixrivik.wobrowser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.RecommendBeanNew;
import com.ixrivik.wobrowser.fragment.HomePageFragment;
import com.ixrivik.wobrowser.manager.EventTracker;

import java.util.ArrayList;
import java.util.List;

/** The recommended sites of the home page; a tap opens the site in a web view tab. */
public class RecommendAdapterNew extends BaseAdapter {

    private final HomePageFragment fragment;
    private List<RecommendBeanNew> list;

    public RecommendAdapterNew(HomePageFragment fragment, List<RecommendBeanNew> list) {
        this.fragment = fragment;
        this.list = list == null ? new ArrayList<RecommendBeanNew>() : list;
    }

    public void refresh(List<RecommendBeanNew> list) {
        this.list = list == null ? new ArrayList<RecommendBeanNew>() : list;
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
        final RecommendBeanNew bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_site_title)).setText(bean.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().onEvent(fragment.getContext(), "Recommend_site");
                fragment.navigate2H5(bean.getTitle(), bean.getUrl());
            }
        });
        return convertView;
    }
}
