/*
 * A paged list of users with pull-to-refresh and pull-up for more. The presenter loads the pages,
 * the adapter reads the presenter's list, and onUsersChanged redraws the list and ends the refresh
 * state. Subclasses change only isFriendsList to show another relationship.
 */
package follow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mvp.BasePresenter2;
import tmyh.m.assemble.R;

/**
 * The "关注" tab of the relationship screen: the users the signed-in user follows.
 */
public class FollowFragment extends BaseFragment implements FollowView {

    protected FollowPresenter presenter;
    private FollowAdapter adapter;

    /** False: the users followed; the friends tab lists mutual follows. */
    protected boolean isFriendsList() {
        return false;
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            // The kind of list is fixed when the presenter is made, since isFriendsList is read
            // only once, here.
            presenter = new FollowPresenter(this, isFriendsList());
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_relationship_list_tmyh);
        // The refresh layout is found before super.onCreateContent runs.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        super.onCreateContent(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        adapter = new FollowAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onUsersChanged(boolean isEmpty) {
        // Passes whether the page just loaded is the last, so the layout can stop offering more.
        requestDataFinish(presenter.getPage().isLastPaged());
        adapter.notifyDataSetChanged();
        // Shows the empty text when no user is left, for example after the last unfollow.
        setVisibility(R.id.tv_empty, isEmpty);
    }
}
