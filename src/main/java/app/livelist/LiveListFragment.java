/*
 * Hosts one live-room tab: a two-column grid of the tab's rooms, under a header holding the banner
 * slider and the empty-state text, plus a second grid for followed rooms, all backed by a
 * LiveListPresenter that owns the lists. onCreateContent builds the views, and onFirstLoad points
 * the presenter at the tab URL and fills the list from a cached result or the network. The
 * presenter answers through showBanners and showEmptyState, which redraw both adapters.
 * Visibility, resume and pause start or cancel the presenter's timed auto-refresh, while load-more
 * and finish events pass between the refresh layout, the presenter and the parent fragment.
 */
package app.livelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.FacadeBase;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecorationK;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import slider.BaseSliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import util.ClipboardUtil;

import java.util.List;

import k.i.w.i.m.live.R;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 直播列表页
 */
public class LiveListFragment extends ScrollListenerFragment implements LiveListView {

    public SwipeRecyclerView recyclerView;
    public View headerView;
    public LiveListPresenter presenter;
    public TextView emptyText;
    /**
     * Null when the fragment was built with the no-argument constructor; then no tab URL is set
     * and the presenter uses its default room endpoint.
     */
    public TabMenu tabMenu;
    /**
     * Parent that is told when a load finishes; taken from the parent fragment if not passed in.
     */
    public BaseFragment baseFragment;
    public SliderLayout sliderLayout;
    public RoomAdapter roomAdapter;
    /**
     * Stays false until the first onResume ends, so that first resume does not schedule
     * auto-refresh.
     */
    public boolean hasResumed = false;


    public LiveListFragment() {
    }

    public LiveListFragment(TabMenu tabMenu, BaseFragment fragment) {
        this.tabMenu = tabMenu;
        this.baseFragment = fragment;
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LiveListPresenter(this);
        }
        return presenter;
    }

    /**
     * A pull-down reload goes through the refresh layout's autoRefresh so its header animation
     * runs. Without a refresh layout, or for any other reload, the presenter is asked directly.
     */
    public void reloadData(boolean isPullDown) {
        if (smartRefreshLayout != null && isPullDown) {
            smartRefreshLayout.autoRefresh();
        } else {
            presenter.requestRooms();
        }
    }

    public void refreshWithProgress() {
        showProgress();
        presenter.requestRooms();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The no-argument constructor leaves baseFragment null, so the parent fragment is used
        // when it is a BaseFragment.
        if (baseFragment == null && getParentFragment() instanceof BaseFragment) {
            baseFragment = (BaseFragment) getParentFragment();
        }
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_livelist_kiwi);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is switched off here; reloads come from reloadData, visibility changes
        // and the auto-refresh timer.
        smartRefreshLayout.setEnableRefresh(false);
        initMainList();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Relies on recyclerView already having been created by initMainList in onCreateContent.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public LiveListAdapter liveListAdapter;

    /**
     * Builds the followed-rooms grid, backed by the presenter's follow list rather than the tab
     * list.
     */
    public final void initRecommendList() {
        RecyclerView rv_recommend = findViewById(R.id.rv_recommend);
        rv_recommend.setHasFixedSize(true);
        liveListAdapter = new LiveListAdapter(getActivity(), presenter);
        rv_recommend.setAdapter(liveListAdapter);
        GridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 2,
                RecyclerView.VERTICAL, false);
        // Title rows take both spans, so they sit alone on a line. For example, a follow list of a
        // title plus three rooms lays out as the title, then two cards, then one card.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Room room = presenter.getFollowRoomAt(position);
                if (room != null && room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        rv_recommend.setLayoutManager(gridLayoutManager);
        rv_recommend.addItemDecoration(new SpaceItemDecorationK(0, DisplayHelper.dp2px(2.5f),
                DisplayHelper.dp2px(2.5f)));
    }

    /**
     * @param empty 如果房间列表为空，显示空状态
     */
    @Override
    public void showEmptyState(boolean empty) {
        // First ends the running refresh or load-more, passing whether the last page has been
        // reached. The empty text is then shown only when the tab list is empty.
        requestDataFinish(presenter.getRoomData().isLastPaged());
        setVisibility(emptyText, empty);
        if (tabMenu != null) {
            // Follow tabs also show the follow list, so that adapter is refreshed here too. A tab
            // whose url is null is treated as a non-follow tab.
            if (tabMenu.getUrl() != null && tabMenu.getUrl().contains("follow")) {
                ClipboardUtil.setTopIcon((TextView) findViewById(R.id.tv_empty),
                        R.mipmap.icon_follow_live_empty);
                setText(emptyText, "你关注的主播还未开播，看看推荐吧！");
                if (liveListAdapter != null) {
                    liveListAdapter.notifyDataSetChanged();
                }
            } else {
                ClipboardUtil.setTopIcon((TextView) findViewById(R.id.tv_empty),
                        R.mipmap.icon_live_list_empty_kiwi);
                setText(emptyText, "暂时没人直播");
            }
        }
        // Both adapters read the presenter's lists directly, so they must be notified after every
        // change the presenter reports here.
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param banners 轮播图列表
     */
    @Override
    public void showBanners(List<Banner> banners) {
        // Does nothing until initMainList has created the slider.
        if (sliderLayout == null) {
            return;
        }
        sliderLayout.i();
        // The slider is shown only when there is at least one banner. Each slide keeps its index
        // and redirect URL for bannerClickListener.
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView textSliderView = new DiscoverySliderView(getActivity());
                textSliderView
                        .setImageUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerClickListener);
                textSliderView.setPosition(i);
                textSliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.d(textSliderView);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
        // With a single banner the page indicator is made invisible, since there is only one page
        // to mark.
        if (banners != null && banners.size() == 1) {
            sliderLayout.p();
            sliderLayout.setIndicatorVisibility(PagerIndicator.b.Invisible);
        }
    }

    public final void initMainList() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // Item animations are off, so notifyDataSetChanged redraws the grid without animating
        // rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 2,
                RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions are looked up in the tab list; title rows take the full width and
                // rooms take one of two columns.
                Room room = presenter.getRoomAt(position);
                if (room != null && room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        roomAdapter = new RoomAdapter(getActivity(), presenter);
        recyclerView.setAdapter(roomAdapter);
        // Inflated against the list with attachToRoot false so it gets the list's layout params,
        // then added as a SwipeRecyclerView header.
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_fragment_banner_kiwi, recyclerView, false);
        emptyText = headerView.findViewById(R.id.tv_empty);
        recyclerView.addHeaderView(headerView);
        sliderLayout = headerView.findViewById(R.id.slider);
        sliderLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        // The slider spans the screen less 10dp and is 95dp tall; for example, 1080 px at 3x
        // density gives 1050 × 285 px.
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(10);
        layoutParams.height = DisplayHelper.dp2px(95);
        sliderLayout.setLayoutParams(layoutParams);
        initRecommendList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sliderLayout != null) {
            sliderLayout.o();
        }
    }

    @Override
    public void onFirstLoad() {
        className = "LiveListFragment";
        super.onFirstLoad();
        if (presenter == null) {
            getPresenter();
        }
        LiveRoomP cacheRoom = null;
        if (tabMenu != null) {
            // The tab URL must reach the presenter before any request, because it picks the
            // follow, tab or default endpoint.
            presenter.setTabUrl(tabMenu.getUrl());
            // Only the selected tab may reuse a room result stored under "room_tabs"; other tabs
            // always load from the network.
            if (tabMenu.isIs_select()) {
                cacheRoom = (LiveRoomP) FacadeBase.getAppController().getTempData("room_tabs", true);
            }
        }
        // A cached result fills the list and schedules auto-refresh without a request. Otherwise a
        // progress indicator shows while the first page loads.
        if (cacheRoom != null) {
            presenter.loadCachedRooms(cacheRoom);
        } else {
            refreshWithProgress();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Becoming visible with expired data reloads from the first page and scrolls to the top if
        // rooms were showing. Hiding the page stops the auto-refresh timer so it does not reload a
        // hidden page.
        if (presenter != null && presenter.isExpired() && isVisible) {
            refreshWithProgress();
            if (recyclerView != null && roomAdapter != null &&
                    presenter.getRooms2().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            reloadData(false);
        } else if (!isVisible && presenter != null) {
            presenter.cancelAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh is rescheduled only on resumes after the first, and only while the
        // "tab_live" temp flag is true. The first load schedules it through the presenter's
        // first-page callback or loadCachedRooms.
        Boolean fragment = (Boolean) presenter.getAppController().getTempData("tab_live", false);
        if (fragment != null && fragment && hasResumed) {
            presenter.scheduleAutoRefresh();
        }
        hasResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.cancelAutoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.requestRooms();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // On the last page the presenter makes no request and only ends the loading state after a
        // short delay.
        presenter.loadMore();
    }

    @Override
    public void requestDataFinish() {
        // Besides ending this page's refresh state, tells the parent fragment that loading has
        // finished.
        super.requestDataFinish();
        if (baseFragment != null) {
            baseFragment.onFinishRefresh();
        }
    }

    /*显示 tab 标签,这个页面用不到*/
    @Override
    public void showTabs(List<TabMenu> list) {
    }

    /**
     * Banners with an empty redirect URL do nothing. adSliderClick gets the first chance at the
     * click, and the URL is opened through the router only when it returns false.
     */
    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView baseSliderView) {
            DiscoverySliderView textSliderView = (DiscoverySliderView) baseSliderView;
            String redirectUrl = textSliderView.getRedirectUrl();
            if (!TextUtils.isEmpty(redirectUrl)) {
                if (adSliderClick(textSliderView)) {
                    return;
                }
                presenter.getRouter().openUrl(redirectUrl);
                MLog.i("dev", "点击位置:" + textSliderView.getPosition());
            }
        }
    };


}
