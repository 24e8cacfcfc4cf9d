/*
 * Drives a book detail screen for a host Activity. initView binds every view and listener, then
 * sends two asynchronous requests: book detail (flag 101) and chapter directory (flag 105). Their
 * responses come back through callback, which routes them by flag to bookDetailHandler and
 * bookDirectoryHandler. Those handlers fill the shared state mBook and mChapterList. The click
 * handlers later read that state to launch an external reader by explicit component, falling back
 * to a plugin download dialog or a trial-read screen. initView must run after the Activity's
 * content view is set, because every view is looked up by id.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.reader.open.IxnerenOpenReaderEngine;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookChapterInfo;
import com.ixrivik.wobrowser.bean.BookDirectoryResponse;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.BookDirectoryActivity;
import com.ixrivik.wobrowser.ui.BookManagerActivity;
import com.ixrivik.wobrowser.ui.BookTryReadActivity;
import com.ixrivik.wobrowser.ui.SearchAppActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.BookDirectoryAdapter;
import com.ixrivik.wobrowser.ui.adapter.BookLabelAdapter;
import com.ixrivik.wobrowser.ui.db.ProviderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves as click listener, item-click listener and HTTP query callback, so each
 * entry point switches on the view id, the parent id or the request flag to route the event.
 */
public class BookDetailMoudleLogic implements View.OnClickListener, AdapterView.OnItemClickListener,IAndroidQuery{

    /**
     * Host activity, used for view lookup, starting activities, toasts and finishing the screen.
     */
    private Activity mContext;
    private ViewWithProgress mLoadingScreen;
    private ScrollView mScrollView;

    private ImageView mImageView;
    private TextView mAuthorText;
    private TextView mTypeText;
    private TextView mWordsText;
    private TextView mStateText;
    private TextView mPriceText;
    private TextView mIntroduceText;

    private TextView mSpreadText;
    private ListView mDirectoryList;
    private BookDirectoryAdapter mDirectoryAdapter;
    private TextView mDirectoryFailText;
    private TextView mBookDirectoryText;

    /**
     * Stays null until a successful detail response arrives; the caching and shelf buttons do
     * nothing while it is null.
     */
    private BookInfo mBook;

    // 书籍标签
    private LinearLayout mLabelLayout;
    private GridView mLabelGrid;
    private BookLabelAdapter mLabelAdapter;
    /**
     * Assigned only when the detail response carries non-empty tags; label grid taps index into it
     * by position.
     */
    private List<String> mLabelList;

    // 书名
    private TextView mTitleText;
    // 目录
    private List<BookChapterInfo> mChapterList;

    private String mBookName;
    // 请求参数
    private String mBookId;

    // 加入书架
    private Handler mHandler = new Handler() {
        // A no-argument Handler is bound to the looper of the thread that constructs this object,
        // so the shelf worker thread posts what 0 here and the success toast is shown on that
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(mContext, "已成功加入书架", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    /**
     * The "bookId" extra from the launching Intent keys every request, the local provider lookups
     * and the reader engine calls; the engine is initialised with the application here, before any
     * of its calls.
     */
    public BookDetailMoudleLogic(Activity context) {
        mContext = context;
        mBookId = context.getIntent().getStringExtra("bookId");
        IxnerenOpenReaderEngine.Instance(MyApplication.getInstance());
    }

    public void initView() {
        mContext.findViewById(R.id.back_button).setOnClickListener(this);
        final ImageButton searchBtn = (ImageButton) mContext.findViewById(R.id.search_button);
        searchBtn.setImageResource(R.drawable.book_shelf);
        searchBtn.setOnClickListener(this);

        mLoadingScreen = (ViewWithProgress) mContext.findViewById(R.id.loading_screen);
        mLoadingScreen.setOnClickListener(this);
        // The progress animation runs until bookDetailHandler replaces it with content or a
        // failure view.
        mLoadingScreen.startProAnimation(mContext);

        mScrollView = (ScrollView) mContext.findViewById(R.id.scroll_view);
        mImageView = (ImageView) mContext.findViewById(R.id.book_img);

        mAuthorText = (TextView) mContext.findViewById(R.id.book_author_tv);
        mTypeText = (TextView) mContext.findViewById(R.id.book_type_tv);
        mWordsText = (TextView) mContext.findViewById(R.id.book_words_tv);
        mStateText = (TextView) mContext.findViewById(R.id.book_state_tv);
        mPriceText = (TextView) mContext.findViewById(R.id.book_price_tv);

        mContext.findViewById(R.id.download_btn).setOnClickListener(this);
        mContext.findViewById(R.id.book_look_btn).setOnClickListener(this);
        mContext.findViewById(R.id.book_download_btn).setOnClickListener(this);

        mIntroduceText = (TextView) mContext.findViewById(R.id.book_introduce_tv);

        // After each layout pass, checks whether the last visible line of the introduction is
        // ellipsized and, if so, reveals the expand control; nothing here hides it again, and the
        // listener stays registered.
        final ViewTreeObserver vto = mIntroduceText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                Layout layout = mIntroduceText.getLayout();
                if (layout != null) {
                    final int lines = mIntroduceText.getLineCount();
                    if (lines > 0) {
                        // 如果有内容溢出
                        final int count = layout.getEllipsisCount(lines - 1);
                        if (count > 0) {
                            mSpreadText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Looking this view up after registering the listener is fine, because the listener only
        // fires on a later layout pass.
        mSpreadText = (TextView) mContext.findViewById(R.id.book_spread_tv);
        mSpreadText.setOnClickListener(this);

        mDirectoryList = (ListView) mContext.findViewById(R.id.book_directory_lv);
        mDirectoryAdapter = new BookDirectoryAdapter(mContext);
        mDirectoryList.setAdapter(mDirectoryAdapter);
        mDirectoryList.setOnItemClickListener(this);

        mDirectoryFailText = (TextView) mContext.findViewById(R.id.book_directory_fail_tv);
        mDirectoryFailText.setOnClickListener(this);

        mBookDirectoryText = (TextView) mContext.findViewById(R.id.book_directory_tv);
        mBookDirectoryText.setOnClickListener(this);

        mLabelLayout = (LinearLayout) mContext.findViewById(R.id.label_ll);
        mLabelGrid = (GridView) mContext.findViewById(R.id.book_label_gv);
        mLabelAdapter = new BookLabelAdapter(mContext);
        mLabelGrid.setAdapter(mLabelAdapter);
        mLabelGrid.setOnItemClickListener(this);

        // Both requests are in flight together and their responses may arrive in either order;
        // each handler updates only its own views.
        requestBookDetail();
        requestBookDirectory();
    }

    public void onResume() {
    }
    
    /**
     * Shows the read marker when the local provider holds a row for this book or the engine
     * reports a read percent above zero, and hides it otherwise; nothing happens when mBookId is
     * empty.
     */
    private void isRead() {
        if(!TextUtils.isEmpty(mBookId)){
            Cursor c = ProviderUtil.queryBook(mContext, mBookId);
            if (c != null && c.getCount() > 0) {
                mContext.findViewById(R.id.read_state).setVisibility(View.VISIBLE);
            } else {
                int percent = IxnerenOpenReaderEngine.getBookReadPercent(mBookId);
                if (percent > 0) {
                    mContext.findViewById(R.id.read_state).setVisibility(View.VISIBLE);
                } else {
                    mContext.findViewById(R.id.read_state).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.back_button:
            mContext.finish();
            break;

        // 重新加载
        case R.id.loading_screen:
            // Retries only when the loading screen reports a clickable failure state; it then
            // reissues both requests, so the directory also reloads.
            if (mLoadingScreen.failClickEnable()) {
                mLoadingScreen.showProgressView();
                requestBookDetail();
                requestBookDirectory();
            }
            break;

        // 下载阅读
        case R.id.download_btn:
            // Requires the detail to have loaded, then opens the external reader's category screen
            // with the book id and name; if that component is missing, the plugin download dialog
            // is offered instead.
            if (mBook != null) {
                try{
                    Intent intent = new Intent();
                    intent.setPackage("com.wosotre.chinesebook");
                    ComponentName comp = new ComponentName(
                            "com.wosotre.chinesebook",
                            "com.ixneren.reader.ui.BookCategoryActivity");
                    intent.setComponent(comp);
                    intent.setAction("com.ixneren.android.OPEN_CATEGORYACTIVITY");
                    intent.putExtra("BookId", mBook.getId());
                    intent.putExtra("BookName", mBook.getName());
                    mContext.startActivity(intent);
                }catch(ActivityNotFoundException e){
                    OtherAPKDownloadManager manager = new OtherAPKDownloadManager(mContext);
                    manager.showDownLoadSelectDialog("下载插件，开启离线缓存功能", true,mBookName);
                }
                // The second argument marks which button was used: 3 here, 1 for reading and 2 for
                // adding to the shelf.
                LogPush.sendLog4PageClickWallpaper("clickEvent00151", 3, mBookName);
            }
            break;

        // 立即阅读
        case R.id.book_look_btn:
                // Unlike the caching button, this path needs only mBookId. When the local provider
                // has a row for the book, its chapterindex column is passed as ChapterId so the
                // reader opens at that chapter.
                try {
                    Intent intent = new Intent();
                    intent.setPackage("com.wosotre.chinesebook");
                    ComponentName comp = new ComponentName(
                            "com.wosotre.chinesebook",
                            "com.ixneren.reader.ui.ReadActivity");
                    intent.setComponent(comp);
                    intent.setAction("com.ixneren.android.OPEN_BOOKACTIVITY");
                    intent.putExtra("BookId", mBookId);
                    Cursor c = ProviderUtil.queryBook(mContext, mBookId);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        intent.putExtra("ChapterId", c.getString(c.getColumnIndex("chapterindex")));
                    }
                    if (c != null) {
                        c.close();
                    }
                    mContext.startActivity(intent);
                    // The local row is removed only after startActivity returns; if the launch
                    // throws, this line is skipped and the row is kept for later.
                    ProviderUtil.deleteBook(mContext, mBookId);
                } catch (ActivityNotFoundException e) {
                    // The trial-read fallback needs chapter ids, so without a directory the click
                    // ends here; this break leaves the switch and so also skips the click log
                    // below.
                    if(mChapterList == null||mChapterList.size()==0){
                        break;
                    }
                    OtherAPKDownloadManager manager = new OtherAPKDownloadManager(mContext);
                    manager.setCallBack(new OtherAPKDownloadManager.CallBack() {
                        
                        @Override
                        public void onSuccess() {
                        }
                        
                        @Override
                        public void onFail() {
                            //失败后打开试读页
                            openBookTryReadActivity();

                        }
                        
                        @Override
                        public void onCancel() {
                            //取消下载后打开试读页
                            openBookTryReadActivity();
                            
                        }
                    });
                    // When the plugin download fails or is cancelled, the trial-read screen opens;
                    // success needs no action here.
                    manager.showDownLoadSelectDialog("亲，安装插件可以获得更好用户体验噢！", false, null);
                }
                LogPush.sendLog4PageClickWallpaper("clickEvent00151", 1, mBookName);
            break;

        // 加入书架
        case R.id.book_download_btn:
            if (mBook != null) {
                // Runs off the main thread because the cover is fetched from the icon URL and
                // resized to 100 before being encoded. If the URL is malformed, the stack trace is
                // printed and the book is still added without a cover.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ShelfItemBook book = new ShelfItemBook();
                        book.setBookId(mBook.getId());
                        book.setName(mBook.getName());
                        book.setReadPercent(IxnerenOpenReaderEngine.getBookReadPercent(mBook.getId()));
                        try {
                            book.setCover(WostoreUtils.convertIconToString(WostoreUtils.getResizedBitmap(null, null,
                                    mContext, new URL(mBook.getIconUrl()), 100, false)));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        IxnerenOpenReaderEngine.addBookToShelf(book);
                        // The toast is posted to mHandler rather than shown from this worker
                        // thread.
                        mHandler.sendMessage(mHandler.obtainMessage(0));
                        LogPush.sendLog4PageClickWallpaper("clickEvent00151", 2, mBookName);
                    }
                }).start();
            }
            break;

        // 展开/收起
        case R.id.book_spread_tv:
            // A line count of exactly 4 is taken to mean collapsed. Example: a 7-line introduction
            // shows 4 lines, so a click lifts the limit to 100 and shows all 7; the next click
            // sees 7 and collapses it back to 4. The label and arrow icon switch with each click.
            if (4 == mIntroduceText.getLineCount()) {
                mIntroduceText.setMaxLines(100);
                ((TextView) v).setText("收起");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.book_detail_up);
                // setCompoundDrawables draws the drawable at the bounds it already has, so bounds
                // are set to its minimum size first; without them the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, null, drawable, null);

            } else {
                mIntroduceText.setMaxLines(4);
                ((TextView) v).setText("展开");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.book_detail_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, null, drawable, null);
            }
            break;

        // 目录加载失败，点击重新加载
        case R.id.book_directory_fail_tv:
            // The tag is null until the first directory response, "LOAD_FINISH" once a response is
            // handled, and "LOADING" during a retry. So taps before any response, and repeated
            // taps while a retry is pending, send no request.
            if (mDirectoryFailText.getTag() != null && !mDirectoryFailText.getTag().equals("LOADING")) {
                mDirectoryFailText.setText("加载中...");
                mDirectoryFailText.setTag("LOADING");
                requestBookDirectory();
            }
            break;

        // 查看全部目录
        case R.id.book_directory_tv:
            // Opens the full directory screen with the current mBook and type "1".
            Intent intent = new Intent(mContext, BookDirectoryActivity.class);
            intent.putExtra("book", mBook);
            intent.putExtra("type", "1");
            mContext.startActivity(intent);
            break;

        case R.id.search_button:
            // With CLEAR_TOP, an existing shelf activity in the task is brought forward and the
            // activities above it are cleared, rather than a new copy being stacked.
            intent = new Intent(mContext, BookManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
            mContext.startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * Builds the same reader launch as the read button but without a catch, so an
     * ActivityNotFoundException reaches the caller; the local row is deleted after launch.
     */
    private void openChineseBook(){
        //点击阅读
        Intent intent = new Intent();
        intent.setPackage("com.wosotre.chinesebook");
        ComponentName comp = new ComponentName(
                "com.wosotre.chinesebook",
        "com.ixneren.reader.ui.ReadActivity");
        intent.setComponent(comp);
        intent.setAction("com.ixneren.android.OPEN_BOOKACTIVITY");
        intent.putExtra("BookId", mBookId);
        Cursor c = ProviderUtil.queryBook(mContext, mBookId);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            intent.putExtra("ChapterId", c.getString(c.getColumnIndex("chapterindex")));
        }
        mContext.startActivity(intent);
        ProviderUtil.deleteBook(mContext, mBookId);
        
    }
    /**
     * Requires mBook and a non-empty mChapterList. Resumes from the stored chapterindex if a local
     * row exists, otherwise from the first chapter. "end" becomes the chapter before the first one
     * whose status is "2", or the last chapter if none has that status.
     */
    private void openBookTryReadActivity(){
        Intent intent = new Intent(mContext,BookTryReadActivity.class);
        intent.putExtra("book", mBook);
        
        Cursor c = ProviderUtil.queryBook(mContext, mBook.getId());
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            intent.putExtra("chapterId", c.getString(c.getColumnIndex("chapterindex")));
        } else {
            intent.putExtra("chapterId", mChapterList.get(0).getChapterId());
        }
        if (c != null) {
            c.close();
        }
        intent.putExtra("chapterCount", mChapterList.size());
        intent.putExtra("start", mChapterList.get(0).getChapterId());
        intent.putExtra("end", mChapterList.get(mChapterList.size() - 1).getChapterId());
        // Example: statuses "1","1","2","2" give i = 2 and end = chapter 1. If chapter 0 already
        // has status "2", Math.max keeps the index at 0, so end equals start.
        for (int i = 0; i < mChapterList.size(); i++) {
            if (mChapterList.get(i).getStatus().equals("2")) {
                intent.putExtra("end", mChapterList.get(Math.max(i - 1, 0)).getChapterId());
                break;
            }
        }
        mContext.startActivity(intent);

    }

    /**
     * A tap on a label opens the search screen with that label as the link page, showType "2" and
     * pageIndex "2"; taps from other parents are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
        // 标签
        case R.id.book_label_gv:
            String label = mLabelList.get(position);
            Bundle bundle = new Bundle();
            if (label != null) {
                bundle.putString("hint", label);
            }
            Intent searchIntent = new Intent(mContext, SearchAppActivity.class);
            searchIntent.putExtra("search_showType", "2");
            searchIntent.putExtra("search_linkpage", label);
            searchIntent.putExtra("pageIndex", "2");
            mContext.startActivity(searchIntent);
            break;

        default:
            break;
        }
    }

    /**
     * Flag 101 is what callback matches to route the response to bookDetailHandler.
     */
    private void requestBookDetail() {
        ShareModuleLogic.requestBookDetail(mBookId, 101, this);
    }

    /**
     * Flag 105 routes the response to bookDirectoryHandler; "1" is passed through as a request
     * parameter.
     */
    private void requestBookDirectory() {
        ShareModuleLogic.requestBookDirectory(mBookId, "1", 105, this);
    }
    /**
     * Responses with any other flag fall through the switch and are ignored.
     */
    @Override
    public void callback(AbstractHttpResponse response)
    {
        switch(response.getRequestFlag())
        {
        case 101:
            bookDetailHandler(response);
            break;
        case 105:
            bookDirectoryHandler(response);
            break;
        }
    }
    
    private void bookDetailHandler(AbstractHttpResponse response){
            // -1 and 0 choose different failure views on the loading screen, and 1 is success; any
            // other code changes nothing, so the progress animation keeps running.
            switch (response.getResponseCode()) {
            // 网络错误
            case -1:
                mLoadingScreen.showFailView();
                break;

            // 缺失或无法连接网络
            case 0:
                mLoadingScreen.showConnectFailView();
                break;

            case 1:
                // Success also requires the payload to be a BookInfo; otherwise the failure view
                // is shown with a toast saying the server data is wrong.
                if (response.getRetObj() != null && response.getRetObj() instanceof BookInfo) {
                    mBook = (BookInfo)response.getRetObj();
                    // 隐藏loading判断
                    mLoadingScreen.hideLoading();
                    // 加载数据
                    mBook.setId(mBookId);
                    // The id is overwritten with the requested mBookId before the book is handed
                    // to the adapter, so later uses of mBook.getId() (shelf, trial read, caching)
                    // match the request.
                    mDirectoryAdapter.setBook(mBook);

                    ((TextView) mContext.findViewById(R.id.category_sort_title)).setText(mBook.getName());
                    ImageLoader.getInstance().displayImage(mBook.getIconUrl(), mImageView, MyApplication.getInstance().getImageOptions());

                    // 作者
                    mAuthorText.setText("作者：" + mBook.getAuthor());
                    // 类别：校园
                    mTypeText.setText("类别：" + mBook.getCategory());
                    // 字数：100 万字
                    int wordCount = TextUtils.isEmpty(mBook.getWordCount()) ? 0 : Integer.valueOf(mBook.getWordCount());
                    // An empty word count counts as 0. Counts above 10000 are shown in units of
                    // ten thousand using integer division: "1234567" gives 123 with that unit,
                    // while exactly 10000 is shown as 10000.
                    mWordsText.setText("字数：" + (wordCount > 1000 * 10 ? wordCount / (1000 * 10) + "万" : wordCount));
                    // Status "03" is shown as completed and any other value as ongoing; a null
                    // status leaves the field's existing text. Price "1" likewise maps to free and
                    // anything else to paid.
                    if (mBook.getStatus() != null)
                        mStateText.setText("状态：" + (mBook.getStatus().equals("03") ? "已完结" : "连载中"));
                    if (mBook.getPrice() != null)
                        mPriceText.setText("资费：" + (mBook.getPrice().equals("1") ? "免费" : "收费"));
                    // 介绍
                    mIntroduceText.setText(mBook.getDesc());

                    // 标签
                    String tags = mBook.getTags();
                    // Example: "a,b" yields two labels. The list from Arrays.asList is fixed-size
                    // and is shared with the adapter. Null or empty tags hide the label row and
                    // leave mLabelList unchanged.
                    if (tags != null && tags.length() > 0) {
                        mLabelLayout.setVisibility(View.VISIBLE);
                        mLabelList = Arrays.asList(tags.split(","));
                        mLabelAdapter.setList(mLabelList);
                    } else {
                        mLabelLayout.setVisibility(View.GONE);
                    }

                } else {
                    mLoadingScreen.showFailView();
                    Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
            }
    }
    
    private void bookDirectoryHandler(AbstractHttpResponse response){
            // Codes -1 and 0 get the same handling: show the retry text, set the tag to
            // "LOAD_FINISH" so a tap can retry, and hide the chapter list.
            switch (response.getResponseCode()) {
            // 网络错误
            case -1:
                mDirectoryFailText.setVisibility(View.VISIBLE);
                mDirectoryFailText.setText("加载失败，点击重新加载");
                mDirectoryFailText.setTag("LOAD_FINISH");
                mDirectoryList.setVisibility(View.GONE);
                break;

            // 缺失或无法连接网络
            case 0:
                mDirectoryFailText.setVisibility(View.VISIBLE);
                mDirectoryFailText.setText("加载失败，点击重新加载");
                mDirectoryFailText.setTag("LOAD_FINISH");
                mDirectoryList.setVisibility(View.GONE);
                break;

            case 1:
                if (response.getRetObj() != null && response.getRetObj() instanceof BookDirectoryResponse) {
                    BookDirectoryResponse bookDirectory = (BookDirectoryResponse)response.getRetObj();
                    List<BookChapterInfo> list = bookDirectory.getList();

                    // The title shows the full chapter count, and the whole list is kept in
                    // mChapterList for the trial-read fallback and its range calculation.
                    if (list != null) {
                        mDirectoryFailText.setVisibility(View.GONE);
                        mDirectoryFailText.setTag("LOAD_FINISH");
                        mDirectoryList.setVisibility(View.VISIBLE);
                        mBookDirectoryText.setText("查看全部目录（共" + list.size() + "章）");
                        // 章节列表
                        mChapterList = list;
                        if (!mChapterList.isEmpty()) {
                            // Start and end default to the first and last chapters. The loop below
                            // may then move end to the chapter just before the first one with
                            // status "2", using the same rule as openBookTryReadActivity.
                            mDirectoryAdapter.setStartChapter(mChapterList.get(0).getChapterId());
                            mDirectoryAdapter.setEndChapter(mChapterList.get(mChapterList.size() - 1).getChapterId());
                        }
                        mDirectoryAdapter.setChapterCount(mChapterList.size());
                        for (int i = 0; i < mChapterList.size(); i++) {
                            if (mChapterList.get(i).getStatus().equals("2")) {
                                mDirectoryAdapter.setEndChapter(mChapterList.get(Math.max(i - 1, 0)).getChapterId());
                                break;
                            }
                        }
                        // Only a preview is listed: for example, 20 chapters show the first 3
                        // through a subList view backed by mChapterList, while the adapter still
                        // gets the full count of 20.
                        if (mChapterList.size() > 3) {
                            mDirectoryAdapter.setList(mChapterList.subList(0, 3));
                        } else {
                            mDirectoryAdapter.setList(mChapterList);
                        }

                    } else {
                        // A success code with a null chapter list shows the retry text, but the
                        // list view's visibility is left as it was.
                        Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
                        mDirectoryFailText.setVisibility(View.VISIBLE);
                        mDirectoryFailText.setText("加载失败，点击重新加载");
                        mDirectoryFailText.setTag("LOAD_FINISH");
                    }
                } else {
                    Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
                    mDirectoryFailText.setVisibility(View.VISIBLE);
                    mDirectoryFailText.setText("加载失败，点击重新加载");
                    mDirectoryFailText.setTag("LOAD_FINISH");
                }
                break;

            default:
                break;
            }

    }

}
