package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the web-socket address call. */
public class CometUrl extends BaseProtocol {

    /** The web socket url (ws://...) of the session. */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
