package com.app.model.protocol.bean;

/** Event passed from fragments to their host activity; what tells the event. */
public class CustomBus {
    private int what;

    public int getWhat() { return what; }
    public void setWhat(int what) { this.what = what; }

    public CustomBus() {
    }

    public CustomBus(int what) {
        this.what = what;
    }
}
