/*
 * Drives a book's chapter directory screen: it reads the book and a type string from the launching
 * intent, wires the header buttons, and requests the chapter list under request flag 105. The
 * asynchronous callback stores the chapters in mList, sets the adapter's start and end chapter
 * ids, and shows the first page of at most PAGE_COUNT chapters. Tapping the chapter range label
 * opens a dialog with one entry per page, and choosing one swaps the adapter to that slice of
 * mList. The loading screen doubles as a retry button after a failure. initView must run before
 * any click or callback, because it creates the views and adapter they use.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookChapterInfo;
import com.ixrivik.wobrowser.bean.BookDirectoryResponse;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.BookManagerActivity;
import com.ixrivik.wobrowser.ui.adapter.BookDirectoryAdapter;
import com.ixrivik.wobrowser.ui.adapter.BookDirectoryMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookDirectoryMoudleLogic implements View.OnClickListener,IAndroidQuery{
	private Activity mContext;
	private BookInfo mBook;
	private BookDirectoryAdapter mAdapter;
	/**
	 * Starts empty so the page dialog works before any response arrives; a successful response
	 * replaces it with the server's list, and the empty-list path restores an empty list.
	 */
	private List<BookChapterInfo> mList = new ArrayList<BookChapterInfo>();
	private ViewWithProgress mLoadingScreen;
	private TextView mChapterCountText;
	private TextView mBookChaperText;
	private ListView mDirectoryList;
	/**
	 * Number of chapters shown per page in the main list and covered by each entry of the page
	 * dialog.
	 */
	public static final int PAGE_COUNT = 50;
	/**
	 * Passed unchanged to the directory request alongside the book id.
	 */
	private String mType;
	
	/**
	 * The "book" extra is cast to BookInfo and initView dereferences it, so the launching intent
	 * must carry it.
	 */
	public BookDirectoryMoudleLogic(Activity context){
		mContext = context;
		mBook = (BookInfo) mContext.getIntent().getSerializableExtra("book");
		mType = mContext.getIntent().getStringExtra("type");
	}
	
	public void initView(){
		mContext.findViewById(R.id.back_button).setOnClickListener(this);
		((TextView)mContext.findViewById(R.id.category_sort_title)).setText(mBook.getName());
		ImageButton searchBtn = (ImageButton) mContext.findViewById(R.id.search_button);
		searchBtn.setImageResource(R.drawable.book_shelf);
		searchBtn.setOnClickListener(this);
		mBookChaperText = (TextView) mContext.findViewById(R.id.book_chapter_tv);
		mBookChaperText.setOnClickListener(this);
		mLoadingScreen = (ViewWithProgress) mContext.findViewById(R.id.loading_screen);
		mLoadingScreen.setOnClickListener(this);
		mChapterCountText = (TextView) mContext.findViewById(R.id.book_chapters_count_tv);
		mDirectoryList = (ListView) mContext.findViewById(R.id.book_directory_lv);
		
		mAdapter = new BookDirectoryAdapter(mContext);
		mAdapter.setBook(mBook);
		mDirectoryList.setAdapter(mAdapter);
		// Loading starts here; the result arrives later through callback.
		requestBookDirectory();
	}
	
	/**
	 * The dialog is shown before its content view is set, and its window is pinned to the
	 * top-right corner.
	 */
	private void showDirectoryDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.book_directory_dialog, null);
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
		// Tapping the root layout dismisses the dialog without changing the page.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ListView directoryList = (ListView) view.findViewById(R.id.book_chapters_lv);
		BookDirectoryMenuAdapter adapter = new BookDirectoryMenuAdapter(mContext);
		List<Integer> list = new ArrayList<Integer>();
		int index = 0;
		// Page count is the ceiling of size / PAGE_COUNT: 120 chapters give 2 full pages plus one
		// of 20, so 3 entries; 100 give exactly 2; an empty list gives 0 entries.
		if(mList.size() % PAGE_COUNT == 0){
			index = mList.size() / PAGE_COUNT;
		}else{
			index = mList.size() / PAGE_COUNT + 1;
		}
		for (int i = 0; i < index; i++) {
			// Each entry is only the zero-based page number; the adapter also gets the full
			// chapter list and count to label it.
			list.add(i);
		}
		adapter.setChaptersList(mList);
		adapter.setList(list);
		adapter.setCount(mList.size());
		directoryList.setAdapter(adapter);
		directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Recomputes the same page count so the last page can be told apart from the
				// others.
				int index = 0;
				if(mList.size() % PAGE_COUNT == 0){
					index = mList.size() / PAGE_COUNT;
				}else{
					index = mList.size() / PAGE_COUNT + 1;
				}
				// The last page runs to the end of the list and may be shorter than PAGE_COUNT:
				// with 120 chapters, position 2 gives subList(100, 120). Other pages take exactly
				// PAGE_COUNT chapters, e.g. position 1 gives 50 to 99. The label uses each
				// chapter's own position value, not its list index.
				if(position == index - 1){
					mAdapter.setList(mList.subList(position * PAGE_COUNT, mList.size()));
					mBookChaperText.setText(mList.get(position * PAGE_COUNT).getPosition() + "-" + mList.get(mList.size()-1).getPosition() + "章");
				}else{
					mAdapter.setList(mList.subList(position * PAGE_COUNT, (position+1) * PAGE_COUNT));
					mBookChaperText.setText(mList.get(position * PAGE_COUNT).getPosition() + "-" + mList.get((position+1) * PAGE_COUNT - 1).getPosition() + "章");
				}
				dialog.dismiss();
			}
		});
		window.setContentView(view);
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			mContext.finish();
			break;
		case R.id.loading_screen:
			// Only retries when the loading screen reports a clickable failure state, so taps
			// while loading are ignored.
			if(mLoadingScreen.failClickEnable()){
				mLoadingScreen.showProgressView();
				requestBookDirectory();
			}
			break;
		case R.id.book_chapter_tv:
			showDirectoryDialog();
			break;
		case R.id.search_button:
			Intent intent = new Intent(mContext, BookManagerActivity.class);
			// CLEAR_TOP reuses an existing BookManagerActivity in the task and closes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			break;
			default:
				break;
		}
	}
	
	private void requestBookDirectory(){
		// Flag 105 tags the request so callback routes the response to bookDirectoryHandler.
		ShareModuleLogic.requestBookDirectory(mBook.getId(), mType, 105, this);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		switch(response.getRequestFlag()){
		case 105:
			bookDirectoryHandler(response);
			break;
		default:
			break;
		}
	}

	private void bookDirectoryHandler(AbstractHttpResponse response) {
		// Code 1 is success, -1 shows the failure view and 0 the connection-failure view; any
		// other code leaves the screen unchanged.
		switch(response.getResponseCode()) {
		case 1:
			if(response.getRetObj() == null){
				mLoadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!(response.getRetObj() instanceof BookDirectoryResponse)) {
				mLoadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			BookDirectoryResponse bookDirectory = (BookDirectoryResponse) response.getRetObj();
			// mList now refers to the response's own list, and the subList views handed to the
			// adapter later are backed by it.
			mList = bookDirectory.getList();
			if(mList == null || mList.size() <= 0) {
				// Resetting to an empty list keeps the page dialog working after a missing or
				// empty list.
				mList = new ArrayList<BookChapterInfo>();
				mLoadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			mLoadingScreen.hideLoading();
			// The end chapter starts as the last chapter and is moved back to the chapter before
			// the first one with status "2"; if that is the first chapter, Math.max keeps index 0,
			// so start and end become the same chapter.
			mAdapter.setStartChapter(mList.get(0).getChapterId());
			mAdapter.setEndChapter(mList.get(mList.size()-1).getChapterId());
			for (int i = 0; i < mList.size(); i++) {	
				if(mList.get(i).getStatus().equals("2")) { // 1免费    2收费
					mAdapter.setEndChapter(mList.get(Math.max(i-1, 0)).getChapterId());
					break;
				}
			}
			for(int i = 0; i < mList.size(); i++){
				BookChapterInfo bookChapter = mList.get(i);
				System.out.println(bookChapter.getChapterName());
			}
			// Up to PAGE_COUNT chapters fit on one page; a longer list shows indices 0 to 49
			// first.
			if(mList.size() <= PAGE_COUNT){
				mAdapter.setList(mList);
				mBookChaperText.setText(mList.get(0).getPosition() + "-" + mList.get(mList.size()-1).getPosition() + "章");
			}else{
				mAdapter.setList(mList.subList(0, PAGE_COUNT));
				mBookChaperText.setText(mList.get(0).getPosition() + "-" + mList.get(PAGE_COUNT-1).getPosition()+ "章");
			}
			mChapterCountText.setText("共"+mList.size()+"章");
			break;
		case -1:
			mLoadingScreen.showFailView();
			break;
		case 0:
			mLoadingScreen.showConnectFailView();
			break;
		}
	}
}
