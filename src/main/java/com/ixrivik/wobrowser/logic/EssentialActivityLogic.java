/*
 * Runs a screen that shows a ranked list as an expandable list, with every group expanded and
 * group clicks disabled. The constructor binds the views and listeners. essentialOnResume sends
 * the list request under flag 34 when nothing is loaded and no request is pending. callback routes
 * the reply to handleEsstialRequest, which fills the adapter or shows a failure view. Tapping the
 * loading view retries through essentialOnResume, and the back button casts the context to
 * Activity to finish it.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.RankExpandableAdapter;

import java.util.ArrayList;

public class EssentialActivityLogic implements IAndroidQuery
{
    private Context mContext;
    
    private View rootView;
    private ViewWithProgress loadingScreen;
    
    private ExpandableListView essentialListView;    
    private RankExpandableAdapter listAdapter;    
    
    private ImageButton backButton;
    private ImageButton searchButton;
    private TextView titleView;
    private String toplistType;
    /**
     * Set when a request is sent and cleared when any flag 34 reply arrives, so repeated resumes
     * or retry taps do not send parallel requests.
     */
    private boolean requestPending;
    
    public EssentialActivityLogic(Context context, View view, String type)
    {
        mContext = context;
        rootView = view;
        toplistType = type;
        
        initViews();
        setListeners();
    }
    
    private void initViews()
    {
        // 加载initLoading
        loadingScreen = (ViewWithProgress)rootView.findViewById(R.id.loading);
        
        // set expandable list view
        essentialListView = (ExpandableListView)rootView.findViewById(R.id.top_list_listview);
        LinearLayout.LayoutParams top_list_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        essentialListView.setLayoutParams(top_list_params);
        
        listAdapter = new RankExpandableAdapter(mContext, 31);
        // The list view type is 2 when no toplist type was given and 3 otherwise.
        listAdapter.setListViewType(toplistType == null ? 2 : 3);
        essentialListView.setAdapter(listAdapter);
        // Returning true consumes group clicks, so tapping a header cannot collapse the groups
        // that expandAllGroup opened.
        essentialListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
        
        backButton = (ImageButton)rootView.findViewById(R.id.back_button);
        searchButton = (ImageButton)rootView.findViewById(R.id.search_button);
        titleView = (TextView)rootView.findViewById(R.id.category_sort_title);
    }
    
    private void setListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }            
        });
        
        searchButton.setOnClickListener(new View.OnClickListener(){            
            @Override
            public void onClick(View v) {
                WostoreUtils.goToSearchActivity(mContext);                
            }            
        });
        
        // The loading view also serves as the retry button after a failure view is shown.
        loadingScreen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                essentialOnResume();
            }            
        });
    }
    
    public void setTitleView(String title)
    {
        titleView.setText(title);
    }
    
    public void essentialOnResume()
    {
       // Once groups are loaded, later resumes send nothing.
       if(!requestPending && listAdapter.getTopListGroup().size() == 0)
       {
           requestPending = true;
           loadingScreen.showProgressView();
           requestEsstialListData();
       }
    }
    
    /**
     * 获取必备类列表view控件
     */
    public ListView getDonloadUpdateItemCache()
    {
        return essentialListView;
    }
    
    /**
     * 请求数据
     */
    public void requestEsstialListData()
    {
        // Sent under flag 34, which callback matches to route the reply.
        ShareModuleLogic.requestRankList(34, 1, this);
    }

    /**
     * 处理网络请求返回结果
     */
    private void handleEsstialRequest(AbstractHttpResponse response)
    {
        // Cleared before the code check, so a failure reply also allows a retry.
        requestPending = false;
        switch (response.getResponseCode())
        {
        // Codes -1 and 0 show different failure views; any other unknown code leaves the progress
        // view showing.
        case -1:
            loadingScreen.showFailView();
            break;
        case 0:
            loadingScreen.showConnectFailView();
            break;
        case 1:
            loadingScreen.hideLoading();
            // Appends to the groups, which are empty here because a request is only sent when
            // there are none.
            listAdapter.getTopListGroup().addAll((ArrayList)response.getRetObj());
            listAdapter.notifyDataSetChanged();
            // Expanding runs after notify, so the loop sees the new group count.
            expandAllGroup();
            break;
        default:
            break;
        }
    }
    
    /**
     * 展开所有Group
     */
    private void expandAllGroup()
    {
        for(int i = 0; i < listAdapter.getGroupCount(); i++)
        {
            essentialListView.expandGroup(i);
        }
    }

    @Override
    public void callback(AbstractHttpResponse response)
    {
        // Only the flag 34 reply is handled; any other flag is ignored.
        switch (response.getRequestFlag())
        {        
        case 34:
            handleEsstialRequest(response);
            break;
        default:
            break;
        }
    }
}
