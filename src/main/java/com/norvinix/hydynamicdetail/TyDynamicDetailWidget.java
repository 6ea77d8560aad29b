/*
 * Drives the detail screen for one dynamic post. It reads the post id from the page parameter and
 * has a DynamicRepository load the post into a single-column RecyclerView. It also hosts two
 * DynamicCommentFragment pages, comments then likes, in a ViewPager under a SlidingTabLayout. The
 * repository and the fragments call back through the DynamicDetailView and CommentListener
 * methods, which refresh rows, retitle the tabs with counts and drive a ChatInput2 bar.
 * selectedComment carries the reply target from replyToComment to the send callback, and
 * commentPosition carries a row position from onCommentAction to a delete chosen in the menu.
 * Comment changes post the integer 18 on the default EventBus, and this widget receives it to
 * resync counts and the likes page.
 */
package com.norvinix.hydynamicdetail;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.norvinix.dynamic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ui.list.ImagePagerAdapter;

import detail.DynamicDetailView;
import app.dynamic.list.DynamicAdapter;
import app.dynamic.list.DynamicRepository;

import menu.CategoryItem;
import util.ClipboardUtil;
import click.ClickGuard;
import svga.SvgaCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TyDynamicDetailWidget extends BaseWidget implements DynamicDetailView, DynamicCommentFragment.CommentListener {
    /**
     * Built in initContent over the repository; while it is null, onDataChanged and the event
     * handler return without doing anything.
     */
    public DynamicAdapter commentAdapter;
    //每次评论一级刷新
    public ImagePagerAdapter pagerAdapter;
    public DynamicCommentFragment likeFragment;
    public DynamicCommentFragment commentFragment;
    public DynamicRepository presenter;
    public String dynamicId;
    public RecyclerView recyclerView;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ChatInput2 chatInput;
    /**
     * Reply target for the next send; null means the text goes out as a comment on the dynamic
     * itself, with empty user and comment ids.
     */
    public DynamicComment selectedComment;
    public AppBarLayout appBarLayout;
    /**
     * Adapter position of the comment whose menu was last opened, passed to deleteComment; set
     * back to -1 after a deletion.
     */
    public int commentPosition = -1;
    /**
     * Copied from the page parameter in initContent and read in onAfterCreate to decide whether
     * the keyboard opens on entry.
     */
    public boolean needShowInput = false;

    public TyDynamicDetailWidget(Context context) {
        super(context);
    }

    public TyDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyDynamicDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the repository on the first call and returns that same instance on every later call.
     */
    @Override
    public DynamicRepository getPresenter() {
        if (presenter == null) {
            presenter = new DynamicRepository(this);
        }
        return presenter;
    }

    /**
     * Selects the comments page and syncs the tab strip to it. Then, only when the entry form
     * asked for it, opens the keyboard after a 500 ms delay.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // 确保ViewPager显示第一个Tab（评论）
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        if (chatInput != null && needShowInput) {
            postDelayed(() -> showInputKeyboard(), 500);
        }
    }

    /**
     * Binds the views and enables pull-to-refresh with load-more off. Registers for EventBus
     * before initContent starts loading, then shows or hides the comment tip row according to the
     * repository's flag.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_ty_dynamic_detail);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = findViewById(R.id.chat_input);
        appBarLayout = findViewById(R.id.app_bar);
        // 初始化下拉刷新
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initContent();
        boolean showTip = presenter.isShowCommentTip();
        setVisibility(R.id.rl_dynamic_comment_tip, showTip);
    }

    /**
     * Finishes the page when the UserForm parameter is missing or the read fails; otherwise the
     * dynamic id is given to the repository before loadDynamicDetail, so the load targets this
     * post. Each fragment is created only if it doesn't exist yet. They are added comments (type
     * 1) first and likes (type 2) second, so comments is page 0, the index that onCountChanged,
     * onAfterCreate and collapseAppBar select.
     */
    public void initContent() {
        UserForm mUserForm;
        // 读取参数失败时关闭页面
        try {
            try {
                mUserForm = (UserForm) getParam();
            } catch (Exception e) {
                MLog.e("liwen", "DynamicDetailWidget " + e.getMessage());
                mUserForm = null;
            }
        } catch (Throwable t) {
            finish();
            return;
        }
        if (mUserForm == null) {
            finish();
            return;
        }
        dynamicId = mUserForm.dynamicid;
        needShowInput = mUserForm.isNeedStartShowSofterInput;
        presenter.setDynamicId(dynamicId);
        presenter.loadDynamicDetail();
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged from onDataChanged redraws a row without a
        // change animation.
        recyclerView.setItemAnimator(null);//禁用item动画
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        commentAdapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(commentAdapter);
        if (commentFragment == null) {
            commentFragment = new DynamicCommentFragment();
            commentFragment.setup(1, dynamicId, this);
        }
        if (likeFragment == null) {
            likeFragment = new DynamicCommentFragment();
            likeFragment.setup(2, dynamicId, this);
        }
        pagerAdapter = new ImagePagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentFragment, "评论"); // 顶层是评论
        pagerAdapter.addFragment(likeFragment, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // With two pages and a limit of 2, both fragments stay alive, so calls like onDynamicLoaded and
        // loadData reach both of them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
        chatInput.setCallback(chatCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
        setViewOnClick(R.id.iv_dynamic_comment_tip, clickListener);
    }

    /**
     * Reloads the post and both fragment lists; the spinner is stopped later in requestDataFinish.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadDynamicDetail();
        if (commentFragment != null) {
            commentFragment.loadData();
        }
        if (likeFragment != null) {
            likeFragment.loadData();
        }
    }

    private void showInputKeyboard() {
        chatInput.showSoftInput();
    }

    private void showInputKeyboardLater() {
        chatInput.showSoftInput();
    }

    /**
     * Only the likes page reloads here; the comments page is left as it is.
     */
    @Override
    public void onLikeListChanged() {
        if (likeFragment != null)
            likeFragment.loadData();
    }

    /**
     * After a delete, the comments page updates its list, the reply target and stored position are
     * cleared and the hint returns to the default. Posting 18 then makes onEventMainThread resync
     * the post and reload the likes page.
     */
    @Override
    public void onCommentDeleted(int des) {
        if (commentFragment != null) {
            commentFragment.onCommentDeleted(des);
        }
        selectedComment = null;
        commentPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    /**
     * Forwards the loaded post to each page that has been created.
     */
    @Override
    public void onDynamicLoaded(Dynamic dynamic) {
        if (likeFragment != null) {
            likeFragment.onDynamicLoaded(dynamic);
        }
        if (commentFragment != null) {
            commentFragment.onDynamicLoaded(dynamic);
        }
    }

    // 折叠AppBarLayout
    private void collapseAppBar() {
        // Selects the comments page and syncs the tab strip before collapsing, so after a send the
        // collapsed header sits above the comments list.
        if (appBarLayout != null) {
            // 确保ViewPager显示第一个Tab（评论）
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);

            appBarLayout.setExpanded(false);
        }
    }

    // 延迟执行折叠
    public void collapseAppBarDelayed() {
        // Used by onCommentSent; the collapse runs 300 ms after the send finishes.
        postDelayed(() -> collapseAppBar(), 300);
    }

    /**
     * Copy is always offered, report only when the post's author is not the current user, and
     * cancel is always last; choices go to menuListener.
     */
    @Override
    public void showContentMenu(String text) {
        List<CategoryItem> menuList = new ArrayList<CategoryItem>();
        menuList.add(new CategoryItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamic().getUser().getId() != presenter.getCurrentUser().getId()) {
            menuList.add(new CategoryItem(getString(R.string.report), "dynamic_report", -1));
        }
        menuList.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));

        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(getActivity(), menuList);
        actionMenuDialog.setActionMenuListener(menuListener);
        actionMenuDialog.show();
    }

    /**
     * Clears the text and restores the default hint, hides the keyboard and collapses the header
     * 300 ms later. It then drops the reply target, adds the comment to the comments page and
     * posts 18 so the counts and the likes page resync.
     */
    @Override
    public void onCommentSent(DynamicComment comment) {
        chatInput.setContent("");
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.hideSoftInput();
        collapseAppBarDelayed();
        selectedComment = null;
        if (commentFragment != null) {
            commentFragment.onCommentAdded(comment);
        }
        EventBus.getDefault().post(18);
    }

    /**
     * A tap on one's own comment opens a comment on the dynamic instead, so no reply to oneself is
     * set up.
     */
    @Override
    public void onCommentSelected(DynamicComment comment, int position) {
        // 如果是自己的评论，则改为评论动态本身
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            replyToComment(null); // 传入null表示回复动态本身
        } else {
            replyToComment(comment);
        }
    }

    /**
     * If the input is already active, a tap only hides the keyboard and returns, leaving
     * selectedComment unchanged. Otherwise it stores the target, clears the text, sets the hint at
     * once and opens the keyboard 300 ms later. A null comment means a comment on the dynamic.
     */
    public void replyToComment(DynamicComment comment) {
        if (chatInput != null && chatInput.isInputting()) {
            chatInput.hideSoftInput();
            return;
        }
        // 保存当前选中的评论
        this.selectedComment = comment;
        if (chatInput != null) {
            // 清空输入框
            chatInput.setContent("");
        }
        // 延迟弹出键盘
        postDelayed(() -> showInputKeyboardLater(), 300);
        // 更新hint
        if (comment != null) {
            chatInput.setHint("回复@" + comment.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    /**
     * des 1 retitles the comments tab at index 0, and any other value retitles the likes tab at
     * index 1. The span starts at the label's length, so only the count suffix gets 12 sp: for sum
     * 7 the text is the label followed by "(7)", and just "(7)" is resized.
     */
    @Override
    public void onCountChanged(int sum, int des) {
        TextView tv;
        String des_txt;
        if (des == 1) {
            tv = tabLayout.getTitleView(0);
            des_txt = "评论";
        } else {
            tv = tabLayout.getTitleView(1);
            des_txt = "点赞";
        }
        SpannableString ss = new SpannableString(des_txt + "(" + sum + ")");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayHelper.sp2Px(12));
        ss.setSpan(ass, des_txt.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    /**
     * Sends clicks from the top bar buttons and the tip close icon to onViewClick.
     */
    public View.OnClickListener clickListener = (v) -> onViewClick(v);
    /**
     * Dispatches on the item's type string. "report" and "dynamic_report" both report the dynamic,
     * and "cancle" matches no branch, so nothing is done for it here.
     */
    public ActionMenuDialog.ActionMenuListener menuListener = new ActionMenuDialog.ActionMenuListener() {
        @Override
        public void onItemClick(int position, CategoryItem categoryItem) {
            if (TextUtils.equals(categoryItem.getType(), "report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(categoryItem.getType(), "change_black")) {
                presenter.changeBlack(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "change_follow")) {
                presenter.changeFollow(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetailById(presenter.getDynamic().getUser().getId());
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_reply")) {
                // Reply, delete and comment-report items carry their comment as data, attached in
                // showCommentMenu.
                DynamicComment contentChoose = (DynamicComment) categoryItem.getData();
                replyToComment(contentChoose);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_delete")) {
                DynamicComment contentChoose = (DynamicComment) categoryItem.getData();
                // commentPosition is the position onCommentAction stored just before this menu
                // opened.
                presenter.deleteComment(contentChoose.getId(), commentPosition);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_comment_report")) {
                DynamicComment contentChoose = (DynamicComment) categoryItem.getData();
                presenter.reportComment(contentChoose);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_copy")) {
                showToast("复制成功");
                ClipboardUtil.copyText(presenter.getDynamic().getContent());

            }
        }
    };

    /**
     * The right button opens the author menu and the left one finishes the page. The tip icon
     * hides the tip row and has the repository record that it was closed.
     */
    private void onViewClick(View view) {
        if (view.getId() == R.id.view_top_right) {
            showDynamicMenu();
        } else if (view.getId() == R.id.view_top_left) {
            finish();
        } else if (view.getId() == R.id.iv_dynamic_comment_tip) {
            setVisibility(R.id.rl_dynamic_comment_tip, View.GONE);
            presenter.closeCommentTip();
        }
    }

    /**
     * Looks up the row among laid-out views only, so nothing plays when that row is off screen.
     * The container is deselected while the animation plays and selected again in onFinished.
     */
    @Override
    public void playAccostAnimation(boolean isMy, int position) {
        // 搭讪动画
        if (null != recyclerView && null != recyclerView.getLayoutManager()) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (null != view) {
                SVGAImageView svgaImageView = view.findViewById(R.id.svga_accost);
                AnsenTextView iv_svga_container = view.findViewById(R.id.iv_svga_container);
                iv_svga_container.setSelected(false);
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {
                        iv_svga_container.setSelected(true);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double p) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // 播放svga动画
                svgaImageView.setLoops(1);
                svgaImageView.M("svag_dynamic_accost.svga");
            }
        }
    }

    /**
     * Writes the item's current like count into the row, then hides the like icon while the
     * one-loop animation plays. onFinished shows the icon again in its selected state; rows that
     * aren't laid out are skipped.
     */
    @Override
    public void playLikeAnimation(boolean isMy, int position) {
        // 点赞动画
        if (recyclerView != null) {
            View targetView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (targetView != null) {
                SVGAImageView svgaImageView = targetView.findViewById(R.id.svga_like);
                AnsenImageView iv_like = targetView.findViewById(R.id.iv_like);
                AnsenTextView tv_like = targetView.findViewById(R.id.tv_like);
                tv_like.setText(presenter.getItem(position).getLike_num());
                iv_like.setSelected(false);
                iv_like.setVisibility(View.INVISIBLE);
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {
                        iv_like.setVisibility(View.VISIBLE);
                        iv_like.setSelected(true);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double p) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // 播放svga动画
                svgaImageView.setLoops(1);
                svgaImageView.M("svag_dynamic_like.svga");
            }
        }
    }

    /**
     * -1 and -2 redraw the whole list, and any other value redraws that one row. A positive
     * comment length from the post becomes the input's max ems. The top-right menu is shown when
     * the viewer is not the author, and nothing here hides it again.
     */
    @Override
    public void onDataChanged(boolean isMy, int position) {
        if (commentAdapter == null) {
            return;
        }
        if (position == -1 || position == -2) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.notifyItemChanged(position);
        }
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, VISIBLE);
            setVisibility(R.id.iv_top_right, VISIBLE);
        }
    }

    /**
     * Acts only on 18, and only after the adapter exists. It syncs the post, rewrites the likes
     * tab count from the post's like_num string, reloads the likes page and redraws the list.
     */
    @Subscribe
    public void onEventMainThread(Integer what) {
        if (what == 18) { // 更新数据
            if (commentAdapter != null) {
                presenter.syncDynamic();
                onCountChanged(Integer.valueOf(presenter.getDynamic().getLike_num()), 2);
                if (likeFragment != null) likeFragment.loadData();
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ends the pull-to-refresh spinner once a request completes.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * The post owner looking at someone else's comment gets reply and delete. The comment's own
     * author gets delete only, and anyone else gets reply and report. Only the first test checks
     * getDynamic() for null. Cancel is always added last, and every item carries the comment for
     * menuListener.
     */
    public void showCommentMenu(DynamicComment contentChoose) {
        List<CategoryItem> menuList = new ArrayList<CategoryItem>();
        if (presenter.getDynamic() != null && presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId() && presenter.getCurrentUser().getId() != contentChoose.getUser_id()) {
            menuList.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, contentChoose));
            menuList.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, contentChoose));
        } else if (contentChoose.getUser_id() == presenter.getCurrentUser().getId()) {
            menuList.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, contentChoose));
        } else {
            menuList.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, contentChoose));
            menuList.add(new CategoryItem(getString(R.string.report), "dynamic_comment_report", -1, contentChoose));
        }
        menuList.add(new CategoryItem(getString(R.string.cancel), "cancle", -1, contentChoose));
        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(getActivity(), menuList);
        actionMenuDialog.setActionMenuListener(menuListener);
        actionMenuDialog.show();
    }

    @Override
    public void onFinishPage() {
        getActivity().finish();
    }

    /**
     * The position is stored before the menu opens because a delete chosen there reads it.
     */
    @Override
    public void onCommentAction(DynamicComment contentChoose, int pos) {
        commentPosition = pos;
        showCommentMenu(contentChoose);
    }


    /**
     * After any returned activity result, runs the repository's result sync and has the likes page
     * refresh its comment count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.syncDynamicResult();
        if (likeFragment != null) likeFragment.updateCommentCount();
    }

    /**
     * Follow and block labels are picked from the author's state at the moment the menu opens.
     */
    public void showDynamicMenu() {
        List<CategoryItem> menuList = new ArrayList<CategoryItem>();
        menuList.add(new CategoryItem(getString(presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menuList.add(new CategoryItem(getString(R.string.report), "report", -1));
        menuList.add(new CategoryItem(getString(presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menuList.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        ActionMenuDialog actionMenuDialog = new ActionMenuDialog(getActivity(), menuList);
        actionMenuDialog.setActionMenuListener(menuListener);
        actionMenuDialog.show();
    }

    public ChatInput2.ChatInputCallback chatCallback = new ChatInput2.ChatInputCallback() {
        // The hint always resets on hide, but the reply target is dropped only when the box is
        // empty, so half-written reply text that is sent later still goes to that comment.
        @Override
        public void onHide() {
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isContentEmpty()) {
                selectedComment = null;
            }
        }

        // Fast repeated sends are dropped by ClickGuard. A reply sends the target's user id and
        // comment id as strings, and a comment on the dynamic sends two empty strings. Clearing
        // the text and the target waits for onCommentSent.
        @Override
        public void onSend(int maxLength, String commentText, String commentImg) {
            //防止频繁点击发布
            if (ClickGuard.isFastClick()) return;

            if (selectedComment != null) {
                // 回复特定评论
                presenter.sendComment(String.valueOf(selectedComment.getUser_id()), String.valueOf(selectedComment.getId()), commentText);
            } else {
                // 直接评论动态（使用空值）
                presenter.sendComment("", "", commentText);
            }
            chatInput.hideSoftInput();
        }
    };

    /**
     * The chat input sees each touch first; when it consumes the event, child views never receive
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null && chatInput.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every finish path, including the back button and a failed parameter read, runs the
     * repository's result sync before the base class closes the page.
     */
    @Override
    public void finish() {
        presenter.syncDynamicResult();
        super.finish();
    }

    /**
     * Unregisters before the base teardown, matching the register in onCreateContent.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Whatever the type, this opens the input with no reply target, as a comment on the dynamic.
     */
    @Override
    public void onReplyDynamic(int type) {
        replyToComment(null);
    }
}
