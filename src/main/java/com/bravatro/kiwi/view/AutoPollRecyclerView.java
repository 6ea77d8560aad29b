/*
 * Auto-scrolling list. start() posts a runnable that scrolls 2 px along the layout manager's
 * scroll axis and reposts itself every 16 ms while running is true. stop() clears the flag and
 * drops any queued post. A touch pauses the scrolling and lifting the finger resumes it, and
 * detaching from the window stops it.
 */
package com.bravatro.kiwi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that scrolls on its own, a few pixels a frame, while started. */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME = 16;
    private boolean running;
    private boolean canRun = true;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // Without a layout manager, or with one that cannot scroll horizontally, the list
            // scrolls vertically.
            boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
            if (horizontal) scrollBy(2, 0);
            else scrollBy(0, 2);
            postDelayed(this, FRAME);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Stopping first removes any queued poll, so repeated start() calls never run two chains
        // at once.
        if (running) stop();
        canRun = true;
        running = true;
        postDelayed(poll, FRAME);
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    /** A touch pauses the scrolling until the finger lifts. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // canRun records whether scrolling was on when the finger went down. Lifting the finger
        // restarts only a list that was scrolling, so a stopped list stays stopped.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (running) {
                stop();
                canRun = true;
            } else {
                canRun = false;
            }
        } else if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && canRun) {
            start();
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable once the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }
}
