package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

/**
 * Rows of the tools page (ToolsActivity). Row order matches the positions ToolsActivity handles:
 * position 0 is the basic settings.
 */
public class ToolsAdapter extends BaseAdapter {

    private Context  mContext;
    private int[]    imageIcons = {R.drawable.tools_settings};
    private String[] titles     = {"基本设置"};

    public ToolsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return imageIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tools_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.tools_imageview)).setImageResource(imageIcons[position]);
        ((TextView) convertView.findViewById(R.id.tools_name)).setText(titles[position]);
        return convertView;
    }
}
