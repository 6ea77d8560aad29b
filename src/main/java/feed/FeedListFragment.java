/*
 * Shows one tab of posts in a list that loads further pages on pull-up, while refreshing the first
 * page is left to a host. The presenter, built from the "url" argument, owns the posts and the
 * paging. The adapter reads the posts from that presenter, and this fragment redraws after each
 * request in requestDataFinish. Item menus send follow and report actions back to the presenter,
 * and presenter callbacks toggle badges on rows that are on screen. Audio played by rows stops on
 * pause and is released on destroy.
 */
package feed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.ActionMenuDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.norvinix.dynamic.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import menu.CategoryItem;
import mvp.BasePresenter2;

/**
 * One feed tab of the post square: the posts of the tab's list url (all posts without a tab),
 * pulled up for more. Its refreshes end the host's pull too.
 */
public class FeedListFragment extends BaseFragment implements DynamicFeedView {

    /**
     * Only the three-argument constructor sets this, so after the system recreates the fragment
     * through the empty constructor it stays null.
     */
    private TabMenu tabMenu;
    /**
     * Null for a standalone tab; onCreateContent rebuilds it from the parent fragment when the
     * "hosted" argument is true.
     */
    private BaseFragment host;
    private DynamicDataSource presenter;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    public FeedListFragment() {
    }

    /**
     * A server tab (its url lists the posts), in the host that pulls to refresh; title is the tab's.
     * The url, and whether a host (the parent fragment) ends its pull, stay in the arguments, so a
     * tab the system recreates keeps them.
     */
    public FeedListFragment(TabMenu tabMenu, BaseFragment host, String title) {
        this.tabMenu = tabMenu;
        this.host = host;
        Bundle arguments = new Bundle();
        arguments.putString("url", tabMenu.getUrl());
        arguments.putBoolean("hosted", host != null);
        setArguments(arguments);
    }

    /** A tab of the posts listed at url (a list the server sent no tab for). */
    public static FeedListFragment forUrl(String url) {
        TabMenu menu = new TabMenu();
        menu.setUrl(url);
        return new FeedListFragment(menu, null, null);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            // Created once and kept. The url comes from the arguments rather than tabMenu, so a
            // recreated tab still loads the same list; it is null when no arguments were set.
            presenter = new DynamicDataSource(this, getArguments() == null ? null : getArguments().getString("url"));
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_feed_list);
        super.onCreateContent(savedInstanceState);
        // A recreated tab has lost its host reference, so the parent fragment takes its place and
        // the host's pull still ends.
        if (host == null && getArguments() != null && getArguments().getBoolean("hosted")) {
            host = (BaseFragment) getParentFragment();
        }
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-down refresh is off here; this tab handles only pull-up for more pages.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        refresh();
    }

    /** Loads the first page again. */
    public void refresh() {
        // Does nothing until getPresenter has created the presenter, for example when a host calls
        // this first.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Pull-up is shut off once the presenter reports the last page.
            smartRefreshLayout.setNoMoreData(presenter.isLastPage());
        }
        // The empty text shows when the presenter holds no posts after the request.
        setVisibility(R.id.tv_empty, presenter.getDynamics().isEmpty());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (host != null) {
            // Passed up after this tab's own redraw, so the host's refresh spinner stops once this
            // list is up to date.
            host.requestDataFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Stops any clip playing in a row when the tab leaves the screen; onDestroy frees the
            // player for good.
            adapter.stopAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void showItemMenu(View view, final Dynamic dynamic) {
        List<CategoryItem> items = new ArrayList<>();
        // The first entry reads unfollow or follow depending on whether the current user already
        // follows the post's author. The item types are the keys the listener below matches on.
        items.add(new CategoryItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new CategoryItem(getString(R.string.report), "report", -1));
        // The cancel entry matches neither type below, so its click starts no request.
        items.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        ActionMenuDialog dialog = new ActionMenuDialog(getContext(), items);
        dialog.setActionMenuListener(new ActionMenuDialog.ActionMenuListener() {
            @Override
            public void onItemClick(int position, CategoryItem item) {
                if ("change_follow".equals(item.getType())) {
                    // The presenter works by position, so the post's index in the presenter's list
                    // is looked up at click time.
                    presenter.changeFollow(presenter.getDynamics().indexOf(dynamic));
                } else if ("report".equals(item.getType())) {
                    presenter.report(dynamic);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void setLiveVisible(boolean show, int position) {
        setRowVisibility(R.id.iv_live_status, show, position);
    }

    @Override
    public void setNewUserVisible(boolean show, int position) {
        setRowVisibility(R.id.iv_new_user, show, position);
    }

    private void setRowVisibility(int id, boolean show, int position) {
        // findViewByPosition gives null for rows that are not laid out, so a badge on a row off
        // screen is left unchanged.
        View row = recyclerView == null || recyclerView.getLayoutManager() == null ? null
                : recyclerView.getLayoutManager().findViewByPosition(position);
        if (row != null && row.findViewById(id) != null) {
            row.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setFollowed(boolean followed, int position) {
        // The toast reflects the new follow state; position is not used here.
        showToast(followed ? "关注成功" : "已取消关注");
    }

    @Override
    public void setTabMenus(List<TabMenu> list) {
    }
}
