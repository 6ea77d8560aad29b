/*
 * Base seat panel for a voice room, bound to a VoiceRoomPresenter by bindRoom, which registers it,
 * calls onPresenterReady, shows it and replays the room. onRoomUpdated turns a room into per-seat
 * callbacks, a seat counting as taken when user_id is non-zero, followed by the apply count and
 * the own seat status. The callback methods are empty here for subclasses to fill. getSeatUsers
 * and getMicNumByUserId read from the presenter, and release drops it, after which the
 * presenter-based methods do nothing.
 */
package com.app.voicehall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;

import java.util.LinkedHashMap;
import java.util.Map;

import agora.AgoraManager;
import presenter.VoiceRoomPresenter;

/**
 * A voice room's seat panel: the presenter hands it the room (onRoomUpdated: the host seat, each
 * mic seat taken or free, the applications) and the own seat state; the panels show them.
 */
public class VoiceHallBaseView extends FrameLayout {
    public VoiceRoomPresenter presenter;
    public int applyCount;

    public VoiceHallBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRoom(VoiceRoomPresenter presenter, FamilyVoiceRoomP room) {
        this.presenter = presenter;
        // The presenter field is set before onRoomUpdated runs, since that method returns at once
        // without a presenter.
        presenter.setRoomView(this);
        onPresenterReady(presenter);
        showVoiceRoom();
        onRoomUpdated(room);
    }

    /** The room as loaded: every seat is shown taken or free. */
    public void onRoomUpdated(FamilyVoiceRoomP room) {
        // Does nothing before bindRoom or after release.
        if (room == null || presenter == null) {
            return;
        }
        SeatUser host = room.getHost_mic();
        if (host != null && host.getUser_id() != 0) {
            onHostSeatChanged(host);
        } else {
            // Also reached when host is null, so subclasses must accept a null seat here.
            onHostSeatCleared(host);
        }
        if (room.getMics() != null) {
            for (SeatUser mic : room.getMics()) {
                // user_id 0 marks a free seat; each mic seat gets exactly one of the two
                // callbacks.
                if (mic.getUser_id() != 0) {
                    onMicSeatChanged(mic);
                } else {
                    onMicSeatCleared(mic);
                }
            }
        }
        updateApplyCount(room.getAuth_num());
        // The own status is read from the presenter after all seats are replayed, so subclasses
        // see the seats first.
        onSeatUserStatusChanged(presenter.getSeatUserStatus());
    }

    /** The taken seats by number (-1 the host). */
    public Map<Integer, SeatUser> getSeatUsers() {
        Map<Integer, SeatUser> seats = new LinkedHashMap<>();
        // Uses the presenter's current room, not the one last passed to onRoomUpdated.
        FamilyVoiceRoomP room = presenter == null ? null : presenter.getRoomInfo();
        if (room != null && room.getHost_mic() != null && room.getHost_mic().getUser_id() != 0) {
            seats.put(-1, room.getHost_mic());
        }
        if (room != null && room.getMics() != null) {
            for (SeatUser mic : room.getMics()) {
                if (mic.getUser_id() != 0) {
                    // Keyed by seat number, with the host first and then the mics in list order; a
                    // repeated number keeps the later mic.
                    seats.put(mic.getNumber(), mic);
                }
            }
        }
        return seats;
    }

    public void refreshSeats() {
        if (presenter != null) {
            presenter.loadRoomDetail(presenter.getRoomId());
        }
    }

    /** Joins the room's voice channel again when it was left. */
    public void joinChannel() {
        // Asks the presenter to join only when the channel reports it is not joined, so a repeated
        // call does not join twice.
        if (presenter != null && !AgoraManager.getInstance().isInChannel()) {
            presenter.joinRoom();
        }
    }

    public void showVoiceRoom() {
        setVisibility(VISIBLE);
    }

    public void onPresenterReady(VoiceRoomPresenter presenter) {
    }

    public void updateApplyCount(int count) {
        applyCount = count;
    }

    public int getMicNumByUserId(int userId) {
        SeatUser seat = presenter == null ? null : presenter.seatOf(userId);
        // Returns 0 both for a user without a seat and when there is no presenter.
        return seat == null ? 0 : seat.getNumber();
    }

    public void ensureInChannel() {
    }

    public void onSpeakerMuted(boolean muted) {
    }

    public void onHostSeatChanged(SeatUser host) {
    }

    public void onHostSeatCleared(SeatUser host) {
    }

    public void onMicSeatChanged(SeatUser mic) {
    }

    public void onMicSeatCleared(SeatUser mic) {
    }

    public void onSpeaking(SeatUser seatUser, boolean speaking) {
    }

    public void onSeatUserStatusChanged(SeatUserStatus status) {
    }

    public void onReceiveInvite(VoiceRoom room) {
    }

    public void release() {
        // After this, onRoomUpdated, refreshSeats, joinChannel and getMicNumByUserId find no
        // presenter and do nothing, or return 0 or empty.
        presenter = null;
    }
}
