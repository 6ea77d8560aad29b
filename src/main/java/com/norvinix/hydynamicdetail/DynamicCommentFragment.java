/*
 * Shows either the comment list or the like list of one dynamic post, with paging through a
 * DynamicRepository that both fetches data and holds the lists the adapter reads. setup chooses
 * the tab, gives the post id and tab to the repository and starts a load. The repository answers
 * through the DynamicListView callbacks, which update the adapter, the empty view and the
 * load-more state. Counts, taps and long presses go up to a CommentListener. setup can run before
 * onCreateContent builds the views, so the presenter is created lazily and the adapter is attached
 * by whichever of the two runs later.
 */
package com.norvinix.hydynamicdetail;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.views.CustomGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.norvinix.dynamic.R;

import mvp.BasePresenter2;

import dynamiccomment.DynamicCommentAdapter;
import dynamiccomment.DynamicListHelper;
import dynamiccomment.DynamicListView;
import app.dynamic.list.DynamicRepository;

/**
 * 动态详情评论列表
 */
public class DynamicCommentFragment extends BaseFragment implements DynamicListView {

    /**
     * Created lazily by getPresenter. It also owns the comment and like lists and their page
     * state, and the adapter reads those lists from it directly.
     */
    public DynamicRepository presenter;
    public RecyclerView recyclerView;
    /**
     * Created only on the first onDataLoaded, with the tab that is current at that moment.
     */
    public DynamicCommentAdapter adapter;

    /**
     * Receives taps, long presses and count updates; every use checks it for null, so the fragment
     * also works without one.
     */
    public CommentListener listener;
    /**
     * When currentTab equals this value the fragment works on comments; any other value means
     * likes.
     */
    public int commentTab = 1; // 评论页的标签值
    public int currentTab = 1; // 1 评论，其他为点赞

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_ty_dynamic_comment);
        super.onCreateContent(savedInstanceState);
        // 刷新
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only load-more is enabled, so new pages arrive through loadData and onLoadMore and never
        // from pull-to-refresh.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
    }

    public void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // A span count of 1 gives a single-column list.
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(customGridLayoutManager);
        // A page may have come before this view was made (setup loads at once).
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onShow() {
        // Each time the fragment is shown, the current tab is reloaded and the listener gets the
        // count again.
        loadData();
        updateCommentCount();
    }

    @Override
    public void onCommentClick(int position) {
        // The catch swallows any exception from the lookup, so a position that no longer exists in
        // the list is ignored.
        try {
            if (listener != null) {
                // This compares with the literal 1, which matches commentTab while that field
                // keeps its default.
                if (currentTab == 1) {
                    listener.onCommentAction(presenter.getComments().get(position), position);
                } else {
                    listener.onCommentAction(presenter.getLikes().get(position), position);
                }
            }
        } catch (Exception e) {
        }
    }

    public void loadData() {
        // loadData can be reached from onShow or setup before any presenter exists.
        if (presenter == null) {
            getPresenter();
        }
        if (currentTab == commentTab) {
            presenter.loadComments();
        } else {
            presenter.loadLikes();
        }
    }

    @Override
    public void onCommentAdded(DynamicComment dynamicComment) {
        if (currentTab == commentTab) {
            // The load-more state is closed using the page of whichever tab is shown.
            requestDataFinish(presenter.getCommentPage().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikePage().isLastPaged());
        }
        setVisibility(R.id.rl_empty, false);
        if (presenter == null) {
            getPresenter();
        }
        // The comment is appended to the repository's comment list. The scroll below then goes to
        // its last index, so with 5 comments it moves to position 4.
        presenter.addComment(dynamicComment);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (presenter.getComments().size() > 0) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(presenter.getComments().size() - 1);
            }
        }
        updateCommentCount();
    }

    @Override
    public void onCommentDeleted(int position) {
        // Positions out of range, including -1, return early, so the remove below cannot throw.
        if (position >= presenter.getComments().size() || position < 0) {
            return;
        }
        presenter.getComments().remove(position);
        // Only the removed row is notified, which animates it away instead of redrawing the whole
        // list.
        adapter.notifyItemRemoved(position);
        // 回调
        if (listener != null) {
            try {
                if (presenter.getDynamic() != null) {
                    // The count comes from the post's comment_num string; if that string is null
                    // or not a number, the catch drops the update.
                    int count = Integer.parseInt(presenter.getDynamic().getComment_num());
                    listener.onCountChanged(count, currentTab);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCommentLongClick(int position) {
        if (listener != null) {
            if (currentTab == 1) {
                // The position is checked against the list of the current tab before the item is
                // read.
                if (position >= 0 && position < presenter.getComments().size()) {
                    listener.onCommentSelected(presenter.getComments().get(position), position);
                }
            } else {
                if (position >= 0 && position < presenter.getLikes().size()) {
                    listener.onCommentSelected(presenter.getLikes().get(position), position);
                }
            }
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            // The fragment passes itself as the view, so all repository callbacks arrive in this
            // class.
            presenter = new DynamicRepository(this);
        }
        return presenter;
    }

    @Override
    public void onRefreshComplete() {
        DynamicListHelper.refreshComplete(this);
    }

    @Override
    public void onError(String errorMessage) {
        DynamicListHelper.showError(this, errorMessage);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    public void loadMore() {
        // Picks the next page of comments or of likes to match the tab.
        if (currentTab == commentTab) {
            presenter.loadMoreComments();
        } else {
            presenter.loadMoreLikes();
        }
    }

    @Override
    public void onDynamicLoaded(Dynamic dynamic) {
        getPresenter();
        // Storing the post lets updateCommentCount prefer the post's own totals over the page
        // counters.
        presenter.setDynamic(dynamic);
    }

    @Override
    public void onDataLoaded(boolean success, int count) {
        setVisibility(R.id.rl_empty, success);
        if (currentTab == commentTab) {
            requestDataFinish(presenter.getCommentPage().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikePage().isLastPaged());
        }
        if (adapter == null) {
            // The adapter receives the repository itself, so later appends and removals show up
            // after a notify call.
            adapter = new DynamicCommentAdapter(getContext(), presenter, currentTab);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }
        updateCommentCount();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateCommentCount() {
        if (listener != null) {
            int count = 0;
            if (currentTab == commentTab) {
                // The post's total is used when present, so comment_num "12" gives 12. If the post
                // is not loaded yet or the string is empty, the comment page's num is used.
                if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getComment_num())) {
                    count = Integer.parseInt(presenter.getDynamic().getComment_num());
                } else {
                    count = presenter.getCommentPage().getNum();
                }
            } else {
                // Same choice for the like tab: like_num first, otherwise the like page's num.
                if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getLike_num())) {
                    count = Integer.parseInt(presenter.getDynamic().getLike_num());
                } else {
                    count = presenter.getLikePage().getNum();
                }

            }
            // The tab goes with the count so the listener knows which total changed.
            listener.onCountChanged(count, currentTab);
        }
    }

    @Override
    public void onStateChanged(boolean auditing, int status) {
        DynamicListHelper.updateState(this, auditing, status);
    }

    @Override
    public void onStatusChanged(boolean deleted, int status) {
        DynamicListHelper.refreshState(this, deleted, status);
    }

    //Fragment可见不可见的处理
    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Becoming visible reloads only on the like tab; the comment tab loads through setup and
        // onShow.
        if (isVisibleToUser && currentTab != commentTab) {
            loadData();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    // 设置
    public void setup(int tab, String dynamicId, CommentListener listener) {
        if (presenter == null) {
            getPresenter();
        }
        // The tab and the id must be on the repository before loadData, which picks its request
        // from currentTab.
        currentTab = tab;
        this.listener = listener;
        presenter.setDynamicId(dynamicId);
        presenter.setTab(tab);
        loadData();
    }

    /**
     * 评价各种数量监听
     */
    public interface CommentListener {

        /**
         * Called on a tap with the comment or like at that row.
         */
        void onCommentAction(DynamicComment dynamicComment, int position);

        /**
         * Called with the total for the tab given as the second argument.
         */
        void onCountChanged(int count, int currentTab);

        /**
         * Called on a long press with the item at that row.
         */
        void onCommentSelected(DynamicComment dynamicComment, int position);
    }

}
