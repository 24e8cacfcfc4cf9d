/*
 * Runs the four pages of a game section: a recommended app list, a gift list, a ranking list and a
 * category grid and list. It sets up their adapters, sends paged HTTP requests and puts each reply
 * into the matching adapter. The outer scroll layout's current index picks the page that clicks,
 * load-more and list lookups act on: 0 recommend, 1 gift, 2 category, 3 ranking. Every request
 * passes this object as listener, and callback sends each reply by its request flag to a handler
 * that fills data and switches the page between progress, main, fail and connect-fail views. The
 * three layout setters should run before initViews, which hands the two list layouts to the
 * adapters. The receiver registered in the constructor edits recommend items until
 * unRegisterUpgradeReceiver releases it.
 */
package com.ixrivik.wobrowser.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementFirstResponse;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.AutoLoadListViewNew;
import com.ixrivik.wobrowser.component.RedefineExpandListview;
import com.ixrivik.wobrowser.component.ScrollAndAutoListViewLayout;
import com.ixrivik.wobrowser.component.ScrollViewLayoutNew;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;
import com.ixrivik.wobrowser.ui.adapter.CategoryGridAdapter;
import com.ixrivik.wobrowser.ui.adapter.CategoryListAdapter;
import com.ixrivik.wobrowser.ui.adapter.RankExpandableAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;

import java.util.ArrayList;
import java.util.List;

public class GameModuleLogic implements IAndroidQuery,
        AutoLoadListView.AutoLoadCallBack
        , AutoLoadListViewNew.AutoLoadCallBackNew
{

    /**
     * Index of the gift page in the outer scroll layout. The gift adapter and resetListHeight get
     * the same value, so all of them address the gift list.
     */
    private final static int GAME_GIFT_INDEX =1;//游戏模块的礼包模块的正确索引
    /**
     * Used to inflate views, start activities and register the receiver. The private
     * goToClientPage casts it to MainActivity, so that path needs the context to be that activity.
     */
    private Context mContext;
    //游戏推荐

    private ScrollAndAutoListViewLayout gamePlayView;
    /**
     * Auto-loading list of the recommend page. Its tag is set to true when a page request is sent
     * and back to false when any reply arrives.
     */
    private AutoLoadListViewNew gamePalyRecommendListView;
    /**
     * Paging state from the last successful recommend reply. While it is null the next request
     * asks for page 1. Once its next index is -1, requestGameRecommendData sends nothing more.
     */
    private PageInfo gamePlayRecommendPageInfo = null;
    /**
     * Holds the recommend page's app list, banner adverts and tag entries. The tag listener, the
     * banner listener and the broadcast receiver all read and change these lists.
     */
    private AutoLoadListAdapter gamePlayRecommendAdapter;
    //游戏推荐


    //游戏礼包
    private ScrollAndAutoListViewLayout gameGiftView;
    /**
     * Auto-loading list of the gift page. It uses the same tag flag as the recommend list, set
     * while a gift page request is pending.
     */
    private AutoLoadListViewNew gameGiftListView;
    /**
     * Paging state of the gift list, with the same rules as the recommend one: null asks for page
     * 1, and a next index of -1 ends loading.
     */
    private PageInfo gameGiftPageInfo = null;
    /**
     * Holds the gift page's app list and adverts. It gets no tag listener, so the tag buttons
     * exist only on the recommend page.
     */
    private AutoLoadListAdapter gameGiftAdapter;
    //游戏礼包

    //排行
    private RedefineExpandListview gameTopListView;
    /**
     * Holds the ranking groups. toplistViewOnResume requests data only while its group list is
     * empty.
     */
    private RankExpandableAdapter gameTopListAdapter;
    //排行
    //分类
    private ListView gameCategoryList;
    /**
     * Grid placed inside the header of the category list. It shows the categories that carry a
     * link.
     */
    private GridView gameCategoryGrid;
    /**
     * Header inflated in initViews and added to gameCategoryList. The grid is looked up inside it,
     * so the grid scrolls with the list.
     */
    private View gameCategoryListListHeadView;
    /**
     * The grid adapter gets the categories with a link and the list adapter those whose link is
     * null. handleGameCategoryRequest replaces both sets on each success.
     */
    private CategoryGridAdapter categoryGridAdapter;
    private CategoryListAdapter categoryListAdapter;
    //分类
    private View recommendView;
    /**
     * Root views of the pages, kept from initViews. setAnimation checks whether the recommend and
     * ranking roots are on screen before running its animation there.
     */
    private View giftView;
    private View topView;
    private View categoryView;

    /**
     * Outer layout hosting the four pages. It must be set before any click, load-more call or
     * reply arrives, because those paths call getCurrIndex and its show methods without a null
     * check.
     */
    private ScrollViewLayoutNew scrollView;

    /**
     * Registered in the constructor. It is set to null after unregistering, so a second call to
     * unRegisterUpgradeReceiver does nothing.
     */
    private UpgradeAppReceiver receiver;

    //动画
    private float srcListX;
    /**
     * Start point of the fly-in animation. setSrcList fills it from the tapped icon's screen
     * position, with the y value raised by 200 pixels.
     */
    private float srcListY;
    /**
     * Square size for the animated copy of the icon, built by setSrcList from the app item
     * dimension each time an animation starts.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    private int appItemWidth;
    //动画


    public GameModuleLogic(Context context){
        // This context is also the one that registers and later unregisters the receiver.
        this.mContext = context;
        // On a new instance the receiver field is always still null, so each instance registers
        // exactly one receiver, listening for two broadcast actions.
        if (receiver == null)
        {
            receiver  = new UpgradeAppReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("wostore.download.upgrade.refresh");
            filter.addAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
            // The owner must call unRegisterUpgradeReceiver before the context goes away, or the
            // registration outlives this object.
            mContext.registerReceiver(receiver, filter);
        }
    }

   public void refresh(){
       // Redraws only the recommend list. It does nothing before initViews has created the
       // adapter.
       if(gamePlayRecommendAdapter != null)
       {
           gamePlayRecommendAdapter.notifyDataSetChanged();
       }
   }

    public void initViews(View temRecommendView,View temGiftView,View temTopView,View temCatagoryView)
    {
        // The four roots are kept for setAnimation. The lookups below need each root to contain
        // the listed ids.
        this.recommendView = temRecommendView;
        this.giftView = temGiftView;
        this.topView = temTopView;
        this.categoryView = temCatagoryView;
        // The recommend and gift pages use the same list id, app_recommend_list, looked up in
        // different roots.
        gamePalyRecommendListView = (AutoLoadListViewNew) recommendView.findViewById(R.id.app_recommend_list);
        gameGiftListView = (AutoLoadListViewNew) giftView.findViewById(R.id.app_recommend_list);
        gameTopListView = (RedefineExpandListview) topView.findViewById(R.id
                .top_list_listview);
        gameCategoryList = (ListView) categoryView.findViewById(R.id.category_lv);

        gameCategoryListListHeadView = LayoutInflater.from(mContext).inflate(R.layout.category_list_headview, null);
        // The header is added before setAdapter runs. Older platform versions reject addHeaderView
        // once a ListView already has an adapter.
        gameCategoryList.addHeaderView(gameCategoryListListHeadView);
        gameCategoryGrid = (GridView) gameCategoryListListHeadView.findViewById(R.id.category_gv);

        // Adapters are set last, once every list and the header grid exist.
        setAdapter();
    }
    /**设置Adapter*/
    private void setAdapter() {
        // Sets the first height of both lists with no banner (height 0, first reset). The second
        // argument passed down says only whether the outer layout was already set.
        resetListHeight(0, 0, true);
        resetListHeight(0, 1, true);
        /** 游戏推荐页 */
        gamePlayRecommendAdapter = new AutoLoadListAdapter(mContext,
                WostoreUtils.getgallery3dheight(mContext),
                tagListener,
                bannerClickListener,
                36,null,2);
        // The adapter keeps a reference back to this object, so its rows can call public methods
        // here such as setAnimation.
        gamePlayRecommendAdapter.setGameLogic(this);
        gamePlayRecommendAdapter.setPage("1");//开始编号为1
        // Gets whatever gamePlayView holds now, which is why setGamePlayScrollView has to run
        // before initViews.
        gamePlayRecommendAdapter.setScrollView(gamePlayView, 0);
        gamePlayRecommendAdapter.setInGameFragment(true);
        gamePalyRecommendListView.setAdapter(gamePlayRecommendAdapter);
        // Registers this object as the load-more callback. execute below picks which page to load
        // from the current index.
        gamePalyRecommendListView.setmCallback(this);
        gamePalyRecommendListView.setScrollView(gamePlayView);
        // 游戏礼包
        gameGiftAdapter = new AutoLoadListAdapter(mContext,
                WostoreUtils.getgallery3dheight(mContext),
                null,
                bannerClickListener,
                89, null,6);
        gameGiftAdapter.setGameLogic(this);
        gameGiftAdapter.setPage("2");
        // The gift adapter is tied to the gift layout and to index GAME_GIFT_INDEX, as the
        // recommend one is to index 0.
        gameGiftAdapter.setScrollView(gameGiftView, GAME_GIFT_INDEX);
        gameGiftAdapter.setInGameFragment(true);
        gameGiftListView.setAdapter(gameGiftAdapter);
        gameGiftListView.setmCallback(this);
        gameGiftListView.setScrollView(gameGiftView);

        /**top**/
        gameTopListAdapter = new RankExpandableAdapter(mContext,
                42);
        gameTopListAdapter.setFragmentGame(this);
        gameTopListAdapter.setInGameFragment(true);
        gameTopListAdapter.setListViewType(1);
        gameTopListView.setAdapter(gameTopListAdapter);
        // Returning true marks every group click as handled, so the default expand and collapse
        // never happens. Combined with expandAllGroup, every group stays open.
        gameTopListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });
        /**category**/
        categoryGridAdapter = new CategoryGridAdapter(mContext);
        gameCategoryGrid.setAdapter(categoryGridAdapter);

        categoryListAdapter = new CategoryListAdapter(mContext);
        gameCategoryList.setAdapter(categoryListAdapter);
    }

    /** 点击按钮跳转应用分类列表的listener */
    private View.OnClickListener tagListener = new View.OnClickListener()
    {
        // Handles the four tag buttons on the recommend page. Tag entries 0 to 3 supply, in order,
        // the names for the four buttons, and entry 1 may also supply a link.
        @Override
        public void onClick(View v)
        {
            Intent i = new Intent();
            // Only shows that at least one tag entry exists, which covers reading entry 0. The
            // buttons that read entries 2 and 3 also check the size.
            boolean hasTagData = false;
            if (gamePlayRecommendAdapter.getTagsDatas().size() != 0)
            {
                hasTagData = true;
            }
            switch (v.getId())
            {
                // Opens the list activity with type 3 and page 7 and logs the click. The tag name
                // is added only when entry 0 exists.
                case R.id.banner_essential:// 应用精品
                    i.setClass(mContext, ListActivity.class);
                    LogPush.sendLog4PageClick("clickEvent00016",-1);
                    i.putExtra("type", 3);
                    i.putExtra("page", 7);
                    if (hasTagData)
                    {
                        i.putExtra("name", gamePlayRecommendAdapter
                                .getTagsDatas().get(0).getName());
                    }
                    break;
                case R.id.banner_anticipate:// 游戏预约
                    // Reservation reads entry 1, so it needs at least two tags. With one tag or
                    // none, url stays null and the list page opens without a name.
                    boolean hasAnticipateTag = gamePlayRecommendAdapter.getTagsDatas().size() > 1;
                    String url = hasAnticipateTag ? gamePlayRecommendAdapter.getTagsDatas().get(1)
                            .getLinkURL() : null;
                    // A blank or missing link sends reservation to its list page. Any other link
                    // opens in the web view.
                    if (url == null || WostoreUtils.isBlank(url))
                    {
                        // gotoGameAnticipate builds and starts its own intent. The return skips
                        // the startActivity at the end, which would otherwise also start the still
                        // empty intent.
                        gotoGameAnticipate(hasAnticipateTag); // starts the list itself
                        return;
                    } else
                    {
                        // A non-blank link opens in the web view, after
                        // WostoreUtils.urlAdditionalInfo has extended the URL.
                        i.setClass(mContext, WebviewActivity.class);
                        i.putExtra("clickEvent", "clickEvent00031");
                        i.setData(Uri.parse(WostoreUtils
                                .urlAdditionalInfo(url)));
                    }
                    break;
                case R.id.banner_area://分地区
                    i.setClass(mContext, ListActivity.class);
                    LogPush.sendLog4PageClick("clickEvent00017",-1);
                    i.putExtra("page", 9);
                    i.putExtra("type", 0);
                    // For example, with only two tags loaded the size check fails and the area
                    // list opens without a name.
                    if (hasTagData && gamePlayRecommendAdapter.getTagsDatas().size() > 2)
                    {
                        i.putExtra("name", gamePlayRecommendAdapter
                                .getTagsDatas().get(2).getName());
                    }
                    // The area button is the only tag button that sets listChannel.
                    i.putExtra("listChannel", 1);// 标明这个Client里的列表
                    break;
                case R.id.banner_lightApp://轻应用
                    i.setClass(mContext, ListActivity.class);
                    LogPush.sendLog4PageClick("clickEvent00018",-1);
                    i.putExtra("page", 10);
                    i.putExtra("type", 7);
                    // The light app button needs at least four tag entries before it reads entry
                    // 3.
                    if (hasTagData && gamePlayRecommendAdapter.getTagsDatas().size() > 3)
                    {
                        i.putExtra("name", gamePlayRecommendAdapter
                                .getTagsDatas().get(3).getName());
                    }
                    break;
            }
            mContext.startActivity(i);
        }
    };
     /** 游戏推荐界面和游戏礼包界面的广告点击监听 */
    private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener()
    {
        // Banner clicks on the recommend or gift page. rawPosition is reduced modulo the advert
        // count, so a banner that repeats its items maps back to one advert. With 3 adverts,
        // rawPosition 7 gives 7 % 3 = 1, the second advert. The current index picks which
        // adapter's adverts are used.
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id)
        {
         //游戏推荐,游戏礼包都用到rawPosition%
        int position = 0;
        AdvertisementResponse advert = null;
            if (scrollView.getCurrIndex() == 0)
            {
                position = rawPosition % gamePlayRecommendAdapter.getAdvertDatas().size();
                advert  = gamePlayRecommendAdapter.getAdvertDatas().get(position);
            }
            else  if (scrollView.getCurrIndex() == 1)//游戏礼包界面
            {
                position = rawPosition % gameGiftAdapter.getAdvertDatas().size();
                advert  = gameGiftAdapter.getAdvertDatas().get(position);
            }
            // Advert type picks the target: 0 opens its link in the web view, 1 opens a category
            // list by typeID, 2 opens a detail page by typeID, and 6 opens a client page. Any
            // other type starts nothing but is still logged below.
            switch (advert.getType())
            {
                case 0:
                    Intent i = new Intent(mContext, WebviewActivity.class);
                    i.putExtra("clickEvent", "clickEvent00027");
                    i.putExtra("categoryName", "banner");
                    i.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(advert.getLinkURL())));
                    mContext.startActivity(i);
                    break;
                case 1:
                    Intent intent = new Intent(mContext, ListActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("listChannel", 1);
                    intent.putExtra("categoryID", advert.getTypeID());
                    intent.putExtra("page", 9);
                    intent.putExtra("name", advert.getName());
                    intent.putExtra("downloadchannel", 41);
                    mContext.startActivity(intent);
                    break;
                case 2:
                    // The reduced position, not rawPosition, is the one handed to the detail page.
                    WostoreUtils.goToDetailActivity(mContext,
                            String.valueOf(advert.getTypeID()),
                            advert.getName(),
                            41,
                            position,null, 0,null,null,null,null,null,null,-1);
                    break;
                case 6:
                   // Type 6 hands the advert's id, typeID, name, link, sid, video type and
                   // resource to ApplicationModuleLogic.goToClientPage.
                   ApplicationModuleLogic.goToClientPage(String.valueOf(advert.getID()),"1",
                           String.valueOf(advert.getTypeID()),
                           advert.getName(),
                           advert.getLinkURL(),
                           advert.getSid(),
                           advert.getVideoType(),
                           advert.getResource());
                    break;
                default:
                    break;
            }
            // banner推荐点击
            LogPush.sendLog4Banner(advert.getID(),2,advert.getLinkURL(),advert.getName());
        }
    };

    /**
     * Load-more entry point, called when an auto-loading list reaches its end. On page 0 or 1 it
     * marks the footer as requesting and then asks for the next page. On the category and ranking
     * pages it does nothing.
     */
    @Override
        public void execute() {
            if(scrollView.getCurrIndex()==0){
                gamePlayRecommendAdapter.setMoreViewRequesting();
                requestGameRecommendData();
            }else if(scrollView.getCurrIndex()==1){
                gameGiftAdapter.setMoreViewRequesting();
                requestGameGiftData();
            }
        }

    public void bannerImageRecyle() {
        // Only the recommend adapter is recycled. The gift banner is left alone.
        gamePlayRecommendAdapter.bannerImageRecyle();
    }
    /**
     * curIndex 0 resizes the recommend list and 1 the gift list. Other indexes do nothing.
     * bannerHeight and isFirstRest go straight to WostoreUtils.resetListHeight.
     */
    public void resetListHeight(int bannerHeight,int curIndex,boolean isFirstRest)
    {
        switch (curIndex)
        {
            case 0:
                WostoreUtils.resetListHeight(mContext,
                        scrollView == null ? false : true,
                        gamePalyRecommendListView,
                        bannerHeight,
                        isFirstRest);
                break;
            case 1:
                WostoreUtils.resetListHeight(mContext,
                        scrollView == null ? false : true,
                        gameGiftListView,
                        bannerHeight,
                        isFirstRest);
                break;
        }
    }

    /**
     * 返回当前显示的ListView
     * */
    public ListView getDonloadUpdateItemCache() {
        // Returns the list shown on the current page so callers can update its rows. Index 0 or 1
        // needs its adapter to exist, index 3 returns the ranking list, and the category page or
        // any other index returns null.
        ListView listView = null;
        if (scrollView.getCurrIndex() == 0&&gamePlayRecommendAdapter != null)
        {
            listView = gamePalyRecommendListView;
        } else if (scrollView.getCurrIndex() == 1&&gameGiftAdapter != null)
        {
            listView = gameGiftListView;
        }else if(scrollView.getCurrIndex()==3){
            listView = gameTopListView;
        }
        return listView;
    }

    /** 游戏预约的跳转 */
    public void gotoGameAnticipate(boolean hasTagData) {
        // Opens the reservation list, type 6 and page 8. When hasTagData is true it reads tag
        // entry 1, so callers must pass true only when two or more tags exist, as tagListener
        // does.
        Intent i = new Intent();
        i.setClass(mContext, ListActivity.class);
        LogPush.sendLog4PageClick("clickEvent00015",-1);
        i.putExtra("type", 6);
        i.putExtra("page", 8);
        if (hasTagData) {
            i.putExtra("name", gamePlayRecommendAdapter.getTagsDatas().get(1)
                    .getName());
        }
        mContext.startActivity(i);
    }

    /**
     * Routes by advert id. Ids 1 to 6 and 11 to 22 open a client page in MainActivity by the id as
     * text. Ids 7 to 10 and 23 to 28 open an entry link through FloatUtils with the advert's
     * fields. Any other id does nothing.
     */
    private void goToClientPage(AdvertisementResponse advert) {
        switch (advert.getID()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                ((MainActivity) mContext).startClientPage(String.valueOf(advert
                        .getID()));
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                FloatUtils.openEntryLink(mContext, "1",
                        String.valueOf(advert.getTypeID()),
                        advert.getLinkURL(),
                        advert.getName(),
                        advert.getSid(),
                        advert.getVideoType() ,
                        advert.getResource());
                break;
        }
    }

    /***************游戏推荐模块*********************/
    public void recommendViewOnResume(boolean isFromOnResume)
    {
        // A full load (list, adverts and tags) runs only when the app list is empty and the outer
        // layout allows retry clicks. Otherwise the banner is only set up again, if adverts exist.
        // Each advert and tag request also checks for its own data first.
        if (gamePlayRecommendAdapter.getAppArrayList().size() == 0
                && scrollView.failClickEnable()) {
            scrollView.showProgressView(0);
            requestGameRecommendData();
            requestGameRecommendAdverts();
            requestAppTag();
        }else
        {
            if (gamePlayRecommendAdapter.hasBannerAd()){
                gamePlayRecommendAdapter.initAdvBanner(isFromOnResume,true);
            }
        }
    }
    private void requestGameRecommendAdverts(){
        // Skips the request once adverts are held, so repeated resumes do not fetch them twice.
        if(gamePlayRecommendAdapter.getAdvertDatas().size()==0){
            // 39 is the flag that callback sends to handleGameAdvertRequest.
            ShareModuleLogic.requestAdvertNew(39, 1, this);
        }
    }
    /**
     * Only code 1 with a non-empty advert list changes anything. Codes 0 and -1 leave the adverts
     * empty, so the size check in requestGameRecommendAdverts lets a later call try again.
     */
    private void handleGameAdvertRequest(AbstractHttpResponse response){
        switch (response.getResponseCode()) {
            case 1:
                if(response.getRetObj() instanceof AdvertisementFirstResponse){
                    AdvertisementFirstResponse firstAdv = (AdvertisementFirstResponse)response.getRetObj();
                    // The list is appended to what the adapter already holds, not swapped in.
                    ArrayList<AdvertisementResponse> temArrayList = (ArrayList<AdvertisementResponse>)firstAdv.getList();
                    if(temArrayList!=null&&!temArrayList.isEmpty()){
                        gamePlayRecommendAdapter.getAdvertDatas().addAll(temArrayList);
                        gamePlayRecommendAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 0:
            case -1:
                break;
        }
    }
    private void requestGameGiftAdverts(){
        // Same rule as the recommend adverts: no request once gift adverts are held.
        if(gameGiftAdapter.getAdvertDatas().size()==0){
            // 121 is the flag that callback sends to handleGameGiftAdvertRequest.
            ShareModuleLogic.requestAdvertNew(121, 4, this);
        }
    }
    /**
     * Works like handleGameAdvertRequest but fills the gift adapter.
     */
    private void handleGameGiftAdvertRequest(AbstractHttpResponse response){
        switch (response.getResponseCode()) {
            case 1:
                if(response.getRetObj() instanceof AdvertisementFirstResponse){
                    AdvertisementFirstResponse firstAdv = (AdvertisementFirstResponse)response.getRetObj();
                    ArrayList<AdvertisementResponse> temArrayList = (ArrayList<AdvertisementResponse>)firstAdv.getList();
                    if(temArrayList!=null&&!temArrayList.isEmpty()){
                        gameGiftAdapter.getAdvertDatas().addAll(temArrayList);
                        gameGiftAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 0:
            case -1:
                break;
        }
    }


    private void requestAppTag(){
        // Tags are requested once. The tag buttons read them by position.
        if(gamePlayRecommendAdapter.getTagsDatas().size()==0){
            // 49 is the flag that callback sends to handleAppTagRequest.
            ShareModuleLogic.requestAdvertNew(49, 3, this);
        }
    }

    private void handleAppTagRequest(AbstractHttpResponse response){
        switch (response.getResponseCode()) {
            case 1:
                if(response.getRetObj() instanceof AdvertisementFirstResponse){
                    AdvertisementFirstResponse firstAdv = (AdvertisementFirstResponse)response.getRetObj();
                    ArrayList<AdvertisementResponse> temArrayList = (ArrayList<AdvertisementResponse>)firstAdv.getList();
                    // A null list adds no tags, but the visibility flag below is still applied
                    // whenever the reply has the expected type.
                    if(temArrayList!=null){
                        gamePlayRecommendAdapter.getTagsDatas().addAll(temArrayList);
                    }
                    gamePlayRecommendAdapter.setIsShowAppTag(firstAdv.getIsShow());
                    gamePlayRecommendAdapter.notifyDataSetChanged();
                }
                break;
            case 0:
            case -1:
                break;
        }
    }

    public void requestGameRecommendData()
    {
        // With no paging state the first page, 1, is asked for. If the last reply gave next index
        // 3, page 3 is asked for. A next index of -1 returns here without a request and without
        // touching the tag.
        int page = 1;
        if(gamePlayRecommendPageInfo != null){
            page = gamePlayRecommendPageInfo.getNextIndex();//下一页
            if(-1 == page){
                return;//没有更多数据
            }
        }
        // The true tag marks a request in flight until handleGameRecommendRequest clears it.
        gamePalyRecommendListView.setTag(true);
        // 40 is the flag that callback sends to handleGameRecommendRequest. The page number goes
        // in as the third argument.
        ShareModuleLogic.requestGamePlayList(40, 18, page,
                20, this);
    }
    private void handleGameRecommendRequest(AbstractHttpResponse response)
    {
        // Cleared first, so every reply code ends the in-flight state.
        gamePalyRecommendListView.setTag(false);
        switch (response.getResponseCode()) {
            case 1:
                // A success reply of the wrong type shows the fail view even when items are
                // already loaded.
                if (!(response.getRetObj() instanceof List))
                {
                    scrollView.showFailView(0);
                    return ;
                }
                scrollView.showMainView(0);
                // Each reply replaces the paging state, so the next request uses this reply's next
                // index.
                gamePlayRecommendPageInfo = response.getPageInfo();
                ArrayList<ApplicationListResponse> pageResponses = (ArrayList<ApplicationListResponse>) response
                        .getRetObj();
                WostoreUtils.filtAppList(pageResponses);
                // Pages are appended. The adapter's list grows by one page per successful request.
                gamePlayRecommendAdapter.getAppArrayList().addAll(pageResponses);
                // The adapter is given the next index so its footer can show whether more pages
                // exist.
                gamePlayRecommendAdapter.setNextPage(gamePlayRecommendPageInfo.getNextIndex());
                gamePlayRecommendAdapter.notifyDataSetChanged();
                break;
            // Code 0 with nothing loaded shows the connect-fail view, and code -1 the plain fail
            // view. Once items exist, either code only marks the footer as failed and the loaded
            // rows stay.
            case 0:
                if (gamePlayRecommendAdapter.getAppArrayList().size() == 0)
                {
                    scrollView.showConnectFailView(0);
                }else
                {
                    gamePlayRecommendAdapter.setMoreViewRequestFailed();
                }
                break;
            case -1:
                if (gamePlayRecommendAdapter.getAppArrayList().size() == 0)
                {
                    scrollView.showFailView(0);
                } else
                {
                    gamePlayRecommendAdapter.setMoreViewRequestFailed();
                }
                break;
        }
    }

    /***************游戏推荐模块*********************/


    /***************游戏礼包模块*********************/
    public void giftViewOnResume(boolean isChangeData) {
        // Same rules as recommendViewOnResume for page 1, but without the tag request.
        if (gameGiftAdapter.getAppArrayList().size() == 0
                && scrollView.failClickEnable()) {//没有网络时不能点击加载
            scrollView.showProgressView(1);
            requestGameGiftData();
            requestGameGiftAdverts();
        }else
        {
            // The banner is set up again only when gift adverts exist.
            if(gameGiftAdapter.hasBannerAd()){//可能由于网络超时等原因请求广告存在失败的可能
                gameGiftAdapter.initAdvBanner(isChangeData,true);
            }
        }
    }

    private void requestGameGiftData() {
        // Same paging rule as the recommend list: page 1 first, then the next index, stopping at
        // -1.
        int page = 1;
        if(gameGiftPageInfo != null){
            page = gameGiftPageInfo.getNextIndex();//下一页
            if(-1 == page){
                return;//没有更多数据
            }
        }
        gameGiftListView.setTag(true);
        // 119 is the flag that callback sends to handleGameGiftRequest.
        ShareModuleLogic.requestApplicationList(119, 19, page,
                20,0, this);
    }
    private void handleGameGiftRequest(AbstractHttpResponse response)
    {
        // Cleared for every reply code, like the recommend list tag.
        gameGiftListView.setTag(false);
        switch (response.getResponseCode()) {
            case 1:
                if (!(response.getRetObj() instanceof List))
                {
                    scrollView.showFailView(1);
                    return ;
                }

                scrollView.showMainView(1);
                // Gift paging state is replaced by each successful reply.
                gameGiftPageInfo = response.getPageInfo();
                ArrayList<ApplicationListResponse> pageResponses = (ArrayList<ApplicationListResponse>) response
                        .getRetObj();
                WostoreUtils.filtAppList(pageResponses);
                gameGiftAdapter.getAppArrayList().addAll(pageResponses);
                gameGiftAdapter.setNextPage(gameGiftPageInfo.getNextIndex());
                gameGiftAdapter.notifyDataSetChanged();
                break;
            // As with the recommend list, a failure with rows already loaded only marks the footer
            // failed.
            case 0:
                if (gameGiftAdapter.getAppArrayList().size() == 0)
                {
                    scrollView.showConnectFailView(1);
                }else
                {
                    gameGiftAdapter.setMoreViewRequestFailed();
                }
                break;
            case -1:
                if (gameGiftAdapter.getAppArrayList().size() == 0)
                {
                    scrollView.showFailView(1);
                } else
                {
                    gameGiftAdapter.setMoreViewRequestFailed();
                }
                break;
        }
    }
    /***************游戏礼包模块*********************/


    /***************游戏排行模块*********************/
    public void toplistViewOnResume() {
        // The ranking page is index 3 of the outer layout. It loads only while no groups are held.
        if (gameTopListAdapter.getTopListGroup().size() == 0
                && scrollView.failClickEnable()) {
            scrollView.showProgressView(3);
            requestGameTopListData();
        }
    }
    public void requestGameTopListData() {
        // 41 is the flag that callback sends to handleGameTopListRequest. No paging is used.
        ShareModuleLogic.requestRankList(41, 2,
                this);
    }

    private void handleGameTopListRequest(AbstractHttpResponse response)
    {
        switch (response.getResponseCode()) {
            case 1:
                if (!(response.getRetObj() instanceof List))
                {
                    scrollView.showFailView(3);
                    return ;
                }
                scrollView.showMainView(3);
                // Each success appends its groups to those already held. toplistViewOnResume calls
                // the request only while the group list is empty.
                gameTopListAdapter.getTopListGroup().addAll(
                        (ArrayList) response.getRetObj());
                gameTopListAdapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged, so getGroupCount already counts the new groups.
                expandAllGroup();
                break;
            case -1:
                scrollView.showFailView(3);
                break;
            case 0:
                scrollView.showConnectFailView(3);
                break;
        }
    }
    /** 展开全部所有的group */
    private void expandAllGroup() {
        // Expands every group. The group click listener in setAdapter keeps them from collapsing.
        for (int i = 0; i < gameTopListAdapter.getGroupCount(); i++)
        {
            gameTopListView.expandGroup(i);
        }
    }
    /***************游戏排行模块*********************/


    /***************游戏分类模块*********************/
    public void categoryViewOnResume() {
        // The category page is index 2. The grid adapter's list being empty means no load has
        // succeeded yet.
        if (categoryGridAdapter.getCategoryList().size() == 0
                && scrollView.failClickEnable()) {
            scrollView.showProgressView(2);
            requestGameCategoryData();
        }
    }
    public void requestGameCategoryData() {
        // If categories already exist, no request is sent and the main view is shown straight
        // away.
        if (categoryGridAdapter.getCategoryList().size() == 0) {
            // 48 is the flag that callback sends to handleGameCategoryRequest.
            ShareModuleLogic.requestCategoryList(48,
                    4, this);
        } else {
            scrollView.showMainView(2);
        }
    }

    private void handleGameCategoryRequest(AbstractHttpResponse response) {
        switch (response.getResponseCode()) {
            case 1:
                if (!(response.getRetObj() instanceof List))
                {
                    scrollView.showFailView(2);
                    return ;
                }
                scrollView.showMainView(2);
                // The reply list itself is drained by the loop below, so it is empty afterwards.
                List<CategoryResponse> categories = (List<CategoryResponse>) response
                        .getRetObj();
                List<CategoryResponse> categoryList = new ArrayList<CategoryResponse>();
                List<CategoryResponse> gradeList = new ArrayList<CategoryResponse>();
                // 有链接的放入表格，无链接的放入列表
                while (categories.size() > 0) {
                    // Taking from the front keeps the reply order. For a reply of [A with link, B
                    // without, C with link], the grid gets [A, C] and the list gets [B].
                    CategoryResponse category = categories.remove(0);
                    if (category.getLinkUrl() == null) {
                        gradeList.add(category);
                    } else {
                        categoryList.add(category);
                    }
                }
                // setCategoryList replaces the held set, so a repeated success does not add to the
                // earlier one.
                categoryGridAdapter.setCategoryList(categoryList);
                categoryGridAdapter.notifyDataSetChanged();
                categoryListAdapter.setCategoryList(gradeList);
                categoryListAdapter.notifyDataSetChanged();
                break;
            case -1:
                scrollView.showFailView(2);
                break;
            case 0:
                scrollView.showConnectFailView(2);
                break;
        }
    }
    /***************游戏分类模块*********************/

    @Override
    public void callback(AbstractHttpResponse response)
    {
        // A null reply and any flag not listed are ignored. Each flag listed matches the first
        // argument of one request method above.
        if (response != null)
        {
            switch (response.getRequestFlag()) {
                case 40:
                    handleGameRecommendRequest(response);
                    break;
                case 41:
                    handleGameTopListRequest(response);
                    break;
                case 48:
                     handleGameCategoryRequest(response);
                    break;
                case 119:
                    handleGameGiftRequest(response);
                    break;
                case 39:
                    handleGameAdvertRequest(response);
                    break;
                case 121:
                    handleGameGiftAdvertRequest(response);
                    break;
                case 49:
                    handleAppTagRequest(response);
                    break;
            }
        }
    }
    public void setScrollView(ScrollViewLayoutNew scrollView)
    {
        // Needed before any click, load-more call or reply, since those read the current index
        // from it.
        this.scrollView = scrollView;
    }
    public void setGamePlayScrollView(ScrollAndAutoListViewLayout gamePlayView)
    {
        // Must be set before initViews, which hands this layout to the recommend adapter and list.
        this.gamePlayView = gamePlayView;
    }
    public void setGameGiftScrollView(ScrollAndAutoListViewLayout gameGiftView)
    {
        // Must be set before initViews, which hands this layout to the gift adapter and list.
        this.gameGiftView = gameGiftView;
    }
    /**解除UpgradeAppReceiver*/
    public void unRegisterUpgradeReceiver()
    {
        if (receiver != null)
        {
            // Uses the same context that registered the receiver in the constructor.
            mContext.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Inner, not static, so it reads and edits the outer object's recommend adapter. onReceive
     * runs on the main thread for a receiver registered without a handler.
     */
    public class UpgradeAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After an install or uninstall broadcast with a package name, it removes at most one
            // app row and at most one advert for that package. An isRefresh extra of true skips
            // all of it.
            if ("wostore.download.upgrade.refresh".equals(intent.getAction())) {//app卸载等或者主动安装后的广播
                String packageName = intent.getStringExtra("packageName");
                if (gamePlayRecommendAdapter != null&& !intent.getBooleanExtra("isRefresh",false)) {
                    synchronized (gamePlayRecommendAdapter) {
                        if (packageName != null) {
                            boolean isNotify = false;
                            if (gamePlayRecommendAdapter != null && !gamePlayRecommendAdapter.getAppArrayList().isEmpty()) {
                                int num = gamePlayRecommendAdapter.getAppArrayList().size();
                                // Scans from the end and stops at the first match, so at most one
                                // app row per broadcast is removed.
                                for (int i = num - 1; i >= 0; i--) {

                                    // Package names of app rows are compared ignoring case, while
                                    // advert names below use exact equals.
                                    if (packageName.equalsIgnoreCase(gamePlayRecommendAdapter.getAppArrayList().get(i).getPackageName())
                                            && !gamePlayRecommendAdapter.getAppArrayList().get(i).getAppType().equals("3"))//预约的应用不移除
                                    {
                                        gamePlayRecommendAdapter.getAppArrayList().remove(i);
                                        isNotify = true;
                                        break;
                                    }
                                }
                                if (!gamePlayRecommendAdapter.getAdvertDatas().isEmpty()) {
                                    // Removing during the for-each is followed at once by break,
                                    // so the loop never steps the iterator again after the change.
                                    for (AdvertisementResponse advRes : gamePlayRecommendAdapter.getAdvertDatas()) {
                                        if (packageName.equals(advRes.getPackageName())) {
                                            gamePlayRecommendAdapter.getAdvertDatas().remove(advRes);
                                            isNotify = true;
                                            break;
                                        }
                                    }
                                }
                                // The list is redrawn only when a row or advert was actually
                                // removed.
                                if (isNotify) {
                                    gamePlayRecommendAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                }

            } else if("com.ixrivik.wobrowser.ui.update_get_flow_text".equals(intent.getAction()))//流量提示
            {
                // After a flow broadcast, it updates the last app row, scanning from the end,
                // whose product index matches, ignoring case. A given description is stored as is.
                // Without one, a text built from the row's flow number is stored and also shown as
                // a toast.
                String productIndex = intent.getStringExtra("productIndex");
                String flowTipDesc = intent.getStringExtra("flowTipDesc");
                // When the extra is missing the state defaults to 2. It is stored on the matched
                // row in either branch.
                int statue = intent.getIntExtra("statue", 2);
                if (gamePlayRecommendAdapter != null)
                {
                    synchronized (gamePlayRecommendAdapter) {
                        if (productIndex != null) {
                            boolean isNotify = false;
                            // Only the recommend adapter's rows are searched. The gift list is not
                            // updated by this broadcast.
                            if (gamePlayRecommendAdapter != null && !gamePlayRecommendAdapter.getAppArrayList().isEmpty()) {
                                int num = gamePlayRecommendAdapter.getAppArrayList().size();
                                for (int i = num - 1; i >= 0; i--) {
                                    if (productIndex.equalsIgnoreCase(gamePlayRecommendAdapter.getAppArrayList().get(i).getProductIndex()))
                                    {
                                        ApplicationListResponse data = gamePlayRecommendAdapter.getAppArrayList().get(i);
                                        if (flowTipDesc != null)
                                        {
                                            data.setFlowTipDesc(flowTipDesc);
                                        } else
                                        {
                                            data.setFlowTipDesc("您已成功抢得"+data.getFlowNum()+"个流量积分");
                                            Toast.makeText(mContext, "您已成功抢得"+data.getFlowNum()+"个流量积分",Toast.LENGTH_SHORT).show();
                                        }
                                        data.setFlowDownloadState(statue);
                                        isNotify = true;
                                        break;
                                    }
                                }
                                if (isNotify) {
                                    gamePlayRecommendAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }
                }

            }
        }
    }


    /***********************游戏下载动画*******************************/
    public void setAnimation(ImageView img)
    {
        // Shows a copy of the tapped icon that flies to the lower right of the screen, on each of
        // the recommend and ranking pages that is currently on screen. setSrcList runs first
        // because it sets the start point and the size used below.
        setSrcList(img);
        //游戏推荐界面
        if(recommendView.isShown())
        {
            final ImageView imageAdd = (ImageView) recommendView.findViewById(R.id.app_recommend_animation);
            imageAdd.setVisibility(View.VISIBLE);

            // An icon that has no drawable yet is replaced by the default icon.
            if (img.getDrawable() != null)
            {
                imageAdd.setImageDrawable(img.getDrawable());
            } else
            {
                imageAdd.setImageResource(R.drawable.defaulticon);
            }

            imageAdd.setLayoutParams(mLayoutParams);

            //缩放  加 位移 加 透明度
            AnimationSet animationSet1 = new AnimationSet(true);
            // The pivot is the view's own top-left corner, so the copy shrinks toward that corner
            // while it moves.
            ScaleAnimation scaleAnimationDec = new ScaleAnimation(1.0f,
                    0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimationDec.setDuration(1500);
            animationSet1.addAnimation(scaleAnimationDec);

            // First phase, 1500 ms: moves from the icon's start point to screen width minus 100
            // and screen height minus 400. On a 1080 by 1920 screen that ends at x 980, y 1520.
            // TranslateAnimation treats these values as offsets from imageAdd's own laid-out
            // position.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Float.valueOf(srcListX).floatValue(),
                    Float.valueOf(MyApplication.getInstance().getScreenWidth() - 100)
                            .floatValue(), Float.valueOf(srcListY).floatValue(),
                    Float.valueOf(MyApplication.getInstance().getScreenHeight() - 400)
                            .floatValue());
            translateAnimation.setDuration(1500);
            animationSet1.addAnimation(translateAnimation);
            // Fades from full to 30 percent opacity over the same 1500 ms as the scale and the
            // move.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimation.setDuration(1500);

            animationSet1.addAnimation(alphaAnimation);
            animationSet1.setStartTime(500);
            animationSet1
                    .setAnimationListener(new Animation.AnimationListener() {

                        // Chains the second phase once the first ends. Over 100 ms it shrinks from
                        // half to one fifth, moves 100 pixels further down (1520 to 1620 on a 1920
                        // screen) and fades to 10 percent.
                        public void onAnimationEnd(Animation paramAnonymousAnimation) {
                            // 缩小 加 位移 加 透明度变底
                            AnimationSet animationSet1 = new AnimationSet(true);
                            ScaleAnimation scaleAnimationDec = new ScaleAnimation(
                                    0.5f, 0.2f, 0.5f, 0.2f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                            scaleAnimationDec.setDuration(100);
                            animationSet1.addAnimation(scaleAnimationDec);

                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenWidth() - 100).floatValue(),
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenWidth() - 100).floatValue(),
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenHeight() - 400).floatValue(),
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenHeight() - 300).floatValue());
                            translateAnimation.setDuration(100);
                            animationSet1.addAnimation(translateAnimation);

                            AlphaAnimation alphaAnimation = new AlphaAnimation(
                                    0.3f, 0.1f);
                            alphaAnimation.setDuration(100);
                            animationSet1.addAnimation(alphaAnimation);
                            // fillAfter keeps the copy at its last scale, place and opacity once
                            // the short phase ends.
                            animationSet1.setFillAfter(true);
                            animationSet1.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(
                                        Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation arg0) {
                                }
                            });
                            imageAdd.startAnimation(animationSet1);

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }
                    });
            animationSet1.setStartTime(500);
            // Keeps the end state of the first phase until the second one takes over in its
            // listener.
            animationSet1.setFillAfter(true);
            imageAdd.setAnimation(animationSet1);
            animationSet1.start();
        }
        //游戏排行界面
        if(topView.isShown())
        {
            // Same two-phase animation on the ranking page, using its own image view. If both
            // pages are on screen, both animations run.
            final ImageView imageAdd = (ImageView) topView.findViewById(R.id.top_list_animation);
            imageAdd.setVisibility(View.VISIBLE);

            if (img.getDrawable() != null)
            {
                imageAdd.setImageDrawable(img.getDrawable());
            } else
            {
                imageAdd.setImageResource(R.drawable.defaulticon);
            }

            imageAdd.setLayoutParams(mLayoutParams);

            //缩放  加 位移 加 透明度
            AnimationSet animationSet1 = new AnimationSet(true);
            ScaleAnimation scaleAnimationDec = new ScaleAnimation(1.0f,
                    0.5f, 1.0f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
            scaleAnimationDec.setDuration(1500);
            animationSet1.addAnimation(scaleAnimationDec);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Float.valueOf(srcListX).floatValue(),
                    Float.valueOf(MyApplication.getInstance().getScreenWidth() - 100)
                            .floatValue(), Float.valueOf(srcListY).floatValue(),
                    Float.valueOf(MyApplication.getInstance().getScreenHeight() - 400)
                            .floatValue());
            translateAnimation.setDuration(1500);
            animationSet1.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            alphaAnimation.setDuration(1500);

            animationSet1.addAnimation(alphaAnimation);
            animationSet1.setStartTime(500);
            animationSet1
                    .setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationEnd(Animation paramAnonymousAnimation) {
                            // 缩小 加 位移 加 透明度变底
                            AnimationSet animationSet1 = new AnimationSet(true);
                            ScaleAnimation scaleAnimationDec = new ScaleAnimation(
                                    0.5f, 0.2f, 0.5f, 0.2f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                            scaleAnimationDec.setDuration(100);
                            animationSet1.addAnimation(scaleAnimationDec);

                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenWidth() - 100).floatValue(),
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenWidth() - 100).floatValue(),
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenHeight() - 400).floatValue(),
                                    Float.valueOf(MyApplication.getInstance()
                                            .getScreenHeight() - 300).floatValue());
                            translateAnimation.setDuration(100);
                            animationSet1.addAnimation(translateAnimation);

                            AlphaAnimation alphaAnimation = new AlphaAnimation(
                                    0.3f, 0.1f);
                            alphaAnimation.setDuration(100);
                            animationSet1.addAnimation(alphaAnimation);
                            animationSet1.setFillAfter(true);
                            animationSet1.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(
                                        Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation arg0) {
                                }
                            });
                            imageAdd.startAnimation(animationSet1);

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }
                    });
            animationSet1.setStartTime(500);
            animationSet1.setFillAfter(true);
            imageAdd.setAnimation(animationSet1);
            animationSet1.start();
        }

    }

    private void setSrcList(View view) {
        // getLocationOnScreen overwrites both placeholder values with the view's screen x and y.
        int support_msg[] = { -1, -1 };
        view.getLocationOnScreen(support_msg);
        srcListX = support_msg[0];
        // The start point is 200 pixels above the icon. An icon at (40, 900) starts the animation
        // at (40, 700).
        srcListY = support_msg[1] - 200;
        // Size in pixels from the app item dimension. The new params are built once per animation
        // start.
        appItemWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.fsend_app_item);
        mLayoutParams = new RelativeLayout.LayoutParams(appItemWidth, appItemWidth);
    }
    /***********************游戏下载动画*******************************/
    /**停止轮播*/
    public void stopCycle()
    {
        // Stops only the recommend page banner. The gift banner is not touched.
        if(gamePlayRecommendAdapter != null){
            gamePlayRecommendAdapter.stopCycle();
        }
    }
    /** 开启轮播*/
    public void startCycle()
    {
        // Starts only the recommend page banner, and only once initViews has created its adapter.
        if(gamePlayRecommendAdapter != null){
            gamePlayRecommendAdapter.startCycle();
        }
    }
    /** 屏幕大小变换监听函数*/
    public void onChangeScreenHeight()
    {
        // Each list is resized only when it has rows or when retry clicks are off. The banner
        // height comes from the list's own layout, and isFirstRest is true only when that layout
        // has no banner now. With no banner and height 0, the list is reset as on first setup.
        if (gamePlayRecommendAdapter.getAppArrayList().size() != 0
                || !scrollView.failClickEnable()) {//没有网络时不能点击加载
            resetListHeight(gamePlayView.getCurBannerHeight(), 0, !gamePlayView.isCurHasBanner());
        }
        if (gameGiftAdapter.getAppArrayList().size() != 0
                || !scrollView.failClickEnable()) {//没有网络时不能点击加载
            resetListHeight(gameGiftView.getCurBannerHeight(),
                    GAME_GIFT_INDEX, !gameGiftView.isCurHasBanner());
        }
    }

}
