/*
 * Holds one wish of a live room: the wished gift (id, name, image URL), how many are wished and
 * received, a ready-made progress text and a contribution ranking list.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A wish of a live room. */
public class Wish {
    /** How many of the gift are wished and received, and the two as text ("3/10"). */
    private int num;
    private int received;
    /**
     * Stored as given; setting num or received does not update it, so code that changes the counts
     * must set this text too, e.g. received 3 of num 10 still shows the old text until set to
     * "3/10".
     */
    private String progress_text;
    private String gift_name;
    private String gift_image_url;

    private int gift_id;
    /**
     * Null until set; the getter hands back this same list object.
     */
    private List<ContributeRank> contribute_rank;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public List<ContributeRank> getContribute_rank() {
        return contribute_rank;
    }

    public void setContribute_rank(List<ContributeRank> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public String getProgress_text() {
        return progress_text;
    }

    public void setProgress_text(String progress_text) {
        this.progress_text = progress_text;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_image_url() {
        return gift_image_url;
    }

    public void setGift_image_url(String gift_image_url) {
        this.gift_image_url = gift_image_url;
    }
}
