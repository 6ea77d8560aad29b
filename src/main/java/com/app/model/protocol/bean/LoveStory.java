/*
 * Holds the preview image URL, the emotional status text and the click URL of one card, each a
 * String that stays null until set.
 */
package com.app.model.protocol.bean;

/** A love story card. */
public class LoveStory {

    private String preview_url;
    private String emotional_status_text;
    private String click_url;

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getEmotional_status_text() {
        return emotional_status_text;
    }

    public void setEmotional_status_text(String emotional_status_text) {
        this.emotional_status_text = emotional_status_text;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
