/*
 * Shows the sit-chat screen as a tab strip over a pager that holds a single chat fragment, and
 * closes itself when the screen turns off. onCreateContent builds the pager and registers one
 * receiver for screen-on and screen-off broadcasts, and that receiver finishes the activity on
 * screen-off. finish releases the fragment before the activity ends. onDestroy unregisters the
 * receiver and destroys the fragment.
 */
package com.torvedor.meet.xunhuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.base.sitchat.SitChatBaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.sitchat.ChatFragment;
import com.torvedor.meet.adapter.ChatPagerAdapter;
import com.torvedor.meetassemble.R;

/**
 * 坐聊页面
 */
public class SitChatActivity extends SitChatBaseActivity{
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ChatFragment chatFragment;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        super.onCreateContent(savedInstanceState);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        // The adapter gets one fragment, kept in chatFragment so that finish and onDestroy can
        // reach it. The pager must hold the adapter before the tab layout is bound to it.
        ChatPagerAdapter pagerAdapter=new ChatPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(chatFragment = new ChatFragment(), getString(R.string.sit_chat));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // 注册监听lock_screen
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // The same receiver is registered twice with separate filters. The single
        // unregisterReceiver call in onDestroy removes both registrations.
        registerReceiver(screenReceiver, filter);
        filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Protected so a subclass can return a different layout. That layout must still contain the
     * tab layout, the pager and the top-left view that are looked up here.
     */
    protected int getLayoutId() {
        return R.layout.activity_sit_chat;
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.view_top_left){
                SitChatActivity.this.finish();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBarDarkMode(this);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.sit_chat_status_bg, false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenReceiver);
        if (chatFragment != null) {
            chatFragment.onDestroy();
        }
        super.onDestroy();
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen-on is only logged. Screen-off finishes the activity, which also runs the
            // fragment release in finish.
            if(action.equals(Intent.ACTION_SCREEN_ON)){
                MLog.i("shizhe", "—— SCREEN_ON ——");
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                MLog.i("shizhe", "—— SCREEN_OFF ——");
                SitChatActivity.this.finish();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        if (chatFragment != null) {
            chatFragment.release();
        }
        super.finish();
    }
}
