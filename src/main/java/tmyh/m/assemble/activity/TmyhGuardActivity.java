/*
 * Shows two guard lists, "我守护" and "守护我", as fragment pages in a ViewPager with a sliding tab bar,
 * under a transparent status bar. onCreateContent inflates the layout and looks up the title
 * views, tabs, pager and adapter. onAfterCreate then reuses fragments saved under their tags, or
 * creates new ones, and binds them to the pager. The title views are also handed to each fragment.
 * Whenever a page is selected, that page's fragment decides whether the title is drawn light or
 * dark. On each resume, the guard entry is shown or hidden based on the current user.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import api.AppFacade;
import api.FacadeBase;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import guard.GuardListFragment;

import app.ui.list.ImagePagerAdapter;

import tmyh.m.assemble.R;

public class TmyhGuardActivity extends BaseActivity {
    public ImageView backView;
    public ImageView questionView;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Page 0 in the pager; set in onAfterCreate, either restored by fragment tag or newly created.
     */
    public GuardListFragment myGuardFragment;
    /**
     * Page 1 in the pager; set the same way as myGuardFragment.
     */
    public GuardListFragment guardMeFragment;
    public ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only pages 0 and 1 exist. The title theme changes only when that page's fragment
            // reports a theme, so a fragment without one leaves the previous colours unchanged.
            if(i==0){
                if(myGuardFragment!=null&&myGuardFragment.hasTitleTheme()){
                    applyTheme(myGuardFragment.isLightTitle());
                }
            }else if(i==1){
                if(guardMeFragment!=null&&guardMeFragment.hasTitleTheme()){
                    applyTheme(guardMeFragment.isLightTitle());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.view_top_left){
                finish();
            }else if(v.getId()==R.id.iv_question){
                // Opens the guard rules through the app router using an in-app url scheme.
                AppFacade.getAppController().getRouter().openUrl("url://m/guards/rule");
            }else if(v.getId() == R.id.rl_guard){
                AppFacade.getUserSession().openGuardPage();
            }
        }
    };

    // Dark icons and text on a light title background, white ones otherwise
    public final void applyTheme(boolean isLight){
        if(isLight){
            backView.setImageResource(R.mipmap.icon_back_black);
            questionView.setImageResource(R.mipmap.icon_guard_question_empty_tmyh);
            tabLayout.setTextSelectColor(0xFF333333);
            tabLayout.setTextUnselectColor(0xFF999999);
        }else{
            backView.setImageResource(R.mipmap.icon_title_back);
            questionView.setImageResource(R.mipmap.icon_guard_question_empty_tmyh);
            tabLayout.setTextSelectColor(0xFFFFFFFF);
            tabLayout.setTextUnselectColor(0xB3FFFFFF);
        }
    }

    @Override
    public void addViewAction() {
        // Binds the listeners to views looked up in onCreateContent, so questionView and viewPager
        // must already be assigned when this runs.
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionView.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        findViewById(R.id.rl_guard).setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> list = new ArrayList<>();
        // On re-creation, the saved tags are used to find fragments the fragment manager has
        // already restored. If a tag lookup returns null, the matching fragment is rebuilt below.
        if (savedInstanceState != null) {
            list.add((String) savedInstanceState
                    .getCharSequence("myGuardFragment"));
            list.add((String) savedInstanceState
                    .getCharSequence("guardMeFragment"));
            myGuardFragment = (GuardListFragment) getSupportFragmentManager()
                    .findFragmentByTag(list.get(0));
            guardMeFragment = (GuardListFragment) getSupportFragmentManager()
                    .findFragmentByTag(list.get(1));
        }

        // The new fragments get the title views assigned in onCreateContent, so that step must run
        // first, or they receive nulls.
        if (myGuardFragment == null) {
            myGuardFragment = new GuardListFragment();
            myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
            myGuardFragment.setTitleViews(tabLayout,backView,questionView);
        }
        if (guardMeFragment == null) {
            guardMeFragment = new GuardListFragment();
            guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
            guardMeFragment.setTitleViews(tabLayout,backView,questionView);
        }

        // The first addFragment call decides page 0, which is the index the page-change listener
        // checks. Changing this order would swap which fragment drives the title theme.
        pagerAdapter.addFragment(myGuardFragment,"我守护");
        pagerAdapter.addFragment(guardMeFragment,"守护我");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the two pages, so both fragments stay alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        // Selects page 0 and also tells the tab bar directly, so the first tab looks selected from
        // the start.
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_guard);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        setNeedStatistical(false);
        backView=(ImageView)findViewById(R.id.iv_title_back);
        questionView=(ImageView)findViewById(R.id.iv_question);
        tabLayout=(SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager=(ViewPager) findViewById(R.id.viewpager);
        // The adapter is built here, before onAfterCreate adds the fragments to it.
        pagerAdapter=new ImagePagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores each fragment's name from the adapter under the same keys that onAfterCreate
        // reads back when it restores the fragments.
        outState.putCharSequence("myGuardFragment", pagerAdapter.getFragmentName("myGuardFragment"));
        outState.putCharSequence("guardMeFragment", pagerAdapter.getFragmentName("guardMeFragment"));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a change to the user's hidden-guard flag made on another
        // screen shows up when the user comes back.
        if(!BaseRuntimeData.getInstance().getUser().isHiddenMyGuard()){
            findViewById(R.id.rl_guard).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.rl_guard).setVisibility(View.GONE);
        }
    }
}
