/*
 * Animates items from a ListAdapter across the view in horizontal lines. Items added to the
 * adapter go into a waiting queue. flyNext takes them out while freeLine finds a line, fly adds
 * each item's view and animates it from the right edge to off the left edge, and the end of each
 * animation frees the line and calls flyNext again. The busy array, the nextLine cursor and the
 * queue are shared by these steps, so they all run on the UI thread through the adapter callback
 * and the animator listener.
 */
package com.bravatro.barrage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import listadapter.ListAdapter;

/**
 * A barrage: each item its adapter is handed flies from the right edge to the left across one
 * of lineCount lines. Items wait while every line is busy, unless overlap is allowed.
 */
public class BarrageView extends FrameLayout {

    /** How items fly: lines, time per screen width (in tens of ms) and gaps. */
    public static class BarrageOptions {
        /**
         * Can be set directly to below 1, which skips the clamp in setLineCount; the busy array is
         * sized from this value.
         */
        public int lineCount = 3;
        /**
         * The animation lasts duration * 10 / speed ms; with the defaults 5000 and 1 that is 50000
         * ms.
         */
        public long duration = 5000L;
        public int gapMin = 0;
        public int gapMax = 0;
        public int speed = 1;
        public int repeat = 1;
        /**
         * When false, items wait in the queue until a line is free; when true, an item flies even
         * on a busy line.
         */
        public boolean allowOverlap;

        public BarrageOptions setLineCount(int lineCount) {
            // Clamped to at least 1 so the line arithmetic never divides by zero.
            this.lineCount = Math.max(1, lineCount);
            return this;
        }

        public BarrageOptions setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public BarrageOptions setGap(int gapMin, int gapMax) {
            this.gapMin = gapMin;
            this.gapMax = gapMax;
            return this;
        }

        public BarrageOptions setSpeed(int speed) {
            this.speed = Math.max(1, speed);
            return this;
        }

        public BarrageOptions setRepeat(int repeat) {
            this.repeat = repeat;
            return this;
        }

        public BarrageOptions setAllowOverlap(boolean allowOverlap) {
            this.allowOverlap = allowOverlap;
            return this;
        }
    }

    private BarrageOptions options = new BarrageOptions();
    private ListAdapter<Object> adapter;
    private final Deque<Object> waiting = new ArrayDeque<>();
    /**
     * One flag per line, true while an item flies on it; it is sized from the options, so
     * setOptions must replace it.
     */
    private boolean[] busy = new boolean[options.lineCount];
    private int nextLine;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(BarrageOptions options) {
        this.options = options;
        // A new array is made so its length matches the new line count that freeLine and fly
        // divide by.
        busy = new boolean[options.lineCount];
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter<?> adapter) {
        // The listener receives raw Object items, which are passed back to adapter.getView
        // unchanged.
        this.adapter = (ListAdapter<Object>) adapter;
        this.adapter.setDataListener(new ListAdapter.DataListener<Object>() {
            @Override
            public void onDataAdded(List<Object> items) {
                // New items queue behind any that are still waiting, so they fly in arrival order.
                waiting.addAll(items);
                flyNext();
            }
        });
    }

    /** Items flying now. */
    public int getFlyingCount() {
        // Counts all children, which are the flying item views that fly adds and removes.
        return getChildCount();
    }

    private void flyNext() {
        // Stops as soon as no line is free; the remaining items stay queued until an animation end
        // calls this again.
        while (!waiting.isEmpty()) {
            int line = freeLine();
            if (line < 0) {
                return;
            }
            fly(waiting.poll(), line);
        }
    }

    private int freeLine() {
        for (int i = 0; i < busy.length; i++) {
            int line = (nextLine + i) % busy.length;
            if (!busy[line]) {
                // This may equal busy.length; the modulo in the loop wraps it.
                nextLine = line + 1;
                return line;
            }
        }
        // All lines are busy; with overlap on, nextLine moves forward by one modulo the line count
        // and that line is reused.
        if (options.allowOverlap) {
            nextLine = (nextLine + 1) % busy.length;
            return nextLine;
        }
        return -1;
    }

    private void fly(Object item, final int line) {
        final View view = adapter.getView(item, this);
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int lineHeight = Math.max(view.getMeasuredHeight(), getHeight() / busy.length);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // FrameLayout places each child from the top, so the top margin alone picks the line.
        params.topMargin = line * lineHeight;
        addView(view, params);
        busy[line] = true;
        // Before the first layout, getWidth is 0, so the screen width is used as the start
        // position.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Starts the item just beyond the right edge.
        view.setTranslationX(width);
        // Ends at minus the item's own width, so it is fully off the left edge; the minimum of 1
        // keeps a zero-width item moving.
        view.animate().translationX(-Math.max(view.getMeasuredWidth(), 1))
                .setDuration(options.duration * 10 / options.speed)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the view, frees its line and then drains the queue, in that
                        // order, so the freed line can take the next waiting item at once.
                        removeView(view);
                        busy[line] = false;
                        flyNext();
                    }
                }).start();
    }
}
