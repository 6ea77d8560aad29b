/*
 * A white text notice that shows a Room event's pushed text, or its nickname with a fixed suffix,
 * for SHOW_MS milliseconds. release hides it at once.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.model.protocol.bean.Room;

/** A notice that someone came online (an "online_notice" push), shown for a few seconds. */
public class VipOnlineNoticeView extends TextView {
    public static final long SHOW_MS = 3000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public VipOnlineNoticeView(Context context) {
        this(context, null);
    }

    public VipOnlineNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
    }

    public void show(Room room) {
        if (room == null) {
            return;
        }
        // When content is null or empty, the nickname with the suffix is shown instead.
        setText(room.getContent() != null && !room.getContent().isEmpty() ? room.getContent() : room.getNickname() + " 上线了");
        setVisibility(VISIBLE);
        // Cancelling the earlier hide first gives each notice its full SHOW_MS; e.g. a second
        // notice one second after the first stays three seconds from its own show.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void release() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
