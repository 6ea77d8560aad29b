/*
 * Holds a menu entry's title, icon URL and click URL as plain Strings.
 */
package com.app.model.protocol.bean;

/** A menu entry that opens a url. */
public class Menu {

    /**
     * Null until set; nothing here checks that it holds a URL.
     */
    private String click_url;
    private String title;
    private String icon_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
