/*
 * Supplies the eight rows of a menu list. Each row shows an icon text and a title, both taken from
 * two parallel resource arrays at the row's position. A click on the row passes that position to
 * MenuDialog.menuItemClick. Row 1 switches its title between favorite and unfavorite according to
 * the collected flag given at construction. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.dialog.MenuDialog;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

public class BottomSheetAdapter extends BaseAdapter {

    private Context context;
    private boolean collected;
    /**
     * Entries pair by index with titleResIds, and getCount uses this array's length, so both
     * arrays must keep the same size.
     */
    private int[] iconResIds = { R.string.ico_07, R.string.ico_18, R.string.ico_12, R.string.ico_13, R.string.ico_17,
            R.string.ico_15, R.string.ico_21, R.string.ico_16
    };
    private int[] titleResIds = { R.string.refresh, R.string.favorite, R.string.favorites,
            R.string.share, R.string.download, R.string.setting, R.string.account, R.string.exist
    };
    private MenuDialog menuDialog;

    public BottomSheetAdapter(Context context, boolean collected, MenuDialog menuDialog) {
        this.context = context;
        this.collected = collected;
        this.menuDialog = menuDialog;
    }

    @Override
    public int getCount() {
        return iconResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects; callers work with the position alone, which getItemId also
        // returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled view already carries the ViewHolder stored as its tag when it was
            // inflated below.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottomsheet, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.icon.setIcon(new IconicsDrawable(context).iconText(context.getResources().getString(iconResIds[position])));
        viewHolder.title.setText(titleResIds[position]);
        viewHolder.icon.setEnabled(false);
        switch (position){
            case 1 :
                // Position 1 overrides the title set above: with collected true it shows
                // unfavorite, otherwise favorite.
                viewHolder.title.setText(collected ? R.string.unfavorite
                        : R.string.favorite);
                break;
        }
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first created for.
        viewHolder.itemLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.menuItemClick(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.item_llyt)
        public LinearLayout itemLlyt;
        @BindView(R.id.icon)
        public IconicsImageView icon;
        @BindView(R.id.title)
        public TextView title;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
