package com.app.model.protocol.bean;

/** A menu entry that opens a url. */
public class Menu {

    private String click_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
