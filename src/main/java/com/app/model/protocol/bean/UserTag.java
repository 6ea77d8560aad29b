/*
 * Holds a list of tag strings plus one text colour and one background colour shared by the whole
 * list.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A group of tags with its colours. */
public class UserTag {

    private List<String> list;
    private String text_color;
    private String back_color;

    /**
     * Returns the stored list object itself, which is null until set.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }
}
