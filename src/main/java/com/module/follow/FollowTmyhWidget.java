/*
 * Follow tab built as a pull-to-refresh list: a header holding a three-column grid of followed
 * users sits above a swipe list. Both adapters share the NewestAdapter that getPresenter creates
 * lazily. Loading runs on every resume and every pull, with source "home". The presenter reports
 * back through onMyFollowLoaded and onFollowListLoaded, which refresh the matching adapter, and
 * requestDataFinish closes the indicators. Taps go to the presenter's app controller to open a
 * user detail page by id.
 */
package com.module.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FollowTmyhWidget extends BaseWidget implements FollowTmyhView {
    protected RecyclerView recyclerView;
    private SwipeRecyclerView swipeRecyclerView;

    private NewestAdapter presenter;

    private PullRefreshLayout refreshLayout;

    private View headerView;
    private RecyclerView myFollowRecyclerView;

    private MyFollowAdapter myFollowAdapter;
    private FollowListAdapter swipeAdapter;

    public FollowTmyhWidget(Context context) {
        super(context);
    }

    public FollowTmyhWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowTmyhWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.follow_tmyh_widget);

        refreshLayout = findViewById(R.id.prl);

        recyclerView = findViewById(R.id.recyclerview);

        // Inflated without a parent and added as the swipe list's header, so the grid scrolls with
        // the list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_follow,null);
        myFollowRecyclerView = headerView.findViewById(R.id.rl_my_follow);
        myFollowRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        // Both adapters get whatever presenter holds at this moment, so getPresenter must already
        // have run for them to share it.
        myFollowAdapter = new MyFollowAdapter(getContext(),presenter);
        myFollowRecyclerView.setAdapter(myFollowAdapter);
        myFollowRecyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10.0F), 0, 1));

        swipeRecyclerView = findViewById(R.id.swiperecyclerview);
        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRecyclerView.addHeaderView(headerView);
        swipeRecyclerView.setAdapter(swipeAdapter=new FollowListAdapter(getContext(),presenter));

        refreshLayout = findViewById(R.id.prl);
        // Only pull-to-refresh is used; load-more is off, which is why onLoading does nothing.
        refreshLayout.setLoadMoreEnable(false);

    }


    @Override
    public void onResume() {
        presenter.setSource("home");
        presenter.loadData();

    }


    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
        headerView.findViewById(R.id.tv_all).setOnClickListener(allClickListener);
    }

    private View.OnClickListener allClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.tv_all){//全部
                presenter.getAppController().showAllFollows();
            }
        }
    };


    @Override
    public void onMyFollowLoaded(boolean isList) {
        // A true flag shows the empty placeholder and hides the content; INVISIBLE keeps both
        // views' space so the layout does not shift.
        if (isList) {
            setVisibility(R.id.ll_content, INVISIBLE);
            setVisibility(R.id.ll_empty, VISIBLE);
        } else {
            setVisibility(R.id.ll_content, VISIBLE);
            setVisibility(R.id.ll_empty, INVISIBLE);
        }
        myFollowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowListLoaded(boolean isList) {
        swipeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Row and avatar taps resolve the user through getUser, while header grid taps use
        // getFollowUser.
        presenter.getAppController().openUserDetail(presenter.getUser(position).getId());
    }

    @Override
    public void onMyFollowItemClick(int position) {
        presenter.getAppController().openUserDetail(presenter.getFollowUser(position).getId());
    }

    @Override
    public void onItemAvatarClick(int position) {
        presenter.getAppController().openUserDetail(presenter.getUser(position).getId());
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.setSource("home");
            presenter.loadData();

        }

        @Override
        public void onLoading() {
        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the indicators after any request, whether it came from onResume or from a pull.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete();
    }

    @Override
    public NewestAdapter getPresenter() {
        // Created on the first call and reused afterwards, with this widget passed in as the view.
        if (presenter == null) {
            presenter = new NewestAdapter(this);
        }
        return presenter;
    }
}
