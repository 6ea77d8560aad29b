/*
 * Lays out one host seat above a four-column grid of seven mic seats and routes their taps. A free
 * seat asks the presenter to take it by number, a taken seat goes to SeatCallback, and a long
 * press on a taken seat asks for a gift. Seats are numbered -1 for the host and 1 to 7 in the
 * grid, and getSeatView maps a number to its view. The base view's seat events update, clear or
 * animate the matching seat.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.voicehall.views.VoiceHallBaseView;
import com.module.voiceroom.views.VoiceMicSeatView;

/**
 * The family voice room's seats: the host seat above, the mic seats (1..7) in rows of four. A tap
 * on a free seat takes it (or applies), on a taken one opens its user; a long press gives a gift.
 */
public class VoiceRoomView1 extends VoiceHallBaseView {
    public interface SeatCallback {
        void onRefresh();

        void onSeatAvatarClick(int seatId, SeatUser seatUser);

        void onRoomInvite(VoiceRoom voiceRoom);

        void onSeatGiftClick(int seatId, SeatUser seatUser);

        void onSeatUserClick(int seatId, SeatUser seatUser);
    }

    public static final int MIC_SEATS = 7;
    private final VoiceMicSeatView hostSeat;
    private final GridLayout micGrid;
    private SeatCallback callback;
    /**
     * Stored only for getMicMode; it does not change how seats are laid out or tapped.
     */
    private int micMode;

    public VoiceRoomView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        hostSeat = seat(-1);
        column.addView(hostSeat);
        micGrid = new GridLayout(context);
        // Four columns put seats 1 to 4 in the first row and 5 to 7 in the second.
        micGrid.setColumnCount(4);
        for (int i = 1; i <= MIC_SEATS; i++) {
            micGrid.addView(seat(i));
        }
        column.addView(micGrid);
        addView(column);
    }

    private VoiceMicSeatView seat(int number) {
        final VoiceMicSeatView seat = new VoiceMicSeatView(getContext());
        // The seat gets no presenter. The listeners below replace the click handling the seat set
        // up for itself, so taps go to upMic or SeatCallback instead.
        seat.setup(number, null);
        seat.setPadding(12, 8, 12, 8);
        seat.setOnClickListener(v -> {
            SeatUser user = seat.getSeatUser();
            // presenter is the base view's. A free seat with no presenter, or a taken one with no
            // callback, ignores the tap.
            if (user == null && presenter != null) {
                presenter.upMic(seat.getMicNum());
            } else if (user != null && callback != null) {
                if (seat.getMicNum() == -1) {
                    callback.onSeatAvatarClick(-1, user);
                } else {
                    callback.onSeatUserClick(seat.getMicNum(), user);
                }
            }
        });
        seat.setOnLongClickListener(v -> {
            if (seat.getSeatUser() != null && callback != null) {
                callback.onSeatGiftClick(seat.getMicNum(), seat.getSeatUser());
            }
            // Returning true consumes the long press, so no click follows it, even on a free seat.
            return true;
        });
        return seat;
    }

    public void setCallBack(SeatCallback callback) {
        this.callback = callback;
    }

    /** The room's mode (the detail dialog shows it). */
    public int getMicMode() {
        return micMode;
    }

    public void setMode(int mode) {
        micMode = mode;
    }

    public VoiceMicSeatView getSeatView(int number) {
        // -1 is the host; any other number maps to grid child number-1, so 1 gives child 0 and 7
        // gives child 6. Numbers with no child, such as 0 or 8, give null.
        return number == -1 ? hostSeat : (VoiceMicSeatView) micGrid.getChildAt(number - 1);
    }

    @Override
    public void onHostSeatChanged(SeatUser host) {
        hostSeat.updateSeatUser(host);
    }

    @Override
    public void onHostSeatCleared(SeatUser host) {
        hostSeat.reset();
    }

    @Override
    public void onMicSeatChanged(SeatUser mic) {
        // Seat numbers outside 1 to 7 have no view and are ignored.
        if (mic.getNumber() >= 1 && mic.getNumber() <= MIC_SEATS) {
            getSeatView(mic.getNumber()).updateSeatUser(mic);
        }
    }

    @Override
    public void onMicSeatCleared(SeatUser mic) {
        if (mic != null && mic.getNumber() >= 1 && mic.getNumber() <= MIC_SEATS) {
            getSeatView(mic.getNumber()).reset();
        }
    }

    @Override
    public void onSpeaking(SeatUser seatUser, boolean speaking) {
        // A number with no seat view leaves seat null, and the event is ignored; -1 animates the
        // host seat.
        VoiceMicSeatView seat = seatUser == null ? null : getSeatView(seatUser.getNumber());
        if (seat != null && speaking) {
            seat.showWaves(seatUser);
        } else if (seat != null) {
            seat.stopWaves();
        }
    }

    @Override
    public void onReceiveInvite(VoiceRoom room) {
        if (callback != null) {
            callback.onRoomInvite(room);
        }
    }

    @Override
    public void release() {
        // The callback is dropped after the base release, so later seat events reach no holder.
        super.release();
        callback = null;
    }
}
