/*
 * Shows the recommended users in a pull-to-refresh list. onCreateContent takes the presenter's own
 * user list as dataList, lets the subclass build recyclerView's adapter over it, then asks for the
 * first page. Pulling down reloads from the first page and pushing up asks for the next one; each
 * answer redraws the adapter and ends both refresh animations. The presenter field is set only in
 * getPresenter, which must have run before onCreateContent.
 */
package com.base.recommend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

/**
 * Base of the recommended-user list: the subclass lays out recyclerView over dataList; pull to
 * refresh, push for the next page.
 */
public abstract class RecommendBaseWidget extends BaseWidget implements RecommendView {

    /**
     * The same list object the presenter fills, so notifying the adapter is enough to show new
     * pages.
     */
    protected List<User> dataList;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter<?> adapter;
    private PullRefreshLayout refreshLayout;
    private RecommendPresenter presenter;

    public RecommendBaseWidget(Context context) {
        super(context);
    }

    public RecommendBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must set up recyclerView and assign adapter, since showUsers notifies it when an answer
     * arrives.
     */
    protected abstract void initRecyclerView();

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.online_widget);
        refreshLayout = findViewById(R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);
        dataList = presenter.getUsers();
        initRecyclerView();
        // Runs after initRecyclerView so the adapter exists when the answer comes.
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoading() {
                // Before any page has loaded, loadMore asks for the first page, and a successful
                // answer clears the list as a refresh does.
                presenter.loadMore();
            }
        });
    }

    @Override
    public void showUsers() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        // Called at the start of every answer and when loadMore finds the last page, so both
        // spinners stop even when nothing new came.
        super.requestDataFinish();
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }
}
