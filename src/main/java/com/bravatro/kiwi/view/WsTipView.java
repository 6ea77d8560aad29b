package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Bar over the message list telling the connection state: 1 connecting, 2 failed. */
public class WsTipView extends AppCompatTextView {
    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Shows the state; code is the failure's code (shown when 0 or more for a failure). */
    public void showTip(int state, int code) {
        if (state == 1) {
            setText(getContext().getString(com.app.base.R.string.ws_tip_connecting));
            setBackgroundColor(0xFFFFF4D6);
        } else {
            String text = getContext().getString(com.app.base.R.string.ws_tip_failed);
            setText(code > 0 ? text + " (" + code + ")" : text);
            setBackgroundColor(0xFFFFE1E1);
        }
        setVisibility(VISIBLE);
    }

    public void showStatus(int state, int code) {
        showTip(state, code);
    }
}
