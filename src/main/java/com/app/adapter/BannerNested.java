package com.app.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youth.banner.Banner;

/**
 * A banner inside a list that sits in a paged screen (the home's tabs): while a finger is on the
 * banner the pages around it do not take the swipe, so the banner turns instead.
 */
@SuppressWarnings("rawtypes")
public class BannerNested extends Banner {

    public BannerNested(Context context) {
        super(context);
    }

    public BannerNested(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerNested(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
