/*
 * Wraps an Intimacy in current_content beside its own text and a boolean for the icon.
 */
package com.app.model.protocol.bean;

/** Intimacy shown on a profile or list row. */
public class IntimacyInfo {
    /**
     * Null until set, so callers reaching into it must check first.
     */
    private Intimacy current_content;
    /**
     * Separate from the intimacy_text inside current_content; setting one leaves the other
     * unchanged.
     */
    private String intimacy_text;
    /**
     * false unless set to true.
     */
    private boolean show_intimacy_icon;

    public Intimacy getCurrent_content() { return current_content; }
    public void setCurrent_content(Intimacy current_content) { this.current_content = current_content; }
    public String getIntimacy_text() { return intimacy_text; }
    public void setIntimacy_text(String intimacy_text) { this.intimacy_text = intimacy_text; }
    public boolean isShow_intimacy_icon() { return show_intimacy_icon; }
    public void setShow_intimacy_icon(boolean show_intimacy_icon) { this.show_intimacy_icon = show_intimacy_icon; }
}
