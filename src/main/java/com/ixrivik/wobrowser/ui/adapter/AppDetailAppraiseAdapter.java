/*
 * Backs a list of user comments with one extra header row: position 0 shows the total count passed
 * to the constructor, and each later position shows one CommentList entry, so list indices are
 * shifted by one.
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

public class AppDetailAppraiseAdapter extends BaseAdapter {
	/**
	 * Shown in the header as given, independent of how many comments are loaded.
	 */
	private int num;// 评论条数
	private Context mContext;
	/**
	 * 评论的集合
	 */
	private ArrayList<CommentList> appraises = new ArrayList<CommentList>();

	public AppDetailAppraiseAdapter(int num, Context context) {
		mContext = context;
		this.num = num;
	}

	@Override
	public int getCount() {
		// One more than the comments for the header, so an empty list still yields 1 row.
		return appraises.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return getAppraiseHeadView(convertView);
		} else {
			return getAppraiseContentView(convertView, position);
		}
	}

	private View getAppraiseContentView(View convertView, int position) {
		ViewHolder holder;
		// The instanceof check keeps a recycled header view, which has no ViewHolder tag, from
		// being reused as a comment row.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.appdetail_appraise_item, null);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.appdetail_appraise_item_name);
			holder.userStar = (RatingBar) convertView
					.findViewById(R.id.appdetail_appraise_item_ratingbar);
			holder.content = (TextView) convertView
					.findViewById(R.id.appdetail_appraise_item_desc);
			holder.time = (TextView) convertView
					.findViewById(R.id.appdetail_appraise_item_time);
			convertView.setTag(holder);
		}
		// Shifts past the header: position 1 reads comment 0, position 3 reads comment 2.
		CommentList response = appraises.get(position - 1);

		holder.nickName.setText(response.getNickName());
		holder.content.setText(response.getComment());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// getDate is taken as epoch milliseconds and shown as a day in the default time zone.
		holder.time.setText(simpleDateFormat
				.format(new Date(response.getDate())));
		holder.userStar.setRating(response.getUserStar());
		return convertView;
	}

	private View getAppraiseHeadView(View convertView) {
		// Inflated afresh on every call; the convertView is ignored.
		View v = View.inflate(mContext, R.layout.appdetail_appraise_item_head,
				null);
		TextView tv = (TextView) v
				.findViewById(R.id.appdetail_appraise_item_head_appraise_num);
		tv.setText(num + "条");
		return v;
	}

	public ArrayList<CommentList> getAppraises() {
		return appraises;
	}

	public void setAppraises(ArrayList<CommentList> appraises) {
		// Replaces the list reference without calling notifyDataSetChanged.
		this.appraises = appraises;
	}

	/**
	 * 评论内容ViewHolder
	 * 
	 */
	private class ViewHolder {
		private TextView nickName; // 用户的昵称
		private RatingBar userStar;// 用户的星级
		private TextView content; // 评论的内容
		private TextView time; // 评论的时间
	}
}
