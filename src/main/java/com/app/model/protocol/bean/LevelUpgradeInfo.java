/*
 * Pairs a new level number with the text of a level-up notice; MedalWS carries one as its
 * upgrade_info.
 */
package com.app.model.protocol.bean;

/** What a level-up notice shows. */
public class LevelUpgradeInfo {
    private int level;
    private String content;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
