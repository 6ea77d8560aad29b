package com.app.model.protocol.bean;

import java.util.List;

/** A wish of a live room. */
public class Wish {

    private int gift_id;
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
}
