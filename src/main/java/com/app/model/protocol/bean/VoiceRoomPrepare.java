package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of preparing a voice room. */
public class VoiceRoomPrepare extends BaseProtocol {

    private String id;
    /** The name offered for the new room. */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
