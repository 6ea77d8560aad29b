/*
 * Pairs a gift count num with the title shown for it, through plain accessors; num is 0 until set.
 */
package com.app.model.protocol.bean;

/** A choosable gift count. */
public class SelectNumber {

    private int num;
    private String title;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
