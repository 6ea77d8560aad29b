/*
 * Drives a bottom-sheet gift panel that lets the user pick a gift, a quantity and one or more
 * recipients, then send it through a GiftPresenter. init inflates the layout, creates the
 * presenter and wires the click, page and load-more listeners. refreshTargetLayout picks which
 * recipient row to show from optionType and asks the presenter for the balance and gift list. When
 * the presenter reports onDiamondsLoaded, buildGiftPages makes one tab and one grid per page and
 * selectTab applies the first one. The fields selectedTab, selectedGift and currentQuantity, plus
 * the presenter's select-all and selected-user state, link tab changes, gift taps, the number
 * picker and the give button.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.dialog.GiftNumberDialog;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.svga.SVGAImageView;
import com.app.svga.SVGAParser;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.app.views.NoScrollViewPager;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.y.c.m.giftview.R;

import pager.GiftPagerAdapter;

import java.util.List;

import ui.GiftPanelView;
import base.ViewHelper;

import app.ui.list.SelectNumberAdapter;

import image.ImageLoader;

import listener.NormalClickListener;

import api.AppFacade;

import app.gift.presenter.GiftPresenter;
import app.gift.presenter.GiftViewHelper;

/**
 * Implements GiftPanelView, so the presenter reports progress, errors, balance changes, user-list
 * pages and send results back through the overridden methods below.
 */
public class GiftView extends LinearLayout implements GiftPanelView {

    /**
     * Created in init and set to null in release; most entry points return early when it is null,
     * so calls made after release do nothing.
     */
    public GiftPresenter presenter;
    public ImageLoader imageLoader;
    /**
     * Compared against "groupchat_personal", "familychat_personal", "groupchat_batch",
     * "familychat_batch" and "groupmember_batch". Any other value, null included, counts as a
     * single-target panel in isSingleTarget and hides both recipient rows in refreshTargetLayout.
     */
    public String optionType;
    public TextView giveButton;
    public TextView redeemedButton;
    public NoScrollViewPager viewPager;
    public GiftPagerAdapter pagerAdapter;
    /**
     * A new dialog is built on each tap of the quantity text, and closeWithAnimation dismisses the
     * latest one.
     */
    public GiftNumberDialog numberDialog;
    public AnsenTextView numberText;
    public TextView myDiamondNumber;

    public View rootView = null;
    public HtmlTextView bottomLeftTip;
    public AnsenImageView selectAllButton;
    public RecyclerView userRecyclerView;
    public SmartRefreshHorizontal refreshLayout;
    /**
     * Stays null until the first updateUserList call that does not hide the list; code that
     * touches it must check for null.
     */
    public UserSelectAdapter userAdapter;

    public SVGAParser svgaParser;
    /**
     * Cleared at the start of every selectTab and set again by onGiftClicked or restoreSelection;
     * every send path stops with a toast while it is null.
     */
    public Gift selectedGift;

    public ImageView namingIcon;
    public HtmlTextView namingTitle;
    public ImageView namingTag;
    public HtmlTextView namingNickname;
    /**
     * Set by showDesignationDialog and dismissed in onGiftSent once a send succeeds.
     */
    public DesignationDialog designationDialog;
    public RelativeLayout typesLayout;
    public View nobleBanner;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from closeWithAnimation after the exit animation's delay; the callback hears about the
     * hide before the view turns GONE.
     */
    private void hideView() {
        if (callback != null) {
            callback.onHide();
        }
        setVisibility(GONE);
    }

    /**
     * Marks the tab child at position, and its tv_two_type text, as selected and clears the
     * others. For three tabs and position 1, tab 0 is cleared, tab 1 is selected and tab 2 is
     * cleared. If the target is already selected, it returns at once and leaves any later tabs as
     * they are.
     */
    private void setTabSelect(int position) {
        int count = typesLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = typesLayout.getChildAt(i);
            View text = view.findViewById(R.id.tv_two_type);
            if (i == position) {
                if (view.isSelected()) {
                    return;
                }
                view.setSelected(true);
                text.setSelected(true);
            } else {
                view.setSelected(false);
                text.setSelected(false);
            }
        }
    }

    @Override
    public void requestDataFail(String errorMessage) {
        ViewHelper.requestDataFail(this, errorMessage);
    }

    @Override
    public void showProgress() {
        ViewHelper.showProgress(this);
    }

    /**
     * Progress and toasts go through the current activity only when it is a BaseActivity; for any
     * other activity, or none, the call does nothing.
     */
    @Override
    public void hideProgress() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    @Override
    public void showProgress(int type, final boolean cancelable, final boolean withAnim) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(type, cancelable, withAnim);
        }
    }

    @Override
    public void showToast(String text) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(text);
        }
    }

    /**
     * The resource id is resolved against this view's context before it reaches the activity,
     * which only takes a string.
     */
    @Override
    public void showToast(final int resId) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(getContext().getString(resId));
        }
    }

    @Override
    public void netUnable() {
        ViewHelper.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.netUnablePrompt(this);

    }

    @Override
    public void startRequestData() {
        ViewHelper.startRequestData(this);
    }

    /**
     * Ending a request only hides progress; any list refresh happens in the specific callbacks.
     */
    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * The success flag is ignored. The horizontal load-more indicator is closed after a 300 ms
     * delay whenever the refresh layout exists.
     */
    @Override
    public void stopRefreshing(boolean success) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(300);
        }
    }

    /**
     * The gift's diamond amount is taken as the new balance and written into both the cached user
     * and the label. On the bag tab, the matching prop by id gets the remaining count and is
     * dropped from the list at zero. The callback then gets the gift and the presenter's selected
     * user ids, and an open designation dialog is closed.
     */
    @Override
    public void onGiftSent(Gift gift) {
        if (gift == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        User user = presenter.getCurrentUser();
        if (user != null && user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(gift.getDiamond_amount());
        }
        setDiamonds(gift.getDiamond_amount());
        //更新背包数量
        if (selectedTab != null && selectedTab.isBag()) {
            List<Gift> bagGiftList = selectedTab.getProps();
            for (int i = 0; i < bagGiftList.size(); i++) {
                Gift bagGift = bagGiftList.get(i);
                // The loop breaks right after a possible remove, so the list is never iterated
                // again after it changes size.
                if (bagGift != null && TextUtils.equals(bagGift.getId(), gift.getId())) {
                    bagGift.setNum(gift.getNum());
                    if (gift.getNum() == 0) {
                        bagGiftList.remove(bagGift);
                    }
                    MLog.d("shizhe", "gift.getNum() " + gift.getNum());
                    gift.setBag(true);
                    bagGift.setBag(true);
                    break;
                }
            }
            // Looks up the grid for the current tab by selectedTabIndex and refreshes its adapter,
            // so a sold-out prop disappears and the new count shows.
            AlbumPagerAdapter adapter = (AlbumPagerAdapter) pagerAdapter.getPageView(selectedTabIndex).getAdapter();
            adapter.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.onGiftSentTo(gift, presenter.getSelectedUserIds());
            callback.onGiftSent(gift);
        }
        if (designationDialog != null && designationDialog.isShowing()) {
            designationDialog.dismiss();
        }
    }

    /**
     * Same balance update as onGiftSent, but the amount comes from the user item; userItem is not
     * null-checked.
     */
    @Override
    public void onUserItemUpdated(final UserItem userItem) {
        if (presenter == null) {
            return;
        }
        User user = presenter.getCurrentUser();
        if (user != null && user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(userItem.getAmount());
        }
        setDiamonds(userItem.getAmount());
    }

    /**
     * Animations inside the pager are stopped before the adapter is detached, while the grids are
     * still reachable. presenter.onDestroy runs before the reference is dropped. The listeners and
     * holder are nulled, and the presenter-guarded methods turn into no-ops afterwards.
     */
    public void release() {
        removeAllViews();

        if (viewPager != null) {
            stopSvgaAnimations(viewPager);
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager = null;
        }

        dismissListener = null;
        numberSelectListener = null;
        giftSelectListener = null;
        selectedHolder = null;
        pagerAdapter = null;

        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        callback = null;
        imageLoader = null;
        rootView = null;
        svgaParser = null;
    }

    /**
     * Walks the view tree depth-first. Each leaf SVGAImageView gets x(true) and then E(). A view
     * that is a ViewGroup is only walked into, never handled as a leaf.
     */
    public final void stopSvgaAnimations(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                stopSvgaAnimations(group.getChildAt(i));
            }
        } else if (view instanceof SVGAImageView) {
            SVGAImageView svgaView = (SVGAImageView) view;
            svgaView.x(true);
            svgaView.E();
        }
    }

    /**
     * A null user returns before any visibility changes, so the rows keep their previous state.
     */
    public final void showSingleUser(User user) {
        if (user == null) {
            return;
        }
        setViewVisibilityById(R.id.ll_more_user, View.GONE);
        setViewVisibilityById(R.id.ll_single, View.VISIBLE);

        ImageView singleAvatar = findViewById(R.id.iv_single_avatar);
        TextView singleNickname = findViewById(R.id.tv_single_nickname);

        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), singleAvatar, R.mipmap.icon_default_avatar);
        singleNickname.setText(user.getNickname());
    }

    /**
     * Only acts in "full_voice_room" mode. The presenter's first user, if present, is marked
     * selected and registered, so the first page of a mic list opens with that user already
     * picked.
     */
    public final void selectDefaultUser() {
        if (!TextUtils.equals(presenter.getMode(), "full_voice_room")) {
            return;
        }

        User defaultUser = presenter.getUser(0);
        if (defaultUser == null) {
            return;
        }

        defaultUser.setSelect(true);
        presenter.selectUser(defaultUser);
    }

    /**
     * Null-safe visibility setter, used where a view may not exist in the inflated layout.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public final void setViewVisibilityById(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Null-safe text setter, used for the quantity label from listener callbacks.
     */
    public final void setTextIfNotNull(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * The old click listener is removed first, so a hidden row or one showing a new gift never
     * keeps the previous gift's link. With no guide info the row is hidden. Otherwise the row
     * shows the gift icon, name, guide text and an optional tag image. A click opens client_url
     * only if it is non-empty and the presenter still exists.
     */
    public final void showGuideInfo(Gift gift) {
        if (presenter == null) {
            return;
        }
        final Gift.GuideInfo guideInfo = gift.getGuide_info();
        final int contentId = R.id.ll_naming;

        findViewById(contentId).setOnClickListener(null);

        if (guideInfo == null) {
            setViewVisibility(findViewById(contentId), View.GONE);
            return;
        }

        setViewVisibility(findViewById(contentId), View.VISIBLE);
        imageLoader.loadImage(gift.getImage_url(), namingIcon);
        namingTitle.setHtmlText(gift.getName());
        namingNickname.setHtmlText(guideInfo.getContent());

        if (!TextUtils.isEmpty(guideInfo.getImage_url())) {
            namingTag.setVisibility(View.VISIBLE);
            imageLoader.loadImage(guideInfo.getImage_url(), namingTag);
        } else {
            namingTag.setVisibility(View.GONE);
        }

        findViewById(contentId).setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (!TextUtils.isEmpty(guideInfo.getClient_url())) {
                    if (presenter == null) {
                        return;
                    }
                    presenter.getRouter().openUrl(guideInfo.getClient_url());
                }
            }
        });
    }

    /**
     * Clears the selected users first, so selecting all starts from an empty set. It then stores
     * the flag and applies it to every user before redrawing the list, if the list adapter exists.
     */
    public final void updateAllSelection(boolean selected) {
        presenter.clearSelectedUsers();
        presenter.setSelectAll(selected);
        presenter.selectAllUsers(selected);
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the quantity to 1 in both the field and the label and returns the selected gift's
     * max_num, which the number dialog uses as its upper bound. selectedGift must be non-null.
     */
    public int initQuantity() {
        currentQuantity = 1;
        numberText.setText("1");
        return selectedGift.getMax_num();
    }

    /**
     * Tabs sit in a RelativeLayout and are placed by start margin. Each tab is 69 dp wide, so
     * position 2 starts at 138 dp. The icon pair depends on the page kind; a page that matches no
     * kind keeps the view's default drawables.
     */
    public final void addTypeTab(final int position, GiftP pageData) {
        RelativeLayout typeContainer = findViewById(R.id.rl_types);
        // Inflating with a null parent drops the root's XML layout params, which is why explicit
        // params are built below.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.giftview_banner_type_item, null);

        AnsenTextView tabText = tabView.findViewById(R.id.tv_two_type);
        tabText.setText(pageData.getTitle());

        if (pageData.isNormal()) {
            tabText.setSelectDrawable(R.mipmap.icon_general_gift_select);
            tabText.setUnselectDrawable(R.mipmap.icon_general_gift_normal);
        } else if (pageData.isNoble()) {
            tabText.setSelectDrawable(R.mipmap.icon_vip_gift_select);
            tabText.setUnselectDrawable(R.mipmap.icon_vip_gift_normal);
        } else if (pageData.isBag()) {
            tabText.setSelectDrawable(R.mipmap.icon_packet_select);
            tabText.setUnselectDrawable(R.mipmap.icon_packet_normal);
        } else if (pageData.isMore()) {
            tabText.setSelectDrawable(R.mipmap.icon_giftview_more);
            tabText.setUnselectDrawable(R.mipmap.icon_giftview_more);
        } else if (pageData.isDesignation()) {
            tabText.setSelectDrawable(R.mipmap.icon_designation_select);
            tabText.setUnselectDrawable(R.mipmap.icon_designation_normal);
        }

        tabText.e();

        int tabWidth = DisplayHelper.dp2px(69);
        int marginStart = tabWidth * position;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(marginStart);

        // The page is looked up at click time. A page with a client_url opens that link instead of
        // switching pages. Otherwise the pager moves, and its page listener calls selectTab.
        tabView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                GiftP tab = presenter.getGiftPagesList().get(position);
                if (tab != null && !TextUtils.isEmpty(tab.getClient_url())) {
                    presenter.getRouter().openUrl(tab.getClient_url());
                } else {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tabView.setLayoutParams(params);
        typeContainer.addView(tabView);
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * The label is optional; without it the amount is dropped. An int of 0 shows as "0".
     */
    public void setDiamonds(int amount) {
        if (myDiamondNumber == null) {
            return;
        }
        myDiamondNumber.setText(amount + "");
    }

    public GiftCallback callback;


    /**
     * Shows the multi-user row, hides the single row and asks the presenter for the first user
     * page, which comes back through updateUserList.
     */
    public final void showBatchMode() {
        setViewVisibilityById(R.id.ll_more_user, View.VISIBLE);
        setViewVisibilityById(R.id.ll_single, View.GONE);
        presenter.loadUserList();
    }

    /**
     * Chooses the recipient row from optionType. For example, "familychat_batch" shows the
     * multi-user row, turns select-all off and loads users, while "groupmember_batch" shows the
     * single row without filling it. Balance and gift list are requested only until
     * onDiamondsLoaded sets loaded, so repeat calls only switch rows.
     */
    public void refreshTargetLayout() {
        if (presenter == null) {
            return;
        }

        if ("groupchat_personal".equals(optionType) || "familychat_personal".equals(optionType)) {
            showSingleUser(presenter.getSelectedUser());
        } else if ("groupchat_batch".equals(optionType) || "familychat_batch".equals(optionType)) {
            setViewVisibilityById(R.id.ll_more_user, View.VISIBLE);
            setViewVisibilityById(R.id.ll_single, View.GONE);
            resetSelectAll();
            showBatchMode();
        } else if ("groupmember_batch".equals(optionType)) {
            setViewVisibilityById(R.id.ll_more_user, View.GONE);
            setViewVisibilityById(R.id.ll_single, View.VISIBLE);
        } else {
            setViewVisibilityById(R.id.ll_more_user, View.GONE);
            setViewVisibilityById(R.id.ll_single, View.GONE);
        }

        if (!loaded) {
            presenter.loadBalance();
            presenter.loadGiftList(source);
        }
    }

    /**
     * True only for the two chat batch types; the tip click uses it to decide whether to reload
     * users.
     */
    public boolean isBatchChat() {
        return "groupchat_batch".equals(optionType) || "familychat_batch".equals(optionType);
    }

    /**
     * True for every type except the three batch types, including null and the personal types; the
     * send methods use it to pick the target id path.
     */
    public boolean isSingleTarget() {
        return !"groupchat_batch".equals(optionType)
                && !"groupmember_batch".equals(optionType)
                && !"familychat_batch".equals(optionType);
    }

    /**
     * Restores the unselected icon for the current mode and clears all selection through
     * updateAllSelection(false).
     */
    public final void resetSelectAll() {
        selectAllButton.setSelected(false);

        if (TextUtils.equals(presenter.getMode(), "full_voice_room")) {
            selectAllButton.setImageResource(R.mipmap.icon_gift_all_select_mic);
        } else {
            selectAllButton.setImageResource(R.mipmap.icon_gift_all_select);
        }

        updateAllSelection(false);
    }

    /**
     * hideList hides both recipient rows and stops there. Otherwise the adapter is created once
     * over presenter.getUserItems(), and later pages appear through notifyDataSetChanged on that
     * same adapter.
     */
    @Override
    public void updateUserList(boolean hideList) {
        if (presenter == null) {
            return;
        }

        if (hideList) {
            setViewVisibilityById(R.id.ll_more_user, View.GONE);
            setViewVisibilityById(R.id.ll_single, View.GONE);
            return;
        }

        setViewVisibilityById(R.id.ll_more_user, View.VISIBLE);

        if (userAdapter == null) {
            userAdapter = new UserSelectAdapter(getContext(), presenter.getUserItems());
            userAdapter.setListener(userSelectListener);
            userRecyclerView.setAdapter(userAdapter);
        }

        // 第一页时，自动勾选目标用户（群麦模式）
        if (presenter.getUserListP() != null && presenter.getUserListP().isFirstPage()) {
            selectDefaultUser();
        }

        userAdapter.notifyDataSetChanged();
        // Closes the load-more indicator opened by the horizontal refresh layout after a page
        // arrives.
        stopRefreshing(false);
    }

    /**
     * Flips the tapped user's selection. On the designation tab the adapter's setUserSelected is
     * used and the user becomes the presenter's target id, since a designation goes to the target
     * id. The presenter's selected set follows the resulting state. A tap while select-all is on
     * turns select-all off and clears the selection.
     */
    public UserSelectAdapter.UserSelectListener userSelectListener = new UserSelectAdapter.UserSelectListener() {
        @Override
        public void onUserSelected(int position, User user) {
            if (presenter == null) {
                return;
            }

            boolean newSelectState = !user.isSelect();

            if (selectedTab == null || !selectedTab.isDesignation()) {
                user.setSelect(newSelectState);
                userAdapter.notifyItemChanged(position, user);
            } else {
                userAdapter.setUserSelected(user, newSelectState);
                presenter.setTargetId(user.getId());
            }

            if (user.isSelect()) {
                presenter.selectUser(user);
            } else {
                presenter.deselectUser(user);
            }

            if (presenter.isSelectAll()) {
                resetSelectAll();
            }
        }
    };

    /**
     * Holder whose animation played last, with its position in lastPosition; playGiftAnimation
     * uses both to reset the previous item when another one is tapped.
     */
    public AlbumPagerAdapter.GiftItemHolder selectedHolder = null;
    public int lastPosition = 0;
    /**
     * Set by onDiamondsLoaded, so refreshTargetLayout does not reload the balance and gift list
     * again.
     */
    public boolean loaded = false;
    /**
     * Set through setFr and passed to loadGiftList and sendGiftToUser.
     */
    public String source = "";

    /**
     * Must run before any other method, since it creates the presenter and looks up every view.
     * The layout is attached to this view, and the mode is stored only when non-empty. Select
     * numbers load here so the quantity dialog has options when first opened. With
     * withSingleNotFull false, balance and gifts are not requested here.
     */
    public void init(Context context, int userId, String mode, boolean withSingleNotFull) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_view_new, this, true);
        presenter = new GiftPresenter(this);
        presenter.setTargetId(userId);
        imageLoader = new ImageLoader();

        if (!TextUtils.isEmpty(mode)) {
            presenter.setMode(mode);
        }
        // the quantities the number picker offers
        presenter.loadSelectNumbers();

        nobleBanner = findViewById(R.id.rl_noble_banner);
        typesLayout = findViewById(R.id.rl_types);
        namingIcon = findViewById(R.id.iv_naming_icon);
        namingTitle = findViewById(R.id.tv_naming_title);
        namingTag = findViewById(R.id.iv_naming_tag);
        namingNickname = findViewById(R.id.tv_naming_nickname);
        numberText = rootView.findViewById(R.id.tv_number);
        myDiamondNumber = rootView.findViewById(R.id.tv_my_diamond_number);

        bottomLeftTip = rootView.findViewById(R.id.tv_bottom_left_tip);
        bottomLeftTip.setOnClickListener(clickListener);

        nobleBanner.setOnClickListener(clickListener);

        selectAllButton = findViewById(R.id.iv_select_all);
        selectAllButton.setOnClickListener(clickListener);
        selectAllButton.setSelected(false);

        if (TextUtils.equals(presenter.getMode(), "full_voice_room")) {
            selectAllButton.setImageResource(R.mipmap.icon_gift_all_select_mic);
        } else {
            selectAllButton.setImageResource(R.mipmap.icon_gift_all_select);
        }

        userRecyclerView = findViewById(R.id.recyclerview_users);
        // Without item animations and with a fixed size, per-item selection changes redraw in
        // place.
        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        userRecyclerView.setLayoutManager(layoutManager);

        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; only load-more, which pages through users via
        // presenter.loadMoreUsers.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMoreUsers();
            }
        });

        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setOnClickListener(clickListener);

        redeemedButton = rootView.findViewById(R.id.tv_redeemed);
        redeemedButton.setOnClickListener(clickListener);

        numberText.setOnClickListener(clickListener);

        viewPager = rootView.findViewById(R.id.viewpager);
        // Swipes are turned off, so pages change only through the tab clicks.
        viewPager.setNoScroll(true);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // A tap on this area outside the panel content closes the panel.
        View contentLayout = rootView.findViewById(R.id.view_line_top);
        contentLayout.setOnClickListener(clickListener);

        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }

        setViewVisibility(myDiamondNumber, VISIBLE);
        setViewVisibility(redeemedButton, VISIBLE);
        setViewVisibility(numberText, VISIBLE);


        if (withSingleNotFull) {
            refreshTargetLayout();
        }
    }

    /**
     * Only onPageSelected is used, so every page change, whether from a tab click or code, runs
     * selectTab for that index.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The give button routes by tab: bag props go to sendBagGiftAction, designations to
     * sendDesignationAction, and everything else to sendGiftToSelected. The recharge button logs
     * an event before opening recharge. The select-all button toggles, swaps to the cancel icon
     * when on or the mode icon when off, then applies the state to all users.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (presenter == null) {
                return;
            }

            if (v.getId() == R.id.tv_give) {
                if (selectedTab != null && selectedTab.isBag()) {
                    sendBagGiftAction();
                } else {
                    if (selectedTab != null && selectedTab.isDesignation()) {
                        sendDesignationAction();
                    } else {
                        sendGiftToSelected();
                    }
                }
            } else if (v == redeemedButton) {
                AppFacade.getUserSession().logEvent("", "recharge");
                AppFacade.getUserSession().openRecharge(presenter.getRecharge());
            } else if (v == numberText) {
                if (selectedGift == null) {
                    presenter.showToastById(R.string.please_select_gift);
                    return;
                }

                numberText.setSelected(true);
                // initQuantity is called while the dialog is built, so opening the picker also
                // resets the current quantity to 1.
                numberDialog = new GiftNumberDialog(getContext(), presenter.getSelectNumberList(), initQuantity());
                numberDialog.setSelectNumbers(presenter.getSelectNumberList());
                numberDialog.setAnchorView(giveButton);
                numberDialog.setNumberSelectListener(numberSelectListener);
                numberDialog.setDismissListener(dismissListener);
            } else if (v.getId() == R.id.view_line_top) {
                closeWithAnimation();
            } else if (v.getId() == R.id.tv_bottom_left_tip) {
                if (isBatchChat()) {
                    presenter.loadUserList();
                }
            } else if (v.getId() == R.id.rl_noble_banner) {
                if (presenter.getGiftList() != null) {
                    presenter.getRouter().openUrl(presenter.getGiftList().getNoble_recharge_url());
                }
            } else if (v.getId() == R.id.iv_select_all) {
                boolean newSelectState = !selectAllButton.isSelected();
                selectAllButton.setSelected(newSelectState);

                if (!newSelectState) {
                    if (TextUtils.equals(presenter.getMode(), "full_voice_room")) {
                        selectAllButton.setImageResource(R.mipmap.icon_gift_all_select_mic);
                    } else {
                        selectAllButton.setImageResource(R.mipmap.icon_gift_all_select);
                    }
                } else {
                    selectAllButton.setImageResource(R.mipmap.icon_gift_all_select_cancle);
                }

                updateAllSelection(newSelectState);
            }
        }
    };

    /**
     * Resolves recipients for a bag send. A single target uses the presenter's target id.
     * "groupmember_batch" uses the channel set by setSelectIds, or "all". Other batch types prefer
     * "all_mic" in a voice room, then "all", then the selected user ids. With nothing chosen and
     * select-all off, a prompt toast is shown and nothing is sent.
     */
    public final void sendBagGiftAction() {
        if (presenter == null) {
            return;
        }

        if (selectedGift == null) {
            presenter.showToastById(R.string.please_select_gift);
            return;
        }

        if (isSingleTarget()) {
            presenter.sendGiftByMode(selectedGift, currentQuantity, String.valueOf(presenter.getTargetIdValue()), "");
        } else if ("groupmember_batch".equals(optionType)) {
            if (TextUtils.isEmpty(presenter.getChannel()) && !presenter.isSelectAll()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSelectAll()) {
                presenter.sendGiftByMode(selectedGift, currentQuantity, "", "all");
            } else {
                presenter.sendGiftByMode(selectedGift, currentQuantity, presenter.getChannel(), "");
            }
        } else {
            if (TextUtils.isEmpty(presenter.getSelectedUserIds()) && !presenter.isSelectAll()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSelectAllInVoiceRoom()) {
                presenter.sendGiftByMode(selectedGift, currentQuantity, "", "all_mic");
            } else if (presenter.isSelectAll()) {
                presenter.sendGiftByMode(selectedGift, currentQuantity, "", "all");
            } else {
                presenter.sendGiftByMode(selectedGift, currentQuantity, presenter.getSelectedUserIds(), "");
            }
        }
    }

    /**
     * Same recipient rules as the bag send, but the scope and id come first in sendGiftToUsers,
     * and a single target goes through sendGiftToUser with source and quantity.
     */
    public final void sendGiftToSelected() {
        if (presenter == null) {
            return;
        }

        if (selectedGift == null) {
            presenter.showToastById(R.string.please_select_gift);
            return;
        }

        if (isSingleTarget()) {
            presenter.sendGiftToUser(selectedGift, source, currentQuantity);
        } else if ("groupmember_batch".equals(optionType)) {
            if (TextUtils.isEmpty(presenter.getChannel()) && !presenter.isSelectAll()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSelectAll()) {
                presenter.sendGiftToUsers("all", "", selectedGift, currentQuantity);
            } else {
                presenter.sendGiftToUsers("", presenter.getChannel(), selectedGift, currentQuantity);
            }
        } else {
            if (TextUtils.isEmpty(presenter.getSelectedUserIds()) && !presenter.isSelectAll()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSelectAllInVoiceRoom()) {
                presenter.sendGiftToUsers("all_mic", "", selectedGift, currentQuantity);
            } else if (presenter.isSelectAll()) {
                presenter.sendGiftToUsers("all", "", selectedGift, currentQuantity);
            } else {
                presenter.sendGiftToUsers("", presenter.getSelectedUserIds(), selectedGift, currentQuantity);
            }
        }
    }

    /**
     * A designation needs a target id of at least 1, which the designation tab's user tap sets.
     * The chosen quantity is written into the gift before sendGiftWithNumber reads it.
     */
    public final void sendDesignationAction() {
        if (presenter == null) {
            return;
        }

        if (selectedGift == null) {
            presenter.showToastById(R.string.please_select_designations);
            return;
        }

        if (presenter.getTargetIdValue() < 1) {
            presenter.showToastMessage("请选择送礼物对象");
            return;
        }

        selectedGift.setNum(currentQuantity);
        presenter.sendGiftWithNumber(selectedGift);
    }

    /**
     * Forwards the designation picked in the dialog to the presenter to buy it.
     */
    public DesignationDialog.DesignationCallback designationCallback = new DesignationDialog.DesignationCallback() {
        @Override
        public void onDesignationSelected(Designation designation) {
            presenter.buyDesignation(designation);
        }
    };

    /**
     * Page currently shown and its index; set in selectTab and read by the give button, user taps
     * and onGiftSent.
     */
    public GiftP selectedTab = null;
    public int selectedTabIndex = 0;
    /**
     * Reset to 1 by initQuantity and changed by numberSelectListener; passed to every send call.
     */
    public int currentQuantity = 1;

    /**
     * Closes the dialog, stores the chosen count and shows it; the count is not clamped here.
     */
    public SelectNumberAdapter.OnNumberSelectedListener numberSelectListener =
            new SelectNumberAdapter.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int position, SelectNumber selectNumber) {
                    numberDialog.dismiss();
                    currentQuantity = selectNumber.getNum();
                    setTextIfNotNull(numberText, String.valueOf(currentQuantity));
                }
            };

    /**
     * Clears the quantity text's selected look that was set when the dialog opened.
     */
    public GiftNumberDialog.DismissListener dismissListener = new GiftNumberDialog.DismissListener() {
        @Override
        public void dismiss() {
            numberText.setSelected(false);
        }
    };

    /**
     * selectedGift and the guide row are cleared before the presenter check, so even an empty
     * panel drops the old selection. The tab is stored in the presenter, and any gift flagged
     * is_selected is restored. For example, a bag tab with zero props shows the empty text and
     * makes the give button INVISIBLE, which keeps its space in the layout.
     */
    public final void selectTab(int index) {
        selectedGift = null;

        setViewVisibility(findViewById(R.id.ll_naming), GONE);
        setTabSelect(index);

        if (presenter == null || presenter.getGiftPagesList().isEmpty()) {
            return;
        }

        selectedTabIndex = index;
        selectedTab = presenter.getGiftPagesList().get(index);
        presenter.setGiftPage(selectedTab);

        restoreSelection();

        AlbumPagerAdapter adapter = (AlbumPagerAdapter) pagerAdapter.getPageView(index).getAdapter();
        adapter.notifyDataSetChanged();

        findViewById(R.id.rl_head).setVisibility(VISIBLE);

        // The noble banner appears only on the noble tab when the gift list has a non-empty
        // recharge URL.
        if (presenter.getGiftList() != null && selectedTab.isNoble()) {
            String nobleUrl = presenter.getGiftList().getNoble_recharge_url();
            if (!TextUtils.isEmpty(nobleUrl)) {
                setViewVisibility(nobleBanner, VISIBLE);
            } else {
                setViewVisibility(nobleBanner, GONE);
            }
        } else {
            setViewVisibility(nobleBanner, GONE);
        }

        if (selectedTab == null) {
            setViewVisibilityById(R.id.tv_empty, VISIBLE);
            setViewVisibilityById(R.id.tv_give, INVISIBLE);
        } else if (selectedTab.isBag() && (selectedTab.getProps() == null || selectedTab.getProps().size() == 0)) {
            setViewVisibilityById(R.id.tv_empty, VISIBLE);
            setViewVisibilityById(R.id.tv_give, INVISIBLE);
        } else if ((selectedTab.isVipGifts() || selectedTab.isNormal())
                && (selectedTab.getGifts() == null || selectedTab.getGifts().size() == 0)) {
            setViewVisibilityById(R.id.tv_empty, VISIBLE);
            setViewVisibilityById(R.id.tv_give, INVISIBLE);
        } else if (selectedTab.isDesignation()
                && (selectedTab.getDesignations() == null || selectedTab.getDesignations().size() == 0)) {
            setViewVisibilityById(R.id.tv_empty, VISIBLE);
            setViewVisibilityById(R.id.tv_give, INVISIBLE);
        } else {
            setViewVisibilityById(R.id.tv_empty, GONE);
            setViewVisibilityById(R.id.tv_give, VISIBLE);
        }

        // Bag props have no quantity picker, so the quantity text is hidden but keeps its space.
        if (selectedTab != null && selectedTab.isBag()) {
            setViewVisibility(numberText, INVISIBLE);
        } else {
            setViewVisibility(numberText, VISIBLE);
        }

        // Designations go to one target, so select-all is hidden and cleared on that tab. Other
        // tabs show it and clear only its look, unless select-all is on.
        if (selectedTab != null && selectedTab.isDesignation()) {
            setViewVisibility(selectAllButton, GONE);
            updateAllSelection(false);
        } else {
            if (!presenter.isSelectAll()) {
                selectAllButton.setSelected(false);
            }
            setViewVisibility(selectAllButton, VISIBLE);
        }
    }

    /**
     * Any open number dialog is dismissed first. hideView runs 200 ms later so the exit animation
     * can play before the view becomes GONE.
     */
    public void closeWithAnimation() {
        if (numberDialog != null) {
            numberDialog.dismiss();
        }

        Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit);
        startAnimation(exitAnimation);

        postDelayed(this::hideView, 200);
    }

    /**
     * The bag tab is reloaded on each show so prop counts match the server. The diamond label
     * comes from the cached user's diamond info. onShow fires after the enter animation starts.
     */
    public void showWithAnimation() {
        if (presenter == null) {
            return;
        }

        if (selectedTab != null && selectedTab.isBag()) {
            refreshBag();
        }

        User currentUser = presenter.getCurrentUser();
        if (currentUser.getDiamond_info() != null) {
            setDiamonds(currentUser.getDiamond_info().getAmount());
        }

        setVisibility(VISIBLE);

        Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
        startAnimation(enterAnimation);

        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * Red-packet and lucky-draw items close the panel and hand off to the session or a URL instead
     * of being selected. Any other gift is marked, becomes selectedGift with quantity 1, then has
     * its animation and guide row shown.
     */
    public void onGiftClicked(int position, Gift gift, AlbumPagerAdapter.GiftItemHolder holder) {
        if (presenter == null) {
            return;
        }

        if (gift.isRedPacket()) {
            closeWithAnimation();
            AppFacade.getUserSession().sendRedPacket(new RedPacket("send_redpacket", "live", presenter.getOptionId()));
        } else if (gift.isLuckDraw()) {
            closeWithAnimation();
            presenter.getRouter().openUrl(gift.getClick_url());
        } else {
            gift.setSelect(true);
            pagerAdapter.update();

            selectedGift = gift;
            initQuantity();

            playGiftAnimation(position, gift, holder);
            showGuideInfo(gift);
        }
    }

    /**
     * When a different position is tapped, the previous holder's animation view is hidden, its
     * icon shown again and its svgaView.E() called. The first holder is recorded at once. Later
     * holders are recorded only when svgaView.S reports result 0, which also hides the static
     * icon. Any other result, or an empty animation URL, leaves the icon visible.
     */
    public final void playGiftAnimation(int position, Gift gift, AlbumPagerAdapter.GiftItemHolder holder) {
        if (holder == null) {
            return;
        }

        if (selectedHolder != null && lastPosition != position) {
            if (selectedHolder.svgaView != null) {
                selectedHolder.svgaView.setVisibility(GONE);
                selectedHolder.iconView.setVisibility(VISIBLE);
                selectedHolder.svgaView.E();
            }
        }

        if (selectedHolder == null) {
            lastPosition = position;
            selectedHolder = holder;
        }

        if (!TextUtils.isEmpty(gift.getAnimation_url())) {
            holder.svgaView.S(gift.getAnimation_url(), new CustomerCallback() {
                @Override
                public void customerCallback(int resultCode) {
                    if (resultCode == 0) {
                        lastPosition = position;
                        selectedHolder = holder;
                        holder.iconView.setVisibility(INVISIBLE);
                    } else {
                        MLog.d("shizhe", "GiftView parseCompletion onError gift.getAnimation_url()" + gift.getAnimation_url());
                        holder.svgaView.setVisibility(GONE);
                        holder.iconView.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            holder.svgaView.setVisibility(GONE);
            holder.iconView.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds every page from the presenter. The tabs are cleared first so a reload does not
     * stack them. Each page gets a tab and a four-column transparent GridView. Bag pages list
     * props, designation pages list designations, and others list gifts. The new pager adapter
     * replaces the old one, and the give button is shown.
     */
    public final void buildGiftPages() {
        if (presenter == null) {
            return;
        }
        List<GiftP> pages = presenter.getGiftPagesList();

        GridView[] pageViews = new GridView[pages.size()];

        if (typesLayout != null) {
            typesLayout.removeAllViews();
        }

        for (int i = 0; i < pages.size(); i++) {
            GiftP page = pages.get(i);
            addTypeTab(i, page);

            GridView gridView = new GridView(getContext());
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            int column = 4;
            List<Gift> itemList;

            if (page.isBag()) {
                itemList = page.getProps();
            } else if (page.isDesignation()) {
                itemList = page.getDesignations();
            } else {
                itemList = page.getGifts();
            }

            AlbumPagerAdapter adapter = new AlbumPagerAdapter(
                    getContext(),
                    itemList,
                    page.isVipGifts(),
                    presenter,
                    page.isBag()
            );
            adapter.setItemListener(giftSelectListener);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(column);

            int transparent = android.graphics.Color.TRANSPARENT;
            gridView.setBackgroundColor(transparent);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            gridView.setLayoutParams(layoutParams);

            pageViews[i] = gridView;
        }

        pagerAdapter = new GiftPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        giveButton.setVisibility(VISIBLE);
    }

    /**
     * Marks data as loaded, rebuilds pages and tabs, and returns to the first tab before showing
     * the balance.
     */
    @Override
    public void onDiamondsLoaded(int diamondAmount) {
        if (presenter == null) {
            return;
        }

        loaded = true;
        buildGiftPages();
        selectTab(0);
        setDiamonds(diamondAmount);
    }

    /**
     * Requests balance and gifts even when loaded is already true, unlike refreshTargetLayout.
     */
    public void refreshBag() {
        if (presenter == null) {
            return;
        }

        presenter.loadBalance();
        presenter.loadGiftList(source);
    }

    /**
     * Clears each gift's select flag and re-marks those flagged is_selected. If several are
     * flagged, for example gifts 1 and 3, both stay marked but selectedGift ends as gift 3, since
     * later matches overwrite it.
     */
    public void restoreSelection() {
        if (presenter == null) {
            return;
        }

        for (Gift gift : presenter.getGifts()) {
            gift.setSelect(false);
            if (gift.isIs_selected()) {
                selectedGift = gift;
                gift.setSelect(true);
                initQuantity();
            }
        }
    }

    /**
     * Unmarks every gift the presenter holds before onGiftClicked marks the tapped one, so only
     * one item shows as selected.
     */
    public AlbumPagerAdapter.GiftItemListener giftSelectListener =
            new AlbumPagerAdapter.GiftItemListener() {
                @Override
                public void onGiftClick(int position, Gift gift, AlbumPagerAdapter.GiftItemHolder holder) {
                    if (presenter == null) {
                        return;
                    }

                    for (int i = 0; i < presenter.getGifts().size(); i++) {
                        Gift item = presenter.getGift(i);
                        if (item != null) {
                            item.setSelect(false);
                        }
                    }

                    onGiftClicked(position, gift, holder);
                }
            };

    /**
     * Writes the same presenter option id as setOptionId.
     */
    public void setFamilyId(String familyId) {
        presenter.setOptionId(familyId);
    }

    public void setOptionId(String optionId) {
        if (presenter != null) {
            presenter.setOptionId(optionId);
        }
    }

    public void setUserId(int userId) {
        if (presenter != null) {
            presenter.setTargetId(userId);
        }
    }

    /**
     * Only stores the type; it takes effect on the next refreshTargetLayout and in later sends.
     */
    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * Sets only the presenter flag; the select-all button's look is not changed here.
     */
    public void setAll(boolean all) {
        presenter.setSelectAll(all);
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    public void setFr(String fr) {
        this.source = fr;
    }

    /**
     * The value is passed to the presenter as its tag.
     */
    public void setSex(String sex) {
        if (presenter != null) {
            presenter.setTag(sex);
        }
    }

    /**
     * The value becomes the presenter's channel, which "groupmember_batch" sends use as the
     * recipient ids.
     */
    public void setSelectIds(String selectIds) {
        if (presenter == null) {
            return;
        }
        presenter.setChannel(selectIds);
    }

    /**
     * Empty or null names are ignored; others go to setLeftBottomTip.
     */
    @Deprecated
    public void setNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            setLeftBottomTip(nickName);
        }
    }

    /**
     * Reuses the single-user row with its avatar hidden, so the nickname text shows a plain tip.
     */
    public void setLeftBottomTip(String tip) {
        setViewVisibilityById(R.id.ll_more_user, View.GONE);
        setViewVisibilityById(R.id.ll_single, View.VISIBLE);
        setViewVisibilityById(R.id.iv_single_avatar, GONE);

        TextView singleNickname = findViewById(R.id.tv_single_nickname);
        singleNickname.setText(tip);
    }

    public void setSingleUser(User user) {
        if (presenter != null) {
            presenter.setSelectedUser(user);
        }
    }

    /**
     * Stamps the current target id onto the designation before opening the dialog. The panel hides
     * itself without calling hideView, so onHide is not fired.
     */
    @Override
    public void showDesignationDialog(Designation designation) {
        designation.setUserid(String.valueOf(presenter.getTargetIdValue()));
        designationDialog = new DesignationDialog(getContext(), designation, designationCallback);
        designationDialog.show();
        setVisibility(GONE);
    }

    /**
     * Only onGiftSent must be implemented; the defaults hand off to GiftViewHelper. onShow runs
     * from showWithAnimation and onHide from hideView. onGiftSentTo runs before onGiftSent for
     * each successful send.
     */
    public interface GiftCallback {
        default void onShow() {
            GiftViewHelper.hideGiftView(this);
        }

        default void onHide() {
            GiftViewHelper.clearGiftView(this);
        }

        default void onGiftSentTo(Gift gift, String userId) {
            GiftViewHelper.bindGift(this, gift, userId);
        }

        void onGiftSent(Gift gift);
    }
}
