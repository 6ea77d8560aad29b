/*
 * Builds a two-page tab screen: the views are looked up once the layout is set, the adapter is
 * filled with its fragments after creation, and the tab strip is bound to the pager last. The
 * top-left view closes the screen.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.nortanex.NortaNexFragment;
import app.ui.list.ImagePagerAdapter;
import app.zenvano.WhoLookFragment;
import tmyh.m.assemble.R;

/**
 * Visitors, as two tabs: who looked at my profile (0) and whose profiles I looked at (1).
 */
public class TmyhWatcherTabActivity extends BaseActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public ImagePagerAdapter pagerAdapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_watcher_tab);
        super.onCreateContent(savedInstanceState);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, v -> finish());
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        pagerAdapter.addFragment(new WhoLookFragment(), "谁看过我");
        pagerAdapter.addFragment(new NortaNexFragment(), "我看过谁");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        // Bound only after the adapter is set, since the tab strip builds its tabs from the
        // adapter's pages and titles.
        tabLayout.setViewPager(viewPager);
    }
}
