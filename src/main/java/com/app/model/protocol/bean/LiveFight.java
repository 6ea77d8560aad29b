/*
 * Models one live PK between this room and another, used for both answers and pushes. action names
 * the event, and each is* check compares it against one ACTION_ constant. The other_ fields
 * describe the opposing side, the seconds and score fields carry timing and points, and ranks
 * holds a User list. fromHttp is set only from code, since fastjson skips it.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;
import java.util.List;

/** A live PK between two rooms, as answered and as pushed; action names the push. */
public class LiveFight extends BaseProtocol {

    /**
     * The values the predicates at the end compare action against; the strings are distinct, so at
     * most one predicate is true for a given action.
     */
    public static final String ACTION_INVITE = "invite";
    public static final String ACTION_CANCEL_INVITE = "cancel_invite";
    public static final String ACTION_REJECT_INVITE = "reject_invite";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_PK_BEGIN = "pk_begin";
    public static final String ACTION_PUNISH_BEGIN = "punish_begin";
    public static final String ACTION_PK_CLOSE = "pk_close";
    public static final String ACTION_TIPS = "tips";
    public static final String ACTION_UPDATE_OTHER_STATUS = "update_other_status";
    public static final String ACTION_UPDATE_RANK = "update_rank";
    public static final String ACTION_UPDATE_SCORE = "update_score";
    /**
     * once_more and once_more_invite are separate values; isOnceMore does an exact match, so an
     * action of "once_more_invite" gives false there and true only in isOnceMoreInvite.
     */
    public static final String ACTION_ONCE_MORE = "once_more";
    public static final String ACTION_ONCE_MORE_INVITE = "once_more_invite";

    /**
     * Null when absent; every is* check then returns false rather than throwing, because each
     * calls equals on the constant.
     */
    private String action;
    /**
     * Ids are ints that stay 0 when never set, which cannot be told apart from a sent 0.
     */
    private int fight_id;
    private int room_id;
    private int live_status;
    private String live_describe;
    private int mic_status;
    /**
     * The other_ fields describe the opposing user and room, apart from room_id above.
     */
    private int other_user_id;
    private int other_room_id;
    private int other_noble_level;
    private String other_nickname;
    private String other_avatar_url;
    /**
     * A FightChannelInfo object, null until set.
     */
    private FightChannelInfo fight_channel_info;
    /**
     * seconds, total_seconds and punish_seconds are separate counts; nothing in this class keeps
     * seconds within total_seconds.
     */
    private int seconds;
    private int total_seconds;
    /**
     * begin_at and end_at are plain ints; no unit or order between them is checked here.
     */
    private int begin_at;
    private int end_at;
    private int punish_seconds;
    /**
     * score, other_score and total_score are independent fields; total_score is not computed from
     * the other two here, so it must be set on its own.
     */
    private int score;
    private int other_score;
    private int total_score;
    /**
     * result and other_result are raw ints that this class gives no meaning.
     */
    private int result;
    private int other_result;
    private String content;
    private String tips;
    /**
     * Null until set; the setter stores the given list itself and the getter returns that same
     * list.
     */
    private List<User> ranks;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getLive_describe() {
        return live_describe;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    public int getOther_room_id() {
        return other_room_id;
    }

    public void setOther_room_id(int other_room_id) {
        this.other_room_id = other_room_id;
    }

    public int getOther_noble_level() {
        return other_noble_level;
    }

    public void setOther_noble_level(int other_noble_level) {
        this.other_noble_level = other_noble_level;
    }

    public String getOther_nickname() {
        return other_nickname;
    }

    public void setOther_nickname(String other_nickname) {
        this.other_nickname = other_nickname;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public FightChannelInfo getFight_channel_info() {
        return fight_channel_info;
    }

    public void setFight_channel_info(FightChannelInfo fight_channel_info) {
        this.fight_channel_info = fight_channel_info;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getTotal_seconds() {
        return total_seconds;
    }

    public void setTotal_seconds(int total_seconds) {
        this.total_seconds = total_seconds;
    }

    public int getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(int begin_at) {
        this.begin_at = begin_at;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public int getPunish_seconds() {
        return punish_seconds;
    }

    public void setPunish_seconds(int punish_seconds) {
        this.punish_seconds = punish_seconds;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOther_score() {
        return other_score;
    }

    public void setOther_score(int other_score) {
        this.other_score = other_score;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getOther_result() {
        return other_result;
    }

    public void setOther_result(int other_result) {
        this.other_result = other_result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<User> getRanks() {
        return ranks;
    }

    public void setRanks(List<User> ranks) {
        this.ranks = ranks;
    }

    /** True when the fight came from an HTTP answer rather than a push. */
    @JSONField(serialize = false, deserialize = false)
    private boolean fromHttp;

    /**
     * The annotation keeps fastjson from reading or writing fromHttp, so after parsing it is false
     * and only setFromHttp changes it.
     */
    public boolean isFromHttp() {
        return fromHttp;
    }

    public void setFromHttp(boolean fromHttp) {
        this.fromHttp = fromHttp;
    }

    /**
     * Each check is equals on one ACTION_ constant: for action "pk_begin" only isPkBegin returns
     * true.
     */
    public boolean isInvite() {
        return ACTION_INVITE.equals(action);
    }

    public boolean isCancelInvite() {
        return ACTION_CANCEL_INVITE.equals(action);
    }

    public boolean isRejectInvite() {
        return ACTION_REJECT_INVITE.equals(action);
    }

    public boolean isCreate() {
        return ACTION_CREATE.equals(action);
    }

    public boolean isPkBegin() {
        return ACTION_PK_BEGIN.equals(action);
    }

    public boolean isPunishBegin() {
        return ACTION_PUNISH_BEGIN.equals(action);
    }

    public boolean isPkClose() {
        return ACTION_PK_CLOSE.equals(action);
    }

    public boolean isTips() {
        return ACTION_TIPS.equals(action);
    }

    public boolean isUpdateOtherStatus() {
        return ACTION_UPDATE_OTHER_STATUS.equals(action);
    }

    public boolean isUpdateRank() {
        return ACTION_UPDATE_RANK.equals(action);
    }

    public boolean isUpdateScore() {
        return ACTION_UPDATE_SCORE.equals(action);
    }

    public boolean isOnceMore() {
        return ACTION_ONCE_MORE.equals(action);
    }

    public boolean isOnceMoreInvite() {
        return ACTION_ONCE_MORE_INVITE.equals(action);
    }
}
