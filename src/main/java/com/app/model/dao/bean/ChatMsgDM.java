/*
 * A plain holder for one chat message, with a getter and setter for each field and isX checks that
 * each compare type with one TYPE_ constant. isSelfSend decides the message's side by comparing
 * sender_id with the signed-in user's id from the runtime state. Its answer therefore depends on
 * who is signed in when it is called.
 */
package com.app.model.dao.bean;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.User;

/**
 * One chat message. type tells its kind (the TYPE_ values); a message whose sender is the
 * signed-in user is drawn on the right.
 */
public class ChatMsgDM {

    /**
     * The type values are compared with equals, so case matters, and an unknown type makes every
     * isX check false.
     */
    public static final String TYPE_TIP = "tip";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TEXT_GIFT = "text_gift";
    public static final String TYPE_TEXT_GIFT_CUPID = "text_gift_cupid";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_GAME_FINGER = "game_finger";
    public static final String TYPE_GAME_DICE = "game_dice";
    public static final String TYPE_DYNAMIC = "dynamic";
    public static final String TYPE_CALL = "call";
    public static final String TYPE_DIALOG_VIDEO = "dialog_video";
    public static final String TYPE_DIALOG_AUDIO = "dialog_audio";
    public static final String TYPE_RED_PACKET = "red_packet";
    public static final String TYPE_OPEN_VIP = "open_vip";

    private int id;
    private String type;
    /**
     * A numeric id; isSelfSend compares it as text with the signed-in user's id.
     */
    private int sender_id;
    /** When the message was sent (ms). */
    private long created_at;
    private Image image;
    private String content;
    /**
     * Kept apart from sender_id; isSelfSend looks only at the sender.
     */
    private int receiver_id;
    /** The sender as the receiver sees him (pushed and loaded messages carry it). */
    private User sender;
    /** -1 failed to send, 1 sending; an audio message: 2 not yet played, 10 played. */
    private int status;
    /** An audio message: its file and length in seconds. */
    private String file_url;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Turns sender_id into decimal text and compares: sender 42 with user 42 gives "42" equals
     * "42", which is true. With nobody signed in, getUserId returns "", which no number's text
     * equals, so the result is false.
     */
    public boolean isSelfSend() {
        return String.valueOf(sender_id).equals(BaseRuntimeData.getInstance().getUserId());
    }

    public boolean isTip() {
        // Calls equals on the constant, so a null type gives false instead of throwing.
        return TYPE_TIP.equals(type);
    }

    public boolean isText() {
        return TYPE_TEXT.equals(type);
    }

    public boolean isTextGift() {
        return TYPE_TEXT_GIFT.equals(type);
    }

    public boolean isTextGiftcupid() {
        // Matches only "text_gift_cupid"; isTextGift does not match it, since the two types are
        // distinct strings.
        return TYPE_TEXT_GIFT_CUPID.equals(type);
    }

    public boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }

    public boolean isAudio() {
        return TYPE_AUDIO.equals(type);
    }

    public boolean isGift() {
        // TYPE_GIFT and TYPE_TEXT_GIFT are separate types, so a message is never both a gift and a
        // text gift.
        return TYPE_GIFT.equals(type);
    }

    public boolean isGameFinger() {
        return TYPE_GAME_FINGER.equals(type);
    }

    public boolean isGameDice() {
        return TYPE_GAME_DICE.equals(type);
    }

    public boolean isDynamic() {
        return TYPE_DYNAMIC.equals(type);
    }

    public boolean isCall() {
        return TYPE_CALL.equals(type);
    }

    public boolean isDialogVideo() {
        return TYPE_DIALOG_VIDEO.equals(type);
    }

    public boolean isDialogAudio() {
        return TYPE_DIALOG_AUDIO.equals(type);
    }

    public boolean isRedPacket() {
        return TYPE_RED_PACKET.equals(type);
    }

    public boolean isOpenVip() {
        // Like every other check, this is true for exactly one type string, so at most one isX
        // check is true for a message.
        return TYPE_OPEN_VIP.equals(type);
    }
}
