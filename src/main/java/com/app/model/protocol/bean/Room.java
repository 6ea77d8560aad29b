/*
 * Models a live or voice room as it arrives in room lists, in answers and in pushes. It holds a
 * user's profile, counters, channel data, level and noble data and banner lists. One object serves
 * all these uses, so many fields stay null or 0 in any one message. The action string names which
 * push it is, and the is-checks compare it with fixed literals, literal first, so a null action
 * makes each false. getShowName and isPkFight derive display choices from stored fields, and
 * isTitle is a client-side mark for list rows that never passes through JSON.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** A live room, as listed, answered and pushed; action names the push. */
public class Room extends BaseProtocol {

    /**
     * id and room_id are separate strings and nothing here copies one into the other, so either
     * may be null while the other is set.
     */
    private String id;
    private String room_id;
    /**
     * Push name tested by isRecommendHot, isRedPacketFlying, isOnlineNotice, isLiveLevelUpgrade,
     * isWishList, isMakingWish and isDetail. Each test matches one exact value, so at most one of
     * the seven is true for any action.
     */
    private String action;
    /** The room's name (a voice room's theme). */
    private String name;
    /**
     * A user id as an int; it reads 0 when the message leaves it out, as does every int field
     * here.
     */
    private int user_id;
    private String nickname;
    /**
     * Optional alias; when it is non-empty, getShowName returns it in place of nickname.
     */
    private String remark;
    private String avatar_url;
    private int sex;
    private String location_text;
    private String hot_text;
    /**
     * online_user_num, diamond_amount and hot_text are strings, so they are shown as sent and need
     * parsing before any arithmetic.
     */
    private String online_user_num;
    private String diamond_amount;
    private int status;
    private int watch_status;
    private String describe;
    private String content;
    private boolean following;
    /**
     * Only 1 counts as a PK fight in isPkFight; any other value, including the default 0, does
     * not.
     */
    private int fight_status;
    /**
     * channel_no and token are plain strings kept as received; this class neither checks nor
     * builds them.
     */
    private String channel_no;
    private String token;
    private int gift_version_code;
    /**
     * report_time, praise_interval_time and praise_interval_number are plain ints passed through
     * as sent; this class fixes no unit or range for them.
     */
    private int report_time;
    private int praise_interval_time;
    private int praise_interval_number;
    private int receiver_id;
    /** When a push was sent: it tells one like event from the next (a second seat invitation). */
    private long created_at;
    private int noble_level;
    private String noble_icon_url;
    private String noble_frame_url;
    private String nameplate_url;
    /**
     * Two Level objects of the same type, one for the fortune level and one for the live level;
     * either may be null.
     */
    private Level fortune_level_info;
    private Level live_level_info;
    private LevelUpgradeInfo upgrade_info;
    private TagInfo tag_info;
    private TagInfo hot_rank_info;
    /**
     * The list fields (top and side advertising, fast_messages, wishes) are returned as the very
     * list the setter stored, not a copy. Each is null until set, so check it before iterating.
     */
    private List<TagInfo> top_advertising_info;
    private List<TagInfo> side_advertising_info;
    private List<String> fast_messages;
    private List<WishBanner> wishes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getHot_text() {
        return hot_text;
    }

    public void setHot_text(String hot_text) {
        this.hot_text = hot_text;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWatch_status() {
        return watch_status;
    }

    public void setWatch_status(int watch_status) {
        this.watch_status = watch_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getGift_version_code() {
        return gift_version_code;
    }

    public void setGift_version_code(int gift_version_code) {
        this.gift_version_code = gift_version_code;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getPraise_interval_time() {
        return praise_interval_time;
    }

    public void setPraise_interval_time(int praise_interval_time) {
        this.praise_interval_time = praise_interval_time;
    }

    public int getPraise_interval_number() {
        return praise_interval_number;
    }

    public void setPraise_interval_number(int praise_interval_number) {
        this.praise_interval_number = praise_interval_number;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public TagInfo getTag_info() {
        return tag_info;
    }

    public void setTag_info(TagInfo tag_info) {
        this.tag_info = tag_info;
    }

    public TagInfo getHot_rank_info() {
        return hot_rank_info;
    }

    public void setHot_rank_info(TagInfo hot_rank_info) {
        this.hot_rank_info = hot_rank_info;
    }

    public List<TagInfo> getTop_advertising_info() {
        return top_advertising_info;
    }

    public void setTop_advertising_info(List<TagInfo> top_advertising_info) {
        this.top_advertising_info = top_advertising_info;
    }

    public List<TagInfo> getSide_advertising_info() {
        return side_advertising_info;
    }

    public void setSide_advertising_info(List<TagInfo> side_advertising_info) {
        this.side_advertising_info = side_advertising_info;
    }

    public List<String> getFast_messages() {
        return fast_messages;
    }

    public void setFast_messages(List<String> fast_messages) {
        this.fast_messages = fast_messages;
    }

    public List<WishBanner> getWishes() {
        return wishes;
    }

    public void setWishes(List<WishBanner> wishes) {
        this.wishes = wishes;
    }

    /** Marks a title row of a room list, not a room. */
    @JSONField(serialize = false, deserialize = false)
    private boolean isTitle;

    /**
     * The annotation on isTitle excludes it from JSON both ways, so parsing never sets it and
     * serializing never writes it; it stays false unless setIsTitle is called.
     */
    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Named setIsTitle while the getter is isTitle, so the pair does not form one standard bean
     * property; this call is the way the flag changes.
     */
    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    /** The remark when there is one, else the nickname. */
    public String getShowName() {
        // TextUtils.isEmpty is true for null and for "", so either falls back to nickname, while
        // any other remark, even " ", is returned. The result is null if the remark is empty and
        // nickname is null.
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public boolean isPkFight() {
        return fight_status == 1;
    }

    /**
     * Compares the literal against action, so a null action returns false rather than throwing;
     * the same holds for the six checks below.
     */
    public boolean isRecommendHot() {
        return "recommend_hot".equals(action);
    }

    public boolean isRedPacketFlying() {
        return "red_packet_flying".equals(action);
    }

    public boolean isOnlineNotice() {
        return "online_notice".equals(action);
    }

    public boolean isLiveLevelUpgrade() {
        return "live_level_upgrade".equals(action);
    }

    public boolean isWishList() {
        return "wish_list".equals(action);
    }

    public boolean isMakingWish() {
        return "making_wish".equals(action);
    }

    public boolean isDetail() {
        return "detail".equals(action);
    }
}
