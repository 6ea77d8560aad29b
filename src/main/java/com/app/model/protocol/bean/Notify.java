package com.app.model.protocol.bean;

/** A notice shown at the top of the screen. */
public class Notify {

    private int sender_id;
    private boolean chat_list_show;
    private String style;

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

    public boolean isNormalStyleOne() {
        return "normal_one".equals(style);
    }

    public boolean isNormalStyleTwo() {
        return "normal_two".equals(style);
    }
}
