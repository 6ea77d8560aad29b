/*
 * Carries the two avatars, the intimacy text and the other display values of an intimacy bar, all
 * as Strings with plain accessors.
 */
package com.app.model.protocol.bean;

/** Intimacy level between two users, with the colours of its bar. */
public class Intimacy {
    /**
     * Two separate images, one for each side of the bar; setting one leaves the other unchanged.
     */
    private String avatar_url;
    private String anchor_avatar_url;
    private String intimacy_text;
    /**
     * differ and arrow_status are Strings, not numbers, so any arithmetic or comparison on them
     * needs parsing by the caller.
     */
    private String differ;
    private String arrow_status;
    /**
     * Both colours are kept as raw Strings; nothing here parses or checks their format.
     */
    private String left_color;
    private String right_color;

    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getAnchor_avatar_url() { return anchor_avatar_url; }
    public void setAnchor_avatar_url(String anchor_avatar_url) { this.anchor_avatar_url = anchor_avatar_url; }
    public String getIntimacy_text() { return intimacy_text; }
    public void setIntimacy_text(String intimacy_text) { this.intimacy_text = intimacy_text; }
    public String getDiffer() { return differ; }
    public void setDiffer(String differ) { this.differ = differ; }
    public String getArrow_status() { return arrow_status; }
    public void setArrow_status(String arrow_status) { this.arrow_status = arrow_status; }
    public String getLeft_color() { return left_color; }
    public void setLeft_color(String left_color) { this.left_color = left_color; }
    public String getRight_color() { return right_color; }
    public void setRight_color(String right_color) { this.right_color = right_color; }
}
