package com.module.voiceroom.gifthead;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Gift;
import com.app.voicehall.views.VoiceHallBaseView;
import com.module.voiceroom.R;

/**
 * A gift given in the room: who gave what to whom (a seat's user when on one), a few seconds.
 */
public class GiftHitHeadView extends AppCompatTextView {
    private final Runnable hide = () -> setVisibility(GONE);

    public GiftHitHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(Gift gift, VoiceHallBaseView seats) {
        String sender = gift.getSender() == null ? "" : gift.getSender().getNickname();
        String receiver = gift.getReceiver() == null ? "" : gift.getReceiver().getNickname();
        setText(getContext().getString(R.string.voice_room_gift_hit, sender, receiver, gift.getName(), gift.getNum()));
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }
}
