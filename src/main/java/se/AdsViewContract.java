package se;

import com.app.model.protocol.bean.AdBean;

import mvp.BaseView;

/** The screen that shows one ad (AdsKindContainerActivity). */
public interface AdsViewContract extends BaseView {
    void showLoading();

    void onAdsConfigLoaded(AdBean ad);

    /** Tells msg and closes the screen. */
    void finishOnFailure(String msg);

    AlbumPagerAdapter getPresenter();

    /** The ad the screen was opened with (the router's parameter), may be null. */
    Object getParam();
}
