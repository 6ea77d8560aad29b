/*
 * Holds one immutable settings entry and answers which kind it is. Each isX method compares the
 * fixed type string with one constant, so at most one of them is true, and a null or unlisted type
 * makes all of them false. The checked flag is kept for every entry but matters only for the
 * switches.
 */
package roomdetail;

/**
 * One entry of the room's settings sheet: what it does (its type), its title, and for the
 * switches (mic, mute) whether it is on.
 */
public class VoiceRoomDetailBean {
    private final String type;
    private final String title;
    private final boolean checked;

    public VoiceRoomDetailBean(String type, String title, boolean checked) {
        this.type = type;
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNotice() {
        return "notice".equals(type);
    }

    public boolean isSpecialEffects() {
        return "special_effects".equals(type);
    }

    public boolean isMic() {
        return "mic".equals(type);
    }

    public boolean isMute() {
        return "mute".equals(type);
    }

    public boolean isUpperMicPattern() {
        return "upper_mic_pattern".equals(type);
    }

    public boolean isMusic() {
        return "music".equals(type);
    }

    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    public boolean isEditRoom() {
        return "edit_room".equals(type);
    }

    public boolean isSelfSetting() {
        return "self_setting".equals(type);
    }

    public boolean isRoomManage() {
        return "room_manage".equals(type);
    }

    public boolean isVisitorPattern() {
        return "visitor_pattern".equals(type);
    }

    public boolean isInviteShare() {
        return "invite_share".equals(type);
    }

    @Override
    public String toString() {
        // Meant for logs. For example, type "mic", title "Mic" and checked give "mic:Mic (on)".
        return type + ":" + title + (checked ? " (on)" : "");
    }
}
