package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.ui.BookDetailActivity;
import com.ixrivik.wobrowser.ui.BookHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged book list of one sub-category tab. While a next page exists a "more" row ends the list;
 * setMoreViewState(1) shows it loading, (2) failed. Tapping a book opens its detail page.
 */
public class BookClassifySecondListAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_MORE = 1;
	private final Context context;
	private final String subCategoryName;
	private List<BookInfo> list = new ArrayList<BookInfo>();
	private int nextPage = -1;
	private View moreView;

	public BookClassifySecondListAdapter(Context context, String subCategoryName) {
		this.context = context;
		this.subCategoryName = subCategoryName;
	}

	public void addList(List<BookInfo> books) {
		list.addAll(books);
		notifyDataSetChanged();
	}

	public int getListCount() {
		return list.size();
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
		notifyDataSetChanged();
	}

	public void setMoreViewState(int state) {
		if (moreView == null) {
			return;
		}
		TextView text = (TextView) moreView.findViewById(R.id.app_progress_text);
		ProgressBar progress = (ProgressBar) moreView.findViewById(R.id.app_progress);
		ImageView failImage = (ImageView) moreView.findViewById(R.id.app_progress_image);
		if (state == 1) {
			text.setText("努力加载中...");
			progress.setVisibility(View.VISIBLE);
			failImage.setVisibility(View.GONE);
		} else if (state == 2) {
			text.setText("加载失败");
			progress.setVisibility(View.GONE);
			failImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return list.size() + (nextPage != -1 && list.size() > 0 ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position >= list.size() ? TYPE_MORE : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_MORE) {
			if (moreView == null) {
				moreView = View.inflate(context, R.layout.list_item_more, null);
			}
			return moreView;
		}
		final BookInfo book = list.get(position);
		View view = BookSelectionListAdapter.bindBookRow(context, book, convertView);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookDetailActivity.class);
				intent.putExtra(BookHomeActivity.BOOK_ID, book.getId());
				intent.putExtra(BookHomeActivity.BOOK_NAME, book.getName());
				context.startActivity(intent);
				LogPush.sendLog4Entertainment("clickEvent00149", -1, -1, position, -1, subCategoryName + "-" + book.getName());
			}
		});
		return view;
	}
}
