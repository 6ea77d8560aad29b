package com.app.model.net;

/**
 * Traffic counted under one key (bytes sent and received), kept by FlowManager.
 */
public class Flow {

    public final String key;
    public long upBytes;
    public long downBytes;

    public Flow(String key) {
        this.key = key;
    }
}
