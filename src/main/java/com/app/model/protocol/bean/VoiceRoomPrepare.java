package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of preparing a voice room. */
public class VoiceRoomPrepare extends BaseProtocol {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
