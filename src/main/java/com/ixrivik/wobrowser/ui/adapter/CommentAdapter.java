/*
 * Feeds a list view with one header row followed by one row per comment. The header shows the
 * appraisal count passed to the constructor, while comment rows read from a list that setComments
 * replaces as a whole. Row 0 is always the header, so a comment's index is its position minus one.
 * Comment rows are recycled through a CommentHolder kept in the view tag, but the header is
 * inflated again on every call.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CommentList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName CommentAdapter
 *
 * @Description 评论的listadapter
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<CommentList> comments = new ArrayList<CommentList>();

    /**
     * Total shown in the header. Only the constructor sets it, so it need not match the size of
     * comments.
     */
    private int appraiseCount;

    private class CommentHolder {
        private TextView nameView;
        private TextView descView;
        private TextView timeView;
        private RatingBar ratingBar;
    }

    public CommentAdapter(int appraiseCount, Context context) {
        this.context = context;
        this.appraiseCount = appraiseCount;
    }

    @Override public int getCount() {
        // Adds one row for the header, so an empty comment list still gives a count of 1 and shows
        // only the header.
        return comments.size() + 1;
    }

    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override public View getView(int position, View convertView, ViewGroup viewGroup) {

        return position == 0 ? bindHeaderView(convertView) : bindCommentView(convertView, position);
    }

    private View bindCommentView(View convertView, int position) {

        CommentHolder holder = null;
        // The instanceof check stops a recycled header view, which has no tag, from being reused
        // as a comment row; such a view is replaced by a newly inflated item layout.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof CommentHolder) {
            holder = (CommentHolder) convertView.getTag();
        } else {
            holder = new CommentHolder();
            convertView = View.inflate(context, R.layout.appdetail_appraise_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.appdetail_appraise_item_name);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.appdetail_appraise_item_ratingbar);
            holder.descView = (TextView) convertView.findViewById(R.id.appdetail_appraise_item_desc);
            holder.timeView = (TextView) convertView.findViewById(R.id.appdetail_appraise_item_time);
            convertView.setTag(holder);

        }

        // Shifts by one to skip the header, so position 1 maps to comments.get(0).
        CommentList response = comments.get(position - 1);
        holder.nameView.setText(response.getNickName());
        holder.descView.setText(response.getComment());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // getDate is wrapped in a Date, so it is read as epoch milliseconds and printed as
        // year-month-day in the default time zone.
        holder.timeView.setText(df.format(new Date(response.getDate())));
        holder.ratingBar.setRating(response.getUserStar());

        return convertView;
    }

    private View bindHeaderView(View convertView) {
        // convertView is ignored here, so each header request inflates a new layout.
        View v = View.inflate(context, R.layout.appdetail_appraise_item_head, null);
        //这里需要取appraiseCount
        ((TextView) v.findViewById(R.id.appdetail_appraise_item_head_appraise_num)).setText("" + appraiseCount + "条");

        return v;
    }

    /**
     * 获取comments
     *
     * @return comments
     */
    public ArrayList<CommentList> getComments() {
        return comments;
    }

    /**
     * 设置comments
     *
     * @param appraises
     */
    public void setComments(ArrayList<CommentList> appraises) {
        // The given list is stored by reference and no change notification is sent, so the caller
        // must refresh the list view.
        this.comments = appraises;
    }

}
