/*
 * Runs the home dynamic tab: a row of top menu tiles, an auto-scrolling news strip, a pager of
 * recommend, nearby and night-chat child fragments, and pull-to-refresh, plus entry points for
 * fast video and audio matching, throw ball, ranking, red packets, filtering, birthday and a
 * newbie task guide. The lazily created DynamicPresenter loads users, news and menus in
 * onFirstLoad, and the DynamicView callbacks (onUserList, showMenus, onTelevisionsLoaded and
 * others) turn that data into views. Integer EventBus events and CustomBus objects switch matching
 * titles, the throw-ball icon and the task guide. Views are looked up in onCreateContent, the news
 * list is built in onAfterCreate, and addViewAction wires the click and scroll listeners, so later
 * code assumes those fields are set.
 */
package com.norvinix;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.BaseViewHolder;
import app.ui.list.TabPagerAdapter;

import api.AppFacade;
import api.FacadeBase;

import app.call2.CallDialogManager;

import popup.PopupCallback;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.activity.CoreActivity;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.SuperExposure;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.TipPopup;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.LightShape;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.bravatro.kiwi.dialog.SuperExposureTipDialog;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.SuperExposureView;
import com.norvinix.dynamic.R;
import com.norvinix.au.dynamic.hytvnews.TyTvScrollView;

import mvp.BasePresenter2;
import image.ImageLoader;

import app.dialogs.SuperExposureDialog;
import app.dialogs.TipPopupDialog;

import dynamic.DynamicPresenter;
import dynamic.DynamicView;
import dynamic.ProxyDialogListener;

import executor.AppExecutors;

import filter.FilterDialog;

import guide.GuideComponent;

import java.util.List;

import listener.NormalClickListener;

import nearby.NearbyFragment;

import news.NewsAdapter;

import app.night.NightFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.home.RecommendFragment;

import util.ClipboardUtil;
import util.DelayedRunner;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 首页动态 Tab 的 Fragment
 */
public class DynamicTabFragment extends BaseFragment implements DynamicView, OnRefreshListener {
//region: 属性
    public SlidingTabLayout tabLayout;
    /**
     * Hosts the tab child fragments; the adapter is attached once in initTabs and the page
     * listener restyles the header on each selection.
     */
    public ViewPager viewPager;
    /**
     * Created on demand by getPresenter; almost every method dereferences it without a null check,
     * so it must exist before any view callback runs.
     */
    public DynamicPresenter presenter;
    /**
     * Makes a null user list build the default tabs only once; initTabs itself also returns early
     * once an adapter exists.
     */
    public boolean hasEmptyTabs = false;
    /**
     * 表示下拉刷新是否挂起
     */
    public boolean refreshPending = true;
    /**
     * News strip container; its top margin is changed from several places through
     * setNewsTopMargin.
     */
    public AnsenRelativeLayout newsViewLayout;
    /**
     * The container's own LayoutParams, cached in onCreateContent and mutated in place, so each
     * margin change edits this one object.
     */
    public LinearLayout.LayoutParams newsLayoutParams;
    public LinearLayout topMenusLayout;
    public TyTvScrollView newsScrollView = null;
    /**
     * Built in onAfterCreate; scrollCallback uses it to find the item view for a settled or left
     * position.
     */
    public TyTvScrollView.SmoothScrollLayoutManager newsLayoutManager = null;
    // region: 顶部-超级曝光
    public SuperExposureView superExposureView;
    /**
     * Birthday cake icon, made visible only when the client config reports a birthday.
     */
    public ImageView cakeView;
    /**
     * Overlay whose alpha follows the app bar: 1 when fully collapsed, 0 otherwise.
     */
    public View viewBg;
    /**
     * True while the super exposure banner is shown; onPageSelected reads it to choose between the
     * 40 dp and 10 dp news margin.
     */
    public boolean isTopBgHidden = false;
    // endregion

    /**
     * 顶部-扔球入口按钮
     */
    public ImageView throwBallView;
    /**
     * News adapter bound to the presenter's data; it is notified only on the first televisions
     * load.
     */
    public NewsAdapter newsAdapter = null;
    /**
     * Background behind the sliding tabs, recoloured by applyTabColors when it is present.
     */
    public RelativeLayout tabContainer;
    public SmartRefreshLayout refreshLayout;
    /**
     * Red packet entry, resized and switched between animated and static by updateRedPacketGuide.
     */
    public SVGAImageView redPacketGuideView;
    // 顶部-榜单icon
    public ImageView rankDiamondView;
    // 首页-顶部-背景图片
    public ImageView topBgImage;
    /**
     * Stays null until initTabs runs; its existence is what stops initTabs from building the pager
     * twice.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Tab list from the server as set by reInitFragments; null when the two default tabs are used,
     * and onRefresh picks its branch on that.
     */
    public List<TabMenu> tabMenus;
    /**
     * Kept so onRefresh can reach the recommend tab on the default-tab path; reInitFragments
     * replaces it only when it creates a new instance.
     */
    public RecommendFragment recommendFragment;
    public NearbyFragment nearFragment;
    /**
     * Title views of the fast video and fast audio tiles, captured in showMenus; each view's tag
     * holds the original title that resetLoadingTexts restores.
     */
    public LoadingTextView fastVideoTitle;
    public LoadingTextView fastAudioTitle;
    public ImageLoader imageLoader;
    /**
     * Refresh header whose accent colour is set when the top background is chosen.
     */
    public ClassicsHeader refreshHeader;
    /**
     * Background shown only while the night-chat tab is selected.
     */
    public ImageView nightChatBgView;
    //endregion
    //region:
    public ConfirmDialog.DialogCallback filterListener = new ProxyDialogListener(this);
    /**
     * Confirm callback for switching between video and audio matching; assigned in the instance
     * initializer below and shown by requestFastMatch.
     */
    public ConfirmDialog.DialogCallback speedDialogListener;

    {
        // 切换速配类型的确认弹窗回调
        speedDialogListener = new ConfirmDialog.DialogCallback() {
            @Override
            public void onDismiss(String s, String s1) {
            }

            @Override
            public void onCancel(String s) {
                // Cancelling only hands the callback and tag to DialogHelper; the current match
                // stays as it is.
                DialogHelper.cancel(this, s);
            }

            @Override
            public void onConfirm(String tag) {
                // The tag is the key requestFastMatch gave the dialog, so confirming a switch to
                // video passes "video" here.
                presenter.closeTelriNexAndNotify(tag);
            }
        };
    }
    //endregion

    public View taskGuideView;
    /**
     * Amount label of the task guide, looked up again each time refreshTaskGuide finds a guide.
     */
    public TextView taskMoneyText;
    public AppBarLayout appBarLayout;
    /**
     * Reacts to the super exposure banner: hiding it restores the home background and the 40 dp
     * margin, showing it tightens the margin to 10 dp.
     */
    public SuperExposureView.Callback exposureCallback =
            new SuperExposureView.Callback() {
                @Override
                public void onHidden() {
                    // Without a configured home background the flag is cleared but the margin and
                    // images stay as they were.
                    isTopBgHidden = false;
                    if (presenter.getClientConfig() != null
                            && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
                        imageLoader.load(presenter.getClientConfig().getHome_bg_url(), topBgImage);
                        // The home background image replaces the default top overlay, so the
                        // overlay is removed from layout.
                        setVisibility(R.id.iv_view_top_bg, View.GONE);
                        refreshHeader.setAccentColor(Color.BLACK);
                        setNewsTopMargin(newsLayoutParams, newsViewLayout, 40);
                    }
                }

                @Override
                public void onShown() {
                    // Set before the margin change so a later page switch keeps the 10 dp margin
                    // while the banner is visible.
                    isTopBgHidden = true;
                    setNewsTopMargin(newsLayoutParams, newsViewLayout, 10);
                }
            };
    // 点击事件处理
    public NormalClickListener clickListener =
            new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (v.getId() == R.id.cl_task_guide) {
                        // Opens the guide's client URL only when a guide exists and the URL is not
                        // empty.
                        NewbieTaskGuide task = presenter.getCurrentUser().getNewbie_task_guide();
                        if (task != null && !TextUtils.isEmpty(task.getClient_url())) {
                            presenter
                                    .getAppController()
                                    .getRouter()
                                    .openUrl(task.getClient_url());
                        }
                    } else if (v.getId() == R.id.iv_rank_diamond) {
                        // With no client config loaded the ranking tap does nothing; the icon
                        // itself is shown only when a ranking URL exists.
                        if (presenter.getClientConfig() != null) {
                            presenter
                                    .getAppController()
                                    .getRouter()
                                    .openUrl(presenter.getClientConfig().getRank_client_url());
                        }
                    } else if (v.getId() == R.id.svga_redpacket_guide) {
                        // Records the tap time under a key that includes the user id, so each
                        // account keeps its own timestamp.
                        SPManager.getInstance()
                                .putLong(
                                        "last_show_redpacket_guide_time"
                                                + presenter.getCurrentUser().getId(),
                                        System.currentTimeMillis());
                        // 跳转入口
                        presenter.getRouter().openUrl("url://m/tasks?refresh=1");
                    } else if (v.getId() == R.id.iv_enter_throw_ball) {
                        enterThrowBall();
                    } else if (v.getId() == R.id.iv_filtrate) {
                        // The dialog reports its choice back through filterListener.
                        FilterDialog dialog = new FilterDialog(getContext(), filterListener);
                        dialog.show();
                    } else if (v.getId() == R.id.iv_cake) {
                        // A detached fragment has no context, so the birthday dialog is skipped.
                        if (getContext() == null) {
                            return;
                        }
                        BirthdayDialog birthdayDialog = new BirthdayDialog(getContext());
                        birthdayDialog.show();
                    } else if (v.getId() == R.id.rl_top_menu) {
                        // Top menu tiles carry their TabMenu as the view tag; any other tag is
                        // ignored.
                        Object tag = v.getTag();
                        if (tag instanceof TabMenu) {
                            TabMenu tabMenu = (TabMenu) tag;
                            onTopMenuClick(tabMenu);
                        }
                    }
                }
            };

    /**
     * 设置新闻区域的顶部间距
     *
     * @param layoutParams 新闻区域的布局参数
     * @param target 新闻区域
     * @param topMarginDp 顶部间距(dp)
     */
    public void setNewsTopMargin(
            LinearLayout.LayoutParams layoutParams, View target, int topMarginDp) {
        // Both arguments are needed; the dp value is turned into pixels, so 40 dp on a density-2
        // screen becomes an 80 px top margin.
        if (layoutParams != null && target != null) {
            layoutParams.setMargins(0, DisplayHelper.dp2px(topMarginDp), 0, 0);
            // Setting the mutated params back on the view makes the new margin take effect.
            target.setLayoutParams(layoutParams);
        }
    }
    // region: 请求速配
    public ConfirmDialog.DialogCallback throwBallCloseListener =
            new ConfirmDialog.DialogCallback() {
                @Override
                public void onDismiss(String t, String tag) {
                }

                @Override
                public void onCancel(String tag) {
                    // Cancelling the throw-ball prompt posts event 6, which onEventMainThread in
                    // this class handles by clearing the match id and restoring the tile titles.
                    if (TextUtils.equals(tag, "close_throw_ball")) {
                        EventBus.getDefault().post(6);
                    }
                }

                @Override
                public void onConfirm(String type) {
                    // Each recognised tag closes the matching feature; an unknown tag does nothing
                    // on confirm.
                    if (TextUtils.equals(type, "close_throw_ball")) {
                        presenter.closeThrowBall(presenter.getTelriNexId());
                    } else if (TextUtils.equals(type, "close_video_speed")) {
                        presenter.closeTelriNex("video");
                    } else if (TextUtils.equals(type, "close_voice_speed")) {
                        presenter.closeTelriNex("voice");
                    }
                }
            };
    //endregion: 请求速配
    public boolean firstLoad = true;
    /**
     * Only page selection matters: it recolours the tab bar, swaps the night background and sets
     * the news margin for the selected child fragment.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
                @Override
                public void onPageSelected(int position) {
                    // The position indexes the adapter's fragment list, which follows the order
                    // the tabs were added.
                    Fragment currentFragment = pagerAdapter.getFragments().get(position);
                    int darkTextColor = Color.parseColor("#333333");
                    int grayTextColor = Color.parseColor("#999999");
                    int lightBgColor = Color.parseColor("#f7f7f7");
                    int whiteColor = Color.parseColor("#FFFFFF");
                    int transparentColor =
                            DynamicTabFragment.this
                                    .getResources()
                                    .getColor(R.color.picture_color_transparent);
                    int blueSelectedColor = Color.parseColor("#6D8AFC");
                    int purpleSelectedColor = Color.parseColor("#A722FF");
                    // Night chat uses a light indicator, white text for selected and unselected
                    // tabs, transparent tab backgrounds and no news margin.
                    if (currentFragment instanceof NightFragment) {
                        setNewsTopMargin(newsLayoutParams, newsViewLayout, 0);
                        applyTabColors(
                                lightBgColor,
                                lightBgColor,
                                whiteColor,
                                whiteColor,
                                transparentColor,
                                transparentColor);
                        // The night background is shown only on this tab and hidden again in the
                        // other branch.
                        setVisibility(nightChatBgView, View.VISIBLE);
                        if (newsViewLayout != null) {
                            newsViewLayout.setBackgroundColor(transparentColor);
                        }
                    } else {
                        setVisibility(nightChatBgView, View.GONE);
                        if (newsViewLayout != null) {
                            newsViewLayout.setBackgroundColor(transparentColor);
                        }
                        // The 40 dp margin comes back only when a home background is configured
                        // and the banner is hidden. Otherwise the margin returns to 10 dp.
                        if (presenter.getClientConfig() != null
                                && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())
                                && !isTopBgHidden) {
                            setNewsTopMargin(newsLayoutParams, newsViewLayout, 40);
                        } else {
                            setNewsTopMargin(newsLayoutParams, newsViewLayout, 10);
                        }
                        // Every other tab gets a blue indicator, dark selected text, gray
                        // unselected text and white backgrounds.
                        applyTabColors(
                                blueSelectedColor,
                                purpleSelectedColor,
                                darkTextColor,
                                grayTextColor,
                                whiteColor,
                                whiteColor);
                    }
                    // The filter icon is visible only on the recommend tab and only for male
                    // users, and it is set again on every page change.
                    setVisibility(
                            R.id.iv_filtrate,
                            currentFragment instanceof RecommendFragment
                                    && presenter.getCurrentUser().isMan());
                }
            };
    /**
     * Tapping the get-now action in the exposure dialog opens a tip dialog; closing that tip
     * reloads the super exposure data.
     */
    public SuperExposureDialog.OnGetNowListener superExposureTipListener =
            new SuperExposureDialog.OnGetNowListener() {
                @Override
                public void onGetNow() {
                    if (getCurrentActivity() != null) {
                        SuperExposureTipDialog tipDialog =
                                new SuperExposureTipDialog(getCurrentActivity());
                        tipDialog.setOnDismissListener(
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Reloading after the tip closes lets the banner reflect
                                        // whatever the user did in it.
                                        presenter.loadSuperExposure();
                                    }
                                });
                        tipDialog.show();
                    }
                }
            };
    //region: onCreate

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first, since every findViewById below reads from it.
        setContentView(R.layout.fragment_ty_tab_dynamic);
        super.onCreateContent(savedInstanceState);
        // Registers for EventBus delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setNeedStatistical(false);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive, so with three tabs no child fragment is
        // destroyed while switching.
        viewPager.setOffscreenPageLimit(2);
        newsViewLayout = findViewById(R.id.rl_news_view);
        tabContainer = findViewById(R.id.rl_sliding_tab);
        // The cast requires the news container's parent to be a LinearLayout; otherwise it throws
        // a ClassCastException.
        newsLayoutParams = (LinearLayout.LayoutParams) newsViewLayout.getLayoutParams();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; onRefresh forwards it to the visible child fragment.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        redPacketGuideView = findViewById(R.id.svga_redpacket_guide);
        rankDiamondView = findViewById(R.id.iv_rank_diamond);
        imageLoader = new ImageLoader();
        refreshHeader = findViewById(R.id.refreshlayout_header);
        newsScrollView = findViewById(R.id.tv_news_view);
        // Looked up on rootView directly instead of through the findViewById helper.
        topMenusLayout = rootView.findViewById(R.id.ll_top_menus);
        throwBallView = findViewById(R.id.iv_enter_throw_ball);
        topBgImage = findViewById(R.id.iv_top_bg);
        nightChatBgView = findViewById(R.id.night_chat_bg);
        superExposureView = findViewById(R.id.superExposure);
        // The callback is attached before any banner can be shown, so margin changes are never
        // missed.
        superExposureView.setCallback(exposureCallback);
        cakeView = findViewById(R.id.iv_cake);
        appBarLayout = findViewById(R.id.app_bar);
        viewBg = findViewById(R.id.view_bg);
        // Runs last, after cakeView is found, and needs the presenter already in place because it
        // reads the client config.
        showBirthdayGuide();
    }

    //endregion:

    /**
     * 顶部-新闻列表初始化
     */
    @Override
    public void onAfterCreate(final Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Shows the ranking icon only if a ranking URL is configured.
        initRankDiamond();
        // With no item animator, rebinding news rows does not play RecyclerView change animations.
        newsScrollView.setItemAnimator(null);
        newsLayoutManager = new TyTvScrollView.SmoothScrollLayoutManager(getContext());
        newsScrollView.setLayoutManager(newsLayoutManager);
        newsAdapter = new NewsAdapter(presenter);
        // Nested scrolling is off, so scrolling the strip is not passed to nested-scroll parents
        // such as the refresh layout or app bar.
        newsScrollView.setNestedScrollingEnabled(false);
        // scrollCallback is a field initializer, so it already exists when it is attached here.
        newsScrollView.setCallBack(scrollCallback);// 滚屏监听回调
        newsScrollView.setAdapter(newsAdapter);
        // 配置支持时显示扔球入口
        ClientConfigP config = presenter.getClientConfig();
        // The throw-ball entry appears only when getSex() returns 0 and the config supports throw
        // ball; INVISIBLE keeps its space in the layout.
        if (presenter.getCurrentUser().getSex() == 0
                && config != null
                && config.isIs_support_throw_ball()) {
            setVisibility(R.id.iv_enter_throw_ball, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_enter_throw_ball, View.INVISIBLE);
        }
        // 男性用户显示筛选入口
        if (presenter.getCurrentUser().isMan()) {
            setVisibility(R.id.iv_filtrate, View.VISIBLE);
        }
    }

    /**
     * 停止速配按钮的加载动画并恢复原标题
     */
    public final void resetLoadingTexts() {
        // Each title is restored from the tag showMenus stored; a tile that was never created is
        // skipped.
        if (fastVideoTitle != null) {
            fastVideoTitle.stopLoading();
            fastVideoTitle.setText(fastVideoTitle.getTag().toString());
        }
        if (fastAudioTitle != null) {
            fastAudioTitle.stopLoading();
            fastAudioTitle.setText(fastAudioTitle.getTag().toString());
        }
    }

    /**
     * Starts video or audio matching. An empty current id, or one equal to the key, goes straight
     * to applyFastMatch; otherwise a confirm dialog asks to switch first. Example: current "audio"
     * and key "video" shows the stop-voice prompt with tag "video", and confirming calls
     * closeTelriNexAndNotify("video").
     */
    public final void requestFastMatch(String key) {
        // 如果当前正在呼叫中，则直接返回
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }
        String value = presenter.getTelriNexId();
        if (TextUtils.isEmpty(value) || TextUtils.equals(key, value)) {
            applyFastMatch(key);
        } else {
            // For a stored id other than "audio" or "video" the prompt text stays empty.
            String tip = "";
            if (TextUtils.equals(value, "audio")) {
                tip = "确定停止语音速配并进入视频速配吗？";
            } else if (TextUtils.equals(value, "video")) {
                tip = "确定停止视频速配并进入语音速配吗？";
            }
            // Without a host activity the switch prompt is skipped and no match starts.
            if (getActivity() != null) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), tip, key,
                        speedDialogListener);
                dialog.setCancelText("取消");
                dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
                dialog.setConfirmText("确定");
                dialog.setConfirmTextColor(0xFFFF4037);
                dialog.setContentGravity(0);
                dialog.show();
            }
        }
    }

    //region: 线程通信
    @Subscribe
    public void onEventMainThread(Integer what) {
        // Event 8 puts the tile of the current match type into the loading "匹配中" state; it assumes
        // showMenus has created that tile.
        if (what == 8) {
            if (TextUtils.equals(presenter.getTelriNexId(), "video")) {
                fastVideoTitle.setText("匹配中");
                fastVideoTitle.startLoading();
            }
            if (TextUtils.equals(presenter.getTelriNexId(), "audio")) {
                fastAudioTitle.setText("匹配中");
                fastAudioTitle.startLoading();
            }
        } else if (what == 6) {
            // Event 6 drops the current match id and restores both titles, so the next request
            // goes straight to applyFastMatch.
            presenter.setTelriNexId(null);
            resetLoadingTexts();
        } else if (what == 20) {
            // Events 20 and 21 switch the throw-ball icon between its matching image and its
            // normal image.
            throwBallView.setImageResource(R.mipmap.icon_ty_throw_ball_matching);
        } else if (what == 21) {
            throwBallView.setImageResource(R.mipmap.icon_ty_throw_ball);
        }
    }

    @Override
    public void customBus(Object object) {
        // Only CustomBus objects are handled; codes 31 and 24 refresh the throw-ball icon and
        // reveal the task guide, and 32 and 23 hide the guide and the throw-ball icon.
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            if (customBus.getWhat() == 31
                    || customBus.getWhat() == 24) {
                refreshThrowBallIcon();
                ClipboardUtil.animateVisibility(taskGuideView, true, true);
            }
            if (customBus.getWhat() == 32
                    || customBus.getWhat() == 23) {
                ClipboardUtil.animateVisibility(taskGuideView, false, true);
                // The throw-ball icon is animated out only if it is actually on screen.
                if (throwBallView != null && throwBallView.isShown()) {
                    ClipboardUtil.setVisibleAnimated(throwBallView, false);
                }
            }
            // Every CustomBus is passed on to the host, which has to be a BaseActivity for the
            // cast to succeed.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }
    //endregion

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is built on first request and reused after that.
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    /**
     * The cake appears whenever the config reports a birthday, but the pointing guide is shown
     * only until the presenter records that it was seen.
     */
    public final void showBirthdayGuide() {
        ClientConfigP config = presenter.getClientConfig();
        if (config == null) {
            return;
        }
        if (!config.isIs_birthday()) {
            return;
        }
        setVisibility(cakeView, View.VISIBLE);
        if (presenter.isBirthdayShown()) {
            return;
        }
        // Scheduled 500 ms later with cakeView, so the guide is built after the view has been laid
        // out.
        DelayedRunner.postDelayed(
                cakeView,
                new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have lost its activity during the delay, so the guide
                        // is dropped in that case.
                        if (getCurrentActivity() == null) {
                            return;
                        }
                        GuideBuilder guideBuilder = new GuideBuilder(getCurrentActivity());
                        guideBuilder.addComponent(
                                cakeView,
                                new GuideComponent(R.layout.guide_birthday, R.id.iv_point));
                        guideBuilder
                                .setLightShape(LightShape.NOLIGHT)
                                .setOnDismissListener(
                                        new GuideView.OnDismissListener() {
                                            @Override
                                            public void dismiss() {
                                                // Closing the guide marks it as shown and posts
                                                // event 55, so the guide is not shown on the next
                                                // start.
                                                presenter.markBirthdayShown();
                                                EventBus.getDefault().post(55);
                                            }
                                        })
                                .build();
                        guideBuilder.show();
                    }
                },
                500);
    }

    /**
     * On becoming visible: enables the static polling flag, loads super exposure if none is
     * cached, refreshes the task guide and forwards visibility to the attached child fragments.
     * Becoming hidden does only the super call and leaves autoPolling as it is.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // autoPolling is static, so setting it affects every DynamicPresenter, not just this
            // fragment's.
            DynamicPresenter.autoPolling = true;
        }
        if (isVisible) {
            if (presenter.getSuperExposure() == null) {
                presenter.loadSuperExposure();
            }
            refreshTaskGuide();
            if (pagerAdapter != null) {
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    // Only attached BaseFragment children receive the call, so tabs not yet added
                    // are not touched.
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
        }
    }

    @Override
    public void onFirstLoad() {
        className = "MakeFriendTabFragment";
        super.onFirstLoad();
        // Loads the tab users, the news items and the top menus, whose results come back through
        // onUserList, onTelevisionsLoaded and showMenus.
        presenter.loadUserList();
        presenter.loadTelevisions();
        presenter.loadHomeMenus();
        refreshTaskGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red packet entry is resized on every resume, so a state change made elsewhere shows
        // on return.
        updateRedPacketGuide();
        // Super exposure is loaded only when none is cached, here and in onFragmentVisibleChange.
        if (presenter.getSuperExposure() == null) {
            presenter.loadSuperExposure();
        }
    }

    @Override
    public void closeNewbieTaskGuide() {
        // The guide is cleared on the user object too, so a later refreshTaskGuide keeps it
        // hidden.
        presenter.getCurrentUser().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }

    /**
     * Rocks the view from -10 to 10 degrees around its center, 200 ms per pass, reversing each
     * time; 10 repeats make 11 passes, about 2.2 s in all.
     */
    public final void shakeView(View target) {
        if (target == null) {
            return;
        }
        Animation shake = new RotateAnimation(-10f, 10f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(200);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(10);
        target.startAnimation(shake);
    }

    /**
     * Builds or reuses one child fragment per menu whose style is night_chat, recommend or near,
     * stores it on the menu and hands the list to the adapter. Null, empty data or a missing
     * adapter leaves everything unchanged, and menus of other styles get no fragment.
     */
    @Override
    public void reInitFragments(List<TabMenu> data) {
        if (data == null || pagerAdapter == null || data.size() == 0)
            return;
        tabMenus = data;
        for (TabMenu menu : data) {
            Fragment fragment;
            if ("night_chat".equals(menu.getStyle())) {
                // Reusing the adapter's existing fragment for a menu keeps the page and its state
                // when the tabs are set again.
                fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = NightFragment.newInstance(menu);
                }
                menu.setFragment(fragment);
                continue;
            }
            if ("recommend".equals(menu.getStyle())) {
                fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    // The field is updated only for a new instance; a reused recommend fragment
                    // keeps the earlier reference.
                    fragment = recommendFragment = RecommendFragment.newInstance(menu);
                }
                menu.setFragment(fragment);
                continue;
            }
            if ("near".equals(menu.getStyle())) {
                fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = nearFragment = NearbyFragment.newInstance(menu);
                }
                menu.setFragment(fragment);
                continue;
            }
        }
        pagerAdapter.setTabs(data);
    }

    /**
     * Creates the pager adapter once. If the fragment is not attached yet it retries every 100 ms,
     * and once an adapter exists later calls return at once. A non-empty list goes through
     * reInitFragments; null or empty gives the two default tabs and leaves tabMenus null.
     */
    public synchronized void initTabs(final List<TabMenu> tabMenus) {
        if (!this.isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabMenus);
                }
            }, 100);
            return;
        }

        // A second tab list that arrives after the pager is built is not applied by this method.
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.bindTabLayout(viewPager, tabLayout);
        // Added once, since this code runs only when the adapter is first created.
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (tabMenus != null && tabMenus.size() > 0) {
            reInitFragments(tabMenus);
        } else {
            // The default tabs are recommend first and nearby second, which is the order onRefresh
            // relies on when tabMenus is null.
            pagerAdapter.addFragment(recommendFragment = new RecommendFragment(), "推荐缘分");
            pagerAdapter.addFragment(nearFragment = new NearbyFragment(), "附近的人");
            pagerAdapter.refreshPager();
        }
    }

    @Override
    public void showSuperExposureDialog(String titile, String content) {
        if (getCurrentActivity() != null) {
            SuperExposureDialog dialog = new SuperExposureDialog(getCurrentActivity(), titile);
            dialog.setListener(superExposureTipListener);
            dialog.show();
        }
    }

    @Override
    public void onUserList(final UserListP requester) {
        // A null result builds the default tabs once and skips storing anything.
        if (requester == null) {
            if (!hasEmptyTabs) {
                initTabs(null);
                hasEmptyTabs = true;
            }
            return;
        }
        // The result is saved under the "yuanfen" local key before its tabs are built.
        FacadeBase.getAppController().setLocalValue("yuanfen", requester);
        initTabs(requester.getTabs());
    }

    @Override
    public void showSuperExposure(SuperExposure targetPopup) {
        // The banner's own content is set before it is made visible.
        superExposureView.show(targetPopup);
        superExposureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addViewAction() {
        refreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.iv_rank_diamond, clickListener);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(superExposureView, clickListener);
        setViewClickListener(R.id.iv_cake, clickListener);
        setViewClickListener(R.id.iv_filtrate, clickListener);
        // Only the fully collapsed state makes viewBg opaque; expanded and intermediate states
        // both keep it transparent.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout,
                    AppBarStateChangeListener.State state) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    viewBg.setAlpha(0);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    viewBg.setAlpha(1);
                } else {
                    //中间状态
                    viewBg.setAlpha(0);
                }
            }
        });
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 when the tab layout has not been found.
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    /**
     * 顶部菜单点击
     */
    public final void onTopMenuClick(TabMenu menu) {
        // Fast video and fast audio tiles go through requestFastMatch with "video" and "audio";
        // any other tile opens its URL.
        if (menu.isFastVideo()) {
            requestFastMatch("video");
        } else if (menu.isFastAudio()) {
            requestFastMatch("audio");
        } else {
            presenter.getRouter().openUrl(menu.getUrl());
        }
    }

    @Override
    public void showMenus(List<TabMenu> menus) {
        if (getContext() == null) {
            return;
        }
        // The tile count is taken once and used to divide the width for every tile.
        final int childCount = menus.size();
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            View view =
                    LayoutInflater.from(RuntimeData.getInstance().getContext())
                            .inflate(R.layout.layout_square_top_menu_tmyh, null);
            RelativeLayout rlTopMenu = view.findViewById(R.id.rl_top_menu);
            ImageView ivBg = view.findViewById(R.id.iv_bg);
            SVGAImageView ivIcon = view.findViewById(R.id.svga);
            LoadingTextView tvTitle = view.findViewById(R.id.tv_title);
            LoadingTextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
            tvTitle.setText(menu.getTitle());
            tvSubTitle.setText(menu.getSub_head());
            imageLoader.load(menu.getBg_url(), ivBg);
            // Only a non-empty icon URL ending in .svga is played as an animation; anything else
            // hides the SVGA view and loads the URL as a static icon.
            if (!TextUtils.isEmpty(menu.getIcon_url()) && menu.getIcon_url().endsWith(".svga")) {
                ivIcon.playUrl(menu.getIcon_url());
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
                AnsenImageView ivImage = view.findViewById(R.id.iv_tab_icon);
                // 图标
                ivImage.setVisibility(View.VISIBLE);
                imageLoader.load(menu.getIcon_url(), ivImage);
            }
            // The fast match titles are kept with their original text in the tag so loading states
            // can be undone later.
            if (menu.isFastVideo()) {
                fastVideoTitle = tvTitle;
                fastVideoTitle.setTag(menu.getTitle());
            } else if (menu.isFastAudio()) {
                fastAudioTitle = tvTitle;
                fastAudioTitle.setTag(menu.getTitle());
            }
            // The menu is stored as the tile's tag for the click listener to read back.
            view.setTag(menu);
            rlTopMenu.setOnClickListener(clickListener);
            int width =
                    (DisplayHelper.getWidthPixels()
                            - DisplayHelper.dp2px(30)
                            - DisplayHelper.dp2px((childCount - 1) * 8))
                            / childCount;
            // 超过4个时按一屏4个计算宽度
            if (childCount > 4) {
                width =
                        (DisplayHelper.getWidthPixels()
                                - DisplayHelper.dp2px(50)
                                - DisplayHelper.dp2px(24))
                                / 4;
            }
            // 配置了主页背景图时显示背景图
            if (presenter.getClientConfig() != null
                    && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
                imageLoader.load(presenter.getClientConfig().getHome_bg_url(), topBgImage);
                setVisibility(R.id.iv_view_top_bg, View.GONE);
                refreshHeader.setAccentColor(Color.BLACK);
                setNewsTopMargin(newsLayoutParams, newsViewLayout, 40);
            } else {
                setVisibility(R.id.iv_view_top_bg, View.VISIBLE);
                refreshHeader.setAccentColor(Color.BLACK);
                setNewsTopMargin(newsLayoutParams, newsViewLayout, 10);
            }
            int marginValue = DisplayHelper.dp2px(8);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(width, DisplayHelper.dp2px(101));
            // Each tile keeps 8 dp on its right, and the container pads 15 dp on the left, 5 dp on
            // top and 13 dp at the bottom.
            layoutParams.setMargins(0, 0, marginValue, 0);
            topMenusLayout.setPadding(DisplayHelper.dp2px(15), DisplayHelper.dp2px(5), 0,
                    DisplayHelper.dp2px(13));
            topMenusLayout.addView(view, layoutParams);
        }
    }

    @Override
    public void onTelevisionsLoaded() {
        // The news area is revealed once data exists. The first load rebinds and starts the auto
        // scroll; later loads only resume scrolling, and only if it stopped at the last item.
        setVisibility(R.id.rl_news_view, View.VISIBLE);
        if (firstLoad) {
            newsAdapter.notifyDataSetChanged();
            newsScrollView.startScroll();
            firstLoad = false;
        } else {
            if (newsScrollView.isStoped()) {
                newsScrollView.scrollToNext();
            }
        }
    }

    public void refreshTaskGuide() {
        // With a guide the views are looked up, bound to the click listener, filled with the
        // formatted amount and shaken; without one the guide is hidden and the reference dropped.
        NewbieTaskGuide task = presenter.getCurrentUser().getNewbie_task_guide();
        if (task != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            taskMoneyText = findViewById(R.id.tv_task_money);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            taskMoneyText.setText(
                    ClipboardUtil.formatAmount(
                            task.getAmount_text(), "元", "#EF0000", "#EF0000", 15, 8));
            shakeView(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
        }
    }

    public final void applyFastMatch(String key) {
        // Only "video" and "audio" start a match, but the titles are reset for any key.
        if (TextUtils.equals(key, "video") || TextUtils.equals(key, "audio")) {
            presenter.loadTelriNex(key);
        }
        resetLoadingTexts();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null && refreshPending) {
            refreshPending = false;
            // Posted to the refresh layout, so finishRefresh with no delay runs on the UI thread
            // after the current work.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    public final void applyTabColors(
            int slidingTabIndicatorColor,
            int slidingTabIndicatorColorEnd,
            int colorSelected,
            int colorUnselected,
            int slidingTabLayoutColor,
            int tabContainerColor) {
        // Indicator, selected text, unselected text and tab bar background are all set on each
        // call.
        tabLayout.setIndicatorColor(slidingTabIndicatorColor);
        tabLayout.setTextSelectColor(colorSelected);
        tabLayout.setTextUnselectColor(colorUnselected);
        tabLayout.setBackgroundColor(slidingTabLayoutColor);
        if (tabContainer != null) {
            tabContainer.setBackgroundColor(tabContainerColor);
        }
    }

    public final void initRankDiamond() {
        ClientConfigP config = presenter.getClientConfig();
        // The icon is shown and made clickable only when the ranking URL is not empty; otherwise
        // it keeps its layout visibility.
        if (config != null && !TextUtils.isEmpty(config.getRank_client_url())) {
            setVisibility(rankDiamondView, View.VISIBLE);
            rankDiamondView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void showSpeedError(String type, String msg) {
        CoreActivity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        ConfirmDialog confirmDialog =
                new ConfirmDialog(currentActivity, msg, type, throwBallCloseListener);
        confirmDialog.setCancelText("取消");
        confirmDialog.setCancelTextColor(getResources().getColor(R.color.other_color));
        confirmDialog.setConfirmText("确定");
        confirmDialog.setConfirmTextColor(0xFFFF4037);
        confirmDialog.setContentGravity(0);
        confirmDialog.show();
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (refreshLayout != null && refreshPending) {
            refreshPending = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshPending = true;
        if (tabMenus == null) {
            // When the recommend fragment is null even tab 0 falls through to the nearby branch.
            if (tabLayout.getCurrentTab() == 0
                    && recommendFragment != null) {
                if (recommendFragment.isAdded()) {
                    recommendFragment.loadData();
                }
            } else {
                if (nearFragment != null && nearFragment.isAdded()) {
                    nearFragment.loadData();
                }
            }
        } else {
            // A bad index, a missing fragment or a fragment of the wrong class throws here, and
            // the catch swallows it so refresh cannot crash the screen.
            try {
                TabMenu tabMenu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(tabMenu.getStyle())) {
                    RecommendFragment f = (RecommendFragment) tabMenu.getFragment();
                    if (f.isAdded()) {
                        f.loadData();
                    }
                } else if ("near".equals(tabMenu.getStyle())) {
                    NearbyFragment f = (NearbyFragment) tabMenu.getFragment();
                    if (f.isAdded()) {
                        f.loadData();
                    }
                } else if ("night_chat".equals(tabMenu.getStyle())) {
                    NightFragment f = (NightFragment) tabMenu.getFragment();
                    if (f.isAdded()) {
                        f.loadData();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateContent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the refresh animation in code, which leads to onRefresh through the listener set in
     * addViewAction.
     */
    public void autoRefresh() {
        SmartRefreshLayout layout = refreshLayout;
        if (layout != null) {
            layout.autoRefresh();
        }
    }

    /**
     * The filter values are not read here; a filter choice only triggers a refresh.
     */
    private void onFilterSelected(String s, String s1) {
        autoRefresh();
    }

    // 供筛选弹窗回调使用
    public static void dispatchFilterSelected(DynamicTabFragment fragment, String s, String s1) {
        // Static access point that reaches the private handler from outside the class.
        fragment.onFilterSelected(s, s1);
    }

    public void updateRedPacketGuide() {
        // Shown large (22 × 24 dp) with the SVGA animation when the presenter asks for the guide,
        // otherwise small (16 × 18 dp) with the static icon.
        ViewGroup.LayoutParams params = redPacketGuideView.getLayoutParams();
        if (presenter.shouldShowRedpacketGuide()) {
            params.width = DisplayHelper.dp2px(22);
            params.height = DisplayHelper.dp2px(24);
            redPacketGuideView.playAsset("svga_redpacket_guide.svga");
        } else {
            params.width = DisplayHelper.dp2px(16);
            params.height = DisplayHelper.dp2px(18);
            redPacketGuideView.stopAnimation();
            redPacketGuideView.setImageResource(R.mipmap.icon_ty_tab_redpacket);
        }
        // The mutated params are set back so the new size is applied.
        redPacketGuideView.setLayoutParams(params);
    }

    @Override
    public void showTipPopup(TipPopup data) {
        // Uses the base fragment's activity field. Confirm with null or empty data retries the
        // current match type; a string URL is opened instead.
        TipPopupDialog dialog = new TipPopupDialog(activity, data);
        dialog.setCallback(new PopupCallback() {
            @Override
            public boolean onConfirm(Object data) {
                // Any non-null data has to be a String for this cast to succeed.
                if (data == null || TextUtils.isEmpty((String) data)) {
                    presenter.loadTelriNex(presenter.getTelriNexId());
                } else {
                    String url = (String) data;
                    AppFacade.getUserSession().openUrl(url);
                }
                return true;
            }

            @Override
            public void onCancel(Object data) {
                // Cancelling stores an empty id, which requestFastMatch treats as no active match.
                presenter.setTelriNexId("");
            }
        });
        dialog.show();
    }

    @Override
    public void onOrderChanged() {
        // Closes the super exposure banner when the order changes.
        superExposureView.close();
    }

    @Override
    public void onTelriNexClosed(String type) {
        // Continues with the given type; a type other than video or audio only restores the tile
        // titles.
        applyFastMatch(type);
    }

    /**
     * 顶部-扔球入口点击
     */
    public final void enterThrowBall() {
        // 如果当前正在呼叫中，则直接返回
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }
        if (SPManager.getInstance().getBoolean(presenter.getCurrentUser().getId() + "throw_ball_notice", false)
                || TextUtils.isEmpty(presenter.getDescribe())) {
            presenter.requestThrowBall();
        } else {// 尚未看过玩法说明时先弹出说明弹窗
            ConfirmDialog confirmDialog =
                    new ConfirmDialog(
                            activity,
                            "玩法说明",
                            presenter.getDescribe(),
                            "我知道了",
                            "",
                            new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onDismiss(String tag, String left) {
                                    SPManager.getInstance()
                                            .putBoolean(
                                                    presenter.getCurrentUser().getId()
                                                            + "throw_ball_notice",
                                                    true);
                                }

                                @Override
                                public void onCancel(String tag) {
                                    DialogHelper.cancel(this, tag);
                                }

                                @Override
                                public void onConfirm(String tag) {
                                }
                            });
            confirmDialog.setContentGravity(3);
            confirmDialog.show();
        }
    }

    /**
     * Uses the same condition as onAfterCreate, but shows the icon with an animation.
     */
    public final void refreshThrowBallIcon() {
        ClientConfigP config = presenter.getClientConfig();
        // 配置支持时显示扔球入口
        if (presenter.getCurrentUser().getSex() == 0
                && config != null
                && config.isIs_support_throw_ball()) {
            ClipboardUtil.setVisibleAnimated(throwBallView, true);
        } else {
            setVisibility(throwBallView, View.INVISIBLE);
        }
    }

    /**
     * 顶部-新闻列表的滚屏监听
     */
    public TyTvScrollView.ScrollCallback scrollCallback = new TyTvScrollView.ScrollCallback() {
        @Override
        public void onPageSettled(androidx.recyclerview.widget.RecyclerView recyclerView, final int position) {
            // Positions outside the presenter's list are ignored.
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            final Televisions data = presenter.getTelevision(position);
            View itemView = null;
            try {
                itemView = newsLayoutManager.findViewByPosition(position);
            } catch (Exception ignored) {
            }
            if (itemView == null) {
                return;
            }
            // The holder has to be a BaseViewHolder for the findView calls below to work.
            Object tag = newsScrollView.getChildViewHolder(itemView);
            BaseViewHolder holder = (BaseViewHolder) tag;
            if (data == null) {
                return;
            }
            final AnsenTextView goTv = (AnsenTextView) holder.findView(R.id.tv_go_tv);
            final AnsenTextView lockTv = (AnsenTextView) holder.findView(R.id.tv_lock);
            final View lockLl = holder.findView(R.id.ll_lock);
            SVGAImageView svgaImageView =
                    (SVGAImageView) holder.findView(R.id.iv_news_svga);
            loadTvBackground(svgaImageView, data);

            // Item views are recycled, so the timer stored on the view may belong to an earlier
            // item and is cancelled first.
            final CountDownTimer oldCountDownTimer =
                    (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            if (oldCountDownTimer != null) {
                oldCountDownTimer.cancel();
            }
            // 倒计时，按条目的停留时长锁屏
            CountDownTimer c =
                    new CountDownTimer(data.getSeconds() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (lockTv != null) {
                                lockTv.setText(
                                        String.format(
                                                "锁屏中%ds",
                                                millisUntilFinished / 1000 + 1));
                            }
                        }

                        @Override
                        public void onFinish() {
                            this.cancel();
                            // At the last item scrolling stops and a visible lock label is swapped
                            // for the go label; any other item advances to the next one.
                            if (position == presenter.getTelevisions().size() - 1) {
                                // 停止自动滚动
                                newsScrollView.setStoped(true);
                                if (lockLl != null
                                        && goTv != null
                                        && lockLl.getVisibility()
                                        == View.VISIBLE) {
                                    lockLl.setVisibility(View.INVISIBLE);
                                    goTv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                newsScrollView.scrollToNext();
                            }
                        }
                    };
            c.start();
            // Stored on the item view so the next settle or onPageLeft can cancel this timer.
            itemView.setTag(R.id.yuanfen_tv_counter, c);
        }

        @Override
        public void onPageLeft(androidx.recyclerview.widget.RecyclerView recyclerView, int position) {
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            // Unlike onPageSettled, this lookup has no try around it.
            View itemView = newsLayoutManager.findViewByPosition(position);
            if (itemView == null) {
                return;
            }
            SVGAImageView svgaImageView = itemView.findViewById(R.id.iv_news_svga);
            if (svgaImageView != null) {
                // The animation is stopped and the drawable cleared so a recycled view shows
                // nothing of the item it left.
                svgaImageView.stopAnimation(true);// 离开条目时清空动画
                svgaImageView.setImageDrawable(null);
            }
            final CountDownTimer c = (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            if (c != null) {
                c.cancel();
            }
        }
    };

    /**
     * 加载新闻条目的背景动画
     */
    public void loadTvBackground(final SVGAImageView svgaImageView, Televisions televisions) {
        if (svgaImageView == null) {
            return;
        }
        if (televisions == null || TextUtils.isEmpty(televisions.getBg_url())) {
            return;
        }
        // The old drawable is cleared first so the previous item's background is not shown while
        // the new one loads.
        svgaImageView.setImageDrawable(null);
        svgaImageView.playUrl(televisions.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
                // 加载成功时显示
                if (status != -1) {
                    // The view is made visible only when the callback status is not -1.
                    svgaImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Shows the next of the home tabs (the main screen asks for it by event 100). */
    public void switchFragment() {
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            // Advances one tab and wraps around; with three tabs at index 2, (2 + 1) % 3 gives tab
            // 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());
        }
    }
}
