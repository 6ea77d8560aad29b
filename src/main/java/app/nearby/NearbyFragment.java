/*
 * Shows a paged list of nearby users under a banner header, gated on location permission.
 * onCreateContent builds the list and header, and addViewAction wires scrolling, load-more and the
 * location button. onFirstLoad then either seeds the presenter from a cached user list or checks
 * location permission, and finally loads data. The presenter reports back through showBanners and
 * onDataLoaded. The fragment stops or pauses the adapter's audio as visibility and lifecycle
 * change, and forwards request completion to a parent fragment.
 */
package app.nearby;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import app.adapter.BannerAdapter2;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.au.dalvebex.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import api.AppController;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import slider.BaseSliderView;

public class NearbyFragment extends ScrollListenerFragment implements NearbyView, OnLoadMoreListener
{
    public SwipeRecyclerView recyclerView;
    public UserAdapter adapter;

    public View headerView;
    public Banner banner;

    public NearbyPresenter presenter;
    public TabMenu tabMenu;
    /**
     * Also told when a request finishes. It is set by the two-argument constructor or, if still
     * null, taken from the enclosing fragment in onCreateContent.
     */
    public BaseFragment parentFragment;

    /**
     * Both must be granted for hasPermissions to pass in checkLocationPermission.
     */
    public String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Leaves tabMenu and parentFragment null, so onFirstLoad skips the tab URL and cache lookup.
     */
    public NearbyFragment()
    {
    }

    public NearbyFragment(TabMenu tabMenu, BaseFragment fragment)
    {
        this.tabMenu = tabMenu;
        parentFragment = fragment;
    }

    /**
     * Ignores empty URLs and lets adSliderClick handle a slider before falling back to opening its
     * URL.
     */
    private final BaseSliderView.OnSliderClickListener mSliderClickListener = new BaseSliderView.OnSliderClickListener()
    {
        @Override
        public void onSliderClick(BaseSliderView slider)
        {
            String url = slider.getUrl();

            if (!TextUtils.isEmpty(url))
            {
                if (adSliderClick(slider))
                {
                    return;
                }
                presenter.getRouter().openUrl(url);
            }
        }
    };

    public View.OnClickListener locationClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Acts only for the start-location button.
            if (v.getId() == R.id.tv_start_location)
            {
                requestLocationPermission();
            }
        }
    };

    /**
     * The list is the one captured when the banner listener was set. A null entry or an empty
     * redirect URL does nothing.
     */
    private void onBannerClick(List<com.app.model.protocol.bean.Banner> list, Object o, int position)
    {
        com.app.model.protocol.bean.Banner banner = list.get(position);
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url()))
        {
            presenter.getRouter().openUrl(banner.getRedirect_url());
        }
    }

    public final void refreshAdapter()
    {
        // Both stay null until onCreateContent has run.
        if (adapter != null && recyclerView != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public final void requestLocationPermission()
    {
        // On grant, hides the no-permission panel and reruns checkLocationPermission, which now
        // loads the location and refreshes. Denial leaves the screen as it is.
        PermissionManager.getInstance().requestPermission(new PermissionCallback()
        {
            @Override
            public void onPermissionsGranted(int requestCode)
            {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkLocationPermission();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions)
            {

            }

            @Override
            public void onForceDenied(int requestCode)
            {

            }
        }, false);
    }

    public final void initRecyclerView()
    {
        // With no item animator, notifyDataSetChanged redraws rows without animations.
        recyclerView.setItemAnimator(null);
        // A span count of 1 puts one user per row.
        WGridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new UserAdapter(activity, presenter);
        recyclerView.setAdapter(adapter);

        // Inflated against the list but not attached, so the header gets the list's layout params;
        // addHeaderView then places it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner, recyclerView, false);

        // Adds the banner layout as the list header
        recyclerView.addHeaderView(headerView);
        banner = headerView.findViewById(R.id.banner);
        banner.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams bannerParams = banner.getLayoutParams();

        // The width is the screen width minus 15 dp and the height a fixed 100 dp. On a 1080 px
        // screen at density 3 that is 1035 x 300 px.
        bannerParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15);
        bannerParams.height = DisplayHelper.dp2px(100);
        banner.setLayoutParams(bannerParams);
    }

    /**
     * Tapping the "open_location" button requests permission again. Closing the dialog passes the
     * action on to DialogHelper.onClose.
     */
    public void showLocationDialog(String content)
    {
        ConfirmDialog.DialogCallback dialogCallback = new ConfirmDialog.DialogCallback()
        {
            @Override
            public void onConfirm(String action, String extra)
            {
                if ("open_location".equals(action))
                {
                    requestLocationPermission();
                }
            }

            @Override
            public void onDismiss(String action)
            {
            }

            @Override
            public void onClose(String action)
            {
                DialogHelper.onClose(this, action);
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity, "定位未开启", content, "开启定位", "确定", "open_location", dialogCallback);
        dialog.setTitleColor(0xffff4037);
        dialog.setConfirmTextColor(0xffff4037);
        dialog.show();
    }

    /**
     * Either shows the dialog or requests the location. In both cases it then stops playing audio
     * and refreshes the presenter, so the list reloads even without permission.
     */
    public void checkLocationPermission()
    {
        if (!PermissionManager.getInstance().hasPermissions(locationPermissions))
        {
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        }
        else
        {
            loadLocation();
        }

        if (adapter != null)
        {
            if (adapter.isAudioPlaying())
            {
                adapter.stopAudio();
            }
        }

        presenter.refresh();
    }

    @Override
    public void onDataLoaded(boolean is_lastpage)
    {
        // Finishing uses the presenter's paging state, while the empty label follows the
        // is_lastpage flag passed in.
        requestDataFinish(presenter.getPaging().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, is_lastpage);

        refreshAdapter();
    }

    @Override
    public void addViewAction()
    {
        recyclerView.addOnScrollListener(onScrollListener);
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        // smartRefreshLayout is assigned in onCreateContent.
        if (smartRefreshLayout != null)
        {
            smartRefreshLayout.setOnLoadMoreListener(this);
        }
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> list)
    {

        if (banner == null)
        {
            return;
        }

        // A null or empty list hides the banner.
        if (list == null || list.size() < 1)
        {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);

        // Once an adapter exists, only the data and click listener are replaced, so the lifecycle
        // observer and indicator are added on the first non-empty list only.
        if (banner.getAdapter() != null)
        {
            banner.setDatas(list);
            // Rebound with the new list so taps index into the data just shown.
            banner.setOnBannerListener((o, position) -> onBannerClick(list, o, position));
        }
        else
        {
            BannerAdapter2 bannerAdapter = new BannerAdapter2(list);
            banner.setAdapter(bannerAdapter)
                    .addBannerLifecycleObserver(getActivity())
                    .setIndicator(new CircleIndicator(getActivity()))
                    .setOnBannerListener((o, position) -> onBannerClick(list, o, position));
        }
    }

    @Override
    public void onTabMenuLoaded(List<TabMenu> tabMenuList)
    {
    }

    @Override
    public BasePresenter2 getPresenter()
    {
        // Created on first call and reused. initRecyclerView and onFirstLoad read the presenter
        // field directly, so this must have run before them.
        if(presenter == null)
        {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }

    public void loadLocation()
    {
        RequestDataCallback<Location> locationRequestDataCallback = new RequestDataCallback<Location>()
        {
            @Override
            public void dataCallback(Location object)
            {
                // A null result leaves the stored location unchanged.
                if (object != null)
                {
                    RuntimeData.getInstance().updateLocation(object);
                }
            }
        };
        // Hides the no-permission panel before the location request returns.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        AppController.getInstance().requestLocation(locationRequestDataCallback);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        // Falls back to the enclosing fragment when none was passed to the constructor.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment)
        {
            parentFragment = (BaseFragment) getParentFragment();
        }
        // The layout is set before super.onCreateContent, and the views below are looked up from
        // rootView afterwards.
        setContentView(R.layout.fragment_cmyhnearby_au);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, and load-more reaches onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = rootView.findViewById(R.id.recyclerview);

        initRecyclerView();
    }

    @Override
    public void onDestroy()
    {
        // Stops audio and releases the banner. Nulling the banner makes later showBanners calls
        // return early.
        super.onDestroy();
        if (adapter != null)
        {
            adapter.stopAudio();
        }
        if (banner != null)
        {
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public void onFirstLoad()
    {
        className = "NearbyFragment";
        super.onFirstLoad();

        // A cached list is used only when the tab is marked selected. Otherwise, or when nothing
        // is cached, the permission check runs, and that also refreshes.
        UserListP userListP = null;
        if (tabMenu != null)
        {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select())
            {
                userListP = (UserListP) AppController.getInstance().getCachedValue("yuanfen", true);
            }
        }

        if (userListP != null)
        {
            MLog.e("near", "userListP ");
            presenter.setUserList(userListP);
        }
        else
        {
            checkLocationPermission();
        }

        // Runs in both cases, after seeding or after the permission check.
        presenter.loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean b)
    {
        super.onFragmentVisibleChange(b);
        // On becoming visible with expired data, scrolls back to the top if there are users, then
        // refreshes.
        if (presenter != null && presenter.isExpired() && b)
        {
            if (recyclerView != null && adapter != null)
            {
                if (presenter.getUserList().size() > 0)
                {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.refresh();
        }

        if (adapter != null)
        {
            // Becoming hidden pauses audio only while it is playing.
            if (!b)
            {
                if (adapter.isAudioPlaying())
                {
                    adapter.pauseAudio();
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout)
    {
        presenter.loadMore();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (adapter != null)
        {
            // Pauses whether or not audio is playing.
            adapter.pauseAudio();
        }
    }

    @Override
    public void requestDataFinish()
    {
        super.requestDataFinish();
        // Ends the parent fragment's loading state as well.
        if (parentFragment != null)
        {
            parentFragment.requestDataFinish();
        }
    }
}
