/*
 * Hosts the live-stream tab pager with pull-to-refresh, a search button and a start-live button.
 * On first load it creates LiveTabsPresenter and asks it for the room list; the result comes back
 * to onLiveRoomLoaded, which keeps the tabs and builds one page per tab, or a single fallback
 * LiveListFragment when the result is null or has no tabs. Pull-to-refresh goes to the page under
 * the current tab, and visibility changes go to each added child page. The tabs list is shared by
 * the page listener, refresh and the remind and follow markers, all of which index it by pager
 * position.
 */
package live.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.app.util.DisplayHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LivePrepareDialogKiwi;

import api.FacadeBase;
import mvp.BasePresenter2;
import app.call2.CallDialogManager;
import executor.AppExecutors;
import app.livelist.LiveListFragment;
import listener.NormalClickListener;
import app.ui.list.TabPagerAdapter;
import statusbar.StatusBarHelper2;

/**
 * 直播tab页
 */
public class LiveTabsFragment extends BaseFragment implements LiveRoomView {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public LiveListFragment recommendFragment;
    public LiveTabsPresenter presenter;
    /**
     * Keeps repeated failed loads from appending another fallback page each time.
     */
    public boolean fallbackShown = false;
    public LivePrepareDialogKiwi prepareDialog;

    /**
     * Set from the last successful load; its indexes match pager positions because setTabs
     * receives the same list.
     */
    public List<TabMenu> tabs;
    public LinearLayout titleLayout;


    public void stopRefreshing() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LiveTabsPresenter(this);
        }
        return presenter;
    }


    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 before the tab layout has been found.
        return tabLayout == null ? 0 : tabLayout.getCurrentTab();
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 当滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 当前页面被滑动时调用
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 :当前页面，及你点击滑动的页面
            // arg1:当前页面偏移的百分比
            // arg2:当前页面偏移的像素位置
        }

        /**
         * 页面被选中时调用
         */
        @Override
        public void onPageSelected(int arg0) {
            // arg0 :当前页面，及你点击滑动的页面
            TabMenu tabMenu = tabs.get(arg0);
            // Opening the follow tab clears the dot that selectTab may have placed on it.
            if (TextUtils.equals(tabMenu.getCode(), WARN_TAB_CODE)) {
                tabLayout.hideMsg(arg0);
            }
        }
    };

    private static final String WARN_TAB_CODE = "live_follow";


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_live_tabs_kiwi);
        super.onCreateContent(savedInstanceState);

        tabLayout = findViewById(R.id.live_sliding_tab_layout);
        titleLayout = findViewById(R.id.ll_title);
        viewPager = findViewById(R.id.live_viewpager);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to four pages on each side alive, so switching tabs does not rebuild their
        // lists.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.bindTabLayout(viewPager, tabLayout);
        setNeedStatistical(false);
        StatusBarHelper2.getInstance().fitTitleBar(getActivity(), titleLayout);
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Returns when called before onCreateContent has created the adapter.
        if (pagerAdapter == null) return;
        for (Fragment fragment : pagerAdapter.getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isAdded()) {
                ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
            }
        }
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.iv_search_live, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getRouter().openLiveRoomSearch();
            }
        });
        setViewClickListener(R.id.start_live, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // A tap on start-live is ignored while the call dialog manager reports busy.
                if (CallDialogManager.getInstance().isBusy()) {
                    return;
                }

                // Any earlier dialog is closed first, so only one prepare dialog is open from this
                // button.
                if (prepareDialog != null) {
                    prepareDialog.close();
                    prepareDialog = null;
                }
                prepareDialog = new LivePrepareDialogKiwi(getContext());
                prepareDialog.show();
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        // The refreshing flag makes this finish the refresh once per refresh cycle; posting runs
        // finishRefresh(0) later on the layout's message queue.
        if (smartRefreshLayout != null && refreshing) {
            refreshing = false;
            smartRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh(0);
                }
            });
        }
    }


    @Override
    public void onFirstLoad() {
        className = "LiveTabsFragment";
        super.onFirstLoad();
        // Creates the presenter if needed, since the field may still be null here.
        getPresenter();
        presenter.loadLiveRoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the dialog reference without closing it, so the next tap builds a new dialog
        // without closing the old one.
        prepareDialog = null;
    }

    @Override
    public void customBus(Object o) {
        if (o instanceof CustomBus) {
            CustomBus bus = (CustomBus) o;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(bus);
            }
        }
    }

    @Override
    public void onLiveRoomLoaded(LiveRoomP result) {
        if (result != null) {
            // Saves the whole response in the app controller's temp data under "room_tabs".
            FacadeBase.getAppController().putTempData("room_tabs", result);
            tabs = result.getTabs();
            showTabs(result.getTabs());
        } else {
            //加载失败，且是兜底tab没有显示
            if (!fallbackShown) {
                // A null result adds the fallback page only if none was shown before.
                showTabs(null);
                fallbackShown = true;
            }
        }
    }

    /**
     * 显示tab
     *
     * @param tabs
     */
    public final void showTabs(List<TabMenu> tabs) {
        // A null or empty list falls back to a single LiveListFragment titled "直播".
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            recommendFragment = new LiveListFragment();
            pagerAdapter.addFragment(recommendFragment, "直播");
            pagerAdapter.refreshPager();
        }
    }

    /**
     * 对非当前选中的tab更新标记
     *
     * @param tabIndex
     */
    public final void selectTab(int tabIndex) {
        // Only a tab other than the current one gets a dot, set 12 units left of its default
        // margin and sized to 9 dp.
        if (tabIndex != tabLayout.getCurrentTab()) {
            tabLayout.showDot(tabIndex);
            tabLayout.setMsgMargin(tabIndex, -12f, 0);
            UnreadMsgUtils.setSize(tabLayout.getMsgView(tabIndex), DisplayHelper.dp2px(9));
        }
    }

    /**
     * 处理关注直播tab
     */
    public void selectFollowTab() {
        if (tabs == null || tabs.isEmpty()) return;
        for (int i = 0; i < tabs.size(); i++) {
            // Uses the same code as WARN_TAB_CODE, so the dot placed here is cleared when that tab
            // is selected.
            if (TextUtils.equals(tabs.get(i).getCode(), "live_follow")) {
                selectTab(i);
                break;
            }
        }
    }


    /**
     * 处理需要提醒的tab
     */
    public void selectRemindTab() {
        if (tabs == null || tabs.isEmpty()) return;
        for (int i = 0; i < tabs.size(); i++) {
            TabMenu tab = tabs.get(i);
            // Only the first tab flagged for reminding gets a dot.
            if (tab.isIs_remind()) {
                selectTab(i);
                break;
            }
        }
    }

    /**
     * 动态加载tabs
     */
    @Override
    public void reInitFragments(final List<TabMenu> tabs) {
        // Before the fragment is attached it retries every 200 ms on the main thread, repeating
        // until isAdded is true.
        if (!isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(tabs);
                }
            }, 200L);
            return;
        }
        if (tabs != null && pagerAdapter != null && tabs.size() != 0) {
            for (int index = 0, size = tabs.size(); index < size; index++) {
                final TabMenu tab = tabs.get(index);
                // Reuses a page the adapter already holds for this tab, so a reload keeps existing
                // pages and creates LiveListFragment only for new tabs.
                Fragment preFragment = pagerAdapter.findFragment(tab);
                if (preFragment == null) {
                    preFragment = new LiveListFragment(tab, this);
                }
                tab.setFragment(preFragment);
            }
            pagerAdapter.setTabs(tabs);
            // Runs after setTabs so the dot goes on the newly bound tab positions.
            selectRemindTab();

        }
    }


    /**
     * Starts true so the first onFinishRefresh also ends the initial refresh animation.
     */
    public boolean refreshing = true;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshing = true;
        // Before tabs load, or when none are returned, only the fallback page at index 0 can be refreshed.
        if (tabs == null || tabs.isEmpty()) {
            // The fallback page is refreshed only when it is at index 0 and attached; otherwise
            // the pull does nothing.
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null && recommendFragment.isAdded()) {
                recommendFragment.refreshWithProgress();
                return;
            } else {
                return;
            }
        }
        // Any exception is swallowed, such as a wrong fragment type or a null
        // fragment, so the refresh simply does nothing.
        try {
            TabMenu tab = tabs.get(tabLayout.getCurrentTab());
            // Only tabs with the "recommend" style refresh their page; other styles do nothing.
            if ("recommend".equals(tab.getStyle())) {
                LiveListFragment fragment = (LiveListFragment) tab.getFragment();
                if (fragment.isAdded()) {
                    fragment.refreshWithProgress();
                }
            }
        } catch (Exception ex) {
        }
    }


}
