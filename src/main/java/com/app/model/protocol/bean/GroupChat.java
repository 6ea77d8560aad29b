/*
 * Carries a group chat's id, name, description and two image URLs on top of what BaseProtocol
 * holds, through plain getters and setters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A group chat. */
public class GroupChat extends BaseProtocol {
    /**
     * An int that is 0 when never set, which cannot be told apart from a sent 0.
     */
    private int id;
    private String name;
    private String describe;
    private String icon_url;
    private String bg_url;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getBg_url() { return bg_url; }
    public void setBg_url(String bg_url) { this.bg_url = bg_url; }
}
