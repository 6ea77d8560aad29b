/*
 * Shows a user's profile page: a header with an album banner, level and like counters and an auth
 * badge, above a two-tab pager holding a profile fragment and a dynamics fragment. Lifecycle runs
 * onCreateContent (inflate and bind views, build the tabs), then onAfterCreate (read the UserForm
 * param and decide self versus other). onResume, pull-to-refresh and the presenter's callbacks
 * then refresh the page. A single NormalClickListener routes taps from the page and from the
 * lazily built popup menu. The flags firstLoad, hasLoaded and fromSource decide the initial tab
 * and when self-editing is allowed.
 */
package cm.user.detail.au.userdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.MessageDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.PictureSelectUtil;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;

import app.dialogs.EditRemarkDialog;
import app.ui.list.ImagePagerAdapter;
import cm.user.detail.userdetail.AlbumPagerAdapter;

import profile.UserDetailPresenter;
import profile.UserDetailView;

import app.dynamic.UserDynamicFragment;

import mvp.BasePresenter2;
import image.ImageLoader;

import userdetail.UserDetailFragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ConfirmListener;
import listener.NormalClickListener;

public class TmUserDetailWidgetAU extends BaseWidget implements UserDetailView {
    /**
     * Cleared at the end of the first onUserDetailLoaded, so later reloads leave the user's chosen
     * tab alone.
     */
    public boolean firstLoad = true;
    public int userId;
    public UserForm userForm;
    public ViewPager bannerPager;
    public SVGAImageView authBadge;
    public AlbumPagerAdapter albumAdapter;
    public AppBarLayout appBarLayout;
    /**
     * True when the viewed user id equals the logged-in user's id; it switches the page between
     * the edit controls and the follow/message controls.
     */
    public boolean isSelf;
    public PopupWindow moreMenu;
    public UserDetailPresenter presenter;
    public ImageLoader loadStateHelper;
    public View menuView;
    public ConfirmDialog verifyDialog;
    public UserDetailFragment profileFragment;
    public TextView followText;
    public TextView blackListText;
    public EditRemarkDialog remarkDialog;
    public UserDynamicFragment dynamicFragment;
    public ImageView moreButton;
    public ViewPager contentPager;
    public SlidingTabLayout tabLayout;
    public ImagePagerAdapter tabAdapter;
    public ImageView userBgImage;
    /**
     * Entry source from the UserForm, or the cached "open" value when that is empty; "feed" makes
     * the page open on the dynamics tab.
     */
    public String fromSource;
    /**
     * Set after the first successful load; until then the self edit button ignores taps.
     */
    public boolean hasLoaded = false;
    /**
     * Cancel does nothing; confirm hands the entered remark text to the presenter to save.
     */
    public EditRemarkDialog.EditRemarkCallback remarkListener = new EditRemarkDialog.EditRemarkCallback() {
        @Override
        public void cancel() {
        }

        @Override
        public void onConfirm(String str) {
            TmUserDetailWidgetAU.this.presenter.saveRemark(str);
        }
    };

    /**
     * Confirming the sealed-account dialog closes the whole page.
     */
    public ConfirmListener sealConfirmListener=new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    /**
     * Rewrites the second tab title (index 1, the dynamics tab added second in setupViewPager)
     * with the total count. If the label is N characters and count is 5, the text is label+"(5)"
     * and the span from N to the end makes "(5)" 12sp.
     */
    public UserDynamicFragment.TotalCountListener dynamicCountListener=new  UserDynamicFragment.TotalCountListener() {
        @Override
        public void onTotalCount(int count) {
            TextView tab = tabLayout.getTitleView(1);
            SpannableString valueSpannable = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            valueSpannable.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)), getString(R.string.dynamic).length(), valueSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tab.setText(valueSpannable);
        }
    };


    /**
     * Dispatches by view id. Back ids finish the page. The more/edit id opens edit info for self,
     * once hasLoaded is set, and otherwise shows the popup. Popup items (follow, black list,
     * report, remark) dismiss the popup after acting.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_back||view.getId() == R.id.view_top_left||view.getId() == R.id.iv_title_back) {
                finish();
            } else if (view.getId() == R.id.iv_more||view.getId() == R.id.tv_edit) {
                // For another user whose data has not loaded yet, the tap is ignored by the empty
                // branch below.
                if (isSelf) {
                    if (!hasLoaded) {
                        return;
                    }
                    presenter.getRouter().openEditInfo();
                } else if (presenter.getUser() == null) {
                } else {
                    showMoreMenu(view);
                }
            } else if (view.getId() == R.id.iv_title_more) {
                if (presenter.getUser() == null) {
                    return;
                }
                showMoreMenu(view);
            } else if (view.getId() == R.id.tv_create_dynamic) {
                if (presenter.getUser() == null) {
                    return;
                }
                // Posting a dynamic requires ID-card auth; otherwise the real-name prompt is shown
                // instead.
                if (presenter.getUser().isAuthIdCard()) {
                    presenter.getRouter().openNewDynamic();
                } else {
                    showRealNameDialog();
                }
            } else if (view.getId() == R.id.tv_follow) {
                presenter.toggleFollow();
                moreMenu.dismiss();
            } else if (view.getId() == R.id.tv_add_black_list) {
                presenter.toggleBlackList();
                moreMenu.dismiss();
            } else if (view.getId() == R.id.tv_report) {
                presenter.getRouter().reportUser(presenter.getUser().getId());
                moreMenu.dismiss();
            } else if (view.getId() == R.id.tv_like_num) {
            } else {
                if (view.getId() == R.id.tv_private_message) {
                    if (presenter.getUser() != null) {
                        UserForm userForm = new UserForm();
                        userForm.setUserid(presenter.getUser().getId());
                        userForm.setAvatar_url(presenter.getUser().getAvatar_url());
                        presenter.getRouter().openChat(userForm);
                    }
                } else if(view.getId()==R.id.tv_remark) {
                    if (presenter.getUser() == null) {
                        return;
                    }
                    // A new dialog is built on each tap with the current user, so it starts from
                    // that user's data.
                    remarkDialog = new EditRemarkDialog(getActivity(), presenter.getUser());
                    remarkDialog.setCallback(remarkListener);
                    remarkDialog.show();
                    moreMenu.dismiss();
                }else if (view.getId() == R.id.iv_redpacket) {
                    // A task guide URL takes priority; only without one does self fall back to
                    // opening edit info.
                    TaskGuide taskGuide = presenter.getUser().getTask_guide();
                    if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getProfile_client_url())) {
                        presenter.getRouter().openUrl(taskGuide.getProfile_client_url());
                    } else if (isSelf) {
                        presenter.getRouter().openEditInfo();
                    }
                }
            }
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int i) {
        }

        public void onPageScrolled(int i, float f, int i2) {
        }

        // Shows a 1-based page counter; selecting index 2 with 5 albums gives "3/5".
        public void onPageSelected(int i) {
            setText(R.id.tv_page, (i + 1) + "/" + presenter.getUser().getAlbums().size());
        }
    };

    public AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        // The offset is 0 when fully expanded and grows more negative as the header collapses.
        // Below -649 the title bar becomes visible (0 is View.VISIBLE) on a white status bar;
        // otherwise it is invisible (4) on a transparent one.
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Show the title bar once the header has scrolled far enough up
            if (i < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, 0);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, 4);
            }
        }
    };

    public AlbumPagerAdapter.AlbumPageListener albumListener = new AlbumPagerAdapter.AlbumPageListener() {
        @Override
        public void onAlbumClick(int i) {
            // Converts every album into a JPEG LocalMedia by file URL, so the previewer opens at
            // the tapped index i within the full album list.
            List<Album> albums = presenter.getUser().getAlbums();
            ArrayList arrayList = new ArrayList();
            for (int i2 = 0; i2 < albums.size(); i2++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(albums.get(i2).getFile_url());
                arrayList.add(localMedia);
            }
            PictureSelectUtil.preview(i, arrayList);
        }
    };



    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
    }

    @Override
    public void onUserChanged(User user) {
    }

    /**
     * Wires the click dispatcher to the header and bottom-bar ids and attaches the refresh and
     * app-bar listeners. It creates the banner adapter with no data; onUserDetailLoaded fills it
     * later. It needs onCreateContent to have bound the views first.
     */
    public void addViewAction() {
        setViewOnClick(R.id.iv_redpacket, this.clickListener);
        setViewOnClick(R.id.iv_title_back, this.clickListener);
        setViewOnClick(R.id.iv_more, this.clickListener);
        setViewOnClick(R.id.iv_back, this.clickListener);
        setViewOnClick(R.id.iv_title_more, this.clickListener);
        setViewOnClick(R.id.rl_accost, this.clickListener);
        setViewOnClick(R.id.tv_create_dynamic, this.clickListener);
        setViewOnClick(R.id.rl_auth, this.clickListener);
        setViewOnClick(R.id.tv_charm_vlaue, this.clickListener);
        setViewOnClick(R.id.tv_fortune_value, this.clickListener);
        setViewOnClick(R.id.tv_like_num, this.clickListener);
        setViewOnClick(R.id.iv_mount_svga, this.clickListener);
        setViewOnClick(R.id.tv_private_message, this.clickListener);
        setViewOnClick(R.id.tv_edit, this.clickListener);

        this.smartRefreshLayout.setOnRefreshListener(this);
        this.appBarLayout.addOnOffsetChangedListener(this.offsetListener);

        this.bannerPager.addOnPageChangeListener(this.pageChangeListener);
        this.albumAdapter = new AlbumPagerAdapter(this.mActivity, null);
        this.albumAdapter.setOnAlbumClickListener(this.albumListener);
        // Keeps up to 3 album pages on each side of the current one alive while swiping.
        this.bannerPager.setOffscreenPageLimit(3);
        this.bannerPager.setAdapter(this.albumAdapter);
    }

    /**
     * After 300 ms, moves a page entered from "feed" to the dynamics tab and collapses the header.
     * The delay runs it after onAfterCreate has reset the pager to tab 0.
     */
    public void selectFeedTabDelayed() {
        postDelayed(new Runnable() {
            public void run() {
                if (appBarLayout != null && TextUtils.equals(fromSource, "feed")) {
                    contentPager.setCurrentItem(1);
                    appBarLayout.setExpanded(false);
                }
            }
        }, 300);
    }

    public TmUserDetailWidgetAU(Context context) {
        super(context);
    }

    public TmUserDetailWidgetAU(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public TmUserDetailWidgetAU(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Tells the presenter before the base widget finishes.
     */
    public void finish() {
        this.presenter.onWidgetFinish();
        super.finish();
    }

    public final SpannableStringBuilder buildLabelSpan(String label, String value) {
        int length = label.length();
        int lengthValue = !TextUtils.isEmpty(value) ? value.length() : 0;
        SpannableStringBuilder content = new SpannableStringBuilder(label + value);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), length, length + lengthValue, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(11, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(17, true), length, length + lengthValue, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Creates the presenter and the ImageLoader lazily on first call and returns the same
     * presenter afterwards.
     */
    public BasePresenter2 getPresenter() {
        if (this.presenter == null) {
            this.presenter = new UserDetailPresenter(this);
        }
        if (loadStateHelper == null) {
            loadStateHelper = new ImageLoader(-1);
        }
        return this.presenter;
    }

    /**
     * Reuses existing fragments if present. Adding order fixes the tab indices: 0 is the profile
     * and 1 is dynamics, which the count listener and the feed logic rely on. An offscreen limit
     * of 2 keeps both tabs alive.
     */
    public void setupViewPager() {
        if (profileFragment == null) {
            profileFragment = new UserDetailFragment();
        }
        if (dynamicFragment == null) {
            dynamicFragment = new UserDynamicFragment();
        }
        tabAdapter = new ImagePagerAdapter(mActivity.getSupportFragmentManager());
        tabAdapter.addFragment(profileFragment, "个人资料");
        tabAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));

        contentPager.setAdapter(tabAdapter);
        contentPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(contentPager);
    }

    /**
     * The prompt is built once and reused. Cancel dismisses it; confirm starts the "normal_verify"
     * flow through the user session.
     */
    public final void showRealNameDialog() {
        if (verifyDialog == null) {
            verifyDialog = new ConfirmDialog(getActivity(), "请先实名认证", "", new ConfirmDialog.DialogCallback() {
                @Override
                public void onCancel(String str) {
                    verifyDialog.dismiss();
                }

                @Override
                public void onConfirm(String str, String str2) {
                    AppFacade.getUserSession().startVerify("normal_verify");
                }
            });
        }
        verifyDialog.show();
    }

    /**
     * Builds the popup once, routing its items to the same clickListener. Each call shows it at
     * the right edge below the anchor and refreshes the follow and black-list labels. It then
     * resizes the popup to its content.
     */
    public void showMoreMenu(View view) {
        if (presenter.getUser() == null) {
            return;
        }
        if (moreMenu == null) {
            menuView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_dynamic_item, null);
            followText = menuView.findViewById(R.id.tv_follow);
            blackListText = menuView.findViewById(R.id.tv_add_black_list);
            blackListText.setOnClickListener(clickListener);
            followText.setOnClickListener(clickListener);
            menuView.findViewById(R.id.tv_remark).setOnClickListener(clickListener);
            menuView.findViewById(R.id.tv_report).setOnClickListener(clickListener);
            // This constructor gives the popup zero width and height, which is why the measured
            // size is applied with update below.
            moreMenu = new PopupWindow(menuView);
            moreMenu.setBackgroundDrawable(new ColorDrawable(0));
            moreMenu.setAnimationStyle(R.style.Animation_top_right);
            moreMenu.setFocusable(true);
            moreMenu.setOutsideTouchable(true);
        }
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        // X position: screen width minus 15dp and 92dp. At 1080px and density 3 that is 1080 - 45
        // - 276 = 759px. Y is the anchor's bottom edge on screen.
        int screenWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15) - DisplayHelper.dp2px(92);
        moreMenu.showAtLocation(view, 0, screenWidth, iArr[1] + view.getHeight());
        if (presenter.getUser().isBlacking()) {
            blackListText.setText(R.string.remove_black_list);
        } else {
            blackListText.setText(R.string.pull_black);
        }
        if (presenter.getUser().isFollowing()) {
            followText.setText(R.string.cancel_follow);
        } else {
            followText.setText(R.string.follow);
        }
        // UNSPECIFIED specs measure the menu at its natural size after the label texts changed.
        int makeMeasureSpec=View.MeasureSpec.makeMeasureSpec(0, 0);
        int makeMeasureSpec2=View.MeasureSpec.makeMeasureSpec(0, 0);
        menuView.measure(makeMeasureSpec, makeMeasureSpec2);
        int measuredWidth = menuView.getMeasuredWidth();
        int measuredHeight = menuView.getMeasuredHeight();
        moreMenu.update(measuredWidth, measuredHeight);
    }

    public void onAfterCreate() {
        // A missing or wrongly typed param closes the page, because everything below needs a
        // userid.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception unused) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Needs the presenter to exist already, since getLoginUser is read through it.
        isSelf = userId == presenter.getLoginUser().getId();
        fromSource = userForm.from;
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = AppFacade.getAppController().getCachedValue("open", true);
        }
        if (isSelf) {
            setImageResource(moreButton, R.mipmap.icon_tmm_edit_profile_au);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.ll_bottom_self, View.VISIBLE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreButton, R.mipmap.icon_tmm_more_au);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
            setVisibility(R.id.ll_bottom_self, View.GONE);
        }
        // Resets to the profile tab; selectFeedTabDelayed then overrides this for feed entries.
        contentPager.setCurrentItem(0,true);
        tabLayout.onPageSelected(0);
        selectFeedTabDelayed();
    }

    /**
     * Inflates the layout and binds the views before the other setup steps use them.
     * Pull-to-refresh is on and load-more is off, since paging belongs to the fragments. The tabs
     * are built here so contentPager has an adapter before onAfterCreate selects an item.
     */
    public void onCreateContent() {
        loadLayout(R.layout.user_tmm_detail_widget_au);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        moreButton = findViewById(R.id.iv_more);
        bannerPager = findViewById(R.id.vp_banner);
        userBgImage = findViewById(R.id.iv_user_bg);
        appBarLayout = findViewById(R.id.app_bar);
        contentPager = findViewById(R.id.viewpager);
        authBadge = findViewById(R.id.svga_auth);
        tabLayout = findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        setupViewPager();
    }

    public void onDestroy() {
        this.presenter.onWidgetDestroy();
        super.onDestroy();
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK, so back runs this widget's finish, which notifies the
        // presenter, before the base handling.
        if (i == 4) {
            finish();
        }
        return super.onKeyDown(i, keyEvent);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the header user data and restarts the dynamics list from its first page.
     */
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadUserDetail(userId);
        if (dynamicFragment != null) {
            dynamicFragment.requestFirstPage();
        }
    }

    /**
     * Reloads on every resume, so changes made on screens opened from here, such as edit info,
     * show on return.
     */
    public void onResume() {
        super.onResume();
        showProgress();
        presenter.loadUserDetail(userId);
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the pull-to-refresh indicator once the base widget reports loading is done.
     */
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * The name appears in two places, the header and the collapsed title bar, and both are kept in
     * sync.
     */
    public void setName(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
    }

    /**
     * Updates the shown names and drops the remark dialog reference. It then passes the new name
     * to the profile fragment.
     */
    @Override
    public void onRemarkChanged(User user) {
        setName(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
        if (profileFragment != null) {
            profileFragment.bindNickname(user);
        }
    }

    @Override
    public void onUserDetailLoaded(User user) {
        // Ignores results that arrive after the activity is no longer usable.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        dynamicFragment.bindUser(user.getId(),dynamicCountListener);
        profileFragment.bindUser(user,userForm);
        setVisibility(R.id.ll_value, View.VISIBLE);
        setName(user);
        setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.GONE : View.VISIBLE);
        if (user.getFortune_level_info() != null) {
            // buildLabelSpan("财富  ", "lv.3") styles characters 0-4 grey at 11sp and characters 4-8
            // dark at 17sp.
            setText(R.id.tv_fortune_value, buildLabelSpan("财富  ", "lv." + user.getFortune_level_info().getLevel()));
            setVisibility(R.id.tv_fortune_value, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_fortune_value, View.GONE);
        }
        if (user.getCharm_level_info() != null) {
            setText(R.id.tv_charm_vlaue, buildLabelSpan("魅力  ", "lv." + user.getCharm_level_info().getLevel()));
            setVisibility(R.id.tv_charm_vlaue, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_charm_vlaue, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getPraise_num())) {
            setText(R.id.tv_like_num, buildLabelSpan("获赞  ", user.getPraise_num()));
            setVisibility(R.id.tv_like_num, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_like_num, View.GONE);
        }
        if (user.isRealAuthPerson()) {
            authBadge.M("svga_user_detail_auth.svga");
            setVisibility(R.id.iv_auth, View.GONE);
        } else {
            setVisibility(authBadge, View.GONE);
            setVisibility(R.id.iv_auth, View.VISIBLE);
        }
        // For self, the real-person status overrides the badge chosen above. 2 or -1 shows the
        // static icon, 0 leaves the earlier choice, and any other value shows the animated badge.
        if (isSelf) {
            if (user.getReal_person_status() == 2 || user.getReal_person_status() == -1) {
                setVisibility(authBadge, View.GONE);
                setVisibility(R.id.iv_auth, View.VISIBLE);
            } else if (user.getReal_person_status() == 0) {

            } else {
                authBadge.M("svga_user_detail_auth.svga");
                setVisibility(R.id.iv_auth, View.GONE);
            }
        }
        if (user.getAlbums() == null || user.getAlbums().size() <= 0) {
            bannerPager.setVisibility(View.INVISIBLE);
            userBgImage.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.VISIBLE);
            userBgImage.setVisibility(View.INVISIBLE);
            // Albums are refilled on every load, so the banner matches the current album list.
            if (albumAdapter != null) {
                List arrayList = new ArrayList(user.getAlbums());
                albumAdapter.setData(arrayList);
            }
            setText(R.id.tv_page, "1/" + presenter.getUser().getAlbums().size());
        }
        // Tab choice on first load only. A select_tab of "feed" opens dynamics. Otherwise the page
        // goes to the profile tab unless it was entered from "feed", which leaves the delayed
        // switch in charge.
        if(firstLoad){
            if(TextUtils.equals("feed",user.getSelect_tab())){
                contentPager.setCurrentItem(1);
            }else if (!TextUtils.equals(fromSource, "feed")) {
                contentPager.setCurrentItem(0);
            }
        }
        hasLoaded = true;
        if(user.isSealAccount()){
            // A sealed account gets a message dialog showing its status text, and confirming it
            // closes the page.
            MessageDialog sealDialog=new MessageDialog(getContext(),user.getStatus_text());
            sealDialog.setConfirmText(this.getString(R.string.got_it));
            sealDialog.setConfirmListener(sealConfirmListener);
            sealDialog.show();
        }
        firstLoad=false;
    }
}
