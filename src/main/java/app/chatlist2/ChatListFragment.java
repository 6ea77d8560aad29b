/*
 * Shows the chat list in a swipeable RecyclerView inside a pull-to-refresh layout, with a header
 * view holding a banner carousel and a nested list of menus. ChatListPresenter is created lazily
 * in getPresenter, does the loading and navigation, and calls back into this fragment through the
 * ChatListView methods. Redraws are coordinated by flags: needRefresh defers a redraw until the
 * page starts, refreshPending lets only a user pull stop the refresh spinner, and pendingFirstLoad
 * makes the first resume skip refreshOnShow. Integer events from EventBus redraw the list or
 * delete an entry, between registration in onCreateContent and unregistration in onDestroyView.
 */
package app.chatlist2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chatlistui.ChatListAdapter;
import chatlistui.ChatListHeaderAdapter;
import chatlistui.ChatListView;

import app.adapter.BannerAdapter2;
import app.dialogs.DeleteChatDialog;
import app.dialogs.MatchingDialog;

import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.dialog.MessageDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.form.UserForm;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.DraggableFrameLayout;
import com.bravatro.kiwi.view.WsTipView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permission.PermissionUtil;

import listener.ConfirmListener;

import util.ClipboardUtil;
import util.DelayedRunner;

import mvp.BasePresenter2;

public class ChatListFragment extends BaseFragment implements ChatListView, View.OnClickListener {

    public SwipeRecyclerView recyclerView;
    public ChatListAdapter adapter;

    /**
     * Set when event 24 arrives before the page has started, or when a chat is opened; onPageStart
     * clears it after redrawing.
     */
    public boolean needRefresh = false;
    /**
     * True only between a user pull and the next requestDataFinish, so loads started any other way
     * leave the spinner alone.
     */
    public boolean refreshPending = false;
    /**
     * Lets the first onResume that runs while this is true skip refreshOnShow; from then on every
     * resume calls it.
     */
    public boolean pendingFirstLoad = true;
    /**
     * Server switches set in onMenuListLoaded; onlinePairingOpen starts true and onInterAction can
     * clear it. The is...Visible getters also require non-compact mode.
     */
    public boolean meetChanceOpen = false;
    public boolean onlinePairingOpen = true;
    public WsTipView wsTipView;
    public MatchingDialog matchingDialog;
    /**
     * The matching last passed to showMatching; the dialog listener reads it at click time, so a
     * reused dialog always reports the latest one.
     */
    private OnlineMatching currentMatching;

    public View encounterView;
    public View headerView;
    public Banner banner;
    public RecyclerView headerRecyclerView;
    public RelativeLayout bannerLayout;
    public ChatListHeaderAdapter headerAdapter;
    public LinearLayoutManager layoutManager;

    public ChatListPresenter presenter;
    /**
     * True from the first scroll step larger than 50 px until the list goes idle; it keeps the
     * slide-out and slide-in from repeating.
     */
    public boolean scrolling;
    public ImageView noticeCancelView;
    public DraggableFrameLayout draggableLayout;
    /**
     * Last visible item reported to the presenter; starts at -1 and suppresses repeat calls for
     * the same position.
     */
    public int lastVisiblePosition = -1;
    public View onlineMatchingView;

    /**
     * The source is stored under the "from" key, which onBeforeCreate reads back into the
     * presenter.
     */
    public static ChatListFragment newInstance(ChatListPresenter.ChatListSource from){
        Bundle args = new Bundle();
        args.putSerializable("from", from);
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // With no arguments at all the source defaults to MAIN; this dereferences presenter, so it
        // must already exist at this point.
        Bundle args = getArguments();
        if (args == null) {
            presenter.setFrom(ChatListPresenter.ChatListSource.MAIN);
        } else {
            presenter.setFrom((ChatListPresenter.ChatListSource) args.getSerializable("from"));
        }
    }

    @Override
    public void onClick(View view) {
        // Four clickable views are handled here; any other id is ignored.
        if (view.getId() == R.id.tv_go_open) {
            // The "go open" button does nothing until a PurviewNotify has been loaded, because it
            // needs that object's client URL.
            if (presenter.getPurviewNotify() == null) {
                return;
            }
            presenter.openClientUrl(presenter.getPurviewNotify().getClient_url());
        } else if (view.getId() == R.id.iv_notice_cancel) {
            // Closing the notice hides the row locally and reports status 0 to the presenter.
            findViewById(R.id.ll_open_notice).setVisibility(View.GONE);
            presenter.updateNoticeStatus(0);
        } else if (view.getId() == R.id.rl_encounter) {
            MLog.d("devlog", "点击邂逅心动");
            presenter.getRouter().openSayHello();
        } else if (view.getId() == R.id.tv_online_matching) {
            presenter.startOnlineMatching();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout depends on the presenter's mode, so the presenter must exist before content
        // is created; the header layout below is the same in both modes.
        if (isTmyhMode()) {
            setContentView(R.layout.fragment_chat_list_tmyh);
        } else {
            setContentView(R.layout.fragment_chat_list_dialog);
        }
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        EventBus.getDefault().register(this);

        wsTipView = findViewById(R.id.view_ws_tip);
        noticeCancelView = findViewById(R.id.iv_notice_cancel);
        encounterView = findViewById(R.id.rl_encounter);
        onlineMatchingView = findViewById(R.id.tv_online_matching);

        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled, so the onLoadMore callback registered in addViewAction
        // is not reached through this layout.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setHeaderHeight(80);

        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, the full notifyDataSetChanged redraws used throughout are drawn
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The header is inflated with the list as parent for its layout params but not attached;
        // addHeaderView below inserts it.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list_tmyh, recyclerView, false);

        headerRecyclerView = headerView.findViewById(R.id.rv_header);

        LinearLayoutManager linearLayoutManager = new WLinearLayoutManager(getActivity());
        headerRecyclerView.setLayoutManager(linearLayoutManager);
        headerAdapter = new ChatListHeaderAdapter(presenter);
        headerRecyclerView.setAdapter(headerAdapter);

        banner = headerView.findViewById(R.id.banner);
        bannerLayout = headerView.findViewById(R.id.rl_banner);
        // Fixes the banner at 65 dp, converted to pixels for the current screen.
        banner.getLayoutParams().height=DisplayHelper.dp2px(65);
        // set layoutParams for bannerView

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));

        adapter = new ChatListAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);
        // Compact mode comes from the presenter and also hides both floating entries through the
        // is...Visible getters.
        adapter.setCompact(isCompactMode());
        draggableLayout = findViewById(R.id.draggableFrameLayout);
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.tv_go_open, this);
        setViewClickListener(R.id.tv_online_matching, this);
        setViewClickListener(noticeCancelView, this);
        setViewClickListener(R.id.rl_encounter, this);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                MLog.i("chatlist", "smartRefreshLayout onLoadMore");
                presenter.loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MLog.i("chatlist", "smartRefreshLayout onRefresh");
                // The flag is set before the requests start, so requestDataFinish can tell this
                // pull-driven load apart and stop the spinner.
                refreshPending = true;
                presenter.refreshList();
                presenter.refreshOnPull();
                presenter.refreshHeader();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refreshList();
        presenter.refreshOnShow();
        presenter.refreshHeader();
        pendingFirstLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notification status is recomputed on every resume, because the user may have changed
        // system settings while away.
        refreshNotifyStatus();
        if (!pendingFirstLoad) {
            presenter.refreshOnShow();
        }
        pendingFirstLoad = false;
    }

    @Override
    public void onMenuClick(int position) {
        final List<Menu> list = presenter.getMenus();
        // Positions outside the menu list are ignored, e.g. position 3 with three menus does
        // nothing.
        if (list != null && list.size() > position && position >= 0) {
            final Menu m = list.get(position);
            presenter.getRouter().openUrl(m.getClick_url());
        }
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> list) {
        if (banner == null){
            return;
        }
        List<com.app.model.protocol.bean.Banner> result = list;
        // A null or empty list hides the whole banner row instead of showing an empty carousel.
        if(result == null || result.size() < 1){
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);

        // After the first call the existing adapter is reused and only its data swapped; the first
        // call builds the adapter, ties the banner to the activity lifecycle, adds the indicator
        // and sets the click handler.
        if (banner.getAdapter() != null) {
            banner.setDatas(result);
        } else {
            BannerAdapter2 adapter = new BannerAdapter2(result);
            banner.setAdapter(adapter)
                    .addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                    .setIndicator(new CircleIndicator(getActivity()))
                    .setOnBannerListener((data, position) -> {
                        onBannerClick(result, data, position);
                    });
        }
    }

    private void onBannerClick(List result, Object data, int position) {
        // The clicked item is the data the banner supplies for the click, taken from its current list.
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) data;
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getApp().getRouter().openUrl(banner.getRedirect_url());
        }
    }

    public final void notifyAdapterChanged() {
        MLog.i("chatlist", "datachanged:" + Thread.currentThread().getId());
        adapter.notifyDataSetChanged();
    }

    public void refreshNotifyStatus() {
        Context context = getContext();
        // A null context counts as notifications disabled.
        boolean notify = context != null && NotificationUtil.isNotifyEnabled(getContext());
        boolean ignoreOptimization = BaseUtil.isOpenBatteryOptimization(getContext());
        boolean isBAPGranted = PermissionUtil.hasBackgroundPermission(getContext());
        boolean isBackAuthority = SPManager.getInstance().getBoolean("back_authority_setting", false);
        // The first value is 1 only when all four checks pass; the second reflects notifications
        // alone. Example: notifications on but battery check false gives (0, 1).
        presenter.updateNotifyStatus((notify && ignoreOptimization && isBAPGranted && isBackAuthority)? 1 : 0, notify? 1: 0);
    }

    @Override
    public void hideTip(int position) {
        if (wsTipView != null) {
            wsTipView.setVisibility(View.GONE);
        }
    }

    public void refreshData() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    public void refreshUnreadPosition() {
        scrollToUnread();
    }

    @Override
    public void dismissMatchingDialog() {
        if (matchingDialog != null) {
            matchingDialog.dismiss();
        }
    }

    public final void scrollToUnread() {
        if (recyclerView == null) {
            return;
        }
        // Scrolling is skipped entirely when called off the main thread.
        if (!Util.isMainThread()) {
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (llm == null) {
            return;
        }
        int firstVisibleItem = llm.findFirstCompletelyVisibleItemPosition();
        int last = llm.findLastCompletelyVisibleItemPosition();

        // unreadAtScroll returns -1 when nothing is found, and then the list is neither redrawn
        // nor moved.
        int unReadPosition = ChatListDM.unreadAtScroll(firstVisibleItem, 1, last);
        if (unReadPosition != -1) {
            notifyAdapterChanged();
            // The list is redrawn first, then scrolled; the offset of 0 puts the unread item at
            // the top rather than just into view.
            recyclerView.scrollToPosition(unReadPosition);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(unReadPosition, 0);
        }
    }

    @Override
    public void refreshChatList(final boolean hide) {

        if (adapter != null) {
            // Any swipe menu left open is closed on the next frame, before the data redraw.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothCloseMenu();
                }
            });
            if (recyclerView.isComputingLayout()) {
                // The redraw is deferred by 100 ms through DelayedRunner rather than called
                // straight away, in both layout states.
                DelayedRunner.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyAdapterChanged();
                    }
                }, 100);
            } else {
                DelayedRunner.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyAdapterChanged();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void showLoginTip() {
        if (wsTipView != null) {
            wsTipView.showTip(1, -1);
        }
    }

    @Override
    public void onMenusChanged() {
        // Callbacks that arrive after the activity is no longer usable are dropped.
        if(!Util.isActivityUseable(getActivity())){
            return;
        }

        // The empty view shows exactly when the presenter has no menus; the header list is then
        // redrawn with whatever menus it holds.
        if(presenter.getMenus() != null && presenter.getMenus().size() > 0){
            setVisibility(R.id.ll_empty, View.GONE);
        }else{
            setVisibility(R.id.ll_empty, View.VISIBLE);
        }

        if(headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter once and keeps it; onFragmentVisibleChange calls this to be sure
        // it exists before use.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    public final boolean isCompactMode() {
        return presenter.isCompact();
    }

    public final boolean isMeetChanceVisible() {
        // Compact mode overrides the server switch and always hides the entry.
        if (isCompactMode()) {
            return false;
        }
        return meetChanceOpen;
    }

    public final boolean isOnlinePairingVisible() {
        if (isCompactMode()) {
            return false;
        }
        return onlinePairingOpen;
    }

    @Override
    public void showMatching(final OnlineMatching onlineMatching) {
        List<User> users = onlineMatching.getUsers();
        // With no users a toast is shown instead of the dialog.
        if (users != null && users.size() > 0) {
            // The dialog is attached to the app's current activity from RuntimeData, not this
            // fragment's, and nothing is shown if there is none.
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            // The dialog is built once and reused for later matchings; setMatching refreshes its
            // content each time.
            if (matchingDialog == null) {
                matchingDialog = new MatchingDialog(currentActivity, new MatchingDialog.MatchingListener() {
                    @Override
                    public void onMatchSelected(String clickUrl, int position) {
                        presenter.selectMatch(clickUrl, position, currentMatching);
                    }
                });
            }
            currentMatching = onlineMatching;
            matchingDialog.setMatching(onlineMatching);
            matchingDialog.show();
        } else {
            showToast("暂无匹配的小哥哥");
        }
    }

    @Override
    public void showPurviewNotify(PurviewNotify info) {
        // The notice row exists only in tmyh mode; in the other mode it is always hidden.
        if (isTmyhMode()) {
            // A missing info or empty title hides the row and skips the dialog.
            if (info == null || TextUtils.isEmpty(info.getTitle())) {
                setVisibility(R.id.ll_open_notice, View.GONE);
                return;
            }
            setVisibility(R.id.ll_open_notice, View.VISIBLE);
            setText(R.id.tv_notice_tip, info.getTitle());
            setText(R.id.tv_notice_content, info.getSub_title());
            setText(R.id.tv_go_open, info.getButton_content());
            // A nested dialog_info also pops a cancelable message dialog whose confirm button
            // opens the system notification settings.
            if (info.getDialog_info() != null) {
                PurviewNotify purviewNotify = info.getDialog_info();
                MessageDialog messageDialog = new MessageDialog(activity, "", purviewNotify.getContent());
                messageDialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void confirm(Dialog dialog) {
                        presenter.getRouter().openNotificationSetting();
                    }
                });
                messageDialog.setConfirmText(purviewNotify.getButton_content());
                messageDialog.setCancelable(true);
                messageDialog.setCanceledOnTouchOutside(true);
                messageDialog.show();
            }
        } else {
            setVisibility(R.id.ll_open_notice, View.GONE);
        }
    }

    /**
     * 是否替他有话模式
     */
    public final boolean isTmyhMode() {
        return presenter.isTmyh();
    }

    @Override
    public void showNoDataTip() {
        if (wsTipView != null) {
            wsTipView.showTip(2, 0);
        }
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist", "onPageStart " + isPageStart + " " + presenter);
        // Redraws only when the base class reports the page as started and the presenter exists,
        // then clears the deferred-refresh flag.
        if (isPageStart && presenter != null) {
            refreshChatList(false);
            needRefresh = false;
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Event 24 redraws at once when the page is started or a refresh is already owed;
        // otherwise it only sets needRefresh so onPageStart redraws later. Event 40 deletes the
        // shared family chat entry. Other values are ignored.
        switch (event) {
            case 24:
                MLog.i("chatlist", "onEventMainThread flag=" + event + " isPageStart=" + isPageStart + " needRefresh=" + needRefresh);
                if (isPageStart || needRefresh) {
                    refreshChatList(false);
                } else {
                    needRefresh = true;
                }
                break;
            case 40:
                ChatListDM chatDM = ChatListDM.getFamilyChatList();
                presenter.deleteChat(chatDM);
                break;
        }

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Only a pull-started load stops the spinner, but the flag is cleared after every finished
        // request.
        if (smartRefreshLayout != null && refreshPending) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
        refreshPending = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering pairs with the registration in onCreateContent; the banner is destroyed
        // and nulled so a later showBanners returns early.
        EventBus.getDefault().unregister(this);
        if (banner != null){
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            getPresenter();
            presenter.refreshOnShow();
        }
    }

    // Hides the floating entries while the list scrolls and shows them again once it stops
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // State 0 is RecyclerView.SCROLL_STATE_IDLE; entries hidden while scrolling are slid
            // back only if a scroll actually hid them.
            if (newState == 0) {
                if (scrolling) {
                    scrolling = false;
                    if (isMeetChanceVisible()) {
                        ClipboardUtil.slideView(encounterView, true, false);
                    }
                    updateOnlineMatchingAnimation(true);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The threshold is per callback, so slow scrolling in steps of 50 px or less never
            // hides the entries.
            if (Math.abs(dy) > 50 && !scrolling) {
                scrolling = true;
                if (isMeetChanceVisible()) {
                    ClipboardUtil.slideView(encounterView, false, false);
                }
                updateOnlineMatchingAnimation(false);
            }
            // Example: if the last visible position is 8 on two callbacks in a row, the second
            // returns here; -1 (nothing laid out) always passes.
            int last = layoutManager.findLastVisibleItemPosition();
            if (last != -1 && last == lastVisiblePosition) {
                return;
            }
            lastVisiblePosition = last;
            // A negative dy reports scrolling up; zero or positive reports scrolling down.
            if (dy < 0) {
                presenter.onScrollUp(last);
            } else {
                presenter.onScrollDown(last);
            }
        }
    };

    public final void updateOnlineMatchingAnimation(boolean animated) {
        // Nothing moves until menu info has loaded, and the button slides only when it is visible
        // locally and the menu info status is 1.
        if (presenter.getMenuInfo() == null) {
            return;
        }
        if (isOnlinePairingVisible() && presenter.getMenuInfo().getOnline_pairing_status() == 1) {
            ClipboardUtil.slideView(onlineMatchingView, animated, false);
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
        // Once closed here, online pairing stays hidden until onMenuListLoaded turns it back on.
        if (interAction.isCloseOnlineParing()) {
            onlinePairingOpen = false;
            setVisibility(R.id.tv_online_matching, View.GONE);
        }
    }

    @Override
    public void onMenuListLoaded(MenuListP data) {
        // Both switches are on only for status 1; the views follow the getters, so compact mode
        // still hides them.
        meetChanceOpen = data.getMeet_chance_status() == 1;
        onlinePairingOpen = data.getOnline_pairing_status() == 1;
        setVisibility(R.id.rl_encounter, isMeetChanceVisible());
        setVisibility(R.id.tv_online_matching, isOnlinePairingVisible());
    }

    @Override
    public void secretlySee(ChatListDM dm) {
        // Opens the chat with only the user id and avatar, flagged as a secret view.
        UserForm userForm = new UserForm(dm.getUserId(), "", "");
        userForm.setAvatar_url(dm.getAvatar_url());
        userForm.setSecretlySee(true);
        presenter.getRouter().openChat(userForm);
    }

    @Override
    public void showDeleteDialog(final ChatListDM chatDM) {
        // No dialog is shown without an activity; only confirm deletes, cancel does nothing and
        // close goes to DialogHelper.
        if (getActivity() == null) {
            return;
        }
        DeleteChatDialog chatDialog = new DeleteChatDialog(getContext(), chatDM, new ConfirmDialog.DialogCallback() {
            @Override
            public void onCancel(String params) {

            }

            @Override
            public void onClose(String params) {
                DialogHelper.onClose(this, params);
            }

            @Override
            public void onConfirm(String params, String result) {
                presenter.deleteChat(chatDM);
            }
        });
        chatDialog.show();
    }

    public DraggableFrameLayout getDraggableLayout() {
        return draggableLayout;
    }

    @Override
    public void onChatClick(ChatListDM dm) {
        if (dm == null) {
            return;
        }
        // Marks the list for redraw, because opening a chat changes its unread counts.
        needRefresh = true;
        if (dm.isFamily() || dm.isFamilyTourist()) {
            // Family entries are swapped for the shared family or tourist entry when one exists,
            // so the counters are reset on that entry.
            if (dm.isFamily() && ChatListDM.getFamilyChatList() != null) {
                dm = ChatListDM.getFamilyChatList();
            } else if (dm.isFamilyTourist() && ChatListDM.getFamilyTourist() != null) {
                dm = ChatListDM.getFamilyTourist();
            }
            ExtInfo extInfo = dm.getExtInfo();
            // A pending @-count is zeroed and the extra info is written back to its JSON form.
            if (extInfo.getAtCount() > 0) {
                dm.resetAtCount(0);
                dm.extInfoToJsonString();
            }
            if (extInfo.getAtCount() > 0 || dm.getUnReadCount() > 0) {
                dm.resetUnReadCount();
            }
            Family family = new Family();
            // User ids 3 and 4 take the family id from the extra info, and 4 also sets role 4;
            // higher ids are the family id themselves, e.g. 12 gives family 12; lower ids leave
            // the id unset.
            if (dm.getUserId() == 3 || dm.getUserId() == 4) {
                family.setId(extInfo.getFamily_id());
                if (dm.getUserId() == 4) {
                    family.setRole(4);
                }
            } else if (dm.getUserId() > 3) {
                family.setId(dm.getUserId());
            }
            family.setAvatar_url(dm.getAvatar_url());
            presenter.getRouter().enterFamilyChat(family);
        } else {
            // Any other entry opens a one-to-one chat with the user's id, avatar and display name.
            UserForm userForm = new UserForm();
            userForm.setUserid(dm.getUserId());
            userForm.setAvatar_url(dm.getAvatar_url());
            userForm.setNickName(dm.getShowName());
            presenter.getRouter().openChat(userForm);
        }
    }
}
