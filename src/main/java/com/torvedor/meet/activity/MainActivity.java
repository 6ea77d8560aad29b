/*
 * Runs the app's main tabbed screen. Bottom-bar text views switch a single container among lazily
 * created fragments, and which fragment class serves a tab depends on `presenter.isHomeMode()`.
 * Each switch goes through `onTabClick`, which updates the selected state, runs one fragment
 * transaction that hides everything and then shows or adds the target, and records `currentTabId`.
 * An unread count from the presenter feeds both a bottom badge and a floating top tip. Integer
 * events posted on EventBus trigger re-login, server change, unread refresh, client-URL handling
 * and home-feed actions.
 */
package com.torvedor.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseActivity;
import api.AppController;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.ActivityPresenter;
import com.app.util.Const;
import com.app.util.MLog;
import com.base.home.IHomeView;
import com.base.person.IPersonView;
import app.feed.SquareTabFragment;
import com.norvinix.DynamicTabFragment;
import app.chatlist2.ChatListFragment;
import app.nearby.NearbyFragment;
import app.personal.PersonFragment;
import app.feed.AuthSquareTabFragment;
import app.chatlist.MailboxFragment;
import live.tabs.LiveTabsFragment;
import com.torvedor.meet.iview.IMainView;
import com.torvedor.meet.presenter.MainPresenter;
import com.torvedor.meet.views.TopTipMessageNumberView;
import com.torvedor.meet.xunhuan.LoginActivity;
import tmyh.m.assemble.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements IHomeView, IPersonView, IMainView, EasyPermissions.RationaleCallbacks {

    private TextView tvNearby;
    private TextView tvHome;
    private TextView tvMailbox;
    private TextView tvPerson;
    private TextView tvDiscovery;
    private TextView tvLive;
    private TextView tvUnRead;
    private MainPresenter presenter;
    private ImageView dynamicTipView;

    private NearbyFragment nearbyFragment;
    /**
     * The fragment for the home tab when not in home mode; `showFragment` clears one of this and
     * `homeFragment` whenever it opens the other.
     */
    private app.dating.DynamicTabFragment newestFragment;
    private DynamicTabFragment homeFragment;
    private SquareTabFragment discoveryFragment;
    private ChatListFragment mailboxFragment;
    private PersonFragment personFragment;
    private LiveTabsFragment liveFragment;
    // the audit twins of the square and messages tabs
    private AuthSquareTabFragment authSquareFragment;
    /**
     * Used instead of `mailboxFragment` when not in home mode.
     */
    private MailboxFragment auditMailboxFragment;

    private TopTipMessageNumberView topTipView;

    /**
     * Starting at zero means the first back press is always more than 3000 ms after this value, so
     * it always shows the exit toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Holds the view id of the selected tab, not an index; home mode replaces this default with
     * the home tab's id in `onCreateContent`.
     */
    private int currentTabId = R.id.tv_nearby;

    /**
     * 创建内容
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // `presenter` must already have been set through `getPresenter` before this runs, because
        // it is read here without a null check.
        if (!presenter.isLogin()) {
            // no session: the log-in screen opens instead of the tabs
            presenter.getRouter().logout();
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // This registration is undone in `onDestroy`.
        EventBus.getDefault().register(this);
        tvHome = findViewById(R.id.tv_home);
        tvNearby = findViewById(R.id.tv_nearby);
        if (presenter.isHomeMode()) {
            currentTabId = R.id.tv_home;
            tvHome.setText("");
            tvHome.setSelected(true);
            homeFragment = new DynamicTabFragment();
            // The first tab's fragment is added directly, bypassing `showFragment`, so every other
            // fragment field stays null until its tab is first opened.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, homeFragment).commit();
        } else {
            tvNearby.setVisibility(View.VISIBLE);
            tvNearby.setSelected(true);
            nearbyFragment = new NearbyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, nearbyFragment).commit();
        }
        tvDiscovery = findViewById(R.id.tv_discovery);
        tvLive = findViewById(R.id.tv_live);
        dynamicTipView = findViewById(R.id.iv_dynamic_tip);
        tvMailbox = findViewById(R.id.tv_mailbox);
        tvUnRead = findViewById(R.id.tv_un_read);
        tvPerson = findViewById(R.id.tv_person);
        topTipView = new TopTipMessageNumberView(this);
        // The floating tip reports unread messages while another tab is showing; clicking it opens
        // the messages tab.
        topTipView.show(R.layout.layout_top_tip_message_num, this);

        presenter.initData();
        updateUnreadNum();
        // A `client_url` extra from the launching intent is handed to the presenter once at start;
        // a null extra is passed through as it is.
        String client_url = getIntent().getStringExtra("client_url");
        presenter.handleClientUrl(client_url);
        setNeedStatistical(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Putting the literal first avoids a null-pointer error when the cache holds no
        // `ring_state` entry.
        if ("success".equals((String) presenter.getAppCache().getTempData("ring_state", true))) {
            showToast(R.string.say_hello_success);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(tvNearby, tabClickListener);
        setViewOnClick(tvHome, tabClickListener);
        setViewOnClick(tvMailbox, tabClickListener);
        setViewOnClick(tvPerson, tabClickListener);
        setViewOnClick(tvDiscovery, tabClickListener);
        setViewOnClick(tvLive, tabClickListener);
        setViewOnClick(topTipView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 maps to the messages tab in `switchTab`.
                switchTab(3);
            }
        });
    }

    /**
     * Maps 0 to nearby, 1 to home, 2 to discovery, 3 to messages and 4 to the person tab. The live
     * tab has no index, and any other value does nothing.
     */
    public void switchTab(int index) {
        TextView target;
        if (index == 0) {
            target = tvNearby;
        } else if (index == 1) {
            target = tvHome;
        } else if (index == 2) {
            target = tvDiscovery;
        } else if (index == 3) {
            target = tvMailbox;
        } else if (index == 4) {
            target = tvPerson;
        } else {
            target = null;
        }
        if (target != null) {
            onTabClick(target);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTabClick(v);
        }
    };

    /**
     * 底部导航跳转
     */
    private void onTabClick(View v) {
        // Opening the messages tab always hides the floating tip, even when that tab is already
        // selected.
        if (topTipView != null && v.getId() == R.id.tv_mailbox) {
            topTipView.hide();
        }
        // Clicking the tab that is already selected changes nothing, so its fragment is not
        // re-shown or refreshed.
        if (v.getId() != currentTabId) {
            updateTabSelected(v.getId());
            showFragment(v.getId());
            currentTabId = v.getId();
            // the live lists refresh themselves only while the live tab shows
            presenter.getAppCache().putTempData("tab_live", currentTabId == R.id.tv_live);
            // This runs on every switch to any tab other than home, not only when leaving home.
            if (currentTabId != R.id.tv_home && newestFragment != null) {
                newestFragment.onTabLeave();
            }
        }
    }

    /**
     * 显示不同的fragment
     */
    private void showFragment(int currentTabId) {
        // The parameter shadows the field: callers pass the new tab id before `currentTabId` is
        // updated. All hides, the show or add, and the commit happen in this one transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        if (currentTabId == R.id.tv_home) {
            // Home mode uses the `DynamicTabFragment` from com.norvinix for the home tab;
            // otherwise it uses the dating one, and the reference of the unused kind is cleared.
            if (presenter.isHomeMode()) {
                newestFragment = null;
                if (homeFragment == null) {
                    homeFragment = new DynamicTabFragment();
                    transaction.add(R.id.main_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
            } else {
                homeFragment = null;
                if (newestFragment == null) {
                    newestFragment = new app.dating.DynamicTabFragment();
                    transaction.add(R.id.main_container, newestFragment);
                } else {
                    transaction.show(newestFragment);
                }
            }
        } else if (currentTabId == R.id.tv_discovery && !presenter.isHomeMode()) {
            if (authSquareFragment == null) {
                authSquareFragment = new AuthSquareTabFragment();
                transaction.add(R.id.main_container, authSquareFragment);
            } else {
                transaction.show(authSquareFragment);
            }
        } else if (currentTabId == R.id.tv_discovery) {
            if (discoveryFragment == null) {
                discoveryFragment = new SquareTabFragment();
                transaction.add(R.id.main_container, discoveryFragment);
            } else {
                transaction.show(discoveryFragment);
            }
            // Opening the home-mode discovery tab clears the new-feed dot set by `showDynamicTip`.
            if (dynamicTipView != null) {
                dynamicTipView.setVisibility(View.INVISIBLE);
            }
        } else if (currentTabId == R.id.tv_mailbox) {
            // Written on every visit to the messages tab, before the fragment is chosen.
            presenter.getAppCache().putTempData("mailbox_click", "click");
            if (!presenter.isHomeMode()) {
                if (auditMailboxFragment == null) {
                    auditMailboxFragment = new MailboxFragment();
                    transaction.add(R.id.main_container, auditMailboxFragment);
                } else {
                    transaction.show(auditMailboxFragment);
                }
            } else if (mailboxFragment == null) {
                mailboxFragment = new ChatListFragment();
                transaction.add(R.id.main_container, mailboxFragment);
            } else {
                // A chat list that already exists reloads its data each time it is shown again; a
                // newly added one does not need this call.
                mailboxFragment.refreshData();
                transaction.show(mailboxFragment);
            }
        } else if (currentTabId == R.id.tv_person) {
            String mailbox_click = (String) presenter.getAppCache().getTempData("mailbox_click", true);
            if (personFragment == null) {
                personFragment = new PersonFragment();
                transaction.add(R.id.main_container, personFragment);
            } else {
                transaction.show(personFragment);
            }
        } else if (currentTabId == R.id.tv_nearby) {
            if (nearbyFragment == null) {
                nearbyFragment = new NearbyFragment();
                transaction.add(R.id.main_container, nearbyFragment);
            } else {
                transaction.show(nearbyFragment);
            }
        } else if (currentTabId == R.id.tv_live) {
            if (liveFragment == null) {
                liveFragment = new LiveTabsFragment();
                transaction.add(R.id.main_container, liveFragment);
            } else {
                transaction.show(liveFragment);
            }
        }
        transaction.commit();
    }

    /**
     * 更新底部tab状态
     */
    private void updateTabSelected(int currentTabId) {
        // Every tab is cleared first, so exactly one tab stays selected for a known id and none
        // for an unknown one.
        tvNearby.setSelected(false);
        tvHome.setSelected(false);
        tvMailbox.setSelected(false);
        tvPerson.setSelected(false);
        tvDiscovery.setSelected(false);
        tvLive.setSelected(false);
        if (currentTabId == R.id.tv_nearby) {
            tvNearby.setSelected(true);
        } else if (currentTabId == R.id.tv_home) {
            tvHome.setSelected(true);
        } else if (currentTabId == R.id.tv_mailbox) {
            tvMailbox.setSelected(true);
        } else if (currentTabId == R.id.tv_person) {
            tvPerson.setSelected(true);
        } else if (currentTabId == R.id.tv_discovery) {
            tvDiscovery.setSelected(true);
        } else if (currentTabId == R.id.tv_live) {
            tvLive.setSelected(true);
        }
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Only the home fragment kind that belongs to the current mode is hidden; the other kind's
        // field is null in that mode anyway.
        if (presenter.isHomeMode()) {
            if (homeFragment != null) {
                transaction.hide(homeFragment);
            }
        } else {
            if (newestFragment != null) {
                transaction.hide(newestFragment);
            }
        }
        if (mailboxFragment != null) {
            transaction.hide(mailboxFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
        if (discoveryFragment != null) {
            transaction.hide(discoveryFragment);
        }
        if (nearbyFragment != null) {
            transaction.hide(nearbyFragment);
        }
        if (liveFragment != null) {
            transaction.hide(liveFragment);
        }
        if (authSquareFragment != null) {
            transaction.hide(authSquareFragment);
        }
        if (auditMailboxFragment != null) {
            transaction.hide(auditMailboxFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 3000 ms exit the screen. For example, a press at t=10000
            // with the last press at 0 shows the toast and stores 10000; a press at 12000 gives
            // 2000, so the temp cache is cleared and the activity finishes.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                showToast(R.string.press_again_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                presenter.getAppCache().clearTempData();
                finish();
            }
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(Integer code) {
        // The branches are tested in order. If `ChatListPresenter.EVENT_UNREAD` equals one of the
        // codes checked before it, the earlier branch wins.
        if (code == 4) {
            return;
        } else if (code == 3) {//重新登录
            // Clearing the task removes this and any other screens under the login screen.
            goTo(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
        } else if (code == 10) {
            presenter.onServerChange();
        } else if (code == app.chatlist.ChatListPresenter.EVENT_UNREAD) {
            updateUnreadNum();
        } else if (code == 7) {
            if (!TextUtils.isEmpty(AppController.getInstance().getClientUrl())) {
                // The stored client URL is handled once and then blanked, so a repeated code 7
                // does nothing until a new URL is set.
                presenter.handleClientUrl(AppController.getInstance().getClientUrl());
                // 设置为空
                AppController.getInstance().setClientUrl("");
            }
        } else if (code == 100) {
            if (homeFragment != null) {
                // Only the home-mode home fragment reacts; in the other mode `homeFragment` is
                // null and the event is ignored.
                homeFragment.switchFragment();
            }
        } else if (code == 104) {
            if (dynamicTipView != null) {
                dynamicTipView.setVisibility(View.GONE);
            }
        }
    }


    /** Whether the messages tab is the one shown (the router then shows no chat tip). */
    public boolean isOnMessageTab() {
        return currentTabId == R.id.tv_mailbox;
    }

    public void showTopTipNumber(int num) {
        // While the messages tab is showing, the count is not pushed to the floating tip.
        if (currentTabId != R.id.tv_mailbox && topTipView != null) {
            topTipView.showCount(num);
        }
    }

    @Override
    public void updateUnreadNum() {
        int count = presenter.getUnreadCount();
        MLog.i(Const.ANSEN, "" + count);
        // The badge caps its text: 150 shows "99+", 5 shows "5", and 0 or a negative count hides
        // it.
        if (count > 0) {
            showTopTipNumber(count);
            tvUnRead.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvUnRead.setText("99+");
            } else {
                tvUnRead.setText("" + count);
            }
        } else {
            tvUnRead.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        MLog.i("app_log", "onRationaleAccepted");
    }

    /**
     * 跳转到P2P聊天界面
     */
    @Override
    public void openP2PChat(String user_id) {
        // The id must be numeric; `Integer.parseInt` throws `NumberFormatException` for anything
        // else.
        presenter.getRouter().openChatById(Integer.parseInt(user_id));
    }

    /**
     * 跳转新鲜动态
     */
    @Override
    public void showDiscovery() {
        // Routing through `onTabClick` keeps the bar selection and `currentTabId` in step; it does
        // nothing if discovery is already showing.
        onTabClick(tvDiscovery);
    }

    /**
     * 显示小红点
     */
    @Override
    public void showDynamicTip() {
        // The red dot and the refresh apply only in home mode, which is the only mode where the
        // discovery tab shows `discoveryFragment`.
        if (!presenter.isHomeMode()) {
            return;
        }
        if (currentTabId == R.id.tv_discovery) {
            if (discoveryFragment != null) {
                // A refresh already in progress is not restarted.
                if (discoveryFragment.isLoading()) {
                    return;
                }
                discoveryFragment.refresh();
            }
        } else {
            if (dynamicTipView != null) {
                dynamicTipView.setVisibility(View.VISIBLE);
            }
            if (discoveryFragment != null && !discoveryFragment.isLoading()) {
                discoveryFragment.refresh();
            } else {
                // This also runs when the fragment exists but is loading, so a `new_feed` marker
                // is left in the app cache instead of a refresh.
                presenter.getAppCache().putTempData("new_feed", "show");
            }
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        MLog.i("app_log", "onRationaleDenied");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Together with the other empty callbacks below, these satisfy the view interfaces; this
     * screen ignores interaction updates and always reports that it is not refreshing.
     */
    @Override
    public void addInterAction(InterAction interAction) {

    }

    @Override
    public void removeInterAction(InterAction interAction) {

    }

    @Override
    public void updateInterAction(InterAction interAction) {

    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    protected ActivityPresenter getPresenter() {
        // The presenter is created once and the same instance is returned on every later call.
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }
}
