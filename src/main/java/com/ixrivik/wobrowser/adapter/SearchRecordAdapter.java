/*
 * Lists past search keywords, each row with a delete button. The adapter keeps its own copy of the
 * records, replaced as a whole by refresh. Row and delete clicks go to one OnItemClickListener
 * along with the row's current layout position, and the caller acts on that position.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.db.entity.SearchRecord;

import java.util.ArrayList;

public class SearchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SearchRecord> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickLitener;

    public SearchRecordAdapter(Context context, ArrayList<SearchRecord> list) {
        this.mContext = context;
        mList = new ArrayList<>();
        // Copies the caller's records, so the caller's later changes are not seen until refresh.
        // The list must not be null.
        mList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_record, parent, false);
        return new SearchRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SearchRecordHolder myViewHolder = (SearchRecordHolder) holder;
        myViewHolder.titleTv.setText(mList.get(position).getKeyWords());
        // Listeners are attached only if one is registered at bind time. A listener set later
        // reaches existing rows only after they are rebound.
        if (mOnItemClickLitener != null) {
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // matches the row's current place in the layout.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });

            myViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onDeleteClick(myViewHolder.deleteBtn, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void refresh(ArrayList<SearchRecord> list) {
        // Clears the copy and refills it from the new list, keeping the adapter's list separate
        // from the caller's.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class SearchRecordHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        Button deleteBtn;

        public SearchRecordHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.title);
            deleteBtn = (Button) view.findViewById(R.id.delete);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
        /**
         * Receives the delete button view and the layout position of its row.
         */
        void onDeleteClick(View view, int pos);
    }
}
