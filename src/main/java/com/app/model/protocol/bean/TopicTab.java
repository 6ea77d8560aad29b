/*
 * Holds one topic category tab as parsed JSON: its string category id, a name and a selection
 * mark.
 */
package com.app.model.protocol.bean;

/** A topic category tab. */
public class TopicTab {

    private String category_id;
    private String name;
    /**
     * This is an int, not a boolean as in TabMenu, so selection is tested by comparing numbers. It
     * is 0 when absent.
     */
    private int is_select;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }
}
