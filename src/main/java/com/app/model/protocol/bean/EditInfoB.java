/*
 * Describes one row of the profile editor: the field it edits (key), its label and current
 * content, a fallback value, the editor type and, for tag rows, the tag list. The is... helpers
 * compare key against fixed names so that screens can single out the nickname, monologue,
 * occupation and hometown rows.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** One row of the profile editor: key, content and the editor type. */
public class EditInfoB {
    private String key;
    private String title;
    private String content;
    private String defaultValue;
    private int type;
    /**
     * Starts true, so a row stays selectable unless something sets it false.
     */
    private boolean can_select = true;
    private TagData tagData;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isCan_select() { return can_select; }
    public void setCan_select(boolean can_select) { this.can_select = can_select; }
    public TagData getTagData() { return tagData; }
    public void setTagData(TagData tagData) { this.tagData = tagData; }

    /**
     * Returns the same field as isCan_select; both read can_select.
     */
    public boolean canSelect() { return can_select; }
    /**
     * Each key check puts the literal first, so a null key gives false instead of throwing.
     */
    public boolean isNickName() { return "nickname".equals(key); }
    public boolean isMonologue() { return "monologue".equals(key); }
    public boolean isOccupation() { return "occupation".equals(key); }
    public boolean isHomeTown() { return "hometown".equals(key); }

    /** The tags of a tag row. */
    public static class TagData {
        /**
         * May be null for rows that are not tag rows, and the getter hands out the list itself,
         * not a copy.
         */
        private List<String> list;

        public List<String> getList() { return list; }
        public void setList(List<String> list) { this.list = list; }
    }
}
