/*
 * Models one chat push in a live room: the room, a content_type naming the event, a style type,
 * the text and the sender. The is-checks compare content_type with fixed literals so the receiver
 * can branch on the event. isFlying alone also looks at type.
 */
package com.app.model.protocol.bean;

/** A live room chat push; content_type names what it is. */
public class RoomChat {

    private String room_id;
    /**
     * Event name tested by isClose, isEnter, isRectify, isEndRectify, isLeave, isBack,
     * isForbidden, isRecovery, isGift and isSystemTip. Each test matches one exact string, so a
     * null or unknown value makes all ten false.
     */
    private String content_type;
    /** The line's style: normal, or flying (a barrage). */
    private String type;
    private String content;
    /**
     * A full User object for whoever sent the line; null when the push carries none.
     */
    private User sender;
    private boolean is_operator;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public boolean isClose() {
        return "close".equals(content_type);
    }

    public boolean isEnter() {
        return "enter".equals(content_type);
    }

    public boolean isRectify() {
        return "rectify".equals(content_type);
    }

    public boolean isEndRectify() {
        return "end_rectify".equals(content_type);
    }

    public boolean isLeave() {
        return "leave".equals(content_type);
    }

    public boolean isBack() {
        return "back".equals(content_type);
    }

    public boolean isForbidden() {
        return "forbidden".equals(content_type);
    }

    public boolean isRecovery() {
        return "recovery".equals(content_type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True when either field is flying. Type normal with content_type flying counts, and so does
     * type flying with content_type gift, so isFlying and isGift can both be true.
     */
    public boolean isFlying() {
        return "flying".equals(type) || "flying".equals(content_type);
    }

    public boolean isGift() {
        return "gift".equals(content_type);
    }

    public boolean isSystemTip() {
        return "system_tip".equals(content_type);
    }
}
