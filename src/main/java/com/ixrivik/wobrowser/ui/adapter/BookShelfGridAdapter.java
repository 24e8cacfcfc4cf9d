package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.BookDetailActivity;
import com.ixrivik.wobrowser.ui.BookHomeActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Books on the shelf: stored cover, name and read percent. Tapping a book opens its detail page.
 */
public class BookShelfGridAdapter extends BaseAdapter {
	private final Context context;
	private List<ShelfItemBook> list = new ArrayList<ShelfItemBook>();

	public BookShelfGridAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ShelfItemBook> list) {
		this.list = list == null ? new ArrayList<ShelfItemBook>() : new ArrayList<ShelfItemBook>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: View.inflate(context, R.layout.book_bookshelf_grid_item, null);
		final ShelfItemBook book = list.get(position);
		((TextView) view.findViewById(R.id.book_shelf_name_tv)).setText(book.getName());
		((TextView) view.findViewById(R.id.book_shelf_percent_tv)).setText(book.getReadPercent() + "%");
		ImageView cover = (ImageView) view.findViewById(R.id.book_shelf_img);
		cover.setImageBitmap(book.getCover() == null ? null : WostoreUtils.convertStringToIcon(book.getCover()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookDetailActivity.class);
				intent.putExtra(BookHomeActivity.BOOK_ID, book.getBookId());
				intent.putExtra(BookHomeActivity.BOOK_NAME, book.getName());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
