/*
 * Base widget for a pull-to-refresh list of users. onCreateContent loads the layout, lets the
 * subclass set up the list in loadData, then asks the presenter for the first page. Refresh and
 * load-more gestures go to the presenter, and requestDataFinish stops both indicators. Row taps
 * open an anchor pager or a detail page, row actions open a web user page, and avatar taps request
 * permissions before calling the user.
 */
package com.base.newperson;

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
import com.app.util.Util;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.torvedor.meet.constant.Urls;

import java.util.List;

public abstract class NewPersonBaseWidget extends BaseWidget implements NewPersonView {

    /**
     * Not assigned here; a subclass must set it before showEmptyView runs.
     */
    protected NewPersonAdapter adapter;
    /**
     * Assigned only in getPresenter, which must run before onCreateContent dereferences it.
     */
    protected NewPersonPresenter presenter;
    private PullRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private NewPersonWidgetView widgetView = null;

    public NewPersonBaseWidget(Context context) {
        super(context);
    }

    public NewPersonBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewPersonBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.newperson_widget);

        refreshLayout = findViewById(R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);

        loadData();
        presenter.refresh();

    }

    @Override
    public void setWidgetView(IView view) {
        super.setWidgetView(view);
        // Throws ClassCastException if the view given is not a NewPersonWidgetView.
        this.widgetView = (NewPersonWidgetView) view;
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
    public void onItemAction(int position) {
        // Builds the query by plain appending: id 42 gives USER_PAGE_URL followed by ?user_id=42,
        // so a base URL that already had a query would get a second question mark.
        presenter.openWebPage(Urls.USER_PAGE_URL + "?user_id=" + presenter.getUser(position).getId());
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
        // Skips the layout calls before onCreateContent has assigned it or once the activity is
        // unusable.
        if (Util.isActivityUseable(mActivity) && refreshLayout != null) {
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }
        MLog.i("jorin", "RecommendFragment requestDataFinish");

    }


    @Override
    public ActivityPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NewPersonPresenter(this);
        }
        return presenter;
    }
}
