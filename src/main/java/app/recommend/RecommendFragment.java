/*
 * Shows recommended users in a one-column list under a banner header. Load-more is its only
 * gesture, because the parent's pull reloads it through requestData. RecommendPresenter owns the
 * data and answers through the RecommendView methods. When a load ends, a parent BaseFragment is
 * told as well, so that the parent's pull ends too. The adapter's player is stopped on pause, and
 * on destroy the player is released and the banner destroyed.
 */
package app.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tm.yh.au.recommend.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import app.ui.list.BannerPageAdapter;
import mvp.BasePresenter2;

/**
 * The audit home's recommend tab: recommended users under a banner, pulled up for more; the home
 * tab's pull reloads it (requestData) and its ends end that pull too.
 */
public class RecommendFragment extends ScrollListenerFragment implements RecommendView {

    private RecommendPresenter presenter;
    private RecommendAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private com.youth.banner.Banner banner;
    private BaseFragment parent;

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Captured before the content is built; any other parent leaves this null, and then
        // requestDataFinish only finishes this list.
        if (getParentFragment() instanceof BaseFragment) {
            parent = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_tmyhrecommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off here and only load-more reaches onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        // Inflated against recyclerView for its layout params but not attached; addHeaderView does
        // the attaching.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner, recyclerView, false);
        recyclerView.addHeaderView(header);
        banner = header.findViewById(R.id.banner);
        banner.addBannerLifecycleObserver(this);
        // presenter is only ever assigned in getPresenter, so it must have been called before this
        // line or the adapter gets null.
        adapter = new RecommendAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();
        requestData();
    }

    /** Loads the banner and the first page again. */
    public void requestData() {
        // The adapter's player is stopped before its items are reloaded.
        adapter.stopPlayer();
        presenter.loadBanners();
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showBanners(final List<Banner> banners) {
        // Null until onCreateContent has built the header.
        if (banner == null) {
            return;
        }
        // With no banners the header's banner is hidden, not left showing old pages.
        if (banners == null || banners.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        BannerPageAdapter bannerAdapter = new BannerPageAdapter(banners);
        // A new adapter on every call replaces the old pages. A click opens the banner's
        // redirect_url through the presenter's router, and a banner without one does nothing.
        banner.setAdapter(bannerAdapter)
                .setIndicator(new CircleIndicator(getActivity()))
                .start();
        bannerAdapter.setOnBannerListener((data, position) -> {
            if (data != null && !TextUtils.isEmpty(data.getRedirect_url())) {
                presenter.getRouter().openUrl(data.getRedirect_url());
            }
        });
    }

    /** The home tab bar is the parent's; this list shows no tabs of its own. */
    @Override
    public void showTabMenus(List<TabMenu> tabMenus) {
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Passes whether the presenter's latest response is the last page, then shows the empty
        // text only when nobody is listed.
        requestDataFinish(presenter.getResponse().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserClick(User user) {
        presenter.getRouter().openUserDetailById(user.getId());
    }

    @Override
    public void requestDataFinish() {
        // The parent is told too, so a reload started by the parent's pull ends there as well.
        super.requestDataFinish();
        if (parent != null) {
            parent.requestDataFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the screen.
        adapter.stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter and the banner are null if the content was never created.
        if (adapter != null) {
            adapter.releasePlayer();
        }
        if (banner != null) {
            banner.destroy();
        }
    }
}
