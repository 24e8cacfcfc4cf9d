/*
 * Lets the user type an address or search words, turns the input into a URL, and hands it back to
 * the caller through setResult before finishing. setUpView wires the views, then setUpData loads
 * the stored search history into mList, shows it with SearchRecordAdapter and installs the
 * listeners. mList and the SearchRecordDao table are kept in step. A new entry goes to the front
 * of mList and the table is rewritten from it, while a single or full delete changes both and
 * redraws the list.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.adapter.SearchRecordAdapter;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.db.dao.SearchRecordDao;
import com.ixrivik.wobrowser.db.entity.SearchRecord;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 url搜索页面
 * 记录前5条搜索历史
 */
public class SearchActivity extends BaseActivity {

    private AppCompatEditText mEditText;
    private AppCompatButton mSearchBtn;
    private RecyclerView mRecyclerView;
    private IconicsImageView mIconicsImageView;
    /**
     * History in display order, with the newest entry first after add; the adapter is given this
     * same list object.
     */
    private ArrayList<SearchRecord> mList;
    private SearchRecordAdapter adapter;
    private TextView mClearTv;
    private View mLine;
    private SearchRecordDao mSearchRecordDao;
    /**
     * Most entries add keeps; once the list reaches this count, the last entry is dropped before a
     * new one goes in front.
     */
    private int limite = 5;
    /**
     * Not private, because SearchActivity_ViewBinding assigns it directly when binding.
     */
    @BindView(R.id.icon_search)
    public IconicsImageView mSearchIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // mSearchIcon must already be bound by SearchActivity_ViewBinding when this runs, or this
        // call throws NullPointerException. Finishing here without setResult gives the caller
        // RESULT_CANCELED.
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditText = (AppCompatEditText) findViewById(R.id.et_search);
        // Single-line, so Enter does not add a newline and the key listener in initListener can
        // treat it as submit.
        mEditText.setSingleLine();
        // Focus selects the whole text, so new typing replaces the old address.
        mEditText.setSelectAllOnFocus(true);
        mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
        mEditText.requestFocus();//获取焦点
        mSearchBtn = (AppCompatButton) findViewById(R.id.btn_search);
        mIconicsImageView = (IconicsImageView) findViewById(R.id.icon_delete);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mClearTv = (TextView) findViewById(R.id.clear);
        mLine = findViewById(R.id.line);
        //设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        dynamicAddSkinEnableView(mSearchBtn,"background",R.color.colorPrimaryDark);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_search;
    }

    @Override
    protected void setUpData() {
        super.setUpData();

        mSearchRecordDao = MyApplication.getInstance().getDaoSession().getSearchRecordDao();
        // The query sets no ordering, so mList starts in whatever order the table returns, and
        // reverseList then flips it.
        List<SearchRecord> list = mSearchRecordDao.queryBuilder().build().list();
        mList = new ArrayList<>();
        mList.addAll(list);
        reverseList(mList);
        // The clear link and divider show only when there is history; refreshData repeats this
        // check after every change.
        if (mList==null || mList.size() == 0 ){
            mClearTv.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }else {
            mClearTv.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
        adapter = new SearchRecordAdapter(this,mList);
        // Positions index mList directly, so the adapter must show mList in the same order.
        adapter.setOnItemClickLitener(new SearchRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchRecord record = mList.get(position);
                browserSearch(record.getKeyWords());
            }

            @Override
            public void onDeleteClick(View view, int position) {
                detele(mList.get(position));
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Listeners go on last, after mList and the adapter exist, since the handlers use both.
        initListener();
    }

    /**
     * The search button and the Enter key both trim the text and pass it to browserSearch. The
     * delete icon empties the field, and the text watcher shows that icon only while the field has
     * text.
     */
    private void initListener(){
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mEditText.getText().toString().trim();
                browserSearch(url);
            }
        });

        mClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deteleAll();
            }
        });

        mIconicsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    mIconicsImageView.setVisibility(View.GONE);
                }else {
                    mIconicsImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the ACTION_DOWN of Enter starts a search, so one press does not search
                // twice; returning true consumes it, and other keys return false and reach the
                // field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String url = mEditText.getText().toString().trim();
                    browserSearch(url);
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Empties the table and mList, then redraws, which also hides the clear link and divider.
     */
    private void deteleAll(){
        mSearchRecordDao.deleteAll();
        mList.clear();
        refreshData();
    }

    /**
     * 在最前面插入新数据
     * 去重
     * @param record
     */
    private void add(SearchRecord record){
        // Duplicates are found with List.contains, so through SearchRecord.equals; a repeated
        // keyword leaves order and table unchanged. Example with limite 5: [e,d,c,b,a] plus f
        // drops a at index 4 and gives [f,e,d,c,b].
        if (!mList.contains(record)) {
            if (mList.size() == limite){
                mList.remove(limite - 1);
            }
            mList.add(0,record);
            // The whole table is rewritten from mList so it holds exactly the capped list. The
            // adapter is not refreshed here because browserSearch finishes the activity right
            // after.
            mSearchRecordDao.deleteAll();
            for (SearchRecord searchRecord : mList) {
                mSearchRecordDao.insert(searchRecord);
            }
        }
    }


    /**
     * Removes one record from both the table and mList, where List.remove matches by equals, then
     * redraws the list.
     */
    private void detele(SearchRecord record){
        mSearchRecordDao.delete(record);
        mList.remove(record);
        refreshData();
    }

    private void refreshData(){
        adapter.refresh(mList);
        if (mList==null || mList.size() == 0 ){
            mClearTv.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }else {
            mClearTv.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty input returns with nothing recorded, and the page stays open. Otherwise the keyword
     * becomes toUrl, is saved with add, and goes back to the caller as param_title and param_url
     * with RESULT_OK.
     */
    private void browserSearch(String keyword){
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String toUrl ;
        // This one exact keyword is sent to the search query even though it looks like an address;
        // only spaces and plus signs are escaped here.
        if (keyword.trim().equals("12306.cn")){
            toUrl = "http://www.baidu.com/s?wd=" + keyword.replace(" ","%20").replace("+","%2B");
        }else {
            if (keyword.contains(".") && !keyword.contains(" ")){
                if (keyword.startsWith("http://") || keyword.startsWith("https://")){
                    toUrl = keyword;
                }else if (keyword.startsWith("www.")){
                    toUrl = "http://" + keyword;
                }else if (keyword.startsWith("file:")){
                    toUrl = keyword;
                }else {
                    toUrl = "http://" + keyword;
                }
            }else {
                // With no dot, or with a space: about:home maps to the navigation page built with
                // CommonUtils.buildUrlWithParams, other about: and file: input passes as is, and
                // the rest becomes a search query.
                if (keyword.startsWith("about:home")){
                    toUrl = CommonUtils.buildUrlWithParams("http://sales.example:8081/activity/browser/navigation.html");
                }else if (keyword.startsWith("about:") || keyword.startsWith("file:")){
                    toUrl = keyword;
                }else {
                    // The keyword is percent-encoded in the query, so "a b+c" becomes
                    // "wd=a%20b%2Bc".
                    toUrl = "http://www.baidu.com/s?wd=" + Uri.encode(keyword);
                }
            }
        }

        // The history stores and shows the raw keyword, not toUrl.
        SearchRecord record = new SearchRecord();
        record.setKeyWords(keyword);
        add(record);
        Intent intent = new Intent();
        intent.putExtra("param_title",keyword);
        intent.putExtra("param_url",toUrl);
        setResult(RESULT_OK,intent);
        finish();
    }


    /**
     * Reverses in place through a copy, so the same list object, and any reference to it, sees the
     * new order; null is ignored.
     */
    private void reverseList(ArrayList<SearchRecord> list){
        if (list == null) return;
        ArrayList<SearchRecord> temp = new ArrayList<>();
        for (int i = list.size()-1;i>=0;i--){
            temp.add(list.get(i));
        }
        list.clear();
        list.addAll(temp);
    }
}
