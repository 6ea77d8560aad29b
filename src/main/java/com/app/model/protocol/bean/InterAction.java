/*
 * Holds one server-pushed interaction: action selects which it is through the is* checks, and the
 * other fields carry its text, images, link, dialog id, duration and anchor details.
 */
package com.app.model.protocol.bean;

/** An interaction pushed by the server; action tells which (e.g. "close_throw_ball"). */
public class InterAction {
    /**
     * Matched exactly by the four checks at the end; a null action makes all of them return false.
     */
    private String action;
    private String title;
    private String content;
    private String image_url;
    private String avatar_url;
    private String click_url;
    private String dialog_id;
    /**
     * A plain int with no unit given here; 0 when never set.
     */
    private int duration;
    private String anchor_nickname;
    /**
     * anchor_age is a String while anchor_sex is an int, so each must be set with its own type.
     */
    private String anchor_age;
    private int anchor_sex;

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getClick_url() { return click_url; }
    public void setClick_url(String click_url) { this.click_url = click_url; }
    public String getDialog_id() { return dialog_id; }
    public void setDialog_id(String dialog_id) { this.dialog_id = dialog_id; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getAnchor_nickname() { return anchor_nickname; }
    public void setAnchor_nickname(String anchor_nickname) { this.anchor_nickname = anchor_nickname; }
    public String getAnchor_age() { return anchor_age; }
    public void setAnchor_age(String anchor_age) { this.anchor_age = anchor_age; }
    public int getAnchor_sex() { return anchor_sex; }
    public void setAnchor_sex(int anchor_sex) { this.anchor_sex = anchor_sex; }

    /**
     * Each check calls equals on a literal, so it is null-safe and case-sensitive:
     * "Close_throw_ball" would not match. The literals differ, so at most one check is true.
     */
    public boolean isCloseThrowBall() { return "close_throw_ball".equals(action); }
    public boolean isCloseNewbieTaskGuide() { return "close_newbie_task_guide".equals(action); }
    public boolean isCloseOnlineParing() { return "close_online_pairing".equals(action); }
    public boolean isSuperExposure() { return "super_exposure".equals(action); }
}
