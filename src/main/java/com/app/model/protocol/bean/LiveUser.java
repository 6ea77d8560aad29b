package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** A live room's user as the room answers it. */
public class LiveUser extends BaseProtocol {

    private int fight_status;

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }
}
