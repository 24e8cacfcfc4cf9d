/*
 * Shows a list of access-point name strings as Android list rows, one row per name with the name
 * as its title; the list is kept by reference, not copied.
 */
package com.ixrivik.tools.fsend.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import java.util.List;

public class ApListAdapter extends BaseAdapter {

    private List<String> apNames = null;
    private Context context = null;

    public ApListAdapter(List<String> scanList, Context mContext) {
        this.apNames = scanList;
        context = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        return (this.apNames != null ? this.apNames.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers cannot get a name back through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.fsend_list_item, null);
        TextView scanItem = (TextView) view.findViewById(R.id.wifi_ap_title);
        String apName = this.apNames.get(position);
        // A null entry returns a null view rather than an empty row.
        if (apName == null) {
            view = null;
        } else {
            scanItem.setText(apName);
        }
        return view;
    }

}
