/*
 * Describes one guard entry with its avatar, level text, description, tag image, click URL and an
 * anonymity status; the two constants are plain strings that nothing in this class reads.
 */
package com.app.model.protocol.bean;

/** Guard (protector) of a user; MY_GUARD/GUARD_ME name the two guard lists. */
public class GuardInfo {
    /**
     * Plain String keys, so compare against them with equals rather than ==.
     */
    public static final String MY_GUARD = "my_guard";
    public static final String GUARD_ME = "guard_me";

    private String avatar_url;
    /**
     * level is a String here, unlike the int level of Level.
     */
    private String level;
    private String describes;
    private String tag_url;
    private String click_url;
    /**
     * An int, not a boolean; this class gives its values no meaning, and it is 0 when never set.
     */
    private int anonymous_status;

    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getDescribes() { return describes; }
    public void setDescribes(String describes) { this.describes = describes; }
    public String getTag_url() { return tag_url; }
    public void setTag_url(String tag_url) { this.tag_url = tag_url; }
    public String getClick_url() { return click_url; }
    public void setClick_url(String click_url) { this.click_url = click_url; }
    public int getAnonymous_status() { return anonymous_status; }
    public void setAnonymous_status(int anonymous_status) { this.anonymous_status = anonymous_status; }
}
