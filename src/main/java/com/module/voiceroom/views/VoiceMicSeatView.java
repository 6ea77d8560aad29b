/*
 * Draws one seat from a SeatUser: with a user, the avatar, nickname and mic icon; without one, the
 * seat icon and the seat's label. setup fixes micNum, with -1 for the host seat. The avatar's
 * selected state marks speaking, and the mic icon follows the user's mic_status. The seat's own
 * click handler sends a taken seat to the listener and a free seat to presenter.applyMic, unless a
 * holder replaces that handler.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.SeatUser;
import com.module.voiceroom.R;

import image.ImageLoader;
import presenter.VoiceRoomPresenter;

/**
 * One mic seat: its user (avatar, name, mic open or closed) or, when free, its number. A tap on a
 * free seat asks for it; on a taken one it goes to the panel's listener.
 */
public class VoiceMicSeatView extends LinearLayout {
    private final ImageView avatarView;
    private final ImageView micView;
    private final TextView nameView;
    /**
     * One loader per seat, with the seat icon as its default image.
     */
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_voiceroom_seat);
    private int micNum;
    private VoiceRoomPresenter presenter;
    private SeatUser seatUser;
    private VoiceRoomView.VoiceRoomListener listener;

    public VoiceMicSeatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.item_voice_mic_seat, this);
        avatarView = findViewById(R.id.iv_avatar);
        micView = findViewById(R.id.iv_mic_status);
        nameView = findViewById(R.id.tv_nickname);
        setOnClickListener(v -> {
            if (seatUser != null && listener != null) {
                listener.onSeatRequest(micNum, seatUser);
            } else if (seatUser == null && presenter != null) {
                presenter.applyMic(micNum);
            }
        });
    }

    public void setup(int micNum, VoiceRoomPresenter presenter) {
        this.micNum = micNum;
        this.presenter = presenter;
        // setup ends in reset, so a new seat starts free with its label drawn.
        reset();
    }

    public void setCallBack(VoiceRoomView.VoiceRoomListener listener) {
        this.listener = listener;
    }

    public int getMicNum() {
        return micNum;
    }

    public SeatUser getSeatUser() {
        return seatUser;
    }

    public void updateSeatUser(SeatUser user) {
        // A null user or a user_id of 0 counts as a free seat.
        if (user == null || user.getUser_id() == 0) {
            reset();
            return;
        }
        seatUser = user;
        nameView.setText(user.getNickname());
        imageLoader.displayImage(user.getAvatar_url(), avatarView);
        // Redraws the mic icon from the user just stored, so it must come after the assignment
        // above.
        stopMicStatus();
        // The listener hears only of taken seats; reset does not notify it.
        if (listener != null) {
            listener.onSeatChanged(micNum, user);
        }
    }

    /** A free seat: its number, no user. */
    public void reset() {
        seatUser = null;
        avatarView.setImageResource(R.mipmap.icon_voiceroom_seat);
        // -1 shows the host label, and other seats show their number with the seat suffix; for
        // example, 3 gives 3号麦.
        nameView.setText(micNum == -1 ? getContext().getString(R.string.voice_room_host) : micNum + "号麦");
        micView.setVisibility(View.GONE);
        avatarView.setSelected(false);
    }

    /** Speaking: the avatar is ringed while the voice comes. */
    public void showWaves(SeatUser user) {
        // Selecting the avatar draws the ring; stopWaves and reset clear it.
        avatarView.setSelected(true);
    }

    public void stopWaves() {
        avatarView.setSelected(false);
    }

    public void showMicStatus(SeatUser user) {
        micView.setVisibility(View.VISIBLE);
        micView.setImageResource(R.mipmap.icon_mic_voice_open);
    }

    /** The mic's state as the seat has it. */
    public void stopMicStatus() {
        micView.setVisibility(seatUser == null ? View.GONE : View.VISIBLE);
        // mic_status 1 gives the open icon, and any other value gives the closed one.
        micView.setImageResource(seatUser != null && seatUser.getMic_status() == 1 ? R.mipmap.icon_mic_voice_open : R.mipmap.icon_mic_voice_close);
    }
}
