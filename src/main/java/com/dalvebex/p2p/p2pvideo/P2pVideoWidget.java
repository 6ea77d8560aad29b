/*
 * Builds a video-discovery screen: a banner slider above a tabbed pager of recommend and nearby
 * fragments, all inside a pull-to-refresh layout. onCreateContent finds the views, and
 * onAfterCreate sizes the slider and asks the presenter to load the user list, banners and extra
 * data. The presenter answers through onUserListLoaded and setBanners. Tabs are built once, from
 * server tab menus when given and otherwise as a fixed recommend/nearby pair. A recommend fragment
 * can call back through GuideListener to lay a guide over the window's decor view, which is
 * removed when tapped.
 */
package com.dalvebex.p2p.p2pvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.p2pvideo.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import slider.BaseSliderView;

import nearby.NearPersonFragment;

import presenter.P2pVideoPresenter;
import presenter.P2pVideoView;

import recommend.RecommendFragment;

import java.util.List;

import app.ui.list.TabPagerAdapter;

import mvp.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class P2pVideoWidget extends BaseWidget implements P2pVideoView {

    public SliderLayout sliderLayout;
    public SlidingTabLayout tabLayout;

    public ViewPager viewPager;

    public P2pVideoPresenter presenter;
    public TabPagerAdapter pagerAdapter;
    public List<TabMenu> tabMenus;

    public RecommendFragment recommendFragment;
    public NearPersonFragment nearFragment;

    public ViewGroup guideView;
    public FrameLayout rootView;
    public ImageView callKnowIcon;
    /**
     * Guards only the null-list fallback in onUserListLoaded, and is separate from the presenter's
     * guide flag checked in guideListener.
     */
    public boolean guideShown = false;

    /**
     * Set on guideView itself in setupGuideView, so it fires only when the overlay root carries
     * one of these two ids; it then hides the overlay and detaches it from rootView.
     */
    public View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.rl_video_goddess_guide || v.getId() == R.id.rl_video_call_guide) {
                guideView.setVisibility(View.GONE);
                removeGuideView();
            }
        }
    };

    /**
     * Only a non-empty redirect URL goes further. A subclass can consume the click through
     * isBannerClickHandled; otherwise the URL opens via the mailbox fragment from the presenter's
     * app controller.
     */
    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView baseSliderView) {
            String redirectUrl = baseSliderView.getRedirectUrl();
            if (!TextUtils.isEmpty(redirectUrl)) {
                if (isBannerClickHandled(baseSliderView)) {
                    return;
                }
                presenter.getAppController().getMailboxFragment().openUrl(redirectUrl);
            }
        }
    };
    /**
     * 是否需要处理具体的引导.
     */
    public GuideListener guideListener = new GuideListener() {
        @Override
        public void onGuideNeeded() {

            // The flag is set before the overlay is added, so a repeated callback cannot stack a
            // second guide. Users whose video_goddess_status is 1 never get it.
            if(!presenter.isGuideShown() && presenter.getCurrentUser().getVideo_goddess_status() != 1) {
                presenter.setGuideShown(true);
                addGuideView();
            }
        }
    };

    public P2pVideoWidget(Context context) {
        super(context);
    }

    public P2pVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2pVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onUserListLoaded(UserListP userList) {

        // A null list builds the fallback tabs at most once, because of guideShown; later null
        // results do nothing.
        if (null == userList) {
            if(!guideShown) {
                setupTabs(null);

                guideShown = true;
            }
            return;
        }

        // Caches the whole list under the key "p2pvideo" in the app controller's temp data before
        // the tabs are built.
        api.FacadeBase.getAppController().putTempData("p2pvideo", userList);

        setupTabs(userList.getTabs());
    }

    public void setupTabs(List<TabMenu> tabs) {
        // The adapter is created only once, so later list loads never rebuild the tabs, even if
        // their menus differ.
        if(pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.bindTabLayout(viewPager, tabLayout);
        if (null != tabs && tabs.size() > 0) {
            bindTabs(tabs);

            // With exactly one tab, for example a lone "recommend" menu, the tab strip is hidden;
            // with two or more it is shown.
            if (tabs.size() == 1) {
                if (tabLayout != null) {
                    tabLayout.setVisibility(View.GONE);
                }
            } else {
                if (tabLayout != null) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In this fallback tabMenus stays null, and onRefresh uses that to pick a fragment by
            // tab index. This recommend fragment gets no guideListener, so it never asks for the
            // guide.
            recommendFragment = new RecommendFragment();
            pagerAdapter.addFragment(recommendFragment, "推荐");
            nearFragment = new NearPersonFragment();
            pagerAdapter.addFragment(nearFragment, getString(R.string.nearby_person));
            pagerAdapter.refreshPager();
        }
    }

    public void bindTabs(List<TabMenu> tabMenus) {
        // Tabs whose style is neither "recommend" nor "near" get no fragment here, but are still
        // handed to setTabs.
        if (null == tabMenus || null == pagerAdapter || tabMenus.size() == 0) {
            return;
        }
        this.tabMenus = tabMenus;
        for (TabMenu tab : tabMenus) {
            if ("recommend".equals(tab.getStyle())) {
                // Reuses any fragment the adapter already holds for this tab. Only a newly created
                // recommend fragment becomes the recommendFragment field and gets the guide
                // listener.
                Fragment fragment = pagerAdapter.findFragment(tab);
                if(fragment == null) {
                    fragment = new RecommendFragment(tab);
                    recommendFragment = (RecommendFragment) fragment;
                    recommendFragment.setGuideListener(guideListener);
                }
                tab.setFragment(fragment);
            } else if ("near".equals(tab.getStyle())) {
                Fragment fragment = pagerAdapter.findFragment(tab);
                if(fragment == null) {
                    fragment  = new NearPersonFragment(tab);
                    nearFragment = (NearPersonFragment) fragment;
                }
                tab.setFragment(fragment);
            }
        }
        pagerAdapter.setTabs(tabMenus);
    }

    public final void refreshCurrentTab() {
        try {
            // The tab strip index is assumed to match the tabMenus index. Any style other than
            // "near" is cast to RecommendFragment. Any exception, such as null tabMenus, an index
            // out of range or a failed cast, is caught, and then nothing is refreshed.
            int currentTab = tabLayout.getCurrentTab();
            TabMenu tabMenu = tabMenus.get(currentTab);
            if ("near".equals(tabMenu.getStyle())) {
                NearPersonFragment nearPersonFragment = (NearPersonFragment) tabMenu.getFragment();
                // isAdded keeps refresh from running on a fragment that is not attached to its
                // activity.
                if (nearPersonFragment.isAdded()) {
                    nearPersonFragment.refresh();
                }
            } else {
                RecommendFragment recommendFragment = (RecommendFragment) tabMenu.getFragment();
                MLog.i("devlog","P2pVideoWidget refreshData");
                if (recommendFragment.isAdded()) {
                    recommendFragment.refresh();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void addViewAction() {
        // Routes pull-to-refresh gestures to onRefresh below.
        smartRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void setBanners(List<Banner> bannerList) {

        if (null == sliderLayout) {
            return;
        }
        sliderLayout.i();
        // A null or empty list hides the slider entirely.
        if (null == bannerList || bannerList.size() <= 0) {
            sliderLayout.setVisibility(View.GONE);
        } else {
            sliderLayout.setVisibility(View.VISIBLE);
            // Each banner becomes one slider view. Its position is its list index, and it carries
            // the redirect URL that bannerClickListener later reads.
            for (int i = 0; i < bannerList.size(); i++) {
                DiscoverySliderView discoverySliderView = new DiscoverySliderView(getActivity());
                discoverySliderView.setImageUrl(bannerList.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                discoverySliderView.setOnSliderClickListener(bannerClickListener);
                discoverySliderView.setPosition(i);
                discoverySliderView.setRedirectUrl(bannerList.get(i).getRedirect_url());
                sliderLayout.d(discoverySliderView);
            }
        }
        if (null != bannerList) {
            // Only a list of exactly one banner reaches this branch, which also hides the page
            // indicator.
            if (bannerList.size() == 1) {
                sliderLayout.p();
                sliderLayout.setIndicatorVisibility(com.daimajia.slider.library.Indicators.PagerIndicator.b.Invisible);
            }
        }
    }


    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily here, while other methods read the presenter field directly and assume it
        // is already set.
        if (null == presenter) {
            presenter = new P2pVideoPresenter(this);
        }
        return presenter;
    }

    public void removeGuideView() {
        // rootView is the decor view saved by addGuideView, so this must follow a successful
        // addGuideView.
        rootView.removeView(guideView);
    }

    public final void setupGuideView() {
        if (presenter.getCurrentUser().isMan()) {
            callKnowIcon = guideView.findViewById(R.id.iv_video_call_know);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callKnowIcon.getLayoutParams();
            // Example: a 1080px-wide screen at density 3 gives (1080 - 90) / 2 = 495. The margin
            // is then the pager top + status bar height + 495 - 240.
            int dialWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
            MLog.d("layoutlog", "viewpager.getTop():" + viewPager.getTop());

            lp.topMargin = viewPager.getTop() + DisplayHelper.getStatusBarHeight(
                    getContext())
                    + dialWidth
                    - DisplayHelper.dp2px(80);
            callKnowIcon.setLayoutParams(lp);
        } else {
            // The overlay covers the whole decor view, status bar included, so the goddess guide
            // is padded down by the status bar height.
            RelativeLayout rl_tmyh_opplay = guideView.findViewById(R.id.rl_video_goddess_guide);
            rl_tmyh_opplay.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, 0);
        }
        guideView.setOnClickListener(guideClickListener);
    }

    /**
     * 添加引导层.
     */
    public final void addGuideView() {

        // Adding to the decor view lets the guide cover the entire window rather than only this
        // widget.
        rootView = (FrameLayout) getActivity().getWindow().getDecorView();
        if (null == rootView) {
            return;
        }
        // The layout is chosen by isMan, the same test setupGuideView uses to look up ids, so the
        // two stay paired. setupGuideView runs after the add so the layout is already attached.
        guideView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                presenter.getCurrentUser().isMan() ? R.layout.layout_tmyhvideo_call_guide : R.layout.layout_tmyhvideo_goddess_guide,
                null);
        // 往RootView里面加View.
        rootView.addView(guideView);
        setupGuideView();
    }

    /**
     * 当Banner被点击的时候，子类需要进行拦截操作，就直接复写此方法就好了.
     * 并且需要返回true.
     */
    public boolean isBannerClickHandled(BaseSliderView baseSliderView) {
        return false;
    }

    /**
     * 推荐页面相关引导的监听者对象.
     */
    public interface GuideListener {
        /**
         * 需要显示相关引导.
         */
        void onGuideNeeded();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Sizes the slider to the screen width minus 20dp and a height of 89dp before any banners
        // arrive.
        ViewGroup.LayoutParams lp = sliderLayout.getLayoutParams();
        lp.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        lp.height = DisplayHelper.dp2px(89);
        sliderLayout.setLayoutParams(lp);
        presenter.loadUserList();
        presenter.loadBanners();
        presenter.loadExtraData();
    }


    @Override
    public void onCreateContent() {
        loadLayout(R.layout.p2pvideo_tmyhwidget);
        sliderLayout = findViewById(R.id.slider);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so both default fragments
        // stay created.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Null tabMenus means the fallback pair is showing: index 0 is the recommend fragment, and
        // any other index falls to the nearby fragment.
        if (null == tabMenus) {
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                MLog.i("devlog","P2pVideoWidget onRefresh");
                recommendFragment.refresh();
            } else {
                if(nearFragment != null) {
                    nearFragment.refresh();
                }
            }
        } else {
            refreshCurrentTab();
        }

        // 1.5秒后停止刷新
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                smartRefreshLayout.finishRefresh();
            }
        }, 1500);
    }
}
