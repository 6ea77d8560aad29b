package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.MemberGroup;

/**
 * Someone came into the room: his line slides by for two seconds.
 */
public class MemberComingView extends AppCompatTextView {
    private final Runnable hide = () -> setVisibility(GONE);

    public MemberComingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(MemberGroup member) {
        setText(member.getContent());
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 2000);
    }

    /** The screen went behind another: no line stays up. */
    public void pause() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }

    public void release() {
        removeCallbacks(hide);
    }
}
