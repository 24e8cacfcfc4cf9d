/*
 * Shows a news list in which the first row is a large-picture card and every other row shows a
 * title and a source. Each bind stores a fresh map holding the row's title and url as the row
 * view's tag. One click handler, the adapter itself, reads that tag and passes it to the
 * registered OnItemClickListener. update replaces the whole list reference and redraws every row.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.QueryNewsResponse;
import com.ixrivik.wobrowser.fragment.TabFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private TabFragment tabFragment;
    private List<QueryNewsResponse.BodyBean.DataBean.NewsBean> newsBeanList;
    /**
     * View types: BIG_PIC only for position 0, NEWS_ITEM for all others. URL and TITLE are the
     * keys of the map passed to click listeners.
     */
    public static final int BIG_PIC = 0;
    public static final int NEWS_ITEM = 1;
    public static final String URL = "url";
    public static final String TITLE = "title";

    public NewsListAdapter(TabFragment tabFragment){
        this.tabFragment = tabFragment;
    }

    public void update(List<QueryNewsResponse.BodyBean.DataBean.NewsBean> list){
        // Stores the caller's list by reference. Passing null leaves the adapter with zero rows.
        this.newsBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Chosen by position alone, so whichever item comes first is shown as the big picture.
        if(position == 0){
            return BIG_PIC;
        }else{
            return NEWS_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case BIG_PIC:
                childView = inflater.inflate(R.layout.news_big_pic_item_layout,parent,false);
                viewHolder = new BigPicHolder(childView);
                // Every row shares this adapter as its click listener. The row's identity travels
                // in its tag, not in the listener.
                childView.setOnClickListener(this);
                break;
            case NEWS_ITEM:
                childView = inflater.inflate(R.layout.news_item_layout,parent,false);
                viewHolder = new NewsHolder(childView);
                childView.setOnClickListener(this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The cast relies on the map stored by
        // onBindViewHolder.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v,(Map<String, String>) v.getTag());
    }

    private OnItemClickListener mOnItemClickListener = null;

    public static interface OnItemClickListener {
        public void onItemClick(View view,Map<String,String> data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Indexes the list directly by position, matching getItemViewType's rule that position 0
        // is the big picture.
        QueryNewsResponse.BodyBean.DataBean.NewsBean newsBean = newsBeanList.get(position);
        if(holder instanceof NewsHolder){
            NewsHolder viewHolder = (NewsHolder)holder;
            viewHolder.titleTv.setText(newsBean.getContent().getTitle());
            viewHolder.srcTv.setText(newsBean.getContent().getSrc());
        }else  if(holder instanceof BigPicHolder){
            BigPicHolder bigpicHolder = (BigPicHolder) holder;
            // The image loads with the application context, so the request is not tied to the
            // fragment's view lifecycle.
            Glide.with(tabFragment.getContext().getApplicationContext())
                    .load(newsBean.getContent().getThumbnails_pic().getQqnews_thu_big())
                    .crossFade().into(bigpicHolder.bigPicIv);
            bigpicHolder.titleTv.setText(newsBean.getContent().getTitle());
        }
        // A new map is built on each bind, so a recycled row view always carries the data of the
        // item it currently shows.
        Map<String,String> data = new HashMap<>();
        data.put(TITLE,newsBean.getContent().getTitle());
        data.put(URL,newsBean.getContent().getUrl());
        holder.itemView.setTag(data);
    }

    @Override
    public int getItemCount() {
        // Before the first update the list is null, so no rows are shown and onBindViewHolder is
        // not called.
        return (newsBeanList == null) ? 0 : newsBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }


    //大图
    class BigPicHolder extends RecyclerView.ViewHolder{
        ImageView bigPicIv;
        TextView titleTv;
        public BigPicHolder(View itemView) {
            super(itemView);
            bigPicIv = (ImageView)itemView.findViewById(R.id.big_pic);
            titleTv = (TextView)itemView.findViewById(R.id.title);
        }
    }

    //新闻条目
    class NewsHolder extends RecyclerView.ViewHolder{
        TextView titleTv;
        TextView srcTv;
        public NewsHolder(View itemView) {
            super(itemView);
            titleTv = (TextView)itemView.findViewById(R.id.title);
            srcTv = (TextView)itemView.findViewById(R.id.src);
        }
    }
}
