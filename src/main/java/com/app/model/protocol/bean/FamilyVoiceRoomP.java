/*
 * Adds the fields of a family voice room to the shared voice-room base: ids that link it to the
 * room and the family, theme and looks, open state, mic rules, the current user's role, the seated
 * users and the rank info. The host seat sits in host_mic, apart from the numbered seats in mics.
 * isManager and isNotManager turn role into a leader check.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A family voice room, as answered when entering it and as shown on the family page. */
public class FamilyVoiceRoomP extends VoiceRoomBaseP {
    /**
     * id and voice_room_id are separate values; family_id is an int like Family.getId, which links
     * the room back to its family.
     */
    private int id;
    private int voice_room_id;
    private int family_id;
    private String theme;
    private String description;
    private String avatar_url;
    private String bg_url;
    private String redirect_url;
    private boolean is_open;
    private boolean insideVoiceRoom;
    private boolean showMicEmoticon;
    private int upper_mic_pattern;
    private String visitor_pattern_status;
    private int auth_num;
    /**
     * Uses 1 and 2 for leaders, the same numbers Family.isManager tests.
     */
    private int role;
    private boolean micFree;
    private String gift_version_code;
    /**
     * Holds only the numbered mic seats; code that walks every seat must also read host_mic. The
     * list is returned as stored, not copied.
     */
    private List<SeatUser> mics;
    private RoomRank rank_info;
    /** The host seat (number -1); mics are the mic seats 1... */
    private SeatUser host_mic;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getVoice_room_id() { return voice_room_id; }
    public void setVoice_room_id(int voice_room_id) { this.voice_room_id = voice_room_id; }
    public int getFamily_id() { return family_id; }
    public void setFamily_id(int family_id) { this.family_id = family_id; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getBg_url() { return bg_url; }
    public void setBg_url(String bg_url) { this.bg_url = bg_url; }
    public String getRedirect_url() { return redirect_url; }
    public void setRedirect_url(String redirect_url) { this.redirect_url = redirect_url; }
    public boolean isIs_open() { return is_open; }
    public void setIs_open(boolean is_open) { this.is_open = is_open; }
    public boolean isInsideVoiceRoom() { return insideVoiceRoom; }
    public void setInsideVoiceRoom(boolean insideVoiceRoom) { this.insideVoiceRoom = insideVoiceRoom; }
    public boolean isShowMicEmoticon() { return showMicEmoticon; }
    public void setShowMicEmoticon(boolean showMicEmoticon) { this.showMicEmoticon = showMicEmoticon; }
    public int getUpper_mic_pattern() { return upper_mic_pattern; }
    public void setUpper_mic_pattern(int upper_mic_pattern) { this.upper_mic_pattern = upper_mic_pattern; }
    public String getVisitor_pattern_status() { return visitor_pattern_status; }
    public void setVisitor_pattern_status(String visitor_pattern_status) { this.visitor_pattern_status = visitor_pattern_status; }
    public int getAuth_num() { return auth_num; }
    public void setAuth_num(int auth_num) { this.auth_num = auth_num; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public boolean isMicFree() { return micFree; }
    public void setMicFree(boolean micFree) { this.micFree = micFree; }
    public String getGift_version_code() { return gift_version_code; }
    public void setGift_version_code(String gift_version_code) { this.gift_version_code = gift_version_code; }
    public List<SeatUser> getMics() { return mics; }
    public void setMics(List<SeatUser> mics) { this.mics = mics; }
    public RoomRank getRank_info() { return rank_info; }
    public void setRank_info(RoomRank rank_info) { this.rank_info = rank_info; }

    public SeatUser getHost_mic() { return host_mic; }
    public void setHost_mic(SeatUser host_mic) { this.host_mic = host_mic; }
    /**
     * True for role 1 or 2; isNotManager is its exact negation, so role 0 or 3 counts as not a
     * manager.
     */
    public boolean isManager() { return role == 1 || role == 2; }
    public boolean isNotManager() { return !isManager(); }
}
