package com.base.nearby;

import com.app.model.protocol.bean.Banner;

import java.util.List;

import mvp.BaseView;

/**
 * The nearby-user list as its presenter and adapter see it.
 */
public interface NearbyUserAdapter extends BaseView {

    /** requestDataFailed: nothing to show; status: an answer came. */
    void showEmptyView(boolean requestDataFailed, boolean status, String message);

    void onItemClick(int position);

    void onItemAction(int position);

    void onBannerLoaded(List<Banner> bannerList);
}
