/*
 * Shows another user's profile screen: a header with avatar or album banner, follow and blacklist
 * controls, call price and call button, a CP intimacy card, and a tab pager of data, gift and
 * dynamic fragments. onCreateContent looks up the views, onAfterCreate builds the pager and starts
 * the presenter loads, and addViewAction wires the listeners. The later steps use the looked-up
 * views, so they rely on this order. The presenter's results come back through bindUserInfo,
 * getAlbumListSuccess and bindIntimacyInfo. New dynamics arrive as EventBus events. The radio tabs
 * and the pager keep each other in step through a pair of listeners.
 */
package com.module.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionRequester;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Intimacy;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.AppUtil;
import com.app.util.PictureSelectUtil;
import com.app.util.ScreenUtil;
import com.app.util.Util;
import com.app.widget.views.GiftView;
import com.base.userdetail.UserAlbumBannerAdapter;
import com.base.userdetail.UserAlbumBannerAdapter.AlbumBannerClickListener;
import com.base.userdetail.UserDetailBaseWidget;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.usertab.GiftTabFragment;
import com.module.usertab.UserDataFragment;
import com.module.userdynamic.UserDynamicFragment;
import com.torvedor.meet.adapter.ChatPagerAdapter;
import com.torvedor.meet.model.DialogMenuItem;
import com.torvedor.meet.dialog.MenuDialog;
import com.torvedor.meet.dialog.MenuDialog.MenuItemListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile view that fills the base widget's layout hooks and presenter callbacks;
 * presenter.isGiftDisabled() decides how many pager pages exist and which index each tab maps to.
 */
public class UserDetailWidget extends UserDetailBaseWidget {
    public UserDetailWidget(Context context) {
        super(context);
    }

    public UserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the fragments in insertion order, and that order fixes the page indices: data 0, gift
     * 1, dynamic 2, or data 0 and dynamic 1 when gifts are disabled.
     */
    private ChatPagerAdapter fragmentAdapter;
    private UserDataFragment userDataFragment;
    private UserDynamicFragment userDynamicFragment;
    /**
     * Read from the screen parameters in onAfterCreate and passed to the gift view and to
     * presenter.loadUser.
     */
    private String targetUid;
    private ImageView levelIcon;
    private ImageView diamondsStarIcon;
    private ImageView avatarView;
    private ImageView giftButton;
    private TextView nicknameView;
    private TextView uidView;
    private TextView ageView;
    private TextView levelView;
    private TextView stateView;
    private TextView titleNicknameView;
    private TextView titleFollowView;
    private TextView diamondsMinuteView;
    private TextView followNumberView;
    private TextView followStateView;
    /**
     * Gets one dot child per album in getAlbumListSuccess, and child i matches banner page i.
     */
    private ViewGroup pageIndicatorLayout;
    private ViewPager viewPager;
    private GiftTabFragment giftTabFragment;
    private RadioGroup tabGroup;
    private ImageView userBgView;
    private AppBarLayout appBarLayout;
    private ViewPager bannerPager;
    private UserAlbumBannerAdapter bannerAdapter;

    @Override
    protected void onCreateContent() {
        // The layout must be inflated before any findViewById below. Registering with EventBus
        // lets onEventMainThread receive posted Dynamic objects.
        loadLayout(R.layout.user_detail_widget);
        EventBus.getDefault().register(this);
        // Starts transparent so the header image shows under the status bar; appBarOffsetListener
        // switches it once the header is scrolled away.
        AppUtil.setStatusBarColor(mActivity, android.R.color.transparent);
        svgaGuideView = (SVGAImageView) findViewById(R.id.svga_guide);
        bannerPager = findViewById(R.id.vp_banner);
        uidView = findViewById(R.id.tv_uid);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        ageView = findViewById(R.id.tv_age);
        levelView = findViewById(R.id.tv_level);
        levelIcon = findViewById(R.id.iv_level);
        diamondsStarIcon = findViewById(R.id.iv_diamonds_star);
        followStateView = findViewById(R.id.tv_follow_state);
        userBgView = findViewById(R.id.iv_user_bg);
        stateView = findViewById(R.id.tv_state);
        titleNicknameView = findViewById(R.id.tv_title_nickname);
        titleFollowView = findViewById(R.id.tv_title_follow_state);
        followNumberView = findViewById(R.id.tv_follow_number);
        diamondsMinuteView = findViewById(R.id.tv_diamonds_minute);
        diamondsMinuteAudioView = (TextView) findViewById(R.id.tv_diamonds_minute_audio);
        pageIndicatorLayout = findViewById(R.id.ll_page);
        giftButton = findViewById(R.id.iv_gift);
        // The same gift-disabled flag also removes the gift tab and skips the intimacy load in
        // onAfterCreate.
        if (presenter.isGiftDisabled()) {
            giftButton.setVisibility(View.GONE);
        }
        tabGroup = findViewById(R.id.radio_group);
        appBarLayout = findViewById(R.id.appbarlayout);
        intimacyCurrentView = findViewById(R.id.rl_intimacy_current);
        currentAvatarView = (ImageView) findViewById(R.id.iv_current_avatar);
        currentAnchorAvatarView = (ImageView) findViewById(R.id.iv_current_anchor_avatar);
        currentCpTitleView = (TextView) findViewById(R.id.tv_current_cp_title);
        currentCpView = (TextView) findViewById(R.id.tv_current_cp);
        currentDifferView = (TextView) findViewById(R.id.tv_current_differ);
        clickRulesView = (TextView) findViewById(R.id.tv_clck_rules);
        clickRulesIcon = (ImageView) findViewById(R.id.iv_clck_rules);
    }

    @Override
    protected void onAfterCreate() {
        // Without auth video, the call button, guide animation, price and follower count are
        // hidden; INVISIBLE keeps their layout space. bindUserInfo later sets the price view's
        // visibility again from the user's price text.
        if (!presenter.getAppConfig().showAuthVideo) {
            findViewById(R.id.iv_video).setVisibility(View.GONE);
            findViewById(R.id.svga_guide).setVisibility(View.GONE);
            diamondsMinuteView.setVisibility(View.INVISIBLE);
            followNumberView.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
            findViewById(R.id.svga_guide).setVisibility(View.VISIBLE);
        }
        targetUid = getParamStr();
        giftView = (GiftView) findViewById(R.id.gift_view);
        // The role argument is 1 when the current user is an anchor and 0 otherwise; the remaining
        // arguments are passed as they stand.
        giftView.init(mActivity, this, targetUid, presenter.getCurrentUser().isAnchor() ? 1 : 0, 1);
        //viewpager
        viewPager = findViewById(R.id.vp);
        // A limit of 4 is above the three pages at most, so every fragment stays alive once
        // created and keeps its state while tabs change.
        viewPager.setOffscreenPageLimit(4);
        fragmentAdapter = new ChatPagerAdapter(getActivity().getSupportFragmentManager());
        // The null checks reuse existing fragment instances, since onDestroy is the only place
        // here that clears them.
        if (userDataFragment == null) {
            userDataFragment = new UserDataFragment();
        }
        if (userDynamicFragment == null) {
            userDynamicFragment = new UserDynamicFragment();
        }
        // Pages are added in tab order; the gift page is added only when gifts are enabled, which
        // moves the dynamic page to index 1 otherwise.
        fragmentAdapter.addFragment(userDataFragment, getString(R.string.data));
        if (presenter.isGiftDisabled()) {
            findViewById(R.id.rb_gift).setVisibility(View.GONE);
        } else {
            giftTabFragment = new GiftTabFragment(giftView);
            fragmentAdapter.addFragment(giftTabFragment, getString(R.string.gift));
        }
        fragmentAdapter.addFragment(userDynamicFragment, getString(R.string.dynamic));
        viewPager.setAdapter(fragmentAdapter);
        // The progress indicator is shown before the asynchronous loads; their results arrive
        // later through the bind callbacks.
        showProgress();
        presenter.loadUser(targetUid);
        presenter.loadAlbumList();
        // Intimacy data is requested only when gifts are enabled and the config's showCpData is
        // on.
        if (!presenter.isGiftDisabled()) {
            if (presenter.getAppConfig().showCpData) {
                presenter.loadIntimacyInfo();  // CP关系请求
            }
        }
    }

    @Override
    protected void addViewAction() {
        // All clickable views share viewClickListener, which dispatches on the view id.
        findViewById(R.id.iv_title_back).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_more).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_video).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_private_message).setOnClickListener(viewClickListener);
        titleFollowView.setOnClickListener(viewClickListener);
        findViewById(R.id.iv_back).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_title_more).setOnClickListener(viewClickListener);
        findViewById(R.id.iv_send_gift).setOnClickListener(viewClickListener);
        // These two listeners keep the radio tabs and the pager in step in both directions.
        tabGroup.setOnCheckedChangeListener(tabCheckedListener);
        viewPager.addOnPageChangeListener(tabPageChangeListener);
        // The app bar offset decides whether the compact title bar is shown.
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        giftButton.setOnClickListener(viewClickListener);
        followStateView.setOnClickListener(viewClickListener);
        clickRulesIcon.setOnClickListener(viewClickListener);
        clickRulesView.setOnClickListener(viewClickListener);
    }

    /**
     * Marks dot `position` as selected and every other dot as normal, looping over the album
     * count. The null check skips indices with no dot child yet. Example: with 3 albums and
     * position 1, dot 1 gets the select icon and dots 0 and 2 get the normal icon. The background
     * set at creation is cleared so only the image resource shows.
     */
    private void setImageBackground(int position) {
        for (int i = 0; i < presenter.getAlbumList().size(); i++) {
            ImageView imageView = (ImageView) pageIndicatorLayout.getChildAt(i);
            if (imageView != null) {
                imageView.setBackgroundDrawable(null);
                if (i == position) {
                    imageView.setImageResource(R.mipmap.icon_page_select);
                } else {
                    imageView.setImageResource(R.mipmap.icon_page_normal);
                }
            }
        }
    }

    /**
     * Only page selection matters for the banner; it moves the highlighted indicator dot.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when the header is fully expanded and grows more negative as it
            // collapses. For example, -1000 gives a white status bar and a visible title, and -500
            // gives a transparent bar and a hidden title.
            if (verticalOffset < -949) {//向上滚动超过949像素时显示标题栏
                AppUtil.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, VISIBLE);
            } else {
                AppUtil.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, INVISIBLE);
            }
        }
    };

    private ViewPager.OnPageChangeListener tabPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // The check listener is detached because check() would fire tabCheckedListener, which
            // would call setCurrentItem back on the pager mid-swipe. It is reattached after the
            // radio state is updated.
            tabGroup.setOnCheckedChangeListener(null);
            if (position == 0) {
                tabGroup.check(R.id.rb_data);
            } else if (position == 1) {
                // With no gift page, index 1 is the dynamic page, so it checks the dynamic tab
                // instead.
                if (presenter.isGiftDisabled()) {
                    tabGroup.check(R.id.rb_dynamic);
                } else {
                    tabGroup.check(R.id.rb_gift);
                }
            } else if (position == 2) {
                tabGroup.check(R.id.rb_dynamic);
            }
            tabGroup.setOnCheckedChangeListener(tabCheckedListener);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private RadioGroup.OnCheckedChangeListener tabCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Fixed indices are used here. With gifts disabled only two pages exist, so
            // rb_dynamic's index 2 lands on the last page, 1, because ViewPager clamps indices
            // past the end.
            if (checkedId == R.id.rb_data) {
                viewPager.setCurrentItem(0);
            } else if (checkedId == R.id.rb_gift) {
                viewPager.setCurrentItem(1);
            } else if (checkedId == R.id.rb_dynamic) {
                viewPager.setCurrentItem(2);
            }
        }
    };

    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Either back control closes the screen.
            if (view.getId() == R.id.iv_back ||
                    view.getId() == R.id.view_top_left) {
                finish();
            } else if (view.getId() == R.id.iv_more || view.getId() == R.id.iv_title_more) {
                // The menu label depends on the loaded user's blacklist state, so taps before
                // loadUser returns do nothing.
                if (presenter.getUser() == null) {
                    return;
                }
                final List<DialogMenuItem> menuItems = new ArrayList<DialogMenuItem>();
                // Item order must match menuItemListener: 0 toggles the blacklist, 1 reports, and
                // 2 cancels.
                menuItems.add(new DialogMenuItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black)));
                menuItems.add(new DialogMenuItem(getString(R.string.report), R.color.color_red));
                menuItems.add(new DialogMenuItem(getString(R.string.cancel)));
                MenuDialog menuDialog = new MenuDialog(mActivity, menuItems);
                menuDialog.setMenuItemListener(menuItemListener);
                menuDialog.show();
            } else if (view.getId() == R.id.iv_private_message) {
                presenter.getAppController().openChat(presenter.getUserId());
            } else if (view.getId() == R.id.iv_video) {
                // The call starts only when permissions are granted; both denial callbacks do
                // nothing.
                PermissionRequester.getInstance().requestPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        presenter.startCall();
                    }

                    @Override
                    public void onForceDenied(int requestCode) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissionInfoList) {

                    }
                });
            } else if (view.getId() == R.id.tv_title_follow_state || view.getId() == R.id.tv_follow_state) {
                // Follow changes are refused with a toast while this user is blacklisted; with no
                // user loaded yet, the request still goes to the presenter.
                if (presenter.getUser() != null && presenter.getUser().isBlacking()) {
                    showToast(R.string.had_black_he);
                    return;
                }
                presenter.changeFollowState();
            } else if (view.getId() == R.id.iv_title_back) {
                finish();
            } else if (view.getId() == R.id.iv_gift) {
                showGiftView();
            } else if (view.getId() == R.id.tv_clck_rules || view.getId() == R.id.iv_clck_rules) {
                // Both the rules text and its arrow open the intimacy guide web page.
                presenter.getRouterManager().getWebRouter().openWeb("/m/intimacy/guide", true);
            }
        }
    };

    private MenuItemListener menuItemListener = new MenuItemListener() {
        @Override
        public void onItemClick(int position, DialogMenuItem menuItem) {
            // Position 2 is the cancel item and falls through with no action.
            if (position == 0) {//拉黑
                presenter.changeBlackState();
            } else if (position == 1) {//举报
                presenter.getAppController().openReport(presenter.getUser());
            }
        }
    };
    /**
     * Slides the gift panel in from the bottom. The null check covers calls made before
     * onAfterCreate has found the gift view.
     */
    public void showGiftView() {
        if (giftView != null) {
            giftView.setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_dialog_enter);
            giftView.startAnimation(animation);
        }
    }

    @Override
    public void bindUserInfo(User user) {
        // Results can arrive after the screen is closing; binding is skipped once the activity is
        // no longer usable.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        nicknameView.setText(user.getNickname());
        titleNicknameView.setText(user.getNickname());
        ageView.setText(user.getAge());
        // Sex 1 selects the age badge. The level badge at the next selection uses the opposite
        // value, so it is selected for any other sex value.
        ageView.setSelected(user.getSex() == 1 ? true : false);
        // This branch matches refreshFollowState. The text color is the same in both branches;
        // only the label and the selected state differ.
        if (user.isFollowing()) {
            followStateView.setText(R.string.cancel_follow);
            followStateView.setSelected(true);
            followStateView.setTextColor(getResources().getColor(R.color.white_normal));
        } else {
            followStateView.setText(R.string.follow);
            followStateView.setSelected(false);
            followStateView.setTextColor(getResources().getColor(R.color.white_normal));
        }
        AppUtil.showLevelBackgroundByIconNum(levelView, user.getLevel_icon_number());
        levelView.setSelected(!(user.getSex() == 1));
        levelView.setText(mActivity.getString(R.string.charm_or_fortune_level,user.getLevel()+""));

        // The uid is wrapped in full-width parentheses around the formatted string.
        uidView.setText("（" + mActivity.getString(R.string.call_dialog_uid, user.getUid() + "") + "）");
        // Audio users get the audio icon and an audio price that shows only when its text is
        // non-empty; other users get the video icon and video price, and the audio price is
        // hidden.
        if (user.isAudio()) {
            diamondsMinuteView.setVisibility(GONE);
            setImageResource(R.id.iv_video, R.mipmap.icon_user_audio);
            //显示语音的价格
            if(!TextUtils.isEmpty(user.getDialog_price_diamond_per_minute_text())){
                setVisibility(R.id.tv_diamonds_minute_audio,VISIBLE);
                setText(R.id.tv_diamonds_minute_audio,user.getDialog_price_diamond_per_minute_text());
            }else{
                setVisibility(R.id.tv_diamonds_minute_audio,GONE);
            }
        } else {
            if(!TextUtils.isEmpty(user.getVideo_price_diamond_per_minute_text())){
                diamondsMinuteView.setVisibility(VISIBLE);
                diamondsMinuteView.setText(user.getVideo_price_diamond_per_minute_text());
            }else{
                diamondsMinuteView.setVisibility(GONE);
            }
            setImageResource(R.id.iv_video, R.mipmap.icon_user_video);
            setVisibility(R.id.tv_diamonds_minute_audio,GONE);
        }
        if (followNumberView != null) {
            followNumberView.setText(mActivity.getString(R.string.fans, user.getFollower_num() + ""));
        }
        // One avatar URL feeds both the header background, with a default, and the avatar view. An
        // empty URL leaves both images as they were.
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imagePresenter.displayImage(user.getAvatar_url(), userBgView, R.mipmap.bg_user_detail);
            if(avatarView!=null){
                imagePresenter.displayImageNoDefault(user.getAvatar_url(),avatarView);
            }
        }
        stateView.setText(user.getOnline_status_text());
        AppUtil.updateState(stateView,user.getOnline_status());
        // Pushes the user into the tabs. The gift fragment is null when gifts are disabled, so it
        // is guarded.
        userDataFragment.bindUser(user);
        if (giftTabFragment != null) {
            giftTabFragment.setUserId(user.getId());
        }
        userDynamicFragment.setUserId(user.getId());
    }

    @Override
    public void refreshFollowState(User user) {
        if (user.isFollowing()) {
            followStateView.setText(R.string.cancel_follow);
            followStateView.setSelected(true);
            followStateView.setTextColor(getResources().getColor(R.color.white_normal));
        } else {
            followStateView.setText(R.string.follow);
            followStateView.setSelected(false);
            followStateView.setTextColor(getResources().getColor(R.color.white_normal));
        }
    }

    @Override
    public void getAlbumListSuccess() {
        // A non-empty album replaces the static background image with the swipeable banner,
        // starting at page 0.
        if (presenter.getAlbumList().size() > 0) {
            bannerPager.setVisibility(VISIBLE);
            pageIndicatorLayout.setVisibility(VISIBLE);
            userBgView.setVisibility(INVISIBLE);
            bannerAdapter = new UserAlbumBannerAdapter(mActivity, presenter.getAlbumList());
            bannerAdapter.setClickListener(albumBannerClickListener);
            bannerPager.setOffscreenPageLimit(2);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setCurrentItem(0);
            // Builds one 10 by 10 pixel dot per album with 10 pixel side margins; dot 0 starts
            // selected to match setCurrentItem(0). For example, 3 albums give 3 dots at indices 0
            // to 2.
            for (int i = 0; i < presenter.getAlbumList().size(); i++) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                if (i == 0) {
                    imageView.setBackgroundResource(R.mipmap.icon_page_select);
                } else {
                    imageView.setBackgroundResource(R.mipmap.icon_page_normal);
                }
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(-2, -2));
                linearParams.leftMargin = 10;
                linearParams.rightMargin = 10;
                pageIndicatorLayout.addView(imageView, linearParams);
            }
        } else {
            // With no albums the banner and dots are hidden and the background image stays.
            bannerPager.setVisibility(INVISIBLE);
            pageIndicatorLayout.setVisibility(INVISIBLE);
            userBgView.setVisibility(VISIBLE);
        }
    }

    private AlbumBannerClickListener albumBannerClickListener = new AlbumBannerClickListener() {
        @Override
        public void onItemClick(int position) {
            // Builds the preview list from every album in order, each entry carrying the image
            // URL, so the tapped position selects the same image in the preview.
            List<Album> albums = presenter.getAlbumList();
            List<LocalMedia> images = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.a("image/jpeg");
                localMedia.b(albums.get(i).getImage_url());
                images.add(localMedia);
            }
            PictureSelectUtil.preview(position, images);
        }
    };

    @Override
    public void bindIntimacyInfo(final IntimacyInfo intimacyInfo) {
        // The card appears only when there is current intimacy content and showCpData is on;
        // otherwise it is hidden.
        if (intimacyInfo.getCurrent_content() != null &&
                presenter.getAppConfig().showCpData) {
            Intimacy intimacy = intimacyInfo.getCurrent_content();
            imagePresenter.displayAvatar(intimacy.getAvatar_url(), currentAvatarView, R.mipmap.icon_default_avatar);
            imagePresenter.displayAvatar(intimacy.getAnchor_avatar_url(), currentAnchorAvatarView, R.mipmap.icon_default_avatar_woman);
            currentCpView.setText(intimacy.getIntimacy_text());
            // The differ text is set either way, but its view is shown only when the text is
            // non-empty.
            if (!TextUtils.isEmpty(intimacy.getDiffer())) {
                currentDifferView.setVisibility(View.VISIBLE);
            } else {
                currentDifferView.setVisibility(View.GONE);
            }
            currentDifferView.setText(intimacy.getDiffer());
            intimacyCurrentView.setVisibility(View.VISIBLE);
            // Arrow status "2" switches to dark text and the king arrow; any other value,
            // including null, uses white text and the white arrow.
            if (TextUtils.equals(intimacy.getArrow_status(), "2")) {//高亮
                clickRulesIcon.setImageResource(R.mipmap.icon_userdetail_cp_right_king);
                currentCpView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_5b3b28));
                currentCpTitleView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_5b3b28));
                currentDifferView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_5b3b28));
                clickRulesView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_5b3b28));
            } else {
                currentCpView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_ffffff));
                currentCpTitleView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_ffffff));
                currentDifferView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_ffffff));
                clickRulesView.setTextColor(getResources().getColor(R.color.userdetail_cp_text_color_ffffff));
                clickRulesIcon.setImageResource(R.mipmap.icon_userdetail_cp_right_white);
            }
            // The gradient is applied only when both colors are present; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse. The corner radius is 27dp
            // converted to pixels.
            int[] colors = new int[2];
            if (!TextUtils.isEmpty(intimacy.getLeft_color()) && !TextUtils.isEmpty(intimacy.getRight_color())) {
                colors[0] = Color.parseColor(intimacy.getLeft_color());
                colors[1] = Color.parseColor(intimacy.getRight_color());
                AppUtil.setBackgroundDrawable(intimacyCurrentView, ScreenUtil.dpToPx(27), colors);
            }
        } else {
            intimacyCurrentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshDynamic(Dynamic dynamic) {
        if (userDynamicFragment != null) {
            userDynamicFragment.addDynamic(dynamic);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(Dynamic dynamic) {
        if (dynamic != null) {
            refreshDynamic(dynamic);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDynamicFragment = null;
        giftTabFragment = null;
        userDataFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 26 reloads the user by the presenter's user
        // id; every other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 26) {
                presenter.loadUser(presenter.getUserId());
            }
        }
    }
}
