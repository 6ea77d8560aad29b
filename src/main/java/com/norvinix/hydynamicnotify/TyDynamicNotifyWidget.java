/*
 * Shows a paged list of notifications about dynamic posts, with a chat input at the bottom for
 * replying to one of them. DynamicNotifyPresenter loads the pages and holds the user being replied
 * to. It calls back into this widget: onReplyTo opens the input, onHideInput clears and closes it,
 * onDataChanged refreshes the list and its paging state, and onPlayAccost animates one row.
 * Scrolling the list or pressing back hides the input again.
 */
package com.norvinix.hydynamicnotify;

import click.ClickGuard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.norvinix.dynamic.R;

import mvp.BasePresenter2;

import svga.SvgaCallback;

import dynamicnotify.DynamicNotifyAdapter;
import dynamicnotify.DynamicNotifyPresenter;
import dynamicnotify.DynamicNotifyView;

/**
 * 动态通知列表，支持回复
 */
public class TyDynamicNotifyWidget extends BaseWidget implements DynamicNotifyView {

    /**
     * Created lazily by getPresenter. It holds the page data and the reply target, and it sends
     * replies.
     */
    public DynamicNotifyPresenter presenter;
    public RecyclerView recyclerView;
    public DynamicNotifyAdapter adapter;
    public ChatInput2 chatInput;
    /**
     * A reply is sent only when the presenter has a reply target, so text typed before choosing a
     * notification is not sent. ClickGuard drops repeated fast taps.
     */
    public ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onSend(int type, String content, String extra) {
            if (ClickGuard.isFastClick()) return;
            if (presenter.getReplyUser() != null){
                presenter.sendReply(content);
            }

        }
    };

    public TyDynamicNotifyWidget(Context context) {
        super(context);
    }

    public TyDynamicNotifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyDynamicNotifyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_ty_dynamic_notify);
        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // The widget itself receives both refresh and load-more events.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        initRecyclerView();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(chatInputCallback);
        // This is the default hint; onReplyTo replaces it with the target's nickname.
        chatInput.setHint("有爱的评论，说点好听的!");
        // The bottom panel and the voice button are hidden, which leaves plain text input.
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads its rows from the presenter directly.
        adapter = new DynamicNotifyAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // 滚动时收起输入框
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any drag or fling hides the keyboard and the input, so the reply box does not
                // stay open over a list that has moved.
                if(newState!=RecyclerView.SCROLL_STATE_IDLE){
                    if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
                        chatInput.hideSoftInput();
                        chatInput.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onPlayAccost(boolean state, int position) {
        // 设置动画
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // findViewByPosition returns null for rows that are not laid out, so rows off screen
            // get no animation.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null) return;
            SVGAImageView svgaAccost = view.findViewById(R.id.svga_accost);
            AnsenTextView tvSvgaContainer = view.findViewById(R.id.tv_svga_container);
            if(tvSvgaContainer==null){
                MLog.d("rowan", "DynamicNotifyWidget accosting tvSvgaContainer==null");
                return;
            }
            // The container is deselected here and selected again in onStart, so its selected look
            // switches on when the animation really begins.
            tvSvgaContainer.setSelected(false);
            svgaAccost.setCallback(new SvgaCallback() {
                @Override
                public void onStart() {
                    tvSvgaContainer.setSelected(true);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onProgress(int percentage, double v1) {

                }

                @Override
                public void onEnd() {

                }

            });
            // 播放默认svag
            svgaAccost.setLoops(1);
            // With loops set to 1, the animation plays once.
            svgaAccost.play("svag_dynamic_accost.svga");
        }
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The first page is requested once the widget has been created.
        presenter.loadFirstPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open reply input and consumes the key; only when the input is
            // hidden does the key reach the base widget.
            if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
                chatInput.hideSoftInput();
                chatInput.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onReplyTo() {
        // The input is shown and the keyboard raised; the hint then becomes "回复@" plus the
        // target's nickname.
        chatInput.setVisibility(View.VISIBLE);
        chatInput.showSoftInput();
        if(presenter.getReplyUser()!=null){
            chatInput.setHint("回复@"+presenter.getReplyUser().getNickname());
        }
    }

    @Override
    public void onHideInput() {
        // The text is cleared so the next reply starts empty.
        chatInput.setContent("");
        chatInput.hideSoftInput();
        chatInput.setVisibility(View.GONE);
    }

    @Override
    public void onDataChanged(boolean empty) {
        // Load-more ends with the last-page flag from the presenter, and the empty view follows
        // the flag passed in.
        requestDataFinish(presenter.getPageResult().isLastPaged());
        setVisibility(R.id.tv_empty, empty);
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DynamicNotifyPresenter(this);
        }
        return presenter;
    }
}
