/*
 * Fragment pager adapter whose pages come from a list of TabMenu entries, each carrying a title,
 * style, selection flag and fragment. addTab numbers entries in insertion order and records the
 * selected one. setTabs rebuilds the list only when titles, styles or selection differ;
 * refreshPager then reattaches the adapter to the bound ViewPager and SlidingTabLayout and moves
 * to the selected page. bindTabLayout has to run before these view updates do anything, since both
 * views must be present.
 */
package app.ui.list;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public SlidingTabLayout tabLayout;
    public Map<String, String> fragmentNames = new HashMap<>();
    public List<TabMenu> tabMenus = new ArrayList<>();
    public ViewPager viewPager;
    /**
     * Index of the page to show after a refresh; among the tabs added, the last one flagged as
     * selected wins.
     */
    public int selectedIndex = 0;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void addFragment(Fragment fragment, String name) {

        // Wraps the fragment in a new TabMenu and appends it without refreshing; the refresh is
        // left to the caller.
        TabMenu tabMenu = new TabMenu();
        tabMenu.setTitle(name);
        tabMenu.setFragment(fragment);
        addTab(tabMenu, false);

    }

    public void addTab(TabMenu tabMenu, boolean isAdd) {

        // Entries without a fragment are dropped. The index is the current size, so entries are
        // numbered 0, 1, 2 in order. For example, adding A, then B flagged selected, then C gives
        // indexes 0, 1 and 2 and a selectedIndex of 1.
        if (tabMenu != null && tabMenu.getFragment() != null) {
            tabMenu.setIndex(tabMenus.size());
            if (tabMenu.isIs_select()) {
                this.selectedIndex = tabMenu.getIndex();
            }
            tabMenus.add(tabMenu);
            // With isAdd set, the pager and the tab strip are notified and scrolled to
            // selectedIndex, but only once both views are bound.
            if (isAdd) {
                if (tabLayout != null && viewPager != null) {
                    notifyDataSetChanged();
                    tabLayout.notifyDataSetChanged();
                    viewPager.setCurrentItem(selectedIndex, true);
                }
            }
        }

    }
    /**
     * Tabs count as equal when title, style and selection flag all match; the fragment is not
     * compared.
     */
    public final boolean isSameTab(TabMenu tab, TabMenu newTab) {
        return tab != null && newTab != null
                && TextUtils.equals(tab.getTitle(), newTab.getTitle()) && TextUtils.equals(tab.getStyle(), newTab.getStyle())
                &&
                tab.isIs_select() == newTab.isIs_select();
    }

    public void setTabs(List<? extends TabMenu> tabs) {
        if (tabs == null)
            return;
        boolean isChanged = false;
        // A change in size alone marks the list as changed. Otherwise tabs are compared index by
        // index, and the first mismatch ends the loop.
        if (tabs.size() != tabMenus.size()) {
            isChanged = true;
        } else {
            int mSize = tabs.size();
            int tabMinSize = Math.min(mSize, tabMenus.size());
            for (int i = 0; i < tabMinSize; i++) {
                if (!isSameTab(tabMenus.get(i), tabs.get(i))) {
                    isChanged = true;
                    break;
                }
            }
        }
        MLog.e("tabmenus", "isChanged " + isChanged);
        if (isChanged) {
            // Rebuilds from scratch. selectedIndex is reset to 0, so a new list with no selected
            // tab opens on the first page, and addTab re-indexes the passed-in TabMenu objects
            // themselves.
            tabMenus.clear();
            this.selectedIndex =0;
            for (TabMenu tabMenu : tabs) {
                addTab(tabMenu, false);
            }
        } else {
            // An unchanged list returns before refreshPager, so the pager is not reset.
            return;
        }
        refreshPager();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
        }
    }

    public void bindTabLayout(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    /**
     * Drops the fragment reference from each entry before clearing; the pager is not refreshed
     * here.
     */
    public void clearTabs() {
        if (tabMenus == null) {
            return;
        }
        for (TabMenu tabMenu : tabMenus) {
            tabMenu.setFragment(null);
        }
        tabMenus.clear();
    }

    /**
     * Matches on style and title only and returns the first match's fragment, or null.
     */
    public Fragment findFragment(TabMenu tabMenu) {
        Fragment fragment = null;
        if (tabMenu == null || tabMenus.size() == 0) {
            return fragment;
        }
        for (TabMenu temp : tabMenus) {
            if (TextUtils.equals(tabMenu.getStyle(), temp.getStyle()) && TextUtils.equals(tabMenu.getTitle(), temp.getTitle())) {
                fragment = temp.getFragment();
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabMenus != null ? tabMenus.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {

        // An empty list yields null instead of an index lookup.
        return tabMenus.size() > 0 ? tabMenus.get(position).getFragment() : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabMenus.get(position).getTitle();
    }

    /**
     * Builds a new list on each call, in tab order.
     */
    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        if (this.tabMenus != null && this.tabMenus.size() > 0) {
            for (TabMenu tabMenu : this.tabMenus) {
                list.add(tabMenu.getFragment());
            }
        }
        return list;
    }

    /**
     * Setting the adapter again makes the ViewPager rebuild its pages. The tab layout is then
     * re-linked and both views move to selectedIndex, with onPageSelected keeping the tab
     * indicator in step. Any exception is caught and ignored, and nothing happens until
     * bindTabLayout has supplied both views.
     */
    public void refreshPager() {
        if (viewPager != null && tabLayout != null) {
            try {
                viewPager.setAdapter(this);
                tabLayout.setViewPager(viewPager);
                MLog.e("tabmenu", "notifyData " + selectedIndex);
                viewPager.setCurrentItem(selectedIndex, true);
                tabLayout.onPageSelected(selectedIndex);
            } catch (Exception e) {
            }
        }
    }

    @NonNull
    @Override

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentName = fragment.getClass().getSimpleName();
        // getItemPosition returns POSITION_NONE here, so id is identical for all pages and the
        // stored name varies only by container id. A second fragment of the same class overwrites
        // the first entry.
        long id = getItemPosition(position);
        String fragName = makeFragmentName(container.getId(), id);
        fragmentNames.put(fragmentName, fragName);
        return fragment;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged discard and recreate every page, so a rebuilt tab
     * list shows its new fragments.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
