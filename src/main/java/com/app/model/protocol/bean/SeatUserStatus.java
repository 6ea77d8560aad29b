package com.app.model.protocol.bean;

/** The own seat state in a voice room: -2/-1 hidden, 0 normal, 1 applying, 2 on mic. */
public class SeatUserStatus {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void updateStatus(int status) {
        this.status = status;
    }
}
