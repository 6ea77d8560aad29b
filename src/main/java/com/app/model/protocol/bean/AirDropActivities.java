/*
 * Holds one air drop activity's state as plain fields (ids, scene, level, progress, timeout, flags
 * and three asset urls) and adds two checks: whether the scene is a room and whether a given scene
 * id differs from this one. Nothing here changes the fields or enforces the progress range;
 * callers read and compare them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Air drop activity of a room; progress_bar reaches 100 when the drop can be received. */
public class AirDropActivities extends BaseProtocol {
    private String id;
    private String scene;
    private String scene_id;
    private int level;
    /**
     * An int with no clamp, so values outside 0 to 100 are stored as given.
     */
    private int progress_bar;
    private int timeout;
    private boolean receive_status;
    private boolean is_support;
    private boolean show_big_icon;
    private String level_icon_url;
    private String level_big_icon_svga_url;
    private String detonate_svga_url;
    /**
     * Nothing in this class reads it beyond its getter.
     */
    private boolean ws;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
    public String getScene_id() { return scene_id; }
    public void setScene_id(String scene_id) { this.scene_id = scene_id; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getProgress_bar() { return progress_bar; }
    public void setProgress_bar(int progress_bar) { this.progress_bar = progress_bar; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public boolean isReceive_status() { return receive_status; }
    public void setReceive_status(boolean receive_status) { this.receive_status = receive_status; }
    public boolean isIs_support() { return is_support; }
    public void setIs_support(boolean is_support) { this.is_support = is_support; }
    public boolean isShow_big_icon() { return show_big_icon; }
    public void setShow_big_icon(boolean show_big_icon) { this.show_big_icon = show_big_icon; }
    public String getLevel_icon_url() { return level_icon_url; }
    public void setLevel_icon_url(String level_icon_url) { this.level_icon_url = level_icon_url; }
    public String getLevel_big_icon_svga_url() { return level_big_icon_svga_url; }
    public void setLevel_big_icon_svga_url(String level_big_icon_svga_url) { this.level_big_icon_svga_url = level_big_icon_svga_url; }
    public String getDetonate_svga_url() { return detonate_svga_url; }
    public void setDetonate_svga_url(String detonate_svga_url) { this.detonate_svga_url = detonate_svga_url; }
    public boolean isWs() { return ws; }
    public void setWs(boolean ws) { this.ws = ws; }

    /** A live room's activity (scene "room"). */
    public boolean isLive() { return "room".equals(scene); }
    /**
     * String.valueOf turns a null scene_id into the text null, and a null sceneId argument always
     * counts as different. For example, scene_id "12" with sceneId "12" gives false, and with "13"
     * gives true.
     */
    public boolean isNotSameId(String sceneId) { return !String.valueOf(scene_id).equals(sceneId); }
}
