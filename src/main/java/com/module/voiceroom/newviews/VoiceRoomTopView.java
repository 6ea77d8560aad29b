/*
 * Fills the room's title bar from FamilyVoiceRoomP and RoomRank and forwards its four taps (close,
 * rank, online count, share) through Callback; each tap is ignored until a callback is set. update
 * writes the theme, the id and the avatar, and setRank writes the online count.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomRank;
import com.module.voiceroom.R;

import image.ImageLoader;

/**
 * The room's title bar: its avatar, theme and id, how many are inside (opens the online list),
 * the rank and the close button.
 */
public class VoiceRoomTopView extends RelativeLayout {
    public interface Callback {
        void onCloseClick();

        void onRankClick();

        void onShareClick();

        void onMembersClick();
    }

    private Callback callback;

    public VoiceRoomTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_voice_room_top, this);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (callback != null) callback.onCloseClick();
        });
        findViewById(R.id.tv_rank).setOnClickListener(v -> {
            if (callback != null) callback.onRankClick();
        });
        findViewById(R.id.tv_online_num).setOnClickListener(v -> {
            if (callback != null) callback.onMembersClick();
        });
        findViewById(R.id.iv_share).setOnClickListener(v -> {
            if (callback != null) callback.onShareClick();
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void update(FamilyVoiceRoomP room) {
        // A null room leaves whatever the bar showed before.
        if (room == null) {
            return;
        }
        ((TextView) findViewById(R.id.txt_top_center)).setText(room.getTheme());
        ((TextView) findViewById(R.id.tv_room_id)).setText("ID:" + room.getId());
        // A fresh loader per update, given the seat icon as its default image.
        new ImageLoader(R.mipmap.icon_voiceroom_seat).displayImage(room.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
    }

    /** The people inside (the rank's online number). */
    public void setRank(RoomRank rank) {
        // With no rank or no online count, the previous text is kept; otherwise the count is
        // formatted into the voice_room_online string.
        if (rank != null && rank.getOnline_user_num() != null) {
            ((TextView) findViewById(R.id.tv_online_num)).setText(getContext().getString(R.string.voice_room_online, rank.getOnline_user_num()));
        }
    }
}
