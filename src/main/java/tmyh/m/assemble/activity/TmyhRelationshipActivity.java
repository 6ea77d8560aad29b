/*
 * Shows three relationship tabs (friends, follow and fans) in a ViewPager linked to a
 * SlidingTabLayout. onCreateContent must run first, because it finds both views and builds the
 * pager adapter that onAfterCreate fills and addViewAction uses. After a restore, fragments are
 * reused by tag. The fans tab carries a badge while the user has new followers, and opening that
 * tab clears the count.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.list.ImagePagerAdapter;

import api.AppFacade;
import api.FacadeBase;

import com.app.activity.BaseActivity;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.app.util.DisplayHelper;

import app.lorrara.LorraRaFragment;

import follow.FollowFragment;

import friends.FriendsListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tmyh.m.assemble.R;

/**
 * 功能描述：与好友亲密值的controller类
 */

public class TmyhRelationshipActivity extends BaseActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public FriendsListFragment friendsFragment;
    public FollowFragment followFragment;
    public LorraRaFragment fansFragment;
    public ImagePagerAdapter pagerAdapter;


    /**
     * Dereferences viewPager, so it depends on onCreateContent having assigned it earlier.
     */
    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        findViewById(R.id.iv_question).setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> fragmentNameList = new ArrayList<>();
        // On restore, the tags saved in onSaveInstanceState are read back to find the fragments
        // the fragment manager has already recreated, so the pager reuses them instead of adding
        // new copies.
        if (savedInstanceState != null) {
            fragmentNameList.add((String) savedInstanceState.getCharSequence("FriendsFragment"));
            fragmentNameList.add((String) savedInstanceState.getCharSequence("MyFollowFragment"));
            fragmentNameList.add((String) savedInstanceState.getCharSequence("FansFragment"));
            friendsFragment = (FriendsListFragment) getSupportFragmentManager().findFragmentByTag(fragmentNameList.get(0));
            followFragment = (FollowFragment) getSupportFragmentManager().findFragmentByTag(fragmentNameList.get(1));
            fansFragment = (LorraRaFragment) getSupportFragmentManager().findFragmentByTag(fragmentNameList.get(2));
        }

        // Any fragment not found, including all three on a first launch, is created fresh.
        if (fansFragment == null) {
            fansFragment = new LorraRaFragment();
        }
        if (friendsFragment == null) {
            friendsFragment = new FriendsListFragment();
        }
        if (followFragment == null) {
            followFragment = new FollowFragment();
        }
        pagerAdapter.addFragment(friendsFragment, "好友");
        pagerAdapter.addFragment(followFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");

        viewPager.setAdapter(pagerAdapter);
        //设置viewpager的预加载数，防止fragment滑动销毁而刷新
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        // 默认选中第1个Tab
        viewPager.setCurrentItem(0, true);
        // Tells the tab strip directly that page 0 is selected, so its indicator matches the
        // pager.
        tabLayout.onPageSelected(0);

        // Index 2 is the fans tab, added third above.
        if (AppFacade.getRoomService().getCurrentUser().getNew_follow_me_num() > 0) {
            showTabBadge(2);
        }

        // The parameter can move the starting tab; a null or unknown value leaves page 0, since
        // equals on a literal accepts null.
        String paramStr = getParamStr();
        if ("friends_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(0);
        } else if ("follow_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(1);
        } else if ("fans_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(2);
        }


    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_relationship);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        // Built here, before onAfterCreate adds fragments to it.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onAfterCreate reads, where the saved names serve as
        // fragment tags.
        outState.putCharSequence("FriendsFragment", pagerAdapter.getFragmentName("FriendsFragment"));
        outState.putCharSequence("MyFollowFragment", pagerAdapter.getFragmentName("MyFollowFragment"));
        outState.putCharSequence("FansFragment", pagerAdapter.getFragmentName("FansFragment"));
        super.onSaveInstanceState(outState);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {

            // Only the fans page does anything: it zeroes the new-follower count, hides its badge
            // and posts the Integer 38 on the default EventBus.
            if(position == 2){
                AppFacade.getRoomService().getCurrentUser().setNew_follow_me_num(0);
                selectTab(position);
                EventBus.getDefault().post(38);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Does not change page: it hides a tab's badge and sizes its message view to 8 dp. With three
     * tabs, position 2 passes the check, while 3 only logs.
     */
    public final void selectTab(int position) {
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);
            UnreadMsgUtils.setSize(tabLayout.getMsgView(position), DisplayHelper.dp2px(8));

        } else {
            MLog.e("RelationTab", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }
    /**
     * 显示Badge
     */
    public final void showTabBadge(int position) {

        // Shows the badge with count 0, shifts it by -12 horizontally and sizes it to 9 dp, under
        // the same bounds check.
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -12, 0);
            UnreadMsgUtils.setSize(tabLayout.getMsgView(position), DisplayHelper.dp2px(9));
        } else {
            MLog.e("RelationTab", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }

    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                // Opens the intimacy rule page through the app router.
                FacadeBase.getAppController().getRouter().openUrl("url://m/intimacy/rule");
            }
        }
    };

}
