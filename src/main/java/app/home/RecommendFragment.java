/*
 * Shows one tab of the home recommendation list, acting as the view for a HomePresenter that owns
 * the users and banners. getPresenter creates the presenter lazily. onCreateContent inflates the
 * layout, turns off pull-to-refresh and builds the list. onFirstLoad then either applies a cached
 * user list for the selected tab or asks the presenter to load banners. Visibility changes reload
 * when the presenter reports expired data, and pause a playing voice clip when the tab is hidden;
 * onPause and onDestroy also stop the adapter's audio.
 */
package app.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vallatec.recommend.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import api.FacadeBase;
import mvp.BasePresenter2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import svga.SvgaCallback;

/**
 * 推荐列表
 */
public class RecommendFragment extends ScrollListenerFragment implements RecommendView {
    /**
     * Parent fragment, kept only when it is a BaseFragment, so it can be told when a data request
     * finishes.
     */
    private BaseFragment baseFragment;
    private SwipeRecyclerView recyclerView;
    private RecommendListAdapter adapter;
    private TabMenu tabMenu;
    /**
     * Assigned only in getPresenter; every other method reads this field, so getPresenter must
     * have run before them.
     */
    private HomePresenter presenter;

    /**
     * The tab is stored through setParams and read back with getParams in onCreateContent.
     */
    public static RecommendFragment newInstance(TabMenu tabMenu) {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setParams(tabMenu);
        return fragment;
    }

    /**
     * Does nothing until setupRecyclerView has created the adapter and the list view has been
     * found.
     */
    public final void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows progress, then asks for banners. Any clip still playing is stopped so it does not keep
     * sounding while the list is reloaded.
     */
    public void loadData() {
        showProgress();
        presenter.loadBanners();

        if(adapter != null && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
    }

    public final void setupRecyclerView() {
        // No item animator, so notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        // A span count of 1 gives one full-width row per item.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        adapter = new RecommendListAdapter(getActivity(),presenter);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Left empty: this list has no tab menu of its own to show.
     */
    @Override
    public void showTabMenus(List<TabMenu> tabMenus) {

    }

    @Override
    public void setEmptyVisible(boolean visible) {
        setVisibility(R.id.tv_empty, visible);
        // Ends the loading state and passes whether the presenter's user list has reached its last
        // page, then redraws the list.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // onScrollListener comes from the parent class and is attached once the views exist.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void playAccostAnimation(boolean isMan, int position) {
        // findViewByPosition returns null for a row that is not laid out, so off-screen rows get
        // no animation.
        if(recyclerView  == null) return;

        View loadView = recyclerView.getLayoutManager().findViewByPosition(position);
        if(loadView == null) return;

        final SVGAImageView svgaSource = loadView.findViewById(R.id.svga_accost);
        final AnsenTextView iv_svga_container = loadView.findViewById(R.id.iv_svga_container);

        // When the single loop ends, the container is marked selected, the same state the adapter
        // sets from the user's ringed flag.
        SvgaCallback callback = new SvgaCallback() {
            @Override
            public void onFinished() {
                if (!iv_svga_container.isSelected()) {
                    iv_svga_container.setSelected(true);
                }
            }

            @Override
            public void onStep(int sec, double frameIndex) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        };
        svgaSource.setCallback(callback);
        svgaSource.setLoops(1);
        // Loads the named animation asset and starts it on the row's animation view.
        svgaSource.M("svag_dynamic_accost.svga");
    }

    @Override
    public BasePresenter2 getPresenter() {

        // Created on first request and reused afterwards; the presenter gets this fragment as its
        // view.
        if (this.presenter == null)
            this.presenter = new HomePresenter(this);
        return this.presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Set only once, and only when the parent really is a BaseFragment.
        if (baseFragment == null && getParentFragment() instanceof BaseFragment)
            baseFragment = (BaseFragment) getParentFragment();
        tabMenu = getParams(TabMenu.class);
        // The content layout is set before super.onCreateContent runs; rootView is used right
        // after that call.
        setContentView(R.layout.fragment_tmyhrecommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; new pages come only through onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter exists only after setupRecyclerView, hence the null check.
        if(adapter != null) {
            adapter.stopAudio();
        }
    }

    @Override
    public void onFirstLoad() {
        // className is set before the parent's onFirstLoad runs.
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab's url serves as the presenter's search keyword.
            presenter.setKeyword(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // A cached user list is looked up only for the tab marked as selected.
                userListP = (UserListP) FacadeBase.getAppController().getCachedValue("yuanfen", true);
            }
        }
        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            // Cached users are applied only when banners are already there; with no banners the
            // whole list is loaded, so banner rows are not missing.
            if (presenter.getBanners() == null || presenter.getBanners().isEmpty()) {
                loadData();
            } else {
                presenter.applyUserList(userListP);
            }
        } else {
            MLog.e("recommend", "onFirstLoad");
            loadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when three things hold: a presenter exists, it reports expired data, and
        // the tab has just become visible. A hidden tab waits until it is shown again.
        if (presenter != null && presenter.isExpired() && isVisible) {
            // Jumps back to the top first, so the reloaded list starts at its first row.
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
        // Hiding the tab pauses a clip only if one is playing.
        if(adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Next page comes from the presenter, which keeps the paging state.
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void requestDataFinish() {
        // Forwards the finish to the parent fragment as well, when there is one.
        super.requestDataFinish();
        if (baseFragment != null) {
            baseFragment.requestDataFinish();
        }
    }
}
