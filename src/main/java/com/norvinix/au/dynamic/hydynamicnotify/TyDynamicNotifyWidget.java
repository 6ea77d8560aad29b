/*
 * Lists dynamic notifications and offers a chat input bar for replying to one of them, with
 * NotifyPresenter driving the data. onAfterCreate and pull-to-refresh call refresh, pull-up calls
 * loadMore, and onDataLoaded ends the loading state and redraws the list. The presenter's reply
 * target sets the input hint and decides whether a sent message is forwarded to reply. The input
 * bar closes when the list starts scrolling or when back is pressed, and playAccostAnimation plays
 * a one-shot SVGA on a visible row.
 */
package com.norvinix.au.dynamic.hydynamicnotify;

import click.ClickGuard;
import svga.SvgaCallback;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvinix.au.dynamic.R;

import dynamicnotify.NotifyAdapter;
import dynamicnotify.NotifyPresenter;
import dynamicnotify.NotifyView;

import mvp.BasePresenter2;

/**
 * 动态通知列表
 */
public class TyDynamicNotifyWidget extends BaseWidget implements NotifyView {
    public NotifyPresenter presenter;
    public NotifyAdapter adapter;
    public ChatInput2 inputBar;
    public RecyclerView recyclerView;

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
    public void onAfterCreate() {
        super.onAfterCreate();
        // Loads the first page as soon as the widget has been built.
        presenter.refresh();
    }

    /**
     * 获取presenter
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new NotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showInput() {
        inputBar.setVisibility(View.VISIBLE);
        inputBar.showSoftInput();
        if (presenter.getReplyTarget() != null) {
            // When a reply target exists, the hint becomes "回复@" plus that user's nickname;
            // otherwise the hint already set is kept.
            inputBar.setHint("回复@" + presenter.getReplyTarget().getNickname());
        }
    }

    @Override
    public void hideInput() {
        // Clears the typed text before hiding the bar, so the next showInput starts empty.
        inputBar.setContent("");
        inputBar.hideSoftInput();
        inputBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_ty_dynamic_notify_au);
        inputBar = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // This widget gets both the refresh and the load-more callbacks, which map to
        // presenter.refresh and presenter.loadMore.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        initRecyclerView();
    }

    /**
     * 初始化recyclerview
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the presenter so rows can be drawn from its data.
        adapter = new NotifyAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //状态改变方法

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (inputBar != null && inputBar.getVisibility() == View.VISIBLE) {
                        inputBar.hideSoftInput();

                        inputBar.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Tells the refresh layout whether this was the last page, so pull-up stops once nothing
        // remains.
        requestDataFinish(presenter.getPageResult().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        inputBar.setCallback(inputCallback);
        inputBar.setHint("有爱的评论，说点好听的!");
        inputBar.setShowBottom(false);
        inputBar.setShowVoiceBtn(false);
    }

    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int i, String content, String extra) {
            // Repeated taps within the ClickGuard window are dropped, which stops double sends.
            if (ClickGuard.isFastClick()) {
                return;
            }
            // With no reply target the text is not sent anywhere.
            if (presenter.getReplyTarget() != null) {
                presenter.reply(content);
            }
        }
    };

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void playAccostAnimation(boolean isPraise, int position) {
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() == null) {
                return;
            }

            // findViewByPosition returns null for rows that are off screen, so no animation runs
            // for them.
            final View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null) {
                return;
            }

            final SVGAImageView svgaImageView = view.findViewById(R.id.svga_accost);
            SVGAImageView accost = svgaImageView;
            final AnsenTextView tvSvgaContainer = view.findViewById(R.id.tv_svga_container);
            if (tvSvgaContainer == null) {
                MLog.d("mira", "DynamicNotifyWidget accosting tvSvgaContainer==null");
                return;
            }
            // The container stays unselected while the animation plays and is selected again in
            // onFinished.
            tvSvgaContainer.setSelected(false);
            accost.setCallback(new SvgaCallback() {
                @Override
                public void onFinished() {
                    tvSvgaContainer.setSelected(true);
                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }
            });
            // Plays the animation once instead of looping.
            accost.setLoops(1);
            accost.M("svag_dynamic_accost.svga");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to close a visible input bar; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputBar != null && inputBar.getVisibility() == View.VISIBLE) {
            inputBar.hideSoftInput();
            inputBar.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
