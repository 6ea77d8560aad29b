package com.yan.pullrefreshlayout;

/*
 * Stand-in for the PullRefreshLayout fork (com.yan.pullrefreshlayout), which no registry serves.
 * It hosts one scrolling child: pulling the child down past a threshold at its top starts a
 * refresh (onRefresh) until refreshComplete(); pushing it up at its bottom asks for the next page
 * (onLoading) until loadMoreComplete(), when loading more is enabled. No header or footer art.
 */

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean loadMoreEnable = true;
    private boolean refreshing, loading, pulling;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = true;
                    return true;
                }
                if (dy < -touchSlop && !content.canScrollVertically(1)) startLoading();
                break;
            default:
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || !pulling) return super.onTouchEvent(ev);
        float dy = Math.max(0, ev.getY() - downY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(Math.min(dy, threshold * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (content.getTranslationY() >= threshold) {
                    refreshing = true;
                    content.animate().translationY(threshold).setDuration(150).start();
                    if (listener != null) listener.onRefresh();
                } else {
                    content.animate().translationY(0).setDuration(150).start();
                }
                return true;
            default:
                return true;
        }
    }

    private void startLoading() {
        if (!loadMoreEnable || loading || refreshing) return;
        loading = true;
        if (listener != null) listener.onLoading();
    }

    public void refreshComplete() {
        refreshing = false;
        View content = content();
        if (content != null) content.animate().translationY(0).setDuration(150).start();
    }

    public void loadMoreComplete() {
        loading = false;
    }
}
