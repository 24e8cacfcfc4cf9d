package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.bean.BookChapterInfo;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.ui.BookTryReadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter list of a book (detail page and directory page). Tapping a chapter opens the trial
 * read at that chapter, with the same extras as the detail page's read button.
 */
public class BookDirectoryAdapter extends BaseAdapter {
	private final Context context;
	private BookInfo book;
	private List<BookChapterInfo> list = new ArrayList<BookChapterInfo>();
	private String startChapter;
	private String endChapter;
	private int chapterCount;

	public BookDirectoryAdapter(Context context) {
		this.context = context;
	}

	public void setBook(BookInfo book) {
		this.book = book;
	}

	public void setList(List<BookChapterInfo> list) {
		this.list = new ArrayList<BookChapterInfo>(list);
		notifyDataSetChanged();
	}

	public void setStartChapter(String startChapter) {
		this.startChapter = startChapter;
	}

	public void setEndChapter(String endChapter) {
		this.endChapter = endChapter;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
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
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
		final BookChapterInfo chapter = list.get(position);
		view.setText(chapter.getChapterName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookTryReadActivity.class);
				intent.putExtra("book", book);
				intent.putExtra("chapterId", chapter.getChapterId());
				intent.putExtra("chapterCount", chapterCount);
				intent.putExtra("start", startChapter);
				intent.putExtra("end", endChapter);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
