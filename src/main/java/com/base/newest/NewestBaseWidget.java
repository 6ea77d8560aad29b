/*
 * Base widget for a pull-to-refresh user list. onCreateContent loads the layout, lets the subclass
 * set up the list in loadData, then asks the presenter for the first page. Pull-to-refresh and
 * load-more go straight to the presenter, and requestDataFinish stops both indicators. Row taps
 * open an anchor pager over the whole list for anchors and a detail page otherwise; avatar taps
 * request permissions and then call the user.
 */
package com.base.newest;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.iview.IView;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionRequester;
import com.app.presenter.ActivityPresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public abstract class NewestBaseWidget extends BaseWidget implements NewestView {

    /**
     * Not assigned here; a subclass must set it before showEmptyView runs.
     */
    protected NewestAdapter adapter;
    /**
     * Assigned only in getPresenter, which must run before onCreateContent dereferences it.
     */
    protected NewestPresenter presenter;
    private PullRefreshLayout refreshLayout;
    protected SwipeRecyclerView recyclerView;
    private NewestWidgetView widgetView = null;

    public NewestBaseWidget(Context context) {
        super(context);
    }

    public NewestBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewestBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.newest_widget);

        // The refresh layout id comes from com.torvedor.meet.R, the list id from this package's R.
        refreshLayout = (PullRefreshLayout) findViewById(com.torvedor.meet.R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);

        loadData();
        presenter.refresh();

    }

    @Override
    public void setWidgetView(IView view) {
        super.setWidgetView(view);
        // Throws ClassCastException if the view given is not a NewestWidgetView.
        this.widgetView = (NewestWidgetView) view;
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
        if (user == null) return;
        if (user.isAnchor()) {
            // The list is stored as temp data and the tapped index is set on the shared list param
            // before the pager opens, so the pager can start at the tapped user; for example, a
            // tap at position 3 opens it with select index 3.
            presenter.getAppController().putTempData("users", presenter.getUsers());
            presenter.getUserListParam().setSelectIndex(position);
            presenter.getRouter().openAnchorPager(presenter.getUserListParam());
        } else {
            presenter.getRouter().openUserDetailById(user.getId());
        }
    }

    @Override
    public void onItemAction(int position) {
        presenter.getRouter().openUserDetailById(presenter.getUser(position).getId());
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

    /**
     * Both gestures go straight to the presenter with no permission checks.
     */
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
        // Skips the layout calls before onCreateContent has assigned it or once the activity is
        // unusable.
        if (Util.isActivityUseable(mActivity) && refreshLayout != null) {
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }
        MLog.i("jorin", "RecommendFragment requestDataFinish");

    }

    @Override
    public void checkEmpty() {
        showEmptyView(presenter.getUsers().isEmpty());
    }


    @Override
    public ActivityPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewestPresenter(this);
        }
        return presenter;
    }
}
