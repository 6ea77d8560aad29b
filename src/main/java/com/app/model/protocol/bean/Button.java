/*
 * Holds a popup button's text, style, client url, timeout and highlight flag as plain fields, with
 * no checks on style or timeout.
 */
package com.app.model.protocol.bean;

/** Button of a server popup; style is one of the TipPopup BUTTON_* values. */
public class Button {
    private String content;
    private String style;
    private String client_url;
    /**
     * An int that reads 0 until set; nothing in this class gives it a unit or acts on it.
     */
    private int timeout;
    private boolean is_highlight;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getClient_url() { return client_url; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public boolean isIs_highlight() { return is_highlight; }
    public void setIs_highlight(boolean is_highlight) { this.is_highlight = is_highlight; }
}
