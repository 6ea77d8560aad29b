/*
 * Hosts a sliding tab strip over a view pager of feed list pages. On first load it asks its
 * presenter to load dynamics, and the reply arrives in onDynamicListLoaded, which builds the
 * default two pages through initTabs. reInitFragments can later replace them with server-sent
 * menus, but only after initTabs has created the adapter. Both methods retry every 100 ms on the
 * main thread until the fragment is attached, and visibility changes are passed on to each
 * attached child page.
 */
package app.feed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseFragment;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import api.FacadeBase;
import executor.AppExecutors;
import app.ui.list.TabPagerAdapter;
import feed.FeedListFragment;
import mvp.BasePresenter2;

import tmyh.m.auth.square.R;

public class AuthSquareTabFragment extends BaseFragment implements DynamicTabView {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter tabAdapter;

    /**
     * Set after the first null reply, so a second null reply does not call initTabs again.
     */
    public boolean defaultTabsRequested;
    public ChatPresenter presenter;

    /**
     * Builds the adapter only once: later calls stop at the tabAdapter check, so the first call
     * that runs while attached decides the pages. Null or empty menus give two default feed pages,
     * the second loading the follow URL.
     */
    public synchronized void initTabs(List<TabMenu> menus) {
        if (!isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(menus);
                }
            }, 100);
            return;
        }
        if (tabAdapter != null) {
            return;
        }
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.bindTabLayout(viewPager, tabLayout);

        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        } else {
            tabAdapter.addFragment(new FeedListFragment(), "推荐动态");
            tabAdapter.addFragment(FeedListFragment.forUrl("/api/feeds/follow"), "关注动态");
            tabAdapter.refreshPager();
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        // Reports tab 0 while the views are not yet bound.
        return 0;
    }

    @Override
    public BasePresenter2 getPresenter() {

        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_square_tab_tmyh_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        tabLayout = rootView.findViewById(R.id.slidingTabLayout);
        viewPager = rootView.findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so both default pages stay
        // created when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
    }

    @Override
    public void onFirstLoad() {
        className = "SquareTabFragment";
        presenter.loadDynamics();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (tabAdapter != null) {
            List<Fragment> fragments = tabAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    @Override
    public void reInitFragments(final List<TabMenu> menus) {
        if (!isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 100);
            return;
        }
        // Without an adapter from initTabs there is nothing to update, so menus that arrive before
        // initTabs are dropped.
        if (menus == null || tabAdapter == null || menus.size() == 0)
            return;

        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            // Reusing the fragment the adapter already holds for this menu avoids creating a
            // duplicate page.
            Fragment fragment = tabAdapter.findFragment(menu);
            if (fragment == null) {
                // Every menu without an existing fragment gets a FeedListFragment.
                fragment = new FeedListFragment(menu, this, menu.getTitle());
            }
            menu.setFragment(fragment);
        }
        tabAdapter.setTabs(menus);
    }


    @Override
    public void onDynamicListLoaded(DynamicListP response) {
        if (response != null) {
            // A non-null reply is cached under dynamictab before the default tabs are built.
            FacadeBase.getAppController().setLocalValue("dynamictab", response);
            initTabs(null);
        } else if (!defaultTabsRequested) {
            initTabs(null);
            defaultTabsRequested = true;
        }
    }
}
