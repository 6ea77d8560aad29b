package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动控制的线性布局
 */

public class ScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true; // 是否可滑动（默认为是）
    /**
     * Public and nullable. Set it directly to be told each time a layout pass completes.
     */
    public LayoutListener listener;

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public ScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Only vertical scrolling is gated. Horizontal scrolling behaves as in LinearLayoutManager.
     */
    @Override
    public boolean canScrollVertically() {
        // 直接屏蔽RecyclerView的竖直滑动时间，以达到禁止滚动
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // 忽略布局过程中的异常
        }
    }

    /**
     * The listener runs after the base class finishes, once per completed layout pass.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (listener != null) {
            listener.onLayoutDone(state);
        }
    }

    public interface LayoutListener {
        void onLayoutDone(RecyclerView.State state);
    }

}
