/*
 * Shows three fragment tabs, WhoLookMeFragment, WhoFollowMeFragment and FollowFragment, in a
 * sliding tab bar over a ViewPager. Their fragment-manager tags are saved in onSaveInstanceState
 * and looked up again in onCreateContent, so restored fragments are reused rather than duplicated.
 * The first page shown comes from getParamStr, and getPresenter lazily creates one
 * RelationshipPresenter with this activity as its view.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.presenter.ActivityPresenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.follow.FollowFragment;
import com.module.whofollowme.WhoFollowMeFragment;
import com.module.wholookme.WhoLookMeFragment;
import com.torvedor.meet.adapter.ChatPagerAdapter;
import com.torvedor.meet.view.RelationshipView;
import com.torvedor.meet.presenter.RelationshipPresenter;
import com.torvedor.meetassemble.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsRelationshipActivity extends BaseActivity implements RelationshipView{

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ChatPagerAdapter adapter;
    private RelationshipPresenter presenter;
    private com.module.wholookme.WhoLookMeFragment whoZenvaNoFragment;
    private com.module.whofollowme.WhoFollowMeFragment whoFollowMeFragment;
    private com.module.follow.FollowFragment followFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_friends_relationship);
        super.onCreateContent(savedInstanceState);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        adapter = new ChatPagerAdapter(getSupportFragmentManager());
        // Holds the three saved tags in the order they are read, so indices 0, 1 and 2 match the
        // look, follow-me and follow fragments.
        List<String> keys = new ArrayList<String>();

        // Reuse fragments restored by the fragment manager instead of creating duplicates
        if(savedInstanceState != null){
            keys.add((String) savedInstanceState.getCharSequence("WhoLookMyFragment"));
            keys.add((String) savedInstanceState.getCharSequence("WhoFollowMeBaseFragment"));
            keys.add((String) savedInstanceState.getCharSequence("FollowBaseFragment"));
            whoZenvaNoFragment = (WhoLookMeFragment) getSupportFragmentManager().findFragmentByTag(keys.get(0));
            whoFollowMeFragment = (WhoFollowMeFragment) getSupportFragmentManager().findFragmentByTag(keys.get(1));
            followFragment = (FollowFragment) getSupportFragmentManager().findFragmentByTag(keys.get(2));
        }

        // With no saved state, or when a tag finds no fragment, a fresh instance is made, so each
        // field is non-null from here on.
        if(whoZenvaNoFragment == null){
            whoZenvaNoFragment = new WhoLookMeFragment();
        }
        if(whoFollowMeFragment == null){
            whoFollowMeFragment = new WhoFollowMeFragment();
        }
        if(followFragment == null){
            followFragment = new FollowFragment();
        }
        // The order of addFragment fixes the page indices used by setCurrentItem below: 0 is
        // who-look-me, 1 is who-follow-me, 2 is follow.
        adapter.addFragment(whoZenvaNoFragment, getString(R.string.who_look_me));
        adapter.addFragment(whoFollowMeFragment, getString(R.string.who_follow_me));
        adapter.addFragment(followFragment,getString(R.string.follow));
        viewPager.setAdapter(adapter);
        // A limit of 3 pages on each side covers every page when there are only three, so no tab's
        // fragment is torn down while switching.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        // Any value other than the two known keys, including null, selects the follow tab; for
        // example who_follow_me opens page 1.
        String index = getParamStr();
        if("who_look_me".equals(index)){
            viewPager.setCurrentItem(0);
        }else if("who_follow_me".equals(index)){
            viewPager.setCurrentItem(1);
        }else {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateContent, or the restored fragments are
        // not found there and new ones are created.
        outState.putCharSequence("WhoLookMyFragment",adapter.getFragmentTag("WhoLookMyFragment"));
        outState.putCharSequence("WhoFollowMeBaseFragment",adapter.getFragmentTag("WhoFollowMeBaseFragment"));
        outState.putCharSequence("FollowBaseFragment",adapter.getFragmentTag("FollowBaseFragment"));
        super.onSaveInstanceState(outState);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
    }

    @Override
    protected ActivityPresenter getPresenter() {
        // Created on the first request and reused afterwards, so every caller gets the same
        // presenter.
        if(presenter == null){
            presenter = new RelationshipPresenter(this);
        }
        return presenter;
    }
}
