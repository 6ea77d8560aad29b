/*
 * Shows the user's gift list in a ViewPager with a sliding tab bar. A single tab is chosen from
 * the user held in the runtime data: an anchor gets the received-gifts fragment and any other user
 * the sent-gifts fragment. addViewAction only wires the back view to finish the activity.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.giftlist.GiftReceivedFragment;
import com.module.giftlist.GiftSendFragment;
import com.torvedor.meet.adapter.ChatPagerAdapter;
import com.torvedor.meetassemble.R;

public class MyGiftActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_my_gift);
        super.onCreateContent(savedInstanceState);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        ChatPagerAdapter adapter = new ChatPagerAdapter(getSupportFragmentManager());

        // Read once at creation, so a change to the anchor flag takes effect only when the
        // activity is created again.
        boolean isAnchor = BaseRuntimeData.getInstance().getUser().isAnchor();
        if (isAnchor){
            adapter.addFragment(new GiftReceivedFragment(),getString(R.string.received));
        }else{
            adapter.addFragment(new GiftSendFragment(),getString(R.string.send));
        }
        // The adapter holds exactly one fragment, so the tab bar shows a single tab.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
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
}
