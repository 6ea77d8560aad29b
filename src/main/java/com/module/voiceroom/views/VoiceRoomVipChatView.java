/*
 * Shows a room message's content for three seconds; a new show restarts the timer, and release
 * cancels a pending hide.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.VoiceRoom;

/**
 * A noble's line over the room, shown a few seconds.
 */
public class VoiceRoomVipChatView extends AppCompatTextView {
    private final Runnable hide = () -> setVisibility(GONE);

    public VoiceRoomVipChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(VoiceRoom room) {
        setText(room.getContent());
        setVisibility(VISIBLE);
        // Cancelling the earlier hide first keeps the previous message's timer from hiding a quick
        // second message early.
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }

    public void release() {
        removeCallbacks(hide);
    }
}
