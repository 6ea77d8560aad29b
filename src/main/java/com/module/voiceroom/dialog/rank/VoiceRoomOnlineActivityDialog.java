package com.module.voiceroom.dialog.rank;

/**
 * Who is inside a voice room (the parameter is the room; openVoiceRoomOnline).
 */
public class VoiceRoomOnlineActivityDialog extends VoiceRoomRankActivityDialog {
    @Override
    protected String getType() {
        return "online";
    }
}
