/*
 * Carries the gift panel data as four plain fields on a BaseProtocol answer: a list of GiftP, an
 * int diamond count, a url string and a Recharge bean. Each field has its own getter and setter,
 * and no method reads one field to fill another.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import java.util.List;

/**
 * The gift panel: gift pages, the diamonds of the current user and the recharge offer.
 */
public class GiftListP extends BaseProtocol {

    private List<GiftP> ranks;
    /**
     * A primitive int, so it reads 0 until set, which cannot be told apart from a real zero
     * balance.
     */
    private int diamond_amount;
    private String noble_recharge_url;
    private Recharge recharge;

    public List<GiftP> getRanks() {
        return ranks;
    }

    public void setRanks(List<GiftP> ranks) {
        this.ranks = ranks;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getNoble_recharge_url() {
        return noble_recharge_url;
    }

    public void setNoble_recharge_url(String noble_recharge_url) {
        this.noble_recharge_url = noble_recharge_url;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
