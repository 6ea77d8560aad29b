/*
 * Screen for picking share targets, showing one pager page per tab that the presenter loads. After
 * creation the presenter fetches the user list, and onUserListLoaded stores the tabs, builds or
 * reuses a fragment for each and selects the starting page. currentFragment is shared by the page
 * listener, the header logic and the click listener, which forward multi-select and cancel to
 * either fragment type and then redraw the title bar from that fragment's selected count. tabMenus
 * must be set before pages change, because the page listener maps positions through it.
 */
package k.i.w.i.share.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabPagerAdapter;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import mvp.BasePresenter2;

import shareselect.ShareSelectView;
import shareselect.SharePresenter;

import listener.NormalClickListener;

import urlshare.UrlShareFragment;
import friendshare.FriendShareFragment;

/**
 * 显示选择分享
 */
public class ShareSelectActivity extends BaseActivity implements ShareSelectView {
    /**
     * Only assigned in getPresenter, which onAfterCreate relies on through presenter.getUserList.
     */
    public SharePresenter presenter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public Fragment currentFragment;
    public List<TabMenu> tabMenus;
    public ShareParam shareParam;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        presenter.getUserList();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_select);
        super.onCreateContent(savedInstanceState);

        // The share parameters from getParam are passed to every tab fragment that loadTabs
        // creates.
        shareParam = (ShareParam) getParam();
        tabLayout = findViewById(R.id.live_sliding_tab_layout);
        viewPager = findViewById(R.id.live_viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // Keeps up to four pages on each side of the current one alive, so the tab fragments and
        // their selections are not rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                MLog.i("shizhe", "onPageSelected position " + i);
                // Page changes before the tabs arrive are ignored; a position outside the tab list
                // keeps the old fragment but still redraws the header.
                if (tabMenus != null) {
                    if (i >= 0 && i < tabMenus.size()) {
                        currentFragment = tabMenus.get(i).getFragment();
                    }
                    updateHeader();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter.bindTabLayout(viewPager, tabLayout);
    }

    /**
     * With no current fragment, the header is left as it is. A negative count, which is also the
     * result for a fragment of neither type, restores the multi-select label and back arrow.
     * Otherwise the right side shows the count, for example 3 gives "完成(3)", and a cancel text
     * replaces the back image.
     */
    public final void updateHeader() {
        if (currentFragment == null) {
            MLog.i("shizhe", "currentFragment=null");
            return;
        }
        int count = -1;
        if (currentFragment instanceof UrlShareFragment) {
            count = ((UrlShareFragment) currentFragment).getSelectedCount();
        } else if (currentFragment instanceof FriendShareFragment) {
            count = ((FriendShareFragment) currentFragment).getSelectedCount();
        }
        if (count < 0) {
            setRightText("多选", clickListener);
            hiddenLeft();
            setLeftPic(R.mipmap.icon_back_black, clickListener);
        } else {
            setRightText("完成(" + count + ")", clickListener);
            setLeftText("取消", clickListener);
            hiddenLeftImage();
        }
    }

    /**
     * Called with a count already known, so unlike updateHeader it always shows the
     * done-and-cancel state, for example count 0 gives "完成(0)".
     */
    public void updateSelectedCount(int count)
    {
        if (currentFragment == null) {
            MLog.i("shizhe", "currentFragment=null");
            return;
        }
        setRightText("完成(" + count + ")", clickListener);
        setLeftText("取消", clickListener);
        hiddenLeftImage();

    }
    @Override
    public void onUserListLoaded(UserListP p) {
        // A null result shows the empty view and leaves tabMenus and the pager unchanged.
        if (p != null) {
            tabMenus = p.getTabs();
            loadTabs(p.getTabs());
        } else {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        }
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // After either top button is handled, the header is redrawn so that it matches the
            // fragment's selection state; the left container and back image finish the screen.
            if (view.getId() == R.id.btn_top_right) {
                if (currentFragment instanceof UrlShareFragment) {
                    ((UrlShareFragment) currentFragment).onTopRightClick();
                } else if(currentFragment instanceof FriendShareFragment){
                    ((FriendShareFragment) currentFragment).onTopRightClick();
                }
                updateHeader();
            } else if (view.getId() == R.id.btn_top_left) {
                if (currentFragment instanceof UrlShareFragment) {
                    ((UrlShareFragment) currentFragment).cancelSelect();
                } else if(currentFragment instanceof FriendShareFragment){
                    ((FriendShareFragment) currentFragment).cancelSelect();
                }
                updateHeader();
            } else if (view.getId() == R.id.ll_top_left || view.getId() == R.id.iv_top_left) {
                finish();
            }
        }
    };


    @Override
    public void addViewAction() {
        super.addViewAction();
        // Sets the starting header, which matches the negative-count case of updateHeader.
        setTitle("邀请好友");
        setRightText("多选", clickListener);
        setRightTextColor( 0xff333333, 15);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setViewOnClick(R.id.ll_top_left, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter lazily, so repeated calls return the same instance.
        if (presenter == null)
            presenter = new SharePresenter(this);
        return presenter;
    }

    @Override
    public void hiddenLeft() {
        // After the base hides the left side, the left container is made visible again so that the
        // back picture set next in updateHeader can show.
        super.hiddenLeft();
        setVisibility(R.id.ll_top_left, View.VISIBLE);
    }

    @Override
    public void hiddenLeftImage() {
        // Also hides the whole left container, so only the cancel text stays on that side.
        super.hiddenLeftImage();
        setVisibility(R.id.ll_top_left, View.GONE);
    }

    public void loadTabs(List<TabMenu> result) {
        // Null or empty tab lists and a missing adapter leave the pager unchanged.
        if (result == null || pagerAdapter == null || result.size() == 0) {
            return;
        }
        for (TabMenu tab : result) {
            // A fragment the adapter already holds for this tab is reused; otherwise a tab with an
            // empty URL gets a friend list fragment and a tab with a URL gets a URL fragment.
            Fragment fragment = pagerAdapter.findFragment(tab);
            if (fragment == null) {
                if (TextUtils.isEmpty(tab.getUrl())) {
                    fragment =  FriendShareFragment.newInstance(tab,shareParam);
                } else {
                    fragment =  UrlShareFragment.newInstance(tab,shareParam);
                }
            }
            // Fragments are attached to the tabs before setTabs, so the adapter and the page
            // listener both read them from the TabMenu.
            tab.setFragment(fragment);
        }
        pagerAdapter.setTabs(result);
        selectTab(result);
    }

    /**
     * Takes the index field of the first tab marked as selected, not its list position. For
     * example, tabs A (index 0) and B (index 1, selected) give index 1 and the pager moves to page
     * 1. For index 0 the first tab's fragment is set directly; for other indexes currentFragment
     * is left to the page listener, which fires when setCurrentItem moves the pager.
     */
    public final void selectTab(@NonNull List<TabMenu> result) {
        if (result == null) {
            return;
        }
        int index = 0;
        for (TabMenu tab : result) {
            if (tab.isIs_select()) {
                index = tab.getIndex();
                break;
            }
        }
        if (index == 0) {
            currentFragment = result.get(0).getFragment();
        }
        tabLayout.onPageSelected(index);
        viewPager.setCurrentItem(index, true);

    }
}
