package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookChapterInfo;
import com.ixrivik.wobrowser.logic.BookDirectoryMoudleLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Page menu of the directory screen: one row per page of BookDirectoryMoudleLogic.PAGE_COUNT
 * chapters, labelled with the first and last chapter position of that page ("1-50章").
 */
public class BookDirectoryMenuAdapter extends BaseAdapter {
	private final Context context;
	private List<Integer> list = new ArrayList<Integer>();
	private List<BookChapterInfo> chapters = new ArrayList<BookChapterInfo>();
	private int count;

	public BookDirectoryMenuAdapter(Context context) {
		this.context = context;
	}

	public void setChaptersList(List<BookChapterInfo> chapters) {
		this.chapters = chapters;
	}

	public void setList(List<Integer> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** The number of chapters; the last page ends at it. */
	public void setCount(int count) {
		this.count = count;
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
				: View.inflate(context, R.layout.book_directory_dialog_list_item, null);
		int page = list.get(position);
		int first = page * BookDirectoryMoudleLogic.PAGE_COUNT;
		int last = Math.min(first + BookDirectoryMoudleLogic.PAGE_COUNT, count) - 1;
		((TextView) view.findViewById(R.id.book_directory_page_tv)).setText(
				chapters.get(first).getPosition() + "-" + chapters.get(last).getPosition() + "章");
		return view;
	}
}
