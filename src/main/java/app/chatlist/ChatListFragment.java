/*
 * Shows the conversation list: a swipeable RecyclerView of chats with a header list of menus, a
 * pull-to-refresh layout and a status tip view, all driven by ChatListPresenter through the
 * ChatListView callbacks. The first load starts in onFirstLoad. Later syncs run when the fragment
 * becomes visible, on resume and on pull-to-refresh. The presenter answers through
 * refreshChatList, refreshEmptyState and requestDataFinish. Integer flags posted on EventBus can
 * defer a refresh until the page starts, tracked by needRefresh, and scrolling reports the last
 * visible position and direction to the presenter.
 */
package app.chatlist;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.y.t.chatlistau.R;

import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.WsTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.dialogs.DeleteChatDialog;
import app.dialogs.MatchingDialog;
import mvp.BasePresenter2;
import permission.PermissionUtil;
import util.DelayedRunner;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 会话列表
 */
public class ChatListFragment extends BaseFragment implements ChatListView, View.OnClickListener {

    private SwipeRecyclerView recyclerView;
    private RecyclerView headerRecyclerView;
    private View headerView;
    private MenuHeaderAdapter headerAdapter;
    private LinearLayoutManager layoutManager;
    private WsTipView tipView;
    private ChatListPresenter presenter;
    private ChatListAdapter chatAdapter;
    /**
     * Created on the first non-empty matching result and reused for later ones.
     */
    private MatchingDialog matchDialog;
    /**
     * Latest matching shown; the reused dialog's listener reads this field, so it acts on the
     * current data rather than on the data it was created with.
     */
    private OnlineMatching currentMatching;
    /**
     * Set when a flag-24 event arrives while the page is not started, or when a chat is opened;
     * onPageStart clears it after refreshing.
     */
    private boolean needRefresh = false;
    /**
     * Latched by a scroll step of over 50 px and cleared when scrolling goes idle.
     */
    private boolean scrollFar;
    /**
     * True only while a pull-to-refresh is in flight, so requestDataFinish stops the refresh
     * animation only for loads the user started.
     */
    private boolean refreshing = false;
    /**
     * Cleared after onFirstLoad, so onResume syncs only once the initial load has been made.
     */
    private boolean firstLoad = true;
    /**
     * Last-visible position last reported to the presenter; starts at -1.
     */
    private int lastVisiblePosition = -1;

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter on the first call and returns that same instance afterwards.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // One button opens the profile editor for the current user; the other only hides the
        // prompt row.
        if (v.getId() == R.id.tv_go_perfect) {
            presenter.getRouter().openUserEditInfo(presenter.getCurrentUser());
        } else if (v.getId() == R.id.iv_perfect_cancel) {
            setVisibility(R.id.rl_perfect, View.GONE);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_list_tmyh_au);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Registered here and unregistered in onDestroyView, which ties the subscription to the
        // view's lifetime.
        EventBus.getDefault().register(this);
        tipView = findViewById(R.id.view_ws_tip);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Load-more is off, so only the pull-down gesture triggers reloads.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setHeaderHeight(80);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // Item animations are off, so the full notifyDataSetChanged redraws used for updates do
        // not animate.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The header is inflated against the list without being attached, then added through
        // addHeaderView so it scrolls with the chats.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list_tmyh_au, recyclerView, false);
        headerRecyclerView = headerView.findViewById(R.id.rv_header);
        headerRecyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        headerAdapter = new MenuHeaderAdapter(presenter);
        headerRecyclerView.setAdapter(headerAdapter);

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        chatAdapter = new ChatListAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.addHeaderView(headerView);

        TextView tvEmpty = findViewById(R.id.tv_empty);
        // The font tag colours the suggested-action phrase inside the empty-state text.
        String emptyStr = "暂无消息，去 <font color='#FF6F6F'>推荐缘分</font> 找人聊聊天吧";
        tvEmpty.setText(Html.fromHtml(emptyStr));
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.iv_perfect_cancel, this);
        setViewClickListener(R.id.tv_go_perfect, this);

        // A pull reloads both the chat list and the header. The refreshing flag is set first so
        // requestDataFinish knows to stop the animation.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshing = true;
                presenter.loadChatList();
                presenter.reloadHeader();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer flag) {

        // If the page is not started and no refresh is pending, this only marks needRefresh for
        // onPageStart. Otherwise it refreshes right away, so a second event while stopped also
        // refreshes.
        if (flag == 24) {
            MLog.i("chatlist", "onEventMainThread flag=" + flag + " isPageStart=" + isPageStart + " needRefresh=" + needRefresh);
            if (!isPageStart && !needRefresh) {
                needRefresh = true;
            } else {
                refreshChatList(false);
            }
        } else if (flag == 40) {
            // Flag 40 deletes the shared family chat entry through the presenter.
            ChatListDM chatListDM = ChatListDM.getFamilyChatList();
            presenter.deleteChat(chatListDM);
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Initial chat load, sync and data request; all three run once, before firstLoad is
        // cleared.
        presenter.loadChatList();
        presenter.syncChatList();
        presenter.loadInitialData();
        firstLoad = false;
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        if (visible) {
            // Makes sure the presenter exists before syncing each time the fragment becomes
            // visible.
            getPresenter();
            presenter.syncChatList();
        }
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist","onPageStart "+isPageStart+" "+presenter);
        // Refreshes only once the page has started and a presenter exists, then clears any pending
        // refresh.
        if (isPageStart && presenter != null) {
            refreshChatList(false);
            needRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission state is reported on every resume. The sync is skipped before the first load
        // because onFirstLoad syncs on its own.
        updatePermissionState();
        if (!firstLoad)
            presenter.syncChatList();
    }

    @Override
    public void onMenuClick(int index) {
        List<Menu> menus = presenter.getMenus();
        // Bounds-checks the index against the presenter's menus, so a negative or stale index is
        // ignored.
        if (menus != null && menus.size() > index && index >= 0) {
            Menu menu = menus.get(index);
            presenter.getRouter().openUrl(menu.getClick_url());
        }
    }

    @Override
    public void updateBanners(List<Banner> banners) {
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChatItemClick(int position) {

        ChatListDM chatListDM = presenter.getChat(position);
        if (chatListDM == null) {
            return;
        }
        // Marks a refresh as pending, so the next flag-24 event refreshes even while the page is
        // stopped.
        needRefresh = true;
        if (chatListDM.isFamily()) {
            // Family entries use the shared family ChatListDM. Its mention count and unread count
            // are reset before the family chat opens.
            ChatListDM familyChat = ChatListDM.getFamilyChatList();
            ExtInfo familyExtInfo = familyChat.getExtInfo();
            if (familyExtInfo.getAtCount() > 0) {
                familyChat.resetAtCount(0);
                // Re-serialises the ext info after its count has been reset.
                familyChat.extInfoToJsonString();
            }

            if (familyExtInfo.getAtCount() > 0 || familyChat.getUnReadCount() > 0) {
                familyChat.resetUnReadCount();
            }

            // Family id: with user id 3 it comes from the ext info; with a larger user id it is
            // that id (105 gives family 105); below 3 it is left unset.
            Family family = new Family();
            if (familyChat.getUserId() == 3) {
                family.setId(familyExtInfo.getFamily_id());
            } else if (familyChat.getUserId() > 3) {
                family.setId(familyChat.getUserId());
            }
            family.setAvatar_url(familyChat.getAvatar_url());
            presenter.getRouter().enterFamilyChat(family);
        } else {
            // Other entries open a one-to-one chat with the peer's id, avatar and display name.
            UserForm userForm = new UserForm();
            userForm.setUserid(chatListDM.getUserId());
            userForm.setAvatar_url(chatListDM.getAvatar_url());
            userForm.setNickName(chatListDM.getShowName());
            presenter.getRouter().openChat(userForm);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops both animations only after a user pull. The flag is cleared in every case, so a
        // later presenter load does not stop an animation it did not start.
        if (smartRefreshLayout != null && refreshing) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
        refreshing = false;
    }

    @Override
    public void onInterAction(InterAction interAction) {

    }

    @Override
    public void onPurviewNotify(PurviewNotify purviewNotify) {

    }

    @Override
    public void refreshChatList(boolean scrollToUnread) {
        if (chatAdapter != null) {
            // Closes any open swipe menu on a later message-loop pass instead of inside the
            // caller.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothCloseMenu();
                }
            });
            if (recyclerView.isComputingLayout()) {
                // The redraw is posted 100 ms later on the list view, so it is not made inside a
                // layout pass that may be running now.
                DelayedRunner.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                }, 100);
            } else {
                DelayedRunner.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                }, 100);
            }
        }
    }

    private void notifyDataChanged() {
        // Logs the thread id to trace which thread performs the full adapter redraw.
        MLog.i("chatlist", "datachanged:" + Thread.currentThread().getId());
        chatAdapter.notifyDataSetChanged();
    }

    public void requestRefresh() {
        // Reads the field once, so the null check and the call use the same reference.
        ChatListPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.refresh();
        }
    }

    public void jumpToUnread() {
        // Public alias for scrollToUnread.
        scrollToUnread();
    }

    public void scrollToUnread() {
        if (recyclerView == null) {
            return;
        }
        // Acts only on the main thread and only when the list and its layout manager exist.
        if (!Util.isMainThread()) {
            return;
        }
        LinearLayoutManager llmParent = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (llmParent == null) {
            return;
        }
        final int firstVisiblePosition = llmParent.findFirstCompletelyVisibleItemPosition();
        final int lastVisiblePosition = llmParent.findLastCompletelyVisibleItemPosition();
        // unreadAtScroll chooses a target from the fully visible range with step 1; -1 means there
        // is nothing to jump to.
        final int scrollIndex = ChatListDM.unreadAtScroll(firstVisiblePosition, 1, lastVisiblePosition);

        if (scrollIndex != -1) {
            notifyDataChanged();
            recyclerView.scrollToPosition(scrollIndex);
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            // An offset of 0 pins the target to the top edge, which scrollToPosition alone does
            // not guarantee.
            mLayoutManager.scrollToPositionWithOffset(scrollIndex, 0);
        }
    }

    @Override
    public void showOnlineMatching(final OnlineMatching onlineMatching) {
        List<User> users = onlineMatching.getUsers();
        // With at least one user, the dialog opens on the current activity; nothing shows when no
        // activity is current, and an empty or null user list shows a toast instead.
        if (users != null && users.size() > 0) {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            // Stored before showing, so the shared listener passes this matching to the presenter.
            currentMatching = onlineMatching;
            if (matchDialog == null) {
                matchDialog = new MatchingDialog(activity, new MatchingDialog.MatchingListener() {
                    @Override
                    public void onMatchSelected(String action, int position) {
                        presenter.onMatchAction(action, position, currentMatching);
                    }
                });
            }
            matchDialog.setMatching(onlineMatching);
            matchDialog.show();
        } else {
            showToast("暂无匹配的小哥哥");
        }
    }

    @Override
    public void dismissMatchDialog() {
        if (matchDialog != null) {
            matchDialog.dismiss();
        }
    }

    @Override
    public void refreshEmptyState() {
        // Does nothing once the activity is no longer usable.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        // The empty view hides whenever the presenter has at least one menu and shows otherwise;
        // the header is then redrawn.
        if (presenter.getMenus() != null && presenter.getMenus().size() > 0) {
            setVisibility(R.id.ll_empty, View.GONE);
        } else {
            setVisibility(R.id.ll_empty, View.VISIBLE);
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public void updatePermissionState() {
        // switchState is 1 when notifications are enabled. close stays 1 only if, in addition, the
        // battery check passes, PermissionUtil grants and the stored back_authority_setting is
        // true. For example, notifications on with that setting false gives close 0 and
        // switchState 1.
        int switchState = 0;
        int close = 0;
        boolean switchCode = getContext()!= null&&NotificationUtil.isNotifyEnabled(getContext());
        if (switchCode) {
            switchState = 1;
            close = 1;
        }
        boolean syncState = false;
        if (BaseUtil.isOpenBatteryOptimization(getContext())) {
            syncState = true;
        }
        boolean prudentState = PermissionUtil.hasPermission(getContext());
        boolean backAuthority = SPManager.getInstance().getBoolean("back_authority_setting", false);
        if (close == 0 || !syncState || !prudentState || !backAuthority) {
            close = 0;
        }
        presenter.reportPermissionState(close, switchState);
    }

    @Override
    public void showTipLoading() {
        // Tip calls do nothing until onCreateContent has bound tipView.
        if (tipView != null) {
            tipView.showStatus(1, -1);
        }
    }

    @Override
    public void showTipError() {
        if (tipView != null) {
            tipView.showStatus(2, 0);
        }
    }

    @Override
    public void hideTipView(int code) {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void openUserChat(ChatListDM chatListDM) {
        // Opens a chat using only the id and avatar, with setSecretlySee(true) and the other two
        // constructor strings empty.
        UserForm userForm = new UserForm(chatListDM.getUserId(), "", "");
        userForm.setAvatar_url(chatListDM.getAvatar_url());
        userForm.setSecretlySee(true);
        presenter.getRouter().openChat(userForm);
    }

    @Override
    public void showDeleteDialog(final ChatListDM chatListDM) {
        // Returns early when detached from an activity. A new dialog is built for each call;
        // confirming deletes the chat through the presenter, and cancelling does nothing.
        if (getActivity() == null) {
            return;
        }
        DeleteChatDialog bottomDialog = new DeleteChatDialog(getContext(), chatListDM, new ConfirmDialog.DialogCallback() {
            @Override
            public void onCancel(String classCode) {

            }

            @Override
            public void onConfirm(String methodName, String ids) {
                presenter.deleteChat(chatListDM);
            }
        });
        bottomDialog.show();
    }

    /**
     * Latches large scrolls in scrollFar and reports the last visible position with the scroll
     * direction, only when that position changes.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: {
                    if (scrollFar) {
                        scrollFar = false;
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (Math.abs(dy) > 50 && !scrollFar) {
                scrollFar = true;
            }
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // A callback whose last position is unchanged is dropped, except -1, which is always
            // forwarded.
            if (lastPosition != -1 && lastPosition == lastVisiblePosition) {
                return;
            }


            lastVisiblePosition = lastPosition;

            // Upward movement (dy below 0) goes to onScrollUp; zero or downward movement goes to
            // onScrollDown.
            if (dy < 0) {
                presenter.onScrollUp(lastPosition);
            } else {
                presenter.onScrollDown(lastPosition);
            }
        }

    };

}
