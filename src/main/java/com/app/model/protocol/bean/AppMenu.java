/*
 * Describes one menu entry with title, url, a local resource id, description, icon url, sub heads,
 * a tip and a warning status. The three-argument constructor sets only title, url and resid,
 * leaving the other fields null or 0.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** Entry of the personal page menu: title, target url and icon (local resid or icon_url). */
public class AppMenu {
    private String title;
    private String url;
    /**
     * An int that stays 0 unless set by the three-argument constructor or its setter.
     */
    private int resid;
    private String description;
    private String icon_url;
    private List<String> sub_heads;
    private String tip;
    private int warning_status;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getResid() { return resid; }
    public void setResid(int resid) { this.resid = resid; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public List<String> getSub_heads() { return sub_heads; }
    public void setSub_heads(List<String> sub_heads) { this.sub_heads = sub_heads; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public int getWarning_status() { return warning_status; }
    public void setWarning_status(int warning_status) { this.warning_status = warning_status; }

    /**
     * An explicit no-argument constructor is needed because declaring the three-argument one
     * removes the implicit default.
     */
    public AppMenu() {
    }

    public AppMenu(String title, String url, int resid) {
        this.title = title;
        this.url = url;
        this.resid = resid;
    }
}
