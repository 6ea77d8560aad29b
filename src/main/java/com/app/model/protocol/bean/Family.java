/*
 * Models a family as answered by the server: identity and looks, level and rank, member counts and
 * members, the current user's role and join state, and its voice room. role and status are plain
 * ints. The helpers at the end turn them into the checks that screens need, so callers should use
 * those helpers rather than compare numbers themselves.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** A family (guild). role: 1 patriarch, 2 elder, 3 member, 4 tourist; status 2 means dissolved. */
public class Family extends BaseProtocol {
    private int id;
    private String name;
    private String avatar_url;
    private String blur_avatar_url;
    private AvatarFrameInfo avatar_frame_info;
    private String descriptions;
    private int level;
    private String level_icon_url;
    private Level level_info;
    /**
     * rank and rank_text are strings, while week_rank is an int.
     */
    private String rank;
    private String rank_text;
    private int week_rank;
    private String active_score_text;
    /**
     * user_num against max_user_num gives how full the family is, e.g. 48 of 50 members.
     */
    private int user_num;
    private int max_user_num;
    /**
     * members and patriarch_info stay null when the answer leaves them out; the getters return the
     * stored objects, not copies.
     */
    private List<User> members;
    private User patriarch_info;
    /**
     * The current user's standing in this family: 1 patriarch, 2 elder, 3 member, 4 tourist, and 0
     * while unset.
     */
    private int role;
    /**
     * Only status 2 has a meaning in this class: dissolved.
     */
    private int status;
    private String status_text;
    private boolean is_join;
    private boolean sign_in;
    private boolean can_create_voice_room;
    private TagInfo tag;
    private Button button_info;
    private GuideInfo guide_info;
    /**
     * voice_room_status is kept apart from the voice_room object, so one can be set without the
     * other.
     */
    private FamilyVoiceRoomP voice_room;
    private int voice_room_status;
    private String from;
    private String redPacketId;
    private String update_type;
    /** 0: applying joins at once; 1: the leaders must agree. */
    private int join_condition;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getBlur_avatar_url() { return blur_avatar_url; }
    public void setBlur_avatar_url(String blur_avatar_url) { this.blur_avatar_url = blur_avatar_url; }
    public AvatarFrameInfo getAvatar_frame_info() { return avatar_frame_info; }
    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) { this.avatar_frame_info = avatar_frame_info; }
    public String getDescriptions() { return descriptions; }
    public void setDescriptions(String descriptions) { this.descriptions = descriptions; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getLevel_icon_url() { return level_icon_url; }
    public void setLevel_icon_url(String level_icon_url) { this.level_icon_url = level_icon_url; }
    public Level getLevel_info() { return level_info; }
    public void setLevel_info(Level level_info) { this.level_info = level_info; }
    public String getRank() { return rank; }
    public void setRank(String rank) { this.rank = rank; }
    public String getRank_text() { return rank_text; }
    public void setRank_text(String rank_text) { this.rank_text = rank_text; }
    public int getWeek_rank() { return week_rank; }
    public void setWeek_rank(int week_rank) { this.week_rank = week_rank; }
    public String getActive_score_text() { return active_score_text; }
    public void setActive_score_text(String active_score_text) { this.active_score_text = active_score_text; }
    public int getUser_num() { return user_num; }
    public void setUser_num(int user_num) { this.user_num = user_num; }
    public int getMax_user_num() { return max_user_num; }
    public void setMax_user_num(int max_user_num) { this.max_user_num = max_user_num; }
    public List<User> getMembers() { return members; }
    public void setMembers(List<User> members) { this.members = members; }
    public User getPatriarch_info() { return patriarch_info; }
    public void setPatriarch_info(User patriarch_info) { this.patriarch_info = patriarch_info; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getStatus_text() { return status_text; }
    public void setStatus_text(String status_text) { this.status_text = status_text; }
    public boolean isIs_join() { return is_join; }
    public void setIs_join(boolean is_join) { this.is_join = is_join; }
    public boolean isSign_in() { return sign_in; }
    public void setSign_in(boolean sign_in) { this.sign_in = sign_in; }
    public boolean isCan_create_voice_room() { return can_create_voice_room; }
    public void setCan_create_voice_room(boolean can_create_voice_room) { this.can_create_voice_room = can_create_voice_room; }
    public TagInfo getTag() { return tag; }
    public void setTag(TagInfo tag) { this.tag = tag; }
    public Button getButton_info() { return button_info; }
    public void setButton_info(Button button_info) { this.button_info = button_info; }
    public GuideInfo getGuide_info() { return guide_info; }
    public void setGuide_info(GuideInfo guide_info) { this.guide_info = guide_info; }
    public FamilyVoiceRoomP getVoice_room() { return voice_room; }
    public void setVoice_room(FamilyVoiceRoomP voice_room) { this.voice_room = voice_room; }
    public int getVoice_room_status() { return voice_room_status; }
    public void setVoice_room_status(int voice_room_status) { this.voice_room_status = voice_room_status; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getRedPacketId() { return redPacketId; }
    public void setRedPacketId(String redPacketId) { this.redPacketId = redPacketId; }
    public String getUpdate_type() { return update_type; }
    public void setUpdate_type(String update_type) { this.update_type = update_type; }
    public int getJoin_condition() { return join_condition; }
    public void setJoin_condition(int join_condition) { this.join_condition = join_condition; }

    /**
     * True for the patriarch only, role 1.
     */
    public boolean isPatriarch() { return role == 1; }
    /**
     * Leaders are roles 1 and 2; an elder (2) passes and a plain member (3) fails.
     */
    public boolean isManager() { return role == 1 || role == 2; }
    /**
     * Joined members are roles 1 to 3; a tourist (4) or an unset role (0) counts as outside the
     * family.
     */
    public boolean isInFamily() { return role >= 1 && role <= 3; }
    /**
     * Being a tourist and being in the family exclude each other, since isInFamily stops at 3.
     */
    public boolean isTourist() { return role == 4; }
    /**
     * Any status other than 2, including the default 0, counts as not dissolved.
     */
    public boolean isFamilyDissolution() { return status == 2; }
}
