/*
 * Holds one broadcast message as parsed JSON: the sender (id, nickname, noble icon, anonymity
 * flag), the text and background, and a duration in seconds. Its only logic, isHeadLines, tells
 * the head-lines type apart from other types by exact string match.
 */
package com.app.model.protocol.bean;

/** A broadcast (headline) message. */
public class Televisions {

    private int id;
    private String type;
    /**
     * Ints are 0 when absent, so a missing sender id or duration reads as 0 rather than null.
     */
    private int user_id;
    private String nickname;
    private String noble_icon_url;
    /**
     * Stored as sent. The class does not blank nickname or user_id when this flag is true, so
     * callers decide what to hide.
     */
    private boolean anonymous;
    private String content;
    private String bg_url;
    private int seconds;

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

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isHeadLines() {
        return "head_lines".equals(type);
    }
}
