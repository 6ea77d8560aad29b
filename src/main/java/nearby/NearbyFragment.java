/*
 * Shows the home's nearby users in a one-column list that the user pulls up for more pages.
 * onFirstLoad and the home tab's pull call loadData, and onLoadMore asks the presenter for the
 * next page. Both end in showLoading(false), which ends the load-more, toggles the empty text and
 * redraws. requestDataFinish also ends the parent fragment's pull. The adapter's player is paused
 * with the fragment and stopped on reload and destroy.
 */
package nearby;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.module.nearby.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import mvp.BasePresenter2;

/**
 * The home's nearby tab: nearby users under a row of banners, pulled up for more; the home tab's
 * pull reloads it (loadData) and its ends end that pull too.
 */
public class NearbyFragment extends ScrollListenerFragment implements NearbyView {

    private NearbyPresenter presenter;
    private NearbyAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set only when the parent fragment is a BaseFragment; otherwise only this list's own refresh
     * is ended.
     */
    private BaseFragment parent;

    public static NearbyFragment newInstance(TabMenu menu) {
        NearbyFragment fragment = new NearbyFragment();
        fragment.setParams(menu);
        return fragment;
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        if (getParentFragment() instanceof BaseFragment) {
            parent = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_cmyhnearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off because the parent's pull drives loadData; this layout only loads
        // more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // With no item animator, the full redraws after each page do not animate the rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        // The adapter reads rows through the presenter.
        adapter = new NearbyAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onFirstLoad() {
        className = "NearbyFragment";
        super.onFirstLoad();
        loadData();
    }

    /** Loads the banners and the first page again. */
    public void loadData() {
        // The rows are rebuilt on reload, so a playing row is stopped first.
        if (adapter != null && adapter.isPlaying()) {
            adapter.stopPlayer();
        }
        presenter.loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showProgress();
            return;
        }
        // Passes whether the last page was reached to the refresh end. The empty text depends on
        // the presenter's list, which holds the banner header row too. With banners and no users
        // the list has one entry, so the empty text stays hidden.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.tv_empty, presenter.getUsers().isEmpty());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The home tab bar is the parent's; this list has no tabs or states of its own. */
    @Override
    public void setTabState(boolean isDating, int gender) {
    }

    /**
     * The presenter hands each page's tabs here; this list shows none.
     */
    @Override
    public void showTabs(List<TabMenu> tabs) {
    }

    /**
     * Ends the parent's pull as well, since the parent's pull is what started loadData.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parent != null) {
            parent.requestDataFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Pauses playback when the fragment leaves the screen; onDestroy stops it for good.
            adapter.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopPlayer();
        }
    }
}
