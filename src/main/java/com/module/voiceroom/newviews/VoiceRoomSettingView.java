/*
 * Builds the room's bottom bar and keeps it in step with VoiceRoomPresenter, which holds the seat
 * state, the own user, the room and the speaker-mute flag. Taps on the seat, gift and emoticon
 * entries go out through Callback; settings, invitations, applications, mic opening and muting go
 * to the presenter. bindPresenter must come first, since every handler and refresh returns early
 * without a presenter. After it, refreshMicStatus and updateRole redraw the bar from the
 * presenter's state.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.util.SPManager;
import com.module.voiceroom.R;

import micapply.MicApplyDialog;
import presenter.VoiceRoomPresenter;

/**
 * The room's bottom bar: taking or leaving a seat (or the application), the own mic (on a seat)
 * or the room's sound, the managers' applications and invitations, gifts to the seats and the
 * room's settings.
 */
public class VoiceRoomSettingView extends LinearLayout {
    /**
     * Hooks for the screen that holds the bar; refreshMicStatus drives the emoticon pair, and taps
     * drive the other two.
     */
    public interface Callback {
        void onHideMicEmoticon();

        void onShowMicEmoticon();

        void onBatchGiftClick();

        void onSelfClick();
    }

    private Callback callback;
    private VoiceRoomPresenter presenter;
    private MicApplyDialog applyDialog;
    /**
     * Whether the take-seat entry shows while the own user has seat status 0; it starts true.
     */
    private boolean micFree = true;

    public VoiceRoomSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_voice_room_setting, this);
        findViewById(R.id.tv_pick_mic).setOnClickListener(v -> {
            if (callback != null) callback.onSelfClick();
        });
        findViewById(R.id.iv_gift).setOnClickListener(v -> {
            if (callback != null) callback.onBatchGiftClick();
        });
        findViewById(R.id.iv_setting).setOnClickListener(v -> {
            if (presenter != null) presenter.showDetailSetting();
        });
        findViewById(R.id.iv_invite).setOnClickListener(v -> {
            if (presenter != null) presenter.showInvite();
        });
        findViewById(R.id.rl_apply).setOnClickListener(v -> {
            FamilyVoiceRoomP room = presenter == null ? null : presenter.getRoomInfo();
            if (room == null) return;
            // The dialog is built once, with the room known at the first tap; later taps pass the
            // current room to showApplyList.
            if (applyDialog == null) applyDialog = new MicApplyDialog(getContext(), room);
            applyDialog.showApplyList(room);
        });
        findViewById(R.id.rl_mic).setOnClickListener(v -> {
            if (presenter == null) return;
            // The flag is flipped first, so the tip and the mic icon in refreshMicStatus read the
            // new value.
            presenter.setSpeakerMuted(!presenter.speakerMuted);
            presenter.showTip(presenter.speakerMuted ? "已静音" : "静音已取消");
            refreshMicStatus();
        });
        findViewById(R.id.rl_speaker).setOnClickListener(v -> {
            if (presenter == null) return;
            // The icon's selected state mirrors the own mic (see refreshMicStatus), so a selected
            // icon means this tap closes the mic.
            final boolean open = !findViewById(R.id.iv_speaker).isSelected();
            RequestDataCallback<BaseProtocol> done = new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol result) {
                    if (presenter != null && presenter.checkCallbackData(result, true)) {
                        // Only an answer with no error changes the presenter's mic state. The tip
                        // shows either the new state or the server's reason, and nothing is shown
                        // when checkCallbackData rejects the answer.
                        if (result.isErrorNone()) presenter.setMicClosed(!open);
                        presenter.showTip(result.isErrorNone() ? (open ? "已开麦" : "已闭麦") : result.getError_reason());
                    }
                }
            };
            if (open) presenter.openMic(done); else presenter.closeMic(done);
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void bindPresenter(VoiceRoomPresenter presenter) {
        // The presenter is stored before it is told about this view and before both redraws, which
        // read from it.
        this.presenter = presenter;
        presenter.setSettingView(this);
        updateRole();
        refreshMicStatus();
    }

    /** The bar after the own seat state changed: on a seat the mic, else the room's sound. */
    public void refreshMicStatus() {
        if (presenter == null) return;
        // Status 2 gives the leave-seat label and the own-mic control, 1 the cancel-application
        // label, and any other value the take-seat label with the room-sound control.
        int status = presenter.getSeatUserStatus().getStatus();
        TextView pick = findViewById(R.id.tv_pick_mic);
        pick.setText(status == 2 ? R.string.family_voice_room_down_mic : status == 1 ? R.string.voice_room_cancel_apply : R.string.family_voice_room_up_mic);
        // The entry hides only when micFree is false and status is 0; for example, micFree false
        // with status 1 still shows cancel-application.
        pick.setVisibility(micFree || status != 0 ? VISIBLE : GONE);
        findViewById(R.id.rl_speaker).setVisibility(status == 2 ? VISIBLE : GONE);
        findViewById(R.id.rl_mic).setVisibility(status == 2 ? GONE : VISIBLE);
        boolean micOpen = presenter.getSelfUser() != null && presenter.getSelfUser().isMicOpen();
        // A selected icon means open: iv_speaker while the own mic is open, iv_mic while the
        // room's sound is not muted.
        findViewById(R.id.iv_speaker).setSelected(micOpen);
        ((ImageView) findViewById(R.id.iv_mic)).setSelected(!presenter.speakerMuted);
        // The mic emoticons are offered only while the status is 2.
        if (callback != null && status == 2) callback.onShowMicEmoticon();
        else if (callback != null) callback.onHideMicEmoticon();
    }

    /** Whether taking a seat is offered here. */
    public void setMicFree(boolean show) {
        micFree = show;
        refreshMicStatus();
    }

    /** The managers' entries (applications, invitations) follow the role. */
    public void updateRole() {
        FamilyVoiceRoomP room = presenter == null ? null : presenter.getRoomInfo();
        boolean manager = room != null && room.isManager();
        findViewById(R.id.rl_apply).setVisibility(manager ? VISIBLE : GONE);
        findViewById(R.id.iv_invite).setVisibility(manager ? VISIBLE : GONE);
        TextView count = findViewById(R.id.tv_new_apply);
        // With a null room the badge text falls back to 0. INVISIBLE rather than GONE keeps the
        // badge's space when there are no applications.
        count.setText(room == null ? "0" : String.valueOf(room.getAuth_num()));
        count.setVisibility(room != null && room.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
    }

    /** Keeps the room's gift list version; a new one makes the gift panel load again. */
    public boolean checkGiftVersion(String version) {
        // The stored version is read before it is overwritten, so the comparison is against the
        // previous call's version. For example, with "3" stored, passing "4" returns true and
        // stores "4", and a second "4" returns false. A null version is stored too and returns
        // false.
        String known = SPManager.getInstance().getString("voice_room_gift_version");
        SPManager.getInstance().putString("voice_room_gift_version", version);
        return version != null && !version.equals(known);
    }

    /** While applying: the application waits for a manager. */
    public void showApplyGuide() {
        if (presenter != null) presenter.showTip("已申请上麦，等待管理员同意");
    }

    public View getPickMicView() {
        return findViewById(R.id.tv_pick_mic);
    }
}
