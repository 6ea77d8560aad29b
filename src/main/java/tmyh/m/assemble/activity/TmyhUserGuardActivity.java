/*
 * Builds the guard screen: a ViewPager whose pages come from an ImagePagerAdapter, with a
 * SlidingTabLayout as its tab strip. onCreateContent looks up the views and creates the adapter.
 * addViewAction wires the back arrow and the rules icon to one listener. onAfterCreate either
 * recovers fragments by the tags saved in onSaveInstanceState or creates new ones. It then passes
 * the user id, fills the adapter and attaches the pager to the tabs.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import api.FacadeBase;

import cm.MyGuardFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import guard.GuardListFragment;

import app.ui.list.ImagePagerAdapter;

import tmyh.m.assemble.R;

public class TmyhUserGuardActivity extends BaseActivity {

    /**
     * Looked up in onCreateContent; addViewAction dereferences it.
     */
    public ImageView questionIcon;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public MyGuardFragment myGuardFragment;
    public GuardListFragment guardMeFragment;
    /**
     * Created in onCreateContent and filled in onAfterCreate.
     */
    public ImagePagerAdapter pagerAdapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_user_guard);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);

        ImageView titleBackIcon = findViewById(R.id.iv_title_back);
        questionIcon = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);

        // The adapter is tied to the support FragmentManager, so its fragments belong to this
        // activity.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        setNeedStatistical(false);
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        // Throws if questionIcon has not been looked up yet.
        questionIcon.setOnClickListener(clickListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        List<String> tabTitles = new ArrayList<>();
        // On a restore, the saved names are used as FragmentManager tags to recover the existing
        // fragment instances.
        if (savedInstanceState != null){
            tabTitles.add((String) savedInstanceState.getCharSequence("myGuardFragment"));
            tabTitles.add((String) savedInstanceState.getCharSequence("guardMeFragment"));

            myGuardFragment = (MyGuardFragment) getSupportFragmentManager().findFragmentByTag(tabTitles.get(0));
            guardMeFragment = (GuardListFragment) getSupportFragmentManager().findFragmentByTag(tabTitles.get(1));
        }

        // A fragment that was not recovered is created fresh with its guard type.
        if (myGuardFragment == null) {
            myGuardFragment = new MyGuardFragment();
            myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
        }

        if (guardMeFragment == null) {
            guardMeFragment = new GuardListFragment();
            guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
        }

        String userId = getParamStr();
        // The id comes from the activity's string parameter; a null or non-numeric value makes
        // parseInt throw NumberFormatException.
        this.myGuardFragment.setUserId(Integer.parseInt(userId));

        // Only myGuardFragment is added to the adapter, with a fixed title string.
        pagerAdapter.addFragment(this.myGuardFragment, "\u5b88\u62a4");

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current page alive when it is off screen.
        viewPager.setOffscreenPageLimit(3);
        // Runs after setAdapter, so the tab strip builds its tabs from the filled adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The names are written before super saves the rest of the state, so onAfterCreate can
        // read them back on restore.
        outState.putCharSequence("myGuardFragment", pagerAdapter.getFragmentName("myGuardFragment"));
        outState.putCharSequence("guardMeFragment", pagerAdapter.getFragmentName("guardMeFragment"));
        super.onSaveInstanceState(outState);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                // Opens the guard-rules page through the app router's fixed internal url.
                FacadeBase.getAppController().getRouter().openUrl("url://m/guards/rule");
            }
        }
    };
}
