/*
 * Holds a level number, its icon and click URLs, two text fields and two int counters, all through
 * plain accessors.
 */
package com.app.model.protocol.bean;

/** A level (fortune, charm, live or family): number, icon and the progress towards the next one. */
public class Level {

    /**
     * Public as well as wrapped by getLevel and setLevel, so code may also write it directly; both
     * routes change the same field.
     */
    public int level;
    private String level_icon_url;
    private String click_url;
    /**
     * describe and descriptions are two separate fields with their own accessors.
     */
    private String describe;
    private String descriptions;
    /**
     * molecule and fraction are plain ints, 0 when never set; nothing here relates them to each
     * other or to level, so a caller dividing molecule by fraction must catch a fraction of 0
     * first.
     */
    private int molecule;
    private int fraction;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }
}
