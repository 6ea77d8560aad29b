/*
 * Five string fields for a guide's title, content, tips, button text and client url, each with a
 * getter and setter.
 */
package com.app.model.protocol.bean;

/** Guide shown to reward chatting. */
public class ChatRewardGuide {
    private String title;
    private String content;
    private String tips;
    /**
     * All five fields are null until their setters run, so a caller showing the button must handle
     * a missing label or url.
     */
    private String button_content;
    private String client_url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
    public String getButton_content() { return button_content; }
    public void setButton_content(String button_content) { this.button_content = button_content; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
