/*
 * Shows the detail screen for one dynamic, with its comments and likes, and lets the viewer
 * comment, reply, report, follow or block. initData reads the dynamic id from the page parameter
 * and hands it to the presenter. A RecyclerView shows the presenter's items, and a two-page
 * ViewPager holds a comment list and a like list. ChatInput2 sends either a top-level comment or a
 * reply. replyComment and replyPosition are set by item clicks and long clicks, then used by send
 * and delete. The integer event 18 is posted on the default EventBus after each send or delete,
 * and this widget handles it by refreshing its counts and the like list.
 */
package com.norvinix.au.dynamic.hydynamicdetail;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionMenuDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvinix.au.dynamic.R;

import click.ClickGuard;
import svga.SvgaCallback;
import util.ClipboardUtil;
import dynamicdetail.CommentAdapter;
import dynamicdetail.DynamicDetailPresenter;
import dynamicdetail.DynamicDetailView;
import menu.CategoryItem;
import app.ui.list.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view and as the callback for both list fragments. Most presenter results
 * come back through the overridden methods below.
 */
public class TyDynamicDetailWidgetAuth extends BaseWidget implements DynamicDetailView, CommentListFragment.DynamicListCallback {

    /**
     * Filled lazily by getPresenter. initData and finish read the field directly, so it must
     * already be set by then.
     */
    public DynamicDetailPresenter presenter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ImagePagerAdapter viewPageAdapter;
    /**
     * Page 0 of the ViewPager. Built once in initData with list type 1.
     */
    public CommentListFragment commentFragment;
    /**
     * Page 1 of the ViewPager. Built once in initData with list type 2.
     */
    public CommentListFragment likeFragment;
    public ChatInput2 chatInput;

    public View.OnClickListener clickListener = view -> onViewClick(view);
    /**
     * Shared by the main menu, the dynamic menu and the comment menu, and dispatches on each
     * item's type string. The "cancle" items match no branch, so choosing them runs nothing here.
     */
    public ActionMenuDialog.ActionMenuListener actionMenuListener = new ActionMenuDialog.ActionMenuListener() {

        @Override
        public void onItemClick(int position, CategoryItem categoryItem) {
            if (TextUtils.equals(categoryItem.getType(), "report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(categoryItem.getType(), "change_black")) {
                // Follow and block act on the author of the dynamic, not on a comment's author.
                presenter.changeBlack(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "change_follow")) {
                presenter.changeFollow(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetailById(presenter.getDynamic().getUser().getId());
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_reply")) {
                // The comment was attached as item data in showCommentMenu. Only the comment-menu
                // types carry it, so only they cast getData.
                DynamicComment comment = (DynamicComment) categoryItem.getData();
                setReplyTarget(comment);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) categoryItem.getData();
                // The id identifies the comment. The list position is the one stored by the most
                // recent onItemLongClick.
                presenter.deleteComment(comment.getId(), replyPosition);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) categoryItem.getData();
                presenter.reportComment(comment);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_copy")) {
                showToast("复制成功");
                ClipboardUtil.copy(presenter.getDynamic().getContent());
            }
        }
    };
    /**
     * Handles hiding the input and sending text from it.
     */
    public ChatInput2.ChatInputCallback chatInputListener = new ChatInput2.ChatInputCallback() {
        @Override
        public void onHide() {
            // Hiding always restores the default hint. The reply target survives only while draft
            // text remains, so reopening the input keeps replying to the same comment.
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isContentEmpty()) {
                replyComment = null;
            }
        }

        @Override
        public void onSend(int endian, String inputStr, String extentedDataStr) {
            // Sends that arrive too quickly after the previous one are dropped.
            if (ClickGuard.isFastClick()) return;
            // A reply passes the target comment's user id and comment id as strings. A top-level
            // comment passes two empty strings.
            if (replyComment != null) {
                presenter.sendComment(String.valueOf(replyComment.getUser_id()), String.valueOf(replyComment.getId()), inputStr);
            } else {
                presenter.sendComment("", "", inputStr);
            }
            // The text is not cleared here; onCommentSent clears it once the presenter reports
            // success.
            chatInput.hideSoftInput();
        }
    };

    @Override
    public void onCreateContent() {
        // The layout must be loaded before any findViewById. appBarLayout and smartRefreshLayout
        // are assigned only here.
        loadLayout(R.layout.widget_ty_dynamic_detail_au);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        appBarLayout = findViewById(R.id.app_bar);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled. The listener set in addViewAction routes a pull to
        // onRefresh.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Registered before initData can return early. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Does nothing until appBarLayout exists. Otherwise it moves to the comment page, syncs the
     * tab strip with it and collapses the app bar.
     */
    private void resetLayout() {
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Waits 300 ms before resetting, and is called after a comment is sent.
     */
    public void scheduleResetLayout() {
        postDelayed(() -> {
            resetLayout();
        }, 300L);
    }

    public RecyclerView recyclerView;
    public CommentAdapter adapter;

    public String dynamicId;

    /**
     * -1 means no comment is selected. It is reset after a delete.
     */
    public int replyPosition = -1;
    public AppBarLayout appBarLayout;
    /**
     * Copied from the page parameter in initData and read in onAfterCreate to open the keyboard.
     */
    public boolean showSoftInput = false;

    /**
     * Any failure to read a UserForm, or a null one, calls finish and returns before views or
     * fragments are set up. finish itself calls presenter.syncDynamic, so the presenter must
     * already exist even on that path.
     */
    public void initData() {
        try {
            UserForm form = (UserForm) getParam();
            if (form != null) {
                dynamicId = form.dynamicid;
                showSoftInput = form.isNeedStartShowSofterInput;
            } else {
                finish();
                return;
            }
        } catch (Exception e) {
            MLog.e("zhangsan", "DynamicDetailWidget " + e.getMessage());
            finish();
            return;
        } catch (Throwable e) {
            finish();
            return;
        }

        // The id must be set before loadDynamic so the request targets this dynamic.
        presenter.setDynamicId(dynamicId);
        presenter.loadDynamic();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        adapter = new CommentAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Type 1 is the comment list and type 2 the like list. updateCount uses the same
        // numbering, and the fragments are built only once.
        if (commentFragment == null) {
            commentFragment = new CommentListFragment();
            commentFragment.setup(1, dynamicId, this);
        }
        if (likeFragment == null) {
            likeFragment = new CommentListFragment();
            likeFragment.setup(2, dynamicId, this);
        }

        // The order of addFragment fixes page 0 as comments and page 1 as likes. updateCount
        // relies on that when it reads title views 0 and 1.
        viewPageAdapter = new ImagePagerAdapter(mActivity.getSupportFragmentManager());
        viewPageAdapter.addFragment(commentFragment, "评论");
        viewPageAdapter.addFragment(likeFragment, "点赞");
        viewPager.setAdapter(viewPageAdapter);
        // With a limit of 2, both pages stay alive, so each can be reloaded while it is off
        // screen.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void updateCount(int num, int position) {
        if (position == 1) {
            String t1 = "评论";
            TextView tv1 = tabLayout.getTitleView(0);
            SpannableString loginspan = new SpannableString(t1 + "(" + num + ")");
            loginspan.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0F)), t1.length(), loginspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv1.setText(loginspan);
        } else {
            String t1 = "点赞";
            TextView tv1 = tabLayout.getTitleView(1);
            SpannableString loginspan = new SpannableString(t1 + "(" + num + ")");
            loginspan.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0F)), t1.length(), loginspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv1.setText(loginspan);
        }
    }

    /**
     * The top-right view opens the main menu, and the top-left view closes the page.
     */
    private void onViewClick(View view) {
        if (view.getId() == R.id.view_top_right) {
            showMainMenu();
        } else if (view.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void finish() {
        presenter.syncDynamic();
        super.finish();
    }

    private void showInputOnStart() {
        chatInput.showSoftInput();
    }

    @Override
    public void onCommentSent(DynamicComment comment) {
        chatInput.setContent("");
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.hideSoftInput();
        scheduleResetLayout();
        replyComment = null;
        if (commentFragment != null) {
            commentFragment.onSendComment(comment);
        }
        EventBus.getDefault().post(18);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onItemLongClick(DynamicComment comment, int position) {
        replyPosition = position;
        showCommentMenu(comment);
    }

    @Override
    public void reloadLikeFragment() {
        if (likeFragment != null) {
            likeFragment.reload();
        }
    }

    @Override
    public void showDynamicMenu(String type) {
        List<CategoryItem> list = new ArrayList<CategoryItem>();
        list.add(new CategoryItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamic().getUser().getId() != presenter.getCurrentUser().getId())
            list.add(new CategoryItem(getString(R.string.report), "dynamic_report", -1));
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        ActionMenuDialog dialog = new ActionMenuDialog(getActivity(), list);
        dialog.setActionMenuListener(actionMenuListener);
        dialog.show();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
        chatInput.setCallback(chatInputListener);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
    }

    /**
     * If the viewer wrote the dynamic and the comment is someone else's, the menu offers reply and
     * delete. Otherwise the viewer's own comment offers delete only, and anyone else's offers
     * reply and report. For example, viewer 7 on a dynamic by 7 with a comment by 9 gets reply and
     * delete. Viewer 7 on a dynamic by 3 with a comment by 7 gets delete only. When getDynamic is
     * null, the else branch decides.
     */
    public void showCommentMenu(DynamicComment comment) {
        List<CategoryItem> list = new ArrayList<CategoryItem>();
        if (presenter.getDynamic() != null && presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId() && presenter.getCurrentUser().getId() != comment.getUser_id()) {
            list.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            list.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
                list.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, comment));
            } else {
                list.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
                list.add(new CategoryItem(getString(R.string.report), "dynamic_comment_report", -1, comment));
            }
        }
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1, comment));
        ActionMenuDialog dialog = new ActionMenuDialog(getActivity(), list);
        dialog.setActionMenuListener(actionMenuListener);
        dialog.show();
    }

    @Override
    public void playAccostAnimation(boolean isRc, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View itemview = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemview == null) {
            return;
        }
        SVGAImageView svgAvator = itemview.findViewById(R.id.svga_accost);
        AnsenTextView iv_pick_up = (AnsenTextView) itemview.findViewById(R.id.iv_svga_container);
        iv_pick_up.setSelected(false);
        svgAvator.setCallback(new SvgaCallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                iv_pick_up.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
        svgAvator.setLoops(1);
        svgAvator.playAsset("svag_dynamic_accost.svga");
    }

    @Override
    public void updateItem(boolean isRefreeshLayout, int position) {
        if (adapter == null) return;
        if (position != -1 && position != -2) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }

    /**
     * The follow and block labels reflect the author's current state, so each item toggles that
     * state through the presenter.
     */
    public void showMainMenu() {
        List<CategoryItem> list = new ArrayList<CategoryItem>();
        list.add(new CategoryItem(getString(presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        list.add(new CategoryItem(getString(R.string.report), "report", -1));
        list.add(new CategoryItem(getString(presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        ActionMenuDialog dialog = new ActionMenuDialog(getActivity(), list);
        dialog.setActionMenuListener(actionMenuListener);
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (chatInput.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * While the user is typing, a tap only hides the input, and the target is not changed.
     * Otherwise it stores the target and clears the draft, then opens the keyboard after 300 ms. A
     * null target means a top-level comment and uses the default hint.
     */
    public void setReplyTarget(DynamicComment c) {
        if (chatInput != null && chatInput.isInputting()) {
            chatInput.hideSoftInput();//代表正在输入状态，当前状态需要收起输入栏
            return;//不响应用户点击，用户要收起输入框重新点击
        }
        replyComment = c;
        if (chatInput != null) {
            chatInput.setContent("");
        }
        postDelayed(() -> {
            showInputOnReply();
        }, 300L);
        if (c != null) {
            // For a reply, the hint shows the target comment's nickname.
            chatInput.setHint("回复@" + c.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    private void showInputOnReply() {
        chatInput.showSoftInput();
    }

    /**
     * A null value means the next send is a top-level comment.
     */
    public DynamicComment replyComment;

    @Override
    public void onReplyRequested(int type) {
        setReplyTarget(null);
    }

    @Override
    public void onDynamicUpdate(Dynamic dynamic) {
        if (likeFragment != null) {
            likeFragment.onDynamic(dynamic);
        }
        if (commentFragment != null) {
            commentFragment.onDynamic(dynamic);
        }
    }

    @Override
    public void onCommentDeleted(int count) {
        if (commentFragment != null) commentFragment.onDeleteComment(count);
        replyComment = null;
        replyPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.syncDynamic();
        if (likeFragment != null) likeFragment.reload();
    }

    @Override
    public void playLikeAnimation(boolean isRc, int position) {
        if (recyclerView == null) {
            return;
        }
        View itemview = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemview == null) {
            return;
        }
        SVGAImageView svgAvator = itemview.findViewById(R.id.svga_like);
        AnsenImageView iv_pick_up = (AnsenImageView) itemview.findViewById(R.id.iv_like);
        AnsenTextView tv_like = itemview.findViewById(R.id.tv_like);
        tv_like.setText(presenter.getItem(position).getLike_num());
        iv_pick_up.setSelected(false);
        iv_pick_up.setVisibility(View.INVISIBLE);
        svgAvator.setCallback(new SvgaCallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                iv_pick_up.setVisibility(View.VISIBLE);
                iv_pick_up.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
        svgAvator.setLoops(1);
        svgAvator.playAsset("svag_dynamic_like.svga");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        if (chatInput != null && showSoftInput) {
            postDelayed(() -> {
                showInputOnStart();
            }, 500);
        }
    }

    @Override
    public void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void onItemClick(DynamicComment comment, int position) {
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            setReplyTarget(null);
            return;
        }
        setReplyTarget(comment);
    }

    @Subscribe
    public void onEventMainThread(Integer eventAction) {
        if (eventAction == 18 && adapter != null) {
            presenter.refreshDynamic();
            updateCount(Integer.valueOf(presenter.getDynamic().getLike_num()), 2);
            if (likeFragment != null) {
                likeFragment.reload();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadDynamic();
        if (commentFragment != null) {
            commentFragment.refreshData();
        }
        if (likeFragment != null) {
            likeFragment.refreshData();
        }
    }

    @Override
    public DynamicDetailPresenter getPresenter() {
        return presenter == null ? presenter = new DynamicDetailPresenter(this) : presenter;
    }


    /**
     * The three constructors only pass their arguments to BaseWidget. Setup happens in
     * onCreateContent.
     */
    public TyDynamicDetailWidgetAuth(@NonNull Context context) {
        super(context);
    }

    public TyDynamicDetailWidgetAuth(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TyDynamicDetailWidgetAuth(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
