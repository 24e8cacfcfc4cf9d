/*
 * Backs the grid of site shortcuts inside one navigation row, one cell per item with an icon and a
 * title. getView reuses a recycled cell and its tagged ViewHolder when the grid passes one in. It
 * then rebinds the text and image and sets a click listener that opens the item's link through
 * MainActivity and records a tracking event. A click does nothing when the context is not a
 * MainActivity.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixrivik.materialdesignlibrary.RoundedCornersTransformation;
import com.ixrivik.wobrowser.MainActivity;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.QueryHomeNavResponse;
import com.ixrivik.wobrowser.manager.EventTracker;

import java.util.List;

public class SiteNaviGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The item list of one navigation category, passed in by SiteNaviAdapter when it binds that
     * row.
     */
    private List<QueryHomeNavResponse.BodyBean.DataBean.NavListBean.ItemListBean> itemList;

    public SiteNaviGridAdapter(Context context, List<QueryHomeNavResponse.BodyBean.DataBean.NavListBean.ItemListBean> itemListBeanList) {
        super();
        mContext = context;
        itemList = itemListBeanList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since the list is fixed for this adapter's lifetime.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated and its ViewHolder stored as the tag, so later reuse can skip the
        // view lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_site_navi_gridview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // A missing title is shown as empty text.
        holder.itemGridTitle.setText(itemList.get(position).getTitle() == null ? "" : itemList.get(position).getTitle());
        Glide.with(mContext.getApplicationContext()).load(itemList.get(position).getIconUrl()).transform(new BitmapTransformation[]{new RoundedCornersTransformation(mContext, 2)}).crossFade().into(holder.itemGridImg);
        // The listener is replaced on every call, so a recycled cell opens the item at its current
        // position, not the one it first showed.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof MainActivity) {
                    ((MainActivity)mContext).navigateWebsit(itemList.get(position).getTitle(), itemList.get(position).getLinkUrl(), false);
                    // Records the click under Navigation_site with the item's category name and
                    // title.
                    EventTracker.getInstance().onEvent(mContext, "Navigation_site", itemList.get(position).getCatName(), itemList.get(position).getTitle());
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.item_site_navi_grid_img)
        public AppCompatImageView itemGridImg;
        @BindView(R.id.item_site_navi_grid_title)
        public TextView itemGridTitle;
        @BindView(R.id.item_site_navi_grid_layout)
        public LinearLayout layout;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
