package com.app.model.protocol;

/**
 * Answer to a sent barrage message: the sender's diamonds left (-1 when unchanged).
 */
public class BarrageMessage extends BaseProtocol {

    private int diamond_amount = -1;

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }
}
