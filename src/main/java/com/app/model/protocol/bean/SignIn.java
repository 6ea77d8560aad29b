/*
 * One class serves both a day in a sign-in list and the answer of signing in, so which fields are
 * filled depends on the message. A day has a name, title, day text, two icons and a status, and
 * num holds the days count in the answer. All members are plain accessors with no checks: strings
 * stay null and ints read 0 until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A sign-in day, and the answer of signing in (num days). */
public class SignIn extends BaseProtocol {

    private int num;
    private String name;
    private String title;
    private String day_text;
    /**
     * icon and active_icon are two separate image addresses, and nothing here chooses between
     * them; the caller picks which one to show.
     */
    private String icon;
    private String active_icon;
    /**
     * A plain int whose values this class never checks; it reads 0 when unset.
     */
    private int status;
    private String tip_text;
    private String url;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActive_icon() {
        return active_icon;
    }

    public void setActive_icon(String active_icon) {
        this.active_icon = active_icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
