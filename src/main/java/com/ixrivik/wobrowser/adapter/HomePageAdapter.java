/*
 * Shows the home page as a fixed three-card RecyclerView: a search card at position 0,
 * recommendations with common sites at 1, and up to three recent history entries at 2. The
 * constructor takes the three DAOs from the application's DaoSession and loads all data at once.
 * Recommendations come from the "AREA_3" array of the server response. Common sites come from the
 * CommonSite table, falling back to the newest collections when that table is empty. refresh
 * replaces only the recommendations, while refreshLocalData reloads sites and history and notifies
 * positions 1 and 2. Card clicks start activities from the owning fragment's activity with request
 * codes 201 to 203.
 */
package com.ixrivik.wobrowser.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.ixrivik.materialdesignlibrary.NoScrollGridView;
import com.ixrivik.materialdesignlibrary.NoScrollListView;
import com.ixrivik.wobrowser.CollectionActivity;
import com.ixrivik.wobrowser.HistoryActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.QueryHomePageResponse;
import com.ixrivik.wobrowser.bean.RecommendBeanNew;
import com.ixrivik.wobrowser.db.dao.CollectionDao;
import com.ixrivik.wobrowser.db.dao.CommonSiteDao;
import com.ixrivik.wobrowser.db.dao.HistoryDao;
import com.ixrivik.wobrowser.db.entity.Collection2;
import com.ixrivik.wobrowser.db.entity.CommonSite;
import com.ixrivik.wobrowser.db.entity.History;
import com.ixrivik.wobrowser.fragment.HomePageFragment;
import com.ixrivik.wobrowser.manager.EventTracker;
import com.ixrivik.wobrowser.ui.SearchActivity;
import com.ixrivik.wobrowser.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * HomePage的RecyclerView Adapter
 **/

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids, mapped one to one from positions 0, 1 and 2 by getItemViewType.
     */
    private static final int CARD_SEARCH = 1;
    private static final int CARD_RECOMMEND_COMMON = 2;
    private static final int CARD_HISTORY = 3;
    /**
     * The owning fragment, despite its name. Its getContext and getActivity are used for inflating
     * dialogs and starting activities, and deleteAllHistory performs the actual history deletion.
     */
    private HomePageFragment context;
    private QueryHomePageResponse mQueryHomePageResponse;
    private RecommendAdapterNew mRecommendAdapterNew;
    private CommonSiteAdapter mCommenSiteAdapter;
    /**
     * Reassigned on every getCommonSiteList call. The site adapter only sees a new list when it is
     * passed in through its constructor or refresh.
     */
    private List<CommonSite> commonSiteList;
    /**
     * Newest three History rows by descending id. onBindViewHolder reads it to choose between the
     * list and the empty text.
     */
    private List<History> historyList;

    private CommonSiteDao commonSiteDao;
    private CollectionDao collectionDao;
    private HistoryDao historyDao;

    /**
     * The DAOs must be assigned before initData runs, because initData queries the CommonSite,
     * Collection and History tables.
     */
    public HomePageAdapter(HomePageFragment context, QueryHomePageResponse queryHomePageResponse) {
        commonSiteDao = MyApplication.getInstance().getDaoSession().getCommonSiteDao();
        collectionDao = MyApplication.getInstance().getDaoSession().getCollectionDao();
        historyDao = MyApplication.getInstance().getDaoSession().getHistoryDao();
        this.context = context;
        mQueryHomePageResponse = queryHomePageResponse;
        initData();
    }

    //初始化数据
    private void initData() {
        //获取推荐数据
        List<RecommendBeanNew> mRecommendBeanList = parseRecommendBeanList(mQueryHomePageResponse);
        // Created once. Later server responses reach it through refresh rather than through a new
        // adapter instance.
        mRecommendAdapterNew = new RecommendAdapterNew(context, mRecommendBeanList);
        //设置常用站点
        getCommonSiteList();
        // getCommonSiteList must run first, since it is what assigns commonSiteList.
        mCommenSiteAdapter = new CommonSiteAdapter(context, commonSiteList);
        //浏览历史记录数据
        historyList = historyDao.queryBuilder().limit(3)
                .orderDesc(HistoryDao.Properties.id)
                .build().list();
    }

    /**
     * Returns an empty list when the response is null or has no "AREA_3" member, so the
     * recommendation adapter never receives null from here.
     */
    private List<RecommendBeanNew> parseRecommendBeanList(QueryHomePageResponse queryHomePageResponse) {
        List<RecommendBeanNew> mRecommendBeanList = new ArrayList<>();
        if (queryHomePageResponse != null) {
            Gson gson = new Gson();
            JsonArray jsonArray = queryHomePageResponse.getBody().getData().getAsJsonArray("AREA_3");
            if (jsonArray != null) {
                // A TypeToken supplies the full List<RecommendBeanNew> type to Gson, which a plain
                // class literal cannot express.
                mRecommendBeanList = gson.fromJson(jsonArray, new TypeToken<List<RecommendBeanNew>>() {
                }.getType());
            }
        }
        return mRecommendBeanList;
    }

    //刷新数据
    public void refresh(QueryHomePageResponse queryHomePageResponse) {
        mQueryHomePageResponse = queryHomePageResponse;
        // Only the recommendation grid is updated. This adapter is not notified, so the change
        // reaches the screen through mRecommendAdapterNew.refresh alone.
        List<RecommendBeanNew> mRecommendBeanList = parseRecommendBeanList(mQueryHomePageResponse);
        mRecommendAdapterNew.refresh(mRecommendBeanList);
    }

    //刷新常用站点数据
    private void refreshCommonData() {
        getCommonSiteList();
        mCommenSiteAdapter.refresh(commonSiteList);
        // Position 1 is the recommend/common card. Rebinding it re-checks whether the grid or the
        // empty text should be shown.
        notifyItemChanged(1);
    }

    //获取常用数据
    private void getCommonSiteList() {
        // Takes at most the five rows with the highest id.
        commonSiteList = commonSiteDao.queryBuilder()
                .where(CommonSiteDao.Properties.id.isNotNull())
                .limit(5)
                .orderDesc(CommonSiteDao.Properties.id)
                .build().list();
        if (commonSiteList == null) {
            commonSiteList = new ArrayList<>();
        }
        // Fallback when no common sites are stored. For example, with zero sites and two
        // collections, the list ends up holding those two collections converted to CommonSite
        // objects. They are only added to the in-memory list, not saved to the table.
        if (commonSiteList.size() == 0) {
            List<Collection2> collectionSiteList = collectionDao.queryBuilder()
                    .where(CollectionDao.Properties.id.isNotNull())
                    .limit(5)
                    .orderDesc(CollectionDao.Properties.id)
                    .build().list();
            if (collectionSiteList != null && collectionSiteList.size() > 0) {
                for (Collection2 collection : collectionSiteList) {
                    // Each converted entry keeps the collection's own id, title, url and favicon
                    // url.
                    commonSiteList.add(new CommonSite(collection.getId(), collection.getTitle(), collection.getUrl(), collection.getFaviconUrl()));
                }
            }
        }
    }

    //刷新历史数据
    public void refreshHistoryData() {
        //浏览历史记录数据
        historyList = historyDao.queryBuilder().limit(3)
                .orderDesc(HistoryDao.Properties.id)
                .build().list();
        // Rebinding position 2 builds a fresh HistoryAdapter from the list just loaded.
        notifyItemChanged(2);
    }

    //刷新本地数据：常用站点，历史记录
    public void refreshLocalData() {
        // Reloads common sites first, then history. Each step notifies its own card.
        refreshCommonData();
        refreshHistoryData();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are fixed. The default -1 is not reached, because getItemCount returns 3.
        switch (position) {
            case 0:
                return CARD_SEARCH;
            case 1:
                return CARD_RECOMMEND_COMMON;
            case 2:
                return CARD_HISTORY;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // An unrecognised view type returns null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case CARD_SEARCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_search, parent, false);
                viewHolder = new SearchHolder(view);
                break;
            case CARD_RECOMMEND_COMMON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_recommend, parent, false);
                viewHolder = new RecommendCommonHolder(view);
                break;
            case CARD_HISTORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_history, parent, false);
                viewHolder = new HistoryHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The search card needs no per-bind data; all of its setup happens in the SearchHolder
        // constructor.
        if (holder instanceof SearchHolder) {
            SearchHolder searchHolder = (SearchHolder) holder;
        } else if (holder instanceof RecommendCommonHolder) {
            RecommendCommonHolder recommendCommonHolder = (RecommendCommonHolder) holder;
            // The same recommendation adapter is attached on every bind.
            recommendCommonHolder.recommendGv.setAdapter(mRecommendAdapterNew);

            // With no sites, even after the collection fallback, the empty text replaces the grid.
            if (commonSiteList == null || commonSiteList.size() == 0) {
                recommendCommonHolder.commonEmptyTv.setVisibility(View.VISIBLE);
                recommendCommonHolder.commonGv.setVisibility(View.GONE);
            } else {
                recommendCommonHolder.commonEmptyTv.setVisibility(View.GONE);
                recommendCommonHolder.commonGv.setAdapter(mCommenSiteAdapter);
                recommendCommonHolder.commonGv.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof HistoryHolder) {
            HistoryHolder historyHolder = (HistoryHolder) holder;
            //更新历史数据控件
            if (historyList == null || historyList.size() == 0) {
                historyHolder.historyLv.setVisibility(View.GONE);
                historyHolder.allHistoryRlyt.setVisibility(View.GONE);
                historyHolder.emptyTv.setVisibility(View.VISIBLE);
            } else {
                historyHolder.historyLv.setVisibility(View.VISIBLE);
                historyHolder.allHistoryRlyt.setVisibility(View.VISIBLE);
                historyHolder.emptyTv.setVisibility(View.GONE);
                // A new HistoryAdapter is created on each bind instead of refreshing an existing
                // one.
                historyHolder.historyLv.setAdapter(new HistoryAdapter(context, historyList));
            }
        }

    }

    @Override
    public int getItemCount() {
        // Always three cards, whatever the data. Empty data only switches a card to its empty
        // text.
        return 3;
    }


    public class SearchHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_search)
        public CardView cv_search;
        @BindView(R.id.et_search)
        public AppCompatEditText searchEt;
        @BindView(R.id.btn_search)
        public AppCompatButton btn_search;

        public SearchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Making the field non-focusable means a tap arrives as a click, which goToSearch
            // handles, instead of starting in-place editing.
            searchEt.setFocusable(false);
            btn_search.setVisibility(View.GONE);
        }

        @OnClick({R.id.cv_search, R.id.et_search})
        public void goToSearch() {
            Intent intent = new Intent(context.getContext(), SearchActivity.class);
            // Started from the fragment's activity with request code 201. The three cards use 201,
            // 202 and 203 to tell their launches apart.
            context.getActivity().startActivityForResult(intent, 201);
        }
    }

    public class RecommendCommonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gv_recommend)
        public NoScrollGridView recommendGv;
        @BindView(R.id.btn_setting)
        public AppCompatButton settingBtn;
        @BindView(R.id.gv_common)
        public NoScrollGridView commonGv;
        @BindView(R.id.tv_common_empty)
        public TextView commonEmptyTv;

        public RecommendCommonHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.btn_setting)
        public void setCommon() {
            // Records the event before the null check, so it still calls context.getContext when
            // getActivity is null.
            EventTracker.getInstance().onEvent(context.getContext(), "Favourite_set_btn");
            Intent intent = new Intent(context.getContext(), CollectionActivity.class);
            // Skips the launch when the fragment is no longer attached to an activity.
            if (context != null && context.getActivity() != null) {
                context.getActivity().startActivityForResult(intent, 202);
            }
        }
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lv_history)
        public NoScrollListView historyLv;
        @BindView(R.id.tv_history_empty)
        public TextView emptyTv;
        @BindView(R.id.rlyt_history_all)
        public RelativeLayout allHistoryRlyt;

        public HistoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.rlyt_history_all)
        public void showAllHistory() {
            EventTracker.getInstance().onEvent(context.getContext(), "More_history");
            Intent intent = new Intent(context.getActivity(), HistoryActivity.class);
            context.getActivity().startActivityForResult(intent, 203);
        }

        @OnClick(R.id.btn_clear)
        public void clearAllHistory() {
            // With nothing to clear, no event is recorded and no dialog is shown.
            if (historyList == null || historyList.size() == 0) {
                return;
            }
            EventTracker.getInstance().onEvent(context.getContext(), "Delete_history_btn");
            DialogUtils.showConfirmDialog(context.getContext(), R.string.clear_title, R.string.clear_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion is left to the fragment. This adapter's historyList changes only
                    // when refreshHistoryData reloads it.
                    context.deleteAllHistory();
                }
            });
        }
    }
}
