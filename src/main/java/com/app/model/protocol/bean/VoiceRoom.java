/*
 * Holds one voice room message: the room id, the inviter's id, a text content, a background image
 * URL and an int mode, read and set through plain accessors with no checks.
 */
package com.app.model.protocol.bean;

/** A voice room push (invite, background, mode). */
public class VoiceRoom {

    private int id;
    private int inviter_id;
    private String content;
    private String bg_url;
    /**
     * A bare int; unset, it reads as 0.
     */
    private int mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(int inviter_id) {
        this.inviter_id = inviter_id;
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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
