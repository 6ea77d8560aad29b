/*
 * Hosts the night user list. It builds the RecyclerView and NightAdapter in onCreateContent, takes
 * data from NightPresenter, and acts as the NightView that the presenter calls with empty state,
 * finished requests and the accost animation. The first load reuses a cached list for a selected
 * tab or requests one, and later pages come from the refresh layout's load-more callback. A
 * refresh happens again when the fragment becomes visible after the presenter reports its data as
 * expired. Adapter audio is stopped on pause, when hidden, on reload and on destroy.
 */
package app.night;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import svga.SvgaCallback;
import api.FacadeBase;
import mvp.BasePresenter2;
import k.i.w.i.m.night.R;

public class NightFragment extends ScrollListenerFragment implements NightView, OnLoadMoreListener {
    private NightAdapter adapter;
    private RecyclerView recyclerView;
    private NightPresenter presenter;
    private BaseFragment baseFragment;
    private TabMenu tabMenu;

    public static NightFragment newInstance(TabMenu menu) {
        NightFragment fragment = new NightFragment();
        fragment.setParams(menu);
        return fragment;
    }

    @Override
    public void showTabs(List<TabMenu> menuList) {

    }

    public final void notifyAdapter() {
        // Both are null until onCreateContent runs, so an earlier call does nothing.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadData() {
        showProgress();
        // A reload from the presenter passes through the same callback as paging and ends in
        // updateEmptyState.
        presenter.refresh();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes the current page object's last-page flag to the base class's
        // requestDataFinish(boolean) before redrawing the list.
        requestDataFinish(presenter.getCurrentUserList().isLastPaged());
        notifyAdapter();
    }

    @Override
    public void addViewAction() {
        // The refresh layout is assigned in onCreateContent, so it is null if that has not run
        // yet.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnLoadMoreListener(this);
        }
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void playAccostSvga(boolean chatable, int pos) {
        if (recyclerView != null) {
            // findViewByPosition returns null for rows that are not laid out, so the animation
            // plays only when the row is on screen.
            View itemLayout = recyclerView.getLayoutManager().findViewByPosition(pos);// position表示哪个位置的item。
            if (itemLayout != null) {
                SVGAImageView svgaImageView = itemLayout.findViewById(R.id.svga_accost);
                AnsenTextView accostContainer = itemLayout.findViewById(R.id.iv_svga_container);
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onStart() {
                        // The accost container switches to its selected look when the animation
                        // starts, and stays selected afterwards.
                        if (!accostContainer.isSelected()) {
                            accostContainer.setSelected(true);
                        }
                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily, and onCreateContent passes the presenter field as it stands to the
        // adapter, so this must have run first.
        if (presenter == null) {
            presenter = new NightPresenter(this);
        }
        return presenter;
    }

    public void onUserItemClick(int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        // For dialog links, a snapshot of the loaded list is stored before the URL is opened. The
        // snapshot holds the page numbers, a copy of the users, the API URL and the tapped index.
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP userListSave = new UserListP();
            userListSave.setCurrent_page(presenter.getCurrentUserList().getCurrent_page());
            userListSave.setTotal_page(presenter.getCurrentUserList().getTotal_page());
            List<User> userList = new ArrayList<>();
            userList.addAll(presenter.getUsers3());
            userListSave.setUsers(userList);
            if (tabMenu == null) {
                // Without a tab menu, a fixed video-category URL is stored as the list's API URL.
                userListSave.setApiUrl("/api/user_search/video_category/1");
            } else {
                userListSave.setApiUrl(tabMenu.getUrl());
            }
            userListSave.setSelectIndex(position);
            // The snapshot is stored under this fragment's simple class name, and that name is
            // then stored under "user_list_key".
            presenter.getAppController().setLocalValue(getClass().getSimpleName(), userListSave);
            presenter.getAppController().setLocalValue("user_list_key", getClass().getSimpleName());
        }
        // Any non-empty click URL is opened, whether or not it is a dialog link.
        presenter.getRouter().openUrl(user.getClick_url());
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (baseFragment == null && getParentFragment() instanceof BaseFragment) {
            baseFragment = (BaseFragment) getParentFragment();
        }
        // The tab menu set through newInstance is read before the content view is built, because
        // onFirstLoad relies on it.
        tabMenu = getParams(TabMenu.class);
        setContentView(R.layout.fragment_night);
        super.onCreateContent(savedInstanceState);
        this.setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is disabled, so only the load-more footer triggers paging.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Without an item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        WGridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        adapter = new NightAdapter(getCurrentActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void onFirstLoad() {
        className = "TmyhNightFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab URL becomes the search keyword, so the presenter calls searchUsers instead
            // of fetching recommendations.
            presenter.setSearchKeyword(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // A cached list under "yuanfen" is used only for the selected tab; if it is
                // absent, loadData requests the list.
                userListP = (UserListP) FacadeBase.getAppController().getCachedValue("yuanfen", true);
            }
        }
        if (userListP != null) {
            MLog.e("night","userListP ");
            presenter.bindUserList(userListP);
        } else {
            loadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Expired data is refreshed only when the fragment becomes visible, after scrolling back
        // to the top if any rows are loaded.
        if (presenter != null && presenter.isExpired() && isVisible) {
            boolean needScrollTop = false;
            if (recyclerView != null && adapter != null && presenter.getUsers3().size() > 0) {
                needScrollTop = true;
            }
            if (needScrollTop) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        // Becoming hidden pauses playing audio, so a clip does not keep playing behind another
        // tab.
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    //上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void requestDataFinish() {
        // After the base handling, the parent fragment, when there is one, is told to end its own
        // refresh.
        super.requestDataFinish();
        if (baseFragment != null) {
            baseFragment.onFinishRefresh();
        }
    }
}
