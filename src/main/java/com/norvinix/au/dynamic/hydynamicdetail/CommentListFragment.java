/*
 * Shows one paged list for a dynamic post, either its comments or its likes ("心动"), and which one
 * is decided by comparing currentTab with firstTab. setup stores the tab, cursor and callback on a
 * lazily created DynamicDetailPresenter and starts a refresh. The presenter answers through
 * onData, which ends the loading state, builds the adapter on the first page and reports the count
 * through DynamicListCallback. Pull-up loading goes through loadMore, which picks the comment or
 * like feed the same way. onSendComment and onDeleteComment change the presenter's comment list in
 * place, then redraw and report the count.
 */
package com.norvinix.au.dynamic.hydynamicdetail;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvinix.au.dynamic.R;

import dynamicdetail.CommentAdapter2;
import dynamicdetail.DynamicDetailPresenter;
import dynamicdetail.DynamicDetailView;

import mvp.BasePresenter2;

/**
 * 动态评论
 */
public class CommentListFragment extends BaseFragment implements DynamicDetailView {
    /**
     * Null until onCreateContent runs, so code that can run before the view exists checks it
     * first.
     */
    public RecyclerView recyclerView;
    /**
     * Built on the first onData call rather than with the view, so it can exist before or after
     * recyclerView and both orders are handled.
     */
    public CommentAdapter2 adapter;
    /**
     * 第一次打开的列表
     * 1.表示 评论
     * 2.表示 心动
     */
    public int firstTab = 1;
    /**
     * 1.评论 ；2.心动
     */
    public int currentTab = 1;
    public DynamicDetailPresenter presenter;

    /**
     * Set only by setup; every use checks it for null, so events before setup are dropped.
     */
    public DynamicListCallback listener;

    @Override
    public void onData(boolean isEmpty, int tab) {
        setVisibility(R.id.rl_empty, isEmpty);
        // Ends the loading state with the paging result of the feed actually shown: when
        // currentTab equals firstTab that is the comment feed, otherwise the like feed.
        if (currentTab == firstTab) {
            requestDataFinish(presenter.getCommentResult().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikeResult().isLastPaged());
        }
        // The adapter takes the tab value current at its first page; if the view is not built yet,
        // initRecyclerView attaches it later.
        if (adapter == null) {
            adapter = new CommentAdapter2(getContext(), presenter, currentTab);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }
        updateCount();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * 发送评论 成功，加入评论列表
     */
    @Override
    public void onSendComment(DynamicComment bean) {
        if (currentTab == firstTab) {
            requestDataFinish(presenter.getCommentResult().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikeResult().isLastPaged());
        }
        setVisibility(R.id.rl_empty, false);
        // Called only so the presenter is created if missing; its return value is not used.
        getPresenter();
        presenter.addComment(bean);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (presenter.getCommentList().size() > 0) {
            if (recyclerView != null) {
                // Jumps to the last index, for example position 4 when the list holds 5 comments.
                recyclerView.scrollToPosition(presenter.getCommentList().size() - 1);
            }
        }
        updateCount();
    }

    /**
     * 更新 评论/心动 数量
     */
    public void updateCount() {
        if (listener != null) {
            int count = 0;
            // Prefers the count string on the Dynamic bean and falls back to the page result's num
            // when there is no bean or the string is empty. A string that is not a whole number
            // makes parseInt throw.
            if (currentTab == firstTab) {
                if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getComment_num())) {
                    count = Integer.parseInt(presenter.getDynamic().getComment_num());
                } else {
                    count = presenter.getCommentResult().getNum();
                }
            } else {
                if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getLike_num())) {
                    count = Integer.parseInt(presenter.getDynamic().getLike_num());
                } else {
                    count = presenter.getLikeResult().getNum();
                }
            }
            listener.updateCount(count, currentTab);
        }
    }

    @Override
    public void onDeleteComment(int position) {
        // Positions outside 0 to size-1 are ignored, so a stale index removes nothing.
        if (position < presenter.getCommentList().size()) {
            if (position < 0) {
                return;
            }
            presenter.getCommentList().remove(position);
            // A single-item notification, unlike a full refresh, lets the item animator play the
            // removal.
            adapter.notifyItemRemoved(position);
            if (listener != null) {
                // Reports comment_num as stored on the bean, and only when it is non-empty; the
                // removal here does not change that value.
                if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getComment_num())) {
                    listener.updateCount(Integer.parseInt(presenter.getDynamic().getComment_num()), currentTab);
                }
            }
        }
    }

    /**
     * 上拉加载动态评论列表数据
     */
    public void loadMore() {
        if (currentTab == firstTab) {
            presenter.loadMoreComments();
        } else {
            presenter.loadMoreLikes();
        }
    }

    @Override
    public void onDynamic(Dynamic bean) {
        getPresenter();
        presenter.setDynamic(bean);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_ty_dynamic_comment_au);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is off, so pull-up is the only gesture that requests data.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
    }

    /**
     * 初始化recyclerview
     */
    public void initRecyclerView() {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(itemAnimator);
        // A one-column grid, so rows span the full width like a plain list.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        // A page may have come before this view was made (setup loads at once).
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // On becoming visible, only a tab other than firstTab reloads; the first tab keeps the
        // data loaded by setup.
        if (isVisible) {
            if (currentTab == firstTab) {
                return;
            }
            refreshData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onItemClick(int position) {
        // A bad position or a list element that is not a DynamicComment throws, and the catch
        // turns that into a no-op.
        try {
            if (null != listener) {
                // Compares with the literal 1 rather than firstTab to choose the list.
                if (currentTab == 1) {
                    listener.onItemClick((DynamicComment) presenter.getCommentList().get(position), position);
                } else {
                    listener.onItemClick((DynamicComment) presenter.getLikeList().get(position), position);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (listener != null) {
            if (currentTab == 1) {
                // Guards the index so a click on a stale row does nothing.
                if (position < 0 || position >= presenter.getCommentList().size()) {
                    return;
                }
                listener.onItemLongClick((DynamicComment) presenter.getCommentList().get(position), position);
            } else {
                if (position < 0 || position >= presenter.getLikeList().size()) {
                    return;
                }
                listener.onItemLongClick((DynamicComment) presenter.getLikeList().get(position), position);
            }

        }
    }

    public void refreshData() {
        if (null == presenter) {
            getPresenter();
        }
        if (currentTab == firstTab) {
            presenter.refreshComments();
        } else {
            presenter.refreshLikes();
        }
    }

    @Override
    public void reload() {
        refreshData();
        updateCount();
    }

    /**
     * 根据需要展示的tab来刷新数据
     *
     * @param currentTab 1.表示 评论 ；2.表示心动
     */
    public void setup(int currentTab, String cursor, DynamicListCallback listener) {
        // The presenter must exist before the cursor and tab are set, and the refresh comes last
        // so its request uses both new values.
        getPresenter();
        this.currentTab = currentTab;
        this.listener = listener;
        this.presenter.setCursor(cursor);
        this.presenter.setTab(currentTab);
        refreshData();
    }

    public interface DynamicListCallback {
        void onItemClick(DynamicComment dynamicComment, int position);

        void updateCount(int count, int type);

        void onItemLongClick(DynamicComment dynamicComment, int position);
    }
}
