/*
 * Nearby-user list widget whose loading depends on location permission. onCreateContent loads the
 * layout, lets the subclass prepare the list through loadData, then calls getLocation. getLocation
 * is also the pull-to-refresh entry: without permission it shows the no-permission panel and stops
 * the spinners, otherwise it fetches a location only when the presenter has none and then
 * refreshes. Tapping the start-location view requests the permission and refreshes on grant. Row
 * taps and actions resolve the user by position through the presenter.
 */
package com.base.nearby;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.RequestPermissionDialog;
import com.app.iview.IView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionRequester;
import com.app.presenter.ActivityPresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

import api.AppController;

public abstract class NearbyBaseWidget extends BaseWidget implements NearbyUserAdapter {

    /**
     * Never assigned here, so a subclass must set it before showEmptyView can run.
     */
    protected NearbyAdapter adapter;
    /**
     * Assigned only in getPresenter, yet getLocation in onCreateContent dereferences it, so
     * getPresenter must have run first.
     */
    protected NearbyPresenter presenter;
    private PullRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private NearbyWidgetView widgetView = null;

    /**
     * Rechecked on every getLocation call, so each refresh sees the current grant state.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public NearbyBaseWidget(Context context) {
        super(context);
    }

    public NearbyBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.nearby_widget);

        refreshLayout = findViewById(R.id.prl);
        recyclerView = findViewById(R.id.recyclerview);

        // Runs before getLocation so the list is set up before any refresh result arrives.
        loadData();
        findViewById(R.id.tv_start_location).setSelected(true);
        getLocation();
    }

    @Override
    public void setWidgetView(IView view) {
        super.setWidgetView(view);
        // Throws ClassCastException if the view given is not a NearbyWidgetView.
        this.widgetView = (NearbyWidgetView) view;
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
        findViewById(R.id.tv_start_location).setOnClickListener(clickListener);
    }

    /**
     * On grant it hides the no-permission panel and requests a fix. The callback stores only a
     * non-null location in RuntimeData but calls updateLocation and refresh either way, so the
     * list reloads even without a fix. Both denial callbacks do nothing, leaving the panel shown.
     */
    private void requestLocationPermission() {
        PermissionRequester.getInstance().requestLocationPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                RequestDataCallback callback = new RequestDataCallback<Location>() {
                    @Override
                    public void dataCallback(Location location) {
                        if (location != null)
                            RuntimeData.getInstance().updateLocation(location);
                        presenter.updateLocation();
                        presenter.refresh();
                    }
                };
                findViewById(R.id.ll_location_no_permission).setVisibility(GONE);
                AppController.getInstance().requestLocation(callback);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }

    @Override
    public void showEmptyView(boolean requestDataFailed, boolean status, String message) {
        // The null check lets layouts without tv_empty still reach the adapter update below; the
        // empty text shows only for failed requests, not for an empty successful result.
        if (findViewById(R.id.tv_empty) != null) {
            if (requestDataFailed) {
                findViewById(R.id.tv_empty).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.tv_empty).setVisibility(GONE);
            }
        }
        adapter.notifyDataChanged();
    }

    public abstract void loadData();

    @Override
    protected void onAfterCreate() {
    }


    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        if (user == null) return;
        presenter.getRouter().openUserDetailById(user.getId());
    }

    @Override
    public void onItemAction(int position) {
        // Same lookup as onItemClick, but this action opens chat instead of the detail page.
        User user = presenter.getUser(position);
        if (user == null) return;
        presenter.getRouter().openChatById(user.getId());
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                permissionDialogListener.openPermission();
            }
        }
    };

    private RequestPermissionDialog.PermissionDialogListener permissionDialogListener = new RequestPermissionDialog.PermissionDialogListener() {
        @Override
        public void openPermission() {
            requestLocationPermission();
        }

        @Override
        public void close() {

        }
    };

    /**
     * Refresh goes through getLocation so a revoked permission brings back the panel instead of
     * loading; load-more calls the presenter with no permission check.
     */
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getLocation();
        }

        @Override
        public void onLoading() {
            presenter.loadMore();
        }
    };


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Guards calls made before refreshLayout is assigned or after the activity is unusable;
        // both indicators are stopped because either gesture may be the one running.
        if (Util.isActivityUseable(mActivity) && refreshLayout != null) {
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }

    }


    @Override
    public void onBannerLoaded(List<Banner> bannerList) {

    }

    public void getLocation() {
        if (!PermissionRequester.getInstance().hasPermissions(permissions)) {
            findViewById(R.id.ll_location_no_permission).setVisibility(VISIBLE);
            // Ends any running pull-to-refresh spinner, since no request will be made that could
            // finish it.
            requestDataFinish();
            return;
        }
        findViewById(R.id.ll_location_no_permission).setVisibility(GONE);
        MLog.i("jorin", "location:" + presenter.getLocation());
        // Only a missing presenter location triggers a fix request; locationCallback then
        // refreshes.
        if (presenter.getLocation() == null) {
            AppController.getInstance().requestLocation(locationCallback);
        } else {
            presenter.refresh();
        }
    }

    /**
     * Unlike the callback in requestLocationPermission, this one neither stores the location in
     * RuntimeData nor calls updateLocation; it only refreshes.
     */
    private RequestDataCallback<Location> locationCallback = new RequestDataCallback<Location>() {
        @Override
        public void dataCallback(Location location) {
            onLocation(location);
        }

        public void onLocation(Location location) {
            MLog.i("jorin", "获取位置权限成功");
            presenter.refresh();
        }
    };

    @Override
    public ActivityPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }
}
