/*
 * An HtmlTextView whose marquee never stops: it always reports itself focused, which TextView
 * marquee scrolling depends on, and turns off focusability on each touch so it does not take real
 * focus.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.views.HtmlTextView;

public class ScrollTextView extends HtmlTextView {
    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        return super.dispatchTouchEvent(event);
    }

    public void enableMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);//设置属性,具体跟踪源码
        // -1 makes the marquee repeat indefinitely instead of stopping after a fixed count.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);//设置单行显示
    }
}
