/*
 * Shows browsing history from the database as a list grouped by stored date, with a header row
 * before each date's records. Each position calculation reads the distinct dates and the per-date
 * record counts from the database again. The rows themselves come from historyList, which
 * initAllData reloads. A position is mapped to a header or a row by counting how many headers lie
 * at or before it. Deleting a row removes it from the database, reloads and redraws the whole
 * list, and reports when nothing is left.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrivik.wobrowser.HistoryActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.db.dao.HistoryDao;
import com.ixrivik.wobrowser.db.entity.History;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class HistoryRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private HistoryDao historyDao = MyApplication.getInstance().getDaoSession().getHistoryDao();

    private static final int TITLE = 0;
    private static final int ITEM = 1;

    private List<History> historyList;
    /**
     * Used for the HistoryActivity check on row clicks, and cast to BaseActivity when item holders
     * are created.
     */
    private Context context;
    /**
     * Must be set through setZeroCallback before the last row can be deleted, because the delete
     * handler calls it directly.
     */
    private ZeroCallback zeroCallback;
    private RecyclerView recyclerView;

    public HistoryRecordAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        initAllData();
    }

    public void setZeroCallback(ZeroCallback zeroCallback) {
        this.zeroCallback = zeroCallback;
    }

    @Override
    public int getItemCount() {
        //getAllTime()表示标题,historyList表示每个时间内的历史记录
        return historyList.size() + getAllTime().size();
    }

    @Override
    public int getItemViewType(int position) {
        List<String> listTime = getAllTime();
        int[] num = new int[listTime.size()];
        for (int i=0; i < listTime.size(); i++) {
            num[i] = queryNumByTime(listTime.get(i));
        }
        // Headers sit at 0 and right after each group. With dates A (2 rows) and B (3 rows), x
        // becomes 2 and then 5, which marks positions 3 and 7. Position 3 is B's header; 7 lies
        // past the last position, 6, so it is never asked for. Position 0 is handled after the
        // loop.
        int x = 0;
        for (int i=0; i < listTime.size(); i++) {
            x +=num[i];
            if (position == x + i + 1) {
                return TITLE;
            }
        }
        if (position == 0) {
            return TITLE;
        }
        return ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case TITLE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_title, parent, false);
                holder = new TitleHolder(itemView);
                break;
            case ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
                holder = new ItemHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // Only the first header can read as today, and only when its stored date string equals
            // today's text; other headers show the stored date as is.
            if (position == 0 && isToday(getAllTime().get(0))) {
                titleHolder.textView.setText(R.string.today);
            } else {
                // numOnPosition counts headers up to and including this one, so subtracting 1
                // gives the date index: position 3 in the example above yields 2, which selects B.
                titleHolder.textView.setText(getAllTime().get(numOnPosition(position) - 1));
            }
        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Subtracting the headers at or before a row gives its historyList index: position 4
            // has 2 such headers, so it shows entry 2, the first row of B. This holds only if
            // historyList lists records in the same group order as getAllTime lists dates.
            final History history = historyList.get(position - numOnPosition(position));
            itemHolder.title.setText(history.getTitle());
            itemHolder.url.setText(history.getUrl());
            itemHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is computed again at click time, from the captured position,
                    // against the current historyList.
                    historyDao.delete(historyList.get(position - numOnPosition(position)));
                    Snackbar.make(recyclerView, "已删除" + history.getTitle(), Snackbar.LENGTH_SHORT).show();
                    // Reloading before notifyDataSetChanged brings historyList and the counts back
                    // in line with the database, so every position is mapped anew.
                    initAllData();
                    notifyDataSetChanged();
                    if (historyList.size() == 0) {
                        zeroCallback.onZero();
                    }
                }
            });
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the page works only when the adapter is hosted by HistoryActivity;
                    // anywhere else the click does nothing.
                    if (context != null && context instanceof HistoryActivity) {
                        ((HistoryActivity)context).gotoHome(historyList.get(position - numOnPosition(position)).getTitle(), historyList.get(position - numOnPosition(position)).getUrl());
                    }
                }
            });
        }
    }

    /**
     * Returns each distinct stored date string, ordered by id descending, and closes the cursor
     * even if reading fails.
     */
    private List<String> getAllTime() {
        String SQL_DISTINCT_ENAME = "SELECT DISTINCT " + HistoryDao.Properties.time.columnName +
                " FROM HISTORY ORDER BY " + HistoryDao.Properties.id.columnName  + " DESC";
        List<String> result = new ArrayList<>();
        Cursor c = MyApplication.getInstance().getDaoSession().getDatabase().rawQuery(SQL_DISTINCT_ENAME, null);
        try {
            if (c.moveToFirst()) {
                do {
                    result.add(c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return result;
    }

    public void initAllData() {
        // Loads every record with a non-null id, highest id first; the index math in
        // onBindViewHolder depends on this order.
        historyList = historyDao.queryBuilder().where(HistoryDao.Properties.id.isNotNull(), new WhereCondition[0]).orderDesc(new Property[]{HistoryDao.Properties.id}).build().list();
    }

    private int queryNumByTime(String time) {
        // Counts matching records by loading them all and taking the list size.
        List<History> histories = historyDao.queryBuilder().where(HistoryDao.Properties.time.eq(time), new WhereCondition[0]).build().list();
        return histories.size();
    }

    private int numOnPosition(int position) {
        List<String> listTime = getAllTime();
        int[] num = new int[listTime.size()];
        for (int i=0; i < listTime.size(); i++) {
            num[i] = queryNumByTime(listTime.get(i));
        }
        int x = 0;
        // pos starts at 1 for the header at position 0. It gains one for each later header
        // position, found as in getItemViewType, that is at or before this position.
        int pos = 1;
        for (int i=0; i < listTime.size(); i++) {
            x +=num[i];
            if (position - (x + i + 1) >= 0) {
                pos++;
            }
        }
        return pos;
    }

    private boolean isToday(String t) {
        // Today's date is formatted yyyy-MM-dd in the device's default time zone; t must be stored
        // in exactly this form to match, and a null t throws.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String time = df.format(new Date(System.currentTimeMillis()));
        if (t.equals(time)) {
            return true;
        }
        return false;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView textView;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.history_item_title)
        public TextView title;

        @BindView(R.id.history_item_url)
        public TextView url;

        @BindView(R.id.history_item_delete)
        public Button delete;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ((BaseActivity)context).dynamicAddSkinEnableView(delete, "textColor", R.color.colorPrimaryDark);
        }
    }

    /**
     * Notified when a deletion leaves no history records.
     */
    public interface ZeroCallback {
        void onZero();
    }
}
