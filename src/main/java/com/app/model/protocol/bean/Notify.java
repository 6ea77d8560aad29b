/*
 * Holds one notice: sender id, whether it shows in the chat list, a style key read by two checks,
 * and its title, content, avatar and client URL.
 */
package com.app.model.protocol.bean;

/** A notice shown at the top of the screen. */
public class Notify {

    /**
     * 0 when never set.
     */
    private int sender_id;
    /**
     * false unless set to true.
     */
    private boolean chat_list_show;
    /**
     * Only "normal_one" and "normal_two" are recognised here; any other value, or null, makes both
     * style checks false.
     */
    private String style;
    private String title;
    private String content;
    private String avatar_url;
    private String client_url;

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public boolean isChat_list_show() {
        return chat_list_show;
    }

    public void setChat_list_show(boolean chat_list_show) {
        this.chat_list_show = chat_list_show;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * equals is called on the literal, so a null style gives false; the match is exact and
     * case-sensitive.
     */
    public boolean isNormalStyleOne() {
        return "normal_one".equals(style);
    }

    public boolean isNormalStyleTwo() {
        return "normal_two".equals(style);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
