package com.module.voiceroom.dialog.setting;

import android.content.Context;

import com.app.model.protocol.bean.User;
import com.module.voiceroom.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import roomdetail.VoiceRoomDetailBean;
import roomdialog.RoomMenuDialog;

/**
 * The room's settings for the own user: his mic (on a seat) and the room's sound, the notice,
 * effects, music, red packets, his own settings, sharing; for managers also the mic and visitor
 * patterns, the management and the room's look.
 */
public class VoiceRoomDetailSettingDialog extends RoomMenuDialog {
    private Function1<VoiceRoomDetailBean, Unit> listener;
    private boolean speakerMuted;
    /** The seat panel's mode, as the room last set it. */
    public int micMode;

    public VoiceRoomDetailSettingDialog(Context context) {
        super(context);
    }

    public void setOnItemClickListener(Function1<VoiceRoomDetailBean, Unit> listener) {
        this.listener = listener;
    }

    public void setMicMode(int micMode) {
        this.micMode = micMode;
    }

    public void setSpeakerMuted(boolean speakerMuted) {
        this.speakerMuted = speakerMuted;
    }

    /** The entries for this user as he is now (on a seat or not, a manager or not). */
    public void update(User user) {
        clearItems();
        if (user != null && !user.isVoiceRoomListener()) {
            entry("mic", R.string.voice_room_setting_mic, user.isMicOpen());
        }
        entry("mute", R.string.voice_room_setting_mute, speakerMuted);
        entry("notice", R.string.voice_room_setting_notice, false);
        entry("special_effects", R.string.voice_room_setting_effects, false);
        entry("music", R.string.voice_room_music, false);
        entry("red_packet", R.string.voice_room_setting_red_packet, false);
        entry("self_setting", R.string.voice_room_setting_self, false);
        entry("invite_share", R.string.voice_room_setting_share, false);
        if (user != null && user.isManager()) {
            entry("upper_mic_pattern", R.string.voice_room_upper_mic_pattern, false);
            entry("visitor_pattern", R.string.voice_room_visitor_pattern, false);
            entry("room_manage", R.string.voice_room_forbidden_list, false);
            entry("edit_room", R.string.voice_room_setting_edit, false);
        }
    }

    private void entry(String type, int title, boolean checked) {
        final VoiceRoomDetailBean bean = new VoiceRoomDetailBean(type, getContext().getString(title), checked);
        addItem(bean.getTitle(), checked, null).setOnClickListener(v -> {
            if (listener != null) {
                listener.invoke(bean);
            }
        });
    }
}
