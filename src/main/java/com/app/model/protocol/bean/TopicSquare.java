/*
 * Holds one topic of the topic square as parsed JSON: id, name, description, images, a two-color
 * background pair, three counts and two flags. The counts are strings, so they are shown as sent
 * and would need parsing before any arithmetic. The class has no logic beyond getters and setters.
 * can_click and is_show_join_talk are false when absent.
 */
package com.app.model.protocol.bean;

/** A topic of the square. */
public class TopicSquare {

    /**
     * The id is a string, so compare it with equals, not with ==.
     */
    private String id;
    private String name;
    private String describe;
    private String image;
    private String bg_image;
    private String bg_url;
    /**
     * start_bg_color and end_bg_color are stored as raw strings. Nothing here checks or parses
     * their format, so a bad value fails only where a caller parses it.
     */
    private String start_bg_color;
    private String end_bg_color;
    /**
     * These three counts are text, so any text the server sends passes through untouched.
     * Converting them to numbers is left to callers, and that conversion may fail on non-numeric
     * text or on null.
     */
    private String user_amount;
    private String feed_amount;
    private String comment_amount;
    private boolean is_show_join_talk;
    private boolean can_click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getStart_bg_color() {
        return start_bg_color;
    }

    public void setStart_bg_color(String start_bg_color) {
        this.start_bg_color = start_bg_color;
    }

    public String getEnd_bg_color() {
        return end_bg_color;
    }

    public void setEnd_bg_color(String end_bg_color) {
        this.end_bg_color = end_bg_color;
    }

    public String getUser_amount() {
        return user_amount;
    }

    public void setUser_amount(String user_amount) {
        this.user_amount = user_amount;
    }

    public String getFeed_amount() {
        return feed_amount;
    }

    public void setFeed_amount(String feed_amount) {
        this.feed_amount = feed_amount;
    }

    public String getComment_amount() {
        return comment_amount;
    }

    public void setComment_amount(String comment_amount) {
        this.comment_amount = comment_amount;
    }

    public boolean isIs_show_join_talk() {
        return is_show_join_talk;
    }

    public void setIs_show_join_talk(boolean is_show_join_talk) {
        this.is_show_join_talk = is_show_join_talk;
    }

    /** Whether the topic tag of a post opens the topic. */
    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }
}
