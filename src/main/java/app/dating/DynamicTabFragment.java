/*
 * Runs a tab screen that combines a pager of recommend and nearby list fragments, a love story
 * strip, a television news scroller with a countdown per page, a newbie task guide and a
 * throw-ball entry. onCreateContent finds the views and builds the adapters, and onAfterCreate
 * must come after it because it wires newsScrollView, which only onCreateContent assigns. The
 * presenter, created lazily by getPresenter, loads data and calls back through the DynamicView
 * methods such as onUserListLoaded, reInitFragments, refreshLoveStory and showConfirmDialog.
 * Pull-to-refresh forwards to the current tab's fragment and reloads love stories. EventBus
 * integers and CustomBus messages switch the throw-ball icon and the visibility of the task guide.
 */
package app.dating;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.CustomerCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import com.app.util.SPManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.norvinix.au.dynamic.R;
import com.norvinix.au.dynamic.hytvnews.TyTvScrollView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ui.list.BaseViewHolder;
import app.ui.list.TabPagerAdapter;
import app.call2.CallDialogManager;
import api.AppController;
import executor.AppExecutors;
import listener.NormalClickListener;
import lovestory.LoveStoryAdapter;
import mvp.BasePresenter2;
import image.ImageLoader;
import app.nearby.NearbyFragment;
import app.recommend.RecommendFragment;
import television.TelevisionAdapter;
import util.ClipboardUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 恋爱故事
 */
public class DynamicTabFragment extends BaseFragment implements DynamicView, OnRefreshListener {
    public TabPagerAdapter fragmentAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public RecommendFragment recommendFragment;
    public NearbyFragment nearbyFragment;
    public SmartRefreshLayout refreshLayout;
    public LoveStoryPresenter presenter;
    public AutoPollRecyclerView autoRecyclerView;
    public LoveStoryAdapter loveStoryAdapter;
    public ImageView titleImage;
    public ImageLoader imageLoader;
    /**
     * Stays null until reInitFragments accepts a non-empty server tab list; onRefresh treats null
     * as meaning the default two tabs are shown.
     */
    public List<TabMenu> tabMenus;
    public View taskGuideView;
    public TextView taskMoneyText;
    public ImageView throwBallView;

    /**
     * Keeps repeated null user lists from adding the default recommend and nearby pair more than
     * once.
     */
    public boolean defaultTabsShown = false;

    @Override
    public void onUserListLoaded(UserListP userListP) {
        if (userListP == null) {
            // 如果 userListP 为 null，检查是否已经显示过默认标签
            if (!defaultTabsShown) {
                showTabs(null);
                defaultTabsShown = true;
            }
        } else {
            // Caches the result under the key "yuanfen" in AppController before the tabs are built
            // from it.
            AppController.getInstance().setLocalValue("yuanfen", userListP);
            showTabs(userListP.getTabs());
        }
    }

    public final void handleThrowBall() {
        if (CallDialogManager.getInstance().isBusy())
            return;
        // The flag is per user: for user id 42 the key is "42throw_ball_notice".
        boolean notice = SPManager.getInstance().getBoolean(presenter.getCurrentUser().getId() + "throw_ball_notice", false);
        // While the flag is unset and a description exists, a tap only shows the explanation
        // dialog. The flag is written on dismiss, so the next tap requests the throw-ball info
        // instead.
        if (notice == false && !TextUtils.isEmpty(presenter.getDescribe())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "玩法说明", presenter.getDescribe(), "我知道了", "", new ConfirmDialog.DialogCallback() {
                @Override
                public void onConfirm(String tag) {
                }

                @Override
                public void onCancel(String tag) {
                    DialogHelper.cancel(this, tag);
                }

                @Override
                public void onDismiss(String tag, String data) {
                    SPManager.getInstance().putBoolean(presenter.getCurrentUser().getId() + "throw_ball_notice", true);
                }
            });
            confirmDialog.setContentGravity(3);
            confirmDialog.show();
        } else {
            presenter.requestThrowBallInfo();
        }
    }

    public void stopRefresh() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    public final void showTabs(List<TabMenu> tabs) {
        // Server tabs go through reInitFragments. A null or empty list falls back to a fixed
        // recommend and nearby pair added straight to the adapter.
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            recommendFragment = new RecommendFragment();
            nearbyFragment = new NearbyFragment();
            fragmentAdapter.addFragment(recommendFragment, "推荐缘分");
            fragmentAdapter.addFragment(nearbyFragment, "附近的人");
            fragmentAdapter.refreshPager();
        }
    }

    public final void startShakeAnimation(View view) {
        if (view == null) {
            return;
        }
        // Rotates from -10 to 10 degrees around the view's centre. Each pass takes 200 ms and
        // reverses, and a repeat count of 10 gives 11 passes, about 2.2 seconds.
        RotateAnimation shake = new RotateAnimation(-10, 10, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(200);
        shake.setRepeatMode(RotateAnimation.REVERSE);
        shake.setRepeatCount(10);
        view.startAnimation(shake);
    }

    public final void updateThrowBallVisibility() {
        ClientConfigP config = presenter.getClientConfig();
        // The entry is shown only to users whose sex is 0 when the client config supports throw
        // ball. INVISIBLE in the other case keeps its layout space.
        if (presenter.getCurrentUser().getSex() == 0 && config != null && config.isIs_support_throw_ball()) {
            ClipboardUtil.setVisible(throwBallView, true);
        } else {
            setVisibility(throwBallView, View.INVISIBLE);
        }
    }

    public final void loadClientConfig() {
        // The returned config is not used here; later code calls getClientConfig again whenever it
        // needs it.
        presenter.getClientConfig();
    }

    public void updateTaskGuide() {
        NewbieTaskGuide newbie_task_guide = presenter.getCurrentUser().getNewbie_task_guide();
        // The views are looked up again on each call while a guide exists. When there is no guide,
        // the view is hidden and the field is cleared until a guide appears again.
        if (newbie_task_guide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            taskMoneyText = findViewById(R.id.tv_task_money);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            CharSequence text = ClipboardUtil.formatText(newbie_task_guide.getAmount_text(), "元", "#EF0000", "#EF0000", 15, 8);
            taskMoneyText.setText(text);
            startShakeAnimation(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
        }
    }


    @Override
    public void hideTaskGuide() {
        // Clearing the guide on the user also keeps later updateTaskGuide calls from showing it
        // again.
        presenter.getCurrentUser().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }

    @Override
    public void addViewAction() {
        // All four views share clickListener, which dispatches by view id. cl_task_guide gets the
        // same listener in updateTaskGuide.
        refreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.tv_more, clickListener);
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.iv_rank_diamond, clickListener);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
    }

    @Override
    public void customBus(Object data) {
        if (data instanceof CustomBus) {
            CustomBus bus = (CustomBus) data;
            // Messages 31 and 24 show the throw-ball entry and the task guide, and 32 and 23 hide
            // both. Every CustomBus is then passed on to the host activity.
            if (bus.getWhat() == 31
                    || bus.getWhat() == 24) {
                updateThrowBallVisibility();
                ClipboardUtil.setVisibleAnimated(taskGuideView, true, true);
            }
            if (bus.getWhat() == 32
                    || bus.getWhat() == 23) {
                ClipboardUtil.setVisibleAnimated(taskGuideView, false, true);
                if (throwBallView != null && throwBallView.isShown()) {
                    ClipboardUtil.setVisible(throwBallView, false);
                }
            }
            // The host activity must be a BaseActivity, or the cast throws.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(data);
            }
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 until tabLayout has been found.
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Lazy creation hands every caller the same presenter instance.
        if (presenter == null) {
            presenter = new LoveStoryPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        loadClientConfig();
        // The item animator is turned off and a smooth-scroll layout manager is used. The adapter
        // reads its data from the presenter, and newsCallback starts and stops the timer for each
        // page.
        newsScrollView.setItemAnimator(null);
        newsLayoutManager = new TyTvScrollView.SmoothScrollLayoutManager(getContext());
        newsScrollView.setLayoutManager(newsLayoutManager);
        newsAdapter = new TelevisionAdapter(presenter);
        newsScrollView.setNestedScrollingEnabled(false);
        newsScrollView.setCallBack(newsCallback);
        newsScrollView.setAdapter(newsAdapter);

        ClientConfigP clientConfigP = presenter.getClientConfig();
        // This is the same visibility rule as updateThrowBallVisibility, applied by view id.
        if (presenter.getCurrentUser().getSex() == 0 && clientConfigP != null && clientConfigP.isIs_support_throw_ball()) {
            setVisibility(R.id.iv_enter_throw_ball, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_enter_throw_ball, View.INVISIBLE);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_ty_tab_dynamic_au);
        super.onCreateContent(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMainThread receives the Integer
        // posts.
        EventBus.getDefault().register(this);

        throwBallView = findViewById(R.id.iv_enter_throw_ball);

        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        fragmentAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to four pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(4);
        fragmentAdapter.bindTabLayout(viewPager, tabLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        setNeedStatistical(false);

        SVGAImageView svgaImageView = findViewById(R.id.svga_redpacket_guide);
        titleImage = findViewById(R.id.iv_title);
        ImageView rankDiamond = findViewById(R.id.iv_rank_diamond);

        fragmentAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(4);
        fragmentAdapter.bindTabLayout(viewPager, tabLayout);

        imageLoader = new ImageLoader();
        autoRecyclerView = findViewById(R.id.auto_recyclerview);
        autoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        loveStoryAdapter = new LoveStoryAdapter(presenter);
        autoRecyclerView.setAdapter(loveStoryAdapter);
        autoRecyclerView.setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        // newsScrollView is assigned last, and onAfterCreate depends on it.
        newsScrollView = findViewById(R.id.tv_news_view);

    }

    /**
     * onRefresh sets this to true and requestDataFinish clears it, so only the first finish after
     * a pull ends the spinner.
     */
    public boolean needRefresh = true;

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != refreshLayout && needRefresh) {
            needRefresh = false;
            // Posting defers finishRefresh to the refresh layout's message queue; 0 means no extra
            // delay.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(Integer what) {
        // Posts of 20 and 21 switch between the two throw-ball icons; other values are ignored.
        if (what == 20) {
            throwBallView.setImageResource(R.mipmap.icon_ty_throw_ball_matching_au);
        } else if (what == 21) {
            throwBallView.setImageResource(R.mipmap.icon_ty_throw_ball_au);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFirstLoad() {
        className = "MakeFriendTabFragment";
        super.onFirstLoad();
        // The user list comes back through onUserListLoaded, which builds the tabs.
        presenter.requestUserList();
        presenter.checkDialog();
        updateTaskGuide();
    }

    /**
     * Dispatches by dialog tag. Confirming close_video_speed or close_voice_speed closes that kind
     * of dating, and cancelling or dismissing close_throw_ball posts 6 on the EventBus.
     */
    public ConfirmDialog.DialogCallback dialogListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String tag) {
            if (TextUtils.equals(tag, "close_video_speed")) {
                presenter.closeDating("video");
            } else if (TextUtils.equals(tag, "close_voice_speed")) {
                presenter.closeDating("voice");
            }
        }

        @Override
        public void onCancel(String tag) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onDismiss(String tag, String data) {
            if (TextUtils.equals(tag, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }
    };

    @Override
    public void showConfirmDialog(String value, String tag) {
        FragmentActivity activity = getActivity();
        // Throws if the fragment is no longer attached to an activity.
        Objects.requireNonNull(activity);
        ConfirmDialog dialog = new ConfirmDialog(activity, tag, value, dialogListener);
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(0xFF9543FE);
        dialog.setContentGravity(0);
        dialog.show();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_more) {
                // getStoryListP must be non-null here; an empty client url means nothing is
                // opened.
                if (!TextUtils.isEmpty(presenter.getStoryListP().getClient_url())) {
                    presenter.getRouter().openUrl(presenter.getStoryListP().getClient_url());
                }
            } else if (v.getId() == R.id.cl_task_guide) {
                final NewbieTaskGuide newbie_task_guide = presenter.getCurrentUser().getNewbie_task_guide();
                // Does nothing if the guide is gone or has no url.
                if (newbie_task_guide == null || TextUtils.isEmpty(newbie_task_guide.getClient_url())) {
                    return;
                }
                presenter.getRouter().openUrl(newbie_task_guide.getClient_url());
            } else if (v.getId() == R.id.iv_rank_diamond) {
                if (presenter.getClientConfig() != null) {
                    presenter.getRouter().openUrl(presenter.getClientConfig().getRank_client_url());
                }
            } else if (v.getId() == R.id.svga_redpacket_guide) {
                // Records the time per user, under "last_show_redpacket_guide_time" plus the user
                // id, before opening the tasks page.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + presenter.getCurrentUser().getId(), System.currentTimeMillis());
                presenter.getRouter().openUrl("url://m/tasks?refresh=1");
            } else if (v.getId() == R.id.iv_enter_throw_ball) {
                handleThrowBall();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    public TyTvScrollView.ScrollCallback newsCallback = new TyTvScrollView.ScrollCallback() {
        @Override
        public void onPageSettled(RecyclerView recyclerView, int position) {
            // Positions outside the presenter's television list are ignored.
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            Televisions tv = presenter.getTelevision(position);
            View findViewByPosition = null;
            // Any exception from the lookup is swallowed, and a missing view ends the call.
            try {
                findViewByPosition = newsLayoutManager.findViewByPosition(position);
            } catch (Exception e) {
            }
            if (findViewByPosition == null) {
                return;
            }
            BaseViewHolder childViewHolder = (BaseViewHolder) newsScrollView.getChildViewHolder(findViewByPosition);
            if (tv == null) {
                return;
            }

            final AnsenTextView goTvView = (AnsenTextView) childViewHolder.findView(R.id.tv_go_tv);
            final AnsenTextView lockText = (AnsenTextView) childViewHolder.findView(R.id.tv_lock);
            final View lockLayout = childViewHolder.findView(R.id.ll_lock);
            SVGAImageView svgaView = (SVGAImageView) childViewHolder.findView(R.id.iv_news_svga);

            playTelevisionSvga(svgaView, tv);

            // 倒计时
            CountDownTimer countDownTimer = (CountDownTimer) findViewByPosition.getTag(R.id.yuanfen_tv_counter);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // For 5 seconds the timer runs 5000 ms and ticks about once a second. At 4999 ms left
            // the text shows 5s, so the count reads 5 down to 1 rather than 4 down to 0.
            countDownTimer = new CountDownTimer(tv.getSeconds() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (lockText != null) {
                        lockText.setText(String.format("锁屏中%ds", millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    // On the last item the scroller is stopped and the lock layout is swapped for
                    // the go button. Otherwise it scrolls on, and settling on the next page starts
                    // that page's timer.
                    if (position == presenter.getTelevisions().size() - 1) {
                        // 最后一个情况  结束定时器
                        newsScrollView.setStoped(true);
                        if (lockLayout != null && goTvView != null && lockLayout.getVisibility() == View.VISIBLE) {
                            lockLayout.setVisibility(View.INVISIBLE);
                            goTvView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newsScrollView.scrollToNext();
                    }
                }
            };
            countDownTimer.start();
            findViewByPosition.setTag(R.id.yuanfen_tv_counter, countDownTimer);
        }

        @Override
        public void onPageLeft(RecyclerView recyclerView, int position) {
            // Leaving a page stops its SVGA, clears the drawable and cancels its timer, so nothing
            // keeps running off screen.
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            View view = newsLayoutManager.findViewByPosition(position);
            if (view == null) {
                return;
            }
            SVGAImageView svgaView = view.findViewById(R.id.iv_news_svga);
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.setImageDrawable(null);
            }
            CountDownTimer countDownTimer = (CountDownTimer) view.getTag(R.id.yuanfen_tv_counter);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    };

    /**
     * These fields are declared here but assigned in onCreateContent and onAfterCreate.
     */
    public TyTvScrollView newsScrollView = null;
    public TyTvScrollView.SmoothScrollLayoutManager newsLayoutManager = null;
    public TelevisionAdapter newsAdapter = null;

    @Override
    public void reInitFragments(List<TabMenu> tabMenuList) {
        // Until the fragment is added, the same list is retried every 100 ms on the main executor.
        // A null or empty list, or no adapter, is then ignored.
        if (!isAdded()) {
            AppExecutors.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(tabMenuList);
                }
            }, 100L);
            return;
        }
        if (tabMenuList == null) {
            return;
        }
        if (fragmentAdapter == null || tabMenuList.size() == 0) {
            return;
        }
        tabMenus = tabMenuList;
        // Fragments the adapter already holds for a tab are reused, so their state survives. Tabs
        // without one get a new RecommendFragment for the recommend style, else a new NearbyFragment.
        for (TabMenu TabMenu : tabMenuList) {
            Fragment fragment = fragmentAdapter.findFragment(TabMenu);
            if (fragment == null) {
                if ("recommend".equals(TabMenu.getStyle())) {
                    fragment = new RecommendFragment();
                } else {
                    fragment = new NearbyFragment(TabMenu, this);
                }
            }
            // The fragment is stored on its menu; onRefresh reads it back through the current tab
            // index.
            TabMenu.setFragment(fragment);
        }
        fragmentAdapter.setTabs(tabMenuList);
    }

    @Override
    public void refreshLoveStory() {
        // The container is hidden when there are no stories. The strip auto-scrolls only with more
        // than 3 stories.
        if (presenter.getLoveStoryCount() == 0) {
            setVisibility(R.id.rl_love_story_container, View.GONE);
        } else {
            setVisibility(R.id.rl_love_story_container, View.VISIBLE);
            if (loveStoryAdapter != null) {
                loveStoryAdapter.notifyDataSetChanged();
                if (presenter.getLoveStoryCount() > 3) {
                    autoRecyclerView.start();
                } else {
                    autoRecyclerView.stop();
                }
            }
            LoveStoryListP loveStoryList = presenter.getStoryListP();
            setText(R.id.tv_title, loveStoryList.getTitle());
            // The title and icon come from the presenter's story list.
            imageLoader.displayImage(loveStoryList.getIcon(), titleImage);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The static flag on the presenter class is set on each time the tab becomes visible.
            LoveStoryPresenter.enabled = true;
            updateTaskGuide();
            if (fragmentAdapter != null) {
                List<Fragment> fragments = fragmentAdapter.getFragments();
                for (Fragment fragment : fragments) {
                    // Only child BaseFragments that are added get the visible event; when the tab
                    // is hidden, the children are not told.
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
            // Auto-scroll resumes whenever the tab becomes visible and stops when it is hidden.
            autoRecyclerView.start();
        } else {
            autoRecyclerView.stop();
        }
    }

    public void playTelevisionSvga(final SVGAImageView svgaView, Televisions tv) {
        if (svgaView == null) {
            return;
        }
        // Plays only when the television has a background url. Any state other than -1 in the
        // callback makes the view visible.
        if (tv == null || TextUtils.isEmpty(tv.getBg_url())) {
            return;
        }

        svgaView.setImageDrawable(null);
        svgaView.play("svga_televisions.svga", new CustomerCallback() {
            @Override
            public void customerCallback(int state) {
                if (state != -1) {
                    svgaView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        needRefresh = true;
        // With the default tabs, tab 0 is recommend and reloads its data, and any other tab makes
        // nearby check location permission. With server tabs, the current index picks the menu and
        // its style picks the call. Exceptions from the lookup or cast are swallowed. Love stories
        // reload in every case.
        int index = 0;
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == index && recommendFragment != null) {
                recommendFragment.requestData();
            } else if (nearbyFragment != null) {
                nearbyFragment.checkLocationPermission();
            }
        } else {
            try {
                TabMenu tabMenu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(tabMenu.getStyle())) {
                    RecommendFragment fragment = (RecommendFragment) tabMenu.getFragment();
                    if (fragment.isAdded()) {
                        fragment.requestData();
                    }
                } else {
                    NearbyFragment fragment = (NearbyFragment) tabMenu.getFragment();
                    if (fragment.isAdded()) {
                        fragment.checkLocationPermission();
                    }
                }
            } catch (Exception e) {
            }
        }
        presenter.loadLoveStories();
    }

    /** The main screen left this tab: the throw-ball entry stops shaking. */
    public void onTabLeave() {
        // Clearing the animation ends the shake started by startShakeAnimation.
        if (throwBallView != null) {
            throwBallView.clearAnimation();
        }
    }
}
