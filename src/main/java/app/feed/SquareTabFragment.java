package app.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.DisplayHelper;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.norvinix.AppBarStateChangeListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import api.FacadeBase;
import util.ClipboardUtil;
import executor.AppExecutors;
import feed.FeedListFragment;
import app.ui.list.TabPagerAdapter;
import mvp.BasePresenter2;
import image.ImageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import statusbar.StatusBarHelper2;
import listener.NormalClickListener;

import tmyh.m.square.R;

/**
 * Square screen with a love story banner, hot topics and a pager of feed lists. The tabs come
 * either from the server's tab list or, when there is none, from two local tabs.
 */
public class SquareTabFragment extends BaseFragment implements SquareView, OnRefreshListener {

    public SmartRefreshLayout refreshLayout;
    public SlidingTabLayout tabLayout;
    public FeedListFragment recommendFragment;
    public FeedListFragment followFragment;
    public View unreadView;
    public ViewPager viewPager;
    public TabPagerAdapter tabAdapter;
    public AutoPollRecyclerView autoPollRecycler;
    public LoveStoryAdapter bannerAdapter;
    public TopicSquareAdapter topicAdapter;
    public ImageView createButton;
    public ImageView guideView;
    /**
     * Makes sure a null tab response builds the local tabs at most once.
     */
    public boolean defaultTabsRequested;
    public SquarePresenter presenter;
    public AnsenTextView unreadCount;
    /**
     * -1 means no follow tab is known. Local tabs set it to 1, and server tabs set it to the index
     * of the "/api/feeds/follow" menu.
     */
    public int followTabIndex = -1;
    /**
     * Stays null while the local tabs are in use, and onRefresh branches on that.
     */
    public List<TabMenu> tabMenus;
    public ImageView titleIcon;
    public View bgView;
    public RecyclerView topicsRecycler;
    public AppBarLayout appBar;
    public LinearLayout topLayout;

    /**
     * Positions at or past the tab count are logged instead of passed on.
     */
    public final void selectTab(int position) {
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);

            UnreadMsgUtils.setSize(tabLayout.getMsgView(position), DisplayHelper.dp2px(9));

        } else {
            MLog.e("squaretab", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    /**
     * Until the fragment is attached, this retries every 100 ms, because getChildFragmentManager
     * needs an attached fragment. Once tabAdapter exists, later calls return at once, so tabs are
     * built only once.
     */
    public synchronized void initTabs(List<TabMenu> menus) {
        if (!isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(menus);
                }
            }, 100);
            return;
        }
        if (tabAdapter != null) {
            return;
        }
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.bindTabLayout(viewPager, tabLayout);

        // reInitFragments returns while tabAdapter is null, so the adapter must be created and
        // bound first.
        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        } else {
            //本地定义的tab
            recommendFragment = new FeedListFragment();
            tabAdapter.addFragment(recommendFragment, "推荐动态");

            followFragment = new FeedListFragment();
            tabAdapter.addFragment(followFragment, "关注动态");
            // Matches the position of the second local tab added above.
            followTabIndex = 1;
            tabAdapter.refreshPager();
            // A missing flag counts as false.
            Boolean showFollowDynamicNotice = (Boolean) presenter.getAppController().getCachedValue("show_follow_dynamic_notice", true);
            if (showFollowDynamicNotice != null && showFollowDynamicNotice) {
                showTabBadge(followTabIndex);
            }
        }
        updateCreateGuide();
    }

    /**
     * The key is per user id. The guide shows when no time was ever stored (0) or the stored time
     * is not today. Tapping the create button stores the current time, which hides the guide for
     * the rest of the day.
     */
    public final void updateCreateGuide() {
        long createGuideTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
        if (createGuideTime == 0 || !Util.isToday(createGuideTime)) {
            setVisibility(guideView, View.VISIBLE);
        } else {
            setVisibility(guideView, View.GONE);
        }
    }

    /**
     * Uses the same bounds guard as selectTab.
     */
    public final void showTabBadge(int position) {
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -12, 0);
            UnreadMsgUtils.setSize(tabLayout.getMsgView(position), DisplayHelper.dp2px(9));
        } else {
            MLog.e("squaretab", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    @Override
    public void addViewAction() {
        refreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.tv_more, clickListener);
        setViewClickListener(unreadView,clickListener);
        //设置点击监听
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(createButton, clickListener);
        setViewClickListener(R.id.tv_topics_more, clickListener);
        // The background is opaque only when fully collapsed; it is transparent when expanded or
        // idle.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    bgView.setAlpha(0);
                } else if (state == State.COLLAPSED) {
                    bgView.setAlpha(1);
                } else if (state == State.IDLE) {
                    bgView.setAlpha(0);
                }
            }
        });
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Posting 17 reaches this fragment's own subscriber, which hides the unread count
            // before the notices page opens.
            if (v.getId() == R.id.rl_dynamic_unread) {
                EventBus.getDefault().post(17);
                presenter.getRouter().openDynamicNotify();
            }
            if (v.getId() == R.id.iv_create_dynamic) {
                SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
                setVisibility(guideView, View.GONE);
                presenter.getRouter().openNewDynamic();
            } else if (v.getId() == R.id.tv_more) {
                // The URL is opened only when it is non-empty.
                if (!TextUtils.isEmpty(presenter.getLoveStoryData().getClient_url()))
                    presenter.getRouter().openUrl(presenter.getLoveStoryData().getClient_url());
            } else if (v.getId() == R.id.tv_topics_more) {
                presenter.getRouter().openTopicSquareList();
            }
        }
    };

    @Override
    public void customBus(Object object) {

        // Codes 31 and 24 show the create button, and the guide follows the same once-a-day rule
        // as updateCreateGuide. Codes 32 and 23 hide both.
        if (object instanceof CustomBus) {
            CustomBus bus = (CustomBus) object;
            if (bus.getWhat() == 31 || bus.getWhat() == 24) {
                ClipboardUtil.setVisible(createButton, true);
                long createGuideTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
                if (createGuideTime == 0 || !Util.isToday(createGuideTime)) {
                    ClipboardUtil.setVisible(guideView, true);
                }
            }
            if (bus.getWhat() == 32 || bus.getWhat() == 23) {
                ClipboardUtil.setVisible(createButton, false);
                if (guideView != null && guideView.isShown()) {
                    ClipboardUtil.setVisible(guideView, false);
                }
            }
            // Every CustomBus is forwarded, and the host activity must be a BaseActivity or the
            // cast throws.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(bus);
            }
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 until the tab layout is bound.
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created once and reused, but imagePresenter is replaced on every call.
        if (presenter == null) {
            presenter = new SquarePresenter(this);
        }
        imagePresenter = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_square_tab_tmyh);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        unreadView = findViewById(R.id.rl_dynamic_unread);
        topLayout = findViewById(R.id.ll_top);
        unreadCount = findViewById(R.id.tv_dynamic_unread_count);
        tabLayout = rootView.findViewById(R.id.slidingTabLayout);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        autoPollRecycler = findViewById(R.id.auto_recyclerview);
        autoPollRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        bannerAdapter = new LoveStoryAdapter(presenter);
        autoPollRecycler.setAdapter(bannerAdapter);

        topicAdapter = new TopicSquareAdapter(presenter);
        topicsRecycler = findViewById(R.id.topics_recyclerview);
        topicsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        topicAdapter = new TopicSquareAdapter(presenter);
        topicsRecycler.setAdapter(topicAdapter);

        viewPager = rootView.findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive, so with three tabs no page is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(2);
        createButton = findViewById(R.id.iv_create_dynamic);
        guideView = findViewById(R.id.iv_dynamic_guide);
        titleIcon = findViewById(R.id.iv_title);
        bgView = findViewById(R.id.view_bg);
        appBar = findViewById(R.id.app_bar);

        setNeedStatistical(false);
        StatusBarHelper2.getInstance().adjustTopLayout(getActivity(), topLayout);
        // The badge is shown only for a count above 0; otherwise the view keeps its layout
        // visibility.
        Integer unreadDynamicCount = (Integer) presenter.getAppController().getCachedValue("show_dynamic_notice_count", true);
        if (unreadDynamicCount != null && unreadDynamicCount > 0) {
            unreadCount.setText(unreadDynamicCount.toString());
            unreadCount.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Entering the follow tab clears the follow notice flag, posts 29 and marks the
                // user as inside the follow feed. Any other page clears that mark. While
                // followTabIndex is -1, no page matches.
                if (position == followTabIndex) {
                    selectTab(position);
                    presenter.getAppController().setLocalValue("show_follow_dynamic_notice", false);
                    EventBus.getDefault().post(29);
                    presenter.getAppController().setLocalValue("is_in_follow_dynamic", true);
                } else {
                    presenter.getAppController().setLocalValue("is_in_follow_dynamic", false);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer action) {
        // 16 re-reads the unread count and hides the badge when the count is missing or 0. 17
        // hides it. 28 badges the follow tab when it is not current, or refreshes its list when it
        // is.
        if (action == 16) {
            Integer unreadMessageCount = (Integer) presenter.getAppController().getCachedValue("show_dynamic_notice_count", true);
            if (unreadMessageCount != null && unreadMessageCount > 0) {
                unreadCount.setText(unreadMessageCount.toString());
                unreadCount.setVisibility(View.VISIBLE);
            } else {
                unreadCount.setVisibility(View.GONE);
            }
        } else if (action == 17) {
            unreadCount.setVisibility(View.GONE);
        } else if (action == 28) {
            // Only a follow tab that came from the server menus qualifies, and the size check
            // keeps get in range.
            if (tabLayout.getCurrentTab() != (followTabIndex) && followTabIndex != -1 && tabMenus.size() > followTabIndex && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                showTabBadge(followTabIndex);
            } else if (tabLayout.getCurrentTab() == (followTabIndex) && "/api/feeds/follow".equals(tabMenus.get(followTabIndex).getUrl())) {
                TabMenu tabMenu = tabMenus.get(followTabIndex);
                if (tabMenu != null && tabMenu.getFragment() != null) {
                    Fragment feedListFragment = tabMenu.getFragment();
                    if (feedListFragment instanceof FeedListFragment && feedListFragment.isAdded()) {
                        ((FeedListFragment) feedListFragment).refresh();
                    }
                }
            }
        }
    }

    @Override
    public void onFirstLoad() {
        className = "SquareTabFragment";
        // These three requests are independent. The tabs come from the dynamic list response.
        presenter.loadDynamicList();
        presenter.loadLoveStory();
        presenter.loadTopTopics();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (tabAdapter != null) {
            List<Fragment> fragments = tabAdapter.getFragments();
            // Children that are not yet added are skipped.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
        if (isVisible) {
            // Rechecked on every show so that a new day brings the guide back.
            updateCreateGuide();
        }
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
        // Rearms the one-shot post in requestDataFinish for the next data finish.
        needScrollToTop = true;
        if (tabMenus == null) {
            // With local tabs, index 0 refreshes the recommend list and any other index refreshes
            // the follow list.
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                recommendFragment.refresh();

            } else if (followFragment != null) {
                followFragment.refresh();

            }
        } else {
            // Any exception from the lookup, the cast or the refresh is swallowed, so a pull never
            // crashes here.
            try {
                TabMenu tabMenu = tabMenus.get(tabLayout.getCurrentTab());
                if ("/api/feeds".equals(tabMenu.getUrl())) {
                    FeedListFragment recommendFragment = (FeedListFragment) tabMenu.getFragment();
                    if (recommendFragment.isAdded()) {
                        recommendFragment.refresh();

                    }
                } else {
                    FeedListFragment feedListFragment = (FeedListFragment) tabMenu.getFragment();
                    if (feedListFragment.isAdded()) {
                        feedListFragment.refresh();

                    }
                }
            } catch (Exception e) {

            }
        }
        // The banner and topics reload on every pull, whichever tab is current.
        presenter.loadLoveStory();
        presenter.loadTopTopics();
    }

    @Override
    public void reInitFragments(final List<TabMenu> menus) {
        // Uses the same 100 ms retry until attached as initTabs.
        if (!isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 100);
            return;
        }
        // Null or empty menus, or a call before initTabs created the adapter, change nothing.
        if (menus == null || tabAdapter == null || menus.size() == 0)
            return;

        this.tabMenus = menus;
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            // Reusing the fragment the adapter already holds for a menu keeps that page's state
            // across rebuilds.
            Fragment fragment = tabAdapter.findFragment(menu);
            if (fragment == null) {
                fragment = new FeedListFragment(menu, this, menu.getTitle());
            }
            // If several menus match, the last one wins. If none match, the earlier value stays.
            if ("/api/feeds/follow".equals(menu.getUrl())) {
                followTabIndex = i;
            }
            menu.setFragment(fragment);
        }
        tabAdapter.setTabs(menus);
        Boolean showFollowDynamicNotice = (Boolean) presenter.getAppController().getCachedValue("show_follow_dynamic_notice", true);
        if (showFollowDynamicNotice != null && showFollowDynamicNotice) {
            showTabBadge(followTabIndex);
        }
    }

    @Override
    public void setTopicVisible(boolean visible) {
        // Inverted on purpose by the caller: true means there are no topics, so the block is
        // hidden.
        if (visible) {
            setVisibility(R.id.rl_hot_topic_square, View.GONE);
        } else {
            setVisibility(R.id.rl_hot_topic_square, View.VISIBLE);
            topicAdapter.notifyDataSetChanged();

        }
    }

    public void finishRefresh() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    /**
     * Starts true, so the first data finish also runs the post.
     */
    public boolean needScrollToTop = true;

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null && needScrollToTop) {
            // Cleared before posting, so each arming runs the post only once.
            needScrollToTop = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    @Override
    public void onLoveStoryLoaded() {

        // With no stories the whole container is hidden.
        if (presenter.getLoveStoryCount() == 0) {
            setVisibility(R.id.rl_love_story_container, View.GONE);
        } else {
            setVisibility(R.id.rl_love_story_container, View.VISIBLE);
            if (bannerAdapter != null) {
                bannerAdapter.notifyDataSetChanged();
                // Auto scrolling needs more than 3 stories: 4 starts it, 3 stops it.
                if (presenter.getLoveStoryCount() > 3) {
                    autoPollRecycler.start();
                } else {
                    autoPollRecycler.stop();
                }
            }
            LoveStoryListP loveStoryListP = presenter.getLoveStoryData();
            setText(R.id.tv_title, loveStoryListP.getTitle());
            imagePresenter.displayImage(loveStoryListP.getIcon(), titleIcon);
        }

    }

    @Override
    public void onDynamicListLoaded(DynamicListP response) {
        if (response != null) {
            // Stored under "dynamictab" before building tabs. Because initTabs builds only once,
            // later responses do not change the tabs.
            FacadeBase.getAppController().setLocalValue("dynamictab", response);
            initTabs(response.getTabs());
        } else if (!defaultTabsRequested) {
            initTabs(null);
            defaultTabsRequested = true;
        }
    }

    /** Whether a pull to refresh is running (the main screen then leaves it alone). */
    public boolean isLoading() {
        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    /** Reloads the current tab, the banner and the topics as a pull does. */
    public void refresh() {
        if (refreshLayout != null) {
            onRefresh(refreshLayout);
        }
    }
}
