/*
 * A white banner that shows a Room event's pushed text, or its nickname followed by an action
 * text, for SHOW_MS milliseconds. Each show cancels the pending hide and posts a new one, so a
 * later event restarts the wait instead of being cut short by the earlier one. release hides it
 * and drops the pending hide.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.app.model.protocol.bean.Room;

/**
 * The banner that tells a noble came in (or opened his nobility): his name, for a few seconds;
 * a newer one replaces it.
 */
public class VipChatView extends TextView {
    public static final long SHOW_MS = 3000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public VipChatView(Context context) {
        this(context, null);
    }

    public VipChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void show(Room room) {
        if (room == null) {
            return;
        }
        // Only the action "open_noble" picks the first text; any other action, null included,
        // picks the second.
        String action = "open_noble".equals(room.getAction()) ? " 开通了贵族" : " 进入直播间";
        setText(room.getContent() != null && !room.getContent().isEmpty() ? room.getContent() : room.getNickname() + action);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void release() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
