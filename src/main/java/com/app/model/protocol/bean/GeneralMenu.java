package com.app.model.protocol.bean;

/** A switch of the general settings: key, title, status and row type. */
public class GeneralMenu {
    private String key;
    private String title;
    private int status;
    private int type;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
