/*
 * Hosts the app section's three swipeable screens: recommendations, categories and a top list.
 * They live in a ScrollViewLayoutNew that also serves as the fragment's view, and
 * ApplicationModuleLogic loads them. All views are built in onCreate, so setCurrentIndex and
 * setListener calls made earlier are stored and applied there, while later calls act on the live
 * views. Swipes, resumes and reselecting the tab reload the shown screen, refresh download state
 * and tell MainActivity whether the first screen is showing. Page numbers passed in from outside
 * start at 1 and swap the order of the last two screens.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.AutoTextView;
import com.ixrivik.wobrowser.component.ScrollAndAutoListViewLayout;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.component.ScrollViewLayoutNew;
import com.ixrivik.wobrowser.logic.ApplicationModuleLogic;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

public class ApplicationFragment extends Fragment
        implements ScrollViewLayout.OnScreenChangeListener,
        ScrollViewLayoutNew.OnScreenChangeListenerNew, ScrollViewLayoutNew.OnScreenChangeNowListener {
    /**
     * Created in onCreate and returned by onCreateView; the null checks in selectPage and
     * setListener cover calls that arrive before onCreate.
     */
    private ScrollViewLayoutNew scrollView;
    private String[] titles;

    public ApplicationModuleLogic getApplicationModuleLogic() {
        return applicationModuleLogic;
    }

    private ScrollAndAutoListViewLayout appRecommendView; // 应用推荐

    private View appTopListView;
    private View appCatagoryView;
    private ArrayList<View> views;
    private ApplicationModuleLogic applicationModuleLogic;
    private DownloadUpdateLogic downloadUpdateLogic;
    /**
     * Outside page number minus one, stored by selectPage and consumed once by setUserVisibleHint
     * when the start type is 13, after which it is reset to 0.
     */
    private int defaultPage = 0;
    /**
     * Outside page number used by the selectPage call in onCreate; the default 1 selects the
     * recommendation screen. It only changes through setCurrentIndex, so it must be set before
     * onCreate to matter.
     */
    private int currentIndex = 1;
    private BackgorundModuleLogic mBackgorundModuleLogic;
    private View.OnClickListener mSearchMenuIconClickListener;
    private View.OnClickListener mSearchTextClickListener;
    private View.OnClickListener mSearchIconClickListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void refresh() {
        if (applicationModuleLogic != null) {
            applicationModuleLogic.refresh();
        }
    }


    @Override
    public void onScreenChange(int currentIndex) {
        // Only a MainActivity host gets the side flag, the screen reload and the download refresh;
        // the click log and floating page below run for any host.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setLeft(currentIndex == 0);
            resumeView(currentIndex, false);
            downloadUpdateLogic.onResumeRefresh(applicationModuleLogic
                    .getDonloadUpdateItemCache());
        }
        // Each of the three screens sends its own page-click event; indexes outside 0 to 2 log
        // nothing.
        switch (currentIndex) {
            case 0:
                LogPush.sendLog4PageClick("clickEvent0006", -1);
                setCurrentPage(currentIndex);
                break;
            case 1:
                LogPush.sendLog4PageClick("clickEvent0008", -1);
                setCurrentPage(currentIndex);
                break;
            case 2:
                LogPush.sendLog4PageClick("clickEvent0007", -1);
                setCurrentPage(currentIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScreenChangeNow(int index) {
        resetHead(index);
    }

    @Override
    public void onShowMainView(int index) {
        resetHead(index);
    }

    /**
     * 初始化页面头部信息
     *
     * @param index
     */
    private void resetHead(int index) {
        // Screen 0 keeps its header inside the recommendation layout, while screens 1 and 2 share
        // scrollView's header.
        switch (index) {
            case 0:
                appRecommendView.resetTitle();
                break;
            case 1:
                scrollView.resetTitle();
                break;
            case 2:
                scrollView.resetTitle();
                break;
            default:
                break;
        }
    }

    private void setCurrentPage(int currentIndex) {
        // Reports screen index plus one as the floating window page, so the category screen 1
        // becomes page 2.
        int page = currentIndex + 1;
        FloatWindowManager.setCurrentPage(page, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getActivity().getResources().getStringArray(
                R.array.main_application_title);

        scrollView = new ScrollViewLayoutNew(getActivity(), titles, this, this, false);
        applicationModuleLogic = new ApplicationModuleLogic(getActivity());
        initViews();
        // 将可发生切换的视图放入scrollView中
        scrollView.setViews(views);
        applicationModuleLogic.setScrollView(scrollView);
        applicationModuleLogic.setAppScrollView(appRecommendView);
        // 应用视图
        applicationModuleLogic.initViews(appRecommendView, appTopListView,
                appCatagoryView);
        downloadUpdateLogic = new DownloadUpdateLogic();
        // Listeners handed over by setListener before onCreate are attached here, because the
        // search widgets exist only once scrollView does.
        if (mBackgorundModuleLogic != null) {
            mBackgorundModuleLogic.setSearchAppText(getSearchEdit());
            scrollView.findViewById(R.id.mh_menu_imgbtn_ll).setOnClickListener(mSearchMenuIconClickListener);
            getSearchEdit().setOnClickListener(mSearchTextClickListener);
            scrollView.getSearchIconLayout().setOnClickListener(mSearchIconClickListener);
        }

        // Applies currentIndex with the same outside-number mapping that later selectPage calls
        // use.
        selectPage(currentIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return scrollView;
    }

    /**
     * 初始化每个视图
     */
    private void initViews() {
        views = new ArrayList<View>();
        appRecommendView = new ScrollAndAutoListViewLayout(getActivity(),
                titles, scrollView, 0, false);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the top list gets this bottom margin: 55dp converted to pixels for the device
        // density, e.g. 110px at density 2.0.
        layout.setMargins(
                0,
                0,
                0,
                FrameworkUtils.dip2px(MyApplication.getInstance(),
                        55.0F));

        appTopListView = View.inflate(getActivity(), R.layout.top_list_layout,
                null);
        appTopListView.setLayoutParams(layout);

        appCatagoryView = View.inflate(getActivity(),
                R.layout.game_category_layout, null);

        // This order fixes the screen indexes (0 recommendations, 1 categories, 2 top list) that
        // resumeView, resetHead and the click logs rely on.
        views.add(appRecommendView);
        views.add(appCatagoryView);

        views.add(appTopListView);
    }

    /**
     * 切换到各个页面
     *
     * @param currentIndex
     */
    private void resumeView(int currentIndex, boolean isChangeData) {
        // isChangeData is true only when called from onSelectItem, and only the recommendation
        // screen receives it.
        switch (currentIndex) {
            case 0:
                applicationModuleLogic.recommendViewOnResume(isChangeData);
                break;
            case 1:
                applicationModuleLogic.categoryViewOnResume();
                break;
            case 2:
                applicationModuleLogic.toplistViewOnResume();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when the app section is the last selected tab (index 0), and then casts the
        // host to MainActivity without a check.
        if (MyApplication.getLastSelectedIndex() == 0) {
            int currentIndex = scrollView.getCurrIndex();
            ((MainActivity) getActivity())
                    .setLeftIsFlowShow(currentIndex == 0);
            downloadUpdateLogic.onResumeRefresh(applicationModuleLogic
                    .getDonloadUpdateItemCache());

            // A jump index of 10 forces the recommendation screen once; resetting it to 0 keeps
            // later resumes from jumping again.
            if (MyApplication.getInstance().getManagerResourceJumpIndex() == 10) {
                scrollView.setCurrentIndex(0);
                MyApplication.getInstance().setManagerResourceJumpIndex(0);
            }

            resumeView(scrollView.getCurrIndex(), false);
        }
    }

    public void selectPage(int currentIndex) {
        FloatWindowManager.setCurrentPage(currentIndex, getActivity());
        // Stored even while scrollView is null, so setUserVisibleHint can still apply the page
        // later.
        defaultPage = currentIndex - 1;
        if (scrollView != null) {
            // Outside numbers map to screens as 1 to 0, 2 to 2 (top list) and 3 to 1 (categories);
            // any other number leaves the screen unchanged, though the floating page above has
            // already been set.
            int index = currentIndex - 1;
            if (index < 0 || index >= 3) {
                return;
            }
            switch (index) {
                case 0:
                    scrollView.setCurrentIndex(0);
                    break;
                case 1:
                    scrollView.setCurrentIndex(2);
                    break;
                case 2:
                    scrollView.setCurrentIndex(1);
                    break;
                default:
                    break;
            }
        }
    }

    public void onSelectItem() {
        // 点击应用按钮，重新加载数据
        if (getActivity() instanceof MainActivity) {
            // Reselecting the tab passes true so the shown screen reloads its data, unlike resumes
            // and swipes.
            resumeView(scrollView.getCurrIndex(), true);
            downloadUpdateLogic.onResumeRefresh(applicationModuleLogic
                    .getDonloadUpdateItemCache());
            ((MainActivity) getActivity()).setLeft((scrollView.getCurrIndex() == 0));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For example, selectPage(2) stores defaultPage 1, which opens screen 2, the top list, the
        // first time the fragment becomes visible with start type 13.
        if (isVisibleToUser) {
            if (MyApplication.getInstance().getStartAppType() == 13) {
                // Maps defaultPage with selectPage's swap. Both values are then reset, so the
                // jump happens once.
                scrollView.setCurrentIndex(defaultPage == 1 ? 2
                        : (defaultPage == 2 ? 1 : defaultPage));
                defaultPage = 0;
                MyApplication.getInstance().setStartAppType(0);
            }
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void onDestroy() {
        // Recycles the recommendation banner images before the fragment is torn down.
        applicationModuleLogic.bannerImageRecyle();
        super.onDestroy();
    }

    public AutoTextView getSearchEdit() {
        return scrollView.getSearchEdit();
    }

    public ScrollViewLayoutNew getScrollView() {
        return scrollView;
    }

    public void stopCycle() {
        if (applicationModuleLogic != null) {
            applicationModuleLogic.stopCycle();
        }
    }

    public void startCycle() {
        if (applicationModuleLogic != null) {
            applicationModuleLogic.startCycle();
        }
    }

    public void setListener(BackgorundModuleLogic backgorundModuleLogic,
                            View.OnClickListener onSearchMenuIconClickListener,
                            View.OnClickListener onSearchTextClickListener,
                            View.OnClickListener onSearchIconClickListener) {
        // The listeners are kept in fields so onCreate can attach them if this runs before
        // scrollView exists; otherwise the block below attaches them at once.
        mBackgorundModuleLogic = backgorundModuleLogic;
        mSearchMenuIconClickListener = onSearchMenuIconClickListener;
        mSearchTextClickListener = onSearchTextClickListener;
        mSearchIconClickListener = onSearchIconClickListener;
        if (scrollView != null) {
            backgorundModuleLogic.setSearchAppText(getSearchEdit());
            scrollView.findViewById(R.id.mh_menu_imgbtn_ll).setOnClickListener(onSearchMenuIconClickListener);
            getSearchEdit().setOnClickListener(onSearchTextClickListener);
            scrollView.getSearchIconLayout().setOnClickListener(onSearchIconClickListener);
        }
    }

    public void onChangeScreenHeight() {
        if (applicationModuleLogic != null) {
            applicationModuleLogic.onChangeScreenHeight();
        }
    }
}
