/*
 * Holds only the big picture URL, null until set.
 */
package com.app.model.protocol.bean;

/** A chat picture. */
public class Image {
    private String big_url;

    public String getBig_url() { return big_url; }
    public void setBig_url(String big_url) { this.big_url = big_url; }
}
