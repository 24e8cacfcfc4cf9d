/*
 * Shows the home navigation categories in a RecyclerView, one row per category with an icon, a
 * name and an inner grid of sites. The rows come from JSON kept in PreferenceStore, which Gson
 * parses on construction and again on each refresh. Any failure in reading or parsing gives an
 * empty list, so the view then shows no rows. Each bound row builds a fresh SiteNaviGridAdapter
 * over that category's item list.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.ixrivik.materialdesignlibrary.NoScrollGridView;
import com.ixrivik.materialdesignlibrary.RoundedCornersTransformation;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.QueryHomeNavResponse;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class SiteNaviAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Replaced as a whole by initData and never changed in place, so each row reads it by index.
     */
    private List<QueryHomeNavResponse.BodyBean.DataBean.NavListBean> navListBean;

    public SiteNaviAdapter(Context mContext) {
        this.mContext = mContext;
        // Parses the stored JSON at once, so getItemCount has a list before the first layout.
        initData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_site_navi, parent, false);
        return new SiteNaviHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SiteNaviHolder) {
            ((SiteNaviHolder)holder).itemNaviTitle.setText(navListBean.get(position).getCatName() == null ? "" : navListBean.get(position).getCatName());
            // The application context keeps the image request apart from the activity lifecycle,
            // and the transformation rounds the icon's corners before it fades in.
            Glide.with(mContext.getApplicationContext()).load(navListBean.get(position).getCatIconUrl()).transform(new BitmapTransformation[]{new RoundedCornersTransformation(mContext, 2)}).crossFade().into(((SiteNaviHolder)holder).itemNaviImg);
            // A new grid adapter on each bind means a recycled row shows the sites for its new
            // position, not for the one it last held.
            SiteNaviGridAdapter adapter = new SiteNaviGridAdapter(mContext, navListBean.get(position).getItemList());
            ((SiteNaviHolder)holder).mNoScrollGridView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return navListBean.size();
    }

    public void refresh() {
        // Rereads the stored JSON, so changes saved in PreferenceStore since construction show up
        // only after refresh.
        initData();
        notifyDataSetChanged();
    }

    /**
     * Calling this alone does not redraw the list; refresh adds the notify step.
     */
    public void initData() {
        navListBean = parseSiteNaviDataList();
    }

    // Falls back to an empty list when the stored navigation data cannot be parsed.
    private List<QueryHomeNavResponse.BodyBean.DataBean.NavListBean> parseSiteNaviDataList() {
        List<QueryHomeNavResponse.BodyBean.DataBean.NavListBean> navListBean;
        // If nothing is stored, Gson returns null and getBody throws, and the catch below turns
        // that into an empty list.
        try {
            String data = PreferenceStore.getHomeNavContent();
            Gson gson = new Gson();
            QueryHomeNavResponse queryHomeNavResponse = gson.fromJson(data, QueryHomeNavResponse.class);
            navListBean = queryHomeNavResponse.getBody().getData().getNavList();

        } catch (Exception e) {
            e.printStackTrace();
            // An empty list keeps getItemCount at zero instead of failing.
            navListBean = new ArrayList<>();
        }
        return navListBean;
    }

    /**
     * Fields are public so the binding class can assign them when ButterKnife.bind runs in the
     * constructor.
     */
    public class SiteNaviHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_navi_img)
        public AppCompatImageView itemNaviImg;
        @BindView(R.id.item_navi_title)
        public TextView itemNaviTitle;
        @BindView(R.id.item_navi_scrollview)
        public NoScrollGridView mNoScrollGridView;

        public SiteNaviHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
