/*
 * Adapts a list of ApplicationListResponse rows to a ListView, with an optional banner row at
 * position 0 and an optional load-more row at the end. getCount and getItemViewType pick each
 * row's layout from hasBannerAd, nextPage and the row's appType, and getView shifts positions down
 * by one past the banner before indexing appList. The banner row is inflated once and cached. It
 * shows either one advert at a time, through initAdvBanner, nextBannerAd and bindAdvertView, or a
 * GuideGallery of every advert. Download controls reach AppDownloadManager through view holders,
 * and gift claims return through callback under request flag 128.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.AppDetailsForHorLayoutModel;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.ApplicationListResponseForBannerArrayElem;
import com.ixrivik.wobrowser.bean.CommonFlowResponse;
import com.ixrivik.wobrowser.bean.CommonGiftResponse;
import com.ixrivik.wobrowser.bean.CommonYiYuanBaoResponse;
import com.ixrivik.wobrowser.bean.DownloadComponentsContainerHorizontal;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.GetGiftResponse;
import com.ixrivik.wobrowser.bean.GiftParames;
import com.ixrivik.wobrowser.component.MoreViewInterface;
import com.ixrivik.wobrowser.component.AsyncImageLoader;
import com.ixrivik.wobrowser.component.GalleryAdapter;
import com.ixrivik.wobrowser.component.GuideGallery;
import com.ixrivik.wobrowser.component.HorizontalListView;
import com.ixrivik.wobrowser.component.MyProgressBar;
import com.ixrivik.wobrowser.component.ScrollAndAutoListViewLayout;
import com.ixrivik.wobrowser.logic.ApplicationModuleLogic;
import com.ixrivik.wobrowser.logic.GameModuleLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.FlowDetailData;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.ShareActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.VideoWebViewActivity;
import com.ixrivik.wobrowser.ui.WallPaperDetailListActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.floating.ImageCache;
import com.ixrivik.wobrowser.ui.flow.ConfirmationAutoLoginActivity;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements IAndroidQuery so that onAdvertClick can pass the adapter itself to
 * ShareModuleLogic.requestGetGift and receive the reply in callback. MoreViewInterface lets the
 * paging code switch the load-more row's text and spinner between loading and failed.
 */
public class AutoLoadListAdapter extends BaseAdapter implements IAndroidQuery, MoreViewInterface {
    private static final String TAG = "AutoLoadListAdapter";
    /**
     * View type ids run from 0 to 11, and getViewTypeCount returns 12. Any new type must fit below
     * VIEW_TYPE_COUNT, because ListView keeps one recycle bin per id. TYPE_APP and TYPE_APP_ALT
     * are 0 and 1 so that getItemViewType can return an appType "0" row's isBigPic value
     * unchanged.
     */
    private static final int TYPE_APP = 0;
    private static final int TYPE_APP_ALT = 1;
    private static final int TYPE_SMALL_PIC = 2;
    private static final int TYPE_PURE_PIC = 3;
    private static final int TYPE_MORE = 4;
    private static final int TYPE_BANNER = 5;
    private static final int TYPE_FLOW_BIG = 6;
    private static final int TYPE_FLOW_SMALL = 7;
    private static final int TYPE_GIFT_APP = 8;
    private static final int TYPE_GIFT_PURE = 9;
    private static final int TYPE_HOR_APPS = 10;// 水平布局
    private static final int TYPE_HOR_BANNER = 11;// 水平布局的小Banner
    private static final int VIEW_TYPE_COUNT = 12;

    /**
     * Each app row gets this many tag image slots, and it is also the cap passed to
     * UiHelper.getTagResources, so a row never shows more than three tag icons.
     */
    public static final int TAG_ICON_COUNT = 3;
    /**
     * Stays -1 unless the seven-argument constructor sets it. It picks the download channel for
     * banner downloads (88 for 6, 35 otherwise), the click event names, and whether the banner's
     * tag strip is hidden (value 6).
     */
    private int listType = -1;
    private Context context;
    /**
     * Set through setInGameFragment. Together with the application's game tag style it selects
     * gameTagIcons, and it turns the link-click report's section value into 2 instead of 1.
     */
    private boolean isGameFragment;
    /**
     * Inflated once by createMoreView and reused for every load-more row. The MoreViewInterface
     * setters change this one view and do nothing until it exists.
     */
    private View moreView; // 分页点击底栏
    /**
     * Created once in gallery mode by createBannerView, and only when adverts are present at that
     * moment. updateBannerPoint looks up the dot strip through it.
     */
    private View galleryView; // 广告条
    private GuideGallery guideGallery;
    /**
     * Single-advert view. createBannerView inflates it once and adds it to the banner container in
     * both modes. initAdvBanner fills it or hides it.
     */
    private View advBannerView; // 下载型广告条
    /**
     * Index of the currently highlighted gallery dot. updateBannerPoint clears this dot before
     * lighting the new one, so the two stay in step only while dot count and advert count match.
     */
    private int curPointIndex = 0;
    private View essentialTagView;
    /**
     * hasBannerAd requires this to be above zero. Passing 0 therefore removes the banner row even
     * when bannerDatas has entries. In gallery mode it is also handed to GalleryAdapter.
     */
    private int advertHeight;
    private View.OnClickListener clickListener;
    private int downloadChannel;
    private String categoryName;
    /**
     * setAppList replaces this reference rather than copying into it, so the caller's list is the
     * one indexed by every row builder.
     */
    private ArrayList<ApplicationListResponse> appList = new ArrayList<ApplicationListResponse>();// Product
                                                                                                 // 表信息
    private ArrayList<AdvertisementResponse> bannerDatas = new ArrayList<AdvertisementResponse>(); // banner
                                                                                                   // 表信息
    private ArrayList<AdvertisementResponse> tagDatas = new ArrayList<AdvertisementResponse>(); // Tag
                                                                                                // 表信息
    private int nextPage = -1; // 下一页地址
    /**
     * Set from a string by setIsShowAppTag. Value 1 hides every tag layout in bindTagViews and the
     * essential tag view in getView; any other value shows them.
     */
    private int tagMode = 0;
    /**
     * Filled with four layouts the first time createBannerView runs. Index i lines up with
     * tagIcons[i], gameTagIcons[i] and tagDatas[i].
     */
    private ArrayList<LinearLayout> bannerTagLayouts = new ArrayList<LinearLayout>();
    /**
     * Both icon arrays are indexed by tag layout position 0 to 3, so each needs at least as many
     * entries as bannerTagLayouts holds.
     */
    private int[] tagIcons = { R.drawable.icon01, R.drawable.icon02, R.drawable.icon03, R.drawable.icon04 };
    private int[] gameTagIcons = { R.drawable.game_icon01, R.drawable.game_icon02, R.drawable.game_icon03,
            R.drawable.game_icon04 };
    /**
     * Built once by initDisplayOptions. It is used for big pictures, small pictures and pure
     * pictures, while plain icons use the application-wide icon options.
     */
    private DisplayImageOptions displayOptions;
    // 分类名字(1-应用 2-游戏 3-视频 4-音乐 5-壁纸 6-漫画 7-阅读 8-亲子 9-活动 10-流量)
    private String[] categoryNames = { "", "应用", "游戏", "视频", "音乐", "壁纸", "漫画", "阅读", "亲子", "活动", "流量" };
    /**
     * The two frames of the small-picture animation. The main-thread handler assigns them from the
     * loader thread's message.
     */
    private BitmapDrawable smallPicDrawable1;
    private BitmapDrawable smallPicDrawable2;
    /**
     * The advert whose small pictures are being loaded. The handler compares the message's advert
     * to this field and drops any result for an advert that has since been replaced, or cleared to
     * null by a bind without small pictures.
     */
    private AdvertisementResponse smallPicAdvert;
    /**
     * True only through the seven-argument constructor, which is also the only place handler is
     * created. bindAdvertView sends its small-picture results to that handler.
     */
    private boolean isAnimatedBanner = false;
    /**
     * Attached to the GuideGallery the one time the gallery is built. Changing it after the first
     * banner bind has no effect on that gallery.
     */
    private AdapterView.OnItemClickListener bannerItemClickListener;
    private GalleryAdapter galleryAdapter;
    /**
     * Raised by one on each refreshing nextBannerAd call and never reset. The read reduces it
     * modulo the list size, e.g. 5 with 3 adverts reads entry 2. It is also passed as the position
     * in banner DownloadItemInfo objects.
     */
    private int advertIndex = 0;
    private Handler handler;
    /**
     * Frame duration in milliseconds for the two-frame small-picture animation. bindAdvertView
     * overwrites it per advert before the handler reads it.
     */
    private int animationInterval = 500;
    /**
     * Looked up again on each bindAdvertView call and then used later by the handler. The handler
     * therefore always updates the view from the most recent bind.
     */
    private ImageView smallImageView;
    /**
     * Passed on as the page in gift adapters, flow-gift download info and gift claim requests. It
     * defaults to "-1" until setPage is called.
     */
    private String pageName = "-1";
    /**
     * initItemSize computes this as one icon width plus one gap, so that four cells and 30 dp of
     * padding fill the screen width.
     */
    private int itemWidth;// 水平布局时，列表中的每个item的宽度
    private int itemGap;// 水平布局时，列表中的每个item的间隔宽度
    /**
     * Set by bindAdvertView to screen width × 460 / 720 whenever the big image is reloaded, then
     * reported to the module logic and the scroll layout.
     */
    private int bannerHeight;
    private ApplicationModuleLogic appModuleLogic;
    private GameModuleLogic gameModuleLogic;
    /**
     * Optional outer layout. When it is set, bindAdvertView shows the title strip and reports
     * banner heights to it, using curIndex as the page index.
     */
    private ScrollAndAutoListViewLayout scrollLayout;
    private int curIndex;
    
    /**
     * Both are set on the first createBannerView call and reused, so every banner row returns the
     * same View instance.
     */
    private LinearLayout bannerContainer;
    private View bannerView;
    
    /**
     * Gallery-mode adapter without a tag listener. listType stays -1 and handler stays null, so
     * bindAdvertView must not be reached with small-picture adverts.
     */
    public AutoLoadListAdapter(Context context, int advertHeight, int downloadChannel, String categoryName) {
        this.context = context;
        this.advertHeight = advertHeight;
        this.downloadChannel = downloadChannel;
        this.categoryName = categoryName;
        initDisplayOptions();
        this.isAnimatedBanner = false;
        initItemSize(context);
    }

    /**
     * Same as the first constructor, plus the listener that bindTagViews attaches to each tag
     * layout.
     */
    public AutoLoadListAdapter(Context context, int advertHeight, View.OnClickListener listener, int downloadChannel,
            String categoryName) {
        this.context = context;
        this.advertHeight = advertHeight;
        this.clickListener = listener;
        this.downloadChannel = downloadChannel;
        this.categoryName = categoryName;
        initDisplayOptions();
        this.isAnimatedBanner = false;
        initItemSize(context);
    }

    /**
     * Only constructor that sets listType, the banner item listener and handler. It also switches
     * the banner row to single-advert mode.
     */
    public AutoLoadListAdapter(Context context, int advertHeight, View.OnClickListener listener,
            OnItemClickListener bannerClickListener, int downloadChannel, String categoryName, int type) {
        this.context = context;
        this.advertHeight = advertHeight;
        this.clickListener = listener;
        this.bannerItemClickListener = bannerClickListener;
        this.downloadChannel = downloadChannel;
        this.categoryName = categoryName;
        this.listType = type;
        initDisplayOptions();
        this.isAnimatedBanner = true;
        // Bound to the main looper, so the small-picture thread in bindAdvertView can hand over
        // its drawables and every view change happens on the UI thread.
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the advert, whose offsets place the 60 dp square picture at the
                // top right of the banner, and its two drawables. The offsets are dp values
                // converted to pixels.
                Object[] objs = (Object[]) msg.obj;
                AdvertisementResponse res = (AdvertisementResponse) objs[0];
                // bindAdvertView sets smallPicAdvert before starting each load and clears it for
                // adverts without small pictures. A late message from an earlier advert fails this
                // identity test and is ignored.
                if (res != smallPicAdvert) {
                    return;
                }
                smallPicDrawable1 = (BitmapDrawable) objs[1];
                smallPicDrawable2 = (BitmapDrawable) objs[2];
                // Two frames of animationInterval milliseconds each, looping with no end. An
                // interval field of "300" gives 302 ms per frame and a 604 ms cycle.
                AnimationDrawable mAnimation = new AnimationDrawable();
                mAnimation.addFrame(smallPicDrawable1, animationInterval);
                mAnimation.addFrame(smallPicDrawable2, animationInterval);
                mAnimation.setOneShot(false);// 设置动画循环播放
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        FrameworkUtils.dip2px(context, 60), FrameworkUtils.dip2px(context, 60));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.rightMargin = FrameworkUtils.dip2px(context, UiHelper.toInt(res.getRightPixel()));
                params.topMargin = FrameworkUtils.dip2px(context, UiHelper.toInt(res.getBottomPixel()));
                smallImageView.setLayoutParams(params);
                smallImageView.setVisibility(View.VISIBLE);
                smallImageView.setImageDrawable(mAnimation);
                // The animation is started only after it is set on the now visible view.
                mAnimation.start();
            }
        };
        initItemSize(context);
    }
    
    /**
     * Call this before the banner is bound, otherwise bindAdvertView hides the title strip and
     * sends no height to the layout.
     */
    public void setScrollView(ScrollAndAutoListViewLayout scrollView, int currIndex) {
        this.scrollLayout = scrollView;
        this.curIndex = currIndex;
    }
    
    /**
     * Default "-1" until setPage is called.
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * Takes effect for rows bound afterwards, because each bind reads pageName into new gift
     * adapters and click handlers.
     */
    public void setPage(String pageName) {
        this.pageName = pageName;
    }

    public void setAppLogic(ApplicationModuleLogic logic){
    	this.appModuleLogic = logic;
    }
    
    /**
     * -1 means there is no further page to load.
     */
    public int getNextPage() {
        return nextPage;
    }

    public boolean isGameFragment() {
        return isGameFragment;
    }

    /**
     * Affects the tag icon set and the click reports only for rows bound after the call.
     */
    public void setInGameFragment(boolean isGameFragment) {
        this.isGameFragment = isGameFragment;
    }

    /**
     * Any value other than -1 adds the load-more row as the last position, and -1 removes it.
     * getCount and getItemViewType read it on every call, so call notifyDataSetChanged after
     * changing it.
     */
    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Attached to the four tag layouts by bindTagViews each time the banner row is bound.
     */
    public void setClickListener(View.OnClickListener tagListener) {
        this.clickListener = tagListener;
    }

    /**
     * Returns the live list, not a copy, so callers that append pages change what the adapter
     * shows after the next notifyDataSetChanged.
     */
    public ArrayList<ApplicationListResponse> getAppArrayList() {
        return appList;
    }

    /**
     * Keeps the given list by reference. An empty list makes getItemViewType return -1 for the
     * middle rows.
     */
    public void setAppList(ArrayList<ApplicationListResponse> appArrayList) {
        this.appList = appArrayList;
    }

    /**
     * Returns the live banner list that nextBannerAd may shrink.
     */
    public ArrayList<AdvertisementResponse> getAdvertDatas() {
        return bannerDatas;
    }

    /**
     * Kept by reference. nextBannerAd removes filtered adverts from this same list, and a null or
     * empty list makes hasBannerAd false.
     */
    public void setBannerDatas(ArrayList<AdvertisementResponse> advertDatas) {
        this.bannerDatas = advertDatas;
    }

    public ArrayList<AdvertisementResponse> getTagsDatas() {
        return tagDatas;
    }

    /**
     * Entry i titles tag layout i, and the last entry's link also decides the last icon in
     * bindTagViews. An empty list hides the essential tag view when the banner is built.
     */
    public void setTagDatas(ArrayList<AdvertisementResponse> tagsDatas) {
        this.tagDatas = tagsDatas;
    }

    public int getTagMode() {
        return tagMode;
    }

    /**
     * The string is converted with UiHelper.toInt. A result of 1 hides the tag strip, and any
     * other result shows it.
     */
    public void setIsShowAppTag(String isShowAppTag) {
        this.tagMode = UiHelper.toInt(isShowAppTag);
    }

    public AdapterView.OnItemClickListener getBannerItemClickListener() {
        return bannerItemClickListener;
    }

    /**
     * Takes effect only if the gallery has not been built yet, because createBannerView attaches
     * it once.
     */
    public void setBannerItemClickListener(AdapterView.OnItemClickListener bannerItemClickListener) {
        this.bannerItemClickListener = bannerItemClickListener;
    }

    /**
     * Splits the screen width into four icon columns with three gaps for the horizontal app rows.
     * Example: density 2, a 100 px icon and a 720 px screen give padding 60 and gap (720 − 460) /
     * 3 = 86.67, so itemWidth is 186 and itemGap 86 after truncation.
     */
    private void initItemSize(Context context) {
        // Thirty dp of total horizontal padding (three times 10 dp), converted to pixels with the
        // application's density.
        float paddingLeftAndLeft = 10 * 3 * MyApplication.getInstance().getDensity();
        float iconWidth = context.getResources().getDimension(R.dimen.list_image_height_dimens);
        float itemPaddingRight = (MyApplication.getInstance().getScreenWidth() - (4 * iconWidth + paddingLeftAndLeft)) / 3;
        itemWidth = (int) (iconWidth + itemPaddingRight);
        itemGap = (int) itemPaddingRight;
    }

    /**
     * Shows the default picture while loading, for an empty URI and on failure. Images are cached
     * on disc only, not in memory, and RGB_565 uses two bytes per pixel instead of four. The
     * purgeable decode flags are passed through as decoding options.
     */
    private void initDisplayOptions() {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPurgeable = true;
        option.inInputShareable = true;
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.purepic_default_icon)
                .showImageForEmptyUri(R.drawable.purepic_default_icon).showImageOnFail(R.drawable.purepic_default_icon)
                .cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option)
                .build();
    }

    /**
     * Example: 10 rows, adverts present and nextPage 3 give 12 positions. Position 0 is the
     * banner, 1 to 10 are the rows and 11 is the load-more row.
     */
    @Override
    public int getCount() {
        int count = appList.size();
        if (hasBannerAd())
            count++;
        if (nextPage != -1)
            count++;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The shift past the banner must match getItemViewType: with the banner present, position
        // 1 binds appList[0].
        int itemType = getItemViewType(position);
        Logger.d(TAG, "--getView() itemType:" + itemType + ",position:" + position);
        switch (itemType) {
        case TYPE_APP:
        case TYPE_APP_ALT:
            convertView = createAppItemView(convertView, hasBannerAd() ? position - 1 : position);
            break;
        case TYPE_SMALL_PIC:
            convertView = createSmallPicItemView(convertView, hasBannerAd() ? position - 1 : position);
            break;
        case TYPE_PURE_PIC:
            convertView = createPurePicItemView(convertView, hasBannerAd() ? position - 1 : position);
            break;
        case TYPE_MORE:
            // The load-more view is inflated at most once. If inflation runs out of memory, an
            // empty View stands in so the list can still lay out.
            try {
                convertView = createMoreView();
            } catch (OutOfMemoryError ex) {
                convertView = new View(context);
            }
            break;
        case TYPE_BANNER:
            // The cached banner view is always returned and convertView is ignored, so ListView
            // recycling has no effect on this row.
            convertView = createBannerView();
            // This runs after createBannerView has set the essential tag view's visibility from
            // tagDatas, and it overrides that choice. With tagMode 1 or list type 6 the strip is
            // hidden; otherwise listeners, icons and titles are reapplied on every bind.
            if (tagMode == 1 || listType == 6) {
                if (essentialTagView != null) {
                    essentialTagView.setVisibility(View.GONE);
                }
            } else {
                if (essentialTagView != null) {
                    essentialTagView.setVisibility(View.VISIBLE);
                }
                bindTagViews(clickListener);
                fillTagTitles();
            }
            break;
        case TYPE_FLOW_BIG:
        case TYPE_FLOW_SMALL:
            convertView = createFlowItemView(convertView, hasBannerAd() ? position - 1 : position);
            break;
        case TYPE_GIFT_APP:
            convertView = createAppGiftItemView(convertView, hasBannerAd() ? position - 1 : position, true);
            break;
        case TYPE_GIFT_PURE:
            convertView = createPurePicGiftItemView(convertView, hasBannerAd() ? position - 1 : position, true);
            break;
        case TYPE_HOR_APPS:
            convertView = createHorAppsItemView(convertView, hasBannerAd() ? position - 1 : position);
            break;
        case TYPE_HOR_BANNER:
            convertView = createHorBannerItemView(convertView, hasBannerAd() ? position - 1 : position);
            break;
        default:
            break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (hasBannerAd() && position == 0) {
            viewType = TYPE_BANNER;
        } else if (nextPage != -1 && position == getCount() - 1) {
            viewType = TYPE_MORE;
        } else {
            // Converts to an appList index past the banner row, the same shift getView applies.
            if (hasBannerAd())
                position--;
            // With an empty appList the type stays -1, which lies outside the 0 to 11 range
            // ListView expects.
            if (!appList.isEmpty()) {
                ApplicationListResponse data = appList.get(position);
                // "0" returns isBigPic directly, so 0 gives TYPE_APP and 1 gives TYPE_APP_ALT. "1"
                // to "7" map to small pic, pure pic, flow big or small (by isBigPic == 1), gift
                // app, gift pure, horizontal apps and horizontal banner. Any other string gives
                // TYPE_APP. getAppType must not be null.
                viewType = data.getAppType().equals("0") ? data.getIsBigPic() : data.getAppType().equals("1") ? TYPE_SMALL_PIC
                        : data.getAppType().equals("2") ? TYPE_PURE_PIC : data.getAppType().equals("3") ? (data
                                .getIsBigPic() == 1 ? TYPE_FLOW_BIG
                                : TYPE_FLOW_SMALL) : data.getAppType().equals("4") ? TYPE_GIFT_APP : data.getAppType()
                                .equals("5") ? TYPE_GIFT_PURE : data.getAppType().equals("6") ? TYPE_HOR_APPS
                                : data.getAppType().equals("7") ? TYPE_HOR_BANNER : TYPE_APP;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Hides every tag layout when tagMode is 1. Otherwise it attaches the listener, a white
     * background, grey title text and an icon. The game icon set is used only when the
     * application's game tag style is on and the adapter is in the game fragment.
     */
    private void bindTagViews(View.OnClickListener listener) {
        for (int i = 0; i < bannerTagLayouts.size(); i++) {
            LinearLayout button = bannerTagLayouts.get(i);
            if (tagMode == 1) {
                button.setVisibility(View.GONE);
            } else {
                button.setOnClickListener(listener);
                if (MyApplication.getInstance().isGameTagStyle() && isGameFragment) {
                    button.setBackgroundResource(R.color.white);
                    ((ImageView) button.findViewById(R.id.banner_tag_icon)).setImageResource(gameTagIcons[i]);
                    ((TextView) button.findViewById(R.id.tag_title)).setTextColor(0xff999999);
                } else {
                    // Only in the default icon branch does the last tag layout switch to icon05.
                    // That needs the last tagDatas entry's link to pass UiHelper.isValidUrl and to
                    // equal one fixed address exactly.
                    button.setBackgroundResource(R.color.white);
                    ((ImageView) button.findViewById(R.id.banner_tag_icon)).setImageResource(tagIcons[i]);
                    ((TextView) button.findViewById(R.id.tag_title)).setTextColor(0xff999999);

                    // 最后一个标签链接到该地址时，换用另一个图标
                    if (i == bannerTagLayouts.size() - 1 && tagDatas.size() > 0
                            && UiHelper.isValidUrl(tagDatas.get(tagDatas.size() - 1).getLinkURL())
                            && "http://sales.store.example:8083/xbzl/tc".equals(tagDatas.get(tagDatas.size() - 1).getLinkURL())) {
                        ((ImageView) (bannerTagLayouts.get(i)).findViewById(R.id.banner_tag_icon))
                                .setImageResource(R.drawable.icon05);
                    }
                }
            }
        }
    }

    /**
     * Fills the titles of as many tag layouts as tagDatas has entries, up to the number of tag
     * layouts (four).
     */
    private void fillTagTitles() {
        if (tagDatas.size() == 0) {
            return;
        } 
        // Layouts past the shorter of the two lists keep whatever title text they already had.
        for (int i = 0; i < bannerTagLayouts.size() && i < tagDatas.size(); i++) {
            TextView title = (TextView) bannerTagLayouts.get(i).findViewById(R.id.tag_title);
            title.setText(tagDatas.get(i).getName());
        }
    }

    /**
     * The first call inflates the banner container, records the four tag layouts, adds the
     * single-advert view and finds the essential tag view, and later calls reuse them. The gallery
     * branch runs only while galleryView is null, so its dots are built once from the adverts
     * present then.
     */
    private View createBannerView() {
        if (bannerView == null) {
            bannerView = View.inflate(context, R.layout.banner_container_layout, null);
            bannerTagLayouts.add((LinearLayout) bannerView.findViewById(R.id.banner_essential));
            bannerTagLayouts.add((LinearLayout) bannerView.findViewById(R.id.banner_anticipate));
            bannerTagLayouts.add((LinearLayout) bannerView.findViewById(R.id.banner_area));
            bannerTagLayouts.add((LinearLayout) bannerView.findViewById(R.id.banner_lightApp));
            bannerContainer = (LinearLayout) bannerView.findViewById(R.id.banner_container);
            advBannerView = View.inflate(context, R.layout.adv_banner_download_stytle, null);
            bannerContainer.addView(advBannerView);
            essentialTagView= bannerView.findViewById(R.id.banner_essential_tag);
        }
        // Hidden when there are no tags. getView may change this again straight after the method
        // returns.
        if( tagDatas.isEmpty() ){
            essentialTagView.setVisibility(View.GONE);
        }else{
            essentialTagView.setVisibility(View.VISIBLE);
        }
        // In single-advert mode every bind rebinds the current advert without advancing the index,
        // because isRefresh is false.
        if (isAnimatedBanner) {
            initAdvBanner(false, true);
        } else if (galleryView == null && hasBannerAd()) {
            LinearLayout bannerLayout = (LinearLayout)bannerView.findViewById(R.id.banner_container);
            galleryView = View.inflate(context, R.layout.url_connection_image, null);
            guideGallery = (GuideGallery) galleryView.findViewById(R.id.image_wall_gallery);
            galleryAdapter = new GalleryAdapter(bannerDatas,context,advertHeight);
            guideGallery.setAdapter(galleryAdapter);
            guideGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The gallery position is reduced modulo the advert count before lighting a
                    // dot, e.g. 3 adverts and position 7 light dot 1. A gallery that reports
                    // positions past the list end still maps to a valid dot.
                    updateBannerPoint(position % bannerDatas.size());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            LinearLayout pointLinear = (LinearLayout) galleryView.findViewById(R.id.gallery_point_linear);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(
                    R.dimen.page_point_with), context.getResources().getDimensionPixelSize(R.dimen.page_point_height));
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.page_point_margin), 0, 0, 0);
            // One dot per advert, with the first lit to match curPointIndex 0.
            for (int i = 0; i < bannerDatas.size(); i++) {
                ImageView pointView = new ImageView(context);
                pointView.setLayoutParams(params);
                if (0 == i) {
                    pointView.setBackgroundResource(R.color.default_bar_title_color);
                } else {
                    pointView.setBackgroundResource(R.color.background);
                }
                pointLinear.addView(pointView);
            }
            bannerLayout.addView(galleryView);
            // Gallery item clicks go to the listener given at construction or through
            // setBannerItemClickListener before this first build.
            guideGallery.setOnItemClickListener(bannerItemClickListener);
        }
        return bannerView;
    }

    /**
     * Binds one advert into the single-advert view. The index advances only when both flags are
     * true; with isNeedNext false, nextBannerAd is called with false whatever isRefresh is.
     * isRefresh also binds even when hasBannerAd is false.
     */
    public void initAdvBanner(boolean isRefresh, boolean isNeedNext) {
        // If the banner row was never built, or there are no adverts and this is not a refresh,
        // the advert view is hidden instead.
        if (bannerView != null && (isRefresh || hasBannerAd())) {
            RelativeLayout layout = (RelativeLayout) advBannerView.findViewById(R.id.adv_banner_item_layout);
            final AdvertisementResponse res ;
            if (isNeedNext) {
                res = nextBannerAd(isRefresh);
            } else {
                res = nextBannerAd(isNeedNext) ;
            }
            // By default a tap on the whole item opens the advert. For download types,
            // bindAdvertView replaces this listener with one that may download instead.
            layout.setOnClickListener(new AdvertClickListener(res, false));
            // Types 2 and 7 get the download strip, while 0, 1, 3, 6, 8 and 9 bind as plain
            // pictures. Any other type leaves the view as it was last bound, apart from the click
            // listener set just above.
            switch (res.getType()) {
            case 0:
                bindAdvertView(advBannerView, res, false, isRefresh);
                break;
            case 1:
                bindAdvertView(advBannerView, res, false, isRefresh);
                break;
            case 2:
                bindAdvertView(advBannerView, res, true, isRefresh);
                break;
            case 3:
                bindAdvertView(advBannerView, res, false, isRefresh);
                break;
            case 6:
                bindAdvertView(advBannerView, res, false, isRefresh);
                break;
            case 7:
                bindAdvertView(advBannerView, res, true, isRefresh);
                break;
            case 8:
                bindAdvertView(advBannerView, res, false, isRefresh);
            break;
            case 9:
                bindAdvertView(advBannerView, res, false, isRefresh);
                break;
            default:
                break;
            }
        } else if(advBannerView != null) {
            advBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * The index wraps by modulo. With 3 adverts and advertIndex 4, entry 1 is used. bannerDatas
     * must be non-empty on entry, or the get throws. Filtered entries are removed from the list
     * itself, which is the same list handed to setBannerDatas, since the setter keeps the
     * reference, and the list view is told of each removal.
     */
    public AdvertisementResponse nextBannerAd(boolean isRefresh) {
        if (isRefresh) {
            advertIndex++;
        }
        AdvertisementResponse res = bannerDatas.get(advertIndex < bannerDatas.size() ? advertIndex : advertIndex
                % bannerDatas.size());
        // Each filtered entry is removed and the same index is tried again on the shorter list. If
        // every entry is filtered, the list ends empty and the last removed entry is still
        // returned, but the notified list view then drops the banner row.
        while (null != res && UiHelper.shouldFilterPackage(res.getPackageName())) {
            bannerDatas.remove(res);
            notifyDataSetChanged();
            if (bannerDatas.isEmpty()) { // 剩余为空时直接退出
                break;
            }
            res = bannerDatas.get(advertIndex < bannerDatas.size() ? advertIndex : advertIndex % bannerDatas.size());
        }
        return res;
    }

    /** 下载型广告绑定数据的显示 **/
    public void bindAdvertView(final View view, final AdvertisementResponse res, boolean isDownloadType, boolean isRefresh) {
        RelativeLayout downloadLayout = (RelativeLayout) view.findViewById(R.id.adv_banner_download_part_layout);
        smallImageView = (ImageView) view.findViewById(R.id.adv_banner_download_small_image);
        LinearLayout titleBg = (LinearLayout) view.findViewById(R.id.adv_banner_download_bg);
        // For adverts with small pictures, the small view stays invisible until both bitmaps have
        // arrived. smallPicAdvert is set first so that the handler accepts only this advert's
        // result.
        if ("1".equals(res.getIsShowSmallPic())) {
            smallImageView.setVisibility(View.INVISIBLE);
            // The advert's interval string is converted with UiHelper.toInt and 2 ms are added.
            // The handler reads this field when it builds the frames.
            animationInterval = UiHelper.toInt(res.getInternalTime()) + 2;
            smallPicAdvert = res;
            // 开启线程，获取小图数据
            final Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both small pictures are requested at a 180 dp square, with pxSize ×
                        // pxSize as the third argument. If dip2px returns 360, that argument is
                        // 129600.
                        int pxSize = FrameworkUtils.dip2px(context, 180);
                        Bitmap bitmap1 = ImageCache.getInstance().loadBitmap(res.getSmallPic1(), pxSize, pxSize * pxSize);
                        BitmapDrawable drawable1 = new BitmapDrawable(context.getResources(), bitmap1);
                        Bitmap bitmap2 = ImageCache.getInstance().loadBitmap(res.getSmallPic2(), pxSize, pxSize * pxSize);
                        BitmapDrawable drawable2 = new BitmapDrawable(context.getResources(), bitmap2);
                        // The message is sent only when both bitmaps loaded; otherwise the small
                        // view stays invisible for this advert. Any exception is printed and the
                        // view is left unchanged.
                        if (null != bitmap1 && null != bitmap2) {
                            Message msg = new Message();
                            msg.obj = new Object[] { res, drawable1, drawable2 };
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();// 开启线程
            // A tap on the small picture uses the advert's separate small-link fields, chosen by
            // the true flag in onAdvertClick.
            smallImageView.setOnClickListener(new AdvertClickListener(res, true));
        } else {
            // Clearing the field makes the handler drop any small-picture load still running for
            // an earlier advert.
            smallPicAdvert = null;
            smallImageView.setVisibility(View.GONE);
        }
        // With an outer scroll layout the title strip is shown and handed to the layout under
        // curIndex; without one it is hidden.
        if(scrollLayout != null){
            titleBg.setVisibility(View.VISIBLE);
            LinearLayout titleView = (LinearLayout)view.findViewById(R.id.adv_banner_download_bg_1);
            scrollLayout.setListTitle(titleView, curIndex);
        } else {
            titleBg.setVisibility(View.GONE);
        }
        ImageView bigImage = (ImageView) view.findViewById(R.id.adv_banner_download_image);
        boolean cached;
        // The shared bitmap cache is checked while holding the AsyncImageLoader class monitor.
        synchronized (AsyncImageLoader.class) {
            cached = AsyncImageLoader.bitmapCache.containsKey(res.getIconURL());
        }
        // The big picture is reset and reloaded on a refresh or when its URL is not in the cache.
        // A plain rebind of a cached picture leaves the view, its size and the height reports
        // untouched.
        if (isRefresh || !cached) {
            // Keeps a 720:460 width-to-height ratio, e.g. a 1080 px wide screen gives 1080 × 460 /
            // 720 = 690 px.
            bannerHeight = MyApplication.getInstance().getScreenWidth() * 460 / 720;
            bigImage.getLayoutParams().width = MyApplication.getInstance().getScreenWidth();
            bigImage.getLayoutParams().height = bannerHeight;
            bigImage.setImageResource(R.drawable.banner_default_icon_1);
            // The height goes to the module logic first and then to the scroll layout, and both
            // happen only when a scroll layout is set.
            if ( scrollLayout != null) {
                notifyBannerHeight(bannerHeight);
                scrollLayout.setBannerHeight(bannerHeight, curIndex);
            }

            // Loads the picture asynchronously into bigImage. The scroll layout, page index and
            // both module logics go along with the request.
            new AsyncImageLoader().execute(bigImage, res.getIconURL(), MyApplication.getInstance().getScreenWidth(),
                    MyApplication.getInstance().getScreenHeight(),scrollLayout,curIndex,appModuleLogic,gameModuleLogic);
        }
        // Download types show a button and a text wired to AppDownloadManager through a
        // DownloadUpdateItem flagged as an advert item, with the banner layout attached.
        if (isDownloadType) {
            downloadLayout.setVisibility(View.VISIBLE);
            final Button button = (Button) view.findViewById(R.id.adv_banner_download_button);
            button.setVisibility(View.VISIBLE);
            final TextView completedText = (TextView)view.findViewById(R.id.adv_banner_download_text);
            // Looked up on advBannerView rather than view; the two are the same object when this
            // is called from initAdvBanner.
            final RelativeLayout layout = (RelativeLayout) advBannerView.findViewById(R.id.adv_banner_item_layout);
            final DownloadUpdateItem downloadUpdateItem = new DownloadUpdateItem(null,
                    completedText, button, null, null, completedText);
            downloadUpdateItem.setAdv(true);
            downloadUpdateItem.setBannerView(layout);
            downloadUpdateItem.setPackageName(res.getPackageName());
            // Lets the download manager show the package's current download state, or the advert's
            // button text, on these controls.
            AppDownloadManager.getInstance().refreshAdvItemView(downloadUpdateItem, res.getPackageName(),res.getButtonText());
            // Replaces the AdvertClickListener set in initAdvBanner, so for download types the tap
            // first checks the download record.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件，如果下载已存在，则进行点击事件处理
                    if (null != res && null != res.getPackageName()) {
                        final DownloadItemInfo info = AppDownloadManager.downloadItems.get(res
                                .getPackageName());
                        if ( null != info ) {
                            if (info.getDownloadState() == 2) {
                                onAdvertClick(res, false);
                                return;
                            } 
                        } else if ("0".equals(res.getAppoptype())) {
                            // 本地不存在，则进行点击事件处理
                            onAdvertClick(res, false);
                            return;
                        } 
                    }
                    // 否则进行下载
                    DownloadItemInfo info = null;
                    // List type 6 uses download channel 88 and every other list type 35.
                    // advertIndex is passed as the position and the size is 0.
                    switch (listType) {
                    case 6:
                        info = new DownloadItemInfo(
                                "" + res.getTypeID(),
                                res.getAppName(),
                                res.getAppIconURL(),
                                res.getPackageName(),
                                res
                                        .getAppName(),
                                88,
                                advertIndex, 0L);
                        break;
                    default:
                        info = new DownloadItemInfo(
                                "" + res.getTypeID(),
                                res.getAppName(),
                                res.getAppIconURL(),
                                res.getPackageName(),
                                res
                                        .getAppName(),
                                35,
                                advertIndex, 0L);
                        break;
                    }
                    // Type 7 adverts are flow-gift downloads. The link type is parsed as an int
                    // and defaults to 4 when empty, so a non-numeric value throws
                    // NumberFormatException inside the click.
                    if (res.getType() == 7) {
                        info.setProductType("送流量");
                        info.setFlowGet(res.getFlowGift() + "个");
                        info.setFlowMode(true);
						info.setProductIndex( res.getTypeID()+"" );
                        info.setActID(res.getActID());
                        info.setTaskID(res.getTaskID());
                        if(TextUtils.isEmpty(res.getLinkType())){
                        	info.setFlowType(4);
                        }else{
                        	info.setFlowType(Integer.parseInt(res.getLinkType()));
                        }
                        info.setFlowDesc(res.getFlowDesc());
                        info.setLinkUrl(res.getAppLinkURL());
                    }
                    // The same update item built above is passed, so the manager updates this
                    // advert's button and text. The click is then reported with the list type.
                    AppDownloadManager.getInstance().handleItemButtonClickSecond(
                            downloadUpdateItem, info, v);
                    PushLogReporter.reportDownloadClickEvent("clickEvent00158", res.getAppName(), "" + res.getTypeID(),listType);
                }
            });
            // Unlike the picture, the button goes straight to the download manager without
            // checking the download record or appoptype.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadItemInfo info = null;
                    switch (listType) {
                    case 6:
                        // Builds the same DownloadItemInfo as the picture's download path: channel
                        // 88 for list type 6, 35 otherwise.
                        info = new DownloadItemInfo(
                                "" + res.getTypeID(),
                                res.getAppName(),
                                res.getAppIconURL(),
                                res.getPackageName(),
                                res
                                        .getAppName(),
                                88,
                                advertIndex, 0L);
                        break;
                    default:
                        info = new DownloadItemInfo(
                                "" + res.getTypeID(),
                                res.getAppName(),
                                res.getAppIconURL(),
                                res.getPackageName(),
                                res
                                        .getAppName(),
                                35,
                                advertIndex, 0L);
                        break;
                    }
                    // Same flow-gift fields as the picture's path, with link type 4 when it is
                    // empty.
                    if (res.getType() == 7) {
                        info.setProductType("送流量");
                        info.setFlowGet(res.getFlowGift() + "个");
                        info.setFlowMode(true);
                        info.setProductIndex( res.getTypeID()+"" );
                        info.setActID(res.getActID());
                        info.setTaskID(res.getTaskID());
                        if(TextUtils.isEmpty(res.getLinkType())){
                        	info.setFlowType(4);
                        }else{
                        	info.setFlowType(Integer.parseInt(res.getLinkType()));
                        }
                        info.setFlowDesc(res.getFlowDesc());
                        info.setLinkUrl(res.getAppLinkURL());
                    }
                    AppDownloadManager.getInstance().handleItemButtonClickSecond(
                            downloadUpdateItem, info, v);
                    PushLogReporter.reportDownloadClickEvent("clickEvent00158", res.getAppName(), "" + res.getTypeID(), listType);
                }
            });
            // The progress text takes the same download path as the button.
            completedText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Info is rebuilt on every tap, so it carries advertIndex as it stands at tap
                    // time.
                    DownloadItemInfo info = null;
                    switch (listType) {
                    case 6:
                        info = new DownloadItemInfo(
                                "" + res.getTypeID(),
                                res.getAppName(),
                                res.getAppIconURL(),
                                res.getPackageName(),
                                res
                                        .getAppName(),
                                88,
                                advertIndex, 0L);
                        break;
                    default:
                        info = new DownloadItemInfo(
                                "" + res.getTypeID(),
                                res.getAppName(),
                                res.getAppIconURL(),
                                res.getPackageName(),
                                res
                                        .getAppName(),
                                35,
                                advertIndex, 0L);
                        break;
                    }
                    if (res.getType() == 7) {
                        info.setProductType("送流量");
                        info.setFlowGet(res.getFlowGift() + "个");
                        info.setFlowMode(true);
						info.setProductIndex( res.getTypeID()+"" );
                        info.setActID(res.getActID());
                        info.setTaskID(res.getTaskID());
                        if(TextUtils.isEmpty(res.getLinkType())){
                        	info.setFlowType(4);
                        }else{
                        	info.setFlowType(Integer.parseInt(res.getLinkType()));
                        }
                        info.setFlowDesc(res.getFlowDesc());
                        info.setLinkUrl(res.getAppLinkURL());
                    }
                    AppDownloadManager.getInstance().handleItemButtonClickSecond(
                            downloadUpdateItem, info, v);
                    PushLogReporter.reportDownloadClickEvent("clickEvent00158", res.getAppName(), "" + res.getTypeID(), listType);
                }
            });

        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the new banner height to whichever module logic is set; the game logic also receives
     * curIndex.
     */
    private void notifyBannerHeight(int bannerHeight) {
        if(appModuleLogic != null){
            this.appModuleLogic.resetListHeight(bannerHeight, false);
        }
        if(gameModuleLogic != null){
            gameModuleLogic.resetListHeight(bannerHeight, curIndex, false);
        }
        
    }

    /**
     * Moves the highlight from curPointIndex to cur. If either dot is missing nothing changes and
     * curPointIndex keeps its value. galleryView must exist, so this works only in gallery mode.
     */
    public void updateBannerPoint(int cur) {
        LinearLayout pointLinear = (LinearLayout) galleryView.findViewById(R.id.gallery_point_linear);
        View view = pointLinear.getChildAt(curPointIndex);
        View curView = pointLinear.getChildAt(cur);
        if (view != null && curView != null) {
            ImageView pointView = (ImageView) view;
            ImageView curPointView = (ImageView) curView;
            pointView.setBackgroundResource(R.color.background);
            curPointView.setBackgroundResource(R.color.default_bar_title_color);
            curPointIndex = cur;
        }
    }

    /**
     * The same view serves every load-more row, which lets the MoreViewInterface setters update
     * the row currently on screen.
     */
    private View createMoreView() {
        if (moreView == null) {
            moreView = View.inflate(context, R.layout.list_item_more, null);
        }
        return moreView;
    }

    @Override
    public void setMoreViewRequesting() {
        if (moreView != null) {
            TextView moreText = (TextView) moreView.findViewById(R.id.app_progress_text);
            ProgressBar progressBar = (ProgressBar) moreView.findViewById(R.id.app_progress);
            moreText.setText("努力加载中...");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMoreViewRequestFailed() {
        if (moreView != null) {
            TextView moreText = (TextView) moreView.findViewById(R.id.app_progress_text);
            ProgressBar progressBar = (ProgressBar) moreView.findViewById(R.id.app_progress);
            moreText.setText("加载失败");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Plain app rows share the gift row builder with the gift section switched off.
     */
    private View createAppItemView(View convertView, final int position) {
        return createAppGiftItemView(convertView, position, false);
    }

    /**
     * Binds one app row. It reuses or inflates the view, fills the texts and tag icons, binds the
     * holder to the package, and attaches the download, picture and row clicks. For gift rows it
     * also builds the gift chooser.
     */
    private View createAppGiftItemView(View convertView, final int position, final boolean isGift) {
        final ApplicationListResponse data = appList.get(position);
        // The package's download record is looked up so that its state can decide whether the
        // recycled view is reused.
        DownloadItemInfo info = AppDownloadManager.downloadItems.get(data.getPackageName());
        int state = 0;
        if (info != null) {
            state = info.getDownloadState();
        }
        final AppViewHolder holder;
        // A recycled view is reused only when its tag is an AppViewHolder, its saved isBigPic
        // string matches this row's, and the download state is neither 2 nor 3. Otherwise a fresh
        // view and holder are made.
        if (convertView == null || !(convertView.getTag() instanceof AppViewHolder) // 如果convertView是异常的itemview
                || !convertView.getTag(R.id.app_icon).equals("" + data.getIsBigPic()) // 如果大小图有变化
                || state == 3
                || state == 2) {
            holder = new AppViewHolder();
            int isBigPic = data.getIsBigPic();
            // isBigPic 1 selects the big-picture layout; any other value selects the normal one.
            int resID = isBigPic == 1 ? R.layout.list_item_at_advertlist_bigpic : R.layout.list_item_at_advertlist;
            convertView = View.inflate(context, resID, null);
            holder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);
            holder.appIconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.app_tag_layout);

            holder.appSizeView = (TextView) convertView.findViewById(R.id.app_size);
            holder.appDescView = (TextView) convertView.findViewById(R.id.app_desc);
            holder.downloadTimesView = (TextView) convertView.findViewById(R.id.app_download_times);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.appInfoLayout = (LinearLayout) convertView.findViewById(R.id.app_info);
            holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
            holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.downloadPercentView = (TextView) convertView.findViewById(R.id.download_percent);
            holder.downloadStatusView = (TextView) convertView.findViewById(R.id.download_statu);
            holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
            holder.giftRadio1 = (RadioButton) convertView.findViewById(R.id.rbtn_1);
            holder.giftRadio2 = (RadioButton) convertView.findViewById(R.id.rbtn_2);
            holder.giftRadio3 = (RadioButton) convertView.findViewById(R.id.rbtn_3);
            holder.giftListView = (ListView) convertView.findViewById(R.id.gift_list_view);
            holder.giftChooseLayout = (LinearLayout) convertView.findViewById(R.id.gift_choose_show);
            convertView.setTag(holder);
            // Saved under the icon id so that the reuse test can compare the big or small choice
            // on the next bind.
            convertView.setTag(R.id.app_icon, "" + isBigPic);
            holder.tagLayout.removeAllViews();
            // Three empty tag slots of 24 × 15 dp with 1 dp margins on each side. At density 2
            // each slot is 48 × 30 px with 2 px margins.
            for (int i = 0; i < TAG_ICON_COUNT; i++) {
                ImageView imageView = new ImageView(context);
                int width = (int) (24 * MyApplication.getInstance().getDensity());
                int height = (int) (15 * MyApplication.getInstance().getDensity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.leftMargin = (int) (1 * MyApplication.getInstance().getDensity());
                params.rightMargin = (int) (1 * MyApplication.getInstance().getDensity());
                imageView.setLayoutParams(params);
                holder.tagLayout.addView(imageView);
            }
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // 数字报表
        PushLogReporter.reportPageView(downloadChannel, data.getProductIndex(), data.getPosition(),// 下载位置
                position + 1, data.getReferer());
        // The page-view report just before this runs on every bind, including rebinds while
        // scrolling, and uses position + 1 as a one-based index.
        holder.appNameView.setText(data.getAppName());
        holder.appSizeView.setText(UiHelper.formatSize(data.getSize()));
        holder.appDescView.setText(data.getDes());
        holder.downloadTimesView.setText(UiHelper.formatDownloadCount(data.getDownloadCount()));
        // //////////////////// 处理标签
        int[] tagResources = UiHelper.getTagResources(data.getAppTagExt(), TAG_ICON_COUNT);
        // A null result hides the strip. Otherwise the first tagResources.length slots show those
        // backgrounds and the rest are hidden, e.g. two resources show slots 0 and 1 and hide slot
        // 2.
        if (tagResources == null) {
            holder.tagLayout.setVisibility(View.GONE);
        } else {
            holder.tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < TAG_ICON_COUNT; i++) {
                ImageView img = (ImageView) holder.tagLayout.getChildAt(i);
                if (i < tagResources.length) {
                    img.setBackgroundResource(tagResources[i]);
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
        }
        // The holder's update item is created once per holder and pointed at this package before
        // the manager refreshes it, so a reused holder follows the new row's download.
        holder.bindPackage(data.getPackageName());
        AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(),
                data.getPackageName());
        final AppViewHolder holderRef = holder;
        holder.downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size string is parsed as a long and is 0 when empty, so a non-numeric size
                // throws inside the click.
                DownloadItemInfo info = new DownloadItemInfo(data.getProductIndex(), data.getAppName(),
                        data.getIconURL(), data.getPackageName(), categoryName, downloadChannel, position,
                        TextUtils.isEmpty(data.getSize()) ? 0L : Long.valueOf(data.getSize()).longValue());
                info.setReferer(data.getReferer());
                info.setServerPosition(data.getPosition());
                // Gift rows with a flow part take coin and gift id from the first parsed flow
                // entry. Any exception there leaves info as a plain download.
                if (isGift && !TextUtils.isEmpty(data.getFlowpart())) {
                    try {
                        CommonFlowResponse comRes = UiHelper.parseFlowList(data.getFlowpart()).get(0);
                        info.setFlowGift(true);
                        info.setFlowCoin(comRes.getFlowCoin());
                        info.setFlowIndex(comRes.getGetgiftid());
                        info.setFlowPage(pageName);
                    } catch (Exception e) {
                    }
                }
                AppDownloadManager.getInstance().handleItemButtonClickSecond(holderRef.getUpdateItem(), info, v);
            }
        });
        // 大图样式下，点击图片直接下载
        holder.appIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the big-picture layout a tap on the picture downloads unless the button's tag
                // reads 3. Small-picture rows, and that case, open the detail page instead. When
                // the tag is present it must be numeric text.
                if (data.getIsBigPic() == 1
                        && (holderRef.downloadButton.getTag() == null || Integer.parseInt(holderRef.downloadButton
                                .getTag().toString()) != 3)) {
                    DownloadItemInfo info = new DownloadItemInfo(data.getProductIndex(), data.getAppName(),
                            data.getIconURL(), data.getPackageName(), categoryName, downloadChannel, position,
                            TextUtils.isEmpty(data.getSize()) ? 0L : Long.valueOf(data.getSize()).longValue());
                    info.setReferer(data.getReferer());
                    info.setServerPosition(data.getPosition());
                    if (isGift && !TextUtils.isEmpty(data.getFlowpart())) {
                        try {
                            CommonFlowResponse comRes = UiHelper.parseFlowList(data.getFlowpart()).get(0);
                            info.setFlowGift(true);
                            info.setFlowCoin(comRes.getFlowCoin());
                            info.setFlowIndex(comRes.getGetgiftid());
                            info.setFlowPage(pageName);
                        } catch (Exception e) {
                        }
                    }
                    // This path calls handleItemButtonClick with the row's button as the view,
                    // while the button's own listener calls handleItemButtonClickSecond with the
                    // tapped view.
                    AppDownloadManager.getInstance().handleItemButtonClick(holderRef.getUpdateItem(), info,
                            holderRef.downloadButton);
                } else {
                    if (isGift) {
                        UiHelper.openAppDetail(context, data.getProductIndex(), data
                                .getAppName(), downloadChannel, position, data.getReferer(), data.getPosition(), data
                                .getFlowpart(), data.getGiftpart(), data.getYiyuanpart(), data.getFlowPartTitle(), data
                                .getGiftPartTitle(), data.getYiyuanbaoPartTitle(), listType);
                    } else {
                        UiHelper.openAppDetail(context, data.getProductIndex(), data.getAppName(), downloadChannel,
                                position, data.getReferer(), data.getPosition(), null, null, null, null, null, null,
                                listType);
                    }
                    // Reported after the detail page opens, with the one-based row index.
                    PushLogReporter.reportClickEvent(downloadChannel, null, data.getReferer(), position + 1,
                            data.getProductIndex());
                }
            }
        });
        // Big pictures use the adapter's options, and small icons use the application-wide icon
        // options.
        ImageLoader.getInstance().displayImage(data.getIconURL(), holder.appIconView,
                data.getIsBigPic() == 1 ? displayOptions : MyApplication.getInstance().getIconDisplayOptions());
        // Tapping the row body opens the detail page and passes the gift parts and titles only for
        // gift rows.
        holder.selectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGift) {
                    UiHelper.openAppDetail(context, data.getProductIndex(), data
                            .getAppName(), downloadChannel, position, data.getReferer(), data.getPosition(), data
                            .getFlowpart(), data.getGiftpart(), data.getYiyuanpart(), data.getFlowPartTitle(), data
                            .getGiftPartTitle(), data.getYiyuanbaoPartTitle(), listType);
                } else {
                    UiHelper.openAppDetail(context, data.getProductIndex(), data.getAppName(), downloadChannel,
                            position, data.getReferer(), data.getPosition(), null, null, null, null, null, null,
                            listType);
                }
                PushLogReporter.reportClickEvent(downloadChannel, null, data.getReferer(), position + 1,
                        data.getProductIndex());
            }
        });

        //----------------------------和增值业务有关的代码----------------------------
        if (isGift) {
            // Each bind creates a new GiftAdapter and hides all three radios, then shows only
            // those whose part parses to a non-empty list.
            holder.giftLayout.setVisibility(View.VISIBLE);
            final GiftAdapter adapter = new GiftAdapter(context, data.getProductIndex(), pageName, listType, data.getAppName());
            holder.giftListView.setAdapter(adapter);
            holder.giftRadio3.setVisibility(View.GONE);
            holder.giftRadio2.setVisibility(View.GONE);
            holder.giftRadio1.setVisibility(View.GONE);
            String yiyuanpart = data.getYiyuanpart();
            int num = 0;
            if (!TextUtils.isEmpty(yiyuanpart)) {
                num++;
            }
            String giftpart = data.getGiftpart();
            if (!TextUtils.isEmpty(giftpart)) {
                num++;
            }
            String flowpart = data.getFlowpart();
            if (!TextUtils.isEmpty(flowpart)) {
                num++;
            }
            // The chooser is shown only when at least two parts are non-empty strings. They are
            // counted before parsing, so a part that parses to nothing still counts.
            if (num > 1) {
                holder.giftChooseLayout.setVisibility(View.VISIBLE);
            } else {
                holder.giftChooseLayout.setVisibility(View.GONE);
            }

            // Parts are handled in the order yiyuan, gift, flow. Each one checks its radio and
            // loads its items, so the adapter ends up holding the last part that parsed, which is
            // flow items when all three exist.
            if (!TextUtils.isEmpty(yiyuanpart)) {
                final List<CommonYiYuanBaoResponse> commonYiYuans = UiHelper.parseYiYuanBaoList(yiyuanpart);
                if (commonYiYuans != null && commonYiYuans.size() > 0) {
                    holder.giftRadio3.setVisibility(View.VISIBLE);
                    holder.giftRadio3.setText(data.getYiyuanbaoPartTitle());
                    // The listener is set before setChecked, so checking fires it and the same
                    // items are loaded again. Later taps on the radio switch the list.
                    holder.giftRadio3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                adapter.setItems(commonYiYuans);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    holder.giftRadio3.setChecked(true);
                    adapter.setItems(commonYiYuans);
                    adapter.notifyDataSetChanged();
                }
            }
            // The gift part is handled like the yiyuan part, so when both parse, the gift items
            // replace the yiyuan items in the adapter.
            if (!TextUtils.isEmpty(giftpart)) {
                final ArrayList<CommonGiftResponse> commonGifts = UiHelper.parseGiftList(giftpart);
                if (commonGifts != null && commonGifts.size() > 0) {
                    holder.giftRadio2.setVisibility(View.VISIBLE);
                    holder.giftRadio2.setText(data.getGiftPartTitle());
                    holder.giftRadio2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                adapter.setItems(commonGifts);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    holder.giftRadio2.setChecked(true);
                    adapter.setItems(commonGifts);
                    adapter.notifyDataSetChanged();
                }
            }
            // The flow part is handled last, so when it parses, its items are the ones the gift
            // list shows after this bind.
            if (!TextUtils.isEmpty(flowpart)) {
                final List<CommonFlowResponse> commonFlows = UiHelper.parseFlowList(flowpart);
                if (commonFlows != null && commonFlows.size() > 0) {
                    holder.giftRadio1.setVisibility(View.VISIBLE);
                    holder.giftRadio1.setText(data.getFlowPartTitle());
                    holder.giftRadio1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                adapter.setItems(commonFlows);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    holder.giftRadio1.setChecked(true);
                    adapter.setItems(commonFlows);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return convertView;
    }

    /**
     * Opens the target of a small-picture or pure-picture row by showType after reporting the
     * click. Rows with a null or empty link page do nothing, and showType must not be null.
     */
    @SuppressLint("NewApi")
    private void onAppItemClick(final ApplicationListResponse data, boolean isGift) {
        if (null == data.getLinkPage() || data.getLinkPage().isEmpty()) {
            return;
        }
        // Gift clicks report under list types 1, 2 or 6 and report nothing for others. Plain
        // clicks report the link with 2 in the game fragment and 1 elsewhere.
        if (isGift) {
            switch (listType) {
            case 1:
                PushLogReporter.reportGiftClickEvent("clickEvent00183", data.getAppName(), "-1", null, "2");
                break;
            case 2:
                PushLogReporter.reportGiftClickEvent("clickEvent00184", data.getAppName(), "-1", null, "2");
                break;
            case 6:
                PushLogReporter.reportEvent("clickEvent00181", data.getAppName());
                break;
            default:
                break;
            }
        } else {
            PushLogReporter.reportLinkClick("clickEvent00095", data.getLinkPage(), -1, isGameFragment ? 2 : 1,
                    data.getAppName());
        }
        // showType "0" opens a web page, "1" a subject list, "2" a client page, "3" a wallpaper
        // list and "4" a full-screen video. Any other value does nothing beyond the report.
        if (data.getShowType().equals("0")) {
            String linkUrl = data.getLinkPage();
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.setData(Uri.parse(UiHelper.formatUrl(linkUrl)));
            context.startActivity(intent);
        } else if (data.getShowType().equals("1")) {
            String subjectID = data.getLinkPage();
            Intent intent = new Intent(context, ListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", data.getAppName());
            // The link page must be numeric here. An id starting with "1" selects list channel 0
            // and any other 1, e.g. "105" gives 0 and "205" gives 1.
            intent.putExtra("categoryID", Integer.valueOf(subjectID));
            intent.putExtra("type", 1);
            intent.putExtra("listChannel", subjectID.startsWith("1") ? 0 : 1);
            context.startActivity(intent);
        } else if (data.getShowType().equals("2")) {
            String pageID = data.getLinkPage();
            ApplicationModuleLogic.goToClientPage(pageID, "1",data.getProductIndex(),data.getAppName(),
                    data.getLinkURL(),data.getSid(),data.getVideoType(),data.getResource());
        } else if (data.getShowType().equals("3")) {
            String categoryID = data.getLinkPage();
            Intent intent = new Intent(context, WallPaperDetailListActivity.class);
            // A non-numeric category id throws NumberFormatException before the wallpaper list
            // opens.
            intent.putExtra("categoryID", Integer.parseInt(categoryID));
            intent.putExtra("name", data.getAppName());
            intent.putExtra("type", 0);
            intent.putExtra("listChannel", 1);
            context.startActivity(intent);
        } else if (data.getShowType().equals("4")) {
            // 流量环境提示
        	if (!UiHelper.isWifiConnected()) {
                Toast.makeText(context, "您目前网络环境为2G/3G/4G，请注意流量使用", Toast.LENGTH_LONG).show();
            }
            // The link is cut before its first "html" and a fixed query string is appended, with
            // paused=1 off Wi-Fi and paused=0 on it. For example "v/a.html?x=1" becomes "v/a." +
            // "html?player=1…", ending in paused=1 off Wi-Fi.
            String linkURL = data.getLinkPage();
            if (!FrameworkUtils.isWifi(context)) { // 不在wifi下，会自动暂停
                linkURL = linkURL.split("html")[0] + "html?player=1&toolbar=0&src=1071|0001&paused=1";
            } else {// 在wifi下，会自动播放
                linkURL = linkURL.split("html")[0] + "html?player=1&toolbar=0&src=1071|0001&paused=0";
            }
            Intent intent = new Intent(context, VideoWebViewActivity.class);
            intent.setData(Uri.parse(UiHelper.formatUrl(linkURL)));
            intent.putExtra("isFullScreen", true);
            intent.putExtra("url",  UiHelper.formatUrl(linkURL));
            context.startActivity(intent);
        }
    }

    /**
     * Small-picture rows send the picture, button and row-body taps to onAppItemClick with isGift
     * false. The button shows the row's button text, and the picture comes from the small-picture
     * URL.
     */
    private View createSmallPicItemView(View convertView, final int position) {
        final ApplicationListResponse data = appList.get(position);
        final AppViewHolder holder;
        // Any recycled view whose tag is an AppViewHolder is reused here. Only the fields this
        // layout needs are assigned on a fresh holder.
        if (convertView == null || !(convertView.getTag() instanceof AppViewHolder)) {
            holder = new AppViewHolder();
            int resID = R.layout.list_item_at_advertlist_smallpic;
            convertView = View.inflate(context, resID, null);
            holder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);
            holder.appIconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.appDescView = (TextView) convertView.findViewById(R.id.app_desc);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // 数字报表
        PushLogReporter.reportPageView(downloadChannel, data.getProductIndex(), data.getPosition(),// 下载位置
                position + 1, data.getReferer());

        holder.appNameView.setText(data.getAppName());
        holder.appDescView.setText(data.getDes());
        holder.downloadButton.setText(data.getButtonText());
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppItemClick(data, false);
            }
        };
        holder.appIconView.setOnClickListener(listener);
        holder.downloadButton.setOnClickListener(listener);
        holder.selectLayout.setOnClickListener(listener);
        ImageLoader.getInstance().displayImage(data.getSmallPic(), holder.appIconView, displayOptions);
        return convertView;
    }

    private View createPurePicItemView(View convertView, final int position) {
        return createPurePicGiftItemView(convertView, position, false);
    }

    /**
     * Pure-picture row with an optional category label. For gift rows it adds the same gift
     * chooser as the app rows.
     */
    private View createPurePicGiftItemView(View convertView, final int position, final boolean isGift) {
        final ApplicationListResponse data = appList.get(position);
        final AppViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof AppViewHolder)) {
            holder = new AppViewHolder();
            convertView = View.inflate(context, R.layout.list_item_at_advertlist_purepic, null);
            holder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.bigPicTagView = (TextView) convertView.findViewById(R.id.app_bigPicTag);
            holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);
            holder.appIconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
            holder.giftRadio1 = (RadioButton) convertView.findViewById(R.id.rbtn_1);
            holder.giftRadio2 = (RadioButton) convertView.findViewById(R.id.rbtn_2);
            holder.giftRadio3 = (RadioButton) convertView.findViewById(R.id.rbtn_3);
            holder.giftListView = (ListView) convertView.findViewById(R.id.gift_list_view);
            holder.giftChooseLayout = (LinearLayout) convertView.findViewById(R.id.gift_choose_show);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // 数字报表
        PushLogReporter.reportPageView(downloadChannel, data.getProductIndex(), data.getPosition(),// 下载位置
                position + 1, data.getReferer());
        holder.appNameView.setText(data.getAppName());
        // The label is shown only for bigPicTag values 1 to 10, used directly as an index into
        // categoryNames, e.g. "3" shows entry 3. Non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(data.getBigPicTag()) && (Integer.parseInt(data.getBigPicTag()) > 0)
                && (Integer.parseInt(data.getBigPicTag()) <= 10)) {
            holder.bigPicTagView.setVisibility(View.VISIBLE);
            holder.bigPicTagView.setText(categoryNames[Integer.parseInt(data.getBigPicTag())]);
        } else {
            holder.bigPicTagView.setVisibility(View.GONE);
        }
        holder.downloadButton.setText(data.getButtonText());
        // The button and the row body both route to onAppItemClick with this row's gift flag.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppItemClick(data, isGift);
            }
        };
        holder.downloadButton.setOnClickListener(listener);
        holder.selectLayout.setOnClickListener(listener);
        // The picture uses the adapter's own options, so it gets the default picture while loading
        // or on failure.
        ImageLoader.getInstance().displayImage(data.getIconURL(), holder.appIconView, displayOptions);

        //----------------------------和增值业务有关的代码----------------------------
        if (isGift) {
            // Same chooser rules as in createAppGiftItemView: a new GiftAdapter per bind, radios
            // shown only for parts that parse, and the last parsed part's items left in the list.
            holder.giftLayout.setVisibility(View.VISIBLE);
            final GiftAdapter adapter = new GiftAdapter(context, data.getProductIndex(), pageName, listType, data.getAppName());
            holder.giftListView.setAdapter(adapter);
            holder.giftRadio3.setVisibility(View.GONE);
            holder.giftRadio2.setVisibility(View.GONE);
            holder.giftRadio1.setVisibility(View.GONE);
            String yiyuanpart = data.getYiyuanpart();
            int num = 0;
            if (!TextUtils.isEmpty(yiyuanpart)) {
                num++;
            }
            String giftpart = data.getGiftpart();
            if (!TextUtils.isEmpty(giftpart)) {
                num++;
            }
            String flowpart = data.getFlowpart();
            if (!TextUtils.isEmpty(flowpart)) {
                num++;
            }
            if (num > 1) {
                holder.giftChooseLayout.setVisibility(View.VISIBLE);
            } else {
                holder.giftChooseLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(yiyuanpart)) {
                final List<CommonYiYuanBaoResponse> commonYiYuans = UiHelper.parseYiYuanBaoList(yiyuanpart);
                if (commonYiYuans != null && commonYiYuans.size() > 0) {
                    holder.giftRadio3.setVisibility(View.VISIBLE);
                    holder.giftRadio3.setText(data.getYiyuanbaoPartTitle());
                    holder.giftRadio3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                adapter.setItems(commonYiYuans);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    holder.giftRadio3.setChecked(true);
                    adapter.setItems(commonYiYuans);
                    adapter.notifyDataSetChanged();
                }
            }
            if (!TextUtils.isEmpty(giftpart)) {
                final ArrayList<CommonGiftResponse> commonGifts = UiHelper.parseGiftList(giftpart);
                if (commonGifts != null && commonGifts.size() > 0) {
                    holder.giftRadio2.setVisibility(View.VISIBLE);
                    holder.giftRadio2.setText(data.getGiftPartTitle());
                    holder.giftRadio2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                adapter.setItems(commonGifts);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    holder.giftRadio2.setChecked(true);
                    adapter.setItems(commonGifts);
                    adapter.notifyDataSetChanged();
                }
            }
            if (!TextUtils.isEmpty(flowpart)) {
                final List<CommonFlowResponse> commonFlows = UiHelper.parseFlowList(flowpart);
                if (commonFlows != null && commonFlows.size() > 0) {
                    holder.giftRadio1.setVisibility(View.VISIBLE);
                    holder.giftRadio1.setText(data.getFlowPartTitle());
                    holder.giftRadio1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                adapter.setItems(commonFlows);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    holder.giftRadio1.setChecked(true);
                    adapter.setItems(commonFlows);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return convertView;
    }

    /**
     * Binds a flow-reward row. Titles and counts come from the flow fields, download state arrives
     * through the holder, and a link area's action depends on getFlowDownloadState.
     */
    private View createFlowItemView(View convertView, final int position) {
        final ApplicationListResponse data = appList.get(position);
        DownloadItemInfo info = AppDownloadManager.downloadItems.get(data.getPackageName());
        int state = 0;
        if (info != null) {
            state = info.getDownloadState();
        }
        final AppViewHolder holder;
        // A fresh view is inflated when the recycled one lacks an AppViewHolder or the download
        // state is 2 or 3. The big or small layout follows isBigPic == 1.
        if (convertView == null || !(convertView.getTag() instanceof AppViewHolder) // 如果convertView是异常的itemview
                || state == 3 || state == 2) {
            holder = new AppViewHolder();
            int resID = data.getIsBigPic() == 1 ? R.layout.list_item_at_flow_bigpic
                    : R.layout.list_item_at_flow_smallpic;
            convertView = View.inflate(context, resID, null);
            holder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);
            holder.flowDescView = (TextView) convertView.findViewById(R.id.flow_desc);
            holder.appIconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.appDescView = (TextView) convertView.findViewById(R.id.app_desc);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.flowDescLayout = (LinearLayout) convertView.findViewById(R.id.flow_desc_layout);
            holder.appDescLayout = (LinearLayout) convertView.findViewById(R.id.app_desc_layout);
            holder.winFlowView = (TextView) convertView.findViewById(R.id.win_flow);
            holder.installedMsgView = (TextView) convertView.findViewById(R.id.installed_msg);
            holder.flowGiftView = (TextView) convertView.findViewById(R.id.flow_gift);
            holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
            holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.downloadPercentView = (TextView) convertView.findViewById(R.id.download_percent);
            holder.downloadStatusView = (TextView) convertView.findViewById(R.id.download_statu);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // 数字报表
        PushLogReporter.reportPageView(downloadChannel, data.getProductIndex(), data.getPosition(),// 下载位置
                position + 1, data.getReferer());

        holder.appNameView.setText(data.getFlowTitle());
        holder.appDescView.setText(data.getFlowDesc());
        // The gift count is shown with a fixed unit suffix appended, e.g. flow gift 5 shows "5个".
        holder.flowGiftView.setText(data.getFlowGift() + "个");
        holder.flowDescView.setText(data.getFlowDesc1());
        // The flow number is inserted into a fixed sentence, e.g. 50 gives a text that ends in
        // "获50个流量积分".
        holder.winFlowView.setText("安装并打开即获" + data.getFlowNum() + "个流量积分");
        holder.installedMsgView.setText(data.getFlowTipDesc());
        // Binding the package lets AppDownloadManager switch the row between the info layout, the
        // progress layout and the flow views for this package.
        holder.bindPackage(data.getPackageName());
        AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(),
                data.getPackageName());
        final AppViewHolder viewHolder = holder;
        holder.downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flow downloads mark the info as flow mode, with the flow number as the gift
                // count. The link type defaults to 4 when empty and must be numeric otherwise.
                DownloadItemInfo info = new DownloadItemInfo(data.getProductIndex(), data.getAppName(),
                        data.getIconURL(), data.getPackageName(), categoryName, downloadChannel, position,
                        TextUtils.isEmpty(data.getSize()) ? 0L : Long.valueOf(data.getSize()).longValue());
                info.setReferer(data.getReferer());
                info.setServerPosition(data.getPosition());
                info.setProductType("送流量");
                info.setFlowGet(data.getFlowNum() + "个");
                info.setFlowMode(true);
                info.setProductIndex( data.getProductIndex() );
                info.setActID(data.getActID());
                info.setTaskID(data.getTaskID());
                if(TextUtils.isEmpty(data.getLinkType())){
                	info.setFlowType(4);
                }else{
                	info.setFlowType(Integer.parseInt(data.getLinkType()));
                }
                info.setFlowDesc(data.getLinkDesc());
                info.setLinkUrl(data.getLinkURL());
                AppDownloadManager.getInstance().handleItemButtonClickSecond(viewHolder.getUpdateItem(), info, v);
            }
        });
        ImageLoader.getInstance().displayImage(data.getIconURL(), holder.appIconView,
                data.getIsBigPic() == 1 ? displayOptions : MyApplication.getInstance().getIconDisplayOptions());
        // The row body opens the flow detail page with a FlowDetailData copied field by field from
        // the row.
        holder.selectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowDetailData flowDetailData = new FlowDetailData();
                flowDetailData.setFlowNum(data.getFlowNum());
                flowDetailData.setFlowTitle(data.getFlowTitle());
                flowDetailData.setFlowDesc(data.getFlowDesc());
                flowDetailData.setFlowGift(data.getFlowGift());
                flowDetailData.setTipDesc(data.getFlowTipDesc());
                flowDetailData.setProductIndex(data.getProductIndex());
                flowDetailData.setActID(data.getActID());
                flowDetailData.setTaskID(data.getTaskID());
                UiHelper.openFlowDetail(context, data.getProductIndex(), data.getAppName(), downloadChannel,
                        position, data.getReferer(), data.getPosition(), flowDetailData);
                PushLogReporter.reportClickEvent(downloadChannel, null, data.getReferer(), position + 1,
                        data.getProductIndex());
            }
        });
        holder.flowDescLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the link area, state 2 follows the row's link type, 4 switches the main
                // screen to tab 16, and 3 asks MainActivity for credits. Other states do nothing.
                // Both reports join the shown title and installed message with a space.
                if (data.getFlowDownloadState() == 2) {
                    onFlowLinkClick(data, viewHolder.appNameView.getText().toString(),
                            viewHolder.installedMsgView.getText().toString());
                } else if (data.getFlowDownloadState() == 4) {
                    MyApplication.getInstance().setCurrentTab(16);
                    context.startActivity(new Intent(context, MainActivity.class));
                    PushLogReporter.reportFlowClickEvent("clickEvent00132", data.getProductIndex(), null,
                            viewHolder.appNameView.getText().toString() + " "
                                    + viewHolder.installedMsgView.getText().toString(), null);
                } else if (data.getFlowDownloadState() == 3) {
                    ((MainActivity) MainActivity.getActivity()).getCredits("0", data.getProductIndex(), data.getActID(),
                            data.getTaskID(), false, null);
                    PushLogReporter.reportFlowClickEvent("clickEvent00133", data.getProductIndex(), null,
                            viewHolder.appNameView.getText().toString() + " "
                                    + viewHolder.installedMsgView.getText().toString(), null);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds a horizontal strip of app cells. The outer view and holder are reused, but the cells
     * are removed and inflated again on every bind, then bound to download state and clicks.
     */
    private View createHorAppsItemView(View convertView, final int position) {
        final ApplicationListResponse response = appList.get(position);

        // A row with no apps becomes a bare View without a holder, so the next reuse of that view
        // inflates the strip again.
        if (null == appList.get(position).getAppArrayList() || appList.get(position).getAppArrayList().isEmpty()) { // 健壮性判断
            Logger.d(TAG, "initHorLayoutListAppsItem()," + "null == appArrayList.get(position).getAppArrayList() "
                    + "|| appArrayList.get(position).getAppArrayList().isEmpty(),return");
            return new View(context);
        }
        List<AppDetailsForHorLayoutModel> apps = response.getAppArrayList();

        HorAppsHolder horHolder;
        if (null == convertView || null == convertView.getTag() || !(convertView.getTag() instanceof HorAppsHolder)) {
            horHolder = new HorAppsHolder();
            convertView = View.inflate(context, R.layout.list_item_at_hor_scroll_container, null);
            horHolder.appsContainer = (LinearLayout) convertView.findViewById(R.id.layout_horizontal_apps_container);
            convertView.setTag(horHolder);
        } else {
            horHolder = (HorAppsHolder) convertView.getTag();
        }
        final int appsSize = apps.size();
        horHolder.appsContainer.removeAllViews();
        for (int i = 0; i < appsSize; ++i) {
            // 1.加载资源
            View childView = View.inflate(context, R.layout.list_item_at_hor_item, null);
            HorAppHolder holder = new HorAppHolder();
            holder.icon = (ImageView) childView.findViewById(R.id.app_icon);
            holder.nameView = (TextView) childView.findViewById(R.id.app_name);
            holder.operationContainer = childView.findViewById(R.id.item_operation_container);
            holder.openButton = (TextView) childView.findViewById(R.id.btn_open);
            holder.progressLayout = (LinearLayout) childView.findViewById(R.id.progress_layout);
            holder.progressBar = (MyProgressBar) childView.findViewById(R.id.download_progress);
            holder.percentView = (TextView) childView.findViewById(R.id.download_percent);
            holder.startButton = (ImageView) childView.findViewById(R.id.iv_btn_start);
            holder.pauseButton = (ImageView) childView.findViewById(R.id.iv_btn_pause);
            childView.setTag(holder);

            // 2.判断资源
            LayoutParams params = null;
            // The last cell is one gap narrower so that N cells take N widths minus one gap. With
            // itemWidth 186 and itemGap 86, four cells take 3 × 186 + 100 = 658 px, which with the
            // 60 px padding fills 718 of a 720 px screen.
            if (appsSize - 1 == i) {// 最后一个item,因为要左边间距和中间间距，如果四个的话，就要算两个间距了
                params = new LayoutParams(itemWidth - itemGap, LayoutParams.WRAP_CONTENT);
            } else {
                params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            }
            params.topMargin = (int) (10 * MyApplication.getInstance().getDensity());
            childView.setLayoutParams(params);

            // Icons are square, sized by the same dimension initItemSize used for its columns.
            int iconHeight = (int) context.getResources().getDimension(R.dimen.list_image_height_dimens);
            int iconWidth = iconHeight;
            LayoutParams params1 = new LayoutParams(iconWidth, iconHeight);
            params1.gravity = Gravity.LEFT;
            holder.icon.setLayoutParams(params1);

            // 3.添加到父容器中
            horHolder.appsContainer.addView(childView);
        }

        for (int i = 0; i < appsSize; ++i) {
            final AppDetailsForHorLayoutModel subData = apps.get(i);
            DownloadItemInfo info = AppDownloadManager.downloadItems.get(response.getPackageName());
            int state = 0;
            if (info != null) {
                state = info.getDownloadState();
            }

            // The cell's holder is new on every bind, so bindPackage builds its update item from
            // this cell's views.
            HorAppHolder holder = (HorAppHolder) horHolder.appsContainer.getChildAt(i).getTag();
            holder.bindPackage(subData.getPackageName());
            AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(), subData.getPackageName());
            // The operation area downloads through handleItemButtonClickThird using the cell's
            // update item. Referer and server position come from the parent row, and the size is 0
            // when empty.
            holder.operationContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    DownloadItemInfo info = new DownloadItemInfo(subData.getProductIndex(), subData.getAppName(),
                            subData.getIconURL(), subData.getPackageName(), categoryName, downloadChannel, position,
                            TextUtils.isEmpty(subData.getSize()) ? 0L : Long.valueOf(subData.getSize()).longValue());
                    info.setReferer(response.getReferer());
                    info.setServerPosition(response.getPosition());

                    AppDownloadManager.getInstance().handleItemButtonClickThird(holder.getUpdateItem(), info, v);

                }
            });
            ImageLoader.getInstance().displayImage(subData.getIconURL(), holder.icon,MyApplication.getInstance().getIconDisplayOptions());

            // Icon and name open the app's detail page with the parent row's referer and position.
            // The click report carries no referer.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.openAppDetail(context, subData.getProductIndex(), subData.getAppName(),
                            downloadChannel, position, response.getReferer(), response.getPosition(), null, null, null,
                            null, null, null, listType);
                    PushLogReporter.reportClickEvent(downloadChannel, null, null, position + 1, subData.getProductIndex());
                }
            };
            holder.icon.setOnClickListener(clickListener);
            holder.nameView.setOnClickListener(clickListener);

            holder.nameView.setText(subData.getAppName());
        }

        return convertView;
    }

    /**
     * Wraps the row's banner list in a HorizontalListView. The view and holder are reused when a
     * convertView is given, and a new BannerItemAdapter is bound on every bind.
     */
    private View createHorBannerItemView(View convertView, int position) {
        View view = null;
        SmallBannerHolder holder = null;
        Logger.d(TAG, "initHorLayoutSmallBannerItem() ," + "null == convertView:" + (null == convertView));
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_horlayout_smallbanner_usedby_autoloadlist, null);
            HorizontalListView hsListView = (HorizontalListView) view.findViewById(R.id.hor_listview);

            holder = new SmallBannerHolder();
            holder.horListView = hsListView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SmallBannerHolder) view.getTag();
        }

        final ApplicationListResponse response = appList.get(position);
        // A row without banners keeps the view but hides the list; the row itself still takes its
        // place in the list.
        if (null == response || null == response.getBannerArrayList() || response.getBannerArrayList().isEmpty()) { // 健壮性判断，如果为空，则隐藏这个item
            Logger.d(
                    TAG,
                    "initHorLayoutSmallBannerItem() ," + "null == response || null == response.getBannerArrayList() || response.getBannerArrayList().isEmpty()｛this item is hide｝");
            holder.horListView.setVisibility(View.GONE);
        } else {
            holder.horListView.setVisibility(View.VISIBLE);

            List<ApplicationListResponseForBannerArrayElem> data = response.getBannerArrayList();
            BannerItemAdapter adapter = new BannerItemAdapter(context);
            adapter.setItems(data);
            holder.horListView.bindAdapter(adapter);

            holder.horListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = null;
                    // The clicked item is fetched from the parent's adapter. A missing parent or
                    // adapter, a null item or an item of another class ends the click without a
                    // report.
                    if (null == parent || null == parent.getAdapter() || null == (obj = parent.getAdapter().getItem(position))) { // 健壮性判断
                        Logger.d(TAG, "initHorLayoutSmallBannerItem() onItemClick() "
                                + "null == parent || null == parent.getAdapter() || null == parent.getAdapter().getItem(position),return");
                        return;
                    }

                    if (!(obj instanceof ApplicationListResponseForBannerArrayElem)) {
                        Logger.d(TAG,
                                "initHorLayoutSmallBannerItem() onItemClick() " + "!(obj instanceof ApplicationListResponseForBannerArrayElem),return");
                        return;
                    }

                    ApplicationListResponseForBannerArrayElem item = (ApplicationListResponseForBannerArrayElem) parent.getAdapter().getItem(position);
                    String showType = item.getShowType();
                    String linkPage = item.getLinkPage();
                    Logger.d(TAG, "initHorLayoutSmallBannerItem() onItemClick() showType:" + showType + ",linkPage:" + linkPage);
                    // A banner item with no show type or no link page ends the click without
                    // opening anything or reporting.
                    if (TextUtils.isEmpty(showType) || TextUtils.isEmpty(linkPage)) {// 健壮性判断
                        Logger.d(TAG, "initHorLayoutSmallBannerItem() onItemClick() "
                                + "(showType or linkPage) is null or empty,return...");
                        return;
                    }

                    // WAP items open the link page in a web view. SPECIAL items open a list only
                    // when the link page parses as an integer, with list channel 0 for ids
                    // starting with "1" and 1 otherwise. Other show types only report.
                    if (ApplicationListResponseForBannerArrayElem.ShowTypes.WAP.getValue().equals(showType)) {
                        UiHelper.openWapPage(context, linkPage);
                    } else if (ApplicationListResponseForBannerArrayElem.ShowTypes.SPECIAL.getValue().equals(showType)) {
                        boolean linkPageIsMatcher;
                        try {
                            Integer.valueOf(linkPage);
                            linkPageIsMatcher = true;
                        } catch (Exception e) {
                            linkPageIsMatcher = false;
                            Logger.d(TAG, "initHorLayoutSmallBannerItem() onItemClick() "
                                    + "linkPageIsMatcher is not matcher,goToListActivity() not executed...");
                        }

                        if (linkPageIsMatcher) {
                            Intent intent = new Intent(context, ListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("name", "");
                            intent.putExtra("categoryID", Integer.valueOf(linkPage));
                            intent.putExtra("type", 1);
                            intent.putExtra("listChannel", (!TextUtils.isEmpty(linkPage) && linkPage.startsWith("1")) ? 0 : 1);
                            context.startActivity(intent);

                        }

                    }
                    // Reported for every item that reached this point, including a SPECIAL link
                    // that failed to parse and so opened nothing.
                    PushLogReporter.reportBannerClickEvent(downloadChannel, listType, null, item.getLinkPage());

                }
            });
        }
        return view;
    }

    /**
     * Acts on the row's link type. 1 opens the link URL in a web view when it is set, 2 switches
     * the main screen to tab 16, and 3 asks FlowManagerLogic to claim the flow. An empty type
     * returns early, and a non-numeric one throws NumberFormatException.
     */
    private void onFlowLinkClick(ApplicationListResponse data, String title, String desc) {
        String linkType = data.getLinkType();
        if (TextUtils.isEmpty(linkType)) {
            return;
        }
        String linkURL = null;
        switch (Integer.parseInt(linkType)) {
        case 1:
            linkURL = data.getLinkURL();
            if (!TextUtils.isEmpty(linkURL)) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.setData(Uri.parse(UiHelper.formatUrl(linkURL)));
                context.startActivity(intent);
                PushLogReporter.reportFlowClickEvent("clickEvent00131", data.getProductIndex(), null, title + " "
                        + desc, linkURL);
            }
            break;
        case 2:
            MyApplication.getInstance().setCurrentTab(16);
            context.startActivity(new Intent(context, MainActivity.class));
            PushLogReporter.reportFlowClickEvent("clickEvent00130", data.getProductIndex(), null, title + " " + desc,
                    null);
            break;
        case 3:
            FlowManagerLogic.getInstance().handlerGetFlowById(data.getProductIndex(), data.getActID(), data.getTaskID(), 0);
            PushLogReporter.reportFlowClickEvent("clickEvent00129", data.getProductIndex(), data.getTaskID(), title + " "
                    + desc, null);
            break;
        default:
            break;
        }
    }

    /**
     * The banner row exists only with a non-null, non-empty banner list and a positive
     * advertHeight. getCount, getItemViewType and getView each call this, so any change to it
     * needs notifyDataSetChanged before the next layout.
     */
    public boolean hasBannerAd() {
        return null != bannerDatas && !bannerDatas.isEmpty() && advertHeight > 0;
    }

    /**
     * Fades an image in over 1000 ms the first time each URI finishes loading, and later loads of
     * the same URI show without animation. The URI list is synchronized because loads may complete
     * on other threads, and it only grows.
     */
    class FadeInImageListener extends SimpleImageLoadingListener {
        private List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                    loadedUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Holds the advert and whether the small picture was tapped, so that onAdvertClick reads
     * either the small-picture fields or the main ones.
     */
    public class AdvertClickListener implements OnClickListener {
        private AdvertisementResponse advert;
        private boolean isSmall = false;

        public AdvertClickListener(AdvertisementResponse res, boolean isSmall) {
            this.advert = res;
            this.isSmall = isSmall;
        }

        @Override
        public void onClick(View v) {
            onAdvertClick(advert, isSmall);
        }
    }

    /** 广告点击处理 **/
    private void onAdvertClick(AdvertisementResponse data, boolean isSmall) {
        // The small picture carries its own copy of every field. Both branches fill the same
        // locals, so a single switch on type serves both pictures.
        String linkURL;
        int type, typeID, id;
        String name, sid, videoType, resource, shareTitle, advanceId, giftId, prizetype;
        if (isSmall) {
            type = UiHelper.toInt(data.getSmallPicType());
            linkURL = data.getSmallLinkURL();
            typeID = data.getSmallTypeID();
            name = data.getSmallName();
            id = data.getSmallID();
            sid = data.getSmallSid();
            videoType = data.getSmallVideoType();
            resource = data.getSmallResource();
            shareTitle = data.getSmallShareTitle();
            advanceId = data.getSmallAdvanceId();
            giftId = data.getSmallGiftId();
            data.getAdvSmallIndex();
            prizetype = data.getSmallprizetype();
        } else {
            type = data.getType();
            linkURL = data.getLinkURL();
            typeID = data.getTypeID();
            name = data.getName();
            id = data.getID();
            sid = data.getSid();
            videoType = data.getVideoType();
            resource = data.getResource();
            shareTitle = data.getShareTitle();
            advanceId = data.getAdvanceId();
            giftId = data.getGiftId();
            data.getAdvIndex();
            prizetype = data.getPrizetype();
        }
        // Type 0 opens a web page, 1 a list, 2 and 7 the app detail, 6 a client page, 8 the share
        // screen and 9 a gift claim. Other types only report the click.
        switch (type) {
        case 0:
        {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("clickEvent", "clickEvent00027");
            intent.putExtra("categoryName", "banner");
            intent.setData(Uri.parse(UiHelper.formatUrl(linkURL)));
            context.startActivity(intent);
        }
            break;
        case 1: {
            Intent intent = new Intent(context, ListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("categoryID", typeID);
            intent.putExtra("name", name);
            // Download channel 58 selects list channel 0, page 24 and download channel 35, while
            // any other channel gives 1, 9 and 41.
            intent.putExtra("listChannel", 58 == downloadChannel ? 0 : 1);
            intent.putExtra("page", 58 == downloadChannel ? 24 : 9);
            intent.putExtra("downloadchannel", 58 == downloadChannel ? 35 : 41);
            context.startActivity(intent);
        }
            break;
        case 2:
        case 7:
            // For types 2 and 7 the advert type itself is passed in the argument that row clicks
            // fill with listType.
            UiHelper.openAppDetail(context, "" + typeID, name, 58 == downloadChannel ? 35 : 41, 0, null, 0,
                    null, null, null, null, null, null, type);
            break;
        case 6:
            ApplicationModuleLogic.goToClientPage(id+"", "1",typeID+"",name,linkURL,sid,videoType,resource);
            break;
        case 8: {
            // The share info uses the share title as both the product index and the package name,
            // with the other text fields fixed or empty.
            DownloadItemInfo info = new DownloadItemInfo();
            info.setTitle("分享");
            info.setIconUrl("");
            info.setProductIndex(shareTitle);
            info.setFlowItemType(2);
            info.setFlowTime("");
            info.setFlowGet("");
            info.setFlowDescBottom("优惠流量要赶快分享给朋友哦");
            info.setFlowDesc("更多免费流量请访问流量专区");
            info.setFlowType(2);
            info.setPackageName(shareTitle);
            info.setActID("");
            info.setTaskID("");
            info.setShareDataType(0);
            info.setShareFromH5(false);
            info.setFlowMode(true);
            Intent intent = new Intent(MyApplication.getInstance(), ShareActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DownloadItemInfo", info);
            MyApplication.getInstance().startActivity(intent);
            break;
        }
        case 9: {
        	// A logged-in user sends request 128 with this adapter as the receiver, and the reply
        	// arrives in callback. Anyone else is sent to the auto-login confirmation screen with
        	// open type 1.
        	if(MyApplication.getInstance().isLoggedIn()){
        		String userId = MyApplication.getInstance().getUserId_2();
                String phone = AppPreferences.getPhoneNumber();
                GiftParames param = new GiftParames();
                param.setChannel("1");
                param.setFlowCoin("");
                param.setGetgiftid(giftId);
                param.setPage(pageName);
                param.setProductIndex(id + "");
                param.setPrizetype(prizetype);
                ShareModuleLogic.requestGetGift(128, this, advanceId,
                        userId, phone, "1", "", id + "", pageName, name, prizetype, param);
        	}else{
        		Intent temIntent = new Intent(MyApplication.getInstance(), ConfirmationAutoLoginActivity.class);
        		temIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		temIntent.putExtra("openType", 1);
        		MyApplication.getInstance().startActivity(temIntent);
        	}
        }
            break;
        default:
            break;
        }

        // 按列表类型上报广告点击
        switch (listType) {
        // The click is reported under list types 1, 2, 3 and 6, and as 1 for any other, whether or
        // not the switch above opened anything.
        case 1:
            PushLogReporter.reportAdvertClickEvent(id, 1, null, name);
            break;
        case 2:
            PushLogReporter.reportAdvertClickEvent(id, 2, null, name);
            break;
        case 3:
            PushLogReporter.reportAdvertClickEvent(id, 3, null, name);
            break;
        case 6:
            PushLogReporter.reportAdvertClickEvent(id, 6, null, name);
            break;
        default:
            PushLogReporter.reportAdvertClickEvent(id, 1, null, name);
            break;
        }
    }

    /**
     * Only request flag 128, the gift claim sent from onAdvertClick, is handled; other replies are
     * ignored.
     */
    @Override
    public void callback(AbstractHttpResponse response) {
        switch (response.getRequestFlag()) {
        case 128:
            handleGetGiftResponse(response);
            break;
        default:
            break;
        }
    }

    /** 领取礼包请求的结果处理 **/
    private void handleGetGiftResponse(AbstractHttpResponse response) {
        // code starts at 1, so a failed request or a missing or non-digit result code counts as a
        // failure in the report below.
        int code = 1;
        // Response codes -1 and 0 show a network error toast. Code 1 reads the GetGiftResponse.
        // Any other code skips straight to the report.
        switch (response.getResponseCode()) {
        case -1:
            Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
            break;
        case 0:
            Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
            break;
        case 1: {
            if (!(response.getRetObj() instanceof GetGiftResponse)) {
                Toast.makeText(context, "服务器返回数据不对", Toast.LENGTH_SHORT).show();
                // A reply of the wrong type returns early, so no click report is sent for it.
                return;
            }
            GetGiftResponse getGift = (GetGiftResponse) response.getRetObj();
            // E.g. result code "2" gives 2 and the already-claimed toast, while "" or "2a" keeps 1
            // and the failure toast.
            if (!TextUtils.isEmpty(getGift.getResultCode()) && TextUtils.isDigitsOnly(getGift.getResultCode())) {
                code = Integer.valueOf(getGift.getResultCode());
            }
            String prizeCode = getGift.getPrizeCode();
            switch (code) {
            case 0: {
                // On success the prize page opens with the prize code and the gift id from the
                // request parameters appended to the formatted address.
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.setData(Uri.parse(UiHelper.formatUrl("http://sales.store.example:8081/activity/prize/detail.html")
                        + "&prizeCode=" + prizeCode + "&prizeId=" + response.getParams().getGetgiftid()));
                context.startActivity(intent);
                break;
            }
            case 1:
                Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "您已经领取过这个礼包了", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(context, "礼包数量不足", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            break;
        }
        default:
            break;
        }
        // Reported only for list types 1 and 2, with "0" for success and "1" for every other
        // outcome.
        switch (listType) {
        case 1:
            PushLogReporter.reportGiftClickEvent("clickEvent00183", response.getCategoryName(), code == 0 ? "0" : "1",
                    null, "1");
            break;
        case 2:
            PushLogReporter.reportGiftClickEvent("clickEvent00184", response.getCategoryName(), code == 0 ? "0" : "1",
                    null, "1");
            break;
        default:
            break;
        }
    }

    public void bannerImageRecyle() {
    }

    /**
     * Like setAppLogic, this decides who receives banner height changes in notifyBannerHeight.
     */
    public void setGameLogic(GameModuleLogic logic){
        this.gameModuleLogic = logic;
    }
    
    /**
     * Only gallery mode creates a GuideGallery, so in single-advert mode this and startCycle do
     * nothing.
     */
    public void stopCycle(){
        if(guideGallery != null){
            guideGallery.stopAutoLoadImage();
        }
    }
    
    public void startCycle(){
        if(guideGallery != null){
            guideGallery.autoSendMes(false);
        }
    }
    
    /**
     * One holder per inflated row view, used by the app, small, pure and flow layouts. Fields a
     * layout does not assign stay null. It supplies the DownloadUpdateItem that AppDownloadManager
     * refreshes for the row's package.
     */
    public class AppViewHolder implements DownloadUpdateProvider {
        private TextView appNameView;
        private TextView bigPicTagView;
        private TextView appSizeView;
        private TextView appDescView;
        public Button downloadButton;
        private ImageView appIconView;
        private TextView downloadTimesView;
        private LinearLayout tagLayout;
        private LinearLayout selectLayout;
        private LinearLayout appInfoLayout;
        private LinearLayout progressLayout;
        private ProgressBar downloadProgress;
        private TextView downloadStatusView;
        private TextView flowGiftView;
        private TextView downloadPercentView;
        private DownloadUpdateItem downloadItem;
        // -------------------------------------------------
        private LinearLayout flowDescLayout;
        private TextView installedMsgView;
        private TextView winFlowView;
        private LinearLayout appDescLayout;
        private TextView flowDescView;

        private LinearLayout giftLayout;
        private RadioButton giftRadio1;
        private RadioButton giftRadio2;
        private RadioButton giftRadio3;
        private ListView giftListView;
        private LinearLayout giftChooseLayout;

        @Override
        public DownloadUpdateItem getUpdateItem() {
            return downloadItem;
        }

        /**
         * The update item is built on the first call from the views present at that moment, so
         * those views must be assigned first. Later calls only reset the flow views and the
         * package.
         */
        public void bindPackage(String packageName) {
            if (downloadItem == null) {
                downloadItem = new DownloadUpdateItem(appInfoLayout, progressLayout, downloadButton,
                        downloadProgress, downloadStatusView, downloadPercentView);
            }
            // The flow views are null in app rows and set in flow rows, and are re-applied on each
            // bind.
            downloadItem.setFlowInfoLayout(flowDescLayout, appDescLayout, winFlowView, installedMsgView);
            downloadItem.setPackageName(packageName);
        }
    }

    /**
     * Marks the strip's outer view so that reuse can recognise it; each cell carries its own
     * HorAppHolder.
     */
    public class HorAppsHolder implements DownloadUpdateGroupHolder {
        LinearLayout appsContainer;
    }

    /**
     * Cell holder whose update item is built from a horizontal download container wrapping the
     * cell's controls.
     */
    static class HorAppHolder implements DownloadUpdateProvider {
        ImageView icon;
        TextView nameView;
        View operationContainer;
        View descView;
        TextView openButton;
        TextView sizeView;
        TextView titleView;

        LinearLayout progressLayout;
        MyProgressBar progressBar;
        TextView percentView;
        ImageView startButton;
        ImageView pauseButton;
        private DownloadUpdateItem downloadItem;

        @Override
        public DownloadUpdateItem getUpdateItem() {
            return downloadItem;
        }

        /**
         * The first call wires the open, click, percent, progress, start and pause views into the
         * container; later calls only change the package.
         */
        public void bindPackage(String packageName) {
            if (downloadItem == null) {
                DownloadComponentsContainerHorizontal itemContainer = new DownloadComponentsContainerHorizontal();
                itemContainer.setOpen(openButton);
                itemContainer.setClickContainer(operationContainer);
                itemContainer.setDownloadPercent(percentView);
                itemContainer.setProgressBar(progressBar);
                itemContainer.setProgressLayout(progressLayout);
                itemContainer.setStart(startButton);
                itemContainer.setPause(pauseButton);
                downloadItem = new DownloadUpdateItem(itemContainer);
            }
            downloadItem.setPackageName(packageName);
        }
    }

    /**
     * Tag of the horizontal banner row, kept with the view so reuse finds the same
     * HorizontalListView.
     */
    class SmallBannerHolder {
        HorizontalListView horListView;
    }
}
