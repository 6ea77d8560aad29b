/*
 * Carries what a call heartbeat answer returns: a reminder text and a Recharge telling how to top
 * up. Either one may be null.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a call heartbeat. */
public class ReportHeart extends BaseProtocol {

    private String remind;
    private Recharge recharge;

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
