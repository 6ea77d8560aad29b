/*
 * Base widget for a pull-to-refresh user list. onCreateContent loads the layout, lets the subclass
 * set up the list in loadData, then asks the presenter for the first page. Refresh and load-more
 * gestures go to the presenter, and requestDataFinish stops both indicators. Row taps open an
 * anchor pager for anchors or a detail page otherwise, and avatar taps request permissions before
 * calling the user.
 */
package com.base.online;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.iview.IView;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionRequester;
import com.app.presenter.ActivityPresenter;
import com.app.util.MLog;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

public abstract class OnlineBaseWidget extends BaseWidget implements OnlineView {

    /**
     * Not assigned here; a subclass must set it before showEmptyView runs.
     */
    protected OnlineAdapter adapter;
    /**
     * Assigned only in getPresenter, which must run before onCreateContent dereferences it.
     */
    protected OnlinePresenter presenter;
    /**
     * Protected so subclasses can reach it; requestDataFinish calls it directly, so
     * onCreateContent must have assigned it first.
     */
    protected PullRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private OnlineWidgetView widgetView = null;

    public OnlineBaseWidget(Context context) {
        super(context);
    }

    public OnlineBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.online_widget);

        // The refresh layout id comes from com.torvedor.meet.R, the list id from this package's R.
        refreshLayout = (PullRefreshLayout) findViewById(com.torvedor.meet.R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);

        loadData();
        presenter.refresh();

    }

    @Override
    public void setWidgetView(IView view) {
        super.setWidgetView(view);
        // Throws ClassCastException if the view given is not an OnlineWidgetView.
        this.widgetView = (OnlineWidgetView) view;
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void showEmptyView(boolean isNetworkError) {
        adapter.notifyDataChanged();
    }

    protected abstract void loadData();

    @Override
    protected void onAfterCreate() {
    }


    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        // For anchors the whole list goes into temp data and the tapped index goes onto the shared
        // list param before the pager opens, so the pager can start at that user.
        if (user.isAnchor()) {
            presenter.getAppController().putTempData("users", presenter.getUsers());
            presenter.getUserListParam().setSelectIndex(position);
            presenter.getRouter().openAnchorPager(presenter.getUserListParam());
        } else {
            presenter.getRouter().openUserDetailById(user.getId());
        }

    }


    @Override
    public void onAvatarClick(int position) {
        // Drops a second tap within the fast-double-click window, so each tap starts at most one
        // call.
        if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            return;
        }
        PermissionRequester.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // Looks the user up again at grant time, using the position captured from the tap.
                presenter.callUser(presenter.getUser(position).getId());
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.refresh();
        }

        @Override
        public void onLoading() {
            presenter.loadMore();
        }
    };


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are stopped because either a refresh or a load-more may be the one
        // running.
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
        MLog.i("jorin", "RecommendFragment requestDataFinish");

    }


    @Override
    public ActivityPresenter getPresenter() {
        if (presenter == null) {
            presenter = new OnlinePresenter(this);
        }
        return presenter;
    }
}
