package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrivik.wobrowser.bean.EntertainmentListResponse;
import com.ixrivik.wobrowser.ui.VideoWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The "choiceness" page of the entertainment screen: the entries of the entertainment list in two
 * staggered columns; each new entry goes to the shorter column. Reaching the bottom tells the
 * listener; tapping an entry opens its link.
 */
public class ChoicenessPinterestView extends ScrollView {

	public interface OnScrollEndListener {
		void onScrollEnd(View v);
	}

	private final ArrayList<EntertainmentListResponse> responses = new ArrayList<EntertainmentListResponse>();
	private final OnScrollEndListener listener;
	private final LinearLayout[] columns = new LinearLayout[2];
	private int filled;

	public ChoicenessPinterestView(Context context, OnScrollEndListener listener) {
		super(context);
		this.listener = listener;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row);
	}

	public ArrayList<EntertainmentListResponse> getResponses() {
		return responses;
	}

	/** Shows the last count entries of getResponses(). */
	public void fillData(int count) {
		for (int i = Math.max(filled, responses.size() - count); i < responses.size(); i++) {
			final EntertainmentListResponse item = responses.get(i);
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (4 * getResources().getDisplayMetrics().density);
			cell.setPadding(pad, pad, pad, pad);
			ImageView icon = new ImageView(getContext());
			icon.setAdjustViewBounds(true);
			cell.addView(icon, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (!TextUtils.isEmpty(item.getIconURL())) {
				ImageLoader.getInstance().displayImage(item.getIconURL(), icon);
			}
			TextView name = new TextView(getContext());
			name.setText(item.getCategoryName());
			cell.addView(name);
			if (!TextUtils.isEmpty(item.getDesc())) {
				TextView desc = new TextView(getContext());
				desc.setText(item.getDesc());
				cell.addView(desc);
			}
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(item.getLinkURL())) {
						Intent intent = new Intent(getContext(), VideoWebViewActivity.class);
						intent.putExtra("url", item.getLinkURL());
						getContext().startActivity(intent);
					}
				}
			});
			LinearLayout target = columns[0].getChildCount() <= columns[1].getChildCount()
					&& columns[0].getMeasuredHeight() <= columns[1].getMeasuredHeight() ? columns[0] : columns[1];
			target.addView(cell);
			target.measure(MeasureSpec.makeMeasureSpec(target.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		}
		filled = responses.size();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			listener.onScrollEnd(this);
		}
	}

	public void destory() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		responses.clear();
		filled = 0;
	}
}
