/*
 * Lets a flag turn off the pager's own touch handling, so it neither intercepts nor consumes
 * touches while the flag is set and children still receive them.
 */
package com.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager whose swiping can be turned off (pages then change only from code). */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is set this returns false, so touches go on to the child pages instead of
        // being taken for a swipe.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also refuses touches that reach the pager itself, so no drag can start when no child
        // took the down event.
        return !noScroll && super.onTouchEvent(ev);
    }
}
