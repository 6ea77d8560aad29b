/*
 * Holds a medal's icon URL, svga_url, name, description and a boolean for whether it is lit.
 */
package com.app.model.protocol.bean;

/** A medal of a user: its name, how it is earned, its icon, and whether he has earned it. */
public class Medals {

    private String icon_url;
    /**
     * Kept beside icon_url; nothing here picks between the two.
     */
    private String svga_url;
    private String name;
    private String description;
    /**
     * Read through isIs_light, whose name keeps the field's is_ prefix; false unless set to true.
     */
    private boolean is_light;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isIs_light() {
        return is_light;
    }

    public void setIs_light(boolean is_light) {
        this.is_light = is_light;
    }
}
