/*
 * Shows the trial-read chapters of one book in a WebView. onNewIntent takes the book, the current
 * chapter and the trial range from the activity's intent and calls requestBookTryRead. That method
 * shows the loading screen, sends a request tagged 104 and saves the chapter as reading progress
 * in the local provider. The reply comes back through callback into bookTryReadHandler, which
 * shows a failure view or renders the text as HTML. The previous and next buttons move mChapterId
 * within the trial range; going past its end opens the plugin download dialog instead, and
 * addShelf puts the book on the engine's shelf from a worker thread.
 */
package com.ixrivik.wobrowser.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.reader.open.IxnerenOpenReaderEngine;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.bean.BookTryReadResponse;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.BookDirectoryActivity;
import com.ixrivik.wobrowser.ui.BookTryReadActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.db.ProviderUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 书籍试读逻辑类
 * 
 */
public class BookTryReadMoudleLogic implements View.OnClickListener, IAndroidQuery {
	/**
	 * Intent extra keys under which callers pass the trial chapter range that onNewIntent reads.
	 */
	public static final String START_CHAPTER = "start";
	public static final String END_CHAPTER = "end";
	public static final String CHAPTER_COUNT = "chapterCount";
	private Activity mContext;
	private WebView mWebView;
	private BookInfo mBook;
	/**
	 * Chapter id kept as a string; the navigation buttons parse it as an int, so the chapter and
	 * range extras must be numeric strings or Integer.valueOf throws NumberFormatException.
	 */
	private String mChapterId;
	private String startChapter;
	private String endChapter;
	private int chapterCount;
	private ViewWithProgress mLoadingScreen;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * toast posted from the addShelf worker thread is shown on that thread; message 0 means the
	 * book was added.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "已成功加入书架", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	private OtherAPKDownloadManager mManager;

	public BookTryReadMoudleLogic(Activity context) {
		mContext = context;
		IxnerenOpenReaderEngine.Instance(MyApplication.getInstance());// 初始化引擎
		mManager = new OtherAPKDownloadManager(mContext);
		// On a successful plugin download the activity is marked closeable and finished; this cast
		// requires mContext to be a BookTryReadActivity. Failure and cancel leave the screen open.
		mManager.setCallBack(new OtherAPKDownloadManager.CallBack() {
			
			@Override
			public void onSuccess() {
				((BookTryReadActivity)mContext).setCloseable(true);
				mContext.finish();
			}
			
			@Override
			public void onFail() {
				// 下载失败
				
			}
			
			@Override
			public void onCancel() {
				// 下载取消
				
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		mContext.findViewById(R.id.back_button).setOnClickListener(this);
		mContext.findViewById(R.id.add_shelf_btn).setOnClickListener(this);
		mContext.findViewById(R.id.directory_btn).setOnClickListener(this);
		mContext.findViewById(R.id.last_chapter_btn).setOnClickListener(this);
		mContext.findViewById(R.id.next_chapter_btn).setOnClickListener(this);

		mWebView = (WebView) mContext.findViewById(R.id.web_view);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// 根据分辨率来动态设置WebView缩放比例
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		// Only 120, 160 and 240 dpi get an explicit zoom; for example 240 dpi gives FAR, and any
		// other density keeps the WebView's default zoom.
		switch (mDensity) {
		case 240:
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case 160:
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case 120:
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		}

		mLoadingScreen = (ViewWithProgress) mContext.findViewById(R.id.loading_screen);
		mLoadingScreen.setOnClickListener(this);

		// Must come last, because requestBookTryRead uses mWebView and mLoadingScreen, which are
		// set above.
		onNewIntent();
	}

	/**
	 * All state is read again from the activity's current intent, so a caller that shows a new
	 * book must replace that intent before calling this.
	 */
	public void onNewIntent() {
		mBook = (BookInfo) mContext.getIntent().getSerializableExtra("book");
		mChapterId = mContext.getIntent().getStringExtra("chapterId");
		chapterCount = mContext.getIntent().getIntExtra("chapterCount", -1);
		startChapter = mContext.getIntent().getStringExtra(START_CHAPTER);
		endChapter = mContext.getIntent().getStringExtra(END_CHAPTER);
		requestBookTryRead();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_button:
			mContext.finish();
			break;
		case R.id.loading_screen:
			// A tap on the loading screen retries only while it shows a failure state that allows
			// clicks; taps while loading are ignored.
			if (!mLoadingScreen.failClickEnable()) {
				break;
			}
			mLoadingScreen.showProgressView();
			requestBookTryRead();
			break;
		case R.id.add_shelf_btn:
			addShelf();
			break;
		case R.id.directory_btn:
			intent = new Intent(mContext, BookDirectoryActivity.class);
			intent.putExtra("book", mBook);
			intent.putExtra("type", "2");
			mContext.startActivity(intent);
			break;
		case R.id.last_chapter_btn:
			// For example, with start "1" and current chapter "1", 0 < 1, so a toast is shown and
			// no request is sent.
			if (Integer.valueOf(mChapterId) - 1 < Integer.valueOf(startChapter)) {
				Toast.makeText(mContext, "当前为第一章", Toast.LENGTH_SHORT).show();
				break;
			}
			mChapterId = String.valueOf(Integer.valueOf(mChapterId) - 1);
			requestBookTryRead();
			break;
		case R.id.next_chapter_btn:
			// For example, with end "5" and current chapter "5", 6 > 5, so the download dialog is
			// shown and mChapterId stays unchanged.
			if (Integer.valueOf(mChapterId) + 1 > Integer.valueOf(endChapter)) {
				mManager.showDownLoadSelectDialog("本章节不是试读章节，下载插件后可继续阅读", false, null);
				break;
			}
			mChapterId = String.valueOf(Integer.valueOf(mChapterId) + 1);
			requestBookTryRead();
			break;
		default:
			break;
		}
	}

	private void requestBookTryRead() {
		// Hides the previous chapter while loading, so old text is not shown under a new request.
		mWebView.setVisibility(View.GONE);
		mLoadingScreen.setVisibility(View.VISIBLE);
		mLoadingScreen.showProgressView();
		ShareModuleLogic.requestBookTryRead(mBook.getId(), mChapterId, 104, this);
		// 本地数据库保存试读过的章节，记录试读进度
		Cursor c = ProviderUtil.queryBook(mContext, mBook.getId());// 查询数据库是否有这笔数据，有则更新，没有则添加
		// A null cursor counts as no record. The cursor is closed before the write, so it is not
		// left open across the update or insert.
		boolean exists = null != c && c.getCount() > 0;
		if (null != c) {
			c.close();
		}
		if (exists) {
			ProviderUtil.updateBook(mContext, mBook.getId(), mChapterId, null, null);
		} else {
			ProviderUtil.addBook(mContext, mBook.getId(), mBook.getName(), mChapterId, null, null);
		}
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// Only flag 104, the try-read request, is handled; replies with any other flag are
		// ignored.
		switch (response.getRequestFlag()) {
		case 104:
			bookTryReadHandler(response);
			break;
		}
	}

	private void bookTryReadHandler(AbstractHttpResponse response) {
		// Codes -1 and 0 show the two failure views, and 1 is the success path; any other code
		// changes nothing, so the loading view stays up.
		switch (response.getResponseCode()) {
		case -1:
			mWebView.setVisibility(View.GONE);
			mLoadingScreen.showFailView();
			break;
		case 0:
			mWebView.setVisibility(View.GONE);
			mLoadingScreen.showConnectFailView();
			break;
		case 1:
			// A null result, a result of the wrong type and empty content all lead to the same
			// failure view and toast.
			if (null == response.getRetObj()) {
				mWebView.setVisibility(View.GONE);
				mLoadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!(response.getRetObj() instanceof BookTryReadResponse)) {
				mWebView.setVisibility(View.GONE);
				mLoadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			BookTryReadResponse book = (BookTryReadResponse) response.getRetObj();
			String content = book.getContent();
			if (null == content || 0 >= content.length()) {
				mWebView.setVisibility(View.GONE);
				mLoadingScreen.setVisibility(View.VISIBLE);
				mLoadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			mLoadingScreen.hideLoading();
			mWebView.setVisibility(View.VISIBLE);
			String title = book.getChapterName();
			// The title is cut just after the first 章: for "第3章 标题", indexOf gives 2 and
			// subSequence(0, 3) gives "第3章". With no 章, indexOf gives -1 and the title becomes
			// empty.
			int indexFirstChapter = title.indexOf("章");
			((TextView) mContext.findViewById(R.id.title_tv)).setText(title.subSequence(0, indexFirstChapter + 1));
			// ASCII and full-width spaces are removed first. Double CRLF is then replaced before
			// single CRLF, because replacing single first would split each blank line into two
			// indented breaks. Every paragraph starts with eight &nbsp; as indent.
			mWebView.loadDataWithBaseURL(
					"",
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
							+ content.replace(" ", "").replace("　", "").replace("\r\n\r\n", "<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
							.replace("\r\n", "<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"),
					"text/html", "utf-8", null);
			// Moves back to the top, so a new chapter does not open at the scroll offset of the
			// previous one.
			mWebView.scrollTo(0, 0);
			break;
		}
	}

	/**
	 * 加入书架。
	 */
	public void addShelf() {
		// Runs on a worker thread because the cover is fetched from the icon URL. A malformed URL
		// is only logged, so the book is still added, without a cover.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ShelfItemBook sib = new ShelfItemBook();
				sib.setBookId(mBook.getId());
				sib.setName(mBook.getName());
				try {
					Bitmap bm = WostoreUtils.getResizedBitmap(null, null, mContext, new URL(mBook.getIconUrl()),
							100, false);
					sib.setCover(WostoreUtils.convertIconToString(bm));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				IxnerenOpenReaderEngine.addBookToShelf(sib);
				// The toast is posted through mHandler because the worker thread cannot show it
				// directly.
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		}).start();

		// The click is logged at once, before the worker thread finishes adding the book.
		LogPush.sendLog4PageClickWallpaper("clickEvent00151", 2, mBook.getName());

	}

	/**
	 * 判断当前书籍是否已在书架上
	 * 
	 * @return
	 */
	public boolean isInShelf() {
		// The count check avoids loading the list when the shelf is empty; books match by equal
		// book id.
		int nSize = (int) IxnerenOpenReaderEngine.getShelfBookCount();
		if (nSize > 0) {
			List<ShelfItemBook> shelfItemBooks = IxnerenOpenReaderEngine.getShelfBooks();// 返回书架上的book列表
			for (ShelfItemBook item : shelfItemBooks) {
				if (item.getBookId().equals(mBook.getId()))
					return true;
			}
		}
		return false;
	}

}
