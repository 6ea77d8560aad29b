package com.app.model.protocol;

import com.app.model.protocol.bean.Wish;
import java.util.List;

/**
 * Answer with the wishes of a live room and the count of gifts they received.
 */
public class WishP extends BaseProtocol {

    private List<Wish> wishes;
    private int gift_num;

    public List<Wish> getWishes() {
        return wishes;
    }

    public void setWishes(List<Wish> wishes) {
        this.wishes = wishes;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }
}
